/*
 * Array of five icon resources for the file manager's top-level folders, in the order listed.
 */
package net.telvonix.ycfd.constant;

import net.telvonix.ycfd.R;

/**
 * 文件管理文件夹图标
 */
public class FolderConstant {
    public static final int[] MAINFOLDERIOCN = {R.drawable.icon_mainfolder_myfolder, R.drawable.icon_mainfolder_collect,
            R.drawable.icon_mainfolder_share, R.drawable.icon_mainfolder_cooprate, R.drawable.icon_mainfolder_project};
}
