/*
 * Defines loading one FkqPatrolRecordDTO by id. The model's callback receives a BaseResult wrapper
 * while showPatrolRecord takes the bare DTO, so a presenter must take the record out of the
 * result. The edit contract extends all three interfaces.
 */
package app.contract;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordDTO;

public interface PatrolRecordDetailContract {
    interface PatrolRecordDetailView {
        void showPatrolRecord(FkqPatrolRecordDTO fkqPatrolRecordDTO);
    }

    interface PatrolRecordDetailPresenter {
        void loadPatrolRecord(String fkqPatrolRecordId);
    }

    interface PatrolRecordDetailModel {
        io.reactivex.subscribers.DisposableSubscriber requestPatrolRecord(String fkqPatrolRecordId, OnModelCallBack<BaseResult<FkqPatrolRecordDTO>> callBack);
    }
}
