/*
 * Grid adapter that shows each attachment in attachList as a file-type icon above its file name.
 * Callers fill the public list directly; getView reads an entry's fileext to pick the icon through
 * FileExtUtil and its filename for the label.
 */
package net.telvonix.ycfd.ui.instruction;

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

public class AttachAddGridAdapter extends BaseAdapter {

    /**
     * Filled directly by callers; this class never adds or removes entries, so callers must call
     * notifyDataSetChanged after changing it.
     */
    public List<AttachEntity> attachList = new ArrayList<AttachEntity>();

    private Context context;

    public AttachAddGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return attachList == null ? 0 : attachList.size();
    }

    @Override
    public AttachEntity getItem(int position) {
        return attachList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_attachment_add_grid_item, null);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.view_attachment_add_grid_item_icon);
        TextView textTextView = (TextView) view.findViewById(R.id.view_attachment_add_grid_item_text);
        iconImageView.setImageDrawable(context.getResources().getDrawable(
                FileExtUtil.getExtIcon(attachList.get(position).fileext)));
        textTextView.setText(attachList.get(position).filename);
        return view;
    }
}
