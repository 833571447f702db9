// Part of the RongCloud IM stand-in (io.rong im_kit/im_lib/push, not served). The IM service is a
// server that cannot be had, so the stand-in keeps the connected user, conversations and messages
// in memory on this device; nothing is delivered to other users.
// Connection and the in-memory store: connect accepts any non-empty token and takes it as the
// user's id; conversations and messages live until logout.
package io.rong.imkit;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

    /** Error code for an empty or refused token. */
    public static final int TOKEN_INCORRECT = 31004;

    public interface ConnectCallback {
        void onSuccess(String userId);

        void onError(int errorCode);
    }

    private static final RongIM INSTANCE = new RongIM();
    private String currentUserId;
    private IMCenter.VoiceMessageType voiceMessageType = IMCenter.VoiceMessageType.Ordinary;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, ConnectCallback callback) {
        synchronized (INSTANCE) {
            if (token == null || token.trim().isEmpty()) {
                callback.onError(TOKEN_INCORRECT);
                return;
            }
            INSTANCE.currentUserId = token.trim();
        }
        callback.onSuccess(INSTANCE.currentUserId);
    }

    public synchronized void logout() {
        currentUserId = null;
        conversations.clear();
        messages.clear();
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public void setVoiceMessageType(IMCenter.VoiceMessageType type) {
        voiceMessageType = type;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    /** The conversation with this target, created empty when new. */
    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId, String title) {
        Conversation c = conversations.get(key(type, targetId));
        if (c == null) {
            c = new Conversation(type, targetId, title);
            conversations.put(key(type, targetId), c);
        } else if (title != null) {
            c.setConversationTitle(title);
        }
        return c;
    }

    /** Newest first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        list.sort((a, b) -> Long.compare(time(b), time(a)));
        return list;
    }

    private static long time(Conversation c) {
        return c.getLatestMessage() == null ? 0 : c.getLatestMessage().getSentTime();
    }

    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized Message sendTextMessage(Conversation.ConversationType type, String targetId, String text) {
        if (currentUserId == null) throw new IllegalStateException("IM not connected");
        Message m = new Message(type, targetId, currentUserId, Message.MessageDirection.SEND, text, System.currentTimeMillis());
        messages.computeIfAbsent(key(type, targetId), k -> new ArrayList<>()).add(m);
        getConversation(type, targetId, null).setLatestMessage(m);
        return m;
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation c = conversations.get(key(type, targetId));
        if (c != null) c.setUnreadMessageCount(0);
    }

    public synchronized int getTotalUnreadCount() {
        int n = 0;
        for (Conversation c : conversations.values()) n += c.getUnreadMessageCount();
        return n;
    }

    /** Removes every message and conversation of this user. */
    public synchronized void clearAllMessages() {
        conversations.clear();
        messages.clear();
    }
}
