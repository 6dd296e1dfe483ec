/*
 * Holds one post row's widgets, so DynamicListAdapter looks them up only once per inflated row.
 */
package net.telvonix.ycfd.ui.dynamic2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.ycfd.ui.view.ExpandGridView;

public class DynamicListViewHolder {
	ImageView people_image;
	TextView people_name;
	TextView dynamic_content;
	TextView spand;
	ExpandGridView dynamic_picture;
	TextView dynamic_time;
	TextView dynamic_delete;

	TextView dynamic_admire;
	TextView dynamic_comment;
	TextView admire_list;
	LinearLayout comment_list;
	PhotoGridAdapter adapter;
	/**
	 * Index of the bean last bound to this row, which the adapter's click handling reads.
	 */
	int position;
	View line;
}
