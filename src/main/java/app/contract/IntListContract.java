/*
 * Declares roles for a list of strings. The model is asked for a given int count of items, and the
 * presenter reacts to a selected int index.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;

import java.util.List;

import io.reactivex.subscribers.DisposableSubscriber;

public interface IntListContract {

    interface View2 {

        void showItems(List<String> result);
    }

    interface Presenter {

        void onSelectIndex(int index);
    }

    interface Model {

        DisposableSubscriber requestItems(int requestCount, OnModelCallBack<List<String>> listener);
    }
}
