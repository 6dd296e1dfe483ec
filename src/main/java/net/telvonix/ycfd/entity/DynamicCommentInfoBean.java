/*
 * Holds one comment on a report, schedule or task as public strings. equals matches beans by
 * commenterId alone. cloneObject overwrites all sixteen fields of this bean with those of another.
 */
package net.telvonix.ycfd.entity;

public class DynamicCommentInfoBean {

    /**
     * 以下参数根据实际需要查看后端数据
     */
    public String reportno; // 日报id
    public String scheduleno; // 日程id
    public String commentNo; // 评论id
    public String commentno; // 评论id
    public String commenter; // 评论人
    public String commenterId; // 评论人id
    public String be_commenter; // 被评论人
    public String be_commenterId; // 被评论人id
    public String content; // 评论内容
    public String commentType; // 评论类型
    public String commenttype; // 评论类型
    public String time; // 评论时间

    public String taskno; //任务编号
    public String tasktitle;  //任务描述
    public String workhour;  //工时
    public String progress; //完成进度


    /**
     * Two comments by the same commenter compare equal even when their content differs. For
     * example, both beans with commenterId "7" are equal. commenterId on this bean must not be
     * null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DynamicCommentInfoBean that = (DynamicCommentInfoBean) o;
        return commenterId.equals(that.commenterId);
    }

    /**
     * Copies each of the 16 fields from that, sharing the same String references, so nulls in that
     * overwrite values here. that must not be null.
     */
    public void cloneObject(DynamicCommentInfoBean that) {
        this.reportno = that.reportno;
        this.scheduleno = that.scheduleno;
        this.commentNo = that.commentNo;
        this.commentno = that.commentno;
        this.commenter = that.commenter;
        this.commenterId = that.commenterId;
        this.be_commenter = that.be_commenter;
        this.be_commenterId = that.be_commenterId;
        this.content = that.content;
        this.commentType = that.commentType;
        this.commenttype = that.commenttype;
        this.time = that.time;
        this.taskno = that.taskno;
        this.tasktitle = that.tasktitle;
        this.workhour = that.workhour;
        this.progress = that.progress;
    }
}
