package base;

import com.welbefen.lib.rx.http.ApiException;

/**
 * The API error handlers of BaseMvpFragment, which its showApiError picks by error code.
 */
public interface DialogView {

    void showErrorToast(ApiException errorInfo);

    void showApiErrorToast(ApiException errorInfo);

    void showWarningToast(ApiException errorInfo);

    void showInfoToast(ApiException errorInfo);

    void handleToastError(ApiException errorInfo);

    void handleRetryError(ApiException errorInfo);

    void showApiToast(ApiException errorInfo);

    void onApiError(ApiException errorInfo, boolean reLogin);

}
