package com.obdenix.android.db.model;

/**
 * One column of a query result: its name, declared type and index in the cursor.
 */
public class Record
{
    private final String name;
    private final String columnType;
    private final int index;

    public Record(String name, String columnType, int index)
    {
        this.name = name;
        this.columnType = columnType;
        this.index = index;
    }

    public String getName()
    {
        return name;
    }

    public int getIndex()
    {
        return index;
    }

    /** INTEGER and BIGINT columns are read as numbers, the rest as text. */
    public boolean isNumber()
    {
        // Matched exactly, case included: a column declared "integer" is read as text.
        return "INTEGER".equals(columnType) || "BIGINT".equals(columnType);
    }
}
