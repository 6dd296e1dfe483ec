/*
 * Scans codes through the camera preview and sends each decoded text to a path chosen by the
 * "from_activity" extra. Meeting and material callers get the text back as a result and the screen
 * closes. Without a caller, the decoded text is treated as a box id in a batch workflow keyed by
 * flow_sta. In online mode the box is checked against the batch, locally and then on the server,
 * and uploaded with a location fix. In offline mode the local XjDao table is updated instead.
 * Accepted ids fill scanListView, and their entities are saved to per-user preferences when the
 * screen closes.
 */
package net.telvonix.ycfd.zxing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.dao.XjDao;
import net.telvonix.ycfd.entity.LogisticEntity;
import net.telvonix.ycfd.entity.LogisticInfoEntity;
import net.telvonix.ycfd.ui.material.material_checkstorage.MaterialCheckstorageActivity;
import net.telvonix.ycfd.ui.material.material_checkstorage.MaterialCheckstorageDetailActivity;
import net.telvonix.ycfd.ui.material.material_instorage.MaterialInstorageDetailActivity;
import net.telvonix.ycfd.ui.material.material_outstorage.MaterialOutstorageDetailActivity;
import net.telvonix.ycfd.ui.material.material_search.MaterialSearchActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.LocationManager;
import net.telvonix.ycfd.util.SharepreferenceUtil;
import net.telvonix.ycfd.util.Utils;
import net.telvonix.ycfd.zxing.camera.CameraManager;
import net.telvonix.ycfd.zxing.decoding.CaptureActivityHandler;
import net.telvonix.ycfd.zxing.decoding.InactivityTimer;
import net.telvonix.ycfd.zxing.view.ViewfinderView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly
 * and handles the decoded result.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Created in initCamera once the camera opens and set to null in onPause, so null means no
     * decoding is running; getHandler hands it out.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; decides whether onResume opens the camera
     * itself or waits for the surface callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Reset to null in every onResume and passed with decodeFormats to CaptureActivityHandler;
     * nothing here sets another value.
     */
    private String characterSet;
    // 是否是在线扫描
    private boolean isOnline;
    private ListView scanListView;
    private XjAdapter adapter;
    /**
     * Ids accepted in this session, shown by XjAdapter; lastBzid only filters back-to-back
     * repeats, so an id scanned again after a different one is added a second time.
     */
    private ArrayList<String> bzList = new ArrayList<>();
    /**
     * Loaded from sp under spKey, appended by saveScanLogistic and written back in finishActivity;
     * stays null when initData is skipped.
     */
    private List<LogisticInfoEntity> logistics;
    /**
     * From the "Flow_Sta" extra: "10" uploads at once, "13" asks about the box's condition first,
     * and any other value goes through the batch check. Also part of spKey and of the offline
     * query.
     */
    private String flow_sta = "";
    /**
     * Batches with their items, taken from App.ctx; searched by searchByPcLocal and
     * saveScanLogistic.
     */
    private List<LogisticEntity> allInfos = new ArrayList<>();
    /**
     * Batch that scanned boxes are submitted to; compared with each box's PCJH_ID to decide
     * whether a confirm dialog is needed.
     */
    private String PcId = "";
    /**
     * Last id sent into the workflow, so the same code reported again after restartPreview is not
     * uploaded twice.
     */
    private String lastBzid = "";
    /**
     * Date string plus flow status, e.g. date D and flow "13" give "D-13", so each day and flow
     * keeps its own saved list.
     */
    private String spKey = "";
    private SharepreferenceUtil sp;
    private HeaderLayout headerLayout;
    private Vector<BarcodeFormat> decodeFormats;
    /**
     * Applied to both stereo channels of the beep player.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Empty unless the caller passes "from_activity"; selects the branch in handleDecode.
     */
    private String fromActivity = "";
    private String qrcode = "";

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        // Rewinding lets the next start() replay the beep from the beginning.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        // Must run before any CameraManager.get() call in initCamera or onPause.
        CameraManager.init(getApplication());
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        headerLayout.showTitle("会议签到");
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        scanListView = (ListView) findViewById(R.id.scan_list);
        adapter = new XjAdapter();
        scanListView.setAdapter(adapter);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // A named caller skips initData, so sp stays null and finishActivity saves nothing.
        if (getIntent().hasExtra("from_activity")) {
            fromActivity = getIntent().getStringExtra("from_activity");
        } else {
            initData();
        }
        // Material callers get a different title; the meeting caller and the box workflow keep the
        // one set above.
        if (fromActivity.equals(MaterialOutstorageDetailActivity.class.getSimpleName()) ||
                fromActivity.equals(MaterialInstorageDetailActivity.class.getSimpleName()) ||
                fromActivity.equals(MaterialCheckstorageActivity.class.getSimpleName()) ||
                fromActivity.equals(MaterialCheckstorageDetailActivity.class.getSimpleName()) ||
                fromActivity.equals(MaterialSearchActivity.class.getSimpleName())) {
            headerLayout.showTitle("扫描二维码");
        }
    }


    private void initData() {
        // Defaults to online mode when the extra is missing.
        isOnline = getIntent().getBooleanExtra("ScanMode", true);
        flow_sta = getIntent().getStringExtra("Flow_Sta");
        allInfos = App.ctx.getLogisticEntities();
        PcId = getIntent().getStringExtra("PcId");
        // The user id stored in "LoginUser" names the per-user preference file.
        String userId = new SharepreferenceUtil(this, "LoginUser").getString("userId", "");
        sp = new SharepreferenceUtil(this, userId);
        spKey = DateFormatUtil.getNowDateHString() + "-" + flow_sta;
        // Expects the object under spKey to be the list finishActivity saved; a missing key falls
        // back to an empty list.
        logistics = (List<LogisticInfoEntity>) sp.getObject(spKey);
        if (logistics == null)
            logistics = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Needed for camera preview surfaces on older Android versions and ignored on newer
            // ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        // Beeping is turned off when the ringer is silent or on vibrate; checked again on every
        // resume.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Creates the player only once, so later resumes reuse it.
        initBeepSound();
        vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode thread is stopped before the camera driver closes, and the handler is cleared
        // so initCamera builds a new one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // Releases the camera while paused; onResume opens it again.
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Handler scan result
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Restarts the inactivity timer on each decode.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        // The preview restarts before routing, so the next code can be decoded while dialogs or
        // uploads are still pending.
        restartPreview();
        if (resultString.equals("")) {
            Utils.showCustomToast(CaptureActivity.this, R.string.scan_failed);
        } else if ("MeetingDetailActivity".equals(fromActivity)) {
            headerLayout.showTitle("会议签到");
            qrcode = resultString;
            Intent intent = new Intent();
            intent.putExtra("qrcode", qrcode);
            setResult(RESULT_OK, intent);
            finish();
        } else if (fromActivity.equals(MaterialOutstorageDetailActivity.class.getSimpleName()) ||
                fromActivity.equals(MaterialInstorageDetailActivity.class.getSimpleName()) ||
                fromActivity.equals(MaterialCheckstorageDetailActivity.class.getSimpleName()) ||
                fromActivity.equals(MaterialSearchActivity.class.getSimpleName()) ||
                fromActivity.equals(MaterialCheckstorageActivity.class.getSimpleName())) {
            qrcode = resultString;
            Intent intent = new Intent();
            intent.putExtra("qrcode", qrcode);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (!resultString.equals(lastBzid)) {     //同一条码连续回调时不重复处理
                lastBzid = resultString;
                // Flow "10" uploads with empty exception type and text and no batch check.
                if ("10".equals(flow_sta)) {
                    uploadinfoByBzid(resultString, "", "");
                } else if ("13".equals(flow_sta)) {
                    // Flow "13" asks about the box's condition: the positive button uploads with
                    // type "01", and the negative one opens the description dialog, which uploads
                    // with type "02".
                    AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
                    builder.setTitle("LiEMSMobile");
                    builder.setMessage("箱件是否有完整？");
                    builder.setPositiveButton("正常", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            uploadinfoByBzid(resultString, "01", "");
                        }
                    });
                    builder.setNegativeButton("破损", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            showYcTxtDialog(resultString);
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // Online mode checks batch membership before uploading; offline mode only
                    // touches the local database.
                    if (isOnline) {
                        searchByPcLocal(resultString);
                    } else {
                        queryLocalInfo(resultString);
                    }
                }
            }
        }
    }

    /**
     * 从新预览
     */
    private void restartPreview() {
        // initCamera reopens the driver but keeps an existing handler; restartPreviewAndDecode
        // then resumes decoding on it.
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        }
        if (handler != null) {
            handler.restartPreviewAndDecode();
        }
    }

    /**
     * Collects a text description of the damaged box. Cancelling uploads nothing, and lastBzid
     * still holds the id, so scanning the same code right away is ignored.
     */
    private void showYcTxtDialog(final String bz_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
        View view = View.inflate(CaptureActivity.this, R.layout.yc_description, null);
        final EditText editText = (EditText) view.findViewById(R.id.yc_desc);
        builder.setView(view).setTitle("请填写异常描述").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                uploadinfoByBzid(bz_id, "02", "" + editText.getText().toString());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks for one location fix and stops updates when it arrives, then passes the fix to the
     * four-argument upload.
     */
    private void uploadinfoByBzid(final String bz_id, final String yc_typ, final String bz_txt) {
        LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                LocationManager.getmInstance().stopLocation();
                uploadinfoByBzid(bz_id, yc_typ, bz_txt, bdLocation);
            }
        });
    }

    /**
     * Posts a one-element JSON array under BZ_IDS. A null location leaves DIZHI and ZUOBIAO empty;
     * otherwise ZUOBIAO is "latitude|longitude", e.g. 30.5 and 114.3 give "30.5|114.3".
     */
    private void uploadinfoByBzid(final String bz_id, final String yc_typ, final String bz_txt, BDLocation location) {

        try {
            // Shows the refresh indicator; both callbacks hide it again.
            headerLayout.isShowRefresh(this, true);
            SharedPreferences sharedPreferences = this.getSharedPreferences("LoginUser", MODE_PRIVATE);
            String userId = sharedPreferences.getString("userId", "");
            String userName = sharedPreferences.getString("userName", "");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("bzId", bz_id);
            object.put("PCJH_ID", PcId);
            object.put("FLOW_STA", flow_sta);
            // LSTUSR_ID receives the user name, while USR_ID receives the user id.
            object.put("LSTUSR_ID", userName);
            object.put("DATATIM", DateFormatUtil.getNowDateHString());
            object.put("DIZHI",location == null ? "" : location.getAddrStr());
            object.put("ZUOBIAO", location == null ? "" : location.getLatitude() + "|" + location.getLongitude());
            object.put("USR_ID", userId);
            object.put("YC_TYP", yc_typ);
            object.put("BZ_TXT", bz_txt);
            array.put(object);
            params.addBodyParameter("BZ_IDS", array.toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(true), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    headerLayout.isShowRefresh(CaptureActivity.this, false);
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        // Result "0" counts as success: the entity is recorded for saving and the
                        // id is appended to the list.
                        if (object.optString("result").equals("0")) {
                            saveScanLogistic(bz_id);
                            Utils.showCustomToast(CaptureActivity.this, "扫码成功");
                            bzList.add(bz_id);
                            adapter.notifyDataSetChanged();
                        } else {
                            Utils.showCustomToast(CaptureActivity.this, R.string.scan_failed);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    headerLayout.isShowRefresh(CaptureActivity.this, false);
                    Utils.showCustomToast(CaptureActivity.this, R.string.request_failed);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在线情况下，本地查询bz_id所属的PC_ID
     *
     * @param bz_id
     */
    private void searchByPcLocal(String bz_id) {
        // index is the item's position within its batch; pcNo stays -1 when no batch holds the id,
        // which hands the lookup to the server.
        int index = -1;
        int pcNo = -1;
        for (int i = 0; i < allInfos.size(); i++) {
            LogisticEntity entity = allInfos.get(i);
            for (int j = 0; j < entity.getItem().size(); j++) {
                LogisticInfoEntity info = entity.getItem().get(j);
                if (info.getBZ_ID().equals(bz_id)) {
                    index = j;
                    break;
                }
            }
            // Batches without the id are skipped; the first batch that has it ends the search.
            if (index < 0)
                continue;
            String pc_id = entity.getPCJH_ID();
            // A box from the current batch uploads directly. For example, a box from batch P2
            // scanned while PcId is P1 shows a dialog: with ZL_FLAG "1" it offers to pull the box
            // in, otherwise it only explains that the box cannot be submitted.
            if (pc_id.equals(PcId)) {
                uploadinfoByBzid(bz_id, "", "");
            } else {
                String msg = "这是" + pc_id;
                String zl_flag = entity.getItem().get(index).getZL_FLAG();
                boolean isZl = "1".equals(zl_flag);
                if (isZl) {
                    msg = msg + "批次的滞留箱件，是否拉入本批次？";
                } else {
                    msg = msg + "批次的非滞留箱件，不能提交 !";
                }
               showAlertDialog(msg, isZl, bz_id);
            }
            pcNo = i;
            break;
        }
        if (pcNo < 0) {
            searchByPcServer(bz_id);
        }
    }

    /**
     * Only detained boxes (isZl) get a cancel button, and their confirm button uploads. For other
     * boxes the single button just closes the dialog.
     */
    private void showAlertDialog(String msg, final boolean isZl, final String bz_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
        builder.setTitle("LiEMSMobile");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (isZl) {
                    uploadinfoByBzid(bz_id, "", "");
                }
            }
        });
        if (isZl)
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 在线情况下，去服务器查询bz_id所属的PC_ID
     *
     * @param bz_id
     */
    private void searchByPcServer(final String bz_id) {
        // Posts bzId to the lookup endpoint and applies the same batch rules as searchByPcLocal to
        // the server's answer.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("bzId", bz_id);
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.optString("result").equals("0")) {
                        // Only the first element of "item" is used.
                        JSONObject obj = object.optJSONArray("item").optJSONObject(0);
                        String pc_id = obj.optString("PCJH_ID");
                        String zl_flag = obj.optString("ZL_FLAG");
                        if (pc_id.equals(PcId)) {
                            uploadinfoByBzid(bz_id, "", "");
                        } else {
                            String msg = "这是" + pc_id;
                            boolean isZl = "1".equals(zl_flag);
                            if (isZl) {
                                msg = msg + "批次的滞留箱件，是否拉入本批次？";
                            } else {
                                msg = msg + "批次的非滞留箱件，不能提交 !";
                            }
                            showAlertDialog(msg, isZl, bz_id);
                        }
                    } else {
                        // A non-zero result means the server has no such box.
                        Utils.showCustomToast(CaptureActivity.this, R.string.no_logistics);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.showCustomToast(CaptureActivity.this, R.string.request_failed);
            }
        });
    }

    // 离线扫描查询
    // 1.本地是否有这个箱件
    // 2.箱件状态为10时更新为13
    private void queryLocalInfo(String bz_id) {
        // Matches rows on both the current flow status and the box id, then uses the first row
        // found.
        XjDao xjDao = new XjDao(this);
        String selects = "FLOWSTATUS = ? and BZ_ID = ?";
        String[] args = {flow_sta, bz_id};
        List<LogisticInfoEntity> infoList = xjDao.queryInfoList(selects, args);
        if (infoList != null && infoList.size() > 0) {
            final LogisticInfoEntity entity = infoList.get(0);
            final boolean isZl = "1".equals(entity.getZL_FLAG());
            // The toast and the list entry happen at once for any box that may be submitted,
            // before the user answers the dialog. A detained box from another batch shows as
            // scanned even though the database changes only after confirmation.
            final boolean canSubmit = isZl || entity.getPCJH_ID().equals(PcId);
            if (canSubmit)
                Utils.showCustomToast(this, "扫码成功");
            if (!entity.getPCJH_ID().equals(PcId)) {
                String msg = "这是" + entity.getPCJH_ID();
                if (isZl) {
                    msg = msg + "批次的滞留箱件，是否拉入本批次？";
                } else {
                    msg = msg + "批次的非滞留箱件，不能提交 !";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
                builder.setTitle("LiEMSMobile");
                builder.setMessage(msg);
                // The dialog can't be dismissed without pressing a button.
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (isZl) {
                            // The entity's batch is set to PcId before it is passed to
                            // updateLocalXjInfo.
                            entity.setPCJH_ID(PcId);
                            updateLocalXjInfo(entity);
                        }
                    }
                });
                if (isZl)
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                builder.create().show();
            } else {
                updateLocalXjInfo(entity);
            }
            if (canSubmit) {
                bzList.add(bz_id);
                adapter.notifyDataSetChanged();
            }
        } else {
            Utils.showCustomToast(this, R.string.no_logistics);
        }
    }


    /**
     * Writes only rows whose SCANSTATUS is "10", moving them to "13" with a fresh timestamp. Other
     * rows are left as they are, including a batch change made by the caller.
     */
    private void updateLocalXjInfo(LogisticInfoEntity entity) {
        if ("10".equals(entity.getSCANSTATUS())) {
            XjDao xjDao = new XjDao(this);
            entity.setSCANSTATUS("13");
            entity.setDATATIM(DateFormatUtil.getNowDateHString());
            xjDao.update(entity);
        }
    }

    /**
     * If the camera fails to open, the method returns early and handler stays null, so no decoding
     * starts. Once a handler exists, later calls only reopen the driver.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume wait for surfaceCreated instead of opening the camera directly.
        hasSurface = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * On IOException the player is set to null, which makes playBeepSoundAndVibrate skip the
     * sound.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Plays the prepared beep when enabled; beepListener rewinds it after each play.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // The back key goes through finishActivity so the scanned list is saved, and returning
        // true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Saves logistics only when initData ran (sp is non-null), then returns RESULT_OK with an
     * empty intent.
     */
    private void finishActivity() {
        if (sp != null)
            sp.saveObject(spKey, logistics);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    private String getUrl(boolean isPro) {
        SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        String tempUrl;
        if (isPro) {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/setXjStaByBzIds";
        } else {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/checkBequeathXj";
        }
        return tempUrl;
    }

    /**
     * Reads bzList directly, so every change to the list must be followed by notifyDataSetChanged,
     * as the upload and offline paths do.
     */
    class XjAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bzList.size();
        }

        @Override
        public Object getItem(int position) {
            return bzList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered, and keeps its TextView in the
            // tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.bz_item, null);
                holder.bzText = (TextView) convertView.findViewById(R.id.bz_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bzText.setText(bzList.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView bzText;
        }
    }

    /**
     * Adds the first matching item of each batch unless logistics already contains it, by the
     * entity's equals. break leaves only the inner loop, so the same id found in two batches can
     * add two entries.
     */
    private void saveScanLogistic(String id) {
        for (LogisticEntity entity : allInfos) {
            List<LogisticInfoEntity> entites = entity.getItem();
            for (LogisticInfoEntity logistic : entites) {
                if (id.equals(logistic.getBZ_ID()) && !logistics.contains(logistic)) {
                    logistics.add(logistic);
                    break;
                }
            }
        }
    }
}
