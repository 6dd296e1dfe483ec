/*
 * Sends the work-ticket requests to the server and reports each result through the caller's
 * ParseCallback. Each public method puts a new RequestParams into the inherited params field and
 * posts it with httpUtils to the URL that Utils.getServiceUrl builds from a fixed key. On success
 * the raw JSON is turned into a typed result by the shared WorkbillParser and handed to
 * onRespCallback. On an HTTP failure onFailCallback is called instead, with no result. Five of the
 * six methods also send the current userId and orgNo from Utils, while the detail lookup sends
 * only the ticket number.
 */
package net.telvonix.ycfd.http.util.request;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.ycfd.http.entity.response.TtkRes;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.http.util.parser.WorkbillParser;
import net.telvonix.ycfd.ui.workbill.WorkBillDetailBean;
import net.telvonix.ycfd.ui.workbill.WorkBillRefrence;
import net.telvonix.ycfd.ui.workbill.WorkBillSurveyBean;
import net.telvonix.ycfd.util.Utils;

/**
 * Description: 工作票类相关请求
 */

public class WorkbillReqUtil extends BaseReqUtil {

    /**
     * One parser instance serves every request made through this object, and each success handler
     * uses it to map the response body to its expected type.
     */
    private WorkbillParser parser = new WorkbillParser();

    /**
     * 工作票新增、修改界面参照值初始化
     *
     * @param callback
     */
    public void getWorkbillInitValues(String ttkTyp, ParseCallback callback) {
        // params is a field from the base class, so each call replaces it and the values added
        // below go only into this request.
        params = new RequestParams();
        params.addBodyParameter("userId", Utils.getUserId());
        params.addBodyParameter("orgNo", Utils.getOrgNo());
        // ttkTyp is passed through unchanged to initWBMX, and the reply is parsed as a single
        // WorkBillRefrence.
        params.addBodyParameter("ttkTyp", ttkTyp);

        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("initWBMX"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        printLog(responseInfo.result);
                        WorkBillRefrence resp = parser.parseJsonToClass(responseInfo.result,
                                WorkBillRefrence.class);
                        // onRespCallback receives whatever the parser returned for this body, and
                        // the caller's ParseCallback is notified from there.
                        onRespCallback(resp, callback);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The exception and its message are not passed on, so the callback learns
                        // only that the request failed.
                        onFailCallback(callback);
                    }
                });
    }

    /**
     * 获取工作票详细信息
     *
     * @param callback
     */

    public void getWorkbillDetail(String TTK_NO, ParseCallback callback) {
        params = new RequestParams();
        // Only the ticket number is sent here, under the upper-case key TTK_NO, and no user or org
        // parameters are added.
        params.addBodyParameter("TTK_NO", TTK_NO);

        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getWBDetail"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        printLog(responseInfo.result);
                        WorkBillDetailBean resp = parser.parseJsonToClass(responseInfo.result,
                                WorkBillDetailBean.class);
                        onRespCallback(resp, callback);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        onFailCallback(callback);
                    }
                });
    }

    /**
     * 工作票保存或更新
     *
     * @param callback
     */

    public void saveOrUpdateWorkbill(String saveTyp, String totalJson, ParseCallback callback) {

        params = new RequestParams();
        params.addBodyParameter("userId", Utils.getUserId());
        params.addBodyParameter("orgNo", Utils.getOrgNo());
        params.addBodyParameter("saveTyp", saveTyp);
        // saveTyp and totalJson are forwarded exactly as given, and no encoding or checking is
        // done here.
        params.addBodyParameter("totalJson", totalJson);

        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("saveOrUpdateWB"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        printLog(responseInfo.result);
                        // The reply is parsed as a TtkRes rather than a boolean result, so the
                        // callback receives that object.
                        TtkRes resp = parser.parseJsonToClass(responseInfo.result,
                                TtkRes.class);
                        onRespCallback(resp, callback);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        onFailCallback(callback);
                    }
                });
    }

    /**
     * 获取工作票列表
     *
     * @param page
     * @param callback
     */
    public void getWorkbillList(int page, int limit, String queryTyp, String ttkTyp, ParseCallback
            callback) {

        params = new RequestParams();
        params.addBodyParameter("userId", Utils.getUserId());
        params.addBodyParameter("orgNo", Utils.getOrgNo());
        // page and limit are sent as decimal strings, so page 2 with limit 20 adds "2" and "20".
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("queryTyp", queryTyp);
        params.addBodyParameter("ttkTyp", ttkTyp);

        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getWBList"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        printLog(responseInfo.result);
                        // The list is read from the "rows" member of the JSON reply, each element
                        // is mapped to a WorkBillSurveyBean, and the whole List goes to
                        // onRespCallback.
                        List<WorkBillSurveyBean> resp = parser.parseJsonToList(responseInfo.result,
                                "rows", WorkBillSurveyBean.class);
                        onRespCallback(resp, callback);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        onFailCallback(callback);
                    }
                });
    }

    /**
     * 更新站内危险点
     *
     * @param callback
     */
    public void updateDangerPoint(String totalJson, ParseCallback callback) {
        params = new RequestParams();
        params.addBodyParameter("userId", Utils.getUserId());
        params.addBodyParameter("orgNo", Utils.getOrgNo());
        params.addBodyParameter("totalJson", totalJson);

        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("updateDgr"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The body is not logged here, and the value returned by parseBoolResp is
                        // handed on as it is instead of a bean.
                        onRespCallback(parser.parseBoolResp(responseInfo.result), callback);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        onFailCallback(callback);
                    }
                });
    }

    /**
     * 更新作业安全付闪
     *
     * @param totalJson
     * @param callback
     */
    public void updateSafeFlg(String totalJson, ParseCallback callback) {
        params = new RequestParams();
        params.addBodyParameter("userId", Utils.getUserId());
        params.addBodyParameter("orgNo", Utils.getOrgNo());
        params.addBodyParameter("totalJson", totalJson);

        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("updateSafAppFlg"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The steps are the same as in updateDangerPoint and differ only in the
                        // service key updateSafAppFlg.
                        onRespCallback(parser.parseBoolResp(responseInfo.result), callback);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        onFailCallback(callback);
                    }
                });
    }
}
