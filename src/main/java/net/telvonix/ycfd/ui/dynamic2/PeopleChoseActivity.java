/*
 * A screen for picking people from one organisation and returning their ids and names to the
 * caller. Loading runs in a fixed order: onRefresh fetches the login user's organisations, stores
 * them in the App, and picks the current one. It then posts message 0 to the handler, which
 * fetches that organisation's people, sorts them by pinyin and keeps only those whose cloud status
 * is "1". The search box narrows the shown list, rows toggle a checked flag and a running count,
 * and the confirm button collects every checked person. Picking another organisation through
 * CompanyList reruns only the people fetch.
 */
package net.telvonix.ycfd.ui.dynamic2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.Company;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.ui.contact.CompanyList;
import net.telvonix.ycfd.ui.conversation.CreateGroupAdapter;
import net.telvonix.ycfd.ui.view.ClearEditText;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.EnLetterView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.FirstLetterUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.PinyinComparator;
import net.telvonix.ycfd.util.ReadNetData;
import net.telvonix.ycfd.util.SimpleTextWatcher;

/**
 * 动态模块选择人  界面
 */
public class PeopleChoseActivity extends Activity implements XListView.IXListViewListener {

    /**
     * Held so the anonymous listeners can refer to the activity directly.
     */
    private Activity mActivity = this;
    /**
     * Request code for CompanyList; onActivityResult also requires result code 10 before it
     * accepts a choice.
     */
    private static final int COM_REQUEST_CODE = 100;

    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.et_create_group)
    ClearEditText clearEditText;
    @InjectView(R.id.create_group_dialog)
    TextView dialog;  //显示字母
    @InjectView(R.id.create_group_right_letter)
    EnLetterView rightLetter;
    @InjectView(R.id.create_group_company_select)
    LinearLayout companySelect;  //单位选择
    @InjectView(R.id.create_group_compang_name)
    TextView company;
    @InjectView(R.id.create_group_list_friends)
    XListView xListView;

    private CustomProgressDialog progressDialog;
    private CreateGroupAdapter adapter;
    App app;
    /**
     * Organisation id sent with the people request; it stays "2" until the organisation list has
     * loaded or the user picks one.
     */
    private String currNo = "2";
    /**
     * Once the user has picked an organisation, a later pull-to-refresh keeps that choice instead
     * of falling back to the first organisation.
     */
    private boolean companyChosen = false;
    private String level = "3";

    private List<SortUser> sortUsers = new ArrayList<>();  //服务器读取的单位下所有人员
    private List<SortUser> sortedUsers = new ArrayList<>();//中文排序后所有人员
    /**
     * The adapter is built on this same list object, so readPersons clears and refills it in
     * place.
     */
    private List<SortUser> activeUsers = new ArrayList<>();  //过滤掉离线的人员

    private int peopleCount = 0;
    private String handleType = "following";  //关联标跟 关联对象
    /**
     * The list that the rows and tap positions refer to: activeUsers itself when there is no
     * filter, otherwise a new list holding the same SortUser objects, so a checked flag set here
     * is also seen in activeUsers.
     */
    private List<SortUser> adapterUsers = new ArrayList<>(); //适配器显示  过滤时用的 字母或 文字

    private static PinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.inject must come after setContentView, and setView must come after
        // injection, because the listeners are attached to the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group);
        ButterKnife.inject(this);
        pinyinComparator = new PinyinComparator();
        app = (App) getApplicationContext();
        setView();
        initEditText();
        onRefresh();
    }

    /* 初始化view  及 添加监听器*/
    private void setView() {
        title.showLeftBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        title.showTitle("人员选择");
        title.isShowRightText(true);
        // The right-hand text always reads "确定(n)", with n being peopleCount; every change to the
        // count rewrites it.
        title.setRightText("确定" + "(" + peopleCount + ")");
        title.setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //确定按钮：返回选中的人员
                if (peopleCount == 0) {
                    Toast.makeText(mActivity, "人数不能为零！", Toast.LENGTH_SHORT).show();
                } else {
                    addAttentList();
                }
            }
        });
        setCompanyName(currNo);
        // 设置事件监听
        companySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CompanyList.class);
                intent.putExtra("currNo", currNo);
                startActivityForResult(intent, COM_REQUEST_CODE);
            }
        });
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        adapter = new CreateGroupAdapter(mActivity, activeUsers);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //减一是因为listview有个头布局
                position = position - 1;
                if (!adapterUsers.get(position).getIsChecked()) {
                    adapterUsers.get(position).setIsChecked(true);
                    peopleCount = peopleCount + 1;
                    title.setRightText("确定" + "(" + peopleCount + ")");
                } else {
                    adapterUsers.get(position).setIsChecked(false);
                    // The check keeps the count from going below zero.
                    if (peopleCount > 0) {
                        peopleCount = peopleCount - 1;
                    }
                    title.setRightText("确定" + "(" + peopleCount + ")");
                }
                // The adapter is refreshed with the current, possibly filtered, list so that the
                // checkmarks redraw.
                adapter.updateDatas(adapterUsers);
            }
        });
        rightLetter.setTextView(dialog);
        rightLetter.setOnTouchingLetterChangedListener(new EnLetterView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    xListView.setSelection(position);
                }
            }
        });
    }

    /**
     * Walks activeUsers in display order and gathers each checked user's id and name into two
     * parallel lists. For example, if rows 2 and 5 are checked, userIds and userNames each hold
     * two entries in that order. Checks made while a filter was active count too, because the
     * filtered rows are the same objects.
     */
    private void addAttentList() {
        // Only reached when peopleCount is above zero; the confirm listener stops a zero count
        // with a toast.
        title.isRefresh(mActivity, true);
        ArrayList<String> userIds = new ArrayList<String>();
        ArrayList<String> userNames = new ArrayList<String>();
        for (int i = 0; i < activeUsers.size(); i++) {
            if (activeUsers.get(i).getIsChecked()) {
                userIds.add(activeUsers.get(i).getUserId());
                userNames.add(activeUsers.get(i).getUserName());
            }
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("userIds", userIds);
        intent.putStringArrayListExtra("userNames", userNames);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void initEditText() {
        clearEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering happens on every keystroke; clearing the box passes an empty string,
                // which brings back the full active list.
                filterData(s.toString());
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Filtering always starts from the full active list, so each keystroke applies the
        // complete filter text rather than narrowing the last result.
        adapterUsers = activeUsers;
        if (TextUtils.isEmpty(filterStr)) {
            adapter.updateDatas(adapterUsers);
        } else {
            List<SortUser> filterDateList = new ArrayList<SortUser>();
            filterDateList.clear();
            // Input made only of digits is matched against phone numbers as a substring; for
            // example, "138" keeps everyone whose phone contains "138".
            if (filterStr.matches("[0-9]+")) {
                for (SortUser sortModel : adapterUsers) {
                    String num = sortModel.getPhone();
                    if (num.contains(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
                adapterUsers = filterDateList;
            } else {
                for (SortUser sortModel : adapterUsers) {
                    String name = sortModel.getUserName();
                    String fisrtLetter = sortModel.getFirstLetters();
                    // Other input keeps a user when the name contains the text, when the full
                    // pinyin spelling starts with it, or when the pinyin initials contain it, all
                    // ignoring case. For example, "zs" matches initials "ZS".
                    if (name != null
                            && (name.contains(filterStr)
                            || FirstLetterUtil.getFullSpell(name)
                            .toLowerCase(Locale.CHINESE)
                            .startsWith(filterStr.toLowerCase(Locale.CHINESE)))
                            || fisrtLetter
                            .toLowerCase(Locale.CHINESE)
                            .contains(
                                    filterStr
                                            .toLowerCase(Locale.CHINESE))) {
                        filterDateList.add(sortModel);
                    }
                }
                adapterUsers = filterDateList;
            }
            adapter.updateDatas(adapterUsers);
        }
    }

    /* 从服务器获取单位 */
    private void readCompany() {
        // The dialog is created only once and reused; readPersons or onFailure dismisses it.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences preference = getSharedPreferences("LoginUser", MODE_PRIVATE);
        // The organisations are requested for the login user's stored organisation number; the
        // empty default is sent when none is stored.
        String ORGNO = preference.getString("orgNo", "");
        params.addBodyParameter("orgno", ORGNO);
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(1), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        String result = responseInfo.result;
                        Log.d("debug", "result= " + result);
                        List<Company> currCompanies = ReadNetData.parseJsonToCom(result);
                        Log.d("debug", "currCompanies.size()=" + currCompanies.size());
                        // The list is stored in the App before setCompanyName runs, because
                        // setCompanyName reads the App's list.
                        app.setCompanies(currCompanies);
                        if (!companyChosen) {
                            // Without a user choice, the first organisation returned becomes the
                            // current one.
                            currNo = getCurrOrgNo(currCompanies);
                        }
                        setCompanyName(currNo);
                        // Only now, with currNo settled, is the people fetch started through the
                        // handler.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        // stopRefresh ends the pull-to-refresh indicator when the refresh that
                        // called this fails.
                        xListView.stopRefresh();
                        Toast.makeText(mActivity, "网络不稳定", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /* 拉取当前所选单位的所有人员 */
    private void readPersons() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("currNo", currNo);
        // The level is always sent as the literal "3".
        params.addBodyParameter("level", "3");
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(2), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        sortUsers.clear();
                        sortedUsers.clear();
                        // The list is emptied in place rather than replaced, because it is the
                        // object the adapter holds.
                        activeUsers.clear();
                        sortUsers = ReadNetData.parseJsonToList(result, "users");
                        if (sortUsers.size() > 0) {
                            sortedUsers = sortContacts(sortUsers);
                            //进行过滤 只添加在线用户
                            for (SortUser user : sortedUsers) {
                                // Only users whose cloud status is "1" are kept; any other value
                                // drops the user from the list.
                                if (user.getCloudSta().equals("1")) {
                                    activeUsers.add(user);
                                }
                            }
                        }
                        adapterUsers = activeUsers;
                        xListView.stopRefresh();
                        // A new list means the old checked flags no longer apply to what is shown,
                        // so the count goes back to zero.
                        peopleCount = 0;
                        title.setRightText("确定" + "(" + peopleCount + ")");
                        adapter.updateDatas(activeUsers);
                        // This dismisses the dialog shown by readCompany or onActivityResult.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        xListView.stopRefresh();
                        progressDialog.dismiss();
                        Toast.makeText(mActivity, "网络不稳定", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The Handler is created with the activity on the main thread, so readPersons is posted to
     * that thread's queue and starts there. Message codes other than 0 are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    readPersons();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        readCompany();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Builds a new sorted list from the same SortUser objects. For each user with a name, the
     * first character of the full pinyin spelling, upper-cased, becomes the sort letter when it is
     * A–Z; anything else becomes "#". For example, a spelling starting with "z" gives "Z", and one
     * starting with "7" gives "#". The pinyin initials are stored for the search filter before the
     * list is sorted with pinyinComparator.
     */
    private List<SortUser> sortContacts(List<SortUser> datas) {
        List<SortUser> tempSortUsers = new ArrayList<SortUser>();
        tempSortUsers.clear();
        for (Iterator<SortUser> iterator = datas.iterator(); iterator.hasNext(); ) {
            SortUser sortuser = iterator.next();
            // 汉字转换成拼音
            String userName = sortuser.getUserName();
            if (userName != null) {
                String sortString = FirstLetterUtil.getFullSpell(userName).substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否为英文字母
                if (sortString.matches("[A-Z]")) {
                    sortuser.setSortLetters(sortString.toUpperCase());
                } else {
                    sortuser.setSortLetters("#");
                }
            }

            sortuser.setUserName(sortuser.getUserName());
            String firstletter = FirstLetterUtil.getFirstSpell(userName);// 汉字转拼音首字母
            sortuser.setFirstLetters(firstletter);
            sortuser.setPosition(sortuser.getPosition());
            sortuser.setCloudSta(sortuser.getCloudSta());
            sortuser.setDept(sortuser.getDept());
            sortuser.setEmail(sortuser.getEmail());
            sortuser.setOrgName(sortuser.getOrgName());
            sortuser.setPhone(sortuser.getPhone());
            tempSortUsers.add(sortuser);
        }
        Collections.sort(tempSortUsers, pinyinComparator);
        return tempSortUsers;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 is the only one accepted as a choice; any other result leaves the current
        // organisation and list unchanged.
        if (requestCode == COM_REQUEST_CODE && resultCode == 10) {
            currNo = data.getStringExtra("CompanyId");
            // The flag makes later refreshes keep this organisation.
            companyChosen = true;
            setCompanyName(currNo);
            Log.d("currNo", currNo);
            level = "3";
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show();
            // Only the people fetch runs, since the organisation list is already in the App.
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * Expects at least one organisation, because get(0) throws on an empty list.
     */
    private String getCurrOrgNo(List<Company> companies) {
        return companies.get(0).getId();
    }

    /**
     * Writes the name of each stored organisation whose id equals currNo into the label; if none
     * matches, the label keeps its earlier text.
     */
    private void setCompanyName(String currNo) {
        for (int i = 0; i < app.getCompanies().size(); i++) {
            if (currNo.equals(app.getCompanies().get(i).getId())) {
                company.setText(app.getCompanies().get(i).getCompanyName());
            }
        }
    }

    /**
     * Builds the base address from the "ip" and "port" values stored under "address". Code 1
     * selects the organisations service, 2 the users service and 3 the following-user update; any
     * other code returns null.
     */
    private String getUrl(int isCompany) {
        String tempUrl = null;
        SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        String TP = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/";
        switch (isCompany) {
            case 1: //获取登陆人单位
                tempUrl = TP + "getUsrOrgs";
                break;
            case 2: //获取单位下的用户
                tempUrl = TP + "orgnaizinfo";
                break;
            case 3: //关联对象
                tempUrl = TP + "updateMyFollowingUser";
                break;
            default:
                break;
        }
        return tempUrl;
    }


}
