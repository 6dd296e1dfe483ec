/*
 * Shows a task's progress reports inside TaskDetailActivity as one flat list in which each report
 * text is followed by its attachments. getDataFromService POSTs userid, orgno and taskno to
 * "getTaskReportProgressList", and parseResponse rebuilds the shared list and tells the adapter to
 * redraw. The static refresh flag is set in onCreateView, so the next onResume loads once;
 * pull-to-refresh reloads on demand. Tapping an attachment opens it. Tapping the user's own
 * report, while the task is below "100%", opens ProgressReportActivity for editing together with
 * the attachments that follow that report.
 */
package net.telvonix.ycfd.ui.task;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.ui.evnet.AttachmentBean;
import net.telvonix.ycfd.ui.evnet.ProgressReportActivity;
import net.telvonix.ycfd.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 
 * 任务进度
 * 
 */
public class TaskProgressFragment extends Fragment implements
		XListView.IXListViewListener {

	/**
	 * progressReport list view
	 */
	private XListView report_list_view;
	/**
	 * adapter to bind the listView
	 */
	private TaskReportListViewAdapter adapter;
	/**
	 * list view data store
	 */
	private ArrayList<TaskReportItem> list = new ArrayList<>();

	/**
	 * Set in onAttach by casting the host, so this fragment works only inside TaskDetailActivity,
	 * which also supplies userId, taskNo and taskDetailEntity.
	 */
	private TaskDetailActivity taskDetailActivity;
	private App app;

	/**
	 * A new dialog is built on each request; it is dismissed on failure or after parsing.
	 */
	private ProgressDialog progressDialog;

	// 数据是否已解析完毕
	public boolean praseDataFinish = false;

	/**
	 * 为true时在onResume中重新加载数据
	 */
	public static boolean refresh = false;

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("ProgressFragment", "onCreate");
	}

	/**
	 * onAttach
	 */
	// 当Fragment与其父Activity发生关联时此方法将会回调
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Hosting this fragment in any other activity throws a ClassCastException here.
		taskDetailActivity = (TaskDetailActivity) getActivity();
		app = (App) taskDetailActivity.getApplication();
		Log.d("ProgressFragment", "onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_task_progress, null);
		report_list_view = (XListView) view
				.findViewById(R.id.task_report_list_view);

		initListView();

		// Because refresh is static, it is shared by every instance of this fragment; setting it
		// here makes the following onResume fetch data.
		refresh = true;

		return view;
	}

	/**
	 * 进度
	 * 
	 * @param title
	 */
	private void initProgress(String title) {
		progressDialog = new ProgressDialog(taskDetailActivity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The user can dismiss the dialog with Back or an outside touch, but the request keeps
		// running and its result is still parsed.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage(title);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (refresh) {
			initData();
			// Cleared after the load starts, so later resumes do not fetch again unless the flag
			// is set again.
			refresh = false;
		}

		Log.e("ProgressFragment", "onResume");

	}

	private void initListView() {
		// 开启下拉刷新功能，关闭上拉加载
		report_list_view.setPullRefreshEnable(true);
		report_list_view.setPullLoadEnable(false);
		report_list_view.setXListViewListener(this);

		adapter = new TaskReportListViewAdapter(getActivity(), list);
		report_list_view.setAdapter(adapter);

		report_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long arg3) {
				// 修改

				Log.e("000000000", "0000000000");
				// Click positions are one ahead of list indexes, so position 0 is ignored and
				// position p maps to list.get(p - 1).
				if (position < 1) {
					return;
				}
				if (list.get(position - 1).isReportText == false) { // 如果不是文本就是附件
					FileOpenUtil.openFileDialog(taskDetailActivity,
							list.get(position - 1).attachmentBean.toFileEntity(),
							"eventdoc", -100);

				} else {

					Log.e("000000000", "111111");

					// 如果是自己的汇报
					if (list.get(position - 1).reportText.reportid
							.equals(taskDetailActivity.userId)) {

						// 任务进度如果为 100%则不允许修改
						if (taskDetailActivity.taskDetailEntity.taskprogress
								.equals("100%")) {
							return;
						}

						Log.e("000000000", "222222");

						// Reached only for a report whose reportid equals the current userId, and
						// only while the task progress is not "100%".
						Intent intent = new Intent(taskDetailActivity,
								ProgressReportActivity.class);
						intent.putExtra("percent",
								taskDetailActivity.taskDetailEntity.taskprogress);
						intent.putExtra("taskNo",
								taskDetailActivity.taskDetailEntity.taskno);

						// isSummary=false,不是总结
						intent.putExtra("isSummary", false);
						intent.putExtra("isModify", true);
						intent.putExtra("reportText",
								list.get(position - 1).reportText);

						// 收集该汇报之后紧跟的附件
						ArrayList<AttachEntity> arrayList = new ArrayList<AttachEntity>();

						// Walks the items after the tapped report (list index position-1) until
						// the next report text or the end of the list. With [R0, A, A, R1],
						// tapping position 1 collects indexes 1 and 2 and stops at 3.
						for (int i = 1; position + i - 1 < list.size(); i++) {

							if (list.get(position + i - 1).isReportText == false) {
								arrayList.add(list.get(position + i - 1).attachmentBean
										.toEventSurveyEntity());
							} else {
								break;
							}

						}

						// The extra is added only when attachments were found, so the receiver
						// sees no extra at all rather than an empty list.
						if (arrayList.size() != 0) {
							intent.putParcelableArrayListExtra("attachment",
									arrayList);
						}

						startActivity(intent);
					}
				}
			}
		});
	}

	private void initData() {
		getDataFromService();

	}

	/**
	 * get data from service
	 */
	private void getDataFromService() {
		initProgress("正在获取数据...");
		progressDialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		SharedPreferences sp = taskDetailActivity.getSharedPreferences(
				"LoginUser", taskDetailActivity.MODE_PRIVATE);
		// Values come from the "LoginUser" preferences, with an empty string when a key is absent.
		params.addBodyParameter("userid", sp.getString("userId", ""));
		params.addBodyParameter("orgno", sp.getString("orgNo", ""));
		params.addBodyParameter("taskno", taskDetailActivity.taskNo);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				app.getUrl("getTaskReportProgressList"), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// The progress dialog is dismissed inside parseResponse, not here.
						Log.e("TaskProgress", response.result);
						// 加载数据
						parseResponse(response.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(taskDetailActivity,
								R.string.request_failed, Toast.LENGTH_SHORT)
								.show();
						progressDialog.dismiss();// 隐藏进度条
					}
				});
	}

	private void parseResponse(String result) {
		// An empty response leaves the current list and dialog untouched.
		if(!TextUtils.isEmpty(result)) {
			try {
				JSONObject object = new JSONObject(result);
				// The clear runs only after the body parses as a JSON object; if "rows" is
				// missing, the list stays empty.
				list.clear();
				JSONArray array = object.getJSONArray("rows");
				for (int i = 0; i < array.length(); i++) {

					JSONObject jsonObject = array.getJSONObject(i);
					TaskReportText mReportText = new TaskReportText();
					mReportText.reportno = jsonObject.optString("reportno", "");
					mReportText.reportid = jsonObject.optString("reportid", "");
					mReportText.reportname = jsonObject.optString("reportname", "");
					mReportText.reportcontent = jsonObject.optString("reportcontent", "");
					mReportText.reporthour = jsonObject.optString("reporthour", "");
					mReportText.reportprogress = jsonObject.optString("reportprogress", "");

					String time = jsonObject.optString("reporttime", "");
					// Keeps the first 10 characters of the time; shorter values are kept whole.
					if(time != null && time.length() >= 10)
						time = time.substring(0, 10);
					mReportText.reporttime = time;
					TaskReportItem taskReportItem = new TaskReportItem();
					taskReportItem.isReportText = true;
					taskReportItem.reportText = mReportText;
					list.add(taskReportItem);
					// Attachments are added right after their report, and the click handler's
					// forward scan relies on this order; fastjson maps each one to an
					// AttachmentBean.
					if(jsonObject.has("attachments")) {
						JSONArray attachments = jsonObject.optJSONArray("attachments");
						if(attachments != null && attachments.length() > 0) {
							ArrayList<AttachmentBean> tmpList = (ArrayList<AttachmentBean>) JSON.parseArray(attachments.toString(), AttachmentBean.class);
							for (int ii = 0; ii < tmpList.size(); ii++) {
								taskReportItem = new TaskReportItem();
								taskReportItem.isReportText = false;
								taskReportItem.attachmentBean = tmpList.get(ii);
								list.add(taskReportItem);
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();// 隐藏进度条
				praseDataFinish = true;
			} catch (Exception e) {
				e.printStackTrace();
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();// 隐藏进度条
				praseDataFinish = true;
			}
		}
	}

	@Override
	public void onRefresh() {
		// The pull header collapses at once, before the new request finishes; the new request
		// shows its own dialog instead.
		report_list_view.stopRefresh();
		getDataFromService();
	}

	/**
	 * Left empty because pull-to-load is turned off in initListView.
	 */
	@Override
	public void onLoadMore() {
	}
}
