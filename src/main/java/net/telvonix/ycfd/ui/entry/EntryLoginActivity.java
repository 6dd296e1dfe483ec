/*
 * Runs the login screen. It restores saved credentials, lets the user pick between an internal and
 * an external server address, optionally loads the organisations for the typed user, and posts the
 * credentials to a login endpoint. The "address" preferences hold the server state:
 * saveDefaultAddress seeds the ip_out/ip_inner pairs on first run, and saveInoutNet copies one
 * pair into the active ip and port keys. getUrl and getOrgUrl read those active keys. A successful
 * login writes the user profile to "LoginUser" with login=true, saves the credentials to
 * "UesrInfo" and opens MainActivity.
 */
package net.telvonix.ycfd.ui.entry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.entity.LoginUser;
import com.avoscloud.leanchatlib.utils.LoginIdentify;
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
import net.telvonix.ycfd.config.IpConfig;
import net.telvonix.ycfd.entity.Company;
import net.telvonix.ycfd.entity.SpinnerSelectedInfo;
import net.telvonix.ycfd.ui.MainActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.SpinnerValue;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntryLoginActivity extends EntryBaseActivity {
    @InjectView(R.id.user_name_et)
    public EditText userNameView;//用户名
    @InjectView(R.id.pass_word_et)
    public EditText passwordView;//用户密码
    @InjectView(R.id.regBtn)
    public TextView regBtn;//注册
    @InjectView(R.id.regBtn2)
    public TextView regBtn2;
    @InjectView(R.id.forget_pw)
    public TextView forget_pw;//忘记密码
    //公司选择
    @InjectView(R.id.company_choose_layout)
    public RelativeLayout company_choose_layout;
    @InjectView(R.id.company_choose)
    public EditText company_choose;
    //内外网选择
    @InjectView(R.id.inoutnet_choose_layout)
    public RelativeLayout inoutnet_choose_layout;
    @InjectView(R.id.inoutnet_choose)
    public EditText inoutnet_choose;

    /**
     * Tapping this icon opens SetIpActivity. Nothing is read back from that screen here.
     */
    @InjectView(R.id.set_ip)
    ImageView setIp;

    /**
     * Name of the preferences file holding both address pairs, the active ip and port, and the
     * outnet flag.
     */
    private static final String ADDRESS = "address";
    App app;
    /**
     * Created only when more than one organisation comes back. It stays null otherwise, so the
     * company field's click handler then does nothing.
     */
    private SpinerPopWindow company_chooseSpinerPopWindow = null;
    /**
     * Display names, kept index-for-index with company_choose_No. parseJsonToCom fills both lists
     * in the same loop.
     */
    private ArrayList<String> company_choose_List = new ArrayList<>();
    private ArrayList<String> company_choose_No = new ArrayList<>();
    /**
     * orgId of the chosen organisation. An empty value makes saveLoginUser fall back to the orgNo
     * from the login response.
     */
    private String company_choose_Selectno = "";
    private List<Company> companyList = new ArrayList<>();
    private String currNo = "16";
    private String level = "3";
    /**
     * Replaced with the parsed server response on every successful request in netIdentify.
     */
    private LoginUser loginUser = new LoginUser();
    private ProgressDialog progressDialog;
    MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Injection must come first, because config and every helper below touch injected views.
        // saveDefaultAddress runs before readUser because readUser may start the organisation
        // request. That request reads the ip and port keys that saveDefaultAddress seeds.
        ButterKnife.inject(this);
        config();
        app = (App) getApplicationContext();
        initSinnerData();
        saveDefaultAddress();
        setIpView();
        setRegBtnView();
        setRegBtn2View();
        setForget_pwView();
        readUser();//读取用户信息
        initProgress();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpUtils.unregisterSafeHttpUtils();
    }

    /**
     * post请求获取公司信息
     */
    private void readCompany(String userid) {
        // The lookup runs only when AppConfig.multiCompany is set. Otherwise the lists and
        // company_choose_Selectno are never filled, and login keeps the orgNo from the server's
        // response.
        if (AppConfig.multiCompany) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // The user id is upper-cased, matching the upper-cased names that saveUser stores.
            params.addBodyParameter("userid", userid.toUpperCase());
            httpUtils.send(HttpRequest.HttpMethod.POST, getOrgUrl(), params, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("result", responseInfo.result);
                    String result = responseInfo.result;
                    // Parsing clears both lists first. A body that is not a JSON array therefore
                    // leaves them empty, and initSpinnerdata then hides the chooser and clears the
                    // selection.
                    parseJsonToCom(result);
                    initSpinnerdata();
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });

        }
    }


    /**
     * initSpinnerdata(公司)
     */
    private void initSpinnerdata() {
        // The chooser appears only for two or more organisations. For example, a response with a
        // single organisation gives size 1, so the layout is hidden and the selection reset to "".
        // Login then uses the orgNo from the server's response.
        if (company_choose_List.size() > 1) {
            company_choose_layout.setVisibility(View.VISIBLE);
            company_chooseSpinerPopWindow = new SpinerPopWindow(this);
            company_chooseSpinerPopWindow.refreshData(company_choose_List, 0);
            company_chooseSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    if (pos >= 0 && pos <= company_choose_List.size()) {
                        company_choose.setText(company_choose_List.get(pos));
                        company_choose_Selectno = company_choose_No.get(pos);
                    }
                }
            });
            // The first organisation is preselected, so logging in without opening the popup still
            // submits its id.
            company_choose.setText(company_choose_List.get(0));
            company_choose_Selectno = company_choose_No.get(0);
        } else {
            company_choose_layout.setVisibility(View.GONE);
            company_choose_Selectno = "";
        }
    }

    private void initView() {
        company_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("onClick", "Click");
                // Before an organisation list has loaded, the popup is null and the click is
                // ignored. Once loaded, the popup takes the layout's width and drops down beneath
                // it.
                if (company_chooseSpinerPopWindow != null) {
                    company_chooseSpinerPopWindow.setWidth(company_choose_layout.getWidth());
                    company_chooseSpinerPopWindow.showAsDropDown(company_choose_layout);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is dismissed whenever the screen pauses without finishing, for
        // example when another activity covers it.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling by back or by touching outside only hides the dialog. The pending request is
        // not cancelled here, so its callback still shows its result dialogs.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在登录...");
    }

    @OnClick(R.id.login_btn)
    public void onLoginClick(View v) {
        login();
    }

    private void login() {
        // Both inputs are trimmed, so input made only of spaces counts as empty and surrounding
        // spaces never reach the server. The checks run in order: name, then password, then
        // connectivity. Only when all three pass is the dialog shown and the request sent.
        String name = userNameView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Utils.toast(R.string.username_cannot_null);
        } else if (TextUtils.isEmpty(password)) {
            Utils.toast(R.string.password_can_not_null);
        } else if (Utils.isNetAvailable(this)) {
            progressDialog.show();
            netIdentify(name, password);
        } else {
            new AlertDialog.Builder(EntryLoginActivity.this).setTitle("示例公司").setMessage("暂时无法连接到网络，请检查网络").setPositiveButton("确定", null).show();
        }
    }


    /**
     * 网络请求验证用户名和密码
     */
    private void netIdentify(final String tempName, final String tempPassword) {
        // Posts userName and password to the active login URL. It then branches on the result
        // string of the parsed LoginUser: "success", "auditing", "error" or anything else.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", tempName);
        params.addBodyParameter("password", tempPassword);
        Log.e("url", getUrl());
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result", result);
                loginUser = LoginIdentify.parseJsonToUser(result);//解析String为loginUser实例
                // On success the profile is saved before the credentials, and only then is
                // MainActivity opened.
                if ("success".equals(loginUser.getResult())) {
                    saveLoginUser();//保存登陆用户信息
                    // The typed name is stored as the default name, and the server's userId is
                    // stored as the name.
                    saveUser(tempName, loginUser.getUserId(), tempPassword);//保存用户名和密码
                    MainActivity.gonMainActivity(EntryLoginActivity.this);
                } else if ("auditing".equals(loginUser.getResult())) {
                    progressDialog.dismiss();
                    new AlertDialog.Builder(EntryLoginActivity.this).setTitle("示例公司").setMessage("您还未通过审核,请稍后重试！").setPositiveButton("确定", null).show();
                } else if ("error".equals(loginUser.getResult())) {
                    progressDialog.dismiss();
                    new AlertDialog.Builder(EntryLoginActivity.this).setTitle("示例公司").setMessage("用户名或密码错误").setPositiveButton("确定", null).show();
                } else {
                    progressDialog.dismiss();
                    new AlertDialog.Builder(EntryLoginActivity.this).setTitle("示例公司").setMessage("登录失败，请重试").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            login();
                        }
                    }).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport-level failures, as opposed to a rejected login, show the
                // network-unavailable message.
                progressDialog.dismiss();
                new AlertDialog.Builder(EntryLoginActivity.this).setMessage(R.string.netnotavaliable).setPositiveButton("确定", null).show();//网络连接不可用
            }
        });
    }

    //保存默认地址
    private void saveDefaultAddress() {
        SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // With no saved flag the mode defaults to external. A fresh install therefore uses the
        // external address.
        boolean outnet = sharedPreferences.getBoolean("outnet", true);//默认为外网
        //如果没有获取到默认Ip地址,则保存地址
        String tempIp_out = sharedPreferences.getString("ip_out", null);
        // Each pair is seeded only when its ip key is missing, so stored addresses are never
        // overwritten here. The active ip and port are written only while seeding the pair that
        // matches the mode. For example, on a first run with outnet true, both pairs are seeded
        // but ip and port take only the external values. The label is set whenever the mode
        // matches, whether or not anything was seeded.
        if (tempIp_out == null) {
            editor.putString("ip_out", IpConfig.ipStr_out);
            editor.putString("port_out", IpConfig.portStr_out);
            if (outnet) {
                inoutnet_choose.setText("外网");
                editor.putString("ip", IpConfig.ipStr_out);
                editor.putString("port", IpConfig.portStr_out);
            }
            editor.commit();
        } else {
            if (outnet) {
                inoutnet_choose.setText("外网");
            }
        }
        String tempIp_inner = sharedPreferences.getString("ip_inner", null);
        if (tempIp_inner == null) {
            editor.putString("ip_inner", IpConfig.ipStr_inner);
            editor.putString("port_inner", IpConfig.portStr_inner);
            if (!outnet) {
                Log.e("tempIp_inner", outnet + "");
                inoutnet_choose.setText("内网");
                editor.putString("ip", IpConfig.ipStr_inner);
                editor.putString("port", IpConfig.portStr_inner);
            }
            editor.commit();
        } else {
            if (!outnet) {
                inoutnet_choose.setText("内网");
            }
        }
    }

    //设置ip界面
    private void setIpView() {
        // Each time the username field loses focus, an organisation lookup starts with its current
        // text, so the list follows edits to the name. A request is sent on every focus loss while
        // multiCompany is set.
        userNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    readCompany(userNameView.getText().toString());
                }
            }
        });
        setIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EntryLoginActivity.this, SetIpActivity.class);
                startActivity(intent);
            }
        });

    }

    //设置注册按钮的View
    private void setRegBtnView() {

    }

    //设置第二个注册按钮的View
    private void setRegBtn2View() {

    }

    //设置忘记密码按钮的View
    private void setForget_pwView() {

    }

    /**
     * 保存用户名和密码
     *
     * @param name_default 默认用户名
     */
    private void saveUser(String name_default, String name, String password) {
        // The preferences name is spelled "UesrInfo", and readUser must use the same spelling.
        // Names are stored upper-cased, so a restored username reappears in capitals. The password
        // is stored as typed after trimming.
        SharedPreferences sharedPreferences = getSharedPreferences("UesrInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("name_default", name_default.toUpperCase());//保存默认用户名
        editor.putString("name", name.toUpperCase());
        editor.putString("password", password);
        editor.commit();
    }

    /**
     * 读取用户名和密码
     */
    private void readUser() {

        SharedPreferences sharedPreferences = getSharedPreferences("UesrInfo", MODE_PRIVATE);
        String tempname = sharedPreferences.getString("name_default", null);//读出默认用户名
        String temppassword = sharedPreferences.getString("password", null);
        // The fields are restored only when both the default name and the password exist. Because
        // filling text programmatically causes no focus loss, the organisation lookup is started
        // explicitly here.
        if (tempname != null && temppassword != null) {
            userNameView.setText(tempname);
            passwordView.setText(temppassword);
            readCompany(userNameView.getText().toString());//读取公司
        }
    }

    private String getUrl() {
        SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS, MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        return "http://" + tempIp + ":" + tempPort + "/Liems/webservice/login";
    }

    private void saveLoginUser() {
        SharedPreferences sharedPreferences = getSharedPreferences("LoginUser", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A chosen organisation's id overrides the orgNo from the response. This id comes from the
        // orgId values collected by parseJsonToCom.
        editor.putString("orgNo", TextUtils.isEmpty(company_choose_Selectno) ? loginUser.getOrgNo() : company_choose_Selectno);
        editor.putString("orgId", loginUser.getOrgId());
        editor.putString("orgVerNo", loginUser.getOrgVerNo());
        editor.putString("orgName", loginUser.getOrgName());
        editor.putString("userId", loginUser.getUserId());
        editor.putString("positionNo", loginUser.getPositionNo());
        editor.putString("userName", loginUser.getUserName());
        editor.putString("deptNo", loginUser.getDeptNo());
        editor.putString("deptName", loginUser.getDeptName());
        editor.putString("result", loginUser.getResult());
        editor.putString("position", loginUser.getPosition());
        // EntrySplashActivity reads this flag on the next launch and goes straight to the main
        // screen.
        editor.putBoolean("login", true);
        editor.commit();
    }

    //获得orgUrl
    private String getOrgUrl() {
        SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS, MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        return "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orginfo";
    }

    //解析公司
    public void parseJsonToCom(String jsonStr) {
        try {
            // Both lists are cleared first, and a JSONException stops the loop. A bad element
            // therefore leaves only the entries parsed before it. For example,
            // [{"orgNam":"A","orgId":"1"}] gives names ["A"] and ids ["1"], and size 1 keeps the
            // chooser hidden.
            company_choose_List.clear();
            company_choose_No.clear();
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                company_choose_List.add(object.getString("orgNam"));
                company_choose_No.add(object.getString("orgId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化登录界面的SpinerPopWindow
     */
    private void initSinnerData() {
        SpinerPopWindow projecttypeSpinerPopWindow = new SpinerPopWindow(this);
        ArrayList<SpinerPopWindow> spinnerlist = new ArrayList<>();
        spinnerlist.add(projecttypeSpinerPopWindow);
        ArrayList<SpinnerSelectedInfo> spinnerSelectList = new ArrayList<>();
        // The options carry codes "0" and "1" with labels for the internal and external networks,
        // in that order. Option index 1 therefore means the external network.
        spinnerSelectList.add(new SpinnerSelectedInfo("projecttype", inoutnet_choose,
                new String[]{"0", "1"}, new String[]{"内网", "外网"}));
        SpinnerValue spinnerValue = new SpinnerValue(this, spinnerlist, spinnerSelectList);
        spinnerValue.setCallBack(new SpinnerValue.ValueCallBack() {
            @Override
            public void handlerDefaultData() {
            }

            @Override
            public void onSelect(int select, int index) {
                // Only select value 0 is handled. It then stores external mode when index is 1 and
                // internal mode otherwise.
                if (select == 0) {
                    saveInoutNet(index == 1);
                }

            }
        });
        spinnerValue.initSpinnerdata();
    }

    /**
     * Copies the chosen address pair into the active ip and port keys and records the mode. getUrl
     * and getOrgUrl take effect from the next request on.
     */
    private void saveInoutNet(boolean outnet) {
        SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS, MODE_PRIVATE);
        String mIp_out = sharedPreferences.getString("ip_out", null);
        String mPort_out = sharedPreferences.getString("port_out", null);
        String mIp_inner = sharedPreferences.getString("ip_inner", null);
        String mPort_inner = sharedPreferences.getString("port_inner", null);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (outnet) {
            editor.putString("ip", mIp_out);
            editor.putString("port", mPort_out);
        } else {
            editor.putString("ip", mIp_inner);
            editor.putString("port", mPort_inner);
        }
        editor.putBoolean("outnet", outnet);
        editor.commit();
    }

    private void config() {
        // When AppConfig.inoutnet is false, the network chooser is hidden and whatever mode is
        // stored, external by default, stays in effect.
        inoutnet_choose_layout.setVisibility(AppConfig.inoutnet ? View.VISIBLE : View.GONE);
    }
}
