/*
 * Screen where the logged-in user types a contact's name and phone number and sends that person an
 * SMS invitation carrying a registration link for the user's organisation. onCreate loads the
 * layout, progress dialog and current login user, then wires the send button. Each tap runs
 * getDataFromService, which posts the phone number, the joinUs template and the JSON built by
 * getextras to the sendSms endpoint. getextras embeds the link from getShareUrl, so both depend on
 * loginUser set in onCreate; the outcome is shown as a toast.
 */
package net.telvonix.ycfd.ui.contact;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.avoscloud.leanchatlib.entity.LoginUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

public class ShareNewActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;
    private LoginUser loginUser;
    private ArrayList<SortUser> AVUsers = new ArrayList<SortUser>();
    private List<SortUser> rows = new ArrayList<SortUser>();
    private ShareAdapter mAdapter;
    private List<SortUser> adapterrows = new ArrayList<SortUser>();
    private App app;
    private EditText shareycfd_name;
    private EditText shareycfd_iphone;
    private Button shareycfd_btn;
    private Toast myToast = null;

    CustomProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharenew_activity);
        // The dialog, app and loginUser must exist before initEditText wires the button, because
        // the click path reads all three.
        progressDialog = new CustomProgressDialog(this);
        app = (App) getApplication();
        loginUser = app.getLoginUser();
        initHeaderView();

        initEditText();
    }

    /**
     * 初始化表头布局
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("手机号码邀请");
        mHeaderLayout.showLeftBackButton();
    }

    /**
     * Registration link for the inviter's organisation: the app's base URL, then h5/regu?orgId=
     * and the org id, e.g. org id 7 gives base + "h5/regu?orgId=7".
     */
    private String getShareUrl() {
        return app.getUrlPath() + "h5/regu?orgId=" + loginUser.getOrgId();
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    private void initEditText() {
        shareycfd_name = (EditText) findViewById(R.id.shareycfd_name);
        shareycfd_iphone = (EditText) findViewById(R.id.shareycfd_iphone);
        shareycfd_btn = (Button) findViewById(R.id.shareycfd_btn);
        shareycfd_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataFromService();
            }
        });
    }

    /**
     * Joins every run of digits in arg, then drops characters from the front until at most 11
     * remain: "+86 123-4567-8901" gives "8612345678901", then "12345678901"; input without digits
     * gives an empty string.
     */
    private String getNumber(String arg) {
        StringBuffer result = new StringBuffer();
        // 提取字符串中的所有数字
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(arg);
        while (matcher.find()) {// 找到相匹配的子字符串
            result.append(matcher.group());
        }
        // 从前面删除多余字符，只保留最后11位
        while (result.length() > 11) {
            result.deleteCharAt(0);
        }
        return result == null ? "" : result.toString();
    }

    /**
     * 发送邀请短信
     */
    private void getDataFromService() {
        // Cancels the network-error toast from an earlier failed attempt so repeated taps don't
        // stack messages; only that toast is kept in myToast.
        if (myToast != null) {
            myToast.cancel();
        }
        progressDialog.show("正在邀请...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // The phone field is sent exactly as typed, with no trimming or digit extraction.
        params.addBodyParameter("phone", shareycfd_iphone.getText().toString());
        params.addBodyParameter("template", "joinUs");
        params.addBodyParameter("extras", getextras());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("sendSms"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", responseInfo.result);
                        // A plain substring test on the raw response body: any reply containing
                        // "success" counts as sent.
                        if (responseInfo.result.contains("success")) {
                            Toast.makeText(ShareNewActivity.this, "已邀请", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ShareNewActivity.this, "邀请失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        // Kept so the next call to getDataFromService can cancel it.
                        myToast = Toast.makeText(ShareNewActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }


    /**
     * Builds the SMS extras as JSON: invitee name from the name field, sender's user name,
     * organisation name and registration link. If a put throws, the trace is printed and the keys
     * already added are returned.
     */
    private String getextras() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("acceptUserName", shareycfd_name.getText().toString());
            jsonObject.put("sendUserName", loginUser.getUserName());
            jsonObject.put("orgName", loginUser.getOrgName());
            jsonObject.put("regUserAddress", getShareUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
