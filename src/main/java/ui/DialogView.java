package ui;

import android.view.View;

import com.welbefen.lib.rx.http.ApiException;

/**
 * What BaseMvpFragment2 offers beyond DialogContract.DialogView: loading, the four-button dialog, tips,
 * and the API error handlers its showApiError picks by error code.
 */
public interface DialogView {
    void handleParseError(ApiException e);

    void handleNetworkError(ApiException e);

    void handleNetworkException(ApiException e);

    void handleDataError(ApiException e);

    void handleOtherError(ApiException e);

    void handleDefaultError(ApiException e);

    void handleTokenError(ApiException e, boolean forceExit);

    void showLoading();

    void showTipResAt(View anchor, int id, int type);

    void handleUnknownError(ApiException e);

    void dismissFullDialog();
}
