/*
 * Shows the work-module grid inside MainActivity: once the activity exists it reads the screen
 * size, builds the header with an optional message badge and settings button, and binds
 * FunctionAdapter to the grid over the shared lst list. Each onResume reloads lst from Modules,
 * optionally fetches the unread notice count, starts location if it is inactive, and requests menu
 * badge counts that are written into matching items. Tapping a grid item either opens a centred
 * popup of its sub-modules or launches by url. The url "fastmeeting" instead opens a bottom popup
 * of login accounts that starts an external meeting app. The adapter, lst and the popup window
 * field are shared by the lifecycle callbacks, the click listeners and the network callbacks.
 */
package net.telvonix.ycfd.ui.expand;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.config.AppConfig;
import net.telvonix.ycfd.config.Modules;
import net.telvonix.ycfd.entity.ModuleItem;
import net.telvonix.ycfd.entity.PopupMenuItem;
import net.telvonix.ycfd.ui.MainActivity;
import net.telvonix.ycfd.ui.profile.ProfileActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.CenterGridPopupWindow;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SinglePictureLru;
import net.telvonix.ycfd.util.ActionUtil.ActionRequestUtil;
import net.telvonix.ycfd.util.ActionUtil.ParseCallback;
import net.telvonix.ycfd.util.AppShortCutCount;
import net.telvonix.ycfd.util.HttpUtils.HttpRequestLog;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.LocationManager;
import net.telvonix.ycfd.util.Utils;
import net.telvonix.ycfd.util.responseBean.BadgeListBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现界面
 */
public class DiscoverFragment extends Fragment {
    private HeaderLayout title;
    private ExpandGridView gridView;
    /**
     * Created in initGridView from onActivityCreated; onResume, getMobileMenu and getMenuBadge all
     * use it, so they rely on onActivityCreated having run first.
     */
    FunctionAdapter adapter;
    /**
     * Backing list that the item click listener reads by position; it must be the same list the
     * adapter shows, which is why every reload assigns lst and hands it to setList together.
     */
    List<ModuleItem> lst = new ArrayList<ModuleItem>();
    private ImageView banner;

    private MainActivity mainActivity;
    App app;
    private FrameLayout message_rightcontainer_frm;//消息
    private TextView message_tip_num;
    /**
     * Pixel width captured once in onActivityCreated; getView sets each cell's divider height to a
     * third of it, e.g. 1080 px gives 360 px.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Image loader keyed with "banner"; getAppLogo uses it to put the downloaded logo into the
     * banner view.
     */
    SinglePictureLru singlePictureLru = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; views are looked up later from onActivityCreated through getView(), which
        // returns this layout once it has been created here.
        return inflater.inflate(R.layout.expand_grid_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is MainActivity; any other host would throw ClassCastException
        // here.
        mainActivity = (MainActivity)getActivity();
        app = (App)mainActivity.getApplicationContext();
        // Modules is initialised before any grid data is read, since onResume pulls its list from
        // Modules.getAllModule().
        Modules.init(mainActivity);
        singlePictureLru = new SinglePictureLru(mainActivity, "banner");
        //获取当前手机分辨率大小
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics are read before initGridView so screenWidth is already set when the adapter
        // first sizes its cells.
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // initTitle must run before config, because config adds views to and looks up views in the
        // header that initTitle assigns.
        initTitle();
        config();
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
        //用户名
        String userId = sharedPreferences.getString("name", "");
        userId = userId.toUpperCase();


        initGridView(userId);//初始化GridView
    }

