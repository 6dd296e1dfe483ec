/*
 * Shows the attachments of one event inside EventDetailActivity. onAttach casts the host to
 * EventDetailActivity and takes App from it. onCreate reads the "eventno" argument. onCreateView
 * builds the list with a DocumentAdapter bound to the shared rows list. Each onResume posts the
 * event number from the activity's getEventNo to "getEventFile", and parseResponse refills rows
 * from the returned "rows" array. Tapping an entry opens it through FileOpenUtil, but only after
 * the host has loaded its eventDetailEntity.
 */
package net.telvonix.ycfd.ui.evnet;

import android.app.Activity;
import android.app.Fragment;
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
import net.telvonix.ycfd.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentFragment extends Fragment {

    /**
     * Holds the "eventno" argument; it is only logged, because the request reads the number from
     * eventDetailActivity.getEventNo().
     */
    private String testData;
    private ListView listView;
    private DocumentAdapter adapter;
    //实例化EventDetailActivity
    private EventDetailActivity eventDetailActivity;
    private Toast myToast = null;
    /**
     * The same list instance is given to the adapter and refilled in place, so click positions
     * line up with the rows the adapter shows.
     */
    private ArrayList<AttachEntity> rows = new ArrayList<AttachEntity>();
    private CustomProgressDialog progressDialog;
    private App app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //在onCreate中处理数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            testData = bundle.getString("eventno");//从主Activity传过了的数据
            Log.d("FragmentTest","testData=="+testData);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.document_fragment_layout, null);
        listView = (ListView) view.findViewById(R.id.documentfrgment_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored until the host activity has loaded its event details.
                if (eventDetailActivity.eventDetailEntity != null){
                    // The AttachEntity is converted to a file entity for the open dialog.
                    FileOpenUtil.openFileDialog(eventDetailActivity, rows.get(position).toFileEntity(), "eventdoc",
                            -100);
                }
            }
        });
        // The host activity serves as the context; onAttach has already set it, because it runs
        // before onCreateView in the fragment lifecycle.
        adapter = new DocumentAdapter(eventDetailActivity);
        adapter.setList(rows);
        listView.setAdapter(adapter);

        return view;
    }

    //事件详情界面传递的数据在onResume（）中获取执行getFiles方法，
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list whenever the fragment comes back into view.
        getFiles();
    }

    //根据文档fragment的上下文，实例化EventDetailActivity 实例化app.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other host, so this fragment must live
        // inside EventDetailActivity.
        eventDetailActivity = (EventDetailActivity) activity;
        app = (App) eventDetailActivity.getApplication();

    }

    //根据eventno,访问网络,获取文档列表
    private void getFiles() {

        if(progressDialog==null)
            progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.show();

        HttpUtils httpUtils = new HttpUtils();
        // App.getParams_2 supplies the base parameters, and the event number is added on top of
        // them.
        RequestParams params = app.getParams_2();

        params.addBodyParameter("eventno",eventDetailActivity.getEventNo());

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventFile"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result",responseInfo.result);
                        parseResponse(responseInfo.result);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(eventDetailActivity, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    //解析rows中的数组，并把它赋值给，rows,由adapter显示
    public void parseResponse(String result) {

        // The list is cleared before parsing, so after a JSONException only the entries parsed
        // before the error remain.
        rows.clear();
        JSONObject jsonObject = null;
        JSONObject tempobj = null;
        try {
            jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("rows");

            for (int i = 0; i < jsonArray.length(); i++) {
                tempobj = jsonArray.getJSONObject(i);
                AttachEntity fileEntity = new AttachEntity();
                // getString throws JSONException when a key is missing, which stops the loop at
                // that entry and skips every later one.
                fileEntity.fileno = tempobj.getString("fileno");
                Log.e("fileEntity.fileno",fileEntity.fileno);
                fileEntity.filename = tempobj.getString("filename");
                //区分文件还是目录
                fileEntity.filetype = "file";
                fileEntity.fileext = tempobj.getString("fileext");
                fileEntity.filesize = tempobj.getString("filesize");
                fileEntity.modifytime = tempobj.getString("modifytime");
                fileEntity.uploadtime = tempobj.getString("uploadtime");
                fileEntity.ownerid = tempobj.getString("ownerid");
                fileEntity.ownername = tempobj.getString("ownername");
                fileEntity.iscopy = tempobj.getString("iscopy");
                rows.add(fileEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the list redraws even when parsing failed.
        adapter.setList(rows);
    }



}
