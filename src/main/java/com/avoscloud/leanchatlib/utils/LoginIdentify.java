/*
 * Turns the text of a login response into a LoginUser by copying each known key through fastjson.
 */
package com.avoscloud.leanchatlib.utils;

import com.alibaba.fastjson.JSONObject;
import com.avoscloud.leanchatlib.entity.LoginUser;

/**
 * 解析登录接口的返回
 */
public class LoginIdentify {

    /**
     * {"result":"success","userId":..,"userName":..,"orgNo":..,"orgId":..,"orgVerNo":..,"orgName":..,
     * "positionNo":..,"position":..,"deptNo":..,"deptName":..}
     */
    public static LoginUser parseJsonToUser(String json) {
        // Malformed text makes parseObject throw; only a null parse result reaches the early
        // return below.
        JSONObject obj = JSONObject.parseObject(json);
        LoginUser user = new LoginUser();
        // A null parse gives an empty user whose fields are all null instead of a null return, so
        // callers can spot the failure through a null result.
        if (obj == null) {
            return user;
        }
        // getString returns null for an absent key, so a missing field leaves its property null
        // rather than empty.
        user.setResult(obj.getString("result"));
        user.setUserId(obj.getString("userId"));
        user.setUserName(obj.getString("userName"));
        user.setOrgNo(obj.getString("orgNo"));
        user.setOrgId(obj.getString("orgId"));
        user.setOrgVerNo(obj.getString("orgVerNo"));
        user.setOrgName(obj.getString("orgName"));
        user.setPositionNo(obj.getString("positionNo"));
        user.setPosition(obj.getString("position"));
        user.setDeptNo(obj.getString("deptNo"));
        user.setDeptName(obj.getString("deptName"));
        return user;
    }
}
