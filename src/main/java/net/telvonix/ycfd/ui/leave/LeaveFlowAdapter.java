/*
 * Shows the approval steps of a leave request as a timeline, one LeaveNodeDetail per row of
 * leave_flow_item. setNodes replaces the list and notifies. getView fills the handler, step,
 * action, message and time texts, loads the handler's avatar through the user cache, and hides the
 * connecting line under the last row.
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
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;
import net.telvonix.ycfd.ui.view.CircleImageView;

public class LeaveFlowAdapter extends BaseAdapter{
	
	private Context context;
	private List<LeaveNodeDetail> nodes = new ArrayList<>();
	
	public LeaveFlowAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Keeps the caller's list reference and notifies, so the rows reflect that list from the next
	 * layout pass.
	 */
	public void setNodes(List<LeaveNodeDetail> nodes) {
		this.nodes = nodes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return nodes == null ? 0 : nodes.size();
	}

	@Override
	public Object getItem(int position) {
		return nodes == null ? null : nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row inflates the layout and looks up its views; recycled rows get the holder
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.leave_flow_item, null);
			viewHolder.headerImageView = (CircleImageView) convertView.findViewById(R.id.handler_image);
			viewHolder.handlerTextView = (TextView) convertView.findViewById(R.id.handler_name);
			viewHolder.nodeTextView = (TextView) convertView.findViewById(R.id.text_node);
			viewHolder.operateTextView = (TextView) convertView.findViewById(R.id.text_opt);
			viewHolder.memoTextView = (TextView) convertView.findViewById(R.id.text_content);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time);
			viewHolder.lineView = convertView.findViewById(R.id.line_end);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		LeaveNodeDetail node = nodes.get(position);
		viewHolder.handlerTextView.setText(node.handler);
		viewHolder.nodeTextView.setText(node.approvenode);
		viewHolder.operateTextView.setText(node.handleway);
		viewHolder.memoTextView.setText(node.handlemessage);
		viewHolder.timeTextView.setText(node.handletime);
		// The avatar lookup is wrapped so that any exception from the cache lookup or avatar
		// display is printed and the row still shows its texts.
		try {
			AVUser tempUser = CacheService.lookupUserByUserId(node.handlerid);
			UserService.displayAvatar(tempUser, viewHolder.headerImageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Visibility is set on every bind because rows are recycled; with 3 nodes, positions 0 and
		// 1 show the line and position 2 hides it, ending the timeline.
		viewHolder.lineView.setVisibility(position == nodes.size() -1 ? View.GONE : View.VISIBLE);
		return convertView;
	}
	
	class ViewHolder {
		public CircleImageView headerImageView;
		public TextView handlerTextView;
		public TextView nodeTextView;
		public TextView operateTextView;
		public TextView memoTextView;
		public TextView timeTextView;
		/**
		 * Line drawn with the row toward the next step; hidden on the last row.
		 */
		public View lineView;
	}
}
