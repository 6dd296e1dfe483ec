/*
 * Lets the user pick one company from those held by App and returns the chosen company's id.
 * onCreate must run inject before initTitle and initView, which use the bound views. initData must
 * run before initView, which needs the name array. The row matching the currNo extra is
 * preselected, and the confirm text sets result code 12 with the id as CompanyId.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.Company;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class FileShareCompanyList extends Activity {
    /**
     * Result code the caller receives with CompanyId on confirm; the back button finishes without
     * setting a result.
     */
    private static final int ResultCode = 12;
    App app;
    private List<Company> companyList = new ArrayList<Company>();
    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.company_list)
    ListView company;
    /**
     * Parallel arrays built from companyList: datas[i] is the name shown in row i and ids[i] the
     * id returned for that row.
     */
    private String[] datas;
    private String[] ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_list);
        ButterKnife.inject(this);
        app = (App) getApplicationContext();
        companyList = app.getCompanies();
        initData();
        initTitle();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        datas = new String[companyList.size()];
        ids = new String[companyList.size()];
        for (int i = 0; i < companyList.size(); i++) {
            datas[i] = companyList.get(i).getCompanyName();
            ids[i] = companyList.get(i).getId();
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
        title.isShowRightText(true);
        title.setRightText("确定");
        title.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = company.getCheckedItemPosition();
                // Nothing is returned while no row is checked, since the list then reports a
                // negative position.
                if (i < 0 || i >= ids.length) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("CompanyId", ids[i]);
                setResult(ResultCode, intent);
                finish();
            }
        });
    }

    private void initView() {

        company.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, datas));
        company.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setChecked();
    }

    private void setChecked() {
        String position = getIntent().getStringExtra("currNo");
        // Falls back to the first row when no id matches currNo; if several ids match, the last
        // match wins.
        int checked = 0;
        for (int i = 0; i < ids.length; i++) {
            if (position.equals(ids[i])) {
                checked = i;
            }
        }
        company.setItemChecked(checked, true);
    }
}
