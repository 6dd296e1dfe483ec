/*
 * Robolectric tests cover work tickets: the list with one query per tab, drafting and saving a new
 * ticket, opening a ticket and running its flow operations, fields a flow stage unlocks, and
 * marking safety measures done. Sub-screens are started from the intent the form launched and
 * their results are handed back with receiveResult, so each picker runs its own code. start() here
 * does not idle, so the tests wait with waitFor wherever data loads.
 */
package net.telvonix.ycfd.workbill;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.defectmanager.RefrenceSelectActivity;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SwitchButton;
import net.telvonix.ycfd.ui.workbill.WorkBillInfoActivity;
import net.telvonix.ycfd.ui.workbill.WorkBillListActivity;
import net.telvonix.ycfd.ui.workbill.util.DangerPointActivity;
import net.telvonix.ycfd.ui.workbill.util.MemberSelectActivity;
import net.telvonix.ycfd.ui.workbill.util.SafeOptActivity;
import net.telvonix.ycfd.ui.workbill.util.SafeOptItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkbillTest extends LiemsTestBase {

    /**
     * One plant P1 holds one crew C1 holding two persons, and SAFE_OPT gives two safety measure
     * kinds; TTK_TYPNO TK1 is later sent as TTK_TYP.
     */
    private static final String INIT = "{\"TTK_TYPNO\":\"TK1\",\"DUT_PLA\":[{\"name\":\"检修部\",\"value\":\"P1\",\"DUT_CRW\":[{\"name\":\"电气班\","
            + "\"value\":\"C1\",\"TTK_PER\":[{\"name\":\"李四\",\"value\":\"LISI\"},{\"name\":\"王五\",\"value\":\"WANGWU\"}]}]}],"
            + "\"SAFE_OPT\":[{\"TTKTYP_NO\":\"S0\",\"TTK_SHT\":\"应拉断路器\"},{\"TTKTYP_NO\":\"S9\",\"TTK_SHT\":\"补充\"}]}";

    private <T extends Activity> T start(Class<T> c, Intent in) {
        return Robolectric.buildActivity(c, in).setup().get();
    }

    /**
     * Builds the ticket screen's intent with a fixed program id and ticket type DQ1; a new ticket
     * passes an empty ttkNo with draft true.
     */
    private Intent ticket(String ttkNo, boolean draft) {
        return new Intent().putExtra("pgmId", "B1WOM51010").putExtra("ttkNo", ttkNo).putExtra("todoNo", "T1")
                .putExtra("ttkTyp", "DQ1").putExtra("ttkName", "电气第一种工作票").putExtra("nodeSht", "启动流程").putExtra("isDraft", draft);
    }

    /** Taps a field, then works the screen it opens (a row tap or more) and hands its answer back. */
    private Activity open(Activity form, int field, Class<? extends Activity> screen) {
        form.findViewById(field).performClick();
        Intent in = shadowOf(form).getNextStartedActivity();
        // Fails fast if the field opened a different screen than expected.
        assertEquals(screen.getName(), in.getComponent().getClassName());
        Activity s = start(screen, in);
        // back() passes screen.getIntent() to receiveResult as the launch request, so the screen
        // must hold the very Intent the form started.
        s.setIntent(in);
        return s;
    }

    /**
     * Always reports RESULT_OK, whatever result code the screen set itself.
     */
    private void back(Activity form, Activity screen) {
        shadowOf(form).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    /**
     * With only one plant, crew and the person 李四 first in INIT, row 1 yields those first entries,
     * so position 0 of the select list is not an entry.
     */
    private void pickRow(Activity form, int field, int row) {
        Activity p = open(form, field, RefrenceSelectActivity.class);
        ((ListView) p.findViewById(R.id.listView)).performItemClick(null, row, 0);
        back(form, p);
    }

    /**
     * Looks the button up inside headerLayout, so it is the header's right button.
     */
    private void tapRight(Activity a) {
        a.findViewById(R.id.headerLayout).findViewById(R.id.right_sure_text).performClick();
    }

    @Test
    public void listsTicketsOfOneKindInThreeTabs() throws Exception {
        signIn();
        answer("getWBList", "{\"rows\":[{\"TTK_NO\":\"W1\",\"TKP_SHT\":\"电气第一种工作票\",\"TTK_STA\":\"已签发\",\"TTK_STANO\":\"03\","
                + "\"TTK_ADR\":\"1号主变\",\"TTKPER_NAM\":\"李四\",\"PLAEND_DTM\":\"2017-05-02 18:00:00\",\"todoNo\":\"T1\",\"nodeSht\":\"许可\"}]}");
        Intent in = new Intent().putExtra("ttkTyp", "DQ1").putExtra("PGMID", "B1WOM51010").putExtra("billTyp", "电气第一种工作票");
        WorkBillListActivity a = start(WorkBillListActivity.class, in);
        // Three requests are expected, one per tab, with queryTyp 01, 02 and 03 and the ttkTyp DQ1
        // from the intent.
        waitFor(() -> server.getRequests().size() >= 3);
        for (String typ : new String[]{"01", "02", "03"}) {
            assertTrue(server.getRequests().stream().anyMatch(r -> typ.equals(r.params.get("queryTyp")) && "DQ1".equals(r.params.get("ttkTyp"))));
        }
        // The list lives on the first page of the ViewPager.
        ListView list = ((ViewPager) a.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.defect_listview);
        waitFor(() -> list.getAdapter().getCount() == 3); // header + 1 + footer
        list.performItemClick(null, 1, 0);
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals("W1", info.getStringExtra("ttkNo"));
        // A listed ticket opens with isDraft false, while the header's right icon starts a new
        // draft with isDraft true.
        assertFalse(info.getBooleanExtra("isDraft", true));
        a.findViewById(R.id.headerLayout).findViewById(R.id.right_im).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("isDraft", false));
    }

    @Test
    public void draftsAndSubmitsANewTicket() throws Exception {
        signIn();
        answer("initWBMX", INIT);
        answer("saveOrUpdateWB", "{\"success\":\"true\",\"TTK_NO\":\"W9\",\"PGM_ID\":\"B1WOM51010\"}");
        answer("getWorkFlowOperationList", "{\"arys\":[],\"flds\":[]}");
        WorkBillInfoActivity a = start(WorkBillInfoActivity.class, ticket("", true));
        ListView safe = a.findViewById(R.id.safe_opt_listview);
        // The safety list shows one row per SAFE_OPT kind, hence 2.
        waitFor(() -> safe.getAdapter().getCount() == 2);
        // The person field depends on the crew, so tapping it first only shows a toast.
        a.findViewById(R.id.TTKPER_ID).performClick();
        assertEquals("请先选择检修班组", ShadowToast.getTextOfLatestToast());

        // Plant, crew and person must be picked in this order, since each list is nested in the
        // previous choice in INIT.
        pickRow(a, R.id.PLA_NO, 1);
        pickRow(a, R.id.OTCRW_NO, 1);
        pickRow(a, R.id.TTKPER_ID, 1);
        assertEquals("李四", ((TextView) a.findViewById(R.id.TTKPER_ID)).getText().toString());
        Activity members = open(a, R.id.chose_per, MemberSelectActivity.class);
        ((ListView) members.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        // The member screen returns its choice only after its header button confirms it.
        tapRight(members);
        back(a, members);
        assertEquals("工作班成员(2)人", ((TextView) a.findViewById(R.id.label_bill_menber)).getText().toString());
        ((EditText) a.findViewById(R.id.ADR_DSC)).setText("1号主变");
        ((EditText) a.findViewById(R.id.TTK_ADR)).setText("更换套管");

        // This screen is reached from a list row rather than a field, so it is started and
        // answered by hand instead of via open().
        safe.performItemClick(null, 0, 0);
        Intent safeIn = shadowOf(a).getNextStartedActivity();
        SafeOptActivity opts = start(SafeOptActivity.class, safeIn);
        LinearLayout rows = opts.findViewById(R.id.ll_container);
        ((EditText) rows.getChildAt(0).findViewById(R.id.lim_sht)).setText("拉开101开关");
        tapRight(opts);
        shadowOf(a).receiveResult(safeIn, Activity.RESULT_OK, shadowOf(opts).getResultIntent());

        Activity danger = open(a, R.id.ll_bill_dangerous, DangerPointActivity.class);
        LinearLayout points = danger.findViewById(R.id.ll_container);
        // View0 writes into the last row of the container, so the screen must already hold at
        // least one danger row.
        View0.text(points, R.id.danger_des, "触电");
        View0.text(points, R.id.danger_opt, "验电接地");
        tapRight(danger);
        back(a, danger);
        assertEquals("(1项)", ((TextView) a.findViewById(R.id.danger_point_num)).getText().toString());

        // Saving sends the whole ticket as JSON in the single parameter totalJson.
        tapRight(a);
        JSONObject total = new JSONObject(request("saveOrUpdateWB").params.get("totalJson"));
        assertEquals("TK1", total.getString("TTK_TYP"));
        assertEquals("C1", total.getString("OTCRW_NO"));
        assertEquals("LISI", total.getString("TTKPER_ID"));
        assertEquals("更换套管", total.getString("TTK_ADR"));
        assertEquals("拉开101开关", total.getJSONArray("SAF_LIN").getJSONObject(0).getString("SAF_SHT"));
        assertEquals("触电", total.getJSONArray("DGR_LIN").getJSONObject(0).getString("DANGER_SHT"));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // After saving, the operations are requested for the ticket number W9 returned by the
        // save.
        assertEquals("W9", request("getWorkFlowOperationList").params.get("pkValue"));
    }

    @Test
    public void opensATicketAndMovesItAlongItsFlow() throws Exception {
        signIn();
        answer("initWBMX", INIT);
        answer("getWBDetail", "{\"TTK_NO\":\"W1\",\"TTK_ID\":\"DQ1-001\",\"TTK_STA\":\"04\",\"TTK_STANAM\":\"已许可\",\"PLA_NO\":\"P1\","
                + "\"OTCRW_NO\":\"C1\",\"TTKPER_ID\":\"LISI\",\"TTKPER_NAM\":\"李四\",\"TTK_ADR\":\"更换套管\",\"SCRATCH_USR_NAM\":\"王五\"}");
        // One operation plus an flds list naming TTK_ADR, which is the field left editable while
        // PLA_NO is disabled.
        answer("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"强制结束\",\"operTyp\":\"12\",\"operIdx\":\"2\"}],\"flds\":[{\"fldid\":\"TTK_ADR\"}]}");
        answer("saveOrUpdateWB", "{\"success\":\"true\",\"TTK_NO\":\"W1\"}");
        // A reply of true from stopWorkFlow yields the success toast and finishes the screen.
        answer("stopWorkFlow", "true");
        WorkBillInfoActivity a = start(WorkBillInfoActivity.class, ticket("W1", false));
        TextView op = a.findViewById(R.id.headerLayout).findViewById(R.id.right_sure_text);
        // The header button changes to 操作 and shows once the operations have loaded.
        waitFor(() -> "操作".equals(op.getText().toString()) && op.isShown());
        waitFor(() -> "DQ1-001".equals(((TextView) a.findViewById(R.id.TTK_ID)).getText().toString()));
        // PLA_NO displays the name 检修部 looked up from INIT by the stored value P1.
        assertEquals("检修部", ((TextView) a.findViewById(R.id.PLA_NO)).getText().toString());
        assertEquals("王五", ((TextView) a.findViewById(R.id.SCRATCH_USR_ID)).getText().toString());
        assertFalse(a.findViewById(R.id.PLA_NO).isEnabled());
        assertTrue(a.findViewById(R.id.TTK_ADR).isEnabled());

        op.performClick();
        // The menu lists save before the flow's operations, so the single scripted operation sits
        // at row 1.
        popupRow(0); // 保存
        assertEquals("W1", new JSONObject(request("saveOrUpdateWB").params.get("totalJson")).getString("TTK_NO"));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        op.performClick();
        popupRow(1); // 强制结束
        waitFor(() -> "强制结束成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void fillsStageFieldsTheFlowUnlocks() throws Exception {
        signIn();
        answer("initWBMX", INIT);
        answer("getWBDetail", "{\"TTK_NO\":\"W1\",\"TTK_ID\":\"DQ1-001\",\"TTK_STA\":\"03\",\"PLA_NO\":\"P1\",\"OTCRW_NO\":\"C1\"}");
        // flds unlocks SCRATCH_USR_ID and REC_DAT, so the test waits until the first is enabled
        // before tapping.
        answer("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"签发\",\"operTyp\":\"10\",\"operIdx\":\"2\"}],"
                + "\"flds\":[{\"fldid\":\"SCRATCH_USR_ID\"},{\"fldid\":\"REC_DAT\"}]}");
        WorkBillInfoActivity a = start(WorkBillInfoActivity.class, ticket("W1", false));
        waitFor(() -> a.findViewById(R.id.SCRATCH_USR_ID).isEnabled()
                && "DQ1-001".equals(((TextView) a.findViewById(R.id.TTK_ID)).getText().toString()));
        // The person field launches SelectPersonActivity; its faked result gives parallel id and
        // name lists and the name is displayed.
        a.findViewById(R.id.SCRATCH_USR_ID).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectPersonActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> ids = new ArrayList<>();
        ids.add("ZHAOLIU");
        ArrayList<String> names = new ArrayList<>();
        names.add("赵六");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("userids", ids).putStringArrayListExtra("usernames", names));
        assertEquals("赵六", ((TextView) a.findViewById(R.id.SCRATCH_USR_ID)).getText().toString());
        // The date field opens a popup whose OK writes a yyyy-MM-dd HH:mm value into the field.
        a.findViewById(R.id.REC_DAT).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.datetime_choose_ok).performClick();
        assertTrue(((TextView) a.findViewById(R.id.REC_DAT)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    /**
     * Uses the latest popup's bottompop_listview, the operations menu opened by the header button.
     */
    private void popupRow(int row) {
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bottompop_listview)).performItemClick(null, row, 0);
    }

    @Test
    public void ticksSafetyMeasuresExecuted() throws Exception {
        signIn();
        answer("updateSafAppFlg", "{\"success\":\"true\"}");
        // One measure not yet executed (flag 0), handed to the screen through opt_items.
        SafeOptItem item = new SafeOptItem();
        item.setSaf_dsc("拉开101开关");
        item.setSaf_flg("0");
        ArrayList<SafeOptItem> items = new ArrayList<>();
        items.add(item);
        Intent in = new Intent().putExtra("TTK_SHT", "应拉断路器").putExtra("TTKTYP_NO", "S0").putExtra("TKP_NO", "TK1")
                .putExtra("TTK_NO", "W1").putExtra("type", "02").putExtra("notEdit", true).putParcelableArrayListExtra("opt_items", items);
        SafeOptActivity a = start(SafeOptActivity.class, in);
        LinearLayout rows = a.findViewById(R.id.ll_container);
        ((SwitchButton) rows.getChildAt(0).findViewById(R.id.danger_is_exec)).setChecked(true);
        tapRight(a);
        JSONObject line = new JSONObject(request("updateSafAppFlg").params.get("totalJson")).getJSONArray("SAF_LIN").getJSONObject(0);
        assertEquals("1", line.getString("SAFAPP_FLG"));
        assertEquals("W1", line.getString("TTK_NO"));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into the last row's field of that id. */
    static class View0 {
        /**
         * With no rows getChildAt(-1) returns null and the call throws NullPointerException.
         */
        static void text(LinearLayout rows, int id, String s) {
            ((EditText) rows.getChildAt(rows.getChildCount() - 1).findViewById(id)).setText(s);
        }
    }
}
