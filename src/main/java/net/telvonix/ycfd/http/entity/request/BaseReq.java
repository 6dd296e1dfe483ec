/*
 * Stamps every request with userId and orgNo read from Utils at construction.
 */
package net.telvonix.ycfd.http.entity.request;

import net.telvonix.ycfd.util.Utils;

/**
 * 基类请求
 */
public class BaseReq {
    public String userId = Utils.getUserId();
    public String orgNo = Utils.getOrgNo();

}
