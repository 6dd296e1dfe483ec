/*
 * Shows the images returned by ImageScanner in a grid under sticky date headers, lets the user
 * tick single images, whole date groups or everything, and queues the ticked images for upload.
 * When the scan finishes, `rows` is sorted with YMComparator and each date string gets a section
 * number. The grid adapter, the header clicks and the select-all button all read and write the
 * same checked flag on those GridItem objects, and choosechange recounts and updates the title and
 * toolbar after each change. Upload turns the checked items into NetFileEntity records, stores
 * them through FileUpDownDao, starts NetFileService and opens UpDownLoaderActivity. On mobile data
 * a CheckDialog asks first, unless the "Upload" preference was saved as true.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.NetFileEntity;
import net.telvonix.ycfd.netfilemanager.FileUpDownDao;
import net.telvonix.ycfd.service.NetFileService;
import net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.GridItem;
import net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.ImageScanner;
import net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.MyImageView;
import net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.NativeImageLoader;
import net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.YMComparator;
import net.telvonix.ycfd.ui.filemanager_activity.StickyheaderGridview.stickygridheaders.StickyGridHeadersSimpleAdapter;
import net.telvonix.ycfd.ui.view.CheckDialog;
import net.telvonix.ycfd.util.FileUtil;
import net.telvonix.ycfd.util.NetUtils;

/**
 * @desc: 本地图片选择
 */
public class LocalPictrueChooseActivity extends Activity implements View.OnClickListener {
    private ImageScanner mScanner;
    private GridView mGridView;
    private ProgressDialog mProgressDialog;
    /**
     * Every scanned image, in sorted order. The adapter, the header handlers, select-all and
     * upload all share this one list, and an item counts as selected only while getChecked()
     * returns 1.
     */
    private List<GridItem> rows;
    /**
     * Maps each date string from paserTimeToYM to the section number first given to it, so every
     * item with that string gets the same header id.
     */
    private Map<String, Integer> sectionMap;
    /**
     * Next section number to hand out. Being static, it keeps counting across instances of this
     * activity in one process, so a new scan starts where the last one stopped; the code here only
     * compares section numbers for equality.
     */
    private static int section = 1;

    private Button localpictruechoose_backBtn;
    private TextView localpictruechoose_titleView;
    private LinearLayout localpictruechoose_rightContainer;
    private Button localpictruechoose_all;

    private RelativeLayout localpictruechoose_tool;
    private LinearLayout localpictruechoose_upload;
    private TextView localpictruechoose_num;
    private TextView localpictruechoose_netpath;

    /**
     * Target folder number and display path from the launching intent: folderno becomes each
     * upload's netpath, and filepath becomes its updownpath and the toolbar text.
     */
    private String folderno = "";
    private String filepath = "";
    private static final String MAINFOLDER = "0";// 主文件夹系统编号

    private App app;
    private FileUpDownDao fileUpDownDao;
    private static int FOLDERCOUNT = 0;
    
