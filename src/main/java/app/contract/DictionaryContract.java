package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;

import java.util.List;

public interface DictionaryContract {
    interface DictionaryView {
        void showDictionary(List<KeyValue> keyValues);
    }

    interface DictionaryPresenter {
        void loadDictionary();
    }

    interface DictionaryModel {
        io.reactivex.subscribers.DisposableSubscriber requestDictionary(OnModelCallBack<List<KeyValue>> callBack);

        /**
         * Unlike requestDictionary, this takes a file name and no callback, and returns a Flowable of
         * mappings.
         */
        io.reactivex.Flowable<List<DictionaryMapping>> loadMappings(String filename);
    }
}
