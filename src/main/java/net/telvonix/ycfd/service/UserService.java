/*
 * Shows a user's avatar by giving the app-wide context, the image view and the user's id to the
 * avatar loader.
 */
package net.telvonix.ycfd.service;

import android.widget.ImageView;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.util.UploadDownloadUtil;

public class UserService {
	
	/**
	 * 显示用户头像
	 */
	public static void displayAvatar(AVUser user, ImageView avatarView){
		UploadDownloadUtil.loadAvatar(App.ctx, avatarView, user.userId);
	}
}
