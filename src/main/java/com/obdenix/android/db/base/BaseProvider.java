/*
 * Serves one SQLite database to content resolvers. onCreate lets the subclass fill a
 * DatabaseConfig through customsTable, then builds a SQLiteOpenHelper whose create and upgrade
 * hooks make the tables from that config. The helper opens the file only when the first query,
 * insert, update or delete asks for it. Every call goes through table(uri), which rejects a uri
 * whose authority differs from getAuthority or whose first path segment is not a configured table.
 * Selection, arguments and sort order are passed on from the caller unchanged.
 */
package com.obdenix.android.db.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A provider over one SQLite database whose tables the subclass declares in customsTable. A uri is
 * content://authority/table.
 */
public abstract class BaseProvider extends ContentProvider
{
    private DatabaseConfig config;
    private SQLiteOpenHelper helper;

    protected abstract String getAuthority(Context context);

    protected abstract void customsTable(DatabaseConfig builder);

    /**
     * Brings the tables from oldVersion to newVersion. Returning true drops every table to create
     * it anew; either way tables missing afterwards are created.
     */
    protected abstract boolean upgrade(SQLiteDatabase db, int oldVersion, int newVersion, DatabaseConfig builder);

    @Override
    public boolean onCreate()
    {
        config = new DatabaseConfig();
        // Must run before the helper is built, because the helper takes the name and version at
        // construction and later changes to the config do not reach it.
        customsTable(config);
        helper = new SQLiteOpenHelper(getContext(), config.getDbName(), null, config.getDbVersion())
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                config.createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
                // When upgrade returns false, existing tables are kept and only missing ones are
                // added. CREATE TABLE IF NOT EXISTS does not alter a table that exists, so new
                // columns on an existing table need upgrade to add them.
                if (upgrade(db, oldVersion, newVersion, config))
                {
                    config.dropTables(db);
                }
                config.createTables(db);
            }
        };
        return true;
    }

    private String table(Uri uri)
    {
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!getAuthority(getContext()).equals(uri.getAuthority()) || !config.hasTable(table))
        {
            // Thrown before any database is opened.
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri)
    {
        // Every table is reported as a directory type.
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // SQLiteDatabase.insert returns -1 on failure, and that value is appended as is, giving a
        // uri ending in /-1.
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
