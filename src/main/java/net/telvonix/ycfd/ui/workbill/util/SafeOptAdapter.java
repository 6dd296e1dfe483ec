/*
 * Shows each SafeOptBean as a list row with its TTK_SHT text and an item count such as "(3项)".
 * setSAFE_OPT swaps in a new list and refreshes the list view. Views are recycled through a
 * tag-held holder, and getItem and getItemId return fixed null and 0.
 */
package net.telvonix.ycfd.ui.workbill.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;

public class SafeOptAdapter extends BaseAdapter {

    private Context context;
    private List<SafeOptBean> SAFE_OPT;

    public SafeOptAdapter(Context context, List<SafeOptBean> SAFE_OPT) {
        this.context = context;
        this.SAFE_OPT = SAFE_OPT;
    }

    /**
     * Leaves the list null, which getCount reports as zero rows until setSAFE_OPT is called.
     */
    public SafeOptAdapter(Context context) {
        this.context = context;
    }

    public void setSAFE_OPT(List<SafeOptBean> SAFE_OPT) {
        this.SAFE_OPT = SAFE_OPT;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return SAFE_OPT == null ? 0 : SAFE_OPT.size();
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
        // A fresh view is inflated only when none is recycled; otherwise the holder stored in its
        // tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.safe_opt_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.safe_opt_item_desc = (TextView) convertView.findViewById(R.id.safe_opt_item_desc);
            viewHolder.safe_opt_item_count = (TextView) convertView.findViewById(R.id.safe_opt_item_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SafeOptBean safeOptBean = SAFE_OPT.get(position);
        viewHolder.safe_opt_item_desc.setText(safeOptBean.TTK_SHT);
        // When safeOptItems is null, the count text is not touched.
        if (SAFE_OPT.get(position).safeOptItems != null) {
            int count = SAFE_OPT.get(position).safeOptItems.size();
            String s = "(" + count + "项)";
            viewHolder.safe_opt_item_count.setText(s);
        }
        return convertView;
    }

    class ViewHolder {
        TextView safe_opt_item_desc;
        TextView safe_opt_item_count;
    }
}
