// Stand-in for Umeng share's Config (com.umeng.umsdk:share-core, not served): the app only sets
// whether sharing may jump to the app store; nothing reads it without the share SDK.
package com.umeng.socialize;

public class Config {
    public static boolean isJumptoAppStore;
}
