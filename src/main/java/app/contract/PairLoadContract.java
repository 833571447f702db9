/*
 * Declares the roles for loading one item by id: the model reports an android.util Pair of two
 * strings, while View2.showPairItem takes a single string.
 */
package app.contract;

import android.util.Pair;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 *  app.contract.PairLoadContract.java 加载Contract
 **/
public interface PairLoadContract {

    interface Presenter {
        void loadPairItem(String pairId);
    }

    interface Model {
        DisposableSubscriber requestPairItem(String pairId, OnModelCallBack<Pair<String, String>> callBack);
    }

    interface View2 {
        void showPairItem(String item);
    }
}
