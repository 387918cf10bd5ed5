// Stand-in for com.budiyev.android.codescanner.CodeScanner (the code-scanner library is not served
// by any registry). Written from this app's callers only: the constructor, setDecodeCallback,
// startPreview and releaseResources.
//
// The camera is a device and is not rebuilt here. The camera frame is an image file named by the
// system property "codescanner.frame" (a PNG path). startPreview() reads that frame and decodes it
// for real with zxing core on a background thread; a decoded code goes to the DecodeCallback on
// that thread, as a camera scanner's would, and the preview then stops until startPreview() is
// called again. With no frame set, an unreadable frame or no code in it, nothing is called.
// releaseResources() stops the preview; a decode still running then delivers nothing.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class CodeScanner {

    /** System property naming the image file that stands in for the camera's frame. */
    public static final String FRAME_PROPERTY = "codescanner.frame";

    private final Context context;
    private final CodeScannerView scannerView;
    private final Object lock = new Object();
    private volatile DecodeCallback decodeCallback;
    /** The thread decoding the current preview's frame, or null when not previewing. */
    private Thread previewThread;
    /** Bumped by each start and release, so a stale preview thread delivers nothing. */
    private int previewGeneration;

    public CodeScanner(Context context, CodeScannerView scannerView) {
        if (context == null || scannerView == null) {
            throw new NullPointerException("context and scannerView must not be null");
        }
        this.context = context;
        this.scannerView = scannerView;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    /**
     * Starts the preview: the frame named by {@link #FRAME_PROPERTY} is decoded on a background
     * thread. Does nothing while a preview is already running.
     */
    public void startPreview() {
        final String framePath = System.getProperty(FRAME_PROPERTY);
        synchronized (lock) {
            if (previewThread != null) {
                return;
            }
            if (framePath == null || framePath.isEmpty()) {
                return;
            }
            final int generation = ++previewGeneration;
            Thread thread = new Thread("CodeScanner-preview") {
                @Override
                public void run() {
                    Result result = decodeFrame(framePath);
                    synchronized (lock) {
                        if (generation != previewGeneration) {
                            return; // released or restarted meanwhile
                        }
                        previewThread = null; // a decode ends this preview
                    }
                    DecodeCallback callback = decodeCallback;
                    if (result != null && callback != null) {
                        callback.onDecoded(result);
                    }
                }
            };
            thread.setDaemon(true);
            previewThread = thread;
            thread.start();
        }
    }

    /** Stops the preview. A decode that is still running is dropped. */
    public void releaseResources() {
        synchronized (lock) {
            previewGeneration++;
            if (previewThread != null) {
                previewThread.interrupt();
                previewThread = null;
            }
        }
    }

    /** Reads the frame file and decodes a code from it; null if there is none. */
    static Result decodeFrame(String framePath) {
        int[] pixels;
        int width;
        int height;
        Bitmap bitmap = BitmapFactory.decodeFile(framePath);
        if (bitmap == null) {
            return null;
        }
        try {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
            pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        } finally {
            bitmap.recycle();
        }
        return decodePixels(pixels, width, height);
    }

    static Result decodePixels(int[] argbPixels, int width, int height) {
        LuminanceSource source = new RGBLuminanceSource(width, height, argbPixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException first) {
            reader.reset();
            try {
                return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (ReaderException second) {
                return null;
            }
        } finally {
            reader.reset();
        }
    }
}
