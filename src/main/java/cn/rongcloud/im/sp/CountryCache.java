package cn.rongcloud.im.sp;

import android.content.Context;

import cn.rongcloud.im.model.CountryInfo;

/**
 * Country names by phone region code. The app only logs in with "+86".
 */
public class CountryCache {

    public CountryCache(Context context) {
    }

    public CountryInfo getCountryInfoByRegion(String region) {
        return new CountryInfo(region, "+86".equals(region) ? "中国" : region);
    }
}
