/*
 * Shows a calendar view and a radio group, and requests the "getReportList" data from the server
 * when the screen opens and again each time the calendar view changes. initViews configures the
 * calendar with fixed mode and gesture values and hides its grid. Each request shows one shared
 * progress dialog, which both callbacks dismiss; a failure also shows a toast. On success, the
 * response text is passed to parseResponse.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.DynamicInfoBean;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.calendarView.Day;
import net.telvonix.ycfd.ui.view.calendarView.ExtendedCalendarView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

public class FightActivity extends BaseActivity {

    private RadioGroup radioGroup;
    private ExtendedCalendarView<DynamicInfoBean> calendarView;
    private App app;
    private CustomProgressDialog customProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fight);
        app = (App) getApplicationContext();
        initViews();
        initEvents();
        getDataFromService();

    }


    /**
     * The calendar must be configured before initEvents attaches its listener and before the first
     * request in onCreate.
     */
    private void initViews() {
        radioGroup = (RadioGroup) findViewById(R.id.activity_fight_radioGroup);
        calendarView = (ExtendedCalendarView) findViewById(R.id.activity_fight_calenderView);
        calendarView.setViewMode(2);
        calendarView.setGesture(1);
        calendarView.setGridViewVisible(false);
    }

    private void initEvents() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {


                    default:
                        break;
                }
            }
        });
        calendarView.setOnViewChangedListener(new ExtendedCalendarView.OnViewChangedClickListener<DynamicInfoBean>() {
            @Override
            public void onViewChanged(Day<DynamicInfoBean> day) {
                // Each view change triggers a new request; the Day argument itself is not used.
                getDataFromService();
            }
        });
    }

    private void getDataFromService() {
        // The dialog is created once and reused, so repeated requests show the same instance.
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        // The request body is whatever app.getParams_2() returns; nothing from the calendar is
        // added here.
        RequestParams params = app.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getReportList"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        customProgressDialog.dismiss();
                        parseResponse(responseInfo.result);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        customProgressDialog.dismiss();
                        Toast.makeText(FightActivity.this, "请求服务器失败", Toast.LENGTH_SHORT).show();

                    }
                }
        );
    }

    private void parseResponse(String response) {
    }


}
