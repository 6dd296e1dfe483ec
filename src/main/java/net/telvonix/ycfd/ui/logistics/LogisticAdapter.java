/*
 * Lists scanned box entities. Each row shows BZ_ID as the number, CHMC_NAM as the name, and a
 * done-scan icon. Data is replaced through setEntities, which triggers a redraw.
 */
package net.telvonix.ycfd.ui.logistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.LogisticInfoEntity;

/**
 * 当日扫描的箱件列表
 */
public class LogisticAdapter extends BaseAdapter {

    private Context context;
    private List<LogisticInfoEntity> entities = new ArrayList<>();

    public LogisticAdapter(Context context) {
        this.context = context;
    }

    public void setEntities(List<LogisticInfoEntity> entities) {
        // Null becomes an empty list, so getCount never sees null. A non-null list is kept by
        // reference.
        this.entities = entities == null ? new ArrayList<LogisticInfoEntity>() : entities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xj_list_item, null);
        }
        // Both text fields are set on every bind, so recycled rows show no stale data. The icon is
        // always done_scan regardless of the entity, so this list has no unscanned state.
        LogisticInfoEntity entity = entities.get(position);
        ((TextView) convertView.findViewById(R.id.xj_no)).setText(entity.getBZ_ID());
        ((TextView) convertView.findViewById(R.id.xj_name)).setText(entity.getCHMC_NAM());
        ((ImageView) convertView.findViewById(R.id.scan_tag)).setImageResource(R.drawable.done_scan);
        return convertView;
    }
}
