/*
 * Binds StorageListItem rows to an item layout of eleven text views and keeps those views in a
 * ViewHolder stored on each recycled row. The list reference is the activity's own, so rows change
 * when the activity mutates it and notifies. Tapping any row opens
 * MaterialStorageAnalysisActivity.
 */
package net.telvonix.ycfd.ui.material.material_storage_analysis;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;

public class MaterialStorageListAdapter extends BaseAdapter implements View.OnClickListener{
    private ArrayList<StorageListItem> list;
    private Activity context;
    /**
     * The order of these ids fixes the index of each TextView used in getView. A new column needs
     * an id here and a setText call with the next index.
     */
    private int[] ids={R.id.activity_material_storage_list_list_item_partId,R.id.activity_material_storage_list_list_item_ptsnam,R.id.activity_material_storage_list_list_item_parspedsc
            ,R.id.activity_material_storage_list_list_item_pmanam
            ,R.id.activity_material_storage_list_list_item_uninam
            ,R.id.activity_material_storage_list_list_item_whsnam
            ,R.id.activity_material_storage_list_list_item_Ilcnam
            ,R.id.activity_material_storage_list_list_item_kcqty
            ,R.id.activity_material_storage_list_list_item_zhangldt
            ,R.id.activity_material_storage_list_list_item_danjprc
            ,R.id.activity_material_storage_list_list_item_jineamt};

    public MaterialStorageListAdapter(Activity context, ArrayList<StorageListItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.activity_material_storage_list_list_item,null);
            viewHolder=new ViewHolder();
            for (int i=0;i<ids.length;i++){
                viewHolder.textViews[i]=(TextView)convertView.findViewById(ids[i]);
            }
            // One listener, the adapter itself, is set on every row when it is inflated and stays
            // with it when the row is recycled.
            convertView.setOnClickListener(this);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        StorageListItem item=list.get(position);
        viewHolder.textViews[0].setText(item.getPartid());
        viewHolder.textViews[1].setText(item.getPtsnam());
        viewHolder.textViews[2].setText(item.getParspedsc());
        viewHolder.textViews[3].setText(item.getPmanam());
        viewHolder.textViews[4].setText(item.getUninam());
        viewHolder.textViews[5].setText(item.getWhsnam());
        viewHolder.textViews[6].setText(item.getIlcnam());
        viewHolder.textViews[7].setText(item.getKcqty());
        viewHolder.textViews[8].setText(item.getZhangldt());
        viewHolder.textViews[9].setText(item.getDanjprc());
        viewHolder.textViews[10].setText(item.getJineamt());
        return convertView;
    }
    class ViewHolder{
        /**
         * The array length follows ids, so the holder always has one slot per id.
         */
        TextView[] textViews=new TextView[ids.length];
    }
    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(context,MaterialStorageAnalysisActivity.class));
    }
}
