/*
 * Fills a ListView with comment rows, or with one empty-state row when the list is null or empty.
 * Each row shows the commenter, the time, the avatar and the text; the avatar comes from a
 * CacheService user lookup by commenter id, which is passed to UserService.displayAvatar. A
 * comment whose type is not "0" is rebuilt as 回复@name: content, with the name as a blue clickable
 * span without underline.
 */
package net.telvonix.ycfd.ui.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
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

public class DynamicCommentAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Backing list, possibly null; getCount, getItem and getView each check for null.
     */
    private List<DynamicCommentInfoBean> infoBeanList;
    private Context context;

    public DynamicCommentAdapter(Context context, List<DynamicCommentInfoBean> infoList) {
        this.context = context;
        this.infoBeanList = infoList;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and triggers a redraw through notifyDataSetChanged.
     */
    public void setListData(List<DynamicCommentInfoBean> list) {
        this.infoBeanList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // A null or empty list counts as 1 row so that the empty-state view gets drawn.
        if (infoBeanList == null || infoBeanList.size() == 0)
            return 1;
        else
            return infoBeanList == null ? 0 : infoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list itself is null.
        return infoBeanList == null ? null : infoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The empty view never receives the holder tag, so the keyed tag check below rejects it as
        // a convertView.
        if (infoBeanList == null || infoBeanList.size() == 0) {
            return LayoutInflater.from(context).inflate(R.layout.listempty_view, null);
        }
        ViewHolder holder = null;
        // Reuse needs a holder under the dynamic_comment_item key; any other recycled view is
        // replaced by a fresh inflate.
        if (convertView == null || convertView.getTag(R.layout.dynamic_comment_item) == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.dynamic_comment_item, null);

            holder.ownerTextView = (TextView) convertView.findViewById(R.id.dynamic_comment_owner);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.dynamic_comment_time);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.dynamic_comment_content);
            holder.headerImageView = (ImageView) convertView.findViewById(R.id.dynamic_comment_icon);
            convertView.setTag(R.layout.dynamic_comment_item, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.dynamic_comment_item);
        }

        DynamicCommentInfoBean bean = infoBeanList.get(position);
        holder.ownerTextView.setText(bean.commenter);
        // DateUtil.getDateForMinute formats the comment time.
        holder.timeTextView.setText(DateUtil.getDateForMinute(bean.time));
        holder.contentTextView.setText(bean.content);
        // A failure in the lookup or the display is printed and the row still renders; nothing
        // resets the ImageView, so it keeps whatever it showed before.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(bean.commenterId);
            UserService.displayAvatar(tempUser, holder.headerImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any commentType other than "0" is shown as a reply; a be_commenter of abc and a content
        // of ok give the text 回复@abc: ok.
        if (!bean.commentType.equals("0")) {
            String spanstr = "@" + bean.be_commenter;
            SpannableString spannableString = new SpannableString(spanstr);
            // The span covers the "@" and the name; updateDrawState calls super and then removes
            // the underline and sets the colour to blue.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(Color.BLUE);
                }

                @Override
                public void onClick(View view) {

                }
            }, 0, spanstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The plain text set above is cleared and the reply is rebuilt with append, so the
            // span stays attached.
            holder.contentTextView.setText("");
            holder.contentTextView.append("回复");
            holder.contentTextView.append(spannableString);
            holder.contentTextView.append(": ");
            holder.contentTextView.append(bean.content);
            // LinkMovementMethod lets the TextView pass taps to the ClickableSpan.
            holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return convertView;
    }

    /**
     * Caches the row's three text views and the avatar view.
     */
    class ViewHolder {
        public TextView ownerTextView, timeTextView, contentTextView;
        public ImageView headerImageView;
    }

}
