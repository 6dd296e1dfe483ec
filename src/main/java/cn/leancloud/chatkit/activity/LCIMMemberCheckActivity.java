/*
 * Shows a checklist of users who can be added to the last opened conversation and hands the
 * checked user ids to a pending callback. onCreate reads the title, builds the header and list,
 * then fills the list. initData takes every user from CustomUserProvider and leaves out the
 * current user and anyone already in the conversation. Pressing the right header text calls
 * actinChose, which collects the checked ids and passes them, with this activity, to the one-shot
 * callback stored in KitUtil.
 */
package cn.leancloud.chatkit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.adapter.LCIMMemberCheckAdapter;
import cn.leancloud.chatkit.kit.CustomUserProvider;
import cn.leancloud.chatkit.kit.HeaderLayout;
import cn.leancloud.chatkit.kit.KitUtil;
import cn.leancloud.chatkit.kit.MemberCheckParamer;

import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员、人员选择
 */

public class LCIMMemberCheckActivity extends AppCompatActivity {
    private RecyclerView groupMember;
    private LCIMMemberCheckAdapter adapter;
    private String title;
    /**
     * This list backs the adapter, and actinChose reads each user's isCheck flag from it.
     */
    private ArrayList<LCChatKitUser> datas = new ArrayList<LCChatKitUser>();
    private AVIMConversation avimConversation;
    private HeaderLayout headerLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        // Order matters: the title must be read before initView shows it, and the adapter must
        // exist before initData notifies it.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        title = getIntent().getStringExtra("title");
    }

    private void initView() {
        headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(title);
        headerLayout.setRightText("确定");
        headerLayout.isShowRightText(true);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actinChose();
            }
        });
        groupMember = (RecyclerView)findViewById(R.id.group_member);
        groupMember.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LCIMMemberCheckAdapter(this, datas);
        groupMember.setAdapter(adapter);
    }

    private void initData() {
        List<LCChatKitUser> allUsers=CustomUserProvider.getInstance().getAllUsers();
        List<String> userInIds=null;
        if(avimConversation==null){
            avimConversation = LCChatKit.getInstance().getLastConversation();
            userInIds=KitUtil.getInstance().getMembers(avimConversation);
        }
        // A null member list is treated as empty, so every user except the current one is offered.
        if(userInIds==null) userInIds=new ArrayList<String>();
        String currId=KitUtil.getInstance().getCurrentId();
        for(LCChatKitUser user:allUsers){
            // The flag is cleared on every provided user, so a check left from an earlier visit
            // does not carry over.
            user.isCheck=false;
            // With users A, B and C, current user A and member B, only C is listed.
            if(!user.userId.equals(currId)&&!userInIds.contains(user.userId)){
                datas.add(user);
            }
        }
        adapter.notifyDataSetChanged();
    }
    private void actinChose(){
        List<String> ids = new ArrayList<>();
        for (LCChatKitUser bean : datas) {
            if (bean.isCheck) {
                ids.add(bean.userId);
            }
        }
        if (ids.size() == 0) {
            // The callback is kept here, so the user can check someone and confirm again.
            Toast.makeText(this, "选择人数不能为0", Toast.LENGTH_SHORT).show();
        } else {
            if(KitUtil.getInstance().methodPoint!=null){
                MemberCheckParamer paramer=new MemberCheckParamer();
                paramer.activity=this;
                paramer.ids=ids;
                KitUtil.getInstance().methodPoint.done(paramer);
                // The callback is cleared after one use, so a later confirm with no new callback
                // set does nothing.
                KitUtil.getInstance().methodPoint=null;
            }

        }
    }
}
