/*
 * Model.fetchText reports a String, and Presenter offers only refresh. View2's only method,
 * showEmpty, takes no text.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;

public interface TextRequestContract {

    interface Presenter {
        void refresh();
    }

    interface View2 {
        void showEmpty();
    }

    interface Model {
        io.reactivex.subscribers.DisposableSubscriber fetchText(OnModelCallBack<String> callBack);
    }
}
