/*
 * Binds UseCarWorkItemBean records to rows showing reasonSht, userName, arriveplaceSht, fstusrDtm
 * and status. setBeans stores the caller's list and refreshes. Each bind looks up the five text
 * views again instead of caching them.
 */
package net.telvonix.ycfd.ui.usecar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.util.responseBean.UseCarWorkItemBean;

/**
 * 车辆申请列表
 */
public class UseCarListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty because getCount calls size() directly, so setBeans must not be given null.
     */
    private List<UseCarWorkItemBean> beans = new ArrayList<>();

    public UseCarListAdapter(Context context) {
        this.context = context;
    }

    public void setBeans(List<UseCarWorkItemBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent without attaching keeps the layout params of the row's XML
            // root.
            convertView = LayoutInflater.from(context).inflate(R.layout.usecarlist_item, parent, false);
        }
        // Every field is rewritten on each bind, so a recycled row keeps nothing from its previous
        // item.
        UseCarWorkItemBean bean = beans.get(position);
        ((TextView) convertView.findViewById(R.id.usecar_item_reason)).setText(bean.reasonSht);
        ((TextView) convertView.findViewById(R.id.usecar_item_name)).setText(bean.userName);
        ((TextView) convertView.findViewById(R.id.usecar_item_place)).setText(bean.arriveplaceSht);
        ((TextView) convertView.findViewById(R.id.usecar_item_date)).setText(bean.fstusrDtm);
        ((TextView) convertView.findViewById(R.id.usecar_item_status)).setText(bean.status);
        return convertView;
    }
}
