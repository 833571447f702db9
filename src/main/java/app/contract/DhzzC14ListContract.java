/*
 * Declares paged list roles for DhzzC14DTO records. The presenter exposes its current DhzzC14QO
 * and reacts to refresh, load-more and new queries. The model fetches one Pager per query, and the
 * view toggles both loading indicators and shows the page.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14QO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzC14ListContract {

    interface View2 {

        void showRefresh(boolean show);

        void showLoadMore(boolean show);

        void showPage(Pager<DhzzC14DTO> result);
    }

    interface Presenter {

        void onRefresh();

        void onLoadMore();

        DhzzC14QO getQuery();

        void onQuery(DhzzC14QO query);
    }

    interface Model {

        DisposableSubscriber requestPage(DhzzC14QO query, OnModelCallBack<Pager<DhzzC14DTO>> listener);
    }
}
