/*
 * Drives the material list screens in Robolectric and checks both what they send to the server and
 * what they show. The reply to every service call is fixed with answer before the screen is built.
 * Each test opens a list or search screen and moves to the next screen by replaying the intent the
 * previous one started. It then reads the parameters the server recorded. Replies arrive
 * asynchronously, so row contents, toasts and dialogs are polled with waitFor instead of asserted
 * at once. The stock-take tests also cover the warehouse picker, the create dialog, and the
 * counting screen's save, scan and finish steps.
 */
package net.telvonix.ycfd.material;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.ReturnListItemBean;
import net.telvonix.ycfd.ui.material.material_checkstorage.MaterialCheckstorageActivity;
import net.telvonix.ycfd.ui.material.material_checkstorage.MaterialCheckstorageDetailActivity;
import net.telvonix.ycfd.ui.material.material_checkstorage.MaterialCheckstorageSearchActivity;
import net.telvonix.ycfd.ui.material.material_checkstorage.WhsChoseActivity;
import net.telvonix.ycfd.ui.material.material_instorage.MaterialInstorageActivity;
import net.telvonix.ycfd.ui.material.material_instorage.MaterialInstorageSearchActivity;
import net.telvonix.ycfd.ui.material.material_outstorage.MaterialOutstorageActivity;
import net.telvonix.ycfd.ui.material.material_outstorage.MaterialOutstorageSearchActivity;
import net.telvonix.ycfd.ui.material.material_returnstorage.MaterialReturnstorageActivity;
import net.telvonix.ycfd.ui.material.material_returnstorage.MaterialReturnstorageSearchActivity;
import net.telvonix.ycfd.ui.material.material_search.MaterialDetailActivity;
import net.telvonix.ycfd.ui.material.material_search.MaterialInOutDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.LiemsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The material lists with their search screens, counting a stock-take and the in/out history. */
public class MaterialListsTest extends LiemsTestBase {

    @Before
    public void setUp() {
        // signIn runs before every test, so each screen in this class is built after it.
        signIn();
    }

    /**
     * Wraps item objects, already written as JSON text, in a reply with result "0" and total "1".
     * An empty string gives an empty item array, which the tests use for lists that only need to
     * load.
     */
    private static String list(String items) {
        return "{\"result\":\"0\",\"msg\":\"\",\"total\":\"1\",\"item\":[" + items + "]}";
    }

    /**
     * Polls until the adapter has a row at position and that row's view with the given id shows
     * exactly text. The row is inflated fresh with getView on each poll, so it reflects the
     * adapter's current data.
     */
    private void waitForRow(ListView listView, int position, int id, String text) {
        waitFor(() -> {
            // until the answer came, the position may still be the list's footer
            TextView view = listView.getAdapter().getCount() > position
                    ? (TextView) listView.getAdapter().getView(position, null, listView).findViewById(id) : null;
            // A row without a view for that id gives null, which counts as not yet shown, so the
            // wait goes on instead of throwing.
            return view != null && text.equals(view.getText().toString());
        });
    }

