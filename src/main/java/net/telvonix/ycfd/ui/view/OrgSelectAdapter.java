/*
 * Supplies list rows for Company entries, each with a checkbox, a name and an arrow. The checkbox
 * mirrors isCheck, and the arrow shows only when getLeafage equals "0"; tapping it passes the row
 * position to the ChildListener given at construction. setList swaps in a new list and refreshes
 * the list view.
 */
package net.telvonix.ycfd.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.Company;

/**
 * select org adapter
 *
 */
public class OrgSelectAdapter extends BaseAdapter {

    private ChildListener childListener = null;
    private Context mContext;
    private List<Company> companyList;

    public OrgSelectAdapter(Context context, List<Company> list, ChildListener childListener) {
        mContext = context;
        this.companyList = list;
        this.childListener = childListener;
    }

    public void setList(List<Company> datas) {
        // Keeps the passed reference, so later edits to that list need another
        // notifyDataSetChanged to show.
        this.companyList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any rows.
        return companyList == null ? 0 : companyList.size();
    }

    @Override
    public Object getItem(int i) {
        return companyList == null ? null : companyList.get(i);
    }

    //获得该项的id
    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids carry no meaning here.
        return 0;
    }

    //关键方法，确定每一个item是什么view
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Reuses a recycled row and the child views cached in its tag when one is given; otherwise
        // inflates a row and stores a new holder.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.org_list_item, null);
            holder = new ViewHolder();
            holder.org_checkbox = (CheckBox) view.findViewById(R.id.org_checkbox);
            holder.tvDept = (TextView) view.findViewById(R.id.tv_org_list_dept);
            holder.arrow = (ImageView) view.findViewById(R.id.org_arrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The checkbox only mirrors the model; this adapter sets no change listener on it, so
        // ticking it does not update isCheck here.
        holder.org_checkbox.setChecked(companyList.get(i).isCheck());
        holder.tvDept.setText(companyList.get(i).getCompanyName());
        // Exact string comparison: only "0" shows the arrow, and any other value hides it.
        if (companyList.get(i).getLeafage().equals("0")) {
            //有下一级，显示箭头可点击
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            //没有下一级，不显示箭头
            holder.arrow.setVisibility(View.GONE);
        }

        // Set again on every bind because recycled rows change position, and the click must report
        // the current i.
        holder.arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                childListener.jumpToChild(i);
            }
        });

        return view;
    }

    static class ViewHolder {
        CheckBox org_checkbox;
        TextView tvDept;
        ImageView arrow;
    }

    /**
     * Implemented by the owner to open the children of the company at the given position.
     */
    interface ChildListener {
        public void jumpToChild(int position);
    }
}
