/*
 * Shows a list of event participants, each as an avatar and a name, with the refuse label always
 * hidden. Avatars are looked up from the participant's user id through the cached user lookup. Any
 * exception during that lookup or display is caught, so the row still shows the name.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.content.Context;
import android.util.Log;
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

public class ParticipantAdapter extends BaseAdapter {
	Context context;
	/**
	 * Starts empty so that getCount returns 0 before setList is called; setList replaces it with
	 * the caller's list.
	 */
	ArrayList<Participant> parts = new ArrayList<Participant>();
	int screenWidth;
	public ParticipantAdapter(Context context) {
		this.context = context;
		// Screen width in pixels, read once when the adapter is built.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
	public void setList(ArrayList<Participant> parts) {
		this.parts = parts;
		notifyDataSetChanged();
	}

	@SuppressWarnings("unused")
	class ViewHolder {
		public CircleImageView headerImageView;
		public TextView ownerTextView;
		public RelativeLayout relativeLayout1;

	}

	@Override
	public int getCount() {
		return parts.size();
	}

	@Override
	public Object getItem(int position) {
		return parts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row and ignores convertView, so no row is recycled.
		View view = LayoutInflater.from(context).inflate(R.layout.eventcreate_participant_item_layout, null);
		CircleImageView iconImageView = (CircleImageView) view.findViewById(R.id.participant_icon);
		TextView tagTextView = (TextView) view.findViewById(R.id.participant_tag);
		TextView participant_refuse = (TextView) view.findViewById(R.id.participant_refuse);
		AVUser tempUser;
			Participant bean = parts.get(position);
			Log.e("01010101",bean.getUserid());
			try {

				tempUser =  CacheService.lookupUserByUserId(bean.getUserid());
				UserService.displayAvatar(tempUser, iconImageView);
			} catch (Exception e) {
				e.printStackTrace();

			}
			tagTextView.setText(bean.getUsername());
			participant_refuse.setVisibility(View.GONE);

		return view;
	}
}
