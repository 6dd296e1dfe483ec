/*
 * Wraps an HttpUtils client bound to one URL and adds signed user, timestamp and app key fields to
 * requests. Callers create it with a URL, add body parameters, then call excuteGet or excutePost
 * with a callback. For GET requests the signed fields are appended to the stored URL itself.
 */
package net.telvonix.ycfd.http;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

public class CustomHttpClient {
    private HttpUtils   httpUtils;
    private String  url;
    private RequestParams   params;

    //私钥，与后台协商好的
    private static final      String SECRETKEY ="YOUR_SECRET_KEY";
    private static final String SUSRNAM="susrnam";
    private static final String TIMESTAMP="timestamp";
    private static final String APPKEY="appkey";
    private static final String APPKEYID = "YOUR_APP_KEY";
    private static final String SIGN="sign";

    /**
     * Defaults to true; excuteGet signs only while this is true and HttpUtils.getSafe() returns
     * false.
     */
    private boolean isSafe=true;    //接口是否需要处理安全问题

    public CustomHttpClient(String url) {
        this.httpUtils=new HttpUtils();
        this.url = url;
        this.params = new RequestParams();
    }

    /**
     * Adds the four signed fields as body parameters, passing the same timestamp to the signature
     * so both values agree.
     */
    private void initPostParams(){
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.addBodyParameter(SUSRNAM, Utils.getUserId());
        params.addBodyParameter(TIMESTAMP,timestamp);
        params.addBodyParameter(APPKEY,APPKEYID);
        params.addBodyParameter(SIGN,getSign(timestamp));
    }

    public void setSafe(boolean safe) {
        isSafe = safe;
    }

    public void addParams(String key, String value) {
        params.addBodyParameter(key, value);
    }

    public void addParams(String key, File value) {
        params.addBodyParameter(key, value);
    }

    public void excuteGet(CustomCallBack callback){
        if (isSafe && !HttpUtils.getSafe()){ // 已注册的 HttpUtils 会自己签名
            initGetParams();
        }
        httpUtils.send(HttpRequest.HttpMethod.GET,url,callback);
    }

    private void initGetParams() {

        // One timestamp is captured so that the query parameter and the signature use the same
        // value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        //get请求，参数拼接到URL后面
        if (url!=null&&!url.endsWith("?"))
            url += url.indexOf('?') < 0 ? "?" : "&";
        url += SUSRNAM+"="+ Utils.getUserId()+"&"+TIMESTAMP+"="+timestamp+
                "&"+APPKEY+"="+APPKEYID+"&"+SIGN+"="+getSign(timestamp);

    }

    public void excutePost(CustomCallBack callback){
        httpUtils.send(HttpRequest.HttpMethod.POST,url,params,callback);
    }

    /**
     * The signature is md5(SECRETKEY + userId + md5(userId + password) + timestamp), so the
     * receiver must concatenate in exactly this order.
     */
    private String getSign(String currentTime){
        String userId = Utils.getUserId();
        String pwd = Utils.md5(userId+Utils.getUserPwd());
        return Utils.md5(SECRETKEY+userId+pwd+currentTime);
    }
}
