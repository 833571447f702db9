package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;

/**
 * Fetches a single String. The result reaches the callback as is, not wrapped in BaseResult.
 */
public interface TextRequestContract {

    interface Presenter {
        void refresh();
    }

    interface View {
        void showEmpty();
    }

    interface Model {
        io.reactivex.subscribers.c_2 fetchText(OnModelCallBack<String> callBack);
    }
}
