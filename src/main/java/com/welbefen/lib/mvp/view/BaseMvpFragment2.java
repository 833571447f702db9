/*
 * A base fragment that ties a list of presenters to its lifecycle and implements the dialog-view
 * contract with dialogs, toasts and overlay views. In onCreate, subclasses fill the presenter list
 * and each presenter is attached; in onDestroy each one is disposed, released and removed in turn.
 * API failures enter at showApiError, which routes on the exception's string code to handlers.
 * Most handlers end in a toast, and a forced token failure goes out as a LoginEvent on RxBus.
 * Loading and error overlays are inflated once, cached in fields and laid over an anchor view by
 * swapViews. Each dialog field holds the last dialog of its kind, so the dismiss and query methods
 * act on that one.
 */
package com.welbefen.lib.mvp.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.view.DialogContract;
import app.view.RxContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.bean.LoginEvent;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.style.R;
import com.welbefen.lib.ui.dialog.ConfirmDialog;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.welbefen.lib.ui.dialog.RoundRectLoadingIndicator;
import com.welbefen.lib.ui.dialog.SingleButtonDialog;
import com.welbefen.lib.ui.dialog.ThreeButtonDialog;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.kw.rxbus.RxBus;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import ui.DialogView;

public abstract class BaseMvpFragment2 extends Fragment implements DialogContract.DialogView, DialogView {
    /**
     * Filled by bindPresenters during onCreate and emptied by disposePresenters in onDestroy. It
     * is protected, so subclasses may read or replace it.
     */
    protected List<RxContract.RxView> presenters;
    private LoadingDialog loadingDialog;
    private ConfirmDialog alertDialog;
    protected View errorView;
    protected View loadingView;
    /**
     * Time in milliseconds at which the loading overlay was last placed over an anchor;
     * showLoadingView writes it.
     */
    private long loadingStartTime;
    /**
     * Holds the last ThreeButtonDialog built by showFullDialog, which is what
     * dismissThreeButtonDialog and isNetworkAvailable look at.
     */
    private ThreeButtonDialog twoButtonDialog;
    /**
     * Holds the last SingleButtonDialog built by showSimpleDialog; dismissDialog and isEditable
     * read it.
     */
    private SingleButtonDialog tipDialog;

    /**
     * Defers to Fragment's own implementation, so a subclass that wants a layout must override
     * this or supply one through Fragment.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Called once from onCreate with the field's list. Whatever the subclass adds is attached to
     * this fragment right after it returns.
     */
    protected abstract void bindPresenters(List<RxContract.RxView> presenters);

    private void initPresenters() {
        if (presenters == null) presenters = new ArrayList<>();
        bindPresenters(presenters);
        // The field is protected, so bindPresenters could have replaced it with null; hence the
        // second check.
        if (presenters != null) {
            for (RxContract.RxView presenter : presenters) {
                presenter.attachView(this);
            }
        }
    }

