/*
 * Binds the detail activity's shared item list to editable rows, or to a single "暂无数据" placeholder
 * row when the list is empty. Each row's checkbox writes the ticked state back to its bean and
 * enables the quantity field. Typed quantities that parse to a non-negative number are stored in
 * the bean and marked modified, and the activity later reads them when submitting. Recycled rows
 * carry a holder with the current position and the last text watcher. That watcher is removed
 * before rebinding, so edits only ever reach the item currently shown.
 */
package net.telvonix.ycfd.ui.material.material_returnstorage;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.ReturnDetailItemBean;

public class MaterialReturnstorageDetailAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	private Context context;
	private ArrayList<ReturnDetailItemBean> list;
	/**
	 * Set by getCount and read by getView. It relies on the list view calling getCount before it
	 * asks for views.
	 */
	private boolean isEmpty = false;

	public MaterialReturnstorageDetailAdapter(Context context, ArrayList<ReturnDetailItemBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		int count = list.size();
		if (count == 0) {
			isEmpty = true;
			// Reports one row for an empty list so the placeholder can be drawn.
			count++;
		} else {
			isEmpty = false;
		}
		return count;
	}

	@Override
	public Object getItem(int i) {
		return list == null ? null : list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (isEmpty) {
			// The placeholder has no tag. That is why the recycling check below also tests
			// getTag(), so a returned placeholder is never reused as an item row.
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setText("暂无数据");
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600);
			textView.setLayoutParams(params);
			textView.setTextColor(Color.parseColor("#999999"));
			return textView;
		}
		ViewHolder holder;
		if (view == null || view.getTag() == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.activity_material_returnstorage_detail_list_item, null);
			holder.reveral_label = (TextView) view.findViewById(R.id.activity_material_returnstorage_detail_list_item_label);
			holder.reveral_check = (CheckBox) view.findViewById(R.id.activity_material_returnstorage_detail_list_item_check);
			holder.reveral_partId = (TextView) view.findViewById(R.id.activity_material_returnstorage_detail_list_item_partId);
			holder.reveral_ptsnam = (TextView) view.findViewById(R.id.activity_material_returnstorage_detail_list_item_ptsnam);
			holder.reveral_parspedsc = (TextView) view.findViewById(R.id.activity_material_returnstorage_detail_list_item_parspedsc);
			holder.reveral_pmanam = (TextView) view.findViewById(R.id.activity_material_returnstorage_detail_list_item_pmanam);
			holder.reveral_uninam = (TextView) view.findViewById(R.id.activity_material_returnstorage_detail_list_item_uninam);
			holder.reveral_whsnam = (TextView) view.findViewById(R.id.activity_material_returnstorage_detail_list_item_whsnam);
			holder.reveral_Ilcnam = (TextView) view.findViewById(R.id.activity_material_returnstorage_detail_list_item_Ilcnam);
			holder.reveral_issqty = (TextView) view.findViewById(R.id.activity_material_returnstorage_detail_list_item_issqty);
			holder.reveral_backqty = (EditText) view.findViewById(R.id.activity_material_returnstorage_detail_list_item_backqty);
			// The adapter is the one listener for every checkbox. The holder set as the tag lets
			// it find the row's current position.
			holder.reveral_check.setOnCheckedChangeListener(this);
			holder.reveral_check.setTag(holder);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		setData(i, holder);
		return view;
	}

	private void setData(final int position, final ViewHolder holder) {
		final ReturnDetailItemBean bean = list.get(position);
		// Updated on every bind, before setChecked, so a check change fired during binding writes
		// to this row's own bean.
		holder.position = position;

		holder.reveral_label.setText("物资明细 (" + (position + 1) + ")");// 子布局标题
		// This fires onCheckedChanged, which only writes the bean's own value back and sets the
		// same enabled state.
		holder.reveral_check.setChecked(bean.isChecked());
		holder.reveral_backqty.setEnabled(bean.isChecked());

		// The old watcher still points at the previously bound position. Without removing it, the
		// setText below would copy this bean's quantity into that other bean and mark it modified.
		if (holder.lastTextWatcher != null)
			holder.reveral_backqty.removeTextChangedListener(holder.lastTextWatcher);

		holder.reveral_partId.setText(bean.getPartId());
		holder.reveral_ptsnam.setText(bean.getPtsnam());
		holder.reveral_parspedsc.setText(bean.getParspedsc());
		holder.reveral_pmanam.setText(bean.getPmanam());
		holder.reveral_uninam.setText(bean.getUninam());
		holder.reveral_whsnam.setText(bean.getWhsnam());
		holder.reveral_Ilcnam.setText(bean.getIlcnam());
		holder.reveral_issqty.setText(bean.getIssqty());
		// No watcher is attached at this point, so loading a value does not mark the bean
		// modified.
		holder.reveral_backqty.setText(bean.getBackqty());
		// Blue marks a quantity the user has edited, and green marks the loaded value.
		if (bean.isModifyed())
			holder.reveral_backqty.setTextColor(Color.parseColor("#3399ff"));
		else
			holder.reveral_backqty.setTextColor(Color.parseColor("#3fa537"));

		holder.lastTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				String backqty = charSequence.toString().trim();
				try {
					// Empty, non-numeric or negative text, such as "" or "-1", goes to the catch
					// block. The field turns red and the bean keeps its last valid quantity. Text
					// like "2.5" is stored and turns the field blue.
					if (Float.valueOf(backqty) < 0) {
						throw new Exception();
					} else {
						list.get(position).setBackqty(backqty);
						list.get(position).setModifyed(true);
					}
					holder.reveral_backqty.setTextColor(Color.parseColor("#3399ff"));
				} catch (Exception e) {
					holder.reveral_backqty.setTextColor(context.getResources().getColor(R.color.red));
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		};
		holder.reveral_backqty.addTextChangedListener(holder.lastTextWatcher);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		// The tag is the holder attached when the row was created, and its position was refreshed
		// at the last bind.
		ViewHolder holder = (ViewHolder) compoundButton.getTag();
		list.get(holder.position).setChecked(b);
		holder.reveral_backqty.setEnabled(b);
	}

	/**
	 * Holds one row's views plus the position and watcher it is currently bound to.
	 */
	class ViewHolder {
		int position;
		TextWatcher lastTextWatcher;
		TextView reveral_label, reveral_partId, reveral_ptsnam, reveral_parspedsc, reveral_pmanam, reveral_uninam, reveral_whsnam, reveral_Ilcnam, reveral_issqty;
		EditText reveral_backqty;
		CheckBox reveral_check;
	}
}
