/*
 * Shows the items of one shipment batch, counts them by scan status, and lets the user filter the
 * list, start a scan, or open an item's detail. The intent's Flow_Sta picks the source. With "10",
 * the project list is fetched first, then the items for the chosen project, and the first returned
 * batch is used. Otherwise the batch arrives in the intent, and its items come from the intent
 * (online) or the local database (offline). The logistics field is the single list behind the
 * counters and filters; the adapter only shows it or a filtered copy. After the project picker or
 * the scanner returns, the data is loaded again.
 */
package net.telvonix.ycfd.ui.logistics;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.dao.XjDao;
import net.telvonix.ycfd.entity.LogisticEntity;
import net.telvonix.ycfd.entity.LogisticInfoEntity;
import net.telvonix.ycfd.entity.LogisticTotalEntity;
import net.telvonix.ycfd.entity.ProEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks and list-item clicks, so onClick dispatches on view id and onItemClick
 * opens item details.
 */
public class DeviceOutActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private HeaderLayout mHeaderLayout;
    private XListView mLogisticsLV;
    private LogisticsAdapter mAdapter;
    private TextView proText;
    private TextView totalText, doneText, undoText, unsubmitText;
    private TextView piciText, timeText, bgText, endText, shipText;
    /**
     * Filled by parseProNos, sent whole to ProSelectActivity, and indexed by selectedId when a
     * choice comes back.
     */
    private List<ProEntity> proEntities = new ArrayList<>();
    /**
     * Current batch's items, replaced wholesale on each load; the counters and status filters all
     * read from this list.
     */
    private List<LogisticInfoEntity> logistics = new ArrayList<>();
    /**
     * Every batch from the last server response, or the shared list from App in intent mode;
     * parseLogistics also writes it back to App.ctx.
     */
    private List<LogisticEntity> allInfos = new ArrayList<>();
    private String proNo = "", proName = "";
    /**
     * Index into proEntities; stays 0 unless parseProNos finds an entry whose ID is "3".
     */
    private int selectedId = 0;
    private CustomProgressDialog progressDialog;
    private XjDao xjDao;
    /**
     * "10" means project mode with a day-scan shortcut; "13" hides the scan entry; other values
     * use the intent batch.
     */
    private String flow_sta = "";
    /**
     * Chooses between the database and the server when reloading, and whether item clicks open
     * details.
     */
    private boolean isOnline = true;
    /**
     * Batch id; in project mode it starts empty and is taken from the first batch in the server
     * response.
     */
    private String PCID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_out_activity);
        // May be null if the extra is absent; every comparison below is written as
        // "10".equals(flow_sta), so null just selects the non-project path.
        flow_sta = getIntent().getStringExtra("Flow_Sta");
        initTitle();
        initListView();
        initDb();
        // Views and adapter must already exist here, because both data paths write to them when
        // their results arrive.
        if ("10".equals(flow_sta)) {
            getProNos();
        } else {
            initData();
        }
    }

    /**
     * Sets up the header and counter views; which views show depends on flow_sta, so onCreate must
     * read it before this runs.
     */
    private void initTitle() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton(this);
        mHeaderLayout.showTitle(R.string.logistics_title);
        if ("10".equals(flow_sta)) {
            mHeaderLayout.setRightText(getResources().getString(R.string.day_scan));
            mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeviceOutActivity.this, LogisticsDayScanActivity.class);
                    intent.putExtra("Flow_Sta", flow_sta);
                    startActivity(intent);
                }
            });
        }

        proText = (TextView) findViewById(R.id.pro_text);
        totalText = (TextView) findViewById(R.id.total_count);
        doneText = (TextView) findViewById(R.id.scanned_count);
        undoText = (TextView) findViewById(R.id.unscan_count);
        unsubmitText = (TextView) findViewById(R.id.unsubmit_count);
        RelativeLayout piciLayout = (RelativeLayout) findViewById(R.id.pici_layout);
        TextView scanText = (TextView) findViewById(R.id.scan_txt);
        // Project mode shows the project selector instead of the batch block; for example, "10"
        // hides pici_layout and shows pro_text.
        piciLayout.setVisibility("10".equals(flow_sta) ? View.GONE : View.VISIBLE);
        proText.setVisibility("10".equals(flow_sta) ? View.VISIBLE : View.GONE);
        // With flow status "13" the scan entry is hidden, so the scanner path in onClick is
        // unreachable from the UI.
        scanText.setVisibility("13".equals(flow_sta) ? View.GONE : View.VISIBLE);
        proText.setOnClickListener(this);
        scanText.setOnClickListener(this);

        LinearLayout totalLayout = (LinearLayout) findViewById(R.id.total_layout);
        LinearLayout scannedLayout = (LinearLayout) findViewById(R.id.scanned_layout);
        LinearLayout unscanLayout = (LinearLayout) findViewById(R.id.unscan_layout);
        totalLayout.setOnClickListener(this);
        scannedLayout.setOnClickListener(this);
        unscanLayout.setOnClickListener(this);
    }

    /**
     * Pull-to-refresh and load-more are off, so the stopRefresh calls in the network callbacks
     * only reset the list's state.
     */
    private void initListView() {
        mLogisticsLV = (XListView) findViewById(R.id.logistics_list);
        mLogisticsLV.setPullRefreshEnable(false);
        mLogisticsLV.setPullLoadEnable(false);
        mAdapter = new LogisticsAdapter();
        mLogisticsLV.setAdapter(mAdapter);
        mLogisticsLV.setOnItemClickListener(this);
    }

    private void initDb() {
        xjDao = new XjDao(this);
    }

    /**
     * Expects a PcList extra; its getters are called without a null check, so starting this screen
     * without it fails here.
     */
    private void initData() {
        LogisticEntity entity = (LogisticEntity) getIntent().getSerializableExtra("PcList");
        String scan_mode = getIntent().getStringExtra("ScanMode");
        // Case-insensitive, and a missing ScanMode gives false; for example, "ONLINE" means online
        // and null means offline.
        isOnline = "Online".equalsIgnoreCase(scan_mode);
        allInfos = App.ctx.getLogisticEntities();
        piciText = (TextView) findViewById(R.id.pc_no);
        timeText = (TextView) findViewById(R.id.pc_time);
        bgText = (TextView) findViewById(R.id.bg_place);
        endText = (TextView) findViewById(R.id.end_place);
        shipText = (TextView) findViewById(R.id.ship_name);
        PCID = entity.getPCJH_ID();
        proNo = entity.getPRO_NO();
        piciText.setText(PCID);
        timeText.setText(entity.getJHQY_DTM());
        bgText.setText(entity.getJGGK_TYP());
        endText.setText(entity.getMDGK_TYP());
        shipText.setText(entity.getHANGB_NAM());

        LinearLayout unsubmitLayout = (LinearLayout) findViewById(R.id.unsubmit_layout);
        // Only offline data has a "not yet submitted" state worth counting, so that counter is
        // shown only in this branch.
        if (!isOnline) {
            unsubmitLayout.setVisibility(View.VISIBLE);
            getOfflineData(flow_sta, proNo, PCID);
        } else {
            unsubmitLayout.setVisibility(View.GONE);
            logistics = entity.getItem();
            mAdapter.setEntities(logistics);
            setScanInfoText();
        }
        // The listener is set in both modes, but online the layout is gone, so it cannot be
        // tapped.
        unsubmitLayout.setOnClickListener(this);
    }

    /**
     * Runs the database query off the UI thread; if any of the three keys is null, the query is
     * skipped and an empty list is returned, giving all counters 0.
     */
    private void getOfflineData(final String flow_sta, final String pro_no, final String pcjh_id) {
        new AsyncTask<Void, Void, List<LogisticInfoEntity>>() {
            @Override
            protected List<LogisticInfoEntity> doInBackground(Void... params) {
                String selects = "FLOWSTATUS = ? and PRO_NO = ? and PCJH_ID = ?";
                List<LogisticInfoEntity> temps = new ArrayList<>();
                if (flow_sta != null && pro_no != null && pcjh_id != null) {
                    String[] args = {flow_sta, pro_no, pcjh_id};
                    temps = xjDao.queryInfoList(selects, args);
                }
                return temps;
            }

            @Override
            protected void onPostExecute(List<LogisticInfoEntity> logisticInfoEntities) {
                super.onPostExecute(logisticInfoEntities);
                // onPostExecute runs on the UI thread, so replacing logistics and updating the
                // adapter here is ordered with click handling.
                logistics = logisticInfoEntities;
                mAdapter.setEntities(logistics);
                setScanInfoText();
            }
        }.execute();
    }

    /**
     * 获取流程下所有的项目/车间
     */
    private void getProNos() {
        // The dialog is shown here but not dismissed on success; parseProNos chains into
        // getLogisticsList, whose callbacks, or parseProNos's error branches, dismiss it.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, getUrl(true), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("PRONOS", " pro result is " + responseInfo.result);
                parseProNos(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                mLogisticsLV.stopRefresh();
                Toast.makeText(DeviceOutActivity.this, R.string.no_logistics, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A result of "0" marks success. The entry with ID "3" becomes the default project. For items
     * [{ID:"1"},{ID:"3"}], selectedId becomes 1 and proNo becomes "3". If no entry has ID "3",
     * proNo stays as it was and the label is not set.
     */
    private void parseProNos(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject obj = new JSONObject(result);
                String flag = obj.optString("result");
                if ("0".equals(flag)) {
                    // Clears old entries so a repeated call does not duplicate projects, which
                    // would shift selectedId's meaning.
                    proEntities.clear();
                    JSONArray array = obj.optJSONArray("item");
                    for (int i = 0; i < array.length(); i++) {
                        obj = array.optJSONObject(i);
                        ProEntity entity = new ProEntity();
                        if ("3".equals(obj.optString("ID"))) {
                            proNo = obj.optString("ID");
                            proName = obj.optString("NAME");
                            proText.setText(obj.optString("NAME"));
                            selectedId = i;
                        }
                        entity.proName = obj.optString("NAME");
                        entity.proNo = obj.optString("ID");
                        proEntities.add(entity);
                    }
                    // The item list is fetched only after proNo has been chosen, because the
                    // request sends proNo.
                    getLogisticsList();
                } else {
                    progressDialog.dismiss();
                    mLogisticsLV.stopRefresh();
                    Toast.makeText(DeviceOutActivity.this, R.string.no_logistics, Toast.LENGTH_SHORT).show();
                }
            } else {
                progressDialog.dismiss();
                mLogisticsLV.stopRefresh();
                Toast.makeText(DeviceOutActivity.this, R.string.no_logistics, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            mLogisticsLV.stopRefresh();
            Toast.makeText(DeviceOutActivity.this, R.string.no_logistics, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取物料列表
     */
    private void getLogisticsList() {
        // In project mode the dialog is usually still showing from getProNos; calling show again
        // is harmless and covers calls from onActivityResult.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("flowSta", flow_sta);
        // xjSta is always "12" and the date range is left empty, so the server filters only by
        // flow status and project.
        params.addBodyParameter("xjSta", "12");
        params.addBodyParameter("beginDt", "");
        params.addBodyParameter("endDt", "");
        params.addBodyParameter("proNo", proNo);
        System.out.println("params contain flow_sta = " + flow_sta + ", proNo = " + proNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed before parsing, so a parse failure does not leave it on
                // screen.
                progressDialog.dismiss();
                mLogisticsLV.stopRefresh();
                Log.i("Logistics", "logistics is " + responseInfo.result);
                parseLogistics(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                mLogisticsLV.stopRefresh();
                Toast.makeText(DeviceOutActivity.this, R.string.no_logistics, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解析物料列表
     *
     * @param result 响应数据
     */
    private void parseLogistics(String result) {
        // An empty body changes nothing, not even the adapter. Otherwise the finally block
        // refreshes the adapter and counters, even after a non-"0" result or a parse exception.
        if (!TextUtils.isEmpty(result)) {
            try {
                LogisticTotalEntity entity = JSON.parseObject(result, LogisticTotalEntity.class);
                if ("0".equals(entity.getResult())) {
                    // Cleared first, so if no batch matches PCID the screen shows an empty list
                    // with zero counts.
                    logistics.clear();
                    if (entity.getItem() != null && entity.getItem().size() > 0) {
                        allInfos = entity.getItem();
                        //初始时没有传递pcid
                        if ("10".equals(flow_sta)) {
                            // In project mode no batch id was passed in, so the first batch is
                            // taken; for example, batches [A, B] make A's id current.
                            PCID = allInfos.get(0).getPCJH_ID();
                        }
                        App.ctx.setLogisticEntities(allInfos);
                        // Each item is stamped with its parent batch's flow status, batch id and
                        // project number. These are the same three keys that getOfflineData
                        // filters on.
                        for (LogisticEntity logistic : allInfos) {
                            //填充备件中的流程状态
                            for (LogisticInfoEntity infoEntity : logistic.getItem()) {
                                infoEntity.setFLOW_STA(flow_sta);
                                infoEntity.setPCJH_ID(logistic.getPCJH_ID());
                                infoEntity.setPRO_NO(logistic.getPRO_NO());
                            }
                            System.out.println("current pcid is " + PCID + ", get pcid is " + logistic.getPCJH_ID());
                            // If several batches share PCID, the last one wins, because each match
                            // overwrites logistics.
                            if (logistic.getPCJH_ID().equals(PCID)) {
                                logistics = logistic.getItem();
                            }
                        }
                    }
                } else {
                    Toast.makeText(DeviceOutActivity.this, R.string.no_logistics, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mAdapter.setEntities(logistics);
                setScanInfoText();
            }
        }
    }

    /**
     * 获取请求路径
     *
     * @return 请求路径
     */
    private String getUrl(boolean isPro) {
        // Host and port come from the "address" preferences; if they were never saved, the string
        // concatenation writes "null" into the URL.
        SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        String tempUrl;
        // The boolean picks the endpoint: true for the project list, false for the batch and item
        // list.
        if (isPro) {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getProgramInfo";
        } else {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getPcjhAndXjInfoBySta";
        }
        return tempUrl;
    }

    /**
     * 根据扫描状态获取对应的数据
     *
     * @param sta 扫描状态
     */
    private void getScanInfoList(String sta) {
        // Builds a new filtered list and leaves logistics untouched, so the counters keep
        // describing the whole batch; an item with a null SCANSTATUS never matches.
        List<LogisticInfoEntity> entityList = new ArrayList<>();
        for (LogisticInfoEntity entity : logistics) {
            if (sta.equals(entity.getSCANSTATUS())) {
                entityList.add(entity);
            }
        }
        mAdapter.setEntities(entityList);
    }

    /**
     * 根据已有的数据列表设置对应的数字
     */
    private void setScanInfoText() {
        // Counts "11" as scanned, "10" as unscanned and "13" as unsubmitted; other codes count
        // only toward the total. For statuses [10, 11, 11, 13, 12] the display is total 5, scanned
        // 2, unscanned 1, unsubmitted 1.
        totalText.setText(logistics.size() + "");
        int done = 0;
        int unSubmit = 0;
        int undone = 0;
        for (LogisticInfoEntity entity : logistics) {
            if ("11".equals(entity.getSCANSTATUS())) {
                done += 1;
            }
            if ("13".equals(entity.getSCANSTATUS())) {
                unSubmit += 1;
            }
            if ("10".equals(entity.getSCANSTATUS())) {
                undone += 1;
            }
        }
        doneText.setText(done + "");
        undoText.setText(undone + "");
        unsubmitText.setText(unSubmit + "");
    }

    /**
     * Both the header back button and the hardware back key go through here, so the caller always
     * gets RESULT_OK with an empty intent.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.backBtn:
                finishActivity();
                break;
            case R.id.pro_text:
                intent.setClass(this, ProSelectActivity.class);
                intent.putExtra("SelectedId", selectedId);
                // proEntities is declared as an ArrayList, which implements Serializable, so the
                // cast holds for the whole list.
                intent.putExtra("ProList", (Serializable) proEntities);
                startActivityForResult(intent, 0);
                break;
            case R.id.total_layout:
                // Shows the whole batch again after a status filter, without reloading.
                mAdapter.setEntities(logistics);
                break;
            case R.id.scanned_layout:
                getScanInfoList("11");
                break;
            case R.id.unscan_layout:
                getScanInfoList("10");
                break;
            case R.id.unsubmit_layout:
                getScanInfoList("13");
                break;
            case R.id.scan_txt:
                intent.setClass(this, CaptureActivity.class);
                // Sends the batch id and mode so the scanner works against the same batch; request
                // code 1 routes the result to the reload branch.
                intent.putExtra("ScanMode", isOnline);
                intent.putExtra("Flow_Sta", flow_sta);
                intent.putExtra("PcId", PCID);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                int receiveId = data.getIntExtra("SelectedId", 0);
                // Picking the same project again does nothing; a different index updates the label
                // and proNo before fetching, since the request reads proNo.
                if (selectedId != receiveId) {
                    selectedId = receiveId;
                    proText.setText(proEntities.get(selectedId).proName);
                    proNo = proEntities.get(selectedId).proNo;
                    getLogisticsList();
                }
            } else {
                // Reloads from the same source the screen started with, so newly scanned items
                // show up in the counters.
                if (!isOnline) {
                    getOfflineData(flow_sta, proNo, PCID);
                } else {
                    getLogisticsList();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only online mode opens details. The list position is mapped to adapter index position -
        // 1, so position 1 opens the first shown entity, whether the list is full or filtered.
        if (isOnline) {
            List<LogisticInfoEntity> adapterData = mAdapter.getEntities();
            Intent intent = new Intent(DeviceOutActivity.this, LogisticNodeActivity.class);
            intent.putExtra("BZ_ID", adapterData.get(position - 1).getBZ_ID());
            startActivity(intent);
        }
    }

    /**
     * Holds whichever list it was last given, either logistics itself or a filtered list from
     * getScanInfoList.
     */
    class LogisticsAdapter extends BaseAdapter {

        private List<LogisticInfoEntity> entities = new ArrayList<>();

        /**
         * Stores the reference without copying, so later in-place changes to that list show up on
         * the next redraw.
         */
        public void setEntities(List<LogisticInfoEntity> entities) {
            this.entities = entities;
            notifyDataSetChanged();
        }

        public List<LogisticInfoEntity> getEntities() {
            return entities;
        }

        @Override
        public int getCount() {
            return entities.size();
        }

        @Override
        public Object getItem(int position) {
            return entities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates and caches child views only for new rows; recycled rows reuse their holder
            // from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.xj_list_item, null);
                holder.xjTv = (TextView) convertView.findViewById(R.id.xj_no);
                holder.nameTv = (TextView) convertView.findViewById(R.id.xj_name);
                holder.scanImg = (ImageView) convertView.findViewById(R.id.scan_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LogisticInfoEntity entity = entities.get(position);
            System.out.println("status = " + entity.getSCANSTATUS() + " bz_id = " + entity.getBZ_ID() + "chmc_nam = " + entity.getCHMC_NAM());
            holder.xjTv.setText(entity.getBZ_ID());
            // The name view is always hidden, so rows show only BZ_ID and the status icon.
            holder.nameTv.setVisibility(View.GONE);
            // "13" gets the pending-submit icon and every other status the scanned icon; "10"
            // hides the icon but keeps its space, so rows stay aligned.
            holder.scanImg.setImageResource("13".equals(entity.getSCANSTATUS()) ? R.drawable.todo_submit : R.drawable.done_scan);
            holder.scanImg.setVisibility("10".equals(entity.getSCANSTATUS()) ? View.INVISIBLE : View.VISIBLE);
            return convertView;

        }

        /**
         * Caches the row's child views so getView avoids repeated findViewById calls on recycled
         * rows.
         */
        class ViewHolder {
            public TextView xjTv;
            public TextView nameTv;
            public ImageView scanImg;
        }
    }
}
