/*
 * Lists the stages of one requirement, one row per RequirementInfoBean. Each row shows the stage
 * name, an icon picked from the name, and a nested list of that stage's entries. Tapping an entry
 * opens MaterialRequirementDetailActivity with both the parent requirement and the tapped entry.
 * The parent requirement is fixed at construction, and the stage list arrives later through
 * setList.
 */
package net.telvonix.ycfd.ui.material.material_requirement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.TextViewFixTouchConsume;

/**
 * Stays empty until setList is called; getCount reports 0 while the list is null.
 */
public class RequirementInfoListAdapter extends BaseAdapter {

    private List<RequirementInfoBean> beanList;

    private Context context;

    /**
     * The requirement whose stages are shown. It is sent with every entry tap so the detail screen
     * has both levels.
     */
    private RequirementBean requirementBean;

    public RequirementInfoListAdapter(Context context, RequirementBean requirementBean) {
        this.context = context;
        this.requirementBean = requirementBean;
    }

    /**
     * Replaces the list reference without copying it and redraws the list at once.
     */
    public void setList(List<RequirementInfoBean> beanList) {
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (beanList == null)?0:beanList.size();
    }

    @Override
    public RequirementInfoBean getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_requirement_info_list_item, parent,false);

            holder = new ViewHolder();

            holder.stateText = (TextView) convertView.findViewById(R.id.activity_requirement_info_list_item_state);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.activity_requirement_info_list_item_icon);
            holder.listView = (ExpandListView) convertView.findViewById(R.id.activity_requirement_info_list_item_listView);
            holder.overView = convertView.findViewById(R.id.activity_requirement_info_list_item_over);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final RequirementInfoBean bean = getItem(position);

        // Matches the stage name against seven fixed labels. A name outside these cases sets no
        // icon in this call.
        switch (bean.getLcnam()){
            case "申请":
                holder.iconImage.setBackgroundResource(R.drawable.requirement_shenqing);
                break;
            case "计划":
                holder.iconImage.setBackgroundResource(R.drawable.requirement_jihua);
                break;
            case "询价":
                holder.iconImage.setBackgroundResource(R.drawable.requirement_xunjia);
                break;
            case "采购":
                holder.iconImage.setBackgroundResource(R.drawable.requirement_caigou);
                break;
            case "到货":
                holder.iconImage.setBackgroundResource(R.drawable.requirement_daohuo);
                break;
            case "发票":
                holder.iconImage.setBackgroundResource(R.drawable.requirement_fapiao);
                break;
            case "领用":
                holder.iconImage.setBackgroundResource(R.drawable.requirement_lingyong);
                break;
        }

        holder.stateText.setText(bean.getLcnam());

        // A new nested adapter is built on every bind, because recycled rows may belong to a
        // different stage.
        holder.listView.setAdapter(new NodeListAdapter(context, bean.getLcinfo()));

        // Inside the listener, position is the nested list's index, so it selects from this
        // stage's entries, not from the outer stage list.
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MaterialRequirementDetailActivity.class);
                // The final local bean is captured, so the tap always reads the entries of the
                // stage this row was bound to.
                intent.putExtra("requirement",requirementBean);
                intent.putExtra("requirement_info",bean.getLcinfo().get(position));
                context.startActivity(intent);
            }
        });

        // Only the last stage row shows the closing view. For example, with 3 stages only position
        // 2 shows it, and positions 0 and 1 hide it with GONE so they take no space.
        if (position == beanList.size()-1) {
            holder.overView.setVisibility(View.VISIBLE);
        }else{
            holder.overView.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder{
        private TextView stateText;
        private ImageView iconImage;
        private ExpandListView listView;
        private View overView;

    }

    /**
     * Nested adapter for one stage's entries; its list is fixed at construction and never
     * replaced.
     */
    static class NodeListAdapter extends BaseAdapter{

        private Context context;

        private List<RequirementInfoItemBean> contextList;

        public NodeListAdapter(Context context, List<RequirementInfoItemBean> contextList) {
            this.context = context;
            this.contextList = contextList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (contextList==null)?0:contextList.size();
        }

        @Override
        public Object getItem(int position) {
            return contextList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh view on every call instead of reusing convertView; the lint warning
            // for this is suppressed above.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_requirement_info_list_item_list_item, parent,false);

            TextView textView = (TextView) convertView.findViewById(R.id.activity_requirement_info_list_item_list_item_text);

            // Shows the entry's description text and gives the view the link movement method from
            // TextViewFixTouchConsume.
            textView.setText(contextList.get(position).getDsc());
            textView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

            return convertView;
        }
    }

}
