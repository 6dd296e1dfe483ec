/*
 * A list adapter for DailyInfoBean rows that shows title, creator, comments and the time string
 * unformatted. It uses the same row layout and holder pattern as DailyCommentAdapter. At
 * construction it reads the user id and name from the LoginUser preferences.
 */
package net.telvonix.ycfd.ui.Daily;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.DailyInfoBean;

public class DailyListAdapter extends BaseAdapter {
    private Context context;
    private List<DailyInfoBean> beans = new ArrayList<DailyInfoBean>();
    String userid, userName;

    public DailyListAdapter(Context context) {
        this.context = context;
        // Falls back to empty strings when the preferences hold no userId or userName.
        SharedPreferences sp = context.getSharedPreferences("LoginUser",
                Context.MODE_PRIVATE);
        userid = sp.getString("userId", "");
        userName = sp.getString("userName", "");
    }

    public void setBeans(List<DailyInfoBean> beans) {
        // The list is stored by reference, so callers that change it must call this again to
        // refresh the view.
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans == null ? null : beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in its tag for recycled rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_daily_list_adapter, null);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.daily_content);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.daily_time);
            holder.personTextView = (TextView) convertView.findViewById(R.id.daily_person);
            holder.commentTextView = (TextView) convertView.findViewById(R.id.daily_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DailyInfoBean infoBean = beans.get(position);

        holder.contentTextView.setText(infoBean.title);
        holder.personTextView.setText(infoBean.creatorname);
        holder.commentTextView.setText(infoBean.comments);
        // Unlike DailyCommentAdapter, the time is shown exactly as stored, with no DateUtil
        // formatting.
        holder.timeTextView.setText(infoBean.time);
        return convertView;
    }

    class ViewHolder {

        public TextView contentTextView;
        public TextView timeTextView;
        public TextView personTextView;
        public TextView commentTextView;

    }
}
