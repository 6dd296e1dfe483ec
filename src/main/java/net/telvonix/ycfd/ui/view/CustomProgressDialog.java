/*
 * A modal dialog with no title whose layout shows a spinner and a message line. show() without an
 * argument fills in the default loading string. show(message) sets the text and then shows the
 * dialog.
 */
package net.telvonix.ycfd.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import net.telvonix.ycfd.R;

/**
 * 等待对话框：转圈加提示文字
 */
public class CustomProgressDialog extends Dialog {

    private TextView messageText;

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_custom_progress_dialog);
        messageText = (TextView) findViewById(R.id.base_progress_dialog_message);
        // Only touches outside the dialog are blocked from cancelling it; setCancelable is left
        // unchanged.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    @Override
    public void show() {
        show(getContext().getString(R.string.base_progress_loading));
    }

    public void show(String message) {
        setMessage(message);
        super.show();
    }
}
