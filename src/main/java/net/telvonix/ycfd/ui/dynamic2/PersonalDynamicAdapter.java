/*
 * Builds each row of a personal post list: a date label made of a styled day span and a styled
 * month span, an image grid, and the post text. The date is hidden when a row falls on the same
 * day as the row above it, so each day's posts appear under one date. Each row keeps its own
 * PersionPhotoGridAdapter in a ViewHolder, so a recycled row only receives new data. The list is
 * the caller's object, held by reference.
 */
package net.telvonix.ycfd.ui.dynamic2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.view.ExpandGridView;

public class PersonalDynamicAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DynamicSurveyBean> list = null;
    /**
     * These spans only style text; their onClick does nothing. The same two instances are attached
     * to the date text of every row.
     */
    private ClickableSpan dayClickSpan;
    private ClickableSpan monthClickSpan;

    public PersonalDynamicAdapter(final Context context, ArrayList<DynamicSurveyBean> list) {
        this.context = context;
        this.list = list;
        dayClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The day and month spans differ only in the text size dimension they apply; both
                // set black text with no underline.
                ds.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dynamic_day_text));
                ds.setColor(context.getResources().getColor(R.color.black));
                ds.setUnderlineText(false);
            }
        };
        monthClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dynamic_month_text));
                ds.setColor(context.getResources().getColor(R.color.black));
                ds.setUnderlineText(false);

            }
        };
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Always null and 0; item data is read straight from list inside getView.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; its child views and grid
        // adapter are cached in the tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.persional_dynamic_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.dynamic_time = (TextView) convertView.findViewById(R.id.dynamic_time);
            viewHolder.dynamic_locate = (TextView) convertView.findViewById(R.id.dynamic_locate);
            viewHolder.dynamic_content = (TextView) convertView.findViewById(R.id.dynamic_content);
            viewHolder.dynamic_photo = (ExpandGridView) convertView.findViewById(R.id.dynamic_picture);
            // Each row view gets its own grid adapter, and it is reused whenever that row is
            // recycled.
            viewHolder.adapter = new PersionPhotoGridAdapter(context);
            viewHolder.dynamic_photo.setAdapter(viewHolder.adapter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DynamicSurveyBean bean = list.get(position);
        String time = bean.getTime();
        String dayTimeString = "", monthTimeString = "";
        // Expects time to start with "yyyy-MM-dd". Month "07" parses to 7, giving the label "7月",
        // while the day keeps both digits, such as "05". A short or malformed time is caught, and
        // both labels stay empty.
        try {
            int monthTime = Integer.valueOf(time.substring(5, 7));
            dayTimeString = time.substring(8, 10);
            monthTimeString = monthTime + "月";
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpannableString day = new SpannableString(dayTimeString);
        day.setSpan(dayClickSpan, 0, dayTimeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString month = new SpannableString(monthTimeString);
        month.setSpan(monthClickSpan, 0, monthTimeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is cleared before appending because a recycled row still holds the previous
        // row's date.
        viewHolder.dynamic_time.setText(null);
        viewHolder.dynamic_time.append(day);
        viewHolder.dynamic_time.append(month);
        // Both times need at least 10 characters so that their yyyy-MM-dd prefixes can be
        // compared. This relies on the list being ordered so that posts from the same day are next
        // to each other.
        if (position != 0 && time.length() >= 10 && list.get(position - 1).getTime().length() >= 10) {
            String currentDay = time.substring(0, 10);
            String oldDay = list.get(position - 1).getTime().substring(0, 10);
            if (currentDay.equals(oldDay)) {
                viewHolder.dynamic_time.setText(null);
            }
        }
        // The location field is always blanked.
        viewHolder.dynamic_locate.setText(null);

        viewHolder.adapter.setData(bean.imgs);

        // The grid is hidden when there are no images. A single image gets one column; two or more
        // images get two columns.
        if (bean.imgs.size() == 0) {
            viewHolder.dynamic_photo.setVisibility(View.GONE);
        } else {
            viewHolder.dynamic_photo.setVisibility(View.VISIBLE);
        }

        if (bean.imgs.size() == 1) {
            viewHolder.dynamic_photo.setNumColumns(1);
        } else {
            viewHolder.dynamic_photo.setNumColumns(2);
        }

        // Empty or null content hides the text view, so a recycled row does not show stale text.
        if (TextUtils.isEmpty(bean.getContent())) {
            viewHolder.dynamic_content.setVisibility(View.GONE);
        } else {
            viewHolder.dynamic_content.setVisibility(View.VISIBLE);
            viewHolder.dynamic_content.setText(bean.getContent());
        }

        return convertView;
    }

    class ViewHolder {
        TextView dynamic_time, dynamic_locate, dynamic_content;
        ExpandGridView dynamic_photo;
        PersionPhotoGridAdapter adapter;
    }
}
