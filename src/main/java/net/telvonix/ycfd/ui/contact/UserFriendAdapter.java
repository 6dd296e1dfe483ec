/*
 * Lists contacts in the given order, showing name and position, with a sort-letter header only on
 * the first row of each letter group. A row gets the header when getPositionForSection of its own
 * section returns its own position. The list must already be sorted by letter for each header to
 * appear once per group. getSections returns null.
 */
package net.telvonix.ycfd.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.SortUser;

/**
 * 通讯录人员列表：按首字母分组显示头像、姓名、职位
 */
public class UserFriendAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<SortUser> users;

    public UserFriendAdapter(Context context, List<SortUser> datas) {
        this.context = context;
        this.users = datas;
    }

    public void updateDatas(List<SortUser> datas) {
        users = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored in the view's tag, so findViewById runs only when a row is first
        // inflated.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_friend_item, null);
            holder = new ViewHolder();
            holder.alpha = (TextView) convertView.findViewById(R.id.contact_alpha);
            holder.name = (TextView) convertView.findViewById(R.id.contact_friend_name);
            holder.job = (TextView) convertView.findViewById(R.id.contact_friend_position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortUser user = users.get(position);
        holder.name.setText(user.getUserName());
        holder.job.setText(user.getPosition());
        String letters = user.getSortLetters();
        // Example with letters A, A, B: position 1 has section 'A', whose first row is 0, so its
        // header hides; position 2 has section 'B', whose first row is 2, so its header shows.
        // Rows with null letters never get a header.
        if (letters != null && position == getPositionForSection(getSectionForPosition(position))) {
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(letters);
        } else {
            holder.alpha.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        String letters = users.get(position).getSortLetters();
        // The section is the first character's code, for example "B" gives 66, or -1 when the user
        // has no sort letters.
        return letters == null ? -1 : letters.charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first index whose uppercased first letter equals
        // section, or -1 if none does; each call walks up to the whole list.
        for (int i = 0; i < getCount(); i++) {
            String letters = users.get(i).getSortLetters();
            if (letters != null && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    static class ViewHolder {
        TextView alpha;
        TextView name;
        TextView job;
    }
}
