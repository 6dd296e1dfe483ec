/*
 * Lists the entries recorded today for one flow stage. It reads Flow_Sta from the intent and opens
 * the preferences named after the logged-in userId. It then loads the object stored under today's
 * date string joined to that stage and hands it to LogisticAdapter. No network call is made, so
 * the list shows only what is already stored under that key.
 */
package net.telvonix.ycfd.ui.logistics;

import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.LogisticInfoEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.SharepreferenceUtil;

public class LogisticsDayScanActivity extends BaseActivity {

    private LogisticAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistic_scanned_activity);
        initView();
        initData();
    }

    private void initView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(R.string.day_scan);
        ListView listView= (ListView) findViewById(R.id.logistics_scanned_list);
        mAdapter =new LogisticAdapter(this);
        listView.setAdapter(mAdapter);
    }

    private void initData() {
        String sta = getIntent().getStringExtra("Flow_Sta");
        // The login preferences supply the userId, which names the per-user store read on the next
        // line.
        String userId=new SharepreferenceUtil(this,"LoginUser").getString("userId","");
        SharepreferenceUtil sp=new SharepreferenceUtil(this,userId);
        // For stage "11" the key is today's date string followed by "-11". A different day gives a
        // different key, so each day's list is kept apart.
        String daySta = DateFormatUtil.getNowDateHString()+"-"+sta;
        List<LogisticInfoEntity> entities= (List<LogisticInfoEntity>) sp.getObject(daySta);
        mAdapter.setEntities(entities);
    }

}
