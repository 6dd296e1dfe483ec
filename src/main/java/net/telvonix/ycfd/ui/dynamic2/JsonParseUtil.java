/*
 * Turns JSON response strings from the server into lists of beans for the screens in this package.
 * Fields are read with opt getters, so a missing string field becomes an empty string instead of
 * an error, and a missing nested array leaves the matching bean list untouched. A JSONException on
 * the top-level text gives an empty list, or 0 for the count parser. parseToDynamicList also sets
 * isAdmire on each item whose admirer list holds the logged-in user's id, taken from App.ctx.
 */
package net.telvonix.ycfd.ui.dynamic2;

import com.avoscloud.leanchatlib.entity.LoginUser;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.base.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {
    /**
     * Expects a top-level JSON array with one object per item. Each object may have nested "imgs",
     * "admires" and "comments" arrays.
     */
    public static List<DynamicBean> parseToDynamicList(String result) {
        // The logged-in user is fetched once before the loop and compared with every admirer id
        // below.
        LoginUser loginUser = App.ctx.getLoginUser();
        List<DynamicBean> dynamics = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                DynamicBean bean = new DynamicBean();
                bean.setPkValue(jsonObject.optString("pkValue"));
                bean.setUserName(jsonObject.optString("userName"));
                bean.setUserId(jsonObject.optString("userId"));
                bean.setLocate(jsonObject.optString("locate"));
                bean.setContent(jsonObject.optString("content"));
                bean.setTime(jsonObject.optString("time"));
                // If "imgs" is absent or not an array, bean.imgs is left untouched; an empty array
                // gives an empty list.
                JSONArray imgsJsArr = jsonObject.optJSONArray("imgs");
                if (imgsJsArr != null) {
                    ArrayList<ThumbnailBean> imgs=new ArrayList<>();
                    for (int j = 0; j < imgsJsArr.length(); j++) {
                        JSONObject imgJs = imgsJsArr.optJSONObject(j);
                        ThumbnailBean thumbnailBean = new ThumbnailBean();
                        thumbnailBean.setDoc_NAM(imgJs.optString("docName"));
                        thumbnailBean.setDoc_ID(imgJs.optString("docId"));
                        thumbnailBean.setThumbnail(imgJs.optString("thumbnail"));
                        imgs.add(thumbnailBean);
                    }
                    bean.imgs=imgs;
                }
                JSONArray admiresJsArr = jsonObject.optJSONArray("admires");
                if (admiresJsArr != null) {
                    ArrayList<NameIdBean> admires=new ArrayList<>();
                    for (int j = 0; j < admiresJsArr.length(); j++) {
                        JSONObject admireJs = admiresJsArr.optJSONObject(j);
                        NameIdBean nameIdBean = new NameIdBean();
                        // Admirer entries use the keys "usr_nam" and "usr_id", unlike the
                        // camelCase keys used elsewhere in this object.
                        nameIdBean.setUserName(admireJs.optString("usr_nam"));
                        nameIdBean.setUserId(admireJs.optString("usr_id"));
                        admires.add(nameIdBean);
                        // isAdmire only ever changes to true here. For example, admirers with ids
                        // A and B and a logged-in user B set it true, and the admirer list is
                        // still built in full.
                        if(loginUser.getUserId().equals(nameIdBean.getUserId())){
                            bean.isAdmire=true;
                        }
                    }
                    bean.admires=admires;
                }
                // Comments keep their array order. Each comment records both the sender and the
                // addressee names and ids.
                JSONArray commentsJsArr = jsonObject.optJSONArray("comments");
                if (commentsJsArr != null) {
                    ArrayList<CommentBean> comments=new ArrayList<>();
                    for (int j = 0; j < commentsJsArr.length(); j++) {
                        JSONObject commentJs = commentsJsArr.optJSONObject(j);
                        CommentBean commentBean = new CommentBean();
                        commentBean.setFromName(commentJs.optString("fromName"));
                        commentBean.setFromId(commentJs.optString("fromId"));
                        commentBean.setToName(commentJs.optString("toName"));
                        commentBean.setToId(commentJs.optString("toId"));
                        commentBean.setCommContent(commentJs.optString("commCotent"));
                        commentBean.setPkValue(commentJs.optString("pkValue"));
                        comments.add(commentBean);
                    }
                    bean.comments=comments;
                }
                dynamics.add(bean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dynamics;
    }

    /**
     * Uses the same array layout as parseToDynamicList but keeps only pkValue, time, locate,
     * content and images; no user, admirer or comment data is read.
     */
    public static List<DynamicSurveyBean> parseToDynamicSurveyList(String result) {
        App.ctx.getLoginUser();
        List<DynamicSurveyBean> dynamics = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                DynamicSurveyBean bean = new DynamicSurveyBean();
                bean.setPkValue(jsonObject.optString("pkValue"));
                bean.setTime(jsonObject.optString("time"));
                bean.setLocate(jsonObject.optString("locate"));
                bean.setContent(jsonObject.optString("content"));
                JSONArray imgsJsArr = jsonObject.optJSONArray("imgs");
                if (imgsJsArr != null) {
                    ArrayList<ThumbnailBean> imgs=new ArrayList<>();
                    for (int j = 0; j < imgsJsArr.length(); j++) {
                        JSONObject imgJs = imgsJsArr.optJSONObject(j);
                        ThumbnailBean thumbnailBean = new ThumbnailBean();
                        thumbnailBean.setDoc_NAM(imgJs.optString("docName"));
                        thumbnailBean.setDoc_ID(imgJs.optString("docId"));
                        thumbnailBean.setThumbnail(imgJs.optString("thumbnail"));
                        imgs.add(thumbnailBean);
                    }
                    bean.imgs=imgs;
                }
                dynamics.add(bean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dynamics;
    }

    /**
     * Expects an object wrapper rather than a bare array. Items are read from "messages" only when
     * "result" equals "success"; any other result, or a missing messages array, gives an empty
     * list.
     */
    public static List<DynamicResponBean> parseToDynamicResponList(String result) {
        ArrayList<DynamicResponBean> dynamicResponBeens = new ArrayList<>();
        try {
            JSONObject total = new JSONObject(result);
            String ret=total.optString("result");
            if("success".equals(ret)){
                JSONArray jsonArray=total.optJSONArray("messages");
                if(jsonArray!=null){
                    for(int i=0;i<jsonArray.length();i++){
                        DynamicResponBean dynamicResponBean=new DynamicResponBean();
                        JSONObject jsonObject=jsonArray.optJSONObject(i);
                        dynamicResponBean.setPkValue(jsonObject.optString("pkValue"));
                        dynamicResponBean.setType(jsonObject.optString("type"));
                        dynamicResponBean.setContent(jsonObject.optString("content"));
                        dynamicResponBean.setUserId(jsonObject.optString("userId"));
                        dynamicResponBean.setUserName(jsonObject.optString("userName"));
                        dynamicResponBean.setTime(jsonObject.optString("time"));
                        dynamicResponBean.setCommContent(jsonObject.optString("commContent"));
                        dynamicResponBeens.add(dynamicResponBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dynamicResponBeens;
    }

    /**
     * Returns the "msgCount" number when "result" is "success", and 0 otherwise; for example,
     * {"result":"success","msgCount":"5"} gives 5.
     */
    public static int parseToCommNum(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.optString("result");
            if ("success".equals(ret)) {
                // optString returns "" for a missing key, and Integer.valueOf("") throws
                // NumberFormatException, which is caught below. A missing or non-numeric count
                // therefore also gives 0.
                String num=jsonObject.optString("msgCount");
                return Integer.valueOf(num);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
