/*
 * Binds LeaveItemBean rows to leave_list_item views, showing name, time and current approval node,
 * plus a one-character badge derived from the leave type. setBeans stores the caller's list and
 * notifies, and getView reuses rows through a ViewHolder kept in the tag.
 */
package net.telvonix.ycfd.ui.leave;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;

public class LeaveListAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Empty until setBeans is called; a null list passed later also counts as zero rows.
	 */
	private List<LeaveItemBean> beans = new ArrayList<>();
	
	public LeaveListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Keeps the list reference as passed, so LeaveListActivity's later appends are seen after the
	 * next setBeans or notify.
	 */
	public void setBeans(List<LeaveItemBean> beans) {
		this.beans = beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans == null ? null : beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row inflates the layout and looks up its four views; recycled rows get the
		// holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.leave_list_item, null);
			// Although named as an image, this is a TextView: the badge is a character drawn over
			// a background drawable.
			viewHolder.typImageView = (TextView) convertView.findViewById(R.id.leave_icon);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.leave_name);
			viewHolder.dtmTextView = (TextView) convertView.findViewById(R.id.leave_dtm);
			viewHolder.nodeTextView = (TextView) convertView.findViewById(R.id.leave_node);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		LeaveItemBean bean = beans.get(position);
		viewHolder.nameTextView.setText(bean.leavename);
		viewHolder.dtmTextView.setText(bean.leavetime);
		viewHolder.nodeTextView.setText(bean.approvenode);
		
		// The first keyword character found in leavetype decides the badge, checked in this order,
		// so a type containing both 年 and 病 gets 年. Each branch sets both text and background,
		// since a recycled row would otherwise keep the previous row's badge.
		if(!TextUtils.isEmpty(bean.leavetype) && bean.leavetype.contains("年")){
			viewHolder.typImageView.setText("年");
			viewHolder.typImageView.setBackgroundResource(R.drawable.year_off);		
		}else if(!TextUtils.isEmpty(bean.leavetype) && bean.leavetype.contains("婚")){
			viewHolder.typImageView.setText("婚");
			viewHolder.typImageView.setBackgroundResource(R.drawable.wedding_off);
		}else if(!TextUtils.isEmpty(bean.leavetype) && bean.leavetype.contains("陪")){
			viewHolder.typImageView.setText("陪");
			viewHolder.typImageView.setBackgroundResource(R.drawable.company_off);
		}else if(!TextUtils.isEmpty(bean.leavetype) && bean.leavetype.contains("调")){
			viewHolder.typImageView.setText("调");
			viewHolder.typImageView.setBackgroundResource(R.drawable.exchange_off);
		}else if(!TextUtils.isEmpty(bean.leavetype) && bean.leavetype.contains("产")){
			viewHolder.typImageView.setText("产");
			viewHolder.typImageView.setBackgroundResource(R.drawable.pregnant_off);
		}else if(!TextUtils.isEmpty(bean.leavetype) && bean.leavetype.contains("哺")){
			viewHolder.typImageView.setText("哺");
			viewHolder.typImageView.setBackgroundResource(R.drawable.raise_off);
		}else if(!TextUtils.isEmpty(bean.leavetype) && bean.leavetype.contains("丧")){
			viewHolder.typImageView.setText("丧");
			viewHolder.typImageView.setBackgroundResource(R.drawable.death_off);
		}else if(!TextUtils.isEmpty(bean.leavetype) && bean.leavetype.contains("事")){
			viewHolder.typImageView.setText("事");
			viewHolder.typImageView.setBackgroundResource(R.drawable.staff_off);
		}else if(!TextUtils.isEmpty(bean.leavetype) && bean.leavetype.contains("病")){
			viewHolder.typImageView.setText("病");
			viewHolder.typImageView.setBackgroundResource(R.drawable.sick_off);
		}else{
			viewHolder.typImageView.setText("其他");
			viewHolder.typImageView.setBackgroundResource(R.drawable.death_off);
		}
		return convertView;
	}
	
	class ViewHolder {
		public TextView typImageView;
		public TextView nameTextView;
		public TextView dtmTextView;
		public TextView nodeTextView;
	}
}