    private List<String> chooseList = new ArrayList<String>();
    private ListView listView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_picture_choose_activity_layout);
        app = (App) getApplication();
        fileUpDownDao = new FileUpDownDao(getApplicationContext());
        // Both collections must exist before initView, because the scan callback fills them.
        rows = new ArrayList<GridItem>();
        sectionMap = new HashMap<String, Integer>();
        Intent intent = getIntent();        
        // getStringExtra returns null when the extra is absent, and that null then flows into
        // every NetFileEntity.netpath.
        folderno = intent.getStringExtra("folderno");
        Log.e("LocalFileChooseActivity", "当前folderno: " + folderno);
        filepath = intent.getStringExtra("filepath");
        // 界面初始化
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means that leaving the screen in any way, including the upload
        // path opening UpDownLoaderActivity, closes it, and the selection is not kept.
        finish();
    }


    /**
     * func:界面初始化
     */
    private void initView() {
    	localpictruechoose_backBtn = (Button) findViewById(R.id.localpictruechoose_backBtn);
        localpictruechoose_backBtn.setOnClickListener(this);
        localpictruechoose_titleView = (TextView) findViewById(R.id.localpictruechoose_titleView);
        localpictruechoose_titleView.setText("本地图片");
        localpictruechoose_rightContainer = (LinearLayout) findViewById(R.id.localpictruechoose_rightContainer);
        
        localpictruechoose_all = (Button) findViewById(R.id.localpictruechoose_all);
        localpictruechoose_all.setOnClickListener(this);
        
        mGridView = (GridView)findViewById(R.id.localpictruechoose_grid);
        mScanner = new ImageScanner(this);
        // The anonymous callback's instance initializer runs while the callback is constructed,
        // that is, before scanImages is called, so the progress dialog is already up when scanning
        // begins.
        mScanner.scanImages(new ImageScanner.ScanCompleteCallBack() {
            {
                // 扫描开始前显示加载框
                mProgressDialog = ProgressDialog.show(LocalPictrueChooseActivity.this, null, "正在加载...");
            }

            @Override
            public void scanComplete(Cursor cursor) {
                // The dialog is dismissed before the cursor is walked, so the time spent building
                // rows happens with no dialog on screen.
                mProgressDialog.dismiss();
                while (cursor.moveToNext()) {

                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));//获取图片路径
                    // MediaStore DATE_ADDED is in seconds since the epoch, which is why
                    // paserTimeToYM multiplies by 1000.
                    long times = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    GridItem mGridItem = new GridItem(path, paserTimeToYM(times));
                    rows.add(mGridItem);
                }
                // The cursor is closed here once all rows have been read.
                cursor.close();
                // Sorting comes before numbering, so section numbers are handed out in the order
                // YMComparator produces.
                Collections.sort(rows, new YMComparator());
                ListIterator<GridItem> it = rows.listIterator();
                while (it.hasNext()) {
                    GridItem mGridItem = it.next();
                    String ym = mGridItem.getTime();

                    // A date string not yet seen gets the next number, and a repeat reuses the
                    // stored one. Starting from 1, items dated A, A, B get sections 1, 1, 2.
                    if (!sectionMap.containsKey(ym)) {
                        mGridItem.setSection(section);
                        sectionMap.put(ym, section);
                        section++;


                    } else {
                        mGridItem.setSection(sectionMap.get(ym));


                    }
                }
                // The adapter receives `rows` itself, not a copy, so its positions match the
                // indexes that the click handlers use on rows.
                mGridView.setAdapter(new StickyGridAdapter(LocalPictrueChooseActivity.this, rows, mGridView));
            }
        });
        
        localpictruechoose_tool = (RelativeLayout) findViewById(R.id.localpictruechoose_tool);
        localpictruechoose_upload = (LinearLayout) findViewById(R.id.localpictruechoose_upload);
        localpictruechoose_upload.setOnClickListener(this);
        localpictruechoose_num = (TextView) findViewById(R.id.localpictruechoose_num);
        localpictruechoose_num.setText("");
        localpictruechoose_netpath = (TextView) findViewById(R.id.localpictruechoose_netpath);
        localpictruechoose_netpath.setText(filepath);
    }


    /**
     * Converts seconds to milliseconds (86400 becomes 86,400,000) and formats the result as
     * year-month-day. Each call also sets the JVM default time zone and the user.timezone property
     * to Asia/Shanghai, which affects every later default-zone formatting in the process,
     * including the upload timestamp in toNetFileEntity.
     */
    public static String paserTimeToYM(long time) {

        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(tz);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(time * 1000));
    }

    /**
     * Backs the grid with the shared rows list. getHeaderId returns each item's section number, so
     * items with an equal number sit under one header.
     */
    class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

        private List<GridItem> list;
        private LayoutInflater mInflater;
        private GridView mGridView;
        /**
         * One Point shared by every cell. Each MyImageView's measure callback sets it, and it is
         * passed to the loader as the target size, so it stays 0,0 until some cell has been
         * measured.
         */
        private Point mPoint = new Point(0, 0);// 用来封装ImageView的宽和高的对象

        public StickyGridAdapter(Context context, List<GridItem> list, GridView mGridView) {
            this.list = list;
            mInflater = LayoutInflater.from(context);
            this.mGridView = mGridView;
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
            // The id is simply the position.
            return position;
        }


          @Override
         public View getView( int position,  View convertView, ViewGroup parent ) {
                 ViewHolder mViewHolder;
                 // The measure listener is attached only when a cell is first inflated; recycled
                 // cells keep the one they already have.
                 if (convertView == null  ) {
                         mViewHolder = new ViewHolder();
                         convertView = mInflater.inflate(R.layout.local_picture_choose__grid_item, parent, false );
                         mViewHolder. grid_item = (FrameLayout) convertView. findViewById(R.id.grid_item);
                 
                 mViewHolder.mImageView = (MyImageView)convertView.findViewById(R.id.grid_image);
                  mViewHolder.pic_check=(CheckBox) convertView.findViewById(R.id.pic_check);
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
             // Tagging the image view with its path lets the late callback find, via
             // findViewWithTag, the view that still shows this path. If the cell has since been
             // recycled for another path, the lookup finds no view for it and the bitmap is not
             // drawn.
             mViewHolder.mImageView.setTag(path);

             Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint, new NativeImageLoader.NativeImageCallBack() {

                 @Override
                 public void onImageLoader(Bitmap bitmap, String path) {
                     ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
                     if (bitmap != null && mImageView != null) {
                         mImageView.setImageBitmap(bitmap);
                     }
                 }
             });

             // A non-null return is shown at once. On null, the placeholder shows until the
             // callback delivers the bitmap.
             if (bitmap != null) {
             mViewHolder.mImageView.setImageBitmap(bitmap);
             } else {
             mViewHolder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
             }
             
             // The checkbox is reset from the model on every bind, because recycled cells carry
             // the previous item's checkbox state.
             if (list.get(position).getChecked()==1){
           		 mViewHolder.pic_check.setChecked(true);
           	 }else {
           		 mViewHolder.pic_check.setChecked(false);
           	 }
              // The holder is copied to a local so the listener captures this cell's views.
              // position is captured the same way, which is why the handler can index rows
              // directly.
              ViewHolder holder= mViewHolder;
              // Tapping the cell flips the model flag and the checkbox together, then choosechange
              // refreshes the count, title and toolbar.
              mViewHolder.grid_item.setOnClickListener(new View.OnClickListener() {
                  
                  @Override
                  public void onClick(View view) {
                  	 if (holder.pic_check.isChecked()){
                  		 rows.get(position).setChecked(0);
                  		 holder.pic_check.setChecked(false);
                  	 }else {
                  		rows.get(position).setChecked(1);
                  		 holder.pic_check.setChecked(true);
                  	 }
                  	 choosechange();
                  	 }
              });
           
             return convertView ;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
        	HeaderViewHolder mHeaderHolder;
            if (convertView == null) {
            	 mHeaderHolder = new HeaderViewHolder();
                convertView = mInflater.inflate(R.layout.loacal_pictrue_choose_header, parent, false);
                mHeaderHolder.grid_header = (LinearLayout) convertView.findViewById(R.id.grid_header);
                mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.header);
                mHeaderHolder.header_check=(CheckBox)convertView.findViewById(R.id.header_check);
                convertView.setTag(mHeaderHolder);
            } else {
            	mHeaderHolder = (HeaderViewHolder) convertView.getTag();
            }
            // position is an item position, and the header shows that item's date string.
            mHeaderHolder.mTextView.setText(list.get(position).getTime());
            final int section = (int) list.get(position).getSection();
            HeaderViewHolder holder=mHeaderHolder;
            // The header's own checkbox decides the direction: checked clears every row in this
            // section, unchecked marks them all. notifyDataSetChanged then rebinds the cells so
            // their checkboxes follow the model.
            mHeaderHolder.grid_header.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				 if (holder.header_check.isChecked()){
                   	  	holder.header_check.setChecked(false); 	  
                   	  	for (int i=0;i<rows.size();i++){
                   	  		if (rows.get(i).getSection()==section){
                   	  			rows.get(i).setChecked(0);
                   	  		}
                   	  	}
                   	 }else {
                   	 		 holder.header_check.setChecked(true);
                   	  	for (int i=0;i<rows.size();i++){
               	  		if (rows.get(i).getSection()==section){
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
            // Equal section numbers make the grid place items under one shared header.
            return list.get(position).getSection();
        }

        /**
         * Caches the cell's views so getView can skip findViewById when a view is recycled.
         */
        public class ViewHolder {
        	public FrameLayout grid_item;
            public MyImageView mImageView;
            public CheckBox pic_check;
        }
        public class HeaderViewHolder {
        	public LinearLayout grid_header;
            public CheckBox header_check;
            public TextView mTextView;
    }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.localpictruechoose_backBtn:
                // 返回上一层
               finish();
                break;
            case  R.id.localpictruechoose_all:
            	// The button's own label is the state. "全选" marks every row and switches the label
            	// to "取消"; otherwise every row is cleared and the label switches back.
            	// invalidateViews redraws the visible cells from the model.
            	if (localpictruechoose_all.getText().toString().equals("全选")){
            		 int size = rows.size();
                     for (int i = 0; i < size; i++) {
                    	 rows.get(i).setChecked(1);
                     }
                     localpictruechoose_all.setText("取消");
                }else{
                	 int size = rows.size();
                     for (int i = 0; i < size; i++) {
                    	 rows.get(i).setChecked(0);
                     }
                     localpictruechoose_all.setText("全选");
                }
            	choosechange();
            	mGridView.invalidateViews();
                break;
            case R.id.localpictruechoose_upload:
                //标示主文件夹需要刷新
                MainFolderActivity.needRefresh = true;
                final List<GridItem> chooserows = getChooseList();
                // A stored "Upload" value of true means the user chose not to be warned again
                // about uploading on mobile data.
                final SharedPreferences sharedPreferences = getSharedPreferences("NetstateIsxg", Context.MODE_PRIVATE);
                boolean isX = sharedPreferences.getBoolean("Upload", false);
                // The warning appears only when it has not been suppressed and NetUtils reports a
                // mobile network; otherwise the upload starts straight away.
                if(!isX && NetUtils.is3GAvailable(this)) {
                    String netstate = "当前为2G/3G/4G网络，继续上传将消耗您的流量，是否继续？";
                    // Positive without the box ticked uploads once. Positive with the box ticked
                    // also saves the suppression. Negative does nothing.
                    CheckDialog dialog = new CheckDialog(this, netstate, "不再提醒", false, new CheckDialog.CheckDialogListener() {
						
						@Override
						public void unchecPositiveClick() {
							  Log.e("LocalFileChooseActivity", "" + chooserows.size());
			                    upLoadFileEntityList(chooserows);
						}
						
						@Override
						public void negativeClick() {
							
						}
						
						@Override
						public void checkedPositiveClick() {
							 SharedPreferences sharedPreferences_Netstate = sharedPreferences;
					            SharedPreferences.Editor editor = sharedPreferences_Netstate.edit();
					            editor.putBoolean("Upload", true);
					            Log.e("Upload", "true");
					            // commit writes the preference synchronously, so it is stored
					            // before the upload starts.
					            editor.commit();
					            Log.e("LocalFileChooseActivity", chooserows.size() + "");
					            upLoadFileEntityList(chooserows);
						}
					});
                    dialog.show();
                } else {
                    Log.e("LocalFileChooseActivity", "" + chooserows.size());
                    upLoadFileEntityList(chooserows);
                }
                break;
        }
    }
    
  //刷新页面
    private void choosechange(){
    	// The toolbar shows the count. A count above zero also puts the count in the title and
    	// shows the toolbar; zero restores the title and hides the toolbar.
    	localpictruechoose_num.setText(getChooseNum() + "");
        if (getChooseNum() > 0) {
            localpictruechoose_titleView.setText("已选择" + getChooseNum() + "项");
            localpictruechoose_tool.setVisibility(View.VISIBLE);
        } else {

            localpictruechoose_titleView.setText("本地图片");
            localpictruechoose_tool.setVisibility(View.GONE);
        }
    }
    
    private int getChooseNum() {
        return getChooseList().size();
    }
    /**
     * func:返回被选中的项,此为 GridItem对象列表
     */
    private List<GridItem> getChooseList() {
        // Builds a fresh list on every call by walking all rows, keeping each item with checked
        // equal to 1 in rows order. The count is therefore always current, at the cost of a full
        // scan each time.
        List<GridItem> resultList = new ArrayList<GridItem>();
        for (GridItem gridItem : rows) {
            if (gridItem.getChecked()==1) {
                resultList.add(gridItem);
            }
        }
        return resultList;
    }
    /**
     * func:NetFileEntity的集合
     */
    private List<NetFileEntity> toNetFileEntityList(List<GridItem> fileEntities) {
        List<NetFileEntity> resultList = new ArrayList<NetFileEntity>();
        for (int i = 0; i < fileEntities.size(); i++) {
            NetFileEntity entity = toNetFileEntity(fileEntities.get(i));
            // The loop index is appended to each ID so that entities built within the same
            // millisecond still differ: a base T for three items gives T0, T1, T2.
            entity.upfileuuid = entity.upfileuuid + i;
            Log.d("upfileuuid", "upfileuuid is : " + entity.upfileuuid);
            resultList.add(entity);
        }
        return resultList;
    }
    /**
     * func:单个GridItem转换为NetFileEntity
     */
    private NetFileEntity toNetFileEntity(GridItem fileEntity) {
        NetFileEntity result = new NetFileEntity();        
            // Upload target fields come from the intent extras, and localfile is the image path
            // taken from MediaStore.
            result.netpath = folderno;
            result.localfile = fileEntity.getPath();
            Log.e("result.localfile", result.localfile);
            result.updownpath = filepath;
        File filetemp = new File(result.localfile);

        result.modifytime = FileUtil.getModifyTime(filetemp);
        result.upordown = 1;
        result.downlength = 0;
        // File.length() returns 0 for a missing file, so an absent image produces a total length
        // of 0.
        result.totallength = (int) filetemp.length();
        result.state = 0;
        //fechTime
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String time = sf.format(new Date());

        // The ID is the device's ANDROID_ID followed by that timestamp; toNetFileEntityList then
        // appends the item index.
        String filecode = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        result.upfileuuid = filecode + time;
        return result;
    }

   
    /**
     * Stores each converted entity with state 4, replacing the state 0 set in toNetFileEntity. An
     * existing record only has its state updated; otherwise the entity is inserted. The upload
     * service is started once per entity, and the progress screen is opened last, which pauses and
     * so finishes this activity.
     */
    private void upLoadFileEntityList(List<GridItem> fileEntities) {
        List<NetFileEntity> willDownNetFileEntity = toNetFileEntityList(fileEntities);
        for (NetFileEntity netFileEntity : willDownNetFileEntity) {
            netFileEntity.state = 4;
            Log.e("downLoadFileEntityList", "插入数据库"+netFileEntity.localfile);
            if(fileUpDownDao.isExists(netFileEntity)){

                fileUpDownDao.updateState(netFileEntity);

            } else {

            fileUpDownDao.insert(netFileEntity);
            }
            Log.e("downLoadFileEntityList", "启动服务");
            // Each startService call reaches the same service; the "UP" extra tells it which
            // direction to work in.
            Intent intent = new Intent(this, NetFileService.class);
            intent.putExtra("UPORDOWN", "UP");
            startService(intent);
        }
        //功能选项：上传or下载标记
        Intent upDownIntent = new Intent(this, UpDownLoaderActivity.class);
        // The view id R.id.updownloader_up is passed as the value that selects the upload tab on
        // the next screen.
        upDownIntent.putExtra("upordown", R.id.updownloader_up);
        startActivity(upDownIntent);


    }
}
