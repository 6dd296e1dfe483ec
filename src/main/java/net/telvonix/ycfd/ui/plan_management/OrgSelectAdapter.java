/*
 * Binds a list of Company rows to checkbox rows for an organization picker. Each row shows the
 * company name and the row's own check flag, and shows an arrow only when the row's leafage is
 * "0". Tapping the arrow passes the row position back through ChildListener, so the hosting screen
 * decides what opening a child means. The adapter keeps no selection state of its own; it only
 * reflects the flags it is given.
 */
package net.telvonix.ycfd.ui.plan_management;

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

public class OrgSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<Company> companyList;
    /**
     * Callback the host supplies so an arrow tap can become navigation; the position it receives
     * indexes the same list the host owns.
     */
    interface ChildListener{
        void jumpToChild(final int position);
    }
    private ChildListener childListener = null;
    public OrgSelectAdapter(Context context, List<Company> list, ChildListener childListener){
        mContext = context;
        companyList = list;
        this.childListener = childListener;
    }

    /**
     * Replaces the backing list and redraws; check-flag changes made by the caller become visible
     * only after this call.
     */
    public void setList(List<Company> datas) {
        this.companyList = datas;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return companyList == null ? 0 : companyList.size();
    }

    @Override
    public Object getItem(int position) {
        return companyList == null ? null : companyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must rely on the position rather than the item id.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Rows are inflated once and cached in a ViewHolder tag; recycled rows reuse the holder,
        // so every field below is reset on each call.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.org_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.org_checkbox = (CheckBox) view.findViewById(R.id.org_checkbox);
            viewHolder.tvDept = (TextView) view.findViewById(R.id.tv_org_list_dept);
            viewHolder.arrow=(ImageView)view.findViewById(R.id.org_arrow);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();
        viewHolder.org_checkbox.setChecked(companyList.get(position).isCheck());
        viewHolder.tvDept.setText(companyList.get(position).getCompanyName());
        viewHolder.arrow.setVisibility(companyList.get(position).getLeafage().equals("0")?View.VISIBLE:View.GONE);
        // A new listener is attached on each bind, so a recycled arrow reports its current
        // position rather than the one it was first created for.
        viewHolder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childListener.jumpToChild(position);
            }
        });
        return view;
    }
    static class ViewHolder {
        CheckBox org_checkbox;
        TextView tvDept;
        ImageView arrow;
    }
}
