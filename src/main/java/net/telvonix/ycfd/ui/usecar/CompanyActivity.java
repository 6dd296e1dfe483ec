/*
 * Lets the user pick a company from a list fetched from a server, then returns the choice to the
 * calling activity. onCreate binds views through ButterKnife, sets up the header, attaches an
 * ArrayAdapter over datas, and posts to a URL built from the saved address preferences. The reply
 * is parsed into Company objects, stored on App, copied into companyList, and split into parallel
 * name and id lists that back the list view. Tapping a row returns its id and name as result
 * extras and closes the activity.
 */
package net.telvonix.ycfd.ui.usecar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.Company;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.ReadNetData;

public class CompanyActivity extends BaseActivity {

    private static final String TAG = "CompanyActivity";

    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.company_list)
    ListView company;

    App app;

    private List<Company> companyList = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * datas and ids are parallel: index i of both comes from the same company. The adapter holds
     * the datas instance, so it is refilled in place and never replaced.
     */
    private ArrayList<String> datas = new ArrayList<>();
    private ArrayList<String> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_list);
        // Must follow setContentView so the views exist, and must precede initTitle, which uses
        // title.
        ButterKnife.inject(this);
        app = (App) getApplicationContext();
        Log.i(TAG, "onCreate: companyList.size() = " + companyList.size());
        initTitle();
        initView();
        // Runs after initView so the adapter exists by the time parseCompany calls
        // notifyDataSetChanged.
        readCompany();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        //清空数据
        datas.clear();
        // Both lists are cleared and rebuilt from companyList; for companies A with id 7 and B
        // with id 9, datas becomes [A, B] and ids becomes [7, 9].
        ids.clear();

        for (int i = 0; i < companyList.size(); i++) {
            datas.add(companyList.get(i).getCompanyName());
            ids.add(companyList.get(i).getId());
        }
    }

    private void initTitle() {
        title.showTitle("请选择公司");
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, datas);
        company.setAdapter(adapter);

        company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                // The tapped position indexes both lists, so in the example above position 1
                // returns id 9 and name B.
                intent.putExtra("companyId", ids.get(position));
                intent.putExtra("companyName", datas.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void readCompany() {
        HttpUtils httpUtils = new HttpUtils();
        // POST is sent with no body parameters; the URL alone selects the company list.
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(true), null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {

                String result = response.result;
                parseCompany(result);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the header's refresh indicator is switched off, and the list stays
                // empty.
                title.isShowRefresh(CompanyActivity.this, false);
                Toast.makeText(CompanyActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void parseCompany(String result) {
        // The parsed companies are stored on App first, and companyList is then filled from App's
        // copy.
        app.setCompanies(ReadNetData.parseJsonToCom(result));

        companyList.addAll(app.getCompanies());
        initData();
        // Needed because datas was changed in place, so the adapter has to be told to redraw.
        adapter.notifyDataSetChanged();
    }

    /********
     * 根据保存的服务器地址和端口拼接请求地址
     **********/
    private String getUrl(boolean isCompany) {
        SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
        // Missing ip or port values come back as null and are joined into the URL as the text
        // null.
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        String tempUrl;
        if (isCompany)
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orginfo";
        else
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orgnaizinfo";
        return tempUrl;
    }

}
