/*
 * Robolectric tests for the seal-use request screens, run against canned JSON replies. They cover
 * listing a user's requests, creating one with an attachment, picking a seal, a department and a
 * file type, and viewing a request with its workflow actions. The create tests feed picker results
 * back with receiveResult instead of running the picker screens. They then check that the commit,
 * upload and workflow requests carry the pkValue returned by the commit. The last test shows that
 * after a failed upload, a second submit resends only the file and does not commit again.
 */
package net.telvonix.ycfd.print;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.print.FileTypeSelectActivity;
import net.telvonix.ycfd.ui.print.OrgSelectList;
import net.telvonix.ycfd.ui.print.PrintCreateActivity;
import net.telvonix.ycfd.ui.print.PrintDetailActivity;
import net.telvonix.ycfd.ui.print.PrintListActivity;
import net.telvonix.ycfd.ui.print.PrintSelectActivity;
import net.telvonix.ycfd.ui.print.PrintTypeInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrintTest extends LiemsTestBase {

    @Before
    public void user() {
        // Every test in this class runs as a signed-in user.
        signIn();
    }

    private void tapHeaderRight(Activity a) {
        // The header's right-hand text acts as submit or confirm, and after a commit it shows the
        // next workflow action.
        a.findViewById(R.id.headerLayout).findViewById(R.id.right_sure_text).performClick();
    }

    @Test
    public void listsMyRequestsAndOpensOne() throws Exception {
        answer("getAppliedPrintList", "{\"total\":1,\"rows\":[{\"cm_no\":\"C1\",\"cm_name\":\"公章\",\"cm_date\":\"2024-01-01 10:00\",\"valid_sta\":\"1\"}]}");
        Activity a = Robolectric.buildActivity(PrintListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.print_list);
        waitFor(() -> list.getAdapter().getCount() == 3); // header + row + footer
        // The first load asks for page 1.
        assertEquals("1", request("getAppliedPrintList").params.get("page"));
        // Position 1 is the single row, after the header.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PrintDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("C1", open.getStringExtra("cm_no"));
    }

    @Test
    public void createsARequestWithAFileAndStartsItsFlow() throws Exception {
        answer("commitPrintInfo", "{\"result\":\"success\",\"pkValue\":\"C9\"}");
        answer("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"启动流程\",\"operTyp\":\"10\",\"operIdx\":\"1\"}],\"flds\":[]}");
        Activity a = Robolectric.buildActivity(PrintCreateActivity.class).setup().get();
        // The applicant is filled from the signed-in user without any request.
        assertEquals("张三", ((TextView) a.findViewById(R.id.cm_user_text)).getText().toString());
        // Required fields are checked in order: seal, then file type, then content. Each tap shows
        // only the first one missing.
        tapHeaderRight(a);
        assertEquals("请选择申请印章", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.cm_name_text).performClick();
        PrintTypeInfo seal = new PrintTypeInfo();
        seal.pr_no = "S1"; seal.pr_name = "公章"; seal.pr_keusr_name = "李四"; seal.pr_keusr_id = "LISI";
        // The click starts the picker, and its intent is answered directly with a seal whose
        // keeper id is then sent as cm_keusr_id.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("printType", seal));
        tapHeaderRight(a);
        assertEquals("请选择文件类型", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.file_type_text).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("name", "合同").putExtra("value", "01"));
        a.findViewById(R.id.add_attachment_layout).performClick();
        // A real temporary file of three bytes is attached, so the upload can read it.
        File photo = File.createTempFile("seal", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel(photo.getPath()));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        ((EditText) a.findViewById(R.id.cm_much_text)).setText("2");
        ((EditText) a.findViewById(R.id.cm_org_text)).setText("供电局");
        // Copies and the organisation are filled in, but the content is still empty, so submitting
        // stops there.
        tapHeaderRight(a);
        assertEquals("请输入文件内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.cm_content_text)).setText("购电合同");
        // One tap commits the form, uploads the file under the pkValue returned by the commit
        // (C9), asks for C9's workflow actions and closes the screen.
        tapHeaderRight(a);
        assertEquals("S1", request("commitPrintInfo").params.get("cm_name_no"));
        assertEquals("LISI", request("commitPrintInfo").params.get("cm_keusr_id"));
        assertEquals("01", request("commitPrintInfo").params.get("file_typ"));
        assertEquals("C9", request("uploadBlockFile").params.get("pkvalue"));
        assertEquals("C9", request("getWorkFlowOperationList").params.get("pkValue"));
        waitFor(a::isFinishing);
    }

    @Test
    public void picksASeal() throws Exception {
        answer("getPrintTypeList", "{\"rows\":[{\"pr_no\":\"S1\",\"pr_name\":\"公章\",\"pr_type\":\"实体章\",\"pr_keusr_name\":\"李四\",\"pr_keusr_id\":\"LISI\"}]}");
        Activity a = Robolectric.buildActivity(PrintSelectActivity.class).setup().get();
        ListView list = a.findViewById(R.id.selected_list);
        // This list has no header or footer, so one seal gives a count of 1.
        waitFor(() -> list.getAdapter().getCount() == 1);
        tapHeaderRight(a);
        // Confirming without a selection is refused.
        assertEquals("请选择印章类型", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.print_input_text)).setText("公");
        a.findViewById(R.id.search_text).performClick();
        // The search resends getPrintTypeList with the typed text as a non-empty filter.
        waitFor(() -> request("getPrintTypeList").params.containsKey("filter")
                && !request("getPrintTypeList").params.get("filter").isEmpty());
        list.performItemClick(null, 0, 0);
        tapHeaderRight(a);
        // The chosen seal is returned as a serializable printType extra.
        assertEquals("S1", ((PrintTypeInfo) shadowOf(a).getResultIntent().getSerializableExtra("printType")).pr_no);
    }

    @Test
    public void picksADepartmentAndAFileType() throws Exception {
        answer("orgnaizinfo", "{\"depts\":[{\"id\":\"D1\",\"name\":\"办公室\",\"leafage\":\"1\"}]}");
        Activity a = Robolectric.buildActivity(OrgSelectList.class,
                new Intent().putExtra("title", "选择部门").putExtra("currNo", "01").putExtra("level", "0")).setup().get();
        ListView depts = a.findViewById(R.id.dept_list);
        waitFor(() -> depts.getAdapter().getCount() == 1);
        tapHeaderRight(a);
        assertEquals("当前未选择，请选择", ShadowToast.getTextOfLatestToast());
        // After a department is tapped, the confirm returns its id as deptno.
        depts.performItemClick(null, 0, 0);
        tapHeaderRight(a);
        assertEquals("D1", shadowOf(a).getResultIntent().getStringExtra("deptno"));

        answer("getFileTypeList", "{\"rows\":[{\"name\":\"合同\",\"value\":\"01\"}]}");
        Activity t = Robolectric.buildActivity(FileTypeSelectActivity.class).setup().get();
        ListView types = t.findViewById(R.id.filetype_list);
        waitFor(() -> types.getAdapter().getCount() == 1);
        // Tapping a file type returns its value and closes the picker at once, without a confirm
        // tap.
        types.performItemClick(null, 0, 0);
        assertEquals("01", shadowOf(t).getResultIntent().getStringExtra("value"));
        assertTrue(t.isFinishing());
    }

    @Test
    public void showsARequestWithItsFlow() throws Exception {
        answer("getAppliedPrintDetail", "{\"cm_usr_desc\":\"张三\",\"cm_cst_desc\":\"生产部\",\"cm_date\":\"2024-01-01\","
                + "\"cm_name_desc\":\"公章\",\"file_typ_desc\":\"合同\",\"cm_keyusr_desc\":\"李四\",\"cm_much\":\"2\","
                + "\"cm_org\":\"供电局\",\"cm_content\":\"购电合同\",\"attachments\":[{\"fileno\":\"F1\",\"filename\":\"a.jpg\","
                + "\"uploadtime\":\"2024-01-01\",\"fileext\":\"jpg\",\"filesize\":\"3\",\"modifytime\":\"2024-01-01\",\"ownerid\":\"ZHANGSAN\",\"ownername\":\"张三\"}]}");
        answer("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"启动流程\",\"operTyp\":\"10\",\"operIdx\":\"1\"}],\"flds\":[]}");
        Activity a = Robolectric.buildActivity(PrintDetailActivity.class, new Intent().putExtra("cm_no", "C1")).setup().get();
        TextView keeper = a.findViewById(R.id.cm_keuser_text);
        // Fields fill in after the detail reply, so the test waits on the keeper text.
        waitFor(() -> "李四".equals(keeper.getText().toString()));
        // The request uses the key cmno, although the intent extra is cm_no.
        assertEquals("C1", request("getAppliedPrintDetail").params.get("cmno"));
        // The one entry in attachments appears as one cell in the grid.
        assertEquals(1, ((GridView) a.findViewById(R.id.attachment_grid)).getAdapter().getCount());
        assertEquals("C1", request("getWorkFlowOperationList").params.get("pkValue"));
        TextView op = a.findViewById(R.id.headerLayout).findViewById(R.id.right_sure_text);
        // The header button is relabelled with the first workflow action once that reply arrives.
        waitFor(() -> "启动流程".equals(op.getText().toString()));
    }

    // 附件上传失败：“提交”重新出现，再点只重传失败的附件，然后启动流程
    @Test
    public void resendsOnlyTheFailedFile() throws Exception {
        answer("commitPrintInfo", "{\"result\":\"success\",\"pkValue\":\"C9\"}");
        answer("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"启动流程\",\"operTyp\":\"10\",\"operIdx\":\"1\"}],\"flds\":[]}");
        Activity a = Robolectric.buildActivity(PrintCreateActivity.class).setup().get();
        a.findViewById(R.id.cm_name_text).performClick();
        PrintTypeInfo seal = new PrintTypeInfo();
        // No keeper is set on this seal; only the number and name are needed to pass the checks.
        seal.pr_no = "S1"; seal.pr_name = "公章";
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("printType", seal));
        a.findViewById(R.id.file_type_text).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("name", "合同").putExtra("value", "01"));
        File photo = File.createTempFile("seal", ".jpg");
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel(photo.getPath()));
        a.findViewById(R.id.add_attachment_layout).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        ((EditText) a.findViewById(R.id.cm_much_text)).setText("1");
        ((EditText) a.findViewById(R.id.cm_org_text)).setText("供电局");
        ((EditText) a.findViewById(R.id.cm_content_text)).setText("购电合同");
        photo.delete(); // 文件读不到，上传失败
        tapHeaderRight(a);
        TextView submit = a.findViewById(R.id.headerLayout).findViewById(R.id.right_sure_text);
        waitFor(submit::isShown);
        // The commit has already succeeded at this point; only the file upload failed, and the
        // submit button shows again for a retry.
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());

        // The file becomes readable again before the second submit.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        tapHeaderRight(a);
        assertEquals("C9", request("getWorkFlowOperationList").params.get("pkValue"));
        // commitPrintInfo was sent once across both taps, so the retry reuses C9 without
        // committing again.
        assertEquals(1, server.getRequests().stream().filter(r -> r.name.equals("commitPrintInfo")).count());
        waitFor(a::isFinishing);
    }
}
