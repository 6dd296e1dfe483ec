/*
 * Records an out-of-office sign-in. Place, time, coordinates and distance arrive as intent extras;
 * the user adds a note and camera photos, then submits with the right header button. Submission is
 * a chain: signConfirm posts the sign record, and only after the server answers result "success"
 * does uploadFile send the collected photos under the same signno. successFinish closes the screen
 * when there are no photos or once the upload succeeds. The isSigned flag is set as soon as the
 * sign record is accepted, and it decides whether leaving by cancel or back reports RESULT_OK.
 */
package net.telvonix.ycfd.ui.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.photo.PhotoViewerActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.ImageRemarkUtil;
import net.telvonix.ycfd.util.PhotoUtil;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONObject;

public class OuterSignActivity extends BaseActivity
{

    /**
     * Becomes true once the server accepts the sign record, before any photo upload. It stays true
     * even if the upload then fails, so cancel and back still return RESULT_OK.
     */
    private boolean isSigned = false;
    private HeaderLayout headerLayout;
    private String signno;
    private String placeNam;
    private String timeTag;
    private String lat;
    private String lon;
    private String distance;
    private String title;
    private EditText notEditText;
    private GridView gridView;
    private OuterPhotoAdapter photoAdapter;

    private CustomProgressDialog progressDialog;
    /**
     * Sent as tabNam with each photo upload, together with keyNo=signno, so the pictures are tied
     * to this sign record.
     */
    private static final String TABLE = "OAKQDAILYLIN";//照片表名

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outer_sign);
        initData();
        initView();
    }

    private void initData()
    {
        // These extras are used as they arrive. Only title is turned into an empty string when
        // absent, because it is concatenated into the header and toasts and would otherwise show
        // "null".
        signno = getIntent().getStringExtra("signno");
        placeNam = getIntent().getStringExtra("place");
        timeTag = getIntent().getStringExtra("time");
        lat = getIntent().getStringExtra("latitude");
        lon = getIntent().getStringExtra("longitude");
        distance = getIntent().getStringExtra("distance");
        title = nullToEmptyString(getIntent().getStringExtra("title"));
    }

    private void initView()
    {
        progressDialog = new CustomProgressDialog(this);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("外勤" + title);
        headerLayout.setLeftText("取消");
        headerLayout.setRightText("提交");
        headerLayout.isShowLeftText(true);
        headerLayout.isShowRightText(true);
        headerLayout.setLeftTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Reports success to the caller if the sign record was already saved, even when
                // the screen is left before the photos finish uploading.
                setResult(isSigned ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        });

        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Disables submit and shows the dialog so the request cannot be sent twice. Each
                // callback path later goes through dismissDialog, which re-enables the button.
                headerLayout.setRightButtonEnable(false);
                progressDialog.show();
                signConfirm();
            }
        });

        TextView signDtmTxt = (TextView) findViewById(R.id.outer_sign_dtm);
        TextView placeTxt = (TextView) findViewById(R.id.outer_sign_place);
        signDtmTxt.setText(timeTag);
        placeTxt.setText(placeNam);

        notEditText = (EditText) findViewById(R.id.sign_not_text);

        gridView = (GridView) findViewById(R.id.sign_photo_grid);
        photoAdapter = new OuterPhotoAdapter();
        photoAdapter.setOnItemClick(new OuterPhotoAdapter.OnItemClick() {
            @Override
            public void onClick(List<String> pathList, int position)
            {
                Intent intent = new Intent(OuterSignActivity.this, PhotoViewerActivity.class);
                // putStringArrayListExtra requires an ArrayList, so this cast throws
                // ClassCastException if the adapter hands over any other List type.
                intent.putStringArrayListExtra("paths", (ArrayList<String>) pathList);
                intent.putExtra("index", position);
                startActivity(intent);
            }

            @Override
            public void onAddPhoto(int count)
            {
                try
                {
                    // potopath is a field rather than a local because the camera result comes back
                    // through onActivityResult, which reads this path. EXTRA_OUTPUT makes the
                    // camera write the full-size image to this file.
                    potopath = PhotoUtil.getUserPicPath() + PhotoUtil.getPhotoFileName();
                    File out = new File(potopath);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用照相机
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
                    // Request code 1 marks a camera capture in onActivityResult.
                    startActivityForResult(intent, 1);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        gridView.setAdapter(photoAdapter);

    }

    private String nullToEmptyString(String info)
    {
        return info == null ? "" : info;
    }

    /**
     * Shared exit for every outcome of a submission: it hides the progress dialog and re-enables
     * the submit button that the click handler disabled.
     */
    private void dismissDialog()
    {
        if (progressDialog != null)
            progressDialog.dismiss();
        headerLayout.setRightButtonEnable(true);
    }

    /**
     * Posts the sign record with isout fixed at "1" and the note text. If the reply's result is
     * "success", it hands off to the photo upload or finishes. Otherwise it shows the server's
     * msginfo, or title plus a failure suffix, and re-enables submit.
     */
    private void signConfirm()
    {
        HttpUtils sendData = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("signno", signno);
        params.addBodyParameter("latitude", lat);
        params.addBodyParameter("longitude", lon);
        params.addBodyParameter("placenam", placeNam);
        params.addBodyParameter("distance", distance);
        params.addBodyParameter("isout", "1");
        params.addBodyParameter("signnot", notEditText.getText().toString());

        sendData.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("userSign"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg)
            {
                dismissDialog();
                Utils.showCustomToast(getApplicationContext(), R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {

                try
                {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    if ("success".equals(obj.optString("result")))
                    {
                        isSigned = true;
                        // With no photos the sign is complete. With photos, the dialog stays up
                        // and the button stays disabled until the upload callback runs.
                        if (photoAdapter.getPathList().size() > 0)
                        {
                            uploadFile(photoAdapter.getPathList());
                        } else
                        {
                            successFinish();
                        }
                    } else
                    {
                        Utils.showCustomToast(getApplicationContext(), obj.optString("msginfo", title + "失败"));
                        dismissDialog();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    dismissDialog();
                }
            }
        });

    }

    /**
     * Builds one multipart POST holding every photo. Each path goes through
     * PhotoUtil.reviseAndCopyBitmap and is sent as "file" plus its index, so three photos become
     * file0, file1 and file2. They travel alongside tabNam and keyNo, which link them to the sign
     * record.
     */
    private void uploadFile(List<String> paths)
    {
        HttpUtils httpUtils = new HttpUtils();
        // Base parameters come from App.ctx.getParams_2, whereas signConfirm starts from an empty
        // RequestParams.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("tabNam", TABLE);
        params.addBodyParameter("keyNo", signno);
        for (int i = 0; i < paths.size(); i++)
        {
            File bitmap = PhotoUtil.reviseAndCopyBitmap(paths.get(i));
            params.addBodyParameter("file" + i, bitmap);
        }

        String url = App.ctx.getUrlPath() + "MobileFileUploadServlet?orgVerNo=" + App.ctx.getOrgverNo();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg)
            {
                dismissDialog();
                Utils.showCustomToast(OuterSignActivity.this, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {

                // Success is decided by a substring match on the raw body, not by JSON parsing.
                // Any non-empty reply containing "success" counts.
                if (!TextUtils.isEmpty(responseInfo.result) && responseInfo.result.contains("success"))
                {
                    successFinish();
                } else
                {
                    dismissDialog();
                    Utils.showCustomToast(OuterSignActivity.this, "图片上传失败");
                }
            }
        });
    }

    /**
     * Reached only after the server accepted the sign and, when photos were attached, the upload
     * too. It returns RESULT_OK to the caller.
     */
    private void successFinish()
    {
        dismissDialog();
        Utils.showCustomToast(getApplicationContext(), "已" + title);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back behaves like the left header button, returning RESULT_OK when the sign was already
        // saved.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            setResult(isSigned ? RESULT_OK : RESULT_CANCELED);
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // Deletes everything under PhotoUtil's thumbnail path before the activity is torn down.
        File thumbDir = new File(PhotoUtil.getThumbPicPath());
        PhotoUtil.deleteAllFile(thumbDir);
        super.onDestroy();
    }


    /**
     * Path of the pending camera capture. It is empty until the add-photo callback sets it.
     */
    private String potopath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The camera wrote the file itself, so only potopath is needed here, not data. The photo
        // is time-stamped before it is added, so the grid and the later upload both use the
        // stamped file.
        if (resultCode == RESULT_OK && requestCode == 1 && !TextUtils.isEmpty(potopath))// 照相
        {
            addWaterMacker();
            Log.e("0000000000", "3");
            List<String> imgs = new ArrayList<>();
            imgs.add(potopath);
            photoAdapter.addPathList(imgs);

        } else if (resultCode == RESULT_OK && requestCode == 0 && data != null)
        {
            photoAdapter.addPathList(data.getStringArrayListExtra("medium"));
        }
    }

    /**
     * Decodes the captured file and draws the current time (yyyy-MM-dd HH:mm:ss) in red at the
     * lower left via ImageRemarkUtil. It then overwrites the same file as a quality-100 JPEG, so
     * the stamp becomes part of the uploaded image.
     */
    private void addWaterMacker()
    {
        Bitmap pic = BitmapFactory.decodeFile(potopath);
        pic = ImageRemarkUtil.drawTextToLeftBottom(this, pic, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                16, Color.RED, 10, 8);

        File picfile = new File(potopath);// 得到文件
        FileOutputStream fileout = null; // 打开文件流
        try
        {
            fileout = new FileOutputStream(picfile);
            pic.compress(Bitmap.CompressFormat.JPEG, 100, fileout);// 保存文件
            fileout.flush();
            fileout.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
