/*
 * Binds travel-fee claim summaries to rows of the travelfee_adapter layout, reusing recycled row
 * views through ViewHolder. TravelfeeActivity passes its own rows list to setList, so the adapter
 * and the activity share one list and the adapter only redraws when setList is called again.
 */
package net.telvonix.ycfd.ui.travelfee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.TravelfeeEntity;

public class TravelfeeAdapter_new extends BaseAdapter {
    private List<TravelfeeEntity> data;
    private Context context;


    /**
     * statusShow is accepted but not stored or used.
     */
    public TravelfeeAdapter_new(Context context, int statusShow) {
        super();
        this.context = context;
    }

    public void setList(List<TravelfeeEntity> list) {
        // Keeps the caller's list itself, not a copy, and triggers a redraw.
        this.data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first setList call the list is null, so the adapter reports no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {

        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view; the holder is kept in the
        // view's tag so recycled rows skip the findViewById lookups.
        if (view == null) {

            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.travelfee_adapter, null);

            viewHolder.image_group = (ImageView) view.findViewById(R.id.image_group);
            viewHolder.creatorname = (TextView) view
                    .findViewById(R.id.travelfee_item_creatorname);
            viewHolder.approvestat = (TextView) view
                    .findViewById(R.id.travelfee_approvestat);
            viewHolder.number = (TextView) view
                    .findViewById(R.id.travelfee_circle_number);
            viewHolder.reason = (TextView) view
                    .findViewById(R.id.travelfee_item_business_reason);
            viewHolder.confirm = (TextView) view
                    .findViewById(R.id.travelfee_confirm);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 员工姓名
        viewHolder.creatorname.setText(data.get(position).creatorname);
        // 费用
        viewHolder.approvestat.setText(data.get(position).travelfee + " 元");

        // 上报时间
        viewHolder.number.setText(data.get(position).creatordate);
        // 出差原因
        viewHolder.reason.setText(data.get(position).travelreason);
        // 当前节点
        viewHolder.confirm.setText(data.get(position).approvenode);

        return view;
    }

    class ViewHolder {
        public ImageView image_group;
        // 创建者
        public TextView creatorname;
        // 费用
        public TextView approvestat;
        // 创建日期
        public TextView number;
        // 出差原因
        public TextView reason;
        // 当前节点
        public TextView confirm;
    }

}
