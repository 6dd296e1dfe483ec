/*
 * Screen for recording one status change on an event: completing it with a summary, cancelling it,
 * or refusing it with a reason. onCreate reads the event number and handle type from the launching
 * intent. It fills in the logged-in user name and the current time, then relabels the header and
 * fields to match the type. Tapping the header's right text posts the event number, handle type
 * and trimmed reason text. A "success" result closes the screen; any other reply shows a failure
 * toast built from the same tips prefix as the progress message.
 */
package net.telvonix.ycfd.ui.evnet;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.constant.EventStaConstant;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

@ContentView(R.layout.seteventsta_activity_layout)
public class SetEventStaActivity extends Activity{
    @ViewInject(R.id.seteventsta_name)
    private TextView seteventsta_name;
    @ViewInject(R.id.seteventsta_time)
    private TextView seteventsta_time;
    @ViewInject(R.id.seteventsta_content)
    private EditText seteventsta_content;
    @ViewInject(R.id.headerLayout)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.seteventsta_people)
    private TextView seteventsta_people;
    @ViewInject(R.id.seteventsta_date)
    private TextView seteventsta_date;
    @ViewInject(R.id.seteventsta_content_label)
    private TextView seteventsta_content_label;
    
    private CustomProgressDialog progressDialog;

    /**
     * The "01" default is always overwritten in onCreate by the "handletype" intent extra.
     */
    private String handletype="01";
    private String eventNo;
    private App app;
    /**
     * Prefix shared by the progress message and both result toasts. For example, in the cancel
     * branch posting shows "任务取消..." and success shows "任务取消成功".
     */
    private String tips="设置任务完成";
    /**
     * Holds the most recent failure or network toast, so that a new submission or onPause can
     * cancel it instead of letting it linger.
     */
    private Toast myToast = null;
    /**
     * Set only after a successful submission; onPause then finishes the activity again if it is
     * paused before closing.
     */
    private boolean exit=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any annotated view field is touched, including in initHeadView
        // and the label branches below.
        ViewUtils.inject(this);
        eventNo = getIntent().getStringExtra("eventNo");
        handletype = getIntent().getStringExtra("handletype");
        app = (App) this.getApplication();

        initHeadView();
        initData();

        // Chooses labels and tips by handle type; if the type matches none of the three constants,
        // the layout's own labels and the initial tips stay in place.
        if(handletype.equals(EventStaConstant.OVER)) {
            seteventsta_people.setText("总结人:");
            seteventsta_date.setText("总结日期:");
            seteventsta_content_label.setText("任务总结:");
            headerLayout.showTitle("任务总结");
            headerLayout.setRightText("完成");
            tips="设置任务完成";
        }else if(handletype.equals(EventStaConstant.CANCEL)) {
            seteventsta_people.setText("发起人:");
            seteventsta_date.setText("取消日期:");
            seteventsta_content_label.setText("取消原因:");
            headerLayout.showTitle("任务取消");
            headerLayout.setRightText("确定");
            tips="任务取消";
        }else if(handletype.equals(EventStaConstant.REFUSE)) {
            seteventsta_people.setText("拒绝人:");
            seteventsta_date.setText("拒绝日期:");
            seteventsta_content_label.setText("拒绝原因:");
            headerLayout.showTitle("任务拒绝");
            headerLayout.setRightText("确定");
            tips="任务拒绝";
        }
        if (getIntent().hasExtra("groupId")) {
            final String targetId = getIntent().getStringExtra("groupId");
            setConversation(targetId);
        }
    }



    public void setConversation(String targetId) {

    }


    private void initHeadView() {
        headerLayout.isShowBackButton(true);
        headerLayout.isShowRightText(true);
        headerLayout.setRightTextSize(16);
        // Each tap on the header's right text sends one request to the server.
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEventSta();
            }
        });
    }

    private void initData() {
        // The name shown comes from the "LoginUser" preferences and falls back to an empty string
        // when nothing was stored.
        SharedPreferences sharedPreferences = SetEventStaActivity.this.getSharedPreferences("LoginUser", MODE_PRIVATE);
        String userName = sharedPreferences.getString("userName", "");
        seteventsta_name.setText(userName);
        seteventsta_time.setText(DateFormatUtil.getNowDateHString());
    }

    private void setEventSta() {
        if(myToast!=null) myToast.cancel();
        // The dialog is created on the first submission and reused for later ones.
        if(progressDialog==null)progressDialog=new CustomProgressDialog(this);
        progressDialog.show(tips+"...");
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the application's shared request parameters and adds the event fields to
        // them.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", eventNo);
        params.addBodyParameter("handletype", handletype);
        params.addBodyParameter("reason", seteventsta_content.getText().toString().trim());
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("setEventSta"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String jresult = jsonObject.optString("result");
                            // optString yields an empty string when "result" is missing, so a
                            // reply without it is treated as a failure just like any other
                            // non-"success" value.
                            if (!jresult.equals("success")) {//setEventSta error
                                myToast = Toast.makeText(SetEventStaActivity.this, tips+"失败", Toast.LENGTH_SHORT);
                                myToast.show();
                            } else {
                                Toast.makeText(SetEventStaActivity.this, tips+"成功", Toast.LENGTH_SHORT).show();
                                exit=true;
                                finish();
                            }
                        } catch (Exception e) {
                            Log.e("result", "setEventSta 解析失败");
                            myToast = Toast.makeText(SetEventStaActivity.this, tips+"失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport failure only dismisses the dialog and shows the generic
                        // network message; the entered text stays for another attempt.
                        progressDialog.dismiss();
                        myToast = Toast.makeText(SetEventStaActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(myToast!=null)myToast.cancel();
        // Finishes here once the update has succeeded, so the screen does not come back after
        // being paused.
        if(exit)finish();
    }
}
