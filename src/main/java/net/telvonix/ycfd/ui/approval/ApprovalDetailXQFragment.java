/*
 * Shows the detail of one approval record: a header of main fields, then child detail rows grouped
 * under tabs, all in one scrolling list. onCreate reads the record keys from the arguments.
 * onCreateView builds the list and its header, then either calls checkWorkFlowStatus to learn
 * whether the item is still pending or calls getNetData directly. getNetData fills the main
 * fields, the tab list and the first page of child rows from one response; after that, tab changes
 * and pull-to-load call getChildNetData, which pages through the chosen tab's rows. Both paths
 * read and rewrite the page counter, the selected tab index and the three shared lists that the
 * adapters were given.
 */
package net.telvonix.ycfd.ui.approval;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.ThreeInfo;
import net.telvonix.ycfd.entity.TwoInfo;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明细
 */
public class ApprovalDetailXQFragment  extends Fragment implements RadioGroup.OnCheckedChangeListener,XListView.IXListViewListener {

    private static final String Tag = "ApprovalDetailXQ";

    private App app;

    private Context context;

    private XListView childlistview;

    private ExpandListView rootListView;

    private TextView approvaldetail_xq_title;

    LinearLayout approvaldetail_xq_lnr;

    public CustomProgressDialog progressDialog;

    private Toast myToast = null;

    /**
     * adapter lists the child rows in the scrolling list; rootadapter, built with the table name,
     * lists the main fields inside the header.
     */
    private ApprovalDetailXQAdapter adapter;
    private ApprovalDetailXQAdapter rootadapter;
    /**
     * The adapters are handed these same list objects, and parsing clears and refills them in
     * place.
     */
    private ArrayList<ThreeInfo> root = new ArrayList<>();
    private ArrayList<TwoInfo> childtab = new ArrayList<>();
    private ArrayList<ThreeInfo> child = new ArrayList<>();
    private RadioGroup childTab;
    private RadioGroup childTabHeader;
    /**
     * Index into childtab of the selected tab; it is also the child position checked in both
     * childTab and childTabHeader, whose button ids differ by 10.
     */
    private int childselect = 0;
    private View divider_space;

    /**
     * Swallows the first check event on childTab, which comes from inflateTabView selecting the
     * default tab; that tab's first page already arrived with getBusinessDetail, so no second
     * request is sent.
     */
    private boolean firstIn = true;
    /**
     * Page size and next page to request; after getNetData's response page is 2, so the first
     * load-more asks for the second page.
     */
    private int limit = 20;
    private int page = 1;

    public String tblNam = "";
    public String pgmId = "";
    public String pkValue = "";
    public String title = "";
    public String pgmNam = "";
    public boolean todo = true;

    public String toDoListNo;
    public String module;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();

