/*
 * Bundles a conversation with the activity that works on it.
 */
package cn.leancloud.chatkit.kit;

import android.app.Activity;

import com.avos.avoscloud.im.v2.AVIMConversation;

public class GroupCheckParamer {
    public AVIMConversation avimConversation;
    public Activity activity;
}
