/*
 * Lists the current user's business trip requests page by page in a pull-to-refresh XListView,
 * backed by the shared rows list that BusinessTripAdapter displays. Every onResume resets to page
 * 1 and reloads, so the list is refreshed after returning from NewBusinessActivity, opened by the
 * header's add button, or from BusinessDetailActivity, opened by tapping a row. onRefresh and
 * onLoadMore both go through getDataFromService, which uses the page field as the next page to
 * fetch and advances it only after a successful response.
 */
package net.telvonix.ycfd.ui.businesstrip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.Evection;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.ActionUtil.ActionRequestUtil;
import net.telvonix.ycfd.util.ActionUtil.ParseCallback;
import net.telvonix.ycfd.util.responseBean.MyEvectionListBean;

public class BusinessTripActivity extends BaseActivity implements XListView.IXListViewListener {

    private static final String TAG = "BusinessTripActivity";

    private HeaderLayout mHeaderLayout;
    private XListView listview;
    private BusinessTripAdapter mAdapter;

    private App app;
    public static boolean fresh=false;
    private List<Evection> rows=new ArrayList<>();
    /**
     * page is the next page to request, starting at 1; limit is the page size sent to the server
     * and is also used to decide whether more pages exist.
     */
    private int page=1,limit=15;
    private CustomProgressDialog progressDialog;
    private Toast myToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_trip);
        app=(App)getApplication();
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page=1;
        rows.clear();
        // Clearing and re-binding before the request makes the old rows disappear immediately
        // rather than when the response arrives.
        mAdapter.setList(rows);
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast!=null){
            myToast.cancel();
        }
    }

    private void initHeaderView() {
        mHeaderLayout=(HeaderLayout)findViewById(R.id.headerLayout);

        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("出差申请列表");
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(BusinessTripActivity.this, NewBusinessActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * @category 初始化ListView
     */
    private void initListView() {
        listview=(XListView)findViewById(R.id.businesstrip_list);
        listview.setPullRefreshEnable(true);
        // Load-more starts disabled and is switched on by a response only if the server reports
        // more rows than have been fetched so far.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter=new BusinessTripAdapter(BusinessTripActivity.this,0);
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this,listview,"无数据");

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(BusinessTripActivity.this,BusinessDetailActivity.class);
                // The list position is one ahead of the rows index, so tapping position 1 opens
                // rows[0].
                intent.putExtra("evectionno", rows.get(position-1).evectionno);
                intent.putExtra("approvenode",rows.get(position-1).approvenode);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        page=1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Does not touch page: the last successful response already advanced it to the next page.
        getDataFromService();
    }

    private void getDataFromService(){
        if (myToast!=null){
            myToast.cancel();
        }
        if (progressDialog==null){
            progressDialog=new CustomProgressDialog(BusinessTripActivity.this);
        }
        progressDialog.show("正在加载数据...");
        ActionRequestUtil.getMyEvectionList(Integer.toString(page),
                Integer.toString(limit), App.ctx.getUserId_2(), new ParseCallback<MyEvectionListBean>()
                {
                    @Override
                    public void complete(Exception exception, MyEvectionListBean bean) {
                        // Both list indicators and the dialog are stopped on every outcome,
                        // success or failure.
                        listview.stopLoadMore();
                        listview.stopRefresh();
                        progressDialog.dismiss();
                        if (exception != null) {
                            toast(exception.getMessage());
                        } else {
                            if ("success".equals(bean.result)){
                                // A pull-to-refresh keeps the old rows on screen until new ones
                                // arrive and clears them only here.
                                if (page==1){
                                    rows.clear();
                                }
                                // With limit 15 and total 40, pages 1 and 2 leave load-more on (15
                                // and 30 are below 40) and page 3 turns it off (45 is not).
                                listview.setPullLoadEnable(page*limit<bean.total?true:false);
                                rows.addAll(bean.rows);
                                mAdapter.setList(rows);
                                // Advances only on success, so a failed load-more retries the same
                                // page.
                                page++;
                            }else{
                                toast("数据异常");
                            }
                        }
                    }
                });

    }
}
