/*
 * Binds a list of RequirementBean records to rows showing title, cost centre name, date and user
 * id. A separate label appears only when the record's change type is "J". Data is supplied through
 * setList, which redraws the list, and rows are recycled through a tagged ViewHolder.
 */
package net.telvonix.ycfd.ui.material.material_requirement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;

public class RequirementListAdapter extends BaseAdapter {

    private List<RequirementBean> beanList;

    private Context context;

    public RequirementListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and notifies the view so rows are rebuilt from it.
     */
    public void setList(List<RequirementBean> beanList) {
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (beanList == null)?0:beanList.size();
    }

    @Override
    public RequirementBean getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // New rows are inflated and their child views cached in a holder stored as the tag.
        // Recycled rows read the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_requirement_list_item, parent,false);
            holder = new ViewHolder();

            holder.titleText = (TextView) convertView.findViewById(R.id.activity_requirement_list_item_title);
            holder.departmentText = (TextView) convertView.findViewById(R.id.activity_requirement_list_item_department);
            holder.dateText = (TextView) convertView.findViewById(R.id.activity_requirement_list_item_date);
            holder.nameText = (TextView) convertView.findViewById(R.id.activity_requirement_list_item_name);
            holder.fastText = (TextView) convertView.findViewById(R.id.activity_requirement_list_item_fast);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Every text field is set on each bind, so a recycled row never keeps values from an
        // earlier record.
        RequirementBean bean = getItem(position);

        holder.dateText.setText(bean.getFstusrdat());
        holder.titleText.setText(bean.getReqnam());
        holder.departmentText.setText(bean.getCstnam());
        holder.nameText.setText(bean.getReusrid());
        // The label shows only for change type "J". Other values use INVISIBLE, which hides the
        // label but keeps its space, so row layouts stay aligned.
        if(bean.getChgtyp().equals("J")){
            holder.fastText.setVisibility(View.VISIBLE);
        }else{
            holder.fastText.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the five text views of one row so binding avoids repeated view lookups.
     */
    static class ViewHolder{
        private TextView titleText;
        private TextView departmentText;
        private TextView dateText;
        private TextView nameText;
        private TextView fastText;
    }

}
