/*
 * Shows a participant's refusal of an event and lets the event's creator turn that refusal down.
 * onCreate reads the event number, the refusing user and the creator from the Intent, then posts
 * getEventSta to fetch the refusal's time and reason. The agree/disagree row is shown only when
 * the stored login userId matches the creator. Pressing disagree posts refuseApprove with
 * approvetype 0. On a "success" result it sets the static fresh flags on EventDetailActivity and
 * EventHomeActivity and closes the screen. Both requests reuse one progress dialog and one toast
 * field.
 */
package net.telvonix.ycfd.ui.evnet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

@ContentView(R.layout.eventrefuseapprove_activity_layout)
public class EventRefuseApproveActivity extends Activity {

    @ViewInject( R.id.headerLayout)
    private HeaderLayout headerLayout;
    @ViewInject( R.id.eventrefuseapprove_date)
    private TextView eventrefuseapprove_date;
    @ViewInject( R.id.eventrefuseapprove_people)
    private TextView eventrefuseapprove_people;
    @ViewInject( R.id.eventrefuseapprove_agree)
    private TextView eventrefuseapprove_agree;
    @ViewInject( R.id.eventrefuseapprove_disagree)
    private TextView eventrefuseapprove_disagree;
    @ViewInject( R.id.eventrefuseapprove_content_label)
    private TextView eventrefuseapprove_content_label;
    @ViewInject( R.id.eventrefuseapprove_name)
    private TextView eventrefuseapprove_name;
    @ViewInject( R.id.eventrefuseapprove_time)
    private TextView eventrefuseapprove_time;

    @ViewInject( R.id.eventrefuseapprove_content)
    private TextView	eventrefuseapprove_content;
    @ViewInject( R.id.eventrefuseapprove_approve)
    private LinearLayout eventrefuseapprove_approve;

    private App app;

    private CustomProgressDialog progressDialog;

    /**
     * These five values come only from Intent extras in onCreate and are not changed afterwards;
     * the two requests read them.
     */
    private String eventNo;
    private String handleuserid;
    private String handleusername;
    private String groupid;
    private String eventcreatorid;

    /**
     * Sent as the handletype body parameter of getEventSta.
     */
    private String handletype = "03";
    /**
     * Used as the header title, the progress text and the prefix of the result toasts.
     */
    private String tips = "拒绝审批";

    /**
     * Holds the last error toast so a new request or onPause can cancel it before another appears.
     */
    private Toast myToast = null;
    private boolean exit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view field is touched; until it runs, every @ViewInject field is
        // null and the layout is not set.
        ViewUtils.inject(this);
        //获取该活动的intent
        Intent intentThisActive = this.getIntent();
        eventNo = intentThisActive.getStringExtra("eventno");
        handleuserid = intentThisActive.getStringExtra("handleuserid");
        handleusername = intentThisActive.getStringExtra("handleusername");
        groupid = intentThisActive.getStringExtra("groupid");
        eventcreatorid = intentThisActive.getStringExtra("eventcreatorid");
        // The App instance supplies the base request parameters and URLs, so getEventSta must not
        // run before this assignment.
        app = (App)this.getApplication();
        initHeadView();
        initData();
        setConversation(groupid);
        getEventSta();
    }

    private void initHeadView()
    {
        headerLayout.isShowBackButton(true);
        headerLayout.showTitle(tips);
        SharedPreferences spf = this.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        // Falls back to an empty id when no user is stored, so the approve row stays hidden.
        String myuserid = spf.getString("userId", "");
        // 只有任务创建人才显示审批按钮
        if(eventcreatorid.equals(myuserid))
        {
            eventrefuseapprove_approve.setVisibility(View.VISIBLE);
        }
        else
        {
            eventrefuseapprove_approve.setVisibility(View.GONE);
        }

        eventrefuseapprove_agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
            }
        });

        eventrefuseapprove_disagree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                //拒绝审批不同意
                refuseApprove(0);
            }
        });
    }
    private void initData()
    {
        SharedPreferences spf = this.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        String myname = spf.getString("userName", "");
        // The label shows the refusing user's name passed in the Intent, not the logged-in user's
        // name.
        eventrefuseapprove_name.setText(handleusername);
    }

    public void setConversation(String groupid)
    {

    }

    private void getEventSta()
    {
        // Removes a toast still on screen from an earlier call so messages don't pile up.
        if(myToast!=null)
        {
            myToast.cancel();
        }
        // The dialog is created once and reused by refuseApprove.
        if(progressDialog==null)
        {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show(tips+"...");

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		// Identifies the event and the refusing user whose refusal record is requested.
		params.addBodyParameter("eventno", eventNo);
		params.addBodyParameter("handletype", handletype);
		params.addBodyParameter("handleuserid", handleuserid);


		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventSta"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				progressDialog.dismiss();
				Log.e("result", "response = "+responseInfo.result);
				try
				{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// optString with a default leaves the label blank when the key is missing
					// instead of throwing.
					eventrefuseapprove_time.setText(jsonObject.optString("time", ""));
					eventrefuseapprove_content.setText(jsonObject.optString("reason", ""));
				}
				catch(Exception e)
				{
					// A body that is not a JSON object ends up here, and both labels keep their
					// previous text.
					e.printStackTrace();
					Log.e("result", "setEventSta 解析失败");
					myToast = Toast.makeText(EventRefuseApproveActivity.this, "获取拒绝理由失败", Toast.LENGTH_SHORT);
					myToast.show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				// The dialog is dismissed on both paths so it never stays open after the request
				// ends.
				progressDialog.dismiss();
				myToast = Toast.makeText(EventRefuseApproveActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
				myToast.show();
			}
		});

    }

    private void refuseApprove(int approvetype)
    {
        if(myToast!=null)
        {
            myToast.cancel();
        }
        if(progressDialog==null)
        {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show(tips+"...");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", eventNo);
        // The int goes as its decimal string, so the disagree button sends "0".
        params.addBodyParameter("approvetype", approvetype+"");
        // The refusing user is sent under the name participant here, unlike the handleuserid key
        // used by getEventSta.
        params.addBodyParameter("participant", handleuserid);


        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("refuseApprove"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                progressDialog.dismiss();
                Log.e("result", "response = "+responseInfo.result);
                try
                {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String result_info = jsonObject.optString("result");
                    // Only the exact string "success" counts; a missing result key or any other
                    // value shows the failure toast.
                    if(result_info.equals("success"))
                    {
                        // This toast is not stored in myToast, so onPause does not cancel it and
                        // it stays visible after finish.
                        Toast.makeText(EventRefuseApproveActivity.this, tips+"成功", Toast.LENGTH_SHORT).show();
                        // Both flags are set before finish, so they already hold true when those
                        // screens come back to the front.
                        EventDetailActivity.fresh = true;
                        EventHomeActivity.fresh = true;
                        finish();
                    }
                    else
                    {
                        myToast = Toast.makeText(EventRefuseApproveActivity.this, tips+"失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                }
                catch(Exception e)
                {
                    // A response that cannot be parsed as JSON is reported the same way as a
                    // non-success result.
                    Log.e("result", "setEventSta 解析失败");
                    myToast = Toast.makeText(EventRefuseApproveActivity.this, tips+"失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                progressDialog.dismiss();
                myToast = Toast.makeText(EventRefuseApproveActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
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
        // Cancels a pending error toast so it doesn't linger over the next screen.
        if(myToast!=null)
        {
            myToast.cancel();
        }
        // The screen finishes itself on pause only when exit has been set.
        if(exit)
        {
            finish();
        }
    }
}
