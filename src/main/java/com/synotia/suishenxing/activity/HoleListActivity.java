/*
 * Shows one project's holes in a swipe-refreshable list that a live ObjectBox query fills,
 * narrowed by a search dialog and mirrored into a map fragment. onCreate reads the project from
 * the intent, has holePresenter filter by its id, then initView subscribes to the project's holes
 * and to its ProjectInfo row, and a one-shot idle handler triggers the first reload. Row menu taps
 * reach onHoleMenuClick, which checks a permission code against the project's authorities, opens a
 * confirm or input dialog and hands the confirmed hole to operatePresenter. The shared query
 * object carries the search criteria read by loadHoles and by HoleMapFragment, while selectedHoles
 * and selectMode drive a multi-select mode capped at 10 holes.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.metro.HoleCheckA14ListActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.HoleDetailQuery;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.PlatformStationDeviceVo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.events.DeviceEvent;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.fragment.ConfirmDialogFragment;
import com.synotia.suishenxing.fragment.HoleActionsHelper;
import com.synotia.suishenxing.fragment.HoleFinishDialog;
import com.synotia.suishenxing.fragment.HoleMapFragment;
import com.synotia.suishenxing.fragment.SingleInputDialogFragment;
import com.synotia.suishenxing.fragment.SwipeConfirmDialog;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter3;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter5;
import com.synotia.suishenxing.mvp.presenter.KeyValuePresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.kw.rxbus.RxBus;
import com.tubb.smrv.SwipeMenuRecyclerView;

import io.reactivex.functions.Consumer;

import app.contract.DictionaryContract;
import app.contract.HoleDetailContract;
import app.contract.HoleDetailFormContract;
import app.editor.HoleDetailView;
import app.view.RxContract;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryFilter;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;
import io.reactivex.disposables.Disposable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Acts as the view for three presenters and as a dictionary view: presenters push results back
 * through showHoleDetail, onDetailsLoaded, showRefreshing, showLoadingMore, setHoleDetail,
 * bindOptionFieldItems and showDictionary, and they read state through isSaving and
 * validateHoleDetail.
 */
