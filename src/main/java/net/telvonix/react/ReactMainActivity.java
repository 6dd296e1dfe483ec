/*
 * Shows a centered static notice in place of the React screen. onCreate lets ReactActivity do its
 * setup first and then replaces the content view with a plain TextView.
 */
package net.telvonix.react;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.react.ReactActivity;

/**
 * 场站监控（React Native 页面）
 * 其 JavaScript 包不在首次提交中，这里只显示一段说明
 */
public class ReactMainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("场站监控\n其 JavaScript 包不在本项目中，无法显示");
        setContentView(textView);
    }

    @Override
    protected String getMainComponentName() {
        // Name under which ReactActivity looks up the JavaScript component.
        return "ycfd";
    }
}
