/*
 * Extends the patrol record detail contract with editing: a MenuEditState fetched per record id,
 * plus save and delete. The view supplies the record id through getRecordId and can receive a
 * record together with its edit state in one call.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordDTO;

import java.util.Map;

public interface PatrolRecordEditContract {
    interface PatrolRecordEditView extends PatrolRecordDetailContract.PatrolRecordDetailView {
        void showEditState(MenuEditState editState);

        void showSaveSuccess();

        String getRecordId();

        void showRecordWithState(FkqPatrolRecordDTO record, MenuEditState editState);
    }

    interface PatrolRecordEditPresenter extends PatrolRecordDetailContract.PatrolRecordDetailPresenter {

        void delete(String id);

        void openRecordDetail(String id);

        void savePatrolRecord(FkqPatrolRecordDTO fkqPatrolRecordDTO);
    }

    interface PatrolRecordEditModel extends PatrolRecordDetailContract.PatrolRecordDetailModel {
        
        io.reactivex.subscribers.DisposableSubscriber requestEditState(String recordId, OnModelCallBack<MenuEditState> callBack);

        io.reactivex.subscribers.DisposableSubscriber requestDeleteRecord(String id, OnModelCallBack<BaseResult<String>> callBack);

        /**
         * Unlike the other saves in this package, this callback receives a generic Map<String,
         * Object> rather than the saved DTO or a BaseResult, so readers must look values up by
         * key.
         */
        io.reactivex.subscribers.DisposableSubscriber requestSavePatrolRecord(FkqPatrolRecordDTO fkqPatrolRecordDTO, OnModelCallBack<Map<String, Object>> callBack);
    }
}
