/*
 * A callback handed to AssetBitmapLoader for one view and one asset file; the file name is
 * compared with the view's tag when the bitmap arrives.
 */
package com.mivorio.dev623845.app683443;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in its view, unless the view has been rebound to another file meanwhile.
 */
public class ImageLoadTask implements AssetBitmapLoader.LoadCallback {

    private final ImageView imageView;
    private final String fileName;

    public ImageLoadTask(ImageView imageView, String fileName) {
        this.imageView = imageView;
        this.fileName = fileName;
    }

    @Override
    public void onLoaded(BitmapDrawable drawable) {
        // A recycled cell carries another file name in its tag and is left alone.
        if (fileName.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag makes any later callback for the same file name leave the view as
            // it is.
            imageView.setTag(null);
        }
    }
}
