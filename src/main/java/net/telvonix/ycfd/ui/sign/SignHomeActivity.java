/*
 * Hosts two tagged fragments in one content container and switches them from a bottom radio group,
 * updating the header title each time. Every switch hides all tagged fragments, then shows the
 * chosen one, adding it only when neither the field nor the fragment manager has it. Checking the
 * sign button in initView runs the listener, so the first fragment is added during onCreate.
 */
package net.telvonix.ycfd.ui.sign;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class SignHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String FRAGMENT_TAG_SIGN = "sign";
    private static final String FRAGMENT_TAG_HISTORY = "history";
    /**
     * hideFragments walks these tags, so every fragment added here must use one of them or it will
     * stay visible after a switch.
     */
    private static final String[] fragmentTags = {FRAGMENT_TAG_SIGN, FRAGMENT_TAG_HISTORY};

    private HeaderLayout headerLayout;
    private SignTimelistFragment timelistFragment;
    private SignHistoryFragment historyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_home);
        initView();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("签到");
        headerLayout.showLeftBackButton();

        RadioGroup rg_bottom = (RadioGroup) findViewById(R.id.bottom_radios);
        rg_bottom.setOnCheckedChangeListener(this);
        RadioButton signRb = (RadioButton) rg_bottom.findViewById(R.id.sign_btn);
        // The listener is already registered, so this check runs onCheckedChanged and adds the
        // sign fragment.
        signRb.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hiding every tagged fragment first leaves only the chosen one visible after the commit.
        hideFragments(fm, ft);
        switch (i) {
            case R.id.sign_btn:
                headerLayout.showTitle("签到");
                if (timelistFragment == null) {
                    // Looks up a fragment the manager already holds under this tag, such as one
                    // restored with the activity, before creating a new one, so two copies are not
                    // added.
                    timelistFragment = (SignTimelistFragment) fm.findFragmentByTag(FRAGMENT_TAG_SIGN);
                }
                if (timelistFragment == null) {
                    timelistFragment = new SignTimelistFragment();
                    ft.add(R.id.content_container, timelistFragment, FRAGMENT_TAG_SIGN);
                } else {
                    ft.show(timelistFragment);
                }
                break;
            case R.id.history_btn:
                headerLayout.showTitle("历史签到");
                if (historyFragment == null) {
                    historyFragment = (SignHistoryFragment) fm.findFragmentByTag(FRAGMENT_TAG_HISTORY);
                }
                if (historyFragment == null) {
                    historyFragment = new SignHistoryFragment();
                    ft.add(R.id.content_container, historyFragment, FRAGMENT_TAG_HISTORY);
                } else {
                    ft.show(historyFragment);
                }
                break;
        }
        ft.commit();
    }

    /**
     * Queues a hide on the given transaction for each tag that has a fragment; nothing takes
     * effect until the caller commits.
     */
    private void hideFragments(final FragmentManager fm, final FragmentTransaction ft) {
        for (int i = 0; i < fragmentTags.length; i++) {
            Fragment fragment = fm.findFragmentByTag(fragmentTags[i]);
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
    }
}
