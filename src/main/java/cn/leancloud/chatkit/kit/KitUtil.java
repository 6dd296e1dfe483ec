/*
 * Forms the app's entry point to chat. It is a singleton that forwards conversation, member,
 * messaging and login calls to the LCChatKit instance captured on the first getInstance. appInit
 * registers CustomUserProvider as the profile source before it initialises the kit. Conversations
 * are tagged with a type attribute, 0 for one-to-one and 1 for groups, and getConversationType
 * reads it back. Other helpers show a group-name dialog, open host-app screens by class name
 * through reflection, and mark cached conversations deleted, with an optional event-bus notice.
 */
package cn.leancloud.chatkit.kit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.event.LCIMConversationMemberChange;
import cn.leancloud.chatkit.handler.LCIMClientEventHandler;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMConversation;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天模块对外的工具类：封装LCChatKit的函数，并提供模块间交流接口
 */

public class KitUtil {
    /**
     * Public callback slot that callers set and read directly.
     */
    public MethodPoint methodPoint;
    ///内部接口
    //1，模块跳转集合
    private ModuleJumpInterface moduleJumpInterface;
    /**
     * 单例相关
     */
    private static LCChatKit kit;
    private static KitUtil kitUtil;

    private KitUtil() {
    }

    /**
     * Lazy singleton. The first call also stores LCChatKit's instance in kit, which every wrapper
     * below uses.
     */
    public static KitUtil getInstance() {
        if (null == kitUtil) {
            kitUtil = new KitUtil();
            kit = LCChatKit.getInstance();
        }
        return kitUtil;
    }


    /**
     * 函数封装
     */
    //初始化，设置用户数据提供者
    public void appInit(Context context, String appid, String appKey) {
        kit.setProfileProvider(CustomUserProvider.getInstance());
        // LeanCloud SDK debug logging is switched on whenever this init runs.
        AVOSCloud.setDebugLogEnabled(true);
        kit.init(context, appid, appKey);
    }

    //当前用户的id
    public String getCurrentId() {
        return kit.getCurrentUserId();
    }

    //打开LeanCloud
    public void openLeanCloud(String clientId, SimpleListener simpleListener) {
        kit.open(clientId, simpleListener);
    }

    //创建单聊会话
    public void createSingleConverSavation(final Context context, final List<String> ids, final String other, final boolean isUnique,
                                           final ConversationListener conversationListener) {
        final Map<String, Object> attrs = new HashMap<>();
        // Type 0 marks a one-to-one chat. This call differs from the group variant only in this
        // type and the true flag passed to createConverSavation.
        attrs.put("type", 0);
        kit.createConverSavation(context, ids, other, attrs, true, isUnique, conversationListener);
    }

    ////创建群会话
    public void createGroupConverSavation(final Context context, final List<String> ids, final String name, Map<String, Object> attrs, final boolean isUnique,
                                          final ConversationListener conversationListener) {
        // A null map is replaced with a new one. A caller's map is changed in place, gaining type
        // 1 and master set to the current user id.
        if (attrs == null) {
            attrs = new HashMap<>();
        }
        attrs.put("type", 1);
        attrs.put("master", KitUtil.getInstance().getCurrentId());
        kit.createConverSavation(context, ids, name, attrs, false, isUnique, conversationListener);
    }

    //开启聊天
    public void chatByConversation(final Context context, final AVIMConversation avimConversation) {
        kit.chatByConversation(context, avimConversation);
    }

    //开启聊天
    public void chatByConversation(final Context context, final String convId) {
        kit.chatByConversation(context, convId);
    }

    //将conversationId转化成AVIMConversation
    public AVIMConversation translate2Conversation(final String conversationId) {
        // Looks the conversation up synchronously on the kit's client. The overload below instead
        // queries by id and reports through a listener.
        return kit.getClient().getConversation(conversationId);
    }

    //将conversationId转化成AVIMConversation
    public void translate2Conversation(final String conversationId, final ConversationsListener conversationsListener) {
        // Wraps the single id in a one-element list, so the result still arrives as a list.
        kit.findConversationsByConversationIds(Arrays.asList(conversationId), conversationsListener);
    }

    public void addMembers(final AVIMConversation avimConversation, final List<String> ids, final SimpleListener simpleListener) {
        kit.addMembers(avimConversation, ids, simpleListener);
    }


    //踢除成员
    public void kickMembers(final AVIMConversation avimConversation, final List<String> ids, final SimpleListener simpleListener) {
        kit.kickMembers(avimConversation, ids, simpleListener);
    }

    //修改群名称
    public void updateGroupName(final AVIMConversation avimConversation, final String newGroupName, final SimpleListener simpleListener) {
        kit.updateGroupName(avimConversation, newGroupName, simpleListener);
    }

    //退出群
    public void quitGroup(final AVIMConversation avimConversation, final SimpleListener simpleListener) {
        kit.quitGroup(avimConversation, simpleListener);
    }

    //获取群成员
    public List<String> getMembers(final AVIMConversation avimConversation) {
        return kit.getMembers(avimConversation);
    }

    //登出
    public void loginOut(final Context context, final SimpleListener simpleListener) {
        kit.loginOut(context, simpleListener);
    }

