/*
 * Carries one meeting record opened from daily work, passes it between Android components as a
 * Parcelable and compares records by meeting number. writeToParcel writes the thirty-two public
 * string fields in a fixed order, and CREATOR reads them back in that same order into a new
 * instance. companyName is private, has its own accessors and is not part of the parcel, so a
 * recreated object has it null. equals looks only at no.
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 说明：日常工作跳到会议的entity
 */
public class DailyAnalysisDetail implements Parcelable {

    public String cstno;//客户编号
    public String no;//会议编号
    public String meetingtitle;//会议标题
    public String meetingtopic;//会议主题
    public String type;//会议类型
    public String meetingprivate;//是否保密（0:否 1:是）
    public String starttime;//开始时间
    public String endtime;//结束时间
    public String level;//重要性（01-一般 02-重要 03-紧急）
    public String cstname;//客户名称
    public String cstdone;//本月已完成的拜访量
    public String csttotal;//本月计划拜访量
    public String convenorid;//召集人编号
    public String convenor;//召集人姓名
    public String hostid;//会议主持人编号
    public String host;//会议主持人姓名
    public String totalnum;//参会人员总数
    public String joinnum;//参加人员数
    public String unjoinnum;//不参加人员数
    public String replytime;//回复时间
    public String replystate;//回复状态 01-参加 02-不参加
    public String replyreason;//回复原因
    public String signintime;//签收时间
    public String signinlocation;//签收位置
    public String meetingagenda;//事项描述
    public String name;//附件名称
    public String content;//附件内容
    public String userstatus;//会议角色（0，参会人员1，会议主持人）
    public String numno;//参加人id
    public String tblNam;//表名
    public String username;//操作人姓名
    public String userid;//操作人id

    private String companyName;




    /**
     * No-argument constructor used by CREATOR before it assigns the parcelled fields.
     */
    public DailyAnalysisDetail() {
    }

    /**
     * Two details are equal when their no values are equal, whatever the other fields hold; the
     * receiver's no must be non-null, or the call throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the classes are compared with getClass, an instance of a subclass is never equal
        // to a plain DailyAnalysisDetail.
        if (o == null || getClass() != o.getClass()) return false;

        DailyAnalysisDetail that = (DailyAnalysisDetail) o;

        return no.equals(that.no);

    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyName() {
        return companyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cstno);
        dest.writeString(this.no);
        dest.writeString(this.meetingtitle);
        dest.writeString(this.meetingtopic);
        dest.writeString(this.type);
        dest.writeString(this.meetingprivate);
        dest.writeString(this.starttime);
        dest.writeString(this.endtime);
        dest.writeString(this.level);
        dest.writeString(this.cstname);
        dest.writeString(this.cstdone);
        dest.writeString(this.csttotal);
        dest.writeString(this.convenorid);
        dest.writeString(this.convenor);
        dest.writeString(this.hostid);
        dest.writeString(this.host);
        dest.writeString(this.totalnum);
        dest.writeString(this.joinnum);
        dest.writeString(this.unjoinnum);
        dest.writeString(this.replytime);
        dest.writeString(this.replystate);
        dest.writeString(this.replyreason);
        dest.writeString(this.signintime);
        dest.writeString(this.signinlocation);
        dest.writeString(this.meetingagenda);
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeString(this.userstatus);
        dest.writeString(this.numno);
        dest.writeString(this.tblNam);
        dest.writeString(this.username);
        dest.writeString(this.userid);

    }

    public static Parcelable.Creator<DailyAnalysisDetail> CREATOR = new Parcelable.Creator<DailyAnalysisDetail>() {
        @Override
        public DailyAnalysisDetail createFromParcel(Parcel source) {
            DailyAnalysisDetail meetingInfoBean = new DailyAnalysisDetail();
            meetingInfoBean.cstno = source.readString();
            meetingInfoBean.no = source.readString();
            meetingInfoBean.meetingtitle = source.readString();
            meetingInfoBean.meetingtopic = source.readString();
            meetingInfoBean.type = source.readString();
            meetingInfoBean.meetingprivate = source.readString();
            meetingInfoBean.starttime = source.readString();
            meetingInfoBean.endtime = source.readString();
            meetingInfoBean.level = source.readString();
            meetingInfoBean.cstname = source.readString();
            meetingInfoBean.cstdone = source.readString();
            meetingInfoBean.csttotal = source.readString();
            meetingInfoBean.convenorid = source.readString();
            meetingInfoBean.convenor = source.readString();
            meetingInfoBean.hostid = source.readString();
            meetingInfoBean.host = source.readString();
            meetingInfoBean.totalnum = source.readString();
            meetingInfoBean.joinnum = source.readString();
            meetingInfoBean.unjoinnum = source.readString();
            meetingInfoBean.replytime = source.readString();
            meetingInfoBean.replystate = source.readString();
            meetingInfoBean.replyreason = source.readString();
            meetingInfoBean.signintime = source.readString();
            meetingInfoBean.signinlocation = source.readString();
            meetingInfoBean.meetingagenda = source.readString();
            meetingInfoBean.name = source.readString();
            meetingInfoBean.content = source.readString();
            meetingInfoBean.userstatus = source.readString();
            meetingInfoBean.numno = source.readString();
            meetingInfoBean.tblNam = source.readString();
            meetingInfoBean.username = source.readString();
            meetingInfoBean.userid = source.readString();
            return meetingInfoBean;
        }

        @Override
        public DailyAnalysisDetail[] newArray(int size) {
            return new DailyAnalysisDetail[size];
        }
    };
}
