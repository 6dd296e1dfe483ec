/*
 * Bean for one customer category row. It holds the month's done and planned visit counts as
 * strings, plus a leaf flag and a selection flag. leafage starts as "1" and check as false until
 * set. The getters and setters only read or assign their own field.
 */
package net.telvonix.ycfd.entity;

/**
 * 客户汇总
 */
public class Company {

    private String cstno;//客户分类编号（001）
    private String cstname; //客户分类名称
    private String cstdone;//本月已完成的拜访量
    private String csttotal;//本月计划拜访量
    private String id;
    private String leafage = "1";//是否为末级
    private String companyName;//客户分类名称

    public String getcstno() {
        return cstno;
    }

    public void setcstno(String cstno) {
        this.cstno = cstno;
    }

    public String getcstname() {
        return cstname;
    }

    public void setcstname(String cstname) {
        this.cstname = cstname;
    }

    public String getcstdone() {
        return cstdone;
    }

    public void setcstdone(String cstdone) {
        this.cstdone = cstdone;
    }

    public String getcsttotal() {
        return csttotal;
    }

    public void setcsttotal(String csttotal) {
        this.csttotal = csttotal;
    }

    private boolean check = false;//是否选中

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getId() {
        return id;
    }

    public String getLeafage() {
        return leafage;
    }

    public void setLeafage(String leafage) {
        this.leafage = leafage;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
