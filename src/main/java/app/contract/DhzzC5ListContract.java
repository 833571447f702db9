/*
 * Defines a paged record list filtered by a DhzzC5QO. The presenter exposes the query through
 * getQuery and offers first-page and next-page loads. The model returns one Pager<DhzzC5DTO> per
 * request, and the view toggles separate refreshing and loading-more indicators.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5QO;

public interface DhzzC5ListContract {
    interface DhzzC5ListView {
        void showRefreshing(boolean refreshing);

        void showLoadingMore(boolean loadingMore);

        void showRecords(Pager<DhzzC5DTO> records);
    }

    interface DhzzC5ListPresenter {
        DhzzC5QO getQuery();

        void queryRecords(DhzzC5QO qo);

        void loadFirstPage();

        void loadNextPage();
    }

    interface DhzzC5ListModel {
        io.reactivex.subscribers.DisposableSubscriber requestRecords(DhzzC5QO qo, OnModelCallBack<Pager<DhzzC5DTO>> callBack);

    }
}
