/*
 * Declares the roles for a paged list of risk points. The Presenter takes a RiskPointQO and page
 * requests, Model.queryPoints reports a Pager of RiskPointDTO through its callback, and View2
 * shows each page along with the refreshing and loading-more flags.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointQO;

public interface RiskPointListContract {
    interface View2 {
        void setRefreshing(boolean isRefreshing);

        void setLoadingMore(boolean isLoadingMore);

        void showPage(Pager<RiskPointDTO> pager);
    }

    interface Model {
        io.reactivex.subscribers.DisposableSubscriber queryPoints(
                RiskPointQO query,
                OnModelCallBack<Pager<RiskPointDTO>> callBack
        );
    }

    interface Presenter {
        void loadFirstPage();

        void applyQuery(RiskPointQO query);

        /**
         * Takes no page number, so the implementation has to keep track of which page comes next.
         */
        void loadNextPage();

        RiskPointQO getQuery();
    }
}
