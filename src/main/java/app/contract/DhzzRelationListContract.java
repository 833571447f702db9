/*
 * Declares paged list roles for DhzzRelationDTO records. The presenter answers refresh, load-more
 * and new DhzzRelationQO queries and exposes the current query. The model returns one Pager per
 * request, and the view shows it along with refresh and load-more indicators.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzRelationListContract {

    interface View2 {

        void showRefresh(boolean show);

        void showLoadMore(boolean show);

        void showPage(Pager<DhzzRelationDTO> result);
    }

    interface Presenter {

        void onRefresh();

        void onLoadMore();

        DhzzRelationQO getQuery();

        void onQuery(DhzzRelationQO query);
    }

    interface Model {

        DisposableSubscriber requestPage(DhzzRelationQO query, OnModelCallBack<Pager<DhzzRelationDTO>> listener);
    }
}
