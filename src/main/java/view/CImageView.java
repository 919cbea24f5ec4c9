/*
 * Image view that shows bitmaps from http sources or local files, draws QR codes and can host a
 * PhotoViewAttacher. Loads go through load(). It records the requested source and tries the shared
 * static cache. On a miss it decodes or downloads on a lazily created fixed thread pool, then
 * posts the result to the main thread. All instances share the pool, the cache and its KB counter.
 * The cache is access-ordered, so eviction in putCache drops the least recently used bitmaps
 * first.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import bind.obj.BindAttrs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import interfaces.IView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import obj.CustomAttrs;

import system.DisplayScreen;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片. Loads http images and local files on a small thread pool, keeping the bitmaps in a shared
 * in-memory cache. The mapping value is the image url.
 */
public class CImageView extends ImageView implements IView.ICustomAttrs, IView.IBindAttrs, IView.IMappingKey {

    public interface LoadImageCallback {
        void onBefore();

        void onSuccess(View view, Bitmap bm);

        void onFail();
    }

    /**
     * Cache limit in KB. When it is passed, the least recently used bitmaps are dropped until the
     * cache is clearRatio below the limit.
     */
    private static int maxCache = 10 * 1024;
    /**
     * The fraction of maxCache that is freed once the limit is passed.
     */
    private static float clearRatio = 0.3f;
    /**
     * Core and maximum size of the pool that getExecutor builds.
     */
    private static int threadCount = 3;
    /**
     * Running sum in KB of the cached bitmaps' byte counts, each rounded down; it is read and
     * written only while holding the cache lock.
     */
    private static int cacheSize = 0;
    /**
     * The true flag makes iteration run from least to most recently accessed, and a get counts as
     * an access.
     */
    private static final LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<>(16, 0.75f, true);
    private static ThreadPoolExecutor executor;
    /**
     * Posts load results to the UI thread, where setImageBitmap and the callbacks run.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private CustomAttrs customAttrs;
    private BindAttrs bindAttrs;
    private String key;
    /**
     * Source of the latest load call; finished loads compare against it, so only the newest
     * request is shown.
     */
    private String url;
    /**
     * Starts true and is replaced after each measure by what ViewLoader.loadCustomAttrs returns.
     */
    private boolean once = true;
    private LoadImageCallback loadImageCallback;
    private PhotoViewAttacher photoViewAttacher;

    public CImageView(Context context) {
        super(context);
        ViewLoader.init(context, null, this);
    }

