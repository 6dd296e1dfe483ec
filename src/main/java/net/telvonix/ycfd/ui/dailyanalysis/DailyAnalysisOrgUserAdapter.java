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
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;

/**
 * 人员的adapter
 */
public class DailyAnalysisOrgUserAdapter extends BaseAdapter {
    private List<SortUser> sortUses;
    private Context context;

    public DailyAnalysisOrgUserAdapter(Context context, List<SortUser> sortUsers) {
        super();
        this.sortUses = sortUsers;
        this.context = context;
    }

    /**
     * 更新传来的数据
     *
     * @param datas
     */
    public void updateListView(List<SortUser> datas) {
        this.sortUses = datas;
        notifyDataSetChanged();
    }

    /**
     * 获取listview长度
     */
    @Override
    public int getCount() {
        return sortUses.size();
    }

    /**
     * 获取自定义对象
     */
    @Override
    public Object getItem(int position) {
        return sortUses.get(position);
    }

    /**
     * 获取id
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 创建item项
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.daily_analysis_org_user_list_item, null);
            holder = new ViewHolder();
            holder.imFace = (ImageView) convertView.findViewById(R.id.daily_analysis_face);
            holder.tvName = (TextView) convertView.findViewById(R.id.daily_analysis_name);
            holder.tvPosition = (TextView) convertView.findViewById(R.id.daily_analysis_dailystatus);
            holder.status = (TextView) convertView.findViewById(R.id.status_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(sortUses.get(position).getUserName());

        //判断日报提交状态
        if (sortUses.get(position).getUserStatus().equals("0")) {
            holder.tvPosition.setText("未提交");
            holder.tvPosition.setTextColor(context.getResources().getColor(R.color.red));
            holder.status.setVisibility(View.GONE);
        } else {
            holder.tvPosition.setText("已提交");
            holder.tvPosition.setTextColor(context.getResources().getColor(R.color.btn_green));
            holder.status.setVisibility(View.VISIBLE);
        }

        //根据id设置头像
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(sortUses.get(position).getUserId());
            UserService.displayAvatar(tempUser, holder.imFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvPosition;
        ImageView imFace;
        TextView status;
    }

}
