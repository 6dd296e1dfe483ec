/*
 * Converts JSON arrays of id and name objects into parallel string lists or Participant objects.
 * It also joins ids with commas and merges one id and name list into another without repeating
 * ids.
 */
package net.telvonix.ycfd.util;

import java.util.ArrayList;

import net.telvonix.ycfd.ui.evnet.Participant;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserUtil {

    /**
     * @param str json格式的字符串
     */
    public static void parseJsonArray2List(String str, ArrayList<String> list1, ArrayList<String> list2) {
        // Appends rather than clears; a missing id or name, or invalid JSON, stops at that element
        // and keeps what was already added.
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                list1.add(jsonObject.getString("id"));
                list2.add(jsonObject.getString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins in order with commas: ["a","b","c"] gives "a,b,c", and an empty list gives "".
     */
    public static String getUserid(ArrayList<String> selectuserid) {
        String userid = "";
        for (int index = 0; index < selectuserid.size(); index++) {
            if (index == 0) {
                userid = selectuserid.get(0);
            } else {
                userid += "," + selectuserid.get(index);
            }
        }
        return userid;
    }

    /**
     * @param str json格式的字符串
     */
    public static ArrayList<Participant> parseJsonArray2ParticipantList(String str) {
        // Never returns null: bad input yields the Participants parsed before the failure,
        // possibly none.
        ArrayList<Participant> userinfos = new ArrayList<Participant>();
        try {
            userinfos.clear();
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                Participant user = new Participant();
                JSONObject jsonObject = array.getJSONObject(i);
                user.setUserid(jsonObject.getString("id"));
                user.setUsername(jsonObject.getString("name"));
                userinfos.add(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userinfos;
    }


    /**
     * fromusername must be at least as long as fromuserid, matched by index. Because each added id
     * goes into selectuserid at once, an id repeated in fromuserid is added only the first time.
     */
    public static void filterUser(ArrayList<String> fromuserid, ArrayList<String> fromusername, ArrayList<String> selectuserid, ArrayList<String> selectusername) {
        for (int i = 0; i < fromuserid.size(); i++) {
            boolean has = false;
            for (String id : selectuserid) {
                has = fromuserid.get(i).equals(id);
                if (has) {
                    break;
                }
            }
            if (!has) {
                selectuserid.add(fromuserid.get(i));
                selectusername.add(fromusername.get(i));
            }
        }
    }
}
