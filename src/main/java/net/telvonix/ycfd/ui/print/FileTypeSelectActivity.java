/*
 * Shows a list of file types fetched from the server and returns the tapped one to the caller.
 * onCreate builds the views first, then sends a POST with the organisation number and user id. The
 * success callback parses the "rows" array and hands the resulting list to the adapter. Tapping a
 * row marks it selected and returns its name and value under the "name" and "value" extras with
 * RESULT_OK, then the screen finishes. A failed request only dismisses the progress dialog and
 * shows a toast.
 */
package net.telvonix.ycfd.ui.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.CustomCallBack;
import net.telvonix.ycfd.http.CustomHttpClient;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileTypeSelectActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private ListView mListView;
    private FileTypeAdapter adapter;

    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filetype_select);

        initView();

        // Must follow initView, because parseFiles writes into the adapter that initView creates.
        getFileTypList();
    }


    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle(R.string.filetype_select_title);
        mHeaderLayout.showLeftBackButton();
        mListView = (ListView) findViewById(R.id.filetype_list);
        ListEmptyFiller.fill(this, mListView, getResources().getString(R.string.listEmptyHint));

        adapter = new FileTypeAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelected(position);
                FileTypeInfo info = (FileTypeInfo) adapter.getItem(position);
                // When the adapter yields no item, no result is set and the screen stays open.
                if (info != null) {
                    Intent data = new Intent();
                    data.putExtra("name", info.name);
                    data.putExtra("value", info.value);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    private void getFileTypList() {
        // The dialog is created on the first call and reused on later calls.
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
        // The request carries the current organisation number and user id as POST parameters.
        CustomHttpClient httpClient = new CustomHttpClient(Utils.getServiceUrl("getFileTypeList"));
        httpClient.addParams("orgno", Utils.getOrgNo());
        httpClient.addParams("userid", Utils.getUserId());
        httpClient.excutePost(new CustomCallBack() {
            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                Utils.showCustomToast(FileTypeSelectActivity.this, R.string.request_failed);
            }

            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                parseFiles(result);
            }
        });
    }

    /**
     * Each element of "rows" becomes one FileTypeInfo; a missing "name" or "value" key becomes ""
     * through optString. For example, {"rows":[{"name":"PDF","value":"1"}]} yields one entry with
     * name "PDF" and value "1". If "rows" is absent, optJSONArray returns null and the length call
     * throws. That exception, like a JSONException from bad text, is caught here.
     */
    private void parseFiles(String result) {
        System.out.println("file list is " + result);
        List<FileTypeInfo> infos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.optJSONArray("rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                FileTypeInfo info = new FileTypeInfo();
                info.name = obj.optString("name");
                info.value = obj.optString("value");
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception, so the adapter receives whatever entries were parsed
        // before the failure, possibly none.
        adapter.setInfos(infos);
    }
}
