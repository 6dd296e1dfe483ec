/*
 * Drives the contact and group-chat screens under Robolectric. setUp signs in and prepares canned
 * replies for the company list (01 and 02) and for company 01's staff (李四 and 王五). Each test then
 * clicks through activities and checks shown text, toasts and the parameters read back with
 * request. Activities are built one at a time, so intents and results between screens are handed
 * over by hand with getNextStartedActivity and receiveResult. The group tests create conversations
 * through KitUtil first, then open the chat-kit screens against them.
 */
package net.telvonix.ycfd.contact;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.activity.LCIMConversationOptActivity;
import cn.leancloud.chatkit.activity.LCIMGroupCheckActivity;
import cn.leancloud.chatkit.activity.LCIMGroupListActivity;
import cn.leancloud.chatkit.activity.LCIMMemberCheckActivity;
import cn.leancloud.chatkit.activity.LCIMTaskListActivity;
import cn.leancloud.chatkit.kit.GroupCheckParamer;
import cn.leancloud.chatkit.kit.KitUtil;

import com.avos.avoscloud.im.v2.AVIMConversation;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.ui.contact.CompanyList;
import net.telvonix.ycfd.ui.contact.ContactActivity;
import net.telvonix.ycfd.ui.contact.ContactFragment;
import net.telvonix.ycfd.ui.contact.FriendDetails;
import net.telvonix.ycfd.ui.contact.OrgList;
import net.telvonix.ycfd.ui.contact.ShareNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactChatTest extends LiemsTestBase {

    /**
     * Builds one staff record as JSON in which only id, name, orgNo and phone vary. The values go
     * in unescaped, so they must not contain quotes.
     */
    private static String user(String id, String name, String org, String phone) {
        return String.format("{\"id\":\"%s\",\"name\":\"%s\",\"positionNo\":\"P1\",\"position\":\"值长\",\"orgNo\":\"%s\",\"dept\":\"生产部\","
                + "\"cstNo\":\"\",\"orgName\":\"示例公司\",\"phone\":\"%s\",\"email\":\"a@b.cn\",\"cloudSta\":\"1\"}", id, name, org, phone);
    }

    @Before
    public void setUp() throws Exception {
        signIn();
        answer("orginfo", "[{\"ID\":\"01\",\"NAME\":\"示例公司\"},{\"ID\":\"02\",\"NAME\":\"二公司\"}]");
        answer("orgnaizinfo", "{\"depts\":[{\"id\":\"D01\",\"name\":\"生产部\",\"leafage\":\"0\"}],\"users\":["
                + user("LISI", "李四", "01", "13800000002") + "," + user("WANGWU", "王五", "01", "13900000003") + "]}");
    }

    /**
     * Waits for the two people from setUp, since the list is filled only after the staff reply is
     * handled.
     */
    private Activity contacts() {
        Activity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        waitFor(() -> rows(activity) == 2);
        return activity;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_friends);
    }

    // 人员行数（不含两个表头和表尾）
    private static int rows(Activity activity) {
        // With two headers and one footer, an adapter count of 5 means 2 people.
        return list(activity).getCount() - 3;
    }

    private static String first(Activity activity) {
        // Position 2 is the first person, right after the two headers.
        return ((SortUser) list(activity).getItemAtPosition(2)).getUserName();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Searches depth-first for the first TextView whose whole text equals text, and returns null
     * when none matches. The loop condition lets only ViewGroups into the loop.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    // RecyclerView 中显示 text 的那一条（可点的条目）
    private static View row(Activity activity, String text) {
        // The text must lie under R.id.group_member. From there the walk climbs parents until one
        // has a click listener, which is the clickable row.
        View view = find(activity.findViewById(R.id.group_member), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void browseAddressBookRefreshAndFailure() throws Exception {
        Activity activity = contacts();
        // The first load asks for company 01, the first entry of the orginfo reply.
        assertEquals("01", request("orgnaizinfo").params.get("currNo"));
        assertTrue(shows(activity, "示例公司"));
        assertEquals("李四", first(activity));

        ContactFragment fragment = (ContactFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.contact_fragment_view);
        // A new staff reply holding one person, so the refresh must shrink the list to one row.
        answer("orgnaizinfo", "{\"users\":[" + user("ZHAOLIU", "赵六", "01", "13700000004") + "]}");
        fragment.onRefresh();
        waitFor(() -> rows(activity) == 1);
        assertEquals("赵六", first(activity));

        // With orginfo.json removed from data, the next refresh is expected to end in the
        // network-unavailable toast.
        new File(data, "orginfo.json").delete();
        fragment.onRefresh();
        waitFor(() -> activity.getString(R.string.netnotavaliable).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchByPhoneNamePinyinOrInitials() {
        Activity activity = contacts();
        EditText search = (EditText) activity.findViewById(R.id.et_msg_search);
        // Each case pairs a query with its only expected match: a phone prefix, a Chinese
        // character, a pinyin prefix and initials. For example, "13900" matches only 王五's
        // 13900000003.
        String[][] cases = {{"13900", "王五"}, {"李", "李四"}, {"wangw", "王五"}, {"ls", "李四"}};
        for (String[] c : cases) {
            search.setText(c[0]);
            assertEquals(c[0], 1, rows(activity));
            assertEquals(c[0], c[1], first(activity));
        }
        // An empty query restores both people.
        search.setText("");
        assertEquals(2, rows(activity));
    }

    @Test
    public void switchCompany() throws Exception {
        Activity activity = contacts();
        activity.findViewById(R.id.org_list).performClick();
        // The same intent is reused below, so the result goes back to the request that opened
        // CompanyList.
        Intent toCompanies = shadowOf(activity).getNextStartedActivity();
        CompanyList companies = start(CompanyList.class, toCompanies);
        ListView choices = (ListView) companies.findViewById(R.id.company_list);
        // Company 01 is preselected; checking position 1 picks 二公司.
        assertEquals(0, choices.getCheckedItemPosition());
        choices.setItemChecked(1, true);
        companies.findViewById(R.id.right_sure_text).performClick();

        answer("orgnaizinfo", "{\"users\":[" + user("QIANQI", "钱七", "02", "13600000005") + "]}");
        // Feeds CompanyList's result code and intent back to the contact screen, which then
        // reloads staff for the chosen company.
        shadowOf(activity).receiveResult(toCompanies, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        waitFor(() -> rows(activity) == 1);
        assertEquals("02", request("orgnaizinfo").params.get("currNo"));
        assertTrue(shows(activity, "二公司"));
    }

    @Test
    public void colleagueCardAndOrgStructure() {
        Activity activity = contacts();
        // Position 3 is the second person, 王五, after the two headers.
        list(activity).performItemClick(null, 3, 3);
        FriendDetails card = start(FriendDetails.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(shows(card, "王五"));
        assertTrue(shows(card, "13900000003"));

        activity.findViewById(R.id.orgnaize_group).performClick();
        OrgList org = start(OrgList.class, shadowOf(activity).getNextStartedActivity());
        ListView depts = (ListView) org.findViewById(R.id.org_listview);
        // Waits until the department list holds three items; the request behind it is sent with
        // level 0.
        waitFor(() -> depts.getAdapter() != null && depts.getCount() == 3);
        assertEquals("0", request("orgnaizinfo").params.get("level"));
        assertEquals("生产部", depts.getItemAtPosition(0));
        depts.performItemClick(null, 0, 0);
        // Tapping a department opens the next level, with that department's id D01 as currNo.
        assertEquals("D01", shadowOf(org).getNextStartedActivity().getStringExtra("currNo"));
    }

    /**
     * Creates a group as ZHANGSAN with the given members and a bstype attribute, registers four
     * display users, then opens the group's chat. The conversation is read right after creation,
     * so the create callback must have run by then. The one-slot array lets the lambda store the
     * conversation.
     */
    private AVIMConversation group(String name, String bstype, String... members) {
        KitUtil.getInstance().openLeanCloud("ZHANGSAN", e -> { });
        KitUtil.getInstance().setCustomUsers(Arrays.asList(new LCChatKitUser("ZHANGSAN", "张三", null),
                new LCChatKitUser("LISI", "李四", null), new LCChatKitUser("WANGWU", "王五", null),
                new LCChatKitUser("ZHAOLIU", "赵六", null)));
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("bstype", bstype);
        AVIMConversation[] made = new AVIMConversation[1];
        KitUtil.getInstance().createGroupConverSavation(null, Arrays.asList(members), name, attrs, false,
                (conversation, e) -> made[0] = conversation);
        KitUtil.getInstance().chatByConversation(null, made[0]);
        return made[0];
    }

    @Test
    public void groupChatsAndTaskConversations() {
        // A null bstype makes an ordinary group and "task" makes a task conversation. The group
        // list must show only the first, and the task list only the second.
        group("检修一班", null, "LISI", "WANGWU");
        group("任务123", "task", "LISI");
        Activity activity = contacts();
        activity.findViewById(R.id.layout_group).performClick();
        LCIMGroupListActivity groups = start(LCIMGroupListActivity.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(shows(groups, "检修一班"));
        assertFalse(shows(groups, "任务123"));

        LCIMTaskListActivity tasks = start(LCIMTaskListActivity.class, new Intent());
        assertTrue(shows(tasks, "任务123"));
        assertFalse(shows(tasks, "检修一班"));
    }

    /**
     * Presses the latest dialog's OK button, then idles so the work it starts runs before the next
     * assertion.
     */
    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void manageGroup() {
        AVIMConversation conversation = group("运行组", null, "LISI", "WANGWU");
        LCIMConversationOptActivity opt = start(LCIMConversationOptActivity.class, new Intent());
        // Three members: ZHANGSAN plus LISI and WANGWU.
        assertTrue(shows(opt, "详情(3)"));

        opt.findViewById(R.id.group_rename_rl).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("运行二组");
        confirm();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("运行二组", conversation.getName());

        opt.findViewById(R.id.right_im).performClick();
        LCIMMemberCheckActivity members = start(LCIMMemberCheckActivity.class, new Intent().putExtra("title", "添加人员"));
        // The picker leaves out people already in the group, and confirming with nobody picked
        // only shows a toast.
        assertFalse(shows(members, "李四"));
        members.findViewById(R.id.right_sure_text).performClick();
        assertEquals("选择人数不能为0", ShadowToast.getTextOfLatestToast());
        row(members, "赵六").performClick();
        members.findViewById(R.id.right_sure_text).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Adding 赵六 raises the count to 4.
        assertTrue(shows(opt, "详情(4)"));

        // A confirmed long press on a member removes that member from the conversation.
        row(opt, "李四").performLongClick();
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(conversation.getMembers().contains("LISI"));

        opt.findViewById(R.id.exit_rl).performClick();
        confirm();
        assertFalse(conversation.getMembers().contains("ZHANGSAN"));
        // After LISI's removal and ZHANGSAN's exit, the members left are WANGWU and ZHAOLIU, and
        // master is expected to be WANGWU.
        assertEquals("WANGWU", conversation.getAttribute("master"));
    }

    @Test
    public void onlyMasterRemovesMembersAndPickGroup() {
        AVIMConversation conversation = group("值班群", null, "LISI", "WANGWU");
        // With LISI as master, ZHANGSAN may not remove members, so the long press only gives 无权限.
        conversation.setAttribute("master", "LISI");
        LCIMConversationOptActivity opt = start(LCIMConversationOptActivity.class, new Intent());
        row(opt, "王五").performLongClick();
        assertEquals("无权限", ShadowToast.getTextOfLatestToast());

        GroupCheckParamer[] picked = new GroupCheckParamer[1];
        // methodPoint receives the picked group, and the array holds it for the lambda.
        KitUtil.getInstance().methodPoint = object -> picked[0] = (GroupCheckParamer) object;
        LCIMGroupCheckActivity check = start(LCIMGroupCheckActivity.class, new Intent());
        // Confirming before any group is ticked shows 至少选择一项.
        check.findViewById(R.id.right_sure_text).performClick();
        assertEquals("至少选择一项", ShadowToast.getTextOfLatestToast());
        row(check, "值班群").performClick();
        check.findViewById(R.id.right_sure_text).performClick();
        assertEquals("值班群", picked[0].avimConversation.getName());

        // a member who is not the master leaves: the group keeps its master
        conversation.setAttribute("master", "WANGWU");
        opt.findViewById(R.id.exit_rl).performClick();
        confirm();
        assertFalse(conversation.getMembers().contains("ZHANGSAN"));
        assertEquals("WANGWU", conversation.getAttribute("master"));
    }

    @Test
    public void inviteBySms() throws Exception {
        // The first reply succeeds, so the invite toast reads 已邀请.
        answer("sendSms", "{\"result\":\"success\"}");
        ShareNewActivity share = start(ShareNewActivity.class, new Intent());
        ((EditText) share.findViewById(R.id.shareycfd_name)).setText("孙八");
        ((EditText) share.findViewById(R.id.shareycfd_iphone)).setText("13500000006");
        share.findViewById(R.id.shareycfd_btn).performClick();
        waitFor(() -> "已邀请".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> params = request("sendSms").params;
        assertEquals("13500000006", params.get("phone"));
        assertEquals("joinUs", params.get("template"));
        // extras carries the invitee's name and a link with orgId=01, the company from setUp.
        assertTrue(params.get("extras").contains("孙八") && params.get("extras").contains("regu?orgId=01"));

        // A failing reply for the same form gives 邀请失败.
        answer("sendSms", "{\"result\":\"fail\"}");
        share.findViewById(R.id.shareycfd_btn).performClick();
        waitFor(() -> "邀请失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
