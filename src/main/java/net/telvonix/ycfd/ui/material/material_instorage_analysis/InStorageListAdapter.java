/*
 * Shows a list of InStorageListBean rows, writing nine fields of each bean into nine text views of
 * a list item, and opens MaterialInstorageAnalysisActivity when a row is tapped. Row views are
 * recycled, and their looked-up text views are kept in a ViewHolder stored as the view's tag. The
 * holder's array is indexed the same way as ids.
 */
package net.telvonix.ycfd.ui.material.material_instorage_analysis;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;

public class InStorageListAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity context;
	/**
	 * Order matters: getView writes bean fields into textViews by index, so index 0 must be the
	 * part id view and index 8 the date view.
	 */
	private int ids[] ={
			R.id.activity_material_instorage_list_list_item_partId,
			R.id.activity_material_instorage_list_list_item_ptsnam,
			R.id.activity_material_instorage_list_list_item_parspedsc,
			R.id.activity_material_instorage_list_list_item_uninam,
			R.id.activity_material_instorage_list_list_item_whsnam,
			R.id.activity_material_instorage_list_list_item_Ilcnam,
			R.id.activity_material_instorage_list_list_item_recqty,
			R.id.activity_material_instorage_list_list_item_homamt,
			R.id.activity_material_instorage_list_list_item_recdat
	};

	private ArrayList<InStorageListBean> list;

	public InStorageListAdapter(Activity context, ArrayList<InStorageListBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of a NullPointerException.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;

		// Inflation, view lookup and the click listener happen only for new views; a recycled view
		// reuses the holder from its tag and keeps its listener.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_material_instorage_list_list_item, null);
			viewHolder = new ViewHolder();
			for(int i=0;i<ids.length;i++){
				viewHolder.textViews[i] = (TextView) convertView.findViewById(ids[i]);
			}
			convertView.setOnClickListener(this);			//点击这一条数据跳转到分析界面的监听
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		InStorageListBean bean = list.get(position);
		viewHolder.textViews[0].setText(bean.getPartId());
		viewHolder.textViews[1].setText(bean.getPtsnam());
		viewHolder.textViews[2].setText(bean.getParspedsc());
		viewHolder.textViews[3].setText(bean.getUninam());
		viewHolder.textViews[4].setText(bean.getWhsnam());
		viewHolder.textViews[5].setText(bean.getIlcnam());
		viewHolder.textViews[6].setText(bean.getRecqty());
		viewHolder.textViews[7].setText(bean.getHomamt());
		viewHolder.textViews[8].setText(bean.getRecdat());
		return convertView;
	}


	//点击每条监听
	public void onClick(View v) {
		//跳转到入库分析界面
		context.startActivity(new Intent(context,MaterialInstorageAnalysisActivity.class));
	}

	//ViewHolder模式
	class ViewHolder{
		/**
		 * Sized from ids so the holder array and the id table always have the same length.
		 */
		TextView textViews[] = new TextView[InStorageListAdapter.this.ids.length];
	}
}
