/*
 * Renders return records as rows with id, description, name and a date trimmed to ten characters.
 * It holds the same list object the activity fills, so the activity only needs to call
 * notifyDataSetChanged after changing it.
 */
package net.telvonix.ycfd.ui.material.material_returnstorage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.ReturnListItemBean;

public class MaterialReturnstorageAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, not a copy; any change the caller makes shows on the next redraw.
	 */
	private ArrayList<ReturnListItemBean> list = null;
	private Context context;
	
	public MaterialReturnstorageAdapter(Context context, ArrayList<ReturnListItemBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list was given; otherwise it reads the position directly.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up once per inflated row and kept in the tagged holder for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent view.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_material_returnstorage_list_item, null);
			holder.posid = (TextView) convertView.findViewById(R.id.activity_material_returnstorage_list_item_posid);
			holder.recerdsc = (TextView) convertView.findViewById(R.id.activity_material_returnstorage_list_item_recerdsc);
			holder.posnam = (TextView) convertView.findViewById(R.id.activity_material_returnstorage_list_item_posnam);
			holder.posdtm = (TextView) convertView.findViewById(R.id.activity_material_returnstorage_list_item_posdtm);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReturnListItemBean item = list.get(position);
		holder.posid.setText(item.getPosid());
		holder.recerdsc.setText(item.getRecerdsc());
		holder.posnam.setText(item.getPosnam());
		// Values longer than ten characters show only their first ten; for example, a 19-character
		// value shows characters 0 to 9. Empty or shorter values are shown unchanged.
		if(!TextUtils.isEmpty(item.getPosdtm()) && item.getPosdtm().length()>10) { 
			holder.posdtm.setText(item.getPosdtm().substring(0, 10));
		}else {
			holder.posdtm.setText(item.getPosdtm());
		}
		return convertView;
	}
	
	static class ViewHolder {
		private TextView posid;
		private TextView recerdsc;
		private TextView posnam;
		private TextView posdtm;
	}

}
