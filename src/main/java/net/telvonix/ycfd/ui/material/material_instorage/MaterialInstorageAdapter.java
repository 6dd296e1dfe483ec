/*
 * Draws inbound-storage records as rows showing a name, a date cut to its first ten characters and
 * a vendor name, with an icon chosen from the status filter. It keeps the list reference and
 * status that setList receives and reuses row views through a ViewHolder stored in each view's
 * tag.
 */
package net.telvonix.ycfd.ui.material.material_instorage;

import android.content.Context;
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
import net.telvonix.ycfd.entity.InstorageItem;

public class MaterialInstorageAdapter extends BaseAdapter {

    private Context context;
    private List<InstorageItem> itemList = new ArrayList<InstorageItem>();
    private String pdbsta = "00";

    public MaterialInstorageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes the caller makes
     * appear on the next notify.
     */
    public void setList(List<InstorageItem> list, String pdbsta) {
        this.itemList = list;
        this.pdbsta = pdbsta;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list produces zero rows.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList == null ? null : itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when none is offered for reuse; recycled views get their
        // cached lookups back from the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_material_instorage_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.activity_material_instorage_list_item_icon);
            holder.pdbid = (TextView) convertView.findViewById(R.id.activity_material_instorage_list_item_pdbid);
            holder.pdbdat = (TextView) convertView.findViewById(R.id.activity_material_instorage_list_item_pdbdat);
            holder.pdbnam = (TextView) convertView.findViewById(R.id.activity_material_instorage_list_item_pdbnam);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InstorageItem item = itemList.get(position);
        // The pdbid text view shows the record's pdbnam, and the pdbnam view below shows vennam.
        holder.pdbid.setText(item.getPdbnam());
        String showData = item.getPdbdat();
        // A value of 19 characters is cut to its first 10; values of 10 characters or fewer, empty
        // values and null are shown unchanged.
        if (!TextUtils.isEmpty(item.getPdbdat()) && item.getPdbdat().length() > 10) {
            showData = item.getPdbdat().substring(0, 10);
        }
        holder.pdbdat.setText(showData);
        holder.pdbnam.setText(item.getVennam());
        // "00" always gives the pending icon and "11" always gives the other icon. Any other
        // status, as in a title launch, falls back to the item's own pdbsta text: the pending icon
        // is used when that text contains "待入库".
        if(pdbsta.equals("00")){
            holder.icon.setImageResource(R.drawable.instorage_icon);
        } else if (pdbsta.equals("11")) {
            holder.icon.setImageResource(R.drawable.instorage_icon1);
        } else {
            holder.icon.setImageResource(item.getPdbsta().contains("待入库") ? R.drawable.instorage_icon : R.drawable.instorage_icon1);
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView icon;
        private TextView pdbid;
        private TextView pdbdat;
        private TextView pdbnam;
    }

}
