/*
 * Hosts the three work-bill list tabs, keeps the ViewPager and the RadioGroup tabs in step both
 * ways, and offers a header button that starts a new flow. It reads ttkTyp, billTyp and PGMID from
 * the launching intent; the tab fragments read the same extras from this activity's intent. A
 * refresh is requested by setting isneedRefresh and the index bit mask. onResume then refreshes
 * each marked tab, but only once all three fragments exist.
 */
package net.telvonix.ycfd.ui.workbill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;

/**
 * 工作票列表页面<br>
 *
 */
public class WorkBillListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Public and static, so it persists across instances of this activity and can be set from any
     * class; onResume consumes it.
     */
    public static boolean isneedRefresh = false;
    /**
     * Bit mask of tabs to refresh: 4 is pager position 0, 2 is position 1 and 1 is position 2. For
     * example, 6 refreshes positions 0 and 1 but not 2.
     */
    public static int index = 0;  //待刷新的列表位标记：4待办 2值班 1我的
    private Context context;
    private ViewPager mViewPager;
    private RadioGroup tabGroup;
    private WorkBillFragmentAdapter adapter;
    private String ttkTyp;
    private String billTyp;
    private String pgmId;  //流程代码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbill_list);
        ttkTyp = getIntent().getStringExtra("ttkTyp");
        billTyp = getIntent().getStringExtra("billTyp");
        pgmId = getIntent().getStringExtra("PGMID");
        context = this;
        initView();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        // With no billTyp extra the title falls back to the generic list title; otherwise billTyp
        // plus the list suffix.
        String head = TextUtils.isEmpty(billTyp) ? "工作票列表" : billTyp + "列表";
        headerLayout.showTitle(head);
        headerLayout.showLeftBackButton();
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkBillInfoActivity.launchBillInfoActivity(context, pgmId, "", "", ttkTyp, billTyp, "启动流程", true);
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps every fragment created, which is what lets the null
        // checks in onResume pass.
        mViewPager.setOffscreenPageLimit(2);// keep the other tabs preloaded

        adapter = new WorkBillFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);

        tabGroup = (RadioGroup) findViewById(R.id.defect_tab);
        tabGroup.setOnCheckedChangeListener(this);

        RadioButton defect_task = (RadioButton) findViewById(R.id.defect_task);
        // Clicking the first tab checks it, which fires onCheckedChanged and selects page 0.
        defect_task.performClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("onNewIntent");
        isneedRefresh = true;
        // Overwrites any pending mask, so only the position-0 tab is marked for refresh.
        index = 4;
    }


    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("DefectListActivity onResume ");
        // If any fragment has not been created yet, nothing happens and the flag stays set until a
        // later resume.
        if (isneedRefresh && adapter.workbillMeFragment != null && adapter.workbillWaitFragment != null && adapter.workbillDutyFragment != null) {
            // Cleared before refreshing so each request is served only once.
            isneedRefresh = false;

            if ((index & 0x04) == 4) {
                adapter.workbillWaitFragment.onRefresh();
            }
            if ((index & 0x02) == 2) {
                adapter.workbillDutyFragment.onRefresh();
            }
            if ((index & 0x01) == 1) {
                adapter.workbillMeFragment.onRefresh();
            }
        }
    }

    /**
     * Pager-to-tab half of the sync. tabGroup.check fires onCheckedChanged, which sets the pager
     * to the page it is already on.
     */
    ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    tabGroup.check(R.id.defect_task);

                    break;
                case 1:
                    tabGroup.check(R.id.workbill_duty);

                    break;
                case 2:
                    tabGroup.check(R.id.defect_mecreate);
                    break;
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab-to-pager half of the sync; the radio ids map to positions 0, 2 and 1 in the order
        // listed.
        switch (checkedId) {
            case R.id.defect_task:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.defect_mecreate:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.workbill_duty:
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

}
