package net.telvonix.ycfd.ui.dailyanalysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.Company;

/**
 * Org Dept的adapter
 */
public class DailyAnalysisOrgDeptAdapter extends BaseAdapter {
    private Context mContext;
    private List<Company> companyList;

    public DailyAnalysisOrgDeptAdapter(Context context, List<Company> companies) {
        super();
        this.mContext = context;
        this.companyList = companies;
    }

    /**
     * 更新adapter中的数据
     *
     * @param datas
     */
    public void updateListView(List<Company> datas) {
        this.companyList = datas;
        notifyDataSetChanged();
    }

    /**
     * 获得公司数
     */
    @Override
    public int getCount() {
        return companyList.size();
    }

    /**
     * 获得company对象
     *
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        return companyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 创建每项子条目视图
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.daily_analysis_org_dept_list_item, null);
            // 找控件
            holder = new ViewHolder();
            holder.tvDept = (TextView) convertView
                    .findViewById(R.id.dailyanalysis_item_dept);
            holder.undopersonDept = (TextView) convertView
                    .findViewById(R.id.daily_analysis_undo_done);
            holder.userstatusDept = (ImageView)convertView.findViewById(R.id.daily_analysis_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 对数据的各项赋值
        String undototal=companyList.get(position).getcstdone();
        String donetotal=companyList.get(position).getcsttotal();
        if(undototal.equals(donetotal)){
            holder.userstatusDept.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dyanmic_green));
        }else{
            holder.userstatusDept.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dyanmic_orange));
        }
        holder.undopersonDept.setText("("+undototal + "/" + donetotal+")");
        holder.tvDept.setText(companyList.get(position).getcstname());
        return convertView;
    }

    static class ViewHolder {
        TextView tvDept; // 部门名称
        TextView undopersonDept;// 完成数/总数
        ImageView userstatusDept;
    }
}
