/*
 * Binds SortUser rows that show a name, a position, a default avatar, a selection checkbox and a
 * switch for modify rights. Modify rights are stored as the strings "true" and "false" in the
 * user's email field. Turning a switch on also marks the user as selected and reports that row's
 * index to CooprateAuthorityChangeListener. Section lookups map a character code to the first row
 * whose sort letters start with it.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.annotation.SuppressLint;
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.avoscloud.leanchatlib.view.ViewHolder;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.ui.view.SwitchButton;

@SuppressLint("DefaultLocale")
public class CooprateUserAuthorityAdapter extends BaseAdapter implements SectionIndexer {

    private List<SortUser> data;

    private Context ct;

    /**
     * Callback run with a row index whenever that row's switch is turned on.
     */
    private CooprateAuthorityChangeListener cooprateAuthorityChangeListener;

    public CooprateUserAuthorityAdapter(Context ct, List<SortUser> datas, CooprateAuthorityChangeListener cooprateAuthorityChangeListener) {
        this.ct = ct;
        this.data = datas;
        this.cooprateAuthorityChangeListener = cooprateAuthorityChangeListener;
    }

    /**
     * Replaces the backing list reference and redraws.
     */
    public void updateDatas(List<SortUser> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    public void remove(SortUser contact) {
        data.remove(contact);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(ct).inflate(R.layout.cooprate_item_user_authority, null);
        }

        TextView nameView = ViewHolder.findViewById(convertView, R.id.tv_cooprate_friend_name);
        TextView jobView = ViewHolder.findViewById(convertView, R.id.tv_cooprate_friend_position);
        ImageView avatarView = ViewHolder.findViewById(convertView, R.id.img_cooprate_friend_avatar);
        LinearLayout cooprate_layout = ViewHolder.findViewById(convertView, R.id.cooprate_layout);

        CheckBox checkBox = ViewHolder.findViewById(convertView, R.id.ck_cooprate_friend_choose);
        final SwitchButton sw_cooprate_friend_modify = ViewHolder.findViewById(convertView, R.id.sw_cooprate_friend_modify);

        // Tapping anywhere on the row toggles the switch, which runs the switch's listener below.
        cooprate_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("000", "000000");
                sw_cooprate_friend_modify.performClick();
            }
        });

        // The listener is reattached on every bind and captures the current position, so a
        // recycled row always updates the user it now shows.
        sw_cooprate_friend_modify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("position", "position:" + position);
                // Granting modify rights also selects the user and ticks the checkbox. Revoking
                // them only clears the flag and leaves the selection alone.
                if (isChecked) {
                    data.get(position).setEmail("true");
                    data.get(position).setIsChecked(true);
                    checkBox.setChecked(true);
                    cooprateAuthorityChangeListener.cooprateAuthorityChange(position);
                } else {
                    data.get(position).setEmail("false");
                }
            }
        });

        avatarView.setImageDrawable(ct.getResources().getDrawable(R.drawable.chat_default_user_avatar));
        nameView.setText(data.get(position).getUserName());
        jobView.setText(data.get(position).getPosition());
        // Both widgets are set from the model on each bind, so a recycled view never keeps another
        // row's state.
        checkBox.setChecked(data.get(position).getIsChecked());
        if (data.get(position).getEmail().equals("true")) {
            Log.e("position", "true:" + position);
            sw_cooprate_friend_modify.setChecked(true);
        } else {
            sw_cooprate_friend_modify.setChecked(false);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Returns the code of the first sort character. For example, sort letters "B" give 66.
     */
    @Override
    public int getSectionForPosition(int position) {
        return data.get(position).getSortLetters().charAt(0);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose uppercased first sort letter equals section. It
        // returns −1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = data.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
