/*
 * Converts dp to pixels through App.ctx's density and reads the screen width in pixels.
 */
package net.telvonix.ycfd.util;

import android.content.Context;

import net.telvonix.ycfd.base.App;

/**
 * 尺寸换算
 */
public class PixelUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 3 dp at density
        // 1.5 gives 4.5 + 0.5, which is 5 px.
        return (int) (dp * App.ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
