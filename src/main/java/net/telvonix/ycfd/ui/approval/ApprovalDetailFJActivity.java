/*
 * Shows the attachment list for one record. It reads only tblNam and pkValue from the intent,
 * which the details screen forwards whole. It titles the header and then places
 * ApprovalDetailFJFragment with those two values as arguments.
 */
package net.telvonix.ycfd.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class ApprovalDetailFJActivity extends BaseActivity {
    private ApprovalDetailFJActivity context = this;
    private HeaderLayout mHeaderLayout;

    private static final String Tag = "ApprovalDetail";

    public String tblNam = "";
    public String pkValue = "";

    public CustomProgressDialog progressDialog;
    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_fragment_activity);
        app = (App)getApplicationContext();
        getIntentData();
        initHeaderView();
        initView();
    }

    /**
     * Any other extras carried by the forwarded intent are ignored here; a missing extra leaves
     * the field null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        tblNam = intent.getStringExtra("tblNam");
        pkValue = intent.getStringExtra("pkValue");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("附件列表");
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        // When the activity is recreated, the fragment is restored under this tag, so adding it
        // again would show the list twice.
        if (fm.findFragmentByTag("ApprovalDetailFJFragment") != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle=new Bundle();
        bundle.putString("tblNam", tblNam);
        bundle.putString("pkValue", pkValue);
        ApprovalDetailFJFragment surveyFragment=new ApprovalDetailFJFragment();
        surveyFragment.setArguments(bundle);
        ft.add(R.id.approval_fragment_container, surveyFragment, "ApprovalDetailFJFragment");
        ft.show(surveyFragment);
        ft.commit();
    }


}
