/*
 * Lets the user browse one local directory and pick files to return as attachments. onCreate reads
 * the directory path and a selection limit from the Intent, initFileList turns the directory
 * entries into FileEntity rows, and initView wires the list and buttons. Tapping a file toggles
 * its check flag and its position in chooseHashSet, and choosechange refreshes the title and
 * toolbar. Tapping a folder opens another instance of this activity for that subfolder. An OK
 * result from any nested instance is passed back up the chain, so every open level closes and the
 * first caller gets the selection.
 */
package net.telvonix.ycfd.ui.evnet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.entity.FileEntity;
import net.telvonix.ycfd.ui.filemanager_activity.LocalFileChooseListAdapter;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.util.FileUtil;

public class LocalFileChooseSurveyActivity extends Activity implements View.OnClickListener {

    private App app;

    private Button localfilechoosesurvey_backBtn;
    private Button localfilechoosesurvey_all;
    private Button localfilechoosesurvey_ok;
    private TextView localfilechoosesurvey_titleView;
    private LinearLayout localfilechoosesurvey_rightContainer;
    private LinearLayout localfilechoosesurvey_tool;   //选择文件后的按钮操作栏
    private ListView listView;
    private LocalFileChooseListAdapter adapter;

    /**
     * One entry per directory item, in listFiles order. It is filled once in initFileList and
     * never reordered, so the positions stored in chooseHashSet keep pointing at the same entries.
     */
    private List<FileEntity> rows = new ArrayList<FileEntity>();
    /**
     * Positions of the checked file rows. Being a set, each position counts once, and its size
     * drives the title and toolbar. Iteration follows HashSet order, not list order.
     */
    private HashSet<Integer> chooseHashSet = new HashSet<Integer>();
    private List<String> chooseList = new ArrayList<String>();

    private CustomProgressDialog progressDialog;

    private String entry = "";
    /**
     * Largest number of attachments accepted on OK. It defaults to 8 when the extra is absent and
     * is passed unchanged to nested folder screens.
     */
    private int limit;
    private String localfilepath = "";

