/*
 * Lets the user pick local images as attachments, lists them in a grid, and later uploads the ones
 * not yet on the server. The add icon opens the only configured file type directly, or shows a
 * chooser built from fileTypeArray when there are several. Choosing IMAGE starts
 * PhotoSelectorActivity from the hosting Activity, which must forward its result to
 * onActivityResult so the picked photos are appended to gridAdapter.attachList. Tapping an image
 * opens a viewer and a long press offers removal. uploadFiles sends every entry with an empty file
 * number through UploadDownloadUtil and reports the outcome to the listener kept in
 * uploadListener.
 */
package net.telvonix.ycfd.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.FileBean;
import net.telvonix.ycfd.ui.photo.PhotoViewerActivity;
import net.telvonix.ycfd.util.FileExtUtil;
import net.telvonix.ycfd.util.UploadDownloadUtil;

import org.json.JSONObject;

/**
 * 表头附件上传view
 *
 */
public class AttachmentAddView extends LinearLayout {
    private ImageView addIcon;      //添加附件
    private ExpandGridView expandGridView;
    /**
     * Public so callers can reach attachList, the single list shared by the grid, the delete
     * dialog, the picker result and the upload.
     */
    public AttachAddGridAdapter gridAdapter;
    /**
     * Request code that the hosting Activity must route back to onActivityResult; it is public and
     * non-final, so a caller can read it or change it to avoid clashing with its own codes.
     */
    public int REQUEST_IMAGE = 100;
    private static final int REQUEST_DOC = 0X65;    //REQUEST_DOC = 101
    /**
     * Maximum number of attachments in total; the picker is given what remains, so with 8 and 3
     * already attached it may return 5 more.
     */
    private int limit = 8;
    private OnUploadListener uploadListener;
    /**
     * File types the add icon offers; while this is null or empty, tapping the icon does nothing.
     */
    private FileBean.FileType[] fileTypeArray;

    public AttachmentAddView(Context context) {
        this(context, null);
    }

    public AttachmentAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every way of creating the view inflates the grid
     * and wires its listeners.
     */
    public AttachmentAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initEvent();
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setFileTypeArray(FileBean.FileType[] typeArray) {
        this.fileTypeArray = typeArray;
    }

    private void initView() {
        // Inflated with a null root and then added as a child, so the layout sits inside this
        // LinearLayout.
        View view = inflate(getContext(), R.layout.view_attachment_add, null);
        addIcon = (ImageView) view.findViewById(R.id.view_attachment_add_add);
        expandGridView = (ExpandGridView) view.findViewById(R.id.view_attachment_add_gridView);

        gridAdapter = new AttachAddGridAdapter(getContext());
        expandGridView.setAdapter(gridAdapter);
        addView(view);
    }

