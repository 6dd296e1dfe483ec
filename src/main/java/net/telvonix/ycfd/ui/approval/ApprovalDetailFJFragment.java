/*
 * Loads the attachment rows of one record from getAttachList and lists them. onAttach stores the
 * activity, context and App before onCreateView uses them to build the list. onCreate reads tblNam
 * and pkValue from the arguments. onResume refetches every time the fragment becomes visible.
 * parseResponse refills the single shared rows list and hands it to the adapter, and tapping an
 * item opens that row's file dialog.
 */
package net.telvonix.ycfd.ui.approval;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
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
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批详情：附件列表
 */
public class ApprovalDetailFJFragment extends Fragment {
    private ListView listView;
    private TextView documentfrgment_empty;

    private DocumentAdapter adapter;

    private App app;
    private Context context;
    Activity activity;
    public CustomProgressDialog progressDialog;


    public String tblNam = "";
    public String pkValue = "";

    private String testData;
    private Toast myToast = null;

    /**
     * This same list instance is given to the adapter and read by the click handler. It is only
     * cleared and refilled in place, so a list position always indexes it.
     */
    private ArrayList<AttachEntity> rows = new ArrayList<AttachEntity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, both keys keep their "" defaults and the request is still sent with
        // them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tblNam = bundle.getString("tblNam");
            pkValue = bundle.getString("pkValue");
        }
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.document_fragment_layout, null);
        documentfrgment_empty = (TextView) view.findViewById(R.id.documentfrgment_empty);
        listView = (ListView) view.findViewById(R.id.documentfrgment_listview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes rows directly; the row is converted with
                // toFileEntity before it is opened.
                FileOpenUtil.openFileDialog(context, rows.get(position).toFileEntity(), "approvaldoc", -100);
            }
        });

        // context is already set here, because onAttach runs before onCreateView.
        adapter = new DocumentAdapter(context);
        adapter.setList(rows);
        listView.setAdapter(adapter);

        ListEmptyFiller.fill(activity, listView, "暂无附件");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from an opened file reloads the list and shows the
        // progress dialog again.
        getFiles();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        context = activity;
        app = (App)context.getApplicationContext();
    }

    private void getFiles() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tblName", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        // Created lazily on the first fetch and reused afterwards.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show("正在获取数据...");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getAttachList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", responseInfo.result);
                parseResponse(responseInfo.result);
                // The dialog is dismissed only after parsing, so it covers the list refresh as
                // well.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(context, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    public void parseResponse(String response) {
        // Clearing first means a reply that fails or is not "success" leaves an empty list, not
        // the previous rows.
        rows.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String ret = jsonObject.optString("result");
            JSONArray jsonArray = jsonObject.optJSONArray("rows");
            if ("success".equals(ret)&&jsonArray!=null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempobj = jsonArray.getJSONObject(i);
                    AttachEntity fileEntity = new AttachEntity();
                    fileEntity.fileno = tempobj.optString("fileno");
                    // Display names are prefixed with the file number, e.g. fileno "A1" and
                    // filename "plan.doc" become "A1_plan.doc".
                    fileEntity.filename = fileEntity.fileno + "_" + tempobj.optString("filename");
                    fileEntity.filetype = "file";
                    fileEntity.fileext = tempobj.optString("fileext");
                    fileEntity.filesize = tempobj.optString("filesize");
                    fileEntity.modifytime = tempobj.optString("modifytime");
                    fileEntity.uploadtime = tempobj.optString("uploadtime");
                    fileEntity.ownername = tempobj.optString("ownername");

                    rows.add(fileEntity);
                }
            }
        } catch (JSONException e) {
            // If an element is not an object, getJSONObject throws here. The rows parsed before it
            // are kept.
            e.printStackTrace();
        }
        // The adapter is refreshed in every case, including after a parse exception.
        adapter.setList(rows);
    }

    private void handlerEmpty() {
        if (rows.size() == 0) {
            documentfrgment_empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            documentfrgment_empty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
