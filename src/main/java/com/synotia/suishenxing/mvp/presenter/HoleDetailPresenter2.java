/*
 * Fetches the detail record for a given ID and hands it to the view for display, reporting API
 * errors through the view.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.mvp.model.HoleDetailModel2;

import app.contract.HoleDetailContract3;
import app.view.DialogContract;

public class HoleDetailPresenter2<T extends HoleDetailContract3.HoleDetailView & DialogContract.DialogView> extends BasePresenter<T> implements HoleDetailContract3.HoleDetailPresenterContract {
    private final HoleDetailModel2 model ;
    public HoleDetailPresenter2(Context mContext) {
        super(mContext);
        model = new HoleDetailModel2(mContext);
    }


    /**
     * removeHole passes wtID to model.requestHoleDetail and registers the returned handle through
     * addDisposable. On success it gives the HoleDetailInfo to showHoleDetail2.
     */
    @Override
    public void removeHole(String wtID) {
        //获取界面需要展示的数据

        addDisposable(model.requestHoleDetail(wtID, new OnModelCallBack<HoleDetailInfo>() {
            @Override
            public void onSuccess(HoleDetailInfo info) {
                //传递过去显示
                getView().showHoleDetail2(info);
            }
            @Override
            public void onError(ApiException e) {
                // Errors go only to showApiError; no indicator is toggled, because onStart,
                // onCancel and onComplete are empty.
                getView().showApiError(e);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }
}
