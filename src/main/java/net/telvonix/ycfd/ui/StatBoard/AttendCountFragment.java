/*
 * Lists attendance counts for one organisational level: a department list embedded as a list
 * header, and a user list below it, both filled from one getAttendanceInfo response. The count
 * type and date range come from static fields of AttendCountHomeActivity. Level and no come from
 * the fragment arguments, or default to "0" and the org number. isNeedRefresh records whether the
 * last load succeeded, and onUserVisible reloads only while it is true; pull-to-refresh reloads
 * every time. Tapping a department opens AttendChildCountActivity for that department, and tapping
 * a user opens AttendUserActivity for that user.
 */
package net.telvonix.ycfd.ui.StatBoard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseLzFragment;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考勤统计fragment
 * 主要功能：
 * 显示考勤分组和人员列表，点击分组或人员进行跳转
 */
public class AttendCountFragment extends BaseLzFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener
{
    private XListView countListView;

    private UserCountAdapter userCountAdapter;

    private DeptCountAdapter deptCountAdapter;

    /**
     * Starts true so that the first visibility loads. It is set false only after a parse without
     * exceptions, and back to true on request or parse failure or through setNeedRefresh.
     */
    private boolean isNeedRefresh = true;

    private CustomProgressDialog progressDialog;

    private String level = "0";
    /**
     * Evaluated when the fragment is constructed; initData replaces it when arguments are present.
     */
    private String no = App.ctx.getOrgNo();


