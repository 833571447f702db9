package com.synotia.suishenxing.util;

import android.content.Context;
import android.text.TextUtils;

import com.synotia.suishenxing.beans.Account;

/**
 * The logged-in user as the stored account (prefs "data" ACCOUNT_INFO) gives it; null when no
 * one is logged in.
 */
public class UserUtils {
    /**
     * City that AMap input tips are limited to; empty searches the whole country.
     */
    public static String city = "";

    private static Account account(Context context) {
        Account account = Account.loadDefault(context);
        return account != null && Account.isLogin(account) ? account : null;
    }

    public static String getUserId(Context context) {
        Account account = account(context);
        return account == null ? null : account.getUserId();
    }

    public static String getUserName(Context context) {
        Account account = account(context);
        return account == null ? null : account.getUserName();
    }

    public static String getUsername(Context context) {
        return getUserName(context);
    }

    /**
     * The name shown for the user: the nick name, else the login name.
     */
    public static String getUser(Context context) {
        Account account = account(context);
        if (account == null) {
            return null;
        }
        return TextUtils.isEmpty(account.getNickName()) ? account.getUserName() : account.getNickName();
    }

    public static String getCurrentUser(Context context) {
        return getUser(context);
    }
}
