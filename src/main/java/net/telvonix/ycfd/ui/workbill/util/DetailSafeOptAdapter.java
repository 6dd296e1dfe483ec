/*
 * Binds a list of SafeOptBean to list rows showing each bean's TTK_SHT text, the number of its
 * safeOptItems and how many of those have saf_flg "1". The ticket type passed to the constructor
 * is checked once: for "RJ2", every row hides the executed count and its label. getItem and
 * getItemId return fixed placeholders, so callers must read items from the list they passed in.
 */
package net.telvonix.ycfd.ui.workbill.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;

public class DetailSafeOptAdapter extends BaseAdapter {

	private List<SafeOptBean> SAFE_OPT;
	private Context context;
	private boolean isRJ2;

	public DetailSafeOptAdapter(Context context, List<SafeOptBean> SAFE_OPT,String ttkTyp) {
		super();
		this.context = context;
		this.SAFE_OPT = SAFE_OPT;
		// A constant-first equals means a null ticket type gives false rather than throwing.
		this.isRJ2 = "RJ2".equals(ttkTyp);
	}

	@Override
	public int getCount() {

		// A null list gives zero rows, so getView is never called and never dereferences it.
		return SAFE_OPT == null ? 0 : SAFE_OPT.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and caches child views only for a new row; recycled rows reuse the ViewHolder
		// stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.detail_safe_opt_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.safe_opt_item_desc = (TextView) convertView
					.findViewById(R.id.safe_opt_item_desc);
			viewHolder.safe_opt_item_count = (TextView) convertView
					.findViewById(R.id.safe_opt_item_count);
			viewHolder.safe_opt_item_exec = (TextView) convertView
					.findViewById(R.id.safe_opt_item_exec);
			viewHolder.label_safe_opt_item_exec = (TextView) convertView.findViewById(R.id.label_safe_opt_item_exec);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SafeOptBean bean = SAFE_OPT.get(position);
		viewHolder.safe_opt_item_desc.setText(bean.TTK_SHT);
		if (SAFE_OPT.get(position).safeOptItems != null) {
			int count = SAFE_OPT.get(position).safeOptItems.size();
			viewHolder.safe_opt_item_count.setText(count + "");
			// Only an exact "1" counts. Flags "1", "0", "1" give count 3 and exec 2; null or other
			// values are not counted.
			int exec = 0;
			for (int i = 0; i < SAFE_OPT.get(position).safeOptItems.size(); i++) {
				if ("1".equals(SAFE_OPT.get(position).safeOptItems.get(i)
						.getSaf_flg())) {
					exec++;
				}
			}
			viewHolder.safe_opt_item_exec.setText(exec + "");
		}
		// isRJ2 is fixed for the adapter's lifetime, so every row gets the same visibility.
		if(isRJ2){
			viewHolder.label_safe_opt_item_exec.setVisibility(View.GONE);
			viewHolder.safe_opt_item_exec.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView safe_opt_item_desc;
		TextView safe_opt_item_count;
		TextView safe_opt_item_exec;
		TextView label_safe_opt_item_exec;
	}
}
