/*
 * Lets the user pick a sign-in location on a Baidu map from nearby points of interest, then
 * submits the sign-in to the server. onCreate sets up the geocoder and POI search and reads the
 * starting place from the intent. It then builds the views, fetches the standard reference point
 * and starts a nearby search around center. POI results pass through sortPoiInfos into
 * NearbyLocAdapter; tapping a row updates choosed and placeNam and recentres the map through
 * reverse geocoding. The confirm button posts the chosen point and its distance from the standard
 * point to signCheck, whose checktyp decides whether to finish, open OuterSignActivity, or ask
 * before calling userSign.
 */
package net.telvonix.ycfd.ui.sign;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONObject;

public class LocationChooseActivity extends BaseActivity implements OnGetGeoCoderResultListener,OnGetPoiSearchResultListener,
        XListView.IXListViewListener,AdapterView.OnItemClickListener{

    private EditText keyWordView;
    private HeaderLayout headerLayout;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    /**
     * Reference point returned by getStandardPlace; stays null until that request succeeds, and
     * onConfirmClick will not submit while it is null.
     */
    private LatLng standard = null;
    /**
     * Point currently selected by the user; starts at the intent coordinates and is replaced on
     * each row tap, and it is the point sent to signCheck, userSign and OuterSignActivity.
     */
    private LatLng choosed = null;
    private GeoCoder mSearch = null;
    /**
     * Used both as the search radius and as the cut-off distance in sortPoiInfos.
     */
    private int radius = 500;//500m
    /**
     * Zero-based page number for searchNearByReact; reset to 0 on a new keyword and incremented by
     * onLoadMore.
     */
    private int loadIndex = 0;
    /**
     * Page size, and also the threshold onGetPoiResult uses to decide whether another page is
     * worth offering.
     */
    private int loadCap = 20;
    /**
     * Fixed search origin from the intent; unlike choosed it is not changed after initData, so
     * every page and the radius filter use the same centre.
     */
    private LatLng center = null;

    private XListView locListView;
    private NearbyLocAdapter locAdapter;
    private PoiSearch mPoiSearch = null;
    /**
     * Default search keyword, used at start and whenever the search box is submitted empty.
     */
    private String keyWord = "公司";
    private CustomProgressDialog progressDialog;
    /**
     * Set by onConfirmClick and reused unchanged by signConfirm and redirect.
     */
    private String distance = "";
    private String signno,placeNam,timeTag,title;

    /**
     * Entry for the intent's starting place; the adapter keeps it as its first row.
     */
    private PoiInfo info = new PoiInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_choose);
        initBDClient();
        initData();
        initView();
        getStandardPlace();
        searchNearByReact();
    }

    private void initData(){
        signno = getIntent().getStringExtra("signno");
        placeNam = getIntent().getStringExtra("place");
        timeTag = getIntent().getStringExtra("time");
        title = getIntent().getStringExtra("title");
        // Missing coordinate extras default to 0, which puts the centre at latitude 0, longitude
        // 0.
        double lat = getIntent().getDoubleExtra("latitude",0);
        double lon = getIntent().getDoubleExtra("longitude",0);
        center = new LatLng(lat,lon);
        choosed = new LatLng(lat,lon);
        // The starting place acts as both the initial selection and the placeholder list row, with
        // the place string used as both name and address.
        info.name = placeNam;
        info.address = placeNam;
        info.location = new LatLng(lat,lon);
    }

    private void initView(){
        progressDialog = new CustomProgressDialog(this);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("位置选择");
        headerLayout.setLeftText("取消");
        headerLayout.setRightText("确定");
        headerLayout.isShowLeftText(true);
        headerLayout.isShowRightText(true);
        headerLayout.setLeftTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick();
            }
        });
        keyWordView = (EditText) findViewById(R.id.loc_search_text);
        mMapView = (MapView) findViewById(R.id.loc_bdmapview);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        // Draws the marker for the starting point; the answer arrives in
        // onGetReverseGeoCodeResult.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(choosed));
        locListView = (XListView) findViewById(R.id.location_listview);
        // Loading more starts off and is switched on only by onGetPoiResult when more in-range
        // pages exist.
        locListView.setPullRefreshEnable(false);
        locListView.setPullLoadEnable(false);
        locListView.setXListViewListener(this);
        locAdapter = new NearbyLocAdapter(info);
        locListView.setAdapter(locAdapter);
        locListView.setOnItemClickListener(this);
        keyWordView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Acts only on Enter key-down, so one press starts one search; returning false
                // lets the key event carry on to other handlers.
                if(i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    hideSoftInputView();
                    // Drops earlier results but keeps the starting-place row, then restarts paging
                    // at page 0 with the typed keyword, or the default when the box is empty.
                    locAdapter.clearPoiInfos();
                    if(TextUtils.isEmpty(keyWordView.getText().toString())){
                        keyWord = "公司";
                    }else{
                        keyWord = keyWordView.getText().toString();
                    }
                    loadIndex = 0;
                    searchNearByReact();
                }
                return false;
            }
        });
    }

    private void initBDClient(){

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }
    private void searchNearByReact(){
        // Searches for keyWord within radius of center, nearest first, asking for page loadIndex
        // of loadCap entries; results come back in onGetPoiResult.
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption().keyword(keyWord)
                .sortType(PoiSortType.distance_from_near_to_far).location(center).radius(radius)
                .pageNum(loadIndex).pageCapacity(loadCap);
        mPoiSearch.searchNearby(nearbySearchOption);
    }

    private void getStandardPlace(){
        // Posts user, organisation and sign number; on a success result the returned latitude and
        // longitude become standard, otherwise the server's msginfo is shown. A parse error is
        // only printed and leaves standard null.
        progressDialog.show();
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("signno",signno);
        utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getStandardPlace"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dismissDialog();
                Utils.showCustomToast(getApplicationContext(),R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissDialog();
                try{
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String result = obj.optString("result");
                    if("success".equals(result)){
                        standard = new LatLng(obj.optDouble("latitude"),obj.optDouble("longitude"));
                    }else{
                        Utils.showCustomToast(getApplicationContext(),obj.optString("msginfo"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void dismissDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    private void onConfirmClick(){
        // Without the reference point no distance can be computed, so the fetch is retried and the
        // user has to press confirm again once it arrives.
        if(standard == null){
            getStandardPlace();
            return;
        }
        // Straight-line distance in metres from the selected point to the reference point, sent as
        // its string form, for example 123.45 becomes "123.45".
        distance = Math.abs(DistanceUtil.getDistance(choosed,standard))+"";
        progressDialog.show();
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid",App.ctx.getUserId_2());
        params.addBodyParameter("signno",signno);
        params.addBodyParameter("latitude",choosed.latitude+"");
        params.addBodyParameter("longitude",choosed.longitude+"");
        params.addBodyParameter("placenam",placeNam);
        params.addBodyParameter("distance",distance);

        utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("signCheck"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dismissDialog();
                Utils.showCustomToast(getApplicationContext(),R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissDialog();
                try{
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String result = obj.optString("result");
                    if("success".equals(result)){
                        // getInt throws if checktyp is absent, which lands in the catch and leaves
                        // the screen open; a value other than 0, 1 or 2 does nothing after the
                        // dialog closes.
                        int checkTyp = obj.getInt("checktyp");
                        if(checkTyp == 0){// 直接签到
                            Utils.showCustomToast(getApplicationContext(),"已"+title);
                            // RESULT_OK tells the calling screen that the sign-in went through.
                            setResult(RESULT_OK);
                            finish();
                        }else if(checkTyp == 1){// 需要跳转到外出签到界面
                            redirect();
                        }else if(checkTyp == 2){// 需弹框提示
                            // The second argument is the text shown when the server sends no msg.
                            showComfirmDialog(obj.optString("msg", "您现在下班签退属于早退，是否继续？"));
                        }
                    }else{
                        Utils.showCustomToast(getApplicationContext(),obj.optString("msginfo"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void showComfirmDialog(String msg){
        // Cancelling just closes the dialog; only the positive button goes on to userSign.
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                signConfirm();
            }
        }).setNegativeButton("取消", null).create().show();
    }

    private void signConfirm(){
        // Sends the same payload as signCheck, including the distance computed in onConfirmClick,
        // plus isout set to 0. Success finishes with RESULT_OK; any other result shows a failure
        // toast built from title.
        progressDialog.show();
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid",App.ctx.getUserId_2());
        params.addBodyParameter("signno",signno);
        params.addBodyParameter("latitude",choosed.latitude+"");
        params.addBodyParameter("longitude",choosed.longitude+"");
        params.addBodyParameter("placenam",placeNam);
        params.addBodyParameter("distance", distance);
        params.addBodyParameter("isout", "0");
        utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("userSign"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dismissDialog();
                Utils.showCustomToast(getApplicationContext(),R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissDialog();
                try{
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String result = obj.optString("result");
                    if("success".equals(result)){
                        Utils.showCustomToast(getApplicationContext(),"已"+title);
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        Utils.showCustomToast(getApplicationContext(),title+"失败");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void redirect() {
        // Passes the chosen point and distance on as strings; request code 0 is what
        // onActivityResult checks for.
        Intent intent = new Intent(this,OuterSignActivity.class);
        intent.putExtra("signno", signno);
        intent.putExtra("place", placeNam);
        intent.putExtra("latitude",choosed.latitude+"");
        intent.putExtra("longitude", choosed.longitude+"");
        intent.putExtra("distance",distance);
        intent.putExtra("time", timeTag);
        intent.putExtra("title",title);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the map's location layer, the map view and the geocoder as the screen is
        // destroyed.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Fetches the next page with the current keyword; onGetPoiResult appends it to the list.
        loadIndex = loadIndex +1;
        searchNearByReact();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // List positions are one ahead of adapter indices, so one is subtracted; the checkbox
        // moves to that row before the selection is read.
        locAdapter.setIndex(i-1);
        final PoiInfo info = (PoiInfo) locAdapter.getItem(i-1);
        if(info != null){
            // The tapped entry replaces choosed and placeNam, which is what confirm sends; its
            // address, not its name, becomes placeNam.
            choosed = info.location;
            placeNam = info.address;
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(info.location));

        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult resgecodeResult) {
        // Failed or empty lookups are ignored, leaving the previous marker on the map.
        if(resgecodeResult == null || resgecodeResult.error != SearchResult.ERRORNO.NO_ERROR
                || resgecodeResult.getLocation() == null){
            return;
        }
        if(mBaiduMap != null){
            // Clearing first keeps just one marker and one address label on the map.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(new MarkerOptions().position(resgecodeResult.getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
            mBaiduMap.addOverlay(new TextOptions().position(resgecodeResult.getLocation())
                    .text(resgecodeResult.getAddress()).fontSize(24) );
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(resgecodeResult.getLocation()));
        }
    }
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Stops the load-more indicator whatever the outcome.
        locListView.stopLoadMore();
        if(poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND){
            Utils.showCustomToast(getApplicationContext(),"未找到结果");
            locListView.setPullLoadEnable(false);
        }else if(poiResult.error == SearchResult.ERRORNO.NO_ERROR){

            List<PoiInfo> list = sortPoiInfos(poiResult.getAllPoi());
            if(list.size() == 0){
                Utils.showCustomToast(getApplicationContext(),"搜索的地点超出了允许范围");
            }else{
                locAdapter.addPoiInfos(list);
            }
            // More pages are offered only when the server has another page and this page kept a
            // full loadCap of in-range results. For example, page 0 of 3 with all 20 kept enables
            // loading, while keeping 12 of 20 disables it, since later pages lie further out.
            locListView.setPullLoadEnable(poiResult.getCurrentPageNum()+1 < poiResult.getTotalPageNum() && list.size()>=loadCap);
        }
        // Other error codes fall through with no message; the dialog is closed and the list
        // refreshed either way.
        dismissDialog();
        locAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
    // results come sorted by distance, so stop at the first one outside the radius
    private List<PoiInfo> sortPoiInfos(List<PoiInfo> list){
        // Distances are measured from center, not from the current selection; with radius 500 and
        // distances 120, 480, 510, 300 only the first two are kept.
        List<PoiInfo> tempList = new ArrayList<PoiInfo>();
        for(PoiInfo info: list){
            double distance = DistanceUtil.getDistance(center,info.location);
            if(distance > radius){
                break;
            }
            tempList.add(info);
        }
        return tempList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from OuterSignActivity, request code 0, closes this screen too,
        // passing RESULT_OK on to its own caller.
        if(resultCode == RESULT_OK && requestCode == 0){
            setResult(RESULT_OK);
            finish();
        }
    }
}
