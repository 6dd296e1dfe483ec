/*
 * Shows an alert with a text field for entering a new progress value and hands the text to a
 * caller-supplied callback. A text watcher clears any entry above 100 as it is typed. The OK
 * button passes the trimmed text on only when it is not empty, and cancel does nothing.
 */
package net.telvonix.ycfd.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.telvonix.ycfd.R;

public class ProgressEditDialog{

    public static void modifyEventProgress(Context context,String defaultprogress,ProgressEditRequest progressEditRequest){

        View view = LayoutInflater.from(context).inflate(R.layout.progressedit_dialog,null);
        final EditText progressText = (EditText)view.findViewById(R.id.progressedit_dialog_edt);
        // The current value appears only as a hint, so the field starts empty.
        progressText.setHint("当前进度为："+defaultprogress);
        progressText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing "101" parses to 101, which is over 100, so a toast shows and the
                // field is cleared, while "100" stays. The clearing fires this watcher again, but
                // the empty check stops it there.
                if(!TextUtils.isEmpty(progressText.getText().toString())&&Long.parseLong
                        (progressText.getText().toString().trim())>100){
                    Toast.makeText(context, "进度不能超过100", Toast.LENGTH_SHORT).show();
                    progressText.setText("");
                }
            }
        });
        new AlertDialog.Builder(context).setMessage("修改进度")
                .setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String progressstr = progressText.getText().toString().trim();
                // An empty entry only shows a toast and the callback is not called; the dialog
                // still closes, as alert buttons dismiss by default.
                if (TextUtils.isEmpty(progressstr)) {
                    Toast.makeText(context, "填写进度不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    progressEditRequest.request(progressstr);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        }).create().show();
    }

    /**
     * Receives the raw trimmed text; any parsing is left to the implementer.
     */
    public interface ProgressEditRequest{
        void request(String requeststr);
    }
}
