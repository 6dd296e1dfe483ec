/*
 * Summarises one task together with a report on it, and moves between Android components as a
 * Parcelable. writeToParcel writes the 22 fields in declaration order, and createFromParcel reads
 * them back in the same order into a new instance. A new field must be added at the same position
 * in both places.
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskEntity implements Parcelable {
    public String reportno;
    public String  content;
    public String  time;
    public String  comments;
    public String  status;
    public String  creatorname;
    public String  creatorid;
    public String  taskno;
    public String  tasktitle;
    public String  taskcontent;
    public String  taskplanstarttime;
    public String  taskplanendtime= "";
    public String  taskcreator;
    public String  taskexecutor;
    public String  taskdegree="";
    public String  taskprogress;
    public String  taskstatus;
    public String  groupid;
    public String  taskcreatorid;
    public String  taskexecutorid;
    public String  taskapprovestatus="";
    public String   todolistno="";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reportno);
        dest.writeString(content);
        dest.writeString(time);
        dest.writeString(comments);
        dest.writeString(status);
        dest.writeString(creatorname);
        dest.writeString(creatorid);
        dest.writeString(taskno);
        dest.writeString(tasktitle);
        dest.writeString(taskcontent);
        dest.writeString(taskplanstarttime);
        dest.writeString(taskplanendtime);
        dest.writeString(taskcreator);
        dest.writeString(taskexecutor);
        dest.writeString(taskdegree);
        dest.writeString(taskprogress);
        dest.writeString(taskstatus);
        dest.writeString(groupid);
        dest.writeString(taskcreatorid);
        dest.writeString(taskexecutorid);
        dest.writeString(taskapprovestatus);
        dest.writeString(todolistno);
    }

    /**
     * The platform looks up this field by its exact name CREATOR when rebuilding a TaskEntity.
     */
    public static final Parcelable.Creator<TaskEntity> CREATOR = new Parcelable.Creator<TaskEntity>() {
        @Override
        public TaskEntity createFromParcel(Parcel in) {
            TaskEntity eventEntity = new TaskEntity();
            eventEntity.reportno = in.readString();
            eventEntity.content = in.readString();
            eventEntity.time = in.readString();
            eventEntity.comments = in.readString();
            eventEntity.status = in.readString();
            eventEntity.creatorname = in.readString();
            eventEntity.creatorid = in.readString();
            eventEntity.taskno = in.readString();
            eventEntity.tasktitle = in.readString();
            eventEntity.taskcontent = in.readString();
            eventEntity.taskplanstarttime = in.readString();
            eventEntity.taskplanendtime = in.readString();
            eventEntity.taskcreator = in.readString();
            eventEntity.taskexecutor = in.readString();
            eventEntity.taskdegree = in.readString();
            eventEntity.taskprogress = in.readString();
            eventEntity.taskstatus = in.readString();
            eventEntity.groupid = in.readString();
            eventEntity.taskcreatorid = in.readString();
            eventEntity.taskexecutorid = in.readString();
            eventEntity.taskapprovestatus = in.readString();
            eventEntity.todolistno = in.readString();
            return eventEntity;
        }

        @Override
        public TaskEntity[] newArray(int size) {
            // Allocates the typed array the platform fills when unparcelling lists.
            return new TaskEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because there are no file descriptors among the fields.
        return 0;
    }
}
