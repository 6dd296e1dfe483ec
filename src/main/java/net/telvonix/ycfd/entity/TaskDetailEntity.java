/*
 * Holds one task's full detail in public string fields and lets Android pass it between components
 * as a Parcelable. writeToParcel sends all thirty fields as plain strings in a fixed sequence, and
 * CREATOR.createFromParcel reads them back in exactly that sequence into a new instance. The two
 * lists must therefore always change together. Several values come in pairs, display text plus an
 * id or number, such as taskmanager and taskmanagerid.
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 说明： 任务详情bean
 */

public class TaskDetailEntity implements Parcelable {
    public String groupid;
    public String taskno;
    public String taskcontent;
    public String taskcreator;
    public String taskcreatorid;
    public String taskmanager;
    public String taskmanagerid;
    public String taskdegree;
    public String taskdegreeno;
    public String taskendtime;
    public String taskcategory;
    public String taskcategoryno;
    public String projectno;
    public String projectname;
    /**
     * Starts as an empty string only on freshly constructed objects; after unparcelling it holds
     * whatever was written, which can be null.
     */
    public String attachments = "";
    public String taskprogress;
    public String taskfollow;
    public String reportinterval;
    public String taskstarttime;
    public String taskhours;
    public String taskactualstarttime;
    public String taskactualendtime;
    public String taskactualhours;
    public String taskquality;
    public String taskresult;
    public String taskstatus;
    /**
     * Same rule as attachments: the empty default is replaced by readString during unparcelling.
     */
    public String taskapprovestatus="";
    public String participants;
    public String tasktitle;
    public String wbstitle="";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupid);
        dest.writeString(taskno);
        dest.writeString(taskcontent);
        // The id is written before the name here, the reverse of declaration order, and
        // createFromParcel mirrors this. Swapping the pair in only one place would shift every
        // later value by one slot, for example putting the manager's id into taskmanager.
        dest.writeString(taskcreatorid);
        dest.writeString(taskcreator);
        dest.writeString(taskmanagerid);
        dest.writeString(taskmanager);
        dest.writeString(taskdegreeno);
        dest.writeString(taskdegree);
        dest.writeString(taskendtime);
        dest.writeString(taskcategoryno);
        dest.writeString(taskcategory);
        dest.writeString(projectno);
        dest.writeString(projectname);
        dest.writeString(attachments);
        dest.writeString(taskprogress);
        dest.writeString(taskfollow);
        dest.writeString(reportinterval);
        dest.writeString(taskstarttime);
        dest.writeString(taskhours);
        dest.writeString(taskactualstarttime);
        dest.writeString(taskactualendtime);
        dest.writeString(taskactualhours);
        dest.writeString(taskquality);
        dest.writeString(taskresult);
        dest.writeString(taskstatus);
        dest.writeString(taskapprovestatus);
        dest.writeString(participants);
        dest.writeString(tasktitle);
        dest.writeString(wbstitle);
    }

    /**
     * Android finds this public static final field by the name CREATOR when rebuilding the object,
     * so it must keep that name and modifiers.
     */
    public static final Parcelable.Creator<TaskDetailEntity> CREATOR = new Parcelable.Creator<TaskDetailEntity>() {
        @Override
        public TaskDetailEntity createFromParcel(Parcel in) {
            // The no-arg constructor runs the field initializers first, and then every field is
            // overwritten by the reads below.
            TaskDetailEntity eventEntity = new TaskDetailEntity();
            eventEntity.groupid = in.readString();
            eventEntity.taskno = in.readString();
            eventEntity.taskcontent = in.readString();
            eventEntity.taskcreatorid = in.readString();
            eventEntity.taskcreator = in.readString();
            eventEntity.taskmanagerid = in.readString();
            eventEntity.taskmanager = in.readString();
            eventEntity.taskdegreeno = in.readString();
            eventEntity.taskdegree = in.readString();
            eventEntity.taskendtime = in.readString();
            eventEntity.taskcategoryno = in.readString();
            eventEntity.taskcategory = in.readString();
            eventEntity.projectno = in.readString();
            eventEntity.projectname = in.readString();
            eventEntity.attachments = in.readString();
            eventEntity.taskprogress = in.readString();
            eventEntity.taskfollow = in.readString();
            eventEntity.reportinterval = in.readString();
            eventEntity.taskstarttime = in.readString();
            eventEntity.taskhours = in.readString();
            eventEntity.taskactualstarttime = in.readString();
            eventEntity.taskactualendtime = in.readString();
            eventEntity.taskactualhours = in.readString();
            eventEntity.taskquality = in.readString();
            eventEntity.taskresult = in.readString();
            eventEntity.taskstatus = in.readString();
            eventEntity.taskapprovestatus = in.readString();
            eventEntity.participants = in.readString();
            eventEntity.tasktitle = in.readString();
            eventEntity.wbstitle = in.readString();
            return eventEntity;
        }

        @Override
        public TaskDetailEntity[] newArray(int size) {
            return new TaskDetailEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
