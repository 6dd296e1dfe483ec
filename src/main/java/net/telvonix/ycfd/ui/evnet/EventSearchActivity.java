/*
 * Searches events by free text and shows the results in a paged XListView. The user's text,
 * together with page and limit, is posted to getEventList. parseResponse turns each row into an
 * EventEntity, appends it to rows, enables load-more while page*limit is below the reported total,
 * and advances page. Searching, onResume and onRefresh start again from page 1, while onLoadMore
 * asks for the page left by the last successful parse. Tapping a row opens EventDetailActivity
 * with that entity and the six category, source and degree lists this screen received.
 */
package net.telvonix.ycfd.ui.evnet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import net.telvonix.ycfd.entity.EventEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventSearchActivity extends BaseActivity  implements XListView.IXListViewListener{
    private HeaderLayout mHeaderLayout;
    private EditText eventsearch_content;
    private ImageView eventsearch_search;
    private XListView listview;
    /**
     * Backs both the adapter and the item-click lookup, so a click position maps to
     * rows.get(position-1).
     */
    private List<EventEntity> rows = new ArrayList<>();
    private static final String TAG = "EventSearchActivity";
    private EventHomeAdapter_new mAdapter;

    /**
     * The next page to request, counted from 1; parseResponse increments it only after a fully
     * parsed page.
     */
    private int page = 1;
    private int limit = 10;
    private Toast myToast = null;
    /**
     * These initial empty lists are replaced in onCreate by the Intent values, which are null when
     * an extra is missing; they are only forwarded to the detail screen.
     */
    private ArrayList<String> eventcategoryList =new ArrayList<>();
    private ArrayList<String> eventcategoryNo = new ArrayList<>();
    private ArrayList<String> eventfromList = new ArrayList<>();
    private ArrayList<String> eventfromNo = new ArrayList<>();
    private ArrayList<String> eventdegreeList = new ArrayList<>();
    private ArrayList<String> eventdegreeNo = new ArrayList<>();

    private App app;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventsearch_activity_layout);
        app = (App) this.getApplication();
        Intent intent = getIntent();
        eventcategoryList = intent.getStringArrayListExtra("eventcategoryList");
        eventcategoryNo = intent.getStringArrayListExtra("eventcategoryNo");
        eventfromList = intent.getStringArrayListExtra("eventfromList");
        eventfromNo = intent.getStringArrayListExtra("eventfromNo");
        eventdegreeList = intent.getStringArrayListExtra("eventdegreeList");
        eventdegreeNo = intent.getStringArrayListExtra("eventdegreeNo");
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well as on every return from the detail screen, so the list is
        // reloaded with whatever text the search box holds at that time.
        page = 1;
        rows.clear();
        getDataFromService();
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(myToast!=null)
        {
            myToast.cancel();
        }
    }

    private void initHeaderView()
    {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("任务搜索");
        eventsearch_search = (ImageView)findViewById(R.id.eventsearch_search);
        eventsearch_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                rows.clear();
                page = 1;
                // Detaching the adapter blanks the list while the request runs; parseResponse
                // attaches it again.
                listview.setAdapter(null);
                getDataFromService();
            }
        });
        eventsearch_content = (EditText)findViewById(R.id.eventsearch_content);
    }

    private void initListView()
    {
        listview = (XListView)findViewById(R.id.eventsearch_list);
        // Neither pull gesture is active at first; parseResponse enables load-more only when the
        // total says more rows remain.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new EventHomeAdapter_new(this, 0);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                Log.e("ItemClick", "ItemClick");
                Intent intent = new Intent(EventSearchActivity.this, EventDetailActivity.class);
                // 列表第 0 项是 XListView 的头部
                intent.putExtra("EventEntity", (Parcelable) rows.get(position-1));
                intent.putStringArrayListExtra("eventcategoryList", eventcategoryList);
                intent.putStringArrayListExtra("eventcategoryNo", eventcategoryNo);
                intent.putStringArrayListExtra("eventfromList", eventfromList);
                intent.putStringArrayListExtra("eventfromNo", eventfromNo);
                intent.putStringArrayListExtra("eventdegreeList", eventdegreeList);
                intent.putStringArrayListExtra("eventdegreeNo", eventdegreeNo);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onRefresh()
    {
        // Resetting to page 1 makes parseResponse clear rows before it appends, because this path
        // does not clear them itself.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore()
    {
        // Uses the page value already advanced by the last parse, so results are appended. For
        // example, after page 1 succeeds page is 2 and this call fetches rows 11–20.
        getDataFromService();
    }

    /**
     * Created lazily on the first request and reused by later requests.
     */
    private CustomProgressDialog progressDialog;

    private void getDataFromService()
    {
        if(myToast!=null)
        {
            myToast.cancel();
        }
        if(progressDialog==null)
        {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();

        // type, handlestatus, ownertype, filter and parenteventno are sent with no value, and
        // search carries the box's current text.
        params.addBodyParameter("type", "");
        params.addBodyParameter("handlestatus", "");
        params.addBodyParameter("ownertype", "");
        params.addBodyParameter("filter", "");
        params.addBodyParameter("parenteventno", "");
        params.addBodyParameter("search", eventsearch_content.getText().toString());
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventList"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                progressDialog.dismiss();
                Log.e(TAG, "result = "+responseInfo.result);
                parseResponse(responseInfo.result);
                // stopRefresh runs after parsing on success and first thing on failure, so the
                // list's refresh state is reset either way.
                listview.stopRefresh();
            }

            @Override
            public void onFailure(HttpException error, String arg1)
            {
                listview.stopRefresh();
                progressDialog.dismiss();
                myToast = Toast.makeText(EventSearchActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });

    }

    private void parseResponse(String response)
    {
        // An empty body skips everything, including re-attaching the adapter, so a list blanked by
        // a search stays blank.
        if(!TextUtils.isEmpty(response))
        {
            try
            {
                if(page==1)
                {
                    rows.clear();
                }
                JSONObject jsonObject = new JSONObject(response);
                // A missing or non-numeric total throws here, so the catch leaves rows and page
                // unchanged.
                int total =  Integer.parseInt(jsonObject.optString("total"));
                // With limit 10 and total 25: page 1 gives 10<25 and page 2 gives 20<25, so
                // load-more stays on; page 3 gives 30>=25 and it is switched off.
                if(page*limit>=total)
                {
                    listview.setPullLoadEnable(false);
                }
                else
                {
                    listview.setPullLoadEnable(true);
                }
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                for(int i=0; i<jsonArray.length(); i++)
                {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    EventEntity infoBean = new EventEntity();
                    infoBean.eventno = itemObject.optString("eventno");
                    infoBean.eventtitle = itemObject.optString("eventtitle");
                    infoBean.eventmanager = itemObject.optString("eventmanager");
                    infoBean.eventdegree = itemObject.optString("eventdegree");
                    // A non-empty end time is cut to its first 10 characters, so "YYYY-MM-DD
                    // hh:mm" keeps "YYYY-MM-DD". A non-empty value shorter than 10 characters
                    // throws, which stops parsing the remaining items.
                    infoBean.eventendtime = TextUtils.isEmpty(itemObject.optString("eventendtime"))?itemObject.optString("eventendtime"):itemObject.optString("eventendtime").substring(0, 10);
                    infoBean.eventcreator = itemObject.optString("eventcreator");
                    infoBean.eventprogress = itemObject.optString("eventprogress");
                    infoBean.groupid = itemObject.optString("groupid");
                    infoBean.progresspercent = itemObject.optString("progresspercent");

                    // These four optional fields are set only when the key exists; otherwise the
                    // entity keeps its own default values.
                    if(itemObject.has("eventrefuse"))
                    {
                        infoBean.eventrefuse = itemObject.optString("eventrefuse");
                    }
                    if(itemObject.has("eventlevel"))
                    {
                        infoBean.eventlevel = itemObject.optString("eventlevel");
                    }
                    if(itemObject.has("participants"))
                    {
                        JSONArray jsonArray1 = itemObject.optJSONArray("participants");
                        if(jsonArray1!=null)
                        {
                            // Participants are kept as the JSON array's text, not as parsed
                            // objects.
                            infoBean.participants = jsonArray1.toString();
                        }
                    }
                    if(itemObject.has("reportinterval"))
                    {
                        infoBean.reportinterval = itemObject.optString("reportinterval");
                    }

                    rows.add(infoBean);
                }
                // Reached only when every item parsed, so a failed page is requested again on the
                // next load-more.
                page++;

            } catch (Exception e)
            {
            }
            // Runs even after a parse exception, so items appended before the failure are still
            // shown.
            mAdapter.setList(rows);
            // Re-attaching the adapter redraws the list and undoes the setAdapter(null) done by a
            // search.
            listview.setAdapter(mAdapter);
        }
    }

}
