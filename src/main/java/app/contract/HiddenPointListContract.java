/*
 * Describes a paged, queryable list of HiddenPointDTO items plus a contact lookup for one point.
 * The presenter exposes its HiddenPointQuery through a setter and getter and offers refresh and
 * loadMore. The model answers queries with a Pager and contact lookups with a
 * DisasterPointContact, both through callbacks. The view shows pages, the loading flags and the
 * contact.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.DisasterPointContact;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointQuery;

import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

public interface HiddenPointListContract {

    interface HiddenPointListModel {
        DisposableSubscriber queryPoints(HiddenPointQuery query, OnModelCallBack<Pager<HiddenPointDTO>> callBack);

        /**
         * fetchContact returns Disposable, but the other model call here returns DisposableSubscriber.
         */
        Disposable fetchContact(String id, OnModelCallBack<DisasterPointContact> callBack);
    }

    interface HiddenPointListPresenterContract {

        void refresh();

        void setQuery(HiddenPointQuery query);

        HiddenPointQuery getQuery();

        void loadMore();

        void loadContact(String id);
    }

    interface HiddenPointListView {

        void setRefreshing(boolean refreshing);

        void setLoadingMore(boolean loadingMore);

        void showPage(Pager<HiddenPointDTO> page);

        void showContact(DisasterPointContact result);
    }

}
