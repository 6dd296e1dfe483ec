/*
 * Maps a file name or bare extension to a drawable resource id for its type icon, and tells
 * whether a path names an image format that can be compressed. Both methods lower-case their input
 * first, so matching ignores case.
 */
package net.telvonix.ycfd.util;

import android.text.TextUtils;

import net.telvonix.ycfd.R;

/**
 * Description: 根据文件扩展名获取对应图标
 */
public class FileExtUtil {

    /**
     * Returns the icon for text that either equals an extension or ends with a dot plus it. Null
     * or empty input, and any type not listed, keep the default icon. Branches are tried in order
     * and the first hit wins: "Report.PPTX" becomes "report.pptx", which does not end in ".ppt",
     * so it falls through to the pptx icon. "sheet.xlsx" ends in no listed suffix and gets the
     * default.
     */
    public static int getExtIcon(String filename) {
        String ext;
        int iconfile = R.drawable.icon_default_ext;

        if (!TextUtils.isEmpty(filename)) {

            ext = filename.toLowerCase();
            if (ext.equals("xls") || ext.endsWith(".xls")) {
                iconfile = R.drawable.icon_excel;
            } else if (ext.equals("jpg") || ext.endsWith(".jpg")) {
                iconfile = R.drawable.icon_jpg;
            } else if (ext.equals("pdf") || ext.endsWith(".pdf")) {
                iconfile = R.drawable.icon_pdf;
            } else if (ext.equals("png") || ext.endsWith(".png")) {
                iconfile = R.drawable.icon_png;
            } else if (ext.equals("ppt") || ext.endsWith(".ppt")) {
                iconfile = R.drawable.icon_ppt;
            } else if (ext.equals("pptx") || ext.endsWith(".pptx")) {
                iconfile = R.drawable.icon_pptx;
            } else if (ext.equals("rar") || ext.endsWith(".rar")) {
                iconfile = R.drawable.icon_rar;
            } else if (ext.equals("vsd") || ext.endsWith(".vsd")) {
                iconfile = R.drawable.icon_vsd;
            } else if (ext.equals("doc") || ext.endsWith(".doc")) {
                iconfile = R.drawable.icon_doc;
            } else if (ext.equals("zip") || ext.endsWith(".zip")) {
                iconfile = R.drawable.icon_zip;

            } else if (ext.equals("avi") || ext.endsWith(".avi")) {
                iconfile = R.drawable.icon_avi;
            } else if (ext.equals("bmp") || ext.endsWith(".bmp")) {
                iconfile = R.drawable.icon_bmp;
            } else if (ext.equals("gif") || ext.endsWith(".gif")) {
                iconfile = R.drawable.icon_gif;
            } else if (ext.equals("mp4") || ext.endsWith(".mp4")) {
                iconfile = R.drawable.icon_mp4;
            } else if (ext.equals("mpg") || ext.endsWith(".mpg")) {
                iconfile = R.drawable.icon_mpg;
            } else if (ext.equals("txt") || ext.endsWith(".txt")) {
                iconfile = R.drawable.icon_txt;
            } else if (ext.equals("wav") || ext.endsWith(".wav")) {
                iconfile = R.drawable.icon_wav;
            } else if (ext.equals("wmv") || ext.endsWith(".wmv")) {
                iconfile = R.drawable.icon_wmv;
            } else if (ext.equals("mp3") || ext.endsWith(".mp3")) {
                iconfile = R.drawable.icon_mp3;
            }
        }
        return iconfile;
    }

    /**
     * Description:判断是否图片文件
     */
    public static boolean isCanCompressPhotoFile(String filepath) {
        boolean flag = false;
        // Takes the text after the last dot. For a path with no dot, lastIndexOf gives -1, so the
        // whole path is compared and "/sd/photo" yields false.
        String ext = filepath.substring(filepath.lastIndexOf(".") + 1);
        ext = ext.toLowerCase();
        if (ext.equals("jpg")
                || ext.equals("png")
                || ext.equals("png")
                || ext.equals("bmp")) {
            flag = true;
        }
        return flag;
    }

}
