package net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A modified version of an adapter that supports sticky headers to be used with a grid view.
 * This class is intended to be a shortcut if you don't want to do to much in your adapter.
 * If you need more customization on your adapterviews then implement a
 * {@link net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.stickygridheaders.StickyGridHeadersBaseAdapter}
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    /**
     * Headers here are looked up by item position, unlike the base adapter, which counts items per
     * header.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);


    /**
     * Returns the id of the header that the item at this position belongs to.
     */
    long getHeaderId(int position);
}
