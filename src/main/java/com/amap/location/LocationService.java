package com.amap.location;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.synotia.suishenxing.util.LocationFormatter;

/**
 * Background location service of the GPS track. It keeps an AMap location client running at the
 * track setting's time gap (prefs "pk_file" TIME_GAP, seconds) and broadcasts every fix as
 * "location_in_background" with the location in "src" and a text summary in "result"; a good fix
 * is also kept as the app's current position ({@link LocationFormatter#current}). It stops
 * locating on {@link Utils#getStopLocationIntent()} or when the service is stopped.
 */
public class LocationService extends Service {

    private AMapLocationClient locationClient;

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopLocation();
        }
    };

    private final AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                LocationFormatter.format(location);
            }
            Intent intent = new Intent("location_in_background");
            intent.setPackage(getPackageName());
            intent.putExtra("src", location);
            intent.putExtra("result", location == null ? null
                    : location.getErrorCode() == AMapLocation.LOCATION_SUCCESS
                    ? location.getLongitude() + "," + location.getLatitude()
                    : location.getErrorCode() + ": " + location.getErrorInfo());
            sendBroadcast(intent);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(stopReceiver, new IntentFilter(Utils.ACTION_STOP_LOCATION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (locationClient == null) {
            int timeGap = getSharedPreferences("pk_file", MODE_PRIVATE).getInt("TIME_GAP", 1);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setInterval(Math.max(1, timeGap) * 1000L);
            option.setNeedAddress(false);
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(locationListener);
            locationClient.startLocation();
        }
        return START_STICKY;
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stopReceiver);
        stopLocation();
        super.onDestroy();
    }
}
