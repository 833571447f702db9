/*
 * Fetches one project standard's layer data as a map and splits its four entries across four view
 * calls. There is no in-flight guard, and the start, error and cancel callbacks are empty. As a
 * result, this presenter gives the view no loading or error feedback.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.mvp.model.ProjectStandardOptionModel;
import app.contract.ProjectLayerContract;
import app.view.DialogContract;

import java.util.List;
import java.util.Map;

public class ProjectLayerPresenter<T extends DialogContract.DialogView & ProjectLayerContract.View2> extends BasePresenter<T> implements ProjectLayerContract.Presenter {
    private final ProjectStandardOptionModel model;

    public ProjectLayerPresenter(Context context) {
        super(context);
        this.model = new ProjectStandardOptionModel(context);
    }


    @Override
    public void loadLayerDetail(String projectStandardId) {
        addDisposable(model.fetchLayerStatistics(projectStandardId, new OnModelCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Map<String, Object> data) {
                // Entries are read by fixed keys and cast with no type checks, so these keys and
                // types must match what the model puts in the map. A missing key passes null to
                // the matching view method.
                getView().showLayer((ProjectLayerStandard) data.get("project_standard"));
                getView().showLayerNames((List) data.get("name_field_list"));
                getView().showLayerCounts((Map) data.get("option_list_default"));
                getView().showLayerStatistics((Map) data.get("option_list_quick"));
            }

            @Override
            public void onError(ApiException e) {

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
