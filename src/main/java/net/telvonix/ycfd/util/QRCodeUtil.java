/*
 * Encodes text as a QR code with ZXing and turns the module matrix into black and white pixels. It
 * optionally draws a logo over the centre and writes the result as a JPEG file. It returns whether
 * compression succeeded, and false on any exception.
 */
package net.telvonix.ycfd.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRCodeUtil {

    /**
     * 生成二维码并保存为 filePath(jpg)，logo 不为空时画在中间
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII text be encoded; a margin of 1 keeps a one-module quiet border.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Pixels are stored row-major at y * width + x: set modules are opaque black
                    // and all others opaque white.
                    pixels[y * widthPix + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                Canvas canvas = new Canvas(bitmap);
                // Integer division centres the logo; a logo wider than the code gets a negative
                // offset and is cropped at the edges.
                canvas.drawBitmap(logoBm, (widthPix - logoBm.getWidth()) / 2, (heightPix - logoBm.getHeight()) / 2, null);
            }
            FileOutputStream out = new FileOutputStream(filePath);
            // JPEG at quality 100; the stream is closed after compress and before the result is
            // returned.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
