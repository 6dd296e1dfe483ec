/*
 * Binds a list of PlanEntity search results to list rows, each showing the plan content, creator,
 * a cooperation marker, a coloured status label and a month-day date range. setList keeps the
 * caller's list itself rather than a copy and refreshes the view, so the activity's later changes
 * to that list show up on the next refresh. Rows are recycled through a ViewHolder stored in the
 * view tag.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.PlanEntity;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.DateUtil;
import net.telvonix.ycfd.util.SplitUtil;

public class PlanSearchResultAdapter extends BaseAdapter{
	private List<PlanEntity> data;
	private Context context;
	public PlanSearchResultAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public void setList(List<PlanEntity> infos) {
		this.data = infos;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Until setList is called, the list reports no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated and its views looked up only when there is no recycled view to reuse.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView= LayoutInflater.from(context).inflate(R.layout.plansearchresult_adapter_item,null);
			viewHolder.left_layout_view=convertView.findViewById(R.id.left_layout_view);
			viewHolder.plansearch_result_content=(TextView)convertView.findViewById(R.id.plansearch_result_content);
			viewHolder.plansearch_result_name=(TextView)convertView.findViewById(R.id.plansearch_result_name);
			viewHolder.plansearch_date=(TextView)convertView.findViewById(R.id.planseach_result_date);
			viewHolder.plansearch_status=(TextView)convertView.findViewById(R.id.plansearch_result_status);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.plansearch_result_content.setText(data.get(position).plancontent);
		viewHolder.plansearch_result_name.setText(data.get(position).creator);
		String detailcategory=data.get(position).needcooperration;
		// A needcooperration value of "1" gives the left strip the need1 drawable; any other
		// value, empty included, gives it noneed2.
		if("1".equals(detailcategory)){
			 viewHolder.left_layout_view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.need1));
		}else{
			 viewHolder.left_layout_view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.noneed2));
		}
		String detailstatus=data.get(position).detailstatus;
		// Two SplitUtil calls derive a colour key and a display text from the status; keys "0" and
		// "1" get their own colours, and any other key falls back to btn_green1.
		String status_color=SplitUtil.getIdBy1(detailstatus);
		String status_wz=SplitUtil.getNameBy1(detailstatus);
        if(status_color.equals("0")){
        	viewHolder.plansearch_status.setText(status_wz);
			viewHolder.plansearch_status.setTextColor(context.getResources().getColor(R.color.event_detail_label));
		}else if(status_color.equals("1")){
			viewHolder.plansearch_status.setText(status_wz);
			viewHolder.plansearch_status.setTextColor(context.getResources().getColor(R.color.event_detail_orange));
		}else{
			viewHolder.plansearch_status.setText(status_wz);
			viewHolder.plansearch_status.setTextColor(context.getResources().getColor(R.color.btn_green1));
		}
		// Drop the year prefix so only month-day is shown
		String starttime=DateFormatUtil.formatymd.format(DateUtil.parseDate(data.get(position).startdate));
		String endtime=DateFormatUtil.formatymd.format(DateUtil.parseDate(data.get(position).enddate));
		// substring(5) needs each formatted date to have at least five characters; a shorter
		// string throws.
		String starttimewz=starttime.substring(5,starttime.length());
		String endtimewz=endtime.substring(5,endtime.length());
		viewHolder.plansearch_date.setText(starttimewz+"-"+endtimewz);
		return convertView;
	}

	
	/**
	 * Caches the views found when a row is inflated, so recycled rows skip the lookups; getView
	 * fills only five of its fields.
	 */
	class ViewHolder {
		public View left_layout_view;
		public TextView planseach_result_events;
		public TextView plansearch_date;
		public TextView plansearch_result_content;
		public TextView plansearch_result_name;
		public TextView confirm_image;
		public TextView plansearch_project_name;
		public RelativeLayout plan_search_result_item_Layout;
		public TextView planseach_result_comments;
		public ImageView done_block_Layout;
		public TextView plansearch_status;
	}

}
