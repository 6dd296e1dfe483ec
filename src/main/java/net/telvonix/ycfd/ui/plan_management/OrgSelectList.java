/*
 * Lets the user pick one organization unit from a server-fetched list and returns its name and id
 * to the caller. Start-up reads title, currNo and level from the intent, sets up the header and
 * the list, then fires two requests. One loads the company directory into App and labels the
 * current company, and the other loads the units under currNo. Tapping a row moves the single
 * check mark, and the header's right button returns the checked row. Opening a child starts
 * another instance of this screen for that row, and any RESULT_OK that comes back is passed
 * straight up, so a choice made at any depth closes the whole chain.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.Company;
import net.telvonix.ycfd.entity.Organize;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.contact.CompanyList;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.ReadNetData;

public class OrgSelectList extends BaseActivity {
    private Organize organize;
    private List<Company> rows = new ArrayList<Company>();
    private OrgSelectAdapter mAdapter;
    ProgressDialog progressDialog;
    ListView deptListView;
    App app;
    private View headerView;
    private HeaderLayout mHeaderLayout;
    /**
     * Index of the checked row in rows, or -1 when nothing is checked; it is reset to -1 whenever
     * a new list arrives, because old positions no longer match.
     */
    private int select = -1;
    private Toast myToast = null;
    String title = "";         // 部门名称
    String currNo = "";        // 上级单位编号
    String level = "";        //上级单位编号级别

    LinearLayout companySelect;
    TextView company;
    private static final int COM_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orgselectlist);
        deptListView = (ListView) findViewById(R.id.dept_list);
        app = (App) getApplicationContext();
        // getIntentData must run before initHeaderView and onRefresh, which read title, level and
        // currNo.
        getIntentData();
        initHeaderView();
        initListView();
        readCompany();
        onRefresh();
    }


    private void getIntentData() {
        Intent intent = this.getIntent();
        title = intent.getStringExtra("title");
        currNo = intent.getStringExtra("currNo");
        level = intent.getStringExtra("level");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title);
        mHeaderLayout.setRightText("确定");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing checked, the screen stays open; otherwise the checked row's name
                // and id go back as deptname and deptno.
                if (select == -1) {
                    myToast = Toast.makeText(OrgSelectList.this, "当前未选择，请选择", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("deptname", rows.get(select).getCompanyName());
                    bundle.putString("deptno", rows.get(select).getId());
                    intent.putExtras(bundle);
                    OrgSelectList.this.setResult(RESULT_OK, intent);
                    OrgSelectList.this.finish();
                }

            }
        });
        companySelect = (LinearLayout) findViewById(R.id.create_group_company_select);
        // The company picker row is shown only at level "0"; child screens are started with level
        // "1", so they hide it.
        companySelect.setVisibility(level.equals("0") ? View.VISIBLE : View.GONE);
        companySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the listed currNo values open CompanyList; for any other value the tap does
                // nothing.
                if (currNo.equals("68") || currNo.equals("6") || currNo.equals("4") || currNo.equals("72") || currNo.equals("9") || currNo.equals("55") || currNo.equals("3")) {
                    //68,6,4,72,9,55,3
                    Intent intent = new Intent(OrgSelectList.this, CompanyList.class);
                    intent.putExtra("currNo", currNo);
                    startActivityForResult(intent, COM_REQUEST_CODE);
                }
            }
        });

        company = (TextView) findViewById(R.id.create_group_compang_name);
    }

    private void initListView() {
        mAdapter = new OrgSelectAdapter(this, rows, new OrgSelectAdapter.ChildListener() {
            @Override
            public void jumpToChild(int position) {
                // This guard matches the adapter, which shows the arrow only for leafage "0". The
                // child screen is keyed by the row's id and titled with its name, and its result
                // arrives in onActivityResult with request code 0.
                if (rows.get(position).getLeafage().equals("0")) {
                    Intent intent = new Intent(OrgSelectList.this, OrgSelectList.class);

                    intent.putExtra("currNo", rows.get(position).getId());
                    intent.putExtra("level", "1");
                    intent.putExtra("title", rows.get(position).getCompanyName());
                    startActivityForResult(intent, 0);
                }
            }
        });
        deptListView.setAdapter(mAdapter);
        deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The previous check is cleared before the new one is set, so at most one row is
                // flagged; for example, tapping row 2 and then row 5 leaves only row 5 checked,
                // with select at 5.
                if (select != -1) {
                    rows.get(select).setCheck(false);
                }
                select = position;
                rows.get(select).setCheck(true);
                mAdapter.setList(rows);
            }
        });
    }

    /**
     * Posts currNo and level to the orgnaizinfo endpoint and swaps in the parsed company list; it
     * is called at start-up and again after a different company is picked.
     */
    public void onRefresh() {
        initProgress("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        getSharedPreferences("LoginUser", MODE_PRIVATE);
        /** 请求参数 currNo、level*/

        params.addBodyParameter("currNo", currNo);
        params.addBodyParameter("level", level);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("orgnaizinfo"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e("OrgSelectList", "result==" + result);
                        organize = ReadNetData.parseJsonToOrg(result);
                        // rows now points to the new list, so the click handlers, which read rows,
                        // index the same list the adapter shows.
                        rows = organize.getCompanyList();
                        select = -1;
                        mAdapter.setList(rows);
                        progressDialog.dismiss();
                    }


                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        Toast.makeText(OrgSelectList.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 定义一个进度框
     *
     * @param Message
     */

    private void initProgress(String Message) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(Message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        // Any RESULT_OK, whether from a child level or from elsewhere, is forwarded unchanged as
        // this screen's result and the screen finishes, passing the choice up one level at a time.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, arg2);
            finish();
        } else if (requestCode == COM_REQUEST_CODE && resultCode == 10) {
            currNo = arg2.getStringExtra("CompanyId");
            setCompanyName(currNo);
            onRefresh();
        }
    }

    /**
     * Linear scan of the company directory cached in App; each id match sets the label, so with
     * duplicates the last match wins, and with no match the label keeps its previous text.
     */
    private void setCompanyName(String currNo) {
        for (int i = 0; i < app.getCompanies().size(); i++) {
            if (currNo.equals(app.getCompanies().get(i).getId())) {
                company.setText(app.getCompanies().get(i).getCompanyName());
            }
        }
    }

    /**
     * Fetches the full company directory from orginfo with no parameters; it runs alongside
     * onRefresh and only updates the App cache and the company label.
     */
    private void readCompany() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("orginfo"),
                null, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        parseCompany(result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(OrgSelectList.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void parseCompany(String result) {
        // Stored in App so that setCompanyName can also resolve names after a later company pick.
        app.setCompanies(ReadNetData.parseJsonToCom(result));
        setCompanyName(currNo);
    }
}
