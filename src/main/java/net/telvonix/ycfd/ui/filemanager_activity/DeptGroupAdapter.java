/*
 * Lists departments or groups as rows with a name and a check box that mirrors each entity's
 * isChecked flag. The list is replaced through updateListView. Check state lives in the entities,
 * not the views, so a redraw after changing an entity updates its box.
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
import net.telvonix.ycfd.entity.DeptGroupEntity;

/**
 * 共享对象：部门/分组列表
 */
public class DeptGroupAdapter extends BaseAdapter {
    private List<DeptGroupEntity> data;
    private Context context;

    public DeptGroupAdapter(Context context, List<DeptGroupEntity> data) {
        this.context = context;
        this.data = data;
    }

    public void updateListView(List<DeptGroupEntity> datas) {
        this.data = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called directly.
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart; rely on the position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cooprated_item_user_authority, null);
        }
        TextView nameView = ViewHolder.findViewById(convertView, R.id.tv_cooprate_friend_name);
        CheckBox checkBox = ViewHolder.findViewById(convertView, R.id.ck_cooprate_friend_choose);
        nameView.setText(data.get(position).getName());
        // Set on every bind because rows are recycled; without it a reused row would keep the
        // previous item's check state. The layout's position text view is not filled by this
        // adapter.
        checkBox.setChecked(data.get(position).getIsChecked());
        return convertView;
    }
}
