/*
 * Builds per-user photo directories on external storage, finds image files and writes downscaled
 * JPEG copies. Images are found either by a recursive file-system walk, which appends into the
 * shared static pathList so results pile up across calls unless a caller clears it, or by a
 * MediaStore query, which returns a fresh list. reviseAndCopyBitmap resolves the target with
 * getThumbPicPath and then calls reviseBitmap. reviseBitmap decodes the file twice, first for its
 * bounds and then with the sample size from caculateInSampleSize. saveBase64ToBitmap writes
 * decoded Base64 bytes straight to a file.
 */
package net.telvonix.ycfd.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.base.App;

/**
 * 手机上照片处理工具类
 */
public class PhotoUtil {

    /**
     * Evaluated once at class load, so every path below is built from the external storage root as
     * it was then, with a trailing slash so names can be appended directly.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "/";

    //原始尺寸照片的存放路径
    public static String getUserPicPath() {
        // Originals live under ROOT_PATH + "ycfd/<userId>/". The directory and any missing parents
        // are created on demand, and the mkdirs result is ignored, so the path is returned even if
        // creation failed.
        String userId = App.ctx.getUserId_2();
        String path = ROOT_PATH+"ycfd/"+userId+"/";
        File temp = new File(path);
        if(!temp.exists()){
            temp.mkdirs();
        }
        return path;
    }

    //调整尺寸照片的存放路径
    public static String getThumbPicPath() {
        String userId = App.ctx.getUserId_2();
        // Downscaled copies go to a different directory from the originals. If oldPath already
        // points inside this directory, reviseAndCopyBitmap computes the same path, finds it
        // exists and returns it untouched.
        String path = Environment.getExternalStorageDirectory() + "/whxyh/" + userId + "/";
        File temp = new File(path);
        if(!temp.exists()){
            temp.mkdirs();
        }
        return path;
    }

    // 以当前时间的毫秒数为文件名
    public static String getPhotoFileName() {
        // Two calls within the same millisecond return the same name, so a second file written
        // under it would replace the first.
        return System.currentTimeMillis() + ".jpg";
    }

    // 删除历史图片
    public static void deleteAllFile(File imageFile) {
        // listFiles returns null when imageFile is not a readable directory, and the method then
        // does nothing. Files are deleted depth-first, but the directories themselves, including
        // imageFile, are left in place, and each delete result is ignored.
        File[] allfiles = imageFile.listFiles();
        if (null == allfiles) {
            return;
        }
        for (int i = 0; i < allfiles.length; i++) {
            File f = allfiles[i];
            if (f.isDirectory()) {
                deleteAllFile(f);
            } else {
                System.out.println("delete file is: " + f.getAbsolutePath());
                System.out.println("file size is " + PhotoUtil.getFileSize(f));
                f.delete();
            }
        }
    }
    
    /**
     * Shared accumulator for the recursive getAllImageFile(String); every call appends to it and
     * returns this same list instance.
     */
    public static List<String> pathList = new ArrayList<String>();

    // 递归获取所有图片文件
    public static List<String> getAllImageFile(String pathStr) {
        File temp = new File(pathStr);
        if (!temp.exists()) {
            return pathList;
        }
        File[] allfiles = temp.listFiles();
        if (null == allfiles) {
            return pathList;
        }
        for (int i = 0; i < allfiles.length; i++) {
            File f = allfiles[i];
            if (f.isDirectory()) {
                // Any directory whose name contains ".thumbnails" is skipped along with everything
                // beneath it.
                if(f.getName().contains(".thumbnails")){
                    System.out.println("目录名称是: "+f.getName());
                    continue;
                }else{
                    // The return value is not needed because the recursive call appends into the
                    // same static pathList.
                    getAllImageFile(f.getAbsolutePath()); //递归调用
                }
            }else {
                if(isPicture(f)){
                    pathList.add(f.getAbsolutePath());
                }
            }
        }
        return pathList;
    }
    
