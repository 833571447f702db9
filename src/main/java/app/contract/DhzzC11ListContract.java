/*
 * Declares the roles for a paged list of DhzzC11DTO records. The Presenter takes a DhzzC11QO and
 * page requests, Model.queryPage reports a Pager through its callback, and View2 shows each page
 * along with the refreshing and loading-more flags.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11QO;

public interface DhzzC11ListContract {
    interface View2 {
        void showPage(Pager<DhzzC11DTO> pager);

        void setRefreshing(boolean refreshing);

        void setLoadingMore(boolean loadingMore);
    }

    interface Model {
        io.reactivex.subscribers.DisposableSubscriber queryPage(
                DhzzC11QO query,
                OnModelCallBack<Pager<DhzzC11DTO>> callBack
        );
    }

    interface Presenter {
        void applyQuery(DhzzC11QO query);

        void loadFirstPage();

        /**
         * Takes no page number, so the implementation has to keep track of which page comes next.
         */
        void loadNextPage();

        DhzzC11QO getQuery();
    }
}
