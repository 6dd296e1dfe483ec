/*
 * Lets the user pick who can see a new post and returns the choice to the caller as a result
 * Intent whose "visibleTyp" extra holds a code from "0" to "3". The public and self rows finish at
 * once with "0" or "1". The two list rows first open PeopleChoseActivity and finish only after it
 * returns RESULT_OK, adding the chosen "userIds" and "userNames" lists to the result.
 */
package net.telvonix.ycfd.ui.dynamic2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.view.HeaderLayout;

/**
 * 可见范围选择activity
 */

public class DynamicVisibleChoseActivity extends Activity implements View.OnClickListener {
    private View rl_public;
    private View rl_self;
    private View rl_visible;
    private View rl_invisible;
    private HeaderLayout headerLayout;
    /**
     * Visibility code sent back: "0" for the rl_public row, "1" for rl_self, "2" for rl_visible
     * and "3" for rl_invisible. It starts at "0".
     */
    private String visibleTyp="0";
    /**
     * Request codes for PeopleChoseActivity. onActivityResult maps REQUEST_VISIBLE to "2" and
     * REQUEST_INVISIBLE to "3".
     */
    public static final int REQUEST_INVISIBLE=1;
    public static final int REQUEST_VISIBLE=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_visible_chose);
        initView();
    }

    private void initView() {
        headerLayout= (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("添加动态");
        headerLayout.showLeftBackButton();
        rl_public=findViewById(R.id.rl_public);
        rl_self=findViewById(R.id.rl_self);
        rl_visible=findViewById(R.id.rl_visible);
        rl_invisible=findViewById(R.id.rl_invisible);

        rl_public.setOnClickListener(this);
        rl_self.setOnClickListener(this);
        rl_visible.setOnClickListener(this);
        rl_invisible.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent=new Intent();
        // A cancelled pick sets no result and leaves this screen open, so the user can choose
        // again.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case REQUEST_VISIBLE:
                case REQUEST_INVISIBLE:
                    // The code is recomputed from the request code rather than taken from the
                    // value set in onClick; for example, requestCode 1 gives "3".
                    visibleTyp=requestCode==REQUEST_VISIBLE?"2":"3";
                    intent.putExtra("visibleTyp",visibleTyp);
                    // The picker's id and name lists are passed on as they came back, without
                    // being read here.
                    intent.putStringArrayListExtra("userIds", data.getStringArrayListExtra("userIds"));
                    intent.putStringArrayListExtra("userNames", data.getStringArrayListExtra("userNames"));
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.rl_public:
                visibleTyp="0";
                intent.putExtra("visibleTyp",visibleTyp);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.rl_self:
                visibleTyp="1";
                intent.putExtra("visibleTyp",visibleTyp);
                setResult(RESULT_OK,intent);
                finish();
                break;
            // The code set here is provisional. A result is returned only after the people picker
            // answers, in onActivityResult.
            case R.id.rl_visible:
                visibleTyp="2";
                startActivityForResult(new Intent(this,PeopleChoseActivity.class),REQUEST_VISIBLE);
                break;
            case R.id.rl_invisible:
                visibleTyp="3";
                startActivityForResult(new Intent(this,PeopleChoseActivity.class),REQUEST_INVISIBLE);
                break;
        }
    }
}
