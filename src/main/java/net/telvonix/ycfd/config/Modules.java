/*
 * Keeps a static registry of module entries keyed by node ID and turns a module's string key into
 * a screen to open. init fills the registry and every other method reads it, so init must run
 * first; before that, getAllModule throws a NullPointerException and getLocalModules yields null
 * entries. getInvalibleModule builds a module list from a JSON array, keeping only registered IDs
 * and nodes marked as menus, while getMappedModules and getAllModule build lists straight from the
 * registry. These lists hold the registry's own ModuleItem objects, so field writes made by one
 * method show up in lists returned by the others. startActivityWithUrl matches the key string that
 * init gives each item and starts the matching activity, falling back to a web view.
 */
package net.telvonix.ycfd.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.telvonix.react.ReactMainActivity;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.ModuleItem;
import net.telvonix.ycfd.http.util.request.DutyLogReqUtil;
import net.telvonix.ycfd.ui.Daily.DailyActivity;
import net.telvonix.ycfd.ui.Meeting.MeetingActivity;
import net.telvonix.ycfd.ui.StatBoard.StatBoardActivity;
import net.telvonix.ycfd.ui.approval.ApprovalHomeActivity;
import net.telvonix.ycfd.ui.businesstrip.BusinessTripActivity;
import net.telvonix.ycfd.ui.claim.ExpenseClaimActivity;
import net.telvonix.ycfd.ui.contact.ContactActivity;
import net.telvonix.ycfd.ui.defectmanager.DefectCountActivity;
import net.telvonix.ycfd.ui.defectmanager.DefectListActivity;
import net.telvonix.ycfd.ui.defectmanager.DefectQueryActivity;
import net.telvonix.ycfd.ui.dynamic.DynamicHomeActivity;
import net.telvonix.ycfd.ui.filemanager_activity.MainFolderActivity;
import net.telvonix.ycfd.ui.food.FoodActivity;
import net.telvonix.ycfd.ui.instruction.InstructionActivity;
import net.telvonix.ycfd.ui.jsmodule.JsModuleActivity;
import net.telvonix.ycfd.ui.leave.LeaveListActivity;
import net.telvonix.ycfd.ui.logistics.LogisticsHomeActivity;
import net.telvonix.ycfd.ui.material.material_checkstorage.MaterialCheckstorageActivity;
import net.telvonix.ycfd.ui.material.material_instorage.MaterialInstorageActivity;
import net.telvonix.ycfd.ui.material.material_instorage_analysis.MaterialInstorageAnalysisListActivity;
import net.telvonix.ycfd.ui.material.material_outstorage.MaterialOutstorageActivity;
import net.telvonix.ycfd.ui.material.material_outstorage_analysis.MaterialOutstorageAnalysisListActivity;
import net.telvonix.ycfd.ui.material.material_requirement.MaterialRequirementActivity;
import net.telvonix.ycfd.ui.material.material_returnstorage.MaterialReturnstorageActivity;
import net.telvonix.ycfd.ui.material.material_search.MaterialSearchActivity;
import net.telvonix.ycfd.ui.material.material_storage_analysis.MaterialStorageListActivity;
import net.telvonix.ycfd.ui.meeting_room.MeetingRoomListActivity;
import net.telvonix.ycfd.ui.news.NewsActivity;
import net.telvonix.ycfd.ui.plan_management.PlanHomeActivity;
import net.telvonix.ycfd.ui.print.PrintListActivity;
import net.telvonix.ycfd.ui.profile.ProfileActivity;
import net.telvonix.ycfd.ui.project.ProjectHomeActivity;
import net.telvonix.ycfd.ui.sign.SignHomeActivity;
import net.telvonix.ycfd.ui.task.TaskHomeActivity;
import net.telvonix.ycfd.ui.travelfee.TravelfeeActivity;
import net.telvonix.ycfd.ui.usecar.UseCarListActivity;
import net.telvonix.ycfd.ui.vacation.VacationListActivity;
import net.telvonix.ycfd.ui.webview.WebViewActivity;
import net.telvonix.ycfd.ui.workbill.WorkBillListActivity;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static state and static methods; nothing here creates an instance.
 */
public class Modules {
    /**
     * Registry from node ID to its single ModuleItem instance, filled by init and read by every
     * other method. The same object is handed out each time, so changing a field on a returned
     * item changes it for every later caller too. The field is package-private, so other classes
     * in this package can reach it as well.
     */
    static HashMap<String, ModuleItem> map_id_modules = new HashMap<>();

