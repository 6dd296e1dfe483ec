/*
 * Holds four text fields of an outbound record header, each private and set or read only through
 * plain getters and setters with no checks. Values are stored as given, including null.
 */
package net.telvonix.ycfd.entity;

public class OutstorageItem {



    private String recno;
    private String recid;
    private String recnum;
    private String recsta;

    public String getRecno() {
        return recno;
    }

    public void setRecno(String recno) {
        this.recno = recno;
    }

    public String getRecid() {
        return recid;
    }

    public void setRecid(String recid) {
        this.recid = recid;
    }

    public String getRecnum() {
        return recnum;
    }

    public void setRecnum(String recnum) {
        this.recnum = recnum;
    }

    public String getRecsta() {
        return recsta;
    }

    public void setRecsta(String recsta) {
        this.recsta = recsta;
    }
}
