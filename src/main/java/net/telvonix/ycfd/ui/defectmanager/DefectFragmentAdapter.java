/*
 * Provides the two pages of a fragment pager, each a DefectListFragment given a "queryTyp"
 * argument: "02" for page 0 and "01" for page 1. getItem creates and caches each fragment on first
 * request, and instantiateItem records whichever instance the base adapter returns, so the two
 * fields track the live fragments.
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class DefectFragmentAdapter extends FragmentPagerAdapter {
    private final static int TAB_COUNT = 2;

    /**
     * Page-0 fragment, null until getItem or instantiateItem sets it.
     */
    DefectListFragment defectWaitFragment;
    DefectListFragment defectMeFragment;

    public DefectFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        switch (i) {
            case 0:
                // Arguments are set only on creation, so a reused instance keeps its first bundle.
                if (defectWaitFragment == null) {
                    defectWaitFragment = new DefectListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("queryTyp","02");
                    defectWaitFragment.setArguments(bundle);
                }
                fragment = defectWaitFragment;
                break;
            case 1:
                if (defectMeFragment == null) {
                    defectMeFragment = new DefectListFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("queryTyp","01");
                    defectMeFragment.setArguments(bundle2);
                }
                fragment = defectMeFragment;
                break;
        }
        // Any position other than 0 or 1 yields null.
        return fragment;
    }

    // 重建后碎片由 FragmentManager 恢复，不再经过 getItem，这里记下恢复的实例
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DefectListFragment fragment = (DefectListFragment) super.instantiateItem(container, position);
        if (position == 0) {
            defectWaitFragment = fragment;
        } else {
            defectMeFragment = fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases handled in getItem.
        return TAB_COUNT;
    }
}
