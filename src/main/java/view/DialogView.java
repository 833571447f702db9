package view;

import android.view.View;

import com.welbefen.lib.rx.http.ApiException;

/**
 * What BaseActivity offers beyond DialogContract.DialogView: loading, the four-button dialog, tips,
 * and the API error handlers its showApiError picks by error code.
 */
public interface DialogView {
    void showWaitingDialog();

    void handleNetworkError(ApiException e);

    void handleUnknownError(ApiException e);

    void showParseError(ApiException e);

    void showNetworkError(ApiException e);

    void showUnknownError(ApiException e);

    void showServerError(ApiException e);

    void handleApiError(ApiException e, boolean nologin);

    void handleFallbackError(ApiException e);
}
