/*
 * Defines a screen whose items are lists of string-keyed maps. The view shows progress and items,
 * captures itself as a Bitmap and writes to a File. The presenter loads all data, loads items for
 * chosen keys, or clears them.
 */
package app.contract;

import android.graphics.Bitmap;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ImageMapContract {
    interface ImageMapView {
        void showProgress(boolean show);

        void showItems(List<Map<String, Object>> items);

        Bitmap captureBitmap();

        void saveToFile(File file);
    }

    interface ImageMapPresenter {
        void loadData();

        void loadSelectedItems(String... keys);

        void clearData();
    }

    interface ImageMapModel {
        /**
         * The keys arrive as an array. The presenter's varargs loadSelectedItems gives the same String[]
         * type.
         */
        io.reactivex.subscribers.DisposableSubscriber requestItems(String[] keys, OnModelCallBack<List<Map<String, Object>>> callBack);
    }
}
