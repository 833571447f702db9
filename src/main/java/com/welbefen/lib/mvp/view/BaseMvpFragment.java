/*
 * Base DialogFragment that gives its subclasses dialogs, toasts, in-place loading and error
 * overlays, and a managed list of presenters. In onCreate the subclass fills the presenter list
 * and each presenter is attached to this fragment; in onDestroy each one is disposed, released and
 * removed in list order. Every dialog show method builds a new dialog and stores it in the one
 * field for that kind, and the dismiss and isShowing checks read that field. The loading and error
 * overlays are inflated once, cached in fields, and placed over a container by swapViews.
 * showApiError routes API errors by code either to toast methods or to a LoginEvent posted on
 * RxBus.
 */
package com.welbefen.lib.mvp.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.view.DialogContract;
import app.view.RxContract;
import base.DialogView;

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

/**
 * Fragment基类
 */
public abstract class BaseMvpFragment extends DialogFragment implements DialogContract.DialogView, DialogView {
    /**
     * Latest single-button dialog, built by the seven-argument showSimpleDialog and closed by
     * dismissDialog.
     */
    private SingleButtonDialog messageDialog;
    /**
     * Latest two-button dialog from showConfirmDialog, which showDualDialog also uses; read by
     * isDialogShowing and dismissConfirmDialog.
     */
    private ConfirmDialog alertDialog;
    /**
     * Latest loading dialog; showLoading and renewLoadingDialog dismiss it before they overwrite
     * it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Latest dialog from showFullDialog, which every showThreeButtonDialog overload goes through.
     */
    private ThreeButtonDialog optionDialog;

