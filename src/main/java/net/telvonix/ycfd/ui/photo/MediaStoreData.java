/*
 * Record of one media store entry: row id, path, MIME type, taken and modified times, orientation
 * and kind, all final, plus isSelected as the one mutable field.
 */
package net.telvonix.ycfd.ui.photo;

/**
 * Description: 媒体库中的一张图片/一段视频
 */
public class MediaStoreData {
    public final long rowId;
    public final String path;
    public final String mimeType;
    public final long dateTaken;
    public final long dateModified;
    public final int orientation;
    public final Type type;
    /**
     * Not set by the constructor, so every new instance starts as false.
     */
    public boolean isSelected;

    public MediaStoreData(long rowId, String path, String mimeType, long dateTaken, long dateModified,
                          int orientation, Type type) {
        this.rowId = rowId;
        this.path = path;
        this.mimeType = mimeType;
        this.dateTaken = dateTaken;
        this.dateModified = dateModified;
        this.orientation = orientation;
        this.type = type;
    }

    public enum Type {
        VIDEO,
        IMAGE,
    }
}
