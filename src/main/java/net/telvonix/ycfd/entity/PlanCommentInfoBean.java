/*
 * Holds one reply to a plan report as public strings, compares replies by commenterId, and can
 * copy every field from another instance into itself.
 */
package net.telvonix.ycfd.entity;

//填报回复实体
public class PlanCommentInfoBean {

	public String reportno;
	public String scheduleno;
	public String detailplanno;
	/**
	 * commentNo and commentno, like commentType and commenttype, are distinct fields; setting one
	 * of a pair leaves the other unchanged.
	 */
	public String commentNo;
	public String commentno;
	public String commenter; //填报人
	public String commenterId; //填报人ID
	public String content;   //填报内容
	public String commentType; //回复类型
	public String commenttype; //回复类型
	public String progress; //完成进度百分比
	public String time;    //回复时间
	public String be_commenter;    //被填报人
	public String be_commenterId;    //被填报人ID
	public String taskno;   //关联任务编号
	public String tasktitle; //关联任务名称
	public String workhour; //总工作时间

	/**
	 * Replies with the same commenterId are equal, so several replies from one person compare
	 * equal; commenterId must be non-null here.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PlanCommentInfoBean that = (PlanCommentInfoBean) o;

		return commenterId.equals(that.commenterId);

	}

	/**
	 * Copies all 17 fields from plf by reference; since they are Strings, the copy shares no
	 * mutable state, and plf must be non-null.
	 */
	public void cloneObject(PlanCommentInfoBean plf) {
		this.reportno = plf.reportno;
		this.scheduleno = plf.scheduleno;
		this.detailplanno = plf.detailplanno;
		this.commentNo = plf.commentNo;
		this.commentno = plf.commentno;
		this.commenter = plf.commenter;
		this.commenterId = plf.commenterId;
		this.be_commenter = plf.be_commenter;
		this.be_commenterId = plf.be_commenterId;
		this.content = plf.content;
		this.commentType = plf.commentType;
		this.commenttype = plf.commenttype;
		this.time = plf.time;
		this.taskno = plf.taskno;
		this.tasktitle = plf.tasktitle;
		this.workhour = plf.workhour;
		this.progress = plf.progress;
	}
}
