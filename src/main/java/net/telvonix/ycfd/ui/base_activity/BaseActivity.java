/*
 * Base activity that the app's screens extend. It locks the screen to portrait, clears the app's
 * notification whenever a screen resumes, and turns the action bar's up arrow into back
 * navigation. It also offers helpers that subclasses call when they need them: toasts, a spinner
 * progress dialog, keyboard hiding and exception logging. The date wheel methods parse a
 * TextView's current text into year, month, day, hour and minute. They pass those values to
 * AbWheelUtil along with the wheels and buttons found in a picker layout. showWheelDialog then
 * shows that layout in one reusable bottom dialog held in mDialog and mDialogView.
 */
package net.telvonix.ycfd.ui.base_activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.utils.LogUtils;

import java.util.Calendar;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.wheel.AbWheelUtil;
import net.telvonix.ycfd.ui.wheel.AbWheelView;
import net.telvonix.ycfd.util.AppShortCutUtil;
import net.telvonix.ycfd.util.DateFormatUtil;

public class BaseActivity extends FragmentActivity {
    /**
     * Set to this activity in onCreate, so it is null until onCreate has run.
     */
    protected Context ctx;
    /**
     * Created by showWheelDialog on its first use and reused afterwards; later calls only replace
     * its content view.
     */
    public Dialog mDialog;
    /**
     * Holds the last view that showWheelDialog displayed; a later call with a null view shows this
     * view again.
     */
    public View mDialogView;

    protected void alwaysShowMenuItem(MenuItem mi) {
        // ALWAYS combined with WITH_TEXT keeps the item on the action bar instead of the overflow
        // menu, and shows its title next to the icon when there is room.
        mi.setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS
                        | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    protected ProgressDialog showSpinnerDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.setMessage(getString(R.string.chat_utils_hardLoading));
        // A dialog shown for an activity that is finishing can fail because its window is going
        // away. The dialog is returned either way, so the caller can still dismiss it.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //强制设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ctx = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first start, so the notification is
        // cleared whenever any subclass screen becomes visible.
        AppShortCutUtil.clearNotification(this);
    }

