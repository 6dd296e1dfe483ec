/*
 * Lets the user type why they will not attend a meeting and hands that text back to the calling
 * screen.
 */
package net.telvonix.ycfd.ui.Meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.view.HeaderLayout;

/**
 * 不参会原因
 */
public class UnJoinMeetingReasonActivity extends Activity {
    private HeaderLayout headerLayout;
    private EditText unjoinmeeting_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_join_meeting_reason);
        initHeaderView();
        // The header listener reads unjoinmeeting_content only when it is tapped, and by then
        // initView has assigned it.
        initView();
    }

    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("不参会原因");
        headerLayout.isShowRightText(true);
        headerLayout.setRightText("确定");
        // Tapping the right header text returns the typed reason under the "replyreason" extra
        // with RESULT_OK and closes the screen; an empty box sends an empty string.
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unjoincontent = unjoinmeeting_content.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("replyreason", unjoincontent);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView() {
        unjoinmeeting_content = (EditText) findViewById(R.id.unjoinmeeting_content);
    }

}
