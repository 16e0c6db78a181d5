package com.mivorio.dev623845.app683443;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery219636 extends MivorioActivity implements ItemClickListener {
    // Flag for the wallpaper option
    private static final boolean wallpaperEnabled = !DeviceCheck.isWallpaperBlocked();
    
    // Flag for share option
    private static final boolean shareEnabled = true;
    
    // Shared helper used by isFeatureEnabled()
    private static final MivorioActivity.FeatureCheck activityHelper = new MivorioActivity.FeatureCheck();
    
    int appId = -1;
    
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    
    private int columnWidth = 0;
    private int columnCount = 0;
    
    private int pendingItemPosition;
    
    int permissionRequestCode;

    private int unusedIndex = -1;

    // Set while a wallpaper is being applied, so the receiver can confirm it
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    private int layoutType = 1;

    private Uri exportImage(int index, boolean wallpaper) {
        String assetPath = getAssetPath(index);
        Uri uri = null;
        File file = null;
        if (!"".equals(assetPath)) {
            uri = Uri.parse(assetPath);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));
                if (wallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }
                File pictures = null;
                // getExternalStoragePublicDirectory exists from API 8. Older devices build the
                // same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictures = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "New York Wallpaper");
                } else {
                    pictures = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "New York Wallpaper");
                }
                if (!pictures.exists()) pictures.mkdirs();
                String localUrl = pictures.getAbsolutePath();
                if (localUrl != null) localUrl = uniqueFileUrl(localUrl, filename, extension);
                if (localUrl != null) {
                    uri = Uri.parse(localUrl);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
                if (file != null) {
                    AssetFileDescriptor afd = null;
                    try {
                        afd = getResources().getAssets().openFd(assetPath);
                        copyDescriptorToFile(afd, file);
                        // The media scanner broadcast makes the new file visible to gallery apps
                        // and to the media store query in setAsWallpaper.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so setAsWallpaper finds no file to offer.
                        file.delete();
                    }
                }
                return uri;
            }
        }
        return null;
    }
    
    /**
     * Returns a unique URL for a file in the given directory.
     * 
     * @param root The directory to save the file in
     * @param fileName The filename, without extension
     * @param fileType The filename extension
     * @return The unique file URL
     */
    private static String uniqueFileUrl(String root, String fileName, String fileType) {
        // Find a file name that doesn't exist yet
        String name = fileName + fileType;
        File file = new File(root, name);
        int count = 0;
        while (file.exists()) {
            count++;
            name = fileName + count + fileType;
            file = new File(root, name);
        }
        return "file://" + root + File.separator + name;
    }
    
    /**
     * Copies the data from the AssetFileDescriptor to a File.
     * @param afd The descriptor of the asset to read
     * @param destFile The file to write to
     */
    private static void copyDescriptorToFile(final AssetFileDescriptor afd, final File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            final byte[] buffer = new byte[8192];
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            int read;
            while (-1 != (read = is.read(buffer))) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Index must be within the photo_files array. An empty entry gives an empty path, which
     * callers treat as "no photo".
     */
    private String getAssetPath(int index) {
        // Return an empty string if the entry is empty
        String assetPath = "";

        // Put the string array resource in an array
        String[] array = getResources().getStringArray(R.array.Gallery219636_photo_files);
        
        // Build the asset path of the photo at index "index"
        if (!"".equals(array[index])) assetPath = "Gallery219636/gallery_683443_623845_219636/" + array[index];
        
        return assetPath;
    }

    /**
     * Does nothing when wallpapers are disabled. From Gingerbread on, or when the helper prefers
     * it, the image is exported and offered through an ACTION_ATTACH_DATA chooser. Otherwise the
     * asset is set directly through WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        // First check the global flag for wallpaper support
        if (!wallpaperEnabled) return;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            // First try to save and send intent (if enabled)
            if (!wallpaperEnabled) return;
    
            String assetPath = getAssetPath(index);
            if (assetPath == "") return;
    
            // Save the image to a file in the Pictures/New York Wallpaper directory
            Uri uri = exportImage(index, wallpaperEnabled);
            Uri localUri = null;
    
            // Check if the file is actually there, and make a URI with an ID if it is
            File file = new File(uri.getPath());
            String filePath = file.getAbsolutePath();
    
            // Look the file up in the media store
            Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                    new String[] { MediaStore.Images.Media._ID } , MediaStore.Images.Media.DATA + "=? ",
                    new String[] {filePath}, null);
    
            if (c != null && c.moveToFirst()) {
    
                int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                localUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                localUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (c != null) c.close();
    
            if (localUri != null) {
                // Create an intent to use the image as wallpaper
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(localUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                
                // Launch the intent chooser
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK starts the chosen app in its own task rather than on top of this
                // gallery.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // This fallback only runs when no activity can handle the chooser. It writes
                    // the asset straight to the wallpaper instead of going through the exported
                    // file.
                    if (WallpaperHelper.hasAlternative()) {
                        // Let the helper handle it
                        WallpaperHelper.showAlternative(this);
                    } else {
                        try {
                            try {
                                if (assetPath != "") {
                                    // Set wallpaperSetPending to true so the broadcast receiver shows a confirmation
                                    wallpaperSetPending = true;
                    
                                    // Open the image asset
                                    InputStream s = getResources().getAssets().open(assetPath);
                    
                                    try {
                                        WallpaperManager.getInstance(this).setStream(s);
                                    } finally {
                                        s.close();
                                    }
                                }
                            } catch (IOException e2) {
                                // wallpaperSetPending should no longer be pending if this exception occurred
                                wallpaperSetPending = false;
                    
                                // Flash a message if the wallpaper-setting procedure fails
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        } catch (NullPointerException e3) {
                            // Give up silently
                        }
                    }
                }
            }
    
        } else {
            // This is the direct path for older devices, with no export and no media store row. It
            // uses the same pending-flag handling as the fallback above.
            String assetPath = getAssetPath(index);
            try {
                if (assetPath != "") {
                    // Set wallpaperSetPending to true so the broadcast receiver shows a confirmation
                    wallpaperSetPending = true;
    
                    // Open the image asset
                    InputStream s = getResources().getAssets().open(assetPath);
    
                    try {
                        WallpaperManager.getInstance(this).setStream(s);
                    } finally {
                        s.close();
                    }
                }
            } catch (IOException e2) {
                // wallpaperSetPending should no longer be pending if this exception occurred
                wallpaperSetPending = false;
    
                // Flash a message if the wallpaper-setting procedure fails
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            //Show message that the wallpaper was changed.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }

    }

    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        private final LayoutInflater inflater;
        private int itemSize;
        private AssetBitmapLoader imageLoader = null;
        int fileArrayRes = R.array.Gallery219636_photo_index_files;
        String[] photoNames;
        private ItemClickListener clickListener;
        Resources resources;


        public PhotoAdapter(final Context context, final int itemSize, final ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = AssetBitmapLoader.create(context);
            this.resources = context.getResources();
            this.photoNames = resources.getStringArray(fileArrayRes);
            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, itemSize, clickListener);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            if (holder != null && holder.thumbnail != null) {
                // Positions here index the photo_index_files array, while clicks and context items
                // pass the same position to getAssetPath, which reads photo_files. Both arrays
                // must have the same length and order, and both resolve inside the same asset
                // folder.
                String fileName = "Gallery219636/gallery_683443_623845_219636/" + photoNames[position];
                ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, fileName);
                // The tag holds the file name while the image is not yet shown. It is cleared when
                // the cache returns a bitmap straight away.
                holder.thumbnail.setTag(fileName);
                BitmapDrawable thumbnailBitmap =
                        imageLoader.load(fileName, loadTask);
                if (thumbnailBitmap != null) {
                    holder.thumbnail.setImageDrawable(thumbnailBitmap);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return photoNames.length;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View v, final int itemSize, final ItemClickListener clickListener) {
                super(v);
                listener = clickListener;
                v.setOnClickListener(this);
                // The context menu listener is only attached when at least one menu option exists.
                // Otherwise a long press would open a menu containing nothing but its title.
                if (wallpaperEnabled || shareEnabled) {
                    // Set context menu for wallpaper and share
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Thumbnails are square, with both sides set to the column width computed in
                    // onCreate.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is passed on unchecked and may be -1 if the holder is no longer
                    // bound.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled) menu.add(3, position, 0, R.string.photo_context_menu_share);
            }

        }

    }

    // Override onCreate to set up the grid and its adapter
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Call super.onCreate before other calls
        super.onCreate(savedInstanceState);
        
        // Register the intent filter to handle the wallpaper changed broadcast
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy. The two must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, intentFilter);

        // -1 marks an id not yet fetched.
        if (appId == -1)
            appId = AppIdProvider.getAppId(this);
        
        setUpActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Size the cells so that at least three fit across the shorter side
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells are at most a third of the shorter side, then the column count is rounded up
            // and the width recomputed so the columns fill the screen exactly. For a 1000x1500
            // display: min(333, 500) = 333, 1000 / 333 = 3, 3 < 3.003 so 4 columns, width 1000 / 4
            // = 250. For 1080x1920 it stays at 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < (double) display.getWidth() / (double) columnWidth)
                columnCount++;
            columnWidth = display.getWidth() / columnCount;

            // Fixed size lets the RecyclerView skip relayout of itself when adapter contents
            // change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new ColumnGridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            // specify an adapter
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, columnWidth, this);
            // Spacing is only added in grid mode. The linear layouts are used without a
            // decoration.
            if (layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            recyclerView.setAdapter(adapter);

        }

        // Fetch the ad layout view and load the content ads
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAds(this, adLayout);
    }

    // Override onDestroy to remove the receiver
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set in onCreateContextMenu, and the group id picks
        // the action: 1 sets the wallpaper, 3 shares, 2 does nothing. A holder that had no adapter
        // position is skipped.
        int index = item.getItemId();

        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Request code 2 must match the case in onRequestPermissionsResult. The
                        // position is kept in a field because the permission result arrives later,
                        // in a separate callback.
                        permissionRequestCode = 2;
                        pendingItemPosition = index;

                        int permissionResult = ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String rationale = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener callback =
                                    new DialogInterface.OnClickListener() {
                                        // Only the positive button sends the permission request.
                                        // Any other button returns, and the stored position is
                                        // simply left unused.
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat
                                                    .requestPermissions(Gallery219636.this,
                                                        new String[]{
                                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            default:
                                                return;
                                            }
                                        }
                                    };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, callback).setNegativeButton(android.R.string.cancel, callback).create().show();
                            } else {
                                ActivityCompat
                                    .requestPermissions(this,
                                        new String[]{
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode); // Always can set to 2 here.
                            }
                        } else { // Have permission to write external storage
                            setAsWallpaper(index);
                        }

                    }
                    return true;

                case 2:
                    return true;

                case 3:
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is always image/jpeg, whatever the asset's extension.
                        shareIntent.setType("image/jpeg");
                        String assetPath = getAssetPath(index);
                        if (assetPath != "") {
                            // The asset path is appended to the provider authority, so the
                            // provider receives the same relative path that getAssetPath builds.
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev623845.app683443.provider.FileAssetProvider/" + assetPath));
                            shareIntent =
                                    Intent.createChooser(shareIntent,
                                            getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * This index activity is not a content activity.
     *
     * @return Always false
     */
    @Override
    protected final boolean isContentActivity() {
        return false;
    }

    /**
     * Returns the type name of this activity.
     *
     * @return The type name of this activity
     */
    @Override
    protected final String getActivityTypeName() {
        return "Photo Index";
    }

    /**
     * Returns the title of this activity, which is contained in the strings.xml file.
     *
     * @return The title of this activity
     */
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery219636_activity_title);
    }

    /**
     * Asks the shared helper whether the feature is enabled for this activity.
     *
     * @return The helper's answer
     */
    @Override
    protected final boolean isFeatureEnabled() {
        return activityHelper.isEnabled(this,
                "none");
    }

    /**
     * Sets the photo index layout as the content view.
     */
    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Loads the content ad layout for this activity.
     */
    @Override
    public final void updateAds() {
        super.updateAds();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAds(this, adLayout);
    }

    // This activity doesn't need to add anything to these overridden methods
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onItemClick(int position) {
        Class<?> c;
        try {
            // The content activity is looked up by name. If the class is absent, the click is
            // ignored instead of crashing.
            c = Class.forName("com.mivorio.dev623845.app683443.Gallery219636_Content");
            final Intent intent = new Intent(this, c);
            // CLEAR_TOP reuses an existing content activity in the task instead of stacking
            // another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            return;
        }
    }

    /**
     * Returns the activity class names from the resources.
     * 
     * @return The array of fully-qualified activity class targets
     */
    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Handles the response from the permission request by setting the wallpaper if a
     * positive result occurs. Does nothing if a negative result occurs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: // Wallpaper selection
                // An empty grantResults means the request was cancelled, so it is treated the same
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemPosition);
                } else {
                    // Permission was denied or request was cancelled
                    return;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
