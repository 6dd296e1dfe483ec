/*
 * Supplies the three work-bill list tabs to a ViewPager. Each WorkBillListFragment is built lazily
 * the first time its position is requested and kept in a field, so later calls return the same
 * instance. The tabs differ only in the "queryTyp" argument: position 0 gets "02", position 1 gets
 * "03" and position 2 gets "01".
 */
package net.telvonix.ycfd.ui.workbill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 工作单页面的fragment的adapter
 */
public class WorkBillFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Must match the number of cases handled in getItem.
     */
    private static final int TAB_COUNT = 3;

    /**
     * These stay null until the pager first asks for that position; WorkBillListActivity.onResume
     * reads them directly to refresh tabs.
     */
    WorkBillListFragment workbillWaitFragment, workbillDutyFragment, workbillMeFragment;

    public WorkBillFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position outside 0..2 falls through and returns null.
        switch (position) {
            case 0:
                if (workbillWaitFragment == null) {
                    workbillWaitFragment = new WorkBillListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("queryTyp", "02");
                    workbillWaitFragment.setArguments(bundle);
                }
                fragment = workbillWaitFragment;
                break;

            case 1:
                if (workbillDutyFragment == null) {
                    workbillDutyFragment = new WorkBillListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("queryTyp", "03");
                    workbillDutyFragment.setArguments(bundle);
                }
                fragment = workbillDutyFragment;
                break;
            case 2:
                if (workbillMeFragment == null) {
                    workbillMeFragment = new WorkBillListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("queryTyp", "01");
                    workbillMeFragment.setArguments(bundle);
                }
                fragment = workbillMeFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }
}
