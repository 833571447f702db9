/*
 * Declares the roles for a paged list of DhzzC6DTO records. The Presenter takes a DhzzC6QO and
 * page requests, Model.queryPage reports a Pager through its callback, and View2 shows each page
 * along with the refreshing and loading-more flags.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6QO;

public interface DhzzC6ListContract {
    interface View2 {
        void showPage(Pager<DhzzC6DTO> pager);

        void setRefreshing(boolean refreshing);

        void setLoadingMore(boolean loadingMore);
    }

    interface Model {
        io.reactivex.subscribers.DisposableSubscriber queryPage(
                DhzzC6QO query,
                OnModelCallBack<Pager<DhzzC6DTO>> callBack
        );
    }

    interface Presenter {
        void applyQuery(DhzzC6QO qo);

        void loadFirstPage();

        /**
         * Takes no page number, so the implementation has to keep track of which page comes next.
         */
        void loadNextPage();

        DhzzC6QO getQuery();
    }
}
