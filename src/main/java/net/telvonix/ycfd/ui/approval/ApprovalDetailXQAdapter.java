/*
 * Lists an approval record as label and value rows built from ThreeInfo items, grouped by their no
 * field. An item with an id shows a "view text" button. Clicking it opens FileCheck with a URL
 * built from the saved server address, that id and tblNam. An item without an id shows its value
 * as text. A group heading with dividers marks the start of each run of equal no values, and the
 * last row drops its bottom divider.
 */
package net.telvonix.ycfd.ui.approval;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.avoscloud.leanchatlib.view.ViewHolder;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.entity.ThreeInfo;
import net.telvonix.ycfd.ui.chat.FileCheck;

/**
 * 显示审批详情的 adapter
 */

public class ApprovalDetailXQAdapter extends BaseAdapter{

	/**
	 * Held by reference from a constructor or setList; getCount and getView read it directly.
	 */
	private List<ThreeInfo> data;
	private Context ct;
	/**
	 * Sent as the tblNam query parameter of the document URL, and left empty by the other two
	 * constructors.
	 */
	private String tblNam = "";
	
	public ApprovalDetailXQAdapter(Context ct) {
		super();
		this.ct = ct;
	}
	
	public ApprovalDetailXQAdapter(Context ct, String tblNam) {
		super();
		this.ct = ct;
		this.tblNam = tblNam;
	}

	public ApprovalDetailXQAdapter(Context ct, List<ThreeInfo> datas) {
		super();
		this.ct = ct;
		this.data = datas;
	}

	public void setList(List<ThreeInfo> list){
		data = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Relies on List.remove(Object), which drops the first element equal to obj under the
	 * elements' equals.
	 */
	public void remove(SortUser obj){
		data.remove(obj);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each row is inflated fresh, so the heading and dividers start from the layout and are
		// changed only where the checks below apply.
		convertView = LayoutInflater.from(ct).inflate(R.layout.approvaldetail_xq_item, null);
		TextView group = ViewHolder.findViewById(convertView, R.id.approvaldetail_xq_group);
		TextView label = ViewHolder.findViewById(convertView, R.id.approvaldetail_xq_label);
		TextView value = ViewHolder.findViewById(convertView, R.id.approvaldetail_xq_value);
		View diverView =  ViewHolder.findViewById(convertView, R.id.item_diver);//最后一条删除分割线
		View groupDiver =  ViewHolder.findViewById(convertView, R.id.group_diver);//每组上方分割线
		View groupDiver1 =  ViewHolder.findViewById(convertView, R.id.group_diver1);//每组下方分割线
		label.setText(data.get(position).name + "：");
		// An empty or null id means the item is shown as plain text.
		if(TextUtils.isEmpty(data.get(position).id)){
			value.setText(data.get(position).value);
			
		}else{
			value.setText(" 查看正文 ");
			value.setTextColor(ct.getResources().getColor(R.color.common_blue));
			value.setBackgroundResource(R.drawable.rectangle_bg_3);
			// Wrap-content width keeps the button background around the text only.
			ViewGroup.LayoutParams params = value.getLayoutParams();
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			value.setLayoutParams(params);
			// The listener reads data when clicked, not when bound. If setList swaps the list in
			// between, the item at that position in the new list is used.
			value.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences sharedPreferences = ct.getSharedPreferences("address", ct.MODE_PRIVATE);
					String tempIp = sharedPreferences.getString("ip", null);
					String tempPort = sharedPreferences.getString("port", null);
					String url = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/webofficeFileContent?recordId="+data.get(position).id + "&tblNam=" + tblNam;
					Intent intent = new Intent(ct, FileCheck.class);
					intent.putExtra("url", url);
					intent.putExtra("filename", data.get(position).id);
					ct.startActivity(intent);
				}
			});
			
		}
		// A heading appears when no is non-empty and either this is row 0 or no differs from the
		// previous row's. For example, the values A, A, B put headings on rows 0 and 2.
		if(!TextUtils.isEmpty(data.get(position).no) && 
				(position == 0 ? true : !data.get(position).no.equals(data.get(position-1).no))){
			group.setVisibility(View.VISIBLE);
			group.setText(data.get(position).no);
			groupDiver.setVisibility(View.VISIBLE);
			groupDiver1.setVisibility(View.VISIBLE);
		}
		// Only the final row hides its item divider.
		if(position == data.size() - 1){
			diverView.setVisibility(View.GONE);
		}
		return convertView;
	}
	

	
}