    private static int FOLDERCOUNT = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_file_choosesurvey_activity_layout);
        app = (App) getApplication();
        Intent intent = getIntent();
        entry = intent.getStringExtra("entry");
        limit = intent.getIntExtra("limit", 8);
        // The same path is listed here and shown as the title when nothing is selected. Nested
        // screens receive it extended by the tapped folder's name.
        localfilepath = intent.getStringExtra("localfilepath");
        Log.e("LocalFileChooseActivity", "当前localfilepath: " + localfilepath);
        initView();
        initFileList();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result from a nested folder screen becomes
        // this screen's result and this screen closes. A cancelled child, for example one closed
        // with its back button, leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            this.finish();
        }
    }

    private void initFileList() {
        File file = new File(localfilepath);
        // listFiles returns null when the path is not a readable directory. In that case rows
        // stays empty and no adapter is attached to the list.
        File[] files = file.listFiles();
        if (files != null) {
            for (File filetemp : files) {
                FileEntity fileEntity = new FileEntity();
                fileEntity.filename = filetemp.getName();

                if (filetemp.isFile()) {
                    fileEntity.filetype = "file";
                    fileEntity.fileext = getfileext(fileEntity.filename);
                    fileEntity.filesize = FileUtil.getSize(filetemp);
                    fileEntity.modifytime = FileUtil.getModifyTime(filetemp);
                    // Files start unchecked. The item click handler flips this flag between "0"
                    // and "1" in step with chooseHashSet.
                    fileEntity.check = "0";
                    fileEntity.filepath = filetemp.getAbsolutePath();
                } else {
                    // Folders get only a name and type, because tapping them opens a subfolder
                    // screen instead of selecting them.
                    fileEntity.filetype = "folder";
                }

                rows.add(fileEntity);
            }
            initListView(rows);
        }
    }

    /**
     * Takes the text after the last dot. For example, "report.final.pdf" gives "pdf", "README"
     * gives "" because nothing matches, and "archive." gives "" because the group matches an empty
     * string.
     */
    private String getfileext(String filename) {
        String fileext = "";
        Pattern p = Pattern.compile("\\.([^\\.]*)$");
        Matcher m = p.matcher(filename);  //文件名  
        if (m.find()) { //查找符合规则的子字符串
            fileext = m.group(1);
        }
        return fileext;
    }

    private void initView() {
        localfilechoosesurvey_backBtn = (Button) findViewById(R.id.localfilechoosesurvey_backBtn);
        localfilechoosesurvey_backBtn.setOnClickListener(this);
        localfilechoosesurvey_titleView = (TextView) findViewById(R.id.localfilechoosesurvey_titleView);
        localfilechoosesurvey_titleView.setText(localfilepath);
        localfilechoosesurvey_rightContainer = (LinearLayout) findViewById(R.id.localfilechoosesurvey_rightContainer);
        localfilechoosesurvey_all = (Button) findViewById(R.id.localfilechoosesurvey_all);
        localfilechoosesurvey_all.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.localfilechoosesurvey_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only file rows toggle selection. Any other row opens a nested screen.
                if (rows.get(position).filetype.equals("file")) {
                    Log.e("listView", "ItemClick");
                    if (rows.get(position).check.equals("1")) {
                        rows.get(position).check = "0";
                        chooseHashSet.remove(position);
                    } else {
                        rows.get(position).check = "1";
                        chooseHashSet.add(position);
                    }
                    choosechange();
                } else {
                    Intent intent = new Intent(LocalFileChooseSurveyActivity.this, LocalFileChooseSurveyActivity.class);
                    intent.putExtra("limit", limit);
                    // The child path is the current path, a separator and the folder name. The
                    // entry extra is not passed on.
                    intent.putExtra("localfilepath", localfilepath + File.separator
                            + rows.get(position).filename);
                    startActivityForResult(intent, 212);
                }
            }
        });
        adapter = new LocalFileChooseListAdapter(this);

        localfilechoosesurvey_tool = (LinearLayout) findViewById(R.id.localfilechoosesurvey_tool);
        localfilechoosesurvey_ok = (Button) findViewById(R.id.localfilechoosesurvey_ok);
        localfilechoosesurvey_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.localfilechoosesurvey_backBtn:
                this.finish();
                break;
            case R.id.localfilechoosesurvey_all:
                // Closes with an OK result carrying an empty AttachEntity list, so the caller
                // receives no files.
                Intent selectAll = new Intent();
                Bundle selectAllbundle = new Bundle();
                selectAllbundle.putParcelableArrayList("AttachEntity", new ArrayList<AttachEntity>());
                selectAll.putExtras(selectAllbundle);
                setResult(Activity.RESULT_OK, selectAll);
                finish();
                break;
            case R.id.localfilechoosesurvey_ok:
                Log.e("button", "localfilechoosesurvey_ok");
                ArrayList<AttachEntity> chooserows = getChooseList();
                // With a limit of 8, choosing 9 files shows a toast and keeps the screen open.
                // Choosing 8 or fewer returns them under the key "AttachEntity".
                if (chooserows.size() > limit) {
                    Toast.makeText(this, "最多只可以再选" + limit + "个附件，超出限制", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("AttachEntity", chooserows);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    this.finish();
                }
                break;
        }
    }

    private void initListView(List<FileEntity> list) {
        adapter.setList(list);
        listView.setAdapter(adapter);
    }

    //已选择数目
    private void choosechange() {
        // With at least one selection, the title shows the count, the toolbar appears and OK is
        // enabled. With none, the title goes back to the path and the toolbar is hidden.
        // notifyDataSetChanged redraws the rows so their check marks follow each entry's check
        // flag.
        Log.e("chooseHashSet", chooseHashSet.toString());
        if (chooseHashSet.size() > 0) {
            localfilechoosesurvey_titleView.setText("已选择" + chooseHashSet.size() + "项");
            localfilechoosesurvey_tool.setVisibility(View.VISIBLE);
            localfilechoosesurvey_ok.setEnabled(true);
        } else {
            localfilechoosesurvey_titleView.setText(localfilepath);
            localfilechoosesurvey_tool.setVisibility(View.GONE);
            localfilechoosesurvey_ok.setEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }

    private ArrayList<AttachEntity> getChooseList() {
        ArrayList<AttachEntity> resultList = new ArrayList<AttachEntity>();
        // Converts each chosen position into an AttachEntity through
        // FileEntity.toEventSurveyEntity, in the set's iteration order. An empty set gives an
        // empty list.
        for (int index : chooseHashSet) {
            resultList.add(rows.get(index).toEventSurveyEntity(this));
            Log.e("LocalFileChooseActivity", "getChooseList :" + resultList.get(0).filename);
        }
        return resultList;
    }


    /**
     * Keeps only entries typed "file", in input order.
     */
    private List<FileEntity> getChoosedFileList(List<FileEntity> fileEntityList) {
        List<FileEntity> resultList = new ArrayList<FileEntity>();
        for (FileEntity entity : fileEntityList) {
            if (entity.filetype.equals("file")) {
                resultList.add(entity);
                Log.e("LocalFileChooseActivity", "getChoosedFileList :" + entity.filename);
            }
        }
        return resultList;
    }

    /**
     * Stops at the first folder it finds. An empty list gives false.
     */
    private boolean isExitsFolder(List<FileEntity> list) {
        boolean result = false;
        for (FileEntity entity : list) {
            if (entity.filetype.equals("folder")) {
                result = true;
                break;
            }
        }
        return result;
    }
}
