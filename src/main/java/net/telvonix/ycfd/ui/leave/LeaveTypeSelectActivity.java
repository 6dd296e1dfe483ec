/*
 * Shows a titled list of names taken from the LeaveType list in the launching intent. When a row
 * is tapped, its position goes back to the caller as the "index" extra with RESULT_OK, and the
 * screen closes.
 */
package net.telvonix.ycfd.ui.leave;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;

/**
 * 选择休假类型（或考勤期间），返回所选的序号 index
 */
public class LeaveTypeSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_type_select);
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(getIntent().getStringExtra("title"));

        // The extra must be a serializable list of LeaveType. The cast is unchecked, so a wrong
        // element type fails only when an element is read. If the extra is absent, the list shows
        // no rows.
        List<LeaveType> types = (List<LeaveType>) getIntent().getSerializableExtra("TypePeriod");
        List<String> names = new ArrayList<String>();
        if (types != null) {
            for (LeaveType type : types) {
                // One name per type, in the same order, so a row's position equals its LeaveType's
                // index in the caller's list.
                names.add(type.name);
            }
        }
        ListView listView = (ListView) findViewById(R.id.leave_type_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The caller maps this index back into its own list; for example, tapping the
                // third row returns 2.
                data.putExtra("index", position);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
