/*
 * Shows one group conversation as a list row. bindData stores the conversation and fills the name
 * through a callback. A click on the row opens the chat for the conversation that was bound last.
 */
package cn.leancloud.chatkit.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.kit.KitUtil;
import cn.leancloud.chatkit.utils.LCIMConversationUtils;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;

/**
 * 群组列表的一行：群名称，点击进入该群聊天
 */
public class LCIMGroupItemHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private AVIMConversation conversation;

    public LCIMGroupItemHolder(ViewGroup root) {
        super(LayoutInflater.from(root.getContext()).inflate(R.layout.lcim_group_item, root, false));
        nameView = (TextView) itemView.findViewById(R.id.tv_group_name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row clicked before any bindData call has no conversation, so the click does
                // nothing.
                if (conversation != null) {
                    KitUtil.getInstance().chatByConversation(v.getContext(), conversation);
                }
            }
        });
    }

    public void bindData(AVIMConversation conversation) {
        this.conversation = conversation;
        // The name arrives through a callback whose error argument is never checked, so the text
        // is set to whatever name the callback passes.
        LCIMConversationUtils.getConversationName(conversation, new AVCallback<String>() {
            @Override
            protected void internalDone0(String name, AVException e) {
                nameView.setText(name);
            }
        });
    }
}
