// Part of the RongCloud IM stand-in (io.rong im_kit/im_lib/push, not served). The IM service is a
// server that cannot be had, so the stand-in keeps the connected user, conversations and messages
// in memory on this device; nothing is delivered to other users.
// Loads the portraits of conversations and messages with Glide; the app overrides both.
package io.rong.imkit;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class GlideKitImageEngine {
    public void loadConversationListPortrait(Context context, String url, ImageView imageView, Conversation conversation) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public void loadConversationPortrait(Context context, String url, ImageView imageView, Message message) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
