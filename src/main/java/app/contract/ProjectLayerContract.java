/*
 * Declares the roles for showing a project layer with its statistics and counts. The presenter
 * takes only a layer id. View2 splits the result into the layer itself, statistics, layer names
 * and counts keyed by integer.
 */
package app.contract;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;
import java.util.Map;

/**
 *  app.contract.ProjectLayerContract.java 项目图层展示联络类
 **/
public interface ProjectLayerContract {
    /**
     * Mixes two styles: fetchLayerStatistics reports through a callback, while the other three
     * fetches return Flowable typed results.
     */
    interface Model {
        Flowable<ProjectLayerStandard> fetchLayer(String id);
        DisposableSubscriber fetchLayerStatistics(String id, OnModelCallBack<Map<String,Object>> callback);
        Flowable<Map<Integer,List<KeyValue>>> fetchAllLayerCounts();
        Flowable<Map<String,Object>> fetchLayerData(String projectId);
    }

    interface View2 {
        void showLayer(ProjectLayerStandard result);
        /**
         * Statistics and counts are both shown as a map from Integer to KeyValue lists, the type
         * fetchAllLayerCounts emits, while fetchLayerStatistics reports a String-keyed map.
         */
        void showLayerStatistics(Map<Integer,List<KeyValue>> map);
        void showLayerNames(List<String> names);
        void showLayerCounts(Map<Integer, List<KeyValue>> counts);
    }

    interface Presenter {
        void loadLayerDetail(String id);
    }
}
