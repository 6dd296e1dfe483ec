/*
 * Holds one image path and its time string, both fixed at construction. It also carries a section
 * number and a checked flag that callers set later; both start at 0. YMComparator orders items by
 * the time string.
 */
package net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview;

/**
 * 按月分组的本地图片：路径、日期、所在分组、是否选中(1 选中)
 */
public class GridItem {
    private String path;
    private String time;
    private int section;
    private int checked;

    public GridItem(String path, String time) {
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