    //缓存全部用户信息
    public void cacheAVUsers() {
        kit.getAllUsers();
    }

    //设置头像
    public void setAvatar(Context context, String userId, ImageView ivAvatar) {
        CustomUserProvider.getInstance().setAvatar(context, userId, ivAvatar);
    }

    //上传头像（暂未实现）
    public void upLoadAvatar(final Context context, final String session, final ImageView ivAvatar) {
    }

    //预览头像（暂未实现）
    public void preViewAvatar(final Context context, String intentType) {
    }

    //设置用户数据
    public void setCustomUsers(List<LCChatKitUser> lcKitUsers) {
        CustomUserProvider.getInstance().setPartUsers(lcKitUsers);
    }

    //查找群会话
    public void findGroupConversationIncludeMe(String name, ConversationsListener conversationsListener) {
        kit.findGroupConversationIncludeMe(name, conversationsListener);
    }

    public boolean isConnect() {
        // Connection state comes from the client event handler, not from kit.
        return LCIMClientEventHandler.getInstance().isConnect();
    }

    public void sendTextMessage(AVIMConversation avimConversation, String text, SimpleListener simpleListener) {
        kit.sendTextMessage(avimConversation, text, simpleListener);
    }

    /**
     * 内部类接口实现，接口使用
     */
    //1，模块跳转接口
    public void setModuleJumpInterface(ModuleJumpInterface moduleJumpInterface) {
        // Stored for getModuleJumpInterface, which returns null until this is set.
        this.moduleJumpInterface = moduleJumpInterface;
    }

    public ModuleJumpInterface getModuleJumpInterface() {
        return moduleJumpInterface;
    }

    /**
     * 以下是通用函数
     */
    public void showNameDialog(final MemberCheckParamer paramer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(paramer.activity);
        builder.setTitle("输入群组名称");
        final EditText et = new EditText(paramer.activity);
        builder.setView(et);
        builder.setNegativeButton("取消", null);
        // Confirming passes the typed text to createGroup, which does the emptiness check. Cancel
        // just closes the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createGroup(paramer, et.getText().toString());
            }
        });
        builder.create().show();
    }

    public void createGroup(final MemberCheckParamer paramer, final String groupName) {
        // An empty name only shows a toast and creates nothing. A name made of spaces is not
        // empty, so it passes.
        if (TextUtils.isEmpty(groupName)) {
            Toast.makeText(paramer.activity, "群组名称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Creates the group with a fresh attribute map and isUnique true. On success the
            // activity is finished; on failure a toast appears and the activity stays open.
            getInstance().createGroupConverSavation(paramer.activity, paramer.ids, groupName, null, true, new ConversationListener() {
                @Override
                public void done(AVIMConversation avimConversation, Exception e) {
                    if (e != null) {
                        Toast.makeText(paramer.activity, "创建失败", Toast.LENGTH_SHORT).show();
                    } else {
                        paramer.activity.finish();
                    }
                }
            });
        }
    }

    public int getConversationType(AVIMConversation avimConversation) {
        // Defaults to 0, so a null conversation or a missing or non-Integer type attribute reads
        // as one-to-one. Example: Integer 1 returns 1, while the string "1" returns 0.
        int type = 0;
        if (null != avimConversation) {
            Object objectType = avimConversation.getAttribute("type");
            if (null == objectType || !(objectType instanceof Integer)) {
                //convert type failed
                Log.d("abc", "objectType is null : " + (objectType == null) + " objectType is Integer:" + (objectType instanceof Integer));
            } else {
                type = (Integer) objectType;
            }
        }
        Log.d("abc", "getConversationType==" + type + "-" + (avimConversation == null ? null : avimConversation.getConversationId()));
        return type;
    }


    /**
     * Opens a host-app person picker loaded by class name. It returns false only when that class
     * is not found, and true once startActivity has been called. Other exceptions propagate to the
     * caller.
     */
    public boolean selectPeople(Context context, String tile, int mode) {
        try {
            Intent intent = new Intent();
            Class clazz = context.getClassLoader().loadClass("net.telvonix.ycfd.ui.view.SelectPersonActivity");
            intent.setClass(context, clazz);
            intent.putExtra("type", mode);
            intent.putExtra("title", tile);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void setConversationState(String convId, boolean deleted, boolean notify) {
        // Updates the cache first, so any subscriber notified by the event sees the new state.
        LCIMConversationItemCache.getInstance().setConversationItemState(convId, deleted);
        if (notify) {
            EventBus.getDefault().post(new LCIMConversationMemberChange());
        }
    }

    public void jumpPersionDetail(Context context, String userId) {
        try {
            // Passes the user id under the username extra. Any failure is printed and ignored, and
            // nothing opens.
            Class<?> detailClazz = context.getClassLoader().loadClass
                    ("net.telvonix.ycfd.ui.contact.FriendDetails");
            Intent intent = new Intent(context, detailClazz);
            intent.putExtra("username", userId);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jumpMainActivity(Context context) {
        try {

            Class clazz = context.getClassLoader().loadClass("net.telvonix.ycfd.ui.MainActivity");
            Intent intent = new Intent(context, clazz);
            // CLEAR_TOP brings an existing main activity forward and closes the activities above
            // it in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
