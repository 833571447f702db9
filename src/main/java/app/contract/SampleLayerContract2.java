/*
 * Declares roles for sample layers, project members and sample delivery. The layers and members
 * model calls type their callbacks for a BaseResult wrapping a List, while delivery yields a
 * SampleDeliveryRecord directly. Apart from the dialog, the presenter's onDeliver takes the same
 * id, name, mobile and layer list parameters as requestDelivery.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MemberInfo;
import com.synotia.suishenxing.beans.layer.SampleDeliveryRecord;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.fragment.SwipeConfirmDialogFragment;

import java.util.List;
import java.util.Map;

import io.reactivex.subscribers.DisposableSubscriber;

public interface SampleLayerContract2 {

    interface View2 {

        void showMembers(List<MemberInfo> result);

        void showEmpty();
    }

    interface Presenter {

        /**
         * Takes a String and a List of SampleLayer, the same kinds of values the model's
         * requestLayers takes as holeId and layers.
         */
        void onLoadLayers(String item, List<SampleLayer> result);

        /**
         * The presenter takes the dialog itself, which ties this contract to the SwipeConfirmDialogFragment
         * class.
         */
        void onDeliver(SwipeConfirmDialogFragment dialog, String id, String name, String mobile, List<SampleLayer> data);

        void onSave(String id, Map<String, Object> data);
    }

    interface Model {

        DisposableSubscriber requestLayers(String holeId, List<SampleLayer> layers, OnModelCallBack<BaseResult<List<SampleLayer>>> listener);

        /**
         * Members are requested by project id plus a Map of extra parameters, and showMembers
         * takes the same List type the result wraps.
         */
        DisposableSubscriber requestMembers(String projectId, Map<String, Object> params, OnModelCallBack<BaseResult<List<MemberInfo>>> callBack);

        DisposableSubscriber requestDelivery(String id, String name, String mobile, List<SampleLayer> data, OnModelCallBack<SampleDeliveryRecord> callBack);
    }
}
