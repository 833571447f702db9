/*
 * Two live ObjectBox queries drive the screen. One feeds the hole's live diameter records, ordered
 * by sort number, into the adapter. The other keeps the newest sync task whose type and JSON
 * params match this hole, and redraws the options menu on each change. Add, delete and sync items
 * appear only while the host reports ready and the user holds the matching permission name. Delete
 * mode collects tapped records in selected, and after confirmation removes or flags them in one
 * transaction; starting a sync drops open tasks with the same params and puts a new one.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.utils.DateUtils;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.HoleSampleDiameterEditorActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter_;
import com.tubb.smrv.SwipeMenuRecyclerView;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.ui.dialog.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.editor.Readable;
import app.editor.SampleEditView;
import app.view.RxContract;
import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Sampling hub tab 孔径: lists the borehole-diameter records of the host's hole, adds and deletes
 * them and starts their sync task, like the DPT list (SampleListFragment) does for DPT records.
 */
public class DiameterListFragment extends BaseMvpFragment2 {
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Holds both query subscriptions so onDestroyView can cancel them together; without that, the
     * observers would keep firing after the view is gone.
     */
    private final DataSubscriptionList subscriptions = new DataSubscriptionList();
    private final Box<SampleDiameter> sampleBox = MyApplication.sampleDiameterBox();
    private final Box<TaskInfo> taskBox = MyApplication.taskInfoBox();
    /**
     * Records ticked in delete mode, matched with the list's contains and remove, which means by
     * SampleDiameter equality.
     */
    private final List<SampleDiameter> selected = new ArrayList<>();
    /**
     * While true, the add, delete and sync items are hidden and confirm and cancel are shown.
     */
    private boolean deleteMode;
    /**
     * The host activity seen through its two interfaces, both assigned in onAttach.
     */
    private SampleEditView listener;
    private Readable editable;
    /**
     * The newest matching sync task, or a new unsaved TaskInfo when there is none; it is null only
     * before the first task query result arrives.
     */
    private TaskInfo taskInfo;

    public static DiameterListFragment newInstance() {
        return new DiameterListFragment();
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts below need the host to implement both interfaces; failing here states that
        // plainly instead of a later ClassCastException.
        if (!(context instanceof SampleEditView) || !(context instanceof Readable)) {
            throw new IllegalArgumentException("Parent must implements SampleEditView and Readable");
        }
        listener = (SampleEditView) context;
        editable = (Readable) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_spt_list, container, false);
        setHasOptionsMenu(true);
        SwipeMenuRecyclerView recyclerView = rootView.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter.register(SampleDiameter.class, new DiameterItemBinder());
        recyclerView.setAdapter(adapter);
        // Matches the hole id and treats a delete flag of false or null as live. The observer runs
        // on the main thread with the current result and again after each change to the box.
        sampleBox.query().equal(SampleDiameter_.HOLE_ID, listener.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(SampleDiameter_.IS_DEL, false).or().isNull(SampleDiameter_.IS_DEL)
                .order(SampleDiameter_.SORT_NO)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(Throwable::printStackTrace)
                .observer(this::showSamples);
        // The params map is compared as a Gson JSON string, so taskParams must yield identical
        // JSON here and in startSyncTask for the same task to be found.
        HashMap<String, Object> params = taskParams();
        taskBox.query().equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_DIAMETER_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .orderDesc(TaskInfo_.taskTime)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(Throwable::printStackTrace)
                .observer(tasks -> {
                    // Only the newest task by taskTime counts. With none, a new TaskInfo keeps
                    // taskInfo non-null so the sync items can still show.
                    taskInfo = tasks == null || tasks.isEmpty() ? new TaskInfo(TaskInfo.TaskType.SYNC_DIAMETER_LIST, params) : tasks.get(0);
                    // The sync items depend on taskInfo, so the menu is rebuilt on each task
                    // change.
                    getActivity().invalidateOptionsMenu();
                });
        return rootView;
    }

