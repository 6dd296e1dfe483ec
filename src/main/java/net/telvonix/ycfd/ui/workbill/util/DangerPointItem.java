/*
 * Carries one danger point (number, description and measures) as three strings that can travel
 * between Activities in an Intent. writeToParcel writes the fields in a fixed order, and CREATOR
 * rebuilds an item through the Parcel constructor, which reads them back in that same order. The
 * no-argument constructor plus the setters is how callers build items by hand.
 */
package net.telvonix.ycfd.ui.workbill.util;

import android.os.Parcel;
import android.os.Parcelable;

public class DangerPointItem implements Parcelable {

	private String danger_no;
	private String danger_dsc;
	private String danger_opt;
	public String getDanger_no() {
		return danger_no;
	}
	public void setDanger_no(String danger_no) {
		this.danger_no = danger_no;
	}
	public String getDanger_dsc() {
		return danger_dsc;
	}
	public void setDanger_dsc(String danger_dsc) {
		this.danger_dsc = danger_dsc;
	}
	public String getDanger_opt() {
		return danger_opt;
	}
	public void setDanger_opt(String danger_opt) {
		this.danger_opt = danger_opt;
	}
	public static final Creator<DangerPointItem> CREATOR = new Creator<DangerPointItem>() {

		@Override
		public DangerPointItem createFromParcel(Parcel source) {
			return new DangerPointItem(source);
		}

		@Override
		public DangerPointItem[] newArray(int size) {
			return new DangerPointItem[size];
		}
	};

	public static Creator<DangerPointItem> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in DangerPointItem(Parcel); swapping two lines
		// would swap those fields on the receiving side.
		dest.writeString(danger_no);
		dest.writeString(danger_dsc);
		dest.writeString(danger_opt);
	}
	
	public DangerPointItem(Parcel in){
		danger_no = in.readString();
		danger_dsc = in.readString();
		danger_opt = in.readString();
	}
	/**
	 * Used when building items from screen rows before the fields are set through the setters.
	 */
	public DangerPointItem() {
		super();
	}
	
}
