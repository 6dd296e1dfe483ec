/*
 * Wraps the xUtils HTTP client so that, once credentials are registered, requests sent through it
 * are signed automatically. registerSafeHttpUtils loads the user name, password and organisation
 * version into static fields shared by all instances. getSafe then returns true, and send appends
 * susrnam, timestamp, appkey, sign and orgVerNo: in the query string for the GET overload, and as
 * body fields for the overload that takes params. unregisterSafeHttpUtils clears the credentials,
 * which turns signing off.
 */
package net.telvonix.ycfd.util.HttpUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.telvonix.ycfd.base.App;

public class HttpUtils {
    com.lidroid.xutils.HttpUtils httpUtils;
    private final static String TAG="MyHttpUtils";
    private final static String SIGN ="sign";
    private final static String SUSRNAM="susrnam";
    private final static String APPKEYID="YOUR_APP_KEY";
    private final static String SECRETKEY="YOUR_SECRET_KEY";
    private final static String APPKEY ="appkey";
    private final static String TIMESTAMP="timestamp";
    private final static String ORGVERNO="orgVerNo";
    /**
     * Static and shared by every instance; the empty default keeps getSafe false until
     * registerSafeHttpUtils runs.
     */
    private static String userId="";
    private static String userPwd="";
    private static String orgVerNo ="";

    public HttpUtils(){
        httpUtils = new com.lidroid.xutils.HttpUtils();
    }

    public HttpUtils(int connTimeout){
        httpUtils = new com.lidroid.xutils.HttpUtils(connTimeout);
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        if (getSafe()) {
            // setGetSafe returns only the suffix, so it is appended to the local url copy and the
            // caller's string is left unchanged.
            url += setGetSafe(url);
        }
        Log.e(TAG, url);
        httpUtils.send(method, url, callBack);
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        if (getSafe()) {
            // Adds the fields directly into the caller's params object; a null params gets nothing
            // added.
            setPostSafe(params);
        }
        HttpRequestLog.e(TAG, url, params);
        httpUtils.send(method, url, params, callBack);
    }

    public static boolean getSafe(){
        // Both id and password must be non-empty; orgVerNo plays no part here, so an empty
        // organisation version still allows signing.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userPwd);
    }

    public static void registerSafeHttpUtils(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences("UesrInfo",Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("name","");
        userPwd = sharedPreferences.getString("password","");
        // Requires the application context to be an App instance, or the cast throws
        // ClassCastException.
        orgVerNo = ((App)context.getApplicationContext()).getLoginUser().getOrgVerNo();
    }

    public static void unregisterSafeHttpUtils(){
        userId = "";
        // orgVerNo keeps its value, but getSafe checks only these two fields, so signing stops.
        userPwd = "";
    }

    public static void setPostSafe(RequestParams params){
        if(params != null) {
            // Millisecond time as decimal text; the same value goes into both the timestamp field
            // and getSign, so the two always match.
            String ms = String.valueOf(System.currentTimeMillis());
            params.addBodyParameter(SUSRNAM, userId);
            params.addBodyParameter(TIMESTAMP, ms);
            params.addBodyParameter(APPKEY, APPKEYID);
            params.addBodyParameter(SIGN, getSign(ms));
            params.addBodyParameter(ORGVERNO, orgVerNo);
        }
    }

    public String setGetSafe(String url){
        StringBuilder sb = new StringBuilder();
        String ms = String.valueOf(System.currentTimeMillis());
        sb.append(url.contains("?") ? "&" : "?").append(SUSRNAM).append("=").append(userId);
        sb.append("&").append(TIMESTAMP).append("=").append(ms);
        sb.append("&").append(APPKEY).append("=").append(APPKEYID);
        sb.append("&").append(SIGN).append("=").append(getSign(ms));
        sb.append("&").append(ORGVERNO).append("=").append(orgVerNo);
        return sb.toString();
    }

    private static String getSign(String ms){
        // The password enters only through this inner hash; for example, with ms 12345 the sign is
        // the md5 of SECRETKEY, userId, this hex hash and 12345 concatenated.
        String dbPwd = md5(userId + userPwd);
        return md5(SECRETKEY+userId+dbPwd+ms);
    }

    private static String md5(String string) {
        byte[] hash;
        try {
            hash = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh,UTF-8 should be supported?", e);
        }
        return computeMD5(hash);
    }

    private static String computeMD5(byte[] input) {
        try {
            // 拿到一个MD5转换器（如果想要SHA1参数换成”SHA1”）
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 用输入的字节数组更新摘要
            messageDigest.update(input, 0, input.length);
            // 转换并返回结果，也是字节数组，包含16个元素
            byte[] md5bytes = messageDigest.digest();
            // 字节数组转换 字符串 // 定义一个StringBuffer
            StringBuffer hexString = new StringBuffer();
            // 把数组每一字节换成16进制连成md5字符串
            for (int i = 0; i < md5bytes.length; i++) {
                // Masking with 0xFF turns the signed byte into a value from 0 to 255, so -1 gives
                // ff rather than a negative value. Single-digit results such as a for 10 get a
                // leading 0, which keeps the output at 32 hex characters.
                String hex = Integer.toHexString(0xFF & md5bytes[i]);
                if (hex.length() == 1)
                    hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
