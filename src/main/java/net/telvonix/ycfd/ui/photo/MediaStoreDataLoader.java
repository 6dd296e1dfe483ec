/*
 * Loads the device's images from the media store on a background thread, newest taken first, and
 * turns each row into an IMAGE-typed MediaStoreData. deliverResult keeps the list in cached, so
 * onStartLoading hands it back at once and queries only when nothing is cached. onStopLoading
 * cancels a load in progress.
 */
package net.telvonix.ycfd.ui.photo;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 从媒体库读出图片(新的在前)
 */
public class MediaStoreDataLoader extends AsyncTaskLoader<List<MediaStoreData>> {
    public enum LOADERTYP {
        IMAGE,
    }

    private List<MediaStoreData> cached;

    public MediaStoreDataLoader(Context context, LOADERTYP type) {
        super(context);
    }

    @Override
    public List<MediaStoreData> loadInBackground() {
        List<MediaStoreData> data = new ArrayList<MediaStoreData>();
        // The projection order fixes the indices read below: 0 id, 1 file path, 2 MIME type, 3
        // date taken, 4 date modified, 5 orientation.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                        MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED,
                        MediaStore.Images.Media.ORIENTATION},
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // A null cursor yields an empty list instead of an exception.
        if (cursor == null) {
            return data;
        }
        while (cursor.moveToNext()) {
            data.add(new MediaStoreData(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    cursor.getLong(3), cursor.getLong(4), cursor.getInt(5), MediaStoreData.Type.IMAGE));
        }
        cursor.close();
        return data;
    }

    @Override
    public void deliverResult(List<MediaStoreData> data) {
        cached = data;
        // The result is cached even while stopped, but it is only passed to callbacks once the
        // loader is started.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (cached != null) {
            deliverResult(cached);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
