/*
 * Renders DefectSurveyBean rows for DefectListFragment from a list it holds by reference. New data
 * reaches the screen through the fragment's clear or addAll followed by notifyDataSetChanged. Each
 * row shows name, status, short text, class name and a trimmed time, and shows an icon only for
 * status type "01". Row views are recycled through a ViewHolder stored in each view's tag.
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.response.DefectSurveyBean;

public class DefectListViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DefectSurveyBean> list;

    public DefectListViewAdapter(Context con, ArrayList<DefectSurveyBean> list) {
        this.context = con;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a fixed value; the fragment's click handler reads rows from its own list by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.defect_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.elc_nam = (TextView) convertView.findViewById(R.id.elc_nam);
            viewHolder.lim_sta = (TextView) convertView.findViewById(R.id.lim_sta);
            viewHolder.sta_icon = convertView.findViewById(R.id.sta_icon);
            viewHolder.lim_sht = (TextView) convertView.findViewById(R.id.lim_sht);
            viewHolder.lim_typ = (TextView) convertView.findViewById(R.id.lim_typ);
            viewHolder.lim_dtm = (TextView) convertView.findViewById(R.id.lim_dtm);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DefectSurveyBean bean = list.get(position);
        viewHolder.elc_nam.setText(bean.getElc_NAME());
        viewHolder.lim_sta.setText(bean.getLim_STA());
        viewHolder.lim_sht.setText(bean.getLim_SHT());
        viewHolder.lim_typ.setText(bean.getSkl_NAM());
        // Keeps only the first 16 characters of the time text. A null or shorter value throws, the
        // exception is caught, and the field keeps its current text.
        try {
            viewHolder.lim_dtm.setText(bean.getFun_DTM().substring(0, 16));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The icon's visibility is set in both branches because a recycled row may still carry the
        // previous row's state.
        if ("01".equals(bean.getSta_TYP())) {
            viewHolder.sta_icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sta_icon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView elc_nam;
        TextView lim_sta;
        View sta_icon;
        TextView lim_sht;
        TextView lim_typ;
        TextView lim_dtm;
    }

}
