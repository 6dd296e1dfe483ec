/*
 * Turns a list of sign-in records into list rows that show each person's name, sign-in place,
 * sign-in time and avatar. The activity passes its list through setListData, which keeps that same
 * list object and redraws. getCount and getView read the list directly, while getItem and
 * getItemId return fixed values rather than anything taken from the list.
 */
package net.telvonix.ycfd.ui.Meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.entity.MeetingInfoBean;
import net.telvonix.ycfd.entity.MeetingItemBean;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;

/**
 * 会议签到人员列表
 */
public class MeetingSigninListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<MeetingItemBean> infoBeanList;
    private List<MeetingInfoBean> beans = new ArrayList<MeetingInfoBean>();

    public MeetingSigninListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    //设置数据源
    public void setListData(List<MeetingInfoBean> infoBeanList) {
        // Keeps a reference to the list, not a copy, so changes the caller later makes to it show
        // up at the next redraw.
        this.beans = infoBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder in its tag, so the child views are looked
        // up only when a row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.meeting_signin_item_adapter, null);
            holder.meeting_signin_name = (TextView) view.findViewById(R.id.meeting_signin_person_name);
            holder.meeting_signin_place = (TextView) view.findViewById(R.id.meeting_signin_place);
            holder.meeting_signin_time = (TextView) view.findViewById(R.id.meeting_signin_time);
            holder.headerImageView = (ImageView) view.findViewById(R.id.meeting_signin_name_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MeetingInfoBean info = beans.get(position);
        holder.meeting_signin_name.setText(info.username);
        holder.meeting_signin_place.setText(info.signinlocation);
        holder.meeting_signin_time.setText(info.signintime);

        // Looks the user up in the cache by id to draw the avatar; any exception is printed and
        // the row keeps its text fields.
        try {
            AVUser temp = CacheService.lookupUserByUserId(info.userid);
            UserService.displayAvatar(temp, holder.headerImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    class ViewHolder {
        public ImageView headerImageView;
        public TextView meeting_signin_name;
        public TextView meeting_signin_place;
        public TextView meeting_signin_time;
    }

}
