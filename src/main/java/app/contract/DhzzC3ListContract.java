/*
 * Declares the roles for a searchable, paged DhzzC3DTO list. The model takes a DhzzC3QO and
 * returns a Pager through its callback, which is what View2.showDhzzC3Page takes. The presenter
 * exposes a query through getQuery, and searchDhzzC3List accepts a new one.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC3QO;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 *  app.contract.DhzzC3ListContract.java DhzzC3列表Contract
 **/
public interface DhzzC3ListContract {

    interface Model {
        DisposableSubscriber requestDhzzC3Page(DhzzC3QO dhzzC3QO, OnModelCallBack<Pager<DhzzC3DTO>> callBack);
    }

    interface View2 {
        void setRefreshVisible(boolean visible);
        void setLoadingVisible(boolean visible);
        void showDhzzC3Page(Pager<DhzzC3DTO> pager);
    }

    interface Presenter {
        void refreshDhzzC3List();
        void loadMoreDhzzC3();
        DhzzC3QO getQuery();
        void searchDhzzC3List(DhzzC3QO query);
    }



}
