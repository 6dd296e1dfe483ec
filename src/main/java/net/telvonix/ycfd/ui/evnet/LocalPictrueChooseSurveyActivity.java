/*
 * Shows every image reported by the media scan in a grid grouped under date headers and returns
 * the checked ones as attachments. ImageScanner delivers a cursor. Each row becomes a GridItem
 * holding a path and a day string, and the items are sorted and given a section number per
 * distinct day. StickyGridAdapter draws the items and headers. Tapping an item or a header changes
 * the checked flag on the shared rows list. OK converts the checked items with toEventSurveyEntity
 * and returns them if they fit within the limit.
 */
package net.telvonix.ycfd.ui.evnet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.GridItem;
import net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.ImageScanner;
import net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.MyImageView;
import net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.NativeImageLoader;
import net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.YMComparator;
import net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.stickygridheaders.StickyGridHeadersSimpleAdapter;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.util.FileUtil;

public class LocalPictrueChooseSurveyActivity extends Activity implements View.OnClickListener {

    private static final String MAINFOLDER = "0";

    private App app;

    private Button localpictruechoosesurvey_backBtn;
    private TextView localpictruechoosesurvey_ok;
    private TextView localpictruechoosesurvey_titleView;
    private LinearLayout localpictruechoosesurvey_tool;
    private GridView mGridView;

    private ImageScanner mScanner;
    private CustomProgressDialog mProgressDialog;
    private List<String> chooseList = new ArrayList<String>();

    private String folderno = "";
    private String filepath = "";
    /**
     * This same list object is handed to StickyGridAdapter, so check changes made through rows are
     * what the grid reads when it redraws.
     */
    private List<GridItem> rows = new ArrayList<GridItem>();

    /**
     * Maps a day string to the section number first given to it, so every item from the same day
     * gets the same header id.
     */
    private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
    private int limit;

