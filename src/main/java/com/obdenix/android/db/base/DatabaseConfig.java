/*
 * Holds what a BaseProvider needs to build its database: the file name, the version (default 1)
 * and the table classes, keyed by the table name derived from each class. Columns come from
 * reflection. columnsOf collects a class's public @Column fields sorted by sortId, and
 * createTables turns them into one CREATE TABLE IF NOT EXISTS statement per table. The provider
 * calls createTables from both helper hooks and dropTables only when its upgrade asks for it.
 * BaseDatabase reuses columnsOf to map cursors to JSON.
 */
package com.obdenix.android.db.base;

import android.database.sqlite.SQLiteDatabase;

import com.obdenix.android.db.annotations.Column;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The database a provider keeps: its file name, version and tables.
 */
public class DatabaseConfig
{
    private String dbName;
    private int dbVersion = 1;
    /**
     * Insertion order fixes the create and drop order. A second class with the same derived name
     * replaces the first but keeps its position.
     */
    private final Map<String, Class<? extends TableMapping>> tables = new LinkedHashMap<String, Class<? extends TableMapping>>();

    public void setDbName(String dbName)
    {
        this.dbName = dbName;
    }

    public String getDbName()
    {
        return dbName;
    }

    public void setDbVersion(int dbVersion)
    {
        this.dbVersion = dbVersion;
    }

    public int getDbVersion()
    {
        return dbVersion;
    }

    /**
     * Adds a table; a class without @Column constants is refused.
     */
    public void addTable(Class<? extends TableMapping> cls)
    {
        if (columnsOf(cls).isEmpty())
        {
            throw new IllegalArgumentException(cls.getName() + " declares no @Column");
        }
        // For example, ForwardTable is stored as "forward".
        tables.put(TableMapping.findTableName(cls), cls);
    }

    boolean hasTable(String name)
    {
        return tables.containsKey(name);
    }

    /** Creates the tables that do not exist yet. */
    void createTables(SQLiteDatabase db)
    {
        for (Map.Entry<String, Class<? extends TableMapping>> e : tables.entrySet())
        {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(e.getKey()).append(" (");
            for (Field f : columnsOf(e.getValue()))
            {
                Column c = f.getAnnotation(Column.class);
                // The column is named after the Java field, not after the constant's value.
                sql.append(f.getName()).append(' ').append(c.columnType());
                if (c.columnSize() > 0)
                {
                    // For example, a VARCHAR column of size 64 gives "VARCHAR(64)"; a size of 0
                    // adds nothing.
                    sql.append('(').append(c.columnSize()).append(')');
                }
                if (c.primaryKey())
                {
                    // SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, so such a
                    // column's columnType must be INTEGER or execSQL fails.
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                }
                if (c.notNull())
                {
                    sql.append(" NOT NULL");
                }
                if (c.defaultValue().length() > 0)
                {
                    // The default is always a quoted text literal with single quotes doubled: it's
                    // becomes DEFAULT 'it''s', and "0" becomes '0'.
                    sql.append(" DEFAULT '").append(c.defaultValue().replace("'", "''")).append('\'');
                }
                sql.append(", ");
            }
            // Cuts the trailing ", ". addTable guarantees at least one column, so the cut never
            // reaches the opening parenthesis.
            sql.setLength(sql.length() - 2);
            db.execSQL(sql.append(')').toString());
        }
    }

    void dropTables(SQLiteDatabase db)
    {
        for (String name : tables.keySet())
        {
            db.execSQL("DROP TABLE IF EXISTS " + name);
        }
    }

    /** The class's @Column constants (inherited ones too) in sortId order. */
    static List<Field> columnsOf(Class<?> cls)
    {
        List<Field> fields = new ArrayList<Field>();
        // getFields returns public fields only, inherited ones included, so a non-public @Column
        // field is ignored.
        for (Field f : cls.getFields())
        {
            if (f.isAnnotationPresent(Column.class))
            {
                fields.add(f);
            }
        }
        Collections.sort(fields, new Comparator<Field>()
        {
            @Override
            public int compare(Field a, Field b)
            {
                // Collections.sort is stable, so columns with equal sortId keep getFields order,
                // which Java does not specify.
                return a.getAnnotation(Column.class).sortId() - b.getAnnotation(Column.class).sortId();
            }
        });
        return fields;
    }
}
