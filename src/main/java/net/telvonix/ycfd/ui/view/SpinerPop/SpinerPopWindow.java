/*
 * Shows a focusable popup with a transparent background and a list, sized and placed against an
 * anchor view, and reports the tapped row to a listener. Callers fill the list through refreshData
 * and then call showAsDropDown, which stores the anchor so onItemClick can pass it back.
 */
package net.telvonix.ycfd.ui.view.SpinerPop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.util.PixelUtils;

public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private Context mContext;
	private ListView mListView;

	private AbstractSpinerAdapter mAdapter;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);

		mContext = context;
		init();
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0x00);
		setBackgroundDrawable(dw);

		mListView = (ListView) view.findViewById(R.id.listview);

		mAdapter = new AbstractSpinerAdapter<>(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	public <T> void refreshData(List<T> list, int selIndex) {
		// A null list or a selection index of -1 leaves the adapter's current data unchanged.
		if (list != null && selIndex != -1) {
			mAdapter.refreshData(list, selIndex);
		}
	}

	public <T> void refreshData(List<T> list) {
		refreshData(list, 0);
	}

	/**
	 * Each row is taken to be 40dp high. The popup opens upward when the list would reach past the
	 * screen height minus 80dp and the space below the anchor is less than three quarters of the
	 * space above it. Example at 3x density, with 120px rows on a 1920px screen: an anchor at y
	 * 1500 with height 100 and 5 rows gives 2200 > 1680 and 320 < 1125. The popup therefore shows
	 * min((1500-240)/120, 5) = 5 rows, 600px high, placed at y 900.
	 */
	@Override
	public void showAsDropDown(View anchor) {
		anchor_view=anchor;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)
				mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);

		int height_window=dm.heightPixels;
		int[] location_parentview=new int[2];
		anchor.getLocationInWindow(location_parentview);
		int number=mAdapter.getCount();
		int dp40= PixelUtils.dp2px(40);
		if(location_parentview[1]+anchor.getHeight()+number*dp40>height_window-dp40*2
				&&height_window-location_parentview[1]-anchor.getHeight()<location_parentview[1]*3/4){
			super.setWidth(anchor.getWidth());
			int shownumber=Math.min((location_parentview[1]-dp40*2)/dp40,number);
			super.setHeight(shownumber*dp40);
			super.showAtLocation(anchor, Gravity.NO_GRAVITY, location_parentview[0],location_parentview[1]-shownumber*dp40);
		}else{
			// When the popup opens downward, the row count is capped by the space below the
			// anchor, minus 80dp.
			int shownumber=Math.min((height_window-location_parentview[1]-anchor.getHeight()-dp40*2)/dp40,number);
			super.setHeight(shownumber*dp40);
			super.showAsDropDown(anchor);
		}
	}

	private View anchor_view;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		dismiss();

		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(anchor_view, pos);
		}
	}

}
