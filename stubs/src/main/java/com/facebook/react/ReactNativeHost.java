// Stand-in for React Native's ReactNativeHost: made by the Application; holds no React instance, so clear()
// has nothing to drop.
package com.facebook.react;

import android.app.Application;

public class ReactNativeHost {

    private final Application application;

    public ReactNativeHost(Application application) {
        this.application = application;
    }

    public void clear() {
    }
}
