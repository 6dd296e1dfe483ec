/*
 * Static helpers used across the app: toasts, network and package checks, starting an activity
 * with one extra, ListView sizing, MD5, and the logged-in user's fields read from shared
 * preferences. Defect quick-search conditions are kept in their own preferences file as one JSON
 * string per name, so saving under an existing name replaces it. The toast, preference, URL and
 * activity-name helpers go through App.ctx and need it set first.
 */
package net.telvonix.ycfd.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.defectmanager.DefectSearchParam;

/**
 * 常用工具：提示、网络、当前用户信息、缺陷快捷查询条件等
 */
public class Utils {

    /**
     * Uses the application context App.ctx, so it works without an Activity at hand; the
     * showCustomToast overloads use the caller's context instead.
     */
    public static void toast(int resId) {
        Toast.makeText(App.ctx, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toast(String text) {
        Toast.makeText(App.ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static void showCustomToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showCustomToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // 网络是否可用
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false.
        return info != null && info.isConnected();
    }

    // 是否安装了指定应用
    public static boolean checkAPP(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The key/value pair goes into its own Bundle stored under bundleName, so the target reads
     * getBundleExtra(bundleName) and then the key, not a plain string extra.
     */
    public static void goActivityWithParam(Context context, Class<?> cls, String bundleName, String key, String value) {
        Intent intent = new Intent(context, cls);
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        intent.putExtra(bundleName, bundle);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void displayImageView(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    public static void hideSoftInputView(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 根据子项计算ListView高度(嵌在ScrollView中时)
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED in both directions, so each freshly inflated item
            // reports its unconstrained height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider sits between each pair of items: three items of 100 px with a 2 px divider
        // give 300 + 2 × 2 = 304.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static String getCurrentActivityName() {
        ActivityManager am = (ActivityManager) App.ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Only the topmost task is requested; an empty string, not null, means none could be read.
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    public static String md5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns a signed byte into 0 to 255 so it formats as two hex digits; the
                // 16-byte digest gives 32 lowercase characters, and any failure gives an empty
                // string.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getServiceUrl(String name) {
        return App.ctx.getUrl(name);
    }

    // 当前登录用户
    private static SharedPreferences loginUser() {
        // A key not yet written gives the default empty string, never null, in each of these
        // getters.
        return App.ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
    }

    public static String getUserId() {
        return loginUser().getString("userId", "");
    }

    public static String getUserName() {
        return loginUser().getString("userName", "");
    }

    public static String getOrgNo() {
        return loginUser().getString("orgNo", "");
    }

    public static String getOrgName() {
        return loginUser().getString("orgName", "");
    }

    // 部门
    public static String getCstNo() {
        return loginUser().getString("deptNo", "");
    }

    public static String getCstName() {
        return loginUser().getString("deptName", "");
    }

    public static String getUserPwd() {
        // The password comes from a different file, "UesrInfo", so it must have been written under
        // exactly that name to be found here.
        return App.ctx.getSharedPreferences("UesrInfo", Context.MODE_PRIVATE).getString("password", "");
    }

    // 缺陷快捷查询条件，按名称保存
    private static SharedPreferences searchParams() {
        return App.ctx.getSharedPreferences("DefectSearchParams", Context.MODE_PRIVATE);
    }

    public static void saveSearchParams(String name, DefectSearchParam param) {
        searchParams().edit().putString(name, JSON.toJSONString(param)).commit();
    }

    public static void removeParam(String name) {
        searchParams().edit().remove(name).commit();
    }

    public static List<DefectSearchParam> getAllSearchParams() {
        List<DefectSearchParam> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : searchParams().getAll().entrySet()) {
            // Each value is cast to String, so only JSON strings may be stored in this file.
            list.add(JSON.parseObject((String) entry.getValue(), DefectSearchParam.class));
        }
        // getAll() has no defined order, so sorting by DefectSearchParam's own ordering gives
        // callers a stable list.
        Collections.sort(list);
        return list;
    }

    public static List<DefectSearchParam> getLimitSearchParams(int limit) {
        List<DefectSearchParam> list = getAllSearchParams();
        // With 7 saved and limit 5, the first 5 after sorting are copied into a new list; at or
        // below the limit the full list itself is returned.
        return list.size() > limit ? new ArrayList<>(list.subList(0, limit)) : list;
    }
}
