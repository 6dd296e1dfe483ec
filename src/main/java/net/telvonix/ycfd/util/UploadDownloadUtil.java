/*
 * Builds upload requests and download URLs for files and user avatars on the app's file service.
 * Uploads post the logged-in user's id and org code with the data, using type 2 for ordinary files
 * and type 3 for avatars. Downloads are URLs whose query carries the same kind of fields. Avatars
 * are shown through Universal Image Loader with the URL from getHeadUrl, and clearHeadIcon drops
 * that same URL from its caches so a new picture is fetched.
 */
package net.telvonix.ycfd.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;

public class UploadDownloadUtil {

    /**
     * Wraps the single file in a list so both overloads send the same request shape.
     */
    public static void uploadAttach_normal(String table, String pk, File file, RequestCallBack<String> callback) {
        List<File> files = new ArrayList<>();
        files.add(file);
        uploadAttach_normal(table, pk, files, callback);
    }

    /**
     * 文件上传   type:2 普通文件  table 类型  keyNo 值
     */
    public static void uploadAttach_normal(String table, String keyNo, List<File> files, RequestCallBack<String> callback) {
        HttpUtils httpUtils = new HttpUtils(180000);
        RequestParams entity = new RequestParams();
        MultipartEntity multipartEntity = new MultipartEntity();
        // Every file is sent under the same part name; a photo the extension check accepts is
        // replaced by the copy PhotoUtil returns, other files go as they are.
        for (File f : files) {
            File tempFile = f;
            if (FileExtUtil.isCanCompressPhotoFile(f
                    .getAbsolutePath())) {
                tempFile = PhotoUtil.reviseAndCopyBitmap(f.getAbsolutePath());
            }
            multipartEntity.addPart("upfile", new FileBody(
                    tempFile));
        }
        // If a StringBody cannot be built, the remaining fields are skipped but the request is
        // still sent.
        try {
            multipartEntity.addPart("userid", new StringBody(App.ctx.getLoginUser().getUserId()));
            multipartEntity.addPart("orgno", new StringBody(App.ctx.getLoginUser().getOrgNo()));
            multipartEntity.addPart("tabNam", new StringBody(table));
            multipartEntity
                    .addPart("keyNo", new StringBody(keyNo));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        entity.setBodyEntity(multipartEntity);

        // The type travels only in the query string here, as this multipart body carries no type
        // field.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrlPath()
                + "mobileUploadFileServlet?type=2", entity, callback);
    }

    /**
     * 更新用户个人头像
     */
    public static void uploadAvatar(File file, RequestCallBack<String> callback) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid ", App.ctx.getUserId_2());
        params.addBodyParameter("orgno ", App.ctx.getOrgNo());
        params.addBodyParameter("type", "3");
        // Unlike the file upload, the photo step runs on every avatar regardless of extension.
        File tempFile = file;
        String path = tempFile.getAbsolutePath();
        tempFile = PhotoUtil.reviseAndCopyBitmap(path);
        params.addBodyParameter("file", tempFile);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrlPath()
                + "mobileUploadFileServlet?type=3", params, callback);
    }

    /**
     * 文件下载
     *
     * @param fileno
     * @return download url
     */

    public static String getDownloadFileUrl_normal(String fileno) {
        // The pairs become the query string in this order, with type 2 for ordinary files and
        // docId naming the file.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", App.ctx.getLoginUser().getUserId()));
        params.add(new BasicNameValuePair("orgno", App.ctx.getLoginUser().getOrgNo()));
        params.add(new BasicNameValuePair("type", "2"));
        params.add(new BasicNameValuePair("docId", fileno));
        return getFileDownloadUrl(params);
    }

    /**
     * 下载用户个人头像
     */

    public static void loadAvatar_old(Context context, ImageView avatar, String userid) {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userid", App.ctx.getLoginUser().getUserId()));
        params.add(new BasicNameValuePair("orgno", App.ctx.getLoginUser().getOrgNo()));
        params.add(new BasicNameValuePair("type", "3"));
        params.add(new BasicNameValuePair("headid", userid));
        String url = getFileDownloadUrl(params);
        // Both Glide caches are bypassed so each call fetches the avatar from the server.
        Glide.with(context)
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(avatar);
    }

    /**
     * Appends each pair in list order, the first after ? and the rest after &, with names and
     * values added as they are. For userid u1 and orgno o1 the result ends in
     * mobileDownloadFileService?userid=u1&orgno=o1. A null or empty list leaves the bare service
     * URL.
     */
    private static String getFileDownloadUrl(List<BasicNameValuePair> params) {
        String url = App.ctx.getUrlPath() + "webservice/mobileDownloadFileService";
        if (params != null && params.size() > 0) {
            for (int index = 0; index < params.size(); index++) {
                if (index == 0) {
                    url += "?" + params.get(index).getName() + "=" + params.get(index).getValue();
                } else {
                    url += "&" + params.get(index).getName() + "=" + params.get(index).getValue();
                }
            }
        }
        return url;
    }

    public static void loadAvatar(Context context, ImageView avatar, String userid) {
        String url = getHeadUrl(userid);

        // The URL also serves as the image loader's cache key, which clearHeadIcon relies on.
        ImageLoader.getInstance().displayImage(url, avatar, PhotoUtils.avatarImageOptions);
    }

    public static String getHeadUrl(String headid) {
        // Built from getUrl rather than getUrlPath, with the current user and org in the query, so
        // the string changes when either changes.
        String url = App.ctx.getUrl("mobileDownloadFileService")
                + "?type=3"
                + "&userid=" + App.ctx.getUserId_2()
                + "&orgno=" + App.ctx.getOrgNo()
                + "&headid=" + headid;
        return url;
    }

    /**
     * Must rebuild exactly the URL loadAvatar used, so it only clears entries made while the same
     * user and org were active.
     */
    public static void clearHeadIcon(String headid) {
        String url = getHeadUrl(headid);

        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
    }

}
