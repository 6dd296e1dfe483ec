/*
 * Opens the screen that a pushed notice belongs to. It finds the module whose nodeId equals the
 * notice's mbProgramID. It then either opens the approval detail page with the notice's record
 * fields or lets Modules start the module's page by its url. The helper keeps no state between
 * calls.
 */
package net.telvonix.ycfd.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.telvonix.ycfd.config.Modules;
import net.telvonix.ycfd.entity.ModuleItem;
import net.telvonix.ycfd.entity.NoticeMsgItem;
import net.telvonix.ycfd.ui.approval.ApprovalDetailActivity_new;

/**
 * 打开消息所属的模块
 */
public class NotificationOpenHelper {
    private static NotificationOpenHelper instance;

    public static NotificationOpenHelper getInstance() {
        if (instance == null) {
            instance = new NotificationOpenHelper();
        }
        return instance;
    }

    /**
     * mbProgramID 为待办的终端程序ID（模块编号）：流程审批的待办打开审批详情，其它打开模块首页
     */
    public void startActivityWithModuleid(Context context, NoticeMsgItem msgItem) {
        // Modules is initialized before its module list is read, so the lookup below sees the
        // loaded modules.
        Modules.init(context);
        ModuleItem module = null;
        // The loop does not break, so if several modules share the nodeId, the last one in the
        // list wins.
        for (ModuleItem item : Modules.getAllModule()) {
            if (item.nodeId.equals(msgItem.mbProgramID)) {
                module = item;
            }
        }
        // A notice whose program id matches no module opens nothing.
        if (module == null) {
            return;
        }
        // The approval module opens its detail page directly only when pkValue is present; without
        // it, the module's own page opens instead.
        if ("approval".equals(module.url) && !TextUtils.isEmpty(msgItem.pkValue)) {
            Intent intent = new Intent(context, ApprovalDetailActivity_new.class);
            intent.putExtra("title", msgItem.title);
            intent.putExtra("righttext", "");
            intent.putExtra("module", "NotificationOpenHelper");
            intent.putExtra("pgmId", msgItem.programID);
            intent.putExtra("tblNam", msgItem.dictblId);
            intent.putExtra("pkValue", msgItem.pkValue);
            intent.putExtra("pgmNam", msgItem.title);
            intent.putExtra("toDoListNo", msgItem.extras);
            context.startActivity(intent);
        } else {
            Modules.startActivityWithUrl(context, module.url);
        }
    }
}
