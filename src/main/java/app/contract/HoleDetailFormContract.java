/*
 * Declares the roles for a hole detail form whose fields are filled from option lists and picker
 * dialogs. The presenter receives the dialog or fragment that hosts each field. The model fetches
 * either KeyValue option lists or single values wrapped in a BaseResult of String. View2 binds the
 * options into a FormOptionField inside a SwipeConfirmDialog.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.fragment.SwipeConfirmDialog;
import com.kw.forminput.view.FormOptionField;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

/**
 * app.contract.HoleDetailFormContract.java 钻孔详情编辑Contract
 **/
public interface HoleDetailFormContract {

    interface Presenter {
        /**
         * Takes both the SwipeConfirmDialog and the FormOptionField, the same pair that
         * View2.bindOptionFieldItems receives along with the option list.
         */
        void bindOptionField(SwipeConfirmDialog bottomSheetFragment, FormOptionField view, String id);
        /**
         * Identifies the field by an id string rather than by its view, and carries a value along
         * with it.
         */
        void bindOptionFieldWithValue(SwipeConfirmDialog bottomSheetFragment, String fieldId, String id, String value);
        /**
         * The fragment type is written fully qualified.
         */
        void showHoleTypePicker(androidx.fragment.app.DialogFragment fragment, String targetId);
        /**
         * The range, date and code pickers take a section id in addition to the target id.
         */
        void showHoleRangePicker(androidx.fragment.app.DialogFragment fragment, String targetId, String sectionId);
        void showHoleDepthPicker(androidx.fragment.app.DialogFragment fragment, String targetId);
        void showHoleDatePicker(androidx.fragment.app.DialogFragment fragment, String targetId, String sectionId);
        void showHoleCasePicker(androidx.fragment.app.DialogFragment fragment, String targetId);
        void showHoleOwnerPicker(androidx.fragment.app.DialogFragment fragment, String targetId);
        void showHoleCodePicker(androidx.fragment.app.DialogFragment fragment, String targetId, String sectionId);
        void showHoleStatusPicker(androidx.fragment.app.DialogFragment fragment, String targetId);
    }



    interface Model {
        /**
         * requestOptionList is the only model request here that reports a KeyValue list rather
         * than a BaseResult.
         */
        DisposableSubscriber requestOptionList(String targetId, OnModelCallBack<List<KeyValue>> callBack);
        /**
         * The full detail comes back as a BaseResult of HoleDetailInfo, and View2.showHoleDetail
         * takes the unwrapped HoleDetailInfo.
         */
        DisposableSubscriber requestHoleDetail(String targetId, String sectionId, OnModelCallBack<BaseResult<HoleDetailInfo>> callBack);
        DisposableSubscriber requestHoleType(String targetId, OnModelCallBack<BaseResult<String>> callBack);
        DisposableSubscriber requestHoleDate(String targetId, String sectionId, OnModelCallBack<BaseResult<String>> callBack);
        DisposableSubscriber requestHoleDepth(String targetId, OnModelCallBack<BaseResult<String>> callBack);
        /**
         * Besides the target id, requestHoleCode also takes an access string and requestHoleOwner
         * takes an owner id.
         */
        DisposableSubscriber requestHoleCode(String targetId, String sectionId, String access, OnModelCallBack<BaseResult<String>> callBack);
        DisposableSubscriber requestHoleOwner(String targetId, String ownerId, OnModelCallBack<BaseResult<String>> callBack);
        DisposableSubscriber requestHoleCase(String targetId, OnModelCallBack<BaseResult<String>> callBack);
        DisposableSubscriber requestHoleStatus(String targetId, OnModelCallBack<BaseResult<String>> callBack);
        DisposableSubscriber requestHoleRange(String targetId, OnModelCallBack<BaseResult<String>> callBack);

    }

    interface View2 {
        void showHoleDetail(HoleDetailInfo info);
        void bindOptionFieldItems(SwipeConfirmDialog bottomSheetFragment, FormOptionField view, List<KeyValue> keyValues);
    }



}
