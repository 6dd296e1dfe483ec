/*
 * Bean for one row of project monitoring: name, project number and two float offsets, one for
 * progress and one for labor.
 */
package net.telvonix.ycfd.ui.StatBoard;

/**
 * 项目监控bean
 */
public class ProjectWarningBean {

    private String name;
    private String projectno;
    /**
     * Unset floats stay at 0, so a missing offset cannot be told apart from a real zero.
     */
    private float progressoffset;
    private float laboroffset;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectno() {
        return projectno;
    }

    public void setProjectno(String projectno) {
        this.projectno = projectno;
    }

    public float getProgressoffset() {
        return progressoffset;
    }

    public void setProgressoffset(float progressoffset) {
        this.progressoffset = progressoffset;
    }

    public float getLaboroffset() {
        return laboroffset;
    }

    public void setLaboroffset(float laboroffset) {
        this.laboroffset = laboroffset;
    }
}
