/*
 * Maps a kind of batch operation to the ContentProviderOperation builder for a table uri, each
 * constant supplying its own.
 */
package com.obdenix.android.db.base;

import android.content.ContentProviderOperation;
import android.net.Uri;

/**
 * Kinds of batch operation on a table.
 */
public enum Operation
{
    DELETE
    {
        @Override
        ContentProviderOperation.Builder newBuilder(Uri uri)
        {
            return ContentProviderOperation.newDelete(uri);
        }
    };

    abstract ContentProviderOperation.Builder newBuilder(Uri uri);
}
