/*
 * Defines menu loading: the presenter's reloadMenus pairs with the model's requestMenus, whose
 * callback receives the List<Menu> that the view shows in showMenus.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.menu.Menu;

import java.util.List;

public interface MenuContract {
    interface MenuPresenter {
         void reloadMenus();
    }

    interface MenuView {
        void showMenus(List<Menu> menus);
    }

    interface MenuModel {

        io.reactivex.subscribers.DisposableSubscriber requestMenus(OnModelCallBack<List<Menu>> callBack);
    }

}
