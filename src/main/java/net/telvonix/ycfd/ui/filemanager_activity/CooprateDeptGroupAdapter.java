/*
 * Lists department group members, each with a choose checkbox and a modify switch, and writes each
 * switch change back into the DeptGroupEntity at that position. Tapping the row layout clicks the
 * switch. Turning the switch on also marks the entry checked, ticks the checkbox, and reports the
 * position to the listener given at construction. updateListView swaps in a new list and redraws.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avoscloud.leanchatlib.view.ViewHolder;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.DeptGroupEntity;
import net.telvonix.ycfd.ui.view.SwitchButton;

public class CooprateDeptGroupAdapter extends BaseAdapter {
    private List<DeptGroupEntity> data;
    private Context context;
    /**
     * Called with the row position each time a modify switch turns on.
     */
    private CooprateAuthorityChangeListener cooprateAuthorityChangeListener;

    public CooprateDeptGroupAdapter(Context context, List<DeptGroupEntity> sortUses,
                                    CooprateAuthorityChangeListener cooprateAuthorityChangeListener) {
        data = sortUses;
        this.context = context;
        this.cooprateAuthorityChangeListener = cooprateAuthorityChangeListener;
    }

    public void updateListView(List<DeptGroupEntity> persons) {
        data = persons;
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
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only new views are inflated, but the children are looked up through
        // ViewHolder.findViewById on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cooprate_item_user_authority, null);
        }
        TextView tv_cooprate_friend_name = ViewHolder.findViewById(convertView, R.id.tv_cooprate_friend_name);
        TextView tv_cooprate_friend_position = ViewHolder.findViewById(convertView, R.id.tv_cooprate_friend_position);
        ImageView img_cooprate_friend_avatar = ViewHolder.findViewById(convertView, R.id.img_cooprate_friend_avatar);
        LinearLayout cooprate_layout = ViewHolder.findViewById(convertView, R.id.cooprate_layout);
        final CheckBox ck_cooprate_friend_choose = ViewHolder.findViewById(convertView, R.id.ck_cooprate_friend_choose);
        final SwitchButton sw_cooprate_friend_modify = ViewHolder.findViewById(convertView, R.id.sw_cooprate_friend_modify);
        // Listeners are set again on every bind, so on recycled rows the closures capture this
        // call's position and views.
        cooprate_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("000", "000000");
                // Sends row taps through the switch so the same checked-change logic runs.
                sw_cooprate_friend_modify.performClick();
            }
        });
        sw_cooprate_friend_modify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch off only clears ismodify; the checked flag and the checkbox
                // stay as they are.
                data.get(position).setIsmodify(isChecked);
                if (isChecked) {
                    data.get(position).setIsChecked(true);
                    ck_cooprate_friend_choose.setChecked(true);

                    Log.e("CooprateDept", "cooprateAuthorityChangeListener.cooprateAuthorityChange() before");

                    cooprateAuthorityChangeListener.cooprateAuthorityChange(position);

                    Log.e("CooprateDept", "cooprateAuthorityChangeListener.cooprateAuthorityChange() affter");
                }
            }
        });
        // Values are restored from the entity after the listeners are attached, so the switch's
        // listener is already in place when setChecked applies ismodify.
        tv_cooprate_friend_name.setText(data.get(position).getName());
        ck_cooprate_friend_choose.setChecked(data.get(position).getIsChecked());
        sw_cooprate_friend_modify.setChecked(data.get(position).getIsmodify());

        return convertView;
    }


}
