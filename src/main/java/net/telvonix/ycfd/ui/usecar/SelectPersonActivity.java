/*
 * Lets the user pick one or more people from a company's contact list and returns them to the
 * calling activity. Startup reads the intent, loads saved shortcut users, builds the list and its
 * shortcut header, then fetches company data, sets the company name and loads that company's
 * people from a cache or the network. People are de-duplicated against the shortcuts and sorted,
 * then shown. Each user's own checked flag holds selection state, and selectedUsers is rebuilt
 * from both lists after every change. Single-select mode returns on the first tap; multi-select
 * mode shows removable chips and an OK button.
 */
package net.telvonix.ycfd.ui.usecar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import java.util.List;
import java.util.Locale;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.dao.CacheContactDao;
import net.telvonix.ycfd.entity.Company;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.contact.CompanyList;
import net.telvonix.ycfd.ui.conversation.CreateGroupAdapter;
import net.telvonix.ycfd.ui.conversation.CreateGroupAdapter1;
import net.telvonix.ycfd.ui.view.ClearEditText;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.EnLetterView;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.DataCacheUtil;
import net.telvonix.ycfd.util.FirstLetterUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.PinyinComparator;
import net.telvonix.ycfd.util.ReadNetData;
import net.telvonix.ycfd.util.SimpleTextWatcher;

