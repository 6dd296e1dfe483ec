/*
 * Shows the approval flow of one record, identified by the table name and key value passed through
 * newInstance. The lifecycle attaches the fragment before creating its view, so the context and
 * App are in place when onCreateView builds the adapter over the shared rows list. When both keys
 * are non-empty, onCreateView then posts them to the getWorkFlowHistoryList endpoint. On success,
 * parseResponse refills rows in place. Current nodes come first in server order, then history
 * nodes in reverse. When the logged-in user handles a current node, parseResponse tells the host
 * through OnCompleteCallback.
 */
package net.telvonix.ycfd.ui.approval;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.ApprovalNode;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalDetailSPFragment extends Fragment {
	private static final String Tag = "ApprovalDetail";

	private Context context;
	private App app;
	/**
	 * Stays null when the host activity does not implement OnCompleteCallback.
	 */
	private OnCompleteCallback callback;

	private ExpandListView listView;
	private ApprovalDetailSPAdpter adapter;
	private Toast myToast = null;
	// 审批流程
	private ArrayList<ApprovalNode> rows =new  ArrayList<ApprovalNode>();;
	boolean isDataReceived = false;

	public String tblNam = "";
	public String pgmId = "";
	public String pkValue = "";

	private RelativeLayout lvHeaderLayout;

	/**
	 * Invoked with true once for each current node whose handler id equals the logged-in user's
	 * id, and never with false here.
	 */
	public interface OnCompleteCallback {
		public void onUserHandler(boolean isHandler);
	}

	/**
	 * The bundle keys here must match the ones read back in onCreate.
	 */
	public static ApprovalDetailSPFragment newInstance(String tblNam,
			String pgmId, String pkValue, boolean isShowDialog) {
		ApprovalDetailSPFragment spFragment = new ApprovalDetailSPFragment();

		Bundle bundle = new Bundle();
		bundle.putString("tblNam", tblNam);
		bundle.putString("pgmId", pgmId);
		bundle.putString("pkValue", pkValue);
		bundle.putBoolean("isShowDialog", isShowDialog);
		spFragment.setArguments(bundle);

		return spFragment;
	}

	public void onCreate(Bundle savedInstanceState) {

		// isShowDialog falls back to true when the key is absent from the arguments.
		Bundle bundle = getArguments();
		if (bundle != null) {
			tblNam = bundle.getString("tblNam");
			pgmId = bundle.getString("pgmId");
			pkValue = bundle.getString("pkValue");
			isShowDialog = bundle.getBoolean("isShowDialog", true);
		}
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.approvaldetail_sp_fragment, null);
		// 列表
		lvHeaderLayout = (RelativeLayout) view.findViewById(R.id.list_header);
		listView = (ExpandListView) view
				.findViewById(R.id.approvaldetail_sp_listview);
		listView.setFocusable(false);

		adapter = new ApprovalDetailSPAdpter(context);
		// rows is still empty at this point, so the list shows nothing until a response is parsed.
		adapter.setList(rows);
		listView.setAdapter(adapter);
		// A request is sent each time the view is created.
		getFiles();
		return view;
	}

	public void onResume() {
		super.onResume();
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		app = (App) context.getApplicationContext();
		try {
			// A host that does not implement the interface makes this cast throw. The exception is
			// swallowed, callback stays null, and parseResponse then skips the notification.
			callback = (OnCompleteCallback) activity;
		} catch (Exception e) {

		}
	}

	private void getFiles() {
		// If either key is empty, nothing is requested and the list and header stay as inflated.
		if (!TextUtils.isEmpty(tblNam) &&!TextUtils.isEmpty(pkValue)) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("tblNam", tblNam);
			params.addBodyParameter("pkValue", pkValue);
			// One dialog is reused across requests. It is created even when isShowDialog is false,
			// so the dismiss calls in both callbacks always have an object.
			if (progressDialog == null) {
				progressDialog = new CustomProgressDialog(getActivity());
			}
			if (isShowDialog) {
				progressDialog.show("正在获取数据...");
			}
			httpUtils.send(HttpRequest.HttpMethod.POST,
					app.getUrl("getWorkFlowHistoryList"), params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							progressDialog.dismiss();
							Log.e(Tag, "result = " + responseInfo.result);
							parseResponse(responseInfo.result); 
							isDataReceived = true;

						}

						@Override
						public void onFailure(HttpException e, String s) {
							progressDialog.dismiss();
							// A failure only shows a short network-unavailable toast, and rows
							// keep whatever they already held.
							myToast = Toast.makeText(context,
									net.telvonix.ycfd.R.string.netnotavaliable,
									Toast.LENGTH_SHORT);
							myToast.show();
						}
					});
		}
	}

	public CustomProgressDialog progressDialog;// 进度条
	private boolean isShowDialog = true;
	private String testData;

	/**
	 * Clears rows first. A parse error partway through therefore leaves only the nodes read before
	 * it, and the header and adapter are still updated below.
	 */
	public void parseResponse(String result) {
		rows.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);

			// 当前处理节点
			JSONArray currentNodesArray = jsonObject
					.getJSONArray("currentNodes");
			if (currentNodesArray != null
					&& currentNodesArray.length() != 0) {
				JSONObject object;
				ApprovalNode node;
				for (int i = 0; i < currentNodesArray.length(); i++) {
					object = currentNodesArray.optJSONObject(i);
					node = new ApprovalNode();
					node.approvenode = object.optString("nodeSht", "");
					node.handler = object.optString("operUsrNam", "");
					node.handlerid = object.optString("operUsr", "");
					node.handletime = object.optString(
							"operDtm", "");
					node.handleway = object.optString("operNam", "");
					node.handlemessage = object.optString(
							"operContent", "");
					node.current = true;
					// Only the exact string "1" marks a notification node; a missing key yields an
					// empty string and so false.
					node.isNotify = ("1".equals(object.optString("isaviso")))?true:false;


					rows.add(node);

					// Fires once per matching node, so two current nodes handled by the same user
					// produce two calls.
					if (Utils.getUserId().equals(node.handlerid) && callback != null) {
						callback.onUserHandler(true);
					}
				}
			}

			// 已审批节点
			ArrayList<ApprovalNode> historyrows = new ArrayList<ApprovalNode>();

			JSONArray jsonArray = jsonObject.getJSONArray("historyNodes");
			JSONObject object;
			ApprovalNode node;
			// Iterates from the last element down to index 0. Server order A, B, C is therefore
			// appended as C, B, A after the current nodes.
			for (int i = jsonArray.length() - 1; i > -1; i--) {
				object = jsonArray.optJSONObject(i);
				node = new ApprovalNode();
				node.approvenode = object.optString("nodeSht", "");
				node.handler = object.optString("operUsrNam", "");
				node.handlerid = object.optString("operUsr", "");
				node.handletime = object.optString(
						"operDtm", "");
				node.handleway = object.optString("operNam", "");
				node.handlemessage = object.optString(
						"operContent", "");
				historyrows.add(node);
			}
			rows.addAll(historyrows);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The header is visible only when at least one node was read, including after a partial
		// parse.
		lvHeaderLayout.setVisibility(rows.size() > 0 ? View.VISIBLE : View.GONE);
		// Passing the same list again mainly serves to trigger notifyDataSetChanged.
		adapter.setList(rows);
	}

}
