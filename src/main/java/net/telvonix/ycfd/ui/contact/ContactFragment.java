/*
 * Shows a company's contacts as a pinyin-sorted, searchable list, with a header row linking to
 * chat groups, the company picker and the organization tree. Data moves in one chain: readCompany,
 * then parseCompany, readPersons, parsePerson, an optional readLingDao, and finally setSortData,
 * which fills the adapter. Each fetch stage first reads its DataCacheUtil and only posts to the
 * server when the cache is empty or older than the 24-hour limit. The fields friends, sortedUsers
 * and adapterUsers hold the raw, the sorted and the currently shown list, and item clicks index
 * into adapterUsers. Pull-to-refresh empties both caches and restarts the chain, while picking
 * another company re-reads only the persons.
 */
package net.telvonix.ycfd.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.activity.LCIMGroupListActivity;
import cn.leancloud.chatkit.kit.KitUtil;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.config.AppConfig;
import net.telvonix.ycfd.entity.Company;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.ui.base_activity.BaseFragment;
import net.telvonix.ycfd.ui.view.ClearEditText;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.EnLetterView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.DataCacheUtil;
import net.telvonix.ycfd.util.FirstLetterUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.PinyinComparator;
import net.telvonix.ycfd.util.ReadNetData;
import net.telvonix.ycfd.util.SimpleTextWatcher;
import net.telvonix.ycfd.util.Utils;

public class ContactFragment extends BaseFragment implements XListView.IXListViewListener {

