/*
 * Lets the user pick one group conversation and hands it back through KitUtil's shared methodPoint
 * callback. initData loads the group conversations that include the current user. It keeps those
 * with more than two members and a "bstype" attribute other than "event", and shows them through
 * LCIMGroupCheckAdapter, whose checkPos holds the selected row. Confirming wraps this activity and
 * the selected conversation in a GroupCheckParamer, passes it to methodPoint.done and then clears
 * methodPoint so it fires once.
 */
package cn.leancloud.chatkit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.adapter.LCIMGroupCheckAdapter;
import cn.leancloud.chatkit.kit.ConversationsListener;
import cn.leancloud.chatkit.kit.GroupCheckParamer;
import cn.leancloud.chatkit.kit.HeaderLayout;
import cn.leancloud.chatkit.kit.KitUtil;

import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组选择界面
 */

public class LCIMGroupCheckActivity extends AppCompatActivity {
    private RecyclerView groupList;
    private LCIMGroupCheckAdapter adapter;
    /**
     * Shared with the adapter and refilled in place, so checkPos and this list index the same
     * rows.
     */
    private ArrayList<AVIMConversation> datas = new ArrayList<>();
    private HeaderLayout headerLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lcimgroup_check);
        initView();
        initData();
    }

    private void initView() {
        headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("选择群组");
        headerLayout.setRightText("确定");
        headerLayout.isShowRightText(true);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterGroupChose();
            }
        });
        groupList = (RecyclerView)findViewById(R.id.group_member);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LCIMGroupCheckAdapter(this, datas);
        groupList.setAdapter(adapter);
    }
    private void initData() {
        KitUtil util = KitUtil.getInstance();
        util.findGroupConversationIncludeMe(util.getCurrentId(),new ConversationsListener() {
            @Override
            public void done(List<AVIMConversation> conversations,Exception e) {
                datas.clear();
                for (AVIMConversation con : conversations) {
                    // For example, a conversation with three members and no bstype is kept; one
                    // with two members, or one tagged "event", is dropped.
                    if (con.getMembers().size() > 2&&!"event".equals(con.getAttribute("bstype"))) {
                        datas.add(con);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
    private void afterGroupChose(){
        // -1 means no row is selected.
        if (adapter.checkPos==-1) {
            Toast.makeText(this, "至少选择一项", Toast.LENGTH_SHORT).show();
        } else {
            // With no callback set, confirming does nothing and this screen stays open; closing it
            // is left to the callback.
            if(KitUtil.getInstance().methodPoint!=null){
                GroupCheckParamer paramer=new GroupCheckParamer();
                paramer.activity=this;
                paramer.avimConversation=datas.get(adapter.checkPos);
                KitUtil.getInstance().methodPoint.done(paramer);
                KitUtil.getInstance().methodPoint=null;
            }
        }
    }
}
