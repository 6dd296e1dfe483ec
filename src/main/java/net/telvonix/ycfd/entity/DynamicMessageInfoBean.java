/*
 * Holds one feed message. The trend fields default to empty strings, and equality compares trendNo
 * only.
 */
package net.telvonix.ycfd.entity;

/**
 * desc   :动态消息(主要根据实际后端数据)
 */
public class DynamicMessageInfoBean {

    public String trendNo = ""; //trendno ;动态编号
    public String trendOwner = ""; //trendcreatername 动态发布人
    public String trendOwnerId = ""; //trendcreator ;动态发布人id
    public String trendContent = ""; //动态内容
    public String trendLocation = "";
    public String trendTaskStartTime = "";
    public String commenterId; // 评论人id
    public String content; //消息内容
    public String time; //消息时间(多大时间过去)
    public String commenter;// 评论人
    public String isRead; //1已读，0未读

    /**
     * Because trendNo starts as "", two beans that never had it assigned compare equal. Assigning
     * null to trendNo on this bean makes the call throw.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DynamicMessageInfoBean that = (DynamicMessageInfoBean) o;
        return trendNo.equals(that.trendNo);
    }
}
