/*
 * Shows a checkable list of names from the Intent and returns the checked ones. flgs is a boolean
 * array parallel to names, one entry per position. A row tap toggles its entry and redraws the
 * list, and getView sets each checkbox from flgs. Confirming collects the checked names in their
 * original order and returns them under "names" with RESULT_OK.
 */
package net.telvonix.ycfd.ui.workbill.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class MemberSelectActivity extends BaseActivity {

	private ArrayList<String> names;
	private boolean[] flgs;
	private ListView listView;
	private MyAdapter adapter;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refrence_select);
		names = getIntent().getStringArrayListExtra("names");
		title = getIntent().getStringExtra("title");
		if (names != null) {
			// flgs exists only when names does; with null names getCount returns 0, so no code
			// indexes flgs unless names were given.
			flgs = new boolean[names.size()];
		}
		initView();
	}

	private void initView() {
		HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		listView = (ListView) findViewById(R.id.listView);
		// With no title extra, the header keeps whatever title it already shows.
		if (title != null) {
			headerLayout.showTitle(title);
		}
		headerLayout.setRightText("确定");
		headerLayout.setRightTextListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> peoples = saveNames();
				Intent intent = new Intent();
				intent.putStringArrayListExtra("names", peoples);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tap flips the stored flag. The checkbox itself is only redrawn from flgs
				// after notifyDataSetChanged rebinds the rows.
				flgs[position] = !flgs[position];
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Walks names and flgs by index. For names [A, B, C] and flags [true, false, true] it returns
	 * [A, C]; duplicate names are each kept if checked.
	 */
	private ArrayList<String> saveNames() {
		ArrayList<String> peoples = new ArrayList<String>();
		for (int i = 0; i < names.size(); i++) {
			if (flgs[i]) {
				peoples.add(names.get(i));
			}
		}
		return peoples;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows names, so positions passed to getView stay within both names and
			// flgs.
			return names == null ? 0 : names.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.list_member_item_chose, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.create_group_tv_friend_name);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.create_group_checkbox);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(names.get(position));
			if (viewHolder.checkBox == null) {
				System.out.println("viewHolder.checkBox==null");
			}
			// Set on every bind because a recycled row still shows the previous row's checked
			// state.
			viewHolder.checkBox.setChecked(flgs[position]);
			return convertView;
		}

		class ViewHolder {
			TextView textView;
			CheckBox checkBox;
		}
	}
}
