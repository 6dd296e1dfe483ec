/*
 * Binds TravelfeeEvection items to rows of the evection picker, with each row showing its check
 * flag in a checkbox and its reason, place and time as text. setList swaps in the list reference
 * and notifies the view, and the selection itself is changed by the activity, which flips the
 * items' check flags and calls setList again.
 */
package net.telvonix.ycfd.ui.travelfee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.TravelfeeEvection;

public class EvectionSelectAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null until setList is first called, and getCount reports 0 while it is null.
	 */
	private List<TravelfeeEvection> data;
	
	public EvectionSelectAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setList(List<TravelfeeEvection> data){
		this.data = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;	
		// A row is inflated once and its child views are cached in a ViewHolder stored as the
		// view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.evectionselect_adapter, null);	
			holder.operateteam_item_arrow = (TextView) convertView.findViewById(R.id.select_item_arrow);
			holder.operateteam_item_ck = (CheckBox) convertView.findViewById(R.id.select_item_ck);
			holder.operateteam_item_name = (TextView) convertView.findViewById(R.id.select_item_name);
			holder.select_item_place = (TextView) convertView.findViewById(R.id.select_item_place);
            holder.select_item_time = (TextView) convertView.findViewById(R.id.select_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every displayed field is set on each bind, so a recycled row never keeps the checkbox
		// state or text of the item it showed before.
		holder.operateteam_item_ck.setChecked(data.get(position).check);
		holder.operateteam_item_name.setText(data.get(position).evectionreason);
		holder.select_item_place.setText(data.get(position).evectionplace);
        holder.select_item_time.setText(data.get(position).evectiontime);
		return convertView;
	}

	class ViewHolder {
		public TextView operateteam_item_arrow;  
		public CheckBox operateteam_item_ck;
		public TextView operateteam_item_name;
		public TextView select_item_place;
        public TextView select_item_time;
	}
}
