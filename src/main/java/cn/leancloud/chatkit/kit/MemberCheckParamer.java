/*
 * Carries the selected member ids and the activity that createGroup finishes on success.
 */
package cn.leancloud.chatkit.kit;

import android.app.Activity;

import java.util.List;

public class MemberCheckParamer {
    public Activity activity;
    public List<String> ids;
}
