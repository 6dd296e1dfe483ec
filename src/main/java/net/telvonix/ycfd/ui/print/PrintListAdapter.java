/*
 * Binds PrintListInfo records to rows showing cm_name, cm_date and valid_sta, with a ViewHolder
 * kept in each row's tag so recycled rows skip the lookups. setInfos replaces the list and
 * refreshes, and a null list shows as empty.
 */
package net.telvonix.ycfd.ui.print;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;

/**
 * 印章盖用申请列表
 */
public class PrintListAdapter extends BaseAdapter {
    /**
     * Null until setInfos runs. getCount and getItem check for that, and getView is reached only
     * for positions getCount allowed.
     */
    private List<PrintListInfo> infos;
    private Context context;

    public PrintListAdapter(Context context) {
        this.context = context;
    }

    public void setInfos(List<PrintListInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos == null ? null : infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.print_list_item, null);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.print_list_name);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.print_list_date);
            holder.staTextView = (TextView) convertView.findViewById(R.id.print_list_sta);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three texts are set on each bind, so a reused row never keeps text from the item it
        // showed before.
        PrintListInfo info = infos.get(position);
        holder.nameTextView.setText(info.cm_name);
        holder.dateTextView.setText(info.cm_date);
        holder.staTextView.setText(info.valid_sta);
        return convertView;
    }

    static class ViewHolder {
        TextView nameTextView;
        TextView dateTextView;
        TextView staTextView;
    }
}
