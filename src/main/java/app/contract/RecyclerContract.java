/*
 * Pairs a presenter that binds a RecyclerView with a view that shows messages; its model declares
 * no methods.
 */
package app.contract;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerContract {
    interface RecyclerView2 {
        void showMessage(String msg);
    }

    interface RecyclerPresenter {
         void bindRecyclerView(RecyclerView recyclerView);
    }

    interface RecyclerModel {

    }
}
