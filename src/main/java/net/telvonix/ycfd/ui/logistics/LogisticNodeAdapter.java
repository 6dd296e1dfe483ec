/*
 * Backs the item list on the package detail screen. setDetails swaps in a new list and triggers a
 * redraw. getView binds each LogisticNodeDetail's fields into a row whose text views are cached in
 * a ViewHolder, so a recycled row is not looked up again.
 */
package net.telvonix.ycfd.ui.logistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.LogisticNodeDetail;

public class LogisticNodeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before the first reply arrives. setDetails may later
     * store null, which getCount and getItem treat as an empty list.
     */
    private List<LogisticNodeDetail> details = new ArrayList<>();

    public LogisticNodeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up at the next redraw.
     */
    public void setDetails(List<LogisticNodeDetail> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int i) {
        return details == null ? null : details.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A row is inflated only when the list offers no recycled view; otherwise the holder kept
        // in the tag is reused. Reuse is valid only because every row uses the same layout.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.zxmx_item_layout, null);
            holder.titleTextView = (TextView) view.findViewById(R.id.item_title);
            holder.bmTextView = (TextView) view.findViewById(R.id.mxbm);
            holder.ggTextView = (TextView) view.findViewById(R.id.mxgg);
            holder.dwTextView = (TextView) view.findViewById(R.id.mxdw);
            holder.slTextView = (TextView) view.findViewById(R.id.mxsl);
            holder.zjthTextView = (TextView) view.findViewById(R.id.zjth);
            holder.ljxhTextView = (TextView) view.findViewById(R.id.ljxh);
            holder.ljthTextView = (TextView) view.findViewById(R.id.ljth);
            holder.kksTextView = (TextView) view.findViewById(R.id.kksbm);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        LogisticNodeDetail detail = details.get(i);
        System.out.println("detail is "+detail.toString());
        // The first row gets a fixed section title, and each later row is titled with the prefixed
        // bm of its own item. With three items, the titles are the fixed text, then item 2's bm,
        // then item 3's bm.
        if (i == 0) {
            holder.titleTextView.setText("装箱明细");
        } else {
            holder.titleTextView.setText("编码：" + detail.bm);
        }
        holder.bmTextView.setText(detail.bm);
        holder.ggTextView.setText(detail.pmgg);
        holder.dwTextView.setText(detail.dw);
        holder.slTextView.setText(detail.sl);
        holder.zjthTextView.setText(detail.zjth);
        holder.ljxhTextView.setText(detail.ljxh);
        holder.ljthTextView.setText(detail.ljth);
        holder.kksTextView.setText(detail.kks);
        return view;
    }

    class ViewHolder {
        public TextView titleTextView;
        public TextView bmTextView;
        public TextView ggTextView;
        public TextView dwTextView;
        public TextView slTextView;
        public TextView zjthTextView;
        public TextView ljxhTextView;
        public TextView ljthTextView;
        public TextView kksTextView;
    }
}
