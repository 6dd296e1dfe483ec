/*
 * Binds a list of TravelfeeDetail rows to the items of an expense-claim detail list. setList swaps
 * in the data and asks the list to redraw. getCount reports zero until a list is set. getView
 * inflates an item layout for each row and fills in its numbered title, date, description, fee
 * type, approved fee and amount.
 */
package net.telvonix.ycfd.ui.claim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.TravelfeeDetail;

public class ExpenseClaimDetailAdapter extends BaseAdapter {
    private List<TravelfeeDetail> rows;
    private Context context;

    public ExpenseClaimDetailAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<TravelfeeDetail> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks getView for a row before setList has
        // been called.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows == null ? null : rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: each call inflates a new item layout with no parent, so no
        // state carries over from an earlier row.
        convertView = LayoutInflater.from(context).inflate(R.layout.expenseclaimdetail_adapter1, null);
        TextView title_text = (TextView) convertView.findViewById(R.id.expenseclaimdetail_item_title_text);
        TextView starttime = (TextView) convertView.findViewById(R.id.expenseclaimdetail_item_starttime);
        EditText description = (EditText) convertView.findViewById(R.id.expenseclaimdetail_item_description);
        TextView feetype = (TextView) convertView.findViewById(R.id.expenseclaimdetail_item_feetype);
        TextView approvalfee = (TextView) convertView.findViewById(R.id.expenseclaimdetail_item_approvalfee);
        EditText trd_amt1 = (EditText) convertView.findViewById(R.id.expenseclaimdetail_item_trd_amt1);
        // Both EditTexts lose focusability, so inside the list they only display text and cannot
        // take input focus.
        description.setFocusable(false);
        trd_amt1.setFocusable(false);


        TravelfeeDetail entity = rows.get(position);
        // The number in the title is one-based: position 0 shows (1) and position 2 shows (3).
        title_text.setText("费用报销明细（" + (position + 1) + "）");
        starttime.setText(entity.starttime);
        description.setText(entity.description);
        feetype.setText(entity.feetype);
        approvalfee.setText(entity.approvalfee);
        trd_amt1.setText(entity.trd_amt1);
        return convertView;
    }
}