    //点击左上角返回按钮时返回上一页
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // android.R.id.home is the up arrow that initActionBar enables. It is handled as a plain
        // back press and reported as consumed; every other id goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected void hideSoftInputView() {
        int softInputMode = getWindow().getAttributes().softInputMode;
        // The check is skipped when the window was already set to keep the keyboard hidden.
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            InputMethodManager manager = ((InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            View currentFocus = this.getCurrentFocus();
            // The keyboard is closed through the focused view's window token, so nothing happens
            // when no view has focus.
            if (currentFocus != null) {
                // HIDE_NOT_ALWAYS leaves a keyboard on screen if it was opened by a forced show
                // request.
                manager.hideSoftInputFromWindow(currentFocus
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected void setSoftInputMode() {
        // ALWAYS_HIDDEN keeps the keyboard closed whenever this window gains focus, including when
        // the user navigates back to it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    protected void initActionBar() {
        initActionBar(null);
    }

    protected void initActionBar(String title) {
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar; in that case nothing is
        // configured.
        if (actionBar != null) {
            // A null title keeps whatever title the bar already shows, which is how the
            // no-argument overload behaves.
            if (title != null) {
                actionBar.setTitle(title);
            }
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            // Only the up arrow is shown, with no app icon; its presses arrive in
            // onOptionsItemSelected as android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void initActionBar(int titleId) {
        String title = getString(titleId);
        initActionBar(title);
    }

    protected void toast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    protected void toast(Exception e) {
        // A null exception shows nothing; otherwise its message is shown.
        if (e != null) {
            toast(e.getMessage());
        }
    }

    protected void toast(int ResId) {
        Toast.makeText(this, ResId, Toast.LENGTH_SHORT).show();
    }

    protected boolean filterException(Exception e) {
        // Returns true when there is no exception, so callers can write if (filterException(e)) to
        // continue only on success. A non-null exception is logged and false is returned.
        if (e != null) {
            LogUtils.logException(e);
            Log.d("filterException", "filterException");
            return false;
        }
        return true;
    }

    /**
     * 透明状态栏
     */
    @TargetApi(19)
    private void hideHeader() {
        // The translucent status and navigation flags exist only from API level 19, so older
        // versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    /* **********************************************************************************时间滚轮选择控件 init start ****************************************************************************/
    public void initWheelDefaultDate(View dateView,TextView dateTv,boolean isAllDay) {
        // The wheels start from dateTv's current text, so dateTv must already hold a date. Each
        // parsed part must be numeric, or Integer.valueOf throws NumberFormatException.
        int year;
        int month;
        int day;
        int hour;
        int min;
        // 滚轮初始值
        Calendar calendar = Calendar.getInstance();
        int ltYear = calendar.get(Calendar.YEAR) - 50;
        int selectMonth = calendar.get(Calendar.MONTH) + 1;
        int selectDay = calendar.get(Calendar.DAY_OF_MONTH);
        int selectHour = calendar.get(Calendar.HOUR_OF_DAY);
        int selectMin = calendar.get(Calendar.MINUTE);
        // In all-day mode only the date comes from the text; hour and minute are taken from the
        // current clock.
        if (isAllDay) {
            String date = DateFormatUtil.formatWithoutMh(dateTv.getText().toString());
            // The normalized text is split on '-', and its first three parts are read as year,
            // month and day.
            String[] ymd = date.split("-");
            year = Integer.valueOf(ymd[0]);
            month = Integer.valueOf(ymd[1]);
            day = Integer.valueOf(ymd[2]);
            hour = selectHour;
            min = selectMin;
        } else {
            String tempdate = dateTv.getText().toString();
            // Text without the hour character gets a zero hour and minute appended, so the time
            // part is present before formatting.
            if (!tempdate.contains("时")) {
                tempdate += " 00时00分";
            }
            String date = DateFormatUtil.formatWithMh(tempdate);
            // The normalized text is expected as a date and a time separated by one space, with
            // '-' inside the date and ':' inside the time.
            String[] f = date.split(" ");
            String[] ymd = f[0].split("-");
            String[] hms = f[1].split(":");
            year = Integer.valueOf(ymd[0]);
            month = Integer.valueOf(ymd[1]);
            day = Integer.valueOf(ymd[2]);
            hour = Integer.valueOf(hms[0]);
            min = Integer.valueOf(hms[1]);
        }

        AbWheelView mWheelViewY = (AbWheelView) dateView.findViewById(R.id.wheelView1);
        AbWheelView mWheelViewM = (AbWheelView) dateView.findViewById(R.id.wheelView2);
        AbWheelView mWheelViewD = (AbWheelView) dateView.findViewById(R.id.wheelView3);
        Button confirmBtn = (Button) dateView.findViewById(R.id.btn_confirm);
        Button cancelBtn = (Button) dateView.findViewById(R.id.btn_cancel);
        // Both branches pass the same three wheels and two buttons. Only the all-day branch uses
        // the date-only initializer, and hour and minute reach only the time picker.
        if (isAllDay) {
            AbWheelUtil.initWheelDefaultDatePicker(this, dateTv, mWheelViewY, mWheelViewM, mWheelViewD, confirmBtn, cancelBtn, year, month, day, year - 50, 120,false);
        } else {
            AbWheelUtil.initWheelTimePicker(this, dateTv, mWheelViewY, mWheelViewM, mWheelViewD, confirmBtn, cancelBtn, year, month, day, hour, min,false,false);
        }
    }

    /**
     * Unlike initWheelDefaultDate, this parses dateTv's text directly without DateFormatUtil, and
     * falls back to the current date and time when the text is empty.
     */
    public void initAllDayView(View dateView,final TextView dateTv) {
        Calendar calendar = Calendar.getInstance();
        int selectYear = calendar.get(Calendar.YEAR);
        int selectMonth = calendar.get(Calendar.MONTH) + 1;
        int selectDay = calendar.get(Calendar.DAY_OF_MONTH);
        int selectHour = calendar.get(Calendar.HOUR_OF_DAY);
        int selectMin = calendar.get(Calendar.MINUTE);
        String date = dateTv.getText().toString();
        if (!TextUtils.isEmpty(date)) {
            String[] f = date.split(" ");
            String[] ymd = f[0].split("-");
            String[] hms;
            // A value with no space has no time part and starts at 00:00. A value with a time part
            // must use ':' between hour and minute.
            if (f.length == 2) {
                hms = f[1].split(":");
            } else {
                hms = new String[]{"00", "00"};
            }
            int year = Integer.valueOf(ymd[0]);
            int month = Integer.valueOf(ymd[1]);
            int day = Integer.valueOf(ymd[2]);
            int hour = Integer.valueOf(hms[0]);
            int min = Integer.valueOf(hms[1]);
            selectYear = year;
            selectMonth = month;
            selectDay = day;
            selectHour = hour;
            selectMin = min;
        }
        AbWheelView mWheelViewY = (AbWheelView) dateView.findViewById(R.id.wheelView1);
        AbWheelView mWheelViewM = (AbWheelView) dateView.findViewById(R.id.wheelView2);
        AbWheelView mWheelViewD = (AbWheelView) dateView.findViewById(R.id.wheelView3);
        Button confirmBtn = (Button) dateView.findViewById(R.id.btn_confirm);
        Button cancelBtn = (Button) dateView.findViewById(R.id.btn_cancel);

        // This overload of initWheelTimePicker takes an extra argument before dateTv, which is
        // passed here as null.
        AbWheelUtil.initWheelTimePicker(this, null, dateTv, mWheelViewY, mWheelViewM, mWheelViewD, confirmBtn, cancelBtn, selectYear, selectMonth, selectDay, selectHour, selectMin,false,false);
    }

    /**
     * 从底部弹出滚轮dialog
     */
    public void showWheelDialog(View view) {
        // A null view reuses the view from the previous call, so a caller can reopen the same
        // picker without passing it again.
        if (view != null) {
            this.mDialogView = view;
        }
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is forced to the screen width in pixels so the bottom dialog spans the whole
        // screen; the height stays MATCH_PARENT.
        viewParams.width = dm.widthPixels;
        mDialogView.setLayoutParams(viewParams);
        // The dialog, its bottom gravity and its cancel-on-outside-touch are set up once. Later
        // calls only swap the content view and show the dialog again.
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.dialog_style_for_wheel);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.setCanceledOnTouchOutside(true);
        }
        mDialog.setContentView(mDialogView);
        mDialog.show();
    }
    /* **********************************************************************************时间滚轮选择控件  end ****************************************************************************/
}
