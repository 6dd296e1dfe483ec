/*
 * Lists the .apk files in the folder named by the localfilepath extra and deletes one once the
 * user confirms. files holds the File objects and the ArrayAdapter holds their names. loadFiles
 * fills both in the same order, so a tapped position indexes both. After a delete, loadFiles
 * rebuilds both lists from disk.
 */
package net.telvonix.ycfd.ui.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;

/**
 * 本地安装包管理：列出文件夹中的 APK，删除选中的一个
 */
public class LocalAPKDeleteActivity extends BaseActivity {
    private String localfilepath;
    private ListView listview;
    /**
     * Must stay index-aligned with the adapter's entries, since the click handler reads it by list
     * position.
     */
    private List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_apk_delete_layout);
        localfilepath = getIntent().getStringExtra("localfilepath");
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("APK管理");
        headerLayout.showLeftBackButton();
        listview = (ListView) findViewById(R.id.local_apk_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(files.get(position));
            }
        });
        ListEmptyFiller.fill(this, listview, "暂无安装包");
        loadFiles();
    }

    private void loadFiles() {
        // Both lists are cleared together so their positions can't drift apart.
        files.clear();
        adapter.clear();
        // listFiles returns null when the path is not a directory or cannot be read, which leaves
        // both lists empty.
        File[] all = new File(localfilepath).listFiles();
        if (all != null) {
            for (File file : all) {
                // The suffix test ignores case, so APP.APK counts too; folders are skipped.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".apk")) {
                    files.add(file);
                    adapter.add(file.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void confirmDelete(final File file) {
        new AlertDialog.Builder(this).setMessage("确定删除" + file.getName() + "？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list is rebuilt from disk right after, so it shows whatever files
                        // remain.
                        file.delete();
                        toast("已删除");
                        loadFiles();
                    }
                }).show();
    }
}
