/*
 * TextWatcher that, after each edit, passes the watched view to a listener, so one listener can
 * serve several fields and tell them apart. The before and during hooks do nothing.
 */
package net.telvonix.ycfd.ui.print;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * 文本改变后回调，带上被监听的控件
 */
public class CustomTextWatcher implements TextWatcher {

    public interface OnTextChanged {
        void onTextChanged(View view);
    }

    private TextView view;
    private OnTextChanged onTextChanged;

    public CustomTextWatcher(TextView view, OnTextChanged onTextChanged) {
        this.view = view;
        this.onTextChanged = onTextChanged;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null listener is allowed and just makes the watcher do nothing.
        if (onTextChanged != null) {
            onTextChanged.onTextChanged(view);
        }
    }
}
