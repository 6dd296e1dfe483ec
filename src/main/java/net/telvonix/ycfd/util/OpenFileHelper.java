/*
 * Opens a local file with any installed app that handles its MIME type, and shows a toast when
 * none can.
 */
package net.telvonix.ycfd.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * 用系统中可处理该类型的应用打开本地文件
 */
public class OpenFileHelper {

    public static void openFile(File file, Context context) {
        String name = file.getName();
        // The extension is taken after the last dot and lowercased, so "report.PDF" gives "pdf"; a
        // name with no dot gives "", which finds no MIME type.
        String ext = name.contains(".") ? name.substring(name.lastIndexOf(".") + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
