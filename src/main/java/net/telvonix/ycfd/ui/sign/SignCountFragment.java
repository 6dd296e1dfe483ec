/*
 * Lists sign counts fetched for the month and type held in static fields of SignCountHomeActivity,
 * while its own "typ" argument decides how rows look and where taps lead. Rows come from the
 * countSingleSignByTyp service into a SignCountAdapter inside a pull-to-refresh XListView. The
 * isNeedRefresh flag governs reloading: it starts true, is cleared only after a successful parse,
 * and is set again on any failure or through setNeedRefresh. Becoming visible again therefore
 * reloads only when needed. The server groups items under titles, and parseCountResult flattens
 * them into one list, keeping each title on its group's first row only.
 */
package net.telvonix.ycfd.ui.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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
import net.telvonix.ycfd.ui.businesstrip.BusinessDetailActivity;
import net.telvonix.ycfd.ui.leave.LeaveDetailActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignCountFragment extends BaseLzFragment implements XListView.IXListViewListener
{
    private SignCountAdapter countAdapter;
    private XListView countListView;
    private CustomProgressDialog progressDialog;
    private String countTyp;
    private boolean isNeedRefresh = true;

    @Override
    protected void initData()
    {
        super.initData();
        // With no arguments countTyp stays null, and both the adapter and the click handler then
        // fall through to their non-"OW"/"V" cases.
        Bundle args = getArguments();
        if (args != null)
        {
            countTyp = args.getString("typ");
        }
    }

    @Override
    protected void onUserFirstVisible()
    {
        // Clears old rows so stale data is not shown while the request runs, and rebuilds the
        // placeholders from the current value of the static typnam.
        if (countAdapter != null)
        {
            countAdapter.clearInfos();
            countAdapter.setEmptyTmText(SignCountHomeActivity.typnam + "，无时间");
            countAdapter.setEmptyLocText(SignCountHomeActivity.typnam + "，无地址");
        }
        getSignCount();
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.fragment_sign_count;
    }

    @Override
    protected void initViewAndEvents(View rootView)
    {
        countListView = (XListView) rootView.findViewById(R.id.count_listview);
        countAdapter = new SignCountAdapter(countTyp);
        countListView.setPullRefreshEnable(true);
        countListView.setPullLoadEnable(false);
        countListView.setAdapter(countAdapter);
        countListView.setXListViewListener(this);
        TextView emptyView = (TextView) rootView.findViewById(R.id.empty_text);
        countListView.setEmptyView(emptyView);
        countListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The click position is offset by one from the adapter index: i = 1 reads item 0.
                // Tapping a row opens business-trip detail for "OW" or leave detail for "V"; for
                // other types the tap does nothing.
                SignCountInfo info = (SignCountInfo) countAdapter.getItem(i - 1);
                Intent intent = new Intent();
                if ("OW".equals(countTyp))
                {
                    intent.setClass(getActivity(), BusinessDetailActivity.class);
                    intent.putExtra("evectionno", info.bsno);
                    startActivity(intent);
                } else if ("V".equals(countTyp))
                {
                    intent.setClass(getActivity(), LeaveDetailActivity.class);
                    intent.putExtra("leaveno", info.bsno);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onUserVisible()
    {
        // When the data is still valid, only the placeholders are refreshed, picking up the
        // current typnam without a network call.
        if (isNeedRefresh)
        {
            onUserFirstVisible();
        } else
        {
            countAdapter.setEmptyTmText(SignCountHomeActivity.typnam + "，无时间");
            countAdapter.setEmptyLocText(SignCountHomeActivity.typnam + "，无地址");
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards.
     */
    private void initProgressDialog()
    {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.show();

    }

    /**
     * Each call starts a new request. The reply, success or failure, both dismisses the dialog and
     * ends the pull-refresh animation.
     */
    private void getSignCount()
    {
        initProgressDialog();
        HttpUtils sendData = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("yearmonth", SignCountHomeActivity.yearmonth);
        params.addBodyParameter("typ", SignCountHomeActivity.typ);

        sendData.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("countSingleSignByTyp"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg)
            {
                dismissDialog();
                countListView.stopRefresh();
                // Marks the data stale so the page reloads the next time it becomes visible.
                isNeedRefresh = true;
                Utils.showCustomToast(getActivity(), R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info)
            {
                dismissDialog();
                countListView.stopRefresh();
                parseCountResult(info.result);
            }
        });
    }

    private void dismissDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Expects {"result":"success","rows":[{"title":..,"items":[..]}]}. For example, title A with
     * two items and title B with one item become three rows titled A, "-1", B. A missing rows or
     * items array throws into the catch, which leaves the adapter untouched and marks a refresh as
     * needed.
     */
    private void parseCountResult(String result)
    {
        try
        {
            JSONObject resultObj = new JSONObject(result);
            resultObj.optString("msginfo");
            if ("success".equals(resultObj.optString("result")))
            {
                JSONArray titleArr = resultObj.optJSONArray("rows");
                List<SignCountInfo> infos = new ArrayList<>();
                for (int i = 0; i < titleArr.length(); i++)
                {
                    JSONObject entity = titleArr.optJSONObject(i);
                    String title = entity.optString("title");
                    JSONArray items = entity.getJSONArray("items");
                    for (int j = 0; j < items.length(); j++)
                    {
                        SignCountInfo signCountInfo = new SignCountInfo();
                        JSONObject item = items.optJSONObject(j);
                        signCountInfo.title = j == 0 ? title : "-1";
                        signCountInfo.time = item.optString("time");
                        signCountInfo.place = item.optString("place");
                        signCountInfo.shouldtime = item.optString("shouldtime");
                        signCountInfo.content = item.optString("content");
                        signCountInfo.bsno = item.optString("bsno");
                        infos.add(signCountInfo);
                    }
                }
                // The adapter keeps this new list by reference.
                countAdapter.setInfos(infos);
                isNeedRefresh = false;
            } else//查询失败
            {
                isNeedRefresh = true;
            }
        } catch (Exception e)
        {
            isNeedRefresh = true;
            e.printStackTrace();
        }
    }

    /**
     * Lets the host force a reload on the next onUserVisible.
     */
    public void setNeedRefresh(boolean isNeedRefresh)
    {
        this.isNeedRefresh = isNeedRefresh;

    }

    //XListView--代理
    @Override
    public void onRefresh()
    {
        // Pull-to-refresh reloads without clearing first, so the existing rows stay until the new
        // list replaces them.
        getSignCount();
    }

    /**
     * Loading more is switched off with setPullLoadEnable(false), and this callback does nothing.
     */
    @Override
    public void onLoadMore()
    {

    }
}
