/*
 * List adapter for picking group members: each row shows a SortUser's name, position, checked
 * state and an avatar resolved through CacheService, plus a letter header on the first row of each
 * alphabetical group. The header logic uses the SectionIndexer pair, where a section is the
 * character code of a user's first sort letter and getPositionForSection finds the first row with
 * that letter. The list is held by reference and swapped through updateDatas; the getChecked
 * methods read the isChecked flags from it to report the selected users as ids or names.
 */
package net.telvonix.ycfd.ui.conversation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;

public class CreateGroupAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<SortUser> msortUsers = null;

    /**
     * Keeps the caller's list itself; it must be non-null because getCount reads its size, and
     * sorted by sort letters so each header falls where the letter changes.
     */
    public CreateGroupAdapter(Context context, List<SortUser> datas) {
        this.context = context;
        msortUsers = datas;
    }

    /**
     * 更新数据
     *
     * @param datas
     */
    public void updateDatas(List<SortUser> datas) {
        msortUsers = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return msortUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return msortUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are inflated and cached only for a new row; recycled rows reuse the
        // ViewHolder in their tag, which is why every field below is set again on each call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.create_group_item, null);
            viewHolder.alpha = (TextView) convertView
                    .findViewById(R.id.create_group_alpha);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.create_group_tv_friend_name);
            viewHolder.job = (TextView) convertView
                    .findViewById(R.id.create_group_tv_friend_position);
            viewHolder.imHead = (ImageView) convertView
                    .findViewById(R.id.create_group_img_friend);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.create_group_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(msortUsers.get(position).getUserName());
        viewHolder.job.setText(msortUsers.get(position).getPosition());
        viewHolder.checkBox.setChecked(msortUsers.get(position).getIsChecked());

        // Lookup and avatar failures are printed and swallowed so the row still shows its text and
        // checkbox.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(msortUsers
                    .get(position).getUserId());
            UserService.displayAvatar(tempUser, viewHolder.imHead);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The header shows only on the first row of a section, e.g. sort letters B, B, C give
        // headers on rows 0 and 2 and hide it on row 1.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.alpha.setVisibility(View.VISIBLE);
            viewHolder.alpha.setText(msortUsers.get(position).getSortLetters());
        } else {
            viewHolder.alpha.setVisibility(View.GONE);
        }

        return convertView;
    }


    @Override
    public int getSectionForPosition(int position) {
        // The section is the numeric code of the first sort letter, e.g. 'B' gives 66; sort
        // letters must be non-empty.
        return msortUsers.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose upper-cased first sort letter equals the section
        // code; returns -1 when none matches, including on an empty list.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = msortUsers.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public static class ViewHolder {
        TextView alpha;
        TextView name;
        TextView job;
        ImageView imHead;
        CheckBox checkBox;
    }

    /**
     * Ids of selected users as resolved through the cache; a user whose lookup throws is skipped,
     * so this can be shorter than getCheckedUserId.
     */
    public List<String> getCheckedUsers() {

        List<String> tempid = new ArrayList<String>();
        for (SortUser suser : msortUsers) {
            if (suser.getIsChecked()) {
                try {
                    tempid.add(CacheService.lookupUserByUserId(suser.getUserId()).userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return tempid;
    }

    /**
     * Selected ids read straight from each SortUser, in list order.
     */
    public ArrayList<String> getCheckedUserId() {

        ArrayList<String> tempid = new ArrayList<String>();
        for (SortUser suser : msortUsers) {
            if (suser.getIsChecked()) {
                tempid.add(suser.getUserId());
            }
        }
        return tempid;
    }

    /**
     * Selected user names in list order, index-aligned with getCheckedUserId.
     */
    public ArrayList<String> getCheckedUserName() {

        ArrayList<String> tempid = new ArrayList<String>();
        for (SortUser suser : msortUsers) {
            if (suser.getIsChecked()) {
                tempid.add(suser.getUserName());
            }

        }


        return tempid;
    }

}
