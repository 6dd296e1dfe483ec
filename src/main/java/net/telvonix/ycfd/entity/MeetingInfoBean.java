/*
 * Holds one meeting's data as public String fields and implements Parcelable so an instance can
 * pass through an Android Parcel, for example in Intent extras. writeToParcel writes every field
 * as a string. CREATOR builds a new bean by reading those strings back in the same order, so the
 * two lists must stay in step. Equality is decided by the no field alone.
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

//会议基本信息
public class MeetingInfoBean implements Parcelable {

	public String meetingno;//会议编号
	public String no;//会议通知单编号
	public String meetingtitle;
	public String meetingtopic;
	public String meetingtype;
	public String meetingprivate;
	public String starttime;
	public String spendtime;
	public String timeunit;
	public String location;
	public String orgnizerno;// 部门编号
	public String orgnizer; // 部门
	public String convenorid; //召集人ID
	public String convenor; //召集人
	public String hostid;
	public String host;
	public String totalnum;
	public String joinnum;
	public String unjoinnum;
	public String replytime;
	public String replystate; //参加会议状态
	public String replystateCode; //参加会议状态码，1 参加，0不参加
	public String replyreason;
	public String signintime;
	public String signinlocation;
	public String meetingagenda;
	public String name; //附件名称
	public String content; //附件内容 base64
	public String status; //提交状态
	public String statusCode; //提交成功与否状态码
	public String numno;
	public String tblNam; //业务表名
	public String username; //参会人姓名
	public String userid; //参会人ID

	/**
	 * Beans with the same no are equal even if every other field differs; no must be non-null on
	 * this instance, because no.equals is called on it.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MeetingInfoBean that = (MeetingInfoBean) o;

		return no.equals(that.no);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(meetingno);
		dest.writeString(no);
		dest.writeString(meetingtitle);
		dest.writeString(meetingtopic);
		dest.writeString(meetingtype);
		dest.writeString(meetingprivate);
		dest.writeString(starttime);
		dest.writeString(spendtime);
		dest.writeString(timeunit);
		dest.writeString(location);
		dest.writeString(orgnizerno);
		dest.writeString(orgnizer);
		dest.writeString(convenorid);
		dest.writeString(convenor);
		dest.writeString(hostid);
		dest.writeString(host);
		dest.writeString(totalnum);
		dest.writeString(joinnum);
		dest.writeString(unjoinnum);
		dest.writeString(replytime);
		dest.writeString(replystate);
		dest.writeString(replystateCode);
		dest.writeString(replyreason);
		dest.writeString(signintime);
		dest.writeString(signinlocation);
		dest.writeString(meetingagenda);
		dest.writeString(name);
		dest.writeString(content);
		dest.writeString(status);
		dest.writeString(statusCode);
		dest.writeString(numno);
		dest.writeString(tblNam);
		dest.writeString(username);
		dest.writeString(userid);
	}

	/**
	 * A Parcelable class must expose a static field named CREATOR, which the platform uses to
	 * rebuild instances from a Parcel.
	 */
	public static Creator<MeetingInfoBean> CREATOR = new Creator<MeetingInfoBean>() {

		@Override
		public MeetingInfoBean createFromParcel(Parcel source) {
			MeetingInfoBean bean = new MeetingInfoBean();
			bean.meetingno = source.readString();
			bean.no = source.readString();
			bean.meetingtitle = source.readString();
			bean.meetingtopic = source.readString();
			bean.meetingtype = source.readString();
			bean.meetingprivate = source.readString();
			bean.starttime = source.readString();
			bean.spendtime = source.readString();
			bean.timeunit = source.readString();
			bean.location = source.readString();
			bean.orgnizerno = source.readString();
			bean.orgnizer = source.readString();
			bean.convenorid = source.readString();
			bean.convenor = source.readString();
			bean.hostid = source.readString();
			bean.host = source.readString();
			bean.totalnum = source.readString();
			bean.joinnum = source.readString();
			bean.unjoinnum = source.readString();
			bean.replytime = source.readString();
			bean.replystate = source.readString();
			bean.replystateCode = source.readString();
			bean.replyreason = source.readString();
			bean.signintime = source.readString();
			bean.signinlocation = source.readString();
			bean.meetingagenda = source.readString();
			bean.name = source.readString();
			bean.content = source.readString();
			bean.status = source.readString();
			bean.statusCode = source.readString();
			bean.numno = source.readString();
			bean.tblNam = source.readString();
			bean.username = source.readString();
			bean.userid = source.readString();
			return bean;
		}

		@Override
		public MeetingInfoBean[] newArray(int size) {
			return new MeetingInfoBean[size];
		}
	};
}
