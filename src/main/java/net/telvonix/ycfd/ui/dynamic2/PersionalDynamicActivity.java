/*
 * Shows one person's posts in a pull-to-refresh list, with a header row holding their avatar and
 * name, and loads them in pages of 20 from "getPersonalDynamic". onRefresh sets page to 1 and
 * onLoadMore increments it; both call getDataFromService. Its callback replaces the list on page 1
 * or appends to it otherwise, then enables load-more only when a full page came back. The list
 * object is shared with PersonalDynamicAdapter, so every change here is followed by
 * notifyDataSetChanged. When the viewed person is the logged-in user, a long press offers deletion
 * through "deleteDynamic", and a successful delete removes the row locally.
 */
package net.telvonix.ycfd.ui.dynamic2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.entity.LoginUser;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class PersionalDynamicActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Other code can set this so the next onResume reloads from page 1; onResume clears it again.
     */
    public static boolean isNeedRefresh = false;
    private XListView dynamic_list;
    /**
     * The adapter holds this same list object, so it is only changed in place and never
     * reassigned.
     */
    private ArrayList<DynamicSurveyBean> list = new ArrayList<DynamicSurveyBean>();
    private HeaderLayout headerLayout;
    private ImageView head_view;
    private TextView head_name;
    private PersonalDynamicAdapter dynamicAdapter;
    private String persionId;
    private String persionName;
    /**
     * One-based page number sent to the server: reset by onRefresh, advanced by onLoadMore.
     */
    int page = 1;
    /**
     * Page size sent to the server; a reply shorter than this is taken to mean there are no
     * further pages.
     */
    final int limit = 20;
    private LoginUser loginUser;

    /**
     * The extra keys must match the ones initData reads back.
     */
    public static void jump2personalDynamic(Context context, String persionId, String persionName) {
        Intent intent = new Intent(context, PersionalDynamicActivity.class);
        intent.putExtra("persionId", persionId);
        intent.putExtra("persionName", persionName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persion_dynamic);
        // Read before initData, which compares its user id with the viewed person's id; initView
        // runs first because initData uses the views it looks up.
        loginUser = App.ctx.getLoginUser();
        initView();
        initData();
    }

    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one request causes one reload.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            onRefresh();
        }
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("个人动态");

        View list_head_view = LayoutInflater.from(this).inflate(R.layout.persional_dynamic_head, null);
        head_view = (ImageView) list_head_view.findViewById(R.id.head_view);
        head_name = (TextView) list_head_view.findViewById(R.id.head_name);

        dynamic_list = (XListView) findViewById(R.id.dynamic_list);
        dynamic_list.setPullRefreshEnable(true);
        // Load-more stays off until getDataFromService receives a full page.
        dynamic_list.setPullLoadEnable(false);
        dynamic_list.setXListViewListener(this);
        dynamic_list.addHeaderView(list_head_view);
        dynamicAdapter = new PersonalDynamicAdapter(this, list);
        dynamic_list.setAdapter(dynamicAdapter);
        dynamic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    private void initData() {
        persionId = getIntent().getStringExtra("persionId");
        persionName = getIntent().getStringExtra("persionName");
        // Deletion is offered only on the logged-in user's own posts.
        if (loginUser.getUserId().equals(persionId)) {
            dynamic_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                    // The first two list rows are treated as headers, so row 2 maps to list index
                    // 0; long presses on the header rows are ignored.
                    if (position >= 2) {
                        final String pkValue = list.get(position - 2).getPkValue();
                        new AlertDialog.Builder(PersionalDynamicActivity.this).setMessage("是否删除此动态").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The list index is fixed when the dialog opens and is passed on
                                // to deleteDynamic.
                                deleteDynamic(pkValue, position - 2);
                            }
                        }).create().show();
                    }
                    // Returning true consumes the long press, so it is not also handled as a
                    // normal click.
                    return true;
                }
            });
        }

        // A failed avatar lookup only prints the error, so the name and the data load still go
        // ahead.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(persionId);
            UserService.displayAvatar(tempUser, head_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        head_name.setText(persionName);

        onRefresh();
    }

    /**
     * Shows a progress dialog and posts persionId, limit and page. A null reply leaves the list
     * unchanged, but the dialog is still closed and the active refresh or load-more indicator is
     * still stopped.
     */
    private void getDataFromService() {
        showProgressDialog("正在加载数据...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("persionId", persionId);
        params.addBodyParameter("limit", "" + limit);
        params.addBodyParameter("page", "" + page);
        new NetRequestUtil() {
            @Override
            public void rendView(String json) {
                if (json != null) {
                    ArrayList<DynamicSurveyBean> tmpList = (ArrayList<DynamicSurveyBean>) JsonParseUtil.parseToDynamicSurveyList(json);
                    // On page 1 the old rows are cleared, so a refresh replaces the list instead
                    // of adding to it.
                    if (page == 1) {
                        list.clear();
                    }

                    list.addAll(tmpList);
                    // With limit 20, a reply of 20 posts enables load-more, and a reply of 7
                    // disables it.
                    if (tmpList.size() < limit) {
                        dynamic_list.setPullLoadEnable(false);
                    } else {
                        dynamic_list.setPullLoadEnable(true);
                    }
                    dynamicAdapter.notifyDataSetChanged();
                }
                closeProgressDialog();
                // The indicator to stop depends on the page: page 1 came from a pull-to-refresh,
                // any later page came from load-more.
                if (page == 1) {
                    dynamic_list.stopRefresh();
                } else {
                    dynamic_list.stopLoadMore();
                }
            }
        }.post("getPersonalDynamic", params);
    }

    /**
     * Sends the post key with type "0". On success, the row at the given list index is removed.
     */
    private void deleteDynamic(String pkValue, final int position) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("type", "0");

        new NetRequestUtil() {

            @Override
            public void rendView(String json) {
                if (json != null) {
                    String ret = null;
                    try {
                        // optString gives an empty string when "result" is missing, and a parse
                        // error leaves ret null; both cases show the failure toast.
                        ret = new JSONObject(json).optString("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!"success".equals(ret)) {
                        Toast.makeText(PersionalDynamicActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PersionalDynamicActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        list.remove(position);
                        dynamicAdapter.notifyDataSetChanged();
                    }
                }
            }

        }.post("deleteDynamicInfo", params);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        page++;
        getDataFromService();
    }
}
