/*
 * Lists the user's expense claims page by page and opens an approval detail screen for a tapped
 * claim. onResume resets to page 1, empties rows and fetches. Each reply is parsed into
 * TravelfeeEntity rows and passed to ExpenseClaimAdapter_new, which draws that same list object.
 * page always holds the next page to request: parseResponse advances it after a successful parse,
 * so onLoadMore simply fetches again. The header's add button opens NewExpenseClaimActivity, and
 * pull to refresh restarts from page 1.
 */
package net.telvonix.ycfd.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.TravelfeeEntity;
import net.telvonix.ycfd.ui.approval.ApprovalDetailActivity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.DateUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseClaimActivity extends BaseActivity implements XListView.IXListViewListener{
    private HeaderLayout mHeaderLayout;

    private HeaderLayout title;
    private XListView listview;
    private List<TravelfeeEntity> rows = new ArrayList<TravelfeeEntity>();
    private int page=1;
    private int limit=15;
    private static final String TAG = "TravelfeeActivity";


    private Toast myToast = null;

    private App app;
    private ExpenseClaimAdapter_new mAdapter;
    /**
     * Program id sent with every claim opened in the approval detail screen.
     */
    public static final String pgmId="B1OAM10040";
    public static final String tblNam="OABXDMST";

    public static boolean fresh = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expenseclaim_activity);
        app = (App)getApplication();
        initHeaderView();
        initListView();


    }

    /**
     * Resets to page 1 and empties the list before each fetch, so returning from a new claim or an
     * approval shows current data without duplicates.
     */
    protected void onResume() {
        super.onResume();
        page=1;
        rows.clear();
        mAdapter.setList(rows);
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(myToast!=null){
            myToast.cancel();
        }
    }

    private void initHeaderView(){
        mHeaderLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("费用报销列表");
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExpenseClaimActivity.this,NewExpenseClaimActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initListView(){
        listview= (XListView)findViewById(R.id.expenseclaim_list);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new ExpenseClaimAdapter_new(this,0);
        listview.setAdapter(mAdapter);
        // Passes the no-data text to ListEmptyFiller for this list.
        ListEmptyFiller.fill(this, listview, "暂无数据");

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("ItemClick", "ItemClick");
                Intent intent = new Intent(ExpenseClaimActivity.this,ApprovalDetailActivity.class);
                intent.putExtra("title", "费用报销单");
                intent.putExtra("righttext", "");
                // The module extra is this class's fully qualified name, taken from a freshly
                // built instance.
                intent.putExtra("module", new ExpenseClaimActivity().getClass().getName());
                intent.putExtra("pgmId", pgmId);
                // position - 1 maps the list position to a rows index. The table name, the claim
                // number as key and the approval node all come from the tapped row.
                intent.putExtra("tblNam",rows.get(position-1).tblNam);
                intent.putExtra("pkValue", rows.get(position-1).travelfeeno);
                intent.putExtra("currentnode", rows.get(position-1).approvenode);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        this.page=1;
        getDataFromService();
    }
    @Override
    public void onLoadMore() {
        // No increment here, because parseResponse already advanced page after the last successful
        // reply.
        getDataFromService();
    }



    private void getDataFromService(){
        if(myToast!=null){
            myToast.cancel();
        }



        HttpUtils httpUtils = new HttpUtils();
        // Starts from the app's shared request params and adds page and limit as POST body fields.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getExpenseClaimList"),params,new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "result = "+responseInfo.result);
                parseResponse(responseInfo.result);

                // Both callbacks stop the list's refresh and load-more indicators, so neither
                // keeps spinning after a reply or a failure.
                listview.stopLoadMore();
                listview.stopRefresh();
            }

            @Override
            public void onFailure(HttpException e, String arg1) {
                listview.stopLoadMore();
                listview.stopRefresh();
                myToast = 	Toast.makeText(ExpenseClaimActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }});
    }


    private void parseResponse(String result){
        if(!TextUtils.isEmpty(result)){
            try {
                if(page==1){
                    rows.clear();
                }
                JSONObject jsonObject = new  JSONObject(result);
                int totals = Integer.parseInt(jsonObject.optString("total"));
                // Uses page before it is advanced. With limit 15 and a total of 20, page 1 gives
                // 15 < 20 and turns load-more on; once page 2 arrives, 30 >= 20 turns it off.
                listview.setPullLoadEnable((page*limit>=totals)?false:true);
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    TravelfeeEntity infoBean = new TravelfeeEntity();
                    // Server claim fields are mapped onto the travel-fee entity: claimno to
                    // travelfeeno, claimreason to travelreason, claimtype to type and claimfee to
                    // travelfee.
                    infoBean.travelfeeno = itemObject.optString("claimno");
                    infoBean.travelreason = itemObject.optString("claimreason");
                    infoBean.type = itemObject.optString("claimtype");
                    infoBean.creatorname = itemObject.optString("creatorname");
                    infoBean.creatordate = DateUtil.getDate(itemObject.optString("creatordate"));
                    infoBean.approvenode = itemObject.optString("approvenode");
                    infoBean.travelfee = itemObject.optString("claimfee");
                    infoBean.tblNam = itemObject.optString("tblNam");
                    rows.add(infoBean);
                }
                // page advances only after the whole page has parsed. If parsing throws, page
                // stays put and the next fetch asks for the same page again.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdapter.setList(rows);
        }
    }

}
