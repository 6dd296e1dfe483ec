/*
 * Carries one schedule entry as 28 string fields and passes it through Android Parcel.
 * writeToParcel and CREATOR.createFromParcel share one positional format. That format begins with
 * title and then no, which is not the order the fields are declared in, so edits must follow the
 * two methods rather than the field list. equals identifies schedule entries by no only.
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicInfoBean implements Parcelable {

    public String no; // 日程编号
    public String title; //日程主题
    public String name; //发送人姓名
    public String id; //发送人id
    public String time; //发送时间
    public String location;//地点
    public String content; //日程内容
    public String allDay; //是否全天
    public String dayStartTime; //开始日期
    public String dayEndTime; //结束日期
    public String taskStartTime; //开始时间
    public String taskEndTime;//结束时间
    public String comment;//评论人
    public String following;//跟踪人
    public String createrid;//创建人id
    public String creatername;//创建人姓名
    public String important;//重要/普通
    public String remindway;//提醒方式
    public String remindtime;
    public String repeatway; //日程提示间隔
    public String endrepeattime;//截止时间
    public String customername;//客户名称
    public String customerid;//客户id
    public String projectname;//项目名称
    public String projectno;//项目编号
    public String participants;//参与人
    public String status;//日程状态
    public String finishcontent;//目标完成内容

    public DynamicInfoBean() {
    }

    /**
     * The static field Android requires, under the name CREATOR, to rebuild this type from a
     * Parcel.
     */
    public static Parcelable.Creator<DynamicInfoBean> CREATOR = new Parcelable.Creator<DynamicInfoBean>() {

        // Each readString takes the next string in the Parcel, so this sequence must mirror
        // writeToParcel exactly. Swapping title and no here alone would give each field the
        // other's value; for example, a written title "Weekly sync" would end up in no.
        public DynamicInfoBean createFromParcel(Parcel source) {
            DynamicInfoBean note = new DynamicInfoBean();
            note.title = source.readString();
            note.no = source.readString();
            note.name = source.readString();
            note.id = source.readString();
            note.time = source.readString();
            note.location = source.readString();
            note.content = source.readString();
            note.allDay = source.readString();
            note.dayStartTime = source.readString();
            note.dayEndTime = source.readString();
            note.taskStartTime = source.readString();
            note.taskEndTime = source.readString();
            note.comment = source.readString();
            note.following = source.readString();
            note.createrid = source.readString();
            note.creatername = source.readString();
            note.important = source.readString();
            note.remindway = source.readString();
            note.remindtime = source.readString();
            note.repeatway = source.readString();
            note.endrepeattime = source.readString();
            note.customername = source.readString();
            note.customerid = source.readString();
            note.projectname = source.readString();
            note.projectno = source.readString();
            note.participants = source.readString();
            note.status = source.readString();
            note.finishcontent = source.readString();
            return note;
        }

        // Allocates a null-filled array of the requested size for Android's array unparcelling.
        @Override
        public DynamicInfoBean[] newArray(int size) {
            return new DynamicInfoBean[size];
        }
    };

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 28 fields in the order createFromParcel reads them. Null fields are written as
     * null strings and come back as null. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(no);
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(time);
        dest.writeString(location);
        dest.writeString(content);
        dest.writeString(allDay);
        dest.writeString(dayStartTime);
        dest.writeString(dayEndTime);
        dest.writeString(taskStartTime);
        dest.writeString(taskEndTime);
        dest.writeString(comment);
        dest.writeString(following);
        dest.writeString(createrid);
        dest.writeString(creatername);
        dest.writeString(important);
        dest.writeString(remindway);
        dest.writeString(remindtime);
        dest.writeString(repeatway);
        dest.writeString(endrepeattime);
        dest.writeString(customername);
        dest.writeString(customerid);
        dest.writeString(projectname);
        dest.writeString(projectno);
        dest.writeString(participants);
        dest.writeString(status);
        dest.writeString(finishcontent);
    }

    /**
     * Equal only when the other object has exactly this class and the same no; all other fields
     * are ignored. A null no on this bean throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DynamicInfoBean that = (DynamicInfoBean) o;
        return no.equals(that.no);
    }
}
