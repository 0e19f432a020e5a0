/*
 * Singleton that reads the running app's version name and version code from PackageManager, looked
 * up by the context's own package name.
 */
package com.dranetec.android.shoppinglist.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo {

    public static final AppInfo INSTANCE = new AppInfo();

    private AppInfo() {

    }

    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName;
        try {
            // A NameNotFoundException is not passed on; the version name falls back to an empty
            // string instead.
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        return versionName;
    }

    public int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode;
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A failed lookup yields 0, so callers cannot tell it apart from a real version code
            // of 0.
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        return versionCode;
    }
}
