/*
 * Adapts attachment records to a list of file rows that show name, upload time, formatted size,
 * type icon and owner. When the list is null or empty, the adapter reports one item and renders a
 * placeholder row in its place. Each getView call inflates a fresh row, and convertView is not
 * reused.
 */
package net.telvonix.ycfd.ui.project;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.util.FileExtUtil;
import net.telvonix.ycfd.util.FileUtil;

public class DocumentListAdapter extends BaseAdapter {
    private List<AttachEntity> list;
    private Context context;//上下文，用于 LayoutInflater.from()

    public DocumentListAdapter(Context context) {

        this.context = context;
    }

    public void setList(List<AttachEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {


        // 列表为空时返回 1，用于显示空视图
        return (list == null || list.size() == 0) ? 1 : (list == null ? 0 : list
                .size());
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the same empty test as getCount, so the single reported position maps to the
        // placeholder view.
        if (list == null || list.size() == 0) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.listempty_view, null);
        } else {

            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.documentfragment_item, null);
            ViewHolder holder = new ViewHolder();
            holder.file_image = (ImageView) convertView.findViewById(R.id.documentfragment_file_image);
            holder.file_layout = (RelativeLayout) convertView.findViewById(R.id.documentfragment_file_layout);
            holder.file_name = (TextView) convertView.findViewById(R.id.documentfragment_file_name);
            holder.file_modify_time = (TextView) convertView.findViewById(R.id.documentfragment_file_modify_time);
            holder.file_size = (TextView) convertView.findViewById(R.id.documentfragment_file_size);
            holder.file_owner = (TextView) convertView.findViewById(R.id.documentfragment_file_owner);
            holder.file_layout.setVisibility(View.VISIBLE);

            holder.file_name.setText(list.get(position).filename);
            Log.e("filename", list.get(position).filename);
            holder.file_modify_time.setText(list.get(position).uploadtime);
            // filesize must be decimal integer text. It is parsed and passed to FileUtil.getSize
            // for display, and non-numeric text throws NumberFormatException.
            holder.file_size.setText(FileUtil.getSize(Integer.parseInt(list.get(position).filesize)));
            // FileExtUtil.getExtIcon maps the file extension to a drawable resource id, which is
            // loaded as the row's icon.
            holder.file_image.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(list.get(position).fileext)));
            holder.file_owner.setText(list.get(position).ownername);

        }

        return convertView;
    }

    /**
     * Filled for each row and not stored on the view, since rows are never recycled.
     */
    static class ViewHolder {
        public ImageView file_image;
        private RelativeLayout file_layout;
        private TextView file_name;
        private TextView file_modify_time;
        private TextView file_size;
        private TextView file_owner;
    }
}
