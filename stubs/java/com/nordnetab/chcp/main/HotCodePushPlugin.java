/*
 * Stand-in for the cordova-hot-code-push plugin (com.nordnetab.chcp.main.HotCodePushPlugin): web-content
 * updates are not fetched; it only exposes the version names of what the app ships with.
 */
package com.nordnetab.chcp.main;

import org.apache.cordova.CordovaPlugin;

/**
 * Holds the version information read by other plugins.
 */
public class HotCodePushPlugin extends CordovaPlugin {

    /**
     * Versions of the web content and of the app build (fixed: no update ever runs).
     */
    public static final VersionPrefs pluginInternalPrefs = new VersionPrefs("1.0.0", "1.0");

    /**
     * The release name of the web content in use and the app's build version.
     */
    public static class VersionPrefs {
        private final String currentReleaseVersionName;
        private final String appBuildVersion;

        VersionPrefs(String currentReleaseVersionName, String appBuildVersion) {
            this.currentReleaseVersionName = currentReleaseVersionName;
            this.appBuildVersion = appBuildVersion;
        }

        /**
         * The web content's release name: the widget version of res/xml/config.xml.
         */
        public String getCurrentReleaseVersionName() {
            return currentReleaseVersionName;
        }

        /**
         * The app build: the manifest's versionName.
         */
        public String getAppBuildVersion() {
            return appBuildVersion;
        }
    }
}
