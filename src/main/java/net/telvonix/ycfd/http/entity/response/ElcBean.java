/*
 * Pair of elc_NO and elc_NAME strings behind getters and setters; both start null and setters
 * store values unchecked.
 */
package net.telvonix.ycfd.http.entity.response;

public class ElcBean {

    private String elc_NO;
    private String elc_NAME;

    public String getElc_NO() {
        return elc_NO;
    }

    public void setElc_NO(String elc_NO) {
        this.elc_NO = elc_NO;
    }

    public String getElc_NAME() {
        return elc_NAME;
    }

    public void setElc_NAME(String elc_NAME) {
        this.elc_NAME = elc_NAME;
    }
}
