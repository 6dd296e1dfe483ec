/*
 * Requests production-log data and drives navigation into the log screens. initOrgOrLog shows a
 * progress dialog and fetches the log templates through getLogOrgList. redirectToActivity then
 * opens the template list, or that template's detail page when only one exists. getLogDetailList
 * fetches one log page and hands the LogListInfo straight to the callback. The methods that touch
 * the UI need the Context constructor.
 */
package net.telvonix.ycfd.http.util.request;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.http.entity.request.LogDetailRequest;
import net.telvonix.ycfd.http.entity.response.LogOrgItem;
import net.telvonix.ycfd.http.util.parser.DutyLogParser;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.ui.dutylog.LogDetailActivity;
import net.telvonix.ycfd.ui.dutylog.LogListActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.util.Utils;

/**
 * 生产日志
 */
public class DutyLogReqUtil extends BaseReqUtil {

    private DutyLogParser logParser;

    /**
     * Used for the progress dialog, the toasts and the activity launches. The no-arg constructor
     * leaves it null, which suits callers that only call getLogOrgList or getLogDetailList.
     */
    private Context context;// 用于下一步的跳转

    public DutyLogReqUtil(Context context) {
        this.context = context;
        logParser = new DutyLogParser();
    }

    public DutyLogReqUtil() {
        logParser = new DutyLogParser();
    }

    /**
     * 获取运行日志的其他值
     * 1.具有多个生产日志模板时,进入生产日志选择
     * 2.只具有一个生产日志模板时,直接进入生产日志详情
     */
    public void initOrgOrLog() {
        // The dialog is shown before the request is sent and stays up until the callback runs.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
        progressDialog.show();
        getLogOrgList(new ParseCallback<List<LogOrgItem>>() {
            @Override
            public void complete(Exception ex, List<LogOrgItem> items) {
                // The dialog is dismissed before branching, so it closes on success and on error
                // alike.
                progressDialog.dismiss();
                if (ex == null) {
                    redirectToActivity(items);
                } else {
                    // The message shown is one of BaseReqUtil's user-facing strings, either the
                    // connection error or the parse error.
                    Utils.showCustomToast(context, ex.getMessage());
                }
            }
        });
    }

    /**
     * 获取日志模板的 部门样式
     *
     * @param callback 回调
     */
    public void getLogOrgList(final ParseCallback callback) {
        params = new RequestParams();
        params.addBodyParameter("ORG_NO", Utils.getOrgNo());//部门编号
        params.addBodyParameter("USER_ID", Utils.getUserId());//用户登入的userid
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getOprOrgList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> restResult) {
                // Templates come from the response's "rows" array. A null list reaches the
                // callback as the parse error.
                List<LogOrgItem> items = logParser.parseJsonToList(restResult.result, "rows", LogOrgItem.class);
                onRespCallback(items, callback);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onFailCallback(callback);
            }
        });
    }

    /**
     * 获取生产日志的详情数据
     *
     * @param callback 回调
     */
    public void getLogDetailList(LogDetailRequest req, final ParseCallback callback) {
        // A null req sends the request with no body parameters.
        params = new RequestParams();
        if (req != null) {
            params.addBodyParameter("orgNo", req.orgNo);
            params.addBodyParameter("pgmId", req.pgmId);
            params.addBodyParameter("oprlogdatestr", req.oprlogdatestr);
            params.addBodyParameter("sft", req.sft);
            params.addBodyParameter("lastsft", req.lastsft);
            params.addBodyParameter("nextsft", req.nextsft);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getOprLogList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> restResult) {
                // This skips onRespCallback because parseLogListInfo never returns null. This path
                // therefore never reports a parse error, and bad JSON arrives as empty lists
                // instead.
                if (callback != null) {
                    callback.complete(null, logParser.parseLogListInfo(restResult.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onFailCallback(callback);
            }
        });
    }


    private void redirectToActivity(List<LogOrgItem> items) {
        // With no templates, a toast is shown. With exactly one, its ORG_NO and PGM_ID open the
        // detail page directly. With two or more, the selection list is opened.
        if (items == null || items.size() == 0) {
            Utils.showCustomToast(context, "没有获取到日志信息");
        } else if (items.size() == 1) {
            LogOrgItem orgItem = items.get(0);
            LogDetailActivity.launchLogDetailActivity(context, orgItem.ORG_NO, orgItem.PGM_ID);
        } else {
            // The cast requires the parsed list to be an ArrayList.
            LogListActivity.launchWithOrgList(context, (ArrayList<LogOrgItem>) items);
        }
    }

}
