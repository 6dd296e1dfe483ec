/*
 * Binds a list of LeaveDetail records to rows of the leave_detail_item layout, one row per record.
 * setLeaves swaps in the list the caller passes and asks the view to redraw, and getCount and
 * getItem then read that same list. getView reuses recycled rows through a ViewHolder stored in
 * the row's tag.
 */
package net.telvonix.ycfd.ui.leave;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;

public class LeaveDetailAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Starts empty, so getCount is 0 before setLeaves is called; a null passed in later also
	 * counts as 0 rows.
	 */
	private List<LeaveDetail> leaves = new ArrayList<>();
	
	public LeaveDetailAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Stores the reference as given, not a copy, then notifies so the list redraws from it.
	 */
	public void setLeaves(List<LeaveDetail> leaves) {
		this.leaves = leaves;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return leaves == null ? 0 : leaves.size();
	}

	@Override
	public Object getItem(int position) {
		return leaves == null ? null : leaves.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row inflates the layout and looks up its seven TextViews; the holder is kept
		// in the tag so recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.leave_detail_item, null);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.title_text);
			viewHolder.startTextView = (TextView) convertView.findViewById(R.id.start_time);
			viewHolder.endTextView = (TextView) convertView.findViewById(R.id.end_time);
			viewHolder.dayTextView = (TextView) convertView.findViewById(R.id.off_days);
			viewHolder.reasonTextView = (TextView) convertView.findViewById(R.id.leaven_reason);
			viewHolder.exchangerTextView = (TextView) convertView.findViewById(R.id.job_exchanger);
			viewHolder.phoneTextView = (TextView) convertView.findViewById(R.id.phone_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		LeaveDetail leaveDetail = leaves.get(position);
		// The title carries a 1-based index, so position 0 reads (1) and position 2 reads (3).
		viewHolder.titleTextView.setText("休假明细（" + (position + 1) +"）");
		viewHolder.startTextView.setText(leaveDetail.leavestarttime);
		viewHolder.endTextView.setText(leaveDetail.leaveendtime);
		viewHolder.dayTextView.setText(leaveDetail.leavedays);
		viewHolder.reasonTextView.setText(leaveDetail.leavereason);
		viewHolder.exchangerTextView.setText(leaveDetail.worktransfer);
		viewHolder.phoneTextView.setText(leaveDetail.phonenum);
		
		return convertView;
	}
	
	class ViewHolder {
		public TextView titleTextView;
		public TextView startTextView;
		public TextView endTextView;
		public TextView dayTextView;
		public TextView reasonTextView;
		public TextView exchangerTextView;
		public TextView phoneTextView;
	}
}
