/*
 * Repairs the "WebView" path under the app cache directory when a plain file occupies it, by
 * deleting that file and recreating the path as a directory, logging an error if either step
 * fails.
 */
package com.youzan.androidsdk.tool;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;

public class CompatUtils {

    public static void checkWebViewDir(@NonNull Context ctx) {
        File cacheRoot = ctx.getCacheDir();
        File webviewDir = new File(cacheRoot, "WebView");

        // A missing path or an existing directory is left untouched; only a non-directory entry is
        // replaced.
        if (webviewDir.exists() && !webviewDir.isDirectory()) {
            if (!webviewDir.delete()) {
                Log.e("CompatUtils", "WebView目录兼容，删除文件失败");
            } else {
                // The directory is recreated only after the delete succeeds.
                if (!webviewDir.mkdir()) {
                    Log.e("CompatUtils", "WebView目录兼容，创建文件目录失败");
                }
            }
        }
    }
}
