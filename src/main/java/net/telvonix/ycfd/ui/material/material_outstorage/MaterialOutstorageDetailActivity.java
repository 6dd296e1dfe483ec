/*
 * Shows the lines of one material outbound order and lets the user scan, check and submit them.
 * Lines are loaded page by page from getWoreclinInfo using the order key from the launching
 * intent. The shared list rows is filled by parseResponseResult, shown by the adapter, reordered
 * by checkScanResult and read by getPostInfo on submit. page is the next page to request: it is
 * reset to 1 before a refresh and advanced only after a successful parse. The header's right
 * button shows how many lines are checked and posts them; a successful post reloads from page 1.
 */
package net.telvonix.ycfd.ui.material.material_outstorage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.OutstorageDetailItem;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.Utils;
import net.telvonix.ycfd.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 物资出库单明细界面
 * */
public class MaterialOutstorageDetailActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the scanner's result.
     */
    private static final int REQUEST_SCAN = 0x00;

    private HeaderLayout headerLayout;
    private RelativeLayout scanLyt;

    private XListView listView;
    private MaterialOutstorageDetailAdapter outstorageDetailAdapter;
    /**
     * After setList the adapter holds this same list object, so clearing, appending or reordering
     * rows changes what the adapter shows.
     */
    private List<OutstorageDetailItem> rows = new ArrayList<>();
    private CustomProgressDialog progressDialog;
    /**
     * Page size 15; page is 1-based and always names the next page to fetch.
     */
    private int limit = 15, page = 1;

    private TextView noTextLabel,descTextLabel,stateTextLabel,noText,descText,stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_outstorage_detail);
        // initView must run before initData, because initData writes into header TextViews created
        // during initView.
        initView();
        initData();
        getNetData();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("出库单");
        headerLayout.setRightText("出库");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPoprcmstInfo();
            }
        });

        scanLyt = (RelativeLayout) findViewById(R.id.activity_material_outstorage_detail_scan);
        scanLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaterialOutstorageDetailActivity.this, CaptureActivity.class);
                intent.putExtra("from_activity", MaterialOutstorageDetailActivity.class.getSimpleName());
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });

        listView = (XListView) findViewById(R.id.activity_material_outstorage_detail_listView);
        // The header is attached before setAdapter is called, which older ListView versions
        // require for addHeaderView.
        initListHeader();
        outstorageDetailAdapter = new MaterialOutstorageDetailAdapter(this, new MaterialOutstorageDetailAdapter.StorageSelectListener() {
            @Override
            public void onSelect() {
                refreshSelectNum();
            }
        });
        listView.setAdapter(outstorageDetailAdapter);

        // Load-more stays off until a response reports more rows than have been loaded.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {//如果刷新就会丢失选中状态,加一个alertDialog
                // A refresh resets page to 1, and the next parse clears rows, which drops every
                // scan and check flag; the user is asked first only when something was scanned.
                int num = 0;
                for (OutstorageDetailItem item : rows) {
                    if (item.scan) num++;
                }
                if (num > 0) {
                    new AlertDialog.Builder(MaterialOutstorageDetailActivity.this)
                            .setTitle("提示")
                            .setMessage("刷新数据会导致所有扫描的数据丢失,继续刷新?")
                            .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    page = 1;
                                    getNetData();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // No request is made on cancel, so the refresh indicator has
                                    // to be stopped here.
                                    listView.stopRefresh();
                                }
                            })
                            .show();
                } else {
                    page = 1;
                    getNetData();
                }
            }

            @Override
            public void onLoadMore() {
                // page was already advanced by the last successful parse, so this fetches the
                // following page.
                getNetData();
            }
        });
    }

    /**
     * Runs after every setList and every toggle through the adapter listener, for example 3
     * checked rows give the label 出库(3).
     */
    protected void refreshSelectNum() {
        int num = 0;
        for (OutstorageDetailItem item : rows) {
            if (item.check) num++;
        }
        if (num == 0) {
            headerLayout.setRightText("出库");
        } else {
            headerLayout.setRightText("出库(" + num + ")");
        }
    }

    private void initListHeader() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_material_outstorage_detail_list_header, null);
        noTextLabel = (TextView) view.findViewById(R.id.outstoragedetail_recid_label);
        noText = (TextView) view.findViewById(R.id.activity_material_outstorage_detail_list_header_recid);
        descTextLabel = (TextView) view.findViewById(R.id.outstoragedetail_recnum_label);
        descText = (TextView) view.findViewById(R.id.activity_material_outstorage_detail_list_header_recnum);
        stateTextLabel = (TextView) view.findViewById(R.id.outstoragedetail_recsta_label);
        stateText = (TextView) view.findViewById(R.id.activity_material_outstorage_detail_list_header_recsta);
        listView.addHeaderView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the three label and value pairs from the header, one pair per line.
                new AlertDialog.Builder(MaterialOutstorageDetailActivity.this)
                        .setTitle("相关信息")
                        .setMessage(
                                noTextLabel.getText().toString() + noText.getText().toString() + "\n"
                                        + descTextLabel.getText().toString() + descText.getText().toString() + "\n"
                                        + stateTextLabel.getText().toString() + stateText.getText().toString())
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    private void initData() {
        noText.setText(getIntent().getStringExtra("recid"));
        descText.setText(getIntent().getStringExtra("recnum"));
        // The state is always the fixed text 批准, not a value from the intent.
        stateText.setText("批准");
    }

    //获取网络数据
    private void getNetData() {
        // The dialog is created once and reused by both loading and submitting.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取数据……");
        RequestParams params = new RequestParams();
        params.addBodyParameter("recno", getIntent().getStringExtra("recno"));
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", "" + limit);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // On a null result nothing is parsed and rows and page stay as they were, but the
                // dialog and both list indicators are still stopped.
                if (result != null) {
                    parseResponseResult(result);
                }
                progressDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }.post("getWoreclinInfo", params);
    }

    //解析网络返回数据
    private void parseResponseResult(String result) {
        try {
            // Only page 1 replaces the list; later pages are appended.
            if (page == 1) rows.clear();
            JSONObject jObject = new JSONObject(result);
            // A missing or non-numeric total throws here, is caught below, and leaves page
            // unchanged, so the same page is requested again.
            int total = Integer.parseInt(jObject.optString("total"));
            // Example: page 2 with limit 15 and total 40 gives 30 < 40, so load-more stays on;
            // page 3 gives 45, which is not below 40, so it turns off.
            listView.setPullLoadEnable((page * limit < total) ? true : false);
            rows.addAll(JSON.parseArray(jObject.optString("item"), OutstorageDetailItem.class));
            // setList also makes the header count refresh through the listener.
            outstorageDetailAdapter.setList(rows);
            // Advanced last, so a failed parse does not skip a page.
            page++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //提交选中的出库明细
    private void setPoprcmstInfo() {
        // The JSON always has reclnos, jizhangdat and userId. The text qlqty appears only inside a
        // per-line object, so its absence means no row is checked.
        String postInfo = getPostInfo();
        if (!postInfo.contains("qlqty")) {//没有选择物资
            Utils.showCustomToast(this, "未选择物资明细");
        } else {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show("正在提交……");
            RequestParams params = new RequestParams();
            // The whole JSON object goes out as one parameter named reclnos.
            params.addBodyParameter("reclnos", postInfo);
            new NetRequestUtil() {
                @Override
                public void rendView(final String result) {
                    if (result != null) {
                        try {
                            JSONObject jObjResult = new JSONObject(result);
                            // The server signals success with result "0"; any other value shows
                            // its msg.
                            if (jObjResult.optString("result").equals("0")) {
                                Utils.showCustomToast(MaterialOutstorageDetailActivity.this, "提交成功");
                                // Reloading from page 1 replaces rows with server data, which
                                // clears the scan and check flags.
                                page = 1;
                                getNetData();
                            } else {
                                Utils.showCustomToast(MaterialOutstorageDetailActivity.this, jObjResult.optString("msg"));
                            }
                        } catch (Exception e) {
                            Log.e("result", "addNewEvent 解析失败");
                            Utils.showCustomToast(MaterialOutstorageDetailActivity.this, "提交失败");
                        }
                    }
                    // Dismissed even when the result is null.
                    progressDialog.dismiss();
                }
            }.post("setWopismstInfo", params);
        }
    }

    /**
     * Builds {"reclnos":[{"reclno","qlqty"}...],"jizhangdat":"yyyy-MM-dd","userId"} from checked
     * rows only; qlqty is the text the adapter's watcher stored.
     */
    private String getPostInfo() {
        JSONObject pobject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (OutstorageDetailItem item : rows) {
                if (!item.check) continue;
                JSONObject tobject = new JSONObject();
                tobject.put("reclno", item.reclno);
                tobject.put("qlqty", item.qlqty);
                jsonArray.put(tobject);
            }
            pobject.put("reclnos", jsonArray);
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
            // Today's date in the device's default time zone.
            pobject.put("jizhangdat", s.format(new Date()));
            SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
            // Read from the LoginUser preferences, an empty string if none is stored.
            pobject.put("userId", sp.getString("userId", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pobject.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and empty codes are ignored.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
            String qrcode = data.getStringExtra("qrcode");
            if (!TextUtils.isEmpty(qrcode))
                checkScanResult(qrcode);
        }
    }

    /**
     * Searches only the loaded rows by partId and stops at the first match, marking it scanned and
     * checked and moving it to the top. For example, a match at index 4 moves to 0 and rows 0 to 3
     * shift down by one. With no match it shows 物资不存在.
     */
    private void checkScanResult(String qrcode) {
        for (int i = 0; i < rows.size(); i++) {
            OutstorageDetailItem item = rows.get(i);
            if (item.partId.equals(qrcode)) {
                item.scan = true;
                item.check = true;
                rows.remove(item);
                rows.add(0, item);
                outstorageDetailAdapter.setList(rows);
                // Position 0 is the list header, so the moved row appears just below it.
                listView.setSelection(0);
                return;
            }
        }
        Utils.toast("物资不存在");
    }
}
