/*
 * Lists material out-storage records page by page from the getWorecmstInfo request. A tap on a row
 * opens its detail screen. Launch extras can set a title and filters, and without them the header
 * offers a search screen. onResume resets to page 1 and posts the query. parseResponseResult then
 * fills the shared rows list and decides whether load more stays available.
 */
package net.telvonix.ycfd.ui.material.material_outstorage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.OutstorageItem;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;

import org.json.JSONObject;

public class MaterialOutstorageActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView listView;
	private MaterialOutstorageAdapter outstorageAdapter;
	private CustomProgressDialog progressDialog;
	private List<OutstorageItem> rows = new ArrayList<OutstorageItem>();

	/**
	 * Rows requested per page; parseResponseResult multiplies it by page to decide whether more
	 * remain.
	 */
	private int limit = 15;
	private int page = 1;

	// 标题及查询条件，可通过启动参数传入
	private String title = "物资出库";
	private String proposer = "";
	private String cstno = "";
	private String recid = "";
	private String pstid = "";
	private String pstnam = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_outstorage);

		initView();
		// No data is loaded here. onResume, which follows onCreate, makes the first request using
		// the filters read just above.
		getIntentData();
	}
	private void getIntentData() {
		Intent intent = getIntent();
		// Filters are read only when a title extra is present. In that case any other extra that
		// is missing comes back null from getStringExtra.
		if (intent.hasExtra("title")) {
			title = intent.getStringExtra("title");
			proposer = intent.getStringExtra("proposer");
			cstno = intent.getStringExtra("cstno");
			recid = intent.getStringExtra("recid");
			pstid = intent.getStringExtra("pstid");
			pstnam = intent.getStringExtra("pstnam");
		}
		HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle(title);
		// The search entry is offered only for the unfiltered list.
		if (!intent.hasExtra("title")) {
			headerLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(MaterialOutstorageActivity.this,MaterialOutstorageSearchActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.activity_material_outstorage_listView);
		listView.setAdapter(outstorageAdapter = new MaterialOutstorageAdapter(this));
		ListEmptyFiller.fill(this, listView,"暂无数据");
		// Pull to refresh is off, so reloading happens through onResume.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(MaterialOutstorageActivity.this, MaterialOutstorageDetailActivity.class);
				// Clicked positions are one past the row index, so i - 1 maps back into rows.
				intent.putExtra("recno", rows.get(i - 1).getRecno());
				intent.putExtra("recid", rows.get(i - 1).getRecid());
				intent.putExtra("recnum", rows.get(i - 1).getRecnum());
				intent.putExtra("recsta", rows.get(i - 1).getRecsta());
				startActivity(intent);
			}
		});
	}
	/**
	 * Reloads from the first page each time the screen returns to the front, including the first
	 * start right after onCreate.
	 */
	@Override
	protected void onResume() {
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
		getNetData();
	}

	private void getNetData() {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在获取数据……");
		RequestParams params = new RequestParams();
		params.addBodyParameter("orgno", App.ctx.getOrgNo());
		params.addBodyParameter("proposer", proposer);
		params.addBodyParameter("cstno", cstno);
		params.addBodyParameter("recid", recid);
		params.addBodyParameter("pstid", pstid);
		try {
			// pstnam is URL-encoded as UTF-8 before sending. If encoding throws, for example on a
			// null value, the raw value is sent instead.
			params.addBodyParameter("pstnam", URLEncoder.encode(pstnam, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			params.addBodyParameter("pstnam",pstnam);
		}
		params.addBodyParameter("page", "" + page);
		params.addBodyParameter("limit", "" + limit);
		new NetRequestUtil() {
			@Override
			public void rendView(String result) {
				if (result != null) {
					parseResponseResult(result);
				}
				progressDialog.dismiss();
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}.post("getWorecmstInfo", params);
	}

	/**
	 * Page 1 clears rows first. Load more stays on while page * limit is below total: with total
	 * 40 and limit 15, pages 1 and 2 leave it on (15, 30) and page 3 turns it off (45). page
	 * advances only after the items are added.
	 */
	private void parseResponseResult(String result) {
		try {
			if (page == 1) {
				rows.clear();
			}
			JSONObject jsonObject = new JSONObject(result);
			int total = Integer.parseInt(jsonObject.optString("total"));
			listView.setPullLoadEnable(page * limit >= total ? false : true);
			rows.addAll(JSON.parseArray(jsonObject.optString("item"), OutstorageItem.class));
			page++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter gets rows even when parsing fails, so a failed first page shows as an empty
		// list.
		outstorageAdapter.setList(rows);
	}

}
