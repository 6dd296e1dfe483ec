/*
 * Lists AttachEntity items as rows with an icon picked by file extension and the file name. The
 * list starts empty and is swapped wholesale by setList, which triggers a redraw.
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
 * 附件列表的Adapter（无添加按钮）
 */
public class EventCreateSurveyAdapter1 extends BaseAdapter {
    private Context context;
    private List<AttachEntity> data = new ArrayList<AttachEntity>();

    public EventCreateSurveyAdapter1(Context context) {
        this.context = context;
    }

    public void setList(List<AttachEntity> list) {
        // The list must not be null, because getCount calls size() on it directly. It is kept by
        // reference, so later edits to the caller's list show after the next notifyDataSetChanged.
        this.data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so no view state
        // carries over between rows.
        View layout = LayoutInflater.from(context).inflate(R.layout.eventcreate_survey_item_layout, null);
        ImageView image = (ImageView) layout.findViewById(R.id.eventsurvey_item_icon);
        TextView text = (TextView) layout.findViewById(R.id.eventsurvey_item_tag);
        image.setImageResource(FileExtUtil.getExtIcon(data.get(position).fileext));
        text.setText(data.get(position).filename);
        return layout;
    }
}
