/*
 * Wraps one SQLite database behind a singleton that is built on first use. The first getInstance
 * call builds the adapter. It reads table names, the database name and version, and the CREATE and
 * trigger SQL from a properties resource into static fields, then passes the name and version to
 * the nested open helper. Callers must call open() before insert, update, delete, execSql or
 * query; until then those methods return -1 or null without touching the database. The helper
 * builds the schema from the loaded SQL on first open, and on a version change it drops the known
 * tables and triggers and recreates them, so stored rows are not kept across versions.
 */
package com.nornezo.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Properties;

public class DBAdapter
{
  /**
   * Resource name under /assets/ read by loadProperties. Changing it after the singleton exists
   * has no effect, since properties are loaded only once, in the constructor.
   */
  public static String dbPropertiesFileName = "db.properties";
  private static DBAdapter m_instance = null;
  /**
   * Fallback version, kept only when loading fails before the version key is parsed; otherwise
   * loadProperties overwrites it.
   */
  private static int DATABASE_VERSION = 3;
  /**
   * Set only by open(), so it stays null until the first successful open.
   */
  private SQLiteDatabase db;
  private Context context;
  private MyDbOpenHelper dbHelper;
  private static final String TAG = "DBAdapter";
  /**
   * Table names (TB_*), CREATE statements (CREATE_*), trigger names (TR_*) and trigger SQL
   * (TRIGGER_*) are all filled from the properties file; any key missing from it leaves its field
   * null.
   */
  private static String TB_APN;
  private static String TB_CACHE_PAGE;
  private static String TB_COLUMN;
  private static String TB_CONFIG;
  private static String TB_FILE_TRANSFER;
  private static String TB_FILTER;
  private static String TB_GW_INFO;
  private static String TB_PLAY_HISTORY;
  private static String TB_PROGRAM;
  private static String TB_USER_INFO;
  private static String TB_LOG;
  private static String TB_REPORT;
  private static String TB_YD_DETAIL;
  private static String TB_ALIPAY_ORDER_PLAY;
  private static String TB_ALIPAY_WASU_ACCOUNT;
  private static String TB_MY_COLLECTION;
  private static String TB_PLAY_RECORD;
  private static String DATABASE_NAME;
  private static String CREATE_APN;
  private static String CREATE_COLUMN;
  private static String CREATE_FILE_TRANSFER;
  private static String CREATE_FILTER;
  private static String CREATE_GW_INFO;
  private static String CREATE_CACHE_PAGE;
  private static String CREATE_PLAY_HISTORY;
  private static String CREATE_PROGRAM;
  private static String CREATE_USER_INFO;
  private static String CREATE_LOG;
  private static String CREATE_REPORT;

  private static String CREATE_YD_DETAIL;
  private static String CREATE_ALIPAY_ORDER_PLAY;
  private static String CREATE_ALIPAY_WASU_ACCOUNT;
  private static String CREATE_MY_COLLECTION;
  private static String CREATE_PLAY_RECORD;
  private static String TRIGGER_DELETE_CACHE;
  private static String TRIGGER_DELETE_COLUMN;
  private static String TRIGGER_INSERT_CACHE;
  private static String TRIGGER_INSERT_PROGRAM;
  private static String TR_DELETE_CACHE;
  private static String TR_DELETE_COLUMN;
  private static String TR_INSERT_CACHE;
  private static String TR_INSERT_PROGRAM;
  private static String CREATE_CONFIG;

  /**
   * Stores confName before the null check, so every call overwrites it, but only the call that
   * builds the instance reads it. Example: getInstance(ctx, "a.properties") followed by
   * getInstance(ctx, "b.properties") keeps the schema loaded from a.properties.
   */
  public static DBAdapter getInstance(Context context, String confName)
  {
    dbPropertiesFileName = confName;

    if (m_instance == null) {
      m_instance = new DBAdapter(context);
    }

    return m_instance;
  }

  /**
   * Uses whatever dbPropertiesFileName holds: the default, or the last name passed to the other
   * overload.
   */
  public static DBAdapter getInstance(Context context) {
    if (m_instance == null) {
      m_instance = new DBAdapter(context);
    }

    return m_instance;
  }

