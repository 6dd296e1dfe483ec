/*
 * Hosts an AttendCountFragment for one department level: the launching intent's "title" extra
 * becomes the header title, and its "level" and "no" extras become the fragment's arguments.
 * AttendCountFragment starts this screen from a department row, so each tap on a sub-department
 * opens another one.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class AttendChildCountActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_child_count);
        initView();
    }

    private void initView()
    {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("title"));

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        AttendCountFragment childFragment = new AttendCountFragment();
        Bundle bundle = new Bundle();
        // If an extra is missing, putString stores null here, and Bundle.getString(key, default)
        // in the fragment's initData then falls back to its default.
        bundle.putString("level", getIntent().getStringExtra("level"));
        bundle.putString("no", getIntent().getStringExtra("no"));
        childFragment.setArguments(bundle);
        transaction.replace(R.id.container, childFragment);
        transaction.commit();
    }
}