    @Override
    public void onResume() {
        super.onResume();
        //是否从网络获取
        AppConfig.module_net=false;
        // With the flag cleared on the line above, the grid is filled from the locally built
        // Modules list rather than by the getMobileMenu request.
        if (AppConfig.module_net) getMobileMenu();
        else {
            lst = Modules.getAllModule();
            // The same list object goes to lst and to the adapter, so taps and rendered cells
            // index the same items.
            adapter.setList(lst);
            adapter.notifyDataSetChanged();
        }
        // Runs only when message is on, which is also the only case in which config created
        // message_tip_num, the view the callback writes.
        if (AppConfig.message)  getNoticeMsg();
        //启动定位
        if (!LocationManager.getmInstance().isActive()){
            LocationManager.getmInstance().initLocation(mainActivity.getApplicationContext());
        }
        // Badge counts are requested after the list is reset, so they land on the items just
        // loaded; a reply that arrives after a later reload writes into whichever list the adapter
        // holds by then.
        getMenuBadge();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // getView() is the layout returned by onCreateView; this runs from onActivityCreated,
        // after that view exists.
        title = (HeaderLayout) getView().findViewById(R.id.headerLayout);
        title.showTitle("工作");

    }
    /**
     * 初始化GridView
     */
    private void initGridView(String userId) {
        banner = (ImageView)getView().findViewById(R.id.banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        gridView = (ExpandGridView) getView().findViewById(R.id.expand_grid);
        gridView.setAdapter(new FunctionAdapter(lst));
        gridView.setOnItemClickListener(new gridView1OnClickListener());
        // This is the adapter kept in the field and used by every later refresh; it wraps the same
        // lst object as the instance set just above.
        adapter = new FunctionAdapter(lst);
        gridView.setAdapter(adapter);
        gridView.setFocusable(false);
    }
    // 弹出框控件mpopupWindow
    private PopupWindow mpopupWindow;
    /**
     * 弹出视通登录账号选择菜单，未安装视通应用时给出提示
     *
     */
    private void showPopMenu() {

        // The account popup is offered when either of two meeting app packages is installed;
        // otherwise a dialog asks the user to install the app first.
        if (Utils.checkAPP(mainActivity, "com.inpor.fastmeeting")
                || Utils.checkAPP(mainActivity, "com.fastonz.fastmeeting")) {

            // 一个自定义的布局，作为显示的内容
            View view = View.inflate(mainActivity,
                    R.layout.fastmeeting_popup_menu, null);
            RelativeLayout bnt1 = (RelativeLayout) view.findViewById(R.id.bnt1);
            RelativeLayout bnt2 = (RelativeLayout) view.findViewById(R.id.bnt2);
            RelativeLayout bnt3 = (RelativeLayout) view.findViewById(R.id.bnt3);
            RelativeLayout bnt4 = (RelativeLayout) view.findViewById(R.id.bnt4);
            RelativeLayout bnt5 = (RelativeLayout) view.findViewById(R.id.bnt5);
            RelativeLayout bnt6 = (RelativeLayout) view.findViewById(R.id.bnt6);
            Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);

            bt_cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mpopupWindow.dismiss();
                }
            });

            // All six rows share one listener class; ButtonListener tells them apart by view id.
            bnt1.setOnClickListener(new ButtonListener());
            bnt2.setOnClickListener(new ButtonListener());
            bnt3.setOnClickListener(new ButtonListener());
            bnt4.setOnClickListener(new ButtonListener());
            bnt5.setOnClickListener(new ButtonListener());
            bnt6.setOnClickListener(new ButtonListener());

            view.startAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.fade_in));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mainActivity,
                    R.anim.push_bottom_in));

            // The window is built once and reused; later calls only swap in the freshly inflated
            // view and show it again. Width and height -1 are MATCH_PARENT, so it covers the
            // screen, and the non-null background together with outside-touchable lets a tap
            // outside dismiss it.
            if (mpopupWindow == null) {
                // 创建一个PopuWidow对象
                mpopupWindow = new PopupWindow(view);

                mpopupWindow.setWidth(-1);
                mpopupWindow.setHeight(-1);
                // 设置背景，允许在外点击消失
                mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
                // 使其聚焦
                mpopupWindow.setFocusable(true);
                mpopupWindow.setOutsideTouchable(true);
            }

            // 设置好参数之后再show
            mpopupWindow.setContentView(view);

            // gridView serves only as the anchor for a window token; Gravity.BOTTOM with zero
            // offsets places the popup at the bottom edge.
            mpopupWindow.showAtLocation(gridView, Gravity.BOTTOM, 0, 0);

            mpopupWindow.update();


        } else {
            new AlertDialog.Builder(mainActivity).setTitle("LiEMSMobile")//设置对话框标题

                    .setMessage("尚未安好视通应用，请先下载安装")//设置显示的内容

                    .setPositiveButton("确定", null).show();//显示此对话框
        }
    }

    class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Each case reads the user label inside the tapped row and passes its text as the
            // login name; any other id skips straight to the dismiss below.
            switch (view.getId()) {
                case R.id.bnt1:
                    TextView mm1 = (TextView)view.findViewById(R.id.user1);
                    gotoApp(mm1.getText().toString());
                    break;
                case R.id.bnt2:
                    TextView mm2 = (TextView)view.findViewById(R.id.user2);
                    gotoApp(mm2.getText().toString());
                    break;
                case R.id.bnt3:

                    TextView mm3 = (TextView)view.findViewById(R.id.user3);
                    gotoApp(mm3.getText().toString());
                    break;
                case R.id.bnt4:
                    TextView mm4 = (TextView)view.findViewById(R.id.user4);
                    gotoApp(mm4.getText().toString());
                    break;
                case R.id.bnt5:
                    TextView mm5 = (TextView)view.findViewById(R.id.user5);
                    gotoApp(mm5.getText().toString());
                    break;
                case R.id.bnt6:
                    TextView mm6 = (TextView)view.findViewById(R.id.user6);
                    gotoApp(mm6.getText().toString());
                    break;
                default:
                    break;
            }
            // Dismissed for every id, after gotoApp has already started the external activity.
            mpopupWindow.dismiss();

        }

    }

    /**
     * Builds an explicit intent to StartTheMiddleTierActivity of whichever meeting package is
     * installed, checking the first package before the second, so the first wins when both exist;
     * the login name travels in a bundle under userName alongside userPwd.
     */
    private void gotoApp(String loginName) {
        Intent mIntent = null;
        ComponentName apk2Component = null;
        if (Utils.checkAPP(mainActivity, "com.inpor.fastmeeting")) {
            apk2Component = new ComponentName(
                    "com.inpor.fastmeeting",
                    "com.inpor.fastmeeting.ui.StartTheMiddleTierActivity");
        } else if (Utils.checkAPP(mainActivity, "com.fastonz.fastmeeting")) {
            apk2Component = new ComponentName(
                    "com.fastonz.fastmeeting",
                    "com.fastonz.fastmeeting.ui.StartTheMiddleTierActivity");
        }
        mIntent = new Intent();
        Bundle mbundle = new Bundle();
        mbundle.putString("userName", loginName);
        mbundle.putString("userPwd", "<PASSWORD>");
        mIntent.putExtras(mbundle);
        mIntent.setComponent(apk2Component);
        startActivity(mIntent);
    }

    /**
     *  菜单回掉
     *
     */
    private void getMobileMenu() {
        // Asks the server for the menu allowed for this user and filters modules by it through
        // Modules.getInvalibleModule; a parse failure is only logged, leaving the previous list on
        // screen.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getMobileMenu"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result",responseInfo.result);
                        if (TextUtils.isEmpty(responseInfo.result)) return;
                        try {
                            JSONArray jsonArray = new JSONArray(responseInfo.result);
                            // lst is replaced before setList so the click listener reads the new
                            // list as well.
                            lst = Modules.getInvalibleModule(jsonArray);
                            adapter.setList(lst);
                            // Zero modules means no entries are authorised for the account, so the
                            // user is told to contact an administrator.
                            if (lst.size()==0) {
                                nullDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Failure only shows a toast; the grid keeps whatever it was already
                        // showing.
                        Toast.makeText(mainActivity, R.string.request_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void nullDialog(){
         //构造对话框的AlertDialog.Builder
         new AlertDialog.Builder(mainActivity).setMessage("管理员未授权任何程序，请联系管理员添加")
                 .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                 }
                             }).create().show();
    }

    /**
     * Copies id, name, badge count and icon from each module into a PopupMenuItem in the same
     * order, so popup index i matches modules.get(i); an empty list yields an empty list.
     */
    private List<PopupMenuItem> convertModule2PopItem(List<ModuleItem> modules){
        List<PopupMenuItem> items = new ArrayList<>();
        for (int i = 0; i < modules.size(); i++) {
            ModuleItem model = modules.get(i);
            PopupMenuItem popupMenuItem = new PopupMenuItem();
            popupMenuItem.no = model.nodeId;
            popupMenuItem.name = model.nodeNam;
            popupMenuItem.num = model.badgeCount;
            popupMenuItem.icon = model.imageId;
            items.add(popupMenuItem);
        }
        return items;
    }

    private void startActivityWithUrl(String url) {
        // The literal url "fastmeeting" is handled here instead of by Modules; url must be
        // non-null because equals is called on it.
        if (url.equals("fastmeeting")) {
            showPopMenu();
        } else {
            Modules.startActivityWithUrl(mainActivity, url);
        }
    }

    /**
     * 广告通知回掉
     */
    private void getAppLogo() {
        // Loads the url of the first entry in the returned array into banner through
        // singlePictureLru; an empty array or an empty reply leaves the banner untouched, and
        // request failures are ignored.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getAppLogo"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", responseInfo.result);
                if (TextUtils.isEmpty(responseInfo.result)) return;
                try {
                    JSONArray jsonArray = new JSONArray(responseInfo.result);
                    if (jsonArray.length()>0){
                        String url = jsonArray.getJSONObject(0).getString("url");
                        singlePictureLru.loadBitmaps(banner, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 消息通知回掉
     */
    private void getNoticeMsg() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // Asks for unread notices ordered by SEND_DTM descending, page 1 with limit 2; only the
        // total field of the reply is read below.
        params.addBodyParameter("noticeFlag", "unread");
        params.addBodyParameter("noticeTitle", "");
        params.addBodyParameter("noticeContent", "");
        params.addBodyParameter("orderFld", "SEND_DTM");
        params.addBodyParameter("orderTyp", "desc");
        params.addBodyParameter("page", Integer.toString(1));
        params.addBodyParameter("limit", Integer.toString(2));
        HttpRequestLog.e("0000", app.getUrl("getNoticeMsg"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getNoticeMsg"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("00000000000",responseInfo.result);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // total arrives as a string; a missing or non-numeric value makes parseInt
                    // throw, which the catch logs, leaving the badge as it was. E.g. "3" shows the
                    // badge with 3 and sets the launcher shortcut count to 3, while "0" hides it.
                    int total = Integer.parseInt(obj.optString("total"));
                    message_tip_num.setVisibility(total > 0 ? View.VISIBLE : View.GONE);// 0为可见
                    message_tip_num.setText("" + total);
                    AppShortCutCount.getInstance(mainActivity).updateShortcut(AppShortCutCount.SHORTCUT_MSG, total);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /*
    各项配置
     */
    private void config(){
        // The message badge is attached to the header's right container and starts INVISIBLE until
        // getNoticeMsg sets it from the server total.
        if (AppConfig.message) {
            LinearLayout rightContainer = title.getRightContainer();
            View rightContainerLayout = LayoutInflater.from(mainActivity).inflate(
                    R.layout.dynamicmessage_header_rightcontainer_layout, null);
            message_rightcontainer_frm = (FrameLayout) rightContainerLayout
                    .findViewById(R.id.dynamicmessage_rightcontainer_frm);
            message_tip_num = (TextView) rightContainerLayout
                    .findViewById(R.id.dynamicmessage_tip_num);
            message_rightcontainer_frm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mainActivity, MessageActivity.class);
                    mainActivity.startActivity(intent);
                }
            });
            rightContainer.addView(rightContainerLayout);
            message_tip_num.setVisibility(View.INVISIBLE);
        }
        // Reuses the header's back button as a settings entry: its text is cleared, the setting
        // icon goes on its left, and a tap opens ProfileActivity.
        if (AppConfig.myset) {
            //个人配置
            TextView backBtn = (TextView)title.findViewById(R.id.backBtn);
            backBtn.setText("");
            backBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting, 0, 0, 0);
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ProfileActivity.class));
                }
            });
        }
    }

    class gridView1OnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //计数、url
            final ModuleItem item = lst.get(position);
            long rtnum = item.rtNum;
            // Items whose rtNum is 0 do nothing when tapped.
            if (rtnum == 0L) return;
            String url = item.url;
            // Menu items open a centred grid of their sub-modules titled with the item name; the
            // tapped index maps back to subItems because convertModule2PopItem keeps the order.
            if (item.isMenu) {
                final List<ModuleItem> subItems = item.subModules;
                List<PopupMenuItem> popItems = convertModule2PopItem(subItems);
                new CenterGridPopupWindow().showPopupWindow(mainActivity, title, item.nodeNam, popItems, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        startActivityWithUrl(subItems.get(i).url);
                    }
                });
            }else startActivityWithUrl(url);
        }
    }

    /**
     * Holds the list reference it is given, not a copy, so getMenuBadge's edits through
     * adapter.list change the same items that lst points to.
     */
    private class FunctionAdapter extends BaseAdapter {
        private List<ModuleItem> list;

        public FunctionAdapter(List<ModuleItem> list) {
            this.list = list;
        }

        public void setList(List<ModuleItem> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Views are inflated once per recycled cell and their children cached in a ViewHolder
            // via setTag, so a recycled cell skips the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mainActivity.getLayoutInflater().inflate(R.layout.function_item_layout,
                        null);

                holder.tagTextView = (TextView) convertView
                        .findViewById(R.id.function_tag);
                holder.dynamic_tip_num = (TextView) convertView
                        .findViewById(R.id.dynamic_tip_num);
                holder.dynamic_tip_num1 = (TextView) convertView
                        .findViewById(R.id.dynamic_tip_num1);
                holder.diverView = convertView.findViewById(R.id.item_diver);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ModuleItem map_bgsp = list.get(position);
            // imageId must be a valid drawable resource id. Bounds are set to the drawable's
            // minimum size because setCompoundDrawables, unlike the IntrinsicBounds variant, draws
            // nothing without bounds.
            Drawable drawable = getResources().getDrawable(map_bgsp.imageId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tagTextView.setText(map_bgsp.nodeNam);
            Log.e(""+position,map_bgsp.nodeNam);
            holder.tagTextView.setCompoundDrawables(null, drawable, null, null);
            holder.tagTextView.setCompoundDrawablePadding(10);
            // A count of 0 hides both badge views; any other count shows dynamic_tip_num capped at
            // 99, e.g. 150 shows 99 while 7 shows 7. dynamic_tip_num1 stays hidden in both cases.
            int num = map_bgsp.badgeCount;
            if (num==0) {
                holder.dynamic_tip_num.setVisibility(View.GONE);
                holder.dynamic_tip_num1.setVisibility(View.GONE);
            }else{
                holder.dynamic_tip_num1.setVisibility(View.GONE);
                holder.dynamic_tip_num.setVisibility(View.VISIBLE);
                if (num > 99){
                    num = 99;
                }
                holder.dynamic_tip_num.setText(String.valueOf(num));
            }
            // The divider height is set on every bind to a third of the screen width, e.g. 1080 px
            // gives 360 px.
            ViewGroup.LayoutParams params = holder.diverView.getLayoutParams();
            params.height = screenWidth/3;
            holder.diverView.setLayoutParams(params);

            return convertView;
        }

        class ViewHolder {
            private ImageView iconImageView;
            private TextView tagTextView;
            private TextView dynamic_tip_num;
            private TextView dynamic_tip_num1;
            private View diverView;
        }

    }
    /**
     * Requests badge counts and, only on a "success" result, writes bgsp into every item whose url
     * is "approval" and clgl into every item whose url is "clgl", then redraws the grid; a null
     * bean or any other result changes nothing.
     */
    private void getMenuBadge() {
        ActionRequestUtil.getBadge(new ParseCallback<BadgeListBean>() {
            @Override
            public void complete(Exception e, BadgeListBean bean) {
                if (bean != null && "success".equals(bean.result)) {
                    int bgspNum=0;
                    int clglNum=0;
                    // If bgsp fails to parse, clgl is never parsed and both stay 0; if only clgl
                    // fails, bgsp keeps its value, e.g. bgsp "5" with clgl "x" gives 5 and 0.
                    try {
                        bgspNum = Integer.valueOf(bean.bgsp);
                        clglNum=Integer.valueOf(bean.clgl);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    for (int i = 0; i < adapter.list.size(); i++) {
                        // equals is called on each item's url, so every item in the adapter list
                        // needs a non-null url here.
                        if (adapter.list.get(i).url.equals("approval")) {
                            adapter.list.get(i).badgeCount = bgspNum;
                        } else if (adapter.list.get(i).url.equals("clgl")) {
                            adapter.list.get(i).badgeCount = clglNum;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
