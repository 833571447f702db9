/*
 * Declares paged list roles for DhzzC8DTO records, in the same shape as the other list contracts.
 * A DhzzC8QO query drives the model's requestPage, whose callback receives a Pager that the view
 * shows.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8QO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzC8ListContract {

    interface View2 {

        void showRefresh(boolean show);

        void showLoadMore(boolean show);

        void showPage(Pager<DhzzC8DTO> result);
    }

    interface Presenter {

        void onRefresh();

        void onLoadMore();

        DhzzC8QO getQuery();

        void onQuery(DhzzC8QO query);
    }

    interface Model {

        DisposableSubscriber requestPage(DhzzC8QO query, OnModelCallBack<Pager<DhzzC8DTO>> listener);
    }
}
