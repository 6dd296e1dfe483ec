/*
 * Shows and manages the group chat taken from the kit's last conversation: a four-column member
 * grid, the group name, renaming, adding members, removing a member and leaving the group. Member
 * ids come from KitUtil.getMembers and are turned into user profiles through LCIMProfileCache. The
 * profiles are copied into memberIds, which the adapter renders and which click positions index
 * into. Member changes go through KitUtil's kickMembers, addMembers and updateGroupName. A
 * successful kick or add posts LCIMGroupChangeEvent, which this activity receives through EventBus
 * and answers by reloading its data; it registers in onCreate and unregisters in onDestroy.
 */
package cn.leancloud.chatkit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.adapter.LCIMGroupMemberAdapter;
import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.event.LCIMGroupChangeEvent;
import cn.leancloud.chatkit.event.LCIMMemberClickEvent;
import cn.leancloud.chatkit.event.LCIMMemberLongClickEvent;
import cn.leancloud.chatkit.kit.HeaderLayout;
import cn.leancloud.chatkit.kit.KitUtil;
import cn.leancloud.chatkit.kit.MemberCheckParamer;
import cn.leancloud.chatkit.kit.MethodPoint;
import cn.leancloud.chatkit.kit.SimpleListener;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员界面
 */

public class LCIMConversationOptActivity extends AppCompatActivity {
    private RecyclerView groupMember;
    /**
     * Taken from LCChatKit's last conversation, not from the launching intent; initData and every
     * action below read it, so initIntent has to run before initData.
     */
    private AVIMConversation avimConversation;
    /**
     * The adapter holds this same list object, so initData clears and refills it in place instead
     * of replacing it. Click positions from the grid are indexes into it.
     */
    private ArrayList<LCChatKitUser> memberIds = new ArrayList<LCChatKitUser>();
    private LCIMGroupMemberAdapter adapter;
    private TextView groupName;
    private View exit_rl;
    private View group_rename_rl;
    private HeaderLayout headerLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lcimconversation_opt);
        // Registered here and unregistered in onDestroy; EventBus calls the onEvent methods below
        // according to their parameter type.
        EventBus.getDefault().register(this);
        // Order matters: initData needs avimConversation from initIntent as well as the views and
        // adapter that initView creates.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        avimConversation = LCChatKit.getInstance().getLastConversation();
    }

    private void initView() {
        headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showRightImageButton(R.drawable.plus_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpAddMember();
            }
        });
        groupMember = (RecyclerView) findViewById(R.id.group_member);
        groupName = (TextView) findViewById(R.id.group_name);
        // Four members per row.
        groupMember.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new LCIMGroupMemberAdapter(this, memberIds);
        groupMember.setAdapter(adapter);

        exit_rl = findViewById(R.id.exit_rl);
        exit_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving asks for confirmation first; chageMaster then passes on the master role,
                // if needed, before the current user is removed.
                showAlertDialog("确定退出群组?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        chageMaster();
                    }
                });
            }
        });

        group_rename_rl = findViewById(R.id.group_rename_rl);
        group_rename_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlterRenameDialog();
            }
        });
    }

    private void initData() {
        groupName.setText(avimConversation.getName());
        // The title count is taken from the member ids at once, before profiles load; for example,
        // 5 ids give "详情(5)".
        List<String>users=KitUtil.getInstance().getMembers(avimConversation);
        headerLayout.showTitle("详情("+users.size() + ")");
        LCIMProfileCache.getInstance().getCachedUsers(users, new AVCallback<List<LCChatKitUser>>() {
            @Override
            protected void internalDone0(List<LCChatKitUser> lcChatKitUsers, AVException e) {
                // On error the previous grid contents stay on screen unchanged.
                if (e == null) {
                    memberIds.clear();
                    memberIds.addAll(lcChatKitUsers);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Posted after this activity's own successful add or kick; reloads the name, the title count
     * and the grid.
     */
    public void onEvent(LCIMGroupChangeEvent event) {
        initData();
    }

    /**
     * event.position indexes memberIds.
     */
    public void onEvent(LCIMMemberLongClickEvent event) {
        checkPermission(event.position);
    }

    public void onEvent(LCIMMemberClickEvent event) {
        jumpPersionDetail(event.pos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * pos indexes memberIds; the chosen member's userId is handed to KitUtil to open that person's
     * detail screen.
     */
    public void jumpPersionDetail(int pos){
        String persionId=memberIds.get(pos).userId;
        KitUtil.getInstance().jumpPersionDetail(this, persionId);
    }
    private void AlterRenameDialog() { //重命名

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改群组名称");
        // Whatever is typed, including an empty string, is passed unchanged to groupRename.
        final EditText editText=new EditText(this);
        builder.setView(editText);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        groupRename(editText.getText().toString());
                    }
                });
        builder.create().show();
    }

    /**
     * The name label changes only on success; a toast reports the result either way.
     */
    private void groupRename(final String newName) {
        KitUtil.getInstance().updateGroupName(avimConversation, newName, new SimpleListener() {
            @Override
            public void done(Exception e) {
                String msg="";
                if(e!=null){
                    msg="修改失败";
                }else{
                    msg="修改成功";
                    groupName.setText(newName);
                }
                Toast.makeText(LCIMConversationOptActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Long-pressing your own entry does nothing. Another member can be removed only when the
     * current user id equals the conversation's "master" attribute; anyone else gets a
     * no-permission toast.
     */
    private void checkPermission(int pos) {
        final String memberId=memberIds.get(pos).userId;
        // The empty branch leaves your own entry without action; leaving the group goes through
        // the exit row instead.
        if (LCChatKit.getInstance().getCurrentUserId().equals(memberId) ) {
        } else {
            String masterId=(String)avimConversation.getAttribute("master");
            if(LCChatKit.getInstance().getCurrentUserId().equals(masterId)){
                showAlertDialog("确定删除该成员?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteMember(memberId);
                    }
                });
            }else{
                Toast.makeText(this, "无权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * If the current user is master and at least one other member exists, the "master" attribute
     * is handed on and saved to the server first. The current user is removed only after that save
     * succeeds; a failed save keeps them in the group and shows the failure toast. Non-masters and
     * lone members are removed directly.
     */
    private void chageMaster() {
        if(avimConversation.getMembers().size()>1 && LCChatKit.getInstance().getCurrentUserId().equals(avimConversation.getAttribute("master"))){
            // Takes the first member who is not the current user: with members [a, b, c], current
            // user a gives b, and current user b gives a.
            String newMater=avimConversation.getMembers().get(0);
            if(LCChatKit.getInstance().getCurrentUserId().equals(newMater)){
                newMater=avimConversation.getMembers().get(1);
            }
            avimConversation.setAttribute("master",newMater);
            avimConversation.updateInfoInBackground(new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    if(e==null){
                        deleteMember(LCChatKit.getInstance().getCurrentUserId());
                    }else{
                        toast("删除失败");
                    }
                }
            });
        }else{
            deleteMember(LCChatKit.getInstance().getCurrentUserId());
        }
    }
    /**
     * Kicks one id. On success it posts the change event. If the removed id is the current user,
     * it also drops the conversation from the local item cache and moves to the main screen.
     */
    private void deleteMember(final String memberId) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(memberId);
        KitUtil.getInstance().kickMembers(LCChatKit.getInstance().getLastConversation(), ids, new SimpleListener() {
            @Override
            public void done(Exception e) {
                String msg = "";
                if (e != null) {
                    msg = "删除失败";
                } else {
                    msg = "删除成功";
                    // Reaches onEvent(LCIMGroupChangeEvent) above, so this screen's grid reloads.
                    EventBus.getDefault().post(new LCIMGroupChangeEvent());
                    if(LCChatKit.getInstance().getCurrentUserId().equals(memberId)){
                        LCIMConversationItemCache.getInstance().deleteConversation(avimConversation.getConversationId());
                        KitUtil.getInstance().jumpMainActivity(LCIMConversationOptActivity.this);
                    }
                }
                Toast.makeText(LCIMConversationOptActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void showAlertDialog(String msg, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", listener);
        builder.create().show();
    }
    /**
     * KitUtil.methodPoint is one shared slot that picker screens call back through. It is set
     * before any picker opens so that the chosen ids reach groupMemberAdd.
     */
    private void jumpAddMember() {
        KitUtil.getInstance().methodPoint=new MethodPoint() {
            @Override
            public void done(Object object) {
                groupMemberAdd((MemberCheckParamer) object);
            }
        };
        // A true result means selectPeople handled the picking itself; otherwise the built-in
        // LCIMMemberCheckActivity opens with the title in its "title" extra.
        if(KitUtil.getInstance().selectPeople(this,"添加人员", 2)){
        }else{
            Intent intent = new Intent(this, LCIMMemberCheckActivity.class);
            intent.putExtra("title", "添加人员");
            startActivity(intent);
        }
    }
    /**
     * paramer.activity is the picker screen. It is finished only on success, so after a failure
     * the user is still on it and can retry; the toast uses it as context for that reason.
     */
    private void groupMemberAdd(final MemberCheckParamer paramer) {
        KitUtil.getInstance().addMembers(LCChatKit.getInstance().getLastConversation(), paramer.ids, new SimpleListener() {
            @Override
            public void done(Exception e) {
                String msg = "";
                if (e != null) {
                    msg = "添加失败";
                } else {
                    msg = "添加成功";
                    EventBus.getDefault().post(new LCIMGroupChangeEvent());
                    paramer.activity.finish();
                }
                Toast.makeText(paramer.activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void toast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
}
