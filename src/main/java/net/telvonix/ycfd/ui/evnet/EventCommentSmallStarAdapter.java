/*
 * Shows ratings read-only: each row displays an item's name and fills stars 1 through its value,
 * for values "1" to "5". The list is given in the constructor and only read, and no click handlers
 * are attached, so the rows never change the data.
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

/**
 * 活动评论listview适配器
 */
public class EventCommentSmallStarAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list reference comes from the constructor and is not copied. Later changes to that list
     * show up when rows are next built.
     */
    private List<ThreeInfo> data;

    public EventCommentSmallStarAdapter(Context context, List<ThreeInfo> data) {
        this.context = context;
        this.data = data;
    }



    @Override
    public int getCount() {
        // A null list gives zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on every call and ignores convertView, so every row starts from the
        // layout's default star images.
        View view = LayoutInflater.from(context).inflate(R.layout.eventcomment_smallstar_item, null);
        TextView eventcomment_smallstar_item_label = (TextView) view.findViewById(R.id.eventcomment_smallstar_item_label);
        ImageView eventcomment_smallstar_item_level1 = (ImageView) view.findViewById(R.id.eventcomment_smallstar_item_level1);
        ImageView eventcomment_smallstar_item_level2 = (ImageView) view.findViewById(R.id.eventcomment_smallstar_item_level2);
        ImageView eventcomment_smallstar_item_level3 = (ImageView) view.findViewById(R.id.eventcomment_smallstar_item_level3);
        ImageView eventcomment_smallstar_item_level4 = (ImageView) view.findViewById(R.id.eventcomment_smallstar_item_level4);
        ImageView eventcomment_smallstar_item_level5 = (ImageView) view.findViewById(R.id.eventcomment_smallstar_item_level5);
        eventcomment_smallstar_item_label.setText(data.get(position).name);
        // Each item's value must be non-null, because equals is called on it directly. At most one
        // of the five independent checks can match. Any other string, such as "" or "6", leaves
        // the default images in place.
        if(data.get(position).value.equals("1")){
            eventcomment_smallstar_item_level1.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            eventcomment_smallstar_item_level2.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
            eventcomment_smallstar_item_level3.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
            eventcomment_smallstar_item_level4.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
            eventcomment_smallstar_item_level5.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
        }
        if(data.get(position).value.equals("2")){
            eventcomment_smallstar_item_level1.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            eventcomment_smallstar_item_level2.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            eventcomment_smallstar_item_level3.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
            eventcomment_smallstar_item_level4.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
            eventcomment_smallstar_item_level5.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
        }
        if(data.get(position).value.equals("3")){
            eventcomment_smallstar_item_level1.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            eventcomment_smallstar_item_level2.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            eventcomment_smallstar_item_level3.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            eventcomment_smallstar_item_level4.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
            eventcomment_smallstar_item_level5.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
        }
        if(data.get(position).value.equals("4")){
            eventcomment_smallstar_item_level1.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            eventcomment_smallstar_item_level2.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            eventcomment_smallstar_item_level3.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            eventcomment_smallstar_item_level4.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            eventcomment_smallstar_item_level5.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_normal));
        }
        // Value "5" sets all five stars to pressed. Each lower value presses stars up to its
        // number and sets the rest to normal.
        if(data.get(position).value.equals("5")){
            eventcomment_smallstar_item_level1.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            eventcomment_smallstar_item_level2.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            eventcomment_smallstar_item_level3.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            eventcomment_smallstar_item_level4.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
            eventcomment_smallstar_item_level5.setImageDrawable(context.getResources().getDrawable(R.drawable.event_star_pressed));
        }
        return view;
    }
}
