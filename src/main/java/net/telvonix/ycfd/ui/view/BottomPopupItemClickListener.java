/*
 * Callback for a tapped popup row, given the row index not counting any title header.
 */
package net.telvonix.ycfd.ui.view;

public interface BottomPopupItemClickListener {
	void onItemClick(int position);
}
