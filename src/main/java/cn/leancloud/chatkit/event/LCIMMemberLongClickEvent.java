package cn.leancloud.chatkit.event;

/**
 * Event bus event, 推送LCIM成员长按点击信息
 */

public class LCIMMemberLongClickEvent {

  /**
   * Carries the position of the long-pressed member, as supplied by the poster.
   */
  public LCIMMemberLongClickEvent(int pos) {
    this.position = pos;
  }

  public int position;
}
