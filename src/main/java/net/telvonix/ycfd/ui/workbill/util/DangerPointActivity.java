/*
 * Lets the user view, add, edit and delete danger-point rows, then returns the edited list to the
 * caller. onCreate reads the incoming items, the type and the locked flag from the Intent.
 * initData inflates one row per item and then fills the rows. Each row's ViewHolder keeps the
 * item's number as its key; rows added here get an empty key. Deleting a row records any non-empty
 * key in a comma-separated string. Confirming rebuilds DangerPointItem objects from the rows in
 * screen order and returns them with the deleted keys under RESULT_OK.
 */
package net.telvonix.ycfd.ui.workbill.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class DangerPointActivity extends BaseActivity {

	private ScrollView scrollView;
	private LinearLayout ll_container;
	private LayoutInflater layoutInflater;
	private View add_item;
	/**
	 * Rows in the same order as ll_container. The index here drives the row labels and the mapping
	 * from DANGER_POINT in setDateToViews.
	 */
	private LinkedList<View> views = new LinkedList<View>();
	private ArrayList<DangerPointItem> DANGER_POINT = null;
	private ArrayList<DangerPointItem> dangers = new ArrayList<DangerPointItem>();
	/**
	 * Maps each row's delete TextView to that row's root view, so the shared click handler can
	 * find which row to remove.
	 */
	private HashMap<View, View> maps = new HashMap<View, View>();
	private String type = "01";
	private boolean locked = false;
	/**
	 * Comma-separated keys of deleted rows that came in with a key. Each key is appended with a
	 * trailing comma, and the last comma is cut off at save time.
	 */
	private String deleteDgr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_danger_point);
		DANGER_POINT = (ArrayList<DangerPointItem>) getIntent()
				.getSerializableExtra("danger_items");
		// getStringExtra returns null when the extra is absent, which replaces the "01" default;
		// "01".equals(null) is false, so no blank row is added in that case.
		type = getIntent().getStringExtra("type");
		locked = getIntent().getBooleanExtra("locked", false);
		initView();
		initData();
	}

	private void initView() {
		HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle("危险点维护");
		headerLayout.setRightText("确定");
		headerLayout.showLeftBackButton();
		headerLayout.setRightTextListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveDateFromViews();
			}
		});
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		layoutInflater = LayoutInflater.from(this);
		add_item = findViewById(R.id.add_item);
		add_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addItem2Views();
				scorllToBottom();
			}
		});
		if (locked) {
			add_item.setVisibility(View.GONE);
			headerLayout.isShowLeftText(false);
		}
	}

	/**
	 * Posts the scroll to a later main-thread message instead of running it inside the click
	 * handler that has just added the row.
	 */
	private void scorllToBottom() {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	private void initData() {
		if (DANGER_POINT != null) {
			for (int i = 0; i < DANGER_POINT.size(); i++) {
				addItem2Views();
			}
			// Must run after the loop above: setDateToViews reads views.get(i) for each item, so
			// views must already hold exactly DANGER_POINT.size() rows.
			setDateToViews();
		}

		// With type "01" and nothing passed in, one empty row is shown so there is something to
		// fill in; other types can open with no rows.
		if ("01".equals(type)) {
			if (DANGER_POINT == null || DANGER_POINT.size() == 0) {
				addItem2Views();
			}
		}
	}

	private void addItem2Views() {
		View view = layoutInflater.inflate(
				R.layout.danger_point_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.DANGER_DES = (EditText) view.findViewById(R.id.danger_des);
		viewHolder.DANGER_OPT = (EditText) view.findViewById(R.id.danger_opt);
		viewHolder.DEL_SHT = (TextView) view.findViewById(R.id.del_sht);
		viewHolder.LABEL_SHT = (TextView) view.findViewById(R.id.label_sht);
		//编辑时添加的为新增的危险点无key
		viewHolder.key = "";
		viewHolder.DEL_SHT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// v is the delete TextView that was clicked, which is the key stored in maps at
				// setup.
				View deleteParent = maps.get(v);
				System.out.println(deleteParent == null);
				maps.remove(v);
				views.remove(deleteParent);
				ll_container.removeView(deleteParent);
				ViewHolder viewHolder = (ViewHolder) deleteParent.getTag();
				// Only rows loaded with a number are recorded; new rows just disappear. Deleting
				// loaded rows keyed D1 and then D2 leaves "D1,D2,".
				if(!TextUtils.isEmpty(viewHolder.key)){
					deleteDgr += viewHolder.key+",";
				}
				orderViews();
			}
		});
		// Locked rows cannot be edited or deleted, matching the hidden add button in initView.
		if (locked) {
			viewHolder.DANGER_DES.setEnabled(false);
			viewHolder.DANGER_OPT.setEnabled(false);
			viewHolder.DEL_SHT.setVisibility(View.GONE);
		}
		view.setTag(viewHolder);
		maps.put(viewHolder.DEL_SHT, view);
		views.add(view);
		ll_container.addView(view);
		orderViews();
	}

	/**
	 * Every row is returned, including empty ones. New rows carry an empty danger_no, so the
	 * caller can tell them from loaded rows, whose number is kept.
	 */
	private void saveDateFromViews() {
		for (int i = 0; i < views.size(); i++) {
			ViewHolder viewHolder = (ViewHolder) views.get(i).getTag();
			String danger_des = viewHolder.DANGER_DES.getText().toString();
			String danger_opt = viewHolder.DANGER_OPT.getText().toString();
			DangerPointItem item = new DangerPointItem();
			item.setDanger_no(viewHolder.key);
			item.setDanger_dsc(danger_des);
			item.setDanger_opt(danger_opt);
			dangers.add(item);
		}
		Intent intent = new Intent();
		// The list can be sent as parcelable extras because DangerPointItem implements Parcelable.
		intent.putParcelableArrayListExtra("dangers", dangers);
		if(!TextUtils.isEmpty(deleteDgr)){
			// Drops the trailing comma: "D1,D2," becomes "D1,D2". An empty string is sent
			// unchanged.
			deleteDgr = deleteDgr.substring(0, deleteDgr.length()-1);
		}
		intent.putExtra("deleteDgr", deleteDgr);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void setDateToViews() {
		for (int i = 0; i < DANGER_POINT.size(); i++) {
			ViewHolder viewHolder = (ViewHolder) views.get(i).getTag();
			viewHolder.DANGER_DES.setText(DANGER_POINT.get(i).getDanger_dsc());
			viewHolder.DANGER_OPT.setText(DANGER_POINT.get(i).getDanger_opt());
			viewHolder.key = DANGER_POINT.get(i).getDanger_no();
		}
		ll_container.invalidate();
	}

	/**
	 * Numbers the labels from 1 by current position. After the second of three rows is deleted,
	 * the former third row becomes 危险点(2).
	 */
	private void orderViews() {
		for (int i = 0; i < views.size(); i++) {
			ViewHolder viewHolder = (ViewHolder) views.get(i).getTag();
			viewHolder.LABEL_SHT.setText("危险点(" + (i + 1) + ")");
		}
		ll_container.invalidate();
	}

	/**
	 * key holds the danger_no of a loaded row, or "" for a row added on this screen; the delete
	 * handler and the save step read it.
	 */
	class ViewHolder {
		EditText DANGER_DES;
		EditText DANGER_OPT;
		TextView DEL_SHT;
		TextView LABEL_SHT;
		String key;
	}
}
