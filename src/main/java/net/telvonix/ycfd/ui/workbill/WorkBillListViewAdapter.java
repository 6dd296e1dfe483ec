/*
 * Renders each WorkBillSurveyBean as a defect_list_item row. It holds the same ArrayList object
 * that WorkBillListFragment fills, so rows changed there appear after that fragment calls
 * notifyDataSetChanged. Row views are recycled through a ViewHolder stored in the view's tag.
 * getItem and getItemId return constants; the fragment reads rows from its own list instead.
 */
package net.telvonix.ycfd.ui.workbill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;

/**
 * 工作单列表的adapter
 */
public class WorkBillListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared reference to the fragment's list, not a copy.
     */
    private ArrayList<WorkBillSurveyBean> list;

    public WorkBillListViewAdapter(Context context,
                                   ArrayList<WorkBillSurveyBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.defect_list_item, null);
            holder = new ViewHolder();
            holder.elc_nam = (TextView) convertView.findViewById(R.id.elc_nam);
            holder.lim_sta = (TextView) convertView.findViewById(R.id.lim_sta);
            holder.sta_icon = convertView.findViewById(R.id.sta_icon);
            holder.lim_sht = (TextView) convertView.findViewById(R.id.lim_sht);
            holder.lim_typ = (TextView) convertView.findViewById(R.id.lim_typ);
            holder.lim_dtm = (TextView) convertView.findViewById(R.id.lim_dtm);
            holder.lim_typ_icon = convertView.findViewById(R.id.lim_typ_icon);
            // The icon background is set only when the row is created, since it is the same for
            // every row.
            holder.lim_typ_icon.setBackgroundResource(R.drawable.user_icon);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WorkBillSurveyBean bean = list.get(position);
        holder.elc_nam.setText(bean.getTKP_SHT());
        holder.lim_sta.setText(bean.getTTK_STA());
        holder.lim_sht.setText(bean.getTTK_ADR());
        holder.lim_typ.setText(bean.getTTKPER_NAM());
        // PLAEND_DTM must be non-null and at least 16 characters long, otherwise this line throws;
        // only its first 16 characters are shown.
        holder.lim_dtm.setText(bean.getPLAEND_DTM().substring(0,16));

        return convertView;
    }

    class ViewHolder {
        TextView elc_nam, lim_sta, lim_sht, lim_typ, lim_dtm;
        View lim_typ_icon, sta_icon;
    }
}
