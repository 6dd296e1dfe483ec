/*
 * Public string fields for one line of a travel-fee settlement. Several values appear twice, as
 * text and as an id or number, such as feetype with feetypeid.
 */
package net.telvonix.ycfd.entity;

/**
 * @useage 差专旅费结算详情信息bean
 */
public class TravelfeeDetail {

    public String feetype;
    public String currency;
    public String fee;
    public String approvalfee;
    public String starttime;
    public String endtime;
    public String spendtime;
    public String type;
    public String description;
    public String feetypeid;
    public String currencyno;
    public String detailno;
    public String exchangerate;
    public String trd_amt1;
}
