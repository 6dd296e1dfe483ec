/*
 * Shows a single image in a zoomable GestureImageView, loaded by URL through
 * Utils.displayImageView. When the "doc_ID" extra is present, the image comes from the file
 * download service for that id. Otherwise the "URI" extra is passed through unchanged.
 */
package net.telvonix.ycfd.ui.dynamic2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.photoselector.polites.GestureImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.Utils;

/**
 * 图片预览
 */
public class ImageReviewActivity extends BaseActivity {

    private String doc_ID=null;
    private File file =null;
    GestureImageView codeImage=null;
    private HeaderLayout headerLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_review);
        String URI = getIntent().getStringExtra("URI");
        doc_ID = getIntent().getStringExtra("doc_ID");
        headerLayout= (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("图片");
        codeImage= (GestureImageView) findViewById(R.id.image_review);
        // doc_ID takes priority, and URI is used only when no doc id was passed.
        if (doc_ID != null) {
            // Builds the service URL with fileno set to the doc id and assettype set to 1; for
            // example, doc id 42 gives ...?fileno=42&assettype=1.
            String imgUrl=Utils.getServiceUrl("downloadFilesService")+"?fileno="+doc_ID+"&assettype="+"1";
            Utils.displayImageView(imgUrl, codeImage);
        } else {
            Utils.displayImageView(URI, codeImage);
        }

    }

    /**
     * Field initialisers run when the activity is constructed on the main thread, so this Handler
     * can update codeImage. It ignores the message code and always closes the progress dialog
     * first.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            closeProgressDialog();
            Utils.displayImageView("file://" + file.getAbsolutePath(), codeImage);
        }
    };
    private void getImageFromService(){
        showProgressDialog("正在加载图片...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String urlString=App.ctx.getUrl("DownloadFile")+"?docId="+doc_ID+"&assettype="+1;
                    Log.d("url", urlString);
                    URL url=new URL(urlString);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(8*1000);
                    InputStream is = conn.getInputStream();
                    OutputStream os = new FileOutputStream(file);
                    byte[] buffer = new byte[100];
                    int len = 0;
                    while ((len = is.read(buffer, 0, 100)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.flush();
                    os.close();
                    is.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // This message is also sent after the catch, so the progress dialog closes even
                // when the download throws.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }


}
