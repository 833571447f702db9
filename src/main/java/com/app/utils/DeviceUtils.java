/*
 * Collects device and app facts from Android system services and the package manager. Many lookups
 * catch their own failures and return null, an empty string or a fixed default instead of
 * throwing. getDeviceId combines getMacAddress and getImei, falls back to getAndroidId when both
 * are empty, and formats the encoded text with groupWithDashes. getSystemInfoJson joins
 * getBuildInfo and getSystemProperties into one object. The activity, process and service checks
 * scan ActivityManager lists for a match.
 */
package com.app.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.app.utils.imei.CTelephoneInfo;
import com.welbefen.app.utils.imei.ImeiInfo;
import com.welbefen.app.utils.log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import properties.FileNames;

public class DeviceUtils {
    // 每4个字符插入一个"-"
    private static String groupWithDashes(String input) {
        StringBuffer buffer = new StringBuffer(input);
        // The step of 5 skips over the dash just inserted, and the bound is checked again as the
        // buffer grows: "abcdefghijkl" becomes "abcd-efgh-ijkl", eight characters give "abcd-efgh"
        // with no trailing dash, and four or fewer stay unchanged.
        for (int index = 4; index < buffer.length(); index += 5) {
            buffer.insert(index, "-");
        }
        return buffer.toString();
    }

