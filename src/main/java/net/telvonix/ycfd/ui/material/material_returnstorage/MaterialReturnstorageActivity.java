/*
 * Shows a paged list of material return records fetched with the "getPowismstList" request.
 * Optional filter values come from the launching intent. Without them the screen shows a search
 * button that opens MaterialReturnstorageSearchActivity. Pull-to-refresh, onResume and load-more
 * all go through getNetData, which shares the page counter and the list with the adapter. Page 1
 * replaces the list, and later pages append to it.
 */
package net.telvonix.ycfd.ui.material.material_returnstorage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.ReturnListItemBean;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;

import org.json.JSONObject;

/**
 * Receives XListView pull-refresh and load-more callbacks through the IXListViewListener
 * interface.
 */
public class MaterialReturnstorageActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;
	private ArrayList<ReturnListItemBean> list = new ArrayList<>();
	private CustomProgressDialog progressDialog;
	private MaterialReturnstorageAdapter returnstorageAdapter;
	
	/**
	 * Filters sent with every request. They stay null unless the intent carries a title.
	 */
	private String posnam = null;
	private String posdtm = null;
	private String posid = null;
	
	/**
	 * Page size and the next page to request, counting from 1. Page advances only after a
	 * successful response.
	 */
	private int limit = 15;
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_returnstorage);
		initView();
		// Filters are read here, before onResume triggers the first request, so that request
		// already includes them.
		getIntentDate();
	}

	/**
	 * 获取传递过来的数据
	 */
	private void getIntentDate() {
		Intent intent = getIntent();
		String title = "物资返库";
		// 注意 标题和查询关键字 成对出现 所以只需要判断title
		if(intent.hasExtra("title")) {
			title = intent.getStringExtra("title");
			posnam = intent.getStringExtra("posnam");
			posdtm = intent.getStringExtra("posdtm");
			posid = intent.getStringExtra("posid");
		}
		HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle(title);
		// The search button is offered only on the unfiltered screen, so a search result page
		// cannot start a further search.
		if(!intent.hasExtra("title")) {
			headerLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MaterialReturnstorageActivity.this, MaterialReturnstorageSearchActivity.class);
					startActivity(intent);
				}});
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		listView = (XListView) findViewById(R.id.activity_material_returnstorage_listView);
		returnstorageAdapter = new MaterialReturnstorageAdapter(this, list);
		listView.setAdapter(returnstorageAdapter);
		ListEmptyFiller.fill(this, listView, "暂无数据");
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { 
				Intent intent = new Intent(MaterialReturnstorageActivity.this, MaterialReturnstorageDetailActivity.class);
				// Positions are offset by one because the first position is not a data row.
				// Position 1 maps to list index 0.
				intent.putExtra("item", list.get(position-1));
				startActivity(intent);
			}});
	}
	
	@Override
	protected void onResume() {
		// Each return to the screen, for example back from a detail page, reloads from page 1 so
		// edits show up.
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
		// Uses the page value already advanced by the last successful load, so it requests the
		// next page.
		getNetData();
	}
	
	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在加载数据...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("orgno", App.ctx.getOrgNo());
		params.addBodyParameter("posnam", posnam);
		params.addBodyParameter("posdtm", posdtm);
		params.addBodyParameter("posid", posid);
		params.addBodyParameter("page", page+"");
		params.addBodyParameter("limit", limit+"");
		new NetRequestUtil() {
			@Override
			public void rendView(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A result of "1" marks a server error: its message is shown, and the list
						// and page stay unchanged.
						if ("1".equals(jsonObject.optString("result"))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(MaterialReturnstorageActivity.this);
							builder.setTitle("错误信息");
							builder.setMessage(jsonObject.optString("msg"));
							builder.setNeutralButton("确定", null);
							builder.create().show();
						} else {

							// A page-1 response replaces the list, which covers both refresh and
							// resume. Later pages append.
							if (page == 1) {
								list.clear();
							}

							list.addAll(JSON.parseArray(jsonObject.optString("item")
									,ReturnListItemBean.class));
							
							// Load-more stays enabled until the list holds the reported total.
							// With total 40 and limit 15, pages 1 and 2 give 15 and 30 items,
							// leaving it on, and page 3 reaches 40 and turns it off.
							listView.setPullLoadEnable(list.size() >= Integer.valueOf(
									jsonObject.optString("total")) ? false : true);

							returnstorageAdapter.notifyDataSetChanged();
							page++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs for every response, including a null result, a server error or a parse
				// exception, so the dialog and the refresh and load-more indicators always end.
				progressDialog.dismiss();
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}.post("getPowismstList", params);
	}
}
