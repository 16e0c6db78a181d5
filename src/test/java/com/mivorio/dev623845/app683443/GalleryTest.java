/*
 * Drives the photo index under Robolectric with native graphics, so bitmaps carry real pixels. The
 * tests wait for the loader's thumbnails, check each one by its centre colour, then follow a tap
 * into the photo screen and the share button into its chooser. waitFor and startIndex are also
 * used by the other test classes, which call them before anything else.
 */
package com.mivorio.dev623845.app683443;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The index, a tap on a photo and the options menu's share item.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    // Colours of the placeholder photos, in the order of the photo arrays.
    static final int[] PHOTO_COLORS = {0xD32F2F, 0x388E3C, 0x1976D2, 0xFBC02D, 0x7B1FA2, 0x00ACC1};

    /** Lets the loader's thread and the main looper run until done is true. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of 10ms, about five seconds; the sleep gives the loader's thread time
        // to work, and idling the main looper delivers the callbacks it posted.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last check after the loop turns a timeout into a failed test.
        assertTrue("timed out", done.call());
    }

    static Gallery219636 startIndex() throws Exception {
        // setup runs create, start and resume, so the recycler has laid out its first cells.
        final Gallery219636 activity = Robolectric.buildActivity(Gallery219636.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
                for (int i = 0; i < recycler.getChildCount(); i++) {
                    if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                        return false;
                    }
                }
                // An empty recycler is not ready yet, so the wait cannot end before the first
                // layout.
                return recycler.getChildCount() > 0;
            }
        });
        return activity;
    }

    static void assertColor(int expected, ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The centre pixel is compared channel by channel within 7, because decoding compressed
        // photos shifts colours slightly; the alpha byte is masked off in the message.
        int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(String.format("%06x is not %06x", actual & 0xffffff, expected),
                Math.abs(Color.red(actual) - Color.red(expected)) < 8
                        && Math.abs(Color.green(actual) - Color.green(expected)) < 8
                        && Math.abs(Color.blue(actual) - Color.blue(expected)) < 8);
    }

    @Test
    public void indexShowsEveryPhotoWithItsThumbnail() throws Exception {
        Gallery219636 activity = startIndex();

        assertEquals("New York Wallpaper", activity.getTitle().toString());
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        String[] files = activity.getResources().getStringArray(R.array.Gallery219636_photo_index_files);
        // Every photo gets a laid-out cell, so the whole index fits on the default test screen.
        assertEquals(files.length, recycler.getChildCount());
        for (int i = 0; i < files.length; i++) {
            assertColor(PHOTO_COLORS[i], (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail));
        }
    }

    @Test
    public void tapOpensThatPhoto() throws Exception {
        Gallery219636 index = startIndex();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2).performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery219636_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(2, started.getIntExtra("index_position", -1));

        // Built from the captured intent, so the photo screen reads the same position.
        Gallery219636_Content content =
                Robolectric.buildActivity(Gallery219636_Content.class, started).setup().get();
        final ImageView photo = (ImageView) content.findViewById(R.id.photo);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return photo.getDrawable() != null;
            }
        });
        assertColor(PHOTO_COLORS[2], photo);
    }

    @Test
    public void shareItemOnTheBarSharesTheApp() throws Exception {
        Gallery219636 activity = startIndex();
        // A view with this id exists only when the item sits on the action bar rather than in the
        // overflow menu.
        View share = activity.findViewById(R.id.share);
        assertNotNull(share);
        share.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The expected text is the app name, a space and the store link for this package.
        assertEquals("New York Wallpaper https://play.google.com/store/apps/details?id=com.mivorio.dev623845.app683443",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
