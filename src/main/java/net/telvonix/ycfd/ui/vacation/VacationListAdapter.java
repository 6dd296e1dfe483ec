/*
 * Binds leave request items to rows built from leave_list_item, reusing inflated rows through a
 * ViewHolder kept in each view's tag. Each row shows the explanation text, the application time
 * cut to its first ten characters, the status, and a badge chosen by the first character found in
 * the leave type name. setBeans takes the caller's list as is, and the list activity passes its
 * own rows, then triggers a redraw.
 */
package net.telvonix.ycfd.ui.vacation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.util.responseBean.VacationItemBean;

public class VacationListAdapter extends BaseAdapter {

    /**
     * setBeans may replace this with null; getCount then reports 0, so getView is not asked for
     * rows.
     */
    private List<VacationItemBean> beans = new ArrayList<VacationItemBean>();

    private Context context;

    public VacationListAdapter(Context context) {
        this.context = context;
    }

    public void setBeans(List<VacationItemBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans == null ? null : beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so it shifts when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.leave_list_item, null);
            holder.typImageView = (TextView) view.findViewById(R.id.leave_icon);
            holder.nameTextView = (TextView) view.findViewById(R.id.leave_name);
            holder.dtmTextView = (TextView) view.findViewById(R.id.leave_dtm);
            holder.nodeTextView = (TextView) view.findViewById(R.id.leave_node);
            view.setTag(holder);
        } else {
            // A recycled row carries the holder stored in its tag when it was first inflated,
            // which avoids repeated findViewById calls.
            holder = (ViewHolder) view.getTag();
        }

        VacationItemBean bean = beans.get(i);
        holder.nameTextView.setText(bean.detailexplain);
        // A value such as "yyyy-MM-dd HH:mm:ss" keeps only "yyyy-MM-dd"; null or shorter values
        // are shown unchanged.
        if(bean.appdtm!=null&&bean.appdtm.length()>=10){
            holder.dtmTextView.setText(bean.appdtm.substring(0,10));
        }else{
            holder.dtmTextView.setText(bean.appdtm);
        }
        holder.nodeTextView.setText(bean.status);

        // Checks run in a fixed order and the first match wins, so a name containing both "年" and
        // "病" gets "年". Every branch sets both text and background, so a recycled row never keeps
        // the previous badge.
        if (!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("年")) {
            holder.typImageView.setText("年");
            holder.typImageView.setBackgroundResource(R.drawable.year_off);
        } else if (!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("婚")) {
            holder.typImageView.setText("婚");
            holder.typImageView.setBackgroundResource(R.drawable.wedding_off);
        } else if (!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("陪")) {
            holder.typImageView.setText("陪");
            holder.typImageView.setBackgroundResource(R.drawable.company_off);
        } else if (!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("调")) {
            holder.typImageView.setText("调");
            holder.typImageView.setBackgroundResource(R.drawable.exchange_off);
        } else if (!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("产")) {
            holder.typImageView.setText("产");
            holder.typImageView.setBackgroundResource(R.drawable.pregnant_off);
        } else if (!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("哺")) {
            holder.typImageView.setText("哺");
            holder.typImageView.setBackgroundResource(R.drawable.raise_off);
        } else if (!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("丧")) {
            holder.typImageView.setText("丧");
            holder.typImageView.setBackgroundResource(R.drawable.death_off);
        } else if (!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("事")) {
            holder.typImageView.setText("事");
            holder.typImageView.setBackgroundResource(R.drawable.staff_off);
        } else if (!TextUtils.isEmpty(bean.vactypename)&&bean.vactypename.contains("病")) {
            holder.typImageView.setText("病");
            holder.typImageView.setBackgroundResource(R.drawable.sick_off);
        } else {
            // A null or empty type name, or one matching no character above, falls here and uses
            // the same death_off background as the "丧" branch.
            holder.typImageView.setText("其他");
            holder.typImageView.setBackgroundResource(R.drawable.death_off);
        }
        return view;
    }

    /**
     * Caches a row's four views; typImageView is a TextView that shows the badge character over
     * its background.
     */
    class ViewHolder {
        public TextView typImageView;
        public TextView nameTextView;
        public TextView dtmTextView;
        public TextView nodeTextView;
    }

}
