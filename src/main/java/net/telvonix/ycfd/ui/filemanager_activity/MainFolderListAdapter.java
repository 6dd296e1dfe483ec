/*
 * Binds a list of FileEntity items to rows that show either a file layout (name, modified time,
 * size, extension icon) or a folder layout, chosen by filetype. Both kinds also show a shortcut
 * marker and a status badge. PRIMARYFOLDER picks the badge: -6 shows "已协同" from the coordination
 * flag and opens CooprateFileEditActivity on tap; any other value shows "已共享" from the shared flag
 * and opens SharedFileEditActivity. The list arrives through setList and may be null, in which
 * case no rows are shown.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.constant.FolderConstant;
import net.telvonix.ycfd.entity.FileEntity;
import net.telvonix.ycfd.util.FileExtUtil;

/**
 * @desc: 主文件夹下文件和文件夹列表适配器
 */
public class MainFolderListAdapter extends BaseAdapter{
    /**
     * This stays null until setList is called. setList does not notify the view, so the caller
     * must refresh it.
     */
    private List<FileEntity> list;
    private Context context;
    /**
     * -6 switches the badge from shared to coordinated; every other value uses the shared badge.
     */
    private int PRIMARYFOLDER;

    public MainFolderListAdapter(Context context,int PRIMARYFOLDER){
        this.context = context;
        this.PRIMARYFOLDER = PRIMARYFOLDER;
    }

    public void setList(List<FileEntity> list){
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so only positions tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.file_item, null);
            holder = new ViewHolder();

            holder.file_image = (ImageView)convertView.findViewById(R.id.file_image);
            holder.file_shortcut = (ImageView)convertView.findViewById(R.id.file_shortcut);

            holder.folder_layout = (RelativeLayout)convertView.findViewById(R.id.folder_layout);
            holder.folder_name = (TextView)convertView.findViewById(R.id.folder_name);
            holder.folder_new_tip = (TextView)convertView.findViewById(R.id.folder_new_tip);

            holder.file_layout = (LinearLayout)convertView.findViewById(R.id.file_layout);
            holder.file_name = (TextView)convertView.findViewById(R.id.file_name);
            holder.file_modify_time = (TextView)convertView.findViewById(R.id.file_modify_time);
            holder.file_size = (TextView)convertView.findViewById(R.id.file_size);

            holder.folder_open_image = (TextView)convertView.findViewById(R.id.folder_open_image);
            holder.file_shared = (TextView)convertView.findViewById(R.id.file_shared);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.e("filename 0",list.get(position).filename);
        final FileEntity fileEntity = list.get(position);
        // Only the exact string "file" selects the file layout; any other value is treated as a
        // folder. filetype must be non-null, or equals throws.
        if(fileEntity.filetype.equals("file")){
            holder.folder_layout.setVisibility(View.GONE);
            holder.file_layout.setVisibility(View.VISIBLE);

            holder.file_name.setText(fileEntity.filename);
            holder.file_modify_time.setText(fileEntity.modifytime);
            holder.file_size.setText(fileEntity.filesize);

            // The icon is picked by the file's extension.
            holder.file_image.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(fileEntity.fileext)));
            // INVISIBLE, unlike GONE, keeps the open arrow's space, so file and folder rows stay
            // aligned.
            holder.folder_open_image.setVisibility(View.INVISIBLE);

        }else{
            holder.folder_layout.setVisibility(View.VISIBLE);
            holder.file_layout.setVisibility(View.GONE);

            holder.folder_name.setText(fileEntity.filename);
            // Every folder uses the first icon of the main-folder icon set.
            holder.file_image.setImageDrawable(context.getResources().getDrawable(FolderConstant.MAINFOLDERIOCN[0]));
            holder.folder_open_image.setVisibility(View.VISIBLE);
        }

        // The marker shows only for the exact string "1", and shortcut must be non-null.
        if(fileEntity.shortcut.equals("1")){
            holder.file_shortcut.setVisibility(View.VISIBLE);
        } else {
            holder.file_shortcut.setVisibility(View.GONE);
        }
        if(PRIMARYFOLDER != -6){
            holder.file_shared.setText("已共享");
            // Like the coordination flag below, the badge shows only for "1"; its text is reset on
            // every bind because recycled rows may have held the other label.
            if(fileEntity.shared.equals("1")){
                holder.file_shared.setVisibility(View.VISIBLE);
            }else{
                holder.file_shared.setVisibility(View.GONE);
            }
        }else{
            holder.file_shared.setText("已协同");
            if(fileEntity.coordination.equals("1")){
                holder.file_shared.setVisibility(View.VISIBLE);
            }else{
                holder.file_shared.setVisibility(View.GONE);
            }
        }

        // A new listener replaces the old one on every bind, so a recycled row opens the entity it
        // now shows. Both screens receive the same fileno and filetype extras.
        holder.file_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PRIMARYFOLDER != -6){
                    Intent intent = new Intent(context , SharedFileEditActivity.class);
                    intent.putExtra("fileno", fileEntity.fileno);
                    intent.putExtra("filetype", fileEntity.filetype);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context , CooprateFileEditActivity.class);
                    intent.putExtra("fileno", fileEntity.fileno);
                    intent.putExtra("filetype", fileEntity.filetype);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views. Both layouts' views are held, because getView shows one layout and
     * hides the other on each bind.
     */
    static class ViewHolder {
        public ImageView file_image;
        public ImageView file_shortcut;

        public RelativeLayout folder_layout;
        public TextView folder_name;
        public TextView folder_new_tip;

        public LinearLayout file_layout;
        public TextView file_name;
        public TextView file_modify_time;
        public TextView file_size;

        public TextView folder_open_image;
        public TextView file_shared;
    }
}
