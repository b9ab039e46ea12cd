/*
 * A read-only content provider that serves files from the app's bundled assets, using the URI path
 * without its leading slash as the asset name. query returns a one-row cursor with display name,
 * an optional size, a fixed JPEG MIME type and a data column. openAssetFile and openTypedAssetFile
 * return the asset's descriptor or throw FileNotFoundException with a formatted message. All of
 * them read through assetManager, which onCreate sets. Insert, update and delete change nothing
 * and report zero or null.
 */
package com.ixlerel.dev19481.app690711;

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
 * Simplified version of FileProvider that only looks in the assets directory
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Assigned once in onCreate and shared by query and both open methods.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = this.getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // substring(1) strips the leading slash, so a path of /images/a.jpg becomes the asset name
        // images/a.jpg.
        String filePath = uri.getPath().substring(1);
        long fileSize = 0;
        try {
            if (filePath != null) {
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(filePath);
                if (assetFileDescriptor != null) {
                    // The descriptor is only used for its length and is closed at once; if openFd
                    // throws, fileSize stays 0.
                    fileSize = assetFileDescriptor.getLength();
                    assetFileDescriptor.close();
                }
            }
        } catch (IOException e) {
            // the size column is left out when the asset cannot be read
        }

        String[] outColumns;
        // A size of 0 covers both a failed read and an empty asset, and either way the _size
        // column is omitted. The row built below must match whichever column set, three or four
        // wide, is chosen here.
        if (fileSize == 0) {
            outColumns = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            outColumns = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        MatrixCursor cursor = new MatrixCursor(outColumns);

        if (fileSize == 0) {
            // Display name and _data both hold the last path segment, e.g. a.jpg for
            // /images/a.jpg.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
        }

        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        String filePath = uri.getPath().substring(1);
        if (filePath != null) {
            try {
                // The caller receives the open descriptor and is responsible for closing it.
                return assetManager.openFd(filePath);
            } catch (IOException e1) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts)
            throws FileNotFoundException {
        String filePath = uri.getPath().substring(1);
        if (filePath != null) {
            try {
                return assetManager.openFd(filePath);
            } catch (IOException e1) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * Formats the unable_to_open_file string with the URI, giving both open methods the same
     * message.
     */
    private static String buildErrorMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/jpeg whatever the asset holds, which matches the MIME column
        // that query returns.
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opening goes through the overridden openAssetFile, which never calls this method.
        return null;
    }
}
