/*
 * Profile screen that shows the logged-in user's name, id, organisation, department and position,
 * all taken from App.ctx's login user. A tap on the version history row opens that screen, and a
 * button logs out and returns to the login screen.
 */
package net.telvonix.ycfd.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.avoscloud.leanchatlib.entity.LoginUser;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.entry.EntryLoginActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;

/**
 * 我的：个人信息、版本历史、退出登录
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_layout);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("我的");
        headerLayout.showLeftBackButton();

        // The login user is used without a null check, so this screen expects a user to be logged
        // in already.
        LoginUser loginUser = App.ctx.getLoginUser();
        ((TextView) findViewById(R.id.profile_user_name)).setText(loginUser.getUserName());
        ((TextView) findViewById(R.id.profile_user_id)).setText(loginUser.getUserId());
        ((TextView) findViewById(R.id.profile_org_name)).setText(loginUser.getOrgName());
        ((TextView) findViewById(R.id.profile_dept_name)).setText(loginUser.getDeptName());
        ((TextView) findViewById(R.id.profile_position)).setText(loginUser.getPosition());

        findViewById(R.id.profile_version_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, VersionHistoryActivity.class));
            }
        });
        Button logoutBtn = (Button) findViewById(R.id.profile_logout_btn);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * 退出登录，回到登录界面
     */
    private void logout() {
        // Only the login flag in the LoginUser preferences is set to false; other keys in that
        // file are left as they are. commit finishes before the login screen starts.
        getSharedPreferences("LoginUser", MODE_PRIVATE).edit().putBoolean("login", false).commit();
        Intent intent = new Intent(this, EntryLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the task, so pressing back
        // on the login screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
