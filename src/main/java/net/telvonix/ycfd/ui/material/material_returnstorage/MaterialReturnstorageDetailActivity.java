/*
 * Shows the line items of one return record passed in the intent as "item", puts that record's
 * fields in a tappable list header, and pages the items from the "getPowislinList" request into a
 * list it shares with the adapter. The header's right button checks that at least one row is
 * ticked, asks for a posting date, then posts the ticked rows' quantities to "backDepot". On
 * success the list reloads from page one. Every resume also restarts at page 1. The page counter
 * advances only after a response that is parsed without error, so a load-more after an error asks
 * for the same page again.
 */
package net.telvonix.ycfd.ui.material.material_returnstorage;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.ReturnDetailItemBean;
import net.telvonix.ycfd.entity.ReturnListItemBean;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返库单明细
 */
public class MaterialReturnstorageDetailActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView listView;
	private MaterialReturnstorageDetailAdapter returnstorageDetailAdapter;
	/**
	 * The adapter holds this same list object, so rows change only by clearing or appending here
	 * and then calling notifyDataSetChanged.
	 */
	private ArrayList<ReturnDetailItemBean> list = new ArrayList<ReturnDetailItemBean>();
	private CustomProgressDialog progressDialog;

	private int limit = 15;// 分页大小
	/**
	 * The next page to request. When it is 1, the next successful response replaces the list
	 * instead of appending to it.
	 */
	private int page = 1;

	private ReturnListItemBean item;
	private TextView posidLabel, posid, recnamLabel, recnam, recidLabel, recid, recerdscLabel, recerdsc, posnamLabel, posnam, posdtmLabel, posdtm;
	/**
	 * Set by the date picker just before reveralStorage runs, and sent as "jizhangdat" in the
	 * submit payload.
	 */
	private String jizhangdat;// 记账日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_returnstorage_detail);
		// initData and getNetData both read this extra without a null check, so callers must
		// supply it.
		item = (ReturnListItemBean) getIntent().getSerializableExtra("item");
		initView();
		initData();
	}

	private void initView() {
		HeaderLayout headerlayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerlayout.showLeftBackButton();
		headerlayout.showTitle("返库单");
		headerlayout.setRightText("返库");
		headerlayout.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the ticked state is tested here, not the quantities. The date is picked
				// before the submit request is built.
				if (isCheckOverOne()) {
					DateChooseView.pickDate(MaterialReturnstorageDetailActivity.this, new DateChooseView.OnDatePickListener() {
						@Override
						public void onDatePick(String year, String month, String day) {
							// The parts are joined with hyphens exactly as the picker hands them
							// over, with no padding added here.
							jizhangdat = year + "-" + month + "-" + day;
							reveralStorage();
						}
					});
				} else {
					toast("返库数量不能为0");
				}
			}
		});
		listView = (XListView) findViewById(R.id.activity_material_returnstorage_detail_listView);
		returnstorageDetailAdapter = new MaterialReturnstorageDetailAdapter(this, list);
		listView.setAdapter(returnstorageDetailAdapter);
		initListHeader();

		ListEmptyFiller.fill(this, listView, "暂无数据");
		// Load-more starts disabled. getNetData turns it on only while fewer items are loaded than
		// the server's total.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
	}


	private void initListHeader() {
		// The header is a list row, so it scrolls with the items. Tapping it shows the same fields
		// in a dialog.
		View headerView = LayoutInflater.from(this).inflate(R.layout.activity_material_returnstorage_detail_list_header, null);
		posidLabel = (TextView) headerView.findViewById(R.id.activity_material_returnstorage_detail_list_header_pdbid_label);
		posid = (TextView) headerView.findViewById(R.id.activity_material_returnstorage_detail_list_header_posid);
		recnamLabel = (TextView) headerView.findViewById(R.id.activity_material_returnstorage_detail_list_header_recnam_label);
		recnam = (TextView) headerView.findViewById(R.id.activity_material_returnstorage_detail_list_header_recnam);
		recidLabel = (TextView) headerView.findViewById(R.id.activity_material_returnstorage_detail_list_header_recid_label);
		recid = (TextView) headerView.findViewById(R.id.activity_material_returnstorage_detail_list_header_recid);
		recerdscLabel = (TextView) headerView.findViewById(R.id.activity_material_returnstorage_detail_list_header_recerdsc_label);
		recerdsc = (TextView) headerView.findViewById(R.id.activity_material_returnstorage_detail_list_header_recerdsc);
		posnamLabel = (TextView) headerView.findViewById(R.id.activity_material_returnstorage_detail_list_header_posnam_label);
		posnam = (TextView) headerView.findViewById(R.id.activity_material_returnstorage_detail_list_header_posnam);
		posdtmLabel = (TextView) headerView.findViewById(R.id.activity_material_returnstorage_detail_list_header_posdtm_label);
		posdtm = (TextView) headerView.findViewById(R.id.activity_material_returnstorage_detail_list_header_posdtm);
		listView.addHeaderView(headerView);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins each label's text with its value's text, one pair per line, in the order
				// the header shows them.
				new AlertDialog.Builder(MaterialReturnstorageDetailActivity.this)
						.setTitle("相关信息")
						.setMessage(
								posidLabel.getText().toString() + posid.getText().toString() + "\n" +
										recnamLabel.getText().toString() + recnam.getText().toString() + "\n" +
										recidLabel.getText().toString() + recid.getText().toString() + "\n" +
										recerdscLabel.getText().toString() + recerdsc.getText().toString() + "\n" +
										posnamLabel.getText().toString() + posnam.getText().toString() + "\n" +
										posdtmLabel.getText().toString() + posdtm.getText().toString()
						)
						.setPositiveButton("确定",null)
						.show();
			}
		});
	}

	private void initData() {
		posid.setText(item.getPosid());
		recnam.setText(item.getRecnam());
		recid.setText(item.getRecid());
		recerdsc.setText(item.getRecerdsc());
		posnam.setText(item.getPosnam());
		// Longer values are cut to their first 10 characters, so a 19-character timestamp keeps
		// only its first 10. Empty or short values are shown unchanged.
		if(!TextUtils.isEmpty(item.getPosdtm()) && item.getPosdtm().length()>10)
			posdtm.setText(item.getPosdtm().subSequence(0,10));
		else
			posdtm.setText(item.getPosdtm());
	}

	@Override
	protected void onResume() {
		// Reloading on every resume, including the first one after onCreate, replaces the list so
		// edits and ticks from before are dropped.
		page = 1;
		getNetData();
		super.onResume();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getNetData();
	}

	@Override
	public void onLoadMore() {
		// Uses the current page without resetting it. The last successful load has already moved
		// it to the next page.
		getNetData();
	}

	private void getNetData() {
		if (progressDialog == null) {
			// A single dialog is created lazily and shared with reveralStorage.
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在加载数据...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("posno", item.getPosno());
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("limit", limit + "");
		new NetRequestUtil() {
			@Override
			public void rendView(String json) {
				if (json != null) {
					try {
						JSONObject object = new JSONObject(json);
						// A result of "1" shows the server's msg and leaves both the list and the
						// page counter untouched.
						if ("1".equals(object.optString("result"))) {
							android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MaterialReturnstorageDetailActivity.this);
							builder.setTitle("错误信息");
							builder.setMessage(object.optString("msg"));
							builder.setNeutralButton("确定", null);
							builder.create().show();
						} else {
							if (page == 1)
								list.clear();
							list.addAll(JSON.parseArray(object.optString("item"), ReturnDetailItemBean.class));
							// With a total of 40 and a limit of 15, the list holds 15, 30, then 40
							// items. Load-more stays enabled until the third page makes 40 ≥ 40. A
							// missing or non-numeric total throws, which the catch below absorbs.
							listView.setPullLoadEnable(list.size() >= Integer.valueOf(object.optString("total")) ? false : true);
							returnstorageDetailAdapter.notifyDataSetChanged();
							// Advanced only on success, so onLoadMore next fetches the following
							// page.
							page++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs on every path, including a null response or a parse error, so the spinner
				// and the pull states always reset.
				progressDialog.dismiss();
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}.post("getPowislinList", params);
	}

	/**
	 * Returns true if any row is ticked. It returns false for an empty list.
	 */
	private boolean isCheckOverOne() {
		boolean isCheck = false;
		for (ReturnDetailItemBean item : list) {
			if (item.isChecked())
				isCheck = true;
		}
		return isCheck;
	}

	private void reveralStorage() {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在处理数据...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("wisnos", getJsonParamerString());//提交数据
		new NetRequestUtil() {
			@Override
			public void rendView(String json) {
				if (json != null) {
					try {
						JSONObject object = new JSONObject(json);
						String result = object.optString("result");
						String msg = object.optString("msg");
						// On success, resetting to page 1 makes getNetData clear the list and
						// reload it, which drops the rows' ticks and edited quantities.
						if ("0".equals(result)) {//请求数据成功
							toast("操作成功");
							page = 1;
							getNetData();
						} else {//请求数据失败
							android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MaterialReturnstorageDetailActivity.this);
							builder.setTitle("错误信息");
							builder.setMessage(msg);
							builder.setNeutralButton("确定", null);
							builder.create().show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				progressDialog.dismiss();
			}
		}.post("backDepot", params);
	}

	/**
	 * Builds an object with jizhangdat, userId, orgno and a wisnos array. The array holds one
	 * {wisno, backqty} per ticked row, in list order. i counts only ticked rows, so the array
	 * indexes stay contiguous from 0.
	 */
	private String getJsonParamerString() {
		JSONObject object = new JSONObject();
		try {
			JSONArray wisnosArray = new JSONArray();
			int i = 0;
			for (ReturnDetailItemBean bean : list) {
				if (bean.isChecked()) {
					JSONObject wisnosObject = new JSONObject();
					wisnosObject.put("wisno", bean.getWisno());
					wisnosObject.put("backqty", bean.getBackqty());
					wisnosArray.put(i++, wisnosObject);
				}
			}
			object.put("jizhangdat", jizhangdat);
			object.put("userId", App.ctx.getUserId_2());
			object.put("orgno", App.ctx.getOrgNo());
			object.put("wisnos", wisnosArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("abc json=" + object.toString());
		return object.toString();
	}

}
