/*
 * Callback that receives a wheel view's previous and new values when they change.
 */
package net.telvonix.ycfd.ui.wheel;

/**
 * 名  称：滚动选择器的改变的时候的监听
 */
public interface AbOnWheelChangedListener {
   
    void onChanged(AbWheelView wheel, int oldValue, int newValue);
}
