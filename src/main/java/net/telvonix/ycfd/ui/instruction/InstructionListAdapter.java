/*
 * List adapter for instruction rows that shows one gray placeholder row while beanList is empty.
 * InstructionActivity clears beanList directly and appends pages through addDate, which refreshes
 * the list. getView then either returns the placeholder or fills a recycled row through a
 * ViewHolder with the title, organisation and department, status name, creator and date.
 */
package net.telvonix.ycfd.ui.instruction;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.InstructionBean;
import net.telvonix.ycfd.util.PixelUtils;
import net.telvonix.ycfd.util.SplitUtil;

public class InstructionListAdapter extends BaseAdapter {

    private Context context;
    public List<InstructionBean> beanList = new ArrayList<InstructionBean>();

    public InstructionListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces; clearing the list for a fresh first page is left to the
     * caller.
     */
    public void addDate(List<InstructionBean> dataList) {
        this.beanList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // one placeholder row is shown when there is no data
        return beanList == null || beanList.size() == 0 ? 1 : beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList == null ? null : beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (beanList == null || beanList.size() == 0) return getEmptyView();
        ViewHolder holder;
        // The placeholder TextView carries no tag, so when it comes back as convertView it is
        // replaced by a newly inflated row instead of being cast to ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_instruction_list_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.activity_instruction_list_item_titleText);
            holder.companyText = (TextView) convertView.findViewById(R.id.activity_instruction_list_item_companyText);
            holder.stateText = (TextView) convertView.findViewById(R.id.activity_instruction_list_item_stateText);
            holder.creatorText = (TextView) convertView.findViewById(R.id.activity_instruction_list_item_creatorText);
            holder.dateText = (TextView) convertView.findViewById(R.id.activity_instruction_list_item_dateText);
            holder.line = convertView.findViewById(R.id.activity_instruction_list_item_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InstructionBean instructionBean = beanList.get(position);
        holder.titleText.setText(instructionBean.getTitle());
        // Shown as orgname-deptname; for example, Sales and East give Sales-East.
        holder.companyText.setText(instructionBean.getOrgname()+"-"+instructionBean.getDeptname());
        holder.stateText.setText(SplitUtil.getNameBy1(instructionBean.getStatus()));
        holder.creatorText.setText(instructionBean.getCreatername());
        holder.dateText.setText(instructionBean.getCreatedate());
        // The divider is hidden under the last row only; because rows are recycled, the visible
        // branch must reset it on every other row.
        if (position == beanList.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Built in code with no tag, full width and 100dp high, so it never takes part in ViewHolder
     * recycling.
     */
    private View getEmptyView() {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, PixelUtils.dp2px(100.0F)));
        textView.setText("暂无数据");
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        // consumes clicks so the placeholder does not trigger item clicks
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return textView;
    }

    /**
     * Caches a row's child views on the row's tag, so findViewById runs only when a row is
     * inflated.
     */
    class ViewHolder {
        TextView titleText;
        TextView companyText;
        TextView stateText;
        TextView creatorText;
        TextView dateText;
        View line;
    }
}