    /**
     * Filled by the subclass in createPresenters during onCreate and emptied again in onDestroy.
     */
    protected List<RxContract.RxView> presenters;
    // 上次进入loading的时间，单位:毫秒
    private long lastLoadingTime;
    /**
     * Cached error overlay: created by the first showErrorView, and set back to null by
     * removeErrorView only while it has a parent.
     */
    protected View errorView;
    /**
     * Cached loading overlay: inflated from the layoutId of the first showLoadingView after it is
     * null, so a later call with another layoutId reuses the old view until hideDialog clears it.
     */
    protected View loadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the presenters are attached before the fragment
        // has any view hierarchy.
        initPresenters();
    }

    /**
     * 初始化presenter
     */
    private void initPresenters() {
        // The list is created once, filled by the subclass, and every presenter it contains is
        // handed this fragment through attachView.
        if (presenters == null) {
            presenters = new ArrayList<>();
        }
        createPresenters(presenters);
        if (presenters != null) {
            for (RxContract.RxView presenter : presenters) {
                // Each presenter gets this fragment as its view, in the order the subclass added
                // them.
                presenter.attachView(this);
            }
        }
    }

    /**
     * 子类覆盖这个方法创建依赖的presenter
     */
    protected abstract void createPresenters(List<RxContract.RxView> presenters);

    @Override
    public boolean isEditable() {
        if (messageDialog == null) {
            return false;
        }
        return messageDialog.isShowing();
    }

    /**
     * 显示对话框的通用方法
     *
     * @param cancelable            是否可以取消
     * @param title                 标题
     * @param msg                   提示信息
     * @param gravity               文本内容对齐方式
     * @param positiveText          右按钮文本
     * @param negativeText          左侧按钮文本
     * @param positiveClickListener 右按钮监听器
     * @param negativeClickListener 左侧按钮监听器
     * @param onKeyListener         按键监听器
     */
    @Override
    public void showConfirmDialog(boolean cancelable, String title, String msg, int gravity, String positiveText, String negativeText,
                                 View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener, View.OnKeyListener onKeyListener) {
        // Each call builds a new dialog and replaces the field, so isDialogShowing and
        // dismissConfirmDialog only see the latest one.
        alertDialog = new ConfirmDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(negativeText, negativeClickListener)
                .setPositiveButton(positiveText, positiveClickListener)
                .setOnKeyListener(onKeyListener)
                .setCancelable(cancelable)
                .setGravity(gravity)
                .create();
        alertDialog.show();
    }

    @Override
    public boolean isDialogShowing() {
        if (alertDialog == null) {
            return false;
        }
        return alertDialog.isShowing();
    }

    /**
     * 显示对话框的通用方法
     *
     * @param cancelable            是否可以取消
     * @param title                 标题
     * @param msg                   提示信息
     * @param gravity               文本内容对齐方式
     * @param positiveText          按钮文本
     * @param positiveClickListener 按钮监听器
     * @param onKeyListener     按键监听器
     */
    @Override
    public void showSimpleDialog(boolean cancelable, String title, String msg, int gravity, String positiveText, View.OnClickListener positiveClickListener, View.OnKeyListener onKeyListener) {

        messageDialog = new SingleButtonDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveText, positiveClickListener)
                .setOnKeyListener(onKeyListener)
                .setCancelable(cancelable)
                .setGravity(gravity)
                .create();

        messageDialog.show();
    }

    /**
     * 关闭单按钮对话框
     */
    @Override
    public void showLoadingDialog() {
        // Goes through showLoading, so any loading dialog already showing is dismissed before a
        // new one is shown.
        showLoading();
    }

    /**
     * Dismisses the single-button dialog, and the confirm and three-button dialogs, whose buttons
     * leave closing to their listeners.
     */
    public void dismissDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        dismissConfirmDialog();
        dismissThreeButtonDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissIfShowing();
        }
    }

    @Override
    public void showLoading() {
        // The field is overwritten next, so the old dialog is closed first; otherwise it would
        // stay on screen with nothing left to dismiss it.
        dismissLoadingDialog();
        // Cancelable, so the user can close it with the back key.
        loadingDialog = new LoadingDialog.Builder(getActivity())
                .setTipText(getString(R.string.tip_loading))
                .setCancelable(true)
                .create();

        loadingDialog.show();
    }

    public boolean onKeyBack(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 在容器上显示loading状态
     *
     * @param container   需要被显示的容器
     * @param loadingText 显示的提示文本
     * @param color       加载指示器的颜色
     * @param bgColor     显示的背景颜色
     */
    @Override
    public void showLoadingView(View container, String loadingText, int color, Integer bgColor) {
        // Uses the library's loading_layout, which only matters when no loading view is cached
        // yet.
        showLoadingView(container, R.layout.loading_layout, loadingText, color, bgColor);
    }

    @Override
    public void dismissErrorView() {
        removeErrorView();
    }

    /**
     * 移除用于提示错误状态的view
     */
    @Override
    public void removeErrorView() {
        // A detached error view stays cached and is reused by the next showErrorView.
        if (errorView != null && (ViewGroup) errorView.getParent() != null) {
            ((ViewGroup) errorView.getParent()).removeView(errorView);
            errorView = null;
        }
    }

    @Override
    public void animateView(View container, int start, int target) {
    }

    /**
     * 选择显示的提示图片来提示用户
     *
     * @param container 需要被显示的容器
     * @param errorText 显示的提示文本
     * @param imageRes  显示的提示图片
     * @param color     显示的背景颜色
     */
    @Override
    public void showErrorView(View container, String errorText, int imageRes, int color) {
        // The error view is inflated once and cached. removeErrorView sets it to null again, but only
        // when it is attached to a parent.
        if (errorView == null)
            errorView = LayoutInflater.from(getActivity()).inflate(R.layout.error_layout, null);
        // Each view is looked up on every call; an id missing from the layout just skips its step
        // through the null checks.
        TextView textError = errorView.findViewById(R.id.tvError);
        ImageView imgError = errorView.findViewById(R.id.imgError);
        if (textError != null) {
            textError.setText(errorText);
            // The background goes on the text view's grandparent. A color of 0 leaves it
            // unchanged, and the overloads that pass 0 never change it.
            if (color != 0) ((View) textError.getParent().getParent()).setBackgroundColor(color);
        }
        if (imgError != null) {
            imgError.setImageResource(imageRes);
            // Tapping the image removes the error view through dismissErrorView.
            imgError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissErrorView();
                }
            });
        }
        // An empty click listener makes the overlay clickable, so it takes taps that would
        // otherwise reach the covered container.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // isShown is false while the view is detached, so it is swapped in only then; an overlay
        // that is already visible just gets its new text and image.
        if (!errorView.isShown()) {
            swapViews(container, errorView);
        }
    }

    /**
     * 用提供的代替view交换container中的内容，用于显示跟常态不同的状态
     *
     * @param container   作为容器的view
     * @param replaceView 需要使用的替代ui
     */
    @Override
    public void swapViews(View container, View replaceView) {
        // A FrameLayout container is itself the host and the overlay stacks over its children; any
        // other container is hosted by its parent.
        ViewGroup containerParent = container instanceof FrameLayout ?
                (ViewGroup) container : (ViewGroup) container.getParent();
        // This cast requires the container's layout params to be margin params; the margins are
        // moved to the inner params below.
        ViewGroup.MarginLayoutParams containerLp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        FrameLayout newGroup;
        FrameLayout.LayoutParams flp;
        // A FrameLayout host can stack the overlay directly, so no wrapper is needed; on a second
        // call the container's parent is the wrapper made before, so this branch is taken then.
        if (containerParent instanceof FrameLayout) {
            flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            newGroup = (FrameLayout) containerParent;
        } else {
            // The container is moved into a new FrameLayout that takes its old place: its index is
            // saved, it is removed, and it is re-added to the wrapper with its own margins.
            newGroup = new FrameLayout(getActivity());
            int index = containerParent.indexOfChild(container);
            containerParent.removeView(container);
            flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            flp.setMargins(containerLp.leftMargin, containerLp.topMargin, containerLp.rightMargin, containerLp.bottomMargin);
            newGroup.addView(container, flp);
            // The container's original params object is reused for the wrapper at full size with
            // no margins. Example: a container at index 2 of a LinearLayout with 16px margins
            // becomes a MATCH_PARENT FrameLayout at index 2, holding the container with its 16px
            // margins.
            containerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            containerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerLp.setMargins(0, 0, 0, 0);
            containerParent.addView(newGroup, index, containerLp);
            flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A cached overlay may still be attached to an earlier host, and a view with a parent
        // cannot be added again, so it is detached first.
        if (replaceView.getParent() != null) ((ViewGroup) replaceView.getParent()).removeView(replaceView);
        // Added last, so it is drawn above the container in the FrameLayout.
        newGroup.addView(replaceView, flp);
    }

    @Override
    public void showLoadingView(View container, int layoutId, String loadingText, int loadingIndicatorColor, Integer bgColor) {
        if (loadingView == null) {
            // Inflated with no root; its layout params come from swapViews.
            loadingView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        }
        TextView textLoading = loadingView.findViewById(R.id.tvLoading);
        AVLoadingIndicatorView indicatorView = loadingView.findViewById(R.id.avi);
        if (textLoading != null) {
            // Null or empty text hides the label instead of leaving an empty line.
            if (TextUtils.isEmpty(loadingText)) {
                textLoading.setText("");
                textLoading.setVisibility(View.GONE);
            } else {
                textLoading.setText(loadingText);
                textLoading.setVisibility(View.VISIBLE);
            }
        }
        if (indicatorView != null) {
            // A new indicator object is set on each call.
            indicatorView.setIndicator(new RoundRectLoadingIndicator());
            // A color of 0 keeps the indicator's current color.
            if (loadingIndicatorColor != 0) {
                indicatorView.setIndicatorColor(loadingIndicatorColor);
            }
            // Null leaves the background alone, but 0 does not: the overloads that pass 0 make the
            // background transparent, since color int 0 has zero alpha.
            if (bgColor != null) {
                ((View) indicatorView.getParent().getParent()).setBackgroundColor(bgColor);
            }
        }
        if (!loadingView.isShown()) {
            swapViews(container, loadingView);
            // The time is recorded only when the view is swapped in, not when a visible view is
            // just updated.
            lastLoadingTime = System.currentTimeMillis();
        }
        // Same as the error view: the overlay takes taps so they do not reach the covered
        // container.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Presenters are cleaned up before the fragment itself is destroyed.
        disposePresenters();
        super.onDestroy();
    }

    private void disposePresenters() {
        if (presenters != null) {
            // Removing index 0 on each pass empties the list in insertion order, and each
            // presenter is disposed before its view is released.
            while (!presenters.isEmpty()) {
                RxContract.RxView presenter = presenters.get(0);
                presenter.dispose();
                presenter.releaseView();
                presenters.remove(0);
            }
        }
    }

    @Override
    public void showOptionDialog(int option, boolean cancelable, String title, String msg, String positiveText,
                                 View.OnClickListener positiveClickListener) {
    }

    @Override
    public void showEditDialog(int type, boolean cancelable, String title, String cancelText, String applyText, View.OnClickListener allowClickListener, View.OnKeyListener onKeyListener) {
    }

    @Override
    public void showCountDialog(int start, int end, boolean cancelable, String title,  String cancelText, String applyText, View.OnClickListener allowClickListener, View.OnKeyListener onKeyListener) {
    }

    @Override
    public void showThreeButtonDialog(boolean cancelable, String title, String message, String positiveBtnText, String
            neutralBtnText, String negativeBtnText, View.OnClickListener positiveClickListener, View.OnClickListener neutralClickListener, View.OnClickListener negativeClickListener) {
        // Fixed left gravity and no key listener.
        showFullDialog(cancelable, title, message, Gravity.LEFT, positiveBtnText, neutralBtnText, negativeBtnText, positiveClickListener, neutralClickListener, negativeClickListener, null);
    }

    @Override
    public void showSimpleDialog(boolean cancelable, String title, String message, String positiveText, View.OnClickListener positiveClickListener) {
        // Fixed left gravity; this replaces messageDialog.
        showSimpleDialog(cancelable, title, message, Gravity.LEFT, positiveText, positiveClickListener, null);
    }

    @Override
    public void showFullDialog(boolean cancelable, String title, String message, int contentGravity, String positiveBtnText,
                               String neutralBtnText, String negativeBtnText, View.OnClickListener positiveClickListener,
                               View.OnClickListener neutralClickListener, View.OnClickListener negativeClickListener, View.OnKeyListener keyListener) {
        // optionDialog holds the latest three-button dialog, which is the one isNetworkAvailable
        // and dismissThreeButtonDialog check.
        optionDialog = new ThreeButtonDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeBtnText, negativeClickListener)
                .setPositiveButton(positiveBtnText, positiveClickListener)
                .setNeutralButton(neutralBtnText, neutralClickListener)
                .setOnKeyListener(keyListener)
                .setCancelable(cancelable)
                .setGravity(contentGravity)
                .create();
        optionDialog.show();

    }

    @Override
    public void showThreeButtonDialog(boolean cancelable, String title, String message, String positiveBtnText, String neutralBtnText, String negativeBtnText, View.OnClickListener positiveClickListener, View.OnClickListener neutralClickListener, View.OnClickListener negativeClickListener, View.OnKeyListener keyListener) {
        showFullDialog(cancelable, title, message, Gravity.LEFT, positiveBtnText, neutralBtnText, negativeBtnText, positiveClickListener, neutralClickListener, negativeClickListener, keyListener);
    }

    @Override
    public void showDualDialog(boolean cancelable, String title, String message, String positiveText, String
            negativeText, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener) {
        // The two-button form goes through the confirm dialog with left gravity and no key
        // listener, so it replaces alertDialog.
        showConfirmDialog(cancelable, title, message, Gravity.LEFT, positiveText, negativeText, positiveClickListener, negativeClickListener, null);
    }

    @Override
    public void showErrorToast(ApiException errorInfo) {
        // Like the other ApiException toast methods here, this shows only the exception's message
        // through showToast.
        showToast(errorInfo.getErrorMessage());
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    @Override
    public void showError(String msg) {
        // Unlike showToast, this asks for the long toast duration.
        ToastUtils.showToastWithDuration(getActivity(), msg, Toast.LENGTH_LONG);
    }

    @Override
    public void showApiErrorToast(ApiException errorInfo) {
        showToast(errorInfo.getErrorMessage());
    }

    @Override
    public void showWarningToast(ApiException errorInfo) {
        showToast(errorInfo.getErrorMessage());
    }

    @Override
    public void showInfoToast(ApiException errorInfo) {
        showToast(errorInfo.getErrorMessage());
    }

    @Override
    public void handleToastError(ApiException errorInfo) {
        showErrorToast(errorInfo);
    }

    @Override
    public void handleRetryError(ApiException errorInfo) {
        showErrorToast(errorInfo);
    }

    /**
     * 1003
     *
     * @param errorInfo
     */
    @Override
    public void showApiToast(ApiException errorInfo) {
        showToast(errorInfo.getErrorMessage());
    }

    /**
     * 需要重新登录时跳转登录，否则记录错误信息
     *
     * @param errorInfo
     * @param reLogin
     */
    @Override
    public void onApiError(ApiException errorInfo, boolean reLogin) {
        if (reLogin) {
            // A re-login posts a LoginEvent through gotoLogin; any other error is only logged, and
            // nothing is shown.
            gotoLogin();
        } else {
            LogUtils.error(errorInfo.getErrorMessage());
        }
    }

    /**
     * 跳登录界面
     */
    @Override
    public void gotoLogin() {
        // The event carries false and is only posted on RxBus; any screen change is left to its
        // subscribers.
        RxBus.getInstance().send(new LoginEvent<>(false));
    }

    @Override
    public boolean canRetry() {
        return false;
    }

    @Override
    public void showApiError(ApiException errorInfo) {
        // A null error is ignored.
        if (errorInfo != null) {
            // The code is matched as a string. "1004" leads to gotoLogin, "1007" is only logged,
            // and every other code, unknown ones included, ends in showToast with the message. For
            // example, "1006" goes to handleRetryError, then showErrorToast, then showToast.
            switch (errorInfo.getCode()) {
                case "1000":
                    showErrorToast(errorInfo);
                    break;
                case "1001":
                    showWarningToast(errorInfo);
                    break;
                case "1002":
                    showInfoToast(errorInfo);
                    break;
                case "1003":
                    showApiToast(errorInfo);
                    break;
                case "1004":
                    onApiError(errorInfo, true);
                    break;
                case "1005":
                    handleToastError(errorInfo);
                    break;
                case "1006":
                    handleRetryError(errorInfo);
                    break;
                case "1007":
                    onApiError(errorInfo, false);
                    break;
                default:
                    showApiErrorToast(errorInfo);
                    break;
            }
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        if (optionDialog == null) {
            return false;
        }
        return optionDialog.isShowing();
    }

    @Override
    public void dismissThreeButtonDialog() {
        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
        }
    }
    @Override
    public void hideDialog() {
        // After this, the next showLoadingView inflates a fresh loading view.
        if (loadingView != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            loadingView = null;
        }
        // The screens call this from the buttons of their confirm dialogs, which do not close
        // themselves.
        dismissConfirmDialog();
        dismissThreeButtonDialog();
    }

    @Override
    public void renewLoadingDialog() {
        // Builds the same cancelable loading dialog as showLoading and replaces the
        // field.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog.Builder(getActivity())
                .setTipText(getString(R.string.tip_loading))
                .setCancelable(true)
                .create();
        loadingDialog.show();
    }

    @Override
    public void dismissConfirmDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    @Override
    public void handleLoginEvent(LoginEvent loginEvent) {
        // Posts the given event unchanged, while gotoLogin builds its own.
        RxBus.getInstance().send(loginEvent);
    }


    @Override
    public void showConfirmDialog(boolean cancelable, String title, String message, String positiveText, String negativeText, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener, View.OnKeyListener keyListener) {
        // Fills in left gravity for the full confirm dialog.
        showConfirmDialog(cancelable, title, message, Gravity.LEFT, positiveText, negativeText, positiveClickListener, negativeClickListener, keyListener);

    }

    @Override
    public void showSimpleDialog(boolean cancelable, String title, String message, String positiveText, View.OnClickListener positiveClickListener, View.OnKeyListener keyListener) {
        // Fills in left gravity for the full single-button dialog.
        showSimpleDialog(cancelable, title, message, Gravity.LEFT, positiveText, positiveClickListener, keyListener);
    }

    @Override
    public void showLoadingView(View container, String loadingText, int color) {
        // Passes a boxed 0 for the background, which is non-null, so the loading overlay's
        // background is set to transparent.
        showLoadingView(container, loadingText, color, 0);
    }

    @Override
    public void showHintAt(View view, String text, int color) {
    }

    @Override
    public void showErrorView(View container, String errorText, int imageRes) {
        // Passes color 0, so the error overlay keeps its current background.
        showErrorView(container, errorText, imageRes, 0);
    }

    @Override
    public void showLoadingView(View container, int labelId) {
        String result = getResources().getString(labelId);
        // The label comes from a string resource and the indicator takes the theme's colorAccent.
        showLoadingView(container, result, ContextCompat.getColor(getActivity(), R.color.colorAccent), 0);
    }

    @Override
    public void showErrorView(View container, int labelId, int imageRes) {
        String result = getResources().getString(labelId);
        // Resolves the string resource, then leaves the background unchanged as the three-argument
        // form does.
        showErrorView(container, result, imageRes, 0);
    }

    @Override
    public void showLoadingView(View container, int labelId, int color) {
        String result = getResources().getString(labelId);
        showLoadingView(container, result, color, 0);
    }

    @Override
    public void showLoadingView(View container, String textValue) {
        showLoadingView(container, textValue, ContextCompat.getColor(getActivity(), R.color.colorAccent), 0);
    }

    /** Joins the converter's text of each item, for logs. */
    public static <T> String listToString(java.util.List<T> list, StringConverter<T> converter) {
        // Items are joined with no separator; an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (T item : list) {
            sb.append(converter.getString(item));
        }
        return sb.toString();
    }

    public interface StringConverter<T> {
        String getString(T item);
    }
}