    public CImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (getTag() instanceof String) {
            key = (String) getTag();
        }
        ViewLoader.init(context, attrs, this);
    }

    public static void setMaxCache(int kb) {
        maxCache = kb;
    }

    public static int getMaxCache() {
        return maxCache;
    }

    public static void setClearRatio(float ratio) {
        clearRatio = ratio;
    }

    public static float getClearRatio() {
        return clearRatio;
    }

    /**
     * Takes effect for the next pool; a running pool is replaced.
     */
    public static synchronized void setThreadCount(int count) {
        threadCount = count;
        // Shutdown lets already queued loads finish on the old pool; later loads get a new pool
        // from getExecutor.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public static void clearAllCache() {
        synchronized (cache) {
            cache.clear();
            cacheSize = 0;
        }
    }

    /**
     * Drops the waiting loads and interrupts the running ones.
     */
    public static synchronized void clearThread() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Drops the waiting loads only.
     */
    public static synchronized void clearThreadQueues() {
        if (executor != null) {
            executor.getQueue().clear();
        }
    }

    private static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // Fixed size with an unbounded queue, so extra loads wait instead of being rejected; a
            // new pool is built on first use after any shutdown.
            executor = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        return executor;
    }

    private static Bitmap getCache(String src) {
        synchronized (cache) {
            return cache.get(src);
        }
    }

    private static void putCache(String src, Bitmap bm) {
        synchronized (cache) {
            Bitmap old = cache.put(src, bm);
            if (old != null) {
                // Replacing an entry subtracts the old bitmap, so the KB total does not count
                // both.
                cacheSize -= old.getByteCount() / 1024;
            }
            cacheSize += bm.getByteCount() / 1024;
            if (cacheSize > maxCache) {
                // With the defaults, (int)(10240 * 0.7) gives a target of 7168 KB.
                int target = (int) (maxCache * (1 - clearRatio));
                Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
                while (cacheSize > target && it.hasNext()) {
                    Map.Entry<String, Bitmap> entry = it.next();
                    // The bitmap just added is never evicted. A single bitmap larger than the
                    // target stays cached, and the loop ends when the iterator runs out.
                    if (entry.getKey().equals(src)) {
                        continue;
                    }
                    cacheSize -= entry.getValue().getByteCount() / 1024;
                    it.remove();
                }
            }
        }
    }

    public void setLoadImageCallback(LoadImageCallback callback) {
        this.loadImageCallback = callback;
    }

    public void loadFromUrl(String url) {
        loadFromUrl(url, false);
    }

    /**
     * @param refresh true loads the image again even when it is cached
     */
    public void loadFromUrl(String url, boolean refresh) {
        load(url, refresh, false);
    }

    public void loadLocalBitmap(String path) {
        load(path, false, true);
    }

    private void load(final String src, boolean refresh, final boolean local) {
        this.url = src;
        // The callback set now is captured, so replacing it later does not redirect this load's
        // results.
        final LoadImageCallback callback = loadImageCallback;
        if (callback != null) {
            callback.onBefore();
        }
        // refresh skips only the cache read; a successful reload still replaces the cached bitmap.
        Bitmap cached = refresh || src == null ? null : getCache(src);
        if (cached != null) {
            // A cache hit is shown synchronously on the calling thread.
            show(cached, callback);
            return;
        }
        // Null and empty sources fail at once, without touching the pool.
        if (src == null || src.isEmpty()) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; either branch yields null when the file or stream cannot
                // be decoded.
                final Bitmap bm = local ? BitmapFactory.decodeFile(src) : download(src);
                if (bm != null) {
                    putCache(src, bm);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A view reused for another image in the meantime keeps the newer one.
                        if (!src.equals(url)) {
                            return;
                        }
                        if (bm != null) {
                            show(bm, callback);
                        } else if (callback != null) {
                            callback.onFail();
                        }
                    }
                });
            }
        });
    }

    private void show(Bitmap bm, LoadImageCallback callback) {
        setImageBitmap(bm);
        if (callback != null) {
            callback.onSuccess(this, bm);
        }
    }

    private static Bitmap download(String src) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(src).openConnection();
            // Waits up to 10 s to connect and up to 20 s on reads.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200 gives null, as does any exception below; the connection is
            // disconnected in every case.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Draws content as a QR code, as wide as the view or half the screen before layout.
     */
    public void loadQRCode(String content) {
        try {
            // Example: before layout, with a screenWidth of 1080 px, the code is drawn 540 by 540.
            int size = getWidth() > 0 ? getWidth() : DisplayScreen.screenWidth / 2;
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major order: the pixel at column x of row y sits at y * w + x.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            setImageBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PhotoViewAttacher getPhotoViewAttacher() {
        if (photoViewAttacher == null) {
            // Created on first use; clearPhotoViewAttacher cleans it up and nulls it, so the next
            // call builds a fresh one.
            photoViewAttacher = new PhotoViewAttacher(this);
        }
        return photoViewAttacher;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        getPhotoViewAttacher().setOnViewTapListener(listener);
    }

    public void clearPhotoViewAttacher() {
        if (photoViewAttacher != null) {
            photoViewAttacher.cleanup();
            photoViewAttacher = null;
        }
    }

    @Override
    public CustomAttrs getCustomAttrs() {
        return customAttrs;
    }

    @Override
    public void setCustomAttrs(CustomAttrs mAttrs) {
        this.customAttrs = mAttrs;
        // Needs a non-null argument, because loadCustomAttrs is called on it at once.
        customAttrs.loadCustomAttrs();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        once = ViewLoader.loadCustomAttrs(customAttrs, once);
    }

    @Override
    public void setBindAttrs(BindAttrs attrs) {
        this.bindAttrs = attrs;
    }

    @Override
    public BindAttrs getBindAttrs() {
        return bindAttrs;
    }

    @Override
    public void setMappingValue(String str) {
        // Loads the value as a url, using the cache without refresh.
        loadFromUrl(str);
    }

    @Override
    public String getMappingValue() {
        // The source last requested, even when that load failed or was a local path.
        return url;
    }

    @Override
    public void setMappingKey(String str) {
        this.key = str;
    }

    @Override
    public String getMappingKey() {
        return key;
    }
}
