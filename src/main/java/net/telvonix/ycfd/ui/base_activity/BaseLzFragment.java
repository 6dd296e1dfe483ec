/*
 * Lazy-loading fragment base for pagers that drive setUserVisibleHint. It runs initData in
 * onCreate, inflates getContentViewLayoutID in onCreateView and calls initViewAndEvents in
 * onViewCreated. Visibility hints are ignored until onActivityCreated sets isPrepared. After that,
 * the first visible hint calls onUserFirstVisible, later visible hints call onUserVisible, and
 * hidden hints call onUserInvisible.
 */
package net.telvonix.ycfd.ui.base_activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment 基类：视图建好且第一次对用户可见时调用 onUserFirstVisible()，
 * 之后每次可见/不可见调用 onUserVisible()/onUserInvisible()
 */
public abstract class BaseLzFragment extends Fragment {
    /**
     * Set to false before onUserFirstVisible runs, so later visible hints go to onUserVisible.
     */
    private boolean isFirstVisible = true;
    /**
     * Becomes true in onActivityCreated and stays true; it is the gate that drops hints arriving
     * before the view exists.
     */
    private boolean isPrepared = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 falls back to Fragment's default, which returns no view; onViewCreated,
        // and so initViewAndEvents, then does not run.
        if (getContentViewLayoutID() != 0) {
            return inflater.inflate(getContentViewLayoutID(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewAndEvents(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // Picks up a hint that was already true before preparation. For example, a pager's first
        // page loads here, while later pages load in setUserVisibleHint when swiped to.
        if (getUserVisibleHint()) {
            isFirstVisible = false;
            onUserFirstVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints before preparation are dropped; onActivityCreated later checks the stored hint
        // through getUserVisibleHint.
        if (!isPrepared) {
            return;
        }
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onUserFirstVisible();
            } else {
                onUserVisible();
            }
        } else {
            // Runs on every hidden hint after preparation, even if the fragment has never been
            // shown.
            onUserInvisible();
        }
    }

    /**
     * 取参数等，在视图创建之前调用
     */
    protected void initData() {
    }

    /**
     * 第一次对用户可见时调用，一般在这里加载数据
     */
    protected abstract void onUserFirstVisible();

    /**
     * 非第一次对用户可见时调用
     */
    protected void onUserVisible() {
    }

    /**
     * 对用户不可见时调用
     */
    protected void onUserInvisible() {
    }

    /**
     * 布局 id
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 找控件、设监听
     */
    protected abstract void initViewAndEvents(View rootView);
}
