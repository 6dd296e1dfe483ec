/*
 * Lets the user pick up to a set number of local images from a grid, or take a new photo, and
 * returns the chosen file paths to the caller under "PHOTOES". Image paths come from PhotoUtil and
 * are wrapped as PhotoEntity objects whose isSelected flags hold the selection; hasChose counts
 * them and drives the header's confirm button. The first grid cell launches the camera with an
 * output file named in path, which survives recreation through the saved instance state. Both the
 * confirm button and a successful camera return rebuild selectedList from the flags before
 * finishing.
 */
package net.telvonix.ycfd.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.view.HeaderLayout;

public class PhotoPickActivity extends Activity {

    private GridView photoGridView;
    private PhotoPickAdapter pickAdapter;
    /**
     * Rebuilt from the entity flags just before a result is sent, so it is not kept current while
     * the user taps.
     */
    private List<String> selectedList = new ArrayList<>();
    private List<PhotoEntity> entities = new ArrayList<>();
    private int screenWidth;
    private HeaderLayout headerLayout;
    /**
     * Default cap, replaced in initView by the caller's "CANCHOOSE" extra, which itself defaults
     * to 4.
     */
    private int canChoose = 4;
    /**
     * Running count of selected entities; each tap that flips a flag adjusts it by one, so it
     * matches the number of true isSelected values.
     */
    private int hasChose = 0;
    /**
     * File path the camera writes to; kept across recreation because the activity can be destroyed
     * while the camera app is in front.
     */
    private String path = "";
    private Activity mActivity = this;
    protected ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera target path so that onActivityResult still knows which file was
            // written.
            path = savedInstanceState.getString("PHOTO_PATH", "");
        }
        setContentView(R.layout.photo_pick_activity);

        // Screen width must be known before the adapter sizes its cells.
        initScreen();
        initView();

        loadLocalImage();

    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        canChoose = getIntent().getIntExtra("CANCHOOSE", 4);
        // The confirm text starts at 0 of the cap and stays disabled until a photo is selected.
        headerLayout.setRightText("确定(0/" + canChoose + ")");
        headerLayout.getRightTxtVew().setEnabled(false);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Collects the flagged paths; the cast holds because selectedList was created as
                // an ArrayList.
                countChosePicture();
                intent.putStringArrayListExtra("PHOTOES", (ArrayList<String>) selectedList);
                setResult(RESULT_OK, intent);

                finish();
            }
        });
        photoGridView = (GridView) findViewById(R.id.local_photo_grid);
        pickAdapter = new PhotoPickAdapter();
        photoGridView.setAdapter(pickAdapter);
    }

    private void initScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    private void loadLocalImage() {
        showProgressDialog("正在加载...");
        // PhotoUtil.pathList is static and shared, so it is cleared here before the scan and again
        // in onDestroy.
        PhotoUtil.pathList.clear();
        List<String> pathList = PhotoUtil.getAllImageFile();
        for (String path : pathList) {
            PhotoEntity photoEntity = new PhotoEntity(path);
            entities.add(photoEntity);
        }
        pickAdapter.notifyDataSetChanged();
        closeProgressDialog();
        System.out.println("图片总数为：" + pathList.size());
    }

    /**
     * <p>
     * Description:调用系统相机拍照，照片保存到path
     */
    private void takePhoto() {
        try {
            //用于保存调用相机拍照后所生成的文件
            path = PhotoUtil.getUserPicPath() + PhotoUtil.getPhotoFileName();
            File file = new File(path);
            //跳转到调用系统相机
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The camera writes the full image to this file instead of returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showCustomToast(mActivity, "无法打开相机");
        }
    }

    private void parseUriToPath(Uri uri) {
        ContentResolver mContentResolver = getContentResolver();
        Cursor cursor = mContentResolver.query(uri, null, null, null, null);
        // Takes the file path from the DATA column of the first row; when the query has no rows,
        // path is left unchanged.
        if (cursor.moveToFirst()) {
            String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            path = imagePath;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Re-collects the earlier selections and appends the new photo, so the result
                // holds both. The camera is offered only while hasChose is below the cap, so with
                // a cap of 4 and 3 chosen the result has 4 paths.
                countChosePicture();
                selectedList.add(path);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("PHOTOES", (ArrayList<String>) selectedList);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

    private void countChosePicture() {
        selectedList.clear();
        for (PhotoEntity entity : entities) {
            if (entity.isSelected) {
                selectedList.add(entity.path);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PHOTO_PATH", path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("activity destroyed");
        PhotoUtil.pathList.clear();
    }

    class PhotoEntity {
        public String path;
        public boolean isSelected;

        public PhotoEntity(String path) {
            this.path = path;
        }
    }

    class PhotoPickAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Adds one extra cell for the camera entry at position 0; position p shows entities[p
            // - 1].
            return entities.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            if (null == convertView) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.photo_item_layout, null);
                holder.dotImg = (ImageView) convertView.findViewById(R.id.photo_dot);
                holder.iconImg = (ImageView) convertView.findViewById(R.id.photo_icon);
                holder.takeLayout = (LinearLayout) convertView.findViewById(R.id.photo_take);
                holder.pictureLayout = (FrameLayout) convertView.findViewById(R.id.photo_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ViewGroup.LayoutParams params = holder.takeLayout.getLayoutParams();
            // Cells are sized for three across: on a 1080-pixel-wide screen each is 1080 / 3 - 10
            // = 350 px tall. The same params object is given to both layouts.
            params.height = screenWidth / 3 - 10;
            holder.takeLayout.setLayoutParams(params);
            holder.pictureLayout.setLayoutParams(params);

            // 第一格为拍照入口，其余为图片
            holder.takeLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.pictureLayout.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
            if (position != 0) {
                final PhotoEntity entity = entities.get(position - 1);
                Utils.displayImageView("file://" + entity.path, holder.iconImg);
                if (entity.isSelected) {
                    holder.dotImg.setImageResource(R.drawable.ena);
                } else {
                    holder.dotImg.setImageResource(R.drawable.enb);
                }
                // Listeners are set on every bind because recycled views must point at the entity
                // now shown in this cell.
                holder.pictureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deselecting is always allowed; selecting is refused with a toast once
                        // hasChose reaches canChoose.
                        if (entity.isSelected) {
                            holder.dotImg.setImageResource(R.drawable.enb);
                            entity.isSelected = !entity.isSelected;
                            hasChose--;
                        } else {
                            if (hasChose < canChoose) {
                                holder.dotImg.setImageResource(R.drawable.ena);
                                entity.isSelected = !entity.isSelected;
                                hasChose++;
                            } else {
                                Utils.showCustomToast(mActivity, "最多只能选" + canChoose + "张图片");
                            }
                        }
                        // The header shows the count against the cap, e.g. "确定(2/4)", and confirm
                        // is enabled only while at least one photo is chosen.
                        headerLayout.setRightText("确定(" + hasChose + "/" + canChoose + ")");
                        headerLayout.getRightTxtVew().setEnabled(hasChose > 0);
                    }
                });
            }
            holder.takeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the camera only while another photo still fits under the cap.
                    if (hasChose < canChoose) {
                        takePhoto();
                    } else {
                        Utils.showCustomToast(mActivity, "最多只能选" + canChoose + "张图片");
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            public FrameLayout pictureLayout;
            public ImageView iconImg, dotImg;
            public LinearLayout takeLayout;
        }
    }


    protected void showProgressDialog(String msg) {
        // The dialog is created once and reused; closeProgressDialog drops it so the next call
        // builds a new one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    protected void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
