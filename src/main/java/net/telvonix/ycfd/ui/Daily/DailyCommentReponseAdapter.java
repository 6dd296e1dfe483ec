/*
 * Renders comments on a report. When the list is null or empty, it shows one placeholder row
 * instead of nothing. A row whose commenttype is not "0" is a reply, and its content is rewritten
 * as "回复@name: text", with the name styled as a blue clickable span. Avatars are resolved by
 * commenter id through CacheService and drawn by UserService.
 */
package net.telvonix.ycfd.ui.Daily;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.entity.DynamicCommentInfoBean;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;
import net.telvonix.ycfd.util.DateUtil;

public  class DailyCommentReponseAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<DynamicCommentInfoBean> infoBeanList;
    private Context context;

    public DailyCommentReponseAdapter(Context context, List<DynamicCommentInfoBean> infoBeanList) {
        this.context = context;
        this.infoBeanList = infoBeanList;
        mInflater = LayoutInflater.from(context);
    }

    public void setListData(List<DynamicCommentInfoBean> infoBeanList) {
        this.infoBeanList = infoBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty or null list reports a count of 1, so that the single placeholder row from
        // getView appears. Otherwise it reports the real size.
        return (infoBeanList == null || infoBeanList.size() == 0) ? 1
                : (infoBeanList == null ? 0 : infoBeanList.size());
    }

    @Override
    public Object getItem(int position) {
        return infoBeanList == null ? null : infoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The placeholder is inflated fresh each time and carries no holder tag.
        if (infoBeanList == null || infoBeanList.size() == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listempty_view, null);
        } else {
            // The holder is stored under the layout id as the key, so a recycled placeholder view,
            // which has no tag under that key, is never mistaken for a comment row.
            if (convertView == null || convertView.getTag(R.layout.dynamic_comment_item) == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dynamic_comment_item, null);
                holder.ownerTextView = (TextView) convertView.findViewById(R.id.dynamic_comment_owner); // 评论人
                holder.timeTextView = (TextView) convertView.findViewById(R.id.dynamic_comment_time); // 评论时间
                holder.contentTextView = (TextView) convertView.findViewById(R.id.dynamic_comment_content); // 评论内容
                holder.headerImageView = (ImageView) convertView.findViewById(R.id.dynamic_comment_icon);
                convertView.setTag(R.layout.dynamic_comment_item, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.dynamic_comment_item);
            }

            // The plain content is set first. Reply rows overwrite it below, and plain rows reset
            // any reply text left on a recycled view.
            DynamicCommentInfoBean infoBean = infoBeanList.get(position);

            holder.ownerTextView.setText(infoBean.commenter);
            holder.timeTextView.setText(DateUtil.getDateForMinute(infoBean.time));
            holder.contentTextView.setText(infoBean.content);
            // An avatar lookup or display failure is caught and logged, so the rest of the row
            // still binds.
            try {
                AVUser user = CacheService.lookupUserByUserId(infoBean.commenterId);
                UserService.displayAvatar(user, holder.headerImageView);//显示头像
            } catch (Exception e) {
                e.printStackTrace();
            }


            // commenttype must not be null here. Any value other than "0" takes the reply layout.
            if (!infoBean.commenttype.equals("0")) {// 回复类评论，显示被回复人
                String spanstr = "@" + infoBean.be_commenter;
                SpannableString span = new SpannableString(spanstr);
                // The span covers the whole "@name" string and only restyles it, blue and without
                // an underline. Its click handler does nothing.
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.BLUE);//设置颜色为蓝色
                        ds.setUnderlineText(false);//去掉下划线
                    }

                    @Override
                    public void onClick(View widget) {

                    }

                }, 0, spanstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Cleared first and then built with append, because append keeps the span's
                // styling where a concatenated String would lose it.
                holder.contentTextView.setText("");
                holder.contentTextView.append("回复");
                holder.contentTextView.append(span);
                holder.contentTextView.append(": ");
                holder.contentTextView.append(infoBean.content);
                // 使可点击文本生效
                holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        return convertView;
    }

    class ViewHolder {
        public TextView ownerTextView;
        public TextView timeTextView;
        public TextView contentTextView;
        public ImageView headerImageView;
    }
}