    private static int FOLDERCOUNT = 0;
    /**
     * Static, so numbering keeps rising across instances of this activity. Grouping depends only
     * on sectionMap giving each day one number.
     */
    private static int section = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_picture_choosesurvey_activity_layout);
        app = (App) getApplication();
        limit = getIntent().getIntExtra("limit", 8);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, such as another activity coming forward or the screen turning off, ends the
        // picker without setting a result and discards the selection.
        this.finish();
    }


    private void initView() {
        localpictruechoosesurvey_backBtn = (Button) findViewById(R.id.localpictruechoosesurvey_backBtn);
        localpictruechoosesurvey_backBtn.setOnClickListener(this);
        localpictruechoosesurvey_titleView = (TextView) findViewById(R.id.localpictruechoosesurvey_titleView);
        localpictruechoosesurvey_titleView.setText("本地图片");

        mGridView = (GridView) findViewById(R.id.localpictruechoosesurvey_grid);
        mScanner = new ImageScanner(this);
        mScanner.scanImages(new ImageScanner.ScanCompleteCallBack() {
            {
                if (mProgressDialog == null) {
                    mProgressDialog = new CustomProgressDialog(LocalPictrueChooseSurveyActivity.this);
                }
                mProgressDialog.show("正在加载...");
            }

            @Override
            public void scanComplete(Cursor cursor) {
                mProgressDialog.dismiss();
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // DATE_ADDED is in seconds. paserTimeToYM multiplies it by 1000 to get
                    // milliseconds.
                    long times = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    GridItem mGridItem = new GridItem(path, paserTimeToYM(times));
                    rows.add(mGridItem);
                }
                cursor.close();
                // Sorting happens before sections are assigned, so numbers are handed out in the
                // comparator's order.
                Collections.sort(rows, new YMComparator());// 按时间排序

                ListIterator<GridItem> it = rows.listIterator();
                while (it.hasNext()) {
                    GridItem mGridItem = it.next();
                    String ym = mGridItem.getTime();
                    // The first item of a new day takes the next counter value and records it. For
                    // example, days A, A, B in sorted order get sections 1, 1, 2 in a fresh
                    // process.
                    if (!sectionMap.containsKey(ym)) {
                        mGridItem.setSection(section);
                        sectionMap.put(ym, section);
                        section++;
                    } else {
                        mGridItem.setSection(sectionMap.get(ym));
                    }
                }
                mGridView.setAdapter(new StickyGridAdapter(LocalPictrueChooseSurveyActivity.this, rows, mGridView));
            }
        });

        localpictruechoosesurvey_ok = (TextView) findViewById(R.id.localpictruechoosesurvey_ok);
        localpictruechoosesurvey_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Button", "onClick");
                // Only items whose checked flag is 1 are converted. With a limit of 8, nine
                // checked images show a toast and nothing is returned.
                ArrayList<AttachEntity> chooserows = toEventSurveyEntityList(getChooseList());
                if (chooserows.size() > limit) {
                    Toast.makeText(LocalPictrueChooseSurveyActivity.this, "最多只可以再选" + limit + "个附件，超出限制", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("AttachEntity", chooserows);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Sets the JVM default time zone for the whole process to Asia/Shanghai before formatting. The
     * result is year-month-day, so sections group images by calendar day.
     */
    public static String paserTimeToYM(long times) {
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(tz);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(times * 1000L));
    }

    /**
     * Grid adapter over the rows list that also supplies sticky headers. Items share a header when
     * getHeaderId returns the same section number.
     */
    class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        private LayoutInflater mInflater;
        private List<GridItem> list;
        private GridView mGridView;
        /**
         * Last measured thumbnail size, shared by every cell. It starts at 0,0 and is updated
         * whenever a MyImageView reports its measured size, and it is passed to the loader as the
         * target size.
         */
        private Point mPoint = new Point(0, 0);

        public StickyGridAdapter(Context context, List<GridItem> list, GridView mGridView) {
            this.list = list;

            this.mInflater = LayoutInflater.from(context);
            this.mGridView = mGridView;
        }

        public class ViewHolder {
            public MyImageView mImageView;
            public CheckBox pic_check;
            public FrameLayout grid_item;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // Recycled cells reuse the holder stored in the view's tag. Only new cells inflate the
            // layout and register the measure listener.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.local_picture_choose__grid_item, parent, false);
                mViewHolder.grid_item = (FrameLayout) convertView.findViewById(R.id.grid_item);
                mViewHolder.mImageView = (MyImageView) convertView.findViewById(R.id.grid_image);
                mViewHolder.pic_check = (CheckBox) convertView.findViewById(R.id.pic_check);
                convertView.setTag(mViewHolder);
                mViewHolder.mImageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {
                    @Override
                    public void onMeasureSize(int width, int height) {
                        mPoint.set(width, height);
                    }
                });
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            String path = list.get(position).getPath();
            // Tagging the image view with its path lets the async callback find, through
            // findViewWithTag, the view still showing that path. A cell recycled to another path
            // no longer matches and is left alone.
            mViewHolder.mImageView.setTag(path);
            Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(
                    path, mPoint, new NativeImageLoader.NativeImageCallBack() {
                        @Override
                        public void onImageLoader(Bitmap bitmap, String path) {
                            ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
                            if (bitmap != null && mImageView != null) {
                                mImageView.setImageBitmap(bitmap);
                            }
                        }
                    });
            // A non-null return is used at once. Otherwise a placeholder is shown until the
            // callback sets the loaded bitmap.
            if (bitmap != null) {
                mViewHolder.mImageView.setImageBitmap(bitmap);
            } else {
                mViewHolder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
            }
            // The checkbox is set from the model on every bind, because recycled views carry the
            // previous item's state.
            if (list.get(position).getChecked() == 1) {
                mViewHolder.pic_check.setChecked(true);
            } else {
                mViewHolder.pic_check.setChecked(false);
            }
            final ViewHolder holder = mViewHolder;
            // A new listener is set on each bind so that it captures this bind's position. It
            // flips the item's flag in rows together with the box, then recomputes the title.
            mViewHolder.grid_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.pic_check.isChecked()) {
                        rows.get(position).setChecked(0);
                        holder.pic_check.setChecked(false);
                    } else {
                        rows.get(position).setChecked(1);
                        holder.pic_check.setChecked(true);
                    }
                    choosechange();
                }
            });
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder mHeaderHolder;
            // Headers are inflated and recycled the same way as items. The header text is the
            // item's day string.
            if (convertView == null) {
                mHeaderHolder = new HeaderViewHolder();
                convertView = mInflater.inflate(R.layout.loacal_pictrue_choose_header, parent, false);
                mHeaderHolder.grid_header = (LinearLayout) convertView.findViewById(R.id.grid_header);
                mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.header);
                mHeaderHolder.header_check = (CheckBox) convertView.findViewById(R.id.header_check);
                convertView.setTag(mHeaderHolder);
            } else {
                mHeaderHolder = (HeaderViewHolder) convertView.getTag();
            }
            mHeaderHolder.mTextView.setText(list.get(position).getTime());
            final int section = list.get(position).getSection();
            final HeaderViewHolder holder = mHeaderHolder;
            // Checks or unchecks every item whose section matches this header's. The header box's
            // state lives only in the view and is not set from item states on bind.
            // notifyDataSetChanged redraws the item checkboxes to match.
            mHeaderHolder.grid_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.header_check.isChecked()) {
                        holder.header_check.setChecked(false);
                        for (int i = 0; i < rows.size(); i++) {
                            if (rows.get(i).getSection() == section) {
                                rows.get(i).setChecked(0);
                            }
                        }
                    } else {
                        holder.header_check.setChecked(true);
                        for (int i = 0; i < rows.size(); i++) {
                            if (rows.get(i).getSection() == section) {
                                rows.get(i).setChecked(1);
                            }
                        }
                    }
                    choosechange();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Returns the section number so the sticky header library groups positions that share
            // it.
            return list.get(position).getSection();
        }


        public class HeaderViewHolder {
            public TextView mTextView;
            public LinearLayout grid_header;
            public CheckBox header_check;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.localpictruechoosesurvey_backBtn:
                this.finish();
                break;
        }
    }

    //已选择数目
    private void choosechange() {
        // The count is recomputed by scanning all rows on each call. The title shows it when it is
        // above zero and otherwise reverts to the default title.
        if (getChooseNum() > 0) {
            localpictruechoosesurvey_titleView.setText("已选择" + getChooseNum() + "项");
        } else {
            localpictruechoosesurvey_titleView.setText("本地图片");
        }
    }

    private int getChooseNum() {
        return getChooseList().size();
    }

    private ArrayList<GridItem> getChooseList() {
        // Scans rows in sorted order and keeps the items whose flag is 1.
        ArrayList<GridItem> resultList = new ArrayList<GridItem>();
        for (GridItem gridItem : rows) {
            if (gridItem.getChecked() == 1) {
                resultList.add(gridItem);
            }
        }
        return resultList;
    }

    private ArrayList<AttachEntity> toEventSurveyEntityList(List<GridItem> list) {
        ArrayList<AttachEntity> result = new ArrayList<AttachEntity>();
        for (int i = 0; i < list.size(); i++) {
            AttachEntity entity = toEventSurveyEntity(list.get(i));
            result.add(entity);
        }
        return result;
    }

    /**
     * The name always comes from the path. Type, extension, size and path are filled only when the
     * path is an existing regular file. The modification time is set in both cases.
     */
    private AttachEntity toEventSurveyEntity(GridItem gridItem) {
        AttachEntity result = new AttachEntity();
        File filetemp = new File(gridItem.getPath());
        result.filename = filetemp.getName();

        if (filetemp.isFile()) {
            result.filetype = "file";
            result.fileext = getfileext(result.filename);
            result.filesize = FileUtil.getSize(filetemp);
            result.modifytime = FileUtil.getModifyTime(filetemp);
            result.filepath = filetemp.getAbsolutePath();
        }
        result.modifytime = FileUtil.getModifyTime(filetemp);
        return result;
    }

    /**
     * Returns the text after the last dot, for example "IMG.01.jpg" gives "jpg". A name with no
     * dot gives "".
     */
    private String getfileext(String filename) {
        String fileext = "";
        Pattern p = Pattern.compile("\\.([^\\.]*)$");
        Matcher m = p.matcher(filename);  //文件名  
        if (m.find()) { //查找符合规则的子字符串
            fileext = m.group(1);
        }
        return fileext;
    }
}
