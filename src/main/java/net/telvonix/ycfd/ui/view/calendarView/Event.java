/*
 * Holds one colour for an event on a calendar day; it is set only in the constructor.
 */
package net.telvonix.ycfd.ui.view.calendarView;

/**
 * 日历某天上的一个事件（只带显示用的颜色）
 */
public class Event {
    private int color;

    public Event(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
