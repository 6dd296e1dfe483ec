/*
 * Shows the organisation units under one parent node so the user can tick one and send it back to
 * the caller. The parent id (currNo) and depth (level) arrive as intent extras and are posted to
 * the "orgnaizinfo" endpoint. The parsed rows fill the list. A separate "orginfo" request fills
 * the company name in the header. Rows whose leafage is "0" open a nested copy of this activity
 * one level down, and any RESULT_OK coming back is forwarded and this screen finishes, so a pick
 * made deep in the chain travels up through every open level. At level "0" a company picker can
 * change currNo and reload both requests.
 */
package net.telvonix.ycfd.ui.view;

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
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.ReadNetData;

public class OrgSelectList extends BaseActivity {

    /**
     * Marks the CompanyList launch; child levels are started with request code 0, which lets
     * onActivityResult tell the two apart.
     */
    private static final int COM_REQUEST_CODE = 100;
    private HeaderLayout mHeaderLayout;
    private static final String TAG = "OrgSelectList";
    ListView deptListView;
    private OrgSelectAdapter mAdapter;
    private View headerView;
    private Organize organize;
    ProgressDialog progressDialog;
    /**
     * Replaced wholesale on each successful load, so the adapter must always be handed the current
     * reference via setList.
     */
    private List<Company> rows = new ArrayList<Company>();
    /**
     * Index into rows of the ticked item; -1 means nothing is ticked, and it is reset to -1 on
     * every reload because an old index would point into the old list.
     */
    private int select = -1;
    App app;
    TextView company;
    private Toast myToast = null;
    String title="";
    String currNo="";
    String level="";
    LinearLayout companySelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the extras must be read before the header uses title and level, and the
        // adapter must exist before onRefresh, whose callback calls mAdapter.setList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orgselectlist);
        deptListView = (ListView) findViewById(R.id.dept_list);
        app = (App) getApplicationContext();
        getIntentData();
        initHeaderView();
        initListView();
        onRefresh();
    }

    /**
     * 根据上一级页面传入的参数，来得到父节点不同参数的数据
     */
    private void getIntentData(){
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        currNo = intent.getStringExtra("currNo");
        level = intent.getStringExtra("level");
    }

    /**
     * 该页面顶部组件
     */
	private void initHeaderView(){
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title);
        mHeaderLayout.setRightText("确定");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing ticked only shows a toast and keeps the screen open.
                if (select == -1) {
                    myToast = Toast.makeText(OrgSelectList.this,
                            "当前未选择，请选择", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {

                // The result carries the parent id, the company name currently shown in the
                // header, and the ticked row's name and id; the caller reads these keys.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("currNo", currNo);
                bundle.putString("companyName", company.getText().toString());
                bundle.putString("deptname", rows.get(select).getCompanyName());
                bundle.putString("deptno", rows.get(select).getId());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
            }
        });

        companySelect = (LinearLayout) findViewById(R.id.create_group_company_select);
        // The company picker appears only at the top level; nested levels are launched with level
        // "1" and hide it.
        companySelect.setVisibility(level.equals("0")?View.VISIBLE:View.GONE);
        companySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onClick: companyId ="+currNo);
                Intent intent = new Intent(OrgSelectList.this, CompanyList.class);
                intent.putExtra("currNo",currNo);
                startActivityForResult(intent, COM_REQUEST_CODE);
            }
        });
        // Looked up here so that setCompanyName and the confirm button can use it later.
        company = (TextView) findViewById(R.id.create_group_compang_name);
	}

    /**
     * 该页面列表适配器
     */
	private void initListView() {
		mAdapter = new OrgSelectAdapter(this, rows, new OrgSelectAdapter.ChildListener() {
			@Override
			public void jumpToChild(int position) {
				// Only rows with leafage "0" open a deeper level. The child is seeded with this
				// row's id as currNo and its name as title.
				if(rows.get(position).getLeafage().equals("0")){
					Intent intent = new Intent(OrgSelectList.this, OrgSelectList.class);
					intent.putExtra("currNo", rows.get(position).getId());
					intent.putExtra("level", "1");
					intent.putExtra("title", rows.get(position).getCompanyName());
					startActivityForResult(intent,0);
				}
			}
		});
		deptListView.setAdapter(mAdapter);
        deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Keeps a single tick: the previous row is unticked before the new one is ticked.
                // The list is then pushed again so the check marks redraw.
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
	 * 根据上一级页面传入的参数，获取数据
	 */
    public void onRefresh() {
        // The company-name request runs alongside the organisation request and does not wait for
        // it.
        readCompany();
        initProgress("正在加载数据...");
		HttpUtils httpUtils =new HttpUtils();
		RequestParams params = new RequestParams();
        getSharedPreferences("LoginUser", MODE_PRIVATE);
        // The server picks the child nodes from the parent id and the level.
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
                        Log.e(TAG, "result==" + result);
                        organize = ReadNetData.parseJsonToOrg(result);
                        // The list is swapped for the parsed one and the selection cleared before
                        // the adapter is refreshed.
                        rows = organize.getCompanyList();
                        select = -1;
                        mAdapter.setList(rows);
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        Toast.makeText(OrgSelectList.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                    }
                });

	}

	/**
	 * 初始化提示框
	 *
	 * @param title
	 */
	private void initProgress(String title) {

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格，风格为环形，还有一个风格是STYLE_HORIZONTAL条形的
		progressDialog.setCancelable(true); // 设置是否可以通过点击Back键取消
		progressDialog.setCanceledOnTouchOutside(true); // 设置在点击Dialog外是否取消Dialog进度条
		progressDialog.setMessage(title);

	}

    /**
     * 页面返回数据回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, from a child level or from the picker, is passed straight up. For
        // example, top level → child → user confirms in child: the child finishes with OK, then
        // this level forwards the same data and finishes too.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK,data);
            finish();
        }else if (requestCode==COM_REQUEST_CODE&&resultCode==10){
            currNo =data.getStringExtra("CompanyId");
            Log.i(TAG, "onActivityResult: companyId = "+currNo);
            onRefresh();
        }
    }

    private void setCompanyName(String currNo) {

        // Linear scan over the shared company list. When an id matches, its name is written, so
        // the last match wins; with no match the header text stays as it was.
        for (int i = 0; i < app.getCompanies().size(); i++) {
            if(currNo.equals(app.getCompanies().get(i).getId())){
                company.setText(app.getCompanies().get(i).getCompanyName());
            }
        }
    }

    private void readCompany(){

        HttpUtils httpUtils = new HttpUtils();
        // Sent with no parameters; the response is the full company list.
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("orginfo"), null, new RequestCallBack<String>() {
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
        // Stored on the App so other screens can use the same list, then the header name is
        // resolved for the current currNo.
        app.setCompanies(ReadNetData.parseJsonToCom(result));
        setCompanyName(currNo);
    }
}