    private void initEvent() {
        addIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileTypeArray == null || fileTypeArray.length == 0) {
                    return;
                }
                // With exactly one type there is nothing to choose, so no dialog is shown.
                if (fileTypeArray.length == 1) {
                    addFile(fileTypeArray[0]);
                    return;
                }
                // Labels are built in the same order as fileTypeArray, so the dialog's which index
                // maps straight back into fileTypeArray below.
                List<String> typeStrList = new ArrayList<>();
                for (FileBean.FileType type : fileTypeArray) {
                    String typeStr = null;
                    switch (type) {
                        case IMAGE:
                            typeStr = "图片";
                            break;
                        case DOC:
                            typeStr = "文档";
                            break;
                    }
                    typeStrList.add(typeStr);
                }
                if (typeStrList.size() == 0) {
                    return;
                }
                // Checked item -1 preselects nothing; picking an entry starts that type's flow and
                // closes the dialog at once.
                new AlertDialog.Builder(getContext()).setSingleChoiceItems(
                        typeStrList.toArray(new String[typeStrList.size()]), -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addFile(fileTypeArray[which]);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        expandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Dispatches on the tapped entry's type: an IMAGE opens the viewer with a
                // one-element path list at index 0, and a DOC tap does nothing.
                switch (gridAdapter.attachList.get(position).getFileType()) {
                    case IMAGE: {
                        Intent intent = new Intent(getContext(), PhotoViewerActivity.class);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(gridAdapter.attachList.get(position).getFilePath());
                        intent.putStringArrayListExtra("paths", list);
                        intent.putExtra("index", 0);
                        getContext().startActivity(intent);
                        break;
                    }
                    case DOC:
                        break;
                }
            }
        });

        expandGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position != gridAdapter.attachList.size()) {
                    new AlertDialog.Builder(getContext()).setMessage("是否删除" + gridAdapter.attachList.get(position).getFilename() + "?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Removes by the position captured when the long press
                                    // happened, then redraws the grid.
                                    gridAdapter.attachList.remove(position);
                                    gridAdapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).create().show();
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });

    }

    /**
     * Only IMAGE starts anything; getContext() must be an Activity for the cast, and the result
     * goes to that Activity rather than to this view.
     */
    private void addFile(FileBean.FileType fileType) {
        switch (fileType) {
            case IMAGE:
                Intent intent = new Intent(getContext(), PhotoSelectorActivity.class);
                // Remaining slots are the limit minus the entries already in the list.
                intent.putExtra("limit", limit - gridAdapter.attachList.size());
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_IMAGE);
                break;
            case DOC:
                break;
        }
    }

    /**
     * Receives upload outcomes: onFinish when the server reply's result field is success, and
     * onFailed for any other reply or an HTTP failure.
     */
    public static interface OnUploadListener {
        public void onSuccess(int total, int curr);

        public void onFinish();

        public void onFailed();
    }

    /**
     * Must be called by the hosting Activity with its own arguments; other request codes and
     * results that are not OK are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                // The picker returns its selection as a serializable list of PhotoModel under the
                // photos extra.
                ArrayList<PhotoModel> selectedPhotos = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
                for (PhotoModel photoModel : selectedPhotos) {
                    String filename = "";
                    if (photoModel.getOriginalPath().lastIndexOf("/") < photoModel.getOriginalPath().length()) {
                        // The name is the text after the last slash, and the extension below is
                        // the text after the last dot; for example, /sdcard/DCIM/a.jpg gives a.jpg
                        // and jpg.
                        filename = photoModel.getOriginalPath().substring(photoModel.getOriginalPath().lastIndexOf("/") + 1);
                    }
                    String ext = "";
                    if (photoModel.getOriginalPath().lastIndexOf(".") < photoModel.getOriginalPath().length()) {
                        ext = photoModel.getOriginalPath().substring(photoModel.getOriginalPath().lastIndexOf(".") + 1);
                    }
                    FileBean fileBean = new FileBean(null, filename, ext, FileBean.FileType.IMAGE, photoModel.getOriginalPath());
                    // contains relies on FileBean's equals to decide whether the same photo is
                    // already listed.
                    if (!gridAdapter.attachList.contains(fileBean)) {
                        gridAdapter.attachList.add(fileBean);
                    }
                }
                // The grid is refreshed once, after the whole selection has been added.
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 将添加的文件上传到服务器
     */
    public void uploadFiles(String tableName, String pkValue, OnUploadListener listener) {
        // Returns without calling the listener when the grid is empty; getCount counts every
        // entry, including those that already have a file number.
        if (gridAdapter.getCount() == 0) {
            return;
        }
        // The listener is kept in a field because the HTTP callback reads it later, and each call
        // replaces it.
        this.uploadListener = listener;
        uploadLocalFileList(tableName, pkValue, getLocalFileList());
    }

    private void uploadLocalFileList(String table, String pkValue, List<FileBean> fileBeanList) {

        // Each bean's path becomes a File, and all of them go out in a single request.
        List<File> fileList = new ArrayList<>();
        for (FileBean fileBean : fileBeanList) {
            fileList.add(new File((fileBean.getFilePath())));
        }

        UploadDownloadUtil.uploadAttach_normal(table, pkValue, fileList, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    // Success means the JSON result field equals success; a body that is not JSON
                    // throws, and the exception is printed without notifying the listener.
                    if (result.optString("result").equals("success")) {
                        if (uploadListener != null) {
                            uploadListener.onFinish();
                        }
                    } else if (uploadListener != null) {
                        uploadListener.onFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport-level failure is reported the same way as an unsuccessful reply.
                if (uploadListener != null) {
                    uploadListener.onFailed();
                }
            }
        });
    }

    /**
     * Entries with a null or empty file number were added on this device; entries that have one
     * are left out of the upload.
     */
    private ArrayList<FileBean> getLocalFileList() {
        ArrayList<FileBean> list = new ArrayList<>();
        for (int i = 0;
             i < gridAdapter.attachList.size(); i++) {
            if (TextUtils.isEmpty(gridAdapter.attachList.get(i).getFileno())) {
                list.add(gridAdapter.attachList.get(i));
            }
        }
        return list;
    }


    /**
     * The enclosing view changes attachList directly and calls notifyDataSetChanged after each
     * change.
     */
    public class AttachAddGridAdapter extends BaseAdapter {
        private Context context;
        public List<FileBean> attachList = new ArrayList<>();

        public AttachAddGridAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getCount() {
            return attachList == null ? 0 : attachList.size();
        }

        @Override
        public FileBean getItem(int position) {
            return attachList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new cell and ignores convertView; the icon is chosen from the
            // file extension through FileExtUtil.getExtIcon.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_attachment_add_grid_item, null);
            ImageView iconIv = (ImageView) convertView.findViewById(R.id.view_attachment_add_grid_item_icon);
            TextView textTv = (TextView) convertView.findViewById(R.id.view_attachment_add_grid_item_text);
            iconIv.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(attachList.get(position).getFileext())));
            textTv.setText(attachList.get(position).getFilename());
            return convertView;
        }

    }
}
