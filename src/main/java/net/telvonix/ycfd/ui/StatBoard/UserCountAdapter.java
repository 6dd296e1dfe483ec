/*
 * Adapts a list of UserAttendInfo entries into rows showing each user's avatar, name and count.
 * Counting and item lookup report one row when the list is null or empty.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;
import net.telvonix.ycfd.ui.base_activity.IBaseAdapter;

public class UserCountAdapter extends IBaseAdapter {
    private List<UserAttendInfo> infos=new ArrayList<UserAttendInfo>();

    public void setInfos(List<UserAttendInfo> infos) {
        // Keeps the caller's list itself, not a copy, so clearInfos later empties that same list
        // object.
        this.infos = infos;
        notifyDataSetChanged();
    }

    public void clearInfos(){
        if(infos!=null){
            infos.clear();
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount() {
        // An empty or null list still reports one row, and getItem returns null for it.
        return isEmpty() ? 1 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return isEmpty() ? null : infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return infos==null || infos.size()==0;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.user_count_item,parent,false);
            holder.headerView= (ImageView) convertView.findViewById(R.id.user_header);
            holder.nameTextView= (TextView) convertView.findViewById(R.id.user_name_text);
            holder.countTextView= (TextView) convertView.findViewById(R.id.user_count_text);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        UserAttendInfo info=infos.get(position);
        // Avatar lookup or display errors are caught, so the row still shows the name and count.
        try{
            AVUser tempUser= CacheService.lookupUserByUserId(info.getUserid());
            UserService.displayAvatar(tempUser,holder.headerView);
        }catch(Exception e){
            e.printStackTrace();
        }

        holder.nameTextView.setText(info.getUsername());
        holder.countTextView.setText(info.getCount());

        return convertView;
    }

    static class ViewHolder{
        ImageView headerView;
        TextView nameTextView;
        TextView countTextView;
    }
}
