/*
 * Holds one stage of a requirement's progress: the stage name and the entries listed under that
 * stage.
 */
package net.telvonix.ycfd.ui.material.material_requirement;

import java.util.List;

public class RequirementInfoBean {

    /**
     * lcnam : 领用
     */

    private String lcnam;

    /**
     * Entries for this stage. The info list adapter shows each one as a nested row and passes the
     * tapped one to the detail screen.
     */
    private List<RequirementInfoItemBean> lcinfo;

    public String getLcnam() {
        return lcnam;
    }

    public void setLcnam(String lcnam) {
        this.lcnam = lcnam;
    }

    public List<RequirementInfoItemBean> getLcinfo() {
        return lcinfo;
    }

    public void setLcinfo(List<RequirementInfoItemBean> lcinfo) {
        this.lcinfo = lcinfo;
    }

}
