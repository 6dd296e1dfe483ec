/*
 * Plain data holder for one row of the defect rectification analysis: six String fields read and
 * written through getters and setters, with no logic of its own.
 */
package net.telvonix.ycfd.http.entity.response;

/**
 * 缺陷整改分析的一行
 */
public class DefectAnalysisBean {
    /**
     * Every field is a String, whatever it holds, and stays null until its setter is called, so
     * readers must handle null.
     */
    private String name;
    private String no;
    private String total;
    private String todo;
    private String done;
    private String ontime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTodo() {
        return todo;
    }

    public void setTodo(String todo) {
        this.todo = todo;
    }

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getOntime() {
        return ontime;
    }

    public void setOntime(String ontime) {
        this.ontime = ontime;
    }
}
