/*
 * Shows a report-completion card with done and undo counts, a completion rate and a circle driven
 * by that rate, switchable between day, week and month by a radio group. onActivityCreated binds
 * the views, wires the card tap and the radio group, and then posts to getBoardReportInfo. On
 * success the overlay slides away and parseResponse fills three ReportInfoBean fields, one per
 * period, then shows the day figures. Both the tap handler and the radio listener act on the
 * checked button, so a tap opens DailyAnalysisActivity for the selected period. Until a response
 * is parsed the beans are null, and switching periods only changes the heading text.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.dailyanalysis.DailyAnalysisActivity;
import net.telvonix.ycfd.ui.view.CircleView;
import net.telvonix.ycfd.ui.view.ProgressWheel;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

public class ReportInfoFragment extends Fragment {

    private View rootView;
    private TextView switchTextView;
    private TextView dateText;
    private RadioGroup radioGroup;
    private TextView rateText;
    private TextView doneText;
    private TextView undoText;
    private ReportInfoBean dayInfo;
    private ReportInfoBean weekInfo;
    private ReportInfoBean monthInfo;

    private CircleView circleView;

    private View loadingView;
    private ProgressWheel loadingProgress;
    private TextView loadingFailText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initEvents();
        loadData();
    }

    private void initViews() {
        if (getView() == null) return;
        rootView = getView().findViewById(R.id.fragment_report_info_rootView);
        switchTextView = (TextView) getView().findViewById(R.id.switch_text);
        dateText = (TextView) getView().findViewById(R.id.fragment_report_info_date);
        radioGroup = (RadioGroup) getView().findViewById(R.id.fragment_report_info_radioGroup);
        circleView = (CircleView) getView().findViewById(R.id.fragment_report_info_circle);
        rateText = (TextView) getView().findViewById(R.id.fragment_report_info_rate);
        doneText = (TextView) getView().findViewById(R.id.fragment_report_info_done);
        undoText = (TextView) getView().findViewById(R.id.fragment_report_info_undo);
        loadingView = getView().findViewById(R.id.fragment_report_info_loading);
        loadingProgress = (ProgressWheel) getView().findViewById(R.id.fragment_report_info_loading_progress);
        loadingFailText = (TextView) getView().findViewById(R.id.fragment_report_info_loading_fail);
        // The circle starts at 0, so it holds a value before any data arrives.
        circleView.setValue(0, R.color.common_blue, R.color.comm_bg);
    }

    private void initEvents() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DailyAnalysisActivity.class);
                // Each case sends a type code, a screen title, and the same level "0" and
                // organisation number as the load request. If no button is checked the id is -1,
                // no case matches, and the activity starts without any of these extras.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.fragment_report_info_radioButton0:
                        //java.lang.String type 名 类型(现值: RB:日报 ZB:周报 YB:月报)
                        intent.putExtra("type", "RB");
                        intent.putExtra("cstname", "日报统计分析");
                        intent.putExtra("level", "0");
                        intent.putExtra("no", App.ctx.getOrgNo());
                        break;
                    case R.id.fragment_report_info_radioButton1:
                        intent.putExtra("type", "ZB");
                        intent.putExtra("cstname", "周报统计分析");
                        intent.putExtra("level", "0");
                        intent.putExtra("no", App.ctx.getOrgNo());
                        break;
                    case R.id.fragment_report_info_radioButton2:
                        intent.putExtra("type", "YB");
                        intent.putExtra("cstname", "月报统计分析");
                        intent.putExtra("level", "0");
                        intent.putExtra("no", App.ctx.getOrgNo());
                        break;
                }
                startActivity(intent);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case shows that period's bean and its heading. showCircleText returns early
                // on a null bean, so before loading only the heading changes.
                switch (checkedId) {
                    case R.id.fragment_report_info_radioButton0:
                        showCircleText(dayInfo);
                        switchTextView.setText("昨日日报");
                        break;
                    case R.id.fragment_report_info_radioButton1:
                        showCircleText(weekInfo);
                        switchTextView.setText("上周周报");
                        break;
                    case R.id.fragment_report_info_radioButton2:
                        showCircleText(monthInfo);
                        switchTextView.setText("上月月报");
                        break;
                }
            }
        });
    }

    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        // Uses the same request parameters as the warning card: the shared params, time from
        // DateFormatUtil.getDaysLaterEn(-1), level "0" and the organisation number.
        RequestParams params = App.ctx.getParams_2();
        //时间
        params.addBodyParameter("time", DateFormatUtil.getDaysLaterEn(-1));
        //机构级别
        params.addBodyParameter("level", "0");
        //机构no
        params.addBodyParameter("no", App.ctx.getOrgNo());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getBoardReportInfo"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideLoadingView();
                        // Writes the whole response body to the log at error level on every
                        // success.
                        Log.e("result", "getBoardReportInfo = " + responseInfo.result);
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The overlay stays with the failure text instead of the spinner. The
                        // beans stay null, so the radio buttons change only the heading.
                        loadingProgress.setVisibility(View.GONE);
                        loadingFailText.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void hideLoadingView() {
        // Fades the overlay out and slides it right by its width over 1000 ms. The width is read
        // at call time, and the overlay keeps its visibility once it has faded.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(loadingView, "alpha", 1f, 0f);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(loadingView, "translationX", 0f, loadingView.getWidth());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(alphaAnimator, translationAnimator);
        animatorSet.start();
    }

    private void parseResponse(String result) {
        if (TextUtils.isEmpty(result)) return;
        try {
            // All three beans are replaced before the JSON is read. If a key is missing part-way,
            // parsing stops and the beans hold only the fields set up to that point.
            dayInfo = new ReportInfoBean();
            weekInfo = new ReportInfoBean();
            monthInfo = new ReportInfoBean();
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonObj = jsonObject.getJSONObject("rows");
            JSONObject dayJsonObj = jsonObj.getJSONObject("day");
            JSONObject weekJsonObj = jsonObj.getJSONObject("week");
            JSONObject monthJsonObj = jsonObj.getJSONObject("month");
            // optString gives "" and optInt gives 0 for a missing key. donerate is kept as text,
            // such as "85.6%", and is parsed only when shown.
            dayInfo.setTitle(dayJsonObj.optString("title"));
            dayInfo.setDone(dayJsonObj.optInt("done"));
            dayInfo.setUndo(dayJsonObj.optInt("undo"));
            dayInfo.setDonerate(dayJsonObj.optString("donerate"));
            weekInfo.setTitle(weekJsonObj.optString("title"));
            weekInfo.setDone(weekJsonObj.optInt("done"));
            weekInfo.setUndo(weekJsonObj.optInt("undo"));
            weekInfo.setDonerate(weekJsonObj.optString("donerate"));
            monthInfo.setTitle(monthJsonObj.optString("title"));
            monthInfo.setDone(monthJsonObj.optInt("done"));
            monthInfo.setUndo(monthJsonObj.optInt("undo"));
            monthInfo.setDonerate(monthJsonObj.optString("donerate"));

            // After every successful parse the card shows the day figures, whichever button is
            // checked at that moment.
            showCircleText(dayInfo);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCircleText(ReportInfoBean bean) {
        if (bean == null) return;
        dateText.setText(bean.getTitle());
        doneText.setText(String.valueOf(bean.getDone()));
        undoText.setText(String.valueOf(bean.getUndo()));
        // The label shows the rate with its percent sign removed but is neither trimmed nor
        // rounded, while the circle gets a whole number. For example, "85.6%" gives the label
        // "85.6"; after trimming, parseDouble and a truncating int cast, the circle value is 85.
        rateText.setText(bean.getDonerate().replace("%", ""));
        int rate = 0;
        // An empty or non-numeric rate makes parseDouble throw NumberFormatException, which is
        // caught here. The circle then gets 0 while the label still shows the raw text.
        try {
            rate = (int) Double.parseDouble(bean.getDonerate().replace("%", "").trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        circleView.setValue(rate, R.color.common_blue, R.color.comm_bg);
    }

}
