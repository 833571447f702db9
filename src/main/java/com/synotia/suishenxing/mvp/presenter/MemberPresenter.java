/*
 * Presenter that loads the member list for an organisation through MemberListModel and hands it to
 * the view, with the loading dialog shown around the request and API failures sent to
 * showApiError.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.MemberInfo;
import com.synotia.suishenxing.mvp.model.MemberListModel;

import app.contract.MemberContract;
import app.view.DialogContract;

import java.util.List;
import java.util.Map;

public class MemberPresenter<T extends MemberContract.MemberCallback & DialogContract.DialogView>
        extends BasePresenter<T> implements MemberContract.MemberView {

    private final MemberListModel memberModel;

    public MemberPresenter(Context context) {
        super(context);
        this.memberModel = new MemberListModel(context);
    }

    @Override
    public void onMemberUpdated(String orgId, Map<String, Object> params) {
        // orgId and the params map are passed to fetchMembers unchanged; which keys the map holds
        // is up to the caller.
        addDisposable(memberModel.fetchMembers(orgId, params, new OnModelCallBack<BaseResult<List<MemberInfo>>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResult<List<MemberInfo>> data) {
                getView().dismissLoadingDialog();
                // Only the payload list of the BaseResult is forwarded. Its code is not checked
                // here, so the view receives data.data whatever the code.
                getView().onMembersLoaded(data.data);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        }));
    }
}
