// Part of the RongCloud IM stand-in (io.rong im_kit/im_lib/push, not served). The IM service is a
// server that cannot be had, so the stand-in keeps the connected user, conversations and messages
// in memory on this device; nothing is delivered to other users.
// Queue of messages to send again after a failure. Sending to the in-memory store never fails, so
// nothing is ever queued and clearing has nothing to remove.
package io.rong.imkit.feature.resend;

public class ResendManager {
    private static final ResendManager INSTANCE = new ResendManager();

    public static ResendManager getInstance() {
        return INSTANCE;
    }

    public void removeAllResendMessage() {
    }
}
