/*
 * Lets the user pick one company from the App's company list and returns it to the caller.
 * onCreate injects the views, then initData copies the names and ids into two parallel arrays.
 * initTitle sets up the header, and initView builds the single-choice list, where setChecked
 * preselects the company whose id matches the currNo extra. The header's right-hand text returns
 * CompanyId and CompanyName with result code 10 and finishes; the back button finishes without
 * setting a result.
 */
package net.telvonix.ycfd.ui.contact;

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

public class CompanyList extends Activity {

    App app;

    @InjectView(R.id.company_list)
    ListView company;
    //标题
    @InjectView(R.id.headerLayout)
    HeaderLayout title;

    /**
     * This value is passed to setResult as the result code, so the caller must check for 10.
     */
    private static final int ResultCode = 10;

    private List<Company> companyList = new ArrayList<Company>();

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
        // datas[i] and ids[i] describe the same company, so one checked position indexes both
        // arrays.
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
                CompanyList.this.finish();
            }
        });
        title.isShowRightText(true);
        title.setRightText("确定");

        title.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selected = company.getCheckedItemPosition();
                // When nothing is checked, getCheckedItemPosition returns a negative value, so the
                // tap is ignored and the screen stays open.
                if (selected < 0 || selected >= ids.length) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("CompanyId", ids[selected]);
                intent.putExtra("CompanyName", datas[selected]);
                CompanyList.this.setResult(ResultCode, intent);
                CompanyList.this.finish();
            }
        });
    }

    private void initView() {
        company.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, datas));
        company.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setChecked();
    }

    private void setChecked() {
        String currNo = getIntent().getStringExtra("currNo");
        // If no id matches currNo, the first row stays checked; if ids repeat, the last match is
        // checked.
        int index = 0;
        for (int i = 0; i < ids.length; i++) {
            if (currNo.equals(ids[i])) {
                index = i;
            }
        }
        company.setItemChecked(index, true);
    }
}
