/*
 * Carries a server envelope's code, message and data once a response is judged a failure. It is
 * built either from raw values or from an IServerException. The keyMissing flag lets
 * ExceptionManager tell a missing data key apart from an ordinary server error.
 */
package com.welbefen.lib.rx.http;

import com.welbefen.lib.rx.interfaces.IServerException;

public class ServerException extends Exception {
    /**
     * Package-private with no modifier, so classes in this package can read and write it directly.
     */
    Object data;

    public Object getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    private String code;
    private String msg;

    /**
     * False unless set through the two-argument IServerException constructor or its setter.
     */
    private boolean keyMissing;

    public boolean isKeyMissing() {
        return keyMissing;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setKeyMissing(boolean keyMissing) {
        this.keyMissing = keyMissing;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The message is stored in msg only and is not passed to the Exception base.
     */
    public ServerException(String code, String message) {
        this(code, message, null);
    }

    public ServerException(String code, String message, Object data) {
        this.code = code;
        this.msg = message;
        this.data = data;
    }

    public ServerException(IServerException iServerException) {
        this(iServerException, false);
    }

    public ServerException(IServerException iServerException, boolean keyMissing) {
        this.code = iServerException.getCode();
        this.msg = iServerException.getMsg();
        this.data = iServerException.getData();
        this.keyMissing = keyMissing;
    }

    public String getCode() {
        return code;
    }
}
