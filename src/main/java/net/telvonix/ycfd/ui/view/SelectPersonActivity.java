/*
 * Shows a pick-people screen: it loads the company list and then that company's staff, from a
 * local cache when it is recent and filled, else by a POST request. Shortcut users from
 * CacheContactDao sit in a list header, and all other staff sit pinyin-sorted below it. Search
 * filters the lower list and a letter bar jumps through it. Checked users from both lists are
 * gathered into selectedUsers, shown as removable chips in a bottom bar, and returned when the
 * screen closes. Single-select mode (type 1) ends the screen on the first tap.
 */
package net.telvonix.ycfd.ui.view;

import android.annotation.SuppressLint;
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

import cn.leancloud.chatkit.kit.KitUtil;
import cn.leancloud.chatkit.kit.MemberCheckParamer;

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
import net.telvonix.ycfd.dao.CacheContactDao;
import net.telvonix.ycfd.entity.Company;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.contact.CompanyList;
import net.telvonix.ycfd.ui.conversation.CreateGroupAdapter;
import net.telvonix.ycfd.ui.conversation.CreateGroupAdapter1;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.DataCacheUtil;
import net.telvonix.ycfd.util.FirstLetterUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.PinyinComparator;
import net.telvonix.ycfd.util.ReadNetData;
import net.telvonix.ycfd.util.SimpleTextWatcher;

/**
 * Pull-to-refresh on the XListView calls onRefresh, which clears the selection and both caches and
 * then reloads everything.
 */
