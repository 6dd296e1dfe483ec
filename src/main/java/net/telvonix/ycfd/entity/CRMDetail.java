/*
 * Serializable holder for the full detail of one customer. Each category, nature, source, area and
 * industry name has a matching code field. None of the fields is transient, so Java serialization
 * carries every one of them. All values, including counts, dates and the coordinates, are kept as
 * strings.
 */
package net.telvonix.ycfd.entity;

import java.io.Serializable;

public class CRMDetail implements Serializable {

    public String crmno;
    //客户id
    public String cstno;

    //客户名称
    public String cstname;

    //客户类别
    public String clientcategoryno;
    public String clientcategory;
    //客户性质
    public String clientnatureno;
    public String clientnature;
    //客户来源
    public String clientfromno;
    public String clientfrom;

    //地区
    public String clientareano;
    public String clientarea;


    //公司名称
    public String clientcompanyname;
    //客户地址
    public String clientaddress;
    //客户电话
    public String clientphone;
    // 传真
    public String fax;
    // 网址
    public String website;
    // 邮箱
    public String email;

    // 大型行业分类
    public String majorindustry;
    public String majorindustryno;

    // 小型行业分类
    public String smallindustry;
    public String smallindustryno;

    // 上次联系日期
    public String lastvisittime;

    // 上次联系次数
    public String lastvisitnum;

    public String description; // 描述

    public String contacts; // 联系人
    public String following; // 跟进人
    public String creatorid; //创建人id
    public String creator; // 创建人
    public String creatdate; // 创建时间

    //经纬度
    public String clientlatlong;

}
