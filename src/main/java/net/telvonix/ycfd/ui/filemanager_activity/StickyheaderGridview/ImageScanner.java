/*
 * Queries every image in external media storage on a new thread, then hands the resulting cursor
 * to a callback on the main thread. Each call to scanImages starts its own thread and performs its
 * own query.
 */
package net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * 在后台线程查询媒体库中的图片，查完在主线程回调
 */
public class ImageScanner {
    private Context mContext;

    public ImageScanner(Context context) {
        this.mContext = context;
    }

    public void scanImages(final ScanCompleteCallBack callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = mContext.getContentResolver();
                // A null projection returns every column. Ordering by DATE_MODIFIED with no
                // direction sorts oldest first. A null result from the query is passed on
                // unchanged.
                final Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                        MediaStore.Images.Media.DATE_MODIFIED);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cursor is not closed here, so the callback owns it and must close it
                        // when done.
                        callback.scanComplete(cursor);
                    }
                });
            }
        }).start();
    }

    public interface ScanCompleteCallBack {
        void scanComplete(Cursor cursor);
    }
}
