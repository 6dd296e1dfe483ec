/*
 * Renders business trip requests as list rows for BusinessTripActivity, holding a reference to the
 * list passed to setList rather than a copy, so the caller's later changes appear on the next
 * setList. getView reuses recycled row views through a ViewHolder stored as the view tag and picks
 * a transport icon from the evectionway text.
 */
package net.telvonix.ycfd.ui.businesstrip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.Evection;

public class BusinessTripAdapter extends BaseAdapter{

    private Context context;
    private List<Evection> data;

    public BusinessTripAdapter(Context context, int status_show) {
        this.context=context;
    }

    /**
     * Stores the given list as is and notifies the ListView, which then calls getCount and getView
     * again.
     */
    public void setList(List<Evection> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 before setList has been called, so the adapter can be attached before any data
        // arrives.
        return data==null? 0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return data==null?null:data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position,
                        View view, ViewGroup arg2) {

        ViewHolder viewHolder=null;
        // A null view means no recycled row is available, so a new one is inflated and its child
        // views are looked up once; later calls fetch them from the tag.
        if(view==null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.businesstrip_adapter_item_new,
                    null);
            viewHolder.image_group = (ImageView) view.findViewById(R.id.image_group);
            viewHolder.eventhome_item_business_place = (TextView) view.findViewById(R.id.eventhome_item_business_place);
            viewHolder.eventhome_circle_number=(TextView)view.findViewById(R.id.eventhome_circle_number);
            viewHolder.eventhome_item_business_reason = (TextView) view.findViewById(R.id.eventhome_item_business_reason);
            viewHolder.eventhome_confirm = (TextView) view.findViewById(R.id.eventhome_confirm);
            view.setTag(viewHolder);
        }
        else{
            viewHolder=(ViewHolder) view.getTag();
        }

        viewHolder.eventhome_item_business_place.setText(this.data.get(position).evectionplace);
        viewHolder.eventhome_circle_number.setText(this.data.get(position).evectiontime);
        viewHolder.eventhome_item_business_reason.setText(this.data.get(position).evectionreason);
        viewHolder.eventhome_confirm.setText(this.data.get(position).approvenode);
        // The checks run in the order plane, train, car, so a value containing both 飞机 and 火车 gets
        // the plane icon; anything else, including an empty string, gets businesstrip_4.
        if (this.data.get(position).evectionway.contains("飞机")) {
            viewHolder.image_group.setImageDrawable(context.getResources().getDrawable(R.drawable.businesstrip_1));
        } else if(this.data.get(position).evectionway.contains("火车")) {
            viewHolder.image_group.setImageDrawable(context.getResources().getDrawable(R.drawable.businesstrip_2));
        }else if(this.data.get(position).evectionway.contains("汽车")) {
            viewHolder.image_group.setImageDrawable(context.getResources().getDrawable(R.drawable.businesstrip_3));
        }else {
            viewHolder.image_group.setImageDrawable(context.getResources().getDrawable(R.drawable.businesstrip_4));
        }
        return view;
    }
    /**
     * Caches a row's child views so that reused rows skip findViewById.
     */
    class ViewHolder{
        public ImageView image_group;
        public TextView eventhome_item_business_place,
                eventhome_circle_number,   //出差时间
                eventhome_item_business_reason, //出差事由
                eventhome_confirm;
    }

}
