/*
 * Shows one tab per attendance category and lets the user step back or forward through days or
 * months, then pushes the chosen range to the tab fragments. The intent extras "index" and "typ"
 * pick the starting tab and the step size: typ 0 steps one day, any other value steps one month.
 * count is the offset from the current period, and 0 is the current period. The range and the
 * category are kept in public static fields that other classes can read while the activity lives,
 * and onDestroy clears them. onPrevious and onNext change count, and changeView then recomputes
 * the range and asks the fragments to refresh.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomTabView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.DateFormatUtil;

public class AttendCountHomeActivity extends BaseActivity {
    /**
     * titles and typs are parallel arrays: the tab at position i shows titles[i] and selects the
     * code typs[i]. Both arrays must keep the same length and order, because the adapter's
     * getCount uses titles.length.
     */
    private String[] titles = {"正常", "迟到", "外勤", "早退", "出差", "缺勤", "请假"};
    private String[] typs = {"N", "L", "AW", "E", "OW", "SP", "V"};
    private int index = 0;
    private int count = 0;
    private int typ = 0;
    private int origin = 0;
    public static String countTyp = "";
    public static String typNam = "";
    private TextView titleView;
    public static String starttime = "";
    public static String endtime = "";
    private FragmentAdapter fragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_count_home);
        initData();
        initView();
    }

    private void initData() {
        // index is used unchecked as an array index below, so the caller must pass a value from 0
        // to 6, or ArrayIndexOutOfBoundsException is thrown.
        index = getIntent().getIntExtra("index", 0);
        typ = getIntent().getIntExtra("typ", 0);
        countTyp = typs[index];
        typNam = titles[index];

        // In day mode, start and end are the same date, getDaysLaterEn(count). In month mode, the
        // range starts at getStartDate of getYm(count). For the current month (count 0) it ends at
        // getDaysLaterEn(0); otherwise it ends at getEndDate of that month.
        if (typ == 0) {
            starttime = endtime = DateFormatUtil.getDaysLaterEn(count);
        } else {
            starttime = DateFormatUtil.getStartDate(DateFormatUtil.getYm(count));
            endtime = count == 0 ? DateFormatUtil.getDaysLaterEn(0) : DateFormatUtil.getEndDate(DateFormatUtil.getYm(count));
        }
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(typ == 0 ? "各部门每日考勤" : "各部门月度考勤");
        titleView = (TextView) findViewById(R.id.attend_title);
        CustomTabView tabView = (CustomTabView) findViewById(R.id.attend_tab);
        tabView.setDefaultIndex(index);
        tabView.setVisibleCount(titles.length);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        tabView.setViews(titles, fragmentAdapter);
        // Checking a tab only updates index and the static category fields. The date range is left
        // as the last initData or changeView set it.
        tabView.setItemChecked(new CustomTabView.OnItemChecked() {
            @Override
            public void onCheckedItem(int checkId) {
                index = checkId;
                countTyp = typs[index];
                typNam = titles[index];
            }
        });
        // The title text follows the same mode switch as the range: a week date in day mode, a
        // year-month in month mode.
        titleView.setText(typ == 0 ? DateFormatUtil.getWeekDate(count) : DateFormatUtil.getYm(count));
    }

    /**
     * Moves one period back. For example, count 0 becomes -1, which is the previous day's range in
     * day mode or the whole previous month in month mode. The new range is then applied to the
     * fragments.
     */
    public void onPrevious(View view) {
        count--;
        changeView();
    }

    public void onNext(View view) {
        count++;
        changeView();
    }

    private void changeView() {
        titleView.setText(typ == 0 ? DateFormatUtil.getWeekDate(count) : DateFormatUtil.getYm(count));

        if (typ == 0) {
            starttime = endtime = DateFormatUtil.getDaysLaterEn(count);
        } else {
            starttime = DateFormatUtil.getStartDate(DateFormatUtil.getYm(count));
            // In month mode, the period whose count equals origin ends at getDaysLaterEn(0) rather
            // than at the month end. Trace: with count 0 the range is getStartDate(getYm(0)) to
            // getDaysLaterEn(0), and with count -1 it is the full previous month.
            endtime = count == origin ? DateFormatUtil.getDaysLaterEn(0) : DateFormatUtil.getEndDate(DateFormatUtil.getYm(count));
        }
        notifyDateChange();
    }

    private void notifyDateChange() {
        System.out.println("current item is " + index);
        // getItem returns the adapter's cached instance for positions 0 to 6, creating it on first
        // use, so every fragment here is marked for refresh. Only the one at the checked tab gets
        // onUserVisible at once; the others keep the flag set.
        for (int i = 0; i < fragmentAdapter.getCount(); i++) {
            AttendCountFragment fragment = (AttendCountFragment) fragmentAdapter.getItem(i);
            if (fragment != null) {
                fragment.setNeedRefresh(true);
            }
            if (i == index) {
                fragment.onUserVisible();
            }
        }
    }

    /**
     * Keeps one lazily created AttendCountFragment per position, so repeated getItem calls for the
     * same position return the same object. notifyDateChange relies on this to reach those same
     * instances again.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        AttendCountFragment normalFragment;
        AttendCountFragment delayFragment;
        AttendCountFragment outFragment;
        AttendCountFragment aheadFragment;
        AttendCountFragment travelFragment;
        AttendCountFragment missFragment;
        AttendCountFragment leaveFragment;

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions outside 0 to 6 match no case and return null.
            switch (position) {
                case 0:
                    if (normalFragment == null) {
                        normalFragment = new AttendCountFragment();
                    }
                    fragment = normalFragment;
                    break;
                case 1:
                    if (delayFragment == null) {
                        delayFragment = new AttendCountFragment();
                    }
                    fragment = delayFragment;
                    break;
                case 2:
                    if (outFragment == null) {
                        outFragment = new AttendCountFragment();
                    }
                    fragment = outFragment;
                    break;
                case 3:
                    if (aheadFragment == null) {
                        aheadFragment = new AttendCountFragment();
                    }
                    fragment = aheadFragment;
                    break;
                case 4:
                    if (travelFragment == null) {
                        travelFragment = new AttendCountFragment();
                    }
                    fragment = travelFragment;
                    break;
                case 5:
                    if (missFragment == null) {
                        missFragment = new AttendCountFragment();
                    }
                    fragment = missFragment;
                    break;
                case 6:
                    if (leaveFragment == null) {
                        leaveFragment = new AttendCountFragment();
                    }
                    fragment = leaveFragment;
                    break;


            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    @Override
    protected void onDestroy() {
        // The static range and category fields are reset to null (not "") so their values do not
        // outlive this activity.
        endtime = null;
        starttime = null;
        typNam = null;
        countTyp = null;
        super.onDestroy();
    }
}
