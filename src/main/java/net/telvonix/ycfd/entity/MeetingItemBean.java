/*
 * Holds one attendee's meeting record as public strings and treats two records as equal whenever
 * their userid values match, whatever the other fields hold.
 */
package net.telvonix.ycfd.entity;

public class MeetingItemBean {

	public String meetingno;//会议编号
	public String username;//参会人员
	public String userid;//参会人员ID
	public String signintime; //签到时间
	public String signinlocation; //签到地点
	public String replyreason; //回复原因

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MeetingItemBean that = (MeetingItemBean) o;

		return userid.equals(that.userid);

	}
}
