/*
 * Hosts the main screen: a work tab with DiscoverFragment, a contacts tab with ContactFragment
 * that is added on first use, and a profile button that opens ProfileActivity. Tab clicks only
 * toggle the visibility of two frame containers through showWork, so a fragment stays attached
 * once it has been added. AppConfig flags decide whether the contacts and profile buttons show and
 * whether LeanCloud chat login runs on create.
 */
package net.telvonix.ycfd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.leancloud.chatkit.kit.KitUtil;
import cn.leancloud.chatkit.kit.SimpleListener;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.config.AppConfig;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.contact.ContactFragment;
import net.telvonix.ycfd.ui.expand.DiscoverFragment;
import net.telvonix.ycfd.ui.profile.ProfileActivity;

/**
 * 主界面：工作、通讯录、我的
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private View workFrame;
    private View contactFrame;
    private Button workBtn;
    private Button contactBtn;
    private Button profileBtn;
    private ContactFragment contactFragment;

    /**
     * 进入主界面，清空之前的界面
     */
    public static void gonMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        workFrame = findViewById(R.id.main_work_frame);
        contactFrame = findViewById(R.id.main_contact_frame);
        workBtn = (Button) findViewById(R.id.main_tab_work);
        contactBtn = (Button) findViewById(R.id.main_tab_contact);
        profileBtn = (Button) findViewById(R.id.main_tab_profile);
        workBtn.setOnClickListener(this);
        contactBtn.setOnClickListener(this);
        profileBtn.setOnClickListener(this);
        // GONE also removes the button's space in the tab bar, so hidden tabs leave no gap.
        contactBtn.setVisibility(AppConfig.contact ? View.VISIBLE : View.GONE);
        profileBtn.setVisibility(AppConfig.myspace ? View.VISIBLE : View.GONE);
        // Adds the work fragment only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.main_work_frame, new DiscoverFragment()).commit();
        }
        // The screen opens on the work tab every time onCreate runs.
        showWork(true);
        if (AppConfig.leancloud) {
            //连接企信，群组和会话才可用
            KitUtil.getInstance().appInit(App.ctx, "", "");
            // The login result is not used; done receives any error and does nothing with it.
            KitUtil.getInstance().openLeanCloud(App.ctx.getUserId_2(), new SimpleListener() {
                @Override
                public void done(Exception e) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_work:
                showWork(true);
                break;
            case R.id.main_tab_contact:
                // The contacts fragment is created and added on the first tap only; later taps
                // reuse the same instance.
                if (contactFragment == null) {
                    contactFragment = new ContactFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.main_contact_frame, contactFragment).commit();
                }
                showWork(false);
                break;
            case R.id.main_tab_profile:
                startActivity(new Intent(this, ProfileActivity.class));
                break;
        }
    }

    /**
     * With work true, the work frame shows and the contact frame hides; with false, the reverse.
     * For example, showWork(false) selects contactBtn and deselects workBtn. profileBtn's selected
     * state is never changed here.
     */
    private void showWork(boolean work) {
        workFrame.setVisibility(work ? View.VISIBLE : View.GONE);
        contactFrame.setVisibility(work ? View.GONE : View.VISIBLE);
        workBtn.setSelected(work);
        contactBtn.setSelected(!work);
    }
}
