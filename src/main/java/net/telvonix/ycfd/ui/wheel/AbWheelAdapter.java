package net.telvonix.ycfd.ui.wheel;

/**
 * 名  称：滚动选择器的数据新实体的接口
 */
public interface AbWheelAdapter {

    /**
     * 获取最大的条目数的长度
     */
    int getMaximumLength();

    /**
     * 获取条目数量
     */
    int getItemsCount();

    /**
     * 获取条目
     */
    String getItem(int index);
}
