/*
 * Shows a swipeable pager of server images named by the doc ids in the "docs" extra, opening at
 * index "pos" with a "current/total" counter. One ImageView and one loaded flag per doc are built
 * up front, and the adapter reuses them, so a page that scrolls away and back keeps its image.
 * When a page is instantiated and not yet loaded, the image is read from the local picture folder
 * as <docId>.jpg if that file exists. Otherwise it is downloaded into that file on a worker thread
 * and shown through a Handler once the write finishes. A load flag is set only after a display, so
 * a failed download is tried again the next time the page is created.
 */
package net.telvonix.ycfd.ui.dynamic2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.PhotoUtil;
import net.telvonix.ycfd.util.Utils;

/**
 * 图片浏览
 */
public class ImagePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Doc ids in page order. Their count fixes the page count and the lengths of imageViews and
     * isLoad.
     */
    private ArrayList<String> docs;
    private ViewPager viewPager;
    private TextView currPos;
    /**
     * Zero-based page to open first; it defaults to 0.
     */
    private int pos;
    private HeaderLayout headerLayout;
    private ImageView[] imageViews=null;
    /**
     * isLoad[i] becomes true once imageViews[i] has been given an image, which stops
     * instantiateItem from loading it again.
     */
    private boolean [] isLoad=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        docs= (ArrayList<String>) getIntent().getStringArrayListExtra("docs");
        pos=getIntent().getIntExtra("pos",0);
        initView();
        initData();
    }

    private void initView() {
        headerLayout= (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("图片");
        viewPager= (ViewPager) findViewById(R.id.viewPage);
        currPos= (TextView) findViewById(R.id.currPos);
        imageViews=new ImageView[docs.size()];
        isLoad=new boolean[docs.size()];
        // One shared params object is enough because every page fills the whole pager.
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        for(int i=0;i<docs.size();i++){
            isLoad[i]=false;
            imageViews[i]=new ImageView(ImagePagerActivity.this);
            imageViews[i].setLayoutParams(params);
            imageViews[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // The listener and adapter are set before initData calls setCurrentItem, so the jump to
        // pos reaches onPageSelected and updates the counter.
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new ImagePagerAdapter());
    }

    private void initData() {
        // The counter starts at "1/N". If pos is not 0, the setCurrentItem call below triggers
        // onPageSelected; for example, pos 2 with 5 docs turns this into "3/5".
        currPos.setText("1"+"/"+docs.size());
        viewPager.setCurrentItem(pos);
    }


    /** 优先显示本地缓存的图片，没有缓存时从服务器下载 */
    private void SetImage(int position){
        String docId=docs.get(position);
        ImageView imageView=imageViews[position];
        // The cache path is the user picture folder plus the doc id and ".jpg", which is the same
        // file getImageFromService writes to.
        File file = new File(PhotoUtil.getUserPicPath()+docId+".jpg");
        if(file.exists()){
            Utils.displayImageView("file://"+file.getAbsolutePath(), imageView);
            isLoad[position]=true;
        }else{
            getImageFromService(position);
        }
    }

    private void getImageFromService(final int position){
        final String docId=docs.get(position);
        final ImageView imageView=imageViews[position];
        final File file=new File(PhotoUtil.getUserPicPath()+docId+".jpg");
        // The Handler is built on the thread that runs instantiateItem, so handleMessage can touch
        // the views. Message 1 means the file was written and 0 means failure; either one closes
        // the progress dialog.
        final Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                closeProgressDialog();
                if(msg.what==1){
                    Utils.displayImageView("file://" + file.getAbsolutePath(), imageView);
                    isLoad[position]=true;
                }
            }
        };
        showProgressDialog("正在加载图片...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The download endpoint takes the doc id and assettype 1 as query parameters.
                    String urlString=App.ctx.getUrl("DownloadFile")+"?docId="+docId+"&assettype="+1;
                    Log.d("url", urlString);
                    URL url=new URL(urlString);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // The read timeout is 8 seconds (8*1000 ms). A stall longer than that throws
                    // into the catch block.
                    conn.setReadTimeout(8*1000);
                    InputStream is = conn.getInputStream();
                    OutputStream os = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // Copies the response in 1024-byte chunks until read returns -1 at the end of
                    // the stream.
                    while ((len = is.read(buffer, 0, 1024)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.flush();
                    os.close();
                    is.close();
                }catch (Exception e){
                    e.printStackTrace();
                    // Deletes the partly written file so that SetImage will not later treat it as
                    // a cached image.
                    file.delete();
                    handler.sendEmptyMessage(0);
                    return;
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so page index 0 shows as "1/N".
        currPos.setText((position+1)+"/"+docs.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ImagePagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return docs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only unloaded pages start a load; a loaded view is added back as it is.
            if(!isLoad[position]){
                SetImage(position);
            }
            ImageView imageView=imageViews[position];
            container.addView(imageView);
            // The view itself is the page key, and isViewFromObject compares it by identity.
            return imageViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView=imageViews[position];
            // The view is only detached from the pager; it keeps its image in imageViews for
            // reuse.
            container.removeView(imageView);
        }
    }
}
