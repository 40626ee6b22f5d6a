package com.obdenix.android.db.base;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.android.buriedpoint.api.log.Logger2;
import com.obdenix.android.db.annotations.Column;
import com.obdenix.android.db.model.Record;
import com.obdenix.android.db.provider.AuthorityHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reaches the tracking tables through their provider.
 */
public class BaseDatabase
{
    protected final Context context;

    public BaseDatabase(Context context)
    {
        this.context = context;
    }

    protected Uri getContentUri(String tableName)
    {
        // The table must be one the provider's DatabaseConfig declares, or BaseProvider throws
        // IllegalArgumentException.
        return Uri.parse("content://" + AuthorityHelper.getAuthority(context) + "/" + tableName);
    }

    protected Uri insert(Uri uri, ContentValues values)
    {
        return context.getContentResolver().insert(uri, values);
    }

    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy)
    {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, orderBy);
    }

    protected ContentProviderOperation.Builder newOperation(Uri uri, Operation operation)
    {
        // Only DELETE exists, so every batch built here removes rows.
        return operation.newBuilder(uri);
    }

    protected ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws RemoteException, OperationApplicationException
    {
        // The whole batch goes to the one tracking authority, and ContentResolver returns one
        // result per operation, in order.
        return context.getContentResolver().applyBatch(AuthorityHelper.getAuthority(context), operations);
    }

    /** The table class's columns that the cursor holds. */
    protected List<Record> getColumns(Class<? extends TableMapping> cls, Cursor cursor)
    {
        List<Record> records = new ArrayList<Record>();
        for (Field f : DatabaseConfig.columnsOf(cls))
        {
            // getColumnIndex returns -1 when the cursor lacks the column, for example with a
            // narrower projection, so such columns are skipped instead of failing later.
            int index = cursor.getColumnIndex(f.getName());
            if (index >= 0)
            {
                // getAnnotation is never null here, since columnsOf returns only annotated fields.
                records.add(new Record(f.getName(), f.getAnnotation(Column.class).columnType(), index));
            }
        }
        return records;
    }

    /** The cursor's current row, one key per column. */
    protected JSONObject toJson(List<Record> records, Cursor cursor) throws JSONException
    {
        JSONObject json = new JSONObject();
        for (Record r : records)
        {
            // Checked first so a NULL cell becomes JSONObject.NULL rather than whatever getLong or
            // getString would return for it.
            if (cursor.isNull(r.getIndex()))
            {
                json.put(r.getName(), JSONObject.NULL);
            }
            else
            {
                // Record.isNumber picks the getter: INTEGER and BIGINT become longs, anything else
                // is a string, so a TEXT cell "42" stays "42".
                json.put(r.getName(), r.isNumber() ? cursor.getLong(r.getIndex()) : cursor.getString(r.getIndex()));
            }
        }
        return json;
    }

    protected void closeCursor(Cursor cursor)
    {
        // Tolerates null because a resolver query can return no cursor.
        if (cursor != null)
        {
            cursor.close();
        }
    }

    protected void handleException(Exception e)
    {
        Logger2.log("DB", "tracking database", e);
    }
}
