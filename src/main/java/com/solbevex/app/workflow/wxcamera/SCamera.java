/*
 * Holds the temp video folder path, built from a resource folder name plus "/temp/";
 * MediaRecorderNative reads it, so init must run first.
 */
package com.solbevex.app.workflow.wxcamera;

import android.app.Application;

import com.solbevex.app.R;
import com.solbevex.app.workflow.wxcamera.utils.FileUtils;

public class SCamera {
    public static String VIDEO_TEMP_PATH;
    public static void init(Application application){
        VIDEO_TEMP_PATH = FileUtils.initPath(application.getResources().getString(R.string.folder_video_name)+"/temp/");
    }
}
