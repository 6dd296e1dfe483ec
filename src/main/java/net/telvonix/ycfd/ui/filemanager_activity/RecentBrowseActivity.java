/*
 * Lists the files under the app's disk cache directory that are recorded as opened, sorted by
 * descending modify-time value, and lets the user open one or wipe the whole cache. onCreate reads
 * the "SingleFileOpen" preferences and the cache root. It then calls initView to wire the widgets,
 * and initFileList walks the tree, fills rows and hands that list to the adapter. A file counts as
 * opened when its absolute path maps to -1 in those preferences. Confirming clear-all deletes
 * every file below the cache root along with its preference key, then reruns initFileList so the
 * list matches what is left.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.FileEntity;
import net.telvonix.ycfd.util.FileExtUtil;
import net.telvonix.ycfd.util.FileUtil;
import net.telvonix.ycfd.util.OpenFileHelper;

/*
* 最近浏览
* */
public class RecentBrowseActivity extends Activity implements View.OnClickListener {
    private App app;
    /**
     * Preferences named "SingleFileOpen", keyed by a file's absolute path; getFileList treats a
     * stored int of -1 as opened, and deletecache removes the key.
     */
    private SharedPreferences sharedPreferences;

    private Button recentbrowse_backBtn;
    private TextView recentbrowse_titleView;
    private LinearLayout recentbrowse_rightContainer;

    private ListView listView;
    /**
     * One adapter serves the whole activity; initListView points it at rows on each rebuild, and
     * setList stores that list reference rather than a copy.
     */
    private MyAdapter adapter = new MyAdapter();
    /**
     * Rows backing the list; item clicks index into this same list, so it must stay the object
     * given to the adapter.
     */
    private List<FileEntity> rows = new ArrayList<>();

    private Button recentbrowse_all;

    private RelativeLayout recentbrowse_tool;
    private Button recentbrowse_deleteall;

