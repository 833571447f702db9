/*
 * Carries one text message fixed at construction; no setter exists, so it cannot change
 * afterwards.
 */
package com.synotia.suishenxing.beans.events;

/**
 * <p>==============================</p>
 * <p>description: 消息事件</p>
 * <p>==============================</p>
 */
public class MessageEvent {
    private String message;


    /**
     * The message stays null here.
     */
    public MessageEvent() {
    }

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
