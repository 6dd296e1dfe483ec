/*
 * Parameters for one workflow request, with the current user filled in at construction, and the
 * mapping from an operation type code to a server endpoint name.
 */
package net.telvonix.ycfd.workflow;

import net.telvonix.ycfd.util.Utils;

public class WorkflowReq {
    public String userId;
    public String pgmId; //CAADevice
    public String tblNam; //CAADeviceRepair
    public String pkValue;
    public String toDoListNo;
    public String operTyp;

    public WorkflowReq() {
        this.userId = Utils.getUserId();

    }
    public String getReqService() {
        // Codes are compared as exact strings, so 4 does not match 04; for example, 02 gives
        // executeWorkFlowBranch, and a null or unlisted code gives executeWorkFlow.
        if("12".equals(operTyp)) {
            return "stopWorkFlow";
        }
        if("95".equals(operTyp)) {
            return "commitorStopWorkFlow";
        }
        if("10".equals(operTyp)) {
            return "startWorkFlow";
        }
        if("04".equals(operTyp)) {
            return "backWorkFlow";
        }
        if("00".equals(operTyp) || "01".equals(operTyp) || "02".equals(operTyp) || "03".equals(operTyp)) {
            return "executeWorkFlowBranch";
        }
        if("16".equals(operTyp)) {
            return "addSignWorkFlow";
        }
        if("11".equals(operTyp)) {
            return "backWorkFlowToFirst";
        }
        if("15".equals(operTyp)) {
            return "readWorkFlow";
        }
        if("200".equals(operTyp)) {
            return "batchExecuteWorkFlow"; //批处理
        }
        return "executeWorkFlow"; //还以就是处理通用步骤
    }
}
