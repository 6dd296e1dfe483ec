/*
 * Collects report search criteria and hands them to the result screen as string extras: a report
 * type from a dropdown, title and content text, a person chosen on a separate picker screen, and
 * start and end dates. onCreate must call initView before initSpinnerdata, because the spinner
 * setup writes into the type label that initView looks up. The picked person comes back through
 * onActivityResult and is kept in two fields until the search button forwards them. The header's
 * right-hand text calls clear, which restores the state that initSpinnerdata sets up.
 */
package net.telvonix.ycfd.ui.Daily;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.TwoInfo1;
import net.telvonix.ycfd.ui.approval.SelectForeignActivity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;

/**
 *  报告查询页面
 */
public class DailySeachActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Tappable rows of the form; initView registers this activity as their click listener, and
     * onClick tells them apart by view id.
     */
    private RelativeLayout daily_search_types_layout, daily_search_person_layout, daily_search_starttime_layout,
        daily_search_endtime_layout;
    /**
     * Request code for the person picker; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int REQUEST_CUSTOMER = 0;
    private static final int REQUEST_CONTACT = 1;
    /**
     * Id and name of the picked person: empty until the picker returns, reset to empty by clear,
     * and sent to the result screen, which uses the name in its title.
     */
    private String selectuserid = "";
    private String selectusername = "";
    private EditText titleEditText, contentEditText;
    private TextView daily_types, personTextView, startTextView, endTextView;
    private View dateView = null;
    private Button daily_seach_button;
    private App app = null;
    private SpinerPopWindow dailytipsSpinerPopWindow = null;
    /**
     * Server code of the chosen report type, kept in step with the label shown in daily_types.
     */
    private String typeid = "";
    /**
     * The label list and dailytypeNo are parallel: index i of one matches index i of the other, so
     * index 1 is 周报 with code ZB.
     */
    private ArrayList<String> dailytypeList = new ArrayList<String>();
    private ArrayList<String> dailytypeNo = new ArrayList<String>();
    private String dailytips_Selectno = "";//默认选中的编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_seach);
        app = (App) getApplication();
        initHeaderView();
        initView();
        // This call has to follow initView, since it sets text on daily_types.
        initSpinnerdata();
    }


    private void initHeaderView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("报告查询");
        headerLayout.setRightText("清空");
        headerLayout.isShowRightText(true);
        headerLayout.setRightTextSize(16);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
            }
        });
    }


    private void initSpinnerdata() {
        // Clearing first keeps a repeated call from appending a second copy of the three entries.
        dailytypeNo.clear();
        dailytypeList.clear();
        dailytypeNo.add("RB");
        dailytypeNo.add("ZB");
        dailytypeNo.add("YB");
        dailytypeList.add("日报");
        dailytypeList.add("周报");
        dailytypeList.add("月报");
        dailytipsSpinerPopWindow = new SpinerPopWindow(this);
        dailytipsSpinerPopWindow.refreshData(dailytypeList, 0);
        dailytipsSpinerPopWindow
            .setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(View base, final int pos) {
                    // A tapped position selects both the label and the code at the same index, so
                    // pos 2 shows 月报 and sets typeid to YB.
                    if (pos >= 0 && pos <= dailytypeList.size()) {
                        daily_types.setText(dailytypeList.get(pos));
                        typeid = dailytypeNo.get(pos);
                    }
                }
            });
        // The form starts on the first entry, 日报 with code RB, which are the same values clear
        // writes back.
        daily_types.setText(dailytypeList.get(0));
        typeid = dailytypeNo.get(0);
    }

    private void initView() {
        daily_search_types_layout = (RelativeLayout) findViewById(R.id.daily_search_types_layout);
        daily_search_types_layout.setOnClickListener(this);
        daily_search_person_layout = (RelativeLayout) findViewById(R.id.daily_search_person_layout);
        daily_search_person_layout.setOnClickListener(this);
        daily_search_starttime_layout = (RelativeLayout) findViewById(R.id.daily_start_date_layout);
        daily_search_starttime_layout.setOnClickListener(this);
        daily_search_endtime_layout = (RelativeLayout) findViewById(R.id.daily_end_date_layout);
        daily_search_endtime_layout.setOnClickListener(this);
        daily_types = (TextView) findViewById(R.id.daily_tips);
        titleEditText = (EditText) findViewById(R.id.titleEditText);
        contentEditText = (EditText) findViewById(R.id.contentEditText);
        personTextView = (TextView) findViewById(R.id.daily_charge_person);
        startTextView = (TextView) findViewById(R.id.start_date);
        endTextView = (TextView) findViewById(R.id.end_date);
        daily_seach_button = (Button) findViewById(R.id.daily_serch_btn);
        daily_seach_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.daily_search_types_layout:
                // The popup is sized to the width of the type label and opened just below it, so
                // it lines up with the field it fills.
                if (dailytipsSpinerPopWindow != null) {
                    dailytipsSpinerPopWindow.setWidth(daily_types
                        .getWidth());
                    dailytipsSpinerPopWindow
                        .showAsDropDown(daily_types);
                }
                break;
            case R.id.daily_search_person_layout:
                // The picker is told which request action to call, with the user id, organisation
                // number, page 1 and limit 50. response_params pairs the result keys no and name,
                // which onActivityResult reads back, with id and name.
                Intent selectIntent = new Intent(
                    DailySeachActivity.this,
                    SelectForeignActivity.class);
                selectIntent.putExtra("type", 1);
                selectIntent.putExtra("title", "人员选择");
                selectIntent.putExtra("request_action", "getFilterUserList");
                ArrayList<TwoInfo1> request_params = new ArrayList<TwoInfo1>();
                request_params.add(new TwoInfo1("userid", app.getUserId_2()));
                request_params.add(new TwoInfo1("orgno", app.getOrgNo()));
                request_params.add(new TwoInfo1("page", "1"));
                request_params.add(new TwoInfo1("limit", "50"));
                selectIntent.putExtra("rows", "rows");
                ArrayList<TwoInfo1> response_params = new ArrayList<TwoInfo1>();
                response_params.add(new TwoInfo1("no", "id"));
                response_params.add(new TwoInfo1("name", "name"));
                selectIntent.putParcelableArrayListExtra("response_params", response_params);
                selectIntent.putParcelableArrayListExtra("request_params", request_params);
                // The choice comes back in onActivityResult under REQUEST_CUSTOMER.
                startActivityForResult(selectIntent, REQUEST_CUSTOMER);
                break;
            case R.id.daily_start_date_layout:
                // The date picker writes the chosen date into this TextView, and the search button
                // later reads it back as text.
                DateChooseView.pickDate(this, startTextView);
                break;
            case R.id.daily_end_date_layout:
                DateChooseView.pickDate(this, endTextView);
                break;
            case R.id.daily_serch_btn:
                // Every criterion is read at the moment of the tap, so untouched fields go out as
                // empty strings rather than being left out.
                String content = contentEditText.getText()
                    .toString();
                String title = titleEditText.getText().toString();
                Intent intent = new Intent(this, DailySeachResultActivity.class);
                intent.putExtra("startdate", startTextView.getText().toString());
                intent.putExtra("enddate", endTextView.getText().toString());
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                intent.putExtra("type", typeid);
                intent.putExtra("selectuserid", selectuserid);
                intent.putExtra("selectusername", selectusername);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 选择负责人部分
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CUSTOMER:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    selectuserid = extras.getString("no");
                    selectusername = extras.getString("name");
                    // The label, selectusername and selectuserid all come from the same result, so
                    // what is shown matches what gets sent.
                    personTextView.setText(extras.getString("name"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restores the form to its initial state. The 日报 and RB values repeat entry 0 of the type
     * lists, so they must be changed together with those lists.
     */
    private void clear() {
        daily_types.setText("日报");
        titleEditText.setText("");
        contentEditText.setText("");
        personTextView.setText("");
        startTextView.setText("");
        endTextView.setText("");
        typeid = "RB";
        selectuserid = "";
        selectusername = "";
    }

}
