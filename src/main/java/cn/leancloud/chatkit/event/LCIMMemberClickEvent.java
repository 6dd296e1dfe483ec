/*
 * Carries the position of a clicked member item as an event payload.
 */
package cn.leancloud.chatkit.event;

/**
 * 推送LCIM成员点击信息
 */
public class LCIMMemberClickEvent {

  public LCIMMemberClickEvent(int pos) {
    this.pos = pos;
  }

  public int pos;
}
