/*
 * Declares the roles for a paged list of DhzzC12DTO records. The Presenter takes a DhzzC12QO and
 * page requests, Model.queryPage reports a Pager through its callback, and View2 shows each page
 * along with the refreshing and loading-more flags.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12QO;

public interface DhzzC12ListContract {

    interface View2 {
        void setRefreshing(boolean refreshing);

        void setLoadingMore(boolean loadingMore);

        void showPage(Pager<DhzzC12DTO> pager);
    }

    interface Model {

        io.reactivex.subscribers.DisposableSubscriber queryPage(
                DhzzC12QO query,
                OnModelCallBack<Pager<DhzzC12DTO>> callBack
        );
    }

    interface Presenter {
        void loadFirstPage();

        /**
         * Takes no page number, so the implementation has to keep track of which page comes next.
         */
        void loadNextPage();

        DhzzC12QO getQuery();

        void applyQuery(DhzzC12QO query);
    }
}
