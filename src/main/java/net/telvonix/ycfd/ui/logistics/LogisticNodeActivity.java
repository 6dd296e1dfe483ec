/*
 * Shows the detail of one package. On creation it reads the BZ_ID extra and POSTs it to a
 * web-service URL built from the saved "address" preferences. On a "success" reply it fills a
 * header of text views with the package fields and hands the line items to LogisticNodeAdapter.
 * Pull-to-refresh sends the same request again, so onCreate, the refresh listener and getNodeInfo
 * share one progress dialog and one adapter. initView must run before any request, because
 * parseDetail and fillView write to the header views and the adapter it creates.
 */
package net.telvonix.ycfd.ui.logistics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.LogisticNodeEntity;
import net.telvonix.ycfd.entity.LogisticNodeTotal;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

/**
 * 物流步骤详细信息界面
 */
public class LogisticNodeActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private XListView mListView;
    private LogisticNodeAdapter nodeAdapter;

    /**
     * 箱件信息
     */
    private TextView bhTextView;
    private TextView mcTextView;
    private TextView dwTextView;
    private TextView slTextView;
    private TextView bzTextView;
    private TextView mzTextView;
    private TextView jzTextView;
    private TextView cdTextView;
    private TextView kdTextView;
    private TextView gdTextView;
    private TextView tjTextView;

    /**
     * Created on the first request and kept for later ones, so each refresh shows and dismisses
     * the same dialog instance.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistic_node_activity);
        initView();
        String bz_id = getIntent().getStringExtra("BZ_ID");
        getNodeInfo(bz_id);
    }


    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("箱件明细");
        mListView = (XListView) findViewById(R.id.zxmx_list);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Reads the extra again from the intent instead of caching it, so every refresh
                // asks for the same package that opened the screen.
                getNodeInfo(getIntent().getStringExtra("BZ_ID"));
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The header is added before setAdapter because older Android ListView versions reject
        // addHeaderView once an adapter is set.
        addHeaderToListView();
        nodeAdapter = new LogisticNodeAdapter(this);
        mListView.setAdapter(nodeAdapter);
    }

    private void addHeaderToListView() {
        // Inflated with a null parent, so the root layout params written in the XML are not
        // applied and the list assigns its own.
        LinearLayout header = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.xjml_header_layout, null);
        bhTextView = (TextView) header.findViewById(R.id.xjbh);
        mcTextView = (TextView) header.findViewById(R.id.bjmc);
        dwTextView = (TextView) header.findViewById(R.id.zxdw);
        slTextView = (TextView) header.findViewById(R.id.zxsl);
        bzTextView = (TextView) header.findViewById(R.id.bzfs);
        mzTextView = (TextView) header.findViewById(R.id.zxmz);
        jzTextView = (TextView) header.findViewById(R.id.zxjz);
        cdTextView = (TextView) header.findViewById(R.id.zxcd);
        kdTextView = (TextView) header.findViewById(R.id.zxkd);
        gdTextView = (TextView) header.findViewById(R.id.zxgd);
        tjTextView = (TextView) header.findViewById(R.id.zxtj);
        mListView.addHeaderView(header);
    }

    /**
     * Both callbacks dismiss the dialog and end the list's refresh state: failure does so
     * directly, and success does so through parseDetail.
     */
    private void getNodeInfo(String bz_id) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Sent as a form body field named BZ_ID, the same key the screen reads from its intent.
        params.addBodyParameter("BZ_ID", bz_id);
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                parseDetail(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.showCustomToast(LogisticNodeActivity.this, R.string.request_failed);
                progressDialog.dismiss();
                mListView.stopRefresh();
            }
        });
    }


    /**
     * Stops the refresh before parsing so the pull indicator clears even when the reply cannot be
     * parsed. A parse exception is only logged, and the header and rows from the previous load
     * stay on screen.
     */
    private void parseDetail(String result) {
        System.out.println("detail result is " + result);
        mListView.stopRefresh();
        try {
            LogisticNodeTotal total = JSON.parseObject(result, LogisticNodeTotal.class);
            // Comparing from the literal side keeps a missing result field from throwing. Any
            // other value shows a toast and leaves the views as they were.
            if ("success".equals(total.result)) {
                fillView(total);
            } else {
                Utils.showCustomToast(this, "没有明细信息");
            }
        } catch (Exception e) {
            System.out.println("parse error " + e.getMessage());
        }
    }


    /**
     * The header fields are set only when bzInfo is present, but the row list is replaced either
     * way. A reply with zxmx and no bzInfo therefore updates the rows and keeps the old header
     * text.
     */
    private void fillView(LogisticNodeTotal total) {
        LogisticNodeEntity entity = total.bzInfo;
        if (entity != null) {
            System.out.println("bz info is " + entity.toString());
            bhTextView.setText(entity.bzid);
            mcTextView.setText(entity.bjmc);
            dwTextView.setText(entity.dw);
            slTextView.setText(entity.sl);
            bzTextView.setText(entity.bzfs);
            mzTextView.setText(entity.mz);
            jzTextView.setText(entity.jz);
            cdTextView.setText(entity.chang);
            kdTextView.setText(entity.kuan);
            gdTextView.setText(entity.gao);
            tjTextView.setText(entity.tiji);
        }
        nodeAdapter.setDetails(total.zxmx);

    }


    private String getUrl() {
        SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip",null);
        String tempPort = sharedPreferences.getString("port",null);
        return "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getXjMxOfZkByXjId";
    }
}
