/*
 * Prefetches a batch of image URLs through the Fresco pipeline and reports progress to one
 * PrefetchListener. prefetch flattens the SparseArray of URL lists into one request per URL. The
 * first request fires onStart and starts a watchdog thread that ends the batch once timeoutMs has
 * passed. Results and failures arrive on new threads and are handled under a class-wide lock. The
 * mStarted flag is shared by all of these paths, so whichever of completion, first failure or
 * timeout clears it first decides the outcome. shutdownNow closes unfinished requests and stops
 * any more from being issued.
 */
package com.ralsavex.base.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.dortefen.ralsavex.base.log.util.Logger;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.util.interf.NetState;

import java.util.List;
import java.util.concurrent.Executor;

public final class ImageLoader {
    private final Context mContext;
    /**
     * True from the first request until the batch ends; the watchdog loop, result callbacks and
     * failure callback all check and clear it, so normally only one ending callback fires.
     */
    private boolean mStarted;
    private PrefetchListener listener;
    private long startTime;
    private long timeoutMs = 6000;
    private int totalCount;
    /**
     * Counts every delivered result, including null or recycled bitmaps, and is compared with
     * totalCount to detect the last one.
     */
    private int loadedCount;
    /**
     * One slot per URL, indexed by the flattened position from prefetch, so shutdownNow can close
     * requests still in flight.
     */
    private DataSource[] sources;
    /**
     * Nothing in the shown code sets this back to true, so after shutdownNow later prefetch calls
     * on this instance issue no requests.
     */
    private boolean active = true;

    private static final int WIFI_TIMEOUTMS = 6000;
    private static final int MOBILE_TIMEOUT_MS = 8000;

    public ImageLoader(Context context) {
        this.mContext = context;
    }

    /**
     * Picks the timeout from the current network: Wi-Fi or 4G gets 6000 ms, and any other state
     * gets 8000 ms.
     */
    public static ImageLoader create() {
        ImageLoader loader = new ImageLoader(AppUtils.getAppProvider().getApplicationContext());
        NetState state = AppUtils.getDeviceInfo().getNetState();
        if (state == NetState.NET_WIFI || state == NetState.NET_4G) {
            loader.setTimeoutMs(WIFI_TIMEOUTMS);
        } else {
            loader.setTimeoutMs(MOBILE_TIMEOUT_MS);
        }
        return loader;
    }

    public void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void prefetch(final SparseArray<List<String>> data) {
        // Counts the URLs across all keys first. A null map, or lists that are all empty, gives
        // zero; that is reported through onTimeout and no request is made.
        int total = 0;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                int key = data.keyAt(i);
                total += AppUtils.getCollectionUtils().getSize(data.get(key));
            }
        }
        totalCount = total;
        if (totalCount == 0) {
            if (listener != null) {
                listener.onTimeout();
            }
            return;
        }

        sources = new DataSource[totalCount];
        // globalIndex numbers URLs across all lists. For keys {1: [a, b], 3: [c]}, the requests
        // use indices 0, 1, 2, types 1, 1, 3 and positions 0, 1, 0.
        int globalIndex = 0;
        for (int i = 0; i < data.size() && active; i++) {
            int key = data.keyAt(i);
            List<String> list = data.get(key);
            for (int j = 0; j < list.size() && active; j++) {
                String url = list.get(j);
                requestImage(url, globalIndex++, key, j);
            }
        }

    }

    private void requestImage(final String url, final int index, final int type, final int position) {
        // Only the first request of a batch sends onStart and starts the watchdog.
        if (!mStarted) {
            mStarted = true;
            if (listener != null) {
                listener.onStart();
            }
            // Watchdog: gives up on the whole batch once the timeout has passed
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        startTime = System.currentTimeMillis();
                        // Polls every 200 ms instead of blocking, so when mStarted is cleared
                        // elsewhere the thread ends within about 200 ms without firing onTimeout.
                        while ((System.currentTimeMillis() - startTime) < timeoutMs
                                && mStarted) {
                            Thread.sleep(200);
                        }
                        if (mStarted) {
                            mStarted = false;
                            if (listener != null) {
                                listener.onTimeout();
                            }
                            shutdownNow();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            new Thread(runnable).start();
        }
        ImageRequest request = ImageRequest.fromUri(url);
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, mContext);
        sources[index] = dataSource;
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(final Bitmap bitmap) {
                synchronized (ImageLoader.class) {
                    ++loadedCount;
                    if (null != bitmap && !bitmap.isRecycled()) {
                        Logger.i("加载成功一次，iurl = " + url);
                    } else {
                        Logger.i("空空如也，iurl = " + url);
                    }
                    // The final result reports its own image, clears mStarted so the watchdog
                    // exits quietly, then sends onAllLoaded.
                    if (loadedCount == totalCount) {
                        if (null != listener && mStarted) {
                            mStarted = false;
                            listener.onImageLoaded(url, type, position, bitmap);
                            listener.onAllLoaded();
                        }
                    } else if (listener != null && mStarted) {
                        listener.onImageLoaded(url, type, position, bitmap);
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                synchronized (ImageLoader.class) {
                    Logger.i("加载失败一次，iurl = " + url);
                    // A single failed URL ends the whole batch. Its result reference and data
                    // source are released, onTimeout fires if the batch was still running, and the
                    // other requests are closed.
                    CloseableReference.closeSafely(dataSource.getResult());
                    dataSource.close();
                    if (null != listener) {
                        if (mStarted) {
                            mStarted = false;
                            listener.onTimeout();
                        }
                    }
                    shutdownNow();
                }
            }
        }, new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                // Each callback runs on its own new thread, which is why both handlers
                // synchronize.
                new Thread(command).start();
            }
        });
    }

    public void shutdownNow() {
        active = false;
        if (sources != null && sources.length > 0) {
            for (DataSource source : sources) {
                if (null != source && !source.isFinished()) {
                    source.close();
                }
            }
        }
    }

    public void setListener(PrefetchListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for one batch; type is the SparseArray key and index is the URL's position in that
     * key's list.
     */
    public interface PrefetchListener {
        void onStart();

        void onImageLoaded(String url, int type, int index, Bitmap bitmap);

        void onTimeout();

        void onAllLoaded();
    }
}
