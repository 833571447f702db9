package ui;

import com.welbefen.lib.rx.http.ApiException;

/**
 * The API error handlers of BaseMvpFragment2, which its showApiError picks by error code.
 */
public interface DialogView {
    void handleParseError(ApiException e);

    void handleNetworkError(ApiException e);

    void handleNetworkException(ApiException e);

    void handleDataError(ApiException e);

    void handleOtherError(ApiException e);

    void handleDefaultError(ApiException e);

    void handleTokenError(ApiException e, boolean forceExit);

    void handleUnknownError(ApiException e);

}
