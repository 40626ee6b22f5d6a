/*
 * Queued task that sends one local event table to the server in batches. Each pass reads up to
 * AppConstants.getDefaultCount() rows with upload 0 in ascending id order, posts them to the
 * subclass's url, and deletes them when the reply code is 100, repeating until the table is empty.
 * An empty batch, no network, a null or other reply, or an exception ends the loop, and execute
 * logs the outcome; the task never returns subtasks.
 */
package com.android.buriedpoint.api.storage.upload;

import android.content.Context;

import com.android.buriedpoint.api.config.ApiResult;
import com.android.buriedpoint.api.util.Logger2;
import com.android.buriedpoint.api.util.NetworkUtils;
import com.obdenix.android.db.DataStore;
import com.obdenix.android.db.base.Selection;
import com.obdenix.android.db.base.TableMapping;
import com.obdenix.android.tracking.BuriedPointForwarder;
import com.obdenix.android.taskqueue.task.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shared.local.data.AppConfig;
import shared.local.data.AppConstants;

public abstract class UploadTask extends Task {

    protected Context context;

    public UploadTask(Context context) {
        this.context = context;
    }

    protected abstract String getUploadUrl();

    /**
     * The upload url names the task, so the queue holds one pending upload per table.
     */
    protected void setUploadUrl(String uploadUrl) {
        setTaskId(uploadUrl);
    }

    protected abstract Class<? extends TableMapping> getTableClass();

    protected JSONArray queryPending() {
        String selection = "upload = ? ";
        // These are the values for the two ? marks: 0 for upload, and the batch size for the limit
        // in the order string.
        String[] selectionArgs = { String.valueOf(0), String.valueOf(AppConstants.getDefaultCount()) };
        String order = "id asc limit ? ";
        DataStore local = DataStore.getInstance(context);
        return local.queryJson(getTableClass(), selection, selectionArgs, order);
    }

    protected void logBatch(JSONArray array) {
        Logger2.info("BP", "[" + TableMapping.findTableName(getTableClass()) + "]业务处理：" + array.length() + " 条数据！");
    }

    public UploadTask[] execute() {
        int status = runUploadLoop();
        if (status == 1) {
            Logger2.warn("BP", "[" + TableMapping.findTableName(getTableClass()) + "]业务处理：网络异常！");
        }
        if (status == 2) {
            Logger2.warn("BP", "[" + TableMapping.findTableName(getTableClass()) + "]业务处理：请求异常！");
        }
        if (status == 3) {
            Logger2.info("BP", "[" + TableMapping.findTableName(getTableClass()) + "]业务处理：处理成功！");
        }

        return null;
    }

    /**
     * Returns 1 for no network, 2 for a failed request or reply, and 3 when nothing is left to
     * send.
     */
    private int runUploadLoop() {
        while (true) {
            try {
                JSONArray array = queryPending();
                logBatch(array);

                // This is checked before the network, so an empty table reports success even when
                // offline.
                if (array.length() == 0) {
                    return 3;
                }

                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return 1;
                }

                ApiResult result = BuriedPointForwarder.upload(context, getUploadUrl(), array);

                if (result == null) {
                    return 2;
                }

                if (result.getCode() == 100) {
                    // Only a 100 reply removes the batch; the loop then reads the next one.
                    markUploaded(array);
                } else {
                    // 服务端未成功时停止，避免重复上传同一批数据
                    return 2;
                }

            } catch (Exception e) {
                Logger2.error("BP", "上传跳转信息", e);
                // After an exception the loop stops; the rows stay pending for a later run.
                return 2;
            }
        }
    }

    protected void markUploaded(JSONArray array) {
        // Rows are deleted one at a time by id rather than flagged, so a batch with ids 5 and 6
        // runs two deletes with the args "5" and "6".
        DataStore.getInstance(context).deleteByJson(getTableClass(), array, new Selection() {

            @Override
            public String getWhereClause() {
                return "id = ? ";
            }

            @Override
            public String[] getWhereArgs(JSONObject jsonObject) throws JSONException {
                return new String[] { String.valueOf(jsonObject.getLong("id")) };
            }
        });
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public Task[] getSubTasks() {
        // The upload runs inline here, and since execute returns null, no subtasks are added.
        return execute();
    }

    @Override
    public void setThreadIndex(int index) {
        if (AppConfig.isDebug()) {
            // Integer division by 1000 truncates, so a gap of 1999 logs as 1 second.
            Logger2.info("BP", "[" + index + "]:间隔:" + (getStartTime() - getCreatedTime()) / 1000L + "秒 开始执行," + "处理用时:"
                    + (getFinishTime() - getStartTime()) / 1000L + "秒！");
        }
    }

}
