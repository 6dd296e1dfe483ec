/*
 * Shared title bar that inflates base_common_header into itself and exposes its parts: a back
 * button, left text, title, center and right containers for custom views, a right image with a
 * word beside it, a progress bar, a delete text and a right text button. Each method changes one
 * part. The back button finishes the host Activity unless the caller supplies another listener.
 */
package net.telvonix.ycfd.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.telvonix.ycfd.R;

/**
 * 公共标题栏：左边返回按钮（默认关闭当前界面）、中间标题、右边文字/图片按钮及自定义区域
 */
public class HeaderLayout extends LinearLayout {

    private TextView backBtn;
    private TextView leftText;
    private TextView titleText;
    private LinearLayout centerContainer;
    private LinearLayout rightContainer;
    private ImageView rightImage;
    private TextView rightImageWord;
    private ProgressBar refreshBar;
    private TextView deleteText;
    private TextView rightText;

    public HeaderLayout(Context context) {
        super(context);
        init(context);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.base_common_header, this, true);
        backBtn = (TextView) findViewById(R.id.backBtn);
        leftText = (TextView) findViewById(R.id.base_header_left_text);
        titleText = (TextView) findViewById(R.id.base_header_title);
        centerContainer = (LinearLayout) findViewById(R.id.base_header_center_container);
        rightContainer = (LinearLayout) findViewById(R.id.base_header_right_container);
        rightImage = (ImageView) findViewById(R.id.right_im);
        rightImageWord = (TextView) findViewById(R.id.right_im_word);
        // 点图旁的字如同点图
        rightImageWord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs whatever listener showRightImageButton last set on the image,
                // so the word never needs a listener of its own.
                rightImage.performClick();
            }
        });
        refreshBar = (ProgressBar) findViewById(R.id.base_header_refresh);
        deleteText = (TextView) findViewById(R.id.right_delete_text);
        rightText = (TextView) findViewById(R.id.right_sure_text);
    }

    // 标题
    public void showTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    public void showTitle(int resId) {
        // Resolves the string resource through the view's context, then shows it like the String
        // form.
        showTitle(getContext().getString(resId));
    }

    /**
     * Shows the title while keeping whatever text it already has.
     */
    public void showCopyTitle() {
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Callers add their own views to this container; the header neither clears nor tracks them.
     */
    public LinearLayout getCenterContainer() {
        return centerContainer;
    }

    // 左边返回按钮，默认关闭当前界面
    private final OnClickListener finishListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // With a context that is not an Activity, the tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    };

    public void showLeftBackButton() {
        showLeftBackButton(null);
    }

    public void showLeftBackButton(OnClickListener listener) {
        // Text and icon are set every time because showLeftBackButtonWithControl with type 1
        // replaces the text and clears the icon. A null listener falls back to finishing the
        // Activity.
        backBtn.setText(R.string.base_header_back);
        backBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_header_back_icon, 0, 0, 0);
        backBtn.setOnClickListener(listener != null ? listener : finishListener);
        backBtn.setVisibility(View.VISIBLE);
    }

    /**
     * type 1: 返回按钮显示为文字 text，点击执行 listener；其它: 恢复默认返回按钮
     */
    public void showLeftBackButtonWithControl(String text, int type, OnClickListener listener) {
        // Any type other than 1 restores the default back button, so the text and listener
        // arguments are ignored. For example, type 0 with a listener still finishes the screen on
        // tap.
        if (type == 1) {
            backBtn.setText(text);
            backBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            backBtn.setOnClickListener(listener);
            backBtn.setVisibility(View.VISIBLE);
        } else {
            showLeftBackButton();
        }
    }

    public void isShowBackButton(boolean show) {
        // Showing goes through showLeftBackButton, so a custom back listener set earlier is
        // replaced by the finishing one.
        if (show) {
            showLeftBackButton();
        } else {
            backBtn.setVisibility(View.GONE);
        }
    }

    // 左边文字
    public void isShowLeftText(boolean show) {
        leftText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setLeftTextListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    // 右边自定义区域
    public LinearLayout getRightContainer() {
        return rightContainer;
    }

    public void showRightImageButton(int resId, OnClickListener listener) {
        rightImage.setImageResource(resId);
        rightImage.setOnClickListener(listener);
        rightImage.setVisibility(View.VISIBLE);
        showRightImageWord(resId);
    }

    // 图片按钮的图只是一块颜色：旁边写上它做什么
    private void showRightImageWord(int resId) {
        String word;
        // Maps each known drawable to a label; for example, scan_icon gives 扫描. Any other resource
        // gives an empty label, yet the word view is still made visible.
        switch (resId) {
            case R.drawable.eventhome_add_icon:
                word = "新建";
                break;
            case R.drawable.search_icon:
            case R.drawable.eventhome_search_icon:
                word = "搜索";
                break;
            case R.drawable.scan_icon:
                word = "扫描";
                break;
            case R.drawable.list:
                word = "列表";
                break;
            case R.drawable.hb_download:
                word = "离线扫描";
                break;
            default:
                word = "";
        }
        rightImageWord.setText(word);
        rightImageWord.setVisibility(View.VISIBLE);
    }

    // 右边加载中
    public void isShowRefresh(Context context, boolean show) {
        // The context argument is not used; only the bar's visibility changes.
        refreshBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void isRefresh(Context context, boolean show) {
        isShowRefresh(context, show);
    }

    // 右边文字按钮
    public void isShowRightText(boolean show) {
        rightText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        // Setting the text also shows the button. setDeleteText does not do this and leaves
        // visibility to isShowDeleteText.
        rightText.setVisibility(View.VISIBLE);
    }

    public String getRightText() {
        return rightText.getText().toString();
    }

    public void setRightTextSize(float size) {
        // The size is taken in sp, so it scales with the user's font setting.
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRightTextListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    /**
     * Resolves the string resource and then goes through setRightText, so the button also becomes
     * visible.
     */
    public void showRightTextButton(int resId, OnClickListener listener) {
        setRightText(getContext().getString(resId));
        setRightTextListener(listener);
    }

    public void setRightButtonEnable(boolean enable) {
        // A disabled view ignores taps, so the listener stays set but does not fire.
        rightText.setEnabled(enable);
    }

    public TextView getRightTxtVew() {
        return rightText;
    }

    // 右边“删除”文字按钮
    public void isShowDeleteText(boolean show) {
        deleteText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setDeleteText(String text) {
        deleteText.setText(text);
    }

    public void setDeleteTextSize(float size) {
        deleteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setDeleteTextListener(OnClickListener listener) {
        deleteText.setOnClickListener(listener);
    }
}
