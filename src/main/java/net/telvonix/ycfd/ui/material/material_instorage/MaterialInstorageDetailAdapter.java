/*
 * Binds delivery line items to list rows, shows a placeholder row when there are none, and reports
 * check changes back through StorageSelectListener. The activity passes its own rows list and the
 * document status to setList. That status decides whether quantities can be edited and whether
 * check boxes, scan states and status icons are shown. Each quantity EditText carries its current
 * item as a tag, and one text watcher per inflated view writes edits into that item, which is
 * where getPostInfo later reads pdbqty.
 */
package net.telvonix.ycfd.ui.material.material_instorage;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.InstorageDetailItem;
import net.telvonix.ycfd.util.SimpleTextWatcher;

public class MaterialInstorageDetailAdapter extends BaseAdapter {
    private Context context;
    private List<InstorageDetailItem> itemList = new ArrayList<>();
    private String pdbsta = "";
    private StorageSelectListener listener;

    public MaterialInstorageDetailAdapter(Context context, StorageSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores the caller's list reference rather than a copy. It also calls onSelect every time, so
     * the activity's submit count follows reloads and scans.
     */
    public void setList(List<InstorageDetailItem> list, String pdbsta) {
        this.itemList = list;
        notifyDataSetChanged();
        this.pdbsta = pdbsta;
        listener.onSelect();
    }

    @Override
    public int getCount() {
        // Returns 1 for an empty or null list so that getView draws the placeholder row.
        return itemList == null || itemList.size() == 0 ? 1 : itemList.size();
    }

    @Override
    public Object getItem(int i) {
        return itemList == null ? null : itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The placeholder is half as tall as the list view.
        if (itemList == null || itemList.size() == 0) {
            return getEmptyView(viewGroup.getHeight() / 2);
        }
        ViewHolder holder = null;
        // A recycled view without a tag is the placeholder TextView, which has no holder, so a
        // fresh row layout is inflated instead.
        if (view == null || view.getTag() == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_material_instorage_detail_list_item, null);
            holder.label = (TextView) view.findViewById(R.id.activity_material_instorage_detail_list_item_label);
            holder.state = (TextView) view.findViewById(R.id.activity_material_instorage_detail_list_item_state);
            holder.partId = (TextView) view.findViewById(R.id.activity_material_instorage_detail_list_item_partId);
            holder.ptsnam = (TextView) view.findViewById(R.id.activity_material_instorage_detail_list_item_ptsnam);
            holder.parspedsc = (TextView) view.findViewById(R.id.activity_material_instorage_detail_list_item_parspedsc);
            holder.uninam = (TextView) view.findViewById(R.id.activity_material_instorage_detail_list_item_uninam);
            holder.whsnam = (TextView) view.findViewById(R.id.activity_material_instorage_detail_list_item_whsnam);
            holder.Ilcnam = (TextView) view.findViewById(R.id.activity_material_instorage_detail_list_item_Ilcnam);
            holder.pdbqtyLabel = (TextView) view.findViewById(R.id.activity_material_instorage_detail_list_item_pdbqty_label);
            holder.pdbqty = (EditText) view.findViewById(R.id.activity_material_instorage_detail_list_item_pdbqty);
            holder.instoragedetail_check_lnr = (LinearLayout) view.findViewById(R.id.activity_material_instorage_detail_list_item_check_lnr);
            holder.instoragedetail_check = (CheckBox) view.findViewById(R.id.activity_material_instorage_detail_list_item_check);
            holder.instoragedetail_pdblsta = (ImageView) view.findViewById(R.id.activity_material_instorage_detail_list_item_pdblsta);
            // The watcher is attached once, at inflation, and reads its item from the tag instead
            // of capturing a position, so a recycled view always writes into the item it currently
            // shows.
            final EditText pdbqty = holder.pdbqty;
            pdbqty.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    ((InstorageDetailItem) pdbqty.getTag()).setPdbqty(s.toString()); // 行内改的入库数量
                }
            });
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        InstorageDetailItem item = itemList.get(i);

        if (pdbsta.contains("待入库")) {
            holder.state.setText(item.isScan() ? "已扫描" : "待扫码");
        } else {
            holder.state.setText("");
        }
        holder.label.setText("物资明细 (" + (i + 1) + ")");
        // The state colour follows the scan flag alone; the text above also depends on the
        // document status.
        holder.state.setTextColor(item.isScan() ? context.getResources().getColor(R.color.common_blue) : context.getResources().getColor(R.color.base_color_text_gray));
        holder.partId.setText(item.getPartId());
        holder.ptsnam.setText(item.getPtsnam());
        holder.parspedsc.setText(item.getParspedsc());
        holder.uninam.setText(item.getUninam());
        holder.whsnam.setText(item.getWhsnam());
        holder.Ilcnam.setText(item.getIlcnam());
        // The tag is set before setText because setText fires the watcher, which then writes the
        // same quantity back into this item. In the reverse order, the previously shown item would
        // receive this row's quantity.
        holder.pdbqty.setTag(item);
        holder.pdbqty.setText(item.getPdbqty());
        // The listener is rebuilt on each bind so that it captures the current position i. Scanned
        // rows ignore taps, which keeps a scanned row checked.
        holder.instoragedetail_check_lnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!itemList.get(i).isScan()) {
                    itemList.get(i).setCheck(!itemList.get(i).isCheck());
                    notifyDataSetChanged();
                    listener.onSelect();
                }
            }
        });
        // The check box is reset from the item on every bind, because recycled views keep the
        // previous row's state.
        holder.instoragedetail_check.setChecked(itemList.get(i).isCheck());


        // For a pending document, each row's pdblsta picks what it shows: pending rows get the
        // check area and scan state, and other rows get only the status image.
        if (pdbsta.contains("待入库")) {
            holder.pdbqtyLabel.setTextColor(Color.parseColor("#3fa537"));
            holder.pdbqty.setTextColor(Color.parseColor("#3fa537"));
            holder.pdbqty.setEnabled(true);
            holder.instoragedetail_check_lnr.setVisibility(item.getPdblsta().contains("待入库") ? View.VISIBLE : View.GONE);
            holder.instoragedetail_pdblsta.setVisibility(item.getPdblsta().contains("待入库") ? View.GONE : View.VISIBLE);
            holder.state.setVisibility(item.getPdblsta().contains("待入库") ? View.VISIBLE : View.GONE);
        } else {
            // For any other document status the row is read-only: quantity editing is disabled and
            // the check area, status image and state are all hidden.
            holder.pdbqtyLabel.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.pdbqty.setTextColor(context.getResources().getColor(R.color.text_black));
            holder.pdbqty.setEnabled(false);
            holder.instoragedetail_check_lnr.setVisibility(View.GONE);
            holder.instoragedetail_pdblsta.setVisibility(View.GONE);
            holder.state.setVisibility(View.GONE);
        }
        return view;
    }

    private View getEmptyView(int height) {
        TextView linearLayout = new TextView(context);
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height));
        linearLayout.setText("暂无数据");
        linearLayout.setTextColor(Color.GRAY);
        linearLayout.setGravity(Gravity.CENTER);
        // The empty listener makes the placeholder clickable, so a tap on it is consumed there
        // instead of passing on as a list item click.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return linearLayout;
    }

    /**
     * Caches one inflated row's child views; getView stores it as the row's tag.
     */
    static class ViewHolder {
        private TextView label;
        private TextView state;
        private TextView partId;
        private TextView ptsnam;
        private TextView parspedsc;
        private TextView uninam;
        private TextView whsnam;
        private TextView Ilcnam;
        private TextView pdbqtyLabel;
        private EditText pdbqty;
        private LinearLayout instoragedetail_check_lnr;
        private CheckBox instoragedetail_check;
        private ImageView instoragedetail_pdblsta;
    }

    /**
     * Implemented by the activity, which recounts checked rows when it is called.
     */
    public interface StorageSelectListener {
        void onSelect();
    }
}
