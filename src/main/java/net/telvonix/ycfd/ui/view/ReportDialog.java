/*
 * Shows a modal dialog with a text field and confirm/cancel buttons. On confirm, it hands the
 * typed text to the caller's ReportRequest callback; cancel only closes the dialog.
 */
package net.telvonix.ycfd.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import net.telvonix.ycfd.R;

public class ReportDialog {

    /**
     * The title argument is shown as the dialog's message, not in its title bar.
     */
    public static void report(Context context, String title, final ReportRequest reportRequest) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_dialog, null);
        final EditText reportText = (EditText) view.findViewById(R.id.report_dialog_edt);
        new AlertDialog.Builder(context).setMessage(title).setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed as typed, with no check, so the callback may receive
                        // an empty string.
                        reportRequest.request(reportText.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();

    }

    /**
     * The callback receives the raw text from the dialog and must do its own validation and
     * sending.
     */
    public interface ReportRequest {
        void request(String report);
    }
}
