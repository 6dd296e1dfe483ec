/*
 * Writes a text watermark onto a mutable copy of a bitmap, with size and padding given in dp and
 * converted by screen density.
 */
package net.telvonix.ycfd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片水印
 */
public class ImageRemarkUtil {

    /**
     * 在图片左下角写文字，size/paddingLeft/paddingBottom 单位为dp
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap, String text,
                                              int size, int color, int paddingLeft, int paddingBottom) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size * density);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // getConfig() can be null for some bitmaps, so ARGB_8888 is used as the fallback for the
        // copy.
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        // Drawing goes on a mutable copy, so the input bitmap is left as it was.
        Bitmap result = bitmap.copy(config, true);
        Canvas canvas = new Canvas(result);
        // The y value is the text baseline; at density 2 with paddingBottom 10 the baseline sits
        // 20 px above the bottom edge.
        canvas.drawText(text, paddingLeft * density, result.getHeight() - paddingBottom * density, paint);
        return result;
    }
}
