/*
 * Fills a grid of top-level folders. Each cell shows the FileEntity's filename with an icon picked
 * from FolderConstant.MAINFOLDERIOCN by the cell's position. The list is fixed at construction.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.constant.FolderConstant;
import net.telvonix.ycfd.entity.FileEntity;

/**
 * 文件管理首页的固定文件夹(工作云、收藏、分享、文档协作、项目文档)
 */
public class MainFolderGridAdapter extends BaseAdapter {
    private Context context;
    private List<FileEntity> list;

    public MainFolderGridAdapter(Context context, List<FileEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called directly.
        return list.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.main_folder_grid_item, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.main_folder_grid_icon);
        TextView name = (TextView) convertView.findViewById(R.id.main_folder_grid_name);
        // The modulo wraps around when there are more cells than icons: with a five-entry array,
        // position 6 gets entry 1. The icon follows the position, not the entity, so reordering
        // the list changes which folder shows which icon.
        icon.setImageResource(FolderConstant.MAINFOLDERIOCN[position % FolderConstant.MAINFOLDERIOCN.length]);
        name.setText(list.get(position).filename);
        return convertView;
    }
}
