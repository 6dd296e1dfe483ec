/*
 * Shows the detail screen for one task: it reads the task number from the launching intent,
 * fetches the task from the getEventSurvey endpoint, fills the header and keeps a parsed
 * EventDetailEntity that the rest of the screen relies on. Tab buttons swap lazily created
 * fragments in one container, and each one is hidden and shown rather than replaced. The header's
 * right text opens a popup whose items are chosen by the user's role and the task state, and lead
 * to editing, following, sharing, commenting or status changes. The static fresh flag links these
 * steps: an action sets it, and the next onResume reloads the data once and clears it.
 */
package net.telvonix.ycfd.ui.evnet;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.constant.EventStaConstant;
import net.telvonix.ycfd.entity.EventDetailEntity;
import net.telvonix.ycfd.entity.EventEntity;
import net.telvonix.ycfd.ui.MainActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务详情
 */
@ContentView(R.layout.activity_event_detail)
public class EventDetailActivity extends FragmentActivity {

	private App app;

	@ViewInject(R.id.headerLayout)
	private HeaderLayout headerLayout;
	@ViewInject(R.id.event_title)
	private TextView event_title;
	@ViewInject(R.id.event_manager)
	private TextView event_manager;
	@ViewInject(R.id.category_important)
	private TextView category_important;
	@ViewInject(R.id.category_process)
	private TextView category_process;
	@ViewInject(R.id.complete_date)
	private TextView complete_date;
	@ViewInject(R.id.title_icon_parent)
	private ImageView title_icon_parent;
	@ViewInject(R.id.title_icon)
	private TextView title_icon;
	@ViewInject(R.id.event_survey)
	private RadioButton event_survey;
	@ViewInject(R.id.event_progress)
	private RadioButton event_progress;
	@ViewInject(R.id.event_document)
	private RadioButton event_document;
	@ViewInject(R.id.event_child)
	private RadioButton event_child;
	@ViewInject(R.id.event_commit_his)
	private RadioButton event_commit_his;

	/**
	 * Each stays null until its tab is first selected; after that the same instance is shown
	 * again. Setting one back to null makes the next click build and add a new instance.
	 */
	private ProgressFragment progressFragment;
	private SurveyFragment surveyFragment;
	private DocumentFragment documentFragment;
	private EventChildFragment eventChildFragment;

	/**
	 * One dialog is shared by every request method, and each of them creates it on first use.
	 */
	private CustomProgressDialog progressDialog;
	private String eventNo;
	private String eventTitle;
	private String eventManager;
	private String eventlevel;// 1为主事件 其他 为子事件
	private String eventProgress;// 任务状态
	private String eventDegree;// 重要度
	private String eventEndTime;// 结束时间
	public String groupId;
	/**
	 * Sets the starting tab: 2 opens the progress tab and any other value opens the survey tab. It
	 * is read from the intent only when no EventEntity extra is present.
	 */
	private int eventTab = 1;
	/**
	 * These request codes send results to onActivityResult: SHAREPERSON carries the picked user
	 * ids and EVENTEDIT carries the edited title.
	 */
	private static final int SHAREPERSON = 239;
	private static final int EVENTEDIT = 240;
	private static final String FRAGMENT_TAG_SURVEY = "FRAGMENT_TAG_SURVEY";
	private static final String FRAGMENT_TAG_PROCESS = "FRAGMENT_TAG_PROCESS";
	private static final String FRAGMENT_TAG_COMMITCATE_HISTORY = "FRAGMENT_TAG_COMMITCATE_HISTORY";
	private static final String FRAGMENT_TAG_DOCUMENT = "FRAGMENT_TAG_DOCUMENT";
	private static final String FRAGMENT_TAG_EVENT_CHILD = "FRAGMENT_TAG_EVENT_CHILD";
	/**
	 * hideFragments walks these tags, so a fragment added under a tag that is not listed would
	 * stay visible under the others.
	 */
	private static final String[] fragmentTags = { FRAGMENT_TAG_SURVEY, FRAGMENT_TAG_PROCESS,
			FRAGMENT_TAG_COMMITCATE_HISTORY, FRAGMENT_TAG_DOCUMENT, FRAGMENT_TAG_EVENT_CHILD };
	/**
	 * onCreate sets this to true and the popup actions set it again. onResume then fetches once
	 * and clears it, so returning from a launched screen reloads the task.
	 */
	public static boolean fresh = false;
	public static boolean atuotabclick = true;
	// 创建任务界面所需数据
	public ArrayList<String> eventcategoryList = new ArrayList<String>();
	public ArrayList<String> eventcategoryNo = new ArrayList<String>();
	public ArrayList<String> eventfromList = new ArrayList<String>();
	public ArrayList<String> eventfromNo = new ArrayList<String>();
	public ArrayList<String> eventdegreeList = new ArrayList<String>();
	public ArrayList<String> eventdegreeNo = new ArrayList<String>();

