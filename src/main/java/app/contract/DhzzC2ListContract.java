/*
 * Declares the paged DhzzC2 list contract. The view carries a DhzzC2QO query and triggers refresh
 * or load-more, and the callback shows progress and takes the loaded page.
 */
package app.contract;

import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2QO;

import io.reactivex.subscribers.DisposableSubscriber;

public interface DhzzC2ListContract {
    interface DhzzC2ListView {
        void onRefresh();
        void onLoadMore();
        void onQueryUpdated(DhzzC2QO queryObject);

        DhzzC2QO getQuery();
    }

    interface DhzzC2ListCallback {
        void onPageLoaded(Pager<DhzzC2DTO> pager);

        void showRefreshing(boolean refreshing);

        void showLoadingMore(boolean loadingMore);
    }

    interface DhzzC2ListModel {

        /**
         * The Pager<DhzzC2DTO> result is the type that DhzzC2ListCallback.onPageLoaded takes.
         */
        DisposableSubscriber fetchDhzzC2Page(DhzzC2QO queryObject, OnModelCallBack<Pager<DhzzC2DTO>> callBack);

    }
}
