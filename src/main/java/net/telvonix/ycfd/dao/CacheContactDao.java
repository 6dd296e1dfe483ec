/*
 * Counts how often each person is picked. It keeps one JSON string per user id in a private
 * preferences file. increaseSelected rewrites the whole record with the latest details and a count
 * one higher. getShortcutUsers reads every record back, keeps those of one organization and sorts
 * them most-picked first. The single instance holds the application context.
 */
package net.telvonix.ycfd.dao;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.telvonix.ycfd.entity.SortUser;

/**
 * 常用联系人缓存：记录每个人员被选次数，选人界面按次数列出本机构的快捷人员
 */
public class CacheContactDao {

    private static CacheContactDao instance;
    private SharedPreferences sp;

    private CacheContactDao(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("shortcut_contact", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first callers cannot build two instances; the constructor takes the
     * application context, so no activity is kept alive.
     */
    public static synchronized CacheContactDao getInstance(Context context) {
        if (instance == null) {
            instance = new CacheContactDao(context);
        }
        return instance;
    }

    // 被选次数加一
    public void increaseSelected(SortUser user) {
        try {
            // A user picked for the first time starts from an empty object, so optInt gives 0 and
            // the stored count becomes 1.
            JSONObject json = new JSONObject(sp.getString(user.getUserId(), "{}"));
            json.put("id", user.getUserId());
            json.put("name", user.getUserName());
            json.put("position", user.getPosition());
            json.put("orgNo", user.getOrgNo());
            json.put("dept", user.getDept());
            json.put("orgName", user.getOrgName());
            json.put("phone", user.getPhone());
            json.put("email", user.getEmail());
            json.put("count", json.optInt("count") + 1);
            // commit writes synchronously on the calling thread; any exception is only printed and
            // the stored count stays as it was.
            sp.edit().putString(user.getUserId(), json.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 本机构的常用人员，按被选次数由多到少
    public List<SortUser> getShortcutUsers(String currNo) {
        List<SortUser> users = new ArrayList<SortUser>();
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            try {
                // A value that is not valid JSON is printed and skipped, so one bad entry does not
                // stop the whole list.
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                // String.valueOf turns a null currNo into the text null, so only records whose
                // orgNo is that text match; a record with no orgNo compares as an empty string.
                if (!String.valueOf(currNo).equals(json.optString("orgNo"))) {
                    continue;
                }
                SortUser user = new SortUser();
                user.setUserId(json.optString("id"));
                user.setUserName(json.optString("name"));
                user.setPosition(json.optString("position"));
                user.setOrgNo(json.optString("orgNo"));
                user.setDept(json.optString("dept"));
                user.setOrgName(json.optString("orgName"));
                user.setPhone(json.optString("phone"));
                user.setEmail(json.optString("email"));
                user.setSelectednum(json.optInt("count"));
                users.add(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(users, new Comparator<SortUser>() {
            @Override
            public int compare(SortUser o1, SortUser o2) {
                // Subtraction gives descending order: counts 5 and 2 give 2 - 5 = -3, so the user
                // with 5 comes first.
                return o2.getSelectednum() - o1.getSelectednum();
            }
        });
        return users;
    }
}
