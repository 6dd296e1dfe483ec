package net.telvonix.ycfd.entity;

/**
 * One participant's reply to a meeting; public fields, identity equality.
 */
public class MeetingDetail {
	public String meetingno;//会议编号
	public String name;//会议名称
	public String content;//会议内容
	public String username;//参会人员
	public String userid;//参会人员ID
	public String replyreason; //回复原因
}
