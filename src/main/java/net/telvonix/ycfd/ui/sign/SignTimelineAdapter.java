/*
 * Shows a day's attendance timeline: each SingleDaySign becomes one sign_timeline_item row with
 * time, result, place, an optional note and a grid of attachment photos. The comma-separated ids
 * in docids are turned into download URLs built from session values in App.ctx and handed to a new
 * PhotoGridAdapter on every bind. Photo taps pass the URL list and the tapped index to
 * OnPhotoClick, and taps on the description pass the description string to OnDescClick.
 * clearDaySigns empties whatever list was last handed to setDaySigns.
 */
package net.telvonix.ycfd.ui.sign;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.view.ExpandGridView;

public class SignTimelineAdapter extends BaseAdapter {

    /**
     * Starts empty so clearDaySigns works before any data; setDaySigns keeps the caller's list, so
     * clearDaySigns also empties that caller-owned list.
     */
    private List<SingleDaySign> daySigns = new ArrayList<>();
    private OnPhotoClick onPhotoClick;
    private OnDescClick onDescClick;

    public void setDaySigns(List<SingleDaySign> daySigns) {
        this.daySigns = daySigns;
        notifyDataSetChanged();
    }

    public void clearDaySigns() {
        this.daySigns.clear();
        notifyDataSetInvalidated();
    }

    public void setOnPhotoClick(OnPhotoClick onPhotoClick) {
        this.onPhotoClick = onPhotoClick;
    }

    public void setOnDescClick(OnDescClick onDescClick) {
        this.onDescClick = onDescClick;
    }

    @Override
    public int getCount() {
        return daySigns == null ? 0 : daySigns.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null and id 0 for every position, so click handlers must look rows up in their
        // own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_timeline_item,
                    parent, false);
            holder.signNodeText = (TextView) convertView.findViewById(R.id.sign_node_text);
            holder.signTimeText = (TextView) convertView.findViewById(R.id.sign_time_text);
            holder.signNamText = (TextView) convertView.findViewById(R.id.sign_nam_text);
            holder.signResultText = (TextView) convertView.findViewById(R.id.sign_result_text);
            holder.signDescText = (TextView) convertView.findViewById(R.id.sign_desc_text);
            holder.signPlaceText = (TextView) convertView.findViewById(R.id.sign_place_text);
            holder.signNotText = (TextView) convertView.findViewById(R.id.sign_not_text);
            holder.notLayout = (LinearLayout) convertView.findViewById(R.id.not_layout);
            holder.photoGrid = (ExpandGridView) convertView.findViewById(R.id.sign_photo_grid);
            holder.diverView = convertView.findViewById(R.id.bottom_diver);
            // Keyed tag, so the view's plain tag is left free for other uses; the read below must
            // use the same key.
            convertView.setTag(R.id.glide_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.glide_tag);
        }

        // Only the last row hides its divider line.
        holder.diverView.setVisibility(position == daySigns.size() - 1 ? View.GONE : View.VISIBLE);
        final SingleDaySign daySign = daySigns.get(position);
        holder.signNodeText.setText(daySign.signnode);
        holder.signTimeText.setText(daySign.signdtm);
        holder.signNamText.setText(daySign.signnam);
        holder.signResultText.setText(daySign.signresult);
        Resources res = parent.getContext().getResources();
        // Only "1" counts as normal; null or any other value turns the result, the time and the
        // description text yellow.
        if ("1".equals(daySign.isnormal)) {
            holder.signResultText.setTextColor(res.getColor(R.color.custom_black));
            holder.signTimeText.setTextColor(res.getColor(R.color.custom_black));
            holder.signDescText.setTextColor(res.getColor(R.color.event_detail_dot_blue));
        } else {
            holder.signResultText.setTextColor(res.getColor(R.color.event_progress_yello));
            holder.signTimeText.setTextColor(res.getColor(R.color.event_progress_yello));
            holder.signDescText.setTextColor(res.getColor(R.color.event_progress_yello));
        }
        // INVISIBLE rather than GONE keeps the description's space in the layout when it is empty.
        holder.signDescText.setVisibility(TextUtils.isEmpty(daySign.signdesc) ? View.INVISIBLE : View.VISIBLE);
        holder.signPlaceText.setText(daySign.getSignplace());
        // The note section is shown only when signnot has text.
        holder.notLayout.setVisibility(TextUtils.isEmpty(daySign.signnot) ? View.GONE : View.VISIBLE);
        holder.signNotText.setText(daySign.signnot);
        // A new grid adapter is made on every bind, so a recycled row never keeps the previous
        // row's photos or click handler.
        PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter();
        photoGridAdapter.setOnItemClick(new PhotoGridAdapter.OnItemClick() {
            @Override
            public void onClick(List<String> pathUrls, int position) {
                if (onPhotoClick != null) {
                    onPhotoClick.photoClick(pathUrls, position);
                }
            }
        });
        holder.photoGrid.setAdapter(photoGridAdapter);
        photoGridAdapter.setPathList(getDocUrls(daySign.docids));
        // Empty docids gives an empty URL list and hides the grid, so no empty grid takes up
        // space.
        holder.photoGrid.setVisibility(TextUtils.isEmpty(daySign.docids) ? View.GONE : View.VISIBLE);

        // Passes the description text, not the record, to the callback.
        holder.signDescText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDescClick != null) {
                    onDescClick.onClick(daySign.signdesc);
                }
            }
        });
        return convertView;
    }

    /**
     * Splits docids on commas and builds one download URL per id, in the same order; "12,34" gives
     * two URLs with fileno=12 and fileno=34. Null or empty input returns an empty list. split
     * drops trailing empty pieces, so "12," yields one URL.
     */
    private List<String> getDocUrls(String docids) {
        List<String> pathUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(docids)) {
            String[] tempIds = docids.split(",");
            for (String docid : tempIds) {
                // Base address comes from getUrl("downloadFilesService"), followed by the org
                // number, org version number, user id, file id and assettype=1 as query
                // parameters.
                String url = App.ctx.getUrl("downloadFilesService") + "?orgno=" + App.ctx.getOrgNo()
                        + "&orgVerNo=" + App.ctx.getOrgverNo() + "&userid=" + App.ctx.getUserId_2()
                        + "&fileno=" + docid + "&assettype=1";
                pathUrls.add(url);
            }
        }
        return pathUrls;
    }

    /**
     * Receives all URLs of the row's grid plus the index of the tapped photo.
     */
    public interface OnPhotoClick {
        void photoClick(List<String> pathUrls, int position);
    }

    public interface OnDescClick {
        void onClick(String desc);
    }

    /**
     * Caches each row's child views; stored under the glide_tag key, not the plain tag.
     */
    static class ViewHolder {
        TextView signNodeText;
        TextView signTimeText;
        TextView signNamText;
        TextView signResultText;
        TextView signDescText;
        TextView signPlaceText;
        TextView signNotText;
        ExpandGridView photoGrid;
        LinearLayout notLayout;
        View diverView;
    }
}
