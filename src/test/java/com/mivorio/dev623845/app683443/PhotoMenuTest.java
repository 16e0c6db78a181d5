/*
 * Exercises the index's long-press menu from start to finish under Robolectric. Setting a
 * wallpaper copies the asset byte for byte into the public Pictures folder, registers the copy
 * with MediaStore and offers it through an attach-data chooser, asking for the storage permission
 * first when it is missing. Sharing serves the asset straight from FileAssetProvider without
 * making a copy. Each test starts the index through GalleryTest.startIndex, long-presses the
 * second cell with pick, and reads the outcome from the files written, the intents started and the
 * toasts shown.
 */
package com.mivorio.dev623845.app683443;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The long-press menu: set as wallpaper, share a photo, and the exported copy's FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMenuTest {

    /**
     * The file behind the second cell, the one pick long-presses.
     */
    private static final String PHOTO = "Gallery219636/gallery_683443_623845_219636/photo2.jpg";
    /**
     * Positions of the items in the long-press menu.
     */
    private static final int WALLPAPER = 0, SHARE = 1;

    private final Application app = RuntimeEnvironment.getApplication();

    /** Long-presses the second cell and picks an item of its menu. */
    private static void pick(Gallery219636 activity, int item) {
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1).performLongClick();
        // The menu is a platform AlertDialog, unlike the support-library rationale dialog used
        // below.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(item);
        // Idling runs whatever the chosen item posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the stream to its end and closes it.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1; ) out.write(chunk, 0, n);
        in.close();
        return out.toByteArray();
    }

    /**
     * The asset's own bytes, which every copy and every provider read is compared with.
     */
    private byte[] asset() throws IOException {
        return read(app.getAssets().open(PHOTO));
    }

    /**
     * Exported copies go to an app-named folder inside the public Pictures directory.
     */
    private static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "New York Wallpaper/" + name);
    }

    @Test
    public void setAsWallpaperExportsThePhotoAndOffersIt() throws Exception {
        // Granted before the index starts, so the item exports at once without a request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery219636 activity = GalleryTest.startIndex();
        pick(activity, WALLPAPER);

        // The copy must match the asset exactly, with no re-encoding.
        assertArrayEquals(asset(), read(new FileInputStream(exported("wallpaper.jpg"))));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The offered data is a MediaStore image URI, so the copy is registered in the media
        // store.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // A second export keeps the first copy.
        pick(activity, WALLPAPER);
        // A second copy takes the next free name, wallpaper1.jpg, rather than overwriting
        // wallpaper.jpg.
        assertArrayEquals(asset(), read(new FileInputStream(exported("wallpaper1.jpg"))));
    }

    @Test
    public void withoutPermissionItIsAskedForAndADenialDoesNothing() throws Exception {
        Gallery219636 activity = GalleryTest.startIndex();
        // With a rationale due, the app explains first and asks only after the user agrees.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        pick(activity, WALLPAPER);

        // The rationale first; its OK sends the request.
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 2 ties the later result to the wallpaper item; Robolectric records the
        // request as a started activity carrying the platform's permission action.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denial writes no file and starts no chooser.
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(exported("wallpaper.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A later grant with the same code still exports the same photo, so the pending request
        // survives the denial.
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(exported("wallpaper.jpg").exists());
    }

    @Test
    public void withNoChooserTheWallpaperIsSetAndConfirmedOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery219636 activity = GalleryTest.startIndex();
        // No wallpaper is pending: no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // Robolectric now refuses intents that no activity answers, so no chooser can start and
        // the app must set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        pick(activity, WALLPAPER);
        assertTrue(shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM) != null);

        // The first change broadcast after the app sets the wallpaper confirms it with a toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // A second broadcast must not repeat the toast, so the count stays at 1.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareOffersThePhotoThroughTheAssetProvider() throws Exception {
        Gallery219636 activity = GalleryTest.startIndex();
        pick(activity, SHARE);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI is the provider's authority followed by the asset path; no permission is
        // granted here, since nothing is written.
        assertEquals("content://com.mivorio.dev623845.app683443.provider.FileAssetProvider/" + PHOTO, stream.toString());

        ContentResolver resolver = app.getContentResolver();
        assertArrayEquals(asset(), read(resolver.openInputStream(stream)));
        // The provider must report the JPEG type, the file's own name and the asset's byte count.
        assertEquals("image/jpeg", resolver.getType(stream));
        Cursor cursor = resolver.query(stream, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("photo2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(asset().length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        cursor.close();
    }

    @Test
    public void anUnknownAssetIsNotFound() throws Exception {
        Uri missing = Uri.parse("content://com.mivorio.dev623845.app683443.provider.FileAssetProvider/none.jpg");
        try {
            app.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // An asset that does not exist must raise FileNotFoundException with this message
            // rather than return an empty stream.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void fileProviderServesTheExportedCopy() throws Exception {
        // As on a device, the public Pictures folder lies in the external storage folder, and
        // FileProvider's roots, which it keeps in a static map, are read for this storage.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Storage is set to the parent of Pictures so that the exported copy lies under
        // FileProvider's external root.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // Clearing the cache makes FileProvider read its roots again for the storage set above,
        // instead of reusing roots kept from an earlier test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(GalleryTest.startIndex(), WALLPAPER);

        // The exported copy is reached through the fileprovider authority, not the one that serves
        // assets.
        Uri uri = FileProvider.getUriForFile(app, "com.mivorio.dev623845.app683443.fileprovider", exported("wallpaper.jpg"));
        assertArrayEquals(asset(), read(app.getContentResolver().openInputStream(uri)));
    }
}
