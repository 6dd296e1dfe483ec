/*
 * Shows the workflow history of one record. It reads the intent extras and titles the header. It
 * then adds ApprovalDetailSPFragment, passing only pgmId, tblNam and pkValue. The fragment is
 * added under the tag "ApprovalDetailXQFragment", and the same tag is looked up before adding.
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

public class ApprovalDetailSPActivity extends BaseActivity {
    private ApprovalDetailSPActivity context = this;
    private HeaderLayout mHeaderLayout;

    private String[] operName;
    private String[] operIdx;
    private String[] operTyp;

    private static final String Tag = "ApprovalDetail";
    private String approvalno = "";
    private String module = "";

    public String tblNam = "";
    public String pkValue = "";
    public String title = "";
    public String righttext = "";
    public String currentnode = "";
    public String pgmId = "";

    public CustomProgressDialog progressDialog;
    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_detail_activity);
        app = (App) getApplicationContext();
        getIntentData();
        initHeaderView();
        initView();
    }

    /**
     * Of these extras, only pgmId, tblNam and pkValue reach the fragment; a missing extra becomes
     * null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        righttext = intent.getStringExtra("righttext");
        module = intent.getStringExtra("module");
        pgmId = intent.getStringExtra("pgmId");
        tblNam = intent.getStringExtra("tblNam");
        pkValue = intent.getStringExtra("pkValue");
        currentnode = intent.getStringExtra("currentnode");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("流程历史");
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        // On recreation the restored history fragment is found under this tag, so no second copy
        // is added.
        if (fm.findFragmentByTag("ApprovalDetailXQFragment") != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("pgmId", pgmId);
        bundle.putString("tblNam", tblNam);
        bundle.putString("pkValue", pkValue);
        ApprovalDetailSPFragment surveyFragment = new ApprovalDetailSPFragment();
        surveyFragment.setArguments(bundle);
        ft.add(R.id.approval_fragment_container, surveyFragment, "ApprovalDetailXQFragment");
        ft.show(surveyFragment);
        ft.commit();
    }
}
