/*
 * Binds a list of AttachEntity attachments to rows of the documentfragment_item layout. Each row
 * shows a display name, the upload time, a formatted size, an icon chosen by extension, and the
 * owner's name. setList swaps in a list and asks for a redraw. getView reuses recycled row views
 * through a ViewHolder kept in each view's tag.
 */
package net.telvonix.ycfd.ui.evnet;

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

/**
 * 文档适配类
 */
public class DocumentAdapter extends BaseAdapter {

    /**
     * Null until setList is called; until then getCount reports 0, so getView is not asked for any
     * rows.
     */
    private List<AttachEntity> list;
    private Context context;

    public DocumentAdapter(Context context){
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list, so changes the caller makes in place appear after
     * the next notify.
     */
    public void setList(List<AttachEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return  list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows are inflated and their child views looked up once; recycled rows already carry
        // their ViewHolder in the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.documentfragment_item, null);
            viewHolder = new ViewHolder();
            viewHolder.file_image = (ImageView) convertView.findViewById(R.id.documentfragment_file_image);
            viewHolder.file_layout = (RelativeLayout) convertView.findViewById(R.id.documentfragment_file_layout);
            viewHolder.file_name = (TextView) convertView.findViewById(R.id.documentfragment_file_name);
            viewHolder.file_modify_time = (TextView) convertView.findViewById(R.id.documentfragment_file_modify_time);
            viewHolder.file_size = (TextView) convertView.findViewById(R.id.documentfragment_file_size);
            viewHolder.file_owner = (TextView) convertView.findViewById(R.id.documentfragment_file_owner);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
            viewHolder.file_layout.setVisibility(View.VISIBLE);

            String filename = list.get(position).filename;
            //获取fileno,这里fileno与filename组成了文件名
            String fileno = list.get(position).fileno;
            // A stored name can contain the fileno followed by an underscore; for example, fileno
            // "12" and filename "12_report.doc" display as "report.doc". replace removes every
            // occurrence of that marker, not only a leading one.
            String flag = fileno + "_";

            //这里先判断文件名中是否包含了fileno，若包含则去除
            if (filename.contains(flag)) {
                String tempFilename = filename.replace(flag, "");
                viewHolder.file_name.setText(tempFilename);
            } else {
                viewHolder.file_name.setText(filename);
            }

            Log.e("filename", filename);
            viewHolder.file_modify_time.setText(list.get(position).uploadtime);
            // filesize arrives as a string and is parsed to an int before FileUtil formats it for
            // display.
            viewHolder.file_size.setText(FileUtil.getSize(Integer.parseInt(list.get(position).filesize)));
            // FileExtUtil maps the file extension to a drawable resource id for the row icon.
            viewHolder.file_image.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(list.get(position).fileext)));
            viewHolder.file_owner.setText(list.get(position).ownername);

        return convertView;
    }

    /**
     * Holds one row's child views so recycled rows skip the findViewById lookups.
     */
    static class  ViewHolder{

        public ImageView file_image;
        private RelativeLayout file_layout;
        private TextView file_name;
        private TextView file_size;
        private TextView file_modify_time;
        private TextView file_owner;

    }
}
