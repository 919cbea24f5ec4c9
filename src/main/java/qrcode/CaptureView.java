/*
 * Scanning needs both startCapture and a live preview surface, and whichever of startCapture or
 * surfaceCreated comes second starts the preview. Each request asks the camera for one frame only;
 * onPreviewFrame hands that frame to the single decode thread, whose result is posted back to the
 * main thread. There a miss asks for the next frame and a hit releases the camera before
 * onCaptureResult runs, so at most one frame is in flight at a time. The capturing flag and the
 * camera field are read again on the main thread because pause may run while a frame is being
 * decoded.
 */
package qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera preview that scans for QR codes and barcodes. Preview frames are decoded one at a time
 * on a worker thread until one holds a code; onCaptureResult then gets it on the main thread with
 * a grey thumbnail of that frame, and scanning stops.
 */
@SuppressWarnings("deprecation")
public abstract class CaptureView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final SurfaceView surfaceView;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * One worker thread, so reader is only ever used from it and decodes never overlap.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private Camera camera;
    private boolean hasSurface = false;
    private boolean capturing = false;

    public CaptureView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    protected abstract void onCaptureResult(Result result, Bitmap barcode);

    /**
     * Opens the camera and scans once the preview surface exists.
     */
    public void startCapture() {
        capturing = true;
        if (camera == null) {
            // Opens the first back-facing camera; a camera kept from an earlier call without pause
            // is reused.
            camera = Camera.open();
        }
        if (hasSurface) {
            startPreview();
        }
    }

    /**
     * Stops scanning and releases the camera.
     */
    public void pause() {
        capturing = false;
        if (camera != null) {
            // The callback is cleared before release so no frame is delivered for a released
            // camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void destroy() {
        pause();
        decoder.shutdownNow();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            // This rotates only the shown preview; the frame bytes given to onPreviewFrame stay in
            // the sensor's landscape layout.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            // One frame only: the next is requested after this one is decoded, so frames never
            // queue up behind the decoder.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Drops a frame that arrives after pause.
        if (!capturing || data == null) {
            return;
        }
        // The size is read now, on the main thread, because the camera may be released before the
        // worker runs.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height);
            }
        });
    }

    private void decode(byte[] data, int width, int height) {
        // The whole frame is scanned with no crop and no mirroring; only the first width times
        // height bytes, the luminance plane, are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Reset after every attempt so state kept by decodeWithState does not carry into the
            // next frame.
            reader.reset();
        }
        final Result found = result;
        final Bitmap barcode = found == null ? null : Bitmap.createBitmap(source.renderThumbnail(), 0,
                source.getThumbnailWidth(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        post(new Runnable() {
            @Override
            public void run() {
                // The post may run after pause or destroy; then it neither delivers a result nor
                // asks for another frame.
                if (!capturing || camera == null) {
                    return;
                }
                if (found != null) {
                    // Pausing first stops frames and frees the camera, so onCaptureResult may call
                    // startCapture to scan again.
                    pause();
                    onCaptureResult(found, barcode);
                } else {
                    camera.setOneShotPreviewCallback(CaptureView.this);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (capturing && camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera stays open until pause.
        hasSurface = false;
    }
}
