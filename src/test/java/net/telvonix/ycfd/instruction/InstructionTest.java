/*
 * Robolectric tests cover the instruction screens: the paged list, the new-instruction form and
 * the detail screen, all against stubbed server replies. The form is submitted repeatedly so that
 * each missing field shows its own toast, in a fixed order. A successful save uploads the picked
 * pictures and then opens the approval screen. Changing the company clears the dependent
 * department and writer choices. Picker screens are never run; their results are fed back with
 * receiveResult.
 */
package net.telvonix.ycfd.instruction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.approval.ApprovalActivity;
import net.telvonix.ycfd.ui.instruction.InstructionActivity;
import net.telvonix.ycfd.ui.instruction.InstructionDetailActivity;
import net.telvonix.ycfd.ui.instruction.InstructionNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstructionTest extends LiemsTestBase {

    /**
     * One workflow operation. When it is stubbed as the operation list, the screens offer to start
     * the flow and then open ApprovalActivity.
     */
    private static final String START_FLOW =
            "{\"arys\":[{\"operName\":\"启动流程\",\"operTyp\":\"10\",\"operIdx\":\"1\",\"isHascomm\":\"0\"}]}";

    @Before
    public void setUp() {
        signIn();
    }

    /**
     * Reads the text of a TextView by id, for screens whose values appear asynchronously.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Stubs a list with one row, opens the list screen and clicks that row. It returns the intent
     * the list started, with the list's request still recorded. The adapter holds the row plus two
     * extra items, so the row sits at position 1.
     */
    private Intent openFromList() throws Exception {
        answer("getInstructionList", "{\"result\":\"success\",\"total\":1,\"rows\":[{\"instructionno\":\"Q1\",\"title\":\"采购申请\","
                + "\"orgname\":\"示例公司\",\"deptname\":\"生产部\",\"status\":\"0|草稿\",\"creatername\":\"张三\",\"createdate\":\"2017-05-01\"}]}");
        InstructionActivity list = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.activity_instruction_listView);
        waitFor(() -> listView.getAdapter().getCount() == 1 + 2);
        TextView state = listView.getAdapter().getView(1, null, listView).findViewById(R.id.activity_instruction_list_item_stateText);
        // The status "0|草稿" is displayed as only the part after the bar.
        assertEquals("草稿", state.getText().toString());
        listView.performItemClick(null, 1, 1);
        return shadowOf(list).getNextStartedActivity();
    }

    // 我的内部请示列表，点一行进详情；失败时提示
    @Test
    public void listAndOpenDetail() throws Exception {
        Intent open = openFromList();
        // The list asks for pages of 15 rows.
        assertEquals("15", request("getInstructionList").params.get("limit"));
        assertEquals(InstructionDetailActivity.class.getName(), open.getComponent().getClassName());

        // The reply is replaced, so a newly built list screen sees result fail and shows the
        // failure toast.
        answer("getInstructionList", "{\"result\":\"fail\"}");
        Robolectric.buildActivity(InstructionActivity.class).setup();
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    // 新建：必填校验，提交后上传图片再启动流程
    @Test
    public void createWithPictureAndStartFlow() throws Exception {
        // Field options are stubbed for both selectors under the table name also returned by
        // addInstruction.
        answer("getFieldOption", "{\"OADOCQBDMST\":{\"SECURE_NO\":[{\"label\":\"普通\",\"value\":\"1\"}],"
                + "\"EMERGEN_NO\":[{\"label\":\"一般\",\"value\":\"1\"}]}}");
        answer("addInstruction", "{\"result\":\"success\",\"instructionno\":\"Q2\",\"pgmId\":\"PGM3\",\"tblNam\":\"OADOCQBDMST\"}");
        answer("getWorkFlowOperationList", START_FLOW);
        InstructionNewActivity form = Robolectric.buildActivity(InstructionNewActivity.class).setup().get();
        // The wait ensures the options have loaded before the form is submitted, since filelevel
        // is later sent as the chosen option's value "1".
        waitFor(() -> "普通".equals(text(form, R.id.activity_instruction_new_secretText)));
        form.findViewById(R.id.right_sure_text).performClick();
        // With every field empty, the first validation message is about the leader.
        assertEquals("请输入主送领导", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.activity_instruction_new_leaderEdit)).setText("李总");
        ((TextView) form.findViewById(R.id.activity_instruction_new_titleEdit)).setText("采购申请");
        ((TextView) form.findViewById(R.id.activity_instruction_new_contentEdit)).setText("请批准");

        form.findViewById(R.id.view_attachment_add_add).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 4x4 JPEG is written because the form receives the picture as a file path.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel(photo.getAbsolutePath()));
        // The picker is not run. Its result comes back as a PhotoModel list under the key photos.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));

        form.findViewById(R.id.right_sure_text).performClick();
        Map<String, String> p = request("addInstruction").params;
        assertEquals("李总", p.get("leadername"));
        assertEquals("1", p.get("filelevel"));
        // createrid is filled even though no writer was picked in this test.
        assertEquals("ZHANGSAN", p.get("createrid"));
        // The upload is keyed by Q2, the instruction number from the addInstruction reply, so the
        // pictures are sent after the save.
        assertEquals("Q2", request("mobileUploadFileServlet").params.get("keyNo"));
        // peekNextStartedActivity waits without taking the intent from the queue, so the next line
        // can still read it.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(ApprovalActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    // 详情：正文、附件、审批流，未启动时可启动流程
    @Test
    public void detailFilesFlowAndStart() throws Exception {
        answer("getInstructionDetail", "{\"result\":\"success\",\"info\":{\"instructionid\":\"NB-001\",\"instructionorgname\":\"示例公司\","
                + "\"deptname\":\"生产部\",\"leadername\":\"李总\",\"filelevel\":\"1|普通\",\"degree\":\"1|一般\",\"title\":\"采购申请\","
                + "\"content\":\"请批准\",\"creatername\":\"张三\",\"createdate\":\"2017-05-01\",\"attachments\":[{\"fileno\":\"F1\","
                + "\"filename\":\"a.jpg\",\"fileext\":\"jpg\"}],\"tblNam\":\"OADOCQBDMST\",\"pgmId\":\"PGM3\"}}");
        answer("getWorkFlowOperationList", START_FLOW);
        answer("getWorkFlowHistoryList", "{\"currentNodes\":[],\"rows\":[]}");
        // The detail screen is opened with the intent from the list, so it asks for Q1.
        Intent intent = openFromList();
        InstructionDetailActivity detail = Robolectric.buildActivity(InstructionDetailActivity.class, intent).setup().get();
        waitFor(() -> "普通".equals(text(detail, R.id.activity_instruction_detail_secretText)));
        assertEquals("Q1", request("getInstructionDetail").params.get("instructionno"));
        // The approval history is looked up with the instruction number as pkValue.
        assertEquals("Q1", request("getWorkFlowHistoryList").params.get("pkValue"));
        assertTrue(((android.widget.GridView) detail.findViewById(R.id.activity_instruction_detail_attachGridView)
                .findViewById(R.id.view_attachment_show_gridView)).getAdapter().getCount() == 1);
        // The action button's text becomes the operation name from START_FLOW once the operations
        // are loaded.
        waitFor(() -> "启动流程".equals(text(detail, R.id.right_sure_text)));
        detail.findViewById(R.id.right_sure_text).performClick();
        assertEquals(ApprovalActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    // 换公司清空部门和拟稿人，须重选；服务器拒绝时提示其 errormsg
    @Test
    public void changingCompanyClearsDeptAndWriter() throws Exception {
        answer("getFieldOption", "{\"OADOCQBDMST\":{\"SECURE_NO\":[{\"label\":\"普通\",\"value\":\"1\"}],"
                + "\"EMERGEN_NO\":[{\"label\":\"一般\",\"value\":\"1\"}]}}");
        // This reply rejects the save and carries its own error message.
        answer("addInstruction", "{\"result\":\"fail\",\"errormsg\":\"标题重复\"}");
        InstructionNewActivity form = Robolectric.buildActivity(InstructionNewActivity.class).setup().get();
        waitFor(() -> "普通".equals(text(form, R.id.activity_instruction_new_secretText)));
        ((TextView) form.findViewById(R.id.activity_instruction_new_leaderEdit)).setText("李总");
        ((TextView) form.findViewById(R.id.activity_instruction_new_titleEdit)).setText("采购申请");
        ((TextView) form.findViewById(R.id.activity_instruction_new_contentEdit)).setText("请批准");
        form.findViewById(R.id.activity_instruction_new_companyLyt).performClick();
        // Picking a company clears the writer, so the writer text becomes empty.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("companyId", "16").putExtra("companyName", "风电公司"));
        assertEquals("", text(form, R.id.activity_instruction_new_writerText));
        form.findViewById(R.id.right_sure_text).performClick();
        // After the company change, the first failing check is the now-empty department.
        assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.activity_instruction_new_deptLyt).performClick();
        Intent dept = shadowOf(form).getNextStartedActivity();
        // The department picker is started with the newly chosen company as currNo.
        assertEquals("16", dept.getStringExtra("currNo"));
        shadowOf(form).receiveResult(dept, Activity.RESULT_OK, new Intent().putExtra("currNo", "16")
                .putExtra("deptname", "工程部").putExtra("deptno", "D02"));
        form.findViewById(R.id.right_sure_text).performClick();
        assertEquals("请选择拟稿人", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.activity_instruction_new_writerLyt).performClick();
        // The writer picker returns parallel lists of user ids and names.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("userids", new ArrayList<>(java.util.Arrays.asList("LISI")))
                .putStringArrayListExtra("usernames", new ArrayList<>(java.util.Arrays.asList("李四"))));
        form.findViewById(R.id.right_sure_text).performClick();
        Map<String, String> p = request("addInstruction").params;
        // All three values sent come from the pickers used above, not from the defaults.
        assertEquals("16", p.get("instructionorgno"));
        assertEquals("D02", p.get("deptno"));
        assertEquals("LISI", p.get("createrid"));
        waitFor(() -> "标题重复".equals(ShadowToast.getTextOfLatestToast()));
        // On a server-side failure the toast shows errormsg and the form stays open.
        assertTrue(!form.isFinishing());
    }
}
