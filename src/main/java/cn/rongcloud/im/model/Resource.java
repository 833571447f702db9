/*
 * Immutable wrapper pairing a value with a Status and an optional message. The factory methods fix
 * the status, and only error sets a message; data may be passed in any state.
 */
package cn.rongcloud.im.model;

/**
 * A value with the state of the request that produces it.
 */
public class Resource<T> {
    public final Status status;
    public final T data;
    public final String message;

    public Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * The message comes first here, unlike the constructor's order.
     */
    public static <T> Resource<T> error(String message, T data) {
        return new Resource<>(Status.ERROR, data, message);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    @Override
    public String toString() {
        return "Resource{status=" + status + ", data=" + data + ", message='" + message + "'}";
    }
}
