/*
 * Robolectric tests drive the logistics screens: the home grid, box lists per batch, barcode
 * scanning, and shipping both online and offline. Every test starts with the same stubbed program
 * and batch replies. Scans are fed by calling CaptureActivity.handleDecode directly with a decoded
 * Result, so no camera is used. Scan outcomes are checked through the BZ_IDS JSON sent to
 * setXjStaByBzIds and through the dialogs and toasts shown. The offline path stores scans locally
 * and asks to submit them when the ship screen resumes.
 */
package net.telvonix.ycfd.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.LogisticEntity;
import net.telvonix.ycfd.ui.logistics.DeviceOutActivity;
import net.telvonix.ycfd.ui.logistics.LogisticNodeActivity;
import net.telvonix.ycfd.ui.logistics.LogisticsDayScanActivity;
import net.telvonix.ycfd.ui.logistics.LogisticsHomeActivity;
import net.telvonix.ycfd.ui.logistics.LogisticsShipActivity;
import net.telvonix.ycfd.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogisticsTest extends LiemsTestBase {

    /**
     * One program with ID 3, which later requests send as proNo.
     */
    private static final String PROGRAMS = "{\"result\":\"0\",\"item\":[{\"ID\":\"3\",\"NAME\":\"项目A\"}]}";
    /**
     * One batch, PC001 of program 3, holding two boxes: BZ001 with SCANSTATUS 11 and BZ002 with
     * SCANSTATUS 10. With Flow_Sta 10 the screen shows 2 boxes in total and 1 scanned.
     */
    private static final String BATCHES = "{\"result\":\"0\",\"item\":[{\"PCJH_ID\":\"PC001\",\"PRO_NO\":\"3\",\"JGGK_TYP\":\"上海港\","
            + "\"MDGK_TYP\":\"汉堡港\",\"JHQY_DTM\":\"2017-05-01\",\"HANGB_NAM\":\"远洋1号\",\"item\":["
            + "{\"BZ_ID\":\"BZ001\",\"SCANSTATUS\":\"11\",\"ZL_FLAG\":\"0\"},{\"BZ_ID\":\"BZ002\",\"SCANSTATUS\":\"10\",\"ZL_FLAG\":\"0\"}]}]}";

    /**
     * Runs before each test, so every screen sees a signed-in user and these two replies unless a
     * test replaces them.
     */
    @Before
    public void setUp() throws Exception {
        signIn();
        // phone on silent: the scanner plays no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        answer("getProgramInfo", PROGRAMS);
        answer("getPcjhAndXjInfoBySta", BATCHES);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent, checks its target class and builds that screen, letting a
     * test follow a chain of screens.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void operationsDependOnOrganisation() {
        // The pref is committed before the home screen is built, and a new screen is built after
        // each change. Org 37 gives 2 operations and org 4 gives 4.
        prefs("LoginUser").edit().putString("orgNo", "37").commit();
        GridView grid = (GridView) Robolectric.buildActivity(LogisticsHomeActivity.class).setup().get().findViewById(R.id.logistic_grid);
        assertEquals(2, grid.getAdapter().getCount());
        prefs("LoginUser").edit().putString("orgNo", "4").commit();
        LogisticsHomeActivity home = Robolectric.buildActivity(LogisticsHomeActivity.class).setup().get();
        grid = (GridView) home.findViewById(R.id.logistic_grid);
        assertEquals(4, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.out_scan).performClick();
        // The first operation's out_scan button opens its screen with Flow_Sta 10.
        assertEquals("10", shadowOf(home).getNextStartedActivity().getStringExtra("Flow_Sta"));
    }

    @Test
    public void unpackBoxesFilterScanAndSeeTodaysScans() throws Exception {
        answer("setXjStaByBzIds", "{\"result\":\"0\"}");
        DeviceOutActivity out = Robolectric.buildActivity(DeviceOutActivity.class, new Intent().putExtra("Flow_Sta", "10")).setup().get();
        assertEquals("3", request("getPcjhAndXjInfoBySta").params.get("proNo"));
        waitFor(() -> "2".equals(text(out, R.id.total_count)));
        assertEquals("1", text(out, R.id.scanned_count));
        assertEquals("项目A", text(out, R.id.pro_text));
        ListView list = (ListView) out.findViewById(R.id.logistics_list);
        out.findViewById(R.id.unscan_layout).performClick();
        // After the unscanned filter is applied, the list adapter holds 3 items.
        assertEquals(3, list.getAdapter().getCount());

        out.findViewById(R.id.scan_txt).performClick();
        // Scanning is started for a result. The capture screen is built from that recorded intent
        // and given a decode directly.
        ShadowActivity.IntentForResult sent = shadowOf(out).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, sent.intent).setup().get();
        capture.handleDecode(new Result("BZ002", null, null, BarcodeFormat.QR_CODE), null);
        String boxes = request("setXjStaByBzIds").params.get("BZ_IDS");
        // The payload carries the box id, the batch it belongs to in BATCHES and the flow status
        // from the intent.
        assertTrue(boxes, boxes.contains("\"bzId\":\"BZ002\"") && boxes.contains("\"PCJH_ID\":\"PC001\"") && boxes.contains("\"FLOW_STA\":\"10\""));
        waitFor(() -> "扫码成功".equals(ShadowToast.getTextOfLatestToast()));
        capture.findViewById(R.id.backBtn).performClick();
        assertTrue(capture.isFinishing());

        // The right-hand button opens today's scans, which hold the one box scanned above.
        out.findViewById(R.id.right_sure_text).performClick();
        LogisticsDayScanActivity day = next(out, LogisticsDayScanActivity.class);
        ListView scanned = (ListView) day.findViewById(R.id.logistics_scanned_list);
        assertEquals(1, scanned.getAdapter().getCount());
    }

    @Test
    public void shipOnlinePickBatchThenBoxPackingList() throws Exception {
        answer("getXjMxOfZkByXjId", "{\"result\":\"success\",\"bzInfo\":{\"bzid\":\"BZ001\",\"bjmc\":\"齿轮箱\",\"dw\":\"台\",\"sl\":\"1\"},"
                + "\"zxmx\":[{\"bm\":\"M1\",\"pmgg\":\"齿轮\",\"dw\":\"件\",\"sl\":\"2\"}]}");
        Intent intent = new Intent().putExtra("ScanMode", "Online").putExtra("Flow_Sta", "11");
        LogisticsShipActivity ship = Robolectric.buildActivity(LogisticsShipActivity.class, intent).setup().get();
        assertEquals("11", request("getPcjhAndXjInfoBySta").params.get("flowSta"));
        ListView batches = (ListView) ship.findViewById(R.id.pc_list);
        // The batch list shows 3 items for the one batch, and position 1 is PC001, as the next
        // screen's pc_no shows.
        waitFor(() -> batches.getAdapter().getCount() == 3);
        batches.performItemClick(null, 1, 1);
        DeviceOutActivity out = next(ship, DeviceOutActivity.class);
        assertEquals("PC001", text(out, R.id.pc_no));
        assertEquals("2", text(out, R.id.total_count));
        ((ListView) out.findViewById(R.id.logistics_list)).performItemClick(null, 1, 1);
        LogisticNodeActivity node = next(out, LogisticNodeActivity.class);
        assertEquals("BZ001", request("getXjMxOfZkByXjId").params.get("BZ_ID"));
        waitFor(() -> "齿轮箱".equals(text(node, R.id.bjmc)));
    }

    @Test
    public void workOfflineDownloadScanSubmitLater() throws Exception {
        answer("setXjStaByBzIds", "{\"result\":\"0\"}");
        Intent intent = new Intent().putExtra("ScanMode", "Offline").putExtra("Flow_Sta", "11");
        // The controller is kept so the screen can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<LogisticsShipActivity> shipController = Robolectric.buildActivity(LogisticsShipActivity.class, intent).setup();
        LogisticsShipActivity ship = shipController.get();
        // The program request is consumed and the looper idled before the download screen is
        // opened.
        request("getProgramInfo");
        idle();
        ship.findViewById(R.id.right_im).performClick();
        ShadowActivity.IntentForResult download = shadowOf(ship).getNextStartedActivityForResult();
        Activity offline = Robolectric.buildActivity(net.telvonix.ycfd.ui.logistics.LogisticsOfflineActivity.class, download.intent).setup().get();
        offline.findViewById(R.id.download_btn).performClick();
        // Downloading fetches the batches for program 3, after which the offline screen finishes
        // itself.
        assertEquals("3", request("getPcjhAndXjInfoBySta").params.get("proNo"));
        waitFor(offline::isFinishing);
        // Robolectric does not pass results between separately built activities, so the offline
        // screen's result code and intent are handed to the ship screen by hand.
        shadowOf(ship).receiveResult(download.intent, shadowOf(offline).getResultCode(), shadowOf(offline).getResultIntent());
        ListView batches = (ListView) ship.findViewById(R.id.pc_list);
        waitFor(() -> batches.getAdapter().getCount() == 3);

        batches.performItemClick(null, 1, 1);
        DeviceOutActivity out = next(ship, DeviceOutActivity.class);
        waitFor(() -> "2".equals(text(out, R.id.total_count)));
        out.findViewById(R.id.scan_txt).performClick();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, shadowOf(out).getNextStartedActivityForResult().intent).setup().get();
        capture.handleDecode(new Result("BZ002", null, null, BarcodeFormat.QR_CODE), null);
        // In offline mode the success toast is checked at once, without waiting for a server
        // reply.
        assertEquals("扫码成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the ship screen makes it find the locally stored scan and ask
        // whether to submit it.
        shipController.pause().resume();
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到本地有未提交的箱件信息，是否现在提交？", shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String boxes = request("setXjStaByBzIds").params.get("BZ_IDS");
        // Only the box scanned offline is submitted; BZ001 was not scanned and is absent.
        assertTrue(boxes, boxes.contains("\"bzId\":\"BZ002\"") && !boxes.contains("BZ001"));
    }

    @Test
    public void acceptDamagedBoxWithDescription() throws Exception {
        answer("setXjStaByBzIds", "{\"result\":\"0\"}");
        // Here ScanMode is a boolean, unlike the strings used elsewhere. Flow_Sta is 13 and PcId
        // is empty.
        Intent intent = new Intent().putExtra("ScanMode", true).putExtra("Flow_Sta", "13").putExtra("PcId", "");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        capture.handleDecode(new Result("BZ009", null, null, BarcodeFormat.QR_CODE), null);
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("箱件是否有完整？", shadowOf(ask).getMessage().toString());
        // The negative answer to the intact question leads to a description dialog.
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        android.app.AlertDialog describe = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) describe.findViewById(R.id.yc_desc)).setText("外箱破损");
        describe.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        String boxes = request("setXjStaByBzIds").params.get("BZ_IDS");
        // The damaged box is sent with YC_TYP 02 and the typed description.
        assertTrue(boxes, boxes.contains("\"YC_TYP\":\"02\"") && boxes.contains("外箱破损"));
    }

    @Test
    public void shipScanChecksTheBoxBatch() throws Exception {
        // The reply for an unknown box names batch PC003 with ZL_FLAG 1.
        answer("checkBequeathXj", "{\"result\":\"0\",\"item\":[{\"PCJH_ID\":\"PC003\",\"ZL_FLAG\":\"1\"}]}");
        answer("setXjStaByBzIds", "{\"result\":\"0\"}");
        // Seeding the shared App.ctx with the BATCHES boxes lets the scanner find BZ002 locally as
        // part of PC001.
        App.ctx.setLogisticEntities(JSON.parseArray(JSON.parseObject(BATCHES).getString("item"), LogisticEntity.class));
        Intent intent = new Intent().putExtra("ScanMode", true).putExtra("Flow_Sta", "11").putExtra("PcId", "PC009");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // BZ002 is known locally to belong to PC001 with ZL_FLAG 0, while this scan is for PC009,
        // so it is refused in a dialog.
        capture.handleDecode(new Result("BZ002", null, null, BarcodeFormat.QR_CODE), null);
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("这是PC001批次的非滞留箱件，不能提交 !", shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // BZ777 is not among the local boxes, so its batch is asked of the server by bzId.
        capture.handleDecode(new Result("BZ777", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals("BZ777", request("checkBequeathXj").params.get("bzId"));
        // The check reply arrives asynchronously; the wait ends when a dialog other than the
        // earlier one is the latest.
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != ask);
        android.app.AlertDialog pull = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("这是PC003批次的滞留箱件，是否拉入本批次？", shadowOf(pull).getMessage().toString());
        pull.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        String boxes = request("setXjStaByBzIds").params.get("BZ_IDS");
        // Once pulled in, the box is sent under the scanning batch PC009, not under PC003.
        assertTrue(boxes, boxes.contains("\"bzId\":\"BZ777\"") && boxes.contains("\"PCJH_ID\":\"PC009\""));
    }
}
