/*
 * Bean for report submission figures: done and undone counts as ints and the done rate as a
 * String. The rate is stored as given and is not derived from done and undo here.
 */
package net.telvonix.ycfd.ui.StatBoard;

/**
 * 报告提交情况bean
 */
public class ReportInfoBean {

    private String title;
    private int done;
    private int undo;
    private String donerate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public int getUndo() {
        return undo;
    }

    public void setUndo(int undo) {
        this.undo = undo;
    }

    public String getDonerate() {
        return donerate;
    }

    public void setDonerate(String donerate) {
        this.donerate = donerate;
    }
}
