/*
 * Holds a notice message's fields as plain strings. It is passed to ModuleJumpInterface to decide
 * which module screen to open.
 */
package cn.leancloud.chatkit.kit;

public class NoticeMsgItem {
    public String mbProgramID;
    public String sendNo;
    public String title;
    public String sendInfo;
    public String msgTyp;
    public String sendUsrId;
    public String sendDtm;
    public String sendSta;
    public String dictblId;
    public String programID;
    public String pkValue;
    public String extras;
    public String acceptUsrId;
}
