/*
 * Splits a paged list of DhzzC1DTO items into model, presenter and view roles: the model runs a
 * DhzzC1QO query and returns a Pager through a callback, and the view shows each page along with
 * its refresh and load-more flags.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1QO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzListContract {

    interface DhzzListModel {
        DisposableSubscriber queryList(DhzzC1QO qo, OnModelCallBack<Pager<DhzzC1DTO>> callBack);
    }

    interface DhzzListPresenterContract {
        void loadMore();

        void refresh();

        void setQuery(DhzzC1QO query);

        DhzzC1QO getQuery();
    }

    interface DhzzListView {

        void setRefreshing(boolean isRefreshing);


        void setLoadingMore(boolean isLoadingMore);

        void showPage(Pager<DhzzC1DTO> pager);
    }
}
