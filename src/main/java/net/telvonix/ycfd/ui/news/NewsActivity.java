/*
 * Shows the news list with category tabs. onCreate builds the header, tabs and pull-to-refresh
 * list, then fetches the first page. Each fetch in getFolderOrFiles sends currentType, page and
 * limit to noteList. On success, setData rebuilds the tabs from the server's newprograms list,
 * replaces or appends rows, and advances page. Pulling to refresh resets page to 1, loading more
 * reuses the current page, and selecting a tab changes currentType and refreshes. Tapping a row
 * opens NewsDetailActivity with that item's id and title.
 */
package net.telvonix.ycfd.ui.news;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.NewsEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.ActionUtil.ActionRequestUtil;
import net.telvonix.ycfd.util.ActionUtil.ParseCallback;
import net.telvonix.ycfd.util.responseBean.NameValueBean;
import net.telvonix.ycfd.util.responseBean.NoteListBean;

/**
 * 功能:新闻中心查看
 */
public class NewsActivity extends BaseActivity implements XListView.IXListViewListener, TabLayout.OnTabSelectedListener {
	private static final String TAG = "NewsActivity";

	private XListView mNewsListView;
	private HeaderLayout mHeaderLayout;
	private TabLayout tabLayout;
	private NewsListAdapter_new mNewsAdapter;
	/**
	 * Holds the next page to request, starting at 1; setData increments it after each successful
	 * load, so the next load-more asks for the following page.
	 */
	private int page = 1;
	private int limit = 15;
	/**
	 * This list is shared with the adapter, which sees changes only after notifyDataSetChanged.
	 */
	private List<NewsEntity> rows = new ArrayList<NewsEntity>();
	private Toast myToast = null;
	private CustomProgressDialog progressDialog;
	private App app;

	/**
	 * Stays an empty string until a tab is selected, and is sent as the category filter on every
	 * request.
	 */
	private String currentType = "";
	/**
	 * Set while setData rebuilds the tabs, so the selection callbacks fired by addTab do not start
	 * another refresh and loop.
	 */
	private boolean isLoadTab = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity_layout);
		app = (App) getApplication();
		initHeaderView();
		initListView();
		getFolderOrFiles();

	}



	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle("新闻中心");

		tabLayout=(TabLayout) findViewById(R.id.tabLayout);
		tabLayout.setOnTabSelectedListener(this);
	}

	private void initListView() {
		mNewsListView = (XListView) findViewById(R.id.news_list);
		mNewsListView.setPullRefreshEnable(true);
		mNewsListView.setPullLoadEnable(true);
		mNewsListView.setXListViewListener(this);
		mNewsAdapter = new NewsListAdapter_new(this, rows,mNewsListView);
		mNewsListView.setAdapter(mNewsAdapter);
		TextView textView = new TextView(this);
		textView.setText("无新闻");
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(getResources().getColor(R.color.base_color_text_gray));
		ActionBar.LayoutParams params =   new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// The empty-state label is added over the content so that setEmptyView can show it
		// whenever rows is empty.
		addContentView(textView, params);
		mNewsListView.setEmptyView(textView);
		mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
					// List positions run one ahead of rows indexes, so tapping the first news item
					// (position 1) reads rows.get(0).
					NewsEntity newsEntity=rows.get(position-1);
					Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
					intent.putExtra("nid", newsEntity.id);
                    intent.putExtra("ntitle", newsEntity.title);
					startActivity(intent);
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 1;
		getFolderOrFiles();
	}

	@Override
	public void onLoadMore() {
		// Does not reset page, because setData already advanced it after the previous load.
		getFolderOrFiles();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != myToast) {
			myToast.cancel();
		}
	}


	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		if(!isLoadTab){
			// The tag holds the category value that setData attached to the tab.
			currentType=(String)tab.getTag();
			onRefresh();
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	private void getFolderOrFiles() {
		// The dialog is created once and reused for every later request.
		if (null == progressDialog) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在获取新闻...");
		if (null != myToast) {
			myToast.cancel();
		}

		ActionRequestUtil.noteList(currentType,String.valueOf(page), String.valueOf(limit),
				new ParseCallback<NoteListBean>() {

					@Override
					public void complete(Exception ex, NoteListBean bean) {
						// The indicators are stopped on both success and failure, so the list is
						// never left in a loading state.
						progressDialog.dismiss();
						mNewsListView.stopRefresh();
						mNewsListView.stopLoadMore();
						if (ex != null) {
							toast(ex.getMessage());
						} else {
							setData(bean);

						}
					}
				});
	}

	private void setData(NoteListBean bean) {
		if ("success".equals(bean.result)) {
			if(null!=bean.newprograms&&bean.newprograms.size()>0){
				if(bean.newprograms.size()>4){
					// More than four categories switch the tabs to scrolling; nothing switches
					// them back, so the mode stays scrollable on later loads.
					tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
				}
				tabLayout.removeAllTabs();
				// suppress reloading while tabs are rebuilt
				isLoadTab=true;
				for(NameValueBean nameValueBean:bean.newprograms){
					tabLayout.newTab();
					// The second argument selects the tab. It is true for the first tab added and
					// for the tab whose value equals currentType, so the chosen category stays
					// highlighted after a reload. With currentType still "", the first tab is the
					// one selected.
					tabLayout.addTab(tabLayout.newTab().setText(nameValueBean.name).setTag(nameValueBean.value),
							tabLayout.getTabCount() == 0 || (currentType != null && currentType.equals(nameValueBean.value)));
				}
				isLoadTab=false;
			}
			// Page 1 means a refresh or a new category, so the old rows are dropped before the new
			// ones are added.
			if (page == 1) {
				rows.clear();
			}
			rows.addAll(bean.rows);
			// Load-more is turned off once rows reach the server total. For example, with total 32
			// and limit 15, pages 1–3 give 15+15+2 = 32 rows, so load-more is disabled.
			mNewsListView.setPullLoadEnable(rows.size() >= bean.total ? false
					: true);
			mNewsAdapter.notifyDataSetChanged();
			// Advances only on a "success" result, so a failed page is requested again on the next
			// load-more.
			page++;
		} else {
			toast("数据异常");
		}
	}


}
