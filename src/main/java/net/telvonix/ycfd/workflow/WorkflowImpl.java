/*
 * Sends workflow requests to the server by HTTP POST and reports back through a
 * WorkflowParseCallback as an exception and a result. getWorkflowOperations asks for the
 * operations allowed on a record and parses the reply into WorkflowOprRes. operateWorkflow runs
 * one operation on the endpoint that WorkflowReq chooses and passes the raw reply string on. Both
 * methods use the same parser, HTTP client and params field.
 */
package net.telvonix.ycfd.workflow;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

public class WorkflowImpl {

    private WorkFlowParser workflowParser = new WorkFlowParser();

    private HttpUtils httpUtils = new HttpUtils();
    private RequestParams params;


    public void getWorkflowOperations(WorkflowReq workflowReq, final WorkflowParseCallback callback) {

        // Each call replaces the shared params field with a fresh set before sending.
        params = new RequestParams();
        params.addBodyParameter("userId",workflowReq.userId);
        params.addBodyParameter("pgmId", workflowReq.pgmId);
        params.addBodyParameter("tblNam", workflowReq.tblNam);
        params.addBodyParameter("pkValue", workflowReq.pkValue);
        params.addBodyParameter("toDoListNo", workflowReq.toDoListNo);

        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getWorkFlowOperationList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("abc", "getWorkFlowOperationList==" + responseInfo.result);
                // If parsing fails, the callback gets null for both the exception and the result.
                WorkflowOprRes oprRes = workflowParser.parseWorkflowOpr(responseInfo.result);
                if (callback != null) {
                    callback.onComplete(null, oprRes);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (callback != null) {
                    callback.onComplete(e, null);
                }
            }
        });

    }

    public void operateWorkflow(WorkflowReq workflowReq,final WorkflowParseCallback<String> callback) {
        params = new RequestParams();
        params.addBodyParameter("userId",workflowReq.userId);
        params.addBodyParameter("pgmId", workflowReq.pgmId);
        params.addBodyParameter("tblNam", workflowReq.tblNam);
        params.addBodyParameter("pkValue", workflowReq.pkValue);
        params.addBodyParameter("todoNo", workflowReq.toDoListNo);
        // The endpoint name comes from getReqService, so operTyp must be set first; for example,
        // operTyp 04 posts to backWorkFlow.
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl(workflowReq.getReqService()), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (callback != null) {
                    callback.onComplete(null,responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the callback gets the HttpException and a null result; the message
                // string s is not passed on.
                if (callback != null) {
                    callback.onComplete(e, null);
                }
            }
        });
    }
}
