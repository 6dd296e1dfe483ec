/*
 * Feeds InOutDetailBean rows into the in/out list. setList stores the caller's list and asks the
 * view to redraw. getView inflates a row layout only when no recycled view is given and caches its
 * text views in a ViewHolder kept as the view's tag. It then writes the dat, qty, purprc and jeatm
 * values and an optional label.
 */
package net.telvonix.ycfd.ui.material.material_search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;

public class MaterialInOutDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until the first setList, and while it is null getCount reports no rows.
     */
    private List<InOutDetailBean> data = null;

    public MaterialInOutDetailAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<InOutDetailBean> data) {
        // The list is kept, not copied, so later changes made by the activity appear on the next
        // redraw.
        this.data = data;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return (data == null) ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return (data == null) ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_material_inout_detail_list_item, null);
            holder = new ViewHolder();
            holder.dat = ((TextView)convertView.findViewById(R.id.activity_material_inout_detail_list_item_dat));
            holder.qty = ((TextView)convertView.findViewById(R.id.activity_material_inout_detail_list_item_qty));
            holder.purprc = ((TextView)convertView.findViewById(R.id.activity_material_inout_detail_list_item_purprc));
            holder.jeatm = ((TextView)convertView.findViewById(R.id.activity_material_inout_detail_list_item_jeatm));
            holder.label = ((TextView)convertView.findViewById(R.id.activity_material_inout_detail_list_item_label));
            convertView.setTag(holder);
        }else{
            holder = ((ViewHolder)convertView.getTag());
        }

        // getView is only reached for positions below getCount, so data is non-null here.
        InOutDetailBean item = data.get(position);
        holder.dat.setText(item.getDat());
        holder.qty.setText(item.getQty());
        holder.purprc.setText(item.getPurprc());
        holder.jeatm.setText(item.getJeatm());
        // Visibility and text are set in both branches because a recycled view may still carry a
        // previous row's label. For example, lysurid A1 and cstnam B give the label A1 - B.
        if(TextUtils.isEmpty(item.getLysurid()) || TextUtils.isEmpty(item.getCstnam())){
            holder.label.setVisibility(View.GONE);
            holder.label.setText("");
        }else {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(item.getLysurid()+" - " + item.getCstnam());
        }



        return convertView;
    }

    /**
     * Holds one row's looked-up views, so findViewById runs once per inflated view rather than on
     * every bind.
     */
    static class ViewHolder {
        private TextView dat;
        private TextView qty;
        private TextView purprc;
        private TextView jeatm;
        private TextView label;
    }
}
