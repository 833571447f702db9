/*
 * Process-wide singleton over the RongIM SDK. init should run first; it keeps the push listener
 * and restores the connection from the token UserCache saved. connectIM turns the SDK's connect
 * outcome into a ResultCallback, and the login checks read the SDK's current user id.
 * kickedOffline is observable state that screens can watch and reset to false.
 */
package cn.rongcloud.im.im;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.rongcloud.im.common.ResultCallback;
import cn.rongcloud.im.model.UserCacheInfo;
import cn.rongcloud.im.sp.UserCache;
import io.rong.imkit.RongIM;
import io.rong.push.PushEventListener;

/**
 * The app's access to IM: connection with the token from login, the logged-in state, logout and
 * the kicked-offline event.
 */
public class IMManager {
    private static IMManager instance;
    private Context context;
    private PushEventListener pushEventListener;
    /**
     * Starts as false; resetKickedOfflineState uses setValue, so it must be called on the main
     * thread.
     */
    private final MutableLiveData<Boolean> kickedOffline = new MutableLiveData<>(false);

    public static synchronized IMManager getInstance() {
        if (instance == null) instance = new IMManager();
        return instance;
    }

    /** Keeps the push listener and reconnects the user saved by the last login. */
    public void init(Context context, PushEventListener pushEventListener) {
        this.context = context.getApplicationContext();
        this.pushEventListener = pushEventListener;
        UserCacheInfo cached = new UserCache(this.context).getUserCache();
        // The isLogin check avoids a second connect when the SDK already has a user; a cached
        // entry exists only until UserCache.logoutClear.
        if (cached != null && !isLogin()) {
            // Both outcomes are ignored, so a failed reconnect only shows later as isLogin
            // returning false.
            connectIM(cached.getLoginToken(), true, new ResultCallback<String>() {
                @Override
                public void onSuccess(String userId) {
                }

                @Override
                public void onFail(int errorCode) {
                }
            });
        }
    }

    public void connectIM(String token, boolean autoConnect, ResultCallback<String> callback) {
        // The SDK's results are forwarded one to one: onSuccess with the user id, and onError as
        // onFail with the same code.
        RongIM.connect(token, new RongIM.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                callback.onSuccess(userId);
            }

            @Override
            public void onError(int errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    public boolean isLogin() {
        return RongIM.getInstance().getCurrentUserId() != null;
    }

    public String getCurrentId() {
        return RongIM.getInstance().getCurrentUserId();
    }

    public void logout() {
        // Only the SDK session ends here; the token stored by UserCache stays until logoutClear,
        // so a later init would reconnect with it.
        RongIM.getInstance().logout();
    }

    public LiveData<Boolean> getKickedOffline() {
        return kickedOffline;
    }

    public void resetKickedOfflineState() {
        kickedOffline.setValue(false);
    }
}