  /**
   * Loading must come before the helper is built, because the helper receives DATABASE_NAME and
   * DATABASE_VERSION and its callbacks later read the other static SQL fields. The database itself
   * is not opened here; that waits for open().
   */
  private DBAdapter(Context context) {
    this.context = context;
    loadProperties();
    this.dbHelper = new MyDbOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  private void loadProperties() {
    Properties props = new Properties();
    try {
      // Properties.load throws on a null stream, so a missing resource goes to the catch below and
      // every field keeps its prior value (null, or 3 for the version).
      props.load(getClass().getResourceAsStream("/assets/" + dbPropertiesFileName));
      TB_APN = props.getProperty("tb_apn");
      TB_CACHE_PAGE = props.getProperty("tb_cache_page");
      TB_COLUMN = props.getProperty("tb_column");
      TB_CONFIG = props.getProperty("tb_config");
      TB_FILE_TRANSFER = props.getProperty("tb_file_transfer");
      TB_FILTER = props.getProperty("tb_filter");
      TB_GW_INFO = props.getProperty("tb_gw_info");
      TB_PLAY_HISTORY = props.getProperty("tb_play_history");
      TB_PROGRAM = props.getProperty("tb_program");
      TB_USER_INFO = props.getProperty("tb_user_info");
      TB_LOG = props.getProperty("tb_log");
      TB_REPORT = props.getProperty("tb_report");
      TB_YD_DETAIL = props.getProperty("tb_yd_detail");
      TB_ALIPAY_ORDER_PLAY = props.getProperty("tb_alipay_order_play");
      TB_ALIPAY_WASU_ACCOUNT = props.getProperty("tb_alipay_wasu_account");
      TB_MY_COLLECTION = props.getProperty("tb_my_collection");
      TB_PLAY_RECORD = props.getProperty("tb_my_playrecord");
      DATABASE_NAME = props.getProperty("database");
      // A missing or non-numeric version throws here, which leaves every CREATE and trigger field
      // after this line unset while the table names above are already filled.
      DATABASE_VERSION = new Integer(props.getProperty("version")).intValue();
      CREATE_APN = props.getProperty("create_apn");
      CREATE_COLUMN = props.getProperty("create_column");
      CREATE_FILE_TRANSFER = props.getProperty("create_file_transfer");
      CREATE_FILTER = props.getProperty("create_filter");
      CREATE_GW_INFO = props.getProperty("create_gw_info");
      CREATE_CACHE_PAGE = props.getProperty("create_cache_page");
      CREATE_PLAY_HISTORY = props.getProperty("create_play_history");
      CREATE_PROGRAM = props.getProperty("create_program");
      CREATE_CONFIG = props.getProperty("create_config");
      CREATE_USER_INFO = props.getProperty("create_user_info");
      CREATE_LOG = props.getProperty("create_log");
      CREATE_REPORT = props.getProperty("create_report");
      CREATE_YD_DETAIL = props.getProperty("create_yd_detail");
      CREATE_ALIPAY_ORDER_PLAY = props.getProperty("create_alipay_order_play_table");
      CREATE_ALIPAY_WASU_ACCOUNT = props.getProperty("create_alipay_wasu_account_table");
      CREATE_MY_COLLECTION = props.getProperty("create_my_collection_table");
      CREATE_PLAY_RECORD = props.getProperty("create_my_playrecord_table");
      TR_DELETE_CACHE = props.getProperty("tr_delete_cache");
      TR_DELETE_COLUMN = props.getProperty("tr_delete_column");
      TR_INSERT_CACHE = props.getProperty("tr_insert_cache");
      TR_INSERT_PROGRAM = props.getProperty("tr_insert_program");
      TRIGGER_DELETE_CACHE = props.getProperty("trigger_delete_cache");
      TRIGGER_DELETE_COLUMN = props.getProperty("trigger_delete_column");
      TRIGGER_INSERT_CACHE = props.getProperty("trigger_insert_cache");
      TRIGGER_INSERT_PROGRAM = props.getProperty("trigger_insert_program");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean isOpen() {
    // An adapter that was never opened and one whose helper was closed both report false, which
    // lets open() reopen after close().
    return this.db != null ? this.db.isOpen() : false;
  }

  /**
   * Returns this for chaining even when opening fails, so callers learn of a failed open only
   * through isOpen() or the -1 or null results of later calls.
   */
  public DBAdapter open()
  {
    if (!isOpen()) {
      try {
        // getWritableDatabase creates the database on first use and runs onCreate, or runs
        // onUpgrade when the stored version is lower than DATABASE_VERSION.
        this.db = this.dbHelper.getWritableDatabase();
      } catch (SQLException e) {
        Log.i("DBAdapter", "打开数据库失败");
        e.printStackTrace();
      }catch(Exception ex){
    	  ex.printStackTrace();
      }
    }
    return this;
  }

  /**
   * Closing the helper also closes the database it handed out. The db field keeps the closed
   * object, so isOpen() turns false and a later open() fetches a fresh one; the singleton itself
   * is not cleared.
   */
  public void close() {
    if (m_instance != null) {
      try {
        this.dbHelper.close();
      }catch(Exception ex) {
    	  ex.printStackTrace();
      }
    }
  }

  /**
   * Returns the new row id, or -1 when the database is not open, when SQLiteDatabase.insert
   * reports a failure, or when it throws an SQLException.
   */
  public long insert(String tableName, ContentValues c)
  {
    long r = -1L;
    try {
      if ((this.db != null) && (this.db.isOpen())){
        r = this.db.insert(tableName, null, c);
      }
    }catch (SQLException exc) {
      exc.printStackTrace();
    }

    return r;
  }

  /**
   * Returns the number of rows changed, or -1 when the database is not open or any exception
   * occurs; 0 means the where clause matched nothing.
   */
  public int update(String tablename, ContentValues c, String whereClause, String[] whereArgs)
  {
    int i = -1;
    try {
      if ((this.db != null) && (this.db.isOpen())) {
        i = this.db.update(tablename, c, whereClause, whereArgs);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return i;
  }

  /**
   * Returns the number of rows removed, or -1 when the database is not open or an exception
   * occurs. A null whereClause removes every row in the table.
   */
  public int delete(String tablename, String whereClause, String[] whereArgs)
  {
    int i = -1;
    try {
      if ((this.db != null) && (this.db.isOpen())){
        i = this.db.delete(tablename, whereClause, whereArgs);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return i;
  }

  /**
   * execSQL returns nothing, so success is reported as 1 and failure or a closed database as -1.
   * It runs a single statement and gives back no rows.
   */
  public int execSql(String sql)
  {
    int i = -1;
    try {
      if ((this.db != null) && (this.db.isOpen())){
        this.db.execSQL(sql);
        i = 1;
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return i;
  }

  /**
   * Returns null when the database is not open, so callers must check before iterating and must
   * close the cursor when done. Grouping and having are always passed as null, and exceptions from
   * the query are not caught here, so they reach the caller.
   */
  public Cursor query(String tablename, String[] columns, String selection, String[] selectionArgs, String orderBy)
  {
    Cursor c = null;
    if ((this.db != null) && (this.db.isOpen()))
    {
      c = this.db.query(tablename, columns, selection, selectionArgs, null, null, orderBy);
    }
    return c;
  }

  /**
   * Runs raw SQL whose ? placeholders are bound in order from selectionArgs, with the same null
   * result when the database is not open.
   */
  public Cursor query(String sql, String[] selectionArgs)
  {
    Cursor c = null;
    if ((this.db != null) && (this.db.isOpen())) {
      c = this.db.rawQuery(sql, selectionArgs);
    }
    return c;
  }

  public SQLiteDatabase getDB() {
    // Returns the field as it is: null before a successful open(), and possibly a closed database
    // after close().
    return this.db != null ? this.db : null;
  }

  /**
   * Being static, the helper reads the outer class's static SQL fields, which must be loaded
   * before the first getWritableDatabase call; the adapter constructor ensures this.
   */
  private static class MyDbOpenHelper extends SQLiteOpenHelper
  {
    public MyDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
      super(context, name, factory, version);
    }

    public synchronized void close()
    {
      super.close();
    }

    /**
     * All statements run inside one try block, so the first failing statement stops every later
     * table and trigger, and the exception is printed and rethrown so the version is not recorded.
     */
    public void onCreate(SQLiteDatabase db)
    {
      try {
        // Tables come before triggers because SQLite rejects CREATE TRIGGER on a table that does
        // not exist yet.
        db.execSQL(DBAdapter.CREATE_GW_INFO);
        db.execSQL(DBAdapter.CREATE_CONFIG);
        db.execSQL(DBAdapter.CREATE_USER_INFO);
        db.execSQL(DBAdapter.CREATE_APN);
        db.execSQL(DBAdapter.CREATE_COLUMN);
        db.execSQL(DBAdapter.CREATE_PROGRAM);
        db.execSQL(DBAdapter.CREATE_CACHE_PAGE);
        db.execSQL(DBAdapter.CREATE_FILTER);
        db.execSQL(DBAdapter.CREATE_PLAY_HISTORY);
        db.execSQL(DBAdapter.CREATE_FILE_TRANSFER);
        db.execSQL(DBAdapter.CREATE_LOG);
        db.execSQL(DBAdapter.CREATE_REPORT);
        db.execSQL(DBAdapter.CREATE_YD_DETAIL);
        // These four statements are optional: a properties file without their keys skips them,
        // while every other statement here is required.
        if (DBAdapter.CREATE_MY_COLLECTION != null)
          db.execSQL(DBAdapter.CREATE_MY_COLLECTION);
        if (DBAdapter.CREATE_PLAY_RECORD != null)
          db.execSQL(DBAdapter.CREATE_PLAY_RECORD);
        if (DBAdapter.CREATE_ALIPAY_ORDER_PLAY != null)
          db.execSQL(DBAdapter.CREATE_ALIPAY_ORDER_PLAY);
        if (DBAdapter.CREATE_ALIPAY_WASU_ACCOUNT != null)
          db.execSQL(DBAdapter.CREATE_ALIPAY_WASU_ACCOUNT);
        db.execSQL(DBAdapter.TRIGGER_DELETE_CACHE);
        db.execSQL(DBAdapter.TRIGGER_DELETE_COLUMN);
        db.execSQL(DBAdapter.TRIGGER_INSERT_CACHE);
        db.execSQL(DBAdapter.TRIGGER_INSERT_PROGRAM);
      } catch (Exception e) {
        e.printStackTrace();
        throw new RuntimeException(e);
      }
    }

    /**
     * Runs for any stored version lower than DATABASE_VERSION, however large the gap, and migrates
     * nothing, so all rows are lost. Example: a database stored at version 2 and opened with
     * version 3 is emptied and rebuilt from the current CREATE statements.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
      Log.w("DBAdapter", "database is updated from " + oldVersion + " to " + newVersion);

      // IF EXISTS lets this run against a database where some tables were never created, such as
      // the optional ones that onCreate skips.
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_CONFIG);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_USER_INFO);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_APN);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_COLUMN);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_PROGRAM);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_CACHE_PAGE);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_FILTER);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_FILE_TRANSFER);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_PLAY_HISTORY);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_GW_INFO);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_LOG);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_REPORT);
      db.execSQL("DROP TRIGGER IF EXISTS " + DBAdapter.TR_DELETE_CACHE);
      db.execSQL("DROP TRIGGER IF EXISTS " + DBAdapter.TR_DELETE_COLUMN);
      db.execSQL("DROP TRIGGER IF EXISTS " + DBAdapter.TR_INSERT_CACHE);
      db.execSQL("DROP TRIGGER IF EXISTS " + DBAdapter.TR_INSERT_PROGRAM);

      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_ALIPAY_ORDER_PLAY);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_ALIPAY_WASU_ACCOUNT);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_YD_DETAIL);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_MY_COLLECTION);
      db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TB_PLAY_RECORD);

      // Rebuilds the schema inside the same upgrade transaction, so a failing CREATE rethrows and
      // the old version stays recorded.
      onCreate(db);
    }
  }
}
