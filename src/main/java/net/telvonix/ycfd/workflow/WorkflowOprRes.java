/*
 * Parsed reply that lists a record's field entries and its operation commands.
 */
package net.telvonix.ycfd.workflow;

import java.util.ArrayList;
import java.util.List;

public class WorkflowOprRes {
    public List<OprFiled> flds;
    public List<OperationCmd> arys;

    /**
     * Returns the field ids in list order, or an empty list when flds is null; it never returns
     * null.
     */
    public List<String> getOprFlds() {
        List<String> fileds = new ArrayList<String>();
        if(flds != null) {
            for(OprFiled filed : flds) {
                fileds.add(filed.fldid);
            }
        }
        return fileds;
    }
}
