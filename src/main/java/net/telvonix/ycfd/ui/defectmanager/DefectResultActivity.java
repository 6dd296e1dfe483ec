/*
 * Shows the results of one query by hosting a DefectListFragment in fragment_container. The
 * fragment receives the DefectSearchParam read from the launching intent's "param" extra through
 * its arguments. When the activity receives a new intent, it asks the existing fragment to reload
 * rather than creating a new one.
 */
package net.telvonix.ycfd.ui.defectmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class DefectResultActivity extends BaseActivity {

    private DefectSearchParam param;
    private DefectListFragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect_result_layout);
        // Read before addFragment, which puts it into the fragment's arguments.
        param = (DefectSearchParam) getIntent().getSerializableExtra("param");
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(R.string.defect_list);
        addFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("on newIntent");
        refresh();
    }

    private void addFragment() {
        fragment = new DefectListFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", param);
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * Reloads through the fragment created in addFragment, using the query that fragment already
     * holds; does nothing if no fragment was created.
     */
    private void refresh(){
        if(fragment!=null)
            fragment.onRefresh();
    }


}
