/*
 * Tests the photo index's building blocks on their own: AssetBitmapLoader's callbacks and cache,
 * BitmapDecoder's sample size and ColumnGridLayoutManager's column count. Loader callbacks reach
 * the test only when the main looper is idled, so the tests can check that nothing arrives early.
 */
package com.mivorio.dev623845.app683443;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the photo index rests on: the loader's cache, the decoder's sample size and the
 * column count.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexRulesTest {

    /**
     * The asset folder that Gallery219636_Content also reads from.
     */
    private static final String FOLDER = "Gallery219636/gallery_683443_623845_219636/";

    @Test
    public void loaderCallsBackAfterAMissAndAnswersAHitAtOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<BitmapDrawable> loaded = new ArrayList<BitmapDrawable>();
        AssetBitmapLoader.LoadCallback callback = new AssetBitmapLoader.LoadCallback() {
            public void onLoaded(BitmapDrawable drawable) {
                loaded.add(drawable);
            }
        };
        // Loads spaced so that the worker may drain the queue between them: none may be lost.
        AssetBitmapLoader loader = null;
        // Each round starts a fresh loader; sleeping round % 4 ms, that is 0 to 3, between loads
        // changes whether the worker has emptied its queue.
        for (int round = 0; round < 40; round++) {
            loaded.clear();
            loader = AssetBitmapLoader.create(context);
            for (int i = 1; i <= 6; i++) {
                // A miss returns null and promises a later callback.
                assertNull(loader.load(FOLDER + "photo" + i + ".jpg", callback));
                Thread.sleep(round % 4);
            }
            // Nothing may arrive before the main looper is idled, so callbacks are posted rather
            // than called directly.
            assertTrue(loaded.isEmpty());
            GalleryTest.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return loaded.size() == 6;
                }
            });
        }

        loaded.clear();
        // The last loader has already loaded photo1, so this is a hit: the bitmap comes back at
        // once and the callback is never called, even after the looper idles.
        assertNotNull(loader.load(FOLDER + "photo1.jpg", callback));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void aCachedPhotoStaysAHitWhileTheWorkerFillsTheCache() {
        final AssetBitmapLoader loader = AssetBitmapLoader.create(RuntimeEnvironment.getApplication());
        final Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The field is reached directly to seed a hit without loading anything.
        loader.cache.put("cached", bitmap);
        // The worker's puts grow the cache while the main thread asks for the cached photo.
        Thread worker = new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < 200000; i++)
                    loader.cache.put("photo" + i, bitmap);
            }
        });
        worker.start();
        // A null callback is fine for a hit; every call must keep finding the seeded entry while
        // the worker adds 200000 more.
        while (worker.isAlive())
            assertNotNull(loader.load("cached", null));
    }

    @Test
    public void decoderHalvesThePhotoUntilItFits() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        Bitmap fitted = BitmapDecoder.decode(new ByteArrayInputStream(jpeg.toByteArray()), 300, 300);
        assertEquals(200, fitted.getWidth());
        assertEquals(150, fitted.getHeight());
        // Height 100 with no width limit: 300 halves to 150 and then 75, so sample 4 gives a width
        // of 100.
        Bitmap quarter = BitmapDecoder.decode(new ByteArrayInputStream(jpeg.toByteArray()), 0, 100);
        assertEquals(100, quarter.getWidth());
        Bitmap whole = BitmapDecoder.decode(new ByteArrayInputStream(jpeg.toByteArray()), 0, 0);
        assertEquals(400, whole.getWidth());
        // Data that is not an image has no bounds and yields null.
        assertNull(BitmapDecoder.decode(new ByteArrayInputStream("not an image".getBytes()), 0, 0));
    }

    private static int columnsFor(int width) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recycler = new RecyclerView(context);
        recycler.layout(0, 0, width, 100);
        // The 3 is the least column count, as in the worked example below.
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(context, 3);
        // Attached twice, as when the screen is left and shown again.
        layoutManager.onAttachedToWindow(recycler);
        layoutManager.onAttachedToWindow(recycler);
        // The count is read after attaching, and attaching twice must give the same count as
        // attaching once.
        return layoutManager.getSpanCount();
    }

    /**
     * sw800dp turns adaptive columns on, and at mdpi the 1200dp width is a 1200px reference; 1600
     * × 3 / 1200 gives the expected 4.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1200dp-h800dp-mdpi")
    public void largeScreenTakesTheColumnCountClosestToTheReferenceWidth() {
        // The worked example: reference 1200, at least 3 columns, 1600 wide.
        assertEquals(4, columnsFor(1600));
    }

    /**
     * Robolectric's default screen is under 600dp on its shorter side, so the minimum of 3 stays
     * even at 1600px.
     */
    @Test
    public void phoneKeepsTheMinimumColumnCount() {
        assertEquals(3, columnsFor(1600));
    }
}
