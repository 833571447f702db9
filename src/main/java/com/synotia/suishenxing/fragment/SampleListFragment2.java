/*
 * Lists the sampling layers of one hole and lets the user add, open, delete, sync or print them.
 * The host activity must implement SampleEditView and Readable. onCreateView opens two live
 * ObjectBox queries, and their main-thread observers refill the list and refresh the options menu.
 * A mode value (none, delete, print) and the selected list decide what a row tap does, which menu
 * items show and what confirm does, and setMode clears the selection on each switch. Starting a
 * sync removes unfinished matching tasks and stores a new TaskInfo, which the task query then
 * delivers back to the menu. Both queries share one subscription list that is cancelled when the
 * view is destroyed.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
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
import com.synotia.suishenxing.activity.HoleSampleLayerEditorActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.PrinterActivity;
import com.synotia.suishenxing.activity.SampleListSettingActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer_;
import com.synotia.suishenxing.util.LayerConsistencyChecker;
import com.tubb.smrv.SwipeMenuRecyclerView;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.rx.http.ApiException;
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
 * Sampling hub tab 岩土水样: lists the rock, soil and water samples of the host's hole. Samples are
 * added, opened in HoleSampleLayerEditorActivity, deleted, synced, and picked for label printing
 * in PrinterActivity; the settings item edits the project's sample-number prefixes.
 */
public class SampleListFragment2 extends BaseMvpFragment2 {
    /**
     * Selection modes: in MODE_NONE a row tap opens the editor; in MODE_DELETE or MODE_PRINT a tap
     * toggles the row in selected, and confirm acts on that list.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DELETE = 1;
    private static final int MODE_PRINT = 2;
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Holds both live query subscriptions from onCreateView, so one cancel() stops them together.
     */
    private final DataSubscriptionList subscriptions = new DataSubscriptionList();
    private final Box<SampleLayer> sampleBox = MyApplication.sampleLayerBox();
    private final Box<TaskInfo> taskBox = MyApplication.taskInfoBox();
    /**
     * Samples picked while mode is not MODE_NONE; the binder reads this list through its callback
     * to tint rows, and setMode empties it.
     */
    private final List<SampleLayer> selected = new ArrayList<>();
    private int mode = MODE_NONE;
    /**
     * Set in onAttach from the host activity, so it is non-null from then on.
     */
    private SampleEditView listener;
    private Readable editable;
    /**
     * Newest stored sync task for this hole's params, or an unsaved new one when none is stored;
     * it stays null until the task query first delivers, and while null the sync items stay
     * hidden.
     */
    private TaskInfo taskInfo;

    public static SampleListFragment2 newInstance() {
        return new SampleListFragment2();
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host lacking either interface fails here at attach, not at its first use.
        if (!(context instanceof SampleEditView) || !(context instanceof Readable)) {
            throw new IllegalArgumentException("Parent must implements SampleEditView and Readable");
        }
        listener = (SampleEditView) context;
        editable = (Readable) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_spt_list, container, false);
        // Without this the menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
        SwipeMenuRecyclerView recyclerView = rootView.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Row taps come back through the callback, with the sample read from the row's R.id.open
        // tag.
        adapter.register(SampleLayer.class, new SampleLayerBinder(getActivity(), new SampleLayerBinder.Callback() {
            @Override
            public List<SampleLayer> getSelectedLayers() {
                return selected;
            }

            @Override
            public void onClick(View view) {
                onSampleClick((SampleLayer) view.getTag(R.id.open));
            }
        }));
        recyclerView.setAdapter(adapter);
        // Live query: every change to this hole's samples in the box re-runs it and calls
        // showSamples on the main thread, so add and delete only write the box and the list
        // follows. Rows are ordered by lab type, then by sort number.
        sampleBox.query().equal(SampleLayer_.holeIdProperty, listener.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(SampleLayer_.labTypeProperty)
                .order(SampleLayer_.sortNoProperty)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(Throwable::printStackTrace)
                .observer(this::showSamples);
        // Tasks are matched on the exact, case-sensitive Gson text of these params, so a change to
        // the keys or values in taskParams makes earlier stored tasks stop matching.
        HashMap<String, Object> params = taskParams();
        taskBox.query().equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_SAMPLE_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .orderDesc(TaskInfo_.taskTime)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(Throwable::printStackTrace)
                .observer(tasks -> {
                    // Takes the first task in descending taskTime order; with none stored a fresh
                    // TaskInfo is built from the same params. The menu is then rebuilt to reflect
                    // the task's state.
                    taskInfo = tasks == null || tasks.isEmpty() ? new TaskInfo(TaskInfo.TaskType.SYNC_SAMPLE_LIST, params) : tasks.get(0);
                    getActivity().invalidateOptionsMenu();
                });
        return rootView;
    }