    private HeaderLayout headerLayout;
    private XListView friendsList;
    private UserFriendAdapter userAdapter;
    private LinearLayout groupLayout;
    LinearLayout companyList;
    private static PinyinComparator pinyinComparator;
    private CustomProgressDialog progressDialog;
    /**
     * Raw users parsed from the person response, before sections and first letters are assigned.
     */
    private List<SortUser> friends = new ArrayList<SortUser>();
    /**
     * Full sorted list from sortContacts: the leadership group first, then the others in pinyin
     * order.
     */
    private List<SortUser> sortedUsers = new ArrayList<SortUser>();
    /**
     * List the adapter currently shows: either sortedUsers or a filtered copy of it. Item clicks
     * look up their user here, so it must always match the adapter's data.
     */
    private List<SortUser> adapterUsers = new ArrayList<SortUser>();
    private ClearEditText clearEditText;
    private EnLetterView rightLetter;
    private TextView dialog;
    Activity context;
    private TextView tvCompany;
    App app;
    /**
     * Users shown first under the section "公司领导". They are filled only for organization number "8"
     * and emptied for every other one.
     */
    private List<SortUser> lingDaoUsers = new ArrayList<>();
    private int comid = 0;
    /**
     * Organization whose contacts are shown. It also serves as the person-cache key and the currNo
     * request parameter.
     */
    private String currNo = "16";
    private String level = "3";
    DataCacheUtil companyDataCacheUtil;
    DataCacheUtil personDataCacheUtil;
    /**
     * Request code that marks the CompanyList result in onActivityResult.
     */
    private static final int COM_REQUEST_ID = 111;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context=getActivity();
        pinyinComparator = new PinyinComparator();
        app=(App)context.getApplicationContext();
        // Starts from the logged-in user's organization number, falling back to "16" when none is
        // stored.
        currNo= context.getSharedPreferences("LoginUser",Context.MODE_PRIVATE).
                getString("orgNo","16");
        companyDataCacheUtil=new DataCacheUtil(context, DataCacheUtil.CACHE_ORG);
        personDataCacheUtil=new DataCacheUtil(context, DataCacheUtil.CACHE_CONTACT);
        initHeader();
        initListView();
        config();
        initRightLetterView();
        initEditText();
        readCompany();
    }

    private void initHeader() {
        headerLayout = (HeaderLayout) getView().findViewById(R.id.headerLayout);
        headerLayout.showTitle("通讯录");
    }

    private void initEditText() {
        clearEditText = (ClearEditText) getView().findViewById(R.id.et_msg_search);
        // Every keystroke refilters the list, and clearing the field restores the full sorted
        // list.
        clearEditText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filterData(charSequence.toString());
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        if (TextUtils.isEmpty(filterStr)) {
            adapterUsers = sortedUsers;
            userAdapter.updateDatas(adapterUsers);
        } else {
            List<SortUser> filterDateList = new ArrayList<SortUser>();
            filterDateList.clear();
            // Input of digits only is matched against phone numbers as a substring; for example
            // "138" keeps every phone containing "138". No re-sort is done, so the order of
            // sortedUsers, with leaders first, is kept.
            if (filterStr.matches("[0-9]+")) {
                for (SortUser sortModel : sortedUsers) {
                    String num = sortModel.getPhone();
                    if (num.contains(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
                adapterUsers = filterDateList;
                userAdapter.updateDatas(adapterUsers);
            } else {
                // Other input matches, ignoring case, when the name contains it, when the name's
                // full spelling starts with it, or when the stored first letters contain it. For
                // example, "zs" matches a user whose first letters are "ZS".
                for (SortUser sortModel : sortedUsers) {
                    String name = sortModel.getUserName();
                    String fisrtLetter = sortModel.getFirstLetters();
                    if (name != null && (name.contains(filterStr) ||
                            FirstLetterUtil.getFullSpell(name).toLowerCase(Locale.CHINESE).startsWith(filterStr.toLowerCase(Locale.CHINESE)))
                                    || fisrtLetter.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                        filterDateList.add(sortModel);
                    }
                }
                /** 根据a-z进行排序 */
                Collections.sort(filterDateList, pinyinComparator);
                adapterUsers = filterDateList;
                userAdapter.updateDatas(adapterUsers);
            }
        }
    }

    /**
     * Changes each passed SortUser in place, since sortuser is the same reference. It returns a
     * new LinkedList with the leadership entries in front.
     */
    private List<SortUser> sortContacts(List<SortUser> datas) {
        List<SortUser> sortUsers = new LinkedList<SortUser>();
        for (Iterator iterator = datas.iterator(); iterator.hasNext(); ) {
            SortUser suser = (SortUser) iterator.next();
            SortUser sortuser = suser;
            String uName = sortuser.getUserName();
            if (uName != null) {
                // The section is the first letter of the full spelling, uppercased. A name whose
                // spelling starts with anything but A–Z, such as a digit, goes under "#". Users
                // with a null name keep whatever section they had.
                String sortString = FirstLetterUtil.getFullSpell(uName).substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    sortuser.setSortLetters(sortString.toUpperCase());
                } else {
                    sortuser.setSortLetters("#");
                }
            }
            sortuser.setUserName(sortuser.getUserName());
            // The first letters are stored for the search filter, which matches against them in
            // filterData.
            String firstletter = FirstLetterUtil.getFirstSpell(uName);
            sortuser.setFirstLetters(firstletter);
            sortuser.setPosition(sortuser.getPosition());
            sortuser.setCloudSta(sortuser.getCloudSta());
            sortuser.setDept(sortuser.getDept());
            sortuser.setEmail(sortuser.getEmail());
            sortuser.setOrgName(sortuser.getOrgName());
            sortuser.setPhone(sortuser.getPhone());
            sortUsers.add(sortuser);
            // 该用户同时列入公司领导分组
            if ("GAOZHONG".equals(sortuser.getUserId()) &&
                    lingDaoUsers.size() > 0 && !lingDaoUsers.contains(sortuser)) {
                sortuser = sortuser.clone();
                sortuser.setPosition("副总工程师");
                lingDaoUsers.add(sortuser);
            }
        }

        // Only the main list is sorted. Leadership entries keep their server order and are then
        // placed at index 0.
        Collections.sort(sortUsers, pinyinComparator);
        for (SortUser sortUser : lingDaoUsers) {
            // Giving every leader the same section label keeps them in one block above the letter
            // sections.
            sortUser.setSortLetters("公司领导");
        }
        sortUsers.addAll(0, lingDaoUsers);
        return sortUsers;
    }


    private void initListView() {
        friendsList = (XListView) getView().findViewById(R.id.list_friends);
        friendsList.setPullRefreshEnable(true);
        friendsList.setPullLoadEnable(false);
        friendsList.setXListViewListener(this);

        // The header row holds the group, company and organization entries and sits above the
        // contacts.
        RelativeLayout headView = (RelativeLayout) LayoutInflater.from(ctx).inflate(
                R.layout.contact_include_new_friend, null);

        groupLayout = (LinearLayout) headView.findViewById(R.id.layout_group);
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the chat kit is not connected, the click is ignored.
                if (!KitUtil.getInstance().isConnect()) {
                    return;
                }
                startActivity(new Intent(getActivity(),
                        LCIMGroupListActivity.class));
            }
        });

        tvCompany = (TextView) headView.findViewById(R.id.compang_name);
        companyList = (LinearLayout) headView.findViewById(R.id.org_list);
        companyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompanyList.class);
                intent.putExtra("currNo", currNo);
                // Opened for a result; a chosen company comes back to onActivityResult with result
                // code 10.
                startActivityForResult(intent, COM_REQUEST_ID);
            }
        });

        LinearLayout orgnaizeGroup = (LinearLayout) headView.findViewById(R.id.orgnaize_group);
        orgnaizeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrgList.class);
                intent.putExtra("currNo", currNo);
                // Level "0" is passed to OrgList, together with the current organization.
                intent.putExtra("level", "0");
                String title = "组织机构";
                if (title != null && !title.equals("")) {
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            }
        });

        friendsList.addHeaderView(headView);
        // friends is still empty here, so the list starts empty until parsed data arrives through
        // setSortData.
        List<SortUser> newUser = sortContacts(friends);
        userAdapter = new UserFriendAdapter(context, newUser);
        friendsList.setAdapter(userAdapter);
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent intent = new Intent(context, FriendDetails.class);
                List<SortUser> tempusers = adapterUsers;
                // The offset of two assumes two header rows come before the first contact, one of
                // them being headView. Reading adapterUsers makes a click in a filtered list open
                // the filtered user.
                SortUser temp = tempusers.get(position - 2);
                intent.putExtra("name", temp.getUserName());
                intent.putExtra("company", temp.getOrgName());
                intent.putExtra("phone", temp.getPhone());
                intent.putExtra("email", temp.getEmail());
                intent.putExtra("dept", temp.getDept());
                intent.putExtra("position", temp.getPosition());
                intent.putExtra("cloudsta", temp.getCloudSta());
                intent.putExtra("id", temp.getUserId());
                startActivity(intent);
            }
        });
        friendsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard. Returning false lets scrolling and item
                // clicks go ahead as usual.
                Utils.hideSoftInputView(context);
                return false;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }


    private void initRightLetterView() {
        rightLetter = (EnLetterView) getView().findViewById(R.id.right_letter);
        dialog = (TextView) getView().findViewById(R.id.dialog);
        rightLetter.setTextView(dialog);
        // 设置右侧触摸监听
        rightLetter.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    /**
     * 右侧字母栏的触摸监听，跳转到对应字母的位置
     */
    private class LetterListViewListener implements EnLetterView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // A position of -1 means no contact has that section letter, so the list does not
            // move.
            int position = userAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                friendsList.setSelection(position);
            }
        }
    }

    @Override
    public void onRefresh() {
        //刷新
        companyDataCacheUtil.write(DataCacheUtil.CACHE_ORG_KEY, "");
        // Writing empty strings makes the isEmpty checks in readCompany and readPersons fail over
        // to a fresh fetch.
        personDataCacheUtil.write(currNo,"");
        readCompany();
    }


    private void readCompany() {

        //企业列表缓存24小时  否则重新获取
        if (companyDataCacheUtil.computeTimeInerval() / 60 / 60 > 24
                || TextUtils.isEmpty(companyDataCacheUtil.read(DataCacheUtil.CACHE_ORG_KEY))) {
            // The progress dialog is created lazily, once, and shared by the company and person
            // requests.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(getActivity());
            }
            progressDialog.show("获取数据中");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(true),
                    null, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            // Parsing also sets the company name and starts readPersons. The raw
                            // response is cached only after that.
                            parseCompany(result);
                            progressDialog.dismiss();
                            companyDataCacheUtil.write(DataCacheUtil.CACHE_ORG_KEY, result);

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();
                            // Stops the pull-to-refresh header, so that a failed refresh does not
                            // stay open.
                            friendsList.stopRefresh();
                            Toast.makeText(context, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            parseCompany(companyDataCacheUtil.read(DataCacheUtil.CACHE_ORG_KEY));
        }


    }

    private void parseCompany(String result) {
        // Companies are stored on the App so that setCompanyName can look up the current name.
        app.setCompanies(ReadNetData.parseJsonToCom(result));
        setCompanyName(currNo);
        readPersons();
    }

    //获取人员信息
    private void readPersons() {
        // The person cache is keyed by currNo, so each organization's contacts are stored apart,
        // while the age check uses the util's single timestamp.
        if (personDataCacheUtil.computeTimeInerval()
                / 60 / 60 > 24 || TextUtils.isEmpty(personDataCacheUtil.read(currNo))) {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(getActivity());
            }
            progressDialog.show("获取数据中");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // The body always sends level "3" and the current organization number.
            params.addBodyParameter("level", "3");
            params.addBodyParameter("currNo", currNo);
            httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false),
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            String result = responseInfo.result;
                            parsePerson(result);
                            personDataCacheUtil.write(currNo, result);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();
                            friendsList.stopRefresh();
                            Toast.makeText(context, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();

                        }
                    });
        } else {
            parsePerson(personDataCacheUtil.read(currNo));
        }

    }

    private void parsePerson(String result) {
        List<SortUser> users = ReadNetData.parseJsonToList(result, "users");
        friends = users;
        Log.d("abc", "currNO=" + currNo);
        // Only organization "8" gets a leadership group. For the others, the group is reset so an
        // earlier company's leaders are not shown.
        if ("8".equals(currNo)) {
            readLingDao();
        } else {
            lingDaoUsers = new ArrayList<>();
            setSortData();
        }
    }

    /**
     * Sorts, shows and publishes the users to the chat kit, then closes the refresh header. Every
     * path through the person chain ends here.
     */
    private void setSortData() {
        sortedUsers = sortContacts(friends);
        adapterUsers = sortedUsers;
        cacheKitUser(sortedUsers);
        userAdapter.updateDatas(adapterUsers);
        friendsList.stopRefresh();
    }


    /**
     * 获取公司领导信息
     */
    private void readLingDao() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Leaders are fetched with fixed parameters, organization "2" at level "1", and the
        // response is not cached.
        params.addBodyParameter("currNo", "2");
        params.addBodyParameter("level", "1");
        utils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("orgnaizinfo"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        List<SortUser> users = ReadNetData.parseJsonToList(result, "users");
                        lingDaoUsers = users;
                        // First letters are set here because sortContacts computes them only for
                        // the friends list, and the search filter needs them for leaders too.
                        for (SortUser sortUser : lingDaoUsers) {
                            String firstletter = FirstLetterUtil.getFirstSpell(sortUser.getUserName());
                            sortUser.setFirstLetters(firstletter);
                        }
                        setSortData();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the list is still built, without updating the leadership
                        // group, so the ordinary contacts still appear.
                        setSortData();
                    }
                });
    }

    @Override
    public void onLoadMore() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows with the adapter's current data when the fragment returns to the
        // screen.
        userAdapter.notifyDataSetChanged();
    }

    /**
     * 缓存当前用户，让ChatKit能够获取到用户信息以及进行转化
     */
    private void cacheKitUser(List<SortUser> sortedUsers) {
        // The avatar is left null; only each contact's id and name are handed to the chat kit.
        List<LCChatKitUser> lcChatKitUsers = new ArrayList<>();
        for (SortUser sortUser : sortedUsers) {
            lcChatKitUsers.add(new LCChatKitUser(sortUser.getUserId(), sortUser.getUserName(), null));
        }
        KitUtil.getInstance().setCustomUsers(lcChatKitUsers);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 10 from the company picker counts. The company list is kept, and only
        // the persons of the new organization are loaded.
        if (requestCode == COM_REQUEST_ID&&resultCode == 10) {
            currNo = data.getStringExtra("CompanyId");
            level = "3";
            setCompanyName(currNo);
            readPersons();
        }
    }

    /**
     * Scans every company without stopping early, so the last matching id sets the text. If
     * nothing matches, the label keeps its old value.
     */
    private void setCompanyName(String currNo) {
        //在Company列表中找到对应的company名称
        for (int i = 0; i < app.getCompanies().size(); i++) {
            if (currNo.equals(((Company) app.getCompanies().get(i)).getId())) {
                tvCompany.setText(((Company) app.getCompanies().get(i)).getCompanyName());
            }
        }
    }

    /**
     * Builds the server address from the ip and port stored in the "address" preferences. true
     * selects the company endpoint and false the person endpoint.
     */
    private String getUrl(boolean isCompany) {
        String tempUrl;
        SharedPreferences sharedPreferences;
        String tempIp;
        String tempPort;

        sharedPreferences = context.getSharedPreferences("address",
                Context.MODE_PRIVATE);
        tempIp = sharedPreferences.getString("ip", null);
        tempPort = sharedPreferences.getString("port", null);
        if (isCompany) {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orginfo";
        } else {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orgnaizinfo";
            Log.d("tempUrl", tempUrl);
        }
        return tempUrl;
    }

    private void config() {
        // Both header entries come from the header view, so this must run after initListView. The
        // back button is shown only when the fragment is hosted by ContactActivity.
        groupLayout.setVisibility(AppConfig.leancloud ? View.VISIBLE : View.GONE);
        companyList.setVisibility(!AppConfig.multiCompany ? View.GONE : View.VISIBLE);
        if (getActivity() instanceof ContactActivity) {
            headerLayout.showLeftBackButton();
        }
    }
}
