/*
 * Binds AttachmentBean objects to attachment_item2 rows. Each row shows an icon chosen from the
 * file extension, the name, a formatted size, the upload date and the owner name. The list passed
 * to the constructor is kept by reference and never replaced here.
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

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.util.FileExtUtil;
import net.telvonix.ycfd.util.FileUtil;

/**
 * 任务概况里的附件列表
 */
public class AttachmentAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AttachmentBean> list;

    public AttachmentAdapter(Context context, ArrayList<AttachmentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields an empty view rather than an exception.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.attachment_item2, null);
        }
        // Each row needs filesize to be a decimal integer within int range, or parseInt throws
        // NumberFormatException. uploadtime must have at least ten characters, or substring throws
        // StringIndexOutOfBoundsException. Only its first ten characters are shown.
        AttachmentBean bean = list.get(position);
        ((ImageView) convertView.findViewById(R.id.file_icon)).setImageResource(FileExtUtil.getExtIcon(bean.getFileext()));
        ((TextView) convertView.findViewById(R.id.file_name)).setText(bean.getFilename());
        ((TextView) convertView.findViewById(R.id.file_size)).setText(FileUtil.getSize(Integer.parseInt(bean.getFilesize())));
        ((TextView) convertView.findViewById(R.id.modify_time)).setText(bean.getUploadtime().substring(0, 10));
        ((TextView) convertView.findViewById(R.id.owner_name)).setText(bean.getOwnername());
        return convertView;
    }
}
