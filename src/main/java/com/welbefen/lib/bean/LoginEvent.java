package com.welbefen.lib.bean;

/**
 * Carries a login-related event made of an EventType, an optional payload of type T and a finish
 * flag. eventType stays NONE unless a type-taking constructor sets it. The String ACTION constants
 * sit beside the enum, but nothing here converts between the two.
 */
public class LoginEvent<T> {

    public static final String ACTION_LOGIN = "ACTION_LOGIN";
    public static final String ACTION_LOGOUT = "ACTION_LOGOUT";
    public static final String ACTION_USER_CHANGE = "ACTION_USER_CHANGE";
    public static final String ACTION_LOGIN_CANCEL = "ACTION_LOGIN_CANCEL";
    public static final String ACTION_INVALID = "ACTION_INVALID";
    public static final String ACTION_CANCEL_SCAN_LOGIN = "ACTION_CANCEL_SCAN_LOGIN";

    public enum EventType {
        NONE,
        LOGIN, LOGOUT, USER_CHANGE, LOGIN_CANCEL, INVALID, CANCEL_SCAN_LOGIN
    }

    private boolean isFinish;

    public EventType eventType = EventType.NONE;

    public T data;

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    /**
     * This constructor leaves eventType at NONE and data null, so the event only reports the
     * finish flag.
     */
    public LoginEvent(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public LoginEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public LoginEvent(EventType eventType, T data) {
        this.eventType = eventType;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
