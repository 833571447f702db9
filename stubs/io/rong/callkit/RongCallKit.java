// Part of the RongCloud IM stand-in (io.rong im_kit/im_lib/push, not served). The IM service is a
// server that cannot be had, so the stand-in keeps the connected user, conversations and messages
// in memory on this device; nothing is delivered to other users.
// Call kit: remembers which activities are the app's main pages (calls are not offered).
package io.rong.callkit;

public class RongCallKit {
    private static String[] mainPageActivityClass = new String[0];

    public static void setMainPageActivityClass(String[] classNames) {
        mainPageActivityClass = classNames == null ? new String[0] : classNames.clone();
    }
}