	/**
	 * This stays null until the first successful parse. The popup, edit and follow paths check for
	 * null before they use it.
	 */
	public EventDetailEntity eventDetailEntity = null;
	/**
	 * This holds the last toast so that the next request can cancel it before showing its own.
	 */
	private Toast myToast = null;
	public String userId;
	public String userName;
	/**
	 * onActivityResult fills this with the ids picked for sharing, and getUserid joins them for
	 * the request.
	 */
	private ArrayList<String> selectuserid = new ArrayList<String>();
	private boolean getSurvey = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to run before initTitle and the performClick calls below, because the
		// @ViewInject fields stay null until then. It also wires onTabSelect through @OnClick.
		ViewUtils.inject(this);
		app = (App) getApplication();
		SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		userId = sp.getString("userId", "");
		userName = sp.getString("userName", "");

		Intent intent = getIntent();
		// The intent comes in two forms: a parcelled EventEntity, which keeps eventTab at 1, or a
		// plain eventNo string together with an optional eventTab.
		if (intent.hasExtra("EventEntity")) {
			EventEntity eventEntity = intent.getParcelableExtra("EventEntity");
			eventNo = eventEntity.eventno;
		} else {
			eventNo = intent.getStringExtra("eventNo");
			eventTab = intent.getIntExtra("eventTab", 1);
		}
		// These lists are only passed on to EventCreateActivity by the edit action. If the extra
		// is missing they stay as empty lists.
		if (intent.hasExtra("eventcategoryList")) {
			eventcategoryList = intent.getStringArrayListExtra("eventcategoryList");
			eventcategoryNo = intent.getStringArrayListExtra("eventcategoryNo");
			eventfromList = intent.getStringArrayListExtra("eventfromList");
			eventfromNo = intent.getStringArrayListExtra("eventfromNo");
			eventdegreeList = intent.getStringArrayListExtra("eventdegreeList");
			eventdegreeNo = intent.getStringArrayListExtra("eventdegreeNo");
		}
		initTitle();
		// performClick sends the click through onTabSelect, so the first fragment is added the
		// same way as a tap would add it.
		if (eventTab == 2) {
			event_progress.performClick();
		} else {
			event_survey.performClick();
		}

