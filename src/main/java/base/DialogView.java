package base;

import android.view.View;

import com.welbefen.lib.rx.http.ApiException;

/**
 * What BaseMvpFragment offers beyond DialogContract.DialogView: loading, the four-button dialog, tips,
 * and the API error handlers its showApiError picks by error code.
 */
public interface DialogView {
    void showLoadingIndicator();

    void showErrorToast(ApiException errorInfo);

    void showApiErrorToast(ApiException errorInfo);

    void showWarningToast(ApiException errorInfo);

    void showInfoToast(ApiException errorInfo);

    void handleToastError(ApiException errorInfo);

    void handleRetryError(ApiException errorInfo);

    void showApiToast(ApiException errorInfo);

    void onApiError(ApiException errorInfo, boolean reLogin);

    void showBadgeAt(View container, String errorText, int color);
}
