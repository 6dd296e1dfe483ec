// Stand-in for the support library v7's AlertDialog: the platform android.app.AlertDialog, whose Builder
// the project uses (setTitle/setMessage/setView/setSingleChoiceItems/buttons, create(), show()).
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
