/*
 * Adapter for the selected participants, built from two parallel lists of user ids and names,
 * followed by one extra "add" tile at the end. Avatars come from a user cache looked up by id, and
 * names come straight from the name list.
 */
package net.telvonix.ycfd.ui.evnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;
import net.telvonix.ycfd.ui.view.CircleImageView;

/**
 * 任务参与人Adapter 头像 + 姓名
 */
public class EventCreateParticipantAdapter extends BaseAdapter {
	Context context;
	/**
	 * Must be set through setList before the adapter is queried, because getCount reads its size.
	 * The name list must be index-aligned with it.
	 */
	ArrayList<String> selectuserid = null;
	ArrayList<String> selectusername = null;
	
	public EventCreateParticipantAdapter(Context context){
		this.context = context;
	}
	public void setList(ArrayList<String> userlist,ArrayList<String> usernamelist) {
		this.selectuserid = userlist;
		this.selectusername = usernamelist;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The count is one more than the selection: with 3 users, positions 0 to 2 are people and
		// position 3 is the add tile.
		return this.selectuserid.size() + 1;
	}
	
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = LayoutInflater.from(context).inflate(R.layout.eventcreate_participant_item_layout, null);
		CircleImageView participant_icon = (CircleImageView) layout.findViewById(R.id.participant_icon);
		TextView participant_tag = (TextView) layout.findViewById(R.id.participant_tag);
		
		if(position ==  this.selectuserid.size()){	//添加视图
			participant_icon.setImageResource(R.drawable.add_unchecked_1);
			participant_tag.setText("添加");
		}else{	//头像和姓名显示
			// A failed cache lookup or avatar load is only printed, so the name below is still
			// set.
			try {
				AVUser user = CacheService.lookupUserByUserId(this.selectuserid.get(position));
				UserService.displayAvatar(user,participant_icon);
			} catch (Exception e) {
			    e.printStackTrace();
			}
			participant_tag.setText(this.selectusername.get(position));
		}
		
		return layout;
	}

}
