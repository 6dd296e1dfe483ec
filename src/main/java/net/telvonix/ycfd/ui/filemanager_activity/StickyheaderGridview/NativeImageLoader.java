/*
 * Serves thumbnails of local image files from a shared memory cache. Cache misses are decoded on
 * one background thread and delivered on the main thread. The single instance is created when the
 * class loads and is reached through getInstance.
 */
package net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片缩略图加载：后台解码、内存缓存，解码完在主线程回调
 */
public class NativeImageLoader {
    private static NativeImageLoader mInstance = new NativeImageLoader();
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * One worker thread, so decodes run one at a time in the order requested.
     */
    private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(1);
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private NativeImageLoader() {
        // Capacity in kilobytes, a quarter of the maximum heap: a 256 MB heap gives 262144 KB / 4
        // = 65536 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts each bitmap in kilobytes to match the capacity unit. For example, a
                // 1000x800 ARGB_8888 bitmap has 4000 row bytes × 800 rows = 3,200,000 bytes, or
                // 3125 KB.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public static NativeImageLoader getInstance() {
        return mInstance;
    }

    /**
     * 有缓存直接返回，否则后台解码后回调 callBack 并返回 null
     */
    public Bitmap loadNativeImage(final String path, final Point mPoint, final NativeImageCallBack callBack) {
        // Keyed by path alone, so the first size decoded for a path is what later requests
        // receive, whatever point they pass.
        Bitmap bitmap = mMemoryCache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        mImageThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap mBitmap = decodeThumbBitmapForFile(path,
                        mPoint == null ? 0 : mPoint.x, mPoint == null ? 0 : mPoint.y);
                // A failed decode is not cached, so the next request retries it; the callback
                // still runs, with null.
                if (mBitmap != null) {
                    mMemoryCache.put(path, mBitmap);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onImageLoader(mBitmap, path);
                    }
                });
            }
        });
        // Null tells the caller to wait for the callback. Repeated calls for one path before its
        // decode finishes each queue their own decode.
        return null;
    }

    private Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image dimensions into options without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        // Example: a 4000x3000 file for a 200x150 view gives 4000/200 = 20 and 3000/150 = 20, so
        // scale 20. With no point or a zero size, scale stays 1 and the full image is decoded.
        if (viewWidth > 0 && viewHeight > 0) {
            scale = Math.max(1, Math.max(options.outWidth / viewWidth, options.outHeight / viewHeight));
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }
}
