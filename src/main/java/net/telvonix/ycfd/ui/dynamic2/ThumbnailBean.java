/*
 * Describes one image by a thumbnail string, a document name and a document id. doc_NAM has only a
 * setter here, while the other two can be read back.
 */
package net.telvonix.ycfd.ui.dynamic2;

/**
 * 动态里的一张图片
 */
public class ThumbnailBean {

    private String thumbnail;
    private String doc_NAM;
    private String doc_ID;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDoc_NAM(String doc_NAM) {
        this.doc_NAM = doc_NAM;
    }

    public String getDoc_ID() {
        return doc_ID;
    }

    public void setDoc_ID(String doc_ID) {
        this.doc_ID = doc_ID;
    }
}
