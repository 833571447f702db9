/*
 * Declares the roles for a paged rock-mass list that can also export and delete records. The Model
 * offers export and delete both for an explicit List of MainRockMassDTO and for every record
 * matching a MainRockMassQO. Exports report a BaseResult wrapping a Uri, the type that
 * View2.showFileUri takes, and deletes report a BaseResult of String. Paging goes through
 * queryRockMass, refreshList and loadNextPage. setRefreshing, setLoadingMore2 and setSaving are
 * the view's busy flags.
 */
package app.contract;

import android.net.Uri;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassQO;

import java.util.List;

public interface MainRockMassListContract {
    interface View2 {

        void setRefreshing(boolean refreshing);

        void setLoadingMore2(boolean loadingMore);

        void showPage(Pager<MainRockMassDTO> dto);

        void showFileUri(Uri dto);

        void setSaving(boolean saving);
    }

    /**
     * The export and delete calls return Disposable while queryRockMass returns DisposableSubscriber. Keep the two handle
     * types apart.
     */
    interface Model {

        io.reactivex.disposables.Disposable exportRockMassList(List<MainRockMassDTO> list, OnModelCallBack<BaseResult<Uri>> callback);

        io.reactivex.disposables.Disposable exportByQuery(
                MainRockMassQO query,
                OnModelCallBack<BaseResult<Uri>> callBack
        );

        io.reactivex.disposables.Disposable deleteByQuery(
                MainRockMassQO query,
                OnModelCallBack<BaseResult<String>> callBack
        );

        io.reactivex.disposables.Disposable deleteRockMassList(List<MainRockMassDTO> list, OnModelCallBack<BaseResult<String>> callback);

        io.reactivex.subscribers.DisposableSubscriber queryRockMass(
                MainRockMassQO query,
                OnModelCallBack<Pager<MainRockMassDTO>> callBack
        );


    }

    interface Presenter {

        /**
         * Takes only an id, and no View2 method receives a single record.
         */
        void openRockMass(String id);

        void applyQuery(MainRockMassQO query);

        void refreshList();

        void loadNextPage();

        MainRockMassQO getQuery();

        void deleteRockMass(String id);

        void saveRockMassList(List<MainRockMassDTO> list);

        void uploadRockMassList(List<MainRockMassDTO> list);
    }

}
