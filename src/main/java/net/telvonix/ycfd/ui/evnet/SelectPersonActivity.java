/*
 * Lets the user pick people from an organisation's contact list and returns their ids and names to
 * the caller. Loading is a chain: readCompany posts to the company endpoint, parseCompany stores
 * the company list on the App and sends message 0 to the handler, and readPersons then posts the
 * current organisation number to fetch users. parsePerson sorts those users by letter and hands
 * them to the adapter. The search box, the letter bar and the company picker reuse that sorted
 * list. The selection count lives in peopleCount and is reset whenever users reload.
 */
package net.telvonix.ycfd.ui.evnet;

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

import com.lidroid.xutils.HttpUtils;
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
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.contact.CompanyList;
import net.telvonix.ycfd.ui.conversation.CreateGroupAdapter;
import net.telvonix.ycfd.ui.view.ClearEditText;
import net.telvonix.ycfd.ui.view.EnLetterView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.CharacterParser;
import net.telvonix.ycfd.util.FirstLetterUtil;
import net.telvonix.ycfd.util.PinyinComparator;
import net.telvonix.ycfd.util.ReadNetData;
import net.telvonix.ycfd.util.SimpleTextWatcher;

public class SelectPersonActivity extends BaseActivity implements XListView.IXListViewListener {

    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.et_create_group)
    ClearEditText clearEditText;
    @InjectView(R.id.create_group_dialog)
    TextView dialog;
    @InjectView(R.id.create_group_compang_name)
    TextView company;
    @InjectView(R.id.create_group_right_letter)
    EnLetterView rightLetter;
    @InjectView(R.id.create_group_list_friends)
    XListView xListView;
    private CreateGroupAdapter adapter;

    @InjectView(R.id.create_group_company_select)
    LinearLayout companySelect;

    /**
     * Request code for the company picker, checked again in onActivityResult.
     */
    private static final int COM_REQUEST_CODE = 100;

    /**
     * Organisation number sent to the person endpoint; onCreate replaces it with the stored login
     * value, falling back to the same default.
     */
    private String currNo = "16";
    private String level = "3";
    /**
     * Raw parsed users; parsePerson replaces it and sortedUsers with new lists on each load.
     */
    private List<SortUser> sortUsers = new ArrayList<SortUser>();
    private List<SortUser> sortedUsers = new ArrayList<SortUser>();
    /**
     * List the adapter currently shows, either sortedUsers or a filtered copy. Positions from list
     * clicks index into this list.
     */
    private List<SortUser> adapterUsers = new ArrayList<SortUser>();
    /**
     * Empty list the adapter starts with, so nothing shows until the first person load ends.
     */
    private List<SortUser> activeUsers = new ArrayList<SortUser>();
    /**
     * Number of checked users shown in the confirm button; confirming with zero only shows a
     * toast.
     */
    private int peopleCount = 0;
    /**
     * type == 1 单选
     * type == 2 多选
     */
    private int type = 2;
    private String titleString = "";

    /**
     * Index into adapterUsers of the checked row in single-select mode, or -1 when none is
     * checked.
     */
    private int singleSelect = -1;

    App app;
    /**
     * Static, so each onCreate reassigns these shared instances.
     */
    private static CharacterParser characterParser;
    private static PinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group);
        ButterKnife.inject(this);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        app = (App) getApplicationContext();
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 2);
        titleString = intent.getStringExtra("title");
        // Falls back to "16" when no organisation number was stored at login.
        currNo = getSharedPreferences("LoginUser", MODE_PRIVATE).getString("orgNo", "16");
        setView();
        // Shows the header's refresh indicator until the first load succeeds or fails.
        title.isShowRefresh(this, true);
        readCompany();
        clearEditText.setHint("搜索联系人-汉字/拼音/手机号码");
        initEditText();
    }

    /**
     * Wires the header, the company picker, the list and the letter bar. It must run after
     * ButterKnife.inject, because it uses the bound views.
     */
    private void setView() {
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.showTitle(titleString);
        title.isShowRightText(true);
        // Starts at zero; clicks, reloads and search edits rewrite this label with the current
        // count.
        title.setRightText("确定(" + peopleCount + ")");
        title.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (peopleCount == 0)
                    Toast.makeText(SelectPersonActivity.this, "人数不能为零！", Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent();
                    // set上返回值
                    Bundle bundle = new Bundle();
                    List<String> uIds = new ArrayList<String>();
                    List<String> uNames = new ArrayList<String>();
                    // Walks sortedUsers rather than adapterUsers, so checked users hidden by the
                    // current search filter are still returned.
                    for (int i = 0; i < sortedUsers.size(); i++) {
                        if (sortedUsers.get(i).getIsChecked()) {
                            uIds.add(sortedUsers.get(i).getUserId());
                            uNames.add(sortedUsers.get(i).getUserName());
                        }
                    }
                    // Both lists were created as ArrayList, so these casts hold.
                    bundle.putStringArrayList("userids", (ArrayList<String>) uIds);
                    bundle.putStringArrayList("usernames", (ArrayList<String>) uNames);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // The company list may still be empty here; parseCompany calls this again once companies
        // have loaded.
        setCompanyName(currNo);
        companySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectPersonActivity.this, CompanyList.class);
                intent.putExtra("currNo", currNo);
                startActivityForResult(intent, COM_REQUEST_CODE);
            }
        });
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        // The adapter starts on activeUsers; parsePerson and filterData later hand it other lists
        // through updateDatas.
        adapterUsers = activeUsers;
        adapter = new CreateGroupAdapter(this, adapterUsers);


        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list's header view takes the first row
                position = position - 1;
                // Single-select mode unchecks the previous row before checking the new one, so at
                // most one row is checked and the count stays at 1.
                if (type == 1) {
                    if (singleSelect != -1) {
                        adapterUsers.get(singleSelect).setIsChecked(false);
                    }
                    peopleCount = 1;
                    title.setRightText("确定");
                    singleSelect = position;
                    adapterUsers.get(singleSelect).setIsChecked(true);
                    adapter.notifyDataSetChanged();
                } else {
                    // Multi-select toggles the row. For example, checking two rows gives a count
                    // of 2, and unchecking one of them brings it back to 1.
                    if (!adapterUsers.get(position).getIsChecked()) {
                        adapterUsers.get(position).setIsChecked(true);
                        peopleCount++;
                        title.setRightText("确定(" + peopleCount + ")");
                        adapter.notifyDataSetChanged();
                    } else {
                        adapterUsers.get(position).setIsChecked(false);
                        // Keeps the count from going below zero.
                        if (peopleCount > 0) {
                            peopleCount--;
                        }
                        title.setRightText("确定(" + peopleCount + ")");
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Touching the letter bar shows the current letter in the dialog text view.
        rightLetter.setTextView(dialog);
        rightLetter
                .setOnTouchingLetterChangedListener(new EnLetterView.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // The adapter maps the touched letter to the first row in that section, or
                        // to -1 if no row has it, in which case the list does not scroll.
                        int position = adapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            xListView.setSelection(position);
                        }

                    }
                });
    }

    /**
     * First step of every load, including pull-to-refresh. Only a successful response leads on to
     * the person request.
     */
    private void readCompany() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(true), null, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // During a pull refresh the list shows its own indicator, so the header indicator
                // is hidden.
                if (xListView.getPullRefreshing())
                    title.isShowRefresh(SelectPersonActivity.this, false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                parseCompany(result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                xListView.stopRefresh();
                title.isShowRefresh(SelectPersonActivity.this, false);
                Toast.makeText(SelectPersonActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the parsed companies on the App so that setCompanyName can look up the label. It then
     * posts message 0 so readPersons runs on the handler's thread.
     */
    private void parseCompany(String result) {
        app.setCompanies(ReadNetData.parseJsonToCom(result));
        setCompanyName(currNo);
        handler.sendEmptyMessage(0);
    }

    /**
     * Message 0 starts the person request; any other message is ignored.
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

    /**
     * Requests the users of the organisation in currNo, so this must run after currNo is set.
     */
    private void readPersons() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("currNo", currNo);
        params.addBodyParameter("level", "3");
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                parsePerson(result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                xListView.stopRefresh();
                title.isShowRefresh(SelectPersonActivity.this, false);
                Toast.makeText(SelectPersonActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds every list from the response and resets both selection fields. Checks made before a
     * reload are therefore lost.
     */
    private void parsePerson(String result) {
        sortUsers.clear();
        sortedUsers.clear();
        activeUsers.clear();
        sortUsers = ReadNetData.parseJsonToList(result, "users");
        // When the response has no users, sortedUsers stays the empty list just cleared, so the
        // list shows no rows.
        if (sortUsers.size() > 0) {
            sortedUsers = sortContacts(sortUsers);
        }
        xListView.stopRefresh();
        peopleCount = 0;
        singleSelect = -1;
        title.setRightText("确定(" + peopleCount + ")");
        // Later clicks and filters index into this new sorted list.
        adapterUsers = sortedUsers;
        adapter.updateDatas(adapterUsers);
        title.isShowRefresh(this, false);
    }

    /**
     * Pull-to-refresh repeats the whole chain, companies first and then persons.
     */
    @Override
    public void onRefresh() {
        readCompany();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Every change to the search text refilters the list.
     */
    private void initEditText() {
        clearEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering changes row positions, so a single selection is cleared and the count
                // reset. Multi-select checks stay on the user objects, and the count is left as it
                // was.
                if (singleSelect != -1) {
                    adapterUsers.get(singleSelect).setIsChecked(false);
                    singleSelect = -1;
                    peopleCount = 0;
                    title.setRightText("确定(" + peopleCount + ")");
                }
                filterData(s.toString());
            }
        });
    }

    /**
     * Builds the list to show from sortedUsers. Empty text shows all of them. Text made only of
     * digits matches against phone numbers, and any other text matches against names.
     */
    private void filterData(String filterStr) {
        adapterUsers = sortedUsers;
        if (!TextUtils.isEmpty(filterStr)) {
            List<SortUser> filterDateList = new ArrayList<SortUser>();
            filterDateList.clear();
            // For example, "138" keeps every user whose phone contains 138, in sorted order.
            if (filterStr.matches("[0-9]+")) {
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
                    if (name != null) {
                        // A user matches if the name contains the text, if the parser's spelling
                        // of the name starts with the text, or if the first-letter string contains
                        // the text. The last two checks ignore case.
                        if (name.contains(filterStr) || characterParser.getSelling(name).toLowerCase(Locale.CHINESE).startsWith(filterStr.toLowerCase(Locale.CHINESE))) {
                            filterDateList.add(sortModel);
                        } else if (fisrtLetter.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                            filterDateList.add(sortModel);
                        }
                    } else if (fisrtLetter.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                        filterDateList.add(sortModel);
                    }
                }
                // Only name matches are re-sorted; phone matches keep the order of sortedUsers.
                Collections.sort(filterDateList, pinyinComparator);
                adapterUsers = filterDateList;
            }
        }
        adapter.updateDatas(adapterUsers);
    }


    /**
     * Sets a section letter and first-letter string on each user in place, and returns a new list
     * ordered by pinyinComparator.
     */
    private List<SortUser> sortContacts(List<SortUser> datas) {
        List<SortUser> tempSortUsers = new ArrayList<SortUser>();
        tempSortUsers.clear();
        for (Iterator<SortUser> it = datas.iterator(); it.hasNext(); ) {
            SortUser sortuser = it.next();

            String userName = sortuser.getUserName();
            // Takes the first character of the name's spelling in upper case. A letter A–Z becomes
            // the section letter; anything else, such as a digit, files the user under "#". Users
            // with no name keep the section letter they already had.
            if (userName != null) {
                String sortString = characterParser.getSelling(userName)
                        .substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    sortuser.setSortLetters(sortString.toUpperCase());
                } else {
                    sortuser.setSortLetters("#");
                }
            }
            sortuser.setUserName(sortuser.getUserName());
            // These first letters are what filterData's letter check searches.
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
        Collections.sort(tempSortUsers, pinyinComparator);
        return tempSortUsers;
    }

    /**
     * The company picker reports a choice with result code 10 and the id under "CompanyId"; any
     * other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a company is picked only the person request is repeated, because the company list
        // is already loaded.
        if (requestCode == COM_REQUEST_CODE && resultCode == 10) {
            currNo = data.getStringExtra("CompanyId");
            setCompanyName(currNo);
            Log.d("currNo", currNo);
            level = "3";
            title.isShowRefresh(this, true);
            // Goes through the same handler path as a normal load, so the persons of the new
            // organisation replace the current list.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Shows the name of the company whose id equals currNo. If no company matches, the label keeps
     * its previous text.
     */
    private void setCompanyName(String currNo) {
        for (int i = 0; i < app.getCompanies().size(); i++) {
            if (currNo.equals(app.getCompanies().get(i).getId())) {
                company.setText(app.getCompanies().get(i).getCompanyName());
            }
        }
    }

    /**
     * Builds the endpoint from the ip and port stored under "address". The flag chooses the
     * company path or the person path.
     */
    private String getUrl(boolean isCompany) {
        SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        String tempUrl;
        if (isCompany)
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orginfo";
        else
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orgnaizinfo";

        return tempUrl;
    }
}