    /**
     * Root of both the recursive scan and clear-all, taken from App.getDiskCacheDir in onCreate.
     */
    private File localfilepath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_browse_activity_layout);

        app = (App) getApplication();

        sharedPreferences = getApplicationContext().getSharedPreferences("SingleFileOpen", Context.MODE_PRIVATE);
        localfilepath = app.getDiskCacheDir();
        Log.e("LocalFileChooseActivity", "当前localfilepath: " + localfilepath);

        // initView must run first, because initFileList ends by setting the adapter on listView,
        // and listView is only looked up in initView.
        initView();
        initFileList();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
    * 遍历文件夹，获取所有打开过的文件
    * */
    private void initFileList() {
        // Cleared before the scan because getFileList only appends; without this, a second call
        // would list every entry twice.
        rows.clear();
        getFileList(localfilepath);
        if (rows != null && rows.size() > 0) {
            // Orders by modifytime in descending order: a positive compareTo puts front first, so
            // values "b" and "a" give "b" before "a". Equal values return 0 and keep their scan
            // order, since Collections.sort is stable.
            Collections.sort(rows, new Comparator<FileEntity>() {
                public int compare(FileEntity front, FileEntity behind) {
                    if (front.modifytime.compareTo(behind.modifytime) > 0)
                        return -1;
                    else if (front.modifytime.compareTo(behind.modifytime) < 0)
                        return 1;
                    else
                        return 0;
                }
            });
        }
        initListView(rows);
    }

    /*
    * 递归遍历文件夹，获取所有打开过的文件
    * */
    private void getFileList(File file) {
        // Depth-first walk: directories recurse, and regular files are checked against the
        // preferences; anything that is neither is skipped.
        File[] files = file.listFiles();
        for (File filetemp : files)
        {
            if (filetemp.isDirectory())
            {
                getFileList(filetemp);
            }
            else if(filetemp.isFile())
            {
                FileEntity fileEntity = new FileEntity();

                fileEntity.filename = filetemp.getAbsolutePath();
                Log.e("RecentBrowseActivity","fileEntity.filename:"+fileEntity.filename);
                //是否共享文件:0,不共享;1,共享
                if(filetemp.isFile()){//是否文件
                    // Only paths stored with -1 are listed; a missing key defaults to 0 and is
                    // skipped, so cache files that were never marked stay hidden.
                    if (sharedPreferences.getInt(fileEntity.filename, 0) == -1) {//是否打开过
                        fileEntity.filetype = "file";
                        fileEntity.fileext = getfileext(filetemp.getName());
                        Log.e("RecentBrowseActivity",filetemp.getName()+"----fileEntity.fileext:"+ fileEntity.fileext);
                        fileEntity.filesize = FileUtil.getSize(filetemp);
                        fileEntity.modifytime = FileUtil.getModifyTime(filetemp);
                        // Recent entries are always marked not shared, and getView hides the
                        // shared badge as well.
                        fileEntity.shared = "0";

                        rows.add(fileEntity);
                    }
                }
            }
        }
    }

    /*
    * 正则表达式，获取文件后缀名
    * */
    private String getfileext(String filename){
        // Captures the text after the last dot up to the end: "a.b.docx" gives "docx", "archive."
        // gives an empty group, and a name without a dot falls through to the final return.
        Pattern p = Pattern.compile("\\.([^\\.]*)$");
        Matcher m = p.matcher(filename);
        if (m.find()) {
            return m.group(1);
        }
        return "";
    }

    private void initView() {
        recentbrowse_backBtn = (Button) findViewById(R.id.recentbrowse_backBtn);
        recentbrowse_backBtn.setOnClickListener(this);
        recentbrowse_titleView = (TextView) findViewById(R.id.recentbrowse_titleView);
        recentbrowse_titleView.setText("最近浏览");

        listView = (ListView) findViewById(R.id.recentbrowse_listview);
        // Position i indexes rows directly, which matches the adapter because the adapter's list
        // is this same rows object.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                File f = new File(rows.get(i).filename);//打开文件
                OpenFileHelper.openFile(f, RecentBrowseActivity.this);
            }
        });
        // Returning true consumes the long press, so it does nothing and no item click follows it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return true;
            }
        });

        // Placeholder added over the content; setEmptyView makes the ListView show it instead of
        // the list whenever the adapter count is 0, including after clear-all.
        TextView textView = new TextView(this);
        textView.setText("无最近浏览");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT);
        addContentView(textView, layoutParams);
        listView.setEmptyView(textView);

        recentbrowse_tool = (RelativeLayout) findViewById(R.id.recentbrowse_tool);
        recentbrowse_deleteall = (Button) findViewById(R.id.recentbrowse_deleteall);
        recentbrowse_deleteall.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.recentbrowse_backBtn:
                finish();
                break;
            case R.id.recentbrowse_deleteall:
                // Clearing only happens after confirmation; the negative button just closes the
                // dialog.
                new AlertDialog.Builder(this)
                        .setMessage("清空浏览记录")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletes first, then rescans, so rows is rebuilt from whatever
                                // marked files remain and the removed entries drop out of the
                                // list.
                                clearcache(localfilepath);
                                initFileList();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .create()
                        .show();
                break;
        }
    }
    /*
    * 清除缓存的打开文档
    * */
    private void deletecache(File filetemp) {
        // The file is removed from disk first; its preference key is removed afterwards whatever
        // delete returned, since the key is only the absolute path string.
        if (filetemp.exists()) {
            filetemp.delete();
        }
        // Re-reads the same "SingleFileOpen" preferences into the field that getFileList uses.
        sharedPreferences = getApplicationContext().getSharedPreferences("SingleFileOpen", Context.MODE_PRIVATE);
        if(sharedPreferences.contains(filetemp.getAbsolutePath())){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(filetemp.getAbsolutePath());
            // commit writes synchronously, so the initFileList rescan that follows already sees
            // the key gone.
            editor.commit();
        }
    }
    /**
     * Same depth-first walk as getFileList, but it deletes every regular file, marked or not;
     * directories themselves are left in place.
     */
    private void clearcache(File file) {
        File[] files = file.listFiles();
        for (File filetemp : files)
        {
            if (filetemp.isDirectory())
            {
                clearcache(filetemp);
            }
            else if(filetemp.isFile())
            {
                deletecache(filetemp);
            }
        }
    }

    /*
    * listview控件的初始化及设置
    * */
    private void initListView(List<FileEntity> rows) {
        // Setting the adapter again makes the ListView reload from the refreshed rows.
        adapter.setList(rows);
        listView.setAdapter(adapter);
    }
    static class ViewHolder {
        public RelativeLayout folder_layout;
        public TextView folder_name;
        public TextView folder_new_tip;
        public LinearLayout file_layout;
        public ImageView file_image;
        public TextView file_name;
        public TextView file_modify_time;
        public TextView file_size;
        public TextView folder_open_image;
        public TextView file_shared;
    }
    /**
     * Adapter over FileEntity rows that renders each one with the file_item layout in its file
     * form.
     */
    class MyAdapter extends BaseAdapter {
        private List<FileEntity> list;
        public void setList(List<FileEntity> list){
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so the empty view shows until setList is called.
            return list==null ? 0 : list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0, so the listeners here go by position instead.
            return 0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // View-holder pattern: a new row inflates file_item and caches its child views in the
            // tag, and a recycled row reuses them.
            if(convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.file_item, null);
                holder = new ViewHolder();
                holder.file_image = (ImageView) convertView
                        .findViewById(R.id.file_image);
                holder.folder_layout = (RelativeLayout) convertView
                        .findViewById(R.id.folder_layout);
                holder.folder_name = (TextView) convertView
                        .findViewById(R.id.folder_name);
                holder.folder_new_tip = (TextView) convertView
                        .findViewById(R.id.folder_new_tip);
                holder.file_layout = (LinearLayout) convertView
                        .findViewById(R.id.file_layout);
                holder.file_name = (TextView) convertView
                        .findViewById(R.id.file_name);
                holder.file_modify_time = (TextView) convertView
                        .findViewById(R.id.file_modify_time);
                holder.file_size = (TextView) convertView
                        .findViewById(R.id.file_size);
                holder.folder_open_image = (TextView) convertView
                        .findViewById(R.id.folder_open_image);
                holder.file_shared = (TextView) convertView
                        .findViewById(R.id.file_shared);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            Log.e("filename 0", list.get(arg0).filename);
            FileEntity fileEntity = list.get(arg0);
            // file_item also holds folder widgets; visibility is set on every bind because a
            // recycled view keeps whatever state it had.
            holder.folder_layout.setVisibility(View.GONE);
            holder.file_layout.setVisibility(View.VISIBLE);
            holder.file_name.setText(new File(fileEntity.filename).getName());
            holder.file_modify_time.setText(fileEntity.modifytime);
            holder.file_size.setText(fileEntity.filesize);
            // The icon is chosen by FileExtUtil from the file's name and passed to getDrawable as
            // a resource id.
            holder.file_image.setImageDrawable(getResources().getDrawable(FileExtUtil.getExtIcon(new File(fileEntity.filename).getName())));
            holder.file_shared.setVisibility(View.GONE);//最近浏览没有共享图片
            holder.folder_open_image.setVisibility(View.GONE);

            return convertView;

        }
    }
}
