/*
 * Carries one plan record (plan, project, meeting and reply details) as public String fields, so
 * screens can read and fill it directly. It implements Android's Parcelable so a bean can travel
 * inside an Intent or Bundle: writeToParcel flattens all 55 fields as strings, and
 * CREATOR.createFromParcel rebuilds a new bean by reading them back. The parcel holds no field
 * names, so the write order and the read order must stay identical. Equality looks only at planno,
 * so two beans with the same plan number but different other fields count as equal.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.os.Parcel;
import android.os.Parcelable;

public class PlanInfoBean implements Parcelable {
    public String title;
    public String planno;
    public String no;
    public String planname;
    public String summary;
    public String plancategory; // 计划分类
    public String detailcategory; // 明细分类
    public String creatorid;
    public String detailcategoryno; // 明细分类编号

    public String detailstatus; // 计划状态
    public String statusCode; // 计划状态编码
    public String planstartdate;
    public String planenddate;
    public String startdate;
    public String enddate;
    public String projectno;

    public String projectname;
    public String plancontent;

    public String planplace;
    public String ismeeting;
    public String responsorname;
    public String responsorid;
    public String projecttype;

    public String projecttypeno;

    public String projectperiod;
    public String projectperiodno;

    /**
     * Defaults for beans built in code; a bean read from a parcel takes whatever values the sender
     * held instead, including null.
     */
    public String eventfromno = "3";
    public String eventfrom = "计划管理";
    public String convenorid;
    public String convenor;
    public String hostid;
    public String host;
    public String detailplanno;
    public String comments;
    public String events;
    public String executions;
    public String joinnum;
    public String unjoinnum;
    public String replytime;

    public String replystate;
    public String replyreason;
    public String meetingtime;
    public String signinlocation;
    public String meetingagenda;


    public String username;
    public String userid;

    public String name;
    public String content;
    public String status;
    public String replystateCode;
    public String numno;

    public String tblNam;
    public String done;
    public String total;

    public String participants;

    /**
     * Only planno is compared, so list lookups such as contains or indexOf match on plan number
     * alone. If this bean's planno is null the call throws NullPointerException, while a null
     * planno on the argument just yields false.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        PlanInfoBean that = (PlanInfoBean) o;
        // The getClass check above means a subclass instance never equals a plain PlanInfoBean,
        // even with the same planno.
        return this.planno.equals(that.planno);

    }

    @Override
    public int describeContents() {
        // Zero tells the framework that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The order here is not declaration order, for example username and userid come after
        // participants. createFromParcel reads in exactly this sequence; adding, removing or
        // moving one line here without the same change there shifts every later field into the
        // wrong slot.
        parcel.writeString(title);
        parcel.writeString(planno);
        parcel.writeString(no);
        parcel.writeString(planname);
        parcel.writeString(summary);
        parcel.writeString(plancategory);
        parcel.writeString(detailcategory);
        parcel.writeString(detailcategoryno);
        parcel.writeString(detailstatus);
        parcel.writeString(planstartdate);
        parcel.writeString(planenddate);
        parcel.writeString(startdate);
        parcel.writeString(enddate);
        parcel.writeString(projectno);
        parcel.writeString(projectname);
        parcel.writeString(plancontent);
        parcel.writeString(planplace);
        parcel.writeString(ismeeting);
        parcel.writeString(responsorname);
        parcel.writeString(responsorid);
        parcel.writeString(projecttype);
        parcel.writeString(projecttypeno);
        parcel.writeString(projectperiod);
        parcel.writeString(projectperiodno);
        parcel.writeString(eventfromno);
        parcel.writeString(eventfrom);
        parcel.writeString(convenorid);
        parcel.writeString(convenor);
        parcel.writeString(hostid);
        parcel.writeString(host);
        parcel.writeString(detailplanno);
        parcel.writeString(comments);
        parcel.writeString(events);
        parcel.writeString(executions);
        parcel.writeString(joinnum);
        parcel.writeString(unjoinnum);
        parcel.writeString(replytime);
        parcel.writeString(replystate);
        parcel.writeString(replyreason);
        parcel.writeString(meetingtime);
        parcel.writeString(signinlocation);
        parcel.writeString(meetingagenda);
        // name, content, status, numno, tblNam, done, total and participants follow the meeting
        // fields in the stream, matching the reads from bean.name onward.
        parcel.writeString(name);
        parcel.writeString(content);
        parcel.writeString(status);
        parcel.writeString(numno);
        parcel.writeString(tblNam);
        parcel.writeString(done);
        parcel.writeString(total);
        parcel.writeString(participants);
        parcel.writeString(username);
        parcel.writeString(userid);
        // creatorid, statusCode and replystateCode sit at the end of the stream, not beside their
        // declarations, and are read back last.
        parcel.writeString(creatorid);
        parcel.writeString(statusCode);
        parcel.writeString(replystateCode);
    }

    /**
     * Android finds this static field by the exact name CREATOR when unparcelling, so renaming it
     * breaks reading beans from an Intent or Bundle.
     */
    public static Creator<PlanInfoBean> CREATOR = new Creator<PlanInfoBean>() {
        @Override
        public PlanInfoBean createFromParcel(Parcel parcel) {
            // The new bean starts with the eventfromno and eventfrom defaults, but the reads below
            // overwrite them with whatever was written, so the defaults never survive a parcel
            // trip.
            PlanInfoBean bean = new PlanInfoBean();
            bean.title = parcel.readString();
            // planno is the second string in the stream, right after title; a null written here
            // comes back as null and later makes equals on this bean throw.
            bean.planno = parcel.readString();
            bean.no = parcel.readString();
            bean.planname = parcel.readString();
            bean.summary = parcel.readString();
            bean.plancategory = parcel.readString();
            bean.detailcategory = parcel.readString();
            bean.detailcategoryno = parcel.readString();
            bean.detailstatus = parcel.readString();
            bean.planstartdate = parcel.readString();
            bean.planenddate = parcel.readString();
            bean.startdate = parcel.readString();
            bean.enddate = parcel.readString();
            bean.projectno = parcel.readString();
            bean.projectname = parcel.readString();
            bean.plancontent = parcel.readString();
            bean.planplace = parcel.readString();
            bean.ismeeting = parcel.readString();
            bean.responsorname = parcel.readString();
            bean.responsorid = parcel.readString();
            bean.projecttype = parcel.readString();
            bean.projecttypeno = parcel.readString();
            bean.projectperiod = parcel.readString();
            bean.projectperiodno = parcel.readString();
            // These two reads restore the event-source values as sent, in the same slots
            // writeToParcel used after projectperiodno.
            bean.eventfromno = parcel.readString();
            bean.eventfrom = parcel.readString();
            bean.convenorid = parcel.readString();
            bean.convenor = parcel.readString();
            bean.hostid = parcel.readString();
            bean.host = parcel.readString();
            bean.detailplanno = parcel.readString();
            bean.comments = parcel.readString();
            bean.events = parcel.readString();
            bean.executions = parcel.readString();
            bean.joinnum = parcel.readString();
            bean.unjoinnum = parcel.readString();
            bean.replytime = parcel.readString();
            bean.replystate = parcel.readString();
            bean.replyreason = parcel.readString();
            bean.meetingtime = parcel.readString();
            bean.signinlocation = parcel.readString();
            bean.meetingagenda = parcel.readString();
            bean.name = parcel.readString();
            bean.content = parcel.readString();
            bean.status = parcel.readString();
            bean.numno = parcel.readString();
            bean.tblNam = parcel.readString();
            bean.done = parcel.readString();
            bean.total = parcel.readString();
            bean.participants = parcel.readString();
            bean.username = parcel.readString();
            bean.userid = parcel.readString();
            // These last three reads mirror the last three writes; a new field should go after
            // them on both sides to keep existing slots aligned.
            bean.creatorid = parcel.readString();
            bean.statusCode = parcel.readString();
            bean.replystateCode = parcel.readString();
            return bean;
        }

        @Override
        public PlanInfoBean[] newArray(int i) {
            // Returns an array of i null slots; the framework fills it when it unparcels a
            // PlanInfoBean array.
            return new PlanInfoBean[i];
        }
    };
}
