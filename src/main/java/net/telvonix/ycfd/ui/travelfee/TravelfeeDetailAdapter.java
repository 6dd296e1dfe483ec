/*
 * Renders each TravelfeeDetail entry as a read-only card from the travelfeedetail_adapter1 layout,
 * titled with its 1-based position. setList swaps in the caller's list and notifies the view, and
 * getView fills one card's text views and edit fields from the entry at that position.
 */
package net.telvonix.ycfd.ui.travelfee;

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

public class TravelfeeDetailAdapter extends BaseAdapter {

    /**
     * Caller's list held by reference; null until setList is first called, which makes getCount
     * return 0.
     */
    private List<TravelfeeDetail> rows;
    private Context context;

    public TravelfeeDetailAdapter(Context c) {
        context = c;
    }

    public void setList(List<TravelfeeDetail> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        // Every call inflates a fresh layout; convertView is not reused, so no view state carries
        // over between rows.
        View view = LayoutInflater.from(context).inflate(
                R.layout.travelfeedetail_adapter1, null);
        TextView travelfeedetail_title_text = (TextView) view
                .findViewById(R.id.travelfeedetail_item_title_text);
        TextView travelfeedetail_item_starttime = (TextView) view
                .findViewById(R.id.travelfeedetail_item_starttime);
        TextView travelfeedetail_item_endtime = (TextView) view
                .findViewById(R.id.travelfeedetail_item_endtime);

        EditText travelfeedetail_item_spendtime = (EditText) view
                .findViewById(R.id.travelfeedetail_item_spendtime);
        EditText travelfeedetail_item_description = (EditText) view
                .findViewById(R.id.travelfeedetail_item_description);
        TextView travelfeedetail_item_feetype = (TextView) view
                .findViewById(R.id.travelfeedetail_item_feetype);

        // This EditText, laid out as travelfeedetail_item_fee, shows the entry's fee field.
        EditText travelfeedetail_item_trd_amt2 = (EditText) view
                .findViewById(R.id.travelfeedetail_item_fee);
        TextView travelfeedetail_item_currency = (TextView) view
                .findViewById(R.id.travelfeedetail_item_currency);
        TextView travelfeedetail_item_exchangerate = (TextView) view
                .findViewById(R.id.travelfeedetail_item_exchangerate);

        EditText travelfeedetail_item_trd_amt1 = (EditText) view
                .findViewById(R.id.travelfeedetail_item_trd_amt1);

        // Taking focus away from the edit fields makes them display-only, so the user cannot type
        // into them.
        travelfeedetail_item_description.setFocusable(false);
        travelfeedetail_item_spendtime.setFocusable(false);
        travelfeedetail_item_trd_amt2.setFocusable(false);
        travelfeedetail_item_trd_amt1.setFocusable(false);

        // getView is only asked for positions below getCount, so rows is non-null and the index is
        // in range here.
        TravelfeeDetail travelfeedetailDetail = rows.get(position);

        // The heading numbers entries from 1, e.g. position 0 shows "(1)".
        travelfeedetail_title_text.setText("差旅费报销明细（" + (position + 1) + "）");
        travelfeedetail_item_starttime.setText(travelfeedetailDetail.starttime);
        travelfeedetail_item_endtime.setText(travelfeedetailDetail.endtime);
        travelfeedetail_item_spendtime
                .setText(travelfeedetailDetail.spendtime);
        travelfeedetail_item_description
                .setText(travelfeedetailDetail.description);
        travelfeedetail_item_feetype
                .setText(travelfeedetailDetail.feetype);
        travelfeedetail_item_trd_amt2
                .setText(travelfeedetailDetail.fee);
        travelfeedetail_item_currency.setText(travelfeedetailDetail.currency);
        travelfeedetail_item_exchangerate.setText(travelfeedetailDetail.exchangerate);
        // trd_amt1 is shown as stored, with no conversion using the currency or exchange rate.
        travelfeedetail_item_trd_amt1
                .setText(travelfeedetailDetail.trd_amt1);

        return view;
    }

}