    private void disposePresenters() {
        if (presenters == null) return;
        // Presenters are taken from the front one at a time until the list is empty, so a second
        // call finds nothing to do. Each presenter is disposed before its view is released, so its
        // work ends while it still holds the view.
        while (!presenters.isEmpty()) {
            RxContract.RxView presenter = presenters.get(0);
            presenter.dispose();
            presenter.releaseView();
            presenters.remove(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenters are attached here, before onCreateView has run, so at attach time the
        // fragment has no view hierarchy yet.
        initPresenters();
    }

    @Override
    public void onDestroy() {
        // Presenters are torn down before the framework's own destroy handling runs.
        disposePresenters();
        super.onDestroy();
    }

    @Override
    public void handleParseError(ApiException e) {

        // Shows the exception's message, or a fixed fallback text when the message is null or
        // empty. The other toast handlers below follow the same pattern, each with its own
        // fallback.
        showToast(TextUtils.isEmpty(e.getErrorMessage()) ? "\u89e3\u6790\u9519\u8bef" : e.getErrorMessage());

    }

    @Override
    public void handleNetworkError(ApiException e) {
        showToast(TextUtils.isEmpty(e.getErrorMessage()) ? "\u7f51\u7edc\u9519\u8bef" : e.getErrorMessage());

    }

    @Override
    public void handleNetworkException(ApiException e) {
        // A network exception gets the same toast as a network error.
        handleNetworkError(e);
    }

    @Override
    public void handleDataError(ApiException e) {
        // Data errors and, below, other errors both fall back to the unknown-error toast.
        handleUnknownError(e);
    }

    @Override
    public void handleOtherError(ApiException e) {
        handleUnknownError(e);
    }

    @Override
    public void handleDefaultError(ApiException e) {
        showToast(TextUtils.isEmpty(e.getErrorMessage()) ? "\u670d\u52a1\u5668\u9519\u8bef" : e.getErrorMessage());
    }

    @Override
    public void handleTokenError(ApiException e, boolean forceExit) {
        // showApiError passes true for code "1004" and false for "1007". Only the forced case
        // leaves the screen; the other just logs and shows nothing.
        if (forceExit) {
            gotoLogin();
        } else {
            LogUtils.error(TextUtils.isEmpty(e.getErrorMessage()) ? "\u6743\u9650\u53d7\u9650" : e.getErrorMessage());

        }
    }

    @Override
    public void gotoLogin() {

        // Posts a LoginEvent carrying false on RxBus. Any navigation is left to whoever subscribes
        // to that event.
        RxBus.getInstance().send(new LoginEvent<>(false));
    }

    /**
     * Returns false, so the key event is not consumed; subclasses may override it.
     */
    public boolean onDialogKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void showLoading() {
        // Each call builds a new dialog and overwrites the field, after closing the one shown
        // before, which dismissLoadingDialog could no longer reach.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog.Builder(getActivity())
                .setTipText(getString(R.string.tip_loading))
                .setCancelable(true)
                .create();
        loadingDialog.show();
    }

    @Override
    public void showHintAt(View view, String info, int type) {
    }

    @Override
    public void showLoadingView(View anchor, int id, int fColor) {
        // Resolves the string resource, then passes a background of 0 to the four-argument form.
        String text = getResources().getString(id);
        showLoadingView(anchor, text, fColor, 0);
    }

    @Override
    public void showErrorView(View anchor, int id, int imageRes) {
        // Resolves the string resource and passes a background of 0, which the full form treats as
        // leave-unchanged.
        String text = getResources().getString(id);
        showErrorView(anchor, text, imageRes, 0);
    }

    @Override
    public void showErrorView(View anchor, String info, int imageRes, int bkColor) {
        // Inflated once and reused until removeErrorView removes it and nulls the field.
        if (errorView == null)
            errorView = LayoutInflater.from(getActivity()).inflate(R.layout.error_layout, null);
        // Both views are looked up on every call. A layout lacking either id simply skips that
        // part of the update.
        TextView tvError = errorView.findViewById(R.id.tvError);
        ImageView imgError = errorView.findViewById(R.id.imgError);

        if (tvError != null) {
            tvError.setText(info);
            // The colour goes on the text view's grandparent, the overlay's backdrop in
            // error_layout. Unlike the loading overlay, a 0 here leaves the backdrop as it was.
            if (bkColor != 0)
                ((View) tvError.getParent().getParent())
                        .setBackgroundColor(bkColor);
        }

        if (imgError != null) {
            // The imageRes argument is used directly as a drawable resource id.
            imgError.setImageResource(imageRes);
            // Tapping the image takes the overlay down through dismissErrorView.
            imgError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissErrorView();
                }
            });
        }
        // The empty listener makes the overlay clickable, so taps on it are consumed and do not
        // reach the views beneath.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // isShown is false while the view is detached. A view already on screen only gets its text
        // and image refreshed and is not moved.
        if (!errorView.isShown()) {
            swapViews(anchor, errorView);
        }
    }

    @Override
    public void showError(String msg) {
        // Unlike showToast, this uses the long toast duration.
        ToastUtils.showToastWithDuration(getActivity(), msg, Toast.LENGTH_LONG);

    }

    @Override
    public void showApiError(ApiException e) {
        // A null exception is ignored. Codes are compared as strings: for example "1004" goes to
        // handleTokenError with forceExit true and then to gotoLogin, while an unlisted code such
        // as "500" goes to handleDefaultError.
        if (e != null) {
            String code = e.getCode();
            switch (code) {
                case "1000":
                    handleUnknownError(e);
                    break;
                case "1001":
                    handleParseError(e);
                    break;
                case "1002":
                    handleNetworkError(e);
                    break;
                case "1003":
                    handleNetworkException(e);
                    break;
                case "1004":
                    handleTokenError(e, true);
                    break;
                case "1005":
                    handleDataError(e);
                    break;
                case "1006":
                    handleOtherError(e);
                    break;
                case "1007":
                    handleTokenError(e, false);
                    break;
                default: // 其它
                    handleDefaultError(e);
                    break;
            }
        }
    }

    @Override
    public void handleUnknownError(ApiException e) {
        showToast(TextUtils.isEmpty(e.getErrorMessage()) ? "\u672a\u77e5\u9519\u8bef" : e.getErrorMessage());

    }

    @Override
    public void renewLoadingDialog() {
        // Builds and shows a fresh loading dialog exactly as showLoading does.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog.Builder(getActivity())
                .setTipText(getString(R.string.tip_loading))
                .setCancelable(true)
                .create();
        loadingDialog.show();
    }

    @Override
    public void swapViews(View anchorView, View newView) {
        ViewGroup parent;
        // When the anchor is itself a FrameLayout, it becomes the container, and the overlay is
        // added inside it on top of its own children.
        if (anchorView instanceof FrameLayout) {
            parent = (ViewGroup) anchorView;
        } else {
            parent = (ViewGroup) anchorView.getParent();
        }
        // Kept so that a wrapper layout, if one is needed, takes the anchor's place with the same
        // size and margins.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) anchorView.getLayoutParams();
        ViewGroup.LayoutParams params = null;
        ViewGroup container;
        // A FrameLayout parent takes the overlay as a sibling of the anchor; as the later child it
        // is drawn above and fills the parent.
        if (parent instanceof FrameLayout) {
            container = (FrameLayout) parent;
            params = new FrameLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else { // we need to create an intermediate layout and place it with correct size in the parent
            container = new FrameLayout(getActivity());
            // Example: an anchor at index 2 of a LinearLayout is removed, put into a new
            // FrameLayout filling it, and that FrameLayout goes back in at index 2 with the
            // anchor's old params. The wrapper stays in place after the overlay is later removed.
            int index = parent.indexOfChild(anchorView);
            // The anchor must leave its parent before being added to the wrapper, since a view can
            // have only one parent.
            parent.removeView(anchorView);
            FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            container.addView(anchorView, childParams);
            parent.addView(container, index, p);

            params = new FrameLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // An overlay still attached elsewhere is detached first; otherwise addView would throw
        // because the view already has a parent.
        if (newView.getParent() != null) {
            ((ViewGroup) newView.getParent()).removeView(newView);
        }

        // Added last, so it draws over the anchor and covers it with MATCH_PARENT in both
        // directions.
        container.addView(newView, params);
    }

    @Override
    public boolean isEditable() {
        // Reports whether the single-button dialog is showing; it is false before any has been
        // built.
        if (tipDialog == null) {
            return false;
        } else return tipDialog.isShowing();
    }

    @Override
    public void dismissConfirmDialog() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    @Override
    public void showDualDialog(boolean isCancelble, String title, String content, String possitiveText, String negativeText, View.OnClickListener possitiveClickListener, View.OnClickListener negativeClickListener) {
        // The shorthand dialog forms below pass a fixed gravity of 3 and, where they take none, a
        // null key listener.
        showConfirmDialog(isCancelble, title, content, 3, possitiveText, negativeText, possitiveClickListener, negativeClickListener, null);
    }

    @Override
    public void showSimpleDialog(boolean isCancelble, String title, String content, String possitiveText, View.OnClickListener possitiveClickListener) {
        showSimpleDialog(isCancelble, title, content, 3, possitiveText, possitiveClickListener, null);
    }

    @Override
    public void showConfirmDialog(boolean isCancelble, String title, String content, String possitiveText, String negativeText, View.OnClickListener possitiveClickListener, View.OnClickListener negativeClickListener, View.OnKeyListener onKeyListener) {
        showConfirmDialog(isCancelble, title, content, 3, possitiveText, negativeText, possitiveClickListener, negativeClickListener, onKeyListener);
    }

    @Override
    public void showToast(String msg) {
        // Short toast through ToastUtils, with the hosting activity as context.
        ToastUtils.showToast(getActivity(), msg);
    }

    @Override
    public void showErrorView(View anchor, String info, int imageRes) {
        showErrorView(anchor, info, imageRes, 0);
    }

    @Override
    public void showLoadingView(View anchor, String info, int indicatorColor) {
        showLoadingView(anchor, info, indicatorColor, 0);
    }

    @Override
    public void showLoadingView(View anchor, int layoutId, String info, int indicatorColor, Integer bkColor) {
        // Cached, so layoutId takes effect only when no loading view is held, that is, on the
        // first call or after hideDialog.
        if (loadingView == null)
            loadingView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        TextView tvMsg = loadingView.findViewById(R.id.tvLoading);
        AVLoadingIndicatorView avi = loadingView.findViewById(R.id.avi);
        if (tvMsg != null) {
            // Null or empty text hides the label entirely instead of leaving an empty gap.
            if (TextUtils.isEmpty(info)) {
                tvMsg.setText("");
                tvMsg.setVisibility(View.GONE);
            } else {
                tvMsg.setText(info);
                tvMsg.setVisibility(View.VISIBLE);
            }
        }

        if (avi != null) {
            // A fresh indicator instance is set on every call.
            avi.setIndicator(new RoundRectLoadingIndicator());
            // An indicatorColor of 0 keeps the indicator's default colour.
            if (indicatorColor != 0) {
                avi.setIndicatorColor(indicatorColor);
            }

            // Only null skips this. The other showLoadingView forms pass 0, so the backdrop is set to colour
            // 0, which is fully transparent.
            if (bkColor != null) {
                ((View) avi.getParent().getParent())
                        .setBackgroundColor(bkColor);
            }
        }
        // The start time is stamped only when the overlay is newly placed, so repeat calls while
        // it is visible keep the first time.
        if (!loadingView.isShown()) {
            swapViews(anchor, loadingView);
            loadingStartTime = System.currentTimeMillis();
        }

        // Consumes taps on the loading overlay so the content under it cannot be used meanwhile.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void showLoadingView(View anchor, String info) {
        // The indicator takes the theme's colorAccent and the backdrop gets 0.
        showLoadingView(anchor, info, ContextCompat.getColor(getActivity(), R.color.colorAccent), 0);
    }

    @Override
    public void showLoadingView(View anchor, String info, int indicatorColor, Integer bkColor) {
        // Every loading overlay not given a layout uses loading_layout.
        showLoadingView(anchor, R.layout.loading_layout, info, indicatorColor, bkColor);
    }

    @Override
    public void showLoadingView(View anchor, int id) {
        String text = getResources().getString(id);
        // Resolves the text resource, then uses colorAccent and a background of 0, as the String
        // form does.
        showLoadingView(anchor, text, ContextCompat.getColor(getActivity(), R.color.colorAccent), 0);
    }

    @Override
    public void showConfirmDialog(boolean isCancelble, String title, String content, int gravity, String possitiveText, String negativeText, View.OnClickListener possitiveClickListener, View.OnClickListener negativeClickListener, View.OnKeyListener onKeyListener) {
        // A new dialog is built and shown on each call and replaces the field. A dialog still open
        // from an earlier call is not closed here, and the dismiss and query methods then reach
        // only the newest.
        alertDialog = new ConfirmDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(negativeText, negativeClickListener)
                .setPositiveButton(possitiveText, possitiveClickListener)
                .setOnKeyListener(onKeyListener)
                .setCancelable(isCancelble)
                .setGravity(gravity)
                .create();
        alertDialog.show();
    }

    @Override
    public void showEditDialog(int mode, boolean isCancelble, String title, String content, String hintText, View.OnClickListener possitiveClickListener, View.OnKeyListener onKeyListener) {
    }

    @Override
    public void showSimpleDialog(boolean isCancelble, String title, String content, String possitiveText, View.OnClickListener possitiveListener, View.OnKeyListener keyListener) {
        showSimpleDialog(isCancelble, title, content, 3, possitiveText, possitiveListener, keyListener);

    }

    @Override
    public void showSimpleDialog(boolean isCancelble, String title, String content, int gravity, String possitiveText, View.OnClickListener possitiveClickListener, View.OnKeyListener onKeyListener) {
        // Replaces tipDialog on every call without closing the one held before.
        tipDialog = new SingleButtonDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(possitiveText, possitiveClickListener)
                .setOnKeyListener(onKeyListener)
                .setCancelable(isCancelble)
                .setGravity(gravity)
                .create();
        tipDialog.show();
    }

    @Override
    public void showOptionDialog(int gravity, boolean isCancelble, String title, String content, String possitiveText, View.OnClickListener possitiveClickListener) {
    }

    @Override
    public void showCountDialog(int count, int gravity, boolean isCancelble, String title, String content, String possitiveText, View.OnClickListener possitiveClickListener, View.OnKeyListener onKeyListener) {

    }

    @Override
    public void showLoadingDialog() {
        // Same as showLoading.
        showLoading();
    }

    /**
     * Dismisses the single-button dialog, and the confirm and three-button dialogs, whose buttons
     * leave closing to their listeners.
     */
    public void dismissDialog() {
        // Closed without an isShowing check, unlike the other two, which check before dismissing.
        if (tipDialog != null)
            tipDialog.dismiss();
        dismissConfirmDialog();
        dismissThreeButtonDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        // dismissIfShowing makes this a no-op when the dialog is already closed; with no dialog
        // built yet the null check covers it.
        if (loadingDialog != null)
            loadingDialog.dismissIfShowing();
    }

    @Override
    public void dismissErrorView() {
        removeErrorView();
    }

    @Override
    public void removeErrorView() {
        // A view that is detached is left in the field, so showErrorView reuses it.
        if (errorView != null) {
            // The field is nulled only after removal. The next showErrorView then inflates a
            // fresh view, while a detached view is kept for reuse.
            if ((ViewGroup) errorView.getParent() != null) {
                ((ViewGroup) errorView.getParent()).removeView(errorView);
                errorView = null;
            }
        }
    }

    @Override
    public boolean canRetry() {
        return false;
    }

    @Override
    public void handleLoginEvent(LoginEvent booleanLoginEvent) {
        // Re-posts the given event unchanged, whereas gotoLogin always builds one carrying false.
        RxBus.getInstance().send(booleanLoginEvent);
    }

    @Override
    public boolean isDialogShowing() {
        // False until the first confirm dialog has been built, then it follows that dialog's
        // state.
        return alertDialog == null ? false : alertDialog.isShowing();
    }

    @Override
    public boolean isNetworkAvailable() {
        // Answers from the three-button dialog: true only while the last one built by
        // showFullDialog is showing.
        return twoButtonDialog == null ? false : twoButtonDialog.isShowing();
    }

    @Override
    public void hideDialog() {
        // Takes down the loading overlay, then the confirm and three-button dialogs. The loading
        // dialog and the single-button dialog are not touched here.
        if (loadingView != null) {
            ((ViewGroup) (loadingView.getParent())).removeView(loadingView);
            // Nulling forces the next showLoadingView to inflate again, so a different layoutId
            // takes effect.
            loadingView = null;
        }
        // The screens call this from the buttons of their confirm dialogs, which do not close
        // themselves.
        dismissConfirmDialog();
        // Also closes the three-button dialog, whose buttons likewise do not close it.
        dismissThreeButtonDialog();
    }

    @Override
    public void dismissThreeButtonDialog() {
        // Checks isShowing so a dialog already closed is not dismissed again.
        if (twoButtonDialog != null && twoButtonDialog.isShowing())
            twoButtonDialog.dismiss();
    }

    @Override
    public void showFullDialog(boolean isCancelble, String title, String content, int gravity, String possitiveText, String negativeText, String neutralText, View.OnClickListener possitiveClickListener, View.OnClickListener negativeClickListener, View.OnClickListener neutralClickListener, View.OnKeyListener onKeyListener) {
        // Like the other dialog builders, this replaces the field on each call, and
        // dismissThreeButtonDialog reaches only the newest dialog.
        twoButtonDialog = new ThreeButtonDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setNeutralButton(neutralText, neutralClickListener)
                .setPositiveButton(possitiveText, possitiveClickListener)
                .setNegativeButton(negativeText, negativeClickListener)
                .setOnKeyListener(onKeyListener)
                .setCancelable(isCancelble)
                .setGravity(gravity)
                .create();
        twoButtonDialog.show();
    }

    @Override
    public void showThreeButtonDialog(boolean isCancelble, String title, String content, String possitiveText, String negativeText, String neutralText, View.OnClickListener possitiveClickListener, View.OnClickListener negativeClickListener, View.OnClickListener neutralClickListener) {
        // Gravity 3 and no key listener; the next overload differs only in passing its key
        // listener through.
        showFullDialog(isCancelble, title, content, 3, possitiveText, negativeText, neutralText, possitiveClickListener, negativeClickListener, neutralClickListener, null);
    }

    @Override
    public void showThreeButtonDialog(boolean isCancelble, String title, String content, String possitiveText, String negativeText, String neutralText, View.OnClickListener possitiveClickListener, View.OnClickListener negativeClickListener, View.OnClickListener neutralClickListener, View.OnKeyListener keyListener) {
        showFullDialog(isCancelble, title, content, 3, possitiveText, negativeText, neutralText, possitiveClickListener, negativeClickListener, neutralClickListener, keyListener);

    }

    @Override
    public void animateView(View anchor, int id, int type) {


    }
}
