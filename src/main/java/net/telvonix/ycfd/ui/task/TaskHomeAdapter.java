/*
 * Shows a list of tasks, one row each, drawing a progress ring and percentage, the title, a
 * priority badge, a start~end date range, a person label and an approval status from each
 * TaskEntity. Rows reuse recycled views through a ViewHolder stored as the view tag. setList
 * supplies the data together with the statusShow and type flags, and those two flags decide
 * whether a row shows the creator or the executor. Both constructors read the login user's id and
 * name from the "LoginUser" preferences.
 */
package net.telvonix.ycfd.ui.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.TaskEntity;
import net.telvonix.ycfd.ui.view.CircleView;

public class TaskHomeAdapter extends BaseAdapter {
    private Context context;
	private ItemBottomClickListener itemBottomClickListener = null;
    /**
     * Callback with two methods, each taking a string; the adapter keeps an instance only when it
     * is passed to the second constructor.
     */
    public interface ItemBottomClickListener{
		public void commentClick(String str);
		public void careClick(String str);
    }
  	/**
  	 * Read in getView: the creator is shown only when both statusShow and type are 0; any other
  	 * pair shows the executor.
  	 */
  	int statusShow ;
  	int type ;
  	private List<TaskEntity> data;
	/**
	 * Both are filled at construction from the "LoginUser" preferences and default to an empty
	 * string when the key is absent.
	 */
	String userid;
    String userName;
    public TaskHomeAdapter(Context context, int statusShow, int type) {
		this.context = context;
		this.statusShow = statusShow;
		this.type = type;
		SharedPreferences sp = context.getSharedPreferences("LoginUser", context.MODE_PRIVATE);
		userid = sp.getString("userId", "");
		userName = sp.getString("userName", "");
    }
    
    /**
     * This constructor never sets type, so it keeps its default of 0 until setList assigns it;
     * with statusShow 0, rows show the creator.
     */
    public TaskHomeAdapter(Context context, int statusShow, ItemBottomClickListener itemBottomClickListener) {
    	this.context = context;
		this.statusShow = statusShow;
		this.itemBottomClickListener = itemBottomClickListener;
		SharedPreferences sp = context.getSharedPreferences("LoginUser", context.MODE_PRIVATE);
		userid = sp.getString("userId", "");
		userName = sp.getString("userName", "");
	}
    
    /**
     * Stores the caller's list reference and both flags, then notifyDataSetChanged makes the list
     * call getView again for every visible row.
     */
    public void setList(List<TaskEntity> data, int statusShow, int type) {
		this.data = data;
		this.statusShow = statusShow;
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before the first setList, data is null and the list is empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list contents shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and findViewById run only for a new row; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.taskhome_adapter_item, null);
			viewHolder.taskhome_circle_progress = (CircleView) convertView.findViewById(R.id.taskhome_circle_progress);
			viewHolder.taskhome_circle_number = (TextView)convertView.findViewById(R.id.taskhome_circle_number);
			viewHolder.taskhome_item_title = (TextView)convertView.findViewById(R.id.taskhome_item_title);
			viewHolder.taskhome_item_degree = (TextView)convertView.findViewById(R.id.taskhome_item_degree);
			viewHolder.taskhome_item_manager = (TextView)convertView.findViewById(R.id.taskhome_item_manager);
			viewHolder.taskhome_item_endtime = (TextView)convertView.findViewById(R.id.taskhome_item_endtime);
			viewHolder.taskhome_item_manager_label = (TextView)convertView.findViewById(R.id.taskhome_item_manager_label);
			viewHolder.taskhome_item_status = (TextView)convertView.findViewById(R.id.taskhome_item_status);
			viewHolder.taskhome_item_degree.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder =(ViewHolder)convertView.getTag();
		}
		// The "%" is stripped before parseInt, so "45%" and "45" both give 45; an empty progress
		// leaves the ring as it was.
		if (!TextUtils.isEmpty(data.get(position).taskprogress)) {
			viewHolder.taskhome_circle_number.setTextColor(context.getResources().getColor(R.color.event_detail_dot_green));
			viewHolder.taskhome_circle_progress.setValue(Integer.parseInt(data.get(position).taskprogress.replace("%", "")),R.color.event_detail_dot_green,R.color.base_color_text_gray);
		}
		viewHolder.taskhome_circle_number.setText(data.get(position).taskprogress+"%");
		// This runs after the green branch, so a "延期" status overrides it and turns both the
		// number and the ring red.
		if(data.get(position).taskstatus.trim().equals("延期")){
			viewHolder.taskhome_circle_number.setTextColor(context.getResources().getColor(R.color.red));
			if (!TextUtils.isEmpty(data.get(position).taskprogress)) {
				viewHolder.taskhome_circle_progress.setValue(Integer.parseInt(data.get(position).taskprogress.replace("%", "")),R.color.red,R.color.red);
			}
		}
		viewHolder.taskhome_item_title.setText(data.get(position).tasktitle);
		
		// Each branch sets visibility explicitly, because a recycled row may still show the badge
		// from a different task.
		if (data.get(position).taskdegree.equals("重要")) {
			viewHolder.taskhome_item_degree.setVisibility(View.VISIBLE);
			viewHolder.taskhome_item_degree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_degree_icon_3));
		}else if (data.get(position).taskdegree.equals("紧急")) {
			viewHolder.taskhome_item_degree.setVisibility(View.VISIBLE);
			viewHolder.taskhome_item_degree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_degree_icon_2));
		}else {
			viewHolder.taskhome_item_degree.setVisibility(View.GONE);
		}
		// Keeps characters 5 to 9 of each time, so a value shaped like "YYYY-MM-DD hh:mm" shows as
		// "MM-DD"; both times need at least 10 characters.
		viewHolder.taskhome_item_endtime.setText(data.get(position).taskplanstarttime.substring(5, 10)+"~"+data.get(position).taskplanendtime.substring(5, 10));
		
		//taskexecutor是负责人  taskcreator是发起人
		if (statusShow==0 && type==0) {
			// statusShow 0 with type 0 is the only case that labels the row with the creator.
			viewHolder.taskhome_item_manager_label.setText("发起人：");
			viewHolder.taskhome_item_manager.setText(data.get(position).taskcreator);
		}else {
			viewHolder.taskhome_item_manager_label.setText("负责人：");
			viewHolder.taskhome_item_manager.setText(data.get(position).taskexecutor);
		}
		
		// A status that starts with the two-character prefix "任务" is shown without it, so "任务X"
		// becomes "X"; an empty status clears and hides the view so a recycled row does not keep
		// the old text.
		if(!TextUtils.isEmpty(data.get(position).taskapprovestatus)){
			viewHolder.taskhome_item_status.setText(data.get(position).taskapprovestatus);
			if(data.get(position).taskapprovestatus.startsWith("任务")){
				viewHolder.taskhome_item_status.setText(data.get(position).taskapprovestatus.substring(2));
			}
			viewHolder.taskhome_item_status.setVisibility(View.VISIBLE);
		}else{
			viewHolder.taskhome_item_status.setText("");
			viewHolder.taskhome_item_status.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	class ViewHolder{
		public CircleView taskhome_circle_progress;
		public TextView taskhome_circle_number;
		public TextView taskhome_item_title;
		public TextView taskhome_item_degree;
		public TextView taskhome_item_manager;
		public TextView taskhome_item_endtime;
		public TextView taskhome_item_manager_label;
		public TextView taskhome_item_status;
	}
}
