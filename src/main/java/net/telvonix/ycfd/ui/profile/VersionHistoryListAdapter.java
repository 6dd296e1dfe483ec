/*
 * Binds release entries to a list, one row per entry, showing version, time and description. The
 * list reference is shared with the caller, so changes to it appear after setListData or
 * notifyDataSetChanged.
 */
package net.telvonix.ycfd.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.VersionInfoBean;

public class VersionHistoryListAdapter extends BaseAdapter {
    private Context context;
    private List<VersionInfoBean> infoBeanList;
    private LayoutInflater mInflater;

    public VersionHistoryListAdapter(Context context, List<VersionInfoBean> list) {
        this.context = context;
        this.infoBeanList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the backing list and redraws. Passing the list the adapter already holds just
     * refreshes it.
     */
    public void setListData(List<VersionInfoBean> dataList) {
        this.infoBeanList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return (infoBeanList == null) ? 0 : infoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return (infoBeanList == null) ? null : infoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate the row and look up its three text views only for new rows. Recycled rows reuse
        // the holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.versionhistory_item, null);
            holder.version_code = (TextView) convertView.findViewById(R.id.version_code);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.version_time);
            holder.version_description = (TextView) convertView.findViewById(R.id.version_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VersionInfoBean infoBean = infoBeanList.get(position);
        holder.version_code.setText(infoBean.versioncode);
        holder.timeTextView.setText(infoBean.time);
        holder.version_description.setText(infoBean.description);
        return convertView;
    }

    /**
     * Caches one row's views and is attached to that row as its tag.
     */
    class ViewHolder {
        public TextView timeTextView;
        public TextView version_code;
        public TextView version_description;
    }
}
