/*
 * Shows a paged list of material in-storage records with their running batch and amount totals,
 * loaded from the getPoprcmstInfo request. Either one of four period tabs or a custom begin/end
 * date range selects the query. The header search icon switches between the two. Every query
 * change resets page to 1 and calls loadData, whose callback replaces or extends the shared list
 * and header totals.
 */
package net.telvonix.ycfd.ui.material.material_instorage_analysis;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;

import org.json.JSONObject;

public class MaterialInstorageAnalysisListActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener,View.OnClickListener {

	private XListView listView;
	private InStorageListAdapter adapter;
	private ArrayList<InStorageListBean> list=new ArrayList<InStorageListBean>();
	private HeaderLayout headerLayout;
	private RadioGroup instorage_tabs;
	private TextView ljpcqty;//累计批次
	private TextView ljjeamt;//累计金额
	private View time_ll;
	private TextView time_bgn;
	private TextView time_end;
	private TextView sure;
	/**
	 * Next page to request: reset to 1 for each new query and advanced only after a successful
	 * parse, so an error response or a parse failure asks for the same page again.
	 */
	private int page = 1;
	private int limit = 5;
	/**
	 * Query mode sent as flag: 0 to 3 come from the four period tabs and 4 means the custom range
	 * from the date fields; it starts at the today tab's value.
	 */
	private String type = "0";
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_instorage_analysis_list);
		initView();
		loadData();
	}

	private void initView() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle("入库查询");
		// The toggle is registered again each time the icon changes, because showRightImageButton
		// takes the listener together with the image.
		headerLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					translateSearch();
			}
		});
		instorage_tabs = (RadioGroup) findViewById(R.id.activity_material_instorage_analysis_list_radioGroup);
		instorage_tabs.setOnCheckedChangeListener(this);
		listView = (XListView) findViewById(R.id.activity_material_instorage_analysis_list_listView);
		listView.setPullRefreshEnable(true);
		// Load more stays off until a response reports a total larger than the rows held.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadData();
			}

			@Override
			public void onLoadMore() {
				loadData();
			}
		});
		// 汇总信息作为列表头部，随列表一起滑动
		View headView = getLayoutInflater().inflate(R.layout.activity_material_instorage_analysis_list_list_head, null);
		ljpcqty = (TextView) headView.findViewById(R.id.activity_material_instorage_analysis_list_list_head_ljpcqty);
		ljjeamt = (TextView) headView.findViewById(R.id.activity_material_instorage_analysis_list_list_head_ljjeamt);
		listView.addHeaderView(headView);

		listView.setAdapter(adapter=new InStorageListAdapter(this,list));

		time_ll = findViewById(R.id.activity_material_instorage_analysis_list_time_ll);
		time_bgn = (TextView) findViewById(R.id.activity_material_instorage_analysis_list_time_bgn);
		time_end = (TextView) findViewById(R.id.activity_material_instorage_analysis_list_time_end);
		sure = (TextView) findViewById(R.id.activity_material_instorage_analysis_list_sure);
		time_bgn.setOnClickListener(this);
		time_end.setOnClickListener(this);
		sure.setOnClickListener(this);

		// Both date fields start as today's date in yyyy-MM-dd. loadData sends them as bdtm and
		// edtm with every request, whatever the flag.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(new Date());
		time_bgn.setText(time);
		time_end.setText(time);
	}

	/**
	 * Shows exactly one of the period tabs and the date-range panel, and shows the list icon while
	 * the panel is open.
	 */
	private void translateSearch() {
		if(time_ll.getVisibility() == View.VISIBLE) {
			time_ll.setVisibility(View.GONE);
			instorage_tabs.setVisibility(View.VISIBLE);
			headerLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					translateSearch();
				}
			});
		}else {
			time_ll.setVisibility(View.VISIBLE);
			instorage_tabs.setVisibility(View.GONE);
			headerLayout.showRightImageButton(R.drawable.list, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					translateSearch();
				}
			});
		}
	}

	/**
	 * Posts one page of the query built from type, the date fields, page and limit; page 1
	 * replaces the list and later pages append. It reads the date views, so it must run after
	 * initView.
	 */
	private void loadData() {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在加载数据...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("orgno", App.ctx.getOrgNo());
		params.addBodyParameter("flag", type);
		params.addBodyParameter("bdtm",time_bgn.getText().toString());
		params.addBodyParameter("edtm",time_end.getText().toString());
		params.addBodyParameter("page", "" + page);
		params.addBodyParameter("limit", "" + limit);
		new NetRequestUtil() {
			@Override
			public void rendView(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A result of 1 is an error: its msg is shown in a dialog, and list,
						// totals and page stay as they were.
						if("1".equals(jsonObject.optString("result"))) {
							AlertDialog.Builder builder=new AlertDialog.Builder(MaterialInstorageAnalysisListActivity.this);
							builder.setTitle("错误信息");
							builder.setMessage(jsonObject.optString("msg"));
							builder.setNeutralButton("确定",null);
							builder.create().show();
						}else {
							if (page == 1) {
								list.clear();
							}
							list.addAll(JSON.parseArray(jsonObject.optString("item"), InStorageListBean.class));
							// With total 12 and limit 5, held rows go 5, 10, 12, so load more
							// stays on after pages 1 and 2 and turns off after page 3.
							listView.setPullLoadEnable(list.size() >= Integer.valueOf(jsonObject.optString("total")) ? false : true);

							ljpcqty.setText(jsonObject.optString("ljpcqty"));
							ljjeamt.setText(jsonObject.optString("ljjeamt"));
							adapter.notifyDataSetChanged();
							page++;
						}
					} catch (Exception e) {
						// A parse failure is only printed; the dismiss and the stop calls below
						// run in every case, including a null result.
						e.printStackTrace();
					}
				}
				progressDialog.dismiss();
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}.post("getPoprcmstInfo", params);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// An id outside these four leaves type unchanged, but the query still restarts from page
		// 1.
		switch (id) {
			case R.id.activity_material_instorage_analysis_list_tabs_today:
				type = "0";
				break;
			case R.id.activity_material_instorage_analysis_list_tabs_yesterday:
				type = "1";
				break;
			case R.id.activity_material_instorage_analysis_list_tabs_month:
				type = "2";
				break;
			case R.id.activity_material_instorage_analysis_list_tabs_premonth:
				type = "3";
				break;
		}
		page = 1;
		loadData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_material_instorage_analysis_list_time_bgn:
				// Picking a date only fills the field; nothing reloads until sure is pressed.
				DateChooseView.pickDate(this, time_bgn);
					break;
			case R.id.activity_material_instorage_analysis_list_time_end:
				DateChooseView.pickDate(this, time_end);
					break;
			case R.id.activity_material_instorage_analysis_list_sure:
				// Confirming switches to the custom-range mode and restarts from the first page.
				type = "4";
				page = 1;
				loadData();
				break;
		}
	}
}