    @Override
    protected void initData()
    {
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            level = bundle.getString("level", "0");
            no = bundle.getString("no", App.ctx.getOrgNo());
        }
    }

    @Override
    protected void onUserFirstVisible()
    {
        // Empties both lists first, so stale rows are not shown under the dialog. The pull-refresh
        // path skips this step and keeps the old rows until new data is parsed.
        clearData();
        initProgressDialog();
        getAttendInfo();
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.fragment_attend_count;
    }

    @Override
    protected void initViewAndEvents(View view)
    {
        countListView = (XListView) view.findViewById(R.id.attend_count_listview);
        // Runs before the user adapter is set. It also creates deptCountAdapter, which clearData
        // and parseData rely on.
        addHeaderview();
        countListView.setPullLoadEnable(false);
        countListView.setPullRefreshEnable(true);
        countListView.setXListViewListener(this);
        countListView.setOnItemClickListener(this);

        userCountAdapter = new UserCountAdapter();
        countListView.setAdapter(userCountAdapter);
    }

    @Override
    protected void onUserVisible()
    {
        if (isNeedRefresh)
        {
            onUserFirstVisible();
        }
    }

    @Override
    protected void onUserInvisible()
    {
        System.err.println("fragment invisible");
    }

    private void initProgressDialog()
    {
        // A single dialog is created on first use and reused for later loads.
        if (progressDialog == null)
        {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show();
    }

    /**
     * 清空adapter
     */
    private void clearData()
    {
        if (deptCountAdapter != null)
        {
            deptCountAdapter.clearInfos();
        }
        if (userCountAdapter != null)
        {
            userCountAdapter.clearInfos();
        }
    }

    /**
     * 添加分组列表
     */
    private void addHeaderview()
    {
        View headerview = LayoutInflater.from(getActivity()).inflate(R.layout.dept_list_header, null);
        ExpandListView deptListview = (ExpandListView) headerview.findViewById(R.id.dept_listview);
        deptCountAdapter = new DeptCountAdapter();
        deptListview.setAdapter(deptCountAdapter);

        deptListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                DeptAttendInfo info = (DeptAttendInfo) deptCountAdapter.getItem(position);
                System.out.println("select depart is " + info.toString());
                Intent intent = new Intent(getActivity(), AttendChildCountActivity.class);
                // Every drill-down passes level "1", whatever the current level is, with the
                // department's cstno as the new no and its cstname as the title.
                intent.putExtra("level", "1");
                intent.putExtra("no", info.getCstno());
                intent.putExtra("title", info.getCstname());
                startActivity(intent);
            }
        });

        countListView.addHeaderView(headerview);
    }


    /**
     * 获取考勤统计信息
     */
    private void getAttendInfo()
    {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());

        // Type and date range are read from static fields on AttendCountHomeActivity each time a
        // request is sent. Every instance of this fragment therefore sends whatever values that
        // class last set.
        params.addBodyParameter("typ", AttendCountHomeActivity.countTyp);
        params.addBodyParameter("starttime", AttendCountHomeActivity.starttime);
        params.addBodyParameter("endtime", AttendCountHomeActivity.endtime);
        params.addBodyParameter("level", level);
        params.addBodyParameter("no", no);

        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getAttendanceInfo"), params, new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException e, String s)
            {
                dissmissDialog();
                isNeedRefresh = true;
                countListView.stopRefresh();
                // The response can arrive after the fragment is detached, when getActivity() is
                // null; the toast is skipped then.
                if (AttendCountFragment.this.getActivity() != null)
                {
                    Utils.showCustomToast(AttendCountFragment.this.getActivity().getApplicationContext(), R.string.request_failed);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                dissmissDialog();
                countListView.stopRefresh();
                // The dialog and the refresh header are closed before parsing, so they close even
                // if parsing throws.
                parseData(responseInfo.result);
            }
        });
    }

    private void dissmissDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * 解析考勤原始数据
     */
    private void parseData(String result)
    {
        System.out.println("attend info is " + result);
        try
        {

            JSONObject jsonObject = new JSONObject(result);
            JSONArray deptArray = jsonObject.optJSONArray("depts");
            JSONArray userArray = jsonObject.optJSONArray("users");

            // Each array replaces its adapter's items only when present, and a missing key leaves
            // that list as it was. For example, a response with "users" but no "depts" refreshes
            // only the user list.
            if (deptArray != null)
            {
                List<DeptAttendInfo> deptAttendInfos = new ArrayList<>();
                for (int i = 0; i < deptArray.length(); i++)
                {
                    JSONObject object = deptArray.optJSONObject(i);
                    DeptAttendInfo info = new DeptAttendInfo();
                    info.setCstno(object.optString("cstno"));
                    info.setCstcount(object.optString("cstcount"));
                    info.setCstname(object.optString("cstname"));
                    deptAttendInfos.add(info);
                }
                deptCountAdapter.setInfos(deptAttendInfos);
            }

            if (userArray != null)
            {
                List<UserAttendInfo> userAttendInfos = new ArrayList<>();
                for (int i = 0; i < userArray.length(); i++)
                {
                    JSONObject object = userArray.optJSONObject(i);
                    UserAttendInfo info = new UserAttendInfo();

                    info.setUserid(object.optString("userid"));
                    info.setUsername(object.optString("username"));
                    info.setCount(object.optString("count"));

                    userAttendInfos.add(info);
                }
                userCountAdapter.setInfos(userAttendInfos);
            }

            // Reached only when both optional arrays were handled without an exception.
            isNeedRefresh = false;
        } catch (Exception e)
        {
            e.printStackTrace();
            isNeedRefresh = true;
        }
    }

    /**
     * Lets a holder force (true) or suppress (false) the reload on the next onUserVisible.
     */
    public void setNeedRefresh(boolean needRefresh)
    {
        isNeedRefresh = needRefresh;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh()
    {
        getAttendInfo();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore()
    {

    }

    /**
     * 人员列表的item点击事件
     * 位置减去两个列表头（下拉刷新头和分组列表）
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions count the XListView refresh header and the department header, so position 2 is
        // user 0, position 3 is user 1, and so on. The user is opened only when getItem returns
        // non-null.
        UserAttendInfo info = (UserAttendInfo) userCountAdapter.getItem(position - 2);
        if (info != null)
        {
            System.out.println("select user is " + info.toString());
            Intent intent = new Intent(getActivity(), AttendUserActivity.class);
            intent.putExtra("selecteduserid", info.getUserid());
            // AttendUserActivity receives the start time under the key "stattime". The title is
            // AttendCountHomeActivity's static typNam.
            intent.putExtra("stattime", AttendCountHomeActivity.starttime);
            intent.putExtra("endtime", AttendCountHomeActivity.endtime);
            intent.putExtra("typ", AttendCountHomeActivity.countTyp);
            intent.putExtra("title", AttendCountHomeActivity.typNam);
            startActivity(intent);
        }
    }
}
