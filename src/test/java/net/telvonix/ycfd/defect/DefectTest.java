/*
 * Drives the defect screens under Robolectric against scripted server replies. Each test signs in,
 * registers JSON for named service calls with answer, starts activities, taps views, and then
 * checks both what the screen shows and the parameters recorded for outgoing requests through
 * request and server.getRequests. Picker screens are not reached through real navigation: the test
 * reads the intent the form started, builds that picker itself, clicks a row and feeds the
 * picker's result intent back with receiveResult, which is the sequence pick packages up. Any text
 * or list content that depends on a reply is awaited with waitFor before it is asserted.
 */
package net.telvonix.ycfd.defect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.defectmanager.DefectCountActivity;
import net.telvonix.ycfd.ui.defectmanager.DefectCreateActivity;
import net.telvonix.ycfd.ui.defectmanager.DefectDetailActivity;
import net.telvonix.ycfd.ui.defectmanager.DefectListActivity;
import net.telvonix.ycfd.ui.defectmanager.DefectQueryActivity;
import net.telvonix.ycfd.ui.defectmanager.DefectResultActivity;
import net.telvonix.ycfd.ui.defectmanager.DefectSearchParamActivity;
import net.telvonix.ycfd.ui.defectmanager.ElcSearchActivity;
import net.telvonix.ycfd.ui.defectmanager.RefrenceSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DefectTest extends LiemsTestBase {

    /**
     * One defect list row in the server's field names. The first test pairs it with a copy whose
     * sta_TYP 03 is swapped for 01, so the two rows differ only in that field; tapping the first
     * opens the detail screen and tapping the second opens the create screen.
     */
    private static final String ROW = "{\"lim_NO\":\"L1\",\"elc_NAME\":\"1号主变\",\"lim_STA\":\"待消缺\",\"lim_SHT\":\"漏油\",\"skl_NAM\":\"电气\","
            + "\"fun_DTM\":\"2017-05-02 08:00:00\",\"sta_TYP\":\"03\",\"todoNo\":\"T1\",\"nodeSht\":\"消缺\"}";
    /**
     * Reference lists for the defect form, each holding one entry that the pickers offer. PLA_NO
     * carries its crews in a nested DUT_CRW list, and the create test picks the department before
     * the crew. USERPLA_NAM is the text the create test waits to see in fun_dept before it taps
     * anything.
     */
    private static final String INIT = "{\"RMFURNA_NO\":[{\"name\":\"1号机组\",\"value\":\"J1\"}],\"SKL_NO\":[{\"name\":\"电气\",\"value\":\"S1\"}],"
            + "\"LIM_TYP\":[{\"name\":\"一般\",\"value\":\"T1\"}],\"LIM_STA\":[{\"name\":\"待消缺\",\"value\":\"02\"}],"
            + "\"PLA_NO\":[{\"name\":\"检修部\",\"value\":\"P1\",\"DUT_CRW\":[{\"name\":\"电气班\",\"value\":\"C1\"}]}],"
            + "\"USERPLA_NO\":\"P1\",\"USERPLA_NAM\":\"检修部\",\"USERFUN_CRW\":\"C1\",\"USERFUN_CRWNAM\":\"电气班\"}";
    /**
     * Holds one flow operation, so the detail screen's operation popup shows two rows in the test:
     * row 0 saves and row 1 is this force-end operation, whose call is answered through
     * stopWorkFlow.
     */
    private static final String FLOW = "{\"arys\":[{\"operName\":\"强制结束\",\"operTyp\":\"12\",\"operIdx\":\"2\"}],\"flds\":[]}";

    /**
     * setup runs the activity through create, start and resume with the given intent (null for
     * none) and returns the live instance, so views can be looked up right away.
     */
    private <T extends Activity> T start(Class<T> c, Intent in) {
        return Robolectric.buildActivity(c, in).setup().get();
    }

    /** Taps a field that opens a picker screen, picks its row and hands the answer back. */
    private void pick(Activity form, int field, Class<? extends Activity> picker, int listId, int row) {
        form.findViewById(field).performClick();
        // The tap must have started exactly the picker class. Its intent is reused both to build
        // the picker and as the request intent that receiveResult matches.
        Intent in = shadowOf(form).getNextStartedActivity();
        assertEquals(picker.getName(), in.getComponent().getClassName());
        Activity p = start(picker, in);
        ListView list = p.findViewById(listId);
        // The picker's adapter may fill only after a reply, so this waits until it holds more than
        // row items; with row 1 that means at least two.
        waitFor(() -> list.getAdapter().getCount() > row);
        list.performItemClick(null, row, 0);
        // Hands the picker's own result intent back with RESULT_OK, as if the picker had finished
        // and returned to the form.
        shadowOf(form).receiveResult(in, Activity.RESULT_OK, shadowOf(p).getResultIntent());
    }

    @Test
    public void listsDefectsInTwoTabsAndOpensOne() throws Exception {
        signIn();
        // Both tabs get the same two rows; the second row is the copy with sta_TYP 01 in place of
        // 03.
        answer("getQXList", "{\"rows\":[" + ROW + "," + ROW.replace("\"03\"", "\"01\"") + "]}");
        DefectListActivity a = start(DefectListActivity.class, null);
        ViewPager pager = a.findViewById(R.id.viewpager);
        // One request per tab; the queryTyp values 02 and 01 checked below tell them apart.
        waitFor(() -> server.getRequests().size() >= 2);
        assertTrue(server.getRequests().stream().anyMatch(r -> "02".equals(r.params.get("queryTyp"))));
        assertTrue(server.getRequests().stream().anyMatch(r -> "01".equals(r.params.get("queryTyp"))));
        ListView list = pager.getChildAt(0).findViewById(R.id.defect_listview);
        waitFor(() -> list.getAdapter().getCount() == 4); // header + 2 + footer
        // Position 0 is the header, so positions 1 and 2 are the two data rows.
        list.performItemClick(null, 1, 0);
        assertEquals(DefectDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 2, 0);
        assertEquals(DefectCreateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // after a rotation, a newly reported defect still refreshes the restored 待办 tab
        ActivityController<DefectListActivity> c = Robolectric.buildActivity(DefectListActivity.class).setup();
        // recreate tears the activity down and rebuilds it from saved state, which is what the
        // restored tab has to survive.
        c.recreate();
        waitFor(() -> server.getRequests().size() >= 6); // two tabs each time: first start, this start, the restore
        // Counting from here isolates the requests caused by the new intent alone.
        int before = server.getRequests().size();
        // Pausing, delivering a new intent and resuming mirrors coming back to the list; the first
        // request after that must be for the 待办 tab, queryTyp 02.
        c.pause().newIntent(new Intent()).resume();
        waitFor(() -> server.getRequests().size() > before);
        assertEquals("02", server.getRequests().get(before).params.get("queryTyp"));
    }

    @Test
    public void reportsANewDefectWithAPhoto() throws Exception {
        signIn();
        answer("initQXMX", INIT);
        answer("getLjsbList", "{\"rows\":[{\"elc_NO\":\"E1\",\"elc_NAME\":\"1号主变\"}]}");
        // The LIM_NO in this reply is expected later as keyNo on the photo upload and as pkValue
        // on the workflow query, so it links all three calls.
        answer("saveOrUpdateLim", "{\"success\":\"true\",\"LIM_NO\":\"1506-000003\"}");
        answer("getWorkFlowOperationList", "{\"arys\":[],\"flds\":[]}");
        DefectCreateActivity a = start(DefectCreateActivity.class, null);
        // Waits for the user's own department from INIT to fill fun_dept, so the later taps act on
        // a loaded form.
        waitFor(() -> "检修部".equals(((TextView) a.findViewById(R.id.fun_dept)).getText().toString()));
        // With nothing filled in, submitting must stop at the required-field toast.
        a.findViewById(R.id.headerLayout).findViewById(R.id.right_sure_text).performClick();
        assertEquals("您有必填项未填写", ShadowToast.getTextOfLatestToast());
        // The crew field refuses to open until a department is chosen.
        a.findViewById(R.id.dut_crw_nam).performClick();
        assertEquals("请先选择检修部门", ShadowToast.getTextOfLatestToast());

        // Each picker returns its row 1. The department pick comes before the crew pick, because
        // the crew field refused earlier without one.
        pick(a, R.id.elc_nam, ElcSearchActivity.class, R.id.elc_listview, 1);
        pick(a, R.id.rmfurna_nam, RefrenceSelectActivity.class, R.id.listView, 1);
        pick(a, R.id.skl_nam, RefrenceSelectActivity.class, R.id.listView, 1);
        pick(a, R.id.lim_typ, RefrenceSelectActivity.class, R.id.listView, 1);
        pick(a, R.id.dutpla_nam, RefrenceSelectActivity.class, R.id.listView, 1);
        pick(a, R.id.dut_crw_nam, RefrenceSelectActivity.class, R.id.listView, 1);
        ((EditText) a.findViewById(R.id.lim_sht)).setText("主变漏油");
        a.findViewById(R.id.fun_per).performClick(); // 发现人: 韩梅
        // The person picker is never built. Its result is faked as parallel id and name lists, and
        // the id is what FUN_PER must carry.
        ArrayList<String> ids = new ArrayList<>(java.util.Arrays.asList("HANMEI"));
        ArrayList<String> names = new ArrayList<>(java.util.Arrays.asList("韩梅"));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("userids", ids).putStringArrayListExtra("usernames", names));
        ((TextView) a.findViewById(R.id.clend_dtm)).setText("2017-05-10 18:00"); // as the date picker writes it
        // A three-byte temp file is enough for the upload to carry exactly one file.
        File photo = File.createTempFile("defect", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The photo picker is skipped as well: the returned PHOTOES extra lists only the temp
        // file's path.
        a.findViewById(R.id.take_photo).performClick();
        Intent pickPhoto = shadowOf(a).getNextStartedActivity();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        shadowOf(a).receiveResult(pickPhoto, Activity.RESULT_OK, new Intent().putStringArrayListExtra("PHOTOES", photos));

        // With every required field now set, this submit sends saveOrUpdateLim. The upload and
        // workflow requests asserted after it both carry the LIM_NO from the save reply.
        a.findViewById(R.id.headerLayout).findViewById(R.id.right_sure_text).performClick();
        Map<String, String> p = request("saveOrUpdateLim").params;
        assertEquals("E1", p.get("ELC_NO"));
        assertEquals("C1", p.get("DUT_CRW"));
        assertEquals("P1", p.get("PLA_NO"));
        assertEquals("主变漏油", p.get("LIM_SHT"));
        assertEquals("HANMEI", p.get("FUN_PER"));
        assertEquals("1506-000003", request("MobileFileUploadServlet").params.get("keyNo"));
        assertEquals(1, request("MobileFileUploadServlet").files.size());
        assertEquals("1506-000003", request("getWorkFlowOperationList").params.get("pkValue"));
    }

    @Test
    public void editsADraftAndActsOnAFlow() throws Exception {
        signIn();
        answer("initQXMX", INIT);
        answer("getQXMX", "{\"LIM_NO\":\"L1\",\"LIM_ID\":\"QX-001\",\"LIM_SHT\":\"漏油\",\"ELC_NO\":\"E1\",\"ELC_NAME\":\"1号主变\","
                + "\"DUT_CRW\":\"C1\",\"DUT_CRWNAME\":\"电气班\",\"FUN_PER\":\"LISI\"}");
        answer("saveOrUpdateLim", "{\"success\":\"true\",\"LIM_NO\":\"L1\"}");
        answer("getWorkFlowOperationList", FLOW);
        answer("stopWorkFlow", "true");
        // Passing lim_NO opens the create screen on an existing record loaded through getQXMX;
        // lim_code then shows LIM_ID, not LIM_NO.
        DefectCreateActivity draft = start(DefectCreateActivity.class, new Intent().putExtra("lim_NO", "L1"));
        TextView code = draft.findViewById(R.id.lim_code);
        waitFor(() -> "QX-001".equals(code.getText().toString()));
        assertEquals("1号主变", ((TextView) draft.findViewById(R.id.elc_nam)).getText().toString());

        DefectDetailActivity d = start(DefectDetailActivity.class, new Intent().putExtra("lim_NO", "L1").putExtra("todoNo", "T1"));
        TextView op = d.findViewById(R.id.headerLayout).findViewById(R.id.right_sure_text);
        waitFor(() -> "操作".equals(op.getText().toString()) && op.isShown());
        assertEquals("漏油", ((TextView) d.findViewById(R.id.lim_sht)).getText().toString());
        op.performClick();
        // The operations come up in a popup window, taken from the application shadow's latest
        // popup.
        ListView ops = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bottompop_listview);
        ops.performItemClick(null, 0, 0); // 保存
        // Saving from the detail screen sends the finder loaded with the record, LISI, as FUN_PER.
        assertEquals("LISI", request("saveOrUpdateLim").params.get("FUN_PER"));
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        op.performClick();
        ops = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bottompop_listview);
        ops.performItemClick(null, 1, 0); // 强制结束
        waitFor(() -> "强制结束成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void queriesAndKeepsQuickQueries() throws Exception {
        signIn();
        answer("initQXMX", INIT);
        answer("getQXList", "{\"rows\":[" + ROW + "]}");
        DefectQueryActivity q = start(DefectQueryActivity.class, null);
        // Waits for the first request and then idles so the screen has settled before the first
        // tap.
        waitFor(() -> server.getRequests().size() > 0);
        idle();
        q.findViewById(R.id.org_text).performClick(); // 单位: CompanyList answers with result code 10
        Intent org = shadowOf(q).getNextStartedActivity();
        // The org field is answered with result code 10 rather than RESULT_OK. Picking company 02
        // then reloads the reference lists for that company.
        shadowOf(q).receiveResult(org, 10, new Intent().putExtra("CompanyId", "02").putExtra("CompanyName", "二公司"));
        assertEquals("二公司", ((TextView) q.findViewById(R.id.org_text)).getText().toString());
        waitFor(() -> server.getRequests().size() > 1);
        assertEquals("02", request("initQXMX").params.get("ORG_NO")); // that company's lists
        idle();
        pick(q, R.id.lim_sta_text, RefrenceSelectActivity.class, R.id.listView, 1);
        ((EditText) q.findViewById(R.id.lim_sht_edittext)).setText("漏油");

        // Confirming the save dialog with an empty name only toasts; the dialog is then reopened
        // for a save with a name.
        q.findViewById(R.id.info_save_text).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("快捷查询名称不能为空", ShadowToast.getTextOfLatestToast());
        q.findViewById(R.id.info_save_text).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.name_text)).setText("主变漏油");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ListView quick = q.findViewById(R.id.search_listview);
        // The saved quick query now shows as the single entry.
        assertEquals(1, quick.getAdapter().getCount());

        q.findViewById(R.id.info_search_text).performClick();
        // The search intent is used to start the result screen. Its getQXList must carry status 02
        // from the picker, the chosen org 02 and the typed text as limDsc.
        start(DefectResultActivity.class, shadowOf(q).getNextStartedActivity());
        Map<String, String> p = request("getQXList").params;
        assertEquals("02", p.get("limSta"));
        assertEquals("02", p.get("orgNo"));
        assertEquals("漏油", p.get("limDsc"));

        // A separate screen lists the stored queries, and tapping the first reruns it in the
        // result screen.
        DefectSearchParamActivity all = start(DefectSearchParamActivity.class, null);
        ListView saved = all.findViewById(R.id.param_listview);
        saved.performItemClick(null, 0, 0);
        Intent run = shadowOf(all).getNextStartedActivity();
        assertEquals(DefectResultActivity.class.getName(), run.getComponent().getClassName());
    }

    @Test
    public void analysesRectificationByPeriod() throws Exception {
        signIn();
        // One row plus a title; the title text is what the test waits for.
        answer("getAllAnalyzeResultsOfPeriod", "{\"rowLength\":1,\"title\":\"2017-05-01~2017-05-31\",\"rows\":[{\"name\":\"电气\","
                + "\"no\":\"S1\",\"total\":\"10\",\"todo\":\"2\",\"done\":\"80%\",\"ontime\":\"75%\"}]}");
        DefectCountActivity c = start(DefectCountActivity.class, null);
        TextView title = c.findViewById(R.id.defect_analysis_title);
        waitFor(() -> title.getText().toString().contains("2017-05-01"));
        // The first load asks for period today, and switching to the month tab must request again
        // with month.
        assertEquals("today", request("getAllAnalyzeResultsOfPeriod").params.get("period"));
        ListView list = c.findViewById(R.id.defect_analysis_listview);
        assertEquals(1, list.getAdapter().getCount());
        c.findViewById(R.id.defect_analysis_tab_month).performClick();
        waitFor(() -> "month".equals(request("getAllAnalyzeResultsOfPeriod").params.get("period")));
        list.getAdapter().getView(0, null, list).findViewById(R.id.defect_analysis_todo).performClick();
        Intent result = shadowOf(c).getNextStartedActivity();
        assertEquals(DefectResultActivity.class.getName(), result.getComponent().getClassName());
    }
}
