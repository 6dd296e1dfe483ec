/*
 * Lists the group conversations that include the current user, leaving out those whose "bstype"
 * attribute is "task". Conversations are fetched through KitUtil.findGroupConversationIncludeMe
 * and filtered into datas. They are then handed to a generic LCIMCommonListAdapter, which builds
 * each row from LCIMGroupItemHolder.
 */
package cn.leancloud.chatkit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.adapter.LCIMCommonListAdapter;
import cn.leancloud.chatkit.kit.ConversationsListener;
import cn.leancloud.chatkit.kit.HeaderLayout;
import cn.leancloud.chatkit.kit.KitUtil;
import cn.leancloud.chatkit.viewholder.LCIMGroupItemHolder;

import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组界面
 */

public class LCIMGroupListActivity extends AppCompatActivity {
    private final String TAG = "LCIMGroupListActivity";
    private RecyclerView groupList;
    private LCIMCommonListAdapter<AVIMConversation> itemAdapter;
    private List<AVIMConversation> datas = new ArrayList<AVIMConversation>();
    private HeaderLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        initView();
        initData();
    }

    private void initView() {
        headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("群组");
        groupList = (RecyclerView)findViewById(R.id.group_list);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the row holder class and creates its rows from it.
        itemAdapter = new LCIMCommonListAdapter<AVIMConversation>(LCIMGroupItemHolder.class);
        groupList.setAdapter(itemAdapter);

    }

    private void initData() {
       Log.d("TAG","initData");
        KitUtil util = KitUtil.getInstance();
       util.findGroupConversationIncludeMe(util.getCurrentId(),new ConversationsListener() {
           @Override
           public void done(List<AVIMConversation> conversations, Exception e) {
               // Cleared before refilling so that repeated results do not duplicate rows.
               datas.clear();
               Log.d("TAG","conversations.size=="+conversations.size());
               for(AVIMConversation conversation:conversations){
                   // A conversation without the attribute yields null, which is not equal to
                   // "task", so it is kept.
                   boolean isTaskConv="task".equals(conversation.getAttribute("bstype"));
                   if(!isTaskConv){
                       datas.add(conversation);
                   }
               }
               itemAdapter.setDataList(datas);
               itemAdapter.notifyDataSetChanged();
           }
       });
    }
}
