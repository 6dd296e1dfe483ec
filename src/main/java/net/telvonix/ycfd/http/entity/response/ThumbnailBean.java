/*
 * Four private strings, thumbnail, doc_NAM, doc_ID and path, exposed through matching getters and
 * setters with no checks; DefectDetailBean.fjMsg holds a list of these, and each field is null
 * until set.
 */
package net.telvonix.ycfd.http.entity.response;

public class ThumbnailBean {

    private String thumbnail;
    private String doc_NAM;
    private String doc_ID;
    private String path;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDoc_NAM() {
        return doc_NAM;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
