/*
 * Holds a document id and name pair; the int id stays zero until setDOC_ID is called.
 */
package net.telvonix.ycfd.entity;

public class FunjianBean {
    int DOC_ID;
    String DOC_NAM;

    public String getDOC_NAM() {
        return DOC_NAM;
    }

    public void setDOC_NAM(String DOC_NAM) {
        this.DOC_NAM = DOC_NAM;
    }

    public int getDOC_ID() {
        return DOC_ID;
    }

    public void setDOC_ID(int DOC_ID) {
        this.DOC_ID = DOC_ID;
    }
}
