/*
 * Shows the line items of one delivery document and lets the user check or scan them, then submit
 * the checked ones for warehouse entry. onCreate reads the document fields from the Intent, builds
 * the title bar and the list, and fills the list header. It then pages line items from the
 * getPopdblinInfo endpoint into rows, and the adapter shares that list by reference. Scanning
 * opens CaptureActivity; a returned code that matches a row's part id marks that row scanned and
 * checked and moves it to the top. Submitting serialises the checked rows through getPostInfo,
 * posts them to setPoprcmstInfo and on success reloads from page one, which drops every scan and
 * check mark.
 */
package net.telvonix.ycfd.ui.material.material_instorage;

import android.content.DialogInterface;
import android.content.Intent;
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
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.InstorageDetailItem;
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

public class MaterialInstorageDetailActivity extends BaseActivity {
    /**
     * Request code that onActivityResult uses to recognise the result coming back from
     * CaptureActivity.
     */
    private static final int REQUEST_SCAN = 123;
    private HeaderLayout headerLayout;
    private RelativeLayout scanLyt;
    private XListView listView;
    private MaterialInstorageDetailAdapter instorageDetailAdapter;
    /**
     * Backing list of loaded line items. The adapter receives this same object in setList, so
     * in-place changes here (clear, addAll, reordering on scan) are what it draws after
     * notifyDataSetChanged.
     */
    private List<InstorageDetailItem> rows = new ArrayList<>();

    private TextView pdbidTextLabel, pdbidText;
    private TextView vennamTextLabel, vennamText;
    private TextView pdbdatTextLabel, pdbdatText;
    /**
     * Document fields copied from the Intent. pdbsta decides whether entry actions appear (when it
     * contains "待入库"), and pdbno is sent with every page request.
     */
    private String pdbno, pdbsta, pdbid, vennam, pdbdat;

    private boolean showScan = false;

