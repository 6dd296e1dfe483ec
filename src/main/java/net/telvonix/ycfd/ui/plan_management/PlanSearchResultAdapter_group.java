/*
 * Lists plan search results one row per group, showing a single name from each
 * PlanSearchSpecialEntity. getView gets that text from getName, which returns projectname here. A
 * subclass overrides getName to group by another field and reuses everything else.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.PlanSearchSpecialEntity;

/**
 * 计划明细查询结果，按项目分组：每行一个项目名称
 */
public class PlanSearchResultAdapter_group extends BaseAdapter {
    /**
     * Null until setList runs; getCount reports zero rows meanwhile.
     */
    private List<PlanSearchSpecialEntity> data;
    private Context context;

    public PlanSearchResultAdapter_group(Context context) {
        this.context = context;
    }

    public void setList(List<PlanSearchSpecialEntity> infos) {
        this.data = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The one place that picks a row's text; getView calls it on every bind.
     */
    protected String getName(PlanSearchSpecialEntity entity) {
        return entity.projectname;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.plan_search_group_item, null);
        }
        ((TextView) convertView.findViewById(R.id.plan_search_group_name)).setText(getName(data.get(position)));
        return convertView;
    }
}
