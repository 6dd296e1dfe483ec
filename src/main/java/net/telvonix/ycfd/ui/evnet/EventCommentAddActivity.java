/*
 * Lets the user write a comment on an event, identified by the "eventno" intent extra, and post it
 * to the "commentEvent" endpoint. The same text can instead be saved as a common phrase through
 * "putOftenWord". A phrase chosen in PharseSelectActivity can replace the text. Both send paths
 * share one lazily created progress dialog and one toast field, so a newer toast cancels the older
 * one. A separate request fetches star-rating options, parses them into the shared rows list and
 * hands that list to an EventCommentAddAdapter.
 */
package net.telvonix.ycfd.ui.evnet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.ThreeInfo;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCommentAddActivity extends BaseActivity {
    private App app;
    private HeaderLayout headerLayout;
    private EditText event_comment_add_content;
    private RelativeLayout event_comment_cyy_xz;
    private RelativeLayout event_comment_cyy_tj;

    private CustomProgressDialog progressDialog;
    /**
     * Only ever holds its initial empty string here.
     */
    private String comeId = "";
    private ListView listview;
    private Toast myToast = null;
    /**
     * Rating options from the last parse. The same list object is cleared and refilled on each
     * parse and is passed to the adapter by reference, so the adapter sees the refill without a
     * new list.
     */
    private List<ThreeInfo> rows = new ArrayList<ThreeInfo>();
    private EventCommentAddAdapter mAdapter;
    /**
     * Sent as the "eventno" body parameter. Intent.getStringExtra returns null when the extra is
     * absent, so the field then holds null rather than "".
     */
    private String eventno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        // Read before the views are built, so the event id is in place before any send listener
        // can fire.
        eventno = getIntent().getStringExtra("eventno");
        setContentView(R.layout.event_comment_add_activity_layout);
        initHeaderView();
        // initHeaderView runs first, but its send listener reads event_comment_add_content, which
        // is only assigned in initView. This order works because the listener runs on a click,
        // after onCreate has returned.
        initView();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops a pending toast from this screen from staying on screen after the
        // user leaves.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result returned as RESULT_OK replaces the whole typed
        // text with its "selectname" extra. Request code 2 from the phrase picker is the only one
        // started here.
        if (resultCode == RESULT_OK) {
            event_comment_add_content.setText(data.getExtras().getString("selectname"));
        }
    }

    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("发表评论");
        headerLayout.isShowRightText(true);
        headerLayout.setRightText("发送");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected. Text made only of spaces, for example
                // "  ", passes and is sent.
                if (event_comment_add_content.getText() != null && !event_comment_add_content.getText().toString().equals("")) {
                    sendEventComment();
                } else {
                    myToast = Toast.makeText(EventCommentAddActivity.this, "请填写评论！", Toast.LENGTH_SHORT);
                    myToast.show();
                }

            }
        });
    }

    private void initView() {
        event_comment_add_content = (EditText) findViewById(R.id.event_comment_add_content);
        event_comment_cyy_xz = (RelativeLayout) findViewById(R.id.event_comment_cyy_xz);
        event_comment_cyy_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择常用短语
                Intent intent2 = new Intent();
                intent2.setClass(EventCommentAddActivity.this, PharseSelectActivity.class);
                intent2.putExtra("title", "选择常用短语");
                // Request code 2. The picked phrase comes back through onActivityResult.
                EventCommentAddActivity.this.startActivityForResult(intent2, 2);
            }
        });
        event_comment_cyy_tj = (RelativeLayout) findViewById(R.id.event_comment_cyy_tj);
        event_comment_cyy_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No emptiness check is made here. Whatever the field holds at the click is posted
                // as the phrase.
                sendCommentPharse();

            }
        });
    }

    private void sendEventComment() {
        // Cancels a toast that is still showing, so the result of this request does not wait in
        // line behind it.
        if (myToast != null) {
            myToast.cancel();
        }
        // Created once and reused by both send methods. Each callback dismisses it on both success
        // and failure.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // The text is read once at send time. Later edits do not change the request that is
        // already in flight.
        String content = event_comment_add_content.getText().toString();
        params.addBodyParameter("eventno", eventno);
        params.addBodyParameter("commentDsc",content);
        // The star rating is always sent empty from this path.
        params.addBodyParameter("starComment","");
        // This query-string URL is used only for the log line. The POST below goes to the bare
        // endpoint and carries the values as body parameters.
        String url = app.getUrl("commentEvent") + "?orgno=2&userid=SYS&eventno="+eventno+"&commentDsc="+content+"&starComment=";
        Log.e("url",url);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("commentEvent"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", "response = " + responseInfo.result);
                // Success is a plain substring test on the raw body. Any response containing
                // "success" anywhere counts, and any other body shows the failure toast.
                if (responseInfo.result.contains("success")) {
                    myToast = Toast.makeText(EventCommentAddActivity.this, "评论成功", Toast.LENGTH_SHORT);
                    myToast.show();
                    // The screen closes only after a successful post. On failure it stays open, so
                    // the user keeps the typed text and can retry.
                    finish();
                } else {
                    myToast = Toast.makeText(EventCommentAddActivity.this, "评论失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(EventCommentAddActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void sendCommentPharse() {
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        String content = event_comment_add_content.getText().toString();
        params.addBodyParameter("oftenword",content);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("putOftenWord"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", "response = " + responseInfo.result);
                // Uses the same substring success test as sendEventComment. The screen stays open
                // either way.
                if (responseInfo.result.contains("success")) {
                    myToast = Toast.makeText(EventCommentAddActivity.this, "添加常用短语成功", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    myToast = Toast.makeText(EventCommentAddActivity.this, "添加常用短语失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(EventCommentAddActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }


    /**
     * 从服务器获取评星配置项
     */
    private void getFieldOptionFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // The parser expects the part of this value before "@@" to be the outer JSON object key
        // and the part after it to be the array key inside that object.
        params.addBodyParameter("tblfields", "OAEVENTPJSTARMST@@PJS_TYP");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFieldOption"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", "response = " + responseInfo.result);
                parseFieldOptionResponse(responseInfo.result);
            }

            // A network failure is ignored. rows and the adapter stay unchanged.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * 解析评星配置项
     */
    private void parseFieldOptionResponse(String result) {

        // A null or empty response leaves rows and the adapter untouched.
        if (!TextUtils.isEmpty(result)) {
            try {
                // Clearing first stops repeated calls from adding duplicates. If parsing throws
                // partway, the exception is swallowed and rows keeps only the entries added before
                // the failure.
                rows.clear();
                JSONObject jsonObject = new JSONObject(result);
                JSONObject json = jsonObject.getJSONObject("OAEVENTPJSTARMST");
                JSONArray jsonArrayEVT_FROM = json.getJSONArray("PJS_TYP");
                for (int i = 0; i < jsonArrayEVT_FROM.length(); i++) {
                    JSONObject temp = jsonArrayEVT_FROM.getJSONObject(i);
                    ThreeInfo threeInfo = new ThreeInfo();
                    // Each array element maps "value" to no and "label" to name. optString returns
                    // "" for a missing key instead of throwing.
                    threeInfo.no = temp.optString("value");
                    threeInfo.name = temp.optString("label");
                    rows.add(threeInfo);
                }
            } catch (Exception e) {

            }

            // Runs even after a swallowed parse exception, so the adapter gets whatever was
            // parsed, which may be an empty list.
            mAdapter.setList(rows);
        }
    }

}