    private CustomProgressDialog progressDialog;
    /**
     * limit is sent as the page size. page is the next page to request: it is reset to 1 before a
     * full reload and incremented after each successful parse.
     */
    private int limit = 15;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_instorage_detail);
        // The Intent must be read first, because initView tests pdbsta and initData writes the
        // document fields into header views that initView creates.
        getIntentData();
        initView();
        initData();
        getNetData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        pdbsta = intent.getStringExtra("pdbsta");
        pdbno = intent.getStringExtra("pdbno");
        pdbid = intent.getStringExtra("pdbid");
        vennam = intent.getStringExtra("vennam");
        pdbdat = intent.getStringExtra("pdbdat");
        showScan = intent.getBooleanExtra("showScan", false);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("送货单");
        // Only documents whose status contains "待入库" get the right-hand submit action. Its label
        // later shows the checked count through refreshSelectNum.
        if (pdbsta.contains("待入库")) {
            headerLayout.setRightText("入库");
            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPoprcmstInfo();
                }
            });
        }

        scanLyt = (RelativeLayout) findViewById(R.id.activity_material_instoragedetail_scan);
        // The scan entry appears only when the caller passed showScan as true; the default is
        // hidden.
        if (showScan) {
            scanLyt.setVisibility(View.VISIBLE);
        } else {
            scanLyt.setVisibility(View.GONE);
        }

        scanLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaterialInstorageDetailActivity.this, CaptureActivity.class);
                // Tells CaptureActivity which screen launched it. The scanned code comes back as
                // the "qrcode" extra in onActivityResult.
                intent.putExtra("from_activity", MaterialInstorageDetailActivity.class.getSimpleName());
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });

        listView = (XListView) findViewById(R.id.activity_materialinstoragedetail_listView);
        instorageDetailAdapter = new MaterialInstorageDetailAdapter(MaterialInstorageDetailActivity.this, new MaterialInstorageDetailAdapter.StorageSelectListener() {
            @Override
            public void onSelect() {
                if (pdbsta.contains("待入库")) {
                    refreshSelectNum();
                }
            }
        });
        // The header is inflated and added before the adapter is set, so it sits above the line
        // items as the list's first row.
        initListHeader();
        listView.setAdapter(instorageDetailAdapter);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a parsed response shows that the total exceeds what has been
        // loaded so far.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Scanned rows are counted to decide whether the refresh needs confirmation.
                // Reloading page 1 clears rows, and every scan mark goes with it.
                int num = 0;
                for (InstorageDetailItem item : rows) {
                    if (item.isScan()) {
                        num++;
                    }
                }
                if (num > 0) {
                    new AlertDialog.Builder(MaterialInstorageDetailActivity.this).setTitle("提示").setMessage("刷新数据会导致所有扫描的数据丢失,继续刷新?")
                            .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    page = 1;
                                    getNetData();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling only stops the pull-refresh indicator; rows and
                                    // their scan marks stay untouched.
                                    listView.stopRefresh();
                                }
                            }).show();
                } else {
                    page = 1;
                    getNetData();
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more requests the current page value, which the last parse already advanced
                // past the page it loaded.
                getNetData();
            }
        });
    }

    // 刷新选择个数
    protected void refreshSelectNum() {
        // The count includes scanned rows, because checkScanResult also checks them. For example,
        // 3 checked rows give "入库(3)" and 0 gives the plain label.
        int num = 0;
        for (InstorageDetailItem item : rows) {
            if (item.isCheck()) {
                num++;
            }
        }
        if (num == 0) {
            headerLayout.setRightText("入库");
        } else {
            headerLayout.setRightText("入库(" + num + ")");
        }
    }

    private void initListHeader() {
        // The header is also clickable: its click shows the three label/value pairs, one per line,
        // in a dialog.
        View header = LayoutInflater.from(this).inflate(R.layout.activity_material_instorage_detail_list_header, null);
        pdbidTextLabel = (TextView) header.findViewById(R.id.activity_material_instorage_detail_list_header_pdbid_label);
        pdbidText = (TextView) header.findViewById(R.id.activity_material_instorage_detail_list_header_pdbid);
        vennamTextLabel = (TextView) header.findViewById(R.id.activity_material_instorage_detail_list_header_vennam_label);
        vennamText = (TextView) header.findViewById(R.id.activity_material_instorage_detail_list_header_vennam);
        pdbdatTextLabel = (TextView) header.findViewById(R.id.activity_material_instorage_detail_list_header_pdbdat_label);
        pdbdatText = (TextView) header.findViewById(R.id.activity_material_instorage_detail_list_header_pdbdat);
        listView.addHeaderView(header);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(MaterialInstorageDetailActivity.this).setTitle("相关信息").setMessage(
                        pdbidTextLabel.getText().toString() + pdbidText.getText().toString() + "\n"
                                + vennamTextLabel.getText().toString() + vennamText.getText().toString() + "\n"
                                + pdbdatTextLabel.getText().toString() + pdbdatText.getText().toString())
                        .setPositiveButton("确定", null).show();
            }
        });
    }

    private void initData() {
        pdbidText.setText(pdbid);
        vennamText.setText(vennam);
        // Keeps only the first ten characters, so a value shaped like "yyyy-MM-dd HH:mm:ss" shows
        // as its date part. Empty or short values are shown unchanged.
        if (!TextUtils.isEmpty(pdbdat) && pdbdat.length() > 10) {
            pdbdatText.setText(pdbdat.substring(0, 10));
        } else {
            pdbdatText.setText(pdbdat);
        }
    }

    /**
     * 获取数据
     */
    private void getNetData() {
        // The dialog is created lazily and shared with setPoprcmstInfo.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取数据……");
        RequestParams params = new RequestParams();
        params.addBodyParameter("pdbno", pdbno);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // A null result skips parsing, but the dialog is still dismissed and both list
                // indicators stopped so the screen does not stay busy.
                if (result != null) {
                    parseResponseResult(result);
                }
                progressDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }.post("getPopdblinInfo", params);
    }

    private void parseResponseResult(String result) {
        try {
            // Page 1 replaces the list; later pages append to it.
            if (page == 1) {
                rows.clear();
            }
            JSONObject jsonObject = new JSONObject(result);
            // A missing or non-numeric total throws here, and the catch swallows it. That leaves
            // rows already cleared on page 1, and page unchanged.
            int total = Integer.parseInt(jsonObject.optString("total"));
            // page still holds the page just loaded. With limit 15 and total 40, page 2 gives 30 <
            // 40, so load-more stays on; page 3 gives 45 < 40, which is false, so it turns off.
            listView.setPullLoadEnable(page * limit < total);
            rows.addAll(JSON.parseArray(jsonObject.optString("item"), InstorageDetailItem.class));
            page++;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, so the list shows the cleared state. Through the
        // adapter's listener it also refreshes the submit count.
        instorageDetailAdapter.setList(rows, pdbsta);
    }

    // 提交入库
    private void setPoprcmstInfo() {
        String info = getPostInfo();
        // The key "pdbqty" appears once a checked row has been serialised, so its absence means no
        // row is checked.
        if (!info.contains("pdbqty")) {
            Utils.showCustomToast(this, "未选择物资明细");
            return;
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在提交……");
        RequestParams params = new RequestParams();
        // The whole JSON document built by getPostInfo travels as this single body parameter.
        params.addBodyParameter("pdblnos", getPostInfo());

        new NetRequestUtil() {
            @Override
            public void rendView(String result1) {
                if (result1 != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result1);
                        // A result of "0" counts as success. The page-1 reload then replaces rows
                        // with fresh statuses and drops all scan and check marks. Any other result
                        // shows the server's msg.
                        if (jsonObject.optString("result").equals("0")) {
                            Utils.showCustomToast(MaterialInstorageDetailActivity.this, "提交成功");
                            page = 1;
                            getNetData();
                        } else {
                            Utils.showCustomToast(MaterialInstorageDetailActivity.this, jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        Log.e("result", "addNewEvent 解析失败");
                        Utils.showCustomToast(MaterialInstorageDetailActivity.this, "提交失败");
                    }
                }
                // Dismissal also runs when result1 is null or parsing failed, so the dialog never
                // stays open.
                progressDialog.dismiss();
            }
        }.post("setPoprcmstInfo", params);
    }

    /**
     * 获取提交的物料信息
     *
     * @return String
     */
    private String getPostInfo() {
        // Builds {"pdblnos":[{"pdblno","pdbqty"},…],"jizhangdat":today as yyyy-MM-dd,"userId":…}
        // from checked rows only. pdbqty is the row value, possibly edited through the adapter's
        // text watcher.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject tempObject;
            for (InstorageDetailItem item : rows) {
                if (item.isCheck()) {// 选中的
                    tempObject = new JSONObject();
                    tempObject.put("pdblno", item.getPdblno());
                    tempObject.put("pdbqty", item.getPdbqty());
                    jsonArray.put(tempObject);
                }
            }
            jsonObject.put("pdblnos", jsonArray);
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            jsonObject.put("jizhangdat", formater.format(new Date()));
            jsonObject.put("userId", App.ctx.getUserId_2());

        } catch (JSONException e) {
            // A JSONException is only printed, and whatever was built up to that point is still
            // returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan is handled; a cancelled scan, or one that returns no code,
        // changes nothing.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
            String result = data.getStringExtra("qrcode");
            if (!TextUtils.isEmpty(result)) {
                checkScanResult(result);
            }
        }
    }

    private void checkScanResult(String result) {
        // Scans are applied only while the document status contains "待入库".
        if (pdbsta.contains("待入库")) {
            boolean isExist = false;
            for (int i = 0; i < rows.size(); i++) {
                InstorageDetailItem item = rows.get(i);
                // The code is compared with each row's part id, and the break stops at the first
                // match.
                if (item.getPartId().equals(result)) {
                    isExist = true;
                    // The row's own status must also contain "待入库"; rows already entered only
                    // produce a toast.
                    if (item.getPdblsta().contains("待入库")) { // 未入库才能扫描
                        item.setScan(true);
                        item.setCheck(true);
                        // Removing the item and reinserting it at index 0 moves it to the top, and
                        // setSelection(0) scrolls there. Once marked scanned, the adapter ignores
                        // taps on its check area, so it stays checked.
                        rows.remove(item);
                        rows.add(0, item);
                        instorageDetailAdapter.setList(rows, pdbsta);
                        listView.setSelection(0);
                    } else {
                        Utils.toast("物资已入库");
                    }
                    break;
                }
            }
            if (!isExist) {
                Utils.toast("物资不存在");
            }
        }
    }
}
