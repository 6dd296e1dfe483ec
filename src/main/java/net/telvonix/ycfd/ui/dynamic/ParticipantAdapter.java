/*
 * Fills a list of participant cells, each with an avatar and a name. setList swaps in the list and
 * notifies, and getCount follows its size. getView builds each cell from a freshly inflated
 * layout: the avatar is looked up by user id through the cache service, the name is set as the
 * tag, and the refusal label is hidden.
 */
package net.telvonix.ycfd.ui.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;
import net.telvonix.ycfd.ui.evnet.Participant;
import net.telvonix.ycfd.ui.view.CircleImageView;

/**
 * 参与人头像列表适配器
 */
public class ParticipantAdapter extends BaseAdapter {

	ArrayList<Participant> parts = new ArrayList<Participant>();
	Context context;
	int screenWidth;

	public ParticipantAdapter(Context context) {
		this.context = context;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Keeps the given list itself rather than a copy, then refreshes the view.
	 */
	public void setList(ArrayList<Participant> parts) {
		this.parts = parts;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return parts.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 获取list item
	 * @param position       list item位置
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new item view is inflated on every call; convertView is not reused.
		View view =  LayoutInflater.from(context).inflate(R.layout.eventcreate_participant_item_layout, null);
		CircleImageView iconImageView = (CircleImageView)view.findViewById(R.id.participant_icon);
		TextView tagTextView = (TextView)view.findViewById(R.id.participant_tag);
		TextView participant_refuse = (TextView)view.findViewById(R.id.participant_refuse);
		final Participant bean = parts.get(position);
		// A failure in the cache lookup or the avatar display is printed, and the cell still shows
		// the name.
		try {
			AVUser tempUser = CacheService.lookupUserByUserId(bean.getUserid());
			UserService.displayAvatar(tempUser, iconImageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tagTextView.setText(bean.getUsername());
		// The refusal label is always hidden in this adapter.
		participant_refuse.setVisibility(View.GONE);

		return view;
	}

	class ViewHolder {
		public RelativeLayout relativeLayout1;
		public TextView ownerTextView;
		public CircleImageView headerImageView;
	}

}
