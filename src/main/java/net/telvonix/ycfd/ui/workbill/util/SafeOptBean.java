/*
 * Groups safety-measure items under a ticket type number and description. Its ordering moves
 * entries whose TTK_SHT contains "补充" after all others.
 */
package net.telvonix.ycfd.ui.workbill.util;

import java.util.ArrayList;

public class SafeOptBean implements Comparable<SafeOptBean>{

    public String TTKTYP_NO;
    public String TTK_SHT;
    public ArrayList<SafeOptItem> safeOptItems;

    public String getTTKTYP_NO() {
        return TTKTYP_NO;
    }

    public void setTTKTYP_NO(String TTKTYP_NO) {
        this.TTKTYP_NO = TTKTYP_NO;
    }
    public String getTTK_SHT() {
        return TTK_SHT;
    }

    public void setTTK_SHT(String TTK_SHT) {
        this.TTK_SHT = TTK_SHT;
    }
    public ArrayList<SafeOptItem> getSafeOptItems() {
        return safeOptItems;
    }

    public void setSafeOptItems(ArrayList<SafeOptItem> safeOptItems) {
        this.safeOptItems = safeOptItems;
    }
    @Override
    public int compareTo(SafeOptBean another) {
        // "补充措施" against "常规" gives 1, so it sorts later. Two entries that both match, or both
        // don't, give 0 and keep their order under a stable sort. TTK_SHT must be non-null on both
        // sides.
        boolean mine = TTK_SHT.contains("补充");
        boolean theirs = another.TTK_SHT.contains("补充");
        if (mine == theirs){
            return 0;
        }else if (mine){
            return 1;
        }else {
            return -1;
        }
    }
}
