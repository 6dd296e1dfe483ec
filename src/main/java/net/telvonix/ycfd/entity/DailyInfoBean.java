/*
 * Carries one daily record of 38 string fields and moves it between Android components through
 * Parcel. writeToParcel writes every field as a string in a fixed order. CREATOR.createFromParcel
 * starts from an empty bean and reads the strings back in that same order, so the two methods form
 * one format and must change together. Equality rests on the no field alone, so list lookups treat
 * records with the same number as the same record.
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DailyInfoBean implements Parcelable {
    public String title;
    public String no;
    public String name;
    public String id;
    public String time;
    public String date;
    public String type;
    public String currentsummary;
    public String currenttaskcontent;
    public String nextplan;
    public String advice;
    public String status;
    public String pyusernam;
    public String location;
    public String content;
    public String allDay;
    public String dayStartTime;
    public String comments;
    public String dayEndTime;
    public String taskStartTime;
    public String taskEndTime;
    public String comment;
    public String following;
    public String createrid;
    public String creatername;
    public String creatorid;
    public String creatorname;
    public String important;
    public String remindway;
    public String remindtime;
    public String repeatway;
    public String endrepeatway;
    public String customername;
    public String customerid;
    public String projectname;
    public String projectno;
    public String participants;
    public String dailystatus;

    public DailyInfoBean() {

    }


    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a DailyInfoBean
     * from a Parcel, for example from an Intent extra or a Bundle.
     */
    public static Parcelable.Creator<DailyInfoBean> CREATOR = new Parcelable.Creator<DailyInfoBean>() {

        // Reads go by position, because the Parcel stores no field names. Each readString must
        // match the writeString at the same position in writeToParcel. For example, one extra read
        // after title would put the written no value into the new field and the written name value
        // into no.
        public DailyInfoBean createFromParcel(Parcel source) {
            DailyInfoBean note = new DailyInfoBean();
            note.title = source.readString();
            note.no = source.readString();
            note.name = source.readString();
            note.id = source.readString();
            note.time = source.readString();
            note.date = source.readString();
            note.type = source.readString();
            note.currentsummary = source.readString();
            note.currenttaskcontent = source.readString();
            note.nextplan = source.readString();
            note.advice = source.readString();
            note.status = source.readString();
            note.pyusernam = source.readString();
            note.location = source.readString();
            note.content = source.readString();
            note.allDay = source.readString();
            note.dayStartTime = source.readString();
            note.comments = source.readString();
            note.dayEndTime = source.readString();
            note.taskStartTime = source.readString();
            note.taskEndTime = source.readString();
            note.comment = source.readString();
            note.following = source.readString();
            note.createrid = source.readString();
            note.creatername = source.readString();
            note.creatorid = source.readString();
            note.creatorname = source.readString();
            note.important = source.readString();
            note.remindway = source.readString();
            note.remindtime = source.readString();
            note.repeatway = source.readString();
            note.endrepeatway = source.readString();
            note.customername = source.readString();
            note.customerid = source.readString();
            note.projectname = source.readString();
            note.projectno = source.readString();
            note.participants = source.readString();
            note.dailystatus = source.readString();
            return note;
        }

        // Used when Android unparcels arrays. It only allocates an array of the given size, filled
        // with nulls.
        @Override
        public DailyInfoBean[] newArray(int size) {
            return new DailyInfoBean[size];
        }
    };

    /**
     * Returns 0 because none of the written values are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. Every field is written as a string, including null ones, which readString
     * restores as null. Keep this sequence in step with createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(no);
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(time);
        dest.writeString(date);
        dest.writeString(type);
        dest.writeString(currentsummary);
        dest.writeString(currenttaskcontent);
        dest.writeString(nextplan);
        dest.writeString(advice);
        dest.writeString(status);
        dest.writeString(pyusernam);
        dest.writeString(location);
        dest.writeString(content);
        dest.writeString(allDay);
        dest.writeString(dayStartTime);
        dest.writeString(comments);
        dest.writeString(dayEndTime);
        dest.writeString(taskStartTime);
        dest.writeString(taskEndTime);
        dest.writeString(comment);
        dest.writeString(following);
        dest.writeString(createrid);
        dest.writeString(creatername);
        dest.writeString(creatorid);
        dest.writeString(creatorname);
        dest.writeString(important);
        dest.writeString(remindway);
        dest.writeString(remindtime);
        dest.writeString(repeatway);
        dest.writeString(endrepeatway);
        dest.writeString(customername);
        dest.writeString(customerid);
        dest.writeString(projectname);
        dest.writeString(projectno);
        dest.writeString(participants);
        dest.writeString(dailystatus);
    }


    /**
     * Compares the exact class and the no field only, so every other field may differ. A null o or
     * a subclass instance gives false, since getClass is compared rather than instanceof. no must
     * be non-null on this bean, or the call throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DailyInfoBean that = (DailyInfoBean) o;
        return no.equals(that.no);
    }
}
