/*
 * Shows one meeting's details, fetched by the meeting number passed in the starting intent, and
 * lets the logged-in user reply, sign in or send notices. Every server call follows the same
 * pattern: cancel the last toast, show the shared progress dialog, POST the meeting number with
 * extra fields, then hand the raw JSON to a matching parse method on success. parseResponse fills
 * the views and the shared state fields (reply codes, creator and convenor ids, QR payload,
 * sign-in data), and then calls initDetailView, which picks which buttons and layouts are visible.
 * Sign-in runs through the QR scanner result, then a location fix, and only then the server
 * request.
 */
package net.telvonix.ycfd.ui.Meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.utils.PathUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.MeetingDetail;
import net.telvonix.ycfd.entity.MeetingInfoBean;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ReportDialog;
import net.telvonix.ycfd.util.HttpUtils.HttpRequestLog;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.LocationManager;
import net.telvonix.ycfd.util.QRCodeUtil;
import net.telvonix.ycfd.util.SplitUtil;
import net.telvonix.ycfd.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议详情界面
 */
public class MeetingDetailActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "MeetingDetailActivity";

	/**
	 * Request code for the QR scanner started by the sign-in button; onActivityResult only acts
	 * when the result comes back with this code.
	 */
	private static final int REQUEST_CONTACT = 1;

	private HeaderLayout mHeaderLayout;

	private LinearLayout meeting_detail_reply_layout, meeting_detail_signin_layout, meeting_encode_Layout;
	private RelativeLayout meeting_detail_join_person_layout;
	private TextView meeting_detail_title, meeting_detail_content, meeting_detail_meetingtype, meeting_detail_starttime, meeting_detail_continue_time,
			meeting_detail_signin_place ;

	private TextView meeting_detail_room, meeting_detail_join_person, meeting_detail_reply_time, meeting_detail_signin_time, meeting_encode
			, meeting_detail_yicheng_content ;
	private TextView meeting_detail_add_company, meeting_detail_add_convenor, meeting_detail_add_host,
			meeting_detail_private, meeting_detail_change;
	private ListView meeting_detail_listview;
	private Button meeting_detail_confirm_button, meeting_detail_refuse_button, meeting_detail_signin_button, meeting_detail_see_people_button;

	private MeetingDetaiAdapter meetingDetailAdapter;
	/**
	 * Agenda items shown by the list adapter. parseResponse only appends to this list, so every
	 * caller that refreshes must clear it first.
	 */
	private ArrayList<MeetingDetail> rows = new ArrayList<MeetingDetail>();
	private List<MeetingInfoBean> rows1 = new ArrayList<MeetingInfoBean>();
	private Toast myToast = null;
	private CustomProgressDialog progressDialog;
	/**
	 * Reference to the calling context so anonymous listeners, such as the reason dialog callback,
	 * can build dialogs without qualifying the outer class.
	 */
	private MeetingInfoBean currentMeetingInfoBean;
	private Context context = this;

	private App app;
	/**
	 * Filled from the intent extra. The reason that is actually sent comes from the wc_dialog
	 * callback parameter, which has the same name and hides this field inside that callback.
	 */
	private String replyreason = "";
	private String loginuserid = "";
	private String createrid = "", convenorid = "";

	/**
	 * State codes taken from the detail response. replystateCode and statusCode drive
	 * initDetailView. replystatedetailCode is the numeric part before '|' in replystate, and
	 * replyMeeting sends it. replystatewz is the text after '|'. repiy_time is the reply time with
	 * that text appended directly.
	 */
	private String meetingno = "", replystateCode = "", replystatedetailCode = "", replystatewz = "", repiy_time = "", statusCode = "";
	/**
	 * signinstate is sent as-is by signinMeeting and is reset to "1" before each sign-in.
	 * signinplace holds the server value at first and is replaced by the located address. qcode is
	 * the QR payload shown to the creator.
	 */
	private String signinstate = "1", signinplace = "", signintime = "", qcode = "";
	/**
	 * Payload read from the scanner result in onActivityResult and sent as the "qrcode" field. It
	 * stays null until a scan succeeds.
	 */
	private String qrcode ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_detail);
		app = (App) getApplication();
		// The logged-in user id is compared with createrid and convenorid in initDetailView to
		// decide whether the notify action and the sign-in QR code appear.
		loginuserid = app.getLoginUser().getUserId();
		Intent intent = getIntent();
		meetingno = intent.getStringExtra("meetingno");
		replyreason = intent.getStringExtra("replyreason");
		// The views must be bound before getDataFromService is called, because its callback writes
		// straight into these fields. The header must also exist before initDetailView uses
		// mHeaderLayout.
		initView();
		initHeaderView();
		getDataFromService();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels a pending network-failure toast so it does not keep showing after the screen
		// leaves the foreground.
		if(myToast != null) {
			myToast.cancel() ;
		}
	}

	//用于管理回复情况
	private void initDetailView() {
		// Runs only from parseResponse, after all state fields are set. The replystateCode
		// branches are checked first. The statusCode branches ("03", "05", "06") are reached only
		// when the reply state is none of "0" to "3", so a user with any reply state never gets
		// those layouts. For example, replystateCode "1" with statusCode "05" still takes the "1"
		// branch.
		Log.e("000000", "replystateCode:" + replystateCode);
		Log.e("000000", "statusCode:" + statusCode);
		// nofeedback
		if (replystateCode.equals("0")) {
			meeting_detail_confirm_button.setVisibility(View.VISIBLE);
			meeting_detail_refuse_button.setVisibility(View.VISIBLE);
			meeting_detail_signin_button.setVisibility(View.GONE);
			meeting_detail_see_people_button.setVisibility(View.GONE);
		}
		else if (replystateCode.equals("1")) {
			meeting_detail_change.setEnabled(true) ;
			meeting_detail_signin_button.setVisibility(View.VISIBLE);
			meeting_detail_reply_layout.setVisibility(View.VISIBLE);
			Log.e("repiy_time", repiy_time);
			meeting_detail_refuse_button.setVisibility(View.GONE);
			meeting_detail_confirm_button.setVisibility(View.GONE);
			meeting_detail_see_people_button.setVisibility(View.GONE);
			meeting_detail_change.setText("申请不参会");
		}
		else if (replystateCode.equals("2"))  {
			meeting_detail_change.setEnabled(true) ;
			meeting_detail_reply_layout.setVisibility(View.VISIBLE);
			meeting_detail_reply_time.setText(repiy_time);
			meeting_detail_confirm_button.setVisibility(View.GONE);
			meeting_detail_refuse_button.setVisibility(View.GONE);
			meeting_detail_signin_button.setVisibility(View.GONE);
			meeting_detail_see_people_button.setVisibility(View.GONE);
			meeting_detail_change.setText("申请参会");
		} else if (replystateCode.equals("3")) {
			meeting_detail_change.setVisibility(View.GONE);
			meeting_detail_signin_time.setText(signintime);
			meeting_detail_signin_place.setText(signinplace);
			meeting_detail_confirm_button.setVisibility(View.GONE);
			meeting_detail_refuse_button.setVisibility(View.GONE);
			meeting_detail_signin_button.setVisibility(View.GONE);
			meeting_detail_see_people_button.setVisibility(View.VISIBLE);
			meeting_detail_reply_layout.setVisibility(View.VISIBLE);
			meeting_detail_signin_layout.setVisibility(View.VISIBLE);
		}else if(statusCode.equals("03")){
			Log.e("abcd" , statusCode) ;
			meeting_detail_confirm_button.setVisibility(View.GONE);
			meeting_detail_refuse_button.setVisibility(View.GONE);
			meeting_detail_signin_button.setVisibility(View.GONE);
			meeting_detail_reply_layout.setVisibility(View.GONE);
			meeting_detail_signin_layout.setVisibility(View.GONE);
			meeting_detail_see_people_button.setVisibility(View.VISIBLE);
			mHeaderLayout.isShowRightText(true);
			mHeaderLayout.setRightText("通知");
			mHeaderLayout.setRightTextListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyMeeting() ;
				}
			});
		}else if(statusCode.equals("05")){
			Log.e("abcde" , statusCode) ;
			meeting_detail_confirm_button.setVisibility(View.GONE);
			meeting_detail_refuse_button.setVisibility(View.GONE);
			meeting_detail_signin_button.setVisibility(View.GONE);
			meeting_detail_see_people_button.setVisibility(View.GONE);
			meeting_detail_reply_layout.setVisibility(View.GONE);
			meeting_detail_signin_layout.setVisibility(View.GONE);
		}else if(statusCode.equals("06")){
			Log.e("abcde" , statusCode) ;
			meeting_detail_confirm_button.setVisibility(View.GONE);
			meeting_detail_refuse_button.setVisibility(View.GONE);
			meeting_detail_signin_button.setVisibility(View.GONE);
			meeting_detail_see_people_button.setVisibility(View.VISIBLE);
		}
		//用于管理通知
		if (loginuserid.equals(createrid) || loginuserid.equals(convenorid)) {
			if(statusCode.equals("05") || statusCode.equals("06")) {
				mHeaderLayout.isShowRightText(false);
			}else {
				mHeaderLayout.isShowRightText(true);
				mHeaderLayout.setRightText("通知");
				mHeaderLayout.setRightTextListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						notifyMeeting() ;
					}
				});
			}
		}
		//起草人显示签到二维码
		if(loginuserid.equals(createrid) && !TextUtils.isEmpty(qcode)) {
			meeting_encode_Layout.setVisibility(View.VISIBLE);
		}else{
			meeting_encode_Layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets up the header with the right-hand text hidden. initDetailView turns it on later when
	 * notifying is allowed.
	 */
	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("会议详情");
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.isShowRightText(false);
	}

	private void initView() {
		meeting_detail_title = (TextView) findViewById(R.id.meeting_detail_title);
		meeting_detail_content = (TextView) findViewById(R.id.meeting_detail_content);
		meeting_detail_yicheng_content = (TextView) findViewById(R.id.meeting_detail_yicheng_content);
		meeting_detail_meetingtype = (TextView) findViewById(R.id.meeting_detail_meetingtype);
		meeting_detail_starttime = (TextView) findViewById(R.id.meeting_detail_starttime);
		meeting_detail_continue_time = (TextView) findViewById(R.id.meeting_detail_continue_time);
		meeting_detail_room = (TextView) findViewById(R.id.meeting_detail_room);

		meeting_detail_add_company = (TextView) findViewById(R.id.meeting_detail_add_company);
		meeting_detail_add_convenor = (TextView) findViewById(R.id.meeting_detail_add_convenor);
		meeting_detail_add_host = (TextView) findViewById(R.id.meeting_detail_add_host);
		meeting_detail_join_person = (TextView) findViewById(R.id.meeting_detail_join_person);
		meeting_detail_join_person_layout = (RelativeLayout) findViewById(R.id.meeting_detail_join_person_layout);
		meeting_detail_join_person_layout.setOnClickListener(this);

		meeting_detail_reply_layout = (LinearLayout) findViewById(R.id.meeting_detail_reply_layout);
		meeting_detail_reply_layout.setOnClickListener(this);
		meeting_detail_reply_time = (TextView) findViewById(R.id.meeting_detail_reply_time);

		meeting_detail_change = (TextView) findViewById(R.id.meeting_detail_change);
		meeting_detail_change.setOnClickListener(this);
		meeting_detail_signin_layout = (LinearLayout) findViewById(R.id.meeting_detail_signin_layout);
		meeting_detail_signin_layout.setOnClickListener(this);
		meeting_detail_signin_time = (TextView) findViewById(R.id.meeting_detail_signin_time);
		meeting_detail_signin_place = (TextView) findViewById(R.id.meeting_detail_signin_place);
		meeting_encode_Layout = (LinearLayout) findViewById(R.id.meeting_encode_Layout) ;
		meeting_encode = (TextView) findViewById(R.id.meeting_encode) ;
		meeting_encode.setOnClickListener(this);


		// The adapter is attached to the same rows list that parseResponse fills. Making the list
		// unfocusable stops it from taking focus inside the surrounding layout.
		meeting_detail_listview = (ListView) findViewById(R.id.meeting_detail_listview);
		meetingDetailAdapter = new MeetingDetaiAdapter(context);
		meetingDetailAdapter.setList(rows);
		meeting_detail_listview.setAdapter(meetingDetailAdapter);
		meeting_detail_listview.setFocusable(false) ;


		meeting_detail_confirm_button = (Button) findViewById(R.id.meeting_detail_confirm_button);
		meeting_detail_confirm_button.setOnClickListener(this);
		meeting_detail_refuse_button = (Button) findViewById(R.id.meeting_detail_refuse_button);
		meeting_detail_refuse_button.setOnClickListener(this);
		meeting_detail_signin_button = (Button) findViewById(R.id.meeting_detail_signin_button);
		meeting_detail_signin_button.setOnClickListener(this);
		// Sign-in and attendee buttons start hidden until initDetailView knows the reply state, so
		// nothing can be tapped before the details load.
		meeting_detail_signin_button.setVisibility(View.GONE);
		meeting_detail_see_people_button = (Button) findViewById(R.id.meeting_detail_see_people_button);
		meeting_detail_see_people_button.setOnClickListener(this);
		meeting_detail_see_people_button.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Every click, whichever case it hits, ends by setting MeetingActivity.fresh to true after
		// the switch. Clicks on views with no case here, such as the reply and sign-in layouts,
		// only set that flag.
		switch (v.getId()) {
			case R.id.meeting_detail_join_person_layout:
				Intent intent = new Intent(this, MeetingJoinPersonActivity.class);
				intent.putExtra("meetingno", meetingno);
				startActivity(intent);
				break;
			case R.id.meeting_encode:
				showPopupWindow(this, meeting_encode) ;
				break;
			case R.id.meeting_detail_change: //申请参会/不参会
				Log.e("0000000", replystateCode);
				// Toggles attendance based on the numeric reply code. "0" switches it to "1" and
				// sends the reply at once. "1" asks for a reason, and wc_dialog sends "0" only
				// when one is given. Any other value, including the empty string when replystate
				// had no '|', sends nothing.
				if (replystatedetailCode.equals("0")) {
					replystatedetailCode = "1";
					replyMeeting("");
					meeting_detail_signin_button.setVisibility(View.VISIBLE);
					MeetingActivity.fresh = true;
				}
				else if (replystatedetailCode.equals("1")) {
					wc_dialog();
					meeting_detail_confirm_button.setVisibility(View.GONE);
					meeting_detail_refuse_button.setVisibility(View.GONE);
					meeting_detail_see_people_button.setVisibility(View.GONE);
					MeetingActivity.fresh = true;
				}
				else {
					MeetingActivity.fresh = true;
				}
				break;
			case R.id.meeting_detail_confirm_button: //确定参会
				// Setting the code before replyMeeting matters, because replyMeeting reads
				// replystatedetailCode as the "replystate" field.
				replystatedetailCode = "1";
				replyMeeting("");
				meeting_detail_signin_button.setVisibility(View.VISIBLE);
				meeting_detail_confirm_button.setVisibility(View.GONE);
				meeting_detail_refuse_button.setVisibility(View.GONE);
				meeting_detail_see_people_button.setVisibility(View.GONE);
				MeetingActivity.fresh = true;
				break;
			case R.id.meeting_detail_refuse_button: //申请不参会
				// The reason dialog is shown, but the buttons are hidden and the details are
				// reloaded right away, without waiting for the user to submit a reason. The rows
				// are cleared first so the reload does not duplicate agenda items.
				wc_dialog();
				meeting_detail_confirm_button.setVisibility(View.GONE);
				meeting_detail_refuse_button.setVisibility(View.GONE);
				meeting_detail_signin_button.setVisibility(View.GONE);
				meeting_detail_see_people_button.setVisibility(View.GONE);
				meeting_detail_change.setText("申请参会");
				rows.clear();
				getDataFromService();
				MeetingActivity.fresh = true;
				break;
			case R.id.meeting_detail_signin_button: // 签到
				// The scanner is told which screen started it. The scanned payload comes back
				// through onActivityResult with REQUEST_CONTACT.
				Intent signin = new Intent(this, CaptureActivity.class);
				signin.putExtra("from_activity", "MeetingDetailActivity") ;
				startActivityForResult(signin, REQUEST_CONTACT);
				break;
			case R.id.meeting_detail_see_people_button: //查看所有参会人员签到情况
				Intent detail_seepeople = new Intent(this, MeetingSigninActivity.class);
				detail_seepeople.putExtra("meetingno", meetingno);
				startActivity(detail_seepeople);
				break;
		}
		MeetingActivity.fresh = true ;
	}


	/**
	 * Asks for a reason for not attending. An empty reason shows an alert and sends nothing,
	 * leaving replystatedetailCode unchanged. A non-empty reason sets the code to "0" and sends it
	 * with the reply.
	 */
	private void wc_dialog() {
		ReportDialog.report(this, "请填写不参会原因", new ReportDialog.ReportRequest() {
			@Override
			public void request(String replyreason) {
				AlertDialog alert = new AlertDialog.Builder(context).setPositiveButton("确定", null).create();
				if (TextUtils.isEmpty(replyreason)) {
					alert.setMessage("不参会原因不能为空");
					alert.show();
				} else {
					replystatedetailCode = "0";
					replyMeeting(replyreason);
				}
			}
		});
	}


	//显示签到二维码
	public void showPopupWindow(final Activity context, View parentView) {
		// Shows the creator's sign-in QR code in a popup sized to the full display in pixels,
		// anchored at the top-left corner of the window. Tapping the image or the surrounding
		// layout dismisses it. A background drawable plus the outside-touchable and focusable
		// settings let touches outside the content and the back key close it.
		final View view = context.getLayoutInflater().inflate(R.layout.shareunifypopwindow, null);
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new ColorDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		pop.setWidth(dm.widthPixels);
		pop.setHeight(dm.heightPixels);
		pop.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
		final ImageView sharepop_img = (ImageView) view.findViewById(R.id.sharepop_img);
		sharepop_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		RelativeLayout sharepop_layout = (RelativeLayout) view.findViewById(R.id.sharepop_layout);
		sharepop_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// The code image is generated at 800 by 800 pixels on a worker thread and written to a
		// fixed cache file name, so each opening overwrites the previous image. The bitmap is
		// decoded and set on the UI thread only if generation succeeded; otherwise the image view
		// stays empty.
		final String filePath = PathUtils.getAvailableCacheDir(this) + File.separator + "qr_shareunify.jpg";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean success = QRCodeUtil.createQRImage(qcode, 800, 800, null, filePath);
				if(success) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							sharepop_img.setImageBitmap(BitmapFactory.decodeFile(filePath));
						}
					});
				}
			}
		}).start();
	}

	//通知
	private void notifyMeeting() {
		// Asks the server to send a notice for this meeting. It reuses the single lazily created
		// progress dialog shared by all requests, and both callbacks dismiss it.
		if(myToast != null){
			myToast.cancel() ;
		}

		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("meetingno", meetingno);
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("notifyMeeting"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				Log.e("NewDailyActivity", "result = " + responseInfo.result);
				parsenotifyMeetingResponse(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				myToast = Toast.makeText(MeetingDetailActivity.this, "请求网络失败", Toast.LENGTH_SHORT) ;
				myToast.show();
			}
		});
	}

	/**
	 * An empty body does nothing. Only a "result" of "success" gives the success toast; any other
	 * value, or a missing key, gives the failure toast. Malformed JSON is caught and only logged.
	 */
	private void parsenotifyMeetingResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String ret = jsonObject.optString("result", "");
				if ("success".equals(ret)) {
					Toast.makeText(this, "通知成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "通知失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//签到
	private void signinMeeting() {
		// Sends the scanned payload, the sign-in state and the located address. It is called only
		// from the location callback in onActivityResult, after an address has been found.
		if(myToast != null){
			myToast.cancel() ;
		}
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("meetingno", meetingno);
		params.addBodyParameter("qrcode", qrcode);
		params.addBodyParameter("signinstate", signinstate);
		params.addBodyParameter("signinlocation", signinplace);
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("signinMeeting"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				Log.e("NewDailyActivity", "result = " + responseInfo.result);
				parsesigninMeetingResponse(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				myToast = Toast.makeText(MeetingDetailActivity.this, "请求网络失败", Toast.LENGTH_SHORT) ;
				myToast.show();
			}
		});
	}


	/**
	 * On success, the screen switches to the signed-in layout using the time and location returned
	 * in this response, not the values from the earlier detail load. On failure, the toast asks
	 * the user to check that the scanned code matches this meeting.
	 */
	private void parsesigninMeetingResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String ret = jsonObject.optString("result", "");
				String signintime = jsonObject.optString("signintime", "");
				String signinlocation = jsonObject.optString("signinlocation", "");
				if ("success".equals(ret)) {
					meeting_detail_change.setVisibility(View.GONE);
					meeting_detail_see_people_button.setVisibility(View.VISIBLE);
					meeting_detail_signin_button.setVisibility(View.GONE);
					meeting_detail_signin_layout.setVisibility(View.VISIBLE);
					meeting_detail_signin_time.setText(signintime);
					meeting_detail_signin_place.setText(signinlocation);
					meeting_detail_refuse_button.setVisibility(View.GONE);
					meeting_detail_confirm_button.setVisibility(View.GONE);
				} else {
					Toast.makeText(this, "签到失败,请确认扫描的二维码是否与会议匹配!", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//会议回执
	private void replyMeeting(String replyreason) {
		// Sends the current replystatedetailCode as "replystate", with the reason. Callers must
		// set the code before calling this method.
		if(myToast != null){
			myToast.cancel() ;
		}
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("meetingno", meetingno);
		params.addBodyParameter("replystate", replystatedetailCode);
		params.addBodyParameter("replyreason", replyreason);
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("replyMeeting"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				Log.e("NewDailyActivity", "result = " + responseInfo.result);
				parsereplyMeetingResponse(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				myToast = Toast.makeText(MeetingDetailActivity.this, "请求网络失败", Toast.LENGTH_SHORT) ;
				myToast.show();
			}
		});
	}

	private void parsereplyMeetingResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String ret = jsonObject.optString("result", "");
				String replystate = jsonObject.optString("replystate", "");
				// Keeps the text after the first '|'. For "0|不参加" the value is "不参加". If there is
				// no '|', indexOf gives -1, so the substring starts at 0 and the whole string is
				// kept.
				String replystate1 = replystate.substring(replystate.indexOf('|') + 1, replystate.length());  //截取文字
				String repiy_time = jsonObject.optString("replytime", "") + replystate1;

				if ("success".equals(ret)) {
					// The detail reload runs asynchronously, so the view changes below apply
					// first. The later parseResponse call then runs initDetailView again with the
					// server's new state.
					rows.clear();
					getDataFromService() ;
					// Only these two exact texts change the layout. Any other reply text leaves
					// the views as they are until the reload finishes.
					if (replystate1.equals("不参加")) {
						meeting_detail_reply_layout.setVisibility(View.VISIBLE);
						meeting_detail_reply_time.setText(repiy_time)	;
						meeting_detail_refuse_button.setVisibility(View.GONE);
						meeting_detail_confirm_button.setVisibility(View.GONE);
						meeting_detail_signin_button.setVisibility(View.GONE);
						meeting_detail_see_people_button.setVisibility(View.GONE);
						meeting_detail_change.setText("申请参会");
						meeting_detail_change.setEnabled(true) ;
					}
					if (replystate1.equals("参加")) {
						meeting_detail_reply_layout.setVisibility(View.VISIBLE);
						meeting_detail_reply_time.setText(repiy_time);
						meeting_detail_signin_button.setVisibility(View.VISIBLE);
						meeting_detail_refuse_button.setVisibility(View.GONE);
						meeting_detail_confirm_button.setVisibility(View.GONE);
						meeting_detail_see_people_button.setVisibility(View.GONE);
						meeting_detail_change.setText("申请不参会");
						meeting_detail_change.setEnabled(true);
					}
				} else {
					Toast.makeText(this, "会议回执失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//获取会议详情
	private void getDataFromService() {
		// Loads the meeting details for meetingno. It runs from onCreate and after each reply or
		// refusal. Callers clear rows beforehand, except the first call, when rows is still empty.
		if (myToast != null) {
			myToast.cancel();
		}
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("meetingno", meetingno);
		HttpRequestLog.e("0000", app.getUrl("getMeetingDetail"), params);
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getMeetingDetail"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				Log.e(TAG, "response = " + responseInfo.result);
				parseResponse(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				myToast = Toast.makeText(MeetingDetailActivity.this, "请求服务器失败", Toast.LENGTH_SHORT) ;
				myToast.show();
			}
		});
	}

	/**
	 * Writes every text view and state field from one JSON object, using optString so a missing
	 * key becomes an empty string. getJSONArray for the agenda throws if the key is missing. In
	 * that case the fields above are already set, but the reply and sign-in text and
	 * initDetailView are skipped, and the exception is only logged.
	 */
	private void parseResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				meeting_detail_title.setText(jsonObject.optString("meetingtitle", ""));
				meeting_detail_content.setText(jsonObject.optString("meetingtopic", ""));
				String detail_meetingtype = jsonObject.optString("meetingtype", "");
				// Shows only the text after the first '|' of the meeting type, or the whole value
				// when there is no '|'. The location string below is handled the same way.
				detail_meetingtype = detail_meetingtype.substring(detail_meetingtype.indexOf('|') + 1, detail_meetingtype.length());
				meeting_detail_meetingtype.setText(detail_meetingtype);
				meeting_detail_starttime.setText(jsonObject.optString("starttime", ""));
				String timeunit = jsonObject.optString("timeunit", "");
				String spendtime = jsonObject.optString("spendtime", "");
				// Duration and unit are joined with no separator, so the server's spendtime value
				// must not already include the unit.
				spendtime = spendtime + timeunit;
				meeting_detail_continue_time.setText(spendtime);
				String detail_room = jsonObject.optString("location", "");
				detail_room = detail_room.substring(detail_room.indexOf('|') + 1, detail_room.length());
				meeting_detail_room.setText(detail_room);
				createrid = jsonObject.optString("createrid", "");
				convenorid =jsonObject.optString("convenorid", "") ;
				qcode = jsonObject.optString("qcode", "") ;

				meeting_detail_add_company.setText(jsonObject.optString("orgnizer", ""));
				String add_convenor = jsonObject.optString("convenor", "");
				meeting_detail_add_convenor.setText(add_convenor);
				String add_host = jsonObject.optString("host", "");
				meeting_detail_add_host.setText(add_host);
				String totalnum = jsonObject.optString("totalnum", "");
				String joinnum = jsonObject.optString("joinnum", "");
				String unjoinnum = jsonObject.optString("unjoinnum", "");
				// Builds one summary line from the three counts. For example, totalnum 10, joinnum
				// 7 and unjoinnum 2 give "总数10人,确定参会7人,不参与2人". Missing counts appear as empty
				// gaps.
				meeting_detail_join_person.setText("总数" + totalnum + "人," + "确定参会" + "" + joinnum + "人," + "不参与" + "" + unjoinnum + "人");
				signintime = jsonObject.optString("signintime", "");
				signinplace = jsonObject.optString("signinlocation", "");

				String replystate = jsonObject.optString("replystate", "");
				String replystatus = jsonObject.optString("replystatus", "");
				String status = jsonObject.optString("status","") ;
				statusCode=SplitUtil.getIdBy1(status);

				replystateCode = SplitUtil.getIdBy1(replystatus);
				Log.e("abc", replystateCode);
				replystatewz = replystate.substring(replystate.indexOf('|') + 1, replystate.length());  //截取文字
				// Numeric reply code before the first '|', for example "1" from "1|参加". The code
				// is empty when there is no '|', and then the change label's click sends nothing.
				replystatedetailCode = replystate.indexOf('|') < 0 ? "" : replystate.substring(0, replystate.indexOf('|'));//截取前面的数字

				repiy_time = jsonObject.optString("replytime", "") + replystatewz;
				JSONArray jsonArray = jsonObject.getJSONArray("meetingagenda");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					MeetingDetail entity = new MeetingDetail();
					entity.name = object.optString("name", "");
					entity.content = object.optString("content", "");
					rows.add(entity);
				}
				// The adapter is set again after appending so the list redraws with the new agenda
				// rows.
				meetingDetailAdapter.setList(rows);
				meeting_detail_listview.setAdapter(meetingDetailAdapter);

				meeting_detail_reply_time.setText(repiy_time);
				meeting_detail_signin_time.setText(signintime);
				meeting_detail_signin_place.setText(signinplace);
				// Runs last, because its branches read statusCode, replystateCode, createrid,
				// convenorid, qcode and the sign-in text, all set above.
				initDetailView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on a successful scan from the sign-in button; a cancelled scan is ignored.
		// Location updates stop at the first fix, so at most one sign-in is sent per scan. An
		// empty address shows a toast and sends no request.
		if ((REQUEST_CONTACT == requestCode) && (Activity.RESULT_OK == resultCode)) {
			qrcode = data.getExtras().getString("qrcode");
			LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					LocationManager.getmInstance().stopLocation();
					signinplace = location.getAddrStr();
					if (TextUtils.isEmpty(signinplace)) {
						Toast.makeText(MeetingDetailActivity.this, "签到地点不能为空!", Toast.LENGTH_SHORT).show();
					}else{
						signinstate = "1";
						signinMeeting();
					}

				}
			});
		}
	}
}
