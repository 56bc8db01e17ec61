// Stand-in for the unserved BGAQRCode library: camera preview with a scan frame; preview frames go to processData for decoding.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final int DARK_LUMA = 60;

    private final SurfaceView mPreview;
    private final ScanBoxView mScanBoxView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Delegate mDelegate;
    private Camera mCamera;
    private boolean mSurfaceReady;
    private boolean mSpotAble;
    private Boolean mIsDark;
    private ExecutorService mDecoder;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(GONE);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /** Opens the back camera and shows its preview; scanning starts with startSpot. */
    public void startCamera() {
        if (mCamera != null) return;
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i;
                    break;
                }
            }
            mCamera = Camera.open(id);
            // This stub always turns the preview 90 degrees; the library works the orientation out
            // from the screen's rotation.
            mCamera.setDisplayOrientation(90);
            if (mSurfaceReady) startPreview();
        } catch (Exception e) {
            mCamera = null;
            if (mDelegate != null) mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
            if (mSpotAble) mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            if (mDelegate != null) mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    public void startSpotAndShowRect() {
        mScanBoxView.setVisibility(VISIBLE);
        startSpot();
    }

    public void startSpot() {
        mSpotAble = true;
        if (mDecoder == null) mDecoder = Executors.newSingleThreadExecutor();
        if (mCamera != null) mCamera.setOneShotPreviewCallback(this);
    }

    public void stopSpot() {
        mSpotAble = false;
        if (mCamera != null) mCamera.setOneShotPreviewCallback(null);
    }

    /** Stops scanning, hides the frame and releases the camera. */
    public void stopCamera() {
        stopSpot();
        mScanBoxView.setVisibility(GONE);
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void onDestroy() {
        stopCamera();
        if (mDecoder != null) mDecoder.shutdownNow();
        mDecoder = null;
        mDelegate = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mSpotAble || data == null || mCamera == null || mDecoder == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        reportBrightness(data, width * height);
        mDecoder.execute(() -> {
            String result = processData(data, width, height);
            mMainHandler.post(() -> {
                if (!mSpotAble) return;
                if (!TextUtils.isEmpty(result)) {
                    if (mDelegate != null) mDelegate.onScanQRCodeSuccess(result);
                } else if (mCamera != null) {
                    mCamera.setOneShotPreviewCallback(this);
                }
            });
        });
    }

    /** Average of the frame's luminance (Y) plane, sampled; tells the delegate when it turns dark or light. */
    private void reportBrightness(byte[] nv21, int pixels) {
        long sum = 0;
        int n = 0;
        for (int i = 0; i < pixels && i < nv21.length; i += 10) {
            sum += nv21[i] & 0xFF;
            n++;
        }
        if (n == 0) return;
        boolean dark = sum / n < DARK_LUMA;
        if (mIsDark == null || mIsDark != dark) {
            mIsDark = dark;
            if (mDelegate != null) mDelegate.onCameraAmbientBrightnessChanged(dark);
        }
    }

    /** Decodes one NV21 preview frame; null or empty when it holds no code. */
    protected abstract String processData(byte[] data, int width, int height);

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) mCamera.stopPreview();
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
