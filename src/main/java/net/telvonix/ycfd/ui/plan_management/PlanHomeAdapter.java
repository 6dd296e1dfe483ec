/*
 * Binds PlanInfoBean items to rows of the planhome_adapter_item layout. getView reuses recycled
 * rows through a ViewHolder kept in each view's tag. It then fills in a done/total count whose
 * color and icon follow the status id, the plan name, a start-end date range, the responsible
 * person and a short category label. setBeans swaps in a new list and asks the list to redraw.
 */
package net.telvonix.ycfd.ui.plan_management;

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
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.DateUtil;
import net.telvonix.ycfd.util.SplitUtil;

public class PlanHomeAdapter extends BaseAdapter {
    private List<PlanInfoBean> beans = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    String userid;
    String userName;

    public PlanHomeAdapter(Context context, List<PlanInfoBean> list) {
        this.context = context;
        beans = list;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up on the
     * next redraw.
     */
    public void setBeans(List<PlanInfoBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans == null ? null : beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag set here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.planhome_adapter_item, null);
            holder.left_layout_view = convertView.findViewById(R.id.left_layout_view);
            holder.planlist_dept = (TextView) convertView.findViewById(R.id.planlist_dept);
            holder.confirm_image = (ImageView) convertView.findViewById(R.id.confirm_image);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.planadd_item_content);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.planadd_people_name);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.planadd_date);
            holder.statusTextView = (TextView) convertView.findViewById(R.id.planadd_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PlanInfoBean bean = beans.get(i);
        //得到完成状态
        String wanchengstatus = bean.status;
        String wanchengid = SplitUtil.getIdBy1(wanchengstatus);
        SplitUtil.getNameBy1(wanchengstatus);
        // Only the id part of status, from SplitUtil.getIdBy1, chooses the style. "0" gives the
        // label color and the undone icon, "1" gives orange and the in-progress icon, and any
        // other id gives green and the done icon. The count text is the same in all three cases.
        if ("0".equals(wanchengid)) {
            holder.statusTextView.setText("(" + bean.done + "/" + bean.total+ ")");
            holder.statusTextView.setTextColor(context.getResources().getColor(R.color.event_detail_label));
            holder.confirm_image.setImageDrawable(context.getResources().getDrawable(R.drawable.plan_undone));
        } else if ("1".equals(wanchengid)) {
            holder.statusTextView.setText("(" + bean.done + "/" + bean.total+ ")");
            holder.statusTextView.setTextColor(context.getResources().getColor(R.color.event_detail_orange));
            holder.confirm_image.setImageDrawable(context.getResources().getDrawable(R.drawable.plan_isdoing));
        } else {
            holder.statusTextView.setText("(" + bean.done + "/" + bean.total+ ")");
            holder.statusTextView.setTextColor(context.getResources().getColor(R.color.btn_green1));
            holder.confirm_image.setImageDrawable(context.getResources().getDrawable(R.drawable.plan_done));
        }
        //设置名字
        holder.contentTextView.setText(bean.planname);
        //设置时间段
        String planstarttime = DateFormatUtil.formatymd.format(DateUtil.parseDate(bean.planstartdate));
        String planendtime = DateFormatUtil.formatymd.format(DateUtil.parseDate(bean.planenddate));
        // Each formatted date loses its first five characters, and the two remainders are joined
        // with a dash.
        String planstarttimewz = planstarttime.substring(5,planstarttime.length());
        String planendtimewz = planendtime.substring(5,planendtime.length());
        holder.dateTextView.setText(planstarttimewz + "-" + planendtimewz);
        //设置责任人
        holder.nameTextView.setText(bean.responsorname);
        //设置计划类型
        String plancategory = bean.plancategory;
        String plancategory_id = SplitUtil.getIdBy1(plancategory);
        String plancategory_name = SplitUtil.getNameBy1(plancategory);
        // Both branches show the same label: the two characters right after the first '|' in the
        // category name, so "ab|cdef" gives "(cd)". With no '|', indexOf is -1 and the first two
        // characters are used. Fewer than two characters in that spot makes substring throw.
        if("1".equals(plancategory_id)){
            holder.planlist_dept.setText("(" + plancategory_name.substring(plancategory_name.indexOf('|')+1,plancategory_name.indexOf('|') + 3) + ")");
        } else {
            holder.planlist_dept.setText("(" + plancategory_name.substring(plancategory_name.indexOf('|')+1,plancategory_name.indexOf('|') + 3)+ ")");
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public View left_layout_view;
        public TextView contentTextView;
        public ImageView confirm_image;
        public TextView planlist_dept;
        public TextView nameTextView;
        public TextView dateTextView;
        public TextView statusTextView;
    }
}
