/*
 * Stand-in for the Umeng push SDK's UmengMessageCallbackHandlerService: push is not rebuilt; the code
 * only uses its log tag.
 */
package com.umeng.message;

/**
 * Holds the log tag of the push callback service.
 */
public class UmengMessageCallbackHandlerService {
    public static final String TAG = UmengMessageCallbackHandlerService.class.getSimpleName();
}
