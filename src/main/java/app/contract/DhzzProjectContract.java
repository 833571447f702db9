/*
 * Declares list, edit, select and delete roles for DhzzProjectDTO projects. Unlike its sibling
 * contracts it is a class, so its nested interfaces are marked public to be visible outside this
 * package.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectQO;

import java.util.List;

import io.reactivex.subscribers.DisposableSubscriber;

public class DhzzProjectContract {

    public interface View2 {

        void showRefresh(boolean show);

        void showLoadMore(boolean show);

        void showEmpty();

        void showList(List<DhzzProjectDTO> data);

        void showItem(DhzzProjectDTO result);
    }

    public interface Presenter {

        /**
         * Takes both a query string and a DhzzProjectQO, unlike the single-argument onQuery of the
         * list contracts.
         */
        void onQuery(String query, DhzzProjectQO params);

        void onEdit(DhzzProjectDTO item);

        void delete(String id);

        DhzzProjectQO getQuery();

        void onRefresh();

        void onSelect(String id);
    }

    public interface Model {

        DisposableSubscriber requestSave(DhzzProjectDTO project, OnModelCallBack<DhzzProjectDTO> listener);

        DisposableSubscriber requestDelete(String id, OnModelCallBack<BaseResult<String>> listener);

        /**
         * Results come back as a plain List rather than a Pager, and View2.showList takes that
         * same List type.
         */
        DisposableSubscriber requestList(DhzzProjectQO query, OnModelCallBack<List<DhzzProjectDTO>> listener);
    }
}
