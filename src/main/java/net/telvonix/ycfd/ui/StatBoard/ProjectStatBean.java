/*
 * Holds one statistics row, a date label and four counts, which ProjectStatActivity parses from
 * the server reply and its list adapter displays.
 */
package net.telvonix.ycfd.ui.StatBoard;

/**
 * 项目统计bean
 */
public class ProjectStatBean {

    private String date;
    /**
     * Counts default to 0, which is also the value the parser stores when a key is missing.
     */
    private int ontime, exceedtime, delaytime, normal;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getOntime() {
        return ontime;
    }

    public void setOntime(int ontime) {
        this.ontime = ontime;
    }

    public int getExceedtime() {
        return exceedtime;
    }

    public void setExceedtime(int exceedtime) {
        this.exceedtime = exceedtime;
    }

    public int getDelaytime() {
        return delaytime;
    }

    public void setDelaytime(int delaytime) {
        this.delaytime = delaytime;
    }

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }
}
