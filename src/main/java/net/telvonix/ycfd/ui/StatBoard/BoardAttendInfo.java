/*
 * Holds one category total for the board: the code typ, the name nam, and the counts num and
 * total, which are stored as strings and parsed to int when read.
 */
package net.telvonix.ycfd.ui.StatBoard;

public class BoardAttendInfo {
    private String typ;
    private String nam;
    private String num;
    private String total;

    public String getTyp() {
        return typ;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public String getNam() {
        return nam;
    }

    public void setNam(String nam) {
        this.nam = nam;
    }

    /**
     * Integer.valueOf throws on null or non-numeric text, and the catch turns that into 0. So "12"
     * gives 12, while "" or null gives 0.
     */
    public int getNum() {
        int temp = 0;
        try {
            temp = Integer.valueOf(num);
        } catch (Exception e) {

        }
        return temp;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getTotal() {
        int temp = 0;
        try {
            temp = Integer.valueOf(total);
        } catch (Exception e) {

        }
        return temp;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Uses the parsed count, so num "5" gives "5人次" and a missing num gives "0人次".
     */
    public String getUnit() {
        return getNum() + "人次";
    }


    @Override
    public String toString() {
        return "BoardAttendInfo{" +
                "typ='" + typ + '\'' +
                ", nam='" + nam + '\'' +
                ", num='" + num + '\'' +
                ", total='" + total + '\'' +
                '}';
    }
}
