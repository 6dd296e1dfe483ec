/*
 * Sends GET or POST requests to one URL through HttpUtils, optionally adding signing fields first.
 * When isSafe is true and HttpUtils.getSafe() is false, the user id, a millisecond timestamp, the
 * app key and a sign go into the query string for GET or into the body for POST. The sign is MD5
 * of the secret key, user id, MD5(userId+userPwd) and the timestamp. Call setUserId and setUserPwd
 * before executing, or "null" enters the hash.
 */
package net.telvonix.ycfd.util.HttpUtils;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CustomHttpClient {
    private static final String TAG = "CustomHttpClient";
    private final static String SIGN ="sign";
    private final static String SUSRNAM="susrnam";
    private final static String APPKEYID="YOUR_APP_KEY";
    private final static String SECRETKEY="YOUR_SECRET_KEY";
    private final static String APPKEY ="appkey";
    private final static String TIMESTAMP="timestamp";
    private String url;
    private String userId;
    private String userPwd;

    private RequestParams params = new RequestParams();
    /**
     * Defaults to true, so requests are signed unless setSafe(false) is called.
     */
    private boolean isSafe = true;

    private HttpUtils httpUtils;

    public CustomHttpClient(String url) {
        httpUtils = new HttpUtils();
        this.url = url;
        initParam();
    }

    private void initParam(){
    }

    public void setSafe(boolean isSafe) {
        this.isSafe = isSafe;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    private void setPostSafe(){
        // One timestamp serves as both the sent field and the sign input, so the server can
        // recompute the same hash.
        String ms = String.valueOf(System.currentTimeMillis());
        params.addBodyParameter(SUSRNAM,userId);
        params.addBodyParameter(TIMESTAMP,ms);
        params.addBodyParameter(APPKEY, APPKEYID);
        params.addBodyParameter(SIGN, getSign(ms));
    }

    private void setGetSafe(){
        StringBuilder sb = new StringBuilder();
        String ms = String.valueOf(System.currentTimeMillis());
        sb.append(url.indexOf('?') < 0 ? "?" : "&").append(SUSRNAM).append("=").append(userId);
        sb.append("&").append(TIMESTAMP).append("=").append(ms);
        sb.append("&").append(APPKEY).append("=").append(APPKEYID);
        sb.append("&").append(SIGN).append("=").append(getSign(ms));
        url = url + sb.toString();
    }

    public void addParams(String key, String value) {
        params.addBodyParameter(key, value);
    }

    public void addParams(String key, File file) {
        params.addBodyParameter(key, file);
    }

    public void excuteGet(CustomCallBack callBack) {
        // The unsigned URL is kept and restored after sending, so the next call does not append a
        // second signature suffix.
        String baseUrl = url;
        if (isSafe && !HttpUtils.getSafe()) { // 已注册的 HttpUtils 会自己签名
            setGetSafe();
        }
        Log.i(TAG,"request url is "+url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
        url = baseUrl;
    }

    public void excutePost(CustomCallBack callBack) {
        if (isSafe && !HttpUtils.getSafe()) { // 已注册的 HttpUtils 会自己签名
            setPostSafe();
        }
        HttpRequestLog.e("Http POST",url,params);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }
    private String getSign(String ms){
        // The password itself is never sent; only its hash, mixed into the sign, leaves the
        // client.
        String dbPwd = md5(userId+userPwd);
        return md5(SECRETKEY+userId+dbPwd+ms);
    }
    private String md5(String string) {
        byte[] hash;
        try {
            hash = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException("Huh,UTF-8 should be supported?", e);
        }
        return computeMD5(hash);
    }
    private String computeMD5(byte[] input) {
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
                // Masking with 0xFF turns the signed byte into 0–255, so byte -1 gives "ff" rather
                // than "ffffffff".
                String hex = Integer.toHexString(0xFF & md5bytes[i]);
                // Single digits are padded, e.g. 0x0a gives "0a", so the result is always 32 hex
                // characters.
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
