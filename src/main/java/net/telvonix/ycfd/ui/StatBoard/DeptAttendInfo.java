/*
 * Holds a department's cstno and cstname together with its count, which is kept as a string and
 * formatted for display.
 */
package net.telvonix.ycfd.ui.StatBoard;

public class DeptAttendInfo {
    private String cstno;
    private String cstname;
    private String cstcount;

    public String getCstno() {
        return cstno;
    }

    public void setCstno(String cstno) {
        this.cstno = cstno;
    }

    public String getCstname() {
        return cstname;
    }

    public void setCstname(String cstname) {
        this.cstname = cstname;
    }

    /**
     * A null or blank count is replaced by "0" and stored back, then returned with " 次" appended:
     * null gives "0 次" and "7" gives "7 次". Because the field is written here, toString after this
     * call shows "0".
     */
    public String getCstcount() {
        if (cstcount == null || "".equals(cstcount.trim())) {
            cstcount = "0";
        }
        return cstcount + " 次";
    }

    public void setCstcount(String cstcount) {
        this.cstcount = cstcount;
    }

    @Override
    public String toString() {
        return "DeptAttendInfo{" +
                "cstno='" + cstno + '\'' +
                ", cstname='" + cstname + '\'' +
                ", cstcount='" + cstcount + '\'' +
                '}';
    }
}
