/*
 * Starts the approval screen for one record, passing the program id, table name, key value,
 * operation command, approval node and module to it as intent extras.
 */
package net.telvonix.ycfd.service;

import android.app.Activity;
import android.content.Intent;

import net.telvonix.ycfd.ui.approval.ApprovalActivity;
import net.telvonix.ycfd.workflow.OperationCmd;

public class ApprovalManager {

	public static void handler(Activity context,String pgmId,String tblNam,
			String pkValue,OperationCmd cmd,String approveNode, String module) {
		Intent intent=new Intent(context,ApprovalActivity.class);
		intent.putExtra("pgmId", pgmId);
		intent.putExtra("tblNam", tblNam);
		intent.putExtra("pkValue", pkValue);
		intent.putExtra("OperationCmd", cmd);
		intent.putExtra("approveNode", approveNode);
		intent.putExtra("module", module);
		context.startActivity(intent);		
		
	}
}
