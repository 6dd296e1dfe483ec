/*
 * Screen for editing a single text value and returning it to the caller. Callers start it with
 * goActivityForResult, which passes a field name and the current value under the "name" extra.
 * onCreate hides the action bar, inflates the layout, binds the views through Butter Knife, then
 * fills the header and the edit box. The header's right text returns a non-empty entry under VALUE
 * with RESULT_OK, which callers read back with getResultValue; the back button finishes without
 * setting a result.
 */
package net.telvonix.ycfd.ui.base_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.view.ClearEditText;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class UpdateContentActivity extends BaseActivity {

    public static final String VALUE = "value";
    public static final String FIELD_NAME = "fieldName";

    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.modify_group_name)
    ClearEditText clearEditText;

    public static void goActivityForResult(Activity activity, String fieldName, int requestCode, String currentName) {
        Intent intent = new Intent(activity, UpdateContentActivity.class);
        intent.putExtra(FIELD_NAME, fieldName);
        intent.putExtra("name", currentName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * data must be the non-null intent from onActivityResult; the method returns null when the
     * value is absent.
     */
    public static String getResultValue(Intent data) {
        return data.getStringExtra(VALUE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.update_content_layout);
        // Must come before init, since title and clearEditText stay null until injection.
        ButterKnife.inject(this);
        init();
    }

    private void init() {
        initTitle();
        setText();
    }


    private void initTitle() {
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        title.showTitle("修改群聊名称");
        title.isShowRightText(true);
        title.setRightText("确定");
        title.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String content = clearEditText.getText().toString();
                // An empty entry keeps the screen open and shows a toast instead of returning a
                // value.
                if (content != null && !content.equals("")) {
                    Intent intent = new Intent();
                    intent.putExtra(VALUE, content);
                    UpdateContentActivity.this.setResult(Activity.RESULT_OK, intent);
                    UpdateContentActivity.this.finish();
                }else{
                    Toast.makeText(UpdateContentActivity.this,"群聊名称不能为空",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setText() {
        clearEditText.setText("" + getIntent().getStringExtra("name"));
    }
}
