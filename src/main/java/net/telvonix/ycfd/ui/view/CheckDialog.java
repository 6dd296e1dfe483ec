/*
 * Builds a confirmation dialog with a message and a checkbox, and reports which of three outcomes
 * the user chose. The constructor inflates the layout and sets the texts and the initial check
 * state. show() wraps that layout in an AlertDialog whose positive button reads the checkbox when
 * clicked to pick between checkedPositiveClick and unchecPositiveClick, and whose negative button
 * calls negativeClick.
 */
package net.telvonix.ycfd.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.ycfd.R;

public class CheckDialog {

	private Context context;
	private LinearLayout fileupdown_deletedialog_layout;
	private TextView filemanager_content;
	private CheckBox fileupdown_delete_ck;
	private CheckDialogListener checkDialogListener;

	/**
	 * boo is the checkbox's initial state; checkDialogListener is called without a null check, so
	 * it must not be null.
	 */
	public CheckDialog(Context context, String content, String checkstring,
			boolean boo, CheckDialogListener checkDialogListener) {
		this.context = context;
		this.checkDialogListener = checkDialogListener;
		fileupdown_deletedialog_layout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.fileupdown_deletedialog_layout, null);
		filemanager_content = (TextView) fileupdown_deletedialog_layout
				.findViewById(R.id.filemanager_content);
		filemanager_content.setText(content);
		fileupdown_delete_ck = (CheckBox) fileupdown_deletedialog_layout
				.findViewById(R.id.fileupdown_delete_ck);
		fileupdown_delete_ck.setText(checkstring);
		fileupdown_delete_ck.setChecked(boo);
	}

	/**
	 * Builds a new AlertDialog on each call around the view inflated once in the constructor;
	 * cancelling with back or an outside tap calls no listener method.
	 */
	public void show() {
		new AlertDialog.Builder(context)
				.setView(fileupdown_deletedialog_layout)
				.setPositiveButton("继续",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								// The checkbox is read when the button is clicked, so a toggle
								// made in the dialog is respected.
								if (fileupdown_delete_ck.isChecked()) {
									checkDialogListener.checkedPositiveClick();
								} else {
									checkDialogListener
											.unchecPositiveClick();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								checkDialogListener.negativeClick();
							}
						}).create().show();
	}

	public interface CheckDialogListener {
		public void checkedPositiveClick();

		public void unchecPositiveClick();

		public void negativeClick();
	}

}
