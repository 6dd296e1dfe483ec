/*
 * Carries one marketing plan's details as 29 string fields and lets Android pass them between
 * components as a Parcelable. writeToParcel writes every field as a string in a fixed sequence,
 * and CREATOR.createFromParcel reads them back in that same sequence into a fresh instance. The
 * two lists therefore form one format that must always change together. In that sequence each id
 * or number field comes just before its matching name field, which differs from the order in which
 * the fields are declared below.
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述:营销计划详情实体类
 */
public class PlanDetailEntity implements Parcelable {

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel; newArray lets the platform
     * create typed arrays of this class.
     */
    public static final Parcelable.Creator<PlanDetailEntity> CREATOR = new Parcelable.Creator<PlanDetailEntity>() {
        @Override
        public PlanDetailEntity createFromParcel(Parcel in) {
            // Reads must follow writeToParcel exactly, because parcel strings carry no field
            // names: swapping two reads would silently put, for example, the creator's name into
            // eventcreatorid.
            PlanDetailEntity entity = new PlanDetailEntity();
            entity.groupid = in.readString();
            entity.eventno = in.readString();
            entity.eventtitle = in.readString();
            entity.eventcontent = in.readString();
            // The id is read before the name here, matching the write side, even though the fields
            // are declared name first; declaration order has no effect on the parcel.
            entity.eventcreatorid = in.readString();
            entity.eventcreator = in.readString();
            entity.eventmanagerid = in.readString();
            entity.eventmanager = in.readString();
            entity.eventdegreeno = in.readString();
            entity.eventdegree = in.readString();
            entity.eventendtime = in.readString();
            entity.eventfromno = in.readString();
            entity.eventfrom = in.readString();
            entity.eventcategoryno = in.readString();
            entity.eventcategory = in.readString();
            entity.eventtypeno = in.readString();
            entity.eventtype = in.readString();
            entity.projectno = in.readString();
            entity.projectname = in.readString();
            entity.projectperiodno = in.readString();
            entity.projectperiod = in.readString();
            entity.parentevent = in.readString();
            entity.participants = in.readString();
            entity.attachments = in.readString();
            entity.eventprogress = in.readString();
            entity.eventfollow = in.readString();
            entity.parenteventno = in.readString();
            entity.eventlevel = in.readString();
            // This is the last value written, so a new field must be appended at the same position
            // on both the read and write sides.
            entity.reportinterval = in.readString();
            return entity;
        }

        @Override
        public PlanDetailEntity[] newArray(int size) {
            return new PlanDetailEntity[size];
        }
    };

    public String groupid;//登录ID
    public String eventno;//营销计划编号
    public String eventtitle;//营销计划标题
    public String eventcontent;//营销计划内容
    public String eventcreator;//创建人
    public String eventcreatorid;//创建人ID
    public String eventmanager;//负责人姓名
    public String eventmanagerid;//负责人ID
    public String eventdegree;//营销计划所处阶段:建议,确认意向,蓄客，摸底，认筹,项目公关；产品推广阶段；认购阶段；合同谈判、签订合同
    public String eventdegreeno;//营销计划所处阶段编号
    public String eventendtime;//营销计划预期完成时间
    public String eventfrom;//营销计划来源
    public String eventfromno;//营销计划来源
    public String eventtype;//营销计划类型
    public String eventtypeno;//营销计划类型编号
    public String eventcategory;//营销计划层级
    public String eventcategoryno;//营销计划层级编号
    public String projectno;//项目编号
    public String projectname;//项目名称
    public String projectperiod;//项目期号
    public String projectperiodno;//项目期号
    public String parentevent;//父营销计划
    public String participants;//参与人员
    public String attachments;//附件
    public String eventprogress;//营销计划进展
    public String eventfollow;//关注营销计划
    public String parenteventno;//父营销计划编号
    public String eventlevel;//营销计划等级编号
    public String reportinterval;//汇报频率天数

    @Override
    public int describeContents() {
        // Returns zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so fields that were never set
        // survive the round trip as null.
        dest.writeString(groupid);
        dest.writeString(eventno);
        dest.writeString(eventtitle);
        dest.writeString(eventcontent);
        dest.writeString(eventcreatorid);
        dest.writeString(eventcreator);
        dest.writeString(eventmanagerid);
        dest.writeString(eventmanager);
        dest.writeString(eventdegreeno);
        dest.writeString(eventdegree);
        dest.writeString(eventendtime);
        dest.writeString(eventfromno);
        dest.writeString(eventfrom);
        dest.writeString(eventcategoryno);
        dest.writeString(eventcategory);
        dest.writeString(eventtypeno);
        dest.writeString(eventtype);
        dest.writeString(projectno);
        dest.writeString(projectname);
        dest.writeString(projectperiodno);
        dest.writeString(projectperiod);
        dest.writeString(parentevent);
        dest.writeString(participants);
        dest.writeString(attachments);
        dest.writeString(eventprogress);
        dest.writeString(eventfollow);
        dest.writeString(parenteventno);
        dest.writeString(eventlevel);
        dest.writeString(reportinterval);
    }
}
