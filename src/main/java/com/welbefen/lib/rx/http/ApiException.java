/*
 * Carries an app-level error code, a display message and optional payload to the UI layer, using
 * either a server-supplied code or one of the local ErrorCode2 constants.
 */
package com.welbefen.lib.rx.http;

/**
 * 自定义Api异常
 */

public class ApiException extends Exception  {

    private String errorMessage;
    private String code;

    private Object data;


    /**
     * 这里的code,会根据服务器返回的code来设置（应约定好）
     */
    public ApiException(String resultCode,Throwable throwable) {
        // This constructor leaves errorMessage null until setErrorMessage is called, so callers
        // that show it must set it afterwards.
        super(throwable);
        this.code = resultCode;
    }

    /**
     * Here the message goes both to the Exception base and to errorMessage, so getMessage and
     * getErrorMessage agree.
     */
    public ApiException(String resultCode, String errorMessage) {
        super(errorMessage);
        this.code = resultCode;
        this.errorMessage = errorMessage;
    }

    public Object getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 错误码
     */
    public class ErrorCode2 {
        /**
         * 未知错误
         */
        public static final String GENERAL_ERROR = "1000";
        /**
         * 解析数据失败
         */
        public static final String PARSE_ERROR = "1001";
        /**
         * 网络连接失败
         */
        public static final String CONNECT_ERROR = "1002";
        /**
         * 网络异常
         */
        public static final String NETWORK_ERROR = "1003";
        /**
         * 权限受限
         */
        public static final String PERMISSION_DENIED = "1004";
        /**
         * 参数错误
         */
        public static final String ARGUMENT_ERROR = "1005";
        /**
         * 结构错误
         */
        public static final String STRUCTURE_ERROR = "1006";

        /**
         * 待定
         */
        public static final String RESERVED_ERROR = "1007";
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getCode() {
        return code;
    }
}
