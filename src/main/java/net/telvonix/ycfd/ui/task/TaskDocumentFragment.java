/*
 * Shows the attachments of one record as a list inside a task-detail screen. onAttach stores the
 * host activity, which must be a TaskDetailActivity because it is cast to one, and its App.
 * onCreate reads pkvalue and tablename from the arguments, and onCreateView builds the list, the
 * adapter and the progress dialog. Each onResume posts both values to the "getAttachList"
 * endpoint, and parseResponse rebuilds the shared rows list that the adapter shows. Tapping a row
 * opens that attachment through FileOpenUtil, but only once the host's taskDetailEntity is set.
 */
package net.telvonix.ycfd.ui.task;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.ui.evnet.DocumentAdapter;
import net.telvonix.ycfd.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDocumentFragment extends Fragment {
    private TaskDetailActivity taskDetailActivity;
    private App app;
    private ListView listView;
    private DocumentAdapter adapter;
    private String testData;
    private String pkvalue, tablename;
    private Toast myToast = null;
    /**
     * The same list instance is handed to the adapter and refilled in place by parseResponse, and
     * click positions index straight into it.
     */
    private ArrayList<AttachEntity> rows = new ArrayList<AttachEntity>();
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, pkvalue and tablename stay null and are sent that way in getFiles.
        if (bundle != null) {
            pkvalue = bundle.getString("pkvalue");
            tablename = bundle.getString("tablename");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.document_fragment_layout, null);
        listView = (ListView) view
                .findViewById(R.id.documentfrgment_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps are ignored while the host activity's taskDetailEntity is still null.
                if (taskDetailActivity.taskDetailEntity != null) {
                    FileOpenUtil.openFileDialog(taskDetailActivity, rows.get(position).toFileEntity(), "eventdoc", -100);
                }
            }
        });
        // taskDetailActivity is already set here because onAttach runs before onCreateView in the
        // fragment lifecycle.
        adapter = new DocumentAdapter(taskDetailActivity);
        adapter.setList(rows);
        listView.setAdapter(adapter);
        // The dialog must exist before onResume calls getFiles, which shows it; onCreateView
        // always precedes onResume.
        initProgress();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so coming back to this fragment reloads the list from the
        // server.
        getFiles();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        taskDetailActivity = (TaskDetailActivity) activity;
        app = (App) taskDetailActivity.getApplication();
    }


    private void initProgress() {
        progressDialog = new ProgressDialog(taskDetailActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在搜索文件...");
    }

    private void getFiles() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("tablename", tablename);
        // Shown before the request; both callbacks dismiss it, and a failure also shows the
        // network-unavailable toast.
        progressDialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getAttachList"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", responseInfo.result);
                        parseResponse(responseInfo.result);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(taskDetailActivity,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    public void parseResponse(String result) {
        // Cleared first. If the parse fails partway, rows keeps only the entries added before the
        // failure.
        rows.clear();


        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempobj = jsonArray.getJSONObject(i);
                AttachEntity fileEntity = new AttachEntity();
                // getString throws when a key is missing, so one incomplete row ends the loop and
                // skips every row after it.
                fileEntity.fileno = tempobj.getString("fileno");
                Log.e("fileEntity.fileno", fileEntity.fileno);
                fileEntity.filename = tempobj.getString("filename");
                // The type is fixed to "file" rather than read from the response.
                fileEntity.filetype = "file";
                fileEntity.fileext = tempobj.getString("fileext");
                fileEntity.filesize = tempobj.getString("filesize");
                fileEntity.modifytime = tempobj.getString("modifytime");
                fileEntity.uploadtime = tempobj.getString("uploadtime");
                fileEntity.ownerid = tempobj.getString("ownerid");
                fileEntity.ownername = tempobj.getString("ownername");
                rows.add(fileEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so the adapter always shows whatever rows holds.
        adapter.setList(rows);
    }

}
