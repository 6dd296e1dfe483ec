/*
 * One level of an organization tree, holding the sub-units as Company entries and the people as
 * SortUser entries; both lists are null until set.
 */
package net.telvonix.ycfd.entity;

import java.util.List;

/**
 * 组织机构：下级部门及人员
 */
public class Organize {
    private List<Company> companyList;
    private List<SortUser> sortUserList;

    public List<Company> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<Company> companyList) {
        this.companyList = companyList;
    }

    public List<SortUser> getSortUserList() {
        return sortUserList;
    }

    public void setSortUserList(List<SortUser> sortUserList) {
        this.sortUserList = sortUserList;
    }
}
