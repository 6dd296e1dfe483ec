/*
 * Turns a production-log response into a LogListInfo holding three lists: shift and crew entries
 * from "sftcrw", log type names from "ltyp", and log entries from "log". Each array is optional,
 * and a missing one leaves its list empty. The lists are created before parsing and attached
 * afterwards. The caller therefore always gets a non-null object with non-null lists, even when
 * the JSON fails to parse.
 */
package net.telvonix.ycfd.http.util.parser;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.http.entity.response.LogInfo;
import net.telvonix.ycfd.http.entity.response.LogListInfo;
import net.telvonix.ycfd.http.entity.response.SftCrwInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生产日志
 */
public class DutyLogParser extends BaseParser {

    public LogListInfo parseLogListInfo(String json) {
        LogListInfo listInfo = new LogListInfo();
        List<String> ltyps = new ArrayList<String>();
        List<SftCrwInfo> crws = new ArrayList<SftCrwInfo>();
        List<LogInfo> logs = new ArrayList<LogInfo>();
        // Any exception ends parsing at that point, and entries already added stay in the returned
        // lists. One example is a non-object element: optJSONObject returns null for it, and the
        // following optString then throws.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray sftcrwArray = jsonObject.optJSONArray("sftcrw");
            JSONArray ltypArray = jsonObject.optJSONArray("ltyp");
            JSONArray logArray = jsonObject.optJSONArray("log");
            JSONObject jsonItem = null;

            if (sftcrwArray != null) {
                for (int i = 0; i < sftcrwArray.length(); i++) {
                    // The same jsonItem variable is reused by all three loops and holds the
                    // current element of whichever array is being read.
                    jsonItem = sftcrwArray.optJSONObject(i);
                    SftCrwInfo crwInfo = new SftCrwInfo();
                    crwInfo.sft = jsonItem.optString("sft");
                    crwInfo.flag = jsonItem.optString("flag");   // 样式标识
                    crwInfo.crw = jsonItem.optString("crw");     // 运行时间和值班人
                    crwInfo.logdate = jsonItem.optString("logdate");
                    crws.add(crwInfo);
                }
            }

            if (ltypArray != null) {
                for (int i = 0; i < ltypArray.length(); i++) {
                    jsonItem = ltypArray.optJSONObject(i);
                    // Only the type name is kept, so ltyp becomes a plain list of strings. For
                    // example, [{"typnam":"A"},{"typnam":"B"}] gives ["A","B"].
                    String ltp = jsonItem.optString("typnam");
                    ltyps.add(ltp);
                }
            }

            if (logArray != null) {
                for (int i = 0; i < logArray.length(); i++) {
                    jsonItem = logArray.optJSONObject(i);
                    LogInfo info = new LogInfo();
                    info.time = jsonItem.optString("time");
                    info.type = jsonItem.optString("type");
                    info.content = jsonItem.optString("content");
                    info.crwusr = jsonItem.optString("crwusr");
                    logs.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listInfo.log = logs;
        listInfo.ltyp = ltyps;
        listInfo.sftcrw = crws;
        return listInfo;
    }
}
