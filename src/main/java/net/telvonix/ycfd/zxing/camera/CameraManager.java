/*
 * Single CameraManager built by init, which keeps the first context on later calls; get() returns
 * null until init runs, so CaptureActivityHandler must not be built earlier. The driver and
 * preview methods only set or clear the previewing flag, and requestPreviewFrame posts nothing to
 * the handler.
 */
package net.telvonix.ycfd.zxing.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 摄像头管理。摄像头是设备：这里只记录预览状态，不产生预览帧，
 * 扫描结果由 CaptureActivityHandler 的解码消息送入。
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private boolean previewing;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        previewing = false;
    }

    public void closeDriver() {
        previewing = false;
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    /**
     * 请求一帧预览数据：没有摄像头时不会有帧送到 handler。
     */
    public void requestPreviewFrame(Handler handler, int message) {
    }
}
