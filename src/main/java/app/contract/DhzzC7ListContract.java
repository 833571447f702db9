/*
 * Declares the roles for a paged list of DhzzC7DTO records. The Presenter takes a DhzzC7QO and
 * page requests, Model.queryPage reports a Pager through its callback, and View2 shows each page
 * along with the refreshing and loading-more flags.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7QO;

public interface DhzzC7ListContract {

    interface View2 {
        void setRefreshing(boolean refreshing);

        void setLoadingMore(boolean loadingMore);

        void showPage(Pager<DhzzC7DTO> pager);
    }

    interface Model {
        io.reactivex.subscribers.DisposableSubscriber queryPage(
                DhzzC7QO query,
                OnModelCallBack<Pager<DhzzC7DTO>> callBack
        );
    }

    interface Presenter {
        void applyQuery(DhzzC7QO qo);

        void loadFirstPage();

        /**
         * Takes no page number, so the implementation has to keep track of which page comes next.
         */
        void loadNextPage();

        DhzzC7QO getQuery();
    }

}
