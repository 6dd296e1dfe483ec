/*
 * Shared image-loader options that show the default avatar while loading, for an empty URI and on
 * failure, and cache in memory and on disk.
 */
package net.telvonix.ycfd.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.telvonix.ycfd.R;

/**
 * 图片显示参数：头像加载中、无地址、失败时显示默认头像
 */
public class PhotoUtils {

    public static DisplayImageOptions avatarImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avator)
            .showImageForEmptyUri(R.drawable.avator)
            .showImageOnFail(R.drawable.avator)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
}
