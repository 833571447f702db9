/*
 * Reloads the menu list from MenuModel and passes it to the view, letting only one request run at
 * a time. The current request's Disposable is kept in a field and checked before a new one starts.
 * It is also handed to addDisposable. No loading UI is shown, and errors go to showApiError.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.menu.Menu;
import com.synotia.suishenxing.mvp.model.MenuModel;

import app.contract.MenuContract;
import app.contract.MenuContract.MenuView;
import io.reactivex.disposables.Disposable;
import app.view.DialogContract.DialogView;

import java.util.List;

public class MenuPresenter<T extends MenuView & DialogView> extends BasePresenter<T>
        implements MenuContract.MenuPresenter {

    private final MenuModel model;

    /**
     * Set on each started reload. A non-null, not-yet-disposed value makes reloadMenus return at
     * once.
     */
    private Disposable requestDisposable;

    public MenuPresenter(Context context) {
        super(context);
        model = new MenuModel(context);
    }

    @Override
    public void reloadMenus() {
        // On the first call the field is null, so the request goes ahead.
        if (null != requestDisposable && !requestDisposable.isDisposed()) {
            //正在请求，不能重复请求
            return;
        }
        // Silent reload: onStart and onCancel show nothing. The disposable is stored before
        // addDisposable so the guard sees it on the next call.
        requestDisposable = model.requestMenus(new OnModelCallBack<List<Menu>>() {
            @Override
            public void onStart() {
                //ignore
            }

            @Override
            public void onSuccess(List<Menu> menus) {
                // The list from the model replaces what the view shows.
                getView().showMenus(menus);
            }

            @Override
            public void onError(ApiException apiException) {
                getView().showApiError(apiException);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {
                //ignore
            }
        });
        // Registering the same disposable that the guard checks.
        addDisposable(requestDisposable);
    }

}
