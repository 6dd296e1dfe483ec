/*
 * Fills a set of drop-down pickers, each a text view paired with a popup list, either from one
 * POST request or from option lists already placed in the selection records. The lists handed in
 * are parallel: index i of the selection records, the response descriptors and the popup windows
 * all describe the same picker. initSpinnerDateFromService posts the request parameters to the
 * service URL. Its success handler parses the JSON into each record's code and name lists.
 * initSpinnerdata then wires the popups, preselects the first option and notifies the callback.
 */
package net.telvonix.ycfd.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.SimpleResponeInfo;
import net.telvonix.ycfd.entity.SpinnerSelectedInfo;
import net.telvonix.ycfd.entity.TwoInfo1;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinnerValue {

    private App app;
    private ArrayList<SpinnerSelectedInfo> spinnerSelectList;
    private ArrayList<SpinerPopWindow> spinerPopWindows;
    private ValueCallBack callBack = null;
    private String service;
    private ArrayList<TwoInfo1> requestParams;
    private ArrayList<SimpleResponeInfo> responeInfos;

    /**
     * Used when options come from the server; responeInfos must hold at least as many entries as
     * spinnerSelectList, since parsing reads both at the same index.
     */
    public SpinnerValue(Context context, String service,
                        ArrayList<TwoInfo1> requestParams,
                        ArrayList<SimpleResponeInfo> responeInfos,
                        ArrayList<SpinerPopWindow> spinerPopWindows,
                        ArrayList<SpinnerSelectedInfo> spinnerSelectList) {
        app = (App) context.getApplicationContext();
        this.service = service;
        this.requestParams = requestParams;
        this.responeInfos = responeInfos;
        this.spinerPopWindows = spinerPopWindows;
        this.spinnerSelectList = spinnerSelectList;

    }


    /**
     * Leaves service, requestParams and responeInfos null, so with this constructor the option
     * lists must already be filled and initSpinnerdata called directly.
     */
    public SpinnerValue(Context context,
                        ArrayList<SpinerPopWindow> spinerPopWindows,
                        ArrayList<SpinnerSelectedInfo> spinnerSelectList) {
        app = (App) context.getApplicationContext();
        this.spinerPopWindows = spinerPopWindows;
        this.spinnerSelectList = spinnerSelectList;

    }

    /**
     * Replaces any callback set earlier through setCallBack; each TwoInfo1 key and value becomes
     * one body parameter of the POST.
     */
    public void initSpinnerDateFromService(ValueCallBack callBack) {
        this.callBack = callBack;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        for (TwoInfo1 info : requestParams) {
            params.addBodyParameter(info.key, info.value);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl(service),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("initSpinnerDate", "response = " + responseInfo.result);
                        parseFieldOptionResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    /**
     * For each picker i, reads the array stored under responeInfos[i].rows and appends each
     * element's code and name fields to that record's lists. optString gives an empty string for a
     * missing field, so the two lists grow together. Entries are appended, not replaced, so a
     * second response adds to the old options. A missing array key throws, which stops parsing,
     * leaves earlier pickers filled and skips initSpinnerdata.
     */
    private void parseFieldOptionResponse(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                for (int i = 0; i < spinnerSelectList.size(); i++) {
                    SimpleResponeInfo responeInfo = responeInfos.get(i);
                    SpinnerSelectedInfo spinnerSelectedInfo = spinnerSelectList.get(i);
                    JSONArray jsonArray = jsonObject.getJSONArray(responeInfo.rows);
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject temp = jsonArray.getJSONObject(k);
                        spinnerSelectedInfo.no_results.add(temp.optString(responeInfo.no));
                        spinnerSelectedInfo.name_results.add(temp.optString(responeInfo.name));
                    }
                }
                initSpinnerdata();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onSelect receives the picker's index and the chosen item's index; handlerDefaultData runs
     * once after every picker has its default.
     */
    public interface ValueCallBack {
        void onSelect(int currentPosition, int pos);

        void handlerDefaultData();
    }

    public void setCallBack(ValueCallBack callBack) {
        this.callBack = callBack;
    }

    public void initSpinnerdata() {
        // Passed unchanged to refreshData for every picker.
        final int k = 0;
        for (int i = 0; i < spinnerSelectList.size(); i++) {
            // Copied into a per-iteration local so each item listener reports its own picker
            // index.
            int position = i;
            final SpinerPopWindow spinerPopWindow = spinerPopWindows.get(position);
            final SpinnerSelectedInfo currentSpinner = spinnerSelectList.get(position);

            spinerPopWindow.refreshData(currentSpinner.name_results, k);
            spinerPopWindows.get(position).setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                public void onItemClick(View view, int pos) {
                    // A click outside the code list is ignored, so the text, the stored code and
                    // the callback stay as they were.
                    if (pos >= 0 && pos < currentSpinner.no_results.size()) {
                        currentSpinner.textView.setText(currentSpinner.name_results.get(pos));
                        currentSpinner.selectNo = currentSpinner.no_results.get(pos);
                        if (callBack != null) {
                            callBack.onSelect(position, pos);
                        }
                    }
                }
            });
            currentSpinner.textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (spinerPopWindow != null) {
                        // Width is read at click time so the popup matches the view's laid-out
                        // size.
                        spinerPopWindow.setWidth(currentSpinner.textView.getWidth());
                        spinerPopWindow.showAsDropDown(currentSpinner.textView);
                    }
                }
            });
            // With options present, the first entry becomes the shown and stored default; an empty
            // picker keeps its current text and selectNo.
            if (currentSpinner.no_results.size() > 0) {
                currentSpinner.textView.setText(currentSpinner.name_results.get(0));
                currentSpinner.selectNo = currentSpinner.no_results.get(0);
            }
        }
        if (callBack != null) {
            callBack.handlerDefaultData();
        }
    }
}
