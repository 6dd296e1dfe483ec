/*
 * Serializable holder for one work record's full detail, with public string fields only. The
 * related stage and sales opportunity each appear as text plus a matching number field.
 */
package net.telvonix.ycfd.entity;

import java.io.Serializable;

/**
 * 说明：工作记录详情
 */

public class WorkRecordDetail implements Serializable {

    public String recordno;
    public String plantype;
    public String starttime;
    public String endtime;
    public String workhour;
    public String relatedstages;
    public String relatedstagesno;
    public String saleopportunities;
    public String saleopportunitiesno;
    public String status;
    public String plan;
    public String content;
    public String comments;
    public String crmno;
    public String attachments;
    public String planno;
    public String latlong;
    public String detailrows;
}
