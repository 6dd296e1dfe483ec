/*
 * Shows the items of one stock-count sheet, whose number arrives as the "ipwmno" extra, and lets
 * the user edit counted quantities, add items by scanning and then save or finish the count.
 * getNetData loads pages from "getInipwmstList" into the list that the adapter also holds, and
 * onResume reloads the first page each time. A scan result goes to createCheckListItem, and save
 * and create both reload page 1 when they succeed. The header's right text shows the mode:
 * checkModify sets it to "实盘" when no checked item has a changed quantity and to "保存(n)"
 * otherwise. The click handler reads that text to choose between finishCheck, which asks for a
 * date, and saveStorage.
 */
package net.telvonix.ycfd.ui.material.material_checkstorage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物资盘点详情
 */

public class MaterialCheckstorageDetailActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout headerLayout;
    private XListView listView;
    private MaterialCheckstorageDetailAdapter checkstorageDetailAdapter;
    private CustomProgressDialog progressDialog;
    private String ipwmno;//盘点单号
    private String whsno_intent;//仓库代码
    /**
     * Request code passed to the scanner and matched again in onActivityResult.
     */
    private final int REQUEST_CODE_SCAN = 2;
    /**
     * The adapter holds this same list instance and edits its beans directly, so the list is only
     * cleared and appended to, never replaced.
     */
    private ArrayList<CheckDetailBean> list = new ArrayList<>();
    /**
     * Page size sent with every list request.
     */
    private int limit = 15;
    /**
     * Number of the next page to request; it goes up after each successful load and is reset to 1
     * before a full reload.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_checkstorage_detail);
        // Sent with the list, create and finish requests.
        ipwmno = getIntent().getStringExtra("ipwmno");
        whsno_intent = getIntent().getStringExtra("whsno");
        initView();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("物资详情");
        headerLayout.setRightText("实盘");
        headerLayout.setRightTextListener(new View.OnClickListener() {//实盘或保存
            @Override
            public void onClick(View v) {

                // The text is "实盘" exactly when checkModify found no modified checked items, so
                // pending edits are saved first and finishing the count is offered only when none
                // remain.
                if ("实盘".equals(headerLayout.getRightText())) {//实盘
                    DateChooseView.pickDate(MaterialCheckstorageDetailActivity.this, new DateChooseView.OnDatePickListener() {
                        @Override
                        public void onDatePick(String year, String month, String day) {

                            // Year, month and day are joined with hyphens, and the current clock
                            // time is then appended to give the "condtm" value for finishCheck.
                            String time = year + "-" + month + "-" + day;

                            // The pattern begins with a space, which separates the date from the
                            // time after concatenation.
                            SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm:ss");
                            String nowTime = sdf.format(new Date());

                            time = time + nowTime;
                            finishCheck(time);
                        }
                    });
                } else {
                    saveStorage();
                }
            }
        });

        listView = (XListView) findViewById(R.id.activity_material_checkstorage_detail_listView);
        findViewById(R.id.activity_material_checkstorage_detail_scan).setOnClickListener(this);
        checkstorageDetailAdapter = new MaterialCheckstorageDetailAdapter(this, list);
        listView.setAdapter(checkstorageDetailAdapter);
        ListEmptyFiller.fill(MaterialCheckstorageDetailActivity.this, listView, "暂无数据"); // 设置ListView控件的空视图
        // Pull-to-refresh stays off; load-more is switched on later by getNetData while fewer
        // items than the server total have been loaded.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, so the response clears the list before adding
                // items.
                page = 1;
                getNetData();
            }

            @Override
            public void onLoadMore() {
                getNetData();
            }
        });
    }


    /**
     * Runs each time the activity returns to the foreground, including after the scanner. Because
     * a page-1 response clears the list, any quantities that were edited but not saved are
     * replaced by the server's values.
     */
    @Override
    protected void onResume() {
        page = 1;
        getNetData();
        super.onResume();
    }

    private void getNetData() {
        // One dialog is created lazily and shared by all four requests.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("ipwmno", ipwmno);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        // Here "1" marks an error and any other value is treated as success, while
                        // the save, create and finish handlers treat only "0" as success.
                        if ("1".equals(object.optString("result"))) {//错误
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    MaterialCheckstorageDetailActivity.this);
                            builder.setTitle("错误信息");
                            builder.setMessage(object.optString("msg"));
                            builder.setNeutralButton("确定",
                                    null);
                            builder.create().show();
                        } else {

                            // Only the first page clears the list, so later pages append to it.
                            if (page == 1) list.clear();

                            List<CheckDetailBean> beanList = JSON.parseArray(object.optString("item"), CheckDetailBean.class);

                            for (CheckDetailBean checkDetailItem : beanList) {
                                // Records each loaded quantity as the item's original value, which
                                // checkModify and the adapter compare against to detect edits.
                                checkDetailItem.setOneqty_origin(checkDetailItem.getOneqty());
                            }

                            list.addAll(beanList);

                            // With a total of 40 and a limit of 15, load-more stays on after 15
                            // and 30 items and turns off at 40. A missing or non-numeric total
                            // throws here after the items were already added, which skips notify,
                            // checkModify and page++.
                            listView.setPullLoadEnable(list.size() >= Integer.valueOf(object.optString("total")) ? false : true);
                            checkstorageDetailAdapter.notifyDataSetChanged();
                            checkModify();

                            // Advanced only after the whole response was handled, so a failed load
                            // retries the same page.
                            page++;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached for every outcome, including a null result or a caught exception, so the
                // dialog and the list indicators never stay active.
                progressDialog.dismiss();


                listView.stopRefresh();
                listView.stopLoadMore();


            }
        }.post("getInipwmstList", params);
    }

    /**
     * Posts the checked items with their current quantities. On "0" the first page is reloaded,
     * which rebuilds the list, resets the original values and recomputes the header.
     */
    private void saveStorage() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("ipwnos", getSaveJsonParamerString());
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        String ret = object.optString("result");
                        String msg = object.optString("msg");
                        if ("0".equals(ret)) {
                            toast("操作成功");
                            page = 1;
                            getNetData();//提交完了，刷新数据

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    MaterialCheckstorageDetailActivity.this);
                            builder.setTitle("错误信息");
                            builder.setMessage(msg);
                            builder.setNeutralButton("确定",
                                    null);
                            builder.create().show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }
        }.post("saveInipwmstList", params);
    }

    /**
     * Builds {"userId", "ipwnos":[{"ipwno","oneqty"},…]} from the checked items only, including
     * checked items whose quantity did not change.
     */
    private String getSaveJsonParamerString() {

        JSONObject jsonObject = new JSONObject();
        try {


            JSONArray jsonArray = new JSONArray();

            int index = 0;
            for (CheckDetailBean item : list) {
                if (item.isChecked()) {
                    System.out.println("abc dot " + index);

                    JSONObject itemObject = new JSONObject();
                    itemObject.put("ipwno", item.getIpwno());
                    itemObject.put("oneqty", item.getOneqty());
                    // index counts only the checked items, so the array has no gaps: with items 0
                    // and 2 checked, they land at positions 0 and 1.
                    jsonArray.put(index++, itemObject);
                }
            }


            jsonObject.put("userId", App.ctx.getUserId_2());
            jsonObject.put("ipwnos", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, whatever was built so far is still returned and sent.
        return jsonObject.toString();
    }

    /**
     * Builds {"userId", "ipwmnos":[{"ipwmno"}], "condtm"} with this sheet as the single array
     * element.
     */
    private String getCheckJsonParamerString(String time) {

        JSONObject jsonObject = new JSONObject();
        try {


            JSONArray jsonArray = new JSONArray();
            JSONObject itemObject = new JSONObject();
            itemObject.put("ipwmno", ipwmno);
            jsonArray.put(0, itemObject);


            jsonObject.put("userId", App.ctx.getUserId_2());
            jsonObject.put("ipwmnos", jsonArray);
            jsonObject.put("condtm", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Asks the server to add the scanned part to this sheet. The warehouse code from the intent
     * limits where the part may come from, and success reloads the first page so the new item
     * appears.
     */
    private void createCheckListItem(final String partid) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("创建列表信息...");

//        whsno:发料限制的仓库
//        ipwmno:物资盘存单号
//        partid:物料号

        RequestParams params = new RequestParams();
        params.addBodyParameter("ipwmno", ipwmno);
        params.addBodyParameter("whsno", whsno_intent);
        params.addBodyParameter("partid", partid);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        String ret = object.optString("result");
                        String msg = object.optString("msg");
                        if ("0".equals(ret)) {

                            toast("创建成功");
                            page = 1;
                            getNetData();//创建完了刷新数据

                        } else {
                            toast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }
        }.post("crtInipwmstByPartNo", params);

    }

    /**
     * Closes this screen when the server returns "0"; otherwise the server message is toasted and
     * the screen stays open.
     */
    private void finishCheck(final String time) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在实盘数据...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("ipwmnos", getCheckJsonParamerString(time));
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        String ret = object.optString("result");
                        String msg = object.optString("msg");
                        if ("0".equals(ret)) {
                            toast("操作成功");
                            finish();
                        } else {
                            toast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }
        }.post("finishInipwmmstList", params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan or one without data does nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN://扫描的条码是物资信息
                    // The scanner returns the code under "qrcode", and it is used directly as the
                    // part number.
                    String partid = data.getStringExtra("qrcode");
                    createCheckListItem(partid);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_material_checkstorage_detail_scan:
                Intent intent = new Intent(MaterialCheckstorageDetailActivity.this, CaptureActivity.class);
                // Passes this class's simple name under "from_activity" to the scanner.
                intent.putExtra("from_activity", MaterialCheckstorageDetailActivity.class.getSimpleName());
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
        }
    }


    /**
     * 统计已勾选且数量有修改的条目，更新标题栏右侧按钮文字。
     */
    public void checkModify() {
        // Quantities are compared as strings, so a checked item changed from "5" to "5.0" counts
        // as modified. Two such items give the header text "保存(2)".
        int modifyNum = 0;
        for (int i = 0; i < list.size(); i++) {
            CheckDetailBean item = list.get(i);
            if (item.isChecked() && !item.getOneqty().equals(item.getOneqty_origin())) {
                modifyNum++;
            }
        }

        if (modifyNum == 0) {
            headerLayout.setRightText("实盘");
        } else {
            headerLayout.setRightText("保存(" + modifyNum + ")");
        }
    }

}
