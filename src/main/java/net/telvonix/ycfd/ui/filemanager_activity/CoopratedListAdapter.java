/*
 * Binds DeptGroupEntity rows for a list of collaborators, showing each one's name, whether it is
 * checked, and a label that reads "can modify" or "cannot modify" from getIsmodify. The list is
 * held by reference, and updateListView swaps in a new one and redraws.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.avoscloud.leanchatlib.view.ViewHolder;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.DeptGroupEntity;

public class CoopratedListAdapter extends BaseAdapter {
    private List<DeptGroupEntity> data;

    private Context context;

    public CoopratedListAdapter(Context context, List<DeptGroupEntity> sortUses) {
        this.data = sortUses;
        this.context = context;
    }

    public void updateListView(List<DeptGroupEntity> datas) {
        //当数据源发生变化时,我们调用这个方法
        this.data = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cooprated_item_user_authority, null);
        }

        TextView nameView = ViewHolder.findViewById(convertView, R.id.tv_cooprate_friend_name);
        TextView jobView = ViewHolder.findViewById(convertView, R.id.tv_cooprate_friend_position);
        ImageView avatarView = ViewHolder.findViewById(convertView, R.id.img_cooprate_friend_avatar);

        CheckBox checkBox = ViewHolder.findViewById(convertView, R.id.ck_cooprate_friend_choose);
        // This looks up the same view id as jobView, so the modify label is written into the
        // position text.
        TextView tv_cooprate_friend_position = ViewHolder.findViewById(convertView, R.id.tv_cooprate_friend_position);

        nameView.setText(data.get(position).getName());
        // The checkbox mirrors getIsChecked on every bind, so recycled rows take on the state of
        // the item they now show.
        checkBox.setChecked(data.get(position).getIsChecked());

        if (data.get(position).getIsmodify()) {
            tv_cooprate_friend_position.setText("可修改");
        } else {
            tv_cooprate_friend_position.setText("不可修改");
        }

        return convertView;
    }
}
