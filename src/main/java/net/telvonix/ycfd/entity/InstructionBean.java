/*
 * Plain serializable holder for one internal request as listed. Every value is a string with a
 * bean-style getter and setter, so it can be mapped by property name and passed wherever Java
 * serialization is used.
 */
package net.telvonix.ycfd.entity;

import java.io.Serializable;

/**
 * 内部请示
 */
public class InstructionBean implements Serializable {
    private String instructionno;//请示编号
    private String title;//标题
    private String orgname;//公司
    private String deptname;//部门
    /**
     * Packs an id and its name into one string separated by a vertical bar, as in 2|name; the bean
     * itself never splits it.
     */
    private String status;//状态 id|名称
    private String creatername;//拟稿人
    /**
     * The draft time stays text, and no date parsing happens here.
     */
    private String createdate;//拟稿时间

    public String getInstructionno() {
        return instructionno;
    }

    public void setInstructionno(String instructionno) {
        this.instructionno = instructionno;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatername() {
        return creatername;
    }

    public void setCreatername(String creatername) {
        this.creatername = creatername;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }
}
