// Stand-in for leanchatlib's EmotionEditText: a plain EditText (no emoji images in the text).
package com.avoscloud.leanchatlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmotionEditText extends EditText {

    public EmotionEditText(Context context) {
        super(context);
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
