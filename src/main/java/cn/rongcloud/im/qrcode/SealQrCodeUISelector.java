/*
 * Parses a link. If its path is /conversation/ plus a conversation type name and a non-empty
 * targetId is present, it opens that conversation and returns success with the target id. Every
 * other case returns an error carrying the original link. The result is set synchronously on a new
 * LiveData, so observers see it at once.
 */
package cn.rongcloud.im.qrcode;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.rongcloud.im.model.Resource;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

/**
 * Opens the screen an IM link names: rong://host/conversation/TYPE?targetId=ID[&title=T] opens
 * that conversation. Any other link reports an error.
 */
public class SealQrCodeUISelector {
    private final Context context;

    public SealQrCodeUISelector(Context context) {
        this.context = context;
    }

    public LiveData<Resource<String>> handleUri(String uriStr) {
        MutableLiveData<Resource<String>> result = new MutableLiveData<>();
        Uri uri = Uri.parse(uriStr);
        String targetId = uri.getQueryParameter("targetId");
        // A link with no path counts as an empty path and falls through to the error.
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.startsWith("/conversation/") && targetId != null && !targetId.isEmpty()) {
            try {
                // Example: /conversation/private gives PRIVATE, while /conversation/group/x gives
                // "GROUP/X", which is no type name; the root locale keeps upper-casing the same on
                // every device.
                Conversation.ConversationType type = Conversation.ConversationType.valueOf(
                        path.substring("/conversation/".length()).toUpperCase(java.util.Locale.ROOT));
                Bundle bundle = new Bundle();
                // A missing title parameter puts null under "title".
                bundle.putString("title", uri.getQueryParameter("title"));
                RouteUtils.routeToConversationActivity(context, type, targetId, bundle);
                result.setValue(Resource.success(targetId));
                return result;
            } catch (IllegalArgumentException e) {
                // unknown conversation type: reported below
            }
        }
        result.setValue(Resource.error("不支持的链接", uriStr));
        return result;
    }
}
