/*
 * Walks the material receive, issue, return, stock-take and search flows in Robolectric, with
 * every server reply fixed before the screen is built. Scanning goes through the real capture
 * screen. The helper builds it from the intent the caller started, feeds it a decoded result and
 * passes its result back, so the caller's result handling runs as it would on a device. Rows are
 * read by inflating views straight from each list's adapter. Checks on requests, toasts and labels
 * wait for the asynchronous replies.
 */
package net.telvonix.ycfd.material;

import android.app.Activity;
import android.content.Context;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.material.material_checkstorage.MaterialCheckstorageActivity;
import net.telvonix.ycfd.ui.material.material_instorage.MaterialInstorageActivity;
import net.telvonix.ycfd.ui.material.material_instorage.MaterialInstorageDetailActivity;
import net.telvonix.ycfd.ui.material.material_outstorage.MaterialOutstorageDetailActivity;
import net.telvonix.ycfd.entity.ReturnListItemBean;
import net.telvonix.ycfd.ui.material.material_returnstorage.MaterialReturnstorageDetailActivity;
import net.telvonix.ycfd.ui.material.material_search.MaterialDetailActivity;
import net.telvonix.ycfd.ui.material.material_search.MaterialListActivity;
import net.telvonix.ycfd.ui.material.material_search.MaterialSearchActivity;
import net.telvonix.ycfd.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaterialTest extends LiemsTestBase {

    @Before
    public void setUp() {
        signIn();
        // phone on silent: the scanner plays no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * Same reply wrapper as in the list tests: result "0", total "1", and the given items as the
     * array.
     */
    private static String list(String items) {
        return "{\"result\":\"0\",\"msg\":\"\",\"total\":\"1\",\"item\":[" + items + "]}";
    }

    /** The scanner screen the caller opened, fed a decoded code; its answer goes back to the caller. */
    private void scan(Activity caller, String code) {
        // Takes the caller's pending start-for-result, so the caller must have opened the scanner
        // just before this call.
        ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, sent.intent).setup().get();
        // handleDecode is called with a QR result and no image, which skips the camera entirely.
        capture.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        // A decode finishes the scanner at once, so its result code and intent are ready to
        // forward.
        assertTrue(capture.isFinishing());
        // Sends the scanner's answer to the caller with the original request code, running the
        // caller's result handling.
        shadowOf(caller).receiveResult(sent.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private View row(ListView listView, int position) {
        // Inflates a new view for the position on every call; nothing is cached between calls.
        return listView.getAdapter().getView(position, null, listView);
    }

    /** Waits until the list's row at position shows text in the view id. */
    private void waitForRow(ListView listView, int position, int id, String text) {
        // The count is checked first, so getView is never asked for a position the adapter does
        // not have yet.
        waitFor(() -> listView.getAdapter().getCount() > position
                && text.equals(((TextView) row(listView, position).findViewById(id)).getText().toString()));
    }

    @Test
    public void browseDeliveryNotesByTabAndOpenOne() throws Exception {
        answer("getPopdbmstInfo", list("{\"pdbno\":\"N1\",\"pdbid\":\"DH001\",\"vennam\":\"华电物资\",\"pdbnam\":\"送货单一\",\"pdbdat\":\"2024-05-06 10:00:00\",\"pdbsta\":\"待入库\"}"));
        MaterialInstorageActivity activity = Robolectric.buildActivity(MaterialInstorageActivity.class).setup().get();
        // The first load, before any tab is clicked, asks for status "00".
        assertEquals("00", request("getPopdbmstInfo").params.get("pdbsta"));
        ListView listView = (ListView) activity.findViewById(R.id.activity_material_instorage_radioGroup_listView);
        // With one delivery note the adapter reports 3 rows, and the note is tapped at position 1.
        waitFor(() -> listView.getAdapter().getCount() == 3);
        activity.findViewById(R.id.activity_material_instorage_radioGroup_done).performClick();
        // Reads the newest recorded request directly, because the done tab's load must be the
        // latest one and carry status "11".
        waitFor(() -> "11".equals(server.getRequests().get(server.getRequests().size() - 1).params.get("pdbsta")));
        // idle lets the done tab's reply be applied before the tap, so the click uses the reloaded
        // data.
        idle();
        listView.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialInstorageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("N1", next.getStringExtra("pdbno"));
        // Notes opened from the done tab come with showScan false.
        assertEquals(false, next.getBooleanExtra("showScan", true));
    }

    @Test
    public void receiveDeliveryNote() throws Exception {
        answer("getPopdblinInfo", list("{\"pdblno\":\"L1\",\"partId\":\"P1\",\"ptsnam\":\"螺栓\",\"pdbqty\":\"5\",\"pdblsta\":\"待入库\"}"));
        answer("setPoprcmstInfo", "{\"result\":\"0\"}");
        Intent intent = new Intent().putExtra("pdbsta", "待入库").putExtra("pdbno", "N1").putExtra("showScan", true);
        MaterialInstorageDetailActivity activity = Robolectric.buildActivity(MaterialInstorageDetailActivity.class, intent).setup().get();
        ListView listView = (ListView) activity.findViewById(R.id.activity_materialinstoragedetail_listView);
        // The single line appears at position 2 of this detail list.
        waitForRow(listView, 2, R.id.activity_material_instorage_detail_list_item_partId, "P1");
        TextView submit = (TextView) activity.findViewById(R.id.right_sure_text);
        submit.performClick();
        // Submitting with nothing selected only shows a toast and sends nothing.
        assertEquals("未选择物资明细", ShadowToast.getTextOfLatestToast());
        // Tapping the check area selects the line, and the quantity edit then changes what will be
        // sent.
        row(listView, 2).findViewById(R.id.activity_material_instorage_detail_list_item_check_lnr).performClick();
        ((EditText) row(listView, 2).findViewById(R.id.activity_material_instorage_detail_list_item_pdbqty)).setText("4"); // 实收 4
        // One selected line gives the receive label with count 1.
        assertEquals("入库(1)", submit.getText().toString());
        submit.performClick();
        String lines = request("setPoprcmstInfo").params.get("pdblnos");
        assertTrue(lines, lines.contains("\"pdblno\":\"L1\"") && lines.contains("\"pdbqty\":\"4\""));
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void issueRequisitionByScanning() throws Exception {
        // Two lines, R1 for P1 and R2 for P2. This reply has no result key.
        answer("getWoreclinInfo", "{\"total\":\"2\",\"item\":[{\"reclno\":\"R1\",\"partId\":\"P1\",\"qlqty\":\"1\"},{\"reclno\":\"R2\",\"partId\":\"P2\",\"qlqty\":\"3\"}]}");
        answer("setWopismstInfo", "{\"result\":\"0\"}");
        Intent intent = new Intent().putExtra("recno", "C1").putExtra("recid", "CK001");
        MaterialOutstorageDetailActivity activity = Robolectric.buildActivity(MaterialOutstorageDetailActivity.class, intent).setup().get();
        ListView listView = (ListView) activity.findViewById(R.id.activity_material_outstorage_detail_listView);
        // The second line sits at position 3, so both lines are loaded once P2 shows.
        waitForRow(listView, 3, R.id.activity_material_outstorage_detail_list_item_partId, "P2");
        activity.findViewById(R.id.activity_material_outstorage_detail_scan).performClick();
        // A code that matches no line's part gives a not-found toast and selects nothing.
        scan(activity, "NOPE");
        assertEquals("物资不存在", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.activity_material_outstorage_detail_scan).performClick();
        // Scanning P2 selects line R2, and only that line is submitted below.
        scan(activity, "P2");
        activity.findViewById(R.id.right_sure_text).performClick();
        String reclnos = request("setWopismstInfo").params.get("reclnos");
        assertTrue(reclnos, reclnos.contains("R2") && !reclnos.contains("R1"));
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void returnItemsToStock() throws Exception {
        answer("getPowislinList", list("{\"wisno\":\"W1\",\"partId\":\"P1\",\"ptsnam\":\"螺栓\",\"issqty\":\"5\",\"backqty\":\"0\"}"));
        answer("backDepot", "{\"result\":\"0\"}");
        // Only posno is set. The slip travels as a Serializable extra, and its posno drives the
        // load.
        ReturnListItemBean slip = new ReturnListItemBean();
        slip.setPosno("S1");
        MaterialReturnstorageDetailActivity activity = Robolectric.buildActivity(MaterialReturnstorageDetailActivity.class, new Intent().putExtra("item", slip)).setup().get();
        assertEquals("S1", request("getPowislinList").params.get("posno"));
        ListView listView = (ListView) activity.findViewById(R.id.activity_material_returnstorage_detail_listView);
        waitForRow(listView, 2, R.id.activity_material_returnstorage_detail_list_item_partId, "P1");
        activity.findViewById(R.id.right_sure_text).performClick();
        // With no return quantity set, submitting shows a toast that the quantity cannot be 0.
        assertEquals("返库数量不能为0", ShadowToast.getTextOfLatestToast());
        View line = row(listView, 2);
        ((CheckBox) line.findViewById(R.id.activity_material_returnstorage_detail_list_item_check)).setChecked(true);
        ((EditText) line.findViewById(R.id.activity_material_returnstorage_detail_list_item_backqty)).setText("2");
        activity.findViewById(R.id.right_sure_text).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 4 is the fifth month, which the check below expects as "05".
        date.updateDate(2024, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work queued by the date confirmation before the request is read.
        idle();
        String wisnos = request("backDepot").params.get("wisnos");
        assertTrue(wisnos, wisnos.contains("\"wisno\":\"W1\"") && wisnos.contains("2024-05-06"));
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void createStockTakeByScanningWarehouse() throws Exception {
        answer("getInipwmmstInfo", list("{\"ipwmno\":\"I1\",\"ipwmid\":\"PD001\",\"bgndtm\":\"2024-05-01\",\"whsnam\":\"一号库\",\"whsno\":\"W1\"}"));
        answer("crtInipwmmstInfo", "{\"result\":\"0\",\"msg\":\"\"}");
        MaterialCheckstorageActivity activity = Robolectric.buildActivity(MaterialCheckstorageActivity.class).setup().get();
        request("getInipwmmstInfo");
        activity.findViewById(R.id.activity_material_checkstorage_scan_add).performClick();
        // The scanned code holds "|"-separated fields, and the last one, W2, is sent as the
        // warehouse number.
        scan(activity, "CK|张三|二号库|W2");
        assertEquals("W2", request("crtInipwmmstInfo").params.get("whsno"));
        waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchMaterialsAndSeeOne() throws Exception {
        answer("getPtsNamAndParspeList", list("{\"partno\":\"M1\",\"ptsnam\":\"螺栓\",\"partid\":\"P1\",\"parspedsc\":\"M8\"}"));
        answer("getWzInfoByPkValue", "{\"item\":[{\"ptsnam\":\"螺栓\",\"partid\":\"P1\",\"kcqty\":\"12\"}]}");
        MaterialSearchActivity search = Robolectric.buildActivity(MaterialSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.activity_material_search_id)).setText("P1");
        search.findViewById(R.id.activity_material_search_search).performClick();
        // The list is built from the search's started intent without the class check in a helper.
        MaterialListActivity list = Robolectric.buildActivity(MaterialListActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("P1", request("getPtsNamAndParspeList").params.get("partid"));
        ListView listView = (ListView) list.findViewById(R.id.activity_material_list_listView);
        // One result gives an adapter count of 3, and it is tapped at position 1.
        waitFor(() -> listView.getAdapter().getCount() == 3);
        listView.performItemClick(null, 1, 1);
        MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail load uses the tapped row's partno, M1.
        assertEquals("M1", request("getWzInfoByPkValue").params.get("partno"));
        // The stock quantity from the detail reply ends up in the kcqty view.
        waitFor(() -> "12".equals(((TextView) detail.findViewById(R.id.activity_material_detail_kcqty)).getText().toString()));
    }
}
