/*
 * Collects the fields of a new leave request, validates them and submits them, then opens the
 * workflow start panel for the saved record. Applicant, department, leave type and handover person
 * show a name as text and keep the matching id or value in the view's tag. Pickers launched from
 * onClick fill the person and department fields through onActivityResult, and addNewEvent sends
 * those tags rather than the texts. Leave types arrive asynchronously from
 * getFieldOptionFromService into vactype_select, from which the dropdown's name list is built
 * lazily. Submission runs only after ennableAddNewEvent passes, hides the submit button while the
 * request is in flight, and shows it again on any failure.
 */
package net.telvonix.ycfd.ui.vacation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.entity.LoginUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.OrgSelectList;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.ActionUtil.ActionRequestUtil;
import net.telvonix.ycfd.util.ActionUtil.ParseCallback;
import net.telvonix.ycfd.util.responseBean.AddNewEvectionBean;
import net.telvonix.ycfd.util.responseBean.FieldOptionBean;
import net.telvonix.ycfd.util.responseBean.NameValueBean;

public class NewVacationActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener
{
	private View parentView;
	private TextView applyuserid;
	private TextView deptno;
	private TextView daynum;
	private TextView startdtm;
	private TextView enddtm;
	private TextView vactype;
	private TextView emernum;
	private TextView chargeid;
	private TextView detailexplain;
	private ScrollView business_scroll;
	/**
	 * Request codes that tell onActivityResult which picker returned: applicant, department or
	 * handover person.
	 */
	private final int REQUEST_SQR = 1;
	private final int REQUEST_SSBM = 2;
	private final int REQUEST_JJR = 3;
	/**
	 * Last validation toast, kept so a successful submit can cancel it.
	 */
	private Toast myToast = null;
	private HeaderLayout mHeaderLayout;
	private SpinerPopWindow spinerPopWindow = null;
	/**
	 * Display names in the same order as vactype_select; null means it must be rebuilt before the
	 * dropdown opens.
	 */
	private ArrayList<String> vactype_select_name;
	/**
	 * Starts empty and is replaced when the field options arrive.
	 */
	private ArrayList<NameValueBean> vactype_select = new ArrayList<NameValueBean>();
	/**
	 * Rows that open a picker or dropdown; fields not listed here get no click handler from this
	 * activity.
	 */
	private int[] clickIds = new int[] { R.id.ll_applyuserid, R.id.ll_deptno, R.id.ll_startdtm, R.id.ll_enddtm, R.id.ll_vactype, R.id.ll_chargeid };
	private CustomProgressDialog progressDialog;
	private String currNode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_vacation);
		// Only starts the request; the result is applied later in the callback, so the setup below
		// does not wait for it.
		getFieldOptionFromService();
		initHeaderView();
		initView();
		scrollToTop();
	}

	/**
	 * 置顶scrollview
	 */
	public void scrollToTop()
	{
		// Posting defers the scroll until the current main-thread work, including the rest of
		// onCreate, has finished.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				business_scroll.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	/**
	 * 初始化头部
	 */
	private void initHeaderView()
	{
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("新建请假申请");
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.isShowRightText(true);
		mHeaderLayout.setRightText("提交");
		mHeaderLayout.setRightTextListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addNewEvent();
			}
		});
	}

	/**
	 * 初始化组件
	 */
	private void initView()
	{
		parentView = findViewById(R.id.parentView);
		business_scroll = (ScrollView) findViewById(R.id.business_scroll);
		applyuserid = (TextView) findViewById(R.id.applyuserid);
		deptno = (TextView) findViewById(R.id.deptno);
		daynum = (TextView) findViewById(R.id.daynum);
		startdtm = (TextView) findViewById(R.id.startdtm);
		enddtm = (TextView) findViewById(R.id.enddtm);
		vactype = (TextView) findViewById(R.id.vactype);
		emernum = (TextView) findViewById(R.id.emernum);
		chargeid = (TextView) findViewById(R.id.chargeid);
		detailexplain = (TextView) findViewById(R.id.detailexplain);
		for (int id : clickIds)
			findViewById(id).setOnClickListener(this);
		// 初始化下拉菜单
		spinerPopWindow = new SpinerPopWindow(this);
		spinerPopWindow.setItemListener(this);
		LoginUser user = App.ctx.getLoginUser();
		applyuserid.setText(user.getUserName());
		// Defaults the applicant and department to the logged-in user; the tag holds the id that
		// is submitted.
		applyuserid.setTag(user.getUserId());
		deptno.setText(user.getDeptName());
		deptno.setTag(user.getDeptNo());
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.ll_applyuserid:
				intent = new Intent(this, SelectPersonActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("title", "选择申请人");
				startActivityForResult(intent, REQUEST_SQR);
				break;
			case R.id.ll_deptno:
				intent = new Intent(this, OrgSelectList.class);
				intent.putExtra("title", "选择所属部门");
				intent.putExtra("currNo", App.ctx.getOrgNo());
				intent.putExtra("level", "0");
				startActivityForResult(intent, REQUEST_SSBM);
				break;
			case R.id.ll_startdtm:
				DateTimeChooseView.getInstance().pickDate(this, startdtm);
				break;
			case R.id.ll_enddtm:
				DateTimeChooseView.getInstance().pickDate(this, enddtm);
				break;
			case R.id.ll_vactype:
				// Built once per loaded option list; if the dropdown is opened before options
				// arrive, the list is built empty and rebuilt after the callback resets it to
				// null.
				if (vactype_select_name == null)
				{
					vactype_select_name = new ArrayList<String>();
					for (NameValueBean bean : vactype_select)
						vactype_select_name.add(bean.name);
				}
				spinerPopWindow.refreshData(vactype_select_name, 0); // 初始化数据。
				spinerPopWindow.showAsDropDown(vactype);
				break;
			case R.id.ll_chargeid:
				intent = new Intent(this, SelectPersonActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("title", "选择工作交接人");
				startActivityForResult(intent, REQUEST_JJR);
				break;
		}
	}

	@Override
	public void onItemClick(View v, int pos)
	{
		switch (v.getId())
		{
			case R.id.vactype:
				// pos indexes vactype_select directly, which lines up because the name list was
				// built from it in the same order; the tag keeps the value sent on submit.
				vactype.setText(vactype_select.get(pos).name);
				vactype.setTag(vactype_select.get(pos).value);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled picker or a result without data leaves the fields unchanged.
		if (resultCode == RESULT_OK && data != null)
		{
			ArrayList<String> userids;
			ArrayList<String> usernames;
			switch (requestCode)
			{
				case REQUEST_SQR:
					userids = data.getStringArrayListExtra("userids");
					usernames = data.getStringArrayListExtra("usernames");
					// Only the first selected person is used.
					applyuserid.setText(usernames.get(0));
					applyuserid.setTag(userids.get(0));
					break;
				case REQUEST_SSBM:
					String deptName = data.getStringExtra("deptname");
					String deptNo = data.getStringExtra("deptno");
					deptno.setText(deptName);
					deptno.setTag(deptNo);
					break;
				case REQUEST_JJR:
					userids = data.getStringArrayListExtra("userids");
					usernames = data.getStringArrayListExtra("usernames");
					chargeid.setText(usernames.get(0));
					chargeid.setTag(userids.get(0));
					break;
			}
		}
	}

	private boolean ennableAddNewEvent()
	{
		boolean enabled = false;
		// Checks run in form order and stop at the first empty field, so only one message shows.
		if (TextUtils.isEmpty(applyuserid.getText()))
		{
			myToast = Toast.makeText(this, "请输入申请人", Toast.LENGTH_SHORT);
			myToast.show();
		}
		else if (TextUtils.isEmpty(deptno.getText()))
		{
			myToast = Toast.makeText(this, "请输入所属部门", Toast.LENGTH_SHORT);
			myToast.show();
		}
		else if (TextUtils.isEmpty(daynum.getText()))
		{
			myToast = Toast.makeText(this, "请输入请假小时数", Toast.LENGTH_SHORT);
			myToast.show();
		}
		else if (TextUtils.isEmpty(startdtm.getText()))
		{
			myToast = Toast.makeText(this, "请输入请假开始时间", Toast.LENGTH_SHORT);
			myToast.show();
		}
		else if (TextUtils.isEmpty(enddtm.getText()))
		{
			myToast = Toast.makeText(this, "请输入请假结束时间", Toast.LENGTH_SHORT);
			myToast.show();
		}
		else if (TextUtils.isEmpty(vactype.getText()))
		{
			myToast = Toast.makeText(this, "请输入假期类型", Toast.LENGTH_SHORT);
			myToast.show();
		}
		else if (TextUtils.isEmpty(emernum.getText()))
		{
			myToast = Toast.makeText(this, "请输入紧急联系电话", Toast.LENGTH_SHORT);
			myToast.show();
		}
		else if (TextUtils.isEmpty(chargeid.getText()))
		{
			myToast = Toast.makeText(this, "请输入工作交接人", Toast.LENGTH_SHORT);
			myToast.show();
		}
		else if (TextUtils.isEmpty(detailexplain.getText()))
		{
			myToast = Toast.makeText(this, "请输入详细说明", Toast.LENGTH_SHORT);
			myToast.show();
		}
		else if (startdtm.getText().toString().compareTo(enddtm.getText().toString()) >= 0)
		{
			Toast.makeText(this, "结束日期应大于开始日期", Toast.LENGTH_SHORT).show();
		}
		else
		{
			enabled = true;
		}
		return enabled;
	}

	private void addNewEvent()
	{
		if (ennableAddNewEvent())
		{
			if (null != myToast)
			{
				// Clears any validation message still on screen once the form passes.
				myToast.cancel();
			}
			if (null == progressDialog)
			{
				progressDialog = new CustomProgressDialog(this);
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The application time is the device clock at the moment of submitting.
			String applydtm = format.format(new Date());
			progressDialog.show("正在提交请假申请...");
			// Hiding the submit text blocks a second submit while this request is pending; it is
			// shown again only on an error or a non-success result.
			mHeaderLayout.isShowRightText(false);
			// Ids come from the tags set by the defaults, pickers and dropdown; start and end gain
			// ":00" as seconds.
			ActionRequestUtil.addNewVacation((String) applyuserid.getTag(), (String) deptno.getTag(), applydtm, daynum.getText()
					.toString(), startdtm.getText().toString() + ":00", enddtm.getText().toString() + ":00", (String) vactype.getTag(), 
					emernum.getText().toString(), (String) chargeid.getTag(), detailexplain.getText().toString(),
					new ParseCallback<AddNewEvectionBean>()
					{
						@Override
						public void complete(Exception e, AddNewEvectionBean resultBean)
						{
							progressDialog.dismiss();
							if (null != e)
							{
								mHeaderLayout.isShowRightText(true);
								toast(e.getMessage());
							}
							else if (resultBean.result.equals("success"))
							{
								// On success the submit button stays hidden and the workflow panel
								// takes over.
								showPop(resultBean);
							}
							else
							{
								mHeaderLayout.isShowRightText(true);
								toast("保存失败");
							}
						}
					});
		}
	}

	private void getFieldOptionFromService()
	{
		ActionRequestUtil.getFieldOption(new String[] { "VACATEMST" }, new String[] { "VAC_TYPE" }, new ParseCallback<FieldOptionBean>()
		{
			@Override
			public void complete(Exception e, FieldOptionBean resultBean)
			{
				if (null != e)
					toast(e.getMessage());
				else
				{
					// Only the first field's options are used, matching the single VAC_TYPE field
					// requested; resetting the name list makes the next dropdown open rebuild it.
					vactype_select = resultBean.fields[0];
					vactype_select_name = null;
				}
			}
		});
	}

	/**
	 * 调出流程启动栏
	 */
	private void showPop(final AddNewEvectionBean bean)
	{
		// The leave list screen's class name goes to WorkFlowUtil together with the saved record's
		// program id, table name and primary key.
		String clazz = VacationListActivity.class.getName();
		WorkFlowUtil util = new WorkFlowUtil(this, parentView, bean.pgmId, bean.tblNam, bean.pkValue, clazz, currNode);
		util.ShowCommandAndJump();
	}
}
