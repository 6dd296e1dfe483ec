/*
 * Turns a list of approval-flow nodes into rows. Each node's current flag picks one of two blocks
 * in the row layout. A current node shows only its node name and handler, with relabelled captions
 * for notification nodes. A finished node shows the handler's avatar, action, message and time.
 * The connector line is hidden on the last row.
 */
package net.telvonix.ycfd.ui.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.entity.ApprovalNode;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;

/**
 * 显示审批流程的 adapter
 */

public class ApprovalDetailSPAdpter extends BaseAdapter {

	/**
	 * Used only to obtain an inflater for each row.
	 */
	private Context context;
	/**
	 * Held by reference from setList and null until then, in which case getCount reports zero
	 * rows.
	 */
	private ArrayList<ApprovalNode> nodes;

	public ApprovalDetailSPAdpter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Swaps the reference and notifies observers, so the attached list view rebuilds every row
	 * from the new contents.
	 */
	public void setList(ArrayList<ApprovalNode> rowsTrip) {
		this.nodes = rowsTrip;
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
		// Ids are plain positions, so an id does not follow its node if the list is reordered.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the passed-in view is not reused, so each row
		// starts from the layout's own text and visibility instead of a previous node's values.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.approvaldetail_sp_item, null);
		// 历史节点标记
		LinearLayout history = ((LinearLayout) convertView
				.findViewById(R.id.approvaldetail_sp_history));
		// 历史节点
		TextView approvenode = (TextView) convertView
				.findViewById(R.id.approvaldetail_sp_approvenode);// 节点
		TextView handler = (TextView) convertView
				.findViewById(R.id.approvaldetail_sp_handler);// 处理人
		ImageView handlerImg = (ImageView) convertView
				.findViewById(R.id.handler_sp_image);// 处理人头像
		TextView handleway = (TextView) convertView
				.findViewById(R.id.approvaldetail_sp_handleway);// 处理方式
		TextView handlemessage = (TextView) convertView
				.findViewById(R.id.approvaldetail_sp_handlemessage);// 处理信息
		TextView handletime = (TextView) convertView
				.findViewById(R.id.approvaldetail_sp_handletime);// 处理时间
		View line_end = convertView
				.findViewById(R.id.approvaldetail_sp_line_end);// 线

		// 当前节点

		RelativeLayout current = (RelativeLayout) convertView
				.findViewById(R.id.approvaldetail_sp_current);
		TextView current_node = (TextView) convertView
				.findViewById(R.id.approvaldetail_current_node);
		View current_node_line = convertView
				.findViewById(R.id.approvaldetail_current_node_line);
		TextView current_handler = (TextView) convertView
				.findViewById(R.id.approvaldetail_current_handler);
		TextView approvaldetail_current_node_label = (TextView) convertView.findViewById(R.id.approvaldetail_current_node_label);
		TextView approvaldetail_current_handler_label = (TextView) convertView.findViewById(R.id.approvaldetail_current_handler_label);


		ApprovalNode detail = nodes.get(position);

		// Current and finished nodes share one layout, and exactly one of the two blocks is made
		// visible per row.
		if (detail.current) {
			// Only notification nodes change the captions; other current nodes keep the captions
			// from the layout.
			if(detail.isNotify){
				approvaldetail_current_node_label.setText("当前知会节点：");
				approvaldetail_current_handler_label.setText("当前知会人员：");
			}
			current.setVisibility(View.VISIBLE);
			history.setVisibility(View.GONE);
			current_node.setText(detail.approvenode);
			current_handler.setText(detail.handler);
			// With three nodes, the row at position 2 is the last one and gets no connector below
			// it.
			current_node_line
					.setVisibility(position == nodes.size() - 1 ? View.GONE
							: View.VISIBLE);
		} else {
			current.setVisibility(View.GONE);
			history.setVisibility(View.VISIBLE);
			// A failed user lookup or avatar load is caught and printed, so the texts below are
			// still filled in and the image keeps its inflated content.
			try {
				// get user
				AVUser tempUser = CacheService.lookupUserByUserId(detail.handlerid);
				UserService.displayAvatar(tempUser, handlerImg);
			} catch (Exception e) {
				e.printStackTrace();
			}

			handler.setText(detail.handler);
			approvenode.setText(detail.approvenode);
			handleway.setText(detail.handleway);
			handlemessage.setText(detail.handlemessage);
			handletime.setText(detail.getHandletime());
			// Same last-row rule as for current nodes.
			line_end.setVisibility(position == nodes.size() - 1 ? View.GONE
					: View.VISIBLE);
		}
		return convertView;
	}

}
