/*
 * Pulls the new fault number out of a save response. It returns "LIM_NO" only when "success" reads
 * true, and an empty string otherwise, including when the JSON cannot be parsed.
 */
package net.telvonix.ycfd.http.util.parser;

import org.json.JSONObject;

/**
 * 故障相关
 */
public class DefectParser extends BaseParser{

    /**
     * 保存故障的结果
     * "success" -true
     * "LIM_NO" -1506-000003
     */
    public String parseDefectSaveResult(String json) {
        String defectNo = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            String isSuccess = jsonObject.optString("success");
            // optString renders a boolean true as "true", so a boolean flag and a string flag both
            // pass this check.
            if ("true".equals(isSuccess)) {
                defectNo = jsonObject.optString("LIM_NO");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defectNo;
    }
}