public class SelectPersonActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Request code for the company picker; onActivityResult also requires result code 10 before
     * switching company.
     */
    private static final int COM_REQUEST_CODE = 100;
    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.create_group_list_friends)
    XListView xListView;
    @InjectView(R.id.create_group_right_letter)
    EnLetterView rightLetter;
    @InjectView(R.id.create_group_dialog)
    TextView dialog;
    @InjectView(R.id.et_create_group)
    ClearEditText clearEditText;
    @InjectView(R.id.create_group_company_select)
    LinearLayout companySelect;
    @InjectView(R.id.create_group_compang_name)
    TextView company;

    @InjectView(R.id.selectperson_selected)
    LinearLayout selectperson_selected;

    @InjectView(R.id.selectperson_bottom)
    LinearLayout selectperson_bottom;

    @InjectView(R.id.selectperson_ok)
    Button selectperson_ok;

    LinearLayout selectperson_header;

    /**
     * Overwritten in getIntentData by the "currNo" extra, so the default holds only until then. It
     * keys the person cache, the shortcut query and the person request.
     */
    private String currNo = "16";
    private String level = "3";

    /**
     * Bound once in setView; later loads and filters only swap its data through updateDatas.
     */
    private CreateGroupAdapter adapter;
    private CreateGroupAdapter1 adapter_shortcuts;
    private static PinyinComparator pinyinComparator;

    /**
     * Users loaded from CacheContactDao for the current currNo and shown in the list header.
     * parsePerson strips them from the main list so nobody is shown twice.
     */
    private List<SortUser> shortcutsUsers = new ArrayList<>();
    private List<SortUser> sortUsers = new ArrayList<>();
    private List<SortUser> sortedUsers = new ArrayList<>();
    /**
     * Points to whichever list the main adapter currently shows (activeUsers at first, then
     * sortedUsers or a filtered copy). Click positions and singleSelect are indexes into this
     * list.
     */
    private List<SortUser> adapterUsers = new ArrayList<>();
    private List<SortUser> activeUsers = new ArrayList<>();
    /**
     * Checked users from shortcutsUsers first, then sortedUsers, rebuilt by handlerSeleted; it is
     * what finishWithResult returns.
     */
    private ArrayList<SortUser> selectedUsers = new ArrayList<>();

    private int type = 2;//1单选，2多选
    private String titleString = "";


    DataCacheUtil companyDataCacheUtil;
    DataCacheUtil personDataCacheUtil;
    CacheContactDao cacheContactDao;
    private CustomProgressDialog progressDialog;

    /**
     * Index of the single-select choice in adapterUsers, or -1 for none; singleSelect_shortcut is
     * the same for shortcutsUsers.
     */
    private int singleSelect = -1;
    private int singleSelect_shortcut = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: intent data must set currNo before initTools queries shortcuts, and
        // setView must create the adapter and header before readCompany's chain calls
        // adapter.updateDatas.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectperson_activity);
        ButterKnife.inject(this);
        getIntentData();
        initTools();
        setView();
        readCompany();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing extras give type 2 (multi-select) and a null currNo and title.
        type = intent.getIntExtra("type", 2);
        currNo = intent.getStringExtra("currNo");
        titleString = intent.getStringExtra("title");
    }

    private void initTools() {
        pinyinComparator = new PinyinComparator();
        cacheContactDao = CacheContactDao.getInstance(this);
        // Shortcut users are read for the initial currNo only; choosing another company does not
        // reload them.
        shortcutsUsers = cacheContactDao.getShortcutUsers(currNo);//快捷用户
        companyDataCacheUtil = new DataCacheUtil(this, DataCacheUtil.CACHE_ORG);
        personDataCacheUtil = new DataCacheUtil(this, DataCacheUtil.CACHE_CONTACT);
    }

    private void setView() {
        title.showLeftBackButton(new View.OnClickListener() {//头标题事件
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.showTitle(titleString);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);

        // The adapter starts on the empty activeUsers list until parsePerson supplies data.
        adapterUsers = activeUsers;
        adapter = new CreateGroupAdapter(this, adapterUsers);
        xListView.setAdapter(adapter);
        addlistviewheader();
        rightLetter.setTextView(dialog);
        setViewListener();
        clearEditText.setHint("搜索联系人-汉字/拼音/手机号码");
    }

    private void setViewListener() {
        companySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectPersonActivity.this, CompanyList.class);
                intent.putExtra("currNo", currNo);
                startActivityForResult(intent, COM_REQUEST_CODE);
            }
        });
        //点击单个用户选择（单选和多选）
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // 减去列表的两个头部视图
                int position = index - 2;
                if (type == 1) {//单选
                    // Clears any earlier single choice in either list, records this one, then
                    // checks it. The activity finishes right after, so the list redraw is mostly
                    // for the moment before it closes.
                    setSingleSelectPos(position, -1);
                    adapterUsers.get(singleSelect).setIsChecked(true);
                    adapter.notifyDataSetChanged();
                    handlerSeleted();
                    finishWithResult();//单选直接返回
                } else {//多选
                    // Multi-select toggles the flag on the user object itself, then rebuilds
                    // selectedUsers and the bottom chips from those flags.
                    adapterUsers.get(position).setIsChecked(!adapterUsers.get(position).getIsChecked());
                    adapter.notifyDataSetChanged();
                    handlerSeleted();
                    handlerSelectedView();
                }
            }
        });
        rightLetter.setOnTouchingLetterChangedListener(new EnLetterView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row whose section matches the touched letter; -1 means no
                // user has that letter, so the list stays put.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    xListView.setSelection(position);
                }
            }
        });
        selectperson_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-select mode an empty selection is refused with a toast rather than
                // returning an empty result.
                if (selectedUsers.size() == 0) {
                    Toast.makeText(SelectPersonActivity.this, "人数不能为零！", Toast.LENGTH_SHORT).show();
                } else {
                    finishWithResult();
                }
            }
        });
        clearEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single choice is unchecked on every text change because filtering replaces
                // adapterUsers, which would make singleSelect point at a different row.
                if (singleSelect != -1) {
                    adapterUsers.get(singleSelect).setIsChecked(false);
                    singleSelect = -1;
                }
                String filterStr = s.toString();
                filterData(filterStr);
            }
        });
    }

    //增加listview的一个HeaderView快捷选择
    private void addlistviewheader() {
        LinearLayout headView = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.selectperson_header, null);
        selectperson_header = (LinearLayout) headView.findViewById(R.id.selectperson_header);
        // The header stays visible only when shortcuts exist; filterData hides it during a search
        // and restores it under the same rule.
        if (shortcutsUsers.size() > 0) {
            selectperson_header.setVisibility(View.VISIBLE);
        }
        ExpandListView listview_shortcut = (ExpandListView) headView.findViewById(R.id.selectperson_shortcuts);
        adapter_shortcuts = new CreateGroupAdapter1(this, shortcutsUsers);
        listview_shortcut.setAdapter(adapter_shortcuts);
        listview_shortcut.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Positions in the inner shortcut list need no header offset.
                int position = index;
                if (type == 1) {//单选
                    // Passing -1 for the main list leaves only the shortcut index recorded.
                    setSingleSelectPos(-1, position);
                    shortcutsUsers.get(singleSelect_shortcut).setIsChecked(true);
                    adapter_shortcuts.notifyDataSetChanged();
                    handlerSeleted();
                    finishWithResult();//单选直接返回
                } else {//多选
                    shortcutsUsers.get(position).setIsChecked(!shortcutsUsers.get(position).getIsChecked());
                    adapter_shortcuts.notifyDataSetChanged();
                    handlerSeleted();
                    handlerSelectedView();
                }
            }
        });
        xListView.addHeaderView(headView);
    }

    //选择了单选,特殊处理,singleSelect是在adapterUsers中,singleSelect_shortcut是在shortcutsUsers中,
    private void setSingleSelectPos(int position, int position_shortcut) {
        // Only one user may be checked in single-select mode, so any earlier choice in either list
        // is unchecked before the new indexes are stored.
        if (singleSelect != -1) {//非-1表示已经有一个了
            adapterUsers.get(singleSelect).setIsChecked(false);
        }
        if (singleSelect_shortcut != -1) {//非-1表示已经有一个了
            shortcutsUsers.get(singleSelect_shortcut).setIsChecked(false);
        }
        singleSelect = position;
        singleSelect_shortcut = position_shortcut;
    }

    //处理已选的用户
    private void handlerSeleted() {
        // Rebuilt from the checked flags rather than updated in place, so each caller gets a list
        // in a fixed order: shortcuts first, then sorted contacts in sort order.
        selectedUsers.clear();
        for (int i = 0; i < shortcutsUsers.size(); i++) {
            if (shortcutsUsers.get(i).getIsChecked()) {
                selectedUsers.add(shortcutsUsers.get(i));
            }
        }
        // Reads sortedUsers, not adapterUsers, so users checked before a filter stays selected
        // even while a search hides them.
        for (int i = 0; i < sortedUsers.size(); i++) {
            if (sortedUsers.get(i).getIsChecked()) {
                selectedUsers.add(sortedUsers.get(i));
            }
        }
    }

    //底部的已选用户列表
    private void handlerSelectedView() {
        // Shows the bottom bar only when something is selected and puts the count in the OK label,
        // e.g. three users give "确定(3)".
        selectperson_bottom.setVisibility(selectedUsers.size() > 0 ? View.VISIBLE : View.GONE);
        selectperson_ok.setText("确定(" + selectedUsers.size() + ")");

        LayoutInflater inflater = LayoutInflater.from(this);
        // All chips are rebuilt from scratch, so each chip's tag matches its current index in
        // selectedUsers.
        selectperson_selected.removeAllViews();
        for (int i = 0; i < selectedUsers.size(); i++) {
            final SortUser user = selectedUsers.get(i);
            View view = inflater.inflate(R.layout.selectperson_button, null);
            final LinearLayout lnr = (LinearLayout) view.findViewById(R.id.selectperson_bottom_lnr);
            TextView tv = (TextView) view.findViewById(R.id.selectperson_bottom_tv);

            tv.setText(user.getUserName());
            // The tag is the chip's index in selectedUsers; removeSelected resolves it back to a
            // user id.
            lnr.setTag(i);
            lnr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelected((Integer) lnr.getTag());
                }
            });
            selectperson_selected.addView(view);
        }
    }

    //去掉一个已选的用户
    private void removeSelected(int pos) {
        // Matching is by user id, and shortcut users are searched first. Only the first checked
        // match is cleared before the list, selection and chips are rebuilt and the method
        // returns.
        String userid = selectedUsers.get(pos).getUserId();
        for (SortUser user : shortcutsUsers) {
            if (user.getUserId().equals(userid)) {
                if(user.getIsChecked()) {
                    user.setIsChecked(false);
                    adapter_shortcuts.notifyDataSetChanged();
                    handlerSeleted();
                    handlerSelectedView();
                    return;
                }
            }
        }
        for (SortUser user : sortedUsers) {
            if (user.getUserId().equals(userid)) {
                if(user.getIsChecked()) {
                    user.setIsChecked(false);
                    adapter.notifyDataSetChanged();
                    handlerSeleted();
                    handlerSelectedView();
                    return;
                }
            }
        }
    }

    //去掉所有的已选用户
    private void removeAllSelected() {
        // Clears every checked flag in both lists. onRefresh calls this before reloading because
        // reloading replaces the user objects the flags live on.
        for (SortUser user : shortcutsUsers) {
            user.setIsChecked(false);
        }
        for (SortUser user : sortedUsers) {
            user.setIsChecked(false);
        }
        adapter_shortcuts.notifyDataSetChanged();
        selectedUsers.clear();
        adapter.notifyDataSetChanged();
        handlerSelectedView();
    }

    //单选/多选完毕后返回
    private void finishWithResult() {
        // Records each returned user in CacheContactDao via increaseSelected before the result is
        // built.
        for (SortUser user : selectedUsers) {
            cacheContactDao.increaseSelected(user);
        }
        // When the caller sets ReturnObject to true, the SortUser objects come back as a
        // parcelable list under "users". Otherwise two parallel lists are returned, "userids" and
        // "usernames", where index i of each refers to the same user.
        if (getIntent().hasExtra("ReturnObject")) {
            // 返回选择用户对象的列表
            if (getIntent().getBooleanExtra("ReturnObject", false)) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("users", selectedUsers);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        }
        // 将选择用户id和名称分别存放到List中返回
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < selectedUsers.size(); i++) {
            ids.add(selectedUsers.get(i).getUserId());
            names.add(selectedUsers.get(i).getUserName());
        }
        bundle.putStringArrayList("userids", ids);
        bundle.putStringArrayList("usernames", names);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void readCompany() {
        // The interval is divided by 60 twice and compared with 24. For example, a raw 90000
        // becomes 25, which forces a fresh request, as does an empty cached value.
        long interval = companyDataCacheUtil.computeTimeInerval();
        interval = interval / 60 / 60;
        if (interval > 24 || TextUtils.isEmpty(companyDataCacheUtil.read(DataCacheUtil.CACHE_ORG_KEY))) {
            // One progress dialog is created lazily and shared by the company and person loads.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("orginfo"), null, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    String result = responseInfo.result;
                    // Parses the result before caching it, so parseCompany starts the person load
                    // in the same callback.
                    parseCompany(result);
                    companyDataCacheUtil.write(DataCacheUtil.CACHE_ORG_KEY, result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure the pull-to-refresh indicator is stopped and the person load
                    // never starts.
                    xListView.stopRefresh();
                    progressDialog.dismiss();
                    Toast.makeText(SelectPersonActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // A cache hit skips the dialog and parses at once, so the whole load runs in onCreate.
            parseCompany(companyDataCacheUtil.read(DataCacheUtil.CACHE_ORG_KEY));
        }
    }

    private void parseCompany(String result) {
        // The companies must be stored on App.ctx first, because setCompanyName reads them from
        // there.
        App.ctx.setCompanies(ReadNetData.parseJsonToCom(result));// 存储公司数据
        // 调用方法，设置公司名字
        setCompanyName(currNo);
        readPersons();
    }

    private void readPersons() {
        long interval = personDataCacheUtil.computeTimeInerval();
        interval = interval / 60 / 60;
        // Uses the same age rule as readCompany, but the person cache is keyed by currNo, so each
        // company is cached on its own.
        if (interval > 24 || TextUtils.isEmpty(personDataCacheUtil.read(currNo))) {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("currNo", currNo);
            // The level sent is always the literal "3", not the level field.
            params.addBodyParameter("level", "3");

            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("orgnaizinfo"), params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    String result = responseInfo.result;
                    Log.e("result", "orgnaizinfo  -- " + result);
                    parsePerson(result);
                    // The raw response is cached under the current currNo after parsing, and is
                    // reused on the next open within the age window.
                    personDataCacheUtil.write(currNo, result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    xListView.stopRefresh();
                    progressDialog.dismiss();
                    Toast.makeText(SelectPersonActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            parsePerson(personDataCacheUtil.read(currNo));
        }
    }

    private void parsePerson(String result) {
        // The lists are cleared before sortUsers and sortedUsers are replaced by new lists.
        // activeUsers stays empty, since the adapter has moved on to sortedUsers by then.
        sortUsers.clear();
        sortedUsers.clear();
        activeUsers.clear();
        sortUsers = ReadNetData.parseJsonToList(result, "users");
        //sortUsers去掉shourcutsUser的人
        for (SortUser user : shortcutsUsers) {
            for (int i = 0; i < sortUsers.size(); i++) {
                String userid = sortUsers.get(i).getUserId();
                if (user.getUserId().equals(userid)) {
                    sortUsers.remove(i);
                }
            }
        }
        // With no users left, sortedUsers stays the empty list cleared above.
        if (sortUsers.size() > 0) {
            sortedUsers = sortContacts(sortUsers);//排序，汉字转拼音
        }
        xListView.stopRefresh();
        // Refresh is stopped and the adapter switched to the new sorted list. Any filter text in
        // the search box is not re-applied here.
        adapterUsers = sortedUsers;
        adapter.updateDatas(adapterUsers);//更新联系人
    }

    @Override
    public void onRefresh() {
        removeAllSelected();
        companyDataCacheUtil.write(DataCacheUtil.CACHE_ORG_KEY, "");
        personDataCacheUtil.write(currNo, "");
        readCompany();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 根据输入框中的值来过滤数据并按照拼音首字母排序
     *
     * @param filterStr s
     */
    private void filterData(String filterStr) {
        // Each call starts from the full sortedUsers, so narrowing a search never filters an
        // already filtered list.
        adapterUsers = sortedUsers;
        if (TextUtils.isEmpty(filterStr)) {
            if (shortcutsUsers.size() > 0) {
                selectperson_header.setVisibility(View.VISIBLE);
            }
        } else {
            selectperson_header.setVisibility(View.GONE);
            List<SortUser> filterDateList = new ArrayList<>();
            filterDateList.clear();
            // Digits-only input is matched against phone numbers as a substring and keeps
            // sortedUsers order. For example, "138" matches any phone containing 138.
            if (filterStr.matches("[0-9]+")) {
                for (SortUser sortModel : sortedUsers) {
                    String num = sortModel.getPhone();
                    if (num.contains(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
                adapterUsers = filterDateList;
            } else {
                // Other input matches in one of three ways: a name containing the text, a full
                // spelling that starts with it (case-insensitive), or first letters that contain
                // it. For example, "zh" matches a user whose full spelling starts with "zh".
                for (SortUser sortModel : sortedUsers) {
                    String name = sortModel.getUserName();

                    String fisrtLetter = sortModel.getFirstLetters();
                    if (name != null && (name.contains(filterStr)
                            || FirstLetterUtil.getFullSpell(name)
                            .toLowerCase(Locale.CHINESE)
                            .startsWith(
                                    filterStr.toLowerCase(Locale.CHINESE)))
                            || fisrtLetter.toLowerCase(Locale.CHINESE)
                            .contains(
                                    filterStr.toLowerCase(Locale.CHINESE))) {
                        filterDateList.add(sortModel);
                    }
                }
                // Matches are sorted again with the shared comparator before display.
                Collections.sort(filterDateList, pinyinComparator);
                adapterUsers = filterDateList;
            }
        }
        adapter.updateDatas(adapterUsers);
    }

    /**
     * 返回装有排序完成后
     * SortUser的List
     *
     * @param datas 原数据
     * @return 排序后的数据
     */
    private List<SortUser> sortContacts(List<SortUser> datas) {
        List<SortUser> tempSortUsers = new ArrayList<>();
        tempSortUsers.clear();
        for (SortUser sortuser : datas) {
            String userName = sortuser.getUserName();
            if (userName != null) {
                String pinyin = FirstLetterUtil.getFullSpell(userName);
                // The sort letter is the upper-cased first character of the full spelling when it
                // is A to Z, otherwise "#". For example, "wang" gives "W" and "1abc" gives "#".
                // Names that are null or spell to one character or less keep whatever sort letter
                // they had.
                if (pinyin.length() > 1) {
                    String sortString = (pinyin.substring(0, 1))
                            .toUpperCase();

                    if (sortString.matches("[A-Z]")) {
                        sortuser.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortuser.setSortLetters("#");
                    }
                }
            }
            sortuser.setUserName(sortuser.getUserName());
            // The first-letters string set here is what filterData's first-letter match searches.
            String firstletter = FirstLetterUtil.getFirstSpell(userName);
            sortuser.setFirstLetters(firstletter);
            sortuser.setPosition(sortuser.getPosition());
            sortuser.setCloudSta(sortuser.getCloudSta());
            sortuser.setDept(sortuser.getDept());
            sortuser.setEmail(sortuser.getEmail());
            sortuser.setOrgName(sortuser.getOrgName());
            sortuser.setPhone(sortuser.getPhone());
            tempSortUsers.add(sortuser);
        }
        // The comparator orders users for the letter index and the section lookup used by the
        // right-side letter bar.
        Collections.sort(tempSortUsers, pinyinComparator);
        return tempSortUsers;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The company picker returns result code 10 with "CompanyId". Only the person list is
        // reloaded, because company data is already loaded.
        if (requestCode == COM_REQUEST_CODE && resultCode == 10) {
            currNo = data.getStringExtra("CompanyId");
            setCompanyName(currNo);
            Log.d("currNo", currNo);
            // Selection flags on the old company's users are not cleared here; handlerSeleted only
            // scans the current lists.
            level = "3";
            readPersons();
        }
    }

    /**
     * 根据code从对应的company集合设置公司名字
     *
     * @param code code
     */
    private void setCompanyName(String code) {
        // A linear scan that sets the label for every company whose id equals code, so the last
        // match wins. If nothing matches, the label keeps its previous text.
        List<Company> companies = App.ctx.getCompanies();

        for (int i = 0; i < companies.size(); i++) {
            if (code.equals(companies.get(i).getId())) {
                company.setText(companies.get(i).getCompanyName());
            }
        }
    }
}