    /**
     * The hole id plus the host's saved flag, so one hole in its saved and unsaved states gets
     * separate tasks.
     */
    private HashMap<String, Object> taskParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("holeId", listener.getHoleId());
        params.put("isLocal", listener.isSaved());
        return params;
    }

    private void showSamples(List<SampleLayer> samples) {
        // A null result is shown as an empty list, which also hides the print items in
        // onPrepareOptionsMenu.
        adapter.setItems(samples == null ? new ArrayList<>() : samples);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Stops both observers before the view goes, so they no longer touch the adapter or the
        // activity's menu.
        subscriptions.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.cancel();
    }

    private void onSampleClick(SampleLayer sample) {
        // In delete or print mode a tap toggles the sample: remove returns false when it was not
        // selected, and then it is added. Example: tapping A twice leaves selected without A.
        if (mode != MODE_NONE) {
            if (!selected.remove(sample)) {
                selected.add(sample);
            }
            adapter.notifyDataSetChanged();
            return;
        }
        // Editing is allowed only when the default account manages the host's hole, the edit
        // permission name is in use and the host is ready; otherwise the editor opens with canEdit
        // false.
        boolean canEdit = Account.didHoleManagedBy(Account.loadDefault(getActivity()), listener.getHoleDetail())
                && listener.isNameUsed("oss_qlc_project_hole_sampling_edit") && editable.isReady();
        HoleSampleLayerEditorActivity.launch(getActivity(), sample.getHoleId(), sample.id, canEdit);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_sample, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Add, delete and settings need the host ready and no selection mode; sync also needs the
        // sync permission name and a known task.
        boolean ready = editable.isReady() && mode == MODE_NONE;
        boolean syncable = ready && listener.isNameUsed("oss_qlc_project_hole_sampling_sync") && taskInfo != null;
        TaskInfo.TaskState state = taskInfo == null ? null : taskInfo.getState();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int id = item.getItemId();
            if (id == R.id.id_menu_add) {
                item.setVisible(ready && listener.isNameUsed("oss_qlc_project_hole_sampling_edit"));
            } else if (id == R.id.id_menu_delete) {
                item.setVisible(ready && listener.isNameUsed("oss_qlc_project_hole_sampling_delete"));
            } else if (id == R.id.id_menu_setting) {
                // Settings also need a project to edit.
                item.setVisible(ready && listener.getProjectInfo() != null);
            } else if (id == R.id.id_menu_printer || id == R.id.id_menu_print_all) {
                // Print items need only MODE_NONE and a non-empty list, not host readiness.
                item.setVisible(mode == MODE_NONE && !adapter.getItems().isEmpty());
            } else if (id == R.id.id_menu_confirm || id == R.id.id_menu_cancel) {
                item.setVisible(mode != MODE_NONE);
            } else if (id == R.id.id_menu_sync_start) {
                // At most one sync item shows: start for WAITING or FINISH, loading for DOING,
                // error for FAILURE; any other state shows none.
                item.setVisible(syncable && (state == TaskInfo.TaskState.WAITING || state == TaskInfo.TaskState.FINISH));
            } else if (id == R.id.id_menu_sync_loading) {
                item.setVisible(syncable && state == TaskInfo.TaskState.DOING);
            } else if (id == R.id.id_menu_sync_error) {
                item.setVisible(syncable && state == TaskInfo.TaskState.FAILURE);
            } else {
                // Every other item in menu_sample is hidden, a help item included.
                item.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Every mode switch, including a switch to the same mode, empties the selection, repaints the
     * rows so their tints reset, and rebuilds the menu.
     */
    private void setMode(int newMode) {
        mode = newMode;
        selected.clear();
        adapter.notifyDataSetChanged();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.id_menu_delete) {
            setMode(MODE_DELETE);
        } else if (id == R.id.id_menu_printer) {
            setMode(MODE_PRINT);
        } else if (id == R.id.id_menu_cancel) {
            setMode(MODE_NONE);
        } else if (id == R.id.id_menu_setting) {
            SampleListSettingActivity.start(getActivity(), listener.getProjectInfo());
        } else if (id == R.id.id_menu_print_all) {
            // Prints every listed sample; the adapter's items are the list last passed to
            // showSamples.
            PrinterActivity.start(getActivity(), (List<SampleLayer>) adapter.getItems());
        } else if (id == R.id.id_menu_confirm) {
            // Confirm with nothing picked just leaves the mode; in print mode the picks go to the
            // printer; in delete mode the user must confirm in a dialog first.
            if (selected.isEmpty()) {
                setMode(MODE_NONE);
            } else if (mode == MODE_PRINT) {
                // A copy is passed because setMode on the next line clears selected.
                PrinterActivity.start(getActivity(), new ArrayList<>(selected));
                setMode(MODE_NONE);
            } else {
                showDualDialog(true, null, "是否继续删除？", "删除", "取消", v -> deleteSelected(), v -> dismissConfirmDialog());
            }
        } else if (id == R.id.id_menu_add) {
            // The new sample gets a random mapid and the host's project and hole ids, and its
            // error result makes its row show the error icon.
            SampleLayer sample = new SampleLayer();
            sample.setMapid(UuidUtils.randomEncodedUuid());
            sample.setProjectId(listener.getProjectId());
            sample.setHoleId(listener.getHoleId());
            sample.setErrorResult("8200", "请完善新建的取样信息");
            // no type chosen yet: stored unnumbered (addSampleLayer would number it among typeless samples),
            // the editor's 提交 numbers it (sortNo) within the type it is given; the hole's checks run as on an add
            sampleBox.put(sample);
            // A failing check is only printed, so the editor still opens on the stored sample.
            try {
                LayerConsistencyChecker.getInstance().runAllChecks(sample.getProjectId(), sample.getHoleId());
            } catch (ApiException e) {
                e.printStackTrace();
            }
            // Opened with editing allowed; the add item only shows when the edit permission name
            // is in use.
            HoleSampleLayerEditorActivity.launch(getActivity(), sample.getHoleId(), sample.id, true);
        } else if (id == R.id.id_menu_sync_start || id == R.id.id_menu_sync_error) {
            // Start and retry both begin a new task.
            startSyncTask();
        } else if (id == R.id.id_menu_sync_loading) {
            // A task still DOING after two minutes counts as stale and is started again.
            if (System.currentTimeMillis() - DateUtils.parseToMillis(taskInfo.getTaskTime()) > 2 * 60 * 1000) {
                startSyncTask();
            } else {
                ToastUtils.showIconToast(getActivity(), "任务已在进行中，请稍候重试", R.drawable.ic_actionbar_sync_loading);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The sync uploads the hole's whole sample list, so a removed sample is deleted on the server
     * by the next sync.
     */
    private void deleteSelected() {
        // Rows leave the box at once, and the live query then drops them from the list.
        sampleBox.remove(new ArrayList<>(selected));
        // Leaving the mode here also empties selected before the dialog closes.
        setMode(MODE_NONE);
        dismissConfirmDialog();
    }

    private void startSyncTask() {
        ToastUtils.showIconToast(getActivity(), "正在发起同步任务，请稍候", R.drawable.ic_actionbar_sync_start);
        HashMap<String, Object> params = taskParams();
        // Unfinished tasks (WAITING, DOING, FAILURE) of this type and params are removed first, so
        // at most one unfinished task remains per hole and saved flag; FINISH tasks stay. The new
        // task is then put, and the task query delivers the change.
        taskBox.query().equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_SAMPLE_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();
        taskBox.put(new TaskInfo(TaskInfo.TaskType.SYNC_SAMPLE_LIST, params));
    }

    /**
     * One sample row: number, lab type, depth range, status icon. The row carries its sample in the
     * R.id.open tag for the callback; rows in getSelectedLayers() get a tinted tail.
     */
    public static class SampleLayerBinder extends ItemViewBinder<SampleLayer, SampleLayerBinder.SampleViewHolder> {
        private final Context context;
        private final Callback callback;

        /**
         * Lets the static binder read the current selection and report taps back.
         */
        public interface Callback {
            List<SampleLayer> getSelectedLayers();

            void onClick(View view);
        }

        public SampleLayerBinder(Context context, Callback callback) {
            this.context = context;
            this.callback = callback;
        }

        @NonNull
        @Override
        protected SampleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new SampleViewHolder(inflater.inflate(R.layout.recycle_item_hole_sample_list, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull SampleViewHolder holder, @NonNull SampleLayer item) {
            // At least one integer digit and two decimals: 3.5 becomes 3.50 and 0.1 becomes 0.10.
            DecimalFormat df = new DecimalFormat("######0.00");
            // The row number is the adapter position plus one, not the stored sortNo.
            holder.sortNoView.setText(String.valueOf(holder.getAdapterPosition() + 1));
            holder.sampleNoView.setText(TextUtils.isEmpty(item.getSampleNo()) ? "暂无编号" : item.getSampleNo());
            holder.labTypeView.setText(item.getSortLabType());
            // Each missing depth prints N/A; for example, no top and a bottom of 12.3 give N/A ~
            // 12.30.
            holder.depthView.setText((item.getLayerDepthTop() == null ? "N/A" : df.format(item.getLayerDepthTop()))
                    + " ~ " + (item.getLayerDepth() == null ? "N/A" : df.format(item.getLayerDepth())));
            // An error result takes the error icon first; otherwise the status is looked up in
            // SampleLayer.STATUS. A missing entry hides the icon while keeping its space
            // (INVISIBLE).
            Integer statusIcon = item.getErrorResult() != null ? Integer.valueOf(R.drawable.ic_sample_status_error) : SampleLayer.STATUS.get(item.getStatus());
            holder.statusImage.setVisibility(statusIcon == null ? View.INVISIBLE : View.VISIBLE);
            if (statusIcon != null) {
                holder.statusImage.setImageResource(statusIcon);
            }
            // mutate() gives this row's background its own drawable state, so tinting one row does
            // not recolor others sharing the drawable; selected rows get delete_selected, the rest
            // blue.
            List<SampleLayer> selectedLayers = callback.getSelectedLayers();
            ((GradientDrawable) holder.tailerView.getBackground().mutate()).setColor(ContextCompat.getColor(context,
                    selectedLayers != null && selectedLayers.contains(item) ? R.color.delete_selected : R.color.blue));
            // The click callback reads the sample back from this tag.
            holder.itemView.setTag(R.id.open, item);
            holder.itemView.setOnClickListener(callback::onClick);
        }

        static class SampleViewHolder extends RecyclerView.ViewHolder {
            final TextView sortNoView;
            final TextView sampleNoView;
            final TextView labTypeView;
            final TextView depthView;
            final ImageView statusImage;
            final View tailerView;

            SampleViewHolder(@NonNull View view) {
                super(view);
                sortNoView = view.findViewById(R.id.sortNo);
                sampleNoView = view.findViewById(R.id.sampleNo);
                labTypeView = view.findViewById(R.id.labType);
                depthView = view.findViewById(R.id.depth);
                statusImage = view.findViewById(R.id.imgStatus);
                tailerView = view.findViewById(R.id.tailer);
            }
        }
    }
}
