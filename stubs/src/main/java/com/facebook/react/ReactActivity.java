// Stand-in for React Native's ReactActivity: a plain Activity; there is no JavaScript engine here, so the
// component named by getMainComponentName() is not loaded.
package com.facebook.react;

import android.app.Activity;

public abstract class ReactActivity extends Activity {

    protected String getMainComponentName() {
        return null;
    }
}
