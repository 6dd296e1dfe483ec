/*
 * Shows the work bill module menu. onCreate sets the layout, then initView titles the header,
 * turns on its back button and fills the grid through ModuleGridAdapter. A tap on a cell passes
 * its position to ModuleListData.moduleJump, which opens the matching work bill list.
 */
package net.telvonix.ycfd.ui.workbill.module;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class WorkBillModuleActivity extends BaseActivity
{
    private ModuleGridAdapter adapter;
    private GridView module_grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbill_module);
        // Must follow setContentView, because initView's findViewById calls search that layout.
        initView();
        initData();
    }

    private void initView(){
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("工作票");
        headerLayout.showLeftBackButton();
        module_grid = (GridView) findViewById(R.id.module_grid);
        adapter = new ModuleGridAdapter(this);
        module_grid.setAdapter(adapter);
        module_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is the row index in ModuleListData.modules, since the adapter's
                // items and ids carry no data.
                ModuleListData.moduleJump(WorkBillModuleActivity.this, position);
            }
        });
    }

    private void initData(){

    }
}
