package com.mivorio.dev623845.app683443;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Exposes files from the app's assets, named by the URI path, always typed as image/jpeg. Insert,
 * update and delete change nothing.
 */
public class FileAssetProvider extends ContentProvider {

	public FileAssetProvider()
	{
        assetManager = null;
	}

	private static String buildErrorMessage(Uri uri)
	{
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, new Object[] {
            uri
        });
	}

	public int delete(Uri uri, String s, String as[])
	{
        return 0;
	}

	public String getType(Uri uri)
	{
        return "image/jpeg";
	}

	public Uri insert(Uri uri, ContentValues contentvalues)
	{
        return null;
	}

	public boolean onCreate()
	{
        assetManager = getContext().getAssets();
        return true;
	}

	public AssetFileDescriptor openAssetFile(Uri uri, String s)
		throws FileNotFoundException
	{

        String fileName;
	    // Drops the leading '/', so "/images/a.jpg" opens the asset "images/a.jpg".
	    fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // openFd works only for assets stored uncompressed. Compressed ones throw IOException,
            // which is reported as not found.
            return assetManager.openFd(fileName);
        } catch (IOException ioexception) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
	}

	public ParcelFileDescriptor openFile(Uri uri, String s)
	{
        return null;
	}

	public AssetFileDescriptor openTypedAssetFile(Uri uri, String s, Bundle bundle)
		throws FileNotFoundException
	{
        // Same lookup as openAssetFile. The requested MIME filter and options are ignored.
        String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assetManager.openFd(fileName);
        } catch (IOException ioexception) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
	}

	public Cursor query(Uri uri, String as[], String s, String as1[], String s1)
	{
        final String[] arr;
	    final String fileName = uri.getPath().substring(1);
        // 0 stands for unknown, covering both a failed open and an empty asset.
        long sz = 0L;
        if (fileName != null) {
            try {
                AssetFileDescriptor assetfiledescriptor = assetManager.openFd(fileName);
                if (assetfiledescriptor != null) {
                    sz = assetfiledescriptor.getLength();
                    try {
                        // Opened only to read the length, so a failure to close is ignored.
                        assetfiledescriptor.close();
                    } catch (IOException ioexception) { }
                }
            } catch (IOException ioexception) {
                sz = 0L;
            }
        }
        // Without a known size the _size column is left out
        if (sz == 0L) {
            arr = new String[] {"_display_name", "mime_type", "_data"};
        } else {
            arr = new String[] {"_display_name", "_size", "mime_type", "_data"};
        }
        final MatrixCursor matrixcursor = new MatrixCursor(arr);
        final Object aobj[];
        if (sz == 0L) {
            // _data holds the last path segment, not a filesystem path.
            aobj = (new Object[] {
                    uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()
            });

        } else {
            aobj = (new Object[] {
                    uri.getLastPathSegment(), Long.valueOf(sz), "image/jpeg", uri.getLastPathSegment()
            });

        }
        // Exactly one row is always returned, even when the asset cannot be opened.
        matrixcursor.addRow(aobj);
        return matrixcursor;
	}

	public int update(Uri uri, ContentValues contentvalues, String s, String as[])
	{
        return 0;
	}

	private AssetManager assetManager;
}
