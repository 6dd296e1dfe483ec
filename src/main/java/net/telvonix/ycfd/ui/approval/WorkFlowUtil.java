package net.telvonix.ycfd.ui.approval;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.BottomPopupWindow;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.Utils;
import net.telvonix.ycfd.workflow.OperationCmd;
import net.telvonix.ycfd.workflow.WorkflowImpl;
import net.telvonix.ycfd.workflow.WorkflowOprRes;
import net.telvonix.ycfd.workflow.WorkflowParseCallback;
import net.telvonix.ycfd.workflow.WorkflowReq;

public class WorkFlowUtil {

    private Activity mActivity;
    private View parentView;
    private String pgmId;
    private String tblNam;
    private String pkValue;
    /**
     * "-1" means no to-do item, and only the nine-argument constructor replaces it.
     */
    private String toDoListNo = "-1";
    private String clazz;
    private String currNode;
    boolean startOper = false; //是否有启动流程命令
    boolean otherOper = false; //是否有其他命令
    HeaderLayout mHeaderLayout = null;

    public WorkFlowUtil(Activity mActivity, View parentView, String pgmId, String tblNam, String pkValue, String clazz, String currNode) {
        this.mActivity = mActivity;
        this.parentView = parentView;
        this.pgmId = pgmId;
        this.tblNam = tblNam;
        this.pkValue = pkValue;
        this.clazz = clazz;
        this.currNode = currNode;


    }

    public WorkFlowUtil(Activity mActivity, View parentView, String pgmId, String tblNam, String pkValue, String clazz, String currNode, HeaderLayout mHeaderLayout) {
        this(mActivity, parentView, pgmId, tblNam, pkValue, clazz, currNode);
        this.mHeaderLayout = mHeaderLayout;
    }


    /**
     * Supplying a to-do number also sets otherOper, so operations are shown even without a start
     * command.
     */
    public WorkFlowUtil(Activity mActivity, View parentView, String pgmId, String tblNam, String pkValue, String toDoListNo, String clazz, String currNode, HeaderLayout mHeaderLayout) {
        this(mActivity, parentView, pgmId, tblNam, pkValue, clazz, currNode, mHeaderLayout);
        this.toDoListNo = toDoListNo;
        otherOper = true;
    }


    /**
     * Shared between the response callback and the click listeners, which read it at click time
     * and so see the latest reply.
     */
    ArrayList<OperationCmd> entities = new ArrayList<OperationCmd>();
    /*
    * 获取传过来的业务操作命令信息
    * */

    public void ShowCommandAndJump() {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = toDoListNo;
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                if (e == null && workflowOprRes != null) {
                    // Cleared first so that repeated calls do not stack older operations.
                    entities.clear();
                    entities.addAll(workflowOprRes.arys);
                    for (OperationCmd entity : entities) {
                        // Only an entry with operTyp "10" and operIdx "1" sets startOper, and once
                        // set it stays true for this instance.
                        if (entity.operTyp.equals("10") && entity.operIdx.equals("1")) {
                            startOper = true;
                        }
                    }
                    // With no to-do number and no such entry, nothing is shown even if operations
                    // came back.
                    if (entities.size() != 0 && (otherOper || startOper))
                        showPopBtn();
                } else {
                    // An error or a null result shows a request-failed toast and leaves entities
                    // unchanged.
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }

    private void showPopBtn() {
        if (mHeaderLayout != null) {
            // A lone operation with the start label gets its own header button that jumps straight
            // to index 0. Any other list gets a generic button that opens the popup.
            if (entities.size() == 1 && entities.get(0).operName.equals("启动流程")) {
                mHeaderLayout.setRightText("启动流程");
                mHeaderLayout.isShowRightText(true);
                mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToApprovalActivity(entities, 0);
                    }
                });
            } else {
                mHeaderLayout.setRightText("操作");
                mHeaderLayout.isShowRightText(true);
                mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopCommand(entities);
                    }
                });
            }
        } else {
            // Without a header the choice happens at once: a lone start operation opens
            // ApprovalActivity and closes the current screen, and otherwise the popup appears.
            if (entities.size() == 1 && entities.get(0).operName.equals("启动流程")) {
                jumpToApprovalActivity(entities, 0);
                mActivity.finish();
            } else {
                showPopCommand(entities);
            }
        }
    }

    /*
    * 弹出处理命令列表
    * */

    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        // Labels are built in list order, so a popup position maps directly to an entities index.
        if (entities.size() == 0)
            return;
        String[] items = new String[entities.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = entities.get(i).operName;
        }
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
        bottomPopupWindow.showPopupWindow(mActivity, parentView, items, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int posision) {
                jumpToApprovalActivity(entities, posision);
            }
        });
    }

    /*
    * 点击弹出列表跳转
    * */

    public void jumpToApprovalActivity(ArrayList<OperationCmd> entities, int posision) {
        // The position must be a valid index into entities; for example, picking the second label
        // passes 1.
        OperationCmd cmd = entities.get(posision);
        Intent intent = new Intent(mActivity, ApprovalActivity.class);
        intent.putExtra("module", clazz);
        intent.putExtra("pgmId", pgmId);
        intent.putExtra("tblNam", tblNam);
        intent.putExtra("pkValue", pkValue);
        intent.putExtra("approveNode", currNode);
        intent.putExtra("OperationCmd", entities.get(posision));
        if (!toDoListNo.equals("-1"))
            intent.putExtra("toDoListNo", toDoListNo);
        mActivity.startActivity(intent);
    }
}
