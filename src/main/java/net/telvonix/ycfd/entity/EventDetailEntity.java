/*
 * Carries the full details of one event as 32 strings passed through Android Parcel, including
 * project, parent event and business trip fields. writeToParcel and CREATOR.createFromParcel must
 * agree on one positional order. That order places eventcontent fourth, straight after eventtitle,
 * although the field is declared much later. equals is inherited from Object, so two entities
 * compare equal only when they are the same instance.
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class EventDetailEntity implements Parcelable {
    public String groupid;
    public String eventno;
    public String eventtitle;
    public String eventcreatorid;
    public String eventcreator;
    public String eventmanagerid;
    public String eventmanager;
    public String eventdegreeno;
    public String eventdegree;
    public String eventendtime;
    public String eventfromno;
    public String eventfrom;
    public String eventcategoryno;
    public String eventcategory;
    public String eventtypeno;
    public String projectno;
    public String projectname;
    public String projectperiodno;
    public String projectperiod;
    public String parentevent;
    public String participants;
    public String attachments;
    public String eventprogress;
    public String eventcontent;
    public String eventfollow;
    public String parenteventno;
    public String eventlevel;
    public String reportinterval;
    /**
     * 出差期间工具
     */
    public String business_trip_typesno;
    /**
     * 出差工具（自驾/公共）
     */
    public String business_trip_toolsno;
    /**
     * 出差期间工具
     */
    public String business_trip_types;
    /**
     * 出差工具（自驾/公共）
     */
    public String business_trip_tools;

    public EventDetailEntity() {

    }


    /**
     * Android reads this public static final field by the name CREATOR when it turns a Parcel back
     * into an EventDetailEntity.
     */
    public static final Parcelable.Creator<EventDetailEntity> CREATOR = new Parcelable.Creator<EventDetailEntity>() {

        // Reads the 32 strings in write order. The Parcel stores values only by position, so
        // moving eventcontent to its declared spot here alone would shift it and every later
        // value. For example, eventcreatorid would then receive the content text.
        public EventDetailEntity createFromParcel(Parcel source) {
            // Starts from the no-arg constructor, so each field holds only what the Parcel
            // supplies; a value written as null comes back null.
            EventDetailEntity eventEntity = new EventDetailEntity();
            eventEntity.groupid = source.readString();
            eventEntity.eventno = source.readString();
            eventEntity.eventtitle = source.readString();
            eventEntity.eventcontent = source.readString();
            eventEntity.eventcreatorid = source.readString();
            eventEntity.eventcreator = source.readString();
            eventEntity.eventmanagerid = source.readString();
            eventEntity.eventmanager = source.readString();
            eventEntity.eventdegreeno = source.readString();
            eventEntity.eventdegree = source.readString();
            eventEntity.eventendtime = source.readString();
            eventEntity.eventfromno = source.readString();
            eventEntity.eventfrom = source.readString();
            eventEntity.eventcategoryno = source.readString();
            eventEntity.eventcategory = source.readString();
            eventEntity.eventtypeno = source.readString();
            eventEntity.projectno = source.readString();
            eventEntity.projectname = source.readString();
            eventEntity.projectperiodno = source.readString();
            eventEntity.projectperiod = source.readString();
            eventEntity.parentevent = source.readString();
            eventEntity.participants = source.readString();
            eventEntity.attachments = source.readString();
            eventEntity.eventprogress = source.readString();
            eventEntity.eventfollow = source.readString();
            eventEntity.parenteventno = source.readString();
            eventEntity.eventlevel = source.readString();
            eventEntity.reportinterval = source.readString();
            eventEntity.business_trip_typesno = source.readString();
            eventEntity.business_trip_toolsno = source.readString();
            eventEntity.business_trip_types = source.readString();
            eventEntity.business_trip_tools = source.readString();

            return eventEntity;
        }

        // Allocates a null-filled array of the requested size for Android.
        @Override
        public EventDetailEntity[] newArray(int size) {
            return new EventDetailEntity[size];
        }
    };

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. The four business_trip fields come last. New fields appended after them,
     * in both this method and createFromParcel, leave every existing position unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeString(business_trip_typesno);
        dest.writeString(business_trip_toolsno);
        dest.writeString(business_trip_types);
        dest.writeString(business_trip_tools);
    }
}
