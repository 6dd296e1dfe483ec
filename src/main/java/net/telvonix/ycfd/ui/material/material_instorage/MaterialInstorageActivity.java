/*
 * Shows material inbound-storage records from the server in a paged list. The list is filtered
 * either by a pending/done tab or, when the screen is started with a "title" extra, by criteria
 * passed in the intent. Tab changes, load-more and resume call getNetData, which posts the
 * filters, page and limit to "getPopdbmstInfo". parseResponseResult then clears or appends rows,
 * enables load-more from the total, advances page and passes the rows and status to the adapter.
 * Tapping a row opens the detail screen with that record's fields.
 */
package net.telvonix.ycfd.ui.material.material_instorage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.InstorageItem;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;

import org.json.JSONObject;

public class MaterialInstorageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {

    private RadioGroup radioGroup;
    private XListView listView;
    private List<InstorageItem> rows = new ArrayList<InstorageItem>();    //整个数据
    private MaterialInstorageAdapter instorageAdapter;
    private CustomProgressDialog progressDialog;
    private String title = "物资入库";
    /**
     * Filter values sent with every request. They stay empty unless the intent supplies them, and
     * pdbsta starts at "00", the value the pending tab sets.
     */
    private String vennam = "", pdbdat = "", pdbid = "", pstid = "", pdbsta = "00";

    private int limit = 15;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_instorage);
        initView();
        // Must run after initView, because it sets the visibility of radioGroup, which initView
        // looks up.
        getIntentDate();
    }

    private void getIntentDate() {
        Intent intent = getIntent();
        // A "title" extra marks a launch with fixed criteria: the tabs are hidden, all filters
        // including pdbsta come from the intent, and no search button is added. Any extra that is
        // missing becomes null.
        if (intent.hasExtra("title")) {
            radioGroup.setVisibility(View.GONE);
            title = intent.getStringExtra("title");
            vennam = intent.getStringExtra("vennam");
            pdbdat = intent.getStringExtra("pdbdat");
            pdbsta = intent.getStringExtra("pdbsta");
            pdbid = intent.getStringExtra("pdbid");
            pstid = intent.getStringExtra("pstid");
        } else {
            radioGroup.setVisibility(View.VISIBLE);
        }
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title);
        // Only the tab-mode screen gets the search button, which opens
        // MaterialInstorageSearchActivity.
        if (!intent.hasExtra("title")) {
            mHeaderLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MaterialInstorageActivity.this, MaterialInstorageSearchActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.activity_material_instorage_radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        listView = (XListView) findViewById(R.id.activity_material_instorage_radioGroup_listView);
        instorageAdapter = new MaterialInstorageAdapter(MaterialInstorageActivity.this);
        listView.setAdapter(instorageAdapter);
        ListEmptyFiller.fill(MaterialInstorageActivity.this, listView, "暂无数据");
        // Pull-to-refresh is disabled here, and load-more stays off until a response reports more
        // rows than have been requested so far.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifted down by one before indexing rows, so row position 1 reads rows element
                // 0.
                position = position - 1;
                Intent intent = new Intent(MaterialInstorageActivity.this, MaterialInstorageDetailActivity.class);
                intent.putExtra("pdbsta", rows.get(position).getPdbsta());
                intent.putExtra("pdbno", rows.get(position).getPdbno());
                intent.putExtra("pdbid", rows.get(position).getPdbid());
                intent.putExtra("vennam", rows.get(position).getVennam());
                intent.putExtra("pdbdat", rows.get(position).getPdbdat());
                // showScan is true only when the pending radio button is checked. The group's
                // checked id is still read when the tabs are hidden.
                intent.putExtra("showScan", radioGroup.getCheckedRadioButtonId() == R.id.activity_material_instorage_radioGroup_undo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Refetches page 1 whenever the screen returns to the front, for example from the detail
        // or search screen, and also does the first load.
        page = 1;
        getNetData();
        super.onResume();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The pending tab sends "00" and the done tab sends "11". Any other id leaves pdbsta
        // unchanged. Both tabs restart at page 1.
        switch (checkedId) {
            case R.id.activity_material_instorage_radioGroup_undo:
                pdbsta = "00";
                break;
            case R.id.activity_material_instorage_radioGroup_done:
                pdbsta = "11";
                break;
        }
        page = 1;
        getNetData();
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
            progressDialog = new CustomProgressDialog(MaterialInstorageActivity.this);
        }
        progressDialog.show("正在获取数据……");
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        try {
            // Only vennam is URL-encoded. If encoding throws, the raw value is sent instead.
            params.addBodyParameter("vennam", URLEncoder.encode(vennam, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            params.addBodyParameter("vennam", vennam);
        }
        params.addBodyParameter("pdbdat", pdbdat);
        params.addBodyParameter("pdbid", pdbid);
        params.addBodyParameter("pstid", pstid);
        params.addBodyParameter("pdbsta", pdbsta);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // A null result leaves rows and the adapter untouched but still stops the
                // indicators.
                if (result != null) {
                    parseResponseResult(result);
                }
                progressDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }.post("getPopdbmstInfo", params);
    }

    private void parseResponseResult(String result) {
        try {
            // Reads page when the response arrives; on page 1 the accumulated rows are cleared
            // before the new ones are appended.
            if (page == 1)
                rows.clear();
            JSONObject jsonObject = new JSONObject(result);
            int total = Integer.parseInt(jsonObject.optString("total"));
            // Worked from the page number, not from rows.size(). Example with limit 15 and total
            // 40: page 1 gives 15 < 40, so load-more is on; page 3 gives 45 < 40, which is false,
            // so it turns off.
            listView.setPullLoadEnable(page * limit < total);
            rows.addAll(JSON.parseArray(jsonObject.optString("item"), InstorageItem.class));
            // Reached only if parsing succeeded; after a failure page stays the same, so the next
            // load-more asks for the same page again.
            page++;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the adapter is refreshed even after a parse failure; pdbsta tells it
        // how to choose each row's icon.
        instorageAdapter.setList(rows, pdbsta);
    }
}
