/*
 * Binds ReportEntity records to report rows showing reportname, time and reportcontent. setBeans
 * stores the caller's list and refreshes the view. Rows are recycled, but their text views are
 * looked up by id on every bind.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.ReportEntity;

/**
 * 已执行汇报列表：汇报人、时间、内容
 */
public class PlanCategoryReportAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty because getCount calls size() with no null check, so setBeans must not be
     * passed null.
     */
    private List<ReportEntity> beans = new ArrayList<ReportEntity>();

    public PlanCategoryReportAdapter(Context context) {
        this.context = context;
    }

    public void setBeans(List<ReportEntity> beans) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.plan_report_item, null);
        }
        // All three texts are rewritten on each bind, so a recycled row carries nothing over from
        // its previous item.
        ReportEntity bean = beans.get(position);
        ((TextView) convertView.findViewById(R.id.plan_report_item_name)).setText(bean.reportname);
        ((TextView) convertView.findViewById(R.id.plan_report_item_time)).setText(bean.time);
        ((TextView) convertView.findViewById(R.id.plan_report_item_content)).setText(bean.reportcontent);
        return convertView;
    }
}
