/*
 * Binds OutStorageListBean rows into a nine-field item layout for the outbound list, reading the
 * same ArrayList that the list activity fills. getView inflates a row view only when none is
 * recycled, then caches its TextViews in a ViewHolder stored as the view's tag. Tapping any row
 * opens the analysis screen, without passing anything about which row was tapped.
 */
package net.telvonix.ycfd.ui.material.material_outstorage_analysis;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;

public class MaterialOutstorageListAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity context;
    private ArrayList<OutStorageListBean> list;
    /**
     * The order here sets each TextView's index in ViewHolder.textViews, and getView relies on
     * that index order in its setText calls. Reordering this array means reordering those calls
     * too.
     */
    private int[] ids = {R.id.activity_material_outstorage_list_list_item_partId,
            R.id.activity_material_outstorage_list_list_item_ptsnam,
            R.id.activity_material_outstorage_list_list_item_parspedsc,
            R.id.activity_material_outstorage_list_list_item_uninam,
            R.id.activity_material_outstorage_list_list_item_whsnam,
            R.id.activity_material_outstorage_list_list_item_Ilcnam,
            R.id.activity_material_outstorage_list_list_item_issqty,
            R.id.activity_material_outstorage_list_list_item_issamt,
            R.id.activity_material_outstorage_list_list_item_Issdtm
    };

    public MaterialOutstorageListAdapter(Activity context, ArrayList<OutStorageListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_material_outstorage_list_list_item, null);
            viewHolder = new ViewHolder();
            // The view lookups run once per newly inflated row; recycled rows reuse the cached
            // TextViews.
            for (int i = 0; i < ids.length; i++) {
                viewHolder.textViews[i] = (TextView) convertView.findViewById(ids[i]);
            }
            // The click handler is attached only when a row is first inflated, and it ignores
            // which row was clicked.
            convertView.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so a recycled row never shows text left over from its
        // previous item.
        OutStorageListBean bean = list.get(position);
        viewHolder.textViews[0].setText(bean.getPartId());
        viewHolder.textViews[1].setText(bean.getPtsnam());
        viewHolder.textViews[2].setText(bean.getParspedsc());
        viewHolder.textViews[3].setText(bean.getUninam());
        viewHolder.textViews[4].setText(bean.getWhsnam());
        viewHolder.textViews[5].setText(bean.getIlcnam());
        viewHolder.textViews[6].setText(bean.getIssqty());
        viewHolder.textViews[7].setText(bean.getIssamt());
        viewHolder.textViews[8].setText(bean.getIssdtm());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(context, MaterialOutstorageAnalysisActivity.class));
    }

    /**
     * This is an inner class so it can read ids.length, which keeps the array size equal to the
     * number of ids.
     */
    class ViewHolder {
        TextView[] textViews = new TextView[ids.length];
    }
}
