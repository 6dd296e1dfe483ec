/*
 * Lists sign-count rows for one count type, fixed at construction, and that type decides which
 * fields each row shows. Types "OW" and "V" show the content text, a right arrow and the current
 * user's avatar, and hide the expected time. Every other type, including null, shows the expected
 * time instead. Rows whose title is "-1" hide their heading, so a run of items sits under the
 * first one's title. Empty time or place values are replaced by placeholder texts supplied by the
 * caller.
 */
package net.telvonix.ycfd.ui.sign;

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
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;

public class SignCountAdapter extends BaseAdapter
{
    private String countTyp;
    private String emptyTmText;//无时间时显示的文字
    private String emptyLocText;//无地址时显示的文字
    private List<SignCountInfo> infos = new ArrayList<>();

    public SignCountAdapter(String countTyp)
    {
        this.countTyp = countTyp;
    }

    public void setEmptyTmText(String emptyTmText)
    {
        this.emptyTmText = emptyTmText;
        notifyDataSetChanged();
    }

    public void setEmptyLocText(String emptyLocText)
    {
        this.emptyLocText = emptyLocText;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference, so a later clearInfos empties that same list object.
     */
    public void setInfos(List<SignCountInfo> infos)
    {
        this.infos = infos;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place and invalidates, so the list view drops its rows until new data is
     * set.
     */
    public void clearInfos()
    {
        if (infos != null)
        {
            infos.clear();
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount()
    {
        return infos.size();
    }

    @Override
    public Object getItem(int i)
    {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sign_count_item, viewGroup, false);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.sign_content_text);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.date_title);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.sign_time);
            viewHolder.placeTextView = (TextView) convertView.findViewById(R.id.sign_place);
            viewHolder.shouldTextView = (TextView) convertView.findViewById(R.id.should_time_text);
            viewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.to_right_arrow);
            viewHolder.headerImage = (ImageView) convertView.findViewById(R.id.header_image);
            viewHolder.diverView = convertView.findViewById(R.id.bottom_diver);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SignCountInfo info = infos.get(position);
        // Only the first item of each group carries a real title; the rest carry "-1" and so hide
        // the heading.
        viewHolder.titleTextView.setVisibility("-1".equals(info.title) ? View.GONE : View.VISIBLE);
        viewHolder.contentTextView.setVisibility(("OW".equals(countTyp) || "V".equals(countTyp)) ? View.VISIBLE : View.GONE);
        // Hides the bottom divider under the last row only.
        viewHolder.diverView.setVisibility(position == infos.size() - 1 ? View.GONE : View.VISIBLE);

        viewHolder.titleTextView.setText(info.title);
        viewHolder.contentTextView.setText(info.content);
        // TextUtils.isEmpty treats null and "" alike, so both show the placeholder from
        // setEmptyTmText or setEmptyLocText. Until those setters run, the placeholder is null and
        // the TextView shows nothing.
        viewHolder.timeTextView.setText(TextUtils.isEmpty(info.time) ? emptyTmText : info.time);
        viewHolder.placeTextView.setText(TextUtils.isEmpty(info.place) ? emptyLocText : info.place);
        viewHolder.shouldTextView.setText(info.shouldtime);

        viewHolder.arrowImage.setVisibility(("OW".equals(countTyp) || "V".equals(countTyp)) ? View.VISIBLE : View.GONE);

        try
        {
            // The avatar shown is the logged-in user's, looked up from the cache on every bind.
            // Any failure is only printed, so the row still renders without it.
            AVUser tempUser = CacheService.lookupUserByUserId(App.ctx.getUserId_2());
            UserService.displayAvatar(tempUser, viewHolder.headerImage);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // The expected-time text and the avatar are shown for opposite sets of types, so exactly
        // one of them is visible.
        viewHolder.shouldTextView.setVisibility(("OW".equals(countTyp) || "V".equals(countTyp)) ? View.GONE : View.VISIBLE);
        viewHolder.headerImage.setVisibility(("OW".equals(countTyp) || "V".equals(countTyp)) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder
    {
        TextView contentTextView;
        TextView titleTextView;
        TextView timeTextView;
        TextView placeTextView;
        TextView shouldTextView;
        ImageView arrowImage;
        ImageView headerImage;
        View diverView;
    }
}
