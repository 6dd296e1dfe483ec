/*
 * Binds DefectAnalysisBean rows to list items showing the name, total, to-do, done and on-time
 * values, and reuses views through a ViewHolder. The owner supplies data with setList, which
 * refreshes the list. It can also register an OnTodoClickListener, which receives the row position
 * when that row's to-do cell is tapped.
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.response.DefectAnalysisBean;

public class DefectCountAdapter extends BaseAdapter {
    private Context context;
    private List< DefectAnalysisBean > list;
    private OnTodoClickListener todoClickListener;

    public void setList(List< DefectAnalysisBean > list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void setTodoClickListener(OnTodoClickListener todoClickListener){
        this.todoClickListener = todoClickListener;
    }

    public DefectCountAdapter(Context context) {
        this.context = context;
    }

    public interface OnTodoClickListener{
        void onTodo(int pos);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view can be created before any data arrives.
        return list==null? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so nothing relies on stable ids.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is recycled; its holder is kept in the tag for later
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.defect_analysis_adapter_layout, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.defect_analysis_name);
            holder.total = (TextView) convertView.findViewById(R.id.defect_analysis_total);
            holder.todo = (TextView) convertView.findViewById(R.id.defect_analysis_todo);
            holder.done = (TextView) convertView.findViewById(R.id.defect_analysis_done);
            holder.ontime = (TextView) convertView.findViewById(R.id.defect_analysis_ontime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DefectAnalysisBean defectAnalysisBean = list.get(position);
        holder.name.setText(defectAnalysisBean.getName());
        holder.total.setText(defectAnalysisBean.getTotal());
        holder.todo.setText(defectAnalysisBean.getTodo());
        // The listener is set again on every bind, so a recycled view reports its current position
        // rather than the one it first had.
        holder.todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (todoClickListener!=null){
                    todoClickListener.onTodo(position);
                }
            }
        });
        //如果整改的总数为0 则 完成率和及时率显示为--
        if (defectAnalysisBean.getTotal().equals("0")) {
            holder.done.setText("--");
            holder.ontime.setText("--");
        } else {
            holder.done.setText(defectAnalysisBean.getDone());
            holder.ontime.setText(defectAnalysisBean.getOntime());
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView name;
        private TextView total;
        private TextView todo;
        private TextView done;
        private TextView ontime;
    }
}
