/*
 * Declares a BaseLzFragment that also listens for clicks; each override has an empty body, and
 * getContentViewLayoutID returns 0.
 */
package net.telvonix.ycfd.ui.workbill;

import android.view.View;

import net.telvonix.ycfd.ui.base_activity.BaseLzFragment;

/**
 * 发起工作单页面
 */
public class WorkbillCreateFragment extends BaseLzFragment implements View.OnClickListener {

    @Override
    protected void onUserFirstVisible() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    protected void initViewAndEvents(View rootView) {

    }

    @Override
    public void onClick(View v) {

    }
}
