/*
 * Lets the user pick a project and then requests that project's logistics records from a server.
 * On creation it GETs the project list, fills entities and makes the first project current, then
 * POSTs for the logistics list filtered by that project. Tapping the project label opens
 * ProSelectActivity with the current index, and a different index coming back through
 * onActivityResult switches proNo and requests the list again. Both requests build their URL from
 * the ip and port saved in the "address" preferences, and one progress dialog is shared across the
 * whole chain.
 */
package net.telvonix.ycfd.ui.logistics;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.LogisticEntity;
import net.telvonix.ycfd.entity.ProEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsTraceActivity extends BaseActivity implements XListView.IXListViewListener {

    private TextView proText;
    private XListView mListView;
    private HeaderLayout mHeaderLayout;
    /**
     * Project number sent as the "proNo" parameter; empty until the first project list has been
     * parsed.
     */
    private String proNo = "";
    /**
     * Position in entities of the current project; starts at 0 to match the first project chosen
     * in parseProNos.
     */
    private int selectedId = 0;
    /**
     * Created on first use and reused by both requests, so showing it again from getLogisticsList
     * does not stack dialogs.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Projects in server order; a position here is what selectedId and the picker's result refer
     * to.
     */
    private List<ProEntity> entities = new ArrayList<>();
    private List<LogisticEntity> logistics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_ship_activity);
        initTitle();
        initListView();
        getProNos();
    }

    private void initTitle() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle(R.string.logistics_trace);
        mHeaderLayout.showLeftBackButton();
        proText = (TextView) findViewById(R.id.pro_text);
        proText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LogisticsTraceActivity.this, ProSelectActivity.class);
                intent.putExtra("SelectedId", selectedId);
                // Request code 0 is the only code onActivityResult acts on.
                startActivityForResult(intent, 0);
            }
        });
    }

    private void initListView() {
        mListView = (XListView) findViewById(R.id.pc_list);
        // Pull-down refresh is enabled and load-more is disabled.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(LogisticsTraceActivity.this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    private void getProNos() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, getUrl(true), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is left showing here because parseProNos either dismisses it on a
                // failed msg or hands it on to getLogisticsList.
                parseProNos(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Toast.makeText(LogisticsTraceActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseProNos(String result) {
        // An empty body is ignored, as is a body that is not valid JSON (caught below).
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                String msg = obj.optString("msg");
                // The list is read only when msg equals this fixed string; any other msg dismisses
                // the dialog and shows the no_pici toast.
                if ("\u6210\u529f".equals(msg)) {
                    JSONArray array = obj.optJSONArray("item");
                    for(int i = 0; i<array.length(); i++) {
                        obj = array.optJSONObject(i);
                        ProEntity entity = new ProEntity();
                        // The first item becomes the current project before the list request.
                        // Example: items [{ID:"A1",NAME:"X"},{ID:"B2",NAME:"Y"}] give proNo "A1",
                        // label "X" and two entities.
                        if (i == 0) {
                            proNo = obj.optString("ID");
                            proText.setText(obj.optString("NAME"));
                        }
                        entity.proName = obj.optString("NAME");
                        entity.proNo = obj.optString("ID");
                        // Entities are appended and never cleared here, so a second call would add
                        // the projects again after the first set.
                        entities.add(entity);
                    }
                    getLogisticsList();

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(this, R.string.no_pici, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getLogisticsList() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // flowSta and xjSta are fixed values, and the date range is sent empty; only proNo changes
        // between calls.
        params.addBodyParameter("flowSta", "10");
        params.addBodyParameter("xjSta", "12");
        params.addBodyParameter("beginDt", "");
        params.addBodyParameter("endDt", "");
        params.addBodyParameter("proNo", proNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed before the body is handed to parseLogistics.
                progressDialog.dismiss();
                parseLogistics(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Toast.makeText(LogisticsTraceActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseLogistics(String result) {

    }

    private String getUrl(boolean isPro) {
        SharedPreferences sharedPreferences = this.getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        String tempUrl;
        if (isPro) {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getProgramInfo";
        } else {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getPcjhAndXjInfoBySta";
        }
        return tempUrl;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for request code 0 is handled; cancelling the picker changes
        // nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                int receiveId = data.getIntExtra("SelectedId", 0);
                // Picking the already current project skips the reload.
                if (selectedId != receiveId) {
                    selectedId = receiveId;
                    // The returned position indexes entities directly, so it must lie within the
                    // list loaded by parseProNos.
                    proText.setText(entities.get(selectedId).proName);
                    proNo = entities.get(selectedId).proNo;
                    getLogisticsList();
                }
            }
        }
    }
}
