package com.obdenix.android.db.base;

/**
 * Base of the table classes: a table is named after its class, without "Table", first letter
 * lower-case (ForwardTable: "forward").
 */
public class TableMapping
{
    public static String findTableName(Class<? extends TableMapping> cls)
    {
        String name = cls.getSimpleName();
        if (name.endsWith("Table"))
        {
            name = name.substring(0, name.length() - "Table".length());
        }
        // Only the first letter is lowered: UserEventTable gives userEvent. A class named just
        // Table leaves "" and charAt(0) throws.
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
