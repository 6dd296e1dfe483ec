/*
 * Shows a list of labels in a popup sized to the whole screen, optionally topped by a title
 * header, and reports which row was tapped. Every overload funnels into the six-argument method: a
 * List becomes an array, the title defaults to an empty string and the space listener to null.
 * Tapping the root layout around the list dismisses the popup, unless a SpaceClickListener is
 * given, in which case only that listener runs.
 */
package net.telvonix.ycfd.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;

public class BottomPopupWindow {
	public void showPopupWindow(final Activity context, View parentView,
			List<String> label,
			final BottomPopupItemClickListener itemClickListener) {
		showPopupWindow(context, parentView, "", label, itemClickListener);
	}

	public void showPopupWindow(final Activity context, View parentView,
			String[] label, final BottomPopupItemClickListener itemClickListener) {
		showPopupWindow(context, parentView, "", label, itemClickListener);
	}

	public void showPopupWindow(final Activity context, View parentView,
			String title, List<String> label,
			final BottomPopupItemClickListener itemClickListener) {
		// label must not be null; it is copied into an array of the same size, keeping its order.
		String[] strArray = new String[label.size()];
		for (int i = 0; i < label.size(); i++) {
			strArray[i] = label.get(i);
		}

		showPopupWindow(context, parentView, title, strArray, itemClickListener);
	}

	public void showPopupWindow(final Activity context, View parentView,
			String title, String[] label,
			final BottomPopupItemClickListener itemClickListener) {
		showPopupWindow(context, parentView, title, label, itemClickListener,
				null);
	}

	public interface SpaceClickListener {
		public void onClick();
	}

	public void showPopupWindow(final Activity context, View parentView,
			final String title, String[] label,
			final BottomPopupItemClickListener itemClickListener,
			final SpaceClickListener spaceClickListener) {
		View view = context.getLayoutInflater().inflate(
				R.layout.bottompopwindow, null);
		// The initial MATCH_PARENT and WRAP_CONTENT size is replaced below by the screen size; the
		// background drawable and outside-touchable flag let touches outside the content close the
		// popup.
		final PopupWindow pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new ColorDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		//使用自适应的宽度与高度填充全部
		WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		// The screen's pixel width and height come from the default display, so the popup covers
		// the whole display.
		pop.setWidth(outMetrics.widthPixels);
		pop.setHeight(outMetrics.heightPixels);

		// The popup is shown before the list is filled; the adapter and header set afterwards
		// still appear in it.
		pop.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);

		RelativeLayout bottompop_layout = (RelativeLayout) view
				.findViewById(R.id.bottompop_layout);
		bottompop_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a space listener is given, this code does not dismiss the popup; closing it
				// is left to that listener.
				if (spaceClickListener == null)
					pop.dismiss();
				else
					spaceClickListener.onClick();
			}
		});
		ListView bottompop_listview = (ListView) view
				.findViewById(R.id.bottompop_listview);

		bottompop_listview.setAdapter(new ArrayAdapter<String>(context,
				R.layout.listview_item, label));

		bottompop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With a title, the header takes position 0: a tap on it reports nothing, and a
				// tap at position 3 is reported as 2. The popup is dismissed in every case,
				// including a tap on the header.
				if (!TextUtils.isEmpty(title)) {
					if (position > 0)
						itemClickListener.onItemClick(position - 1);
				} else
					itemClickListener.onItemClick(position);
				pop.dismiss();
			}
		});

		// This uses the same isEmpty test as the click handler, so the position offset applies
		// exactly when a header is present.
		if (!TextUtils.isEmpty(title)) {
			View headerview = context.getLayoutInflater().inflate(
					R.layout.bottompopwindow_header, null);
			TextView header = (TextView) headerview
					.findViewById(R.id.bottompop_title);
			header.setText(title);
			bottompop_listview.addHeaderView(headerview);
		}
	}
}
