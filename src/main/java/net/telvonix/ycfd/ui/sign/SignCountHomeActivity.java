/*
 * Pages through attendance count types, one SignCountFragment per entry of TYPS. The static fields
 * typ and typnam describe the page in view, and yearmonth is worked out once from the count extra.
 * select sets typ and typnam for an index. It runs at start with the index extra, and again with
 * the header retitled whenever the pager sets a primary page.
 */
package net.telvonix.ycfd.ui.sign;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.DateFormatUtil;

/**
 * 考勤统计：某一类型（正常、外勤、出差……）当月的每一天
 */
public class SignCountHomeActivity extends BaseActivity {
    /**
     * Parallel arrays: one index gives a type code and its title, e.g. 0 gives N and 正常. They must
     * stay the same length, since select reads both with one index.
     */
    private static final String[] TYPS = {"N", "AW", "OW", "V", "L", "E", "SP"};
    private static final String[] TYPNAMS = {"正常", "外勤", "出差", "请假", "迟到", "早退", "缺卡"};

    public static String typ;
    public static String typnam;
    public static String yearmonth;

    private HeaderLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_count_home);
        // Any index outside 0 to 6 makes select throw ArrayIndexOutOfBoundsException.
        int index = getIntent().getIntExtra("index", 0);
        yearmonth = DateFormatUtil.getYm(getIntent().getIntExtra("count", 0));
        select(index);

        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(typnam);

        ViewPager viewPager = (ViewPager) findViewById(R.id.sign_count_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                SignCountFragment fragment = new SignCountFragment();
                Bundle args = new Bundle();
                // Each fragment gets its own type code through its arguments, separate from the
                // static typ that follows the current page.
                args.putString("typ", TYPS[position]);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return TYPS.length;
            }

            // 当前页的类型在页面可见（开始加载）之前设好
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // For example, swiping to position 3 sets typ to V and the header title to 请假.
                select(position);
                headerLayout.showTitle(typnam);
                super.setPrimaryItem(container, position, object);
            }
        });
        viewPager.setCurrentItem(index);
    }

    private void select(int index) {
        typ = TYPS[index];
        typnam = TYPNAMS[index];
    }
}
