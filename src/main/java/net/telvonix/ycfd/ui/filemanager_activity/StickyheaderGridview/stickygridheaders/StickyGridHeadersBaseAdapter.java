package net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A modified version of the {@link ListAdapter} interface to support sticky headers.
 * Structure:
 * Headers:
 * <code>
 * Header 1
 * Header 2
 * </code>
 * Items:
 * <code>
 * Item 1
 * Item 2
 * Item 3
 * Item 4
 * Item 5
 * </code>
 * Since this interface extends {@link ListAdapter}, all the {@link ListAdapter} contracts
 * are valid.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

	/**
	 * Return the number of headers.
	 */
	int getNumHeaders();

	/**
	 * Return the number of items for a particular header ID.
	 */
	int getCountForHeader(int header);

	/**
	 * Return the view for a particular header ID.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);
	
}
