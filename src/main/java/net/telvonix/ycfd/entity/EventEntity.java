/*
 * Carries a short summary of one event as 13 strings through Android Parcel. writeToParcel and
 * CREATOR.createFromParcel use the same positional order.
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class EventEntity implements Parcelable {

	public String eventno;
	public String eventtitle;

	public String eventmanager, groupid, progresspercent, eventrefuse;
	/**
	 * The "" defaults here, and the single-space default of participants, apply only to beans
	 * built with the constructor. createFromParcel overwrites them with whatever was written,
	 * including null.
	 */
	public String eventdegree="", eventendtime, eventcreator;
	public String eventprogress="", eventlevel,reportinterval;
	public String participants=" ";

	public EventEntity() {

	}

	public static final Parcelable.Creator<EventEntity> CREATOR = new Parcelable.Creator<EventEntity>() {

		// Reads in the order writeToParcel writes, which differs from declaration order; groupid
		// comes eighth. Reordering one method alone misplaces every later value.
		public EventEntity createFromParcel(Parcel source) {
			EventEntity note = new EventEntity();
			note.eventno = source.readString();
			note.eventtitle = source.readString();
			note.eventmanager = source.readString();
			note.eventdegree = source.readString();
			note.eventendtime = source.readString();
			note.eventcreator = source.readString();
			note.eventprogress = source.readString();
			note.groupid = source.readString();
			note.progresspercent = source.readString();
			note.eventrefuse = source.readString();
			note.eventlevel = source.readString();
			note.participants = source.readString();
            note.reportinterval = source.readString();
			return note;
		}

		@Override
		public EventEntity[] newArray(int size) {
			return new EventEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is unused. reportinterval is written last, so it must also be read last.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eventno);
		dest.writeString(eventtitle);
		dest.writeString(eventmanager);
		dest.writeString(eventdegree);
		dest.writeString(eventendtime);
		dest.writeString(eventcreator);
		dest.writeString(eventprogress);
		dest.writeString(groupid);
		dest.writeString(progresspercent);
		dest.writeString(eventrefuse);
		dest.writeString(eventlevel);
		dest.writeString(participants);
        dest.writeString(reportinterval);
	}
}
