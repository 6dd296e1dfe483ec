/*
 * Fills a ListView with dynamic rows grouped by date title. Each row can show a group header and a
 * divider, and both are decided only by comparing the row's title with its neighbours, so only
 * adjacent rows with equal titles form a group. The header shows on the first row and wherever the
 * previous title differs; the divider shows on the last row and on rows whose next row shares the
 * title. getView reuses a ViewHolder from the row's plain tag, then fills the importance and
 * follow icons, the start time or all-day text, the content (struck through when status contains
 * "2"), the category name and the comment count.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.DynamicInfoBean;
import net.telvonix.ycfd.util.DateUtil;

public class DynamicAdapter_group extends BaseAdapter {
    /**
     * Backing list; getCount dereferences it directly, so it must be non-null.
     */
    private List<DynamicInfoBean> mBeans;
    private LayoutInflater mInflater;
    private Context context;

    public DynamicAdapter_group(Context context, List<DynamicInfoBean> list) {
        this.context = context;
        this.mBeans = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list reference and calls notifyDataSetChanged so that the rows are rebuilt.
     */
    public void setListData(List<DynamicInfoBean> list) {
        this.mBeans = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no empty-state row here, so an empty list produces no rows at all.
        return mBeans.size();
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
        ViewHolder holder = null;
        // Any recycled view is reused with its plain tag, since this adapter inflates only
        // dynamic_item_group rows and each of them has a holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.dynamic_item_group, null);
            holder.group_layout = (RelativeLayout) convertView.findViewById(R.id.dynamic_item_group_layout);
            holder.important = (ImageView) convertView.findViewById(R.id.dynamic_item_important);
            holder.group = (TextView) convertView.findViewById(R.id.dynamic_item_group);
            holder.starttime = (TextView) convertView.findViewById(R.id.dynamic_item_starttime);
            holder.content = (TextView) convertView.findViewById(R.id.dynamic_item_content);
            holder.name = (TextView) convertView.findViewById(R.id.dynamic_item_name);
            holder.comment = (TextView) convertView.findViewById(R.id.dynamic_item_comment);
            holder.line = convertView.findViewById(R.id.dynamic_item_line);
            holder.following = (ImageView) convertView.findViewById(R.id.dynamic_item_following);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DynamicInfoBean bean = mBeans.get(position);

        // 设置显示组名称
        holder.group_layout.setVisibility(position == 0 ? View.VISIBLE : (!mBeans.get(position - 1).title.equals(bean.title) ? View.VISIBLE : View.GONE));
        // The header text is the title, a space, and DateUtil.parseWeek of the title; it is set
        // even when the header is hidden.
        String titleWithWeek = bean.title + " " + DateUtil.parseWeek(bean.title);
        holder.group.setText(titleWithWeek);

        // 设置重要紧急状况图标
        if (bean.important.equals("3"))
            holder.important.setImageDrawable(context.getResources().getDrawable(R.drawable.dyanmic_red));
        else if (bean.important.equals("2"))
            holder.important.setImageDrawable(context.getResources().getDrawable(R.drawable.dyanmic_orange));
        else
            holder.important.setImageDrawable(context.getResources().getDrawable(R.drawable.dyanmic_blue));

        // 设置下划线
        holder.line.setVisibility(
                (position == mBeans.size() - 1 || mBeans.get(position + 1).title.equals(bean.title)) ?
                        View.VISIBLE :
                        View.GONE);

        // 设置关注状态图标
        if (bean.following.equals("1")) {
            // A following value of "1" picks following_icon1; any other value picks
            // following_icon.
            holder.following.setImageDrawable(context.getResources().getDrawable(R.drawable.following_icon1));
        } else {
            holder.following.setImageDrawable(context.getResources().getDrawable(R.drawable.following_icon));
        }

        // 设置开始时间
        if (bean.allDay.equals("1")) {
            // All-day rows show 全天 in place of the start time; this layout has no end-time view.
            holder.starttime.setText("全天");
        } else {
            holder.starttime.setText(DateUtil.getMinute(bean.dayStartTime));
        }

        // 设置内容
        if (bean.status.contains("2")) {
            // Any status containing "2" strikes through the whole content in light_black; clearing
            // and then appending the span gives styled text in place of the old content.
            holder.content.setText("");
            SpannableString spannableString = new SpannableString(bean.content);
            spannableString.setSpan(new StrikethroughSpan(), 0, bean.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.content.append(spannableString);
            holder.content.setTextColor(context.getResources().getColor(R.color.light_black));
        } else {
            // Black is set again because the recycled row may still use light_black.
            holder.content.setText(bean.content);
            holder.content.setTextColor(context.getResources().getColor(R.color.black));
        }

        // 设置分类
        holder.name.setText(bean.name);

        // 设置评论
        holder.comment.setText(bean.comment.equals("0") ? "" : bean.comment);

        return convertView;
    }

    /**
     * Holds the looked-up child views, including the header layout and the divider, for reuse
     * across rebinds.
     */
    class ViewHolder {
        public RelativeLayout group_layout;
        public TextView group;
        public ImageView important;
        public ImageView following;
        public TextView starttime, content, name, comment;
        public View line;
    }
}
