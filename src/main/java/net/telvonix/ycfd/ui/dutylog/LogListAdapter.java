/*
 * Shows log template items in a ListView using the platform two-line row, with PGM_NAM on the
 * first line and ORG_NAM on the second. Data arrives only through setLogOrgItems, which also
 * triggers a redraw.
 */
package net.telvonix.ycfd.ui.dutylog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.http.entity.response.LogOrgItem;

/**
 * 日志模板列表适配器：模板名和部门名
 */
public class LogListAdapter extends BaseAdapter {

    /**
     * Null until setLogOrgItems is first called. In that state getCount reports 0, so getItem and
     * getView are not reached.
     */
    private List<LogOrgItem> logOrgItems;

    public void setLogOrgItems(List<LogOrgItem> logOrgItems) {
        this.logOrgItems = logOrgItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return logOrgItems == null ? 0 : logOrgItems.size();
    }

    @Override
    public Object getItem(int i) {
        return logOrgItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No Context is stored, so the inflater takes it from the parent ListView.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        LogOrgItem item = logOrgItems.get(i);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.PGM_NAM);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.ORG_NAM);
        return convertView;
    }
}
