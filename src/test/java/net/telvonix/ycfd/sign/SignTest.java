/*
 * Robolectric tests for the sign-in screens: the slot list, the place chooser, field signing with
 * a photo, and the history and monthly count pages. Each test sets canned replies with answer,
 * builds a real activity, clicks through it, and checks what the screen shows and the parameters
 * of the requests it sent, read back with request. waitFor guards each point where the expected
 * state appears only after a reply is handled. setUp signs in and gives the location client an
 * address before any activity starts.
 */
package net.telvonix.ycfd.sign;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import net.telvonix.ycfd.LiemsTestBase;
import server.LiemsServer;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.sign.LocationChooseActivity;
import net.telvonix.ycfd.ui.sign.OuterSignActivity;
import net.telvonix.ycfd.ui.sign.SignCountHomeActivity;
import net.telvonix.ycfd.ui.sign.SignHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignTest extends LiemsTestBase {

    /**
     * One sign slot, S1, with its result, time, place and note fields empty, plus the server's
     * current date and time; tests that load the home screen use it so the list holds exactly one
     * slot.
     */
    private static final String SLOTS = "{\"result\":\"success\",\"currentdate\":\"2017-05-02\",\"currenttime\":\"08:55\","
            + "\"rows\":[{\"signno\":\"S1\",\"signnode\":\"08:30\",\"signnam\":\"上班签到\",\"signresult\":\"\",\"signdtm\":\"\","
            + "\"signplace\":\"\",\"signnot\":\"\",\"isnormal\":\"1\",\"signsta\":\"1\",\"issign\":\"1\",\"signbz\":\"\"}]}";

    @Before
    public void setUp() {
        signIn();
        // The address goes into the location client's static field before any activity is built;
        // the first test expects the sign button to be enabled and this exact text to arrive as
        // the place extra.
        App.ctx.init();
        LocationClient.address = "北京市海淀区上地十街10号";
    }

    /**
     * Returns the single slot's row: with one slot in SLOTS the adapter reports three items and
     * the slot sits at position 1.
     */
    private View slotRow(SignHomeActivity home) {
        ListView list = home.findViewById(R.id.sign_time_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // A null convert view makes getView inflate a fresh row on each call, so callers ask again
        // instead of holding on to an old row.
        return list.getAdapter().getView(1, null, list);
    }

    // 今日签到时段与位置：定位有地址后签到按钮可用，点它去选位置
    @Test
    public void slotsShowAndSignButtonOpensPlaceChoice() throws Exception {
        answer("getSignTimeList", SLOTS);
        SignHomeActivity home = Robolectric.buildActivity(SignHomeActivity.class).setup().get();
        View row = slotRow(home);
        assertEquals("上班签到", ((TextView) row.findViewById(R.id.sign_nam_text)).getText().toString());
        assertEquals("2017-05-02", ((TextView) home.findViewById(R.id.current_date_text)).getText().toString());
        assertEquals("ZHANGSAN", request("getSignTimeList").params.get("userid"));
        TextView button = row.findViewById(R.id.sign_btn_text);
        assertTrue(button.isEnabled());

        // Clicking sign does not sign yet; it opens the place chooser, carrying the slot number
        // and the located address.
        button.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LocationChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S1", next.getStringExtra("signno"));
        assertEquals("北京市海淀区上地十街10号", next.getStringExtra("place"));
    }

    // 情况说明：空的提示，填了就提交
    @Test
    public void situationNoteIsRequiredThenSent() throws Exception {
        answer("getSignTimeList", SLOTS);
        answer("updateSignDesc", "{\"result\":\"success\"}");
        SignHomeActivity home = Robolectric.buildActivity(SignHomeActivity.class).setup().get();
        // The first round leaves the note empty, so pressing OK must only bring up the reminder
        // toast.
        slotRow(home).findViewById(R.id.sign_desc_tag).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("请填写情况说明", ShadowToast.getTextOfLatestToast());

        // A fresh row opens a second dialog, and the note is typed into it before OK.
        slotRow(home).findViewById(R.id.sign_desc_tag).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.sign_desc)).setText("堵车");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Of the sent parameters only the slot number and the note text are checked.
        Map<String, String> p = request("updateSignDesc").params;
        assertEquals("S1", p.get("signno"));
        assertEquals("堵车", p.get("signdesc"));
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Starts the place chooser as the home screen would, with slot S1, a place name, coordinates
     * and the slot title.
     */
    private LocationChooseActivity choose() {
        Intent intent = new Intent().putExtra("signno", "S1").putExtra("place", "上地十街10号")
                .putExtra("latitude", 40.05).putExtra("longitude", 116.30).putExtra("title", "上班签到");
        return Robolectric.buildActivity(LocationChooseActivity.class, intent).setup().get();
    }

    // 选位置签到：早退要确认，确认后签到
    @Test
    public void signAtChosenPlaceAfterConfirm() throws Exception {
        // The standard place matches the passed coordinates, and signCheck answers type 2 with a
        // message, which the test expects to appear as a confirmation dialog before any userSign.
        answer("getStandardPlace", "{\"result\":\"success\",\"latitude\":40.05,\"longitude\":116.30}");
        answer("signCheck", "{\"result\":\"success\",\"checktyp\":2,\"msg\":\"属于早退，是否继续？\"}");
        answer("userSign", "{\"result\":\"success\"}");
        LocationChooseActivity activity = choose();
        request("getStandardPlace");
        idle();
        // Confirming the place sends signCheck with the chosen place name as placenam.
        activity.findViewById(R.id.right_sure_text).performClick();
        assertEquals("上地十街10号", request("signCheck").params.get("placenam"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting the dialog sends userSign with isout 0, whereas the field-sign path below
        // sends 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0", request("userSign").params.get("isout"));
        waitFor(() -> "已上班签到".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
    }

    // 没取到标准位置：不按假距离签到，再取标准位置
    @Test
    public void noSignBeforeTheStandardPlaceCame() throws Exception {
        // A failed standard-place reply leaves the chooser with no reference point. Confirm must
        // then fetch the place again instead of sending signCheck, even though a signCheck reply
        // is waiting.
        answer("getStandardPlace", "{\"result\":\"fail\",\"msginfo\":\"无标准位置\"}");
        answer("signCheck", "{\"result\":\"success\",\"checktyp\":1}");
        LocationChooseActivity activity = choose();
        request("getStandardPlace");
        idle();
        activity.findViewById(R.id.right_sure_text).performClick();
        // Two getStandardPlace requests in the log show the retry: the first on start, the second
        // on confirm.
        waitFor(() -> server.getRequests().stream().filter(r -> r.name.equals("getStandardPlace")).count() == 2);
        assertTrue(server.getRequests().stream().noneMatch(r -> r.name.equals("signCheck")));
    }

    // 不在范围内：转外勤签到，写说明提交
    @Test
    public void fieldSignWithNote() throws Exception {
        answer("getStandardPlace", "{\"result\":\"success\",\"latitude\":40.05,\"longitude\":116.30}");
        // With checktyp 1 the flow goes to the field-sign screen instead of a confirmation dialog.
        answer("signCheck", "{\"result\":\"success\",\"checktyp\":1}");
        answer("userSign", "{\"result\":\"success\"}");
        LocationChooseActivity activity = choose();
        request("getStandardPlace");
        idle();
        activity.findViewById(R.id.right_sure_text).performClick();
        request("signCheck");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OuterSignActivity.class.getName(), next.getComponent().getClassName());

        // The captured intent is replayed into a real OuterSignActivity, so the note is sent with
        // the same slot extras.
        OuterSignActivity outer = Robolectric.buildActivity(OuterSignActivity.class, next).setup().get();
        ((EditText) outer.findViewById(R.id.sign_not_text)).setText("客户现场");
        outer.findViewById(R.id.right_sure_text).performClick();
        Map<String, String> p = request("userSign").params;
        // Field signs go out with isout 1 and the typed note as signnot.
        assertEquals("1", p.get("isout"));
        assertEquals("客户现场", p.get("signnot"));
        waitFor(() -> "已上班签到".equals(ShadowToast.getTextOfLatestToast()));
    }

    // 外勤签到带照片：拍照后提交，照片随签到单号传到 MobileFileUploadServlet
    @Test
    public void fieldSignUploadsItsPhoto() throws Exception {
        answer("userSign", "{\"result\":\"success\"}");
        Intent intent = new Intent().putExtra("signno", "S1").putExtra("title", "上班签到");
        // The field-sign screen is started directly, with only the slot number and title, so only
        // userSign needs a reply.
        OuterSignActivity outer = Robolectric.buildActivity(OuterSignActivity.class, intent).setup().get();
        android.widget.GridView grid = outer.findViewById(R.id.sign_photo_grid);
        // Position 0 of the photo grid is the capture tile; clicking its thumbnail starts the
        // camera intent.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.thumb_image).performClick(); // 拍照
        Intent camera = shadowOf(outer).getNextStartedActivity();
        // No camera runs. The test writes a small 40 by 40 JPEG to the output path the activity
        // asked for, then reports RESULT_OK as the camera would.
        java.io.File photo = new java.io.File(((android.net.Uri) camera.getParcelableExtra(
                android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(outer).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        // Once the photo is accepted, the grid grows from the capture tile alone to two items.
        assertEquals(2, grid.getAdapter().getCount());

        outer.findViewById(R.id.right_sure_text).performClick();
        // Submitting uploads the photo with the slot number as keyNo and the file part named
        // file0.
        LiemsServer.Request upload = request("MobileFileUploadServlet");
        assertEquals("OAKQDAILYLIN", upload.params.get("tabNam"));
        assertEquals("S1", upload.params.get("keyNo"));
        assertTrue(upload.files.containsKey("file0"));
        waitFor(() -> "已上班签到".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(outer.isFinishing());
    }

    // 历史签到：日历按月取有签到的日子、按天取记录；统计页按月计数
    @Test
    public void historyCalendarAndMonthCount() throws Exception {
        answer("getSignTimeList", SLOTS);
        // Today's date in yyyy-MM-dd form, so the month reply marks today and the day request can
        // be matched against it.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        answer("getSingleMonthSigns", "{\"result\":\"success\",\"rows\":[{\"title\":\"" + today + "\"}]}");
        answer("getSingleDaySigns", "{\"result\":\"success\",\"rows\":[{\"signno\":\"S1\",\"signnode\":\"08:30\","
                + "\"signnam\":\"上班签到\",\"signdtm\":\"08:20\",\"signresult\":\"正常\",\"signplace\":\"公司\","
                + "\"isnormal\":\"1\",\"signdesc\":\"\",\"outorg\":\"\",\"signnot\":\"\",\"docids\":\"\"}]}");
        answer("countSingleSignByMonth", "{\"result\":\"success\",\"total\":10,\"normal\":{\"num\":8},"
                + "\"outer\":{\"num\":1},\"delay\":{\"num\":1},\"ahead\":{\"num\":0},\"miss\":{\"num\":0},"
                + "\"leave\":{\"num\":0},\"travel\":{\"num\":0}}");
        SignHomeActivity home = Robolectric.buildActivity(SignHomeActivity.class).setup().get();
        // Opening history requests the month's signed days and then today's records.
        home.findViewById(R.id.history_btn).performClick();
        idle();
        assertTrue(request("getSingleMonthSigns").params.containsKey("start"));
        assertEquals(today, request("getSingleDaySigns").params.get("date"));
        ListView timeline = home.findViewById(R.id.timeline_listview);
        // One day record gives three timeline items.
        waitFor(() -> timeline.getAdapter().getCount() == 3);

        home.findViewById(R.id.single_count).performClick();
        request("countSingleSignByMonth");
        TextView normal = home.findViewById(R.id.normal_num);
        waitFor(() -> "8".equals(normal.getText().toString()));
        // The bar is a share of the month total: 8 normal out of 10 gives a progress of 80.
        assertEquals(80, ((android.widget.ProgressBar) home.findViewById(R.id.normal_bar)).getProgress()); // 8 of 10
        // Categories with a nonzero count are clickable and zero ones are not: outer has 1, ahead
        // has 0.
        assertTrue(home.findViewById(R.id.out_layout).isEnabled());
        assertFalse(home.findViewById(R.id.ahead_layout).isEnabled());
        home.findViewById(R.id.out_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SignCountHomeActivity.class.getName(), next.getComponent().getClassName());
        // The outer category opens the per-type page with type code AW.
        assertEquals("AW", next.getStringExtra("typ"));
    }

    // 某类统计的每一天
    @Test
    public void daysOfOneType() throws Exception {
        answer("countSingleSignByTyp", "{\"result\":\"success\",\"rows\":[{\"title\":\"2017-05-02\",\"items\":[{\"time\":\"\","
                + "\"place\":\"\",\"shouldtime\":\"08:30\",\"content\":\"请假\",\"bsno\":\"L1\"}]}]}");
        // The page starts at index 3 with type V, and its first request must carry that type and a
        // yyyy-MM year-month.
        Intent intent = new Intent().putExtra("index", 3).putExtra("typ", "V").putExtra("count", 0);
        SignCountHomeActivity activity = Robolectric.buildActivity(SignCountHomeActivity.class, intent).setup().get();
        Map<String, String> p = request("countSingleSignByTyp").params;
        assertEquals("V", p.get("typ"));
        assertTrue(p.get("yearmonth").matches("\\d{4}-\\d{2}"));
        idle();
        ListView[] shown = new ListView[1];
        // The pager holds several pages, so the test searches the view tree for the filled list
        // instead of looking it up by id.
        waitFor(() -> (shown[0] = filled(activity.findViewById(R.id.sign_count_pager))) != null);
        View row = shown[0].getAdapter().getView(1, null, shown[0]);
        // An item with an empty time shows its content followed by a no-time note.
        assertEquals("请假，无时间", ((TextView) row.findViewById(R.id.sign_time)).getText().toString());
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.sign_count_pager)).setCurrentItem(4);
        // Moving to page 4 reloads with type L and changes the header title.
        waitFor(() -> "L".equals(request("countSingleSignByTyp").params.get("typ")));
        assertEquals("迟到", ((TextView) activity.findViewById(R.id.base_header_title)).getText().toString());
    }

    /**
     * Depth-first search for the count list that already holds the three items one day's reply
     * produces. It returns null until such a list exists, so waitFor can poll it.
     */
    private static ListView filled(View v) {
        if (v instanceof ListView && v.getId() == R.id.count_listview && ((ListView) v).getAdapter().getCount() == 3) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = filled(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
