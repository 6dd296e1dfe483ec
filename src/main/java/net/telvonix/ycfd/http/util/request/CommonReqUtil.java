/*
 * Uploads attachments for one document as a multipart POST to the upload servlet. The server reply
 * is reduced to "success" or an empty string before it goes to the shared callback helpers of
 * BaseReqUtil. The inherited params field is replaced on every call, so earlier body parameters
 * are not carried over.
 */
package net.telvonix.ycfd.http.util.request;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.http.util.parser.ParseCallback;

/**
 * 公用请求：附件上传
 */
public class CommonReqUtil extends BaseReqUtil {

    /**
     * 通过上传 Servlet 上传附件，成功时回调 "success"
     *
     * @param keyNo  单据编号
     * @param tabNam 单据表名
     * @param paths  本地文件路径
     */
    public void uploadFileByServlet(String keyNo, String tabNam, List<String> paths, final ParseCallback<String> callback) {
        params = App.ctx.getParams_2();
        params.addBodyParameter("tabNam", tabNam);
        params.addBodyParameter("keyNo", keyNo);
        // Files are sent as file0, file1, … in list order. An empty list sends only tabNam and
        // keyNo, and paths must not be null.
        for (int i = 0; i < paths.size(); i++) {
            params.addBodyParameter("file" + i, new File(paths.get(i)));
        }
        String url = App.ctx.getUrlPath() + "MobileFileUploadServlet?orgVerNo=" + App.ctx.getOrgverNo();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                printLog(responseInfo.result);
                // Any reply that contains the substring "success" counts as success. For example,
                // {"result":"success"} gives "success", while an empty or other reply gives "".
                String result = !TextUtils.isEmpty(responseInfo.result) && responseInfo.result.contains("success") ? "success" : "";
                onRespCallback(result, callback);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures go to onFailCallback and do not reach onRespCallback with "".
                onFailCallback(callback);
            }
        });
    }
}
