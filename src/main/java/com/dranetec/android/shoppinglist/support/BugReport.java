/*
 * Singleton that builds a plain-text device report for feedback mail and supplies the mailto
 * address. buildReport takes the app version from AppInfo and the device and OS details from
 * Build. It adds the default locale and the display metrics of the activity's window. It then
 * joins these as labelled lines under a header built from a string resource.
 */
package com.dranetec.android.shoppinglist.support;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dranetec.android.shoppinglist.R;

import java.util.Arrays;
import java.util.Locale;

public final class BugReport {

    public static final BugReport INSTANCE = new BugReport();

    private BugReport() {

    }

    /**
     * On API 21 and up this lists every supported ABI, for example "[arm64-v8a, armeabi-v7a]".
     * Older devices report only the single CPU_ABI value.
     */
    private String getCpuAbi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Arrays.toString(Build.SUPPORTED_ABIS);
        } else {
            @SuppressWarnings("deprecation")
            String cpuAbi = Build.CPU_ABI;
            return cpuAbi;
        }
    }

    public Uri getReportEmail() {
        return Uri.parse("mailto:feedback@mail.example");
    }

    public String buildReport(Activity activity) {
        String doNotErase = activity.getResources().getString(R.string.msg_do_not_erase);
        String appVersion = AppInfo.INSTANCE.getVersionName(activity);
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        String versionRelease = Build.VERSION.RELEASE;
        int versionSdkInt = Build.VERSION.SDK_INT;
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Needs an Activity that has a window; getMetrics fills the empty DisplayMetrics in place.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return "----" + doNotErase + "----" + "\n"
                + "APP VERSION: " + appVersion + "\n"
                + "MODEL: " + model + "\n"
                + "PRODUCT: " + product + "\n"
                + "VERSION RELEASE: " + versionRelease + "\n"
                + "VERSION SDK INT: " + versionSdkInt + "\n"
                + "COUNTRY: " + country + "\n"
                + "LANGUAGE: " + language + "\n"
                + "DENSITY: " + displayMetrics.density + "\n"
                + "HEIGHT PIXELS: " + displayMetrics.heightPixels + "\n"
                + "WIDTH PIXELS: " + displayMetrics.widthPixels + "\n"
                + "CPU ABI: " + getCpuAbi() + "\n";
    }
}
