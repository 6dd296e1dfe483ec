// Stand-in for ChatKit's LCIMConversationListFragment (android.app.Fragment, as this app uses it): a plain
// list of the names of the signed-in user's conversations, only those whose attribute bstype equals the
// "bstype" argument when one is given. No chat screen here, so a row does nothing when tapped.
package cn.leancloud.chatkit.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.leancloud.chatkit.LCChatKit;

import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.ArrayList;
import java.util.List;

public class LCIMConversationListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String bstype = getArguments() == null ? null : getArguments().getString("bstype");
        List<String> names = new ArrayList<>();
        for (AVIMConversation conversation : LCChatKit.getInstance().getClient().getConversations()) {
            if (bstype == null || bstype.equals(conversation.getAttribute("bstype"))) {
                names.add(conversation.getName());
            }
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        return listView;
    }
}
