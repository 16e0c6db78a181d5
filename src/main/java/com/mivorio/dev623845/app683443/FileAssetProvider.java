/*
 * A read-only ContentProvider that serves bundled assets, using the URI path without its leading
 * slash as the asset name. onCreate fetches the AssetManager that openAssetFile,
 * openTypedAssetFile and query all read, so those calls need the provider created first. Every
 * file is reported as image/jpeg, and query answers with one row of name, optional size, type and
 * _data. Insert, update and delete change nothing.
 */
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

public class FileAssetProvider extends ContentProvider {

	public FileAssetProvider()
	{
        assetManager = null;
	}

	/**
	 * The text comes from the unable_to_open_file string resource with the URI as its format
	 * argument, read through the application singleton.
	 */
	private static String buildErrorMessage(Uri uri)
	{
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, new Object[] {
            uri
        });
	}

	public int delete(Uri uri, String selection, String selectionArgs[])
	{
        return 0;
	}

	public String getType(Uri uri)
	{
        // Returned for every URI, whatever the asset's real type.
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

	public AssetFileDescriptor openAssetFile(Uri uri, String mode)
		throws FileNotFoundException
	{

	    // For a URI with path /photo.jpg the asset name is photo.jpg; deeper paths keep their
	    // subfolders.
	    String fileName = uri.getPath().substring(1);
        if (fileName == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // openFd works only for assets stored uncompressed in the package; any IOException,
            // including a missing asset, becomes the FileNotFoundException that ContentProvider
            // callers expect.
            return assetManager.openFd(fileName);
        } catch (IOException ioexception) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
	}

	public ParcelFileDescriptor openFile(Uri uri, String mode)
	{
        return null;
	}

	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle bundle)
		throws FileNotFoundException
	{
        // Same lookup as openAssetFile; the MIME filter and the options bundle are not consulted.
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

	/**
	 * Projection, selection and sort order are not used; the cursor always holds exactly one row.
	 */
	public Cursor query(Uri uri, String projection[], String selection, String selectionArgs[], String sortOrder)
	{
        final String[] columns;
	    final String fileName = uri.getPath().substring(1);
        long size = 0L;
        if (fileName != null) {
            try {
                // The descriptor is opened only to read its length and is closed straight away; a
                // failed close is ignored because the size is already known.
                AssetFileDescriptor assetfiledescriptor = assetManager.openFd(fileName);
                if (assetfiledescriptor != null) {
                    size = assetfiledescriptor.getLength();
                    try {
                        assetfiledescriptor.close();
                    } catch (IOException ioexception) { }
                }
            } catch (IOException ioexception) {
                // An unreadable asset yields size 0, which drops the _size column below instead of
                // failing the query.
                size = 0L;
            }
        }
        // Without a known size the _size column is left out
        if (size == 0L) {
            columns = new String[] {"_display_name", "mime_type", "_data"};
        } else {
            columns = new String[] {"_display_name", "_size", "mime_type", "_data"};
        }
        final MatrixCursor matrixcursor = new MatrixCursor(columns);
        final Object row[];
        if (size == 0L) {
            // Both _display_name and _data carry the last path segment, not a filesystem path.
            row = (new Object[] {
                    uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()
            });

        } else {
            row = (new Object[] {
                    uri.getLastPathSegment(), Long.valueOf(size), "image/jpeg", uri.getLastPathSegment()
            });

        }
        matrixcursor.addRow(row);
        return matrixcursor;
	}

	public int update(Uri uri, ContentValues contentvalues, String selection, String selectionArgs[])
	{
        return 0;
	}

	/**
	 * Null until onCreate runs.
	 */
	private AssetManager assetManager;
}
