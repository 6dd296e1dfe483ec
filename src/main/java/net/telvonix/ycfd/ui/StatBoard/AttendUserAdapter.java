/*
 * Renders AttendUserDetail rows whose layout depends on the category code given to the
 * constructor. For "OW" and "V", a row shows the record's content, an avatar and a right arrow,
 * and hides the expected-time text. For other codes it shows the username and the expected time
 * and hides the avatar and arrow. A group title shows only on rows whose title is not "-1".
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;

public class AttendUserAdapter extends BaseAdapter {
    private List<AttendUserDetail> details = new ArrayList<>();
    private String emptyText;
    private String countTyp;

    public AttendUserAdapter(String typ) {
        this.countTyp = typ;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    /**
     * Keeps the caller's list object itself and redraws at once.
     */
    public void setDetails(List<AttendUserDetail> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its ViewHolder from the tag. That is why every text and visibility
        // below is set on each call: otherwise a recycled row would keep the state of its previous
        // item.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attend_user_item, parent, false);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.date_title);
            holder.shouldTimeTextView = (TextView) convertView.findViewById(R.id.should_time_text);
            holder.userNamTextView = (TextView) convertView.findViewById(R.id.attend_user);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.attend_time);
            holder.placeTextView = (TextView) convertView.findViewById(R.id.attend_place);
            holder.headerImage = (ImageView) convertView.findViewById(R.id.header_image);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.to_right_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttendUserDetail detail = details.get(position);
        holder.titleTextView.setText(detail.getTitle());
        holder.titleTextView.setVisibility("-1".equals(detail.getTitle()) ? View.GONE : View.VISIBLE);
        holder.shouldTimeTextView.setText(detail.getShouldtime());
        holder.userNamTextView.setText("OW".equals(countTyp) || "V".equals(countTyp) ? detail.getContent() : detail.getUsername());
        // An empty date falls back to the title passed to setEmptyText plus a fixed suffix; for
        // example, emptyText "请假" gives "请假，无时间". Place uses the same pattern.
        holder.timeTextView.setText(TextUtils.isEmpty(detail.getDate()) ? emptyText + "，无时间" : detail.getDate());
        holder.placeTextView.setText(TextUtils.isEmpty(detail.getPlace()) ? emptyText + "，无地址" : detail.getPlace());
        holder.arrowImage.setVisibility("OW".equals(countTyp) || "V".equals(countTyp) ? View.VISIBLE : View.GONE);
        // Avatar lookup errors are caught and printed, so a user missing from the cache does not
        // stop the row from rendering.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(detail.getUserid());
            UserService.displayAvatar(tempUser, holder.headerImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.shouldTimeTextView.setVisibility("OW".equals(countTyp) || "V".equals(countTyp) ? View.GONE : View.VISIBLE);
        holder.headerImage.setVisibility("OW".equals(countTyp) || "V".equals(countTyp) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        ImageView headerImage;
        TextView titleTextView;
        TextView shouldTimeTextView;
        TextView userNamTextView;
        TextView timeTextView;
        TextView placeTextView;
        ImageView arrowImage;
    }
}
