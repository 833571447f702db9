/*
 * Defines a paged DhzzC4DTO list filtered by a DhzzC4QO. The presenter exposes the query and loads
 * the first or next page. The model turns one query into one Pager through its callback, and the
 * view toggles refreshing and loading-more indicators separately.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4QO;

public interface DhzzC4Contract2 {

    interface DhzzC4View {
        void showRefreshing(boolean refreshing);

        void showLoadingMore(boolean loadingMore);

        void showRecords(Pager<DhzzC4DTO> pager);
    }

    interface DhzzC4Presenter {
        DhzzC4QO getQuery();

        void loadFirstPage();

        void loadNextPage();

        void queryRecords(DhzzC4QO query);
    }

    interface DhzzC4Model {
        io.reactivex.subscribers.DisposableSubscriber requestRecords(DhzzC4QO dhzzC4QO, OnModelCallBack<Pager<DhzzC4DTO>> callBack);

    }
}
