package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.fragment.SwipeConfirmDialog;
import com.kw.forminput.view.FormOptionField;

import io.reactivex.subscribers.c_2;

import java.util.List;

/**
 * app.contract.HoleDetailFormContract.java 钻孔详情编辑Contract
 **/
public interface HoleDetailFormContract {

    interface Presenter {
        /**
         * bindOptionField binds to a FormOptionField view. bindOptionFieldWithValue addresses the
         * field by id and also passes a value.
         */
        void bindOptionField(SwipeConfirmDialog bottomSheetFragment, FormOptionField view, String id);
        void bindOptionFieldWithValue(SwipeConfirmDialog bottomSheetFragment, String fieldId, String id, String value);
        /**
         * The fragment type is written fully qualified because io.reactivex.subscribers.c_2 is
         * imported under the same simple name. Importing both would not compile.
         */
        void showHoleTypePicker(androidx.fragment.app.c_2 fragment, String targetId);
        void showHoleRangePicker(androidx.fragment.app.c_2 fragment, String targetId, String sectionId);
        void showHoleDepthPicker(androidx.fragment.app.c_2 fragment, String targetId);
        void showHoleDatePicker(androidx.fragment.app.c_2 fragment, String targetId, String sectionId);
        void showHoleCasePicker(androidx.fragment.app.c_2 fragment, String targetId);
        void showHoleOwnerPicker(androidx.fragment.app.c_2 fragment, String targetId);
        void showHoleCodePicker(androidx.fragment.app.c_2 fragment, String targetId, String sectionId);
        void showHoleStatusPicker(androidx.fragment.app.c_2 fragment, String targetId);
    }



    interface Model {
        c_2 requestOptionList(String targetId, OnModelCallBack<List<KeyValue>> callBack);
        /**
         * Only requestHoleDetail delivers a HoleDetailInfo. The other hole requests return a
         * BaseResult of String.
         */
        c_2 requestHoleDetail(String targetId, String sectionId, OnModelCallBack<BaseResult<HoleDetailInfo>> callBack);
        c_2 requestHoleType(String targetId, OnModelCallBack<BaseResult<String>> callBack);
        c_2 requestHoleDate(String targetId, String sectionId, OnModelCallBack<BaseResult<String>> callBack);
        c_2 requestHoleDepth(String targetId, OnModelCallBack<BaseResult<String>> callBack);
        /**
         * requestHoleCode is the only request that also takes an access argument. requestHoleOwner
         * adds an ownerId.
         */
        c_2 requestHoleCode(String targetId, String sectionId, String access, OnModelCallBack<BaseResult<String>> callBack);
        c_2 requestHoleOwner(String targetId, String ownerId, OnModelCallBack<BaseResult<String>> callBack);
        c_2 requestHoleCase(String targetId, OnModelCallBack<BaseResult<String>> callBack);
        c_2 requestHoleStatus(String targetId, OnModelCallBack<BaseResult<String>> callBack);
        c_2 requestHoleRange(String targetId, OnModelCallBack<BaseResult<String>> callBack);

    }

    interface View2 {
        void showHoleDetail(HoleDetailInfo info);
        /**
         * Receives the KeyValue list together with the same dialog and field passed to
         * bindOptionField.
         */
        void bindOptionFieldItems(SwipeConfirmDialog bottomSheetFragment, FormOptionField view, List<KeyValue> keyValues);
    }



}
