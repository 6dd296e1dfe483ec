/*
 * Sorts GridItems by time string in reverse; for year-first, zero-padded strings that is newest
 * first.
 */
package net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview;

import java.util.Comparator;

/**
 * 图片按日期从新到旧排序
 */
public class YMComparator implements Comparator<GridItem> {

    @Override
    public int compare(GridItem o1, GridItem o2) {
        return o2.getTime().compareTo(o1.getTime());
    }
}
