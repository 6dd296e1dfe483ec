/*
 * Lists a news item's attachments by hosting ApprovalDetailFJFragment. onCreate reads nid and
 * tblnam from the intent, and initView passes them to the fragment as pkValue and tblNam arguments
 * before committing it into R.id.container under a fixed header.
 */
package net.telvonix.ycfd.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.approval.ApprovalDetailFJFragment;
import net.telvonix.ycfd.ui.view.HeaderLayout;

/**
 * 功能:新闻附件列表
 */
public class NewsFunjianActivity extends FragmentActivity {
	private HeaderLayout mHeaderLayout;
	private String id = "";
	private String title= "";
	private String tblnam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_fujian_layout);
		Intent intent = getIntent();
		id = intent.getStringExtra("nid");
		title = intent.getStringExtra("title");
		tblnam=intent.getStringExtra("tblnam");
		initView();
	}

	private void initView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle("附件列表");
        ApprovalDetailFJFragment fjFragment = new ApprovalDetailFJFragment();
        Bundle bundle = new Bundle();
        // The bundle keys are spelled tblNam and pkValue, unlike the intent extras. tblnam may be
        // "" or null, depending on the detail response.
        bundle.putString("tblNam", tblnam);
        bundle.putString("pkValue", id);
        fjFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fjFragment).commit();

	}

}
