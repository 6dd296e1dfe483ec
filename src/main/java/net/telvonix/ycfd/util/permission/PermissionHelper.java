/*
 * Runtime permission checking through a process-wide singleton: autoPermissions() enables scanning
 * of the manifest's requested permissions, callback() sets the listener, and check() collects the
 * dangerous ones not yet granted. If none are missing the callback fires at once; otherwise a
 * view-less RequestFragment asks the system, removes itself on the answer and calls report, which
 * re-checks each permission. Because the fragment reaches back through getInstance(), auto and
 * callback are shared state that a later check replaces.
 */
package net.telvonix.ycfd.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限检查：找出清单中声明、但尚未授予的危险权限，向用户申请，回调仍未授予的
 */
public class PermissionHelper {
    private static final String PERMISSIONS = "permissions";
    private static PermissionHelper instance;
    /**
     * Stays true once set; without it check() collects nothing and reports an empty result.
     */
    private boolean auto;
    private SimplePermissionCallback callback;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * 检查清单中声明的全部危险权限
     */
    public PermissionHelper autoPermissions() {
        auto = true;
        return this;
    }

    public PermissionHelper callback(SimplePermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void check(Activity activity) {
        List<String> denied = new ArrayList<>();
        if (auto) {
            PackageManager pm = activity.getPackageManager();
            String[] requested = null;
            try {
                PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                requested = info.requestedPermissions;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (requested != null) {
                for (String permission : requested) {
                    if (isDangerous(pm, permission)
                            && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        denied.add(permission);
                    }
                }
            }
        }
        // An empty list still reaches report, so the callback fires with two empty arrays.
        if (denied.isEmpty()) {
            report(activity, denied);
        } else {
            // 向用户申请，用户答复后由 RequestFragment 回调仍未授予的权限
            RequestFragment fragment = new RequestFragment();
            Bundle args = new Bundle();
            args.putStringArray(PERMISSIONS, denied.toArray(new String[denied.size()]));
            fragment.setArguments(args);
            // commitAllowingStateLoss lets the fragment be added even after the activity's state
            // has been saved, where commit() would throw; the tag reuses the argument key.
            activity.getFragmentManager().beginTransaction().add(fragment, PERMISSIONS).commitAllowingStateLoss();
        }
    }

    /**
     * 回调其中仍未授予的权限
     */
    private void report(Activity activity, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        List<Boolean> rationale = new ArrayList<>();
        for (String permission : permissions) {
            // Re-checked because the list passed in is what was asked for, not what was granted;
            // the two arrays stay parallel, one rationale flag per denied permission.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                // After a request, a denied permission with a false flag means the user chose not
                // to be asked again.
                rationale.add(activity.shouldShowRequestPermissionRationale(permission));
            }
        }
        if (callback != null) {
            callback.onPermissionDenied(denied.toArray(new String[denied.size()]),
                    rationale.toArray(new Boolean[rationale.size()]));
        }
    }

    /**
     * 无界面的 Fragment：申请权限并接收用户的答复（调用方的界面不必实现 onRequestPermissionsResult）
     */
    public static class RequestFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated fragment arrives with saved state and does not ask again, so one check
            // shows the system dialog only once.
            if (savedInstanceState == null) {
                requestPermissions(getArguments().getStringArray(PERMISSIONS), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            // The activity is read first, then the fragment removes itself; report gets the
            // originally requested list rather than grantResults.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            getInstance().report(activity, Arrays.asList(getArguments().getStringArray(PERMISSIONS)));
        }
    }

    private boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // Flag bits are masked off before comparing the base level; an unknown permission name
            // counts as not dangerous.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 有权限未授予时提示，并关闭界面
     */
    public static void showDeniedFinishDialog(final Activity activity) {
        // Not cancelable, so the only way out is the button, which finishes the activity.
        new AlertDialog.Builder(activity).setTitle("权限不足")
                .setMessage("应用缺少必要的权限，请在设置中授予权限后重试")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }

    public static class SimplePermissionCallback {
        /**
         * @param permissions 未授予的权限
         * @param request     各权限是否应向用户说明
         */
        public void onPermissionDenied(String[] permissions, Boolean[] request) {
        }
    }
}
