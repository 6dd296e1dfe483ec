/*
 * Renders outbound detail rows, or a single 暂无数据 placeholder when the list is empty. A scanned
 * row's check state can be toggled by tapping its check area. Quantity edits are written back into
 * the item object. The caller's list is held by reference from setList. StorageSelectListener is
 * told after every setList and every toggle, so the caller can recount checked rows.
 */
package net.telvonix.ycfd.ui.material.material_outstorage;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.OutstorageDetailItem;

public class MaterialOutstorageDetailAdapter extends BaseAdapter {

    private List<OutstorageDetailItem> itemList = new ArrayList<>();
    private Context context;
    /**
     * Called without a null check in setList and in the toggle handler, so it must be supplied.
     */
    private StorageSelectListener listener;

    public MaterialOutstorageDetailAdapter(Context context, StorageSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface StorageSelectListener {
        void onSelect();
    }

    /**
     * Stores the caller's list reference rather than copying it, so the activity's later changes
     * to rows show up on the next notify.
     */
    public void setList(List<OutstorageDetailItem> list) {
        itemList = list;
        notifyDataSetChanged();
        listener.onSelect();
    }

    @Override
    public int getCount() {
        // Reports 1 when the list is null or empty so that getView has a slot for the placeholder;
        // 0 items give a count of 1.
        return (itemList == null || itemList.size() == 0) ? 1 : itemList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (itemList == null || itemList.size() == 0) {
            // The placeholder is half the list's current height tall.
            view = getEmptyView(parent.getHeight() / 2);
        } else {
            // convertView is never reused and each call inflates a fresh row. Listeners, including
            // the text watcher below, therefore never pile up on recycled views.
            view = LayoutInflater.from(context).inflate(R.layout.activity_material_outstorage_detail_list_item, null);

            TextView label, state, partId, ptsnam, parspedsc, uninam, whsnam, Ilcnam, kyqty, reclsta;
            final EditText qlqty;
            LinearLayout outstoragedetail_check_lnr;
            CheckBox outstoragedetail_check;

            label = (TextView) view.findViewById(R.id.activity_material_outstorage_detail_list_item_label);
            state = (TextView) view.findViewById(R.id.activity_material_outstorage_detail_list_item_state);
            partId = (TextView) view.findViewById(R.id.activity_material_outstorage_detail_list_item_partId);

            ptsnam = (TextView) view.findViewById(R.id.activity_material_outstorage_detail_list_item_ptsnam);
            parspedsc = (TextView) view.findViewById(R.id.activity_material_outstorage_detail_list_item_parspedsc);
            uninam = (TextView) view.findViewById(R.id.activity_material_outstorage_detail_list_item_uninam);
            whsnam = (TextView) view.findViewById(R.id.activity_material_outstorage_detail_list_item_whsnam);
            Ilcnam = (TextView) view.findViewById(R.id.activity_material_outstorage_detail_list_item_Ilcnam);
            qlqty = (EditText) view.findViewById(R.id.activity_material_outstorage_detail_list_item_qlqty);
            kyqty = (TextView) view.findViewById(R.id.activity_material_outstorage_detail_list_item_kyqty);
            reclsta = (TextView) view.findViewById(R.id.activity_material_outstorage_detail_list_item_reclsta);

            outstoragedetail_check_lnr = (LinearLayout) view.findViewById(R.id.activity_material_outstorage_detail_list_item_check_lnr);
            outstoragedetail_check = (CheckBox) view.findViewById(R.id.activity_material_outstorage_detail_list_item_check);

                final OutstorageDetailItem item = itemList.get(position);
                // Rows are numbered from 1, so position 0 shows 物资明细 (1).
                label.setText("物资明细 (" + (position + 1) + ")");
                // 已扫描 in blue marks a scanned row; 待扫码 in gray marks one still waiting for a scan.
                state.setText(item.scan ? "已扫描" : "待扫码");
                state.setTextColor(item.scan ?
                                context.getResources().getColor(R.color.common_blue) :
                                context.getResources().getColor(R.color.base_color_text_gray)
                );
                partId.setText(item.partId);

                ptsnam.setText(item.ptsnam);
                parspedsc.setText(item.parspedsc);
                uninam.setText(item.uninam);
                whsnam.setText(item.whsnam);
                Ilcnam.setText(item.Ilcnam);
                qlqty.setText(item.qlqty);
                kyqty.setText(item.kyqty);
                reclsta.setText(item.reclsta);

                outstoragedetail_check_lnr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on an unscanned row do nothing; a row can only be toggled after a
                        // scan has set scan to true.
                        if (itemList.get(position).scan) {
                            itemList.get(position).check = !itemList.get(position).check;
                            notifyDataSetChanged();

                            listener.onSelect();
                        }
                    }
                });

                // The checkbox only mirrors item.check; toggling happens through the surrounding
                // layout's listener.
                outstoragedetail_check.setChecked(itemList.get(position).check);

                // Added after setText, so filling the field does not fire it. Later edits store
                // the typed text as item.qlqty, which getPostInfo sends.
                qlqty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.qlqty = qlqty.getText().toString();
                    }
                });
        }
        return view;
    }

    private View getEmptyView(int height) {
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height));
        emptyView.setText("暂无数据");
        emptyView.setTextColor(Color.GRAY);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return emptyView;
    }


    class ViewHolder {
        private TextView label, state, partId, ptsnam, parspedsc, uninam, whsnam, Ilcnam, kyqty, reclsta;
        private EditText qlqty;
        private LinearLayout outstoragedetail_check_lnr;
        private CheckBox outstoragedetail_check;
    }
}
