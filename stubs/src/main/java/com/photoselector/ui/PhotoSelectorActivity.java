// Stand-in for PhotoSelector's PhotoSelectorActivity: lists the device's images (MediaStore, newest
// first) in a grid, lets the user tick up to the extra "limit" of them, and on 完成 returns RESULT_OK with
// an ArrayList<PhotoModel> under the extra "photos" (Bundle serializable), as its callers read it.
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;

import net.telvonix.ycfd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the pick limit (9 when the extra is absent), loads image paths from MediaStore newest
 * first into photos, and shows them in a grid whose cells load the file with Glide and mirror each
 * model's tick. A grid tap unticks a ticked photo, refuses a new tick with a toast once selected
 * holds limit entries, or else ticks it. Because photos and selected share the same PhotoModel
 * objects, remove finds the tapped one. The done button returns selected as described above.
 */
public class PhotoSelectorActivity extends Activity {

    private int limit;
    private final List<PhotoModel> photos = new ArrayList<>();
    private final ArrayList<PhotoModel> selected = new ArrayList<>();
    private TextView doneText;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoselector_main);
        limit = getIntent().getIntExtra("limit", 9);
        doneText = (TextView) findViewById(R.id.photoselector_done);
        GridView grid = (GridView) findViewById(R.id.photoselector_grid);
        findViewById(R.id.photoselector_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", selected);
                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        loadPhotos();
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoModel photo = photos.get(position);
                if (photo.isChecked()) {
                    photo.setChecked(false);
                    selected.remove(photo);
                } else if (selected.size() >= limit) {
                    Toast.makeText(PhotoSelectorActivity.this,
                            getString(R.string.photoselector_max, limit), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    photo.setChecked(true);
                    selected.add(photo);
                }
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        showCount();
    }

    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path != null) {
                photos.add(new PhotoModel(path));
            }
        }
        cursor.close();
    }

    private void showCount() {
        doneText.setText(getString(R.string.photoselector_done) + "(" + selected.size() + "/" + limit + ")");
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.photoselector_item, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.photoselector_item_image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.photoselector_item_check);
            PhotoModel photo = photos.get(position);
            Glide.with(PhotoSelectorActivity.this).load(new File(photo.getOriginalPath())).centerCrop().into(image);
            check.setChecked(photo.isChecked());
            return convertView;
        }
    }
}
