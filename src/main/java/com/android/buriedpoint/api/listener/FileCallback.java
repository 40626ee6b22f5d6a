/*
 * Callback that receives a file once it is ready.
 */
package com.android.buriedpoint.api.listener;

import java.io.File;

public interface FileCallback {
    void onFileReady(File targetFile);
}
