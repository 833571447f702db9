/*
 * Base activity that gives each screen a shared set of UI feedback: an error or loading view laid
 * over a target view, AppCompat dialogs, toasts, and routing of API errors by their code. Overlays
 * go through swapViews, which puts the target inside a FrameLayout, wrapping it in a new one when
 * needed, and adds the overlay as a later child so it draws on top. Overlay views are inflated
 * once, reused, and dropped only when removed. Each dialog is rebuilt on every show and kept in a
 * field that the dismiss and query methods read. Presenter views supplied by subclasses are
 * attached in onCreate and disposed in onDestroy.
 */
package com.welbefen.lib.mvp.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import app.view.DialogContract;
import app.view.RxContract;
import androidx.annotation.Nullable;

import com.welbefen.lib.bean.LoginEvent;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.style.R;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.welbefen.lib.ui.dialog.ConfirmDialog;
import com.welbefen.lib.ui.dialog.SingleButtonDialog;
import com.welbefen.lib.ui.dialog.ThreeButtonDialog;
import com.welbefen.lib.ui.dialog.RoundRectLoadingIndicator;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.kw.rxbus.RxBus;
import com.wang.avi.AVLoadingIndicatorView;

import view.DialogView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity  extends AppCompatActivity
        implements DialogContract.DialogView, DialogView {

    static {
        // Runs once when the class is initialised, before any subclass instance exists, so
        // AppCompat can load vector drawables from resources in these screens.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Presenter views owned by this activity: filled by addPresenters, attached in onCreate, and
     * emptied in onDestroy.
     */
    protected List<RxContract.RxView> rxViews;
    /**
     * This field and the three below each hold only the most recently built dialog of their kind,
     * since every show call builds a new one and overwrites the reference.
     */
    private LoadingDialog loadingDialog;
    private ConfirmDialog confirmDialog;
    private SingleButtonDialog singleButtonDialog;
    private ThreeButtonDialog threeButtonDialog;
    /**
     * Overlay views are kept between calls, so repeated show calls update the same view instead of
     * inflating a new one.
     */
    protected View errorView;
    protected View loadingView;
    private long loadingStartTime;

    public Dialog getSingleButtonDialog() {
        return singleButtonDialog;
    }

    public Dialog getConfirmDialog() {
        return confirmDialog;
    }

    @Override
    public void showErrorView(final View view, String msg, int resIcon, int bgColor) {
        // The error view is inflated once and reused. It is only re-inflated after removeErrorView has
        // removed it and set it to null.
        if (errorView == null) {
            errorView = LayoutInflater.from(getBaseContext()).inflate(R.layout.error_layout, null);
        }
        // Either lookup returns null when the layout lacks that id, and the matching block below
        // is then skipped.
        TextView tvMsg = errorView.findViewById(R.id.tvError);
        ImageView im = errorView.findViewById(R.id.imgError);

        if (tvMsg != null) {
            tvMsg.setText(msg);
            // A bgColor of 0 leaves the layout's background as it is. Any other value colors the
            // grandparent of the message view.
            if (bgColor != 0) {
                ((View) tvMsg.getParent().getParent()).setBackgroundColor(bgColor);
            }
        }
        if (im != null) {
            im.setImageResource(resIcon);
            // Tapping the icon removes the error view through dismissErrorView and then removeErrorView.
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.dismissErrorView();
                }
            });
        }
        // Setting a listener makes the overlay clickable, so taps on it are consumed and do not
        // reach the views beneath it in the frame.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        // isShown is false when the view is detached or hidden by an ancestor. When the view is
        // already on screen, only its text, icon and color are updated in place.
        if (!errorView.isShown()) {
            swapViews(view, errorView);
        }
    }

    @Override
    public void showLoadingView(View targetView, int textRes) {
        // The 0 passed as bgColor boxes to a non-null Integer, so the full method does set the
        // indicator's grandparent background, to color 0, which is fully transparent.
        showLoadingView(targetView, getResources().getString(textRes), ContextCompat.getColor(this, R.color.colorAccent), 0);
    }

    @Override
    public void animateView(final View targetView, int imId, int delayTime) {
    }

    @Override
    public void hideDialog() {
        // Removal happens whenever the view is attached, even if it is hidden. Otherwise the
        // reference is kept and the next showLoadingView call reuses it.
        if (loadingView != null && loadingView.getParent() != null) {
            ViewGroup parent = (ViewGroup) loadingView.getParent();
            parent.removeView(loadingView);
            loadingView = null;
        }
        // The screens call this from the buttons of their confirm dialogs, which do not close
        // themselves.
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
    public void removeErrorView() {
        if (errorView != null) {
            // The reference is cleared only when the view was attached. A detached error view is
            // kept and reused by the next showErrorView.
            if ((ViewGroup) errorView.getParent() != null) {
                ((ViewGroup) errorView.getParent()).removeView(errorView);
                errorView = null;
            }
        }
    }

    @Override
    public void showLoadingView(View targetView, int textRes, int indicatorColor) {
        showLoadingView(targetView, getResources().getString(textRes), indicatorColor, 0);
    }

    @Override
    public void showLoadingDialog() {
        showLoading();
    }

    /**
     * Dismisses the single-button dialog, and the confirm and three-button dialogs, whose buttons
     * leave closing to their listeners.
     */
    public void dismissDialog() {
        if (singleButtonDialog != null) {
            singleButtonDialog.dismiss();
        }
        dismissConfirmDialog();
        dismissThreeButtonDialog();
    }


    @Override
    public void dismissConfirmDialog() {
        // Guarded by isShowing, so calling this with no dialog open, or twice in a row, does
        // nothing.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }


    @Override
    public void dismissThreeButtonDialog() {
        if (threeButtonDialog != null && threeButtonDialog.isShowing()) {
            threeButtonDialog.dismiss();
        }
    }

    @Override
    public void showLoadingView(final View targetView, int resId, String msg, int indicatorColor, Integer bgColor) {
        if (loadingView == null) {
            // The layout id is used only when inflating. While a loading view is kept, a different
            // resId on a later call is ignored and the old layout is reused.
            loadingView = LayoutInflater.from(getBaseContext()).inflate(resId, null);
        }
        TextView tv = loadingView.findViewById(R.id.tvLoading);
        AVLoadingIndicatorView indicatorView = loadingView.findViewById(R.id.avi);
        if (tv != null) {
            // An empty or null message hides the text view, so only the indicator shows.
            if (TextUtils.isEmpty(msg)) {
                tv.setText("");
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(msg);
                tv.setVisibility(View.VISIBLE);
            }
        }
        //设置loading样式
        if (indicatorView != null) {
            // A new indicator drawing is set on every call. An indicatorColor of 0 keeps the
            // current color.
            indicatorView.setIndicator(new RoundRectLoadingIndicator());
            if (indicatorColor != 0) {
                indicatorView.setIndicatorColor(indicatorColor);
            }
            // Unlike showErrorView, only null skips the background here, and 0 sets a transparent
            // one.
            if (bgColor != null) {
                ((View) indicatorView.getParent().getParent()).setBackgroundColor(bgColor);
            }

        }
        // The start time is stamped only when the view is newly put on screen, not when a view
        // already showing is updated.
        if (!loadingView.isShown()) {
            swapViews(targetView, loadingView);
            loadingStartTime = System.currentTimeMillis();
        }
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
    }


    @Override
    public void showApiError(ApiException e) {
        // A null exception is ignored.
        if (e != null) {
            // Codes are compared as strings. For example, "1004" goes to handleApiError with true,
            // which posts a LoginEvent(false) on RxBus, while "1007" only logs the message. "1003"
            // ends in showNetworkError's toast, and "1005" and "1006" both end in
            // showUnknownError. Any code not listed, such as "500", shows the server-error toast.
            switch (e.getCode()) {
                case "1001":
                    showParseError(e);
                    break;
                case "1002":
                    showNetworkError(e);
                    break;
                case "1000":
                    showUnknownError(e);
                    break;
                case "1003":
                    handleNetworkError(e);
                    break;
                case "1005":
                    handleUnknownError(e);
                    break;
                case "1006":
                    handleFallbackError(e);
                    break;
                case "1004":
                    handleApiError(e, true);
                    break;
                case "1007":
                    handleApiError(e, false);
                    break;
                default:
                    showServerError(e);
                    break;
            }
        }
    }


    private void disposeRxViews() {
        if (rxViews != null) {
            // Removes from the head after disposing and releasing each view, so the list ends
            // empty and a second call finds nothing to dispose.
            for (; !rxViews.isEmpty(); ) {
                RxContract.RxView view = rxViews.get(0);
                view.dispose();
                view.releaseView();
                rxViews.remove(0);
            }
        }
    }

    @Override
    public void showLoadingView(View targetView, String tipText) {
        showLoadingView(targetView, tipText, ContextCompat.getColor(this, R.color.colorAccent), 0);
    }

    @Override
    public void swapViews(View originalView, View newView) {
        ViewGroup parent;
        // A FrameLayout target hosts the overlay itself. Otherwise its parent is used, so a target
        // that is not a FrameLayout must already be attached.
        if (originalView instanceof FrameLayout) {
            parent = ((ViewGroup) originalView);
        } else {
            parent = ((ViewGroup) originalView.getParent());
        }
        FrameLayout frameLayout;

        FrameLayout.LayoutParams layoutParams = null;
        // This cast runs on every path, so the target must have MarginLayoutParams or a
        // ClassCastException is thrown.
        ViewGroup.MarginLayoutParams oldLayoutParams = (ViewGroup.MarginLayoutParams) originalView.getLayoutParams();

        if (originalView instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout = (FrameLayout) originalView;

        } else if (parent instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout = (FrameLayout) parent;
        } else {
            // A parent that is not a FrameLayout gets the target wrapped. Example: a target at
            // index 2 of a LinearLayout with margins of 8 ends up inside a new FrameLayout at
            // MATCH_PARENT size with the same 8 margins. The frame takes index 2 with the target's
            // own params object, now MATCH_PARENT with zero margins. After this the target's
            // parent is a FrameLayout, so later calls take the middle branch and do not wrap
            // again.
            frameLayout = new FrameLayout(getBaseContext());
            int index = parent.indexOfChild(originalView);
            // The target must leave its parent before it can be added to the frame, and its index
            // is read first so the frame takes the same slot.
            parent.removeView(originalView);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(oldLayoutParams.leftMargin, oldLayoutParams.topMargin, oldLayoutParams.rightMargin, oldLayoutParams.bottomMargin);
            frameLayout.addView(originalView, lp);
            oldLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            oldLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            oldLayoutParams.setMargins(0, 0, 0, 0);
            parent.addView(frameLayout, index, oldLayoutParams);
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A view that already has a parent cannot be added elsewhere, so the overlay is first
        // detached from any earlier frame.
        if (newView.getParent() != null) {
            ((ViewGroup) (newView.getParent())).removeView(newView);
        }
        // Added last, the overlay draws above the target and is sized to fill the frame.
        frameLayout.addView(newView, layoutParams);
    }

    @Override
    public void showErrorView(View targetView, int textRes, int imageRes) {
        showErrorView(targetView, getResources().getString(textRes), imageRes, 0);
    }

    //***dialog start
    @Override
    public boolean isDialogShowing() {
        // False until a confirm dialog has been built. After that it reflects only the latest one.
        return confirmDialog == null ? false : confirmDialog.isShowing();
    }

    @Override
    public void showThreeButtonDialog(boolean cancelOutside, String title, String msg, String ok, String nutral, String cancel, View.OnClickListener okListener, View.OnClickListener neutralListener, View.OnClickListener cancelListener) {
        // Left-aligned and with no key listener.
        showFullDialog(cancelOutside, title, msg, Gravity.LEFT, ok, nutral, cancel, okListener, neutralListener, cancelListener, null);
    }

    @Override
    public void showSimpleDialog(boolean cancelOutside, String title, String msg, int align, String ok, View.OnClickListener okListener, View.OnKeyListener keyListener) {
        // Each call replaces the field, so dismissDialog closes only the latest single-button
        // dialog.
        singleButtonDialog = new SingleButtonDialog.Builder(BaseActivity.this).setTitle(title)
                .setMessage(msg)
                .setPositiveButton(ok, okListener)
                .setOnKeyListener(keyListener)
                .setCancelable(cancelOutside)
                .setGravity(align)
                .create();
        singleButtonDialog.show();
    }

    @Override
    public boolean isNetworkAvailable() {
        return singleButtonDialog == null ? false : singleButtonDialog.isShowing();

    }

    @Override
    public void showFullDialog(boolean cancelOutside, String title, String msg, int align, String ok, String nutral, String cancel, View.OnClickListener okListener, View.OnClickListener neutralListener, View.OnClickListener cancelListener, View.OnKeyListener keyListener) {
        // Each call builds a new dialog and replaces the field, so dismissThreeButtonDialog and isEditable act only
        // on the latest instance.
        threeButtonDialog = new ThreeButtonDialog.Builder(BaseActivity.this).setTitle(title)
                .setMessage(msg)
                .setNegativeButton(cancel, cancelListener)
                .setPositiveButton(ok, okListener)
                .setNeutralButton(nutral, neutralListener)
                .setOnKeyListener(keyListener)
                .setCancelable(cancelOutside)
                .setGravity(align)
                .create();
        threeButtonDialog.show();

    }

    @Override
    public void showDualDialog(boolean cancelOutside, String title, String msg, String ok, String cancel, View .OnClickListener okListener, View.OnClickListener cancelListener) {
        // Routes to the confirm dialog, left-aligned and with no key listener.
        showConfirmDialog(cancelOutside, title, msg, Gravity.LEFT, ok, cancel, okListener, cancelListener, null);
    }


    @Override
    public void showEditDialog(int input, boolean cancelOutside, String title, String msg, String hint, View.OnClickListener okListener, View.OnKeyListener keyListener) {

    }

    @Override
    public void showOptionDialog(int input, boolean cancelOutside, String title, String msg, String ok, View.OnClickListener okListener) {

    }

    @Override
    public void showSimpleDialog(boolean cancelOutside, String title, String msg, String ok, View.OnClickListener okListener) {
        // Fills in left alignment and no key listener.
        showSimpleDialog(cancelOutside, title, msg, Gravity.LEFT, ok, okListener, null);
    }

    @Override
    public void showLoadingView(View targetView, String msg, int indicatorColor) {
        // The 0 bgColor boxes to a non-null Integer, so the loading view's background is set
        // transparent.
        showLoadingView(targetView, msg, indicatorColor, 0);
    }

    @Override
    public void showThreeButtonDialog(boolean cancelOutside, String title, String msg, String ok, String nutral, String cancel, View.OnClickListener okListener, View.OnClickListener neutralListener, View.OnClickListener cancelListener, View.OnKeyListener keyListener) {
        showFullDialog(cancelOutside, title, msg, Gravity.LEFT, ok, nutral, cancel, okListener, neutralListener, cancelListener,keyListener);
    }

    @Override
    public void showConfirmDialog(boolean cancelOutside, String title, String msg, String ok, String cancel, View.OnClickListener okListener, View.OnClickListener cancelListener, View.OnKeyListener keyListener) {
        // Fills in left alignment.
        showConfirmDialog(cancelOutside, title, msg, Gravity.LEFT, ok, cancel, okListener, cancelListener, keyListener);
    }

    @Override
    public void showConfirmDialog(boolean cancelOutside, final String title, String msg, int align, String ok, String cancel, View.OnClickListener okListener, View.OnClickListener cancelListener, View.OnKeyListener keyListener) {
        // Each call builds a new dialog and replaces the field, so dismissConfirmDialog and
        // isDialogShowing act only on the latest instance.
        confirmDialog = new ConfirmDialog.Builder(BaseActivity.this).setTitle(title)
                .setMessage(msg)
                .setNegativeButton(cancel, cancelListener)
                .setPositiveButton(ok, okListener)
                .setOnKeyListener(keyListener)
                .setCancelable(cancelOutside)
                .setGravity(align)
                .create();

        confirmDialog.show();
    }




    @Override
    public boolean isEditable() {
        return threeButtonDialog == null? false:threeButtonDialog.isShowing();
    }

    @Override
    public void showError(String errorMsg) {
        // Long-duration toast shown on the base context.
        ToastUtils.showToastWithDuration(this.getBaseContext(),errorMsg,  Toast.LENGTH_LONG);
    }

    @Override
    public boolean canRetry() {
       return false;
    }

    @Override
    public void showHintAt(View targetView, String msg, int imId) {

    }

    @Override
    public void showCountDialog(int min, int max, boolean cancelOutside, String title, String msg, String ok, View.OnClickListener okListener, View.OnKeyListener keyListener) {

    }

    @Override
    public void showSimpleDialog(boolean cancelOutside, String title, String msg, String ok, View.OnClickListener okListener, View.OnKeyListener keyListener) {
        showSimpleDialog(cancelOutside,title,msg,Gravity.LEFT,ok,okListener,keyListener);
    }
    //**dialog over

    @Override
    public void showErrorView(View targetView, String msg, int imageRes) {
        showErrorView( targetView, msg, imageRes, 0);
    }

    @Override
    public void showLoadingView(View targetView, String msg, int indicatorColor, Integer bgColor) {
        // Every overload that takes the message as a string ends here, with the standard loading
        // layout.
        showLoadingView(targetView, R.layout.loading_layout, msg,indicatorColor, bgColor);
    }

    @Override
    public void showToast(String msg) {
        // Passes no duration, unlike showError, which asks for a long toast.
        ToastUtils.showToast(this.getBaseContext(),msg);
    }
    @Override
    public void showLoading() {
        // This builds a new cancelable loading dialog on every call, after closing the one
        // shown before, which dismissLoadingDialog could no longer reach.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog.Builder(BaseActivity.this).setTipText("请稍后...")
                .setCancelable(true)
                .create();
        loadingDialog.show();
    }

    @Override
    public void renewLoadingDialog() {
        dismissLoadingDialog();
        // Same steps as showLoading: the old dialog is closed before the field is replaced.
        loadingDialog = new LoadingDialog.Builder(BaseActivity.this).setTipText("请稍后...")
                .setCancelable(true)
                .create();
        loadingDialog.show();

    }

    @Override
    public void dismissErrorView() {
        // The error view is removed only if it is attached, as removeErrorView requires.
        removeErrorView();
    }

    @Override
    public void handleLoginEvent(LoginEvent loginEvent) {
        // Posts the event on the shared RxBus instance.
        RxBus.getInstance().send(loginEvent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so subclasses can add their presenters in addPresenters and
        // each view is then bound to this activity.
        initRxViews();
    }

    private void initRxViews() {
        if (rxViews == null) {
            // The list is created only when absent, so one set earlier is kept and added to.
            rxViews = new ArrayList<>();
        }
        addPresenters(rxViews);
        // Checked again because addPresenters may set the protected field to null.
        if (rxViews != null) {
            for (RxContract.RxView view : rxViews) {
                // Each presenter view gets this activity as its view.
                view.attachView(this);
            }
        }
    }

    /**
     * Subclasses add their presenters to the given list, which has already been created. Each added
     * view is bound in onCreate and disposed in onDestroy.
     */
    protected abstract void addPresenters(List<RxContract.RxView> views);

    @Override
    protected void onDestroy() {
        // Presenter views are disposed before the framework's own teardown in super.onDestroy.
        disposeRxViews();
        super.onDestroy();
    }

    @Override
    public void gotoLogin() {
        // Signals login only by posting a LoginEvent built with false.
        LoginEvent loginEvent = new LoginEvent(false);
        RxBus.getInstance().send(loginEvent);
    }

    @Override
    public void handleNetworkError(ApiException e) {
        // Network errors get no handling beyond the toast.
        showNetworkError(e);
    }

    @Override
    public void handleUnknownError(ApiException e) {
        showUnknownError(e);
    }

    @Override
    public void showParseError(ApiException e) {
        // The exception's message is shown when non-empty, and otherwise a fixed fallback text for
        // this kind of error. The three methods below follow the same rule.
        showToast(TextUtils.isEmpty(e.getErrorMessage()) ? "解析错误" : e.getErrorMessage());
    }

    @Override
    public void showNetworkError(ApiException e) {
        showToast(TextUtils.isEmpty(e.getErrorMessage()) ? "网络错误" : e.getErrorMessage());
    }

    @Override
    public void showUnknownError(ApiException e) {
        showToast(TextUtils.isEmpty(e.getErrorMessage()) ? "未知错误" : e.getErrorMessage());
    }

    @Override
    public void showServerError(ApiException e) {
        showToast(TextUtils.isEmpty(e.getErrorMessage()) ? "服务器错误" : e.getErrorMessage());
    }

    @Override
    public void handleApiError(ApiException e, boolean nologin) {
        // True leads to the login event. False only writes to the log, and no toast is shown to
        // the user.
        if (nologin) {
            gotoLogin();
        } else {
            LogUtils.error(TextUtils.isEmpty(e.getErrorMessage()) ? "权限受限" : e.getErrorMessage());
        }
    }

    @Override
    public void handleFallbackError(ApiException e) {
        // Fallback errors are shown the same way as unknown ones.
        showUnknownError(e);
    }
}
