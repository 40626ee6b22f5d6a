/*
 * Provides one shared store over BaseDatabase content URIs for inserting, batch-deleting and
 * querying rows. Each table is found by class through TableMapping.findTableName. Inserts stamp
 * every row with the current AppConfig user and app identifiers and a creation time. Each method
 * catches any exception, passes it to handleException and returns a fallback value: -1 for insert
 * and delete, or an empty or partly filled JSONArray for query.
 */
package com.obdenix.android.db;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obdenix.android.db.base.BaseDatabase;
import com.obdenix.android.db.base.Operation;
import com.obdenix.android.db.base.Selection;
import com.obdenix.android.db.base.TableMapping;
import com.obdenix.android.db.model.Record;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import shared.local.data.AppConfig;

public class DataStore extends BaseDatabase
{

    private DataStore(Context context)
    {
        super(context);
    }

    /**
     * Created lazily by getInstance from the first context passed; later contexts are ignored.
     */
    private static DataStore instance;

    public static DataStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DataStore(context);
        }
        return instance;
    }

    /**
     * Changes the caller's ContentValues: the seven stamped columns overwrite any values already
     * under those keys. The row id comes from the last path segment of the returned URI, so
     * .../records/42 gives 42. A non-numeric segment or a null URI throws inside the try and
     * yields -1.
     */
    public long insertRecord(Class<? extends TableMapping> class1, ContentValues values)
    {
        long times = -1;
        try
        {
            values.put("platform_code", AppConfig.getPlatform_code());
            values.put("appId", AppConfig.getAppId());
            values.put("openId", AppConfig.getOpenId());
            values.put("ticketId", AppConfig.getTicketId());
            values.put("user_id", AppConfig.getUser_id());
            values.put("phone", AppConfig.getPhone());
            values.put("createtime", System.currentTimeMillis());
            Uri uri = insert(getContentUri(TableMapping.findTableName(class1)), values);
            times = Long.parseLong(uri.getLastPathSegment());
        }
        catch (Exception e)
        {
            handleException(e);
        }
        return times;
    }

    /**
     * Builds one DELETE operation per array element, all sharing the selection's where clause but
     * each taking its arguments from its own element, then applies them as one batch. The result
     * is the number of operation results, for example 3 for a three-element array, not the number
     * of rows deleted; an empty array gives 0.
     */
    public int deleteByJson(Class<? extends TableMapping> class1, JSONArray array,
            Selection selection)
    {
        int result = -1;
        try
        {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject object = array.getJSONObject(i);
                String filter = selection.getWhereClause();
                String[] args = selection.getWhereArgs(object);
                operations.add(newOperation(getContentUri(TableMapping.findTableName(class1)), Operation.DELETE)
                        .withSelection(filter, args).build());
            }
            result = applyBatch(operations).length;
        }
        catch (Exception e)
        {
            handleException(e);
        }

        return result;
    }

    /**
     * A null projection reads every column. getColumns maps the cursor's columns for class1 once,
     * and toJson turns each row into one array element in cursor order. If an exception occurs
     * mid-loop, the rows already added are still returned.
     */
    public JSONArray queryJson(Class<? extends TableMapping> class1, String selection,
            String[] selectionArgs, String orderBy)
    {
        JSONArray array = new JSONArray();
        Cursor cursor = null;
        try
        {
            String tablename = TableMapping.findTableName(class1);
            cursor = query(getContentUri(tablename), null, selection, selectionArgs, orderBy);
            if (cursor != null)
            {
                List<Record> records = getColumns(class1, cursor);
                while (cursor.moveToNext())
                {
                    array.put(toJson(records, cursor));
                }
            }

        }
        catch (Exception e)
        {
            handleException(e);
        }
        finally
        {
            // Runs on success and failure alike, and the cursor may still be null here if the
            // query threw.
            closeCursor(cursor);
        }
        return array;
    }

}
