/*
 * Shows a project-warning summary card with four counts from the getBoardProjectWarningInfo
 * endpoint: the "bigger" and "normal" figures for progress offset and for labor offset.
 * onActivityCreated binds the views, makes a tap on the card open ProjectWarningActivity, and then
 * posts the request. On success the callback slides the loading overlay away and fills the four
 * counters; on failure it swaps the spinner for the failure text. Every step reads the same view
 * fields, so they must be bound before the listener or the callbacks use them.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ProjectWarningFragment extends Fragment {

    private View rootView;
    private TextView progressLargeText;
    private TextView progressNormalText;
    private TextView laborLargeText;
    private TextView laborNormalText;
    private View loadingView;
    private ProgressWheel loadingProgress;
    private TextView loadingFailText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_warning, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so getView returns the inflated layout here. The order of the
        // three calls matters because initEvents and the request callbacks read fields that
        // initViews sets.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initEvents();
        loadData();
    }

    private void initViews() {
        if (getView() == null) return;
        rootView = getView().findViewById(R.id.fragment_project_warning_rootView);
        progressLargeText = (TextView) getView().findViewById(R.id.fragment_project_warning_progress_large);
        progressNormalText = (TextView) getView().findViewById(R.id.fragment_project_warning_progress_normal);
        laborLargeText = (TextView) getView().findViewById(R.id.fragment_project_warning_labor_large);
        laborNormalText = (TextView) getView().findViewById(R.id.fragment_project_warning_labor_normal);
        loadingView = getView().findViewById(R.id.fragment_project_warning_loading);
        loadingProgress = (ProgressWheel) getView().findViewById(R.id.fragment_project_warning_loading_progress);
        loadingFailText = (TextView) getView().findViewById(R.id.fragment_project_warning_loading_fail);
    }

    private void initEvents() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProjectWarningActivity.class);
                startActivity(intent);
            }
        });
    }


    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        // The shared params from App.ctx.getParams_2 get three more body fields. Time is whatever
        // DateFormatUtil.getDaysLaterEn returns for an offset of -1, level is fixed at "0", and no
        // is the organisation number.
        RequestParams params = App.ctx.getParams_2();
        //时间
        params.addBodyParameter("time", DateFormatUtil.getDaysLaterEn(-1));
        //机构级别
        params.addBodyParameter("level", "0");
        //机构no
        params.addBodyParameter("no", App.ctx.getOrgNo());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getBoardProjectWarningInfo"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The overlay is hidden before parsing, so a body that fails to parse
                        // still removes it and leaves the counters as the layout defines them.
                        hideLoadingView();
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Only the spinner is hidden; the overlay stays in place showing the
                        // failure text, and nothing sends the request again.
                        loadingProgress.setVisibility(View.GONE);
                        loadingFailText.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void hideLoadingView() {
        // Fades from opaque to transparent while sliding right by the view's own width, both over
        // the same 1000 ms. The width is read at call time, so a view with width 0 only fades.
        // Visibility is never changed, so the overlay ends transparent but still present.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(loadingView, "alpha", 1f, 0f);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(loadingView, "translationX", 0f, loadingView.getWidth());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(alphaAnimator, translationAnimator);
        animatorSet.start();
    }


    private void parseResponse(String result) {
        // A null or empty body leaves all four counters untouched.
        if (TextUtils.isEmpty(result)) return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Both objects are fetched before any text is set, so if either key is missing
            // getJSONObject throws and none of the four counters change. optInt shows 0 for a
            // count that is missing or not numeric.
            JSONObject progressObj = jsonObject.getJSONObject("progressoffset");
            JSONObject laborObj = jsonObject.getJSONObject("laboroffset");
            progressLargeText.setText(String.valueOf(progressObj.optInt("bigger")));
            progressNormalText.setText(String.valueOf(progressObj.optInt("normal")));
            laborLargeText.setText(String.valueOf(laborObj.optInt("bigger")));
            laborNormalText.setText(String.valueOf(laborObj.optInt("normal")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