    // 获取所有图片文件(Android专用)
    public static List<String> getAllImageFile() {
        // This local list shadows the static field, so this overload neither reads nor changes
        // pathList.
        List<String> pathList = new ArrayList<String>();
        ContentResolver cr = App.ctx.getContentResolver();
        Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Rows come back newest first by the time they were added to MediaStore, and the DATA
        // column supplies each file's absolute path.
        String sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED + " desc ";
        Cursor cursor = cr.query(imgUri, null, null, null, sortOrder);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            System.out.println("time == "+time);
            pathList.add(path);
        }
        cursor.close();
        return pathList;
    }
    
   
    
    private static boolean isPicture(File file){
        boolean flag = false;
        String fileName = file.getName();
        // The extension is the text after the last dot, lower-cased: "IMG_1.JPG" gives "jpg". A
        // name with no dot yields lastIndexOf -1, so the whole name becomes the prefix and fails
        // the check. Zero-length files are rejected even when the extension matches.
        String prefix=fileName.substring(fileName.lastIndexOf(".")+1,fileName.length()).toLowerCase();
        flag = prefix.equals("jpg") || prefix.equals("gif") || prefix.equals("png") || prefix.equals("bmp") || prefix.equals("jpeg");
        if (!flag || file.length() <= 0) {
            return false;
        }
        return true;
    }


    // 照片按比例缩小复制
    public static File reviseAndCopyBitmap(String oldPath) {
        // Only the file name is kept, so same-named sources from different folders map to one
        // thumbnail, and whichever is copied first is reused for later ones.
        String suffixName = oldPath.substring(oldPath.lastIndexOf("/") + 1);// 文件名
        String newPath = getThumbPicPath() + suffixName;
        File newFile = null;
        FileOutputStream fos = null;
        try {
            newFile = new File(newPath);
            System.out.println("文件是否存在: "+newFile.exists());
            if (!newFile.exists()) {
                Bitmap revisedBitmap = reviseBitmap(oldPath);
                // When the source cannot be decoded, the original file is returned instead of a
                // copy.
                if (revisedBitmap == null) {
                    return new File(oldPath);
                }
                newFile.createNewFile();
                fos = new FileOutputStream(newFile);
                // The copy is always JPEG at quality 70, even though it keeps the source's file
                // name and extension.
                revisedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos); // 70：质量越高,文件越大
                if (null != revisedBitmap && !revisedBitmap.isRecycled()) {
                    revisedBitmap.recycle();
                    System.gc();
                }
            }
        } catch (Exception e) {

        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {

            }
        }
        if (newFile == null) {
            newFile = new File(oldPath);
        }
        return newFile;
    }

    /**
     * @param options 位图工厂的静态内部类的实例对象
     * @param reqWidth  需要的宽度
     * @param reqHeight 需要的高度
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: a 1080×1920 (w×h) photo against 480×800 gives heightRadio round(2.4)=2 and
        // widthRadio round(2.25)=2, so 2. A 4000×3000 photo gives round(3.75)=4 and round(8.33)=8,
        // and the smaller, 4, is used. Images within both limits keep 1. A ratio can round to 0
        // (for example width 100 against 480), which BitmapFactory treats the same as 1.
        int inSampleSize = 1;
        int outHeight = options.outHeight; // 当前图片实际的高度
        int outWidth = options.outWidth;
        // 对图片数据进行一个缩放的比例计算
        if (outHeight > reqHeight || outWidth > reqWidth) {
            int heightRadio = Math.round((float) outHeight / reqHeight);
            int widthRadio = Math.round((float) outWidth / reqWidth);
            // 取最小的比例
            inSampleSize = heightRadio < widthRadio ? heightRadio : widthRadio;
        }
        return inSampleSize;
    }

    // 获取最终图片
    public static Bitmap reviseBitmap(String path) {
        Bitmap photo = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds 为 true 时只解析图片的宽高，不返回位图
        BitmapFactory.decodeFile(path, options);
        // 按 480x800 计算采样比例
        options.inSampleSize = caculateInSampleSize(options, 480, 800);
        // This must be reset before the second decode, or decodeFile would again fill in only the
        // size. The result is null when the file cannot be decoded.
        options.inJustDecodeBounds = false;
        photo = BitmapFactory.decodeFile(path, options);
        return photo;
    }

    // 获取图片大小
    public static int getFileSize(File img) {
        FileInputStream fis = null;
        int size = 0;
        try {
            fis = new FileInputStream(img);
            // For a freshly opened regular file, available() reports its remaining bytes, i.e. its
            // size as an int. The result is 0 when opening fails.
            size = fis.available();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }


    public static void saveBase64ToBitmap(String path,String value){
        // Base64.decode runs outside the try, so malformed input throws to the caller before any
        // file is touched. The bytes are written as-is without being decoded as an image,
        // replacing any existing file at path.
        byte[] data = Base64.decode(value,Base64.DEFAULT);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(path));
            fos.write(data);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(fos != null){
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
    }

}
