/*
 * Binds RequirementDetailBean rows to the material detail list: code, name, and a quantity line
 * built as an HTML string. setList stores the caller's list reference and notifies the view; until
 * it is called getCount reports zero. getView inflates a row only when no recycled view is given,
 * caches its three TextViews in a ViewHolder tag, and reuses them for recycled rows.
 */
package net.telvonix.ycfd.ui.material.material_requirement;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;

public class RequirementDetailListAdapter extends BaseAdapter {

    private Context context;
    private List<RequirementDetailBean> beanList;

    public RequirementDetailListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it appear after the next
     * notify; passing null empties the view.
     */
    public void setList(List<RequirementDetailBean> list) {
        beanList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null counts as empty, which lets the list render before the first response arrives.
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public RequirementDetailBean getItem(int position) {
        // No bounds or null check; the list only asks for positions below getCount.
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with attachToRoot false so the parent's layout params apply while the
            // ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_requirement_detail_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.numberText = (TextView) convertView.findViewById(R.id.activity_requirement_detail_list_item_number);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.activity_requirement_detail_list_item_name);
            viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.activity_requirement_detail_list_item_subtitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RequirementDetailBean bean = getItem(position);
        viewHolder.numberText.setText(bean.getPstid());
        viewHolder.nameView.setText(bean.getPstnam());
        // For qty 3 and unit 吨 this yields 数量: 3吨, with the 3 colored #2c97e8 once parsed by
        // Html.fromHtml.
        String temp = "数量: <font color=\"#2c97e8\">" + bean.getQty() + "</font>" + bean.getUninam();
        viewHolder.subtitleView.setText(Html.fromHtml(temp));
        return convertView;
    }

    /**
     * Static so it holds no reference to the adapter; one instance lives in each row's tag.
     */
    static class ViewHolder {
        private TextView numberText;
        private TextView nameView;
        private TextView subtitleView;
    }
}
