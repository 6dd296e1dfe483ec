/*
 * Sends form POST requests that carry the logged-in user's id and org number, and hands each
 * response body to the subclass through rendView. rendView gets the body text on success and null
 * on failure, so implementations must handle null.
 */
package net.telvonix.ycfd.ui.dynamic2;

import android.util.Log;
import android.widget.Toast;

import com.avoscloud.leanchatlib.entity.LoginUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

public abstract class NetRequestUtil {

    /**
     * The user is captured once when the instance is built, so a later change of logged-in user is
     * not seen by this object.
     */
    private LoginUser info = App.ctx.getLoginUser();

    public abstract void rendView(String jsonStr);

    /** 向指定action发送POST请求，自动附带当前用户信息 */
    public void post(String action, RequestParams params){
        HttpUtils utils = new HttpUtils();

        // User fields are added only when params is non-null; a null params is passed to send
        // unchanged.
        if(params != null){
            // The id and org number go under both camelCase and lowercase keys.
            params.addBodyParameter("userId", info.getUserId());
            params.addBodyParameter("orgNo", info.getOrgNo());
            params.addBodyParameter("userid", info.getUserId());
            params.addBodyParameter("orgno", info.getOrgNo());
        }
        // action is a key that App.ctx.getUrl resolves to a full URL.
        utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl(action), params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(App.ctx, "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT).show();
                rendView(null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("NetRequestUtil","result == "+responseInfo.result);
                rendView(responseInfo.result);
            }
        });
    }

    /**
     * Takes a ready URL instead of an action key and adds only the camelCase keys. On failure it
     * calls rendView(null) without showing a toast.
     */
    public void postByUrl(String url, RequestParams params) {
        HttpUtils utils = new HttpUtils();

        if (params != null) {
            params.addBodyParameter("userId", info.getUserId());
            params.addBodyParameter("orgNo", info.getOrgNo());
        }

        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                rendView(null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("result == " + responseInfo.result);
                rendView(responseInfo.result);
            }
        });
    }

}