		fresh = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If a launched screen did not set fresh, resuming keeps the data already on screen.
		if (fresh) {
			getDataFromService();
			fresh = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == SHAREPERSON) {
			if (resultCode == RESULT_OK) {
				// The picked ids replace any earlier selection instead of being added to it.
				selectuserid = intent.getExtras().getStringArrayList("userids");

				shareEvent();

			}
		} else if (requestCode == EVENTEDIT) {
			if (resultCode == RESULT_OK) {
				// The title is updated on screen and in the cached entity without a new fetch.
				// Clearing surveyFragment lets the click below build a new survey fragment with
				// the edited content.
				event_title.setText(intent.getExtras().getString("eventName"));
				if (eventDetailEntity != null)
					eventDetailEntity.eventtitle = intent.getExtras().getString("eventName");
				// 重新创建概况页面以显示修改后的内容
				surveyFragment = null;
				event_survey.performClick();

			}
		}
	}

	private void initTitle() {
		headerLayout.showLeftBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("EventDetailActivity", "login:" + getIntent().hasExtra("login"));
				// MainActivity is started before finishing only when a "login" extra is present
				// and false. With no such extra, or with true, the screen just finishes.
				if (getIntent().hasExtra("login") && !getIntent().getBooleanExtra("login", true)) {
					Intent intent = new Intent(EventDetailActivity.this, MainActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});

		headerLayout.showTitle(R.string.event_detail);

		headerLayout.isShowRightText(true);
		headerLayout.setRightText(getResources().getString(R.string.more_options));
		headerLayout.setRightTextSize(16);
		headerLayout.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View right = headerLayout.findViewById(R.id.right_sure_text);
				// Taps do nothing until the first fetch has parsed, because the popup reads the
				// entity's ids and follow state.
				if (eventDetailEntity != null) {
					showOrderPopupWindow(right);
				}
			}
		});

	}

	/**
	 * This is called only from parseEventDetailEntity, after the fields it reads have been copied
	 * out of the entity.
	 */
	private void initView() {
		event_title.setText(eventTitle);
		event_manager.setText(eventManager);
		// Level "1" shows the parent icon. Any other level shows an "S" badge numbered one lower,
		// so level "3" becomes "S2". That path needs a numeric string, otherwise parseInt throws.
		if (eventlevel.equals("1")) {
			title_icon_parent.setVisibility(View.VISIBLE);
			title_icon.setVisibility(View.INVISIBLE);
		} else {
			title_icon_parent.setVisibility(View.INVISIBLE);
			title_icon.setVisibility(View.VISIBLE);
			title_icon.setText("S" + (Integer.parseInt(eventlevel) - 1));
		}
		if (TextUtils.isEmpty(eventEndTime)) {
			complete_date.setText("越快越好");
		} else {
			// Only the first ten characters are kept, which requires the end time to have at least
			// ten. A shorter value throws, and the catch in getDataFromService's callback handles
			// it.
			eventEndTime = eventEndTime.substring(0, 10);
			complete_date.setText(eventEndTime);
		}
		// An empty status hides the badge. "已完成" gets the completed background and every other
		// status gets the default one.
		if (TextUtils.isEmpty(eventProgress)) {
			category_process.setVisibility(View.GONE);
		} else {
			category_process.setVisibility(View.VISIBLE);
			category_process.setText(eventProgress);
			if (eventProgress.equals("已完成")) {
				category_process.setBackgroundResource(R.drawable.eventhome_progress_bg_1);
			} else {
				category_process.setBackgroundResource(R.drawable.eventhome_progress_bg_0);
			}
		}
		// "重要" and "紧急" each get their own background and any other degree gets the default. An
		// empty degree leaves the badge as the layout set it.
		if (!TextUtils.isEmpty(eventDegree)) {
			category_important.setVisibility(View.VISIBLE);
			category_important.setText(eventDegree);
			if (eventDegree.equals("重要")) {
				category_important.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.eventhome_degree_bg_3));
			} else if (eventDegree.equals("紧急")) {
				category_important.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.eventhome_degree_bg_2));
			} else {
				category_important.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.eventhome_degree_bg_0));
			}
		}
	}

	public String getEventNo() {
		return eventNo;
	}

	public void setConversation() {
	}

	/**
	 * Every fragment under the known tags is hidden first, and then only the chosen one is added
	 * if needed and shown, all in a single transaction. A button whose id has no case just hides
	 * every fragment.
	 */
	@OnClick({ R.id.event_survey, R.id.event_progress, R.id.event_document, R.id.event_child,
			R.id.event_commit_his })
	public void onTabSelect(View view) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		hideFragments(fm, transaction);
		switch (view.getId()) {
		case R.id.event_survey:
			if (surveyFragment == null) {
				Bundle bundle = new Bundle();
				bundle.putString("eventno", eventNo);
				surveyFragment = new SurveyFragment();
				surveyFragment.setArguments(bundle);
				transaction.add(R.id.fragment_container, surveyFragment, FRAGMENT_TAG_SURVEY);
			}
			transaction.show(surveyFragment);
			// scrollToTop is called only after the fragment reports that its data is parsed.
			if (surveyFragment.parseDataFinish)
				surveyFragment.scrollToTop();
			break;
		case R.id.event_progress:
			if (progressFragment == null) {
				Bundle bundle = new Bundle();
				bundle.putString("eventno", eventNo);
				progressFragment = new ProgressFragment();
				progressFragment.setArguments(bundle);
				transaction.add(R.id.fragment_container, progressFragment, FRAGMENT_TAG_PROCESS);
			}
			transaction.show(progressFragment);
			break;
		case R.id.event_document:
			if (documentFragment == null) {
				Bundle bundle = new Bundle();
				bundle.putString("eventno", "documentFragment");
				documentFragment = new DocumentFragment();
				documentFragment.setArguments(bundle);
				transaction.add(R.id.fragment_container, documentFragment, FRAGMENT_TAG_DOCUMENT);
			}
			transaction.show(documentFragment);
			break;
		case R.id.event_child:
			if (eventChildFragment == null) {
				Bundle bundle = new Bundle();
				bundle.putString("eventno", "eventChildFragment");
				eventChildFragment = new EventChildFragment();
				eventChildFragment.setArguments(bundle);
				transaction.add(R.id.fragment_container, eventChildFragment, FRAGMENT_TAG_EVENT_CHILD);
			}
			transaction.show(eventChildFragment);
			break;
		}
		// Nothing changes on screen until this commit runs, so the hide and show steps above take
		// effect together.
		transaction.commit();

	}

	private void hideFragments(FragmentManager fragmentManager, FragmentTransaction transaction) {
		for (int i = 0; i < fragmentTags.length; i++) {
			Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags[i]);
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
	}

	/**
	 * The menu is inflated on every open. The visible items are decided by three checks in order:
	 * the comment rule, the role branch, and then the completed override, which hides the action
	 * items again.
	 */
	private void showOrderPopupWindow(View v) {
		View inflate = LayoutInflater.from(this).inflate(R.layout.event_head_pop_menu, null);
		final PopupWindow popMenu = new PopupWindow(inflate,
				getResources().getDimensionPixelSize(R.dimen.pop_menu_size),
				WindowManager.LayoutParams.WRAP_CONTENT);
		popMenu.setBackgroundDrawable(new BitmapDrawable());
		popMenu.setFocusable(true);
		popMenu.setOutsideTouchable(true);
		int dimension = (int) getResources().getDimension(R.dimen.eventmenu_width);
		// Converting with COMPLEX_UNIT_PX leaves the number as it is, so the width stays the
		// eventmenu_width dimension in pixels.
		dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, dimension,
				getResources().getDisplayMetrics());
		popMenu.setWidth(dimension);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The x value lines up the popup's right edge with the anchor's right edge, and y puts it
		// just below the anchor. For example, an anchor at x=600 and 100 wide with a 300-wide menu
		// gives x=400, so the menu ends at 700.
		popMenu.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - dimension + v.getWidth(), location[1]
				+ v.getHeight());

		TextView event_head_pop_menu_line1 = (TextView) inflate.findViewById(R.id.event_head_pop_menu_line1);
		RelativeLayout event_head_pop_menu_edit = (RelativeLayout) inflate
				.findViewById(R.id.event_head_pop_menu_edit);
		TextView event_head_pop_menu_line3 = (TextView) inflate.findViewById(R.id.event_head_pop_menu_line3);
		RelativeLayout event_head_pop_menu_over = (RelativeLayout) inflate
				.findViewById(R.id.event_head_pop_menu_over);
		RelativeLayout event_head_pop_menu_care = (RelativeLayout) inflate
				.findViewById(R.id.event_head_pop_menu_care);
		TextView event_head_pop_menu_care_btn = (TextView) inflate
				.findViewById(R.id.event_head_pop_menu_care_btn);
		RelativeLayout event_head_pop_menu_share = (RelativeLayout) inflate
				.findViewById(R.id.event_head_pop_menu_share);
		TextView event_head_pop_menu_line4 = (TextView) inflate.findViewById(R.id.event_head_pop_menu_line4);
		RelativeLayout event_head_pop_menu_comment = (RelativeLayout) inflate
				.findViewById(R.id.event_head_pop_menu_comment);
		TextView event_head_pop_menu_line5 = (TextView) inflate.findViewById(R.id.event_head_pop_menu_line5);
		RelativeLayout event_head_pop_menu_refuse = (RelativeLayout) inflate
				.findViewById(R.id.event_head_pop_menu_refuse);
		RelativeLayout event_head_pop_menu_cancel = (RelativeLayout) inflate
				.findViewById(R.id.event_head_pop_menu_cancel);

		// 任务完成后 相关人员可评论
		if (eventProgress.equals("已完成")
				&& eventDetailEntity != null
				&& (eventDetailEntity.eventcreatorid.equals(userId)
						|| eventDetailEntity.eventmanagerid.equals(userId) || eventDetailEntity.participants
						.contains(userId))) {
			// The comment item appears only for a completed task, and only when the user is the
			// creator or manager or appears in the participants text.
			event_head_pop_menu_line4.setVisibility(View.VISIBLE);
			event_head_pop_menu_comment.setVisibility(View.VISIBLE);
		} else {
			event_head_pop_menu_line4.setVisibility(View.GONE);
			event_head_pop_menu_comment.setVisibility(View.GONE);
		}
		// Creators and managers get edit, close and cancel. Participants get only refuse, and
		// everyone else gets none of the three. Share and follow are never hidden here.
		if (eventDetailEntity != null
				&& (eventDetailEntity.eventcreatorid.equals(userId) || eventDetailEntity.eventmanagerid
						.equals(userId))) {
			// 创建者/负责人
			event_head_pop_menu_line1.setVisibility(View.VISIBLE);
			event_head_pop_menu_edit.setVisibility(View.VISIBLE);
			event_head_pop_menu_line3.setVisibility(View.VISIBLE);
			event_head_pop_menu_over.setVisibility(View.VISIBLE);
			event_head_pop_menu_line5.setVisibility(View.VISIBLE);
			event_head_pop_menu_cancel.setVisibility(View.VISIBLE);
			event_head_pop_menu_refuse.setVisibility(View.GONE);

		} else if (eventDetailEntity != null && eventDetailEntity.participants.contains("\"" + userId + "\"")) {
			// 参与者
			event_head_pop_menu_line1.setVisibility(View.GONE);
			// participants holds the JSON array as text. Searching for the id wrapped in quotes
			// matches a whole array element, so for '["u12"]' the id u1 is not found.
			event_head_pop_menu_edit.setVisibility(View.GONE);
			event_head_pop_menu_line3.setVisibility(View.GONE);
			event_head_pop_menu_over.setVisibility(View.GONE);
			event_head_pop_menu_line5.setVisibility(View.VISIBLE);
			event_head_pop_menu_cancel.setVisibility(View.GONE);
			event_head_pop_menu_refuse.setVisibility(View.VISIBLE);
		} else {
			// 其他人员 不可操作
			event_head_pop_menu_line1.setVisibility(View.GONE);
			event_head_pop_menu_edit.setVisibility(View.GONE);
			event_head_pop_menu_line3.setVisibility(View.GONE);
			event_head_pop_menu_over.setVisibility(View.GONE);
			event_head_pop_menu_line5.setVisibility(View.GONE);
			event_head_pop_menu_cancel.setVisibility(View.GONE);
			event_head_pop_menu_refuse.setVisibility(View.GONE);
		}
		// A follow value other than "0" or "1" leaves the layout's default text on the button.
		if ((eventDetailEntity != null && eventDetailEntity.eventfollow.equals("0"))) {
			event_head_pop_menu_care_btn.setText("关注");
		} else if ((eventDetailEntity != null && eventDetailEntity.eventfollow.equals("1"))) {
			event_head_pop_menu_care_btn.setText("取消关注");
		}

		// 任务完成后不可操作
		if (eventProgress.equals("已完成")) {
			// This runs after the role branch, so for a completed task it hides the action items
			// even for the creator or manager.
			event_head_pop_menu_line1.setVisibility(View.GONE);
			event_head_pop_menu_edit.setVisibility(View.GONE);
			event_head_pop_menu_line3.setVisibility(View.GONE);
			event_head_pop_menu_over.setVisibility(View.GONE);
			event_head_pop_menu_line5.setVisibility(View.GONE);
			event_head_pop_menu_cancel.setVisibility(View.GONE);
			event_head_pop_menu_refuse.setVisibility(View.GONE);
		}
		// 编辑任务
		event_head_pop_menu_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (eventDetailEntity != null) {
					// Setting fresh makes the detail reload when editing returns. The result with
					// code EVENTEDIT also updates the title right away.
					fresh = true;
					Intent intent = new Intent(EventDetailActivity.this, EventCreateActivity.class);
					intent.putExtra("edit", true);
					intent.putExtra("child", false);
					intent.putExtra("EventDetailEntity", eventDetailEntity);
					intent.putStringArrayListExtra("eventcategoryList", eventcategoryList);
					intent.putStringArrayListExtra("eventcategoryNo", eventcategoryNo);
					intent.putStringArrayListExtra("eventfromList", eventfromList);
					intent.putStringArrayListExtra("eventfromNo", eventfromNo);
					intent.putStringArrayListExtra("eventdegreeList", eventdegreeList);
					intent.putStringArrayListExtra("eventdegreeNo", eventdegreeNo);
					startActivityForResult(intent, EVENTEDIT);
					popMenu.dismiss();
				}
			}
		});
		// 关注任务
		event_head_pop_menu_care.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On success followEvent writes the new state into eventfollow, so the next popup
				// shows the opposite label.
				EventHomeActivity.fresh = true;
				if (eventDetailEntity != null && eventDetailEntity.eventfollow.equals("0")) {
					followEvent(eventNo, 1);// 关注
				} else if (eventDetailEntity != null && eventDetailEntity.eventfollow.equals("1")) {
					followEvent(eventNo, 0);// 取消关注
				}
				popMenu.dismiss();
			}
		});
		// 分享
		event_head_pop_menu_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(EventDetailActivity.this, SelectPersonActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("title", getResources().getString(R.string.eventdetail_shareperson_title));
				// The chosen user ids come back through onActivityResult, which then calls
				// shareEvent.
				startActivityForResult(intent, SHAREPERSON);
				popMenu.dismiss();
			}
		});
		// 评论
		event_head_pop_menu_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add-comment screen is started without a result code, so fresh is what makes
				// the detail reload when the user comes back.
				fresh = true;
				Intent it = new Intent(EventDetailActivity.this, EventCommentAddActivity.class);
				it.putExtra("eventno", eventNo);
				startActivity(it);
				popMenu.dismiss();
			}
		});

		// 任务关闭
		event_head_pop_menu_over.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEventSta(EventStaConstant.OVER);
				popMenu.dismiss();
			}
		});
		// 任务取消
		event_head_pop_menu_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// 任务拒绝
		event_head_pop_menu_refuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEventSta(EventStaConstant.REFUSE);
				popMenu.dismiss();
			}
		});

	}

	// 设置任务状态
	private void setEventSta(String flag) {
		// Both flags are set so that this screen and EventHomeActivity reload after the status
		// screen. This method reads eventDetailEntity.groupid, so it may only be called once a
		// parse has finished, as the popup ensures.
		fresh = true;
		EventHomeActivity.fresh = true;
		Intent intent = new Intent(EventDetailActivity.this, SetEventStaActivity.class);
		intent.putExtra("eventNo", eventNo);
		intent.putExtra("groupId", eventDetailEntity.groupid);
		intent.putExtra("handletype", flag);
		startActivity(intent);
	}

	/**
	 * Joins the selected ids with commas, so ["a","b","c"] becomes "a,b,c" and an empty list
	 * becomes "".
	 */
	private String getUserid() {
		String userids = "";
		for (int i = 0; i < selectuserid.size(); i++) {
			if (i == 0) {
				userids = selectuserid.get(0);
			} else {
				userids = userids + "," + selectuserid.get(i);
			}

		}
		return userids;
	}

	/**
	 * Posts handletype to setEventSta. On a "success" result it marks the header as completed
	 * without a new fetch and opens ProgressReportActivity in summary mode, which needs
	 * eventDetailEntity to be set.
	 */
	private void setEventOver(final String handletype) {
		if (myToast != null) {
			myToast.cancel();
		}
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("设置任务完成...");

		HttpUtils httpUtils = new HttpUtils();
		// The base parameters come from app.getParams_2, and the task number and handle type are
		// added to them.
		RequestParams params = app.getParams_2();
		params.addBodyParameter("eventno", this.eventNo);
		params.addBodyParameter("handletype", handletype);

		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("setEventSta"), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						Log.e("result", "response = " + responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String flag = json.optString("result");
							// Only a "result" field equal to "success" counts as success. A
							// missing field, another value or a body that is not JSON all show the
							// same failure toast.
							if (flag.equals("success")) {
								eventProgress = "已完成";
								category_process.setVisibility(View.VISIBLE);
								category_process.setText(eventProgress);
								category_process.setBackgroundResource(R.drawable.eventhome_progress_bg_1);
								Intent intent = new Intent(EventDetailActivity.this,
										ProgressReportActivity.class);
								intent.putExtra("eventNo", eventNo);
								intent.putExtra("groupId", eventDetailEntity.groupid);
								intent.putExtra("isSummary", true);
								intent.putExtra("isModify", false);
								startActivity(intent);
							} else {
								myToast = Toast.makeText(EventDetailActivity.this, "设置任务完成失败",
										Toast.LENGTH_SHORT);
								myToast.show();
							}
						} catch (Exception e) {
							Log.e("result", "setEventSta 解析失败");
							myToast = Toast.makeText(EventDetailActivity.this, "设置任务完成失败",
									Toast.LENGTH_SHORT);
							myToast.show();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						progressDialog.dismiss();
						myToast = Toast.makeText(EventDetailActivity.this, R.string.netnotavaliable,
								Toast.LENGTH_SHORT);
						myToast.show();
					}
				});

	}

	/**
	 * Posts the task number and the comma-joined picked ids to shareEvent, then reports the
	 * outcome with a toast. The catch covers a body that is not JSON.
	 */
	private void shareEvent() {
		if (myToast != null) {
			myToast.cancel();
		}
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在分享任务...");

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("eventno", this.eventNo);
		params.addBodyParameter("touserids", getUserid());

		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("shareEvent"), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						Log.e("result", "response = " + responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String flag = json.optString("result");
							// The success toast is not kept in myToast, so a later request cannot
							// cancel it.
							if (flag.equals("success")) {
								Toast.makeText(EventDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
							} else {
								myToast = Toast.makeText(EventDetailActivity.this, "分享失败",
										Toast.LENGTH_SHORT);
								myToast.show();
							}
						} catch (Exception e) {
							Log.e("result", "addNewEvent 解析失败");
							myToast = Toast.makeText(EventDetailActivity.this, "分享失败", Toast.LENGTH_SHORT);
							myToast.show();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						progressDialog.dismiss();
						myToast = Toast.makeText(EventDetailActivity.this, R.string.netnotavaliable,
								Toast.LENGTH_SHORT);
						myToast.show();
					}
				});

	}

	// 关注事件
	private void followEvent(final String eventno, final int type) {
		// type 1 follows the task and 0 unfollows it. The same value is sent as the "type"
		// parameter and written back into eventfollow when the request succeeds.
		if (myToast != null) {
			myToast.cancel();
		}
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}

		if (type == 1) {
			progressDialog.show("正在关注任务...");
		} else {
			progressDialog.show("正在取消关注...");
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("eventno", eventno);
		params.addBodyParameter("type", type + "");
		// This string is only logged. The request below posts to the plain followEvent URL with
		// the body parameters.
		String url = app.getUrl("followEvent") + "?orgno=" + 2 + "&userid=" + "SYS"
				+ "&eventno=" + eventno;
		Log.e("url", url);
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("followEvent"), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						Log.e("result", "response = " + responseInfo.result);
						// Unlike the other callbacks, success here is any response body that
						// contains "success"; the JSON is not parsed.
						if (responseInfo.result.contains("success")) {
							if (type == 1) {
								myToast = Toast.makeText(EventDetailActivity.this, "关注成功",
										Toast.LENGTH_SHORT);
							} else {
								myToast = Toast.makeText(EventDetailActivity.this, "取消关注成功",
										Toast.LENGTH_SHORT);
							}
							myToast.show();
							// This needs eventDetailEntity to be set, which holds because the
							// follow item is only reachable from the popup that checks for it.
							eventDetailEntity.eventfollow = type + "";
						} else {
							if (type == 1) {
								myToast = Toast.makeText(EventDetailActivity.this, "关注失败",
										Toast.LENGTH_SHORT);
							} else {
								myToast = Toast.makeText(EventDetailActivity.this, "取消关注失败",
										Toast.LENGTH_SHORT);
							}
							myToast.show();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						progressDialog.dismiss();
						myToast = Toast.makeText(EventDetailActivity.this, R.string.netnotavaliable,
								Toast.LENGTH_SHORT);
						myToast.show();
					}
				});
	}

	/**
	 * 获取服务器数据
	 */
	private void getDataFromService() {
		// This is the only place that loads the task. It runs from onResume whenever fresh is set
		// and puts the result through parseEventDetailEntity.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在获取数据...");

		HttpUtils httpUtils = new HttpUtils();
		// The request uses plain RequestParams filled from the LoginUser preferences instead of
		// app.getParams_2. A missing key is sent as "".
		RequestParams params = new RequestParams();
		SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
		params.addBodyParameter("userid", sp.getString("userId", ""));
		params.addBodyParameter("orgno", sp.getString("orgNo", ""));
		params.addBodyParameter("eventno", this.eventNo);
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventSurvey"), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result", "getDataFromService response = " + responseInfo.result);
						progressDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							parseEventDetailEntity(jsonObject);
						} catch (Exception e) {
							// A parse failure is only logged and no toast is shown. Anything
							// assigned before the exception stays as it was.
							Log.e("EventDetailActivity", "解析错误");
						}

					}

					@Override
					public void onFailure(HttpException e, String msg) {
						progressDialog.dismiss();
						Toast toast = Toast.makeText(EventDetailActivity.this, R.string.request_failed,
								Toast.LENGTH_SHORT);
						toast.show();
					}
				});
	}

	/**
	 * 解析json
	 *
	 * @param jsonObject
	 */
	private void parseEventDetailEntity(JSONObject jsonObject) {
		// A new entity replaces the old one on each fetch, and every string falls back to "" when
		// its key is missing.
		eventDetailEntity = new EventDetailEntity();
		eventDetailEntity.groupid = jsonObject.optString("groupid", "");
		eventDetailEntity.eventno = jsonObject.optString("eventno", "");
		eventDetailEntity.eventtitle = jsonObject.optString("eventtitle", "");
		eventDetailEntity.eventcontent = jsonObject.optString("eventcontent", "");
		eventDetailEntity.eventcreatorid = jsonObject.optString("eventcreatorid", "");
		eventDetailEntity.eventcreator = jsonObject.optString("eventcreator", "");
		eventDetailEntity.eventmanagerid = jsonObject.optString("eventmanagerid", "");
		eventDetailEntity.eventmanager = jsonObject.optString("eventmanager", "");
		eventDetailEntity.eventdegreeno = jsonObject.optString("eventdegreeno", "");
		eventDetailEntity.eventdegree = jsonObject.optString("eventdegree", "");
		eventDetailEntity.eventendtime = jsonObject.optString("eventendtime", "");
		eventDetailEntity.eventfromno = jsonObject.optString("eventfromno", "");
		eventDetailEntity.eventfrom = jsonObject.optString("eventfrom", "");
		eventDetailEntity.eventcategoryno = jsonObject.optString("eventcategoryno", "");
		eventDetailEntity.eventcategory = jsonObject.optString("eventcategory", "");
		eventDetailEntity.projectno = jsonObject.optString("projectno", "");
		eventDetailEntity.projectname = jsonObject.optString("projectname", "");
		eventDetailEntity.projectperiodno = jsonObject.optString("projectperiodno", "");
		eventDetailEntity.projectperiod = jsonObject.optString("projectperiod", "");
		eventDetailEntity.parentevent = jsonObject.optString("parentevent", "");
		eventDetailEntity.eventprogress = jsonObject.optString("eventsta", "");
		// A missing eventfollow value counts as "0", so the popup offers to follow.
		eventDetailEntity.eventfollow = jsonObject.optString("eventfollow", "0");// 取不到关注值 则表示未关注
		JSONArray temp = jsonObject.optJSONArray("participants");
		// optJSONArray returns null when the key is missing or is not an array, and toString then
		// throws into the caller's catch. The stored value is the array's JSON text, which the
		// popup searches for ids.
		eventDetailEntity.participants = temp.toString();
		temp = jsonObject.optJSONArray("attachments");
		eventDetailEntity.attachments = temp.toString();

		// These two fields are assigned only when their keys are present; otherwise the entity
		// keeps its own defaults.
		if (jsonObject.has("parenteventno"))
			eventDetailEntity.parenteventno = jsonObject.optString("parenteventno", "");
		if (jsonObject.has("eventlevel"))
			eventDetailEntity.eventlevel = jsonObject.optString("eventlevel", "");
		// The values are copied into the activity fields because initView and the popup read them
		// from there.
		eventNo = eventDetailEntity.eventno;
		eventTitle = eventDetailEntity.eventtitle;
		// The header's manager label shows eventcreator, not eventmanager.
		eventManager = eventDetailEntity.eventcreator;
		eventlevel = eventDetailEntity.eventlevel;
		eventDegree = eventDetailEntity.eventdegree;
		eventEndTime = eventDetailEntity.eventendtime;
		groupId = eventDetailEntity.groupid;
		eventProgress = eventDetailEntity.eventprogress;
		// setConversation has an empty body, so this check has no effect on screen.
		if (!TextUtils.isEmpty(groupId)) {
			setConversation();
		}
		initView();
		Log.e("event_content", eventDetailEntity.eventcontent);

		// getSurvey is set to true here only after the whole entity has parsed.
		getSurvey = true;
		// 刷新当前显示的页面
		FragmentManager fm = getFragmentManager();
		// Only the fragment that the manager reports for the container is refreshed, and its tag
		// decides whether that is the survey fragment reloading or the progress fragment enabling
		// its report.
		if (surveyFragment != null)
			if (fm.findFragmentById(R.id.fragment_container).getTag()
					.equals(FRAGMENT_TAG_SURVEY))
				surveyFragment.initData();
		if (progressFragment != null)
			if (fm.findFragmentById(R.id.fragment_container).getTag()
					.equals(FRAGMENT_TAG_PROCESS)) {
				progressFragment.enableReport();
			}
	}
}
