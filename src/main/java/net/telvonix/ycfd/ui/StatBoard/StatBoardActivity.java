package net.telvonix.ycfd.ui.StatBoard;

import android.os.Bundle;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class StatBoardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_board);
        initViews();
        initEvents();
    }

    private void initViews() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("管理看板");
        mHeaderLayout.showLeftBackButton();
    }

    private void initEvents() {

    }
}
