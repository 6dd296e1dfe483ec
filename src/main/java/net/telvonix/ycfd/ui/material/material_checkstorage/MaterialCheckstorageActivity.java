/*
 * Lists stock-check sheets from the server and creates new ones, either from a dialog or from a
 * scanned warehouse code. Each load sends the search filters with page and limit, and the reply
 * fills the list shared with the adapter. onResume and pull-to-refresh reset to page 1, and
 * load-more asks for the next page. The search screen sends its filters back through onNewIntent,
 * and the onResume that follows reloads with them. A successful create calls onRefresh, so the new
 * sheet appears at once.
 */
package net.telvonix.ycfd.ui.material.material_checkstorage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.Utils;
import net.telvonix.ycfd.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：物资盘点主页
 */
public class MaterialCheckstorageActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell a warehouse pick from a scan result.
     */
    private final int REQUEST_CODE_WHS = 1;
    private final int REQUEST_CODE_SCAN = 2;
    private XListView listView;
    /**
     * The adapter holds this same list object, so changes made here show up after
     * notifyDataSetChanged.
     */
    private ArrayList<CheckstorageBean> list = new ArrayList<CheckstorageBean>();
    private CustomProgressDialog progressDialog;
    private MaterialCheckstorageAdapter checkstorageAdapter;
    /**
     * Search filters set in onNewIntent and sent with every load; they stay null until a search
     * returns.
     */
    private String ipwmid = null;
    private String bgndtm = null;
    private String recdtm = null;
    private String whsno = null;
    private String whsnam = null;
    /**
     * Warehouse number for the sheet being created in the dialog; it starts from the whsno filter
     * and is replaced by a warehouse pick.
     */
    private String createWhsno = null;
    /**
     * Page size sent with each load; page is the next page to request and only moves forward after
     * a successful reply.
     */
    private int limit = 15;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_checkstorage);
        initView();
    }

    /**
     * Runs before onResume when the search screen comes back, so the reload there already uses the
     * new filters. Intents without "ipwmid" leave the current filters unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        //搜索界面返回的数据
        if (intent.hasExtra("ipwmid")) {
            ipwmid = intent.getStringExtra("ipwmid");
            bgndtm = intent.getStringExtra("bgndtm");
            recdtm = intent.getStringExtra("recdtm");
            whsno = intent.getStringExtra("whsno");
            whsnam = intent.getStringExtra("whsnam");
        }
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("物资盘点");

        headerLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaterialCheckstorageActivity.this, MaterialCheckstorageSearchActivity.class);
                startActivity(intent);
            }
        });

        //盘点列表
        listView = (XListView) findViewById(R.id.activity_material_checkstorage_listView);
        // Both add buttons go to this activity's onClick: one opens the create dialog, the other
        // the scanner.
        findViewById(R.id.activity_material_checkstorage_chose_add).setOnClickListener(this);
        findViewById(R.id.activity_material_checkstorage_scan_add).setOnClickListener(this);
        listView.setAdapter(checkstorageAdapter = new MaterialCheckstorageAdapter(this, list));
        listView.setPullRefreshEnable(true);
        // Load-more starts off; getNetData turns it on only while fewer rows are held than the
        // server's total.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list index is the clicked position minus one. When the list is empty the
                    // adapter still shows one hint row; a click at position 1 gives index 0, and 0
                    // < 0 fails, so nothing opens.
                    if (position - 1 < list.size()) {
                        Intent intent = new Intent(MaterialCheckstorageActivity.this, MaterialCheckstorageDetailActivity.class);
                        intent.putExtra("whsno", list.get(position - 1).getWhsno());
                        intent.putExtra("ipwmno", list.get(position - 1).getIpwmno());
                        startActivity(intent);
                    }
                }
            }

        );
    }

    @Override
    protected void onResume() {
        // Every return to this screen reloads from the first page, which replaces the list.
        page = 1;
        getNetData();
        super.onResume();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getNetData();
    }

    @Override
    public void onLoadMore() {
        // Keeps page as it is, because the last successful load already moved it to the next page.
        getNetData();
    }

    /**
     * 获取数据
     */
    private void getNetData() {
        // One progress dialog is created lazily and shared with createCheckListItem.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");

        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("ipwmid", ipwmid);
        params.addBodyParameter("bgndtm", bgndtm);
        params.addBodyParameter("recdtm", recdtm);
        params.addBodyParameter("whsno", whsno);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        new NetRequestUtil() {

            @Override
            public void rendView(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A result of "1" means a server error. Its message goes into a dialog,
                        // and the list and page stay unchanged.
                        if ("1".equals(jsonObject.optString("result"))) {
                            //错误信息
                            AlertDialog.Builder builder = new AlertDialog.Builder(MaterialCheckstorageActivity.this);
                            builder.setTitle("错误信息");
                            builder.setMessage(jsonObject.optString("msg"));
                            builder.setNeutralButton("确定", null);
                            builder.create().show();
                        } else {
                            // Page 1 replaces the list, and later pages append to it.
                            if (page == 1) {
                                list.clear();
                            }
                            list.addAll(JSON.parseArray(jsonObject.optString("item"), CheckstorageBean.class));
                            //如果获取到的数据小于总共的数据则可以继续加载
                            listView.setPullLoadEnable(list.size() >= Integer.valueOf(jsonObject.optString("total")) ? false : true);
                            checkstorageAdapter.notifyDataSetChanged();
                            page++;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Runs even when the result is null or parsing failed, so the spinner and the
                // refresh and load-more indicators always stop.
                progressDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }.post("getInipwmmstInfo", params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {

            switch (requestCode) {

                case REQUEST_CODE_WHS:
                    //仓库选择
                    createWhsno = data.getStringExtra("whsno");
                    whsnameTextView.setText("仓库：" + data.getStringExtra("whsnam"));
                    break;

                case REQUEST_CODE_SCAN:
                    // A warehouse code must split on "|" into exactly four parts, with "CK" first.
                    // For "CK|x|y|W01", "W01" becomes the warehouse, the start time is now and the
                    // description is empty.
                    String[] infos = data.getStringExtra("qrcode").split("\\|");
                    if (infos.length == 4 &&
                            "CK".equals(infos[0])) {
                        String posnam = infos[1];
                        String scanWhsno = infos[3];
                        createCheckListItem(scanWhsno, DateFormatUtil.getNowDateHString(), "");
                    } else {
                        Utils.toast("物资不存在");
                    }
                    break;
            }
        }
    }

    /**
     * Views of the create dialog, kept so that onClick and onActivityResult can update them while
     * it is open.
     */
    private EditText infoEditText;
    private TextView whsnameTextView;
    private TextView bgndtmTextView;

    /**
     * 弹出确认对话框
     */
    private void showWhsChose() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("创建盘点单列表项");
        View view = LayoutInflater.from(this).inflate(R.layout.whs_sure_view, null);
        whsnameTextView = (TextView) view.findViewById(R.id.whsname);
        bgndtmTextView = (TextView) view.findViewById(R.id.bgndtm);
        infoEditText = (EditText) view.findViewById(R.id.info);
        // The new sheet defaults to the warehouse and start time of the current search filter.
        createWhsno = whsno;
        whsnameTextView.setOnClickListener(this);
        bgndtmTextView.setOnClickListener(this);
        if (TextUtils.isEmpty(whsnam)) {
            whsnameTextView.setText("请选择仓库");
        } else {
            whsnameTextView.setText("仓库：" + whsnam);
        }

        if (TextUtils.isEmpty(bgndtm)) {
            bgndtmTextView.setText("请选择开始时间");
        } else {
            bgndtmTextView.setText(bgndtm);
        }

        builder.setView(view);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If no start time was picked, the placeholder text is still shown, so the current
                // time is used in its place.
                if ("请选择开始时间".equals(bgndtmTextView.getText())) {
                    bgndtmTextView.setText(DateFormatUtil.getNowDateHString());
                }
                createCheckListItem(createWhsno, bgndtmTextView.getText().toString(), infoEditText.getText().toString());
            }
        });
        builder.create().show();
    }

    /**
     * 创建盘点单列表项
     *
     * @param whsNo
     * @param info
     */
    private void createCheckListItem(final String whsNo, final String startDtm, String info) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("创建盘点单列表信息...");

        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("whsno", whsNo);
        params.addBodyParameter("bgndtm", startDtm);
        params.addBodyParameter("ipwmdsc", info);

        new NetRequestUtil() {

            @Override
            public void rendView(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String ret = jsonObject.optString("result");
                        String msg = jsonObject.optString("msg");
                        // Only "0" counts as success. Any other result shows the server's message,
                        // and the list is not reloaded.
                        if ("0".equals(ret)) {
                            toast("创建成功");
                            onRefresh();
                        } else {
                            toast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Dismisses the progress dialog whatever the result, including a null reply or bad
                // JSON.
                progressDialog.dismiss();
            }
        }.post("crtInipwmmstInfo", params);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_material_checkstorage_chose_add:
                showWhsChose();
                break;
            case R.id.activity_material_checkstorage_scan_add:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("from_activity", MaterialCheckstorageActivity.class.getSimpleName());
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;

            // These two ids belong to views in the create dialog; their click listeners are set to
            // this activity in showWhsChose.
            case R.id.whsname:
                //选择仓库
                Intent whsChoseIntent = new Intent(this, WhsChoseActivity.class);
                startActivityForResult(whsChoseIntent, REQUEST_CODE_WHS);
                break;

            case R.id.bgndtm:
                // DateChooseView writes the chosen date into bgndtmTextView, and the confirm
                // button reads that text back.
                DateChooseView.pickDate(this, bgndtmTextView);
                break;
        }
    }
}
