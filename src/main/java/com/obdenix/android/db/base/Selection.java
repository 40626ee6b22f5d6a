package com.obdenix.android.db.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A where clause whose arguments come from one row of a query's JSON.
 */
public interface Selection
{
    String getWhereClause();

    /**
     * The args must line up, in order, with the ? placeholders of getWhereClause.
     */
    String[] getWhereArgs(JSONObject jsonObject) throws JSONException;
}
