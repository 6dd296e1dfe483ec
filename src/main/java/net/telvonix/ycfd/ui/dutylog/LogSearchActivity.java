/*
 * Lets the user choose a date and a shift and sends them back to LogDetailActivity as the sft and
 * logDate results. Both fields start from the values passed in the intent, and the shift choices
 * come from the sftCrw list. Pressing search returns whatever the two text views show at that
 * moment.
 */
package net.telvonix.ycfd.ui.dutylog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.BottomPopupWindow;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;

/**
 * 值日员日志 查询条件
 */
public class LogSearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView dateTextView; // 日期
    private TextView sftTextView;  // 周期
    private List<String> sftList;  // 可选的值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_search);
        // Null when the caller sent no sftCrw extra; showPopup reads its choices from this list.
        sftList = getIntent().getStringArrayListExtra("sftCrw");
        initView();
    }

    private void initView() {
        HeaderLayout header = (HeaderLayout) findViewById(R.id.headerLayout);
        header.showTitle(R.string.log_search_title);
        dateTextView = (TextView) findViewById(R.id.date_text);
        sftTextView = (TextView) findViewById(R.id.sft_text);
        TextView searchTextView = (TextView) findViewById(R.id.log_search);

        dateTextView.setText(getIntent().getStringExtra("logDate"));
        sftTextView.setText(getIntent().getStringExtra("sft"));

        dateTextView.setOnClickListener(this);
        sftTextView.setOnClickListener(this);
        searchTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_text: // 日期
                // DateChooseView gets the date view itself; that view's text is what search
                // returns as logDate.
                DateChooseView.pickDate(this, dateTextView);
                break;
            case R.id.sft_text: // 第几值
                showPopup();
                break;
            case R.id.log_search:
                Intent intent = new Intent();
                // Values are read from the views, so a field left untouched returns the value it
                // was opened with, which may be empty.
                intent.putExtra("sft", sftTextView.getText().toString());
                intent.putExtra("logDate", dateTextView.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    // 下拉弹框
    private void showPopup() {
        new BottomPopupWindow().showPopupWindow(this, sftTextView, sftList, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Index i refers to sftList, the same list shown in the popup.
                sftTextView.setText(sftList.get(i));
            }
        });
    }
}
