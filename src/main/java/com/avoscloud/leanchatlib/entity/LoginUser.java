/*
 * Plain holder for the fields of a login response, all kept as strings. LoginIdentify fills it
 * from JSON, and App.getLoginUser rebuilds it from the LoginUser preferences, where the keys match
 * these field names.
 */
package com.avoscloud.leanchatlib.entity;

/**
 * 登录返回的用户信息
 */
public class LoginUser {
    /**
     * Status string of the response as received, such as success; nothing in this class interprets
     * it, and it stays null when LoginIdentify finds no result key.
     */
    private String result;
    private String userId;
    private String userName;
    /**
     * App reads the same value under the orgNo preference key and sends it as both orgNo and orgno
     * in request parameters.
     */
    private String orgNo;
    private String orgId;
    /**
     * App.getOrgverNo returns this value from preferences, with an empty string as the default
     * rather than null.
     */
    private String orgVerNo;
    private String orgName;
    private String positionNo;
    private String position;
    private String deptNo;
    private String deptName;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgVerNo() {
        return orgVerNo;
    }

    public void setOrgVerNo(String orgVerNo) {
        this.orgVerNo = orgVerNo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPositionNo() {
        return positionNo;
    }

    public void setPositionNo(String positionNo) {
        this.positionNo = positionNo;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDeptNo() {
        return deptNo;
    }

    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
