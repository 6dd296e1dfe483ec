/*
 * List adapter base that shows one full-size placeholder instead of rows whenever the subclass
 * reports no data. getView checks isEmpty first. When empty, it returns the subclass's
 * getEmptyView or a cached default inflated from iempty_view, sized to the list minus the height
 * of the list's last attached child. Otherwise it delegates to getItemView.
 */
package net.telvonix.ycfd.ui.base_activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import net.telvonix.ycfd.R;

/**
 * 空数据时显示空控件 <br>
 * 1.重写  {@link #isEmpty()} 确定当前适配器中数据是否为空. <br>
 * 2.重写  {@link #getItemView(int, android.view.View, android.view.ViewGroup)} 方法 返回正常List item的View
 * 3.重写  {@link #getEmptyView()} 方法, 可返回缺省的View, 也可以按照需要返回其他的View
 * 4.若有header 需要显示在empty view之上时, 在activity onCreate方法中显示. 不应在adapter初始化中显示.
 * 5.需要在ListView 第一个添加一个0高度的headerView,起占位措施.用来计算empty view的高度.
 * 6.在<b>ListView 第一个添加一个0高度的headerView</b>时,不能够设设置:ListView.setHeaderDividersEnabled(false);否则没有Diver
 */
public abstract class IBaseAdapter<T> extends BaseAdapter {

    private View emptyView;
    /**
     * When true, the placeholder is shown even if a header with a non-zero height is attached.
     */
    protected boolean isForceShowEmpty;

    @Override
    public abstract boolean isEmpty();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            if (getEmptyView() == null) {
                if (emptyView == null) {
                    emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.iempty_view, null);
                }
            } else {
                emptyView = getEmptyView();
            }
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            int headerHeight = getHeaderHeight(parent);
            params.width = parent.getWidth();
            // Example: a 1000-pixel list whose last child is 0 pixels tall gets a visible
            // 1000-pixel placeholder. With a 200-pixel last child and no force flag, the
            // placeholder collapses to height 0 and is GONE.
            if (isForceShowEmpty || headerHeight == 0) {
                params.height = parent.getHeight() - headerHeight;
                emptyView.setVisibility(View.VISIBLE);
            } else {
                params.height = 0;
                emptyView.setVisibility(View.GONE);
            }
            emptyView.setLayoutParams(params);
            return emptyView;
        }
        // The placeholder is never passed on as convertView, so getItemView receives only its own
        // row views or null.
        return getItemView(position, (convertView != null && convertView == emptyView ? null : convertView), parent);
    }

    private int getHeaderHeight(ViewGroup parent) {
        int headerHeight = 0;
        int count = parent.getChildCount();
        if (count > 0) {
            View headerView = parent.getChildAt(count - 1);
            headerHeight = headerView.getHeight();
        }
        return headerHeight;
    }

    public abstract View getEmptyView();

    /**
     * 与convertView 一样使用
     *
     * @see {@link BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)}
     */
    public abstract View getItemView(int position, View convertView, ViewGroup parent);

}
