/*
 * Shared base for the post screens. It offers helpers that hide or show the soft keyboard for the
 * focused view, a single progress dialog created on demand, and a short toast.
 */
package net.telvonix.ycfd.ui.dynamic2;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import net.telvonix.ycfd.ui.view.CustomProgressDialog;

public class BaseActivity extends Activity {

	protected Activity mActivity = this;
	private CustomProgressDialog progressDialog;

	protected void hideSoftInputView() {
		int mode = getWindow().getAttributes().softInputMode;
		// Does nothing when the window is set to keep the keyboard hidden, or when no view has
		// focus.
		if (mode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
			View currentFocus = getCurrentFocus();
			if (currentFocus != null) {
				manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	protected void showSoftInputView() {
		int mode = getWindow().getAttributes().softInputMode;
		if (mode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
			View currentFocus = getCurrentFocus();
			if (currentFocus != null) {
				// The keyboard is hidden first and then shown again for the focused view.
				manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				manager.showSoftInput(currentFocus, 0);
			}
		}
	}

	protected void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show(message);
	}

	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Dropping the dialog makes the next showProgressDialog build a fresh one.
			progressDialog = null;
		}
	}

	protected void toast(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}
}
