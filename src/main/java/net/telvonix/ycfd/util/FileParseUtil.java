/*
 * Converts server JSON and local photos into the app's file and attachment entities.
 * parseJsonToFileList turns the "rows" array of a listing reply into FileEntity objects, and
 * getMainFolder builds the fixed top-level folders. The photo methods wrap each picked image as an
 * AttachEntity, using FileUtil for size and time text and getfileext for the extension.
 */
package net.telvonix.ycfd.util;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.entity.FileEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileParseUtil {

    /**
     * Parses each row in order; fileno, filename, filetype, fileext and filesize are required,
     * while the other keys are copied only when present. A missing required key, or a missing
     * "rowLength" or "rows", throws JSONException, which is printed, and the rows added before it
     * are still returned.
     */
    public static ArrayList<FileEntity> parseJsonToFileList(JSONObject response) {
        ArrayList<FileEntity> resultList = new ArrayList<>();
        try {
            String rowLength = response.getString("rowLength");
            if (!(rowLength == null && rowLength.equals("") && rowLength.equals("0"))) {
                JSONArray jsonArray = response.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempobj = jsonArray.getJSONObject(i);
                    FileEntity fileEntity = new FileEntity();
                    fileEntity.fileno = tempobj.getString("fileno");
                    fileEntity.filename = tempobj.getString("filename");
                    fileEntity.filetype = tempobj.getString("filetype");
                    fileEntity.fileext = tempobj.getString("fileext");
                    fileEntity.filesize = tempobj.getString("filesize");
                    if (tempobj.has("modifytime")) {
                        fileEntity.modifytime = tempobj.getString("modifytime");
                    } else {
                        // Rows without a modification time get a fixed placeholder timestamp, so
                        // the field is never null.
                        fileEntity.modifytime = "2015-11-19 12:12:12";
                    }
                    if (tempobj.has("shared")) {
                        fileEntity.shared = tempobj.getString("shared");
                    }
                    if (tempobj.has("mark")) {
                        fileEntity.mark = tempobj.getString("mark");
                    }

                    if (tempobj.has("shortcut")) {
                        fileEntity.shortcut = tempobj.getString("shortcut");

                    }
                    if (tempobj.has("coordination")) {
                        fileEntity.coordination = tempobj.getString("coordination");
                    }
                    //文件权限
                    if (tempobj.has("permission")) {
                        fileEntity.permission = tempobj.getString("permission");
                    }
                    //文件所有者
                    if (tempobj.has("owner")) {
                        fileEntity.owner = tempobj.getString("owner");
                    }

                    if (tempobj.has("path")) {
                        // The JSON key is "path", but the value is stored in pathno.
                        fileEntity.pathno = tempobj.getString("path");
                    }

                    resultList.add(fileEntity);

                }
            } else {
                resultList = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    //获取文件主目录
    public static ArrayList<FileEntity> getMainFolder() {
        ArrayList<FileEntity> resultList = new ArrayList<>();
        // The name and number arrays are parallel: index i of one pairs with index i of the other,
        // so both must keep the same length and order.
        String[] foldernameArray = new String[]{"工作云", "收藏", "分享", "文档协作", "项目文档"};
        String[] foldernoArray = new String[]{"-1", "-2", "-3", "-6", "-9"};
        for (int i = 0; i < foldernameArray.length; i++) {
            FileEntity fileEntity = new FileEntity();
            fileEntity.fileno = foldernoArray[i];
            fileEntity.filename = foldernameArray[i];
            // Root entries are marked as unshared folders; no size, extension or time is set.
            fileEntity.filetype = "folder";
            fileEntity.shared = "0";
            resultList.add(fileEntity);
        }
        return resultList;
    }


    // 把照片转化成附件
    public static ArrayList<AttachEntity> toEventSurveyEntityList(List<PhotoModel> fileEntities) {
        // Builds one attachment per photo in the same order; a null list throws.
        ArrayList<AttachEntity> resultList = new ArrayList<>();

        for (int i = 0; i < fileEntities.size(); i++) {
            AttachEntity entity = toEventSurveyEntity(fileEntities.get(i));
            resultList.add(entity);
        }
        return resultList;
    }

    //照片转化为附件
    public static AttachEntity toEventSurveyEntity(PhotoModel fileEntity) {
        AttachEntity result = new AttachEntity();
        // Only the original path is used. If it is not an existing regular file, just filename and
        // modifytime are set; File.lastModified returns 0 for a missing file, so the time then
        // shows the epoch in local time.
        File filetemp = new File(fileEntity.getOriginalPath());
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

    public static String getfileext(String filename) {
        // Captures everything after the final dot up to the end: "a.tar.gz" gives "gz", "README"
        // gives "" and "name." gives "".
        Matcher m = Pattern.compile("\\.([^\\.]*)$").matcher(filename);
        String ext = "";
        if (m.find()) {
            ext = m.group(1);
        }
        return ext;
    }
}
