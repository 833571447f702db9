package cn.rongcloud.im.common;

/**
 * Result of an IM request: the value on success, or the IM error code.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFail(int errorCode);
}
