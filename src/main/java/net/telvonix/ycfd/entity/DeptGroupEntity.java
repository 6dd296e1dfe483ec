/*
 * Describes one department or group that can be chosen as a share or collaboration target, along
 * with a checked flag and an ismodify flag.
 */
package net.telvonix.ycfd.entity;

/**
 * 共享/协同对象中的部门或群组
 */
public class DeptGroupEntity {
    private String id;
    private String name;
    private boolean isChecked;
    private boolean ismodify;
    /**
     * Stays 0, meaning department, when it is never set, so only an explicit 1 marks a group.
     */
    private int deptgroup; // 0:部门 1:群组

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean getIsmodify() {
        return ismodify;
    }

    public void setIsmodify(boolean ismodify) {
        this.ismodify = ismodify;
    }

    public int getDeptgroup() {
        return deptgroup;
    }

    public void setDeptgroup(int deptgroup) {
        this.deptgroup = deptgroup;
    }
}
