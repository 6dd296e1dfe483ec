/*
 * Request adding fuzzy, start and end strings to the inherited BaseReq fields.
 */
package net.telvonix.ycfd.http.entity.request;

/**
 * 缺陷部件查询
 */
public class DefectElcReq extends BaseReq {

    public String fuzzy;
    public String start;
    public String end;
}
