package cn.rongcloud.im.sp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rongcloud.im.model.UserCacheInfo;

/**
 * Keeps the logged-in IM user in preferences, so the IM connection can be restored when the app
 * starts again.
 */
public class UserCache {
    private static final String PREFS = "im_user_cache";
    private final SharedPreferences prefs;

    public UserCache(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveUserCache(UserCacheInfo info) {
        prefs.edit()
                .putString("id", info.getId())
                .putString("token", info.getLoginToken())
                .putString("region", info.getRegion())
                .apply();
    }

    /** The saved user, or null after logout. */
    public UserCacheInfo getUserCache() {
        String token = prefs.getString("token", null);
        if (token == null) return null;
        return new UserCacheInfo(prefs.getString("id", null), token, null, null, prefs.getString("region", null), null);
    }

    public void logoutClear() {
        prefs.edit().clear().apply();
    }
}
