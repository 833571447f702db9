package view;

import com.welbefen.lib.rx.http.ApiException;

/**
 * The API error handlers of BaseActivity, which its showApiError picks by error code.
 */
public interface DialogView {

    void handleNetworkError(ApiException e);

    void handleUnknownError(ApiException e);

    void showParseError(ApiException e);

    void showNetworkError(ApiException e);

    void showUnknownError(ApiException e);

    void showServerError(ApiException e);

    void handleApiError(ApiException e, boolean nologin);

    void handleFallbackError(ApiException e);
}