    private HashMap<String, Object> taskParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("holeId", listener.getHoleId());
        // isSaved is read at call time; if it changes, the JSON changes and earlier tasks no
        // longer match.
        params.put("isLocal", listener.isSaved());
        return params;
    }

    private void showSamples(List<SampleDiameter> samples) {
        // A null result is shown as an empty list.
        adapter.setItems(samples == null ? new ArrayList<>() : samples);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.cancel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_sample, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // ready hides all editing items while the host is not ready or delete mode is on.
        boolean ready = editable.isReady() && !deleteMode;
        // Sync items need ready, the sync permission name and a task. The task state then shows at
        // most one of start, loading or error.
        boolean syncable = ready && listener.isNameUsed("oss_qlc_project_hole_diameter_sync") && taskInfo != null;
        TaskInfo.TaskState state = taskInfo == null ? null : taskInfo.getState();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int id = item.getItemId();
            if (id == R.id.id_menu_add) {
                item.setVisible(ready && listener.isNameUsed("oss_qlc_project_hole_diameter_edit"));
            } else if (id == R.id.id_menu_delete) {
                item.setVisible(ready && listener.isNameUsed("oss_qlc_project_hole_diameter_delete"));
            } else if (id == R.id.id_menu_confirm || id == R.id.id_menu_cancel) {
                item.setVisible(deleteMode);
            } else if (id == R.id.id_menu_sync_start) {
                item.setVisible(syncable && (state == TaskInfo.TaskState.WAITING || state == TaskInfo.TaskState.FINISH));
            } else if (id == R.id.id_menu_sync_loading) {
                item.setVisible(syncable && state == TaskInfo.TaskState.DOING);
            } else if (id == R.id.id_menu_sync_error) {
                item.setVisible(syncable && state == TaskInfo.TaskState.FAILURE);
            } else {
                // Any other item in menu_sample is hidden.
                item.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.id_menu_delete || id == R.id.id_menu_cancel) {
            // One branch serves both items: delete enters delete mode and cancel leaves it, and
            // either way the selection starts empty.
            deleteMode = id == R.id.id_menu_delete;
            selected.clear();
            adapter.notifyDataSetChanged();
            getActivity().invalidateOptionsMenu();
            return true;
        } else if (id == R.id.id_menu_confirm) {
            // Confirming with nothing ticked just leaves delete mode without asking.
            if (selected.isEmpty()) {
                deleteMode = false;
                adapter.notifyDataSetChanged();
                getActivity().invalidateOptionsMenu();
            } else {
                showDualDialog(true, null, "是否继续删除？", "删除", "取消", v -> deleteSelected(), v -> dismissConfirmDialog());
            }
            return true;
        } else if (id == R.id.id_menu_add) {
            SampleDiameter sample = new SampleDiameter();
            sample.setMapid(UuidUtils.randomEncodedUuid());
            sample.setHoleId(listener.getHoleId());
            // A pending error result makes the new row show its warning icon until the record is
            // filled in.
            sample.setErrorResult("8200", "请完善新建的孔径信息");
            sample.setIsDel(false);
            // The count filters only on HOLE_ID, so records flagged deleted count too. With three
            // records, one of them flagged, the new record gets 4.
            sample.setSortNo(sampleBox.query().equal(SampleDiameter_.HOLE_ID, listener.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().count() + 1);
            // The put triggers the sample query, which redraws the list, so no manual refresh is
            // needed.
            sampleBox.put(sample);
            return true;
        } else if (id == R.id.id_menu_sync_start || id == R.id.id_menu_sync_error) {
            startSyncTask();
            return true;
        } else if (id == R.id.id_menu_sync_loading) {
            // A task still DOING after two minutes counts as stale and is started again.
            if (System.currentTimeMillis() - DateUtils.parseToMillis(taskInfo.getTaskTime()) > 2 * 60 * 1000) {
                // Example: a taskTime three minutes back gives 180000 ms, over the 120000 limit,
                // so the task is started again; at one minute the toast below shows instead.
                startSyncTask();
            } else {
                ToastUtils.showIconToast(getActivity(), "任务已在进行中，请稍候重试", R.drawable.ic_actionbar_sync_loading);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Records never uploaded (no create or update time) are removed; the others keep their row with
     * the delete flag set, so the next sync deletes them on the server.
     */
    private void deleteSelected() {
        List<SampleDiameter> removed = new ArrayList<>();
        List<SampleDiameter> flagged = new ArrayList<>();
        for (SampleDiameter sample : selected) {
            if (TextUtils.isEmpty(sample.getCreateTime()) && TextUtils.isEmpty(sample.getLastUpdateTime())) {
                removed.add(sample);
            } else {
                sample.setIsDel(true);
                flagged.add(sample);
            }
        }
        // Running in one transaction makes the removals and flag updates land together.
        MyApplication.boxStore().runInTx(() -> {
            sampleBox.remove(removed);
            sampleBox.put(flagged);
        });
        // The selection is cleared here, since the query refresh does not touch it.
        selected.clear();
        deleteMode = false;
        adapter.notifyDataSetChanged();
        getActivity().invalidateOptionsMenu();
        dismissConfirmDialog();
    }

    private void startSyncTask() {
        ToastUtils.showIconToast(getActivity(), "正在发起同步任务，请稍候", R.drawable.ic_actionbar_sync_start);
        HashMap<String, Object> params = taskParams();
        // Open tasks (WAITING, DOING or FAILURE) with the same params are removed first, so the
        // new task replaces them. FINISH tasks are kept.
        taskBox.query().equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_DIAMETER_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();
        // The put fires the task query observer, which reloads taskInfo and the menu.
        taskBox.put(new TaskInfo(TaskInfo.TaskType.SYNC_DIAMETER_LIST, params));
    }

    /**
     * Binds one diameter record per row and routes its taps through the fragment's delete-mode
     * state.
     */
    private class DiameterItemBinder extends ItemViewBinder<SampleDiameter, DiameterItemBinder.DiameterViewHolder> {
        @NonNull
        @Override
        protected DiameterViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new DiameterViewHolder(inflater.inflate(R.layout.recycle_item_hole_diameter_list, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull DiameterViewHolder holder, @NonNull SampleDiameter item) {
            holder.bind(item);
            // A tap on the row opens the record; a tap on the error area shows its message
            // instead.
            holder.itemView.setOnClickListener(v -> onItemClick(item, false));
            holder.errorLayout.setOnClickListener(v -> onItemClick(item, true));
        }

        /**
         * In delete mode every tap toggles selection, whatever the area. Otherwise showError picks
         * between the error dialog and opening the editor.
         */
        private void onItemClick(SampleDiameter sample, boolean showError) {
            if (deleteMode) {
                // remove returns false when the record was not selected, so a single tap toggles
                // its membership.
                if (!selected.remove(sample)) {
                    selected.add(sample);
                }
                adapter.notifyDataSetChanged();
            } else if (showError) {
                if (sample.getErrorResult() != null) {
                    showSimpleDialog(true, "提示", sample.getErrorMsg(), "关闭", v -> dismissDialog());
                }
            } else {
                // Editing needs the hole to be managed by the current account and the edit
                // permission name; otherwise the editor opens read-only.
                HoleDetailInfo hole = MyApplication.holeDetailInfoBox().query()
                        .equal(HoleDetailInfo_.holeId, sample.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                if (Account.didHoleManagedBy(Account.loadDefault(getActivity()), hole) && listener.isNameUsed("oss_qlc_project_hole_diameter_edit")) {
                    HoleSampleDiameterEditorActivity.startEditable(getActivity(), sample.getHoleId(), sample.id);
                } else {
                    HoleSampleDiameterEditorActivity.startReadOnly(getActivity(), sample.getHoleId(), sample.id);
                }
            }
        }

        class DiameterViewHolder extends RecyclerView.ViewHolder {
            private final TextView sortNoView;
            private final TextView depthView;
            private final TextView diameterView;
            private final TextView remarksView;
            private final View tailerView;
            private final View errorLayout;
            private final ImageView warningImage;

            DiameterViewHolder(@NonNull View view) {
                super(view);
                sortNoView = view.findViewById(R.id.sortNo);
                depthView = view.findViewById(R.id.depth);
                diameterView = view.findViewById(R.id.diameter);
                remarksView = view.findViewById(R.id.remarks);
                tailerView = view.findViewById(R.id.tailer);
                errorLayout = view.findViewById(R.id.layoutError);
                warningImage = view.findViewById(R.id.imgWarnning);
            }

            /**
             * mutate gives this row's tailer background its own drawable state, so coloring one
             * selected row does not recolor others sharing that resource.
             */
            void bind(SampleDiameter item) {
                int valueColor = ContextCompat.getColor(getActivity(), R.color.dark_text);
                // The number shown is the list position plus one, not the stored sortNo, so it
                // runs 1 to n even when sort numbers have gaps.
                sortNoView.setText(String.valueOf(getAdapterPosition() + 1));
                setText(depthView, format(item.getDepth()), valueColor);
                setText(diameterView, format(item.getDiameter()), valueColor);
                remarksView.setText(TextUtils.isEmpty(item.getRemarks()) ? "" : item.getRemarks());
                // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
                warningImage.setVisibility(item.getErrorResult() == null ? View.INVISIBLE : View.VISIBLE);
                warningImage.setImageResource(R.drawable.ic_sample_status_error);
                ((GradientDrawable) tailerView.getBackground().mutate()).setColor(ContextCompat.getColor(getActivity(),
                        selected.contains(item) ? R.color.delete_selected : R.color.blue));
            }

            private String format(Double value) {
                // Example: 12.5 formats as 12.50 and 3 as 3.00; null stays null so setText shows
                // N/A.
                return value == null ? null : new DecimalFormat("######0.00").format(value);
            }

            private void setText(TextView view, String text, int valueColor) {
                view.setText(text == null ? "N/A" : text);
                // A missing value shows N/A in red; a present one uses the dark text color.
                view.setTextColor(text == null ? Color.parseColor("#d81e06") : valueColor);
            }
        }
    }
}
