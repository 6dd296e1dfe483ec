/*
 * A filter screen that lets the user pick a date and a department and returns both to the activity
 * that started it. The date defaults to today and the department to the logged-in user's, read
 * from the LoginUser preferences. The department is chosen in SelectForeignActivity, and its
 * result replaces bumenid and the label. The search button then returns date and cstno with
 * RESULT_OK and closes.
 */
package net.telvonix.ycfd.ui.Daily;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.TwoInfo1;
import net.telvonix.ycfd.ui.approval.SelectForeignActivity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class DailyCountSeachActivity extends BaseActivity implements View.OnClickListener {
    private TextView daily_count_seach_bumen, daily_count_starttimeTextview;
    private Button daily_count_serch_button;
    /**
     * bumenid holds the department number that is returned as cstno. It starts from the stored
     * deptNo, or an empty string if none is stored.
     */
    private String cstno, bumenid = "";
    /**
     * Request code used to recognise the department picker's result in onActivityResult.
     */
    private final static int REQUEST_company = 0;
    private App app;
    private RelativeLayout daily_count_search_starttime_layout, daily_count_seach_bumen_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_count_seach);

        app = (App) getApplication();
        SharedPreferences sp = this.getSharedPreferences("LoginUser",
                Context.MODE_PRIVATE);
        bumenid = sp.getString("deptNo", "");

        initHeaderView();
        initView();
    }

    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("筛选");

    }

    private void initView() {
        daily_count_search_starttime_layout = (RelativeLayout) findViewById(R.id.daily_count_search_starttime_layout);
        daily_count_search_starttime_layout.setOnClickListener(this);

        daily_count_seach_bumen_layout = (RelativeLayout) findViewById(R.id.daily_count_seach_bumen_layout);
        daily_count_seach_bumen_layout.setOnClickListener(this);

        daily_count_starttimeTextview = (TextView) findViewById(R.id.daily_count_starttime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The default date uses the same yyyy-MM-dd text that the search button later sends back.
        daily_count_starttimeTextview.setText(sdf.format(new Date()));

        daily_count_seach_bumen = (TextView) findViewById(R.id.daily_count_seach_bumen);
        SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        daily_count_seach_bumen.setText(sp.getString("deptName", ""));

        daily_count_serch_button = (Button) findViewById(R.id.daily_count_search_button);
        daily_count_serch_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.daily_count_search_starttime_layout:// 日期
                // The picker writes the chosen date straight into the TextView, and the search
                // button reads it back from there.
                DateChooseView.pickDate(this, daily_count_starttimeTextview);
                break;
            case R.id.daily_count_seach_bumen_layout:// 部门
                intent = new Intent(this, SelectForeignActivity.class);
                // The picker is told which server action to call, the request parameters (user id,
                // org number, page 1, 50 per page), the JSON array key "rows", and a list of
                // field-name pairs for the response.
                intent.putExtra("type", 1);
                intent.putExtra("title", "部门选择");
                intent.putExtra("request_action", "getFilterCstList");
                ArrayList<TwoInfo1> request_params = new ArrayList<TwoInfo1>();
                request_params.add(new TwoInfo1("userid", app.getUserId_2()));
                request_params.add(new TwoInfo1("orgno", app.getOrgNo()));
                request_params.add(new TwoInfo1("page", "1"));
                request_params.add(new TwoInfo1("limit", "50"));
                intent.putExtra("rows", "rows");
                ArrayList<TwoInfo1> response_params = new ArrayList<TwoInfo1>();
                // The picker's result is read below under the keys no and name, which match the
                // first element of each pair.
                response_params.add(new TwoInfo1("no", "id"));
                response_params.add(new TwoInfo1("name", "name"));
                intent.putParcelableArrayListExtra("response_params",
                        response_params);

                intent.putParcelableArrayListExtra("request_params",
                        request_params);
                startActivityForResult(intent, REQUEST_company);

                break;
            case R.id.daily_count_search_button:
                intent = new Intent();
                // 发送日期和部门id
                intent.putExtra("date", daily_count_starttimeTextview.getText().toString());
                // 部门id
                intent.putExtra("cstno", bumenid);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous department number and label unchanged. With
        // RESULT_OK, data and its extras must be non-null.
        if (requestCode == REQUEST_company) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                bumenid = extras.getString("no");
                daily_count_seach_bumen.setText(extras.getString("name"));
            }
        }
    }
}
