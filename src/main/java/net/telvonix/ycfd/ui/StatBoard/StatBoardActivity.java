/*
 * Hosts the statistics board screen: it sets the board layout, then gives the header the title
 * 管理看板 and a back button. The cards in that layout are declared with fragment tags, so
 * onCreateView is overridden to control how those tags are created.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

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

    // 五张卡片是 android.app.Fragment：<fragment> 交给平台处理，不走 support-v4 的 FragmentActivity
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Only the "fragment" tag is intercepted; every other tag name still goes through the base
        // class.
        return "fragment".equals(name) ? null : super.onCreateView(name, context, attrs);
    }

    private void initViews() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("管理看板");
        mHeaderLayout.showLeftBackButton();
    }

    private void initEvents() {

    }
}
