/*
 * Keeps one comment as six independent mutable strings (sender name and id, recipient name and id,
 * content, and pkValue), each with a plain getter and setter. Nothing is validated or derived, so
 * every field stays null until its setter is called.
 */
package net.telvonix.ycfd.ui.dynamic2;

/**
 * 动态下的一条评论
 */
public class CommentBean {

    private String fromName;
    private String fromId;
    /**
     * The recipient pair is stored apart from the sender pair, and nothing here requires either
     * pair to be set.
     */
    private String toName;
    private String toId;
    private String commContent;
    private String pkValue;

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getCommContent() {
        return commContent;
    }

    public void setCommContent(String commContent) {
        this.commContent = commContent;
    }

    public String getPkValue() {
        return pkValue;
    }

    public void setPkValue(String pkValue) {
        this.pkValue = pkValue;
    }
}
