/*
 * A ListView that puts a refresh header in row 0 and a load-more footer after the adapter's rows.
 * On finger-up it compares the vertical travel since finger-down with a 60 dp threshold: a pull
 * down while at the top starts a refresh, and a pull up while the footer row is visible starts a
 * load. startRefresh and startLoadMore set a busy flag, show a loading hint and call the
 * IXListViewListener once. The caller must then call stopRefresh or stopLoadMore, or later
 * gestures of that kind are ignored. The footer is attached on the first setAdapter call.
 */
package net.telvonix.ycfd.ui.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.telvonix.ycfd.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表。
 * 刷新头是第 0 行（调用方的位置要减 1），加载更多的底部在最后。
 */
public class XListView extends ListView {

    /** 下拉超过这个距离（dp）松手即刷新 */
    private static final int PULL_DISTANCE_DP = 60;

    /**
     * Receives onRefresh and onLoadMore; while null, gestures only change the header and footer
     * state.
     */
    private IXListViewListener mListener;

    private View mHeaderContent;
    private TextView mHeaderHint;
    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;

    private boolean mEnablePullRefresh = true;
    /**
     * Busy flags set by startRefresh and startLoadMore and cleared only by stopRefresh,
     * stopLoadMore or setPullLoadEnable(true); while set, further triggers of that kind return
     * early.
     */
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    /**
     * Keeps the footer from being added a second time when setAdapter is called again.
     */
    private boolean mFooterAdded = false;
    /**
     * Raw screen Y of the last ACTION_DOWN; -1 means no down was seen, so an UP without a matching
     * DOWN triggers nothing.
     */
    private float mDownY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor adds the header here, while the footer is only inflated and waits for
     * setAdapter. Its content starts GONE, so nothing shows until setPullLoadEnable(true).
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as parent but attach=false gives the view list layout params without
        // adding it as a child; addHeaderView then places it as row 0.
        View header = inflater.inflate(R.layout.base_xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.base_xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.base_xlistview_header_hint);
        addHeaderView(header);

        mFooterView = inflater.inflate(R.layout.base_xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.base_xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.base_xlistview_footer_hint);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.base_xlistview_footer_progress);
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added before super.setAdapter so that the list wraps the adapter with the
        // footer row in place.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public boolean getPullRefreshing() {
        return mPullRefreshing;
    }

    /**
     * Enabling also clears a leftover loading state and makes a tap on the footer start a load, so
     * loading can begin by tap as well as by swipe. Disabling hides the footer content and removes
     * the tap.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mPullLoading = false;
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
            mFooterProgress.setVisibility(View.GONE);
            mFooterContent.setVisibility(View.VISIBLE);
            mFooterContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            mFooterContent.setVisibility(View.GONE);
            mFooterContent.setOnClickListener(null);
        }
    }

    public boolean getPullLoadEnable() {
        return mEnablePullLoad;
    }

    public void stopRefresh() {
        // Does nothing when no refresh is running.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderContent.setVisibility(View.GONE);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
            mFooterProgress.setVisibility(View.GONE);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    private void startRefresh() {
        // Returns when refresh is disabled or one is already running, so a second pull while busy
        // does not call onRefresh twice.
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        mHeaderContent.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText(R.string.xlistview_footer_hint_loading);
        mFooterProgress.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY != -1) {
                    // The threshold in pixels; at density 2 it is 120 px, so a 150 px pull down
                    // starts a refresh and a 100 px pull does nothing.
                    float pull = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                    float deltaY = ev.getRawY() - mDownY;
                    // Position 0 is the header row, so this means the list is at its top;
                    // getCount() includes the header and footer, so getCount() - 1 is the footer
                    // row at the bottom.
                    if (deltaY > pull && getFirstVisiblePosition() == 0) {
                        startRefresh();
                    } else if (-deltaY > pull && getLastVisiblePosition() == getCount() - 1) {
                        startLoadMore();
                    }
                }
                // Reset so that the next UP needs a fresh DOWN.
                mDownY = -1;
                break;
            default:
                break;
        }
        // The event always goes on to ListView, so normal scrolling and item clicks still work.
        return super.onTouchEvent(ev);
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
