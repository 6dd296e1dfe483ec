/*
 * Handler that runs scanning as a message loop on its own thread's looper: the constructor
 * configures a MultiFormatReader, starts preview and requests the first frame. A decode message is
 * decoded in place and becomes decode_succeeded, whose result goes to
 * CaptureActivity.handleDecode, or decode_failed, which requests another frame. quitSynchronously
 * clears running and drops queued messages so nothing reaches a closing activity.
 */
package net.telvonix.ycfd.zxing.decoding;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.zxing.activity.CaptureActivity;
import net.telvonix.ycfd.zxing.camera.CameraManager;

/**
 * 扫描界面的消息处理：预览帧（R.id.decode，obj 为 YUV 数据，arg1/arg2 为宽高）用 zxing core 解码，
 * 成功后把结果交给 CaptureActivity.handleDecode。
 */
public final class CaptureActivityHandler extends Handler {

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;
    private boolean running;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        multiFormatReader = new MultiFormatReader();
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        // A null or empty format list leaves POSSIBLE_FORMATS unset, so the reader tries every
        // format it supports.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        multiFormatReader.setHints(hints);
        running = true;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.decode) {
            byte[] data = (byte[]) message.obj;
            int width = message.arg1;
            int height = message.arg2;
            Result result = null;
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                // decodeWithState keeps the hints set in the constructor, whereas decode() would
                // reset them.
                result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException re) {
                // 本帧未识别
            } finally {
                // Runs after every attempt, success or failure, so each frame starts from a clean
                // reader.
                multiFormatReader.reset();
            }
            if (result != null) {
                // The result is reposted rather than handled inline, so a quit that arrives first
                // can still remove it before handleDecode runs.
                obtainMessage(R.id.decode_succeeded, result).sendToTarget();
            } else {
                obtainMessage(R.id.decode_failed).sendToTarget();
            }
        } else if (message.what == R.id.decode_succeeded) {
            activity.handleDecode((Result) message.obj, null);
        } else if (message.what == R.id.decode_failed) {
            CameraManager.get().requestPreviewFrame(this, R.id.decode);
        }
    }

    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        // Together with running = false, clearing all three message kinds ensures no late frame or
        // result is handled after quitting.
        removeMessages(R.id.decode);
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    public void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(this, R.id.decode);
        activity.drawViewfinder();
    }
}
