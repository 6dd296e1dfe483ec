package net.telvonix.ycfd.entity;

/**
 * All fields are Strings, so codes such as msgTyp and sendSta compare as text, not numbers.
 */
public class NoticeMsgItem {
	public String dictblId;// 信息id
	public String msgTyp;// 0 非定制 1 定制
	public String sendNo;// 层次化编号
	// 22 首页推送，2 业务流程，3消息中心
	public String title;// 消息标题
	public String sendInfo;// 消息摘要
	public String sendDtm;// 发送时间
	public String sendUsrId;// 发送人
	// 0 信息  1 新闻  2 紧急  3待办 4 预警 5 告警 6 其它
	public String sendSta;// 状态 null 0 未读 1 已读
	public String mbProgramID;// 待办终端程序ID
	public String programID;// 预警告警 功能 ID
	public String pkValue;// 主键值
	public String acceptUsrId;// 接收人
	public String extras;//扩展信息
}
