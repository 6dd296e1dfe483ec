/*
 * Shows one row per ThreeInfo, made of its name label and five star images that the user can tap
 * to set a rating. Tapping star k stores "k" in that item's value field and redraws the stars in
 * the row, so the choice is kept in the data list itself. When a row is built again, getView reads
 * value back and fills stars 1 through k. When value is not "1" to "5", the stars keep whatever
 * images the item layout defines. The list is set through setList and is edited in place by the
 * click handlers.
 */
package net.telvonix.ycfd.ui.evnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.ThreeInfo;

public class EventCommentAddAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setList is called. getCount then reports 0, so getView is not asked for rows.
     */
    private List<ThreeInfo> data;

    public EventCommentAddAdapter(Context context) {
        this.context = context;

    }

    /**
     * Keeps the caller's list object rather than a copy, then asks attached views to refresh.
     * Ratings the user taps are written into the items of that same list.
     */
    public void setList(List<ThreeInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // With data set, an out-of-range position throws from List.get instead of returning null.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored. Because of this, every
        // row gets fresh star images and fresh listeners that capture its own final position.
        View view = LayoutInflater.from(context).inflate(
                R.layout.eventcomment_adapter_item, null);
        final TextView eventcomment_item_label = (TextView) view.findViewById(R.id.eventcomment_item_label);
        final ImageView eventcomment_item_level1 = (ImageView) view.findViewById(R.id.eventcomment_item_level1);
        final ImageView eventcomment_item_level2 = (ImageView) view.findViewById(R.id.eventcomment_item_level2);
        final ImageView eventcomment_item_level3 = (ImageView) view.findViewById(R.id.eventcomment_item_level3);
        final ImageView eventcomment_item_level4 = (ImageView) view.findViewById(R.id.eventcomment_item_level4);
        final ImageView eventcomment_item_level5 = (ImageView) view.findViewById(R.id.eventcomment_item_level5);
        eventcomment_item_label.setText(data.get(position).name);
        ImageView[] stars = {eventcomment_item_level1, eventcomment_item_level2, eventcomment_item_level3,
                eventcomment_item_level4, eventcomment_item_level5};
        // A null value matches no star number, so the layout's default images stay in place.
        String value = data.get(position).value;
        // Example: for value "3", the outer loop matches at i = 2. The inner loop then sets stars
        // 0 to 2 to pressed and stars 3 and 4 to normal.
        for (int i = 0; i < stars.length; i++) {
            if (String.valueOf(i + 1).equals(value)) {
                for (int j = 0; j < stars.length; j++) {
                    stars[j].setImageDrawable(context.getResources().getDrawable(
                            j <= i ? R.drawable.event_star_pressed : R.drawable.event_star_normal));
                }
            }
        }
        // Each handler writes its rating into the data item before redrawing. If the row scrolls
        // out and is rebuilt, the loop above restores the same stars from value.
        eventcomment_item_level1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured by this row decides which item is changed, so a tap only
                // affects that row's entry.
                data.get(position).value = "1";
                eventcomment_item_level1.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
                eventcomment_item_level2.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
                eventcomment_item_level3.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
                eventcomment_item_level4.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
                eventcomment_item_level5.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
            }
        });

        eventcomment_item_level2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.get(position).value = "2";
                eventcomment_item_level1.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
                eventcomment_item_level2.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
                eventcomment_item_level3.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
                eventcomment_item_level4.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
                eventcomment_item_level5.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
            }
        });

        eventcomment_item_level3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.get(position).value = "3";
                eventcomment_item_level1.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
                eventcomment_item_level2.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
                eventcomment_item_level3.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
                eventcomment_item_level4.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
                eventcomment_item_level5.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
            }
        });

        eventcomment_item_level4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.get(position).value = "4";
                eventcomment_item_level1.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
                eventcomment_item_level2.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
                eventcomment_item_level3.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
                eventcomment_item_level4.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
                eventcomment_item_level5.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
            }
        });

        // The top rating fills all five stars. Each lower handler fills stars up to its own number
        // and clears the rest.
        eventcomment_item_level5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.get(position).value = "5";
                eventcomment_item_level1.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
                eventcomment_item_level2.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
                eventcomment_item_level3.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
                eventcomment_item_level4.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
                eventcomment_item_level5.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            }
        });
        return view;
    }
}
