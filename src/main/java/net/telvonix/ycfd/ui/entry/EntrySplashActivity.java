/*
 * Shows a splash screen, checks permissions, and then routes either to the main screen or to the
 * login screen. Routing happens only through the onPermissionDenied callback. An empty denied
 * array there is treated as every permission granted: the app is initialised and the saved login
 * flag then picks the destination after a delay. Any denied permission shows a dialog instead of
 * routing.
 */
package net.telvonix.ycfd.ui.entry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.MainActivity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.util.permission.PermissionHelper;

public class EntrySplashActivity extends BaseActivity {

    private static final int GO_LOGIN_MSG = 2;
    private static final int GO_MAIN_MSG = 1;
    /**
     * Delay in milliseconds between choosing a destination and opening it.
     */
    public static final int SPLASH_DURATION = 1500;//闪屏时间
    private static final int GO_MAIN_MSG1 = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_splash_layout);

        permissionCheck();
    }

    private void permissionCheck() {
        PermissionHelper.getInstance().autoPermissions().callback(new PermissionHelper.SimplePermissionCallback() {
            @Override
            public void onPermissionDenied(String[] permissions, Boolean[] request) {
                super.onPermissionDenied(permissions, request);
                permissionDenied(permissions);
            }
        }).check(this);
    }

    private void permissionDenied(String[] deniedStr) {
        //如果有没有授权的权限就弹框提示
        if (deniedStr.length == 0) {
            App.ctx.init();
            // Posting on the decor view defers the jump by 100 ms. jumpToActivity then waits
            // SPLASH_DURATION more, so about 1.6 s pass after init.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToActivity();
                }
            }, 100);
        } else {
            PermissionHelper.showDeniedFinishDialog(this);
        }
    }


    private void jumpToActivity() {
        // Reads the flag that EntryLoginActivity.saveLoginUser writes. A missing flag defaults to
        // false and leads to the login screen.
        boolean isLogin = getSharedPreferences("LoginUser", MODE_PRIVATE).getBoolean("login", false);
        if (isLogin) {
            handler.sendEmptyMessageDelayed(GO_MAIN_MSG, SPLASH_DURATION);
        } else {
            handler.sendEmptyMessageDelayed(GO_LOGIN_MSG, SPLASH_DURATION);
        }
    }

    /**
     * A Handler created without a Looper argument binds to the thread constructing the activity,
     * here the main thread. Each handled case finishes the splash activity, so Back does not
     * return to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_MAIN_MSG:
                    MainActivity.gonMainActivity(EntrySplashActivity.this);
                    EntrySplashActivity.this.finish();
                    break;
                case GO_LOGIN_MSG:
                    Intent intent = new Intent(EntrySplashActivity.this.ctx, EntryLoginActivity.class);
                    EntrySplashActivity.this.ctx.startActivity(intent);
                    EntrySplashActivity.this.finish();
                    break;
                case GO_MAIN_MSG1:
                    MainActivity.gonMainActivity(EntrySplashActivity.this);
                    EntrySplashActivity.this.finish();
                    break;
            }
        }
    };
}