        if(args!=null)
        {
            tblNam = args.getString("tblNam");
            pgmId = args.getString("pgmId");
            pkValue = args.getString("pkValue");
            title = args.getString("title");
            pgmNam = args.getString("pgmNam");
            todo = args.getBoolean("todo",true);
            module = args.getString("module");
            toDoListNo = args.getString("toDoListNo");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载xml文件
        View view = inflater.inflate(R.layout.approvaldetail_xq_fragment, null);
        // Pull-load stays off until a response reports more rows than one page; pull-refresh stays
        // off and onRefresh does nothing.
        childlistview = (XListView) view.findViewById(R.id.approvaldetail_xp_childlistview);
        childlistview.setXListViewListener(this);

        childlistview.setPullLoadEnable(false);
        childlistview.setPullRefreshEnable(false);
        // The header is added before setAdapter is called, and it uses context, which onAttach has
        // already set.
        setListviewHeader();
        adapter = new ApprovalDetailXQAdapter(context);
        adapter.setList(child);
        childlistview.setAdapter(adapter); /*子明细*/

        childTabHeader = (RadioGroup) view.findViewById(R.id.approvaldetail_xq_childTabHeader);
        childTabHeader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Header button ids are index+10, so subtracting 10 gives the tab index; checking
                // the matching childTab button then fires onCheckedChanged, which loads that tab.
                childselect = checkedId-10;
                ((RadioButton)childTab.getChildAt(childselect)).setChecked(true);
            }
        });

        childlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Past the first two list positions the floating childTabHeader is shown, synced
                // to childselect before it appears, so the tabs stay reachable; at positions 0 or
                // 1 it is hidden.
                if(firstVisibleItem > 1){
                    if(childTabHeader.getChildCount() >0 && childTabHeader.getVisibility() == View.GONE){
                        ((RadioButton)childTabHeader.getChildAt(childselect)).setChecked(true);
                        childTabHeader.setVisibility(View.VISIBLE);
                    }
                }else{
                    childTabHeader.setVisibility(View.GONE);
                }
            }
        });

        if("NotificationOpenHelper".equals(module)){
            checkWorkFlowStatus();
        }
        else{
            getNetData();
        }
        return view;
    }

    /**
     * Inflates the header holding the title, the main-field list and the tab strip, and attaches
     * it to childlistview; the tab strip stays hidden until inflateTabView has tabs to show.
     */
    private void setListviewHeader() {
        View headerview = LayoutInflater.from(context).inflate(R.layout.approvaldetail_xq_fragment_header, null);
        approvaldetail_xq_lnr=(LinearLayout)headerview.findViewById(R.id.approvaldetail_xq_lnr);
        approvaldetail_xq_title = (TextView) headerview.findViewById(R.id.approvaldetail_xq_title);
        approvaldetail_xq_title.setText(pgmNam);

        divider_space = headerview.findViewById(R.id.divider_space);
        rootListView = (ExpandListView) headerview.findViewById(R.id.approvaldetail_xq_listview);

        childTab = (RadioGroup) headerview.findViewById(R.id.approvaldetail_xq_childTab);
        childTab.setVisibility(View.GONE);
        childTab.setOnCheckedChangeListener(this);
        rootadapter = new ApprovalDetailXQAdapter(context,tblNam);
        rootadapter.setList(root);

        rootListView.setAdapter(rootadapter);
        childlistview.addHeaderView(headerview);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onCreateView and every request method rely on context and app being set here first.
        this.context = activity;
        app = (App) this.context.getApplicationContext();
    }

    /**
     * Requests the main fields, the tab list and the first page of child rows in one call and
     * passes the body to parseResponse; it sends limit but no page number.
     */
    private void getNetData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("limit", ""+limit);
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblName",tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("detailtype",todo?"":"done");
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show("正在获取数据...");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getBusinessDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    Log.e("result", "getBusinessDetail ---  "+responseInfo.result);
                    parseResponse(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    myToast = Toast.makeText(context, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                    myToast.show();
                }

            }
        });

    }

    /**
     * Clears all three lists, refills them from the root, childtab and child sections, then
     * redraws through inflaterData. A JSONException stops parsing where it occurs, but
     * inflaterData still runs and shows whatever was read.
     */
    public void parseResponse(String result) {
        root.clear();
        childtab.clear();
        child.clear();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("root");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject tempobj = jsonArray.getJSONObject(i);
                ThreeInfo entity = new ThreeInfo();
                entity.name = tempobj.getString("name");
                entity.value = tempobj.getString("value");
                entity.id = tempobj.getString("recodeid");
                entity.no = "";
                root.add(entity);
            }

            jsonArray = jsonObject.getJSONArray("childtab");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject tempobj = jsonArray.getJSONObject(i);
                TwoInfo twoInfo = new TwoInfo();
                twoInfo.name = tempobj.getString("tabsht");
                twoInfo.no = tempobj.getString("tblname");
                childtab.add(twoInfo);
            }

            JSONObject jsonObjectchild = jsonObject.getJSONObject("child");
            if(jsonObjectchild.has("rows")){
                // Pull-load turns on only when total exceeds one page: total 45 with limit 20
                // turns it on, total 12 leaves it off.
                int total = Integer.parseInt(jsonObjectchild.optString("total"));
                childlistview.setPullLoadEnable(limit < total);
                jsonArray = jsonObjectchild.getJSONArray("rows");
                // Each element of rows is one record, an array of name/value pairs; every pair of
                // record i gets the label 明细（i+1）.
                for(int i=0;i<jsonArray.length();i++) {
                    JSONArray tempArray = jsonArray.getJSONArray(i);
                    for (int j = 0; j < tempArray.length(); j++) {
                        JSONObject tempobj = tempArray.getJSONObject(j);
                        ThreeInfo entity = new ThreeInfo();
                        entity.name = tempobj.getString("name");
                        entity.value = tempobj.getString("value");
                        entity.no = "明细（" + (i + 1) + "）";
                        child.add(entity);
                    }
                }
                // page reaches 2 only when the child section held rows.
                page++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        inflaterData();
    }

    /**
     * Makes the header content visible and hands the refilled lists to both adapters; tabs are
     * built only when the response listed at least one.
     */
    private void inflaterData() {
        approvaldetail_xq_lnr.setVisibility(View.VISIBLE);
        rootadapter.setList(root);
        adapter.setList(child);
        if(childtab.size()>0){
            inflateTabView();
        }
    }

    private void inflateTabView() {
        if(childtab.size() == 0){
            return;
        }
        // Skips the tab strip when there is exactly one tab and it returned no rows.
        if(!(child.size()!=0 || childtab.size() != 1)){
            return;
        }

        // Each tab gets an equal share of the screen width.
        int tabwidth = caculateTabWidth();
        childTab.setVisibility(View.VISIBLE);
        divider_space.setVisibility(View.VISIBLE);
        childTab.removeAllViews();
        childTabHeader.removeAllViews();
        RadioButton radioButton;
        for(int i = 0;i<childtab.size();i++){
            radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.sp_radion_layout, null);
            // childTab buttons use the tab index as id and childTabHeader buttons use index+10, so
            // the two groups never share ids while both map back to the same index.
            radioButton.setId(i);
            radioButton.setText(childtab.get(i).name);
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(tabwidth, RadioGroup.LayoutParams.MATCH_PARENT));
            childTab.addView(radioButton);

            radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.sp_radion_layout, null);
            radioButton.setId(i+10);
            radioButton.setText(childtab.get(i).name);
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(tabwidth, RadioGroup.LayoutParams.MATCH_PARENT));
            childTabHeader.addView(radioButton);
        }
        // Checking the saved tab in childTab after this fires onCheckedChanged; on the first build
        // firstIn absorbs that event.
        childTab.invalidate();
        childTabHeader.invalidate();
        ((RadioButton)childTab.getChildAt(childselect)).setChecked(true);
    }

    /**
     * 重新计算Tab宽度
     */
    private int caculateTabWidth() {
        // Example: a 1080-pixel-wide screen with 3 tabs gives 360 pixels per tab; the callers
        // reach this only with at least one tab.
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        return screenWidth / childtab.size();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // A tab change resets paging to 1 so parseChildResponse clears the old tab's rows before
        // adding the new ones.
        if(!firstIn){
            childselect = i;
            page = 1;
            getChildNetData();
        }else{
            firstIn = false;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Loads the next page of the current tab, using the page number left by the last parsed
        // response.
        getChildNetData();
    }

    /**
     * Requests one page of the selected tab's rows, naming the tab by its tblname value; load-more
     * is stopped whether the call succeeds or fails.
     */
    private void getChildNetData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblName",tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("childName",childtab.get(childselect).no);
        params.addBodyParameter("detailtype",todo?"":"done");
        params.addBodyParameter("page", "" +page );
        params.addBodyParameter("limit", "" + limit);
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show("正在获取数据...");

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getChildDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                progressDialog.dismiss();
                Log.e("result", responseInfo.result);
                parseChildResponse(responseInfo.result);
                childlistview.stopLoadMore();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                childlistview.stopLoadMore();
                myToast = Toast.makeText(context, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    public void parseChildResponse(String result) {
        try {
            // Only a first page replaces the list; later pages append.
            if(page == 1){
                child.clear();
            }
            JSONObject jsonObject = new JSONObject(result);
            // A response without total is treated as holding no rows: the list is left as it was
            // and the floating tab header is hidden.
            if(jsonObject.has("total")){
                int total = Integer.parseInt(jsonObject.optString("total"));
                // Example with limit 20 and total 45: page 1 gives 20<45, on; page 2 gives 40<45,
                // on; page 3 gives 60<45, off.
                childlistview.setPullLoadEnable(page*limit < total);
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                for(int i=0;i<jsonArray.length();i++) {
                    JSONArray tempArray = jsonArray.getJSONArray(i);
                    for (int j = 0; j < tempArray.length(); j++) {
                        JSONObject tempobj = tempArray.getJSONObject(j);
                        ThreeInfo entity = new ThreeInfo();
                        entity.name = tempobj.getString("name");
                        entity.value = tempobj.getString("value");
                        // Labels continue across pages: on page 2 record 0 is numbered
                        // (2-1)*20+0+1, giving 明细（21）.
                        entity.no = "明细（" + ((page-1)*limit+i+1) + "）";
                        child.add(entity);
                    }
                }
                // page advances only after a parsed response with total, so a failed request asks
                // for the same page again.
                page++;
            }else{
                childTabHeader.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.setList(child);
    }
    private void checkWorkFlowStatus(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams =app.getParams_2();
        requestParams.addBodyParameter("pkValue",pkValue);
        requestParams.addBodyParameter("todoNo",toDoListNo);

        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show("正在获取数据...");

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("checkWorkFlowStatus"), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result",responseInfo.result);
                try {
                    JSONObject localJSONObject = new JSONObject(responseInfo.result);
                    String status = localJSONObject.optString("status");
                    if(!TextUtils.isEmpty(status)){
                        todo = status.equals("0");
                        getNetData();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(context, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }
}