    /**
     * Returns null only when the app's own package cannot be found.
     */
    public static Drawable getAppIcon(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.applicationInfo.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Same lookup as getAppIcon, with the drawable converted by ImageUtils.drawableToBitmap.
     */
    public static Bitmap getAppIconBitmap(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return ImageUtils.drawableToBitmap(packageInfo.applicationInfo.loadIcon(packageManager));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SuppressLint({"WrongConstant"})
    public static String getAppName(Context context) {
        PackageManager packageManager = null;

        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String appName = (String) packageManager.getApplicationLabel(applicationInfo);

        return appName;
    }

    /**
     * ANDROID_ID is used only when both the MAC and the IMEI text are empty. If just one is
     * missing, string concatenation puts the word null in its place, e.g. "null,123". Any
     * exception while encoding returns null.
     */
    public static String getDeviceId(Context context) {

        String mac = getMacAddress(context);
        LogUtils.debug("mac：" + mac);
        String imei = DeviceUtils.getImei(context);
        LogUtils.debug("imei：" + imei);
        try {
            if (TextUtils.isEmpty(mac) && TextUtils.isEmpty(imei)) {
                String androidId = DeviceUtils.getAndroidId(context);
                LogUtils.debug("ANDROID_ID：" + androidId);
                return groupWithDashes(Base64Utils.encode(androidId));
            }

            return groupWithDashes(Base64Utils.encode(mac + "," + imei));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a sorted, comma-joined list of distinct identifiers: the TelephonyManager device ID
     * plus each non-empty SIM IMEI from CTelephoneInfo that is not already listed. Any Throwable
     * while gathering, such as a missing permission, returns null instead of a partial list.
     */
    @SuppressLint({"MissingPermission"})
    public static String getImei(Context context) {

        String imei = null;
        List<String> imeiList = new ArrayList<String>();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();

            // A missing ID stays the text "null", so device numbers keep the form the server knows.
            imeiList.add(String.valueOf(deviceId));

            CTelephoneInfo instance = CTelephoneInfo.getInstance(context);
            instance.loadSimInfo();

            // The size is read once after loadSimInfo, and each element is then fetched again
            // through the static getter.
            int arraySize = CTelephoneInfo.getImeiInfoList().size();
            for (int i = 0; i < arraySize; i++) {
                ImeiInfo imeiInfo = CTelephoneInfo.getImeiInfoList().get(i);
                String simImei = imeiInfo.getImei();
                if (!TextUtils.isEmpty(simImei) && !imeiList.contains(simImei)) {
                    imeiList.add(simImei);
                }
            }


        } catch (Throwable e) {
            LogUtils.debug(e.getMessage());
            return null;
        }
        // Sorting makes the result independent of slot order: a device ID "B" with SIM IMEIs "A"
        // and "B" gives "A,B".
        Collections.sort(imeiList);

        StringBuilder sb = new StringBuilder("");
        int size = imeiList.size();
        for (int i = 0; i < size; i++) {
            sb.append(imeiList.get(i));
            if (i != (size - 1)) {
                sb.append(',');
            }
        }
        imei = sb.toString();

        LogUtils.info("" + imei);
        return imei;
    }


    /**
     * Returns null when the Wi-Fi service or its connection info is unavailable; no exception is
     * caught here.
     */
    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
        return wifiInfo != null ? wifiInfo.getMacAddress() : null;
    }

    /**
     * A missing meta-data bundle throws inside the try, so it also yields null.
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the name back from PackageInfo; returns null only if that lookup fails.
     */
    public static String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Each key carries a trailing colon and space. VERSION_CODES.BASE is the constant 1, not a
     * Build field. Returns null if a put fails.
     */
    public static String getBuildInfo() {
        JSONObject json = new JSONObject();

        try {
            json.put("Product: ", Build.PRODUCT);
            json.put("CPU_ABI: ", Build.CPU_ABI);
            json.put("TAGS: ", Build.TAGS);
            json.put("VERSION_CODES.BASE: ", 1);
            json.put("MODEL: ", Build.MODEL);
            json.put("SDK: ", Build.VERSION.SDK);
            json.put("VERSION.RELEASE: ", Build.VERSION.RELEASE);
            json.put("DEVICE: ", Build.DEVICE);
            json.put("DISPLAY: ", Build.DISPLAY);
            json.put("BRAND: ", Build.BRAND);
            json.put("BOARD: ", Build.BOARD);
            json.put("FINGERPRINT: ", Build.FINGERPRINT);
            json.put("ID: ", Build.ID);
            json.put("MANUFACTURER: ", Build.MANUFACTURER);
            json.put("USER: ", Build.USER);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the text of FileNames.getProperties(), or null on IOException.
     */
    public static String getSystemProperties() {
        try {
            return FileNames.getProperties().toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both parts are appended as raw, unquoted text, so a null from either helper shows up as the
     * bare word null, e.g. {"Android":{...},"Properties":null}.
     */
    public static String getSystemInfoJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"Android\":");
        builder.append(getBuildInfo());
        builder.append(",\"Properties\":");
        builder.append(getSystemProperties());
        builder.append("}");
        return builder.toString();
    }

    /**
     * Logs and returns a comma-separated summary: model, SDK and release, the default display's
     * DisplayMetrics size and density, and the size from DensityUtils.getScreenSize.
     */
    public static String logDeviceInfo(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        int screenWidth = 0;
        int screenHeight = 0;
        float density = 0;
        int densityDpi = 0;
        int[] screen = DensityUtils.getScreenSize(context);
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // metric is filled from the default display of the application context's WindowManager;
        // screen[0] and screen[1] are read as width and height.
        windowManager.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;// 屏幕宽度（像素）
        screenHeight = metric.heightPixels;// 屏幕高度（像素）
        int hardwareWidth = screen[0];
        int hardwareHeight = screen[1];
        density = metric.density; // 屏幕密度
        densityDpi = metric.densityDpi;// 屏幕密度DPI
        // 机顶盒型号: SDK版本:系统版本:屏幕宽度(像素):屏幕高度(像素):硬件屏幕宽高X:屏幕密度:屏幕密度DPI
        String deviceInfo = "机顶盒型号: " + Build.MODEL + ",SDK版本:" + Build.VERSION.SDK + ",系统版本:" + Build.VERSION.RELEASE + ",屏幕宽度(像素): " + screenWidth + ",屏幕高度(像素): " + screenHeight + ",硬件屏幕(宽X高): " + hardwareWidth
                + "X" + hardwareHeight + ",屏幕密度:  " + density + ",屏幕密度DPI: " + densityDpi;
        // Each comma-separated piece is logged as its own LogUtils.error line; a comma inside
        // Build.MODEL would split it further.
        String[] split = deviceInfo.split(",");
        for (String string : split) {
            LogUtils.error(string);
        }
        return deviceInfo;
    }

    /**
     * Encodes the installed APK file at sourceDir with Base64Utils.encodeFile. Any exception,
     * including a failed package lookup, returns an empty string instead of null.
     */
    public static String getApkHash(Context context) {
        try {


            return Base64Utils.encodeFile(context, new File(context.getPackageManager().getApplicationInfo(getPackageName(context),0).sourceDir));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    //数字签名
    private String getSignature(Context context) {
        // Only the first entry of the signatures array is returned; any exception gives null.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(getPackageName(context), PackageManager.GET_SIGNATURES);
            return packageInfo.signatures[0].toCharsString(); // 签名
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Falls back to 1 when the package cannot be found.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * Falls back to "1.0" when the package cannot be found.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0";
        }
    }

    /**
     * Resolves activityClass to a ComponentName and returns true if it is the top activity of any
     * of the at most 10 tasks from getRunningTasks. An unresolvable class returns false.
     */
    public static boolean isActivityTop(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = intent.resolveActivity(packageManager);
        if (componentName != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Iterator iterator = activityManager.getRunningTasks(10).iterator();

            ActivityManager.RunningTaskInfo taskInfo;
            // The loop returns false once the iterator is used up, so an empty task list also
            // gives false.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                taskInfo = (ActivityManager.RunningTaskInfo) iterator.next();
            } while (!taskInfo.topActivity.equals(componentName));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Same scan as isActivityTop, but matches each task's baseActivity, the activity at the root
     * of the task.
     */
    public static boolean isActivityBase(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = intent.resolveActivity(packageManager);
        if (componentName != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Iterator iterator = activityManager.getRunningTasks(10).iterator();

            ActivityManager.RunningTaskInfo taskInfo;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                taskInfo = (ActivityManager.RunningTaskInfo) iterator.next();
            } while (!taskInfo.baseActivity.equals(componentName));

            return true;
        } else {
            return false;
        }
    }

    /**
     * True when PackageManager finds at least one activity for the intent.
     */
    @SuppressLint({"WrongConstant"})
    public static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    /**
     * Finds this process's entry by pid, then compares its process name with the package name. If
     * the pid is not listed, the result is false.
     */
    public static boolean isMainProcess(Context context) {
        int myPid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Iterator iterator = activityManager.getRunningAppProcesses().iterator();

        ActivityManager.RunningAppProcessInfo processInfo;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            processInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
        } while (processInfo.pid != myPid);

        return context.getApplicationInfo().packageName.equals(processInfo.processName);
    }

    /**
     * A null or empty query result counts as not installed.
     */
    @SuppressLint({"WrongConstant"})
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();

        List<ResolveInfo> list = packageManager.queryIntentActivities((new Intent()).setPackage(packageName), PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() >= 1;
    }

    /**
     * A null or empty class name returns false at once. Only the service class name is compared,
     * so the same class name in another package also counts as running.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        if (serviceClassName != null && !"".equals(serviceClassName)) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Iterator iterator = activityManager.getRunningServices(Integer.MAX_VALUE).iterator();

            ActivityManager.RunningServiceInfo serviceInfo;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                serviceInfo = (ActivityManager.RunningServiceInfo) iterator.next();
            } while (!serviceClassName.equals(serviceInfo.service.getClassName()));

            return true;
        } else {
            return false;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * SDK_INT is boxed and unboxed, and the byte default 0 is returned only if that throws.
     */
    public static int getSdkVersion() {
        byte defaultVersion = 0;

        try {
            Integer sdkInt = Integer.valueOf(Build.VERSION.SDK_INT);
            return sdkInt.intValue();
        } catch (Exception e) {
            return defaultVersion;
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
