/*
 * Turns any throwable from the network stack into an ApiException with a code and a user-facing
 * message. Server-reported errors, HTTP status errors, parse failures, connection failures and bad
 * arguments are each handled in their own branch. Anything else falls through to GENERAL_ERROR. A
 * static list of server codes, shared by all callers, decides which server errors count as
 * permission errors.
 */
package com.welbefen.lib.rx.http;

import android.text.TextUtils;

import com.welbefen.app.utils.log.LogUtils;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 为自定义异常,统一管理.
 */
public class ExceptionManager {

    /**
     * 未授权
     */
    private static final int UNAUTHORIZED = 401;
    /**
     * 禁止
     */
    private static final int FORBIDDEN = 403;
    /**
     * 没发现
     */
    private static final int NOT_FOUND = 404;
    /**
     * 请求超时
     */
    private static final int REQUEST_TIMEOUT = 408;
    /**
     * 内部错误
     */
    private static final int SERVER_ERROR = 500;
    /**
     * 错误的网关
     */
    private static final int BAD_GATEWAY = 502;
    /**
     * 不可用的
     */
    private static final int SERVICE_UNAVAILABLE = 503;
    /**
     * 网关超时
     */
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * These are server body codes compared with ServerException.getCode(), not HTTP statuses; an
     * anonymous ArrayList subclass seeds them with "503" and "1".
     */
    static List<String> permissionCodes = new ArrayList<String>() {
        {
            add("503");
            add("1");
        }
    }; //权限错误的code


    /**
     * This replaces the reference itself, so later add and clear calls act on the caller's list.
     */
    public static void setPermissionCodes(List<String> permissionCodes) {
        ExceptionManager.permissionCodes = permissionCodes;
    }

    /**
     * Skips codes already present, so adding ["1","7"] to the default leaves ["503","1","7"].
     */
    public static void addPermissionCodes(List<String> codes) {
        for (String s : codes) {
            if (!permissionCodes.contains(s)) {
                permissionCodes.add(s);
            }
        }
    }

    /**
     * After this, no server code maps to PERMISSION_DENIED.
     */
    public static void clearPermissionCodes() {
        permissionCodes.clear();
    }

    /**
     * The order of the checks matters: an existing ApiException is returned as is, so calling this
     * twice on a result is harmless.
     */
    public static ApiException toApiException(Throwable throwable) {
        ApiException e;
        if (throwable instanceof ApiException) {
            //API异常.
            e = (ApiException) throwable;
        } else if (throwable instanceof HttpException) { //HTTP异常
            int code = ((HttpException) throwable).code();
            // Only 401 and 403 count as permission errors; the listed cases and any other status
            // (for example 418) all fall into the default branch as NETWORK_ERROR.
            switch (code) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                    e = new ApiException(ApiException.ErrorCode2.PERMISSION_DENIED, throwable);
                    e.setErrorMessage("权限受限");
                    break;
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    e = new ApiException(ApiException.ErrorCode2.NETWORK_ERROR, throwable);
                    e.setErrorMessage("网络错误");  //均视为网络错误
                    break;
            }
        } else if (throwable instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) throwable;
            // An empty code with an empty message means the response had no usable envelope, so it
            // is treated as a structure error.
            if (TextUtils.isEmpty(resultException.getCode())) {    //空code
                if (TextUtils.isEmpty(resultException.getMsg())) {
                    e = new ApiException(ApiException.ErrorCode2.STRUCTURE_ERROR, throwable);
                    e.setErrorMessage("接口结构错误");
                } else {
                    e = new ApiException(ApiException.ErrorCode2.GENERAL_ERROR, throwable);
                    e.setErrorMessage(resultException.getMsg());   //未知错误
                }
            } else if (permissionCodes.contains(resultException.getCode())) {  //权限受限.
                e = new ApiException(ApiException.ErrorCode2.PERMISSION_DENIED, throwable);
                e.setErrorMessage(throwable.getMessage());
            } else if (resultException.isKeyMissing()) {//key未找到
                e = new ApiException(ApiException.ErrorCode2.STRUCTURE_ERROR, throwable);
                e.setErrorMessage("接口结构错误");  //结构错误
            } else {
                // The server's own code becomes the ApiException code; for example, a server code
                // "2001" keeps "2001" with the server message and data.
                e = new ApiException(resultException.getCode(), resultException);
                e.setErrorMessage(resultException.getMsg());
                e.setData(resultException.getData());
            }

        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException
                || throwable instanceof MalformedJsonException) {    //解析错误
            e = new ApiException(ApiException.ErrorCode2.PARSE_ERROR, throwable);
            e.setErrorMessage("解析错误");   //均视为解析错误
        } else if (throwable instanceof ConnectException
                || throwable instanceof UnknownHostException
                || throwable instanceof SocketTimeoutException) {    //连接错误
            e = new ApiException(ApiException.ErrorCode2.CONNECT_ERROR, throwable);
            e.setErrorMessage("连接失败,网络可能出问题了~\n请您查看网络设置");  //均视为网络错误
        } else if (throwable instanceof IllegalArgumentException) {
            LogUtils.error(throwable.getMessage());
            e = new ApiException(ApiException.ErrorCode2.ARGUMENT_ERROR, throwable);
            e.setErrorMessage("参数错误");
        } else {
            //未知错误
            e = new ApiException(ApiException.ErrorCode2.GENERAL_ERROR, throwable);
            e.setErrorMessage("未知错误");   //未知错误
        }
        return e;

    }
}
