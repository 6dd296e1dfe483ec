/*
 * Shows a board of today's or this month's attendance in seven categories (normal, late, field
 * work, early leave, business trip, absent, leave), each as a progress bar and a text value. After
 * the activity is created it posts one request for the organisation's board data. On success the
 * loading overlay is animated away and the "day" and "month" sections of the JSON are parsed into
 * two sets of seven BoardAttendInfo fields. The radio group switches typ between 0 (day) and 1
 * (month) and only redraws from those stored fields, with no new request. Tapping a category row
 * opens AttendCountHomeActivity with that category's index and the current typ.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.view.ProgressWheel;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

public class AttendAnalysisFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
    //当日
    private BoardAttendInfo dayNormalInfo = new BoardAttendInfo();
    private BoardAttendInfo dayDelayInfo = new BoardAttendInfo();
    private BoardAttendInfo dayOutInfo = new BoardAttendInfo();
    private BoardAttendInfo dayAheadInfo = new BoardAttendInfo();
    private BoardAttendInfo dayTravelInfo = new BoardAttendInfo();
    private BoardAttendInfo dayMissInfo = new BoardAttendInfo();
    private BoardAttendInfo dayLevInfo = new BoardAttendInfo();

    //当月
    private BoardAttendInfo monNormalInfo = new BoardAttendInfo();
    private BoardAttendInfo monDelayInfo = new BoardAttendInfo();
    private BoardAttendInfo monOutInfo = new BoardAttendInfo();
    private BoardAttendInfo monAheadInfo = new BoardAttendInfo();
    private BoardAttendInfo monTravelInfo = new BoardAttendInfo();
    private BoardAttendInfo monMissInfo = new BoardAttendInfo();
    private BoardAttendInfo monLevInfo = new BoardAttendInfo();

    /**
     * Loading overlay with its wheel and fail text. On failure only the wheel and text change and
     * the overlay stays; on success the whole overlay is animated away.
     */
    private View loadingView;
    private ProgressWheel loadingProgress;
    private TextView loadingFailText;

    private ProgressBar normalPb;
    private ProgressBar delayPb;
    private ProgressBar outPb;
    private ProgressBar aheadPb;
    private ProgressBar travelPb;
    private ProgressBar missPb;
    private ProgressBar leavePb;

    private TextView normalNum;
    private TextView delayNum;
    private TextView outNum;
    private TextView aheadNum;
    private TextView travelNum;
    private TextView missNum;
    private TextView leaveNum;

    /**
     * Picks which set updateView reads, 0 for the day fields and 1 for the month fields. It is
     * also sent to AttendCountHomeActivity as the "typ" extra. It starts at 0, so the day figures
     * are drawn first.
     */
    private int typ = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_attend_analysis, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initView has already bound every view that the response
        // callbacks and updateView touch.
        getBoardAttendInfo();
    }

    /**
     * All seven rows reuse one item layout, so the same child ids are looked up inside each row
     * view. Only each row's bar and number text are kept as fields. Every row uses this fragment
     * as its click listener, and onClick tells them apart by row id.
     */
    private void initView(View view)
    {
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.analysis_group);
        radioGroup.setOnCheckedChangeListener(this);

        View normalView = view.findViewById(R.id.normal_view);
        View delayView = view.findViewById(R.id.delay_view);
        View outView = view.findViewById(R.id.out_view);
        View aheadView = view.findViewById(R.id.ahead_view);
        View travelView = view.findViewById(R.id.travel_view);
        View missView = view.findViewById(R.id.miss_view);
        View leaveView = view.findViewById(R.id.leave_view);

        ((TextView) normalView.findViewById(R.id.analysis_nam_text)).setText("正常");
        ((TextView) delayView.findViewById(R.id.analysis_nam_text)).setText("迟到");
        ((TextView) outView.findViewById(R.id.analysis_nam_text)).setText("外勤");
        ((TextView) aheadView.findViewById(R.id.analysis_nam_text)).setText("早退");
        ((TextView) travelView.findViewById(R.id.analysis_nam_text)).setText("出差");
        ((TextView) missView.findViewById(R.id.analysis_nam_text)).setText("缺勤");
        ((TextView) leaveView.findViewById(R.id.analysis_nam_text)).setText("请假");

        normalPb = (ProgressBar) normalView.findViewById(R.id.item_progress);
        delayPb = (ProgressBar) delayView.findViewById(R.id.item_progress);
        outPb = (ProgressBar) outView.findViewById(R.id.item_progress);
        aheadPb = (ProgressBar) aheadView.findViewById(R.id.item_progress);
        travelPb = (ProgressBar) travelView.findViewById(R.id.item_progress);
        missPb = (ProgressBar) missView.findViewById(R.id.item_progress);
        leavePb = (ProgressBar) leaveView.findViewById(R.id.item_progress);

        normalNum = (TextView) normalView.findViewById(R.id.analysis_num_text);
        delayNum = (TextView) delayView.findViewById(R.id.analysis_num_text);
        outNum = (TextView) outView.findViewById(R.id.analysis_num_text);
        aheadNum = (TextView) aheadView.findViewById(R.id.analysis_num_text);
        travelNum = (TextView) travelView.findViewById(R.id.analysis_num_text);
        missNum = (TextView) missView.findViewById(R.id.analysis_num_text);
        leaveNum = (TextView) leaveView.findViewById(R.id.analysis_num_text);

        loadingView = view.findViewById(R.id.fragment_attend_analysis_loading);
        loadingProgress = (ProgressWheel) view.findViewById(R.id.fragment_attend_analysis_loading_progress);
        loadingFailText = (TextView) view.findViewById(R.id.fragment_attend_analysis_loading_fail);

        normalView.setOnClickListener(this);
        delayView.setOnClickListener(this);
        outView.setOnClickListener(this);
        aheadView.setOnClickListener(this);
        travelView.setOnClickListener(this);
        missView.setOnClickListener(this);
        leaveView.setOnClickListener(this);
    }

    /**
     * 获取考勤统计整体信息（看板）
     */
    private void getBoardAttendInfo()
    {
        // Sends the org number, the user id, the date from getDaysLaterEn with an offset of 0,
        // level "0", and the org number again as "no". AttendCountFragment uses the same level/no
        // pair by default for the top level.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno",App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("time", DateFormatUtil.getDaysLaterEn(0));
        params.addBodyParameter("level","0");
        params.addBodyParameter("no",App.ctx.getOrgNo());
        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getBoardAttendanceInfo"), params, new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException e, String s)
            {
                // Failure keeps the overlay in place and swaps the wheel for the fail text.
                // Nothing here retries the request.
                loadingProgress.setVisibility(View.GONE);
                loadingFailText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // The overlay animation starts before parsing. updateView then fills the bars
                // whether or not the parse succeeds.
                hideLoadingView();
                Log.e("result", "getBoardAttendanceInfo = " + responseInfo.result);
                parseAttendInfo(responseInfo.result);
            }
        });
    }

    /**
     * Fades alpha from 1 to 0 while sliding the overlay right by its own width, both over 1000 ms.
     * The width is read when this method runs. The view is made transparent and moved aside rather
     * than removed or set to GONE.
     */
    private void hideLoadingView()
    {
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingView, "alpha", 1.0f, 0.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingView, "translationX", 0, loadingView.getWidth());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(animator, objectAnimator);
        animatorSet.start();
    }

    /**
     * 解析考勤信息
     */
    private void parseAttendInfo(String json)
    {
        try
        {
            // Expects {"rows": {"day": {...}, "month": {...}}}. optJSONObject returns null for a
            // missing key, and the NullPointerException from a later call on that null is caught
            // below like any other parse error.
            JSONObject object = new JSONObject(json);
            JSONObject rowsObject = object.optJSONObject("rows");
            JSONObject dayObject = rowsObject.optJSONObject("day");
            JSONObject monObject = rowsObject.optJSONObject("month");

            // Day is parsed before month. If the day section fails partway, month is not parsed;
            // day fields already assigned keep their new objects and the rest keep their previous
            // ones.
            addAttendInfos(0, dayObject);
            addAttendInfos(1, monObject);

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // Runs after success and after any exception, so the bars always show whatever the
            // fields hold once the attempt ends.
            updateView();
        }


    }

    /**
     * 刷新界面
     */
    private void updateView()
    {
        // Each bar shows num/total as a whole percent from the set chosen by typ. For example, num
        // 3 and total 12 give 3 * 1.0 / 12 = 0.25, times 100 is 25.0, cast to 25. The * 1.0 forces
        // double division, so integer counts are not truncated to 0 before scaling, and a total of
        // 0 does not throw. Before any response, the fields are the empty instances created in
        // their declarations.
        normalPb.setProgress(typ == 0 ? (int) (dayNormalInfo.getNum() * 1.0 / dayNormalInfo.getTotal() * 100) : (int) (monNormalInfo.getNum() * 1.0 / monNormalInfo.getTotal() * 100));
        // The row text comes from getUnit, not directly from num or total.
        normalNum.setText(typ == 0 ? dayNormalInfo.getUnit() : monNormalInfo.getUnit());

        delayPb.setProgress(typ == 0 ? (int) (dayDelayInfo.getNum() * 1.0 / dayDelayInfo.getTotal() * 100) : (int) (monDelayInfo.getNum() * 1.0 / monDelayInfo.getTotal() * 100));
        delayNum.setText(typ == 0 ? dayDelayInfo.getUnit() : monDelayInfo.getUnit());

        outPb.setProgress(typ == 0 ? (int) (dayOutInfo.getNum() * 1.0 / dayOutInfo.getTotal() * 100) : (int) (monOutInfo.getNum() * 1.0 / monOutInfo.getTotal() * 100));
        outNum.setText(typ == 0 ? dayOutInfo.getUnit() : monOutInfo.getUnit());

        aheadPb.setProgress(typ == 0 ? (int) (dayAheadInfo.getNum() * 1.0 / dayAheadInfo.getTotal() * 100) : (int) (monAheadInfo.getNum() * 1.0 / monAheadInfo.getTotal() * 100));
        aheadNum.setText(typ == 0 ? dayAheadInfo.getUnit() : monAheadInfo.getUnit());

        travelPb.setProgress(typ == 0 ? (int) (dayTravelInfo.getNum() * 1.0 / dayTravelInfo.getTotal() * 100) : (int) (monTravelInfo.getNum() * 1.0 / monTravelInfo.getTotal() * 100));
        travelNum.setText(typ == 0 ? dayTravelInfo.getUnit() : monTravelInfo.getUnit());

        missPb.setProgress(typ == 0 ? (int) (dayMissInfo.getNum() * 1.0 / dayMissInfo.getTotal() * 100) : (int) (monMissInfo.getNum() * 1.0 / monMissInfo.getTotal() * 100));
        missNum.setText(typ == 0 ? dayMissInfo.getUnit() : monMissInfo.getUnit());

        leavePb.setProgress(typ == 0 ? (int) (dayLevInfo.getNum() * 1.0 / dayLevInfo.getTotal() * 100) : (int) (monLevInfo.getNum() * 1.0 / monLevInfo.getTotal() * 100));
        leaveNum.setText(typ == 0 ? dayLevInfo.getUnit() : monLevInfo.getUnit());

    }

    /**
     * An i of 0 fills the day fields, and any other value fills the month fields. The JSON key
     * "outer" feeds the Out fields. A missing category key reaches getSingleInfoByTyp as null and
     * throws into parseAttendInfo's catch.
     */
    private void addAttendInfos(int i, JSONObject object)
    {
        if (i == 0)//当日
        {
            dayNormalInfo = getSingleInfoByTyp(object.optJSONObject("normal"));
            dayDelayInfo = getSingleInfoByTyp(object.optJSONObject("delay"));
            dayOutInfo = getSingleInfoByTyp(object.optJSONObject("outer"));
            dayAheadInfo = getSingleInfoByTyp(object.optJSONObject("ahead"));
            dayTravelInfo = getSingleInfoByTyp(object.optJSONObject("travel"));
            dayMissInfo = getSingleInfoByTyp(object.optJSONObject("miss"));
            dayLevInfo = getSingleInfoByTyp(object.optJSONObject("leave"));
        } else
        {
            monNormalInfo = getSingleInfoByTyp(object.optJSONObject("normal"));
            monDelayInfo = getSingleInfoByTyp(object.optJSONObject("delay"));
            monOutInfo = getSingleInfoByTyp(object.optJSONObject("outer"));
            monAheadInfo = getSingleInfoByTyp(object.optJSONObject("ahead"));
            monTravelInfo = getSingleInfoByTyp(object.optJSONObject("travel"));
            monMissInfo = getSingleInfoByTyp(object.optJSONObject("miss"));
            monLevInfo = getSingleInfoByTyp(object.optJSONObject("leave"));
        }

    }

    /**
     * Copies the four string values nam, typ, num and total into a fresh BoardAttendInfo. A
     * missing key inside the object does not throw here; only a null object does.
     */
    private BoardAttendInfo getSingleInfoByTyp(JSONObject object)
    {
        BoardAttendInfo info = new BoardAttendInfo();
        info.setNam(object.optString("nam"));
        info.setTyp(object.optString("typ"));
        info.setNum(object.optString("num"));
        info.setTotal(object.optString("total"));
        System.err.println("parse info is " + info.toString());
        return info;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Only the two known ids change typ, and any other id leaves it unchanged. The board is
        // redrawn from stored data without a new request.
        switch (checkedId)
        {
            case R.id.day_analysis:
                typ = 0;
                break;
            case R.id.month_analysis:
                typ = 1;
                break;
        }
        updateView();
    }

    @Override
    public void onClick(View v)
    {
        // The index follows the row order used in initView: normal 0, delay 1, out 2, ahead 3,
        // travel 4, miss 5, leave 6. An unmatched id keeps 0. Together with typ it tells
        // AttendCountHomeActivity which category and period to open.
        Intent intent = new Intent(getActivity(), AttendCountHomeActivity.class);
        int index = 0;
        switch (v.getId())
        {
            case R.id.normal_view:
                index = 0;
                break;
            case R.id.delay_view:
                index = 1;
                break;
            case R.id.out_view:
                index = 2;
                break;
            case R.id.ahead_view:
                index = 3;
                break;
            case R.id.travel_view:
                index = 4;
                break;
            case R.id.miss_view:
                index = 5;
                break;
            case R.id.leave_view:
                index = 6;
                break;
        }
        intent.putExtra("index", index);
        intent.putExtra("typ", typ);
        startActivity(intent);
    }
}
