/*
 * Stand-in for the Umeng push SDK's registration callback: push is not rebuilt (see PushAgent).
 */
package com.umeng.message;

/**
 * Gets the device token once registration has succeeded.
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);
}
