/*
 * Hosts the two defect-list pages in a ViewPager that stays in step with a two-button RadioGroup,
 * and gives the header a button that opens DefectCreateActivity. Checking a radio button moves the
 * pager, and selecting a page checks the matching button. Because RadioGroup.check calls the
 * listener again, each round trip ends by selecting the page already shown. The public static
 * isneedRefresh and index fields ask the next onResume to switch to a page and reload it;
 * onNewIntent sets them here.
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class DefectListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private Context context;
    private ViewPager mViewPager;
    private DefectFragmentAdapter adapter;
    private HeaderLayout headerLayout;
    private RadioGroup tabGroup;
    /**
     * Set true by onNewIntent; read and cleared in onResume.
     */
    public static boolean isneedRefresh = false;
    /**
     * Page to show and reload on the next refresh: 0 reloads the first page's fragment, and any
     * other value reloads the second page's fragment.
     */
    public static int index = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect_list);
        context = this;

        initView();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(R.string.defect_list);
        headerLayout.showLeftBackButton();
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发现缺陷
                Intent intent = new Intent(context, DefectCreateActivity.class);
                startActivity(intent);
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 keeps the views of both pages alive. Swiping therefore never tears down and
        // re-inflates a list, which would re-run the initial load in the fragment's onCreateView.
        mViewPager.setOffscreenPageLimit(2);
        adapter = new DefectFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);

        tabGroup = (RadioGroup) findViewById(R.id.defect_tab);
        tabGroup.setOnCheckedChangeListener(this);
        // Checking the first tab here also fires onCheckedChanged, which selects page 0 of the
        // pager set up just above.
        tabGroup.check(R.id.defect_task);
    }


    ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    tabGroup.check(R.id.defect_task);
                    break;
                case 1:
                    tabGroup.check(R.id.defect_mecreate);
                    break;
            }
        }
    };

    /**
     * Runs when this existing activity receives a new intent instead of being recreated; the
     * onResume that follows returns to the first page and reloads it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isneedRefresh = true;
        index = 0;
        System.out.println("onNewIntent" );
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("DefectListActivity onResume " );
        if (isneedRefresh) {
            // Both fragments must already exist because the refresh calls into their views. If
            // either is still null, the flag stays set and the refresh waits for a later onResume.
            if (adapter.defectMeFragment == null || adapter.defectWaitFragment == null)
                return;
            isneedRefresh = false;
            // Selecting the page also fires onPageSelected, so the radio button follows.
            mViewPager.setCurrentItem(index);
            if (index == 0) {
                adapter.defectWaitFragment.onRefresh();
            } else {
                adapter.defectMeFragment.onRefresh();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.defect_task:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.defect_mecreate:
                mViewPager.setCurrentItem(1);
                break;
        }
    }
}
