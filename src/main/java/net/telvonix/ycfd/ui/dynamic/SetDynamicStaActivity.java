/*
 * Lets the user mark a schedule entry as done. It reads the schedule number and the responsible
 * user's id from the launching intent and fills in the current user's name and the current time.
 * When the header's right-hand text is tapped, it posts the schedule number, a trimmed note and a
 * report flag to the scheFinishMySchedule URL. A success reply sets DynamicHomeActivity.fresh and
 * closes the screen, while other replies and network errors are shown as toasts. initHeadView,
 * initView and initData must run in that order after setContentView, because initData writes into
 * the views that initView looks up.
 */
package net.telvonix.ycfd.ui.dynamic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

/**
 * 日程完成
 * 
 */
public class SetDynamicStaActivity extends BaseActivity {

	private String tips = "日程完成";
	private CheckBox setdynamicsta_ck;
	private TextView setdynamicsta_name;
	private TextView setdynamicsta_time;
	private EditText setdynamicsta_content;
	private HeaderLayout headerLayout;
	/**
	 * Holds the last error toast so that a new submit or onPause can cancel it; the success toast
	 * is not kept here, so it stays visible after finish().
	 */
	private Toast myToast = null;
	private boolean exit = false;
	private CustomProgressDialog progressDialog;
	private App app;
	private String scheduleno;
	private String responsorid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setdynamicsta_activity_layout);
		app = (App) getApplicationContext();
		scheduleno = getIntent().getStringExtra("scheduleno");
		responsorid = getIntent().getStringExtra("responsorid");
		initHeadView();
		initView();
		initData();
	}

	private void initView() {
		setdynamicsta_ck = (CheckBox) findViewById(R.id.setdynamicsta_ck);
		setdynamicsta_name = (TextView) findViewById(R.id.setdynamicsta_name);
		setdynamicsta_time = (TextView) findViewById(R.id.setdynamicsta_time);
		setdynamicsta_content = (EditText) findViewById(R.id.setdynamicsta_content);
	}

	private void initHeadView() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.isShowRightText(true);
		headerLayout.setRightText("提交");
		headerLayout.setRightTextSize(16);
		headerLayout.setRightTextListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishMySchedule();
			}
		});
	}

	private void initData() {
		setdynamicsta_name.setText(app.getUserName());
		setdynamicsta_time.setText(DateFormatUtil.getNowDateHString());
		// The report checkbox is shown only when the current user's id equals responsorid, which
		// comes from the intent extra and must not be null or equals throws.
		setdynamicsta_ck.setVisibility(responsorid.equals(app.getUserId_2()) ? View.VISIBLE : View.GONE);
	}

	private void finishMySchedule() {
		if (myToast != null) {
			myToast.cancel();
		}

		// The dialog is created once and reused across repeated submits.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show(tips + "...");

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("scheduleno", scheduleno);
		// A checked box sends creatreport "1", otherwise "0"; the box is still read when it is
		// hidden.
		params.addBodyParameter("creatreport", setdynamicsta_ck.isChecked() ? "1" : "0");
		params.addBodyParameter("content", setdynamicsta_content.getText().toString().trim());
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("scheFinishMySchedule"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				Log.e("result", "response = " + responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Any reply whose result field is not exactly "success", including one with no
					// such field, falls to the error branch.
					if (jsonObject.optString("result").equals("success")) {
						// Only this success path sets DynamicHomeActivity.fresh, so failed submits
						// leave the flag untouched.
						DynamicHomeActivity.fresh = true;
						Toast.makeText(SetDynamicStaActivity.this, tips + "成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						String msg = tips + "失败";
						// A server-supplied message replaces the default failure text.
						if (jsonObject.has("message")) {
							msg = jsonObject.getString("message");
						}
						Toast.makeText(SetDynamicStaActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// Reached when the body is not valid JSON; the activity stays open, so the
					// user can submit again.
					Log.e("result", "setEventSta 解析失败");
					myToast = Toast.makeText(SetDynamicStaActivity.this, tips + "失败", Toast.LENGTH_SHORT);
					myToast.show();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				progressDialog.dismiss();
				myToast = Toast.makeText(SetDynamicStaActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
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
		if (myToast != null) {
			myToast.cancel();
		}
		// When exit is true, leaving the screen also ends it.
		if (exit) {
			finish();
		}
	}
}
