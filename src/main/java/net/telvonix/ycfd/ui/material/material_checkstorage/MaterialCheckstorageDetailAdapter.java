/*
 * Binds each CheckDetailBean of the activity's list to a row that has a check box and an editable
 * counted quantity. Ticking a row marks its bean checked and enables editing. A text watcher
 * writes valid, non-negative entries back into the bean and calls activity.checkModify so the
 * header count follows. Rows are recycled, so the ViewHolder keeps the current position and the
 * last watcher, and binding removes that watcher before new text is set. The quantity colour is
 * green when it equals the original, blue when changed and red when the entry is invalid.
 */
package net.telvonix.ycfd.ui.material.material_checkstorage;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;

/**
 * 物资盘点详情
 */

public class MaterialCheckstorageDetailAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    /**
     * Used for inflating rows, reading colours and calling back checkModify after edits.
     */
    private MaterialCheckstorageDetailActivity activity;
    /**
     * The same instance the activity fills and clears; the adapter mutates its beans in place.
     */
    private ArrayList<CheckDetailBean> list;

    public MaterialCheckstorageDetailAdapter(MaterialCheckstorageDetailActivity activity, ArrayList<CheckDetailBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Cached views of one recycled row, together with the position it currently shows and the
     * watcher attached to its quantity field.
     */
    class ViewHolder {
        TextView labelText;
        CheckBox check;


        TextView partIdText,ptsnamText,parspedscText,uninamText,IlcnamText,onhqtyText,ontqtyText;
        EditText oneqtyText;

        /**
         * Updated on every bind so the shared check-box listener updates the item the row now
         * shows.
         */
        int position;
        TextWatcher lastTextWatcher;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.activity_material_checkstorage_detail_list_item, null);
            holder.labelText = (TextView) view.findViewById(R.id.activity_material_checkstorage_detail_list_item_label);
            holder.check = (CheckBox) view.findViewById(R.id.activity_material_checkstorage_detail_list_item_check);


            holder.partIdText = (TextView) view.findViewById(R.id.activity_material_checkstorage_detail_list_item_partId);//物料号
            holder.ptsnamText = (TextView) view.findViewById(R.id.activity_material_checkstorage_detail_list_item_ptsnam);//物资名称/规格
            holder.parspedscText = (TextView) view.findViewById(R.id.activity_material_checkstorage_detail_list_item_parspedsc);//物资大类
            holder.uninamText = (TextView) view.findViewById(R.id.activity_material_checkstorage_detail_list_item_uninam);//单位

            holder.IlcnamText = (TextView) view.findViewById(R.id.activity_material_checkstorage_detail_list_item_Ilcnam);//货位
            holder.onhqtyText = (TextView) view.findViewById(R.id.activity_material_checkstorage_detail_list_item_onhqty);//应存数量
            holder.oneqtyText = (EditText) view.findViewById(R.id.activity_material_checkstorage_detail_list_item_oneqty);//实盘数量(可编辑)
            holder.ontqtyText = (TextView) view.findViewById(R.id.activity_material_checkstorage_detail_list_item_ontqty);//盘点误差


            // The adapter itself handles every check box and finds the row through the holder
            // stored as the tag.
            holder.check.setOnCheckedChangeListener(this);
            holder.check.setTag(holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        setData(position, holder);
        return view;
    }

    private void setData(int position, final ViewHolder holder) {
        // Captured as final so the watcher created below updates this row's item.
        final int index = position;
        CheckDetailBean item = list.get(position);

        // Set before setChecked, because setChecked can fire onCheckedChanged, which uses this
        // position to find the item.
        holder.position = position;
        holder.labelText.setText("物资明细 (" + (position + 1) + ")");
        holder.check.setChecked(item.isChecked());
        holder.oneqtyText.setEnabled(item.isChecked());
        // Must run before setText below. Otherwise the old watcher would fire for the recycled row
        // and write this item's quantity into the previously shown item.
        if (holder.lastTextWatcher != null) {
            holder.oneqtyText.removeTextChangedListener(holder.lastTextWatcher);
        }


        holder.partIdText.setText(item.getPartId());
        holder.ptsnamText.setText(item.getPtsnam());
        holder.parspedscText.setText(item.getParspedsc());//物资大类
        holder.uninamText.setText(item.getUninam());

        holder.IlcnamText.setText(item.getIlcnam());
        holder.onhqtyText.setText(item.getOnhqty());
        holder.oneqtyText.setText(item.getOneqty());//可编辑
        holder.ontqtyText.setText(item.getOntqty());




        // Colours the initial text by comparing it to the original quantity: blue if edited, green
        // if unchanged.
        if (!holder.oneqtyText.getText().toString().equals(list.get(index).getOneqty_origin())) {
            holder.oneqtyText.setTextColor(Color.parseColor("#3399ff"));
        } else {
            holder.oneqtyText.setTextColor(Color.parseColor("#3fa537"));
        }


        holder.lastTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String num = charSequence.toString().trim();
                try {
                    // An empty or non-numeric entry makes Float.valueOf throw, and a negative one
                    // throws here. Both turn the text red and return without touching the bean, so
                    // it keeps its last valid quantity.
                    if (Float.valueOf(num) < 0) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    holder.oneqtyText.setTextColor(activity.getResources().getColor(R.color.red));
                    return;
                }
                // For example, with an original of "5", typing "3" stores "3" and turns blue,
                // while typing "5" again stores "5" and turns green.
                if (!num.equals(list.get(index).getOneqty_origin())) {//数量不一样时
                    list.get(index).setOneqty(num);
                    holder.oneqtyText.setTextColor(Color.parseColor("#3399ff"));
                } else {//发现如果数量输入错误，然后改回来的话，实时监测输入框的内容，然后要更新数据的
                    list.get(index).setOneqty(num);
                    holder.oneqtyText.setTextColor(Color.parseColor("#3fa537"));
                }
                // Recounts the modified items so the header switches between "实盘" and "保存(n)"
                // while the user types.
                activity.checkModify();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // Added only after setText, so filling the field during binding does not trigger it.
        holder.oneqtyText.addTextChangedListener(holder.lastTextWatcher);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        ViewHolder viewHolder = (ViewHolder) compoundButton.getTag();
        // Ticking updates the bean and the field's enabled state but does not call checkModify, so
        // the header count changes at the next edit or load.
        list.get(viewHolder.position).setChecked(b);
        viewHolder.oneqtyText.setEnabled(b);
    }

}
