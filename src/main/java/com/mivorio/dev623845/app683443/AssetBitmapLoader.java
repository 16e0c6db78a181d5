package com.mivorio.dev623845.app683443;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AssetBitmapLoader {

    private static final String TAG =  AssetBitmapLoader.class.getName();

    /**
     * Bound to the looper of the thread that constructs the loader, and callbacks run there. So
     * create must be called on a thread with a looper, such as the main thread.
     */
    private final Handler handler = new Handler();

    final BitmapCache cache;

    /**
     * Private constructor; use create method.
     */
    private AssetBitmapLoader(BitmapCache cache, Context context) {
        this.cache = cache;
        queue = new ArrayList<LoadRequest>();

        // Held weakly so queued work does not keep the context alive. Once it is collected, the
        // remaining requests are dropped without a callback.
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * Creates a loader for images loaded from assets.
     *
     * @param context The context to be used to resolve resources.
     * @return A loader.
     */
    public static AssetBitmapLoader create(Context context) {
        return new AssetBitmapLoader(new SoftBitmapCache(), context);
    }

    final private ArrayList<LoadRequest> queue;

    private final LoaderTask worker = new LoaderTask();

    private WeakReference<Context> contextRef = null;
    private Thread thread = new Thread(worker);

    public BitmapDrawable load(String url, LoadCallback callback) {
        // A hit returns the drawable at once and the callback is not called. Otherwise null is
        // returned and the callback gets the result later.
        if (cache.contains(url)) {
            // The soft reference may already be cleared, giving null, so the asset is loaded
            // again.
            Bitmap bmp = cache.get(url);
            if (bmp != null)
                return new BitmapDrawable(bmp);
        }

        // The queue's lock orders this with the worker's check for an empty queue.
        synchronized (queue) {
            queue.add(new LoadRequest(url, callback));
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            }
            else if (thread.getState() == Thread.State.TERMINATED) {
                // A thread can only be started once, so a finished worker is wrapped in a new thread.
                thread = new Thread(worker);
                thread.start();
            }
        }
        return null;
    }

    final class LoadRequest {
        public LoadRequest(String url, LoadCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        final String url;
        final LoadCallback callback;
    }

    final class LoaderTask implements Runnable {
        @Override
        public void run() {
            // Process queue
            synchronized  (this) {
                while (true) {
                    final LoadRequest request;
                    synchronized (queue) {
                        // An empty queue ends this run and leaves a new thread for the next load
                        // to start, so no request waits behind a worker that is exiting.
                        if (queue.isEmpty()) {
                            thread = new Thread(worker);
                            return;
                        }
                        request = queue.remove(0);
                    }
                    if (request == null)
                        break;

                    // An earlier request for the same url may already have filled the cache.
                    if (cache.contains(request.url) && cache.get(request.url) != null) {
                        handler.post(new Runnable() {
                            /**
                             * Notify callback
                             */
                            @Override
                            public void run() {
                                if (request.callback != null) {
                                    // Read again on the handler thread. If the bitmap was
                                    // collected meanwhile, no callback is made.
                                    Bitmap bmp = cache.get(request.url);
                                    if (bmp != null)
                                        request.callback.onLoaded(new BitmapDrawable(bmp));
                                }
                            }
                        });
                        continue;
                    }

                    final Context context = contextRef != null ? contextRef.get() : null;
                    if (context != null) {
                        try {
                            InputStream stream = context.getResources().getAssets().open(request.url);
                            try {
                                if (!BitmapDecoder.isConfigured()) {
                                    int density = ScreenMetrics.getDensity();
                                    // A density of zero or less leaves the decoder limits
                                    // unchanged.
                                    if (density > 0) {
                                        BitmapDecoder.maxWidth = density;
                                        BitmapDecoder.maxHeight = density;
                                    }
                                }

                                final Bitmap bmp = BitmapDecoder.decode(stream, BitmapDecoder.getWidth(), BitmapDecoder.getHeight());

                                // A failed decode caches nothing and notifies no one.
                                if (bmp != null) {
                                    cache.put(request.url, bmp);

                                    // Convert bitmap to drawable
                                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);
                                    handler.post(new Runnable() {
                                        /**
                                         * Notify callback
                                         */
                                        @Override
                                        public void run() {
                                            if (request.callback != null) {
                                                request.callback.onLoaded(drawable);
                                            }
                                        }
                                    });
                                }

                            } finally {
                                stream.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    public interface LoadCallback {
        void onLoaded(BitmapDrawable drawable);
    }

    /**
     * Cache implementation for bitmaps.
     */
    protected interface BitmapCache {
        /**
         * Get a value from the cache.
         * @param key The key.
         * @return The corresponding bitmap.
         */
        Bitmap get(String key);

        /***
         * Store a value.
         * @param key The key.
         * @param value The value.
         */
        void put(String key, Bitmap value);

        boolean contains(String key);
    }

    /***
     * A cache which uses a soft reference to a bitmap.
     * This cache may always return null, depending on the
     * system's garbage collection settings.
     */
    protected static final class SoftBitmapCache implements BitmapCache {
        /**
         * Entries are never removed. After the collector clears a bitmap its key stays, so
         * contains is true while get returns null. The methods are synchronized because the
         * worker puts while the main thread reads.
         */
        private final HashMap<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();

        public SoftBitmapCache() {
        }

        @Override
        public final synchronized Bitmap get(String key) {
            return map.get(key).get();
        }

        @Override
        public final synchronized void put(String key, Bitmap value) {
            map.put(key, new SoftReference<Bitmap>(value));
        }

        @Override
        public final synchronized boolean contains(String key) {
            return map.containsKey(key);
        }
    }
}
