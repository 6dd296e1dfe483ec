/*
 * Title bar view that inflates the base_common_header layout into itself and keeps its back
 * button, title, right image, the word beside that image and the right text for later calls. Each
 * public method changes only one of these views, so callers show the parts they need one by one.
 * Until a part is shown, it keeps whatever visibility the layout gives it.
 */
package cn.leancloud.chatkit.kit;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.R;

/**
 * 聊天模块标题栏：左边返回、中间标题、右边图片按钮或文字按钮
 */
public class HeaderLayout extends LinearLayout {

    private TextView backBtn;
    private TextView titleText;
    private ImageView rightImage;
    private TextView rightImageWord;
    private TextView rightText;

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_common_header, this, true);
        backBtn = (TextView) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.base_header_title);
        rightImage = (ImageView) findViewById(R.id.right_im);
        rightImageWord = (TextView) findViewById(R.id.right_im_word);
        rightText = (TextView) findViewById(R.id.right_sure_text);
    }

    public void showTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    public void showLeftBackButton() {
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing only works when the view was built with an Activity as its context;
                // with any other context a tap on back does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void showRightImageButton(int resId, OnClickListener listener) {
        rightImage.setImageResource(resId);
        rightImage.setOnClickListener(listener);
        rightImage.setVisibility(View.VISIBLE);
        // 图只是一块颜色：旁边写上它做什么
        rightImageWord.setText(resId == R.drawable.plus_selector ? "添加" : "");
        // The word gets the same listener as the image, so tapping either one runs the caller's
        // action. Any resource other than plus_selector leaves the word empty, yet it is still
        // made visible.
        rightImageWord.setOnClickListener(listener);
        rightImageWord.setVisibility(View.VISIBLE);
    }

    /**
     * Changes only the text; visibility is left to isShowRightText.
     */
    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void isShowRightText(boolean show) {
        rightText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRightTextListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }
}
