/*
 * Collects search criteria: a date set through the date picker, plus a name field and an id field.
 * Search opens MaterialReturnstorageActivity titled "搜索结果" with the three values as extras. The
 * header's "清空" action clears all three fields.
 */
package net.telvonix.ycfd.ui.material.material_returnstorage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;

/**
 * 搜索
 */
public class MaterialReturnstorageSearchActivity extends BaseActivity implements View.OnClickListener {

	private TextView searchText, posdtm;
	private EditText posnam, posid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_returnstorage_search);
		initView();
	}

	private void initView() {
		HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle("物资返库搜索");
		headerLayout.setRightText("清空");
		headerLayout.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				posdtm.setText("");
				posnam.setText("");
				posid.setText("");
			}
		});

		searchText = (TextView) findViewById(R.id.activity_material_returnstorage_search_search);
		posdtm = (TextView) findViewById(R.id.activity_material_returnstorage_search_posdtm);
		posnam = (EditText) findViewById(R.id.activity_material_returnstorage_search_posnam);
		posid = (EditText) findViewById(R.id.activity_material_returnstorage_search_posid);

		searchText.setOnClickListener(this);
		posdtm.setOnClickListener(this);
	}

	/**
	 * Values are passed as they appear, so untouched fields are sent as empty strings.
	 */
	private void jumpToList() {
		Intent intent = new Intent(this, MaterialReturnstorageActivity.class);
		intent.putExtra("title", "搜索结果");
		intent.putExtra("posnam", posnam.getText().toString());//申领人
		intent.putExtra("posdtm", posdtm.getText().toString());//申领日期
		intent.putExtra("posid", posid.getText().toString());//申领单号
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_material_returnstorage_search_posdtm:
				// The picker is handed the date field itself rather than a callback.
				DateChooseView.pickDate(this, posdtm);
				break;
			case R.id.activity_material_returnstorage_search_search:
				jumpToList();
				break;
		}
	}
}
