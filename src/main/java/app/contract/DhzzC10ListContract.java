/*
 * Defines a paged record list filtered by a DhzzC10QO. The presenter exposes the query through
 * getQuery and offers first-page and next-page loads. The model returns one Pager<DhzzC10DTO> per
 * request, and the view toggles separate refreshing and loading-more indicators.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC10QO;

public interface DhzzC10ListContract {

    interface DhzzC10ListView {
        void showRefreshing(boolean refreshing);

        void showLoadingMore(boolean loadingMore);

        void showRecords(Pager<DhzzC10DTO> records);
    }

    interface DhzzC10ListPresenter {

        DhzzC10QO getQuery();

        void queryRecords(DhzzC10QO qo);

        void loadFirstPage();

        void loadNextPage();
    }

    interface DhzzC10ListModel {

        io.reactivex.subscribers.DisposableSubscriber requestRecords(DhzzC10QO qo, OnModelCallBack<Pager<DhzzC10DTO>> callBack);
    }
}
