/*
 * Shows the current user's sign points for the day in a pull-to-refresh list, beside a Baidu map
 * of the device's position, and lets the user sign a point or add a note to it. The location
 * client is built in onCreate and started in onResume. The first fix that carries an address is
 * kept in lastBdLocation, stops the client, enables editing in the adapter and is drawn on the
 * map. The list comes from a POST to getSignTimeList, whose reply also fills currentdate and
 * currenttime; signing sends these with the last fix to LocationChooseActivity, and a RESULT_OK
 * from it reloads both location and list.
 */
package net.telvonix.ycfd.ui.sign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignTimelistFragment extends Fragment implements XListView.IXListViewListener {
    //定位相关
    private LocationClient mLocClient;
    /**
     * Registered with the client in initBDClient; as an inner class it reaches the fragment's map,
     * client and adapter fields directly.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    //地图相关
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView dateTextView, periodTextView;
    private XListView timeListView;
    private SignTimeAdapter timeAdapter;
    /**
     * Set only by the listener, and only for a fix that has an address; the sign click reads its
     * address and coordinates.
     */
    private BDLocation lastBdLocation;
    /**
     * Filled from a successful list reply; until then both are empty, so the sign activity's time
     * extra is a lone space.
     */
    private String currentdate = "", currenttime = "";
    /**
     * Created lazily in getSignTimeList and shared by both requests; updateSigndesc shows it only
     * if a list load has already created it.
     */
    private CustomProgressDialog progressDialog;

    private final static String TAG = "SignTimelistFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client is built here, before any view exists, because it needs only the activity;
        // the map it feeds is set up later in onCreateView.
        initBDClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_timelist, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        getSignTimeList();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        // Restarted on every resume because the listener stops the client after the first fix with
        // an address.
        mLocClient.start();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Teardown order matters: the client stops first, then the map is destroyed, and nulling
        // mMapView makes any late location callback return early.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    private void initBDClient() {
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll coordinates match the map's own system, so the fix can be placed on the map
        // directly in updateLocation.
        option.setCoorType("bd09ll");
        // Required because the listener ignores every fix that has no address.
        option.setIsNeedAddress(true);
        // A non-zero scan span keeps the client requesting fixes until one with an address arrives
        // and the listener stops it.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
    }

    private void initView(View view) {
        // 地图初始化
        mMapView = (MapView) view.findViewById(R.id.sign_bdmapview);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Zoom is set once here; updateLocation only recenters, so this zoom level is kept.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16);
        mBaiduMap.setMapStatus(mapStatusUpdate);

        dateTextView = (TextView) view.findViewById(R.id.current_date_text);
        periodTextView = (TextView) view.findViewById(R.id.work_period_text);

        timeListView = (XListView) view.findViewById(R.id.sign_time_listview);
        // Only pull-to-refresh is used, which is why onLoadMore is empty.
        timeListView.setPullLoadEnable(false);
        timeListView.setPullRefreshEnable(true);
        timeListView.setXListViewListener(this);
        TextView emptyView = (TextView) view.findViewById(R.id.empty_text);
        timeListView.setEmptyView(emptyView);
        timeAdapter = new SignTimeAdapter();
        // Click handlers are attached to the adapter before it is handed to the list.
        initAdapterListener();
        timeListView.setAdapter(timeAdapter);
    }

    private void initAdapterListener() {
        timeAdapter.setSignClick(new SignTimeAdapter.onSignClick() {
            @Override
            public void onClick(SignTimeInfo info) {
                Intent mIntent = new Intent(getActivity(), LocationChooseActivity.class);
                mIntent.putExtra("signno", info.signno);
                // All location extras come from lastBdLocation, the last fix that had an address.
                mIntent.putExtra("place", lastBdLocation.getAddrStr());
                mIntent.putExtra("time", currentdate + " " + currenttime);
                mIntent.putExtra("latitude", lastBdLocation.getLatitude());
                mIntent.putExtra("longitude", lastBdLocation.getLongitude());
                mIntent.putExtra("title", info.signnam);
                // onActivityResult checks only the result code, so this request code is not used
                // to tell results apart.
                startActivityForResult(mIntent, 0);
            }
        });
        timeAdapter.setDescClick(new SignTimeAdapter.onDescClick() {
            @Override
            public void onClick(SignTimeInfo info) {
                showInputDialog(info.signno, info.signnot);
            }
        });
    }

    private void showInputDialog(final String signno, final String signnot) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("情况说明");
        View view = View.inflate(getActivity(), R.layout.signdesc_input_layout, null);
        final EditText descEdt = (EditText) view.findViewById(R.id.sign_desc);
        descEdt.setText(signnot);
        // Places the cursor after the existing note so the user can continue typing.
        descEdt.setSelection(descEdt.getText().length());
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // An empty note only shows a toast and sends nothing; the dialog still closes as
                // the positive button normally does.
                if (TextUtils.isEmpty(descEdt.getText().toString())) {
                    Utils.showCustomToast(getActivity(), "请填写情况说明");
                } else if (!descEdt.getText().toString().equals(signnot)) {
                    updateSigndesc(signno, descEdt.getText().toString());
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    private void updateSigndesc(final String signno, final String desc) {
        if (progressDialog != null) progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("signno", signno);
        params.addBodyParameter("signdesc", desc);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("updateSignDesc"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dismissDialog();
                Utils.showCustomToast(getActivity(), R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissDialog();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if ("success".equals(object.optString("result"))) {
                        Utils.showCustomToast(getActivity(), "提交成功");
                        // The adapter is updated locally after the server accepts the note, so no
                        // list reload is needed.
                        timeAdapter.updateDesc(signno, desc);
                    } else {
                        Utils.showCustomToast(getActivity(), "提交失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getSignTimeList() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getSignTimeList"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Utils.showCustomToast(getActivity(), R.string.request_failed);
                dismissDialog();
                // The failure path ends the refresh header here; on success parseSignTimeInfo does
                // it in its finally block.
                timeListView.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d(TAG, "request result " + responseInfo.result);
                dismissDialog();
                parseSignTimeInfo(responseInfo.result);
            }
        });
    }

    private void dismissDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    private void parseSignTimeInfo(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Read before the branch so the server's own message can be shown when result is not
            // success.
            String msgInfo = object.optString("msginfo");
            if ("success".equals(object.optString("result"))) {
                // Kept in fields because the sign click later joins them as the time extra, e.g.
                // date D and time T become "D T".
                currentdate = object.optString("currentdate");
                currenttime = object.optString("currenttime");
                dateTextView.setText(currentdate);
                periodTextView.setText("当前时间：" + object.optString("currenttime"));
                List<SignTimeInfo> infos = new ArrayList<SignTimeInfo>();
                JSONArray array = object.optJSONArray("rows");
                for (int i = 0; i < array.length(); i++) {
                    // The variable is reused for each row, which is why the top-level fields are
                    // all read before the loop.
                    object = array.optJSONObject(i);
                    SignTimeInfo info = new SignTimeInfo();
                    info.signno = object.optString("signno");
                    info.signnode = object.optString("signnode");
                    info.signnam = object.optString("signnam");
                    info.signresult = object.optString("signresult");
                    info.signdtm = object.optString("signdtm");
                    info.signplace = object.optString("signplace");
                    info.latitude = object.optString("latitude");
                    info.longitude = object.optString("longitude");
                    info.signnot = object.optString("signnot");
                    info.isnormal = object.optString("isnormal");
                    info.signsta = object.optString("signsta");
                    info.issign = object.optString("issign");
                    info.signbz = object.optString("signbz");
                    infos.add(info);
                }
                // Each load replaces the adapter's whole list with the newly built one.
                timeAdapter.setSignTimeInfos(infos);
            } else {
                Utils.showCustomToast(getActivity(), msgInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when parsing throws, so the pull-to-refresh header always ends.
            timeListView.stopRefresh();
        }
    }

    @Override
    public void onRefresh() {
        getSignTimeList();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 定位请求回调
     */
    class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is null only after onDestroy, so callbacks arriving after teardown are
            // dropped.
            if (location == null || mMapView == null) return;
            // 62: location failed, typically because the location permission is denied
            if (location.getLocType() == 62) {
                // Stopping the client keeps repeated scans from stacking up more dialogs.
                mLocClient.stop();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("当前模块需要定位服务，请设置允许添加该权限");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        turnToAppSettings();
                    }
                });
                builder.create().show();
            } else if (location.hasAddr()) {
                lastBdLocation = location;
                mLocClient.stop();
                // The argument is always true here, since location was checked non-null above.
                timeAdapter.setCanEdit(lastBdLocation != null);
                updateLocation(location);
            }
        }

    }

    private void turnToAppSettings() {
        Intent intent = new Intent();
        // Needed so the settings screen can be opened as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two branches cover every SDK level: newer systems use the app details action with a
        // package URI, older ones name the settings component and pass the package as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        startActivity(intent);
    }

    private void updateLocation(BDLocation location) {
        if (mBaiduMap == null) return;
        LatLng ll = new LatLng(location.getLatitude(),
                location.getLongitude());
        // Clearing first leaves only one marker and one address label on the map after each fix.
        mBaiduMap.clear();
        OverlayOptions gCodingOption = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
        mBaiduMap.addOverlay(gCodingOption);
        OverlayOptions textOption = new TextOptions().position(ll).text(location.getAddrStr()).fontSize(24);
        mBaiduMap.addOverlay(textOption);
        // Recenters on the fix while keeping the zoom set in initView.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.setMapStatus(u);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled sign changes nothing; on success location restarts, because it stopped after
        // the first fix, and the list reloads to show the new state.
        if (resultCode == Activity.RESULT_OK) {
            mLocClient.start();
            getSignTimeList();
        }
    }
}