public class SelectPersonActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Sent with the CompanyList request; onActivityResult acts on it only when the result code is
     * 10.
     */
    private static final int COM_REQUEST_CODE = 100;
    private static PinyinComparator pinyinComparator; // 根据拼音来排列ListView里面的数据类
    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.create_group_company_select)
    LinearLayout companySelect;
    @InjectView(R.id.et_create_group)
    ClearEditText clearEditText;
    @InjectView(R.id.create_group_list_friends)
    XListView xListView;

    @InjectView(R.id.create_group_right_letter)
    EnLetterView rightLetter;
    @InjectView(R.id.create_group_dialog)
    TextView dialog;
    @InjectView(R.id.create_group_compang_name)
    TextView company;

    @InjectView(R.id.selectperson_ok)
    Button selectperson_ok;
    @InjectView(R.id.selectperson_bottom)
    LinearLayout selectperson_bottom;
    @InjectView(R.id.selectperson_selected)
    LinearLayout selectperson_selected;//显示已选中的人
    /**
     * Found inside the inflated list header, not injected. It is shown only when shortcut users
     * exist and is hidden while the search text is non-empty.
     */
    LinearLayout selectperson_header;

    private CustomProgressDialog progressDialog;
    private CreateGroupAdapter adapter;
    private CreateGroupAdapter1 adapter_shortcuts;

    /**
     * Default company number; initTools replaces it with the "orgNo" value saved under
     * "LoginUser", and onActivityResult replaces it with the picked company. It is also the cache
     * key for that company's staff.
     */
    private String currNo = "16";
    private String level = "3";
    /**
     * Shortcut users from the DAO for currNo, shown in the header list and kept out of sortedUsers
     * by parsePerson.
     */
    private List<SortUser> shortcutsUsers = new ArrayList<SortUser>();
    /**
     * Raw parsed staff list, before shortcut users are removed and before sorting.
     */
    private List<SortUser> sortUsers = new ArrayList<SortUser>();
    /**
     * Full sorted staff list; the search filter and handlerSeleted always read this list, not the
     * filtered view.
     */
    private List<SortUser> sortedUsers = new ArrayList<SortUser>();
    /**
     * The list the main adapter shows right now: either sortedUsers or a filtered copy. Click
     * positions index into it.
     */
    private List<SortUser> adapterUsers = new ArrayList<SortUser>();
    /**
     * Empty list that the adapter is bound to before any staff are loaded.
     */
    private List<SortUser> activeUsers = new ArrayList<SortUser>();
    private ArrayList<SortUser> selectedUsers = new ArrayList<SortUser>();
    private int type = 2;//1 单选 2 多选
    private String titleString = "";
    DataCacheUtil companyDataCacheUtil;
    DataCacheUtil personDataCacheUtil;
    CacheContactDao cacheContactDao;


    /**
     * Index of the single-select choice in adapterUsers and in shortcutsUsers; -1 means no choice
     * in that list. At most one of the two is set at a time.
     */
    private int singleSelect = -1;
    private int singleSelect_shortcut = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be injected before use, the title must be read before setView,
        // and initTools must load the shortcuts before setView builds the header from them. Data
        // loading starts last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectperson_activity);
        ButterKnife.inject(this);
        getIntentData();
        initTools();
        setView();
        readCompany();
    }

    private void getIntentData() {
        Intent intent = this.getIntent();
        this.type = intent.getIntExtra("type", 2);
        this.titleString = intent.getStringExtra("title");
    }

    private void initTools() {
        currNo = getSharedPreferences("LoginUser", MODE_PRIVATE).getString("orgNo", "16");
        pinyinComparator = new PinyinComparator();
        cacheContactDao = CacheContactDao.getInstance(this);
        shortcutsUsers = cacheContactDao.getShortcutUsers(currNo);
        companyDataCacheUtil = new DataCacheUtil(this, DataCacheUtil.CACHE_ORG);
        personDataCacheUtil = new DataCacheUtil(this, DataCacheUtil.CACHE_CONTACT);

    }

    private void setView() {
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.showTitle(titleString);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        // The adapter starts on the empty activeUsers. parsePerson and filterData later swap in
        // real data through updateDatas.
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
                intent.putExtra("currNo", SelectPersonActivity.this.currNo);
                startActivityForResult(intent, COM_REQUEST_CODE);
            }
        });
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去列表的两个头部视图
                position = position - 2;
                // In single-select mode a tap marks this one row, collects it and closes the
                // screen at once.
                if (SelectPersonActivity.this.type == 1) {
                    setSingleSelectPos(position, -1);
                    // setSingleSelectPos has just stored position in singleSelect, so this checks
                    // the tapped row after clearing the last choice.
                    adapterUsers.get(singleSelect).setIsChecked(true);
                    adapter.notifyDataSetChanged();
                    handlerSeleted();
                    finishWithResult();
                } else {
                    // Multi-select flips the row's checked flag. Then the selection is rebuilt and
                    // the bottom chip bar is redrawn.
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
                // Only the first character of the touched letter is used; -1 means no section
                // starts with it, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    xListView.setSelection(position);
                }
            }
        });

        selectperson_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing checked only shows a toast and keeps the screen open.
                if (selectedUsers.size() == 0) {
                    Toast.makeText(SelectPersonActivity.this, "人数不能为零！", Toast.LENGTH_SHORT).show();
                } else {
                    finishWithResult();
                }
            }
        });
        clearEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Filtering changes which user each position holds, so any single-select mark is
                // cleared before the list is swapped.
                if (SelectPersonActivity.this.singleSelect != -1) {
                    adapterUsers.get(SelectPersonActivity.this.singleSelect).setIsChecked(false);
                    singleSelect = -1;
                }
                filterData(charSequence.toString());
            }
        });
    }

    private void addlistviewheader() {

        LinearLayout headView = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.selectperson_header, null);
        selectperson_header = (LinearLayout) headView.findViewById(R.id.selectperson_header);
        // The header stays hidden unless there is at least one shortcut user.
        if (shortcutsUsers.size() > 0) {
            selectperson_header.setVisibility(View.VISIBLE);
        }
        ExpandListView listview_shortcut = (ExpandListView) headView.findViewById(R.id.selectperson_shortcuts);
        adapter_shortcuts = new CreateGroupAdapter1(this, shortcutsUsers);
        listview_shortcut.setAdapter(adapter_shortcuts);
        listview_shortcut.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (SelectPersonActivity.this.type == 1) {
                    // A shortcut tap passes -1 for the main list, so only the shortcut index stays
                    // recorded.
                    setSingleSelectPos(-1, position);
                    shortcutsUsers.get(singleSelect_shortcut).setIsChecked(true);
                    adapter_shortcuts.notifyDataSetChanged();
                    handlerSeleted();
                    finishWithResult();
                } else {
                    shortcutsUsers.get(position).setIsChecked(!shortcutsUsers.get(position).getIsChecked());
                    adapter_shortcuts.notifyDataSetChanged();
                    handlerSeleted();
                    handlerSelectedView();
                }

            }
        });
        // The list's own header comes first, so this header is the second one. That is why
        // main-list click positions are reduced by 2.
        xListView.addHeaderView(headView);
    }

    /**
     * Clears the previous single choice in both lists, then records the new indices; callers pass
     * -1 for the list that was not tapped.
     */
    private void setSingleSelectPos(int position, int position_shortcut) {
        if (singleSelect != -1) adapterUsers.get(singleSelect).setIsChecked(false);
        if (singleSelect_shortcut != -1)
            shortcutsUsers.get(singleSelect_shortcut).setIsChecked(false);
        singleSelect = position;
        singleSelect_shortcut = position_shortcut;
    }

    /**
     * 收集选中人员
     */

    private void handlerSeleted() {
        // Rebuilt from scratch from the checked flags: shortcut users first, then sorted users in
        // list order. Filtered-out users who are still checked stay selected.
        selectedUsers.clear();
        for (int i = 0; i < shortcutsUsers.size(); i++) {
            if (shortcutsUsers.get(i).getIsChecked()) {
                selectedUsers.add(shortcutsUsers.get(i));
            }
        }
        for (int i = 0; i < sortedUsers.size(); i++) {
            if (sortedUsers.get(i).getIsChecked()) {
                selectedUsers.add(sortedUsers.get(i));
            }
        }
    }

    /**
     * 更新底部选中人员
     */
    @SuppressLint("InflateParams")
    private void handlerSelectedView() {
        // The bar is hidden when nothing is selected, and the button shows the count, e.g. "确定(3)"
        // for three people.
        selectperson_bottom.setVisibility(selectedUsers.size() > 0 ? View.VISIBLE : View.GONE);
        selectperson_ok.setText("确定(" + selectedUsers.size() + ")");

        LayoutInflater inflater = LayoutInflater.from(this);
        selectperson_selected.removeAllViews();

        for (int i = 0; i < selectedUsers.size(); i++) {
            SortUser user = selectedUsers.get(i);
            View view = inflater.inflate(R.layout.selectperson_button, null);

            final LinearLayout lnr = (LinearLayout) view.findViewById(R.id.selectperson_bottom_lnr);
            TextView tv = (TextView) view.findViewById(R.id.selectperson_bottom_tv);
            tv.setText(user.getUserName());
            // The chip's index in selectedUsers is kept as its tag. Chips are rebuilt after every
            // change, so the index matches the current list.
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

    /**
     * 删除选中人员 即点击底部选中人员
     */
    private void removeSelected(int pos) {
        // Matches by user id, not by object, and unchecks only the first checked match. Shortcut
        // users are tried first and it returns at once, so one tap removes one person.
        String userid = selectedUsers.get(pos).getUserId();
        // 先遍历常用人员 再遍历所有人员
        for (SortUser user : shortcutsUsers) {
            if (user.getUserId().equals(userid) && user.getIsChecked()) {
                user.setIsChecked(false);
                adapter_shortcuts.notifyDataSetChanged();
                handlerSeleted();
                handlerSelectedView();
                return;
            }
        }
        for (SortUser user : sortedUsers) {
            if (user.getUserId().equals(userid) && user.getIsChecked()) {
                user.setIsChecked(false);
                adapter.notifyDataSetChanged();
                handlerSeleted();
                handlerSelectedView();
                return;
            }
        }
    }

    /**
     * 取消所有选中人员
     */
    private void removeAllSelected() {
        // Used by refresh: unchecks everyone in both lists and empties the chip bar before the
        // data is reloaded.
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

    /**
     * 完成并返回结果
     */

    private void finishWithResult() {
        // Each returned user's selection count is raised in the contact DAO before the result is
        // built.
        for (SortUser user : selectedUsers) {
            cacheContactDao.increaseSelected(user);
        }

        // With a true "ReturnObject" extra, the caller gets the SortUser objects as a parcelable
        // list under "users"; otherwise it gets parallel id, name and position string lists.
        if (getIntent().hasExtra("ReturnObject") && getIntent().getBooleanExtra("ReturnObject", false)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("users", selectedUsers);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            ArrayList<String> ids = new ArrayList<String>();
            ArrayList<String> names = new ArrayList<String>();
            ArrayList<String> positions = new ArrayList<String>();

            for (int i = 0; i < selectedUsers.size(); i++) {
                ids.add(selectedUsers.get(i).getUserId());
                names.add(selectedUsers.get(i).getUserName());
                positions.add(selectedUsers.get(i).getPosition());
            }

            // 增加人员之前的验证
            if (KitUtil.getInstance().methodPoint != null) {
                MemberCheckParamer paramer = new MemberCheckParamer();
                paramer.activity = this;
                paramer.ids = ids;
                // When a check hook is set, it gets this activity and the chosen ids. This method
                // then sets no result and does not finish; that is left to the hook.
                KitUtil.getInstance().methodPoint.done(paramer);

            } else {
                // The three lists are parallel: index i in each describes the same selected user.
                bundle.putStringArrayList("userids", ids);
                bundle.putStringArrayList("usernames", names);
                bundle.putStringArrayList("positions", positions);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    /**
     * 读取公司列表
     **/
    private void readCompany() {
        // 判断是否使用更新过的缓存
        if ((companyDataCacheUtil.computeTimeInerval() / 60 / 60 <= 24)
                && !TextUtils.isEmpty(companyDataCacheUtil.read(DataCacheUtil.CACHE_ORG_KEY))) {
            // A fresh non-empty cache skips the network. The interval is divided by 60 twice with
            // integer division, so any value up to 89999 passes (89999/60/60 = 24), while 90000
            // gives 25 and fails.
            parseCompany(companyDataCacheUtil.read(DataCacheUtil.CACHE_ORG_KEY));
            return;
        } else {

            // The dialog is created once and reused across company and staff loads.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(SelectPersonActivity.this);
            }
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            // The company list request is a POST with no body parameters.
            String url = App.ctx.getUrl("orginfo");
            httpUtils.send(HttpRequest.HttpMethod.POST, url, null, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    String result = responseInfo.result;
                    parseCompany(result);
                    // The response is parsed first and cached after, so a blank response is also
                    // written and the next load goes back to the network.
                    companyDataCacheUtil.write(DataCacheUtil.CACHE_ORG_KEY, result);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // The refresh spinner is stopped here too, since a failed load after
                    // pull-to-refresh would otherwise leave it running.
                    xListView.stopRefresh();
                    progressDialog.dismiss();
                    Toast.makeText(SelectPersonActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void parseCompany(String result) {
        // Stores the parsed companies app-wide, shows the current company's name, and then chains
        // into loading staff, so staff always load after companies.
        App.ctx.setCompanies(ReadNetData.parseJsonToCom(result));
        setCompanyName(currNo);
        readPersons();
    }


    private void readPersons() {
        // 判断是否使用更新过的缓存
        if ((personDataCacheUtil.computeTimeInerval() / 60 / 60 <= 24)
                && !TextUtils.isEmpty(personDataCacheUtil.read(currNo))) {
            // Same freshness rule as the company cache, but keyed by company number, so each
            // company has its own cached staff.
            parsePerson(personDataCacheUtil.read(currNo));
        } else {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(SelectPersonActivity.this);
            }
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // The request sends the current company number and a level value of "3".
            params.addBodyParameter("currNo", currNo);
            params.addBodyParameter("level", "3");
            String url = App.ctx.getUrl("orgnaizinfo");
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    String result = responseInfo.result;
                    Log.e("result", "orgnaizinfo  -- " + result);
                    parsePerson(result);
                    // The cache is written after parsing, under the company number this request
                    // used.
                    personDataCacheUtil.write(currNo, result);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    xListView.stopRefresh();
                    progressDialog.dismiss();
                    Toast.makeText(SelectPersonActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void parsePerson(String result) {
        {
            // All three lists are emptied first, so stale staff are never shown next to newly
            // parsed ones.
            sortUsers.clear();
            sortedUsers.clear();
            activeUsers.clear();
            // Replaced by a new list from the parser rather than filled in place.
            sortUsers = ReadNetData.parseJsonToList(result, "users");

            // 常用人员已在头部显示，从全部人员中去掉
            for (SortUser user : shortcutsUsers) {
                for (int i = 0; i < sortUsers.size(); i++) {
                    String userid = sortUsers.get(i).getUserId();
                    if (user.getUserId().equals(userid)) {
                        sortUsers.remove(i);
                    }
                }
            }


            // With no users left, sortedUsers stays the empty list cleared above and the adapter
            // shows nothing.
            if (sortUsers.size() > 0) sortedUsers = sortContacts(sortUsers);
            xListView.stopRefresh();
            // The filter is reset to the full list here; search text typed before loading is not
            // reapplied.
            adapterUsers = sortedUsers;

            adapter.updateDatas(adapterUsers);
        }

    }

    @Override
    public void onRefresh() {
        // Clears both caches with empty strings so that the isEmpty checks in readCompany and
        // readPersons fail and force network loads. The reload then runs companies first, then
        // staff.
        removeAllSelected();
        companyDataCacheUtil.write(DataCacheUtil.CACHE_ORG_KEY, "");
        personDataCacheUtil.write(currNo, "");
        readCompany();
    }

    @Override
    public void onLoadMore() {

    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Always starts from the full sorted list, so each keystroke filters anew and never
        // narrows an earlier result.
        adapterUsers = sortedUsers;
        if (TextUtils.isEmpty(filterStr)) {
            if (shortcutsUsers.size() > 0) {
                selectperson_header.setVisibility(View.VISIBLE);
            }
        } else {
            selectperson_header.setVisibility(View.GONE);
            List<SortUser> filterDateList = new ArrayList<SortUser>();
            filterDateList.clear();
            // Digits only means a phone search: a user matches when their phone contains the typed
            // digits anywhere.
            if (filterStr.matches("[0-9]+")) {// 数字 搜索电话号码
                for (SortUser sortModel : sortedUsers) {
                    String num = sortModel.getPhone();
                    if (num.contains(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
                adapterUsers = filterDateList;
            } else {

                for (SortUser sortModel : sortedUsers) {
                    String name = sortModel.getUserName();
                    String fisrtLetter = sortModel.getFirstLetters();
                    // By operator precedence, the name checks need a non-null name, but the
                    // first-letters check runs on its own. For example "zs" matches first letters
                    // "lzs" by containment, while the full spelling must start with the text, with
                    // case ignored for both.
                    if (name != null
                            && (name.contains(filterStr)
                            || FirstLetterUtil.getFullSpell(name)
                            .toLowerCase(Locale.CHINESE)
                            .startsWith(filterStr.toLowerCase(Locale.CHINESE))) ||
                            fisrtLetter.toLowerCase(Locale.CHINESE).contains(
                                    filterStr.toLowerCase(Locale.CHINESE))) {

                        filterDateList.add(sortModel);
                    }
                }
                // Name matches are re-sorted by pinyin; phone matches keep sortedUsers order,
                // which is already sorted.
                Collections.sort(filterDateList, pinyinComparator);
                adapterUsers = filterDateList;
            }
        }

        adapter.updateDatas(adapterUsers);
    }


    /**
     * Sets each user's index letter and first-letter string, then returns a new pinyin-sorted list
     * holding the same user objects.
     */
    private List<SortUser> sortContacts(List<SortUser> datas) {
        List<SortUser> tempSortUsers = new ArrayList<SortUser>();
        tempSortUsers.clear();
        for (Iterator<SortUser> iterator = datas.iterator(); iterator.hasNext(); ) {
            SortUser sortuser = iterator.next();
            String userName = sortuser.getUserName();
            if (userName != null) {
                String pinyin = FirstLetterUtil.getFullSpell(userName);
                // The index letter is the uppercased first letter of the full spelling: "wang"
                // gives "W", and a spelling that starts with a non-letter gives "#". A spelling of
                // length 0 or 1 leaves the letter unset.
                if (pinyin.length() > 1) {
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        sortuser.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortuser.setSortLetters("#");
                    }
                }
            }

            sortuser.setUserName(sortuser.getUserName());
            // The first-letter string is what filterData matches against when searching by
            // initials.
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
        // The shared comparator puts the list in the order the letter bar and section lookup rely
        // on.
        Collections.sort(tempSortUsers, pinyinComparator);
        return tempSortUsers;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a company pick with result code 10 reloads. Staff are read for the new company
        // without reloading companies.
        if (requestCode == COM_REQUEST_CODE && resultCode == 10) {
            currNo = data.getStringExtra("CompanyId");
            setCompanyName(currNo);
            Log.d("currNo", currNo);
            level = "3";
            readPersons();
        }
    }


    /**
     * Sets the header text from the app-wide company list. It changes only if an id matches, so an
     * unknown number leaves the previous name shown.
     */
    private void setCompanyName(String currNo) {
        List<Company> companies = App.ctx.getCompanies();
        for (int i = 0; i < companies.size(); i++) {
            if (currNo.equals(companies.get(i).getId())) {
                company.setText(companies.get(i).getCompanyName());
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the app-wide check hook so that a later pick screen without one returns its
        // result directly.
        KitUtil.getInstance().methodPoint = null;
    }
}