public class HoleListActivity extends BaseActivity
        implements HoleDetailView, HoleDetailContract.HoleDetailCallback, HoleDetailFormContract.View2, DictionaryContract.DictionaryView {
    /**
     * Carries only HoleDetailInfo rows, registered in initView; its whole item list is replaced on
     * every query delivery and single rows are swapped in by showHoleDetail.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Subscriptions added here deliver on the main thread; loadHoles and onDestroy cancel
     * everything it holds at once.
     */
    private DataSubscriptionList queryObserver = new DataSubscriptionList();
    /**
     * Holds the single subscription to this project's stored ProjectInfo row that feeds
     * onProjectsLoaded; it is cancelled only in onDestroy.
     */
    private DataSubscriptionList projectQueryObserver = new DataSubscriptionList();

    /**
     * Receives every confirmed row action (receive, open, seal, delete, fail, give up, transfer,
     * finish) as a picker call with the dialog fragment and hole id.
     */
    private HoleDetailPresenter5 operatePresenter;
    /**
     * Drives loading: onCreate calls onFilterChanged with the project id and refreshHoles calls
     * onReload. It is assigned only in addPresenters, and onCreate uses it right after
     * super.onCreate, so addPresenters has to have run by then.
     */
    private HoleDetailPresenter3 holePresenter;
    /**
     * Registered in onCreate after initView and handed back to RxBus in onDestroy.
     */
    private Disposable deviceEventSubscription;
    /**
     * True while the selection controller bar is visible; presenters read it through isSaving, and
     * setSaving is the only writer.
     */
    private boolean selectMode;
    /**
     * A new dialog is built on each tap of the search menu item; showDictionary acts only while
     * this dialog is showing.
     */
    private CustomDialog searchDialog;
    private RelativeLayout controllerLayout;
    private TextView totalNumView;
    private TextView cancelButton;
    private TextView okButton;
    private SwipeToLoadLayout swipeLayout;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * The mutable filter shared by loadHoles, the search dialog and HoleMapFragment; it is never
     * reassigned here, so the map fragment receives this same object via newInstance and
     * updateQuery.
     */
    private HoleDetailQuery query = new HoleDetailQuery();
    /**
     * At most 10 holes, enforced by setHoleDetail; membership uses List.contains, so it follows
     * HoleDetailInfo.equals.
     */
    private List<HoleDetailInfo> selectedHoles = new ArrayList<>();
    Box<TaskInfo> taskBox = MyApplication.taskInfoBox();
    /**
     * Code/name pairs of the hole_time_type dictionary in cid order; the search dialog matches on
     * them to show the label and the OK handler to resolve the typed label back to a code.
     */
    List<KeyValue> timeTypes = new ArrayList<>();
    /**
     * Keeps the most recent swipe-confirm dialog; each action that opens one overwrites it.
     */
    ConfirmDialogFragment<HoleDetailInfo> confirmDialog = null;
    private KeyValuePresenter devicePresenter;
    private HashMap<String, List<PlatformStationDeviceVo>> stationDeviceMap;
    /**
     * Starts as the intent's copy and is replaced by the stored row whenever onProjectsLoaded gets
     * a non-empty result; findProjectById, loadHoles and the title code dereference it.
     */
    private ProjectInfo project;

    /**
     * Routes a row menu tap by view id. The five content ids share one branch chosen by hole
     * status: "0" leads to the receive prompt, "1" to the open prompt, and any other status to the
     * id-specific screen. So tapping photos on a status "0" hole shows the receive prompt, not the
     * gallery. The remaining ids each check their own permission code and open a dialog or screen;
     * a failed check shows a warning toast and stops.
     */
    private void onHoleMenuClick(View v, ProjectInfo projectInfo, HoleDetailInfo holeDetailInfo) {
        Account account = Account.loadDefault(HoleListActivity.this);
        // With no project the authorities stay null and are passed to checkPermit as null.
        java.util.List<String> authorities = projectInfo != null ? projectInfo.getAuthorities() : null;
        switch (v.getId()) {
            case R.id.holedetail_memu_layerPicture:
            case R.id.holedetail_memu_layerlist:
            case R.id.holedetail_memu_photos:
            case R.id.holedetail_memu_sampling:
            case R.id.sml:
                // Status "0": every one of the five content ids ends in the same receive
                // confirmation, gated by the hole-get permission.
                if ("0".equals(holeDetailInfo.getStatus())) {
                    if (!Account.checkPermit(authorities,
                            "oss_qlc_project_hole_get", true)) {
                        ToastUtils.showIconToastRes(this,
                                R.string.access_failure, R.drawable.ic_warnning);
                        return;
                    }
                        // The prompt shows the hole number, or nothing after the label when it is
                        // empty.
                        confirmDialog = ConfirmDialogFragment.newInstance("领取提示",
                                "钻孔:" + (TextUtils.isEmpty(holeDetailInfo.getHoleNo()) ? "" : holeDetailInfo.getHoleNo()) + "\n请向右滑动继续确认", holeDetailInfo);
                        // Swiping to confirm calls receiveHole with the dialog fragment and this
                        // hole.
                        confirmDialog.setListener((fragment, item) -> receiveHole(fragment, item));
                        confirmDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                } else if ("1".equals(holeDetailInfo.getStatus())) {
                    if (!Account.checkPermit(authorities,
                            "oss_qlc_project_hole_open", true)) {
                        ToastUtils.showIconToastRes(this,
                                R.string.access_failure, R.drawable.ic_warnning);
                        return;
                    }
                        // Only when Account.didHoleManagedBy holds for the signed-in account does
                        // the open prompt appear; otherwise a toast says the hole belongs to
                        // someone else and nothing opens.
                        if (Account.didHoleManagedBy(account, holeDetailInfo)) {
                            confirmDialog = ConfirmDialogFragment.newInstance("开孔提示",
                                    "请向右滑动继续确认", holeDetailInfo);
                            confirmDialog.setListener((fragment, item) -> openHole(fragment, item));
                            confirmDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                        } else {
                            showToast("此孔已被他人领取无法进行开孔操作，可联系其负责人进行移交");
                        }
                } else {
                    // Any other status: each content id opens its screen; sml has no case here and
                    // falls out to the return below without doing anything.
                    switch (v.getId()) {
                        case R.id.holedetail_memu_layerPicture:
                            if (!Account.checkPermit(authorities,
                                    "oss_qlc_project_hole_histogram", true)) {
                                ToastUtils.showIconToastRes(this,
                                        R.string.access_failure, R.drawable.ic_warnning);
                                return;
                            }

                            // The histogram opens with the project id from projectInfo, for
                            // managed and unmanaged holes alike.
                            HoleHistogramActivity.startQlcWeb(this, projectInfo.getProjectId(),
                                    holeDetailInfo.getHoleId());
                            return;
                        case R.id.holedetail_memu_layerlist:
                            // A managed hole opens the local layer list after the layer-view
                            // permission check; for an unmanaged hole the web variant opens, and
                            // only the local path is gated by that permission.
                            if (Account.didHoleManagedBy(account, holeDetailInfo)) {
                                if (!Account.checkPermit(authorities,
                                        "oss_qlc_project_hole_layer_view", true)) {
                                    ToastUtils.showIconToastRes(this,
                                            R.string.access_failure, R.drawable.ic_warnning);
                                    return;
                                }

                                HoleLayerListActivity.startLocal(this,
                                        holeDetailInfo.getProjectId(), holeDetailInfo.getHoleId());
                            } else
                                HoleLayerListActivity.startWeb(this,
                                        holeDetailInfo.getProjectId(), holeDetailInfo.getHoleId());
                            return;
                        case R.id.holedetail_memu_photos:
                            // Same split as the layer list: local gallery for the managing account
                            // after the photo-list permission, web gallery otherwise.
                            if (Account.didHoleManagedBy(account, holeDetailInfo)) {
                                if (!Account.checkPermit(authorities,
                                        "oss_qlc_project_hole_photo_list", true)) {
                                    ToastUtils.showIconToastRes(this,
                                            R.string.access_failure, R.drawable.ic_warnning);
                                    return;
                                }

                                HolePhotoGalleryActivity.launchLocal(this,
                                        projectInfo.getProjectId(), holeDetailInfo.getHoleId());
                            } else
                                HolePhotoGalleryActivity.launchWeb(this,
                                        projectInfo.getProjectId(), holeDetailInfo.getHoleId());
                            return;
                        case R.id.holedetail_memu_sampling:
                            // Same split again: local experiment editing for the managing account
                            // after the experiment permission, a web view otherwise.
                            if (Account.didHoleManagedBy(account, holeDetailInfo)) {
                                if (!Account.checkPermit(authorities,
                                        "oss_qlc_project_hole_experiment", true)) {
                                    ToastUtils.showIconToastRes(this,
                                            R.string.access_failure, R.drawable.ic_warnning);
                                    return;
                                }

                                HoleExperimentActivity.startLocalEdit(this,
                                        projectInfo.getProjectId(), holeDetailInfo.getHoleId());
                            } else
                                HoleExperimentActivity.startWebView(this,
                                        projectInfo.getProjectId(), holeDetailInfo.getHoleId());
                            return;
                    }
                }
                return;
            // Delete asks for a swipe confirmation; confirming reaches deleteHole.
            case R.id.btnDelete:
                if (!Account.checkPermit(projectInfo != null ? projectInfo.getAuthorities() : null,
                        "oss_qlc_project_hole_delete", true)) {
                    ToastUtils.showIconToastRes(this,
                            R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }

                confirmDialog = ConfirmDialogFragment.newInstance("删除提示",
                        "钻孔将被删除，请向右滑动继续确认", holeDetailInfo);
                confirmDialog.setListener((fragment, item) -> deleteHole(fragment, item));
                confirmDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                return;
            // Opens the device list straight away with the hole id, the literal 2 and the project;
            // no confirmation dialog.
            case R.id.btnDevice:
                if (!Account.checkPermit(projectInfo != null ? projectInfo.getAuthorities() : null,
                        "oss_qlc_project_hole_device_list", true)) {
                    ToastUtils.showIconToastRes(this,
                            R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }

                DeviceListActivity.startWithProject(this, holeDetailInfo.getHoleId(), 2, projectInfo);
                return;
            // Shows an input dialog for a reason; confirming passes the typed reason on through
            // failHole.
            case R.id.btnFail:
                if (!Account.checkPermit(projectInfo != null ? projectInfo.getAuthorities() : null,
                        "oss_qlc_project_hole_fail", true)) {
                    ToastUtils.showIconToastRes(this,
                            R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }

                SingleInputDialogFragment<HoleDetailInfo> failDialog = SingleInputDialogFragment.newInstance("无法施工",
                        "请填写无法施工的原因，再请向右滑动继续确认", "原因", "请输入原因", holeDetailInfo);
                failDialog.setListener((fragment, item, input) -> failHole(fragment, item, input));
                failDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                return;
            // Like the fail action, a reason is collected and handed to giveUpHole.
            case R.id.btnGiveup:
                if (!Account.checkPermit(projectInfo != null ? projectInfo.getAuthorities() : null,
                        "oss_qlc_project_hole_give_up", true)) {
                    ToastUtils.showIconToastRes(this,
                            R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }

                SingleInputDialogFragment<HoleDetailInfo> giveUpDialog = SingleInputDialogFragment.newInstance(
                        "放弃编录",
                        "放弃编录会删除相关的岩性描述、取样与试验等数据，慎重操作，请向右滑动继续确认",
                        "原因", "请输入原因", holeDetailInfo);
                giveUpDialog.setListener((fragment, item, input) -> giveUpHole(fragment, item, input));
                giveUpDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                return;
            // Transfer uses a dialog with a person option field and a reason input; the option
            // list is filled by the presenter and the choice is checked before confirming.
            case R.id.btnTransfer:
                if (!Account.checkPermit(projectInfo != null ? projectInfo.getAuthorities() : null,
                        "oss_qlc_project_hole_transfer", true)) {
                    ToastUtils.showIconToastRes(this,
                            R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }

                SwipeConfirmDialog swipeConfirmDialog = SwipeConfirmDialog.newInstance(
                        "移交任务",
                        "请向右滑动继续确认",
                        "人员姓名", "请选择交接的人员",
                        "原因","请输入移交原因",
                        holeDetailInfo);
                swipeConfirmDialog.setListener(new SwipeConfirmDialog.SwipeConfirmListener<HoleDetailInfo>() {
                    @Override
                    public void onOptionClick(SwipeConfirmDialog dialog, FormOptionField field, FormInputField inputField) {
                        // The presenter loads candidates for this project and answers through
                        // bindOptionFieldItems, which shows the choices and stores the picked
                        // KeyValue in the field's R.id.open tag.
                        operatePresenter.bindOptionField(dialog, field, holeDetailInfo.getProjectId());
                    }

                    @Override
                    public void onConfirm(SwipeConfirmDialog dialog, FormOptionField field, FormInputField inputField, HoleDetailInfo object) {
                        // Reads the KeyValue stored by setOptionValue; with nothing picked it
                        // toasts, calls dialog.refresh() and returns without reaching the
                        // presenter.
                        KeyValue opent1 = (KeyValue) field.getTag(R.id.open);
                        if (opent1 == null) {
                            showToast("请选择交接的人员");
                            dialog.refresh();
                            return;
                        }
                        // Passes the hole id, the chosen person's key and the typed reason text.
                        operatePresenter.bindOptionFieldWithValue(dialog, object.getHoleId(), opent1.key, inputField.getText());
                    }
                });
                swipeConfirmDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                return;
            case R.id.btnFinish:
                if (!Account.checkPermit(projectInfo != null ? projectInfo.getAuthorities() : null,
                        "oss_qlc_project_hole_finish", true)) {
                    ToastUtils.showIconToastRes(this,
                            R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }

                // Finish uses its own dialog that receives both the project and the hole; its
                // listener is attached after show().
                HoleFinishDialog finishDialog = HoleFinishDialog.newInstance(projectInfo, holeDetailInfo);
                finishDialog.show(getSupportFragmentManager(), HoleFinishDialog.class.getSimpleName());
                // The lambda's project parameter is the one the dialog reports, not the activity
                // field; projectInfo is the row's project captured from this call.
                finishDialog.setListener((fragment, project, item) -> onFinishConfirmed(projectInfo, fragment, project, item));
                return;
            case R.id.btnClose:
                if (!Account.checkPermit(projectInfo != null ? projectInfo.getAuthorities() : null,
                        "oss_qlc_project_hole_close", true)) {
                    ToastUtils.showIconToastRes(this,
                            R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }

                // Seal asks for a swipe confirmation that leads to sealHole.
                confirmDialog = ConfirmDialogFragment.newInstance("封孔提示",
                        "请向右滑动继续确认", holeDetailInfo);
                confirmDialog.setListener((fragment, item) -> sealHole(fragment, item));
                confirmDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                return;
            case R.id.btnCancelFinish:
                if (!Account.checkPermit(projectInfo != null ? projectInfo.getAuthorities() : null,
                        "oss_qlc_project_hole_finish_cancel", true)) {
                    ToastUtils.showIconToastRes(this,
                            R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }

                // Cancelling a finish asks for a swipe confirmation that leads to cancelFinish.
                confirmDialog = ConfirmDialogFragment.newInstance("撤销终孔提示",
                        "请向右滑动继续确认", holeDetailInfo);
                confirmDialog.setListener((fragment, item) -> cancelFinish(fragment, item));
                confirmDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                return;
        }
    }

    /**
     * Keeps the first row of the project query; a null or empty result leaves the current project
     * untouched.
     */
    private void onProjectsLoaded(List<ProjectInfo> projectInfos) {
        if (!(projectInfos == null || projectInfos.isEmpty()))
            project = projectInfos.get(0);
    }

    /**
     * Resolves a row's project id for the row binder: an empty id gives null, and a non-matching
     * id gives null, so only holes of this activity's project get a ProjectInfo. It dereferences
     * project, which onCreate guarantees is set before initView registers this resolver.
     */
    private ProjectInfo findProjectById(String projectId) {
        return TextUtils.isEmpty(projectId) ? null : projectId.equals(project.getProjectId()) ? project : null;
    }

    /**
     * When the project's isHoleFinish flag is true, the check list screen opens with the row's
     * projectInfo and the hole; when it is false or null, the presenter's showHoleTypePicker runs
     * instead. The finish dialog is dismissed in both cases.
     */
    private void onFinishConfirmed(ProjectInfo projectInfo, HoleFinishDialog fragment, ProjectInfo project, HoleDetailInfo item) {
        if (project.getIsHoleFinish() != null
                && project.getIsHoleFinish())
            HoleCheckA14ListActivity.start(this, projectInfo,item);
        else
            operatePresenter.showHoleTypePicker(fragment, item.getHoleId());
        fragment.dismiss();
    }

    /**
     * Stores the whole KeyValue in the tag; readers such as bindOptionFieldItems and the transfer
     * onConfirm cast the tag back to KeyValue.
     */
    private static void setOptionValue(FormOptionField field, KeyValue keyValue) {
        field.setTag(R.id.open, keyValue);
        field.setText(keyValue.value);
    }

    /**
     * Stores only the key String in the tag, and picking the key already stored clears the field.
     * Example: tag "2" and a pick of key "2" give empty text and a null tag; a pick of key "3"
     * shows its value and stores "3". The search OK handler reads this String tag as the hole type
     * code.
     */
    private static void toggleOptionValue(FormOptionField field, KeyValue keyValue) {
        if (keyValue.key.equals((String) field.getTag(R.id.open))) {
            field.setText("");
            field.setTag(R.id.open, null);
        } else {
            field.setText(keyValue.value);
            field.setTag(R.id.open, keyValue.key);
        }
    }

    /**
     * Formats the picked hour and the second argument as two-digit "HH:MM", then appends ":00" for
     * startTime and ":59" for endTime. Example: 9 and 5 on endTime give "09:05:59", so text ending
     * in "23:59:59" becomes "... 09:05:59". The replacement touches only the first h:m:s run, so
     * text without one is left unchanged.
     */
    private static void setTimeText(FormOptionField field, int hour, int secondOfMinute) {
        String time = String.format("%02d", hour) + ":" + String.format("%02d",
                secondOfMinute);
        switch (field.getId()) {
            case R.id.startTime:
                time += ":00";
                break;
            case R.id.endTime:
                time += ":59";
        }

        field.setText(field.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+",
                time));
    }

    /**
     * Puts the project into the intent under the key that onCreate requires.
     */
    public static void launch(Context context, ProjectInfo projectInfo) {
        Intent intent = new Intent(context, HoleListActivity.class);
        intent.putExtra("KEY_CONTENT", projectInfo);
        context.startActivity(intent);
    }

    /**
     * Opens a time picker seeded from the field's time when its text is a full date-time,
     * otherwise from the current time; the pick is written back by setTimeText.
     */
    private void pickDateTime(FormOptionField startTime) {
        Calendar calendar;
        String date = startTime.getText();
        calendar = Calendar.getInstance();
        // The double negation means: parse only when the text is non-empty and matches the
        // digits-date plus digits-time shape.
        if (!(TextUtils.isEmpty(date) || !date.matches("[\\d]+" +
                "-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")))
            calendar.setTimeInMillis(DateUtils.parseMillis(date));
        DialogUtils.showTimePickerDialog(
                this,
                (hourOfDay, minute) -> setTimeText(startTime, hourOfDay, minute),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)
        );

    }

    /**
     * Rebuilds the hole query from the current filter: results are ordered by hole number, every
     * condition added below is combined with the others, and the project restriction is appended
     * last. Each call replaces the previous subscription, and the observer gets the current result
     * and later results as the box changes.
     */
    private void loadHoles() {
        Box<HoleDetailInfo> box = MyApplication.holeDetailInfoBox();
        QueryBuilder<HoleDetailInfo> builder = box.query().order(HoleDetailInfo_.holeNo);
        if (query != null) {
            // A single hole number matches as a case-sensitive substring, while a list of numbers
            // must match exactly; the search OK handler sets only one of the two.
            if (!TextUtils.isEmpty(query.getHoldNo()))
                builder.contains(HoleDetailInfo_.holeNo, query.getHoldNo(), QueryBuilder.StringOrder.CASE_SENSITIVE);

            if (query.getHoldNos() != null && query.getHoldNos().size() > 0) {
                String[] holes = new String[query.getHoldNos().size()];
                query.getHoldNos().toArray(holes);
                builder.in(HoleDetailInfo_.holeNo, holes, QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(query.getRecorderName()))
                builder.contains(HoleDetailInfo_.recorderName, query.getRecorderName(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE);
            if (!TextUtils.isEmpty(query.getHoldType()))
                builder.equal(HoleDetailInfo_.holeType, query.getHoldType(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE);
            // Status codes are kept as Integers but compared against a string property, so each is
            // converted. Example: [0, 1] becomes {"0", "1"}. An empty list adds no status
            // condition.
            if (query.getStatusList() != null && !query.getStatusList().isEmpty()) {
                String[] status = new String[query.getStatusList().size()];
                for (int j = 0; j < query.getStatusList().size(); j++) {
                    Integer st = query.getStatusList().get(j);
                    status[j] = String.valueOf(st);
                }
                builder.in(HoleDetailInfo_.status, status,
                        QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            // Camera status codes are already strings and go into the same kind of in-list
            // condition.
            if (query.getCameraStatusList() != null && !query.getCameraStatusList().isEmpty()) {
                String[] status = new String[query.getCameraStatusList().size()];
                for (int j = 0; j < query.getCameraStatusList().size(); j++) {
                    String st = query.getCameraStatusList().get(j);
                    status[j] = String.valueOf(st);
                }
                builder.in(HoleDetailInfo_.cameraStatus, status,
                        QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            // Time types "1" to "4" add an in-memory filter on creation, update, open or end time,
            // run per row after the database conditions. Start and end are parsed inside keep, so
            // they are read from query each time the filter runs, and both bounds are inclusive: a
            // row is kept when start <= t <= end. Any other value, including "0", adds no time
            // condition.
            if (query.getTimeType() != null) {
                switch (query.getTimeType()) {
                    case "0":
                        //默认
                        break;
                    case "1":
                        //创建时间
                        if (!TextUtils.isEmpty(query.getStartTime())
                                && !TextUtils.isEmpty(query.getEndTime())) {
                            builder.filter(new QueryFilter<HoleDetailInfo>() {
                                @Override
                                public boolean keep(HoleDetailInfo holeDetailInfo) {
                                    Timestamp t = DateUtils.toTimestamp(holeDetailInfo.getCreateTime());
                                    Timestamp n = DateUtils.toTimestamp(query.getStartTime());
                                    Timestamp m = DateUtils.toTimestamp(query.getEndTime());
                                    // A hole whose creation time yields no timestamp is dropped
                                    // while this filter is active.
                                    if(t == null){
                                        return false;
                                    }
                                    // Differences of zero count as inside, so a time equal to the
                                    // start or the end is kept.
                                    boolean b = t.getTime() - n.getTime() >= 0;
                                    boolean q = m.getTime() - t.getTime() >= 0;
                                    return b && q;
                                }
                            });
                        }
                        break;
                    case "2":
                        //更新时间
                        if (!TextUtils.isEmpty(query.getStartTime())
                                && !TextUtils.isEmpty(query.getEndTime())) {
                            // Same inclusive range test, applied to the last update time.
                            builder.filter(new QueryFilter<HoleDetailInfo>() {
                                @Override
                                public boolean keep(HoleDetailInfo holeDetailInfo) {
                                    Timestamp t = DateUtils.toTimestamp(holeDetailInfo.getLastUpdateTime());
                                    Timestamp n = DateUtils.toTimestamp(query.getStartTime());
                                    Timestamp m = DateUtils.toTimestamp(query.getEndTime());
                                    if(t == null){
                                        return false;
                                    }
                                    boolean b = t.getTime() - n.getTime() >= 0;
                                    boolean q = m.getTime() - t.getTime() >= 0;
                                    return b && q;
                                }
                            });
                        }
                        break;
                    case "3":
                        //开孔时间
                        if (!TextUtils.isEmpty(query.getStartTime())
                                && !TextUtils.isEmpty(query.getEndTime())) {
                            // Same inclusive range test, applied to the open date.
                            builder.filter(new QueryFilter<HoleDetailInfo>() {
                                @Override
                                public boolean keep(HoleDetailInfo holeDetailInfo) {
                                    Timestamp t = DateUtils.toTimestamp(holeDetailInfo.getOpenDate());
                                    Timestamp n = DateUtils.toTimestamp(query.getStartTime());
                                    Timestamp m = DateUtils.toTimestamp(query.getEndTime());
                                    if(t == null){
                                        return false;
                                    }
                                    boolean b = t.getTime() - n.getTime() >= 0;
                                    boolean q = m.getTime() - t.getTime() >= 0;
                                    return b && q;
                                }
                            });
                        }
                        break;
                    case "4":
                        //结束时间
                        if (!TextUtils.isEmpty(query.getStartTime())
                                && !TextUtils.isEmpty(query.getEndTime())) {
                            // Same inclusive range test, applied to the end date.
                            builder.filter(new QueryFilter<HoleDetailInfo>() {
                                @Override
                                public boolean keep(HoleDetailInfo holeDetailInfo) {
                                    Timestamp t = DateUtils.toTimestamp(holeDetailInfo.getEndDate());
                                    Timestamp n = DateUtils.toTimestamp(query.getStartTime());
                                    Timestamp m = DateUtils.toTimestamp(query.getEndTime());
                                    if(t == null){
                                        return false;
                                    }
                                    boolean b = t.getTime() - n.getTime() >= 0;
                                    boolean q = m.getTime() - t.getTime() >= 0;
                                    return b && q;
                                }
                            });
                        }
                        break;
                }
            }
        }
        // The same queryObserver list is also handed to the dictionary query in the search
        // dialog. cancel() here therefore ends that subscription too, not only the previous hole
        // query, and each call leaves one live hole subscription built from the current query.
        queryObserver.cancel();
        // The project restriction uses the current project's id, so the list shows only this
        // project's holes whatever the other filters are.
        builder.equal(HoleDetailInfo_.projectId, project.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
        .build()
        .subscribe(queryObserver).on(AndroidScheduler.mainThread())
        .onError(new ErrorObserver() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        })
        .observer(this::onHolesLoaded);

        FragmentManager manager = getSupportFragmentManager();
        // When the map fragment has been created, it receives the same query object so its view
        // follows the new filter.
        Fragment holeMapFragment = manager.findFragmentByTag(HoleMapFragment.class.getSimpleName());
        FragmentTransaction tx = manager.beginTransaction();

        if (holeMapFragment != null) {
            ((HoleMapFragment) holeMapFragment).updateQuery(query);
        }
    }

    /**
     * Wires the controller bar, pull-to-refresh, scroll handling and the row binder, then
     * subscribes to holes and to the project row. It relies on project being set, which onCreate
     * checks before calling it.
     */
    private void initView() {
        controllerLayout = findViewById(R.id.controller);
        cancelButton = findViewById(R.id.btnCancel);
        // Cancel leaves select mode and clears the selection.
        cancelButton.setOnClickListener((v) -> {
            setSaving(false);
        });
        okButton = findViewById(R.id.btnOK);
        // Collects the ids of the selected holes, at most 10, and opens the profile screen with
        // them; the selection itself is kept.
        okButton.setOnClickListener((v) -> {
            final String[] prjIds = new String[selectedHoles.size()];
            for (int i = 0; i < selectedHoles.size(); i++) {
                prjIds[i] = selectedHoles.get(i).getHoleId();
            }
            HoleProfileActivity.start(this,prjIds);
        });
        totalNumView = findViewById(R.id.tvTotalNum);
        swipeLayout = findViewById(R.id.swipe_refresh);
        // Refresh first leaves select mode, then asks holePresenter to reload; the spinner is
        // later updated through showRefreshing.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                setSaving(false);
                refreshHoles();
            }
        });

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipe_target);
        // When the last item becomes visible, load-more is enabled and no load is running, the
        // layout is switched into loading-more; with load-more disabled just below, the condition
        // stays false.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()
                        && swipeLayout.isLoadMoreEnabled()
                        && !swipeLayout.isLoadingMore()) {
                    swipeLayout.setLoadingMore(true);
                }
            }
        });
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Rows are bound by the helper's holder, which gets the fragment manager, the per-row
        // project resolver, the menu click router and this activity as the view it reports to.
        adapter.register(HoleDetailInfo.class,
                new HoleActionsHelper.HoleMenuPresenterHolder(
                        this, getSupportFragmentManager(),
                        projectId -> findProjectById(projectId),
                        (v, projectInfo, holeDetailInfo) -> onHoleMenuClick(v, projectInfo, holeDetailInfo),
                        this));
        recyclerView.setAdapter(adapter);
        // The first hole query runs with the intent's copy of the project; the project
        // subscription below may later replace it.
        loadHoles();
        if (project != null) {
            Box<ProjectInfo> projectBox = MyApplication.projectInfoBox();
            // An empty project id skips the project subscription, so the intent's copy stays in
            // use.
            if (!TextUtils.isEmpty(project.getProjectId())) {
                projectBox.query()
                        .equal(ProjectInfo_.projectId, project.getProjectId(),
                                QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build().subscribe(projectQueryObserver).on(AndroidScheduler.mainThread())
                        .onError(new ErrorObserver() {
                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }).observer(this::onProjectsLoaded);
            }
        }
    }


    /**
     * Answers devicePresenter.loadDictionary, triggered by tapping the hole type field. If the
     * query already has a hole type, the field's label and String tag are set from the matching
     * entry, then a single-choice dialog opens with the tag preselected and the pick is applied
     * through toggleOptionValue. Nothing happens when the search dialog is not showing.
     */
    @Override
    public void showDictionary(List<KeyValue> data) {
        if (searchDialog != null && searchDialog.isShowing()) {
            final FormOptionField holeTypeField = searchDialog.findViewById(R.id.holeType);
            if (!TextUtils.isEmpty(query.getHoldType())){
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).key.equals(query.getHoldType())) {
                        holeTypeField.setText(data.get(i).value);
                        holeTypeField.setTag(R.id.open, data.get(i).key);
                        break;
                    }
                }
            }
            DialogUtils.showSingleChoiceDialog(getSupportFragmentManager(), data,
                    (String) holeTypeField.getTag(R.id.open), e -> toggleOptionValue(holeTypeField, e));
        }
    }

    /**
     * Replaces the first row whose hole id matches and redraws only that position; a null detail
     * or an id not in the list changes nothing.
     */
    @Override
    public void showHoleDetail(HoleDetailInfo detail) {
        if (detail == null) return;
        List items = adapter.getItems();
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            HoleDetailInfo info = (HoleDetailInfo) items.get(i);
            if (info.getHoleId().equals(detail.getHoleId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            items.set(index, detail);
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Toggles a hole in the selection, refusing an 11th. Example: with 10 selected, tapping an
     * unselected hole shows the limit toast and the counter stays "(10)"; tapping a selected one
     * removes it and shows "(9)". The whole list is redrawn after every toggle.
     */
    @Override
    public void setHoleDetail(HoleDetailInfo detail) {
        if (selectedHoles.contains(detail)) {
            selectedHoles.remove(detail);
        } else {
            if (selectedHoles.size() + 1 <= 10) {
                selectedHoles.add(detail);
            } else {
                showToast("最多只能选择10个钻孔");
            }
        }
        totalNumView.setText("(" + selectedHoles.size() + ")");
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns false after leaving select mode when the controller bar was visible, meaning the
     * back press was used up; returns true when there was nothing to close.
     */
    public boolean dismissControllerIfShown() {
        if (controllerLayout.getVisibility() == View.VISIBLE) {
            setSaving(false);
            return false;
        }
        return true;
    }

    /**
     * Changes the spinner only when its state differs from the requested one.
     */
    @Override
    public void showRefreshing(boolean refreshing) {
        if (swipeLayout.isRefreshing() != refreshing) {
            swipeLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Same guard for the load-more indicator.
     */
    @Override
    public void showLoadingMore(boolean loadingMore) {
        if (swipeLayout.isLoadingMore() != loadingMore) {
            swipeLayout.setLoadingMore(loadingMore);
        }
    }

    /**
     * Each presenter is assigned to its field inside the add, so the fields and the list receive
     * the same instances.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> views) {
        views.add((holePresenter = new HoleDetailPresenter3(this)));
        views.add((operatePresenter = new HoleDetailPresenter5(this)));
        views.add((devicePresenter = new KeyValuePresenter(this)));
    }

    /**
     * Used both by presenters and by the ObjectBox observer through onHolesLoaded, so whichever
     * delivers last decides the list contents.
     */
    @Override
    public void onDetailsLoaded(List<HoleDetailInfo> detail) {
        adapter.setItems(detail);
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches select mode: true shows the controller bar, false hides it and clears the
     * selection. The counter and the whole list are redrawn in either case.
     */
    @Override
    public void setSaving(boolean saving) {
        selectMode = saving;
        if (saving) {
            controllerLayout.setVisibility(View.VISIBLE);
        } else {
            controllerLayout.setVisibility(View.GONE);
            selectedHoles.clear();
        }
        totalNumView.setText("(" + selectedHoles.size() + ")");
        adapter.notifyDataSetChanged();//刷新列表
    }

    /**
     * Back goes first to a visible map fragment: if it reports the press handled, the fragment is
     * hidden and the list title restored; if not, nothing else happens. Without a visible map,
     * back leaves select mode if it is on, and only otherwise finishes the activity.
     */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment holeMapFragment = manager.findFragmentByTag(HoleMapFragment.class.getSimpleName());
        FragmentTransaction tx = manager.beginTransaction();
        if (holeMapFragment != null && holeMapFragment.isVisible()) {
            if (((HoleMapFragment) holeMapFragment).handleBackPress()) {
                // Rebuilds the same title onCreate set, from the project name and the list label.
                setTitle(TextUtils.isEmpty(project.getProjectName()) ? "勘探孔表" : (project.getProjectName() + " " + "勘探孔表"));
                tx.hide(holeMapFragment);
                // Committed immediately so the fragment is already hidden when the next back press
                // checks isVisible.
                tx.commitNowAllowingStateLoss();
            }
        } else if (dismissControllerIfShown()) {
            HoleListActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the controller bar, list, swipe layout and the container used
        // for the map fragment.
        setContentView(R.layout.activity_hole_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The project must arrive as a Serializable under "KEY_CONTENT", the way launch() puts it.
        // Without it project stays null and onCreate finishes after a toast, skipping initView, the
        // device event subscription and the first reload.
        if (getIntent() != null && getIntent().getExtras().containsKey("KEY_CONTENT")) {
            project = (ProjectInfo) getIntent().getSerializableExtra("KEY_CONTENT");
            // An empty project name leaves just the list label as the title.
            setTitle(TextUtils.isEmpty(project.getProjectName()) ? "勘探孔表" : (project.getProjectName() + " " + "勘探孔表"));
            // Hands the project id to holePresenter before the views exist; the actual load
            // happens later through onReload.
            holePresenter.onFilterChanged(project.getProjectId());
        }
        if (project == null) {
            showToast("因数据异常而关闭");
            finish();
            return;
        }
        initView();
        // Only FINISH device events redraw the list; the search OK handler itself sends START
        // events.
        deviceEventSubscription = RxBus.getInstance().register(DeviceEvent.class, new Consumer<DeviceEvent>() {
            @Override
            public void accept(DeviceEvent deviceEvent) throws Exception {
                if (DeviceEvent.OPERATION.FINISH.equals(deviceEvent.getOperation())) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Returning false makes this handler run once: the first reload waits until the main queue
        // is idle after creation.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                HoleListActivity.this.refreshHoles();
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Provides the map and search items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_hole_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Ends the hole and dictionary subscriptions that share queryObserver, the project
        // subscription, then the device event subscription.
        queryObserver.cancel();
        projectQueryObserver.cancel();
        // Unregisters the device event subscription created in onCreate.
        RxBus.getInstance().unregister(deviceEventSubscription);
        super.onDestroy();
    }

    /**
     * Handles home, map and search items; any exception thrown while handling them is printed and
     * the method returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try{
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
                return true;
            } else if (id == R.id.id_menu_map) {
                // Select mode ends before the map is shown, so no selection survives the switch.
                setSaving(false);
                FragmentManager manager = getSupportFragmentManager();
                Fragment holeMapFragment = manager.findFragmentByTag(HoleMapFragment.class.getSimpleName());
                FragmentTransaction tx = manager.beginTransaction();
                // The map fragment is added once into R.id.container under its class name, then
                // only shown again and given the current query; the immediate commit lets
                // onBackPressed find it right away.
                if (holeMapFragment == null)
                    tx.add(R.id.container, HoleMapFragment.newInstance(project, query),
                            HoleMapFragment.class.getSimpleName());
                else {
                    tx.show(holeMapFragment);
                    ((HoleMapFragment) holeMapFragment).updateQuery(query);
                }
                tx.commitNowAllowingStateLoss();
                return true;
            } else if (id == R.id.id_menu_search) {
                // A fresh dialog is built on each tap; onViewCreated fills every field from query,
                // so closing without OK leaves the filter as it was, apart from a time type change
                // made by the time type field.
                searchDialog = new CustomDialog.Builder(this)
                        .setContentView(R.layout.dialog_hole_detail_search, new CustomDialog.DialogContentCallback() {
                            @Override
                            public void onViewCreated(CustomDialog dialog) {
                                //编号
                                final FormInputField holeNoField = dialog.findViewById(R.id.holeNo);
                                //原始记录人
                                final FormInputField recorderNameField = dialog.findViewById(R.id.recorderName);
                                //钻孔类型
                                final FormOptionField holeTypeField = dialog.findViewById(R.id.holeType);
                                //钻孔状态
                                final FormOptionField statusField = dialog.findViewById(R.id.status);
                                //相机状态
                                final FormOptionField cameraStatusField = dialog.findViewById(R.id.cameraStatus);
                                //时间分类
                                final FormOptionField timeTypeField = dialog.findViewById(R.id.timeType);
                                //开始时间
                                final FormOptionField startTimeField = dialog.findViewById(R.id.startTime);
                                //结束时间
                                final FormOptionField endTimeField = dialog.findViewById(R.id.endTime);

                                // A list of hole numbers is shown joined by single spaces, for
                                // example ["A", "B"] as "A B"; the OK handler splits the text back
                                // through initHoldNosWithString.
                                if(query.getHoldNos() != null && !query.getHoldNos().isEmpty()){
                                    List<String> holdNos = query.getHoldNos();
                                    StringBuilder sb = new StringBuilder();
                                    for(int i = 0; i < holdNos.size(); i++){
                                        String holeNo = holdNos.get(i);
                                        sb.append(holeNo);
                                        if(i+1 < holdNos.size()){
                                            sb.append(" ");
                                        }
                                    }
                                    holeNoField.setText(sb.toString());
                                }else{
                                    holeNoField.setText(TextUtils.isEmpty(query.getHoldNo()) ? "" : query.getHoldNo());
                                }
                                recorderNameField.setText(TextUtils.isEmpty(query.getRecorderName()) ? "" : query.getRecorderName());

                                // Reads the hole_time_type dictionary in cid order; each delivery
                                // clears timeTypes and refills it with code/name pairs, on the
                                // main thread.
                                MyApplication.dictionaryMappingBox().query()
                                        .equal(DictionaryMapping_.type, "hole_time_type", QueryBuilder.StringOrder.CASE_SENSITIVE)
                                        .order(DictionaryMapping_.cid)
                                        .build().subscribe(queryObserver).on(AndroidScheduler.mainThread())
                                        .onError(new ErrorObserver() {
                                            @Override
                                            public void onError(Throwable throwable) {
                                                throwable.printStackTrace();
                                            }
                                        })
                                                .observer(dictionaryMappings -> {
                                                    timeTypes.clear();
                                                    for(int i = 0; i < dictionaryMappings.size(); i++){
                                                        DictionaryMapping dictionaryMapping = dictionaryMappings.get(i);
                                                        timeTypes.add(new KeyValue(dictionaryMapping.getCode(), dictionaryMapping.getName()));
                                                    }
                                                });

                                // Turns the query's integer codes into their labels from
                                // HoleDetailInfo.getStatusList; each label gets a trailing space,
                                // and the last one is cut off. Unknown or null codes are skipped,
                                // and if none match the text is empty and no tag is set.
                                if (query.getStatusList() != null && !query.getStatusList().isEmpty()) {
                                    StringBuilder sb = new StringBuilder();
                                    List<KeyValue> keyValueList = HoleDetailInfo.getStatusList();
                                    List<Integer> statusLl = new ArrayList<>();
                                    for (Integer code : query.getStatusList()) {
                                        if (code == null) continue;
                                        for (int j = 0; j < keyValueList.size(); j++) {
                                            if (keyValueList.get(j).key.equals(String.valueOf(code))) {
                                                String statusName = keyValueList.get(j).value;
                                                sb.append(statusName + " ");
                                                statusLl.add(Integer.valueOf(keyValueList.get(j).key));
                                            }
                                        }
                                    }
                                    if (sb.length() > 0) {
                                        statusField.setText(sb.substring(0, sb.length() - 1));
                                        statusField.setTag(R.id.open, statusLl);
                                    } else {
                                        statusField.setText("");
                                    }
                                } else {
                                    statusField.setText("");
                                }
                                // Recovers the current choice by splitting the text on spaces and
                                // matching whole labels, then opens a multi-choice dialog with
                                // those codes preselected.
                                statusField.setOnOptionClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        List<KeyValue> l = HoleDetailInfo.getStatusList();
                                        List<String> selectedCodes = new ArrayList<>();
                                        String[] names = statusField.getText().split(" ");
                                        for (String item : names) {
                                            if (TextUtils.isEmpty(item)) continue;
                                            for (int q = 0; q < l.size(); q++) {
                                                if (l.get(q).value.equals(item)) {
                                                    selectedCodes.add(l.get(q).key);
                                                }
                                            }
                                        }
                                        // Rebuilds the text and stores a List<Integer> tag, so the
                                        // keys must be numeric. An empty pick gives empty text and
                                        // an empty list, which loadHoles treats as no status
                                        // filter.
                                        DialogUtils.showMultiChoiceDialog(getSupportFragmentManager(), l, selectedCodes, (List<KeyValue> values) -> {
                                            StringBuilder sb = new StringBuilder();
                                            int size = values.size();
                                            List<Integer> statusLl = new ArrayList<>();
                                            for (int i = 0; i < size; i++) {
                                                sb.append(values.get(i).value);
                                                statusLl.add(Integer.valueOf(values.get(i).key));
                                                if (i != size - 1) {
                                                    sb.append(' ');
                                                }
                                            }
                                            statusField.setText(sb.toString());
                                            statusField.setTag(R.id.open, statusLl);
                                        });
                                    }
                                });

                                // Only starts the dictionary load; the choice dialog appears when
                                // the result comes back through showDictionary.
                                holeTypeField.setOnOptionClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        devicePresenter.loadDictionary();
                                    }
                                });

                                // Same label mapping as status, but codes stay strings and are
                                // compared directly.
                                if (query.getCameraStatusList() != null && !query.getCameraStatusList().isEmpty()) {
                                    StringBuilder sb = new StringBuilder();
                                    List<KeyValue> keyValueList = HoleDetailInfo.getCameraStatusList();
                                    List<String> statusLl = new ArrayList<>();
                                    for (String code : query.getCameraStatusList()) {
                                        if (code == null) continue;
                                        for (int j = 0; j < keyValueList.size(); j++) {
                                            if (keyValueList.get(j).key.equals(code)) {
                                                String statusName = keyValueList.get(j).value;
                                                sb.append(statusName + " ");
                                                statusLl.add(keyValueList.get(j).key);
                                            }
                                        }
                                    }
                                    if (sb.length() > 0) {
                                        cameraStatusField.setText(sb.substring(0, sb.length() - 1));
                                        cameraStatusField.setTag(R.id.open, statusLl);
                                    } else {
                                        cameraStatusField.setText("");
                                    }
                                } else {
                                    cameraStatusField.setText("");
                                }
                                // Same split-and-match round trip as the status field, with a
                                // List<String> tag.
                                cameraStatusField.setOnOptionClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        List<KeyValue> l = HoleDetailInfo.getCameraStatusList();
                                        List<String> selectedCodes = new ArrayList<>();
                                        String[] names = cameraStatusField.getText().split(" ");
                                        for (String item : names) {
                                            if (TextUtils.isEmpty(item)) continue;
                                            for (int q = 0; q < l.size(); q++) {
                                                if (l.get(q).value.equals(item)) {
                                                    selectedCodes.add(l.get(q).key);
                                                }
                                            }
                                        }
                                        DialogUtils.showMultiChoiceDialog(getSupportFragmentManager(), l, selectedCodes, (List<KeyValue> values) -> {
                                            StringBuilder sb = new StringBuilder();
                                            int size = values.size();
                                            List<String> statusLl = new ArrayList<>();
                                            for (int i = 0; i < size; i++) {
                                                sb.append(values.get(i).value);
                                                statusLl.add(values.get(i).key);
                                                if (i != size - 1) {
                                                    sb.append(' ');
                                                }
                                            }
                                            cameraStatusField.setText(sb.toString());
                                            cameraStatusField.setTag(R.id.open, statusLl);
                                        });
                                    }
                                });

                                // Without saved bounds the range defaults to the current day, from
                                // 00:00:00 to 23:59:59; the calendar is set to now, so both date
                                // parts are the same day.
                                Date now = new Date();
                                String endTime = DateUtils.formatDate(now);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(now);
                                String startTime = DateUtils.formatDate(calendar.getTime());
                                if(TextUtils.isEmpty(query.getStartTime())){
                                    startTimeField.setText(startTime + " 00:00:00");
                                }else{
                                    startTimeField.setText(query.getStartTime());
                                }

                                if(TextUtils.isEmpty(query.getEndTime())){
                                    endTimeField.setText(endTime + " 23:59:59");
                                }else{
                                    endTimeField.setText(query.getEndTime());
                                }

                                // Shows the label for the query's time type if timeTypes holds it;
                                // only a match sets timeTypeText, so with no match the switch
                                // below leaves the time fields as laid out.
                                String timeTypeText = "";
                                if(timeTypes != null) {
                                    for (KeyValue keyValue : timeTypes) {
                                        if (keyValue.key.equals(query.getTimeType())) {
                                            timeTypeText = keyValue.key;
                                            timeTypeField.setText(keyValue.value);
                                        }
                                    }
                                }
                                // Type "0" hides the range fields and types "1" to "4" show them.
                                switch (timeTypeText) {
                                    case "0":
                                        startTimeField.setVisibility(View.GONE);
                                        endTimeField.setVisibility(View.GONE);
                                        break;
                                    case "1":
                                    case "2":
                                    case "3":
                                    case "4":
                                        startTimeField.setVisibility(View.VISIBLE);
                                        endTimeField.setVisibility(View.VISIBLE);
                                        break;
                                }

                                // Picking the same key again clears the field without touching
                                // query, while a new key is written into query immediately, before
                                // OK. The range fields follow the picked key even when it was
                                // toggled off.
                                timeTypeField.setOnOptionClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtils.showSingleChoiceDialog(
                                                getSupportFragmentManager(),
                                                timeTypes,
                                                (String) timeTypeField.getTag(R.id.open),
                                                e -> {
                                                    if (e.key.equals((String) timeTypeField.getTag(R.id.open))) {
                                                        timeTypeField.setText("");
                                                        timeTypeField.setTag(R.id.open, null);
                                                    } else {
                                                        timeTypeField.setText(e.value);
                                                        timeTypeField.setTag(R.id.open, e.key);
                                                        query.setTimeType(e.key);
                                                    }
                                                    switch (e.key) {
                                                        case "0":
                                                            startTimeField.setVisibility(View.GONE);
                                                            endTimeField.setVisibility(View.GONE);
                                                            break;
                                                        case "1":
                                                        case "2":
                                                        case "3":
                                                        case "4":
                                                            startTimeField.setVisibility(View.VISIBLE);
                                                            endTimeField.setVisibility(View.VISIBLE);
                                                            break;
                                                    }
                                                });
                                    }
                                });

                                // Seeds the date picker from the field, passes Calendar's
                                // zero-based month plus one, and formats the returned month
                                // unchanged with two-digit padding. A field holding a full
                                // date-time keeps its time and gets the new date; otherwise the
                                // time becomes 00:00:00. The time picker then opens on the same
                                // field.
                                startTimeField.setOnOptionClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String date = startTimeField.getText();
                                        Calendar calendar = Calendar.getInstance();
                                        if (!TextUtils.isEmpty(date)) {
                                            calendar.setTime(DateUtils.parse("yyyy-MM-dd", date));
                                        }
                                        DialogUtils.showDatePickerDialog(
                                                HoleListActivity.this,
                                                (year, month, dayOfMonth) -> {
                                                    String dateText = String.format(
                                                            "%02d", year) + '-'
                                                            + String.format("%02d", month) + '-'
                                                            + String.format("%02d", dayOfMonth);
                                                    String datetime = startTimeField.getText();
                                                    if (TextUtils.isEmpty(datetime)
                                                            || !datetime.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                                                        datetime = dateText + " 00:00:00";
                                                    } else {
                                                        datetime = datetime.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateText);
                                                    }
                                                    startTimeField.setText(datetime);
                                                    //打开时间选择面板
                                                    pickDateTime(startTimeField);
                                                },
                                                calendar.get(Calendar.YEAR),
                                                calendar.get(Calendar.MONTH) + 1,
                                                calendar.get(Calendar.DAY_OF_MONTH));
                                    }
                                });
                                // Same flow for the end field; a field without a full date-time
                                // also gets 00:00:00 here, and the time picker's ":59" suffix
                                // applies afterwards.
                                endTimeField.setOnOptionClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String date = endTimeField.getText();
                                        Calendar calendar = Calendar.getInstance();
                                        if (!TextUtils.isEmpty(date)) {
                                            calendar.setTime(DateUtils.parse("yyyy-MM-dd", date));
                                        }
                                        DialogUtils.showDatePickerDialog(
                                                HoleListActivity.this,
                                                (year, month, dayOfMonth) -> {
                                                    String dateText = String.format(
                                                            "%02d", year) + '-'
                                                            + String.format("%02d", month) + '-'
                                                            + String.format("%02d", dayOfMonth);
                                                    String datetime = endTimeField.getText();
                                                    if (TextUtils.isEmpty(datetime)
                                                            || !datetime.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                                                        datetime = dateText + " 00:00:00";
                                                    } else {
                                                        datetime = datetime.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateText);
                                                    }
                                                    endTimeField.setText(datetime);
                                                    //打开时间选择面板
                                                    pickDateTime(endTimeField);
                                                },
                                                calendar.get(Calendar.YEAR),
                                                calendar.get(Calendar.MONTH) + 1,
                                                calendar.get(Calendar.DAY_OF_MONTH));
                                    }
                                });
                            }
                        })
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setGravity(Gravity.CENTER)
                        .setClickIds(R.id.btnCancel, R.id.btnOk)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the two ids passed to setClickIds reach this listener.
                                switch (v.getId()) {
                                    case R.id.btnCancel:
                                        searchDialog.dismiss();
                                        break;
                                    case R.id.btnOk:
                                        final FormInputField holeNoField =
                                                (FormInputField) searchDialog.findViewById(R.id.holeNo);
                                        final FormInputField recorderNameField =
                                                (FormInputField) searchDialog.findViewById(R.id.recorderName);
                                        final LinearLayout holeTypeField =
                                                (FormOptionField) searchDialog.findViewById(R.id.holeType);
                                        final LinearLayout statusField =
                                                (FormOptionField) searchDialog.findViewById(R.id.status);
                                        final LinearLayout cameraStatusField =
                                                (FormOptionField) searchDialog.findViewById(R.id.cameraStatus);
                                        final FormOptionField timeTypeField = searchDialog.findViewById(R.id.timeType);
                                        final FormOptionField startTimeField = searchDialog.findViewById(R.id.startTime);
                                        final FormOptionField endTimeField = searchDialog.findViewById(R.id.endTime);
                                        // Splits the hole number text: more than one number
                                        // becomes the exact-match list, exactly one the substring
                                        // match, and empty text or no numbers clears both.
                                        if(TextUtils.isEmpty(holeNoField.getText())){
                                            query.setHoldNo(null);
                                            query.setHoldNos(null);
                                        }else{
                                            List<String> holeNos = HoleDetailQuery.
                                                    initHoldNosWithString(holeNoField.getText());
                                            if(holeNos.size() > 1){
                                                query.setHoldNo(null);
                                                query.setHoldNos(holeNos);
                                            }else if(holeNos.size() == 1){
                                                query.setHoldNo(holeNos.get(0));
                                                query.setHoldNos(null);
                                            }else{
                                                query.setHoldNo(null);
                                                query.setHoldNos(null);
                                            }
                                        }
                                        // An empty recorder name is stored as is; loadHoles skips
                                        // empty values.
                                        query.setRecorderName(recorderNameField.getText());
                                        // The tag is the String key set by toggleOptionValue or
                                        // showDictionary; null removes the hole type condition.
                                        String holeTypeCode = (String) holeTypeField.getTag(R.id.open);
                                        query.setHoldType(holeTypeCode);
                                        // The status tags are the lists stored by the multi-choice
                                        // callbacks or the pre-fill code; a missing tag clears the
                                        // filter.
                                        Object status1 = statusField.getTag(R.id.open);
                                        query.setStatusList(status1 == null ? null : (List<Integer>) status1);
                                        Object cameraStatus = cameraStatusField.getTag(R.id.open);
                                        query.setCameraStatusList(cameraStatus == null ? null : (List<String>) cameraStatus);
                                        // The time type is found by matching the shown label
                                        // against timeTypes. For "0" the old start and end stay in
                                        // query but loadHoles ignores them; with no match the time
                                        // type keeps its previous value.
                                        if(timeTypes != null) {
                                            for (KeyValue keyValue : timeTypes) {
                                                if(keyValue.value.equals(timeTypeField.getText())){
                                                    query.setTimeType(keyValue.key);
                                                    if(!"0".equals(keyValue.key)){
                                                        query.setStartTime(startTimeField.getText());
                                                        query.setEndTime(endTimeField.getText());
                                                    }
                                                }
                                            }
                                        }
                                        // The list reloads from the new filter, a START device
                                        // event goes out on RxBus, and then the dialog closes.
                                        loadHoles();
                                        RxBus.getInstance().send(new DeviceEvent(DeviceEvent.OPERATION.START));
                                        searchDialog.dismiss();
                                        break;
                                }
                            }
                        })
                        .build();
                searchDialog.show();
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The delete confirmation passes the dialog fragment and hole id to showHoleOwnerPicker.
     */
    private void deleteHole(ConfirmDialogFragment<HoleDetailInfo> fragment, HoleDetailInfo item) {
        operatePresenter.showHoleOwnerPicker(fragment, item.getHoleId());
    }

    /**
     * The receive confirmation also needs the project id, which comes from the hole.
     */
    private void receiveHole(ConfirmDialogFragment<HoleDetailInfo> fragment, HoleDetailInfo item) {
        operatePresenter.showHoleCodePicker(fragment, item.getProjectId(), item.getHoleId());
    }

    /**
     * The open confirmation goes to showHoleStatusPicker.
     */
    private void openHole(ConfirmDialogFragment<HoleDetailInfo> fragment, HoleDetailInfo item) {
        operatePresenter.showHoleStatusPicker(fragment, item.getHoleId());
    }

    /**
     * The seal confirmation goes to showHoleCasePicker.
     */
    private void sealHole(ConfirmDialogFragment<HoleDetailInfo> fragment, HoleDetailInfo item) {
        operatePresenter.showHoleCasePicker(fragment, item.getHoleId());
    }

    /**
     * The cancel-finish confirmation goes to showHoleDepthPicker.
     */
    private void cancelFinish(ConfirmDialogFragment<HoleDetailInfo> fragment, HoleDetailInfo item) {
        operatePresenter.showHoleDepthPicker(fragment, item.getHoleId());
    }

    /**
     * The typed reason is forwarded unchanged with the hole id.
     */
    private void failHole(SingleInputDialogFragment<HoleDetailInfo> fragment, HoleDetailInfo item, String reason) {
        operatePresenter.showHoleRangePicker(fragment, item.getHoleId(), reason);
    }

    /**
     * The give-up reason is forwarded the same way to showHoleDatePicker.
     */
    private void giveUpHole(SingleInputDialogFragment<HoleDetailInfo> fragment, HoleDetailInfo item, String reason) {
        operatePresenter.showHoleDatePicker(fragment, item.getHoleId(), reason);
    }

    /**
     * Gives the ObjectBox observer a method reference that ends in onDetailsLoaded.
     */
    private void onHolesLoaded(List<HoleDetailInfo> holeDetailInfoList) {
        onDetailsLoaded(holeDetailInfoList);
    }

    /**
     * Shared by pull-to-refresh, the first idle pass and onActivityResult; the reload itself is
     * left to holePresenter.
     */
    private void refreshHoles() {
        holePresenter.onReload();
    }

    /**
     * Tells the row binder whether a hole is in the current selection, using the same equality as
     * setHoleDetail.
     */
    @Override
    public boolean validateHoleDetail(HoleDetailInfo model) {
        return selectedHoles.contains(model);
    }

    /**
     * Only a RESULT_OK for request code 61449 triggers a reload; every other result is ignored
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 61449:
                        refreshHoles();
                        break;
                }
                break;
        }
    }

    @Override
    public boolean isSaving() {
        return selectMode;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Preselects the key of the KeyValue already in the field's tag, if any, and stores the new
     * pick as a whole KeyValue through setOptionValue, which the transfer onConfirm reads back.
     */
    @Override
    public void bindOptionFieldItems(final SwipeConfirmDialog dialog, final FormOptionField optionField,
                                      List<KeyValue> items) {

        final KeyValue current = (KeyValue) optionField.getTag(R.id.open);
        final String code;
        code = current != null ? current.key : null;

        DialogUtils.showSingleChoiceDialog(getSupportFragmentManager(), items, code,
                keyValue -> setOptionValue(optionField, keyValue));
    }
}
