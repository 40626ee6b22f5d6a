/*
 * Keeps one shared xUtils DbUtils handle for the app's local database and migrates its schema on
 * upgrade. Old package-named tables are renamed to short names first, then updateDb compares each
 * model's fields with the live columns and adds the missing ones. The renames must come first
 * because updateDb queries the tables by their new names.
 */
package com.nornezo.cu.qinghai.utils;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nornezo.cu.qinghai.model.DownloadingDO;
import com.nornezo.cu.qinghai.model.PlayHistoryDO;
import com.nornezo.cu.qinghai.sys.MyApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper {
	static DbUtils mDb = null;
	static final String DATABASE_NAME = "xUtils.db";
	static final int DATABASE_VERSION = 6;

	public static synchronized DbUtils getInstance(Context context) {
		// A null context falls back to the application context; once mDb exists, the context given
		// on later calls is not used.
		if(context==null)
			context=MyApplication.context;
		if (mDb == null) {
			mDb = DbUtils.create(context, DATABASE_NAME, DATABASE_VERSION,
					new DbUtils.DbUpgradeListener() {
						@Override
						public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
							MyLog.e("database = newVersion = " + newVersion
									+ " oldVersion=" + oldVersion);
							// Upgrading from 4 to 6 runs both blocks; upgrading from 5 to 6 runs
							// only this one, since the drop needs a start version of exactly 4.
							if (oldVersion <= 5 && newVersion >= 6) {
								updateDb1_2(db);
							}
							if (oldVersion == 4) {
								dropLiveProgramTable(db);
							}
						}
					});
		}
	    // Runs on every call, not only when the handle is first created.
	    mDb.configAllowTransaction(true); 
		return mDb;
	}

	private static void dropLiveProgramTable(DbUtils db){
		String dropLiveProgramTable = "DROP TABLE tb_live_program";
		try {
			db.execNonQuery(dropLiveProgramTable);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private static void updateDb1_2(DbUtils db) {
		// 表重命名后添加新字段
		String[] sqlSet = {
				"ALTER TABLE com_nornezo_wasuvideoplayer_model_DownloadStoreSubDO RENAME TO tb_download_store_sub",
				"ALTER TABLE com_nornezo_wasuvideoplayer_model_DownloadStoreDO RENAME TO tb_download_store",
				"ALTER TABLE com_nornezo_wasuvideoplayer_model_DownloadingDO RENAME TO tb_downloading",
				"ALTER TABLE com_nornezo_wasuvideoplayer_model_CollectDO RENAME TO tb_collects",
				"ALTER TABLE com_nornezo_wasuvideoplayer_model_PlayHistoryDO RENAME TO tb_play_history", };
		// Each rename has its own try, so one that fails, for example on an absent table, does not
		// stop the rest.
		for (String sql : sqlSet) {
			try {
				db.execNonQuery(sql);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		//更新字段
		updateDb(db, new PlayHistoryDO(), "tb_play_history");
		updateDb(db, new DownloadingDO(), "tb_downloading");

	}

	// 升级数据库，为表增加新字段
	private static void updateDb(DbUtils db, Object tableObj, String tableName) {

		// Any exception ends the whole pass, so fields after a failing ALTER are not added.
		try {

			if (!db.tableIsExist(tableObj.getClass())) {

				return;
			}

			List<String> dbFildsList = new ArrayList<String>();
			// get db contains filds
			String sqlstr = "SELECT * FROM " + tableName;
			// Used only to read column names, which the cursor reports even when the table has no
			// rows.
			Cursor cursor = db.execQuery(sqlstr);

			int count = cursor.getColumnCount();

			for (int i = 0; i < count; ++i) {
				dbFildsList.add(cursor.getColumnName(i));
			}
			cursor.close();

			Field[] fields = tableObj.getClass().getDeclaredFields();

			for (int i = 0; i < fields.length; ++i) {
				String fildName = fields[i].getName();

				if (fildName.equals("serialVersionUID"))
					continue;

				// Primitives give a name such as "int"; object types give "class " plus the full
				// name, hence the String match below.
				String fildType = fields[i].getType().toString();

				if (isExist(dbFildsList, fildName)) {
					continue;
				}

				// insert new filds
				if (fildType.equals("class java.lang.String")) {
					// For example, a missing String field title gives "ALTER TABLE tb_play_history
					// ADD title TEXT"; int, long and boolean map to INTEGER, and any other type
					// gets no column.
					db.execNonQuery("ALTER TABLE " + tableName + " ADD "
							+ fildName + " TEXT ");
				} else if (fildType.equals("int") || fildType.equals("long")
						|| fildType.equals("boolean")) {
					db.execNonQuery("ALTER TABLE " + tableName + " ADD "
							+ fildName + " INTEGER ");
				}
			}

		} catch (Exception exception) {

		}

	}

	/**
	 * Exact, case-sensitive match against the column names; a null list or a null name counts as
	 * absent.
	 */
	private static boolean isExist(List<String> filds, String fildName) {
		if (filds == null || fildName == null)
			return false;
		for (String field : filds) {
			if (field.equals(fildName))
				return true;
		}
		return false;
	}
}
