/*
 * Draws each expense claim as a row with a type icon, creator, amount, creation date, reason and
 * approval node. Row views are recycled through a ViewHolder stored in each view's tag. The list
 * arrives by reference through setList, so the activity appends to it and calls setList again to
 * redraw.
 */
package net.telvonix.ycfd.ui.claim;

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

public class ExpenseClaimAdapter_new extends BaseAdapter {
    private Context context;
    private List<TravelfeeEntity> data;



    public ExpenseClaimAdapter_new(Context c,int statusShow) {
        context = c;
    }

    /**
     * Keeps the caller's list by reference and triggers a redraw; while it is null, getCount
     * reports zero rows.
     */
    public void setList(List<TravelfeeEntity> list) {
        data = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (null == data) {
            return 0;
        } else {
            return data.size();
        }
    }
    @Override
    public Object getItem(int position) {
        if (null == data) {
            return null;
        } else {
            return data.get(position);
        }
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        if (null == convertView) {
            h = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.expenseclaim_adapter,null);
            h.image_group = (ImageView) convertView.findViewById(R.id.image_group);
            h.creatorname = (TextView) convertView.findViewById(R.id.expenseclaim_item_creatorname);
            h.approvestat = (TextView) convertView.findViewById(R.id.expenseclaim_approvestat);
            h.number = (TextView) convertView.findViewById(R.id.expenseclaim_circle_number);
            h.reason = (TextView) convertView.findViewById(R.id.expenseclaim_item_business_reason);
            h.confirm = (TextView) convertView.findViewById(R.id.expenseclaim_confirm);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // A type of exactly "费用报销" gets the claim_bao icon, and every other type, including an
        // empty one, gets claim_chai. Parsed rows take type from optString, so it is a string
        // rather than null.
        if(data.get(position).type.equals("费用报销")){
            h.image_group.setImageDrawable(context.getResources().getDrawable(R.drawable.claim_bao));
        }else{
            h.image_group.setImageDrawable(context.getResources().getDrawable(R.drawable.claim_chai));
        }
        h.creatorname.setText(data.get(position).creatorname);
        // The amount is shown with a yuan suffix, so "120.5" becomes "120.5 元".
        h.approvestat.setText(data.get(position).travelfee+" 元");
        // The view named number shows the creation date, and confirm shows the approval node.
        h.number.setText(data.get(position).creatordate);
        h.reason.setText(data.get(position).travelreason);
        h.confirm.setText(data.get(position).approvenode);

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        public ImageView image_group;
        public TextView creatorname;
        public TextView approvestat;
        public TextView number;
        public TextView reason;
        public TextView confirm;
    }
}
