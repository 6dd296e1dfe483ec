/*
 * Shows task conversations by placing an LCIMConversationListFragment into the
 * activity_lcimtask_list container. The fragment is given a "bstype" argument of "task" and is
 * added through the framework fragment manager.
 */
package cn.leancloud.chatkit.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.leancloud.chatkit.R;

public class LCIMTaskListActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lcimtask_list);
        initView();
    }

    private void initView() {
        Fragment fragment = new LCIMConversationListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bstype", "task");
        fragment.setArguments(bundle);
        // replace removes any fragment already in the container before adding this one.
        getFragmentManager().beginTransaction().replace(R.id.activity_lcimtask_list,fragment).commit();
    }

}
