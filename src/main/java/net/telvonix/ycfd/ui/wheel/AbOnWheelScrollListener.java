package net.telvonix.ycfd.ui.wheel;

/**
 * 类描述： 滚动选择器的滚动和停止的接口
 */
public interface AbOnWheelScrollListener {

    /**
     * 滚动开始的时候的监听
     */
    void onScrollingStarted(AbWheelView wheel);

    /**
     * 滚动结束的时候的监听
     */
    void onScrollingFinished(AbWheelView wheel);
}
