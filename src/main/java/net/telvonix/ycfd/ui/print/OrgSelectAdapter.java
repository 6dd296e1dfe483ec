/*
 * Binds a list of Company entries to rows that each show a checkbox, the company name and an
 * arrow. The checkbox mirrors each company's isCheck flag, so selection state lives in the Company
 * objects and the owner must set it. The arrow is visible only when getLeafage() equals "0".
 * Clicking the arrow passes the row position to the ChildListener given at construction. setList
 * swaps in a new list and redraws.
 */
package net.telvonix.ycfd.ui.print;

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
	/**
	 * Implemented by the owning screen to open the next level below the company at the given
	 * position.
	 */
	interface ChildListener{
		void jumpToChild(int position);
	}

	private ChildListener childListener = null;
	private Context mContext;
	private List<Company> companyList;

	public OrgSelectAdapter(Context context, List<Company> companyList,ChildListener childListener) {
		this.mContext = context;
		this.companyList = companyList;
		this.childListener = childListener;
	}

	public void setList(List<Company> datas) {
		this.companyList = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return companyList == null ? 0 : companyList.size();
	}

	@Override
	public Object getItem(int position) {
		return companyList == null ? null : companyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must use the position rather than the id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; its child views are cached in
		// a ViewHolder tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.org_list_item, null);
			holder = new ViewHolder();
			holder.org_checkbox = (CheckBox) convertView.findViewById(R.id.org_checkbox);
			holder.tvDept = (TextView) convertView.findViewById(R.id.tv_org_list_dept);
			holder.arrow = (ImageView) convertView.findViewById(R.id.org_arrow);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because a recycled row still carries the checked state of the company
		// it showed before.
		holder.org_checkbox.setChecked(companyList.get(position).isCheck());//复选框的使用
		holder.tvDept.setText(companyList.get(position).getCompanyName());

		// Both branches are needed: a recycled row that showed an arrow must hide it for a company
		// whose leafage is not "0".
		holder.arrow.setVisibility(companyList.get(position).getLeafage().equals("0")?View.VISIBLE:View.GONE);
		// Rebound on every bind so a recycled row reports its current position, not the one it was
		// first created for.
		holder.arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				childListener.jumpToChild(position);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		CheckBox org_checkbox;
		TextView tvDept;
		ImageView arrow;
	}
}
