/*
 * Sets up the app's SQLite event database for BaseProvider: its file name, schema version 5, eight
 * event tables, and the steps that bring an older database up to version 5. Upgrades run every
 * step whose version is above oldVersion, in ascending order. A database at version 1 gets V2
 * through V5, and one at version 4 gets only V5.
 */
package com.android.buriedpoint.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obdenix.android.db.base.BaseProvider;
import com.obdenix.android.db.base.DatabaseConfig;
import com.obdenix.android.db.provider.AuthorityHelper;
import com.obdenix.android.db.table.ContentChooseTable;
import com.obdenix.android.db.table.ContentPlayTable;
import com.obdenix.android.db.table.FolderClickTable;
import com.obdenix.android.db.table.ForwardTable;
import com.obdenix.android.db.table.UserLoginTable;
import com.obdenix.android.db.table.UserOrderTable;
import com.obdenix.android.db.table.UserRegisteredTable;
import com.obdenix.android.db.table.UserSearchTable;

public class DbProvider extends BaseProvider {
    @Override
    protected String getAuthority(Context context) {
        return AuthorityHelper.getAuthority(context);
    }

    @Override
    protected void customsTable(DatabaseConfig builder) {
        builder.setDbName("buriedpoint.db");
        // Raising this number calls for a new oldVersion block in upgrade below.
        builder.setDbVersion(5);
        try {
            // User registration table.
            builder.addTable(UserRegisteredTable.class);
            // 用户登录
            builder.addTable(UserLoginTable.class);

            // 用户订购
            builder.addTable(UserOrderTable.class);

            // 用户搜索
            builder.addTable(UserSearchTable.class);

            // 内容转发
            builder.addTable(ForwardTable.class);

            // 文件夹点击
            builder.addTable(FolderClickTable.class);

            // 单集内容点击
            builder.addTable(ContentChooseTable.class);

            // 单集内容播放信息
            builder.addTable(ContentPlayTable.class);
        } catch (Exception e) {
            // If one addTable fails, the tables after it in this list are skipped, and the error
            // is only printed.
            e.printStackTrace();
        }
    }

    @Override
    protected boolean upgrade(SQLiteDatabase db, int oldVersion, int newVersion, DatabaseConfig builder) {
        // These blocks are not exclusive and must stay in ascending order, since each step builds
        // on the schema left by the earlier ones.
        if(oldVersion < 2) {
            ContentChooseTable.UpdateDbV2(db);
            ContentPlayTable.UpdateDbV2(db);
        }

        if(oldVersion < 3) {
            ContentPlayTable.UpdateDbV3(db);
        }

        if(oldVersion < 4) {
            ContentChooseTable.UpdateDbV4(db);
            ContentPlayTable.UpdateDbV4(db);
            FolderClickTable.UpdateDbV4(db);
            ForwardTable.UpdateDbV4(db);
            UserLoginTable.UpdateDbV4(db);
            UserOrderTable.UpdateDbV4(db);
            UserRegisteredTable.UpdateDbV4(db);
            UserSearchTable.UpdateDbV4(db);
        }
        if(oldVersion < 5) {
            FolderClickTable.UpdateDbV5(db);
            ContentPlayTable.UpdateDbV5(db);
        }

        return false;
    }
}
