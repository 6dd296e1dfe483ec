/*
 * Pages through full-size images. The paths list and start index come from the launching intent;
 * the paths go to a PhotoViewerAdapter on a ViewPager, and the pager then jumps to the index, or
 * to 0 if it is absent.
 */
package net.telvonix.ycfd.ui.photo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import net.telvonix.ycfd.R;

import java.util.ArrayList;

/**
 * Description: 大图浏览，extras: paths(图片地址列表), index(先显示第几张)
 */
public class PhotoViewerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
        ViewPager viewPager = (ViewPager) findViewById(R.id.photo_viewpager);
        viewPager.setAdapter(new PhotoViewerAdapter(getSupportFragmentManager(), paths));
        // Called after setAdapter so there are pages to move to.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
