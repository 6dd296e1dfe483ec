/*
 * Adapter that shows attachments as icon-plus-filename tiles, capped at eight, with an add tile
 * appended while fewer than eight are present. Each icon is picked from the attachment's file
 * extension.
 */
package net.telvonix.ycfd.ui.evnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.util.FileExtUtil;

/**
 * 附件列表的Adapter，末项为添加按钮
 */
public class EventCreateSurveyAdapter extends BaseAdapter {
	private Context context;
	private List<AttachEntity> data = new ArrayList<AttachEntity>();

	public EventCreateSurveyAdapter(Context context){
		this.context = context;
	}
	public void setList(ArrayList<AttachEntity> list) {
		this.data = list;
		notifyDataSetChanged();
	}
	
	/**
	 * With 3 attachments there are 4 items and the add tile sits at position 3. With 8 or more
	 * attachments there are exactly 8 items, no add tile, and only the first eight attachments
	 * appear.
	 */
	@Override
	public int getCount() {
		//最多显示8项，未满时末尾追加添加条目
		return this.data.size()<8?this.data.size() + 1:8;
	}
	
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = LayoutInflater.from(context).inflate(R.layout.eventcreate_survey_item_layout, null);
		ImageView image = (ImageView) layout.findViewById(R.id.eventsurvey_item_icon);
		TextView text = (TextView) layout.findViewById(R.id.eventsurvey_item_tag);
		
		if(position ==  this.data.size()){	//添加视图
			image.setVisibility(View.VISIBLE);
			image.setImageResource(R.drawable.icon_add_1);
			text.setText("添加");
		}else{	//附件图标和名称显示
			// FileExtUtil maps the extension to a drawable resource id, which is then resolved
			// through the context's resources.
			image.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(this.data.get(position).fileext)));
			text.setText(this.data.get(position).filename);
		}
		
		return layout;
	}
}
