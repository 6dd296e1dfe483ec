/*
 * Shows a paged list of events from a POST endpoint, with a header switch, status tabs, bottom
 * tool buttons and a right-hand filter drawer. onCreate builds the views, and the first onResume
 * loads page 1 because fresh is set. Tab, header and drawer choices are stored in fields such as
 * type, handlestatus, ownertype, progress, starttime and three code-to-flag maps.
 * getDataFromService sends those fields, and getFilter turns the drawer choices into JSON while
 * filter is on. parseResponse then clears rows on page 1 or appends to them, and advances page.
 * The drawer slides by stepping its leftMargin between leftEdge and rightEdge, either from finger
 * drags or from ScrollTask.
 */
package net.telvonix.ycfd.ui.evnet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.EventEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements three listener interfaces, so the radio groups, the list's pull gestures and drawer
 * drags all reach callbacks on this activity, which share the same fields.
 */
public class EventHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener,
        View.OnTouchListener {

    // 这部分的定义是设置筛选侧隐藏
    public static final int SNAP_VELOCITY = 200;
    private static final String TAG = "EventHomeActivity";
    // menu
    // 实际正常menu出现位置
    private int menuPadding = 160;
    // contentView
    private View content;
    // menuView
    private View menu;
    // 背景颜色的处理
    private View bg;
    // 菜单完全展开时的左边距
    private int leftEdge;
    // 菜单完全收起时的左边距
    private int rightEdge;
    // 判断是否侧栏
    private boolean isMenuVisible = false;
    // 屏幕宽度
    private int screenWidth;
    // 手指按下时横坐标
    private float xDown;
    // 手指移动时横坐标
    private float xMove;
    // 手指抬起时横坐标
    private float xUp;
    // 手指按下时的纵坐标
    private float yDown;
    // 手指移动时的纵坐标
    private float yMove;
    // 手指抬起时的纵坐标
    private float yUp;
    // menu的布局，为下面使用
    private FrameLayout.LayoutParams menuParams;
    // 内容部分的参数
    private FrameLayout.LayoutParams contentParams;
    // 速度追踪器
    private VelocityTracker mVelocityTracker;

    private CheckBox[] categoryCheck = null;
    private CheckBox[] eventdegreeCheck = null;
    private CheckBox[] eventfromRadio = null;
    /**
     * Holds the category check boxes built by addMenuCheckView. A child count of zero here,
     * together with the other two containers, tells onResume and the option callback that the
     * drawer still needs building.
     */
    private RelativeLayout eventhome_eventcategory;
    /**
     * Progress group in the drawer; onCheckedChanged copies the checked button into the progress
     * string, which is sent only after the drawer's OK button.
     */
    private RadioGroup eventhome_progress;
    private ImageView eventhome_menu_iocn;
    private TextView eventhome_menu_cancel;
    private TextView eventhome_menu_ok;
    /**
     * Start-time group in the drawer; onCheckedChanged copies the checked button into starttime,
     * which is sent only once filter is on.
     */
    private RadioGroup eventhome_starttime;
    /**
     * Holds the degree boxes built by addMenuRadioView, so at most one of them is checked at a
     * time.
     */
    private RelativeLayout eventhome_eventdegree;
    /**
     * Holds the source boxes, which are also kept to a single choice by addMenuRadioView.
     */
    private RelativeLayout eventhome_eventfrom;
    //end filter

    private XListView listview;

    /**
     * Backing list for the adapter. A page-1 response clears it and later pages append to it; item
     * clicks read from it at position minus one.
     */
    private List<EventEntity> rows = new ArrayList<EventEntity>();
    private EventHomeAdapter_new mAdapter;
    /**
     * Next page to request, starting at 1. parseResponse increments it after a full parse, and
     * reloadListData resets it to 1.
     */
    private int page = 1;// from 1
    /**
     * Page size. With the response's total it decides whether load-more stays on. For example,
     * with total 40: page 1 gives 15 < 40 (on), page 2 gives 30 < 40 (on), page 3 gives 45 < 40
     * (off).
     */
    private int limit = 15;

    private HeaderLayout mHeaderLayout;

    /**
     * Created lazily on first use and reused by both the list request and the follow request.
     */
    private CustomProgressDialog progressDialog;
    private App app;
    /**
     * Last toast shown. It is cancelled before each request and in onPause, so messages do not
     * pile up.
     */
    private Toast myToast = null;

    // Header
    private LinearLayout centerContainer;
    /**
     * Join/create switch in the header. It is visible only while type is 1, and its choice sets
     * ownertype.
     */
    private RadioGroup eventhome_centercontainer_radios;
    /**
     * Title shown instead of the switch for types 2, 3 and 4; each tool button sets its text.
     */
    private TextView eventhome_centercontainer_titleView;
    private LinearLayout rightContainer;
    private ImageView eventhome_rightcontainer_add;
    private ImageView eventhome_rightcontainer_seach;
    private ImageView eventhome_rightcontainer_filter;
    private View centerContainerLayout;
    private View rightContainerLayout;

    private RelativeLayout eventhome_tabtool;
    private RadioGroup eventhome_tabs;
    private RadioButton eventhome_tabs_isdoing;
    private RadioButton eventhome_tabs_isover;
    private RadioButton eventhome_tabs_iscancel;
    // Bottom

    private Button eventhome_tool_myevent;
    private Button eventhome_tool_allevent;
    private Button eventhome_tool_myfocus;
    private Button eventhome_tool_iscoming;
    private Button eventhome_tool_more;
    private ImageView eventhome_filter;
    /**
     * Sent as the type parameter. Only type 1 also sends a non-empty ownertype.
     */
    private int type = 1;//1.我的任务 2.我关注的 3.所有任务 4。即将开始的任务
    /**
     * Each status tab sets this and reloads page 1.
     */
    private int handlestatus = 0;//0.doing,1.over,2.cancel

    /**
     * Set to 0 or 1 by the header radios and sent with a value only while type is 1.
     */
    private int ownertype = 0;  //我参与的
    /**
     * Set true by the drawer's OK button and false by its cancel button. getFilter's JSON is sent
     * only while this is true.
     */
    private boolean filter = false;

    /**
     * One progress code, or "" when none is chosen. getFilter sends it as a one-element array, or
     * as an empty array for "".
     */
    private String progress = "";
    /**
     * Maps each category code to a checked flag that flips on each click. getFilter sends only
     * codes mapped to true, so entries left at false do no harm.
     */
    private HashMap<String, Boolean> eventcategoryMap = new HashMap<String, Boolean>();
    private String starttime = "";
    /**
     * addMenuRadioView sets every other code to false on each click, so at most one degree code is
     * true.
     */
    private HashMap<String, Boolean> eventdegreeMap = new HashMap<String, Boolean>();
    private HashMap<String, Boolean> eventfromMap = new HashMap<String, Boolean>();

    /**
     * Parallel lists: index i of each ...List holds the label shown and index i of the matching
     * ...No list holds the code sent. All six are passed to the search, create and detail screens.
     */
    private ArrayList<String> eventcategoryList = new ArrayList<String>();
    private ArrayList<String> eventcategoryNo = new ArrayList<String>();
    private ArrayList<String> eventfromList = new ArrayList<String>();
    private ArrayList<String> eventfromNo = new ArrayList<String>();
    private ArrayList<String> eventdegreeList = new ArrayList<String>();
    private ArrayList<String> eventdegreeNo = new ArrayList<String>();
    /**
     * Registered in onResume and unregistered in onPause, so onEvent runs only between those two
     * calls.
     */
    private EventBus eventBus;

    /**
     * Being public static, any class can set this. onResume then reloads page 1 and clears it.
     */
    public static boolean fresh = false;
    /**
     * When set, onResume redraws the current rows without making a request, then clears it.
     */
    public static boolean avosfresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventhome_activity_layout);
        app = (App) getApplication();
        eventBus = EventBus.getDefault();
        // initSlidingRightMenu runs first so that menuParams, bg and the edges exist before any
        // button that scrolls the drawer is wired. initRightMenuView finds the drawer containers
        // that the option request's callback later fills.
        initSlidingRightMenu();
        initHeaderView();
        initListView();
        initBottomView();
        initRightMenuView();
        getFieldOptionFromService();

        // The list is not loaded here; setting fresh makes the first onResume load page 1.
        fresh = true;
        avosfresh = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps onEvent to the visible period.
        eventBus.register(this);

        // Builds the drawer boxes only when options are already known (degree list non-empty) and
        // all three containers are still empty. Options that arrived before this resume are then
        // shown without adding duplicates.
        if (eventdegreeList.size() != 0 && eventhome_eventcategory.getChildCount() == 0 && eventhome_eventdegree.getChildCount() == 0 && eventhome_eventfrom.getChildCount() == 0) {
            addRightMenuView();
        }
        if (fresh) {
            // Clearing fresh right after the reload stops every later resume from reloading again.
            reloadListData();
            fresh = false;
        }
        if (avosfresh) {
            // Redraws rows with no request, for changes made to the shared list while away.
            mAdapter.setList(rows);
            avosfresh = false;
        }
    }

    private void reloadListData() {
        // Resetting page to 1 makes parseResponse clear rows before adding, so a reload replaces
        // the list instead of appending to it.
        page = 1;
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventBus.unregister(this);
        // Hides a toast still showing from this screen when another screen comes up.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    /**
     * Accepts an event of any type posted to the default bus and only redraws the current rows; no
     * request is made.
     */
    public void onEvent(Object o) {
        mAdapter.setList(rows);
    }

    /**
     * Places the drawer off-screen on the right. Its width is screenWidth minus menuPadding and
     * its leftMargin starts at screenWidth, so opening and closing moves leftMargin between
     * leftEdge and rightEdge. On a 1080 px screen the drawer is 920 px wide, fully open at margin
     * 160 and hidden at 1080.
     */
    private void initSlidingRightMenu() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        content = findViewById(R.id.eventhome_content);
        contentParams = (FrameLayout.LayoutParams) content.getLayoutParams();
        bg = findViewById(R.id.eventhome_center);
        // bg is the layer shown only while the drawer is open; tapping it closes the drawer.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToContent();
            }
        });
        menu = findViewById(R.id.eventhome_menu);
        // Consuming every touch on the drawer keeps touches from reaching the content underneath.
        menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        menuParams = (FrameLayout.LayoutParams) menu.getLayoutParams();
        menuParams.width = screenWidth - menuPadding;
        leftEdge = menuPadding;
        rightEdge = screenWidth;
        menuParams.leftMargin = screenWidth;
        // The content keeps margin 0 and the full screen width; only the drawer moves.
        contentParams.leftMargin = 0;
        contentParams.rightMargin = screenWidth;
        contentParams.width = screenWidth;
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        centerContainer = mHeaderLayout.getCenterContainer();
        // Inflated with no parent and then added to the header's center container below.
        centerContainerLayout = LayoutInflater.from(this).inflate(R.layout.eventhome_header_centercontainer_layout, null);
        eventhome_centercontainer_titleView = (TextView) centerContainerLayout.findViewById(R.id.eventhome_centercontainer_titleView);
        //我的任务
        eventhome_centercontainer_radios = (RadioGroup) centerContainerLayout.findViewById(R.id.eventhome_centercontainer_radios);
        eventhome_centercontainer_radios.setOnCheckedChangeListener(this);

        // type starts at 1, so the join/create radios show first; the other types show the title
        // instead.
        if (type == 1) {
            Log.e("我的任务", "" + type);
            eventhome_centercontainer_radios.setVisibility(View.VISIBLE);
        } else {
            eventhome_centercontainer_radios.setVisibility(View.INVISIBLE);
            eventhome_centercontainer_titleView.setVisibility(View.VISIBLE);
        }

        centerContainer.addView(centerContainerLayout);

        rightContainer = mHeaderLayout.getRightContainer();
        rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.eventhome_header_rightcontainer_layout, null);
        eventhome_rightcontainer_seach = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_seach);
        // The search screen receives all six option lists, so it can show the same labels and send
        // the same codes.
        eventhome_rightcontainer_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(EventHomeActivity.this, EventMultiSearchActivity.class);
                intent.putStringArrayListExtra("eventcategoryList", eventcategoryList);
                intent.putStringArrayListExtra("eventcategoryNo", eventcategoryNo);
                intent.putStringArrayListExtra("eventfromList", eventfromList);
                intent.putStringArrayListExtra("eventfromNo", eventfromNo);
                intent.putStringArrayListExtra("eventdegreeList", eventdegreeList);
                intent.putStringArrayListExtra("eventdegreeNo", eventdegreeNo);
                startActivity(intent);
            }
        });

        eventhome_rightcontainer_filter = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_filter);
        // Toggles the drawer according to isMenuVisible, which scrollToMenu and scrollToContent
        // set at once.
        eventhome_rightcontainer_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuVisible) {
                    scrollToContent();
                } else {
                    scrollToMenu();
                }
            }
        });


        eventhome_rightcontainer_add = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_add);
        // Opens the create screen with the option lists and with the child and edit flags both
        // false.
        eventhome_rightcontainer_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("eventcategoryList", eventcategoryList);
                intent.putStringArrayListExtra("eventcategoryNo", eventcategoryNo);
                intent.putStringArrayListExtra("eventfromList", eventfromList);
                intent.putStringArrayListExtra("eventfromNo", eventfromNo);
                intent.putStringArrayListExtra("eventdegreeList", eventdegreeList);
                intent.putStringArrayListExtra("eventdegreeNo", eventdegreeNo);
                intent.setClass(EventHomeActivity.this, EventCreateActivity.class);
                intent.putExtra("child", false);
                intent.putExtra("edit", false);
                startActivity(intent);
            }
        });

        rightContainer.addView(rightContainerLayout);

        // A second filter icon that only opens the drawer. The OK and cancel buttons switch its
        // background to show whether a filter is active.
        eventhome_filter = (ImageView) findViewById(R.id.eventhome_filter);
        eventhome_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToMenu();
            }
        });

        //任务状态
        eventhome_tabtool = (RelativeLayout) findViewById(R.id.eventhome_tabtool);
        eventhome_tabs = (RadioGroup) findViewById(R.id.eventhome_tabs);
        // The status tabs share onCheckedChanged with the header and drawer groups; the checked id
        // tells them apart.
        eventhome_tabs.setOnCheckedChangeListener(this);
        eventhome_tabs_isdoing = (RadioButton) findViewById(R.id.eventhome_tabs_isdoing);
        eventhome_tabs_isover = (RadioButton) findViewById(R.id.eventhome_tabs_isover);
        eventhome_tabs_iscancel = (RadioButton) findViewById(R.id.eventhome_tabs_iscancel);

        //其他界面
        if (type == 0) {
            eventhome_tabtool.setVisibility(View.GONE);
        }

    }

    /**
     * The "more" button is looked up here but left out of tabs, so it is never highlighted.
     */
    private void initBottomView() {
        eventhome_tool_myevent = (Button) findViewById(R.id.eventhome_tool_myevent);
        eventhome_tool_allevent = (Button) findViewById(R.id.eventhome_tool_allevent);
        eventhome_tool_myfocus = (Button) findViewById(R.id.eventhome_tool_myfocus);
        eventhome_tool_iscoming = (Button) findViewById(R.id.eventhome_tool_iscoming);
        eventhome_tool_more = (Button) findViewById(R.id.eventhome_tool_more);
        initToolButtonArray();
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.eventhome_list);
        // Pull-to-refresh is on from the start. Load-more stays off until parseResponse compares
        // the loaded count with the total.
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("ItemClick", "ItemClick");
                Intent intent = new Intent(EventHomeActivity.this, EventDetailActivity.class);

                // Subtracts one from the click position to index rows, so the first row is
                // expected at position 1.
                intent.putExtra("EventEntity", (Parcelable) rows.get(position - 1));
                intent.putStringArrayListExtra("eventcategoryList", eventcategoryList);
                intent.putStringArrayListExtra("eventcategoryNo", eventcategoryNo);
                intent.putStringArrayListExtra("eventfromList", eventfromList);
                intent.putStringArrayListExtra("eventfromNo", eventfromNo);
                intent.putStringArrayListExtra("eventdegreeList", eventdegreeList);
                intent.putStringArrayListExtra("eventdegreeNo", eventdegreeNo);

                startActivity(intent);
            }
        });
        // The adapter's care action sends a follow request for the row's event number; its comment
        // action opens the comment screen with that number.
        mAdapter = new EventHomeAdapter_new(this, 0, new EventHomeAdapter_new.ItemBottomClickListener() {
            @Override
            public void careClick(final String eventno) {
                followEvent(eventno);
            }

            @Override
            public void commentClick(String eventno) {
                Intent intent = new Intent(EventHomeActivity.this, EventCommentAddActivity.class);
                intent.putExtra("eventno", eventno);
                startActivity(intent);
            }
        });
        listview.setAdapter(mAdapter);
    }

    /**
     * Wires the drawer's close, cancel and OK controls and finds the containers that
     * addRightMenuView fills later.
     */
    private void initRightMenuView() {

        eventhome_menu_iocn = (ImageView) findViewById(R.id.eventhome_menu_iocn);
        eventhome_menu_iocn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToContent();
            }
        });

        eventhome_menu_cancel = (TextView) findViewById(R.id.eventhome_menu_cancel);
        // Cancel clears the choices but neither closes the drawer nor reloads; the cleared state
        // applies from the next load.
        eventhome_menu_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilter();
            }
        });

        eventhome_menu_ok = (TextView) findViewById(R.id.eventhome_menu_ok);
        // OK closes the drawer, turns filter on, marks the filter icon and reloads page 1, so this
        // request carries getFilter's JSON.
        eventhome_menu_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToContent();
                filter = true;
                eventhome_filter.setBackgroundResource(R.drawable.eventhome_filter_pressed_icon);
                reloadListData();
            }
        });

        //进度
        eventhome_progress = (RadioGroup) findViewById(R.id.eventhome_progress);
        eventhome_progress.setOnCheckedChangeListener(this);
        //类别
        eventhome_eventcategory = (RelativeLayout) findViewById(R.id.eventhome_eventcategory);
        //开始时间
        eventhome_starttime = (RadioGroup) findViewById(R.id.eventhome_starttime);
        eventhome_starttime.setOnCheckedChangeListener(this);
        //紧急程度
        eventhome_eventdegree = (RelativeLayout) findViewById(R.id.eventhome_eventdegree);
        //任务来源
        eventhome_eventfrom = (RelativeLayout) findViewById(R.id.eventhome_eventfrom);
    }

    // 创建RightMenu------start
    private void addRightMenuView() {
        addMenuCheckView(eventhome_eventcategory, eventcategoryNo, eventcategoryList, categoryCheck, eventcategoryMap);
        addMenuRadioView(eventhome_eventdegree, eventdegreeNo, eventdegreeList, eventdegreeCheck, eventdegreeMap);
        addMenuRadioView(eventhome_eventfrom, eventfromNo, eventfromList, eventfromRadio, eventfromMap);
    }

    /**
     * Resets both the stored choices and the boxes. The loops index each container's children in
     * the same order as its code list, matching the order in which the add methods added them.
     */
    private void clearFilter() {
        //清空侧栏选项
        filter = false;
        eventhome_filter.setBackgroundResource(R.drawable.eventhome_filter_normal_icon);
        Log.e("progress", progress + "---" + starttime);
        eventcategoryMap.clear();
        eventdegreeMap.clear();
        eventfromMap.clear();

        // clearCheck reports -1 to onCheckedChanged, which falls to default, so progress and
        // starttime are reset by hand below.
        eventhome_progress.clearCheck();
        eventhome_starttime.clearCheck();
        for (int i = 0; i < eventcategoryNo.size(); i++) {
            ((CheckBox) eventhome_eventcategory.getChildAt(i)).setChecked(false);
        }
        for (int i = 0; i < eventdegreeNo.size(); i++) {
            ((CheckBox) eventhome_eventdegree.getChildAt(i)).setChecked(false);
        }
        for (int i = 0; i < eventfromNo.size(); i++) {
            ((CheckBox) eventhome_eventfrom.getChildAt(i)).setChecked(false);
        }
        progress = "";
        starttime = "";
    }

    /**
     * One handler for four radio groups, told apart by the checked button id. The status tabs and
     * header radios store their value and reload page 1 at once, while progress and start time
     * only store a code until the drawer's OK is pressed. An id of -1 from clearCheck matches no
     * case.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            //tabs
            case R.id.eventhome_tabs_isdoing:
                handlestatus = 0;
                reloadListData();
                break;
            case R.id.eventhome_tabs_isover:
                handlestatus = 1;
                reloadListData();
                break;
            case R.id.eventhome_tabs_iscancel:
                handlestatus = 2;
                reloadListData();
                break;
            //进度
            case R.id.eventhome_progress_0:
                progress = "0";
                break;
            case R.id.eventhome_progress_1:
                progress = "1";
                break;
            //开始时间
            case R.id.eventhome_starttime_0:
                starttime = "0";
                break;
            case R.id.eventhome_starttime_1:
                starttime = "1";
                break;
            case R.id.eventhome_starttime_2:
                starttime = "2";
                break;

            case R.id.eventhome_centercontainer_myjoin:
                ownertype = 0;
                reloadListData();
                break;
            case R.id.eventhome_centercontainer_mycreate:
                ownertype = 1;
                reloadListData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Also retries the option request while the category list is still empty, for example
        // after a failed first attempt.
        reloadListData();
        if (eventcategoryNo.size() == 0) {
            getFieldOptionFromService();
        }
    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
        // Requests the current page, which parseResponse already advanced after the last load, so
        // new rows are appended.
        getDataFromService();
    }

    /**
     * Builds one JSON object in which every key is present, with an empty array when nothing is
     * chosen. For example, with categories 10 and 30 checked and progress "1":
     * {"progress":["1"],"eventcategory":["10","30"],"starttime":[],"eventdegree":[],"eventfrom":[]}.
     * Category order follows HashMap iteration, not click order.
     */
    private String getFilter() {
        JSONObject filterObject = new JSONObject();
        try {
            JSONArray filterProgress = new JSONArray();
            Log.e("progress", progress);
            if (!progress.equals("")) {
                filterProgress.put(progress);
            }

            filterObject.put("progress", filterProgress);
            JSONArray filterEventCategory = new JSONArray();
            Iterator<Map.Entry<String, Boolean>> iterator = eventcategoryMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Boolean> entry = iterator.next();
                if (entry.getValue().booleanValue()) {
                    filterEventCategory.put(entry.getKey());
                }
            }
            filterObject.put("eventcategory", filterEventCategory);

            JSONArray filterStartTime = new JSONArray();
            if (!starttime.equals("")) {
                filterStartTime.put(starttime);
            }
            filterObject.put("starttime", filterStartTime);

            JSONArray filterEventDegree = new JSONArray();
            Iterator<Map.Entry<String, Boolean>> iteratoreventdegree = eventdegreeMap.entrySet().iterator();
            while (iteratoreventdegree.hasNext()) {
                Map.Entry<String, Boolean> entry = iteratoreventdegree.next();
                if (entry.getValue().booleanValue()) {
                    filterEventDegree.put(entry.getKey());
                }
            }
            filterObject.put("eventdegree", filterEventDegree);

            JSONArray filterEventFrom = new JSONArray();
            Iterator<Map.Entry<String, Boolean>> iteratoreventfrom = eventfromMap.entrySet().iterator();
            while (iteratoreventfrom.hasNext()) {
                Map.Entry<String, Boolean> entry = iteratoreventfrom.next();
                if (entry.getValue().booleanValue()) {
                    filterEventFrom.put(entry.getKey());
                }
            }
            filterObject.put("eventfrom", filterEventFrom);

        } catch (Exception e) {
            // A JSON error leaves out the keys not yet added, and the object built so far is still
            // returned.
            Log.e("EventHomeActivity", "添加Filter失败");
        }
        return filterObject.toString();
    }

    private void getDataFromService() {
        // Any toast still showing is cancelled before the loading dialog appears.
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the app's base parameters, then adds the list query to the POST body.
        RequestParams rp = app.getParams_2();
        rp.addBodyParameter("type", type + "");
        rp.addBodyParameter("handlestatus", handlestatus + "");
        // ownertype is sent with a value only for type 1 and empty for the other types.
        if (type == 1) {
            rp.addBodyParameter("ownertype", ownertype + "");
        } else {
            rp.addBodyParameter("ownertype", "");
        }
        if (filter) {
            rp.addBodyParameter("filter", getFilter());
        } else {
            rp.addBodyParameter("filter", "");
        }
        rp.addBodyParameter("parenteventno", "");
        rp.addBodyParameter("search", "");
        // page and limit are sent as decimal strings, for example "2" and "15".
        rp.addBodyParameter("page", Integer.toString(page));
        rp.addBodyParameter("limit", Integer.toString(limit));
        rp.addBodyParameter("projectno", "");

        // This query string repeats the body values for the log line below; the request itself
        // posts rp to the bare endpoint.
        String url = app.getUrl("getEventList") + "?orgno=2&userid=sys&type=" + type + "&handlestatus="
                + handlestatus + "&parenteventno=&search=&page=" + Integer.toString(page)
                + "&limit=" + Integer.toString(limit) + "&projectno=";
        if (type == 1) {
            url += "&ownertype=" + ownertype;
        } else {
            url += "&ownertype=";
        }
        if (filter) {
            url += "&filter=" + getFilter();
        } else {
            url += "&filter=";
        }

        Log.e("url", url);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getEventList"),
                rp,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is dismissed before parsing, so it closes even when the body
                        // fails to parse.
                        progressDialog.dismiss();
                        Log.e("EventHomeActivity", "result = "
                                + responseInfo.result);
                        parseResponse(responseInfo.result);
                        listview.stopRefresh();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure rows and page stay as they were, so a later load-more asks
                        // for the same page again.
                        listview.stopRefresh();
                        progressDialog.dismiss();
                        myToast=Toast.makeText(EventHomeActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * An empty body leaves rows and page unchanged. A parse error is caught after rows may already
     * be cleared or partly filled; the adapter is redrawn either way, and page advances only after
     * the whole body has parsed.
     */
    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                if (page == 1) {
                    rows.clear();
                }
                JSONObject jObject = new JSONObject(result);
                // optString returns "" when total is missing, and parseInt then throws. That ends
                // the parse before any row is added.
                int total = Integer.parseInt(jObject.optString("total"));
                listview.setPullLoadEnable(page * limit < total);

                String isdoingnum = jObject.optString("isdoingnum");
                // A count appears in the tab label only when it is non-empty and not "0", for
                // example 处理中(5); otherwise the plain label is restored.
                if(isdoingnum!=null&&!isdoingnum.equals("")&&!isdoingnum.equals("0")){
                    eventhome_tabs_isdoing.setText("处理中("+isdoingnum+")");
                }else{
                    eventhome_tabs_isdoing.setText("处理中");
                }

                String isovernum = jObject.optString("isovernum");
                if(isovernum!=null&&!isovernum.equals("")&&!isovernum.equals("0")){
                    eventhome_tabs_isover.setText("已完成("+isovernum+")");
                }else {
                    eventhome_tabs_isover.setText("已完成");
                }

                String iscancelnum = jObject.optString("iscancelnum");
                if(iscancelnum!=null&&!iscancelnum.equals("")&&!iscancelnum.equals("0")){
                    eventhome_tabs_iscancel.setText("已取消("+iscancelnum+")");
                }else{
                    eventhome_tabs_iscancel.setText("已取消");
                }

                // If rows is missing, optJSONArray returns null and the loop throws; the catch
                // below stops the parse there.
                JSONArray jsonArray = jObject.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj2 = jsonArray.getJSONObject(i);
                    EventEntity infoBean = new EventEntity();
                    infoBean.eventno = jObj2.optString("eventno");
                    infoBean.eventtitle = jObj2.optString("eventtitle");
                    infoBean.eventmanager = jObj2.optString("eventmanager");
                    infoBean.eventdegree = jObj2.optString("eventdegree");
                    // An empty end time is kept as is; otherwise only its first ten characters are
                    // kept, so a 16-character value becomes its first 10. A value shorter than ten
                    // characters throws and stops the parse.
                    infoBean.eventendtime = TextUtils.isEmpty(jObj2.optString("eventendtime")) ? jObj2.optString("eventendtime") : jObj2.optString("eventendtime").substring(0, 10);
                    infoBean.eventcreator = jObj2.optString("eventcreator");
                    infoBean.eventprogress = jObj2.optString("eventprogress");
                    infoBean.groupid = jObj2.optString("groupid");
                    infoBean.progresspercent = jObj2.optString("progresspercent");
                    infoBean.eventrefuse = jObj2.optString("eventrefuse");
                    // Optional fields are set only when present, so entities from responses
                    // without them keep EventEntity's defaults.
                    if(jObj2.has("eventlevel")){
                        infoBean.eventlevel = jObj2.optString("eventlevel");
                    }
                    if(jObj2.has("participants")){
                        JSONArray participantsArray =  jObj2.optJSONArray("participants");
                        if(participantsArray!=null){
                            // Participants are stored as the JSON array's text, not as parsed
                            // objects.
                            infoBean.participants = participantsArray.toString();
                        }
                    }
                    if(jObj2.has("reportinterval")){
                        infoBean.reportinterval = jObj2.optString("reportinterval");
                    }
                    rows.add(infoBean);

                }
                // Advances only after every row parsed, which ties load-more to fully read pages.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdapter.setList(rows);
        }
    }


    /**
     * Sends one event number to the follow endpoint and reports the result in a toast; the list
     * itself is not reloaded.
     */
    private void followEvent(String eventno) {
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在关注任务...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = app.getParams_2();
        rp.addBodyParameter("eventno", eventno);


        // This query string is built only for the log line; the request posts rp.
        String url = app.getUrl("followEvent") + "?orgno=2&userid=SYS&eventno=" + eventno;
        Log.e("url", url);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("followEvent"),
                rp,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        // Success is judged by "success" appearing anywhere in the response text.
                        if (responseInfo.result.contains("success")) {
                            myToast=Toast.makeText(EventHomeActivity.this, "关注成功", Toast.LENGTH_SHORT);
                            myToast.show();
                        } else {
                            myToast=Toast.makeText(EventHomeActivity.this, "关注失败", Toast.LENGTH_SHORT);
                            myToast.show();


                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        myToast=Toast.makeText(EventHomeActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * Moves the drawer with a horizontal drag and, on release, decides which side to snap to. A
     * velocity tracker collects every event for that decision. The return value for actions not
     * handled below is isMenuVisible, so those events are consumed only while the drawer is open.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e("onTouch", "onTouch");
        createVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时，记录按下时的横坐标
                xDown = event.getRawX();
                yDown = event.getRawY();
                Log.e("Down", "Down：" + xDown);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("MOVE", "MOVE");
                // 手指移动时，对比按下时的横坐标，计算出移动的距离，来调整右侧菜单的显示和隐藏状态
                xMove = event.getRawX();
                yMove = event.getRawY();
                Log.e("MOVE", Math.abs(xMove - xDown) + "< 50  " + "should to click");
                // Moves that are more vertical than horizontal, or shorter than 50 px sideways, do
                // not move the drawer. For example, dx 40 is ignored, and so is dx 60 with dy 80.
                if (Math.abs(xMove - xDown) < Math.abs(yMove - yDown) || Math.abs(xMove - xDown) < 50) {
                    break;
                }
                // distanceX is negative for a leftward drag. A closed drawer moves left from
                // screenWidth by that amount, and an open one moves right from leftEdge. For
                // example, on 1080 px a closed drawer dragged left by 300 px gets margin 780.
                int distanceX = (int) (xMove - xDown);
                if (isMenuVisible) {
                    menuParams.leftMargin = leftEdge + distanceX;
                } else {
                    menuParams.leftMargin = screenWidth + distanceX;
                }
                // Clamping keeps the margin within [leftEdge, rightEdge], so an overlong drag
                // stops fully open or fully closed.
                if (menuParams.leftMargin < leftEdge) {
                    menuParams.leftMargin = leftEdge;
                } else if (menuParams.leftMargin > rightEdge) {
                    menuParams.leftMargin = rightEdge;
                }
                // setMenuLayout changes isMenuVisible only when the clamp lands exactly on an
                // edge.
                setMenuLayout();
                return true;
            case MotionEvent.ACTION_UP:
                // 手指抬起时，进行判断当前手势的意图，从而决定是滚动到右侧菜单，还是滚动到左侧内容页面
                Log.e("up", "up：" + xUp);
                Log.e("up", Math.abs(xUp - xDown) + "< 50  " + "should to click");
                xUp = event.getRawX();
                yUp = event.getRawY();
                // Uses the same 50 px and direction test as the move, so a short or vertical
                // release ends without snapping.
                if (Math.abs(xUp - xDown) < Math.abs(yUp - yDown) || Math.abs(xUp - xDown) < 50) {
                    break;
                }
                // Intent comes from direction and current state; distance and speed then decide
                // whether to finish the motion or return to where it started.
                if (wantToShowMenu()) {
                    if (shouldScrollToMenu()) {
                        scrollToMenu();
                    } else {
                        scrollToContent();
                    }
                } else if (wantToShowContent()) {
                    if (shouldScrollToContent()) {
                        scrollToContent();
                    } else {
                        scrollToMenu();
                    }
                }
                // Releasing the tracker after a snap means the next gesture starts a fresh one in
                // createVelocityTracker.
                recycleVelocityTracker();
                return true;
        }
        return isMenuVisible;
    }

    /**
     * 判断当前手势的意图是不是想显示content。如果手指向右滑动并且当前菜单处于显示状态，就认为当前手势是想要显示content。
     */
    private boolean wantToShowContent() {
        // For example, a rightward release (xDown 200, xUp 500) with the drawer open counts as a
        // wish to show the content.
        return xDown - xUp < 0 && isMenuVisible;
    }

    /**
     * 判断当前手势的意图是不是想显示menu。如果手指向左滑动并且当前菜单处于隐藏状态，就认为当前手势是想要显示menu。
     */
    private boolean wantToShowMenu() {
        // For example, a leftward release (xDown 900, xUp 600) with the drawer hidden counts as a
        // wish to show the menu.
        return xDown - xUp > 0 && !isMenuVisible;
    }

    /**
     * 判断是否应该滚动将menu展示出来。如果手指移动距离大于屏幕的1/2，或者手指移动距离大于60且速度大于SNAP_VELOCITY
     * ，就认为应该滚动将menu展示出来。
     */
    private boolean shouldScrollToMenu() {
        // On 1080 px, a 600 px leftward swipe opens by distance alone (over 540). A 100 px swipe
        // opens only if its speed is above SNAP_VELOCITY.
        return xDown - xUp > screenWidth / 2
                || (xDown - xUp > 60 && getScrollVelocity() > SNAP_VELOCITY);
    }

    /**
     * 判断是否应该滚动将content展示出来。如果手指移动距离加上menuPadding大于屏幕的1/2，或者手指移动距离大于60且速度大于
     * SNAP_VELOCITY，就认为应该滚动将content展示出来。
     */
    private boolean shouldScrollToContent() {
        // menuPadding counts toward the half-screen test. On 1080 px a 381 px rightward swipe
        // gives 381 + 160 = 541 > 540, so the drawer closes.
        return xUp - xDown + menuPadding > screenWidth / 2
                || (xUp - xDown > 60 && getScrollVelocity() > SNAP_VELOCITY);
    }

    /**
     * 将菜单滚动出来。
     */
    private void scrollToMenu() {
        // A negative step moves leftMargin toward leftEdge. isMenuVisible is set at once, before
        // the animation ends, so an immediate second tap on the filter icon closes the drawer
        // again.
        new ScrollTask().execute(-300);
        isMenuVisible = true;
        bg.setVisibility(View.VISIBLE);
    }

    /**
     * 将内容界面滚动出来。
     */
    private void scrollToContent() {
        // A positive step moves leftMargin toward rightEdge, which hides the drawer; bg is hidden
        // at once, so taps reach the content during the slide.
        new ScrollTask().execute(+300);
        isMenuVisible = false;
        bg.setVisibility(View.GONE);
    }

    /**
     * 创建用来计算滑动速度的VelocityTracker对象。
     */
    private void createVelocityTracker(MotionEvent event) {
        // Created on the first event of a gesture and fed every later event until
        // recycleVelocityTracker releases it.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 获取手指在X轴方向滑动速度的绝对值。
     */
    private int getScrollVelocity() {
        // A 200 ms unit makes the velocity pixels per 200 ms, the scale SNAP_VELOCITY is compared
        // against. The absolute value serves both swipe directions.
        mVelocityTracker.computeCurrentVelocity(200);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return Math.abs(velocity);
    }

    /**
     * 回收VelocityTracker对象。
     */
    private void recycleVelocityTracker() {
        // Setting the field to null lets createVelocityTracker obtain a new tracker for the next
        // gesture.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * 使菜单界面滚动。
     */
    class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... speed) {
            // Steps leftMargin by speed[0] every 20 ms until it passes an edge, then clamps to it.
            // For example, opening from 1080 on 1080 px with -300 publishes 780, 480 and 180; the
            // next step, -120, is below 160, so 160 is returned. Values go to onProgressUpdate on
            // the UI thread.
            int leftMargin = menuParams.leftMargin;
            // 根据传入的速度来滚动界面，当滚动到达左边界或右边界时，跳出循环。
            while (true) {
                leftMargin = leftMargin + speed[0];
                if (leftMargin > rightEdge) {
                    leftMargin = rightEdge;
                    break;
                }
                if (leftMargin < leftEdge) {
                    leftMargin = leftEdge;
                    break;
                }
                publishProgress(leftMargin);
                // 为了要有滚动效果产生，每次循环使线程睡眠20毫秒，这样肉眼才能够看到滚动动画。
                sleep(20);
            }
            return leftMargin;
        }

        @Override
        protected void onProgressUpdate(Integer... leftMargin) {
            // Applies each step's layout without touching isMenuVisible or bg, which scrollToMenu
            // and scrollToContent already set.
            menuParams.leftMargin = leftMargin[0];
            menu.setLayoutParams(menuParams);
        }

        @Override
        protected void onPostExecute(Integer leftMargin) {
            // The final value is always an edge, so setMenuLayout brings isMenuVisible and bg in
            // line with it.
            menuParams.leftMargin = leftMargin;
            setMenuLayout();
        }
    }

    private void setMenuLayout() {
        // Changes state only at an edge. A margin between the edges, as during a drag, keeps the
        // previous visibility.
        if (menuParams.leftMargin == leftEdge) {
            isMenuVisible = true;
            bg.setVisibility(View.VISIBLE);
        } else if (menuParams.leftMargin == rightEdge) {
            isMenuVisible = false;
            bg.setVisibility(View.GONE);
        }
        menu.setLayoutParams(menuParams);
    }

    /**
     * 使当前线程睡眠指定的毫秒数。
     *
     * @param millis 指定当前线程睡眠多久，以毫秒为单位
     */
    private void sleep(long millis) {
        // Called from ScrollTask's background thread, so the pause slows the animation without
        // blocking the UI thread.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /*****筛选*************************/
    private void addMenuCheckView(RelativeLayout parent, List<String> listNO, List<String> listNAME, CheckBox[] checkBoxes, final HashMap<String, Boolean> map) {
        // Lays the boxes out three per row: indices 0, 3, 6… align to the parent's left edge and
        // the others sit right of the box before them. Indices 0–2 align to the parent's top and
        // the others sit below the box three back; for example, box 4 is right of box 3 and below
        // box 1.
        if (listNO.size() == 0) {
            return;
        }
        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so these are the
        // resource pixel sizes.
        int checkBoxitemW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_checkbutton_width),
                this.getResources().getDisplayMetrics());
        int checkBoxitemH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_checkbutton_height),
                this.getResources().getDisplayMetrics());
        int checkBoxitemT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_checkbutton_top),
                this.getResources().getDisplayMetrics());
        int checkBoxitemL = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_checkbutton_left),
                this.getResources().getDisplayMetrics());
        int checkBoxitemR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_checkbutton_right),
                this.getResources().getDisplayMetrics());
        int checkBoxitemB = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_checkbutton_bottom),
                this.getResources().getDisplayMetrics());
        checkBoxes = new CheckBox[listNO.size()];
        for (int i = 0; i < listNO.size(); i++) {
            checkBoxes[i] = (CheckBox) LayoutInflater.from(this).inflate(R.layout.checkbutton_item, null).findViewById(R.id.checkbutton);
            checkBoxes[i].setText(listNAME.get(i));
            checkBoxes[i].setTag(listNO.get(i));
            checkBoxes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A code's first click stores true and later clicks flip it, so the map
                    // matches the box's checked state.
                    String no = (String) v.getTag();
                    Log.e("addMenuCheckView no", no);
                    if (map.containsKey(no)) {
                        map.put(no, !map.get(no).booleanValue());
                    } else {
                        map.put(no, Boolean.valueOf(true));
                    }
                }
            });
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(checkBoxitemW, checkBoxitemH);
            lp.topMargin = checkBoxitemT;
            lp.leftMargin = checkBoxitemL;
            lp.rightMargin = checkBoxitemR;
            lp.bottomMargin = checkBoxitemB;
            if (i % 3 == 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                // Refers to box i-1 by its id, which the previous loop pass already set below.
                lp.addRule(RelativeLayout.RIGHT_OF, checkBoxes[i - 1].getId());
            }
            if (i < 3) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                lp.addRule(RelativeLayout.BELOW, checkBoxes[i - 3].getId());
            }
            // The id is the code's character sum from toASCII, so the RIGHT_OF and BELOW rules of
            // later boxes can refer to this box.
            checkBoxes[i].setId(toASCII(listNO.get(i)));
            checkBoxes[i].setLayoutParams(lp);
            parent.addView(checkBoxes[i]);
        }
    }

    /**
     * Builds the same three-per-row grid as addMenuCheckView, but each click clears every other
     * box and map entry, so at most one code is true. For codes A and B: clicking A sets A true;
     * clicking B sets A false and B true; clicking B again sets B false.
     */
    private void addMenuRadioView(final RelativeLayout parent, final List<String> listNO, final List<String> listNAME, CheckBox[] checkBoxes, final HashMap<String, Boolean> map) {
        if (listNO.size() == 0) {
            return;
        }
        int checkBoxitemW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_checkbutton_width),
                this.getResources().getDisplayMetrics());
        int checkBoxitemH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_checkbutton_height),
                this.getResources().getDisplayMetrics());
        int checkBoxitemT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_checkbutton_top),
                this.getResources().getDisplayMetrics());
        int checkBoxitemL = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_checkbutton_left),
                this.getResources().getDisplayMetrics());
        int checkBoxitemR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_checkbutton_right),
                this.getResources().getDisplayMetrics());
        int checkBoxitemB = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_checkbutton_bottom),
                this.getResources().getDisplayMetrics());
        checkBoxes = new CheckBox[listNO.size()];
        for (int i = 0; i < listNO.size(); i++) {
            checkBoxes[i] = (CheckBox) LayoutInflater.from(this).inflate(R.layout.checkbutton_item, null).findViewById(R.id.checkbutton);
            checkBoxes[i].setText(listNAME.get(i));
            checkBoxes[i].setTag(listNO.get(i));
            checkBoxes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String no = (String) v.getTag();
                    Log.e("addMenuRadioView no", no);
                    // Indexes the container's children by list position, relying on the boxes
                    // having been added in code-list order with nothing else in the container.
                    for (int i = 0; i < listNO.size(); i++) {
                        if (!listNO.get(i).equals(no)) {
                            map.put(listNO.get(i), false);
                            Log.e("getChildAt", (String) parent.getChildAt(i).getTag());
                        }
                        if (!parent.getChildAt(i).getTag().equals(no)) {
                            ((CheckBox) parent.getChildAt(i)).setChecked(false);
                        }
                    }
                    // The clicked code's own entry still flips, so clicking the chosen box again
                    // leaves nothing chosen.
                    if (map.containsKey(no)) {
                        map.put(no, !map.get(no).booleanValue());
                    } else {
                        map.put(no, Boolean.valueOf(true));
                    }
                }
            });
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(checkBoxitemW, checkBoxitemH);
            lp.topMargin = checkBoxitemT;
            lp.leftMargin = checkBoxitemL;
            lp.rightMargin = checkBoxitemR;
            lp.bottomMargin = checkBoxitemB;
            if (i % 3 == 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                lp.addRule(RelativeLayout.RIGHT_OF, checkBoxes[i - 1].getId());
            }
            if (i < 3) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                lp.addRule(RelativeLayout.BELOW, checkBoxes[i - 3].getId());
            }
            checkBoxes[i].setId(toASCII(listNO.get(i)));
            checkBoxes[i].setLayoutParams(lp);
            parent.addView(checkBoxes[i]);
        }
    }

    /**
     * Sums the character values; for example, "10" gives 49 + 48 = 97 and "60" gives 54 + 48 =
     * 102.
     */
    private int toASCII(String s) {
        int ascii = 0;
        char[] ch = s.toCharArray();
        for (char c : ch) {
            ascii += c;
        }
        return ascii;
    }

    /**
     * Requests the source, category and degree option lists. Failure does nothing here; onRefresh
     * retries while the category list is empty.
     */
    private void getFieldOptionFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = app.getParams_2();
        rp.addBodyParameter("tblfields", "OAEVENTMST@@EVT_FROM,OAEVENTMST@@EVT_CATG,OAEVENTMST@@EVT_EMCY");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFieldOption"), rp,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d("Event", "response = " + responseInfo.result);
                        parseFieldOptionResponse(responseInfo.result);
                        // parseFieldOptionResponse already builds the drawer after a full parse,
                        // so this adds views only when all three containers are still empty.
                        if (eventhome_eventcategory.getChildCount() == 0 && eventhome_eventdegree.getChildCount() == 0 && eventhome_eventfrom.getChildCount() == 0) {
                            addRightMenuView();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    /**
     * Clears all six lists first, so a second response replaces the options rather than appending
     * to them. Source and degree come from the response's value/label pairs, while categories come
     * from a fixed table. An error after the clear is swallowed and leaves the lists partly
     * filled.
     */
    private void parseFieldOptionResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                eventfromNo.clear();
                eventfromList.clear();

                eventcategoryNo.clear();
                eventcategoryList.clear();

                eventdegreeNo.clear();
                eventdegreeList.clear();
                JSONObject jObject = new JSONObject(result);
                JSONObject jsonObjectOAEVENTMST = jObject.getJSONObject("OAEVENTMST");
                JSONArray jsonArrayEVT_FROM = jsonObjectOAEVENTMST.getJSONArray("EVT_FROM");
                for (int i = 0; i < jsonArrayEVT_FROM.length(); i++) {
                    JSONObject temp = jsonArrayEVT_FROM.getJSONObject(i);
                    eventfromNo.add(temp.optString("value"));
                    eventfromList.add(temp.optString("label"));
                }

                // Category options come from this fixed table, not from the response. "60" is
                // listed first, so it takes the top-left cell of the grid.
                eventcategoryNo.add("60");
                eventcategoryList.add("其他");
                eventcategoryNo.add("10");
                eventcategoryList.add("项目实施");
                eventcategoryNo.add("20");
                eventcategoryList.add("市场营销");
                eventcategoryNo.add("30");
                eventcategoryList.add("运维服务");
                eventcategoryNo.add("40");
                eventcategoryList.add("产品研发");
                eventcategoryNo.add("50");
                eventcategoryList.add("综合运营");

                JSONArray jsonArrayEVT_EMCY = jsonObjectOAEVENTMST.getJSONArray("EVT_EMCY");
                for (int i = 0; i < jsonArrayEVT_EMCY.length(); i++) {
                    JSONObject temp = jsonArrayEVT_EMCY.getJSONObject(i);

                    eventdegreeNo.add(temp.optString("value"));
                    eventdegreeList.add(temp.optString("label"));
                }
                // Builds the drawer right after parsing, which fills the containers and so skips
                // the callback's own empty-container check.
                addRightMenuView();

            } catch (Exception e) {
            }
        }

    }

    private void initToolButtonArray() {
        // Holds four of the five tool buttons, leaving out "more". Indices match tabsNormalBackIds
        // and tabsActiveBackIds.
        tabs = new Button[4];
        tabs[0] = eventhome_tool_myevent;
        tabs[1] = eventhome_tool_allevent;
        tabs[2] = eventhome_tool_myfocus;
        tabs[3] = eventhome_tool_iscoming;
    }

    Button[] tabs;
    /**
     * Element i is the icon for tabs[i] when it is not selected.
     */
    public static final int[] tabsNormalBackIds = {R.drawable.eventhome_tool_myevent_normal_icon,
            R.drawable.eventhome_tool_allevent_normal_icon,
            R.drawable.eventhome_tool_myfocus_normal_icon,
            R.drawable.eventhome_tool_iscoming_normal_icon,};
    /**
     * Element i is the icon for tabs[i] when it is selected.
     */
    public static final int[] tabsActiveBackIds = {R.drawable.eventhome_tool_myevent_pressed_icon,
            R.drawable.eventhome_tool_allevent_pressed_icon,
            R.drawable.eventhome_tool_myfocus_pressed_icon,
            R.drawable.eventhome_tool_iscoming_pressed_icon,};

    /**
     * Resets all four tab icons, sets type from the pressed button's id and reloads page 1. It
     * then highlights the pressed button, which it finds in tabs by object identity.
     */
    public void onHomeToolTabSelect(View v) {
        int id = v.getId();
        setNormalBackgrounds();
        // Title mode is the default; only the "my events" branch switches back to the join/create
        // radios.
        eventhome_centercontainer_radios.setVisibility(View.INVISIBLE);
        eventhome_centercontainer_titleView.setVisibility(View.VISIBLE);
        if (id == R.id.eventhome_tool_myevent) {
            type = 1;
            eventhome_centercontainer_radios.setVisibility(View.VISIBLE);
            eventhome_centercontainer_titleView.setVisibility(View.INVISIBLE);
            reloadListData();
        } else if (id == R.id.eventhome_tool_allevent) {
            type = 3;
            eventhome_centercontainer_titleView.setText(R.string.eventhome_allevent);
            reloadListData();
        } else if (id == R.id.eventhome_tool_myfocus) {
            type = 2;
            eventhome_centercontainer_titleView.setText(R.string.eventhome_myfocus);
            reloadListData();
        } else if (id == R.id.eventhome_tool_iscoming) {
            type = 4;
            eventhome_centercontainer_titleView.setText(R.string.eventhome_iscoming);
            reloadListData();
        }
        int pos;
        for (pos = 0; pos < tabs.length; pos++) {
            if (tabs[pos] == v) {
                break;
            }
        }
        setTopDrawable(tabs[pos], tabsActiveBackIds[pos]);
        tabs[pos].setTextColor(getResources().getColor(R.color.color_bottom_text_press));
    }

    /**
     * Works like onHomeToolTabSelect, except that the "more" button opens a popup holding the
     * focus and coming-soon choices instead of changing type.
     */
    public void onToolTabSelect(View v) {
        int id = v.getId();
        setNormalBackgrounds();
        eventhome_centercontainer_radios.setVisibility(View.INVISIBLE);
        eventhome_centercontainer_titleView.setVisibility(View.VISIBLE);
        if (id == R.id.eventhome_tool_myevent) {
            type = 1;
            eventhome_centercontainer_radios.setVisibility(View.VISIBLE);
            eventhome_centercontainer_titleView.setVisibility(View.INVISIBLE);
            reloadListData();
        } else if (id == R.id.eventhome_tool_allevent) {
            type = 3;
            eventhome_centercontainer_titleView.setText(R.string.eventhome_allevent);
            reloadListData();
        } else if (id == R.id.eventhome_tool_more) {
            showPopupWindow(eventhome_tool_more);
        }
        int pos;
        for (pos = 0; pos < tabs.length; pos++) {
            if (tabs[pos] == v) {
                break;
            }
        }
        // “更多”按钮不在tabs中，不做高亮
        if (pos < tabs.length) {
            setTopDrawable(tabs[pos], tabsActiveBackIds[pos]);
            tabs[pos].setTextColor(getResources().getColor(R.color.color_bottom_text_press));
        }
    }

    private void setNormalBackgrounds() {
        // Resets every tab to its normal icon and text colour before the pressed one is
        // highlighted.
        for (int i = 0; i < tabs.length; i++) {
            Button t = tabs[i];
            setTopDrawable(t, tabsNormalBackIds[i]);
            t.setTextColor(getResources().getColor(R.color.color_bottom_text_normal));
        }
    }

    @SuppressWarnings("deprecation")
    private void setTopDrawable(Button button, int drawable) {
        // Puts the drawable above the text at its own size and clears the other three sides.
        button.setCompoundDrawablesWithIntrinsicBounds(null,
                ctx.getResources().getDrawable(drawable), null, null);
    }

    @SuppressWarnings("deprecation")
    private void showPopupWindow(Button morebtn) {
        Log.e("FolderFuncActivity", "1");
        View morepop = getLayoutInflater().inflate(R.layout.eventhome_tool_popwindow, null);
        final PopupWindow pop = new PopupWindow(morepop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置点击屏幕区域外收起popupWindow
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.eventmenu_width120),
                this.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.eventmenu_height140),
                this.getResources().getDisplayMetrics());
        pop.setWidth(width);
        pop.setHeight(height);
        //显示在“更多”按钮的左上方
        int pos[] = new int[2];
        morebtn.getLocationOnScreen(pos);
        // Puts the popup's right edge 5 px left of the button's right edge and its bottom 5 px
        // above the button. For example, for a button at x 900 that is 180 px wide and a 240 px
        // popup: x = 900 - 240 + 180 - 5 = 835.
        pop.showAtLocation(morebtn, Gravity.NO_GRAVITY, pos[0] - width + morebtn.getWidth() - 5, pos[1] - height - 5);
        //条目点击事件
        RelativeLayout eventhome_tool_myfocus = (RelativeLayout) morepop.findViewById(R.id.eventhome_tool_myfocus);
        TextView popwindowLine1 = (TextView) morepop.findViewById(R.id.folder_popwindow_line_1);
        RelativeLayout eventhome_tool_iscoming = (RelativeLayout) morepop.findViewById(R.id.eventhome_tool_iscoming);
        // Popup items set type and reload like the bottom buttons, but leave the tab highlights as
        // they were.
        eventhome_tool_myfocus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                type = 2;
                eventhome_centercontainer_titleView.setText(R.string.eventhome_myfocus);
                reloadListData();
                pop.dismiss();
            }
        });
        eventhome_tool_iscoming.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                type = 4;
                eventhome_centercontainer_titleView.setText(R.string.eventhome_iscoming);
                reloadListData();
                pop.dismiss();
            }
        });

    }
}
