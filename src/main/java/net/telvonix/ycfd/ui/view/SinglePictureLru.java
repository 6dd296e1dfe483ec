/*
 * Loads one network image into an ImageView through two caches: a memory LruCache keyed by URL and
 * shared by all instances, and a file in the app cache directory named at construction. A cached
 * picture is shown at once. Unless it came from memory, a background thread then downloads the URL
 * into the file, decodes it, stores it in memory and posts it to the main thread.
 */
package net.telvonix.ycfd.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 单张网络图片（如首页横幅）的加载：内存 LruCache + 磁盘缓存(缓存目录/name)，
 * 先显示缓存的图片，再从网络取新图
 */
public class SinglePictureLru {
    /**
     * The limit is 4,194,304 bytes, measured with getByteCount. For example, a 1080 by 400
     * ARGB_8888 bitmap takes 1,728,000 bytes, so two such bitmaps fit.
     */
    private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private File cacheFile;
    private Handler handler = new Handler(Looper.getMainLooper());

    public SinglePictureLru(Context context, String name) {
        cacheFile = new File(context.getCacheDir(), name);
    }

    public void loadBitmaps(final ImageView imageView, final String url) {
        Bitmap bitmap = memoryCache.get(url);
        // The file is keyed by the name given at construction, not by the URL, so a new URL first
        // shows the old file's picture until its own download finishes.
        if (bitmap == null && cacheFile.exists()) {
            bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // Only a memory hit ends here. After a hit, the URL is not fetched again until its
            // entry is evicted.
            if (memoryCache.get(url) != null) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    private Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(cacheFile);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return BitmapFactory.decodeFile(cacheFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
