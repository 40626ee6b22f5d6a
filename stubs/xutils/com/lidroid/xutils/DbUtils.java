// Stand-in for xUtils 2 (not served by any registry): a small ORM over android.database.sqlite.
// A class is stored in the table its @Table names (else its class name with '_' for '.'), one
// column per public instance field of a simple type; an int field "id" is the auto-increment key.
// A table is made on first save; reading or changing a table that is not there finds nothing.
// Values are always bound as parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = utils.db.getVersion();
        if (oldVersion != dbVersion) {
            // Without a listener, a version change only sets the new version and keeps every
            // table, whereas xUtils 2 drops the existing tables when no upgrade listener is given.
            if (oldVersion != 0 && listener != null) listener.onUpgrade(utils, oldVersion, dbVersion);
            utils.db.setVersion(dbVersion);
        }
        return utils;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        return query(sql, new Object[0]);
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor c = query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new Object[]{tableName(entityType)});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) find(selector, "");
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<?> list = find(selector, " LIMIT 1");
        return list == null || list.isEmpty() ? null : (T) list.get(0);
    }

    public void save(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        List<Field> fields = columns(type);
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        StringBuilder create = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field f : fields) {
            if (isId(f)) {
                create.append(",\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
                continue;
            }
            create.append(",\"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            cols.append(",\"").append(f.getName()).append('"');
            marks.append(",?");
            args.add(get(f, entity));
        }
        begin();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + tableName(type) + "\" (" + create.substring(1) + ")");
            long row = write("INSERT INTO \"" + tableName(type) + "\" (" + cols.substring(1) + ") VALUES ("
                    + marks.substring(1) + ")", args.toArray(), true);
            for (Field f : fields) {
                // The new row's id is written back into the entity's int id field during save,
                // which xUtils 2 does only in saveBindingId, not in save.
                if (isId(f)) f.setInt(entity, (int) row);
            }
            end(true);
        } catch (Exception e) {
            end(false);
            throw e instanceof DbException ? (DbException) e : new DbException(e);
        }
    }

    public void update(Object entity) throws DbException {
        if (!tableIsExist(entity.getClass())) return;
        StringBuilder sets = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        Object id = null;
        for (Field f : columns(entity.getClass())) {
            if (isId(f)) {
                id = get(f, entity);
            } else {
                sets.append(",\"").append(f.getName()).append("\" = ?");
                args.add(get(f, entity));
            }
        }
        args.add(id);
        transact("UPDATE \"" + tableName(entity.getClass()) + "\" SET " + sets.substring(1) + " WHERE \"id\" = ?", args.toArray());
    }

    public void delete(Object entity) throws DbException {
        if (!tableIsExist(entity.getClass())) return;
        for (Field f : columns(entity.getClass())) {
            if (isId(f)) {
                transact("DELETE FROM \"" + tableName(entity.getClass()) + "\" WHERE \"id\" = ?", new Object[]{get(f, entity)});
            }
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        if (!tableIsExist(entityType)) return;
        transact("DELETE FROM \"" + tableName(entityType) + "\" WHERE " + where, where.getArgs());
    }

    private List<?> find(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        if (!tableIsExist(type)) return null;
        WhereBuilder where = selector.getWhere();
        Cursor c = query("SELECT * FROM \"" + tableName(type) + "\"" + (where == null ? "" : " WHERE " + where) + limit,
                where == null ? new Object[0] : where.getArgs());
        List<Object> list = new ArrayList<Object>();
        try {
            List<Field> fields = columns(type);
            while (c.moveToNext()) {
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0) set(f, entity, c, i);
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private Cursor query(String sql, final Object[] args) throws DbException {
        try {
            return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
                public Cursor newCursor(SQLiteDatabase d, SQLiteCursorDriver driver, String table, SQLiteQuery q) {
                    bind(q, args);
                    return new SQLiteCursor(driver, table, q);
                }
            }, sql, null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void transact(String sql, Object[] args) throws DbException {
        begin();
        try {
            write(sql, args, false);
            end(true);
        } catch (DbException e) {
            end(false);
            throw e;
        }
    }

    private long write(String sql, Object[] args, boolean insert) throws DbException {
        try {
            SQLiteStatement st = db.compileStatement(sql);
            try {
                bind(st, args);
                return insert ? st.executeInsert() : st.executeUpdateDelete();
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void begin() {
        if (allowTransaction) db.beginTransaction();
    }

    private void end(boolean ok) {
        if (!allowTransaction) return;
        if (ok) db.setTransactionSuccessful();
        db.endTransaction();
    }

    private static void bind(SQLiteProgram p, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object v = args[i];
            if (v == null) p.bindNull(i + 1);
            else if (v instanceof Boolean) p.bindLong(i + 1, (Boolean) v ? 1 : 0);
            else if (v instanceof Float || v instanceof Double) p.bindDouble(i + 1, ((Number) v).doubleValue());
            else if (v instanceof Number) p.bindLong(i + 1, ((Number) v).longValue());
            else p.bindString(i + 1, v.toString());
        }
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        // getFields yields only public fields, inherited ones included, so a private or protected
        // field is never stored or read back. xUtils 2 maps declared fields of any access.
        for (Field f : type.getFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && sqlType(f.getType()) != null) list.add(f);
        }
        return list;
    }

    private static boolean isId(Field f) {
        return f.getName().equals("id") && f.getType() == int.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        if (t == int.class || t == long.class || t == boolean.class || t == Integer.class || t == Long.class
                || t == Boolean.class) return "INTEGER";
        return null;
    }

    private static Object get(Field f, Object entity) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void set(Field f, Object entity, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) f.set(entity, null);
        } else if (t == String.class) f.set(entity, c.getString(i));
        else if (t == int.class || t == Integer.class) f.set(entity, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(entity, c.getLong(i));
        else if (t == boolean.class || t == Boolean.class) f.set(entity, c.getInt(i) != 0);
        else if (t == float.class || t == Float.class) f.set(entity, c.getFloat(i));
        else f.set(entity, c.getDouble(i));
    }
}
