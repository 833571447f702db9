/*
 * Declares an item model that uploads by team id and name or fetches by id, each answering with a
 * BaseResult of String through a callback, and a view that is told only of success or failure.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;

import io.reactivex.subscribers.DisposableSubscriber;

public interface ItemContract {

    interface ItemModel {
        DisposableSubscriber uploadItem(int teamId, String teamName, OnModelCallBack<BaseResult<String>> callBack);

        DisposableSubscriber fetchItem(String id, OnModelCallBack<BaseResult<String>> callBack);
    }

    interface ItemPresenterContract {

        void removeItem(String id);

        void updateItem(int teamId, String teamName);
    }

    interface ItemView {

        void showFailure();

        void showSuccess();
    }
}
