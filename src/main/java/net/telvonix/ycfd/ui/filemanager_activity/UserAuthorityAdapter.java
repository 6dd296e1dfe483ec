/*
 * Lists users as rows showing name, position and a check box that mirrors each SortUser's
 * isChecked flag. The list is replaced by updateDatas. Selection lives in the SortUser objects, so
 * a redraw after changing one updates its box.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.avoscloud.leanchatlib.view.ViewHolder;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.SortUser;

/**
 * 共享对象：人员列表
 */
public class UserAuthorityAdapter extends BaseAdapter {
    private List<SortUser> data;
    private Context context;

    public UserAuthorityAdapter(Context context, List<SortUser> data) {
        this.context = context;
        this.data = data;
    }

    public void updateDatas(List<SortUser> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called directly.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so positions, not ids, identify rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cooprated_item_user_authority, null);
        }
        TextView nameView = ViewHolder.findViewById(convertView, R.id.tv_cooprate_friend_name);
        TextView jobView = ViewHolder.findViewById(convertView, R.id.tv_cooprate_friend_position);
        CheckBox checkBox = ViewHolder.findViewById(convertView, R.id.ck_cooprate_friend_choose);
        nameView.setText(data.get(position).getUserName());
        jobView.setText(data.get(position).getPosition());
        // Set on every bind because rows are recycled; without it a reused row would show the
        // previous user's check state.
        checkBox.setChecked(data.get(position).getIsChecked());
        return convertView;
    }
}
