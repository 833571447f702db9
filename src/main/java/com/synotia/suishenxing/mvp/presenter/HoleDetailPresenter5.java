/*
 * Sends edits of one borehole's fields to the server through HoleDetailModel and keeps the local
 * ObjectBox data in step with the outcome. Most methods follow one pattern: show the loading
 * dialog and send the request. On success they close the loading dialog and the dialog that
 * started the edit, toast the server message, and queue an UPDATE_HOLE_DETAIL task for the hole
 * through queueHoleDetailUpdate. Three methods differ. The option-list lookup fills a form field
 * instead, the detail fetch passes its data to the view, and one request's success deletes the
 * cached HoleDetailInfo rows for the hole instead of queuing a task. On error or cancel only the
 * loading dialog closes, so the caller's dialog stays open.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.fragment.SwipeConfirmDialog;
import com.synotia.suishenxing.mvp.model.HoleDetailModel;
import com.kw.forminput.view.FormOptionField;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.HashMap;
import java.util.List;

import app.contract.HoleDetailFormContract;
import app.view.DialogContract;

/**
 * 编辑钻孔信息
 */
public class HoleDetailPresenter5<T extends HoleDetailFormContract.View2 & DialogContract.DialogView>
        extends BasePresenter<T>
        implements HoleDetailFormContract.Presenter {
    /**
     * One model instance per presenter. Each request below is sent through it and registered with
     * addDisposable.
     */
    private final HoleDetailModel model;

    public HoleDetailPresenter5(Context context) {
        super(context);
        model = new HoleDetailModel(context);
    }

    @Override
    public void showHoleTypePicker(final DialogFragment dialog, final String holeId) {

        // Sends the model's hole range request for holeId. The dialog passed in is closed only
        // after a successful reply.
        addDisposable(model.requestHoleRange(holeId, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BaseResult<String> strings) {
                getView().dismissLoadingDialog();
                dialog.dismiss();
                getView().showToast(strings.msg);
                // The task is queued only after the server accepts the change, so a failed or
                // cancelled request leaves the task list untouched.
                queueHoleDetailUpdate(holeId);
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
        }));
    }

    @Override
    public void showHoleDepthPicker(final DialogFragment dialog, final String holeId) {

        // Same flow as above but through requestHoleStatus. The dialog and holeId are final so
        // that the anonymous callback can use them.
        addDisposable(model.requestHoleStatus(holeId, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BaseResult<String> strings) {
                getView().dismissLoadingDialog();
                dialog.dismiss();
                getView().showToast(strings.msg);
                queueHoleDetailUpdate(holeId);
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
        }));
    }

    @Override
    public void bindOptionField(final SwipeConfirmDialog dialog, final FormOptionField field, String guid) {
        // Fetches the choices for guid. The result is a plain list, not a BaseResult, so no server
        // message is toasted and nothing is queued.
        addDisposable(model.requestOptionList(guid, new OnModelCallBack<List<KeyValue>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(List<KeyValue> strings) {
                getView().dismissLoadingDialog();
                // An empty list gets a toast instead of being bound, so the field keeps whatever
                // items it had. The dialog is never dismissed in this callback.
                if (strings.isEmpty()) {
                    getView().showToast("暂无人员可选");
                } else {
                    getView().bindOptionFieldItems(dialog, field, strings);
                }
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
        }));
    }

    @Override
    public void showHoleRangePicker(final DialogFragment dialog,
                                    final String holeId,
                                    String guid) {

        // Sends requestHoleDate with both holeId and guid. Only holeId goes into the queued task,
        // so guid plays no part in matching earlier tasks.
        addDisposable(model.requestHoleDate(holeId, guid, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BaseResult<String> strings) {
                getView().dismissLoadingDialog();
                dialog.dismiss();
                getView().showToast(strings.msg);
                queueHoleDetailUpdate(holeId);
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
        }));

    }

    @Override
    public void bindOptionFieldWithValue(final SwipeConfirmDialog dialog,
                                         final String holeId,
                                         String guid,
                                         String codeValue) {
        // codeValue is forwarded to requestHoleCode as given. On success the SwipeConfirmDialog is
        // dismissed, like the plain dialogs in the other methods.
        addDisposable(model.requestHoleCode(holeId, guid, codeValue, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BaseResult<String> strings) {
                getView().dismissLoadingDialog();
                dialog.dismiss();
                getView().showToast(strings.msg);
                queueHoleDetailUpdate(holeId);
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
        }));
    }

    @Override
    public void showHoleDatePicker(final DialogFragment dialog, final String holeId, String guid) {
        // Same success flow through requestHoleOwner. The guid is passed only to the model.
        addDisposable(model.requestHoleOwner(holeId, guid, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BaseResult<String> strings) {
                getView().dismissLoadingDialog();
                dialog.dismiss();
                getView().showToast(strings.msg);
                queueHoleDetailUpdate(holeId);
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
        }));

    }

    @Override
    public void showHoleStatusPicker(final DialogFragment dialog, final String holeId) {

        // Goes through requestHoleDepth and queues the same update task on success.
        addDisposable(model.requestHoleDepth(holeId, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BaseResult<String> strings) {
                getView().dismissLoadingDialog();
                dialog.dismiss();
                getView().showToast(strings.msg);
                queueHoleDetailUpdate(holeId);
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
        }));
    }

    @Override
    public void showHoleCasePicker(final DialogFragment dialog, final String holeId) {

        // Goes through requestHoleType, and its success handling matches the other field edits.
        addDisposable(model.requestHoleType(holeId, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BaseResult<String> strings) {
                getView().dismissLoadingDialog();
                dialog.dismiss();
                getView().showToast(strings.msg);
                queueHoleDetailUpdate(holeId);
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
        }));
    }

    @Override
    public void showHoleOwnerPicker(final DialogFragment dialog, final String holeId) {
        // Goes through requestHoleCase. Unlike the other edits, its success does not queue an
        // update task.
        addDisposable(model.requestHoleCase(holeId, new OnModelCallBack<BaseResult<String>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BaseResult<String> strings) {
                getView().dismissLoadingDialog();
                dialog.dismiss();
                getView().showToast(strings.msg);
                // Deletes every cached HoleDetailInfo whose holeId equals this one, compared
                // case-sensitively. Nothing replaces those rows here, and tasks already queued for
                // the hole are left in place.
                MyApplication.holeDetailInfoBox()
                        .query()
                        .equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build()
                        .remove();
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
        }));
    }

    @Override
    public void showHoleCodePicker(final DialogFragment dialog, final String holeId, String guid) {

        // Fetches the full HoleDetailInfo. After the dialog closes, its data goes to
        // showHoleDetail and is not stored locally here.
        addDisposable(model.requestHoleDetail(holeId, guid, new OnModelCallBack<BaseResult<HoleDetailInfo>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(BaseResult<HoleDetailInfo> strings) {
                getView().dismissLoadingDialog();
                dialog.dismiss();
                getView().showToast(strings.msg);
                getView().showHoleDetail(strings.data);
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
        }));
    }

    /**
     * 为该钻孔加入一个钻孔详情更新任务
     */
    private void queueHoleDetailUpdate(String holeId) {
        // Replaces rather than appends. Earlier unfinished update tasks for the same hole are
        // removed first, so as long as their stored params match the JSON built here, repeated
        // edits leave a single pending task.
        final Box<TaskInfo> taskInfoBox = MyApplication.taskInfoBox();
        HashMap<String, Object> params = new HashMap<>();
        params.put("holeId", holeId);
        new Gson();
        // A task matches only if its type is UPDATE_HOLE_DETAIL, its state is WAITING, DOING or
        // FAILURE, and its params text equals Gson's JSON of the map. For holeId H1 that JSON is
        // {"holeId":"H1"}, and all comparisons are case-sensitive. Tasks in any other state are
        // kept, and params text serialised in a different form would not match.
        taskInfoBox.query()
                .equal(TaskInfo_.type, TaskInfo.TaskType.UPDATE_HOLE_DETAIL.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(),
                        TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();
        // The new task is added after the removal so that the query above does not delete it.
        MyApplication.taskInfoBox().put(new TaskInfo(TaskInfo.TaskType.UPDATE_HOLE_DETAIL, params));
    }
}