    /**
     * Registers one ModuleItem per node ID, storing each under its own nodeId so the map key
     * always equals the item's ID. The fourth constructor argument is the string that
     * startActivityWithUrl matches on, e.g. "news" reaches NewsActivity. Calling init again puts
     * new objects under the same keys and replaces the old ones, while lists built earlier keep
     * pointing at the replaced objects.
     */
    public static void init(Context context) {
        App ctx = (App) context.getApplicationContext();
        ModuleItem moduleItem = new ModuleItem("MBOAG00001", "流程审批", R.drawable.bgsp, "approval");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBOAG00011", "新闻中心", R.drawable.module_xwzx, "news");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBOAG00012", "管理看板", R.drawable.module_glkb, "stat_board");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBOAG00002", "出差申请", R.drawable.module_ccsq, "businesstripapply");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBOAG00003", "休假申请", R.drawable.module_qjsq, "leave");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBOAG00004", "费用报销", R.drawable.module_bxsq, "fybx");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBOAG00005", "会议管理", R.drawable.module_hygl, "meeting");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBOAG00006", "考勤管理", R.drawable.module_kqgl, "sign");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBOAG00007", "日程安排", R.drawable.module_rcgl, "dynamic");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBOAG00008", "汇报管理", R.drawable.module_bggl, "daily");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBOAG00009", "任务管理", R.drawable.module_rwgl, "eventmanager");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBOAG00010", "计划管理", R.drawable.module_jhgl, "planmanager");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBOAG00013", "文件管理", R.drawable.module_wdgl, "filemanager");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        // The generic menu entry. getMappedModules leaves it out of its list, and
        // getInvalibleModule builds a fresh item with these same values for each menu node instead
        // of reusing this one. Its key "ty" has no branch in startActivityWithUrl, so it would
        // reach the web view fallback.
        moduleItem = new ModuleItem("ty", "通用菜单", R.drawable.module_tytb, "ty");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBMOG00017", "通讯录", R.drawable.module_glkb, "contact");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        // Its key "dutylog" is handled in startActivityWithUrl by a request helper rather than by
        // a direct activity start.
        moduleItem = new ModuleItem("MBMEG00001", "值长日志", R.drawable.zzrz, "dutylog");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBMEG00002", "缺陷管理", R.drawable.module_qxgl, "defect_manager");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
        moduleItem = new ModuleItem("MBMEG00003", "缺陷查询", R.drawable.module_qxcx, "defect_search");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
        moduleItem = new ModuleItem("MBMEG00004", "缺陷分析", R.drawable.module_qxfx, "defect_analysis");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        // These five entries all open WorkBillListActivity; startActivityWithUrl tells them apart
        // only by the extras it adds.
        moduleItem = new ModuleItem("MBMEG00005", "电气第一种工作票", R.drawable.module_glkb, "dqbill_first");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
        moduleItem = new ModuleItem("MBMEG00006", "电气第二种工作票", R.drawable.module_glkb, "dqbill_second");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
        moduleItem = new ModuleItem("MBMEG00007", "热力机械工作票", R.drawable.module_glkb, "rj_bill");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
        moduleItem = new ModuleItem("MBMEG00008", "热控工作票", R.drawable.module_glkb, "rk_bill");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
        moduleItem = new ModuleItem("MBMEG00009", "工作联系单", R.drawable.module_glkb, "gz_bill");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBMTG00001", "物资入库", R.drawable.module_wzrk, "material_instorage");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
        moduleItem = new ModuleItem("MBMTG00002", "物资出库", R.drawable.module_wzck, "material_outstorage");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
        moduleItem = new ModuleItem("MBMTG00003", "物资返库", R.drawable.module_wzfk, "material_returnstorage");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
        moduleItem = new ModuleItem("MBMTG00004", "物资盘点", R.drawable.module_wzpd, "material_checkstorage");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
        moduleItem = new ModuleItem("MBMTG00005", "物资查询", R.drawable.module_glkb, "material_search");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
        moduleItem = new ModuleItem("MBMTG00006", "入库分析", R.drawable.module_rkfx, "material_instorage_analysis");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
        moduleItem = new ModuleItem("MBMTG00007", "出库分析", R.drawable.module_ckfx, "material_outstorage_analysis");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
        moduleItem = new ModuleItem("MBMTG00008", "库存分析", R.drawable.module_kcfx, "material_storage_analysis");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
        moduleItem = new ModuleItem("MBMTG00009", "需求跟踪", R.drawable.module_xqgz, "material_requirement");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBMTG00010", "指标分析", R.drawable.zbfx, "zbfx");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBMTG00012", "车辆管理", R.drawable.module_clgl, "clgl");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        // The "fdgl" key opens the React Native screen, after startActivityWithUrl clears the
        // React host.
        moduleItem = new ModuleItem("MBMTG00013", "场站监控", R.drawable.czjk, "fdgl");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBMTG00014","内部请示",R.drawable.icon_instruction,"nbqs");
        map_id_modules.put(moduleItem.nodeId,moduleItem);

        moduleItem = new ModuleItem("MBMTG00015","会议室申请", R.drawable.icon_meeting_room, "meeting_room");
        map_id_modules.put(moduleItem.nodeId, moduleItem);

        moduleItem = new ModuleItem("MBMTG00044", "用餐申请", R.drawable.module_food, "food");
        map_id_modules.put(moduleItem.nodeId, moduleItem);
    }

    /**
     * Tests targetUrl against each known key in order and starts the first match. targetUrl must
     * not be null, because the first test calls equals on it. Most branches start a plain explicit
     * intent with no extras. The file manager and work bill branches add extras, and "dutylog"
     * starts nothing itself. Any unmatched string, including "ty", goes to the web view fallback
     * with targetUrl as its URL.
     */
    public static void startActivityWithUrl(Context context, String targetUrl) {
        if (targetUrl.equals("filemanager")) {
            Intent mIntent=new Intent(context,MainFolderActivity.class);
            // Opens the folder browser at its root: folder number "0", a path of File.separator
            // (which is "/" on Android), a path number of "/", and "0" for both the owner and
            // permission extras.
            mIntent.putExtra("folderno","0");
            mIntent.putExtra("foldername","文档管理");
            mIntent.putExtra("filepath", File.separator);
            mIntent.putExtra("filepathno","/");
            mIntent.putExtra("ownercreatefolder","0");
            mIntent.putExtra("permission","0");
            context.startActivity(mIntent);
        } else if (targetUrl.equals("filemanager")) {
            Intent mIntent=new Intent(context,MainFolderActivity.class);
            mIntent.putExtra("folderno","0");
            mIntent.putExtra("foldername","文档管理");
            mIntent.putExtra("filepath", File.separator);
            mIntent.putExtra("filepathno","/");
            mIntent.putExtra("ownercreatefolder","0");
            mIntent.putExtra("permission","0");
            context.startActivity(mIntent);
        } else if (targetUrl.equals("dynamic")) {
            Intent intent = new Intent(context, DynamicHomeActivity.class);
            context.startActivity(intent);
        } else if (targetUrl.equals("daily")) {
            Intent intent = new Intent(context, DailyActivity.class);
            context.startActivity(intent);
        } else if (targetUrl.equals("meeting")) {
            Intent intent = new Intent(context, MeetingActivity.class);
            context.startActivity(intent);
        } else if (targetUrl.equals("logistics")) {
            Intent intent = new Intent(context, LogisticsHomeActivity.class);
            context.startActivity(intent);
        } else if (targetUrl.equals("news")) {
            Intent intent = new Intent(context, NewsActivity.class);
            context.startActivity(intent);
        } else if (targetUrl.equals("eventmanager")) {
            Intent intent = new Intent(context, TaskHomeActivity.class);
            context.startActivity(intent);
        } else if (targetUrl.equals("planmanager")) {
            Intent intent = new Intent(context, PlanHomeActivity.class);
            context.startActivity(intent);
        } else if (targetUrl.equals("businesstripapply")) {
            Intent intent = new Intent(context, BusinessTripActivity.class);
            context.startActivity(intent);
        } else if (targetUrl.equals("leave")) {
            Intent intent = new Intent(context, VacationListActivity.class);
            context.startActivity(intent);
        } else if ("print".equals(targetUrl)) {
            context.startActivity(new Intent(context, PrintListActivity.class));
        } else if (targetUrl.equals("dynamics1")) {
            Intent intent = new Intent(context, LeaveListActivity.class);
            context.startActivity(intent);
        } else if (targetUrl.equals("travelfee")) {
            Intent intent = new Intent(context, TravelfeeActivity.class);
            context.startActivity(intent);
        } else if (targetUrl.equals("approval")) {
            Intent intent = new Intent(context, ApprovalHomeActivity.class);
            context.startActivity(intent);

        } else if (targetUrl.equals("fybx")) {
            Intent intent = new Intent(context, ExpenseClaimActivity.class);
            context.startActivity(intent);
        } else if (targetUrl.equals("bggl")) {
            Intent intent = new Intent(context, ExpenseClaimActivity.class);
            context.startActivity(intent);
        } else if (targetUrl.equals("project")) {
            Intent intent = new Intent(context, ProjectHomeActivity.class);
            context.startActivity(intent);
        } else if ("sign".equals(targetUrl)) {
            Intent intent = new Intent(context, SignHomeActivity.class);
            context.startActivity(intent);
        } else if ("stat_board".equals(targetUrl)) {
            Intent intent = new Intent(context, StatBoardActivity.class);
            context.startActivity(intent);
        } else if ("contact".equals(targetUrl)) {
            Intent intent = new Intent(context, ContactActivity.class);
            context.startActivity(intent);
        } else if ("myspace".equals(targetUrl)) {
            Intent intent = new Intent(context, ProfileActivity.class);
            context.startActivity(intent);
        } else if ("dutylog".equals(targetUrl)) {
            // Starts no activity here; what happens next is left to DutyLogReqUtil.initOrgOrLog,
            // which gets the caller's context through the constructor.
            DutyLogReqUtil reqUtil = new DutyLogReqUtil(context);
            reqUtil.initOrgOrLog();
        } else if ("defect_manager".equals(targetUrl)) {//缺陷管理
            Intent intent = new Intent(context, DefectListActivity.class);
            context.startActivity(intent);
        } else if ("defect_analysis".equals(targetUrl)) {//缺陷分析
            Intent intent = new Intent(context, DefectCountActivity.class);
            context.startActivity(intent);
        } else if ("defect_search".equals(targetUrl)) {//缺陷查询
            Intent intent = new Intent(context, DefectQueryActivity.class);
            context.startActivity(intent);
        } else if ("material_instorage".equals(targetUrl)) {//物资入库
            Intent intent = new Intent(context, MaterialInstorageActivity.class);
            context.startActivity(intent);
        } else if ("material_outstorage".equals(targetUrl)) {//物资出库
            Intent intent = new Intent(context, MaterialOutstorageActivity.class);
            context.startActivity(intent);
        } else if ("material_returnstorage".equals(targetUrl)) {//物资返库
            Intent intent = new Intent(context, MaterialReturnstorageActivity.class);
            context.startActivity(intent);
        } else if ("material_checkstorage".equals(targetUrl)) {//物资盘点
            Intent intent = new Intent(context, MaterialCheckstorageActivity.class);
            context.startActivity(intent);
        } else if ("material_search".equals(targetUrl)) {//物资查询
            Intent intent = new Intent(context, MaterialSearchActivity.class);
            context.startActivity(intent);
        } else if ("material_instorage_analysis".equals(targetUrl)) {//入库分析
            Intent intent = new Intent(context, MaterialInstorageAnalysisListActivity.class);
            context.startActivity(intent);
        } else if ("material_outstorage_analysis".equals(targetUrl)) {//出库分析
            Intent intent = new Intent(context, MaterialOutstorageAnalysisListActivity.class);
            context.startActivity(intent);
        } else if ("material_storage_analysis".equals(targetUrl)) {//库存分析
            Intent intent = new Intent(context, MaterialStorageListActivity.class);
            context.startActivity(intent);
        } else if ("material_requirement".equals(targetUrl)) {//需求跟踪
            Intent intent = new Intent(context, MaterialRequirementActivity.class);
            context.startActivity(intent);
        } else if ("dqbill_first".equals(targetUrl)) {
            // Each work bill branch opens the same list screen with three extras, ttkTyp, PGMID
            // and billTyp, the last taken from string resources. For example, "dqbill_first" sends
            // "DQ1", "B1WOM51010" and R.string.electric_1st. These three values are the only thing
            // that tells the bill kinds apart in the target screen, so they must stay paired per
            // branch.
            Intent intent = new Intent(context, WorkBillListActivity.class);
            intent.putExtra("ttkTyp", "DQ1");
            intent.putExtra("PGMID", "B1WOM51010");
            intent.putExtra("billTyp", context.getString(R.string.electric_1st));
            context.startActivity(intent);
        } else if ("dqbill_second".equals(targetUrl)) {
            Intent intent = new Intent(context, WorkBillListActivity.class);
            intent.putExtra("ttkTyp", "DQ2");
            intent.putExtra("PGMID", "B1WOM51011");
            intent.putExtra("billTyp", context.getString(R.string.electric_2nd));
            context.startActivity(intent);
        } else if ("rj_bill".equals(targetUrl)) {
            Intent intent = new Intent(context, WorkBillListActivity.class);
            intent.putExtra("ttkTyp", "RJ1");
            intent.putExtra("PGMID", "B1WOM51012");
            intent.putExtra("billTyp", context.getString(R.string.RJ1));
            context.startActivity(intent);
        } else if ("rk_bill".equals(targetUrl)) {
            Intent intent = new Intent(context, WorkBillListActivity.class);
            intent.putExtra("ttkTyp", "RK1");
            intent.putExtra("PGMID", "B1WOM51014");
            intent.putExtra("billTyp", context.getString(R.string.RK1));
            context.startActivity(intent);
        } else if ("gz_bill".equals(targetUrl)) {
            Intent intent = new Intent(context, WorkBillListActivity.class);
            intent.putExtra("ttkTyp", "RJ2");
            intent.putExtra("PGMID", "B1WOM51013");
            intent.putExtra("billTyp", context.getString(R.string.RJ2));
            context.startActivity(intent);
        } else if ("zbfx".equals(targetUrl)) {
            Intent intent = new Intent(context, JsModuleActivity.class);
            context.startActivity(intent);
        } else if ("clgl".equals(targetUrl)) {
            Intent intent = new Intent(context, UseCarListActivity.class);
            context.startActivity(intent);
        } else if ("fdgl".equals(targetUrl)) {
            // Clearing the host drops its current React instance manager, so ReactMainActivity
            // gets one built fresh instead of one left over from an earlier visit.
            App.ctx.getReactNativeHost().clear();
            Intent intent = new Intent(context, ReactMainActivity.class);
            context.startActivity(intent);
        } else if ("nbqs".equals(targetUrl)) {
            Intent intent = new Intent(context, InstructionActivity.class);
            context.startActivity(intent);
        } else if ("meeting_room".equals(targetUrl)) {
            Intent intent = new Intent(context, MeetingRoomListActivity.class);
            context.startActivity(intent);
        } else if ("food".equals(targetUrl)) {
            Intent intent = new Intent(context, FoodActivity.class);
            context.startActivity(intent);
        } else {
            // Fallback for every string without a branch: passes WebViewActivity, the keys "param"
            // and "url", and targetUrl itself to Utils.goActivityWithParam, so a module key can
            // also be a web address.
            Utils.goActivityWithParam(context, WebViewActivity.class, "param", "url", targetUrl);

        }
    }


    /**
     * Converts a JSON array of node objects into ModuleItems, recursing into subNodes for menus,
     * and appends the local modules when AppConfig.module_net_local is set. A node is kept when
     * its nodeId is in the registry or its isMenu is "Y"; any other node is dropped. An exception
     * while reading one element skips only that element, and the loop moves on to the next index,
     * so one bad node does not lose the rest. A null array makes length() throw, and the catch
     * then breaks out with an empty parsed list.
     */
    public static List<ModuleItem> getInvalibleModule(JSONArray jsonArray) {
        List<ModuleItem> moduleItemList = new ArrayList<>();
        // The loop has no condition; it ends only through the length check below or through the
        // null check in the catch.
        for (int i = 0; ; i++) {
            try {
                // length check stays inside the try so a missing array just ends parsing
                if (i >= jsonArray.length()) {
                    break;
                }
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                // getString throws when a key is missing, so a node without nodeId is skipped even
                // if it is a menu. A mapped node without isMenu passes this test but throws on the
                // next line, so it is skipped too.
                if (map_id_modules.containsKey(jsonItem.getString("nodeId")) || jsonItem.getString("isMenu").equals("Y")) {
                    // Menus get a new generic item per node so each keeps its own subModules.
                    // Other nodes reuse the registry's object, so the writes below change that
                    // shared item. Fields written before a later step throws stay written, even
                    // though the item is not added.
                    ModuleItem moduleItem = jsonItem.getString("isMenu").equals("Y") ? new ModuleItem("ty", "通用菜单", R.drawable.module_tytb, "ty") : map_id_modules.get(jsonItem.getString("nodeId"));
                    moduleItem.nodeNam = jsonItem.getString("nodeNam");
                    // badgeCount must be a decimal integer string; "" or "abc" raises
                    // NumberFormatException and drops the node. Example:
                    // {"nodeId":"MBOAG00011","isMenu":"N","nodeNam":"Headlines","badgeCount":"2","rtNum":"","modId":"m1"}
                    // updates the registered news item to name Headlines, badge 2 and modId m1.
                    // Its rtNum is left as it was because the string is empty, and the item is
                    // added.
                    moduleItem.badgeCount = Integer.parseInt(jsonItem.getString("badgeCount"));
                    if (!TextUtils.isEmpty(jsonItem.getString("rtNum"))) {
                        // A non-numeric rtNum throws here and drops the node, but only after its
                        // name and badge count have already been written to the shared item.
                        moduleItem.rtNum = Long.parseLong(jsonItem.getString("rtNum"));
                    }
                    moduleItem.modId = jsonItem.getString("modId");
                    moduleItem.isMenu = jsonItem.getString("isMenu").equals("Y");
                    if (moduleItem.isMenu) {
                        // The recursive call applies the same filtering, and a menu whose subNodes
                        // key is missing throws here and is not added. Because the recursion ends
                        // with the same local-module step, each submenu list also gets the local
                        // modules appended when the flag is on.
                        moduleItem.subModules = getInvalibleModule(jsonItem.getJSONArray("subNodes"));
                    }
                    moduleItemList.add(moduleItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (jsonArray == null) {
                    break;
                }
            }
        }
        // Local modules go after all parsed nodes. They are the same registry objects, so one can
        // appear twice if the JSON also listed its ID.
        if (AppConfig.module_net_local) {
            List<ModuleItem> localMoudleList=getLocalModules();
            moduleItemList.addAll(localMoudleList);
        }
        return moduleItemList;
    }

    /**
     * 获取本地配置的id对应的模块列表
     */
    public static List<ModuleItem> getLocalModules() {
        // Keeps the order of AppConfig.modules_local. An ID that is not in the registry adds null,
        // because HashMap.get returns null for an absent key, and a repeated ID adds the same
        // object twice.
        List<ModuleItem> localModules = new ArrayList<>();
        for (String nodeid : AppConfig.modules_local) {
            ModuleItem module = map_id_modules.get(nodeid);
            localModules.add(module);
        }
        return localModules;
    }


    /**
     * Lists every registered module except the generic "ty" entry, after resetting badgeCount to
     * 0, rtNum to 3 and isMenu to false. HashMap iteration does not follow insertion order, so the
     * list order is not the order used in init and is not guaranteed. The reset writes to the
     * shared registry items, so badge counts set earlier by getInvalibleModule are cleared on
     * those objects and in any list still holding them.
     */
    public static List<ModuleItem> getMappedModules() {
        List<ModuleItem> moduleItemList = new ArrayList<>();
        Iterator<Map.Entry<String, ModuleItem>> it = map_id_modules.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ModuleItem> item = it.next();
            ModuleItem module = item.getValue();
            module.badgeCount = 0;
            module.rtNum = 3;
            module.isMenu = false;
            // The filter comes after the reset, so "ty" is reset too even though it is never
            // returned.
            if (!module.nodeId.equals("ty")) {
                moduleItemList.add(item.getValue());
            }
        }
        return moduleItemList;
    }

    /**
     * Returns nine registry items in the fixed order of keys, each reset the same way as in
     * getMappedModules. init registers all nine IDs. Before init, or with a key that is not in the
     * registry, get returns null and the reset throws a NullPointerException. Because these are
     * the shared objects, the reset also clears badge counts and menu flags written by
     * getInvalibleModule.
     */
    public static List<ModuleItem> getAllModule() {
        List<ModuleItem> moduleItemList = new ArrayList<>();
        String [] keys={"MBOAG00001","MBMEG00001","MBOAG00009","MBMTG00015","MBMTG00014","MBMTG00012","MBMTG00013","MBOAG00011","MBMTG00044"};
        for (String key:keys){
            ModuleItem moduleItem=map_id_modules.get(key);
            moduleItem.badgeCount = 0;
            moduleItem.rtNum = 3;
            moduleItem.isMenu = false;
            moduleItemList.add(moduleItem);
        }
        return moduleItemList;
    }

}
