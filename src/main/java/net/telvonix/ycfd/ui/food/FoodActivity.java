/*
 * Web-view screen that fills the DWebViewActivity hooks: it supplies the meal home layout, the
 * DWebView found in that layout, and a page bundled in the app's assets to load.
 */
package net.telvonix.ycfd.ui.food;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.wendu.DWebViewActivity;
import net.telvonix.ycfd.wendu.dsbridge.DWebView;

public class FoodActivity extends DWebViewActivity{


    @Override
    protected int getLayoutId(){
        return R.layout.activity_meal_home;
    }

    @Override
    protected DWebView getDWebView(){
        return (DWebView) findViewById(R.id.dwebview);
    }

    @Override
    protected String getLoadUrl(){
        return "file:///android_asset/www/index.html";
    }
}
