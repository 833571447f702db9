package com.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.welbefen.lib.base.R;

import java.net.URISyntaxException;

/**
 * 高德、百度、腾讯
 */
public class MapLauncher {

    public final static String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    public final static String AMAP_PACKAGE = "com.autonavi.minimap";
    public final static String TENCENT_MAP_PACKAGE = "com.tencent.map";

    /**
     * 打开百度地图导航
     *
     * @param name 目的地名称
     * @param lat  目的地纬度，bd09坐标系
     * @param lon  目的地经度，bd09坐标系
     */
    public static void openBaiduRoute(Context context, String name, double lat,
                                      double lon) {
        // The URI declares coord_type=bd09ll, so lat and lon must already be in that system.
        boolean isAppInstalled = DeviceUtils.isPackageInstalled(context, BAIDU_MAP_PACKAGE);
        if (isAppInstalled) {  //查看百度地图是否安装
            try {
                // Name is encoded; app name goes into the URI unencoded, so &, | or # in it would
                // split parameters. Intent.parseUri reads the #Intent;...;end fragment, replacing the
                // intent scheme with bdapp and pinning the Baidu package.
                Intent intent = Intent.parseUri(
                        "intent://map/direction?"
                                + "destination=latlng:" + lat + "," + lon
                                + "|name:" + Uri.encode(name)
                                + "&coord_type=bd09ll"
                                + "&mode=driving"
                                + "&region="
                                + "&src="
                                + context.getResources().getString(R.string.app_name)
                                + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
                // Only URISyntaxException is caught, so an ActivityNotFoundException from this
                // start reaches the caller.
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
                Uri uri = Uri.parse("market://details?id=" + BAIDU_MAP_PACKAGE);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 打开高德地图导航功能
     *
     * @param name 目的地名称
     * @param lat  目的地纬度
     * @param lon  目的地经度
     */
    public static void openAmapNavigation(Context context, String name,
                                          double lat, double lon) {
        boolean isAppInstalled = DeviceUtils.isPackageInstalled(context, AMAP_PACKAGE);
        if (isAppInstalled) {
            try {
                // parseUri turns a URI without the intent: scheme into an ACTION_VIEW Intent with
                // that URI as data. The poi name is encoded, but the app name is not.
                Intent intent = Intent.parseUri(
                        "androidamap://navi?sourceApplication="
                                + context.getResources().getString(R.string.app_name)
                                + "&poiname=" + Uri.encode(name) + "&lat=" + lat + "&lon="
                                + lon + "&dev=0", 0);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            try {
                Uri uri = Uri.parse("market://details?id=" + AMAP_PACKAGE);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开腾讯地图导航功能
     *
     * @param name 目的地名称
     * @param lat  目的地纬度
     * @param lon  目的地经度
     */
    public static void openTencentRoute(Context context, String name,
                                        double lat, double lon) {
        // Built before the install check. fromcoord is left empty, tocoord puts latitude first,
        // and name is inserted encoded.
        String plan = "routeplan?type=drive&from=我的位置&fromcoord="
                + "&to=" + Uri.encode(name) + "&tocoord=" + lat + ","
                + lon + "&policy=1";
        // referer takes the app name unencoded and comes after the plan parameters.
        String url = "qqmap://map/" + plan + "&referer="
                + context.getResources().getString(R.string.app_name);
        boolean isAppInstalled = DeviceUtils.isPackageInstalled(context, TENCENT_MAP_PACKAGE);
        if (isAppInstalled) {
            try {
                // As in the other route methods, a start failure is not caught here.
                Intent intent = Intent.parseUri(url, 0);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Toast.makeText(context, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
                Uri uri = Uri.parse("market://details?id=" + TENCENT_MAP_PACKAGE);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 标注点
     */
    public static void showBaiduMarker(Context context, String title, String content,double latitude, double longitude) {
        boolean isAppInstalled = DeviceUtils.isPackageInstalled(context, BAIDU_MAP_PACKAGE);
        if (isAppInstalled) {
            try {
                // This Intent gets only data, with no action or package. Its src is
                // DeviceUtils.getPackageName rather than the app_name string the other methods
                // send.
                Intent intent = new Intent();
                // 在百度地图上标注点
                intent.setData(Uri.parse("baidumap://map/marker?location="+latitude+","+longitude
                        +"&coord_type=bd09ll&title="+Uri.encode(title)+"&content="+Uri.encode(content)+"&traffic=on&src="+DeviceUtils.getPackageName(context)));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
                Uri uri = Uri.parse("market://details?id=" + BAIDU_MAP_PACKAGE);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 标注点
     */
    public static void showAmapPoint(Context context, String title, double latitude, double longitude) {
        boolean isAppInstalled = DeviceUtils.isPackageInstalled(context, AMAP_PACKAGE);
        if (isAppInstalled) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=" + context.getResources().getString(R.string.app_name)
                        + "&poiname=" + Uri.encode(title) + "&lat=" + latitude + "&lon=" + longitude + "&dev=0"));
                // Together with the VIEW action and DEFAULT category, this limits resolution to
                // AMAP_PACKAGE alone.
                intent.setPackage(AMAP_PACKAGE);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            try {
                Uri uri = Uri.parse("market://details?id=" + AMAP_PACKAGE);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 标注点
     */
    public static void showTencentMarker(Context context, String title, double latitude, double longitude) {
        boolean isAppInstalled = DeviceUtils.isPackageInstalled(context, TENCENT_MAP_PACKAGE);
        if (isAppInstalled) {
            try {
                Intent intent = new Intent();
                // Latitude comes before longitude in coord:, and the title is encoded so that it
                // keeps the marker parameters intact.
                intent.setData(Uri.parse("qqmap://map/marker?marker=coord:" + latitude + ","
                        + longitude + ";title:" + Uri.encode(title) + "&referer=" +  context.getResources().getString(R.string.app_name)));
                // As with the other marker methods, only data is set and any exception from the
                // start is printed.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Toast.makeText(context, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
                Uri uri = Uri.parse("market://details?id=" + TENCENT_MAP_PACKAGE);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
