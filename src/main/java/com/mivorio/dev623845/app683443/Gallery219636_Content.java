/*
 * Shows one photo at full size, chosen by the index_position extra from the gallery's asset
 * folder. The file name goes into the view's tag before the asynchronous load starts, so
 * ImageLoadTask applies the bitmap only while the tag still names that file.
 */
package com.mivorio.dev623845.app683443;

import android.os.Bundle;
import android.widget.ImageView;

public class Gallery219636_Content extends MivorioActivity {

    // Shared helper used by isFeatureEnabled()
    private static final MivorioActivity.FeatureCheck activityHelper = new MivorioActivity.FeatureCheck();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout and title; it must run before findViewById, which finds nothing until a
        // layout is set.
        setUpActivity();

        // Shows the photo tapped in the index, from the same asset folder.
        int position = getIntent().getIntExtra("index_position", 0);
        // A missing extra gives position 0, the first photo; a position past the photo array
        // throws here.
        String fileName = "Gallery219636/gallery_683443_623845_219636/"
                + getResources().getStringArray(R.array.Gallery219636_photo_files)[position];
        ImageView photo = findViewById(R.id.photo);
        photo.setTag(fileName);
        AssetBitmapLoader.create(this).load(fileName, new ImageLoadTask(photo, fileName));
    }

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    @Override
    protected final String getActivityTypeName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery219636_activity_title);
    }

    @Override
    protected final boolean isFeatureEnabled() {
        return activityHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.gallery219636_content);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
