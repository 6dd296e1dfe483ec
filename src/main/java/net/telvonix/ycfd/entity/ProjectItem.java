/*
 * A project list row with six public string fields, plain getters and setters, and a conversion
 * into ProjectEntity.
 */
package net.telvonix.ycfd.entity;

public class ProjectItem {
    public String projectno;//项目编号
    public String projecttitle;//项目名
    public String progress;//进度
    public String totalcount;//工作量
    public String todocount;//营销事件+营销计划
    public String remain;//wbs

    public String getProjectno() {
        return projectno;
    }

    public void setProjectno(String projectno) {
        this.projectno = projectno;
    }

    public String getProjecttitle() {
        return projecttitle;
    }

    public void setProjecttitle(String projecttitle) {
        this.projecttitle = projecttitle;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public String getTodocount() {
        return todocount;
    }

    public void setTodocount(String todocount) {
        this.todocount = todocount;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    /**
     * Copies the six list fields into a new ProjectEntity; the other fields stay null, except
     * summary, which keeps its empty-string default.
     */
    public ProjectEntity toProjectEntity(){
        ProjectEntity entity = new ProjectEntity();
        entity.projectno = projectno;
        entity.projecttitle = projecttitle;
        entity.progress = progress;
        entity.totalcount = totalcount;
        entity.todocount = todocount;
        entity.remain = remain;
        return entity;
    }
}
