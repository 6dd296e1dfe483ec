/*
 * Reads and writes the current user's avatar, stored as a file in the avatar field of the user
 * record.
 */
package cn.leancloud.chatkit.kit;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;

import java.io.FileNotFoundException;

/**
 * @brief 用户有关的一些代码
 */
public class LCChatKitUserUtil {

    public static final String AVATAR = "avatar";

    /**
     * 保存自定义头像
     *
     * @param path
     */
    public static void saveAvatar(String path) throws FileNotFoundException, AVException {
        // Does nothing when no user is logged in. Otherwise the file, named after the username, is
        // saved before it is attached so the record points to a stored file. The user is then
        // saved and refetched, and any failure is thrown to the caller.
        AVUser currentUser = AVUser.getCurrentUser();
        if (null != currentUser) {
            AVFile avatar = AVFile.withAbsoluteLocalPath(currentUser.getUsername(), path);
            avatar.save();
            currentUser.put(AVATAR, avatar);
            currentUser.save();
            currentUser.fetch();
        }
    }

    public static String getAvatar(AVUser user) {
        // Returns null for a null user or for a user without an avatar file.
        String annalImage = null;
        if (null != user) {
            AVFile avatar = user.getAVFile(AVATAR);
            if (null != avatar) {
                annalImage = avatar.getUrl();
            }
        }
        return annalImage;
    }
}
