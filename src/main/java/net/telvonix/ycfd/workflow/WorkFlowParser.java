/*
 * Turns server JSON into workflow objects, either an array of operations into OperationCmd items
 * or a whole response into WorkflowOprRes; both methods swallow parse errors.
 */
package net.telvonix.ycfd.workflow;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkFlowParser {


    public List<OperationCmd> parseOperationCmds(String  jsonStr){
        List<OperationCmd> operationCmdList = new ArrayList<OperationCmd>();
        try {
            // Invalid JSON stops here and gives an empty list; a non-object element makes the
            // field reads throw, so the list keeps only the items before it.
            JSONArray jsonArray = new JSONArray(jsonStr); //JSON字符串转JSONArray
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.optJSONObject(i); //每对象转JSONObject
                OperationCmd operationCmd = new OperationCmd();
                operationCmd.operName = jsonObject.optString("operName");
                operationCmd.operTyp = jsonObject.optString("operTyp");
                operationCmd.operIdx = jsonObject.optString("operIdx");
                operationCmdList.add(operationCmd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operationCmdList;
    }

    public WorkflowOprRes parseWorkflowOpr(String result) {
        WorkflowOprRes oprRes = null;

        try{
            // Returns null when fastjson throws, so callers must check for null.
            oprRes = JSON.parseObject(result,WorkflowOprRes.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        return oprRes;
    }
}
