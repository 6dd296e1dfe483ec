/*
 * Holds one storage-check header row as strings. The warehouse field can arrive as a combined
 * number and name, and setWhsnam splits it into whsno and whsnam; every other field is stored as
 * given.
 */
package net.telvonix.ycfd.ui.material.material_checkstorage;

public class CheckstorageBean {

    private String ipwmno;
    private String ipwmid;
    private String bgndtm;
    private String recdtm;
    private String whsnam;
    private String whsno;

    public String getIpwmno() {
        return ipwmno;
    }

    public void setIpwmno(String ipwmno) {
        this.ipwmno = ipwmno;
    }

    public String getIpwmid() {
        return ipwmid;
    }

    public void setIpwmid(String ipwmid) {
        this.ipwmid = ipwmid;
    }

    public String getBgndtm() {
        return bgndtm;
    }

    public void setBgndtm(String bgndtm) {
        this.bgndtm = bgndtm;
    }

    public String getRecdtm() {
        return recdtm;
    }

    public void setRecdtm(String recdtm) {
        this.recdtm = recdtm;
    }

    public String getWhsnam() {
        return whsnam;
    }

    /**
     * A value containing "|" is split. Example: "W01|Main" sets whsno "W01" and whsnam "Main", and
     * pieces after the second are dropped. Because split drops trailing empty strings, text is
     * needed after the bar; without a bar the value is kept whole and whsno is left as it was.
     */
    public void setWhsnam(String whsnam) {
        if (whsnam != null && whsnam.contains("|")){
            String[] whs = whsnam.split("\\|");
            this.whsno = whs[0];
            this.whsnam = whs[1];
        }else {
            this.whsnam = whsnam;
        }
    }

    public String getWhsno() {
        return whsno;
    }

    /**
     * A later setWhsnam with a "|" value overwrites whatever is set here.
     */
    public void setWhsno(String whsno) {
        this.whsno = whsno;
    }
}
