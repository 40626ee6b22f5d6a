package com.android.buriedpoint.api.storage;

import android.content.Context;

import com.android.buriedpoint.api.query.TableBinding;
import com.obdenix.android.db.table.ContentChooseTable;
import com.obdenix.android.db.table.ContentPlayTable;
import com.obdenix.android.db.table.FolderClickTable;
import com.obdenix.android.db.table.ForwardTable;
import com.obdenix.android.db.table.UserLoginTable;
import com.obdenix.android.db.table.UserOrderTable;
import com.obdenix.android.db.table.UserRegisteredTable;
import com.obdenix.android.db.table.UserSearchTable;
import com.obdenix.android.taskqueue.TaskDispatcher;

/**
 * Registers one TableBinding per tracking table with the shared TaskDispatcher.
 */
public class TableRegistrar {

    private static TaskDispatcher dbManager = TaskDispatcher.getInstance();

    /**
     * Each binding pairs a table class with its name string. Calling this again adds no binding
     * for a table whose upload is still queued or running.
     */
    public static void registerTables(Context context) {
        // 内容转发
        dbManager.add(new TableBinding(context, ForwardTable.class, "forward"));

        // 用户注册
        dbManager.add(new TableBinding(context, UserRegisteredTable.class, "userRegistered"));

        // 用户登录
        dbManager.add(new TableBinding(context, UserLoginTable.class, "userLogin"));

        // 用户订购
        dbManager.add(new TableBinding(context, UserOrderTable.class, "userOrder"));

        // 用户搜索
        dbManager.add(new TableBinding(context, UserSearchTable.class, "userSearch"));

        // 文件夹点击
        dbManager.add(new TableBinding(context, FolderClickTable.class, "folderClick"));

        // 单集内容点击
        dbManager.add(new TableBinding(context, ContentChooseTable.class, "contentChoose"));

        // 单集内容播放
        dbManager.add(new TableBinding(context, ContentPlayTable.class, "contentPlay"));
    }
}
