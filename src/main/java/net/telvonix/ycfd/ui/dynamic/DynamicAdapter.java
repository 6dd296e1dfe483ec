/*
 * Fills a ListView with daily rows built from DynamicInfoBean items, or with one empty-state row
 * when the list is null or empty. getCount reports 1 in that case so that getView runs once, and
 * getView returns the empty layout before it reads any bean. Each data row stores a ViewHolder
 * under a tag keyed by the row layout, and a recycled view is reused only when it carries that
 * tag. setListData swaps the backing list and asks the ListView to redraw.
 */
package net.telvonix.ycfd.ui.dynamic;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.DynamicInfoBean;
import net.telvonix.ycfd.util.DateUtil;

/**
 * 动态 适配器
 */
public class DynamicAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference and possibly null; getCount and getView treat null the same
     * as an empty list.
     */
    private List<DynamicInfoBean> mBeans;
    private LayoutInflater mInflater;
    private Context context;

    public DynamicAdapter(Context context, List<DynamicInfoBean> list) {
        this.context = context;
        this.mBeans = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so the ListView calls getCount
     * and getView again; later changes the caller makes to the same list show on the next redraw.
     */
    public void setListData(List<DynamicInfoBean> list) {
        this.mBeans = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as 1 row, which is the empty-state view; otherwise the count
        // is the list size.
        if (mBeans == null || mBeans.size() == 0)
            return 1;
        else
            return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The empty view is inflated fresh on every call and never gets the holder tag, so when
        // the ListView later passes it back as convertView, the tag check below rejects it.
        if (mBeans == null || mBeans.size() == 0) {
            return LayoutInflater.from(context).inflate(R.layout.listempty_view, null);
        }
        ViewHolder holder = null;
        // A recycled view is reused only if it carries a holder under the dailyhome_item key; the
        // empty-state view has no such tag and lacks these child views.
        if (convertView == null || convertView.getTag(R.layout.dailyhome_item) == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.dailyhome_item, null);
            holder.important = (ImageView) convertView.findViewById(R.id.dailyhome_item_important);
            holder.starttime = (TextView) convertView.findViewById(R.id.dailyhome_item_starttime);
            holder.allday = (TextView) convertView.findViewById(R.id.dailyhome_item_allday);
            holder.endtime = (TextView) convertView.findViewById(R.id.dailyhome_item_endtime);
            holder.content = (TextView) convertView.findViewById(R.id.dailyhome_item_content);
            holder.name = (TextView) convertView.findViewById(R.id.dailyhome_item_name);
            holder.comment = (TextView) convertView.findViewById(R.id.dailyhome_item_comment);

            holder.following = (ImageView) convertView.findViewById(R.id.dailyhome_item_following);
            convertView.setTag(R.layout.dailyhome_item, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.dailyhome_item);
        }

        // The list is non-empty here and getCount returned its size, so position lies in
        // 0..size-1.
        DynamicInfoBean bean = mBeans.get(position);

        // 重要紧急状态图标
        if (bean.important.equals("3"))
            holder.important.setImageDrawable(context.getResources().getDrawable(R.drawable.dyanmic_red));
        else if (bean.important.equals("2"))
            holder.important.setImageDrawable(context.getResources().getDrawable(R.drawable.dyanmic_orange));
        else
            holder.important.setImageDrawable(context.getResources().getDrawable(R.drawable.dyanmic_blue));

        // 设置关注状态图标
        if (bean.following.equals("1")) {
            // A following value of "1" picks following_icon1; any other value picks
            // following_icon.
            holder.following.setImageDrawable(context.getResources().getDrawable(R.drawable.following_icon1));
        } else {
            holder.following.setImageDrawable(context.getResources().getDrawable(R.drawable.following_icon));
        }
        // 设置时间
        holder.starttime.setText(DateUtil.getMinute(bean.dayStartTime));
        holder.endtime.setText(DateUtil.getMinute(bean.dayEndTime));

        // An allDay value of "1" hides both times with INVISIBLE, which keeps their space, and
        // puts 全天 at 14sp in the middle view. Otherwise the middle view becomes a "|" separator at
        // 12sp. Both branches set all three views because a recycled row still holds the previous
        // row's state.
        if (bean.allDay.equals("1")) {
            holder.starttime.setVisibility(View.INVISIBLE);
            holder.allday.setText("全天");
            holder.allday.setTextSize(14);
            holder.endtime.setVisibility(View.INVISIBLE);
        } else {
            holder.starttime.setVisibility(View.VISIBLE);
            holder.allday.setText("|");
            holder.allday.setTextSize(12);
            holder.endtime.setVisibility(View.VISIBLE);
        }


        // 设置内容
        if (bean.status.contains("2")) {
            // Any status containing "2", such as "2" or "12", strikes through the whole content in
            // light_black; the text is cleared first and the span is appended, so the styled text
            // replaces the old content.
            holder.content.setText("");
            SpannableString spannableString = new SpannableString(bean.content);
            spannableString.setSpan(new StrikethroughSpan(), 0, bean.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.content.append(spannableString);
            holder.content.setTextColor(context.getResources().getColor(R.color.light_black));
        } else {
            // Resetting the colour to black matters because a recycled row may still be
            // light_black from a struck-through item.
            holder.content.setText(bean.content);
            holder.content.setTextColor(context.getResources().getColor(R.color.black));
        }

        // 设置动态类型名称
        holder.name.setText(bean.name);

        // 设置评论条数
        holder.comment.setText(bean.comment.equals("0") ? "" : bean.comment);

        return convertView;
    }

    /**
     * Caches the child views looked up once per inflated row, so rebinding avoids repeated
     * findViewById calls.
     */
    class ViewHolder {
        public ImageView important;
        public TextView starttime, allday, endtime, content, name, comment;
        public ImageView following;
    }

}
