/*
 * Reduces a JSON response to whether its "success" field reads "true". A missing field or
 * unparsable JSON yields false.
 */
package net.telvonix.ycfd.http.util.parser;

import org.json.JSONObject;

public class WorkbillParser extends BaseParser {

    /**
     * 解析boolean部分
     *
     * @param json 拿到的结果
     */
    public boolean parseBoolResp(String json) {
        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String success = jsonObject.optString("success");
            // A boolean true in the JSON also passes, since optString renders it as "true".
            isSuccess = "true".equals(success);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
