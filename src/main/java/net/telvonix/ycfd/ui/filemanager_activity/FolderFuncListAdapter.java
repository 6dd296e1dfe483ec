/*
 * Binds a list of FileEntity rows to folderfunc_item views for a ListView. Each row shows either a
 * file layout (name, modify time, size, extension icon, checkbox) or a folder layout, chosen by
 * filetype. Callers pass the rows through setList, and the checkbox state is read from each
 * entity's check field rather than kept in the adapter. The PRIMARYFOLDER value given to the
 * constructor picks which status label a row can show: the shared label driven by the shared
 * field, or, when it is -6, the coordination label driven by the coordination field.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.FileEntity;
import net.telvonix.ycfd.util.FileExtUtil;

public class FolderFuncListAdapter extends BaseAdapter {
    private Context context;
    private List<FileEntity> list;
    /**
     * Fixed at construction; -6 switches the status label to the coordination field, and any other
     * value keeps the shared field.
     */
    private int PRIMARYFOLDER = 0;

    public FolderFuncListAdapter(Context context, int PRIMARYFOLDER) {
        this.context = context;
        this.PRIMARYFOLDER = PRIMARYFOLDER;
    }

    public void setList(List<FileEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Null-safe, so the ListView sees zero rows before setList is called; getItem and getView
        // index the list directly and rely on this.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        // Inflating and findViewById run only for a new row; recycled rows reuse the ViewHolder
        // kept in the tag, so every branch below must reset each visibility and text it changes.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.folderfunc_item, null);
            holder = new ViewHolder();
            holder.file_image = (ImageView) convertView
                    .findViewById(R.id.folderfunc_file_image);
            holder.folder_layout = (RelativeLayout) convertView.findViewById(R.id.folderfunc_folder_layout);
            holder.folder_name = (TextView) convertView.findViewById(R.id.folderfunc_folder_name);

            holder.file_layout = (LinearLayout) convertView
                    .findViewById(R.id.folderfunc_file_layout);
            holder.file_name = (TextView) convertView
                    .findViewById(R.id.folderfunc_file_name);
            holder.file_modify_time = (TextView) convertView
                    .findViewById(R.id.folderfunc_file_modify_time);
            holder.file_size = (TextView) convertView.findViewById(R.id.folderfunc_file_size);
            holder.file_choose = (CheckBox) convertView
                    .findViewById(R.id.folderfunc_file_choose);

            holder.folderfunc_file_script = (TextView) convertView.findViewById(R.id.folderfunc_file_script);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any filetype other than "file" is drawn as a folder; filetype must be non-null or this
        // throws.
        if (list.get(arg0).filetype.equals("file")) {
            holder.folder_layout.setVisibility(View.GONE);
            holder.file_layout.setVisibility(View.VISIBLE);
            holder.file_name.setText(list.get(arg0).filename);
            holder.file_modify_time.setText(list.get(arg0).modifytime);
            holder.file_size.setText(list.get(arg0).filesize);
            holder.file_image.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(list.get(arg0).fileext)));
            // The checkbox is ticked only when check is exactly "1"; null or any other value
            // unticks it, which also clears state left by a recycled row.
            holder.file_choose.setVisibility(View.VISIBLE);
            //编写checkbox的判断条件
            if (list.get(arg0).check != null && list.get(arg0).check.equals("1")) {
                holder.file_choose.setChecked(true);
            } else {
                holder.file_choose.setChecked(false);
            }
        } else {
            holder.folder_layout.setVisibility(View.VISIBLE);
            holder.file_layout.setVisibility(View.GONE);
            holder.folder_name.setText(list.get(arg0).filename);
            holder.file_image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_mainfolder_myfolder));

            // Folders use the same "1" rule for their checkbox as files.
            if (list.get(arg0).check != null && list.get(arg0).check.equals("1")) {
                holder.file_choose.setChecked(true);
            } else {
                holder.file_choose.setChecked(false);
            }

            //fileno为-4的文件夹不可选择
            if (list.get(arg0).fileno.equals("-4")) {
                // A folder whose fileno is "-4" is forced unticked and its checkbox hidden,
                // overriding its check field; the else branch makes the checkbox visible again for
                // recycled rows. fileno must be non-null here.
                holder.file_choose.setChecked(false);
                holder.file_choose.setVisibility(View.GONE);
            } else {
                holder.file_choose.setVisibility(View.VISIBLE);
            }
        }

        //根据判断显示已共享或者已协同的标签
        if (PRIMARYFOLDER != -6) {
            // One label view serves both modes, so its text is swapped by mode and it is shown
            // only when the matching field equals "1"; shared, or coordination when PRIMARYFOLDER
            // is -6, must be non-null.
            holder.folderfunc_file_script.setText("已共享");
            if (list.get(arg0).shared.equals("1")) {
                holder.folderfunc_file_script.setVisibility(View.VISIBLE);
            } else {
                holder.folderfunc_file_script.setVisibility(View.GONE);
            }
        } else {
            holder.folderfunc_file_script.setText("已协同");
            if (list.get(arg0).coordination.equals("1")) {
                holder.folderfunc_file_script.setVisibility(View.VISIBLE);
            } else {
                holder.folderfunc_file_script.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs once per inflated row; folder_layout and
     * file_layout are switched per row type.
     */
    static class ViewHolder {
        public ImageView file_image;
        //文件夹布局
        private RelativeLayout folder_layout;
        private TextView folder_name;
        //文件布局
        private LinearLayout file_layout;
        private TextView file_name;
        private TextView file_modify_time;
        private TextView file_size;
        private CheckBox file_choose;

        private TextView folderfunc_file_script;
    }



}
