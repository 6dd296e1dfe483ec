/*
 * Shows one image full screen. onCreate reads the "url" extra from the launching intent and binds
 * the gesture image view in initView, then initData hands the address to Glide. Tapping the image
 * closes the activity. initView must run before initData, because loading needs photoView to be
 * set.
 */
package net.telvonix.ycfd.ui.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.photoselector.polites.GestureImageView;

import net.telvonix.ycfd.R;

public class NewImageViewActivity extends Activity {
    private String url;

    private GestureImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_image_view);
        url=getIntent().getStringExtra("url");
        initView();
        initData();

    }

    private void initView() {


        photoView = (GestureImageView) findViewById(R.id.iv_content_vpp);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewImageViewActivity.this.finish();
            }
        });

    }


    private void initData() {
        Glide.with(this).load(url) .into(photoView);
    }
}
