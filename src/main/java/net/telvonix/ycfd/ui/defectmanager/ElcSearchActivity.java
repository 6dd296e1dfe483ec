/*
 * Lets the user pick a logical device from a paged, fuzzy-searchable server list and returns its
 * name and number to the caller. elcList holds the device beans and list holds their names in the
 * same order, with list backing the ArrayAdapter. initData appends a page to both lists, clearing
 * them first in refresh mode. Search, pull-to-refresh and load-more only set start and the mode
 * before calling initData. A tapped row finishes with RESULT_OK, putting the device in "elc_nam"
 * and "elc_no".
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.entity.request.DefectElcReq;
import net.telvonix.ycfd.http.entity.response.ElcBean;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.request.DefectReqUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.ClearEditText;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.Utils;

/**
 * 搜索逻辑设备
 */
public class ElcSearchActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private TextView search_button;

	private ClearEditText search_text;

	private XListView elcListView;

	private ArrayAdapter<String> adapter;
	
	// 用来判断xlistview刷新状态的
	public static final int XLISTVIEW_REFRESH = 0;
	public static final int XLISTVIEW_LOAD = 1;

	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<ElcBean> elcList = new ArrayList<ElcBean>();

	private CustomProgressDialog progressDialog;
	private DefectReqUtil reqUtil;

	/**
	 * One-based index of the first row in the next page request.
	 */
	private int start = 1; // 分页起始位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elc_search);
		initView();
		initListView();
		// The first load runs with a null fuzzy term, before any text is typed.
		initData(XLISTVIEW_REFRESH, null);
	}

	private void initView() {
		progressDialog = new CustomProgressDialog(this);
		HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle("选择逻辑设备");
		headerLayout.showLeftBackButton();

		search_text = (ClearEditText) findViewById(R.id.name_input);
		search_button = (TextView) findViewById(R.id.search_input);
		elcListView = (XListView) findViewById(R.id.elc_listview);

		search_button.setOnClickListener(this);
	}

	// 初始化列表
	private void initListView() {
		elcListView.setPullRefreshEnable(true);
		// Load-more stays off until a page comes back large enough.
		elcListView.setPullLoadEnable(false);
		elcListView.setXListViewListener(this);

		adapter = new ArrayAdapter<String>(ElcSearchActivity.this,
				android.R.layout.simple_list_item_1, list);
		elcListView.setAdapter(adapter);
		elcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Subtracts one from the position to index elcList, so the row at position 1
				// returns elcList's first bean; this relies on elcList and list staying
				// index-aligned.
				intent.putExtra("elc_nam", elcList.get(position - 1)
						.getElc_NAME());
				intent.putExtra("elc_no", elcList.get(position - 1).getElc_NO());
				setResult(RESULT_OK, intent);
				ElcSearchActivity.this.finish();
			}
		});
	}

	// 模糊查询
	private void initData(final int mode , String searchParamer) {
		progressDialog.show();
		DefectReqUtil reqUtil = new DefectReqUtil();
		DefectElcReq elcReq = new DefectElcReq();
		// Requests 20 rows per page: start 1 gives the range "1" to "20", and start 21 gives "21"
		// to "40".
		elcReq.start = String.valueOf(start);
		elcReq.end = String.valueOf(start+19);
		elcReq.fuzzy = searchParamer;
		reqUtil.getElcList(elcReq, new ParseCallback<List<ElcBean>>() {
			
			@Override
			public void complete(Exception e, List<ElcBean> tmpList) {
				progressDialog.dismiss();
				if (e != null) {
					Utils.showCustomToast(ElcSearchActivity.this, e.getMessage());
				} else {
					if(mode == XLISTVIEW_REFRESH){
						elcList.clear();
						list.clear();
					}
					if (tmpList != null) {
						elcList.addAll(tmpList);
						for (int i = 0; i < tmpList.size(); i++) {
							list.add(tmpList.get(i).getElc_NAME());
						}
						// Load-more is offered only when the returned page has at least 10 items;
						// a null or shorter page turns it off.
						if (tmpList.size() < 10) {
							elcListView.setPullLoadEnable(false);
						} else {
							elcListView.setPullLoadEnable(true);
						}
					} else {

						elcListView.setPullLoadEnable(false);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 搜索功能
	@Override
	public void onClick(View v) {
		elcListView.setPullLoadEnable(true);
		// A new search restarts at the first row and replaces the current results.
		start = 1;
		initData(XLISTVIEW_REFRESH , search_text.getText().toString().trim());
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// The refresh header is stopped right away; the progress dialog covers the request
		// instead.
		elcListView.stopRefresh();
		start = 1;
		initData(XLISTVIEW_REFRESH,search_text.getText().toString().trim());
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		elcListView.stopLoadMore();
		// Example: with 20 names loaded, the next request starts at row 21, and its results are
		// appended because the mode is XLISTVIEW_LOAD.
		start = list.size() + 1;
		initData(XLISTVIEW_LOAD,search_text.getText().toString().trim());
	}

}