    /** Starts the screen the activity opened last. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the intent from its queue when it is read, so each call sees the
        // next screen started, not the same one again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the target before building, so a wrong screen fails here on the class names
        // rather than later on a missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume with the captured intent, so the new screen loads
        // with the extras the caller put in it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void searchDeliveryNotes() throws Exception {
        // An empty list is enough here: only the request parameters and the result screen's title
        // are checked.
        answer("getPopdbmstInfo", list(""));
        MaterialInstorageSearchActivity search = Robolectric.buildActivity(MaterialInstorageSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.activity_material_instorage_search_vennam)).setText("华电");
        search.findViewById(R.id.activity_material_instorage_search_search).performClick();
        MaterialInstorageActivity result = next(search, MaterialInstorageActivity.class);
        // The search sends status "12" and the typed name URL-encoded as UTF-8, so the expected
        // value is encoded the same way.
        assertEquals("12", request("getPopdbmstInfo").params.get("pdbsta"));
        assertEquals(URLEncoder.encode("华电", "UTF-8"), request("getPopdbmstInfo").params.get("vennam"));
        // The result screen opened from a search shows a search-results title instead of its usual
        // header.
        assertEquals("搜索结果", ((TextView) result.findViewById(R.id.base_header_title)).getText().toString());
    }

    @Test
    public void browseAndSearchRequisitions() throws Exception {
        // One requisition: its row shows recid "CK001", while the tap passes recno "C1" to the
        // detail screen.
        answer("getWorecmstInfo", list("{\"recno\":\"C1\",\"recid\":\"CK001\",\"recnum\":\"3\",\"recsta\":\"批准\"}"));
        MaterialOutstorageActivity activity = Robolectric.buildActivity(MaterialOutstorageActivity.class).setup().get();
        ListView listView = (ListView) activity.findViewById(R.id.activity_material_outstorage_listView);
        // Position 1 holds the first item, and the tap below uses that same position.
        waitForRow(listView, 1, R.id.activity_material_outstorage_list_item_recid, "CK001");
        // A null view still fires the item listener for position 1, which starts the detail screen
        // with that item's recno.
        listView.performItemClick(null, 1, 1);
        assertEquals("C1", shadowOf(activity).getNextStartedActivity().getStringExtra("recno"));
        // right_im is the header's right icon, which opens the search screen.
        activity.findViewById(R.id.right_im).performClick();
        MaterialOutstorageSearchActivity search = next(activity, MaterialOutstorageSearchActivity.class);
        ((EditText) search.findViewById(R.id.activity_material_outstorage_search_recid)).setText("CK001");
        ((EditText) search.findViewById(R.id.activity_material_outstorage_search_pstnam)).setText("螺栓");
        search.findViewById(R.id.activity_material_outstorage_search_search).performClick();
        next(search, MaterialOutstorageActivity.class);
        // The list's first load called the same service without a filter, so this waits for a
        // request that carries recid.
        waitFor(() -> "CK001".equals(request("getWorecmstInfo").params.get("recid")));
        assertEquals(URLEncoder.encode("螺栓", "UTF-8"), request("getWorecmstInfo").params.get("pstnam"));
    }

    @Test
    public void browseAndSearchReturnSlips() throws Exception {
        // One return slip; its row shows posid "FK001", and the tap hands over the whole item.
        answer("getPowismstList", list("{\"posno\":\"S1\",\"posid\":\"FK001\",\"posnam\":\"李四\",\"posdtm\":\"2024-05-06 08:00:00\"}"));
        MaterialReturnstorageActivity activity = Robolectric.buildActivity(MaterialReturnstorageActivity.class).setup().get();
        ListView listView = (ListView) activity.findViewById(R.id.activity_material_returnstorage_listView);
        waitForRow(listView, 1, R.id.activity_material_returnstorage_list_item_posid, "FK001");
        listView.performItemClick(null, 1, 1);
        // The detail intent carries the slip as a Serializable under "item", not just its number.
        assertEquals("S1", ((ReturnListItemBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("item")).getPosno());
        activity.findViewById(R.id.right_im).performClick();
        MaterialReturnstorageSearchActivity search = next(activity, MaterialReturnstorageSearchActivity.class);
        ((EditText) search.findViewById(R.id.activity_material_returnstorage_search_posid)).setText("FK001");
        search.findViewById(R.id.activity_material_returnstorage_search_search).performClick();
        // The reply is swapped after the search click but before the result screen is built, so
        // only the filtered load gets result "1" with a message.
        answer("getPowismstList", "{\"result\":\"1\",\"msg\":\"查询出错\"}");
        next(search, MaterialReturnstorageActivity.class);
        waitFor(() -> "FK001".equals(request("getPowismstList").params.get("posid")));
        // A reply whose result is not "0" has to surface as an alert with the error-message title.
        // The test waits because the reply is handled off the click.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "错误信息".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }

    @Test
    public void searchStockTakesByWarehouse() throws Exception {
        answer("getInipwmmstInfo", list("{\"ipwmno\":\"I1\",\"ipwmid\":\"PD001\",\"bgndtm\":\"2024-05-01\",\"whsnam\":\"一号库\",\"whsno\":\"W1\"}"));
        // Warehouse W2 answers the picker's search, so the chosen warehouse differs from W1 in the
        // stock-take row.
        answer("getCmwhsmstInfo", list("{\"whsno\":\"W2\",\"whsnam\":\"二号库\"}"));
        ActivityController<MaterialCheckstorageActivity> controller = Robolectric.buildActivity(MaterialCheckstorageActivity.class).setup();
        MaterialCheckstorageActivity activity = controller.get();
        ListView listView = (ListView) activity.findViewById(R.id.activity_material_checkstorage_listView);
        waitForRow(listView, 1, R.id.activity_material_checkstorage_list_item_posid, "PD001");
        activity.findViewById(R.id.right_im).performClick();
        MaterialCheckstorageSearchActivity search = next(activity, MaterialCheckstorageSearchActivity.class);
        ((EditText) search.findViewById(R.id.activity_material_checkstorage_search_ipwmid)).setText("PD001");
        search.findViewById(R.id.activity_material_checkstorage_search_whsno).performClick();
        // Tapping the warehouse field started the picker for a result. The request code in this
        // record is needed to send the answer back.
        ShadowActivity.IntentForResult choose = shadowOf(search).getNextStartedActivityForResult();
        WhsChoseActivity whs = Robolectric.buildActivity(WhsChoseActivity.class, choose.intent).setup().get();
        ((EditText) whs.findViewById(R.id.whs_search)).setText("二号");
        waitFor(() -> "二号".equals(request("getCmwhsmstInfo").params.get("whsnam")));
        ListView whsList = (ListView) whs.findViewById(R.id.instorage_listview);
        waitForRow(whsList, 1, R.id.whs_chose_list_item_whsnam, "二号库");
        whsList.performItemClick(null, 1, 1);
        // Hands the picker's result code and intent back to the search screen, as Android would
        // when the picker finishes.
        shadowOf(search).receiveResult(choose.intent, shadowOf(whs).getResultCode(), shadowOf(whs).getResultIntent());
        search.findViewById(R.id.activity_material_checkstorage_search_search).performClick();
        // the list is singleTask: the search comes back to it as a new intent
        controller.pause().stop().newIntent(shadowOf(search).getNextStartedActivity()).restart().start().resume();
        // The reload on the existing list carries both the typed number and the picked warehouse.
        waitFor(() -> "PD001".equals(request("getInipwmmstInfo").params.get("ipwmid")));
        // W2 comes from the picker row, not from the W1 shown in the list, so this proves the
        // picker's result reached the search.
        assertEquals("W2", request("getInipwmmstInfo").params.get("whsno"));
    }

    @Test
    public void createStockTakeFromTheDialog() throws Exception {
        // The list starts empty; only the create dialog matters here.
        answer("getInipwmmstInfo", list(""));
        // The create call answers result "1" with a message, which the screen is expected to show
        // as a toast.
        answer("crtInipwmmstInfo", "{\"result\":\"1\",\"msg\":\"仓库正在盘点\"}");
        MaterialCheckstorageActivity activity = Robolectric.buildActivity(MaterialCheckstorageActivity.class).setup().get();
        activity.findViewById(R.id.activity_material_checkstorage_chose_add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The warehouse label inside the dialog starts the picker for a result on the activity,
        // not on the dialog.
        dialog.findViewById(R.id.whsname).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WhsChoseActivity.class.getName(), choose.intent.getComponent().getClassName());
        // Feeds a picker result directly, with whsno and whsnam extras, instead of running the
        // picker screen.
        shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("whsno", "W2").putExtra("whsnam", "二号库"));
        // The label shows the chosen name after a prefix, which proves the result reached the
        // dialog that is still open.
        assertEquals("仓库：二号库", ((TextView) dialog.findViewById(R.id.whsname)).getText().toString());
        ((EditText) dialog.findViewById(R.id.info)).setText("月度盘点");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LiemsServer.Request create = request("crtInipwmmstInfo");
        assertEquals("W2", create.params.get("whsno"));
        assertEquals("月度盘点", create.params.get("ipwmdsc"));
        // bgndtm is today's date as yyyy-MM-dd. It is formatted here the same way, so the check
        // holds on any day the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), create.params.get("bgndtm"));
        waitFor(() -> "仓库正在盘点".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void countStockTakeScanSaveAndFinish() throws Exception {
        // One count line, PW1 for part P1, with on-hand and counted both 10.
        answer("getInipwmstList", list("{\"ipwno\":\"PW1\",\"partId\":\"P1\",\"onhqty\":\"10\",\"oneqty\":\"10\",\"ontqty\":\"0\"}"));
        answer("saveInipwmstList", "{\"result\":\"0\"}");
        answer("crtInipwmstByPartNo", "{\"result\":\"0\"}");
        answer("finishInipwmmstList", "{\"result\":\"0\"}");
        // Both runs of the detail screen use this intent. ipwmno selects the stock-take, and whsno
        // goes along with a scanned part.
        Intent intent = new Intent().putExtra("ipwmno", "I1").putExtra("whsno", "W1");
        MaterialCheckstorageDetailActivity activity = Robolectric.buildActivity(MaterialCheckstorageDetailActivity.class, intent).setup().get();
        ListView listView = (ListView) activity.findViewById(R.id.activity_material_checkstorage_detail_listView);
        waitForRow(listView, 1, R.id.activity_material_checkstorage_detail_list_item_partId, "P1");
        TextView right = (TextView) activity.findViewById(R.id.right_sure_text);
        // The row is inflated from the adapter and edited. The save label's count changing shows
        // that the row's listeners write into the adapter's item.
        View line = listView.getAdapter().getView(1, null, listView);
        ((CheckBox) line.findViewById(R.id.activity_material_checkstorage_detail_list_item_check)).setChecked(true);
        ((EditText) line.findViewById(R.id.activity_material_checkstorage_detail_list_item_oneqty)).setText("8");
        assertEquals("保存(1)", right.getText().toString());
        right.performClick();
        String ipwnos = request("saveInipwmstList").params.get("ipwnos");
        // The saved lines go as one JSON text parameter, so the check looks for key and value
        // pairs inside it instead of parsing.
        assertTrue(ipwnos, ipwnos.contains("\"ipwno\":\"PW1\"") && ipwnos.contains("\"oneqty\":\"8\""));
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "实盘".equals(right.getText().toString())); // the reloaded count has nothing left to save

        // A fresh screen with the same intent, so the scan and finish steps start with nothing
        // checked.
        MaterialCheckstorageDetailActivity again = Robolectric.buildActivity(MaterialCheckstorageDetailActivity.class, intent).setup().get();
        again.findViewById(R.id.activity_material_checkstorage_detail_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(again).getNextStartedActivityForResult();
        // Returns a scanner result with qrcode "P7", which makes the screen create a count line
        // for that part in warehouse W1.
        shadowOf(again).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("qrcode", "P7"));
        assertEquals("P7", request("crtInipwmstByPartNo").params.get("partid"));
        assertEquals("W1", request("crtInipwmstByPartNo").params.get("whsno"));
        waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
        // With no line checked, the same right-hand button opens a date picker instead of saving.
        again.findViewById(R.id.right_sure_text).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 here is the fifth month and shows up as "05" in
        // the text checked below.
        date.updateDate(2024, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String ipwmnos = request("finishInipwmmstList").params.get("ipwmnos");
        // A space follows the picked date, so the finish parameter carries a time part after it.
        assertTrue(ipwmnos, ipwmnos.contains("\"ipwmno\":\"I1\"") && ipwmnos.contains("2024-05-06 "));
        // A successful finish closes the screen.
        waitFor(again::isFinishing);
    }

    @Test
    public void inAndOutHistoryOfAMaterial() throws Exception {
        // The detail screen's own load, so it can open the history with the part number from its
        // intent.
        answer("getWzInfoByPkValue", "{\"item\":[{\"ptsnam\":\"螺栓\",\"partid\":\"P1\"}]}");
        answer("getWzInAndOutInfo", list("{\"dat\":\"2024-05-06\",\"qty\":\"4\",\"cstnam\":\"生产部\",\"lysurid\":\"张三\"}"));
        Intent intent = new Intent().putExtra("partno", "M1").putExtra("ptsnam", "螺栓");
        MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.activity_material_detail_inout).performClick();
        MaterialInOutDetailActivity history = next(detail, MaterialInOutDetailActivity.class);
        // The history screen first asks for type "0", the in tab.
        assertEquals("0", request("getWzInAndOutInfo").params.get("type"));
        ListView listView = (ListView) history.findViewById(R.id.activity_material_inout_detail_listView);
        // The entry sits at position 2, and its label joins the person and department fields with
        // " - ".
        waitForRow(listView, 2, R.id.activity_material_inout_detail_list_item_label, "张三 - 生产部");
        ((RadioButton) history.findViewById(R.id.activity_material_inout_detail_tabs_out)).setChecked(true);
        // Checking the out tab reloads with type "1", still for partno "M1" from the detail
        // intent.
        waitFor(() -> "1".equals(request("getWzInAndOutInfo").params.get("type")));
        assertEquals("M1", request("getWzInAndOutInfo").params.get("partno"));
    }
}
