/*
 * Declares the paged list roles for DhzzC13DTO records. The presenter exposes its current
 * DhzzC13QO query and reacts to refresh and load-more. The model fetches one Pager of results per
 * query, and the view toggles the refresh and load-more indicators and shows the page.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13QO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzC13ListContract {

    interface View2 {

        void showRefresh(boolean show);

        void showLoadMore(boolean show);

        void showPage(Pager<DhzzC13DTO> result);
    }

    interface Presenter {

        void onQuery(DhzzC13QO query);

        void onRefresh();

        void onLoadMore();

        DhzzC13QO getQuery();
    }

    interface Model {

        DisposableSubscriber requestPage(DhzzC13QO query, OnModelCallBack<Pager<DhzzC13DTO>> listener);
    }
}
