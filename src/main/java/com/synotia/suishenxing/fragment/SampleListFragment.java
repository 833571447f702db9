/*
 * Shows the sampling rows of one hole from a live ObjectBox query, and drives an options menu for
 * adding rows, a delete-selection mode and a sync task. The host activity must implement
 * SampleEditView and Readable. It supplies the hole id, the saved flag and the permission checks
 * that decide which menu items appear. Two subscriptions, held in one list, feed the adapter and
 * the current TaskInfo. Each put or remove on the boxes re-runs them, so add, delete and sync
 * never refresh the list by hand. The samples field is the set of rows picked for deletion, shared
 * by the menu handlers, the click handlers and the row binding.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.app.utils.DateUtils;
import com.kw.forminput.utils.DensityUtils;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.HoleSampleDptEditorActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.ProjectQuery;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt_;
import com.synotia.suishenxing.mvp.presenter.ProjectTaskPresenter;
import com.kw.forminput.ImageViewerActivity;
import com.tubb.smrv.SwipeMenuRecyclerView;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.contract.AttachmentContract;
import app.editor.Readable;
import app.editor.SampleEditView;
import app.view.RxContract;

/**
 * Lists the SampleDpt rows of one hole, keyed by listener.getHoleId(). Also handles adding
 * rows, a delete-selection mode and a sync task kept in TaskInfo.
 */
public class SampleListFragment extends BaseMvpFragment2 implements AttachmentContract.AttachmentTag {
  /**
   * Gets its items only through updateList. SampleItemBinder is registered before the adapter is
   * set on the list.
   */
  private final MultiTypeAdapter adapter = new MultiTypeAdapter();
  /**
   * Collects both query subscriptions so that onDestroyView and onDestroy can stop their observers
   * in one call.
   */
  private DataSubscriptionList subscriptions = new DataSubscriptionList();
  private SwipeMenuRecyclerView recyclerView;
  private ProjectQuery projectQuery = new ProjectQuery();
  private ProjectTaskPresenter presenter;
  /**
   * Rows picked while deleteMode is on, not the rows shown. The lambda parameter of the same name
   * in initRecyclerView shadows it, so loaded rows go only to the adapter.
   */
  private List<SampleDpt> samples = new ArrayList<>();
  /**
   * Changes what a row click does and which menu items onPrepareOptionsMenu shows.
   */
  private boolean deleteMode;
  /**
   * Set in onAttach. onOptionsItemSelected uses it before its switch, so the fragment must be
   * attached when a menu item is handled.
   */
  private SampleEditView listener;

  private Box<SampleDpt> sampleBox = MyApplication.sampleDptBox();
  private Box<TaskInfo> taskBox = MyApplication.taskInfoBox();
  /**
   * Stays null until the task query first delivers. Until then every sync menu item is hidden.
   */
  private TaskInfo taskInfo;
  /**
   * Its isReady() gates the add, delete and sync menu items.
   */
  private Readable editable;
  private CustomDialog dialog;
  private void initData() {
  }

  @Override
  protected void bindPresenters(List<RxContract.RxView> presenters) {
    // Stores the presenter in the field while adding it to the list the base class manages.
    presenters.add(presenter = new ProjectTaskPresenter(getActivity()));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwards the result to a child fragment tagged with SampleLayerEditFragment's simple class
    // name, and only when one is attached. The base class gets the result afterwards.
    Fragment popup = getChildFragmentManager().findFragmentByTag(SampleLayerEditFragment.class.getSimpleName());
    if (popup != null) {
      popup.onActivityResult(requestCode, resultCode, data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both checks fail fast with IllegalArgumentException, so the rest of the class can call
    // listener and editable without null checks.
    if (context instanceof SampleEditView) {
      listener = (SampleEditView) context;
    } else {
      throw new IllegalArgumentException("Parent must implements OnSampleUpdateListener");
    }
    if (context instanceof Readable) {
      editable = (Readable) context;
    } else {
      throw new IllegalArgumentException("Parent must implements Editable");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_sample, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_spt_list, container, false);
    // Without this call the framework never calls onCreateOptionsMenu or onPrepareOptionsMenu for
    // this fragment.
    setHasOptionsMenu(true);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    initRecyclerView(rootView);
    initData();
    return rootView;
  }

  private void initRecyclerView(View view) {
    recyclerView = view.findViewById(R.id.listView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    // The binder is registered before setAdapter so the first SampleDpt items can be bound.
    adapter.register(SampleDpt.class, new SampleItemBinder());
    recyclerView.setAdapter(adapter);

    // The query results are sorted by sortNo. ObjectBox calls the observer once on subscribe and
    // again after each change to the box, so the new row from the add item and the rows flagged by
    // deleteSelected appear or drop out without a manual reload.
    if (listener != null) {
      // Rows are looked up by holeId from listener.getHoleId() and by the delete flag, and
      // delivered on the Android main scheduler.
      sampleBox.query().equal(SampleDpt_.holeId, listener.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
          .equal(SampleDpt_.isDel, false)
          .or()
          .isNull(SampleDpt_.isDel)
          .order(SampleDpt_.sortNo)
          .build()
          .subscribe(subscriptions)
          .on(AndroidScheduler.mainThread())
          .onError(new ErrorObserver() {
            @Override
            public void onError(Throwable throwable) {
              // Only logs. The list keeps whatever was last delivered.
              throwable.printStackTrace();
              return;
            }
          })
          .observer(samples -> onSamplesLoaded(samples));
      // The query matches the Gson JSON of this map by exact, case-sensitive string.
      // onOptionsItemSelected builds the same two keys for startSyncTask, and any change to these
      // keys or values stops stored tasks from being found.
      HashMap<String, Object> params = new HashMap<>();
      params.put("holeId", listener.getHoleId());
      params.put("isLocal", listener.isSaved());
      // Newest taskTime comes first, so restoreOrCreateTask can take index 0 as the latest task.
      taskBox.query()
          .equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_DPT_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
          .equal(TaskInfo_.params, new com.google.gson.Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
          .orderDesc(TaskInfo_.taskTime)
          .build()
          .subscribe(subscriptions)
          .on(AndroidScheduler.mainThread())
          .onError(e -> printError(e))
          .observer(items -> restoreOrCreateTask(params, items));
    }
  }

  private static void printError(Throwable throwable) {
    throwable.printStackTrace();
  }

  /**
   * With nothing stored, it builds a TaskInfo in memory without putting it, so the menu still has
   * a state to show. Otherwise it keeps the newest row. Invalidating the menu re-runs
   * onPrepareOptionsMenu against the new taskInfo.
   */
  private void restoreOrCreateTask(HashMap<String, Object> params, List<TaskInfo> infos) {
    if (infos == null || infos.isEmpty()) {
      taskInfo = new TaskInfo(TaskInfo.TaskType.SYNC_DPT_LIST, params);
    } else {
      taskInfo = infos.get(0);
    }
    getActivity().invalidateOptionsMenu();
  }

  private void onSamplesLoaded(List<SampleDpt> samples) {
    updateList(samples);
  }

  /**
   * A null or empty result is swapped for a fresh empty list. The full refresh also renumbers
   * rows, because the shown number comes from the adapter position.
   */
  private void updateList(List<SampleDpt> contents) {
    if (contents == null || contents.isEmpty()) {
      adapter.setItems(new ArrayList<>());
      adapter.notifyDataSetChanged();
    } else {
      adapter.setItems(contents);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onDestroyView() {
    // Cancels before the view goes, so no observer touches a destroyed RecyclerView.
    subscriptions.cancel();
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Both query subscriptions are cancelled when the view is gone, and again here.
    subscriptions.cancel();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The map is built for every item, although only the sync cases pass it on.
    HashMap<String, Object> params = new HashMap<>();
    params.put("holeId", listener.getHoleId());
    params.put("isLocal", listener.isSaved());
    switch (item.getItemId()) {
      case android.R.id.home://返回
        this.getActivity().onBackPressed();
        return true;
      case R.id.id_menu_delete://进入删除模式
        // Rebinding lets each row show its selection colour. Invalidating the menu swaps add,
        // delete and sync for confirm and cancel.
        deleteMode = true;
        adapter.notifyDataSetChanged();
        getActivity().invalidateOptionsMenu();
        return true;
      case R.id.id_menu_cancel:
        deleteMode = false;
        // Clearing the selection before the rebind returns every tailer to the normal colour.
        samples.clear();
        adapter.notifyDataSetChanged();
        getActivity().invalidateOptionsMenu();
        return true;
      case R.id.id_menu_confirm:
        // An empty selection just leaves delete mode. Otherwise the dialog's delete button runs
        // deleteSelected and its cancel button only closes the dialog.
        if (samples.isEmpty()) {
          deleteMode = false;
          adapter.notifyDataSetChanged();
          getActivity().invalidateOptionsMenu();
        } else {
          showDualDialog(true, null, "是否继续删除？", "删除", "取消", v -> deleteSelected(v), v -> onDeleteCancelled(v));
        }
        return true;
      case R.id.id_menu_add://新增锥探点
        // The new row has a random id and a preset error, so it shows the warning icon until its
        // details are filled in.
        SampleDpt sample = new SampleDpt();
        sample.setMapid(UuidUtils.randomEncodedUuid());
        sample.setHoleId(listener.getHoleId());
        sample.setErrorResult("8200", "请完善新建的锥探信息");
        sample.setIsDel(false);
        // The count filters on hole id but not on the delete flag. With 3 rows stored, one of them
        // flagged deleted, the new row gets sortNo 4 while the list shows it as row 3. The put
        // then triggers the list query.
        sample.setSortNo(sampleBox.query().equal(SampleDpt_.holeId, listener.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().count() + 1);
        sampleBox.put(sample);
        return true;
      // Start and error both discard the open tasks and queue a new one.
      case R.id.id_menu_sync_start:
      case R.id.id_menu_sync_error:
        startSyncTask(params);
        return true;
      case R.id.id_menu_sync_loading:
        // A running task older than 2 * 60 * 1000 = 120000 ms counts as stale and is replaced.
        // Started 3 minutes ago, 180000 > 120000, so it restarts. Started 1 minute ago, 60000 <=
        // 120000, so a toast asks the user to wait.
        long time = DateUtils.parseToMillis(taskInfo.getTaskTime());
        if (System.currentTimeMillis() - time > 2 * 60 * 1000) {
          startSyncTask(params);
        } else {
          ToastUtils.showIconToast(getActivity(), "任务已在进行中，请稍候重试", R.drawable.ic_actionbar_sync_loading);
        }
        return true;
      case R.id.id_menu_help:
        showHelp();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // Add and delete need a ready editor, the matching permission name and delete mode off.
    MenuItem addItem = menu.findItem(R.id.id_menu_add);
    if (addItem != null)
      addItem.setVisible(editable.isReady() && listener.isNameUsed("oss_qlc_project_hole_dpt_edit") && !deleteMode);

    // Items of the shared menu resource that this screen does not use are always hidden.
    MenuItem sendItem = menu.findItem(R.id.id_menu_sample_send);
    if (sendItem != null)
      sendItem.setVisible(false);

    MenuItem deleteItem = menu.findItem(R.id.id_menu_delete);
    if (deleteItem != null)
      deleteItem.setVisible(editable.isReady() && listener.isNameUsed("oss_qlc_project_hole_dpt_delete") && !deleteMode);

    MenuItem settingItem = menu.findItem(R.id.id_menu_setting);
    if (settingItem != null)
      settingItem.setVisible(false);

    MenuItem confirmItem = menu.findItem(R.id.id_menu_confirm);
    if (confirmItem != null)
      confirmItem.setVisible(deleteMode);

    MenuItem cancelItem = menu.findItem(R.id.id_menu_cancel);
    if (cancelItem != null)
      cancelItem.setVisible(deleteMode);

    MenuItem confirmDeliverItem = menu.findItem(R.id.id_menu_confirm_deliver);
    if (confirmDeliverItem != null)
      confirmDeliverItem.setVisible(false);

    MenuItem cancelDeliverItem = menu.findItem(R.id.id_menu_cancel_deliver);
    if (cancelDeliverItem != null)
      cancelDeliverItem.setVisible(false);

    // Start shows for WAITING or FINISH, loading for DOING and error for FAILURE, so at most one
    // sync icon appears. Any other state shows none of them.
    MenuItem start = menu.findItem(R.id.id_menu_sync_start);
    if (start != null) {
      start.setVisible(editable.isReady() && listener.isNameUsed("oss_qlc_project_hole_dpt_sync") && !deleteMode && taskInfo != null && (taskInfo.getState() == TaskInfo.TaskState.WAITING || taskInfo.getState() == TaskInfo.TaskState.FINISH));
    }
    MenuItem loading = menu.findItem(R.id.id_menu_sync_loading);
    if (loading != null) {
      loading.setVisible(editable.isReady() && listener.isNameUsed("oss_qlc_project_hole_dpt_sync") && !deleteMode && taskInfo != null && (taskInfo.getState() == TaskInfo.TaskState.DOING));
    }
    MenuItem error = menu.findItem(R.id.id_menu_sync_error);
    if (error != null) {
      error.setVisible(editable.isReady() && listener.isNameUsed("oss_qlc_project_hole_dpt_sync") && !deleteMode && taskInfo != null && (taskInfo.getState() == TaskInfo.TaskState.FAILURE));
    }
    MenuItem printAll = menu.findItem(R.id.id_menu_print_all);
    if (printAll != null)
      printAll.setVisible(false);

    MenuItem applyIdItem = menu.findItem(R.id.id_menu_apply_id_in_batches);
    if (applyIdItem != null)
      applyIdItem.setVisible(false);

    MenuItem printer = menu.findItem(R.id.id_menu_printer);
    if (printer != null)
      printer.setVisible(false);
    super.onPrepareOptionsMenu(menu);
  }


  /**
   * Its constructor reads resources and the activity, so it must be created while the fragment is
   * attached, as initRecyclerView does.
   */
  private class SampleItemBinder extends ItemViewBinder<SampleDpt, SampleItemBinder.SampleViewHolder> {

    private final int margin;
    private final int height;

    public SampleItemBinder() {
      margin = (int) getResources().getDimension(R.dimen.layout_Margin_10);
      // Converts 72 dp to pixels for the current screen density.
      height = DensityUtils.dp2px(getActivity(), 72.0F);
    }

    @NonNull
    @Override
    protected SampleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
      View rootView = inflater.inflate(R.layout.recycle_item_hole_spt_list, parent, false);
      return new SampleViewHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(@NonNull SampleViewHolder holder, @NonNull SampleDpt item) {
      // The item is stored under R.id.open on both views, so the click handlers get the row back
      // without looking up adapter positions. The warning area and the rest of the row go to
      // different handlers.
      holder.bind(item);
      holder.errorLayout.setTag(R.id.open, item);
      holder.errorLayout.setOnClickListener(v -> onItemClick(v));
      holder.itemView.setTag(R.id.open, item);
      holder.itemView.setOnClickListener(v -> onEditClick(v));
    }

    /**
     * In delete mode a tap toggles the row in the selection. Otherwise it looks up the hole's
     * details. The editor opens editable only if the default account manages the hole and holds
     * the edit permission, and read-only in every other case.
     */
    private void onEditClick(View view) {
      SampleDpt sample = (SampleDpt) view.getTag(R.id.open);
      if (sample == null) {
        return;
      }
      if (deleteMode) {
        if (samples.contains(sample)) {
          samples.remove(sample);
        } else {
          samples.add(sample);
        }
        SampleListFragment.this.adapter.notifyDataSetChanged();
      } else {
        //起始编辑活动 holeId
        Account account = Account.loadDefault(getActivity());
        HoleDetailInfo holeDetailInfo = MyApplication.holeDetailInfoBox().query().equal(HoleDetailInfo_.holeId, sample.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        if (Account.didHoleManagedBy(account, holeDetailInfo) && listener.isNameUsed("oss_qlc_project_hole_dpt_edit")) {
          HoleSampleDptEditorActivity.startEditable(getActivity(), sample.getHoleId(), sample.id);
        } else {
          HoleSampleDptEditorActivity.startReadOnly(getActivity(), sample.getHoleId(), sample.id);
        }
      }
    }

    /**
     * In delete mode it toggles the row like onEditClick. Otherwise it acts only when the row has
     * an error result, and rows without one do nothing.
     */
    private void onItemClick(View view) {
      SampleDpt sample = (SampleDpt) view.getTag(R.id.open);
      if (sample == null) {
        return;
      }
      if (deleteMode) {
        if (samples.contains(sample)) {
          samples.remove(sample);
        } else {
          samples.add(sample);
        }
        SampleListFragment.this.adapter.notifyDataSetChanged();
      } else {
        if (sample.getErrorResult() != null) {
          if (sample.containsErrorCode("8001")) {
            // For code 8001 the adapter's whole current list goes to the host before the message
            // is shown. The raw cast is possible because the only item lists set are SampleDpt
            // query results.
            listener.setSampleLayers((List) SampleListFragment.this.adapter.getItems());
          }
          showSimpleDialog(true, "提示", sample.getErrorMsg(), "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dismissDialog();
            }
          });
        }
      }
    }

    /**
     * Keeps its own itemView field, set to the same view passed to the superclass constructor.
     */
    class SampleViewHolder extends RecyclerView.ViewHolder {
      public View itemView;
      private TextView startDepthView;
      private TextView endDepthView;
      private TextView poleLengthView;
      private TextView actHitNumView;
      private TextView editHitNumView;
      private TextView sortNoView;

      private View tailerView;
      private View errorLayout;
      private ImageView warningImage;

      public SampleViewHolder(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
        bindViews(itemView);
      }

      public void bind(SampleDpt item) {
        // The number shown is the adapter position plus one, not the stored sortNo, so the third
        // row reads 3. Missing values show N/A in red.
        setLongText(sortNoView, getAdapterPosition() + 1L, "N/A", ContextCompat.getColor(getActivity(), R.color.white), Color.parseColor("#d81e06"));
        setDoubleText(startDepthView, item.getStartDepth(), "N/A", ContextCompat.getColor(getActivity(), R.color.dark_text), Color.parseColor("#d81e06"));
        setDoubleText(endDepthView, item.getEndDepth(), "N/A", ContextCompat.getColor(getActivity(), R.color.dark_text), Color.parseColor("#d81e06"));
        setDoubleText(poleLengthView, item.getPoleLength(), "N/A", ContextCompat.getColor(getActivity(), R.color.dark_text), Color.parseColor("#d81e06"));
        setLongText(actHitNumView, item.getActHitNum(), "N/A", ContextCompat.getColor(getActivity(), R.color.dark_text), Color.parseColor("#d81e06"));
        setDoubleText(editHitNumView, item.getEditHitNum(), "N/A", ContextCompat.getColor(getActivity(), R.color.dark_text), Color.parseColor("#d81e06"));

        // INVISIBLE rather than GONE keeps the icon's space, so the columns stay aligned between
        // rows.
        if (item.getErrorResult() == null) {
          warningImage.setVisibility(View.INVISIBLE);
        } else {
          warningImage.setVisibility(View.VISIBLE);
          warningImage.setImageResource(R.drawable.ic_sample_status_error);
        }
        // mutate() gives this view its own drawable state, so recolouring one row does not
        // recolour other views that share the background. The cast requires the tailer's
        // background to be a GradientDrawable.
        GradientDrawable background = (GradientDrawable) tailerView.getBackground().mutate();
        if (samples.contains(item)) {
          background.setColor(ContextCompat.getColor(getActivity(), R.color.delete_selected));
        } else {
          background.setColor(ContextCompat.getColor(getActivity(), R.color.blue));
        }
      }

      /**
       * A null value shows defaultText in defaultColor. Otherwise the value is formatted with two
       * fixed decimals, so 0.5 becomes "0.50" and 3.456 becomes "3.46". A null view is skipped.
       */
      void setDoubleText(TextView view, Double value, String defaultText, int valueColor, int defaultColor) {
        DecimalFormat df = new DecimalFormat("######0.00");
        if (view != null) {
          if (value == null) {
            view.setText(defaultText);
            view.setTextColor(defaultColor);
          } else {
            view.setText(df.format(value));
            view.setTextColor(valueColor);
          }
        }
      }

      /**
       * Same rule as setDoubleText, but the value is printed as a whole number.
       */
      void setLongText(TextView view, Long value, String defaultText, int valueColor, int defaultColor) {
        if (view != null) {
          if (value == null) {
            view.setText(defaultText);
            view.setTextColor(defaultColor);
          } else {
            view.setText(value + "");
            view.setTextColor(valueColor);
          }
        }
      }

      void bindViews(View view) {
        sortNoView = view.findViewById(R.id.sortNo);
        startDepthView = view.findViewById(R.id.startDepth);
        endDepthView = view.findViewById(R.id.endDepth);

        poleLengthView = view.findViewById(R.id.poleLength);
        actHitNumView = view.findViewById(R.id.actHitNum);
        editHitNumView = view.findViewById(R.id.editHitNum);
        tailerView = view.findViewById(R.id.tailer);
        errorLayout = view.findViewById(R.id.layoutError);
        warningImage = view.findViewById(R.id.imgWarnning);
      }

      /**
       * Null or empty text falls back to defaultStr.
       */
      void setTextOrDefault(TextView view, String text, String defaultStr) {
        if (view != null) {
          view.setText(TextUtils.isEmpty(text) ? defaultStr : text);
        }
      }
    }
  }

  /**
   * Takes no arguments. The hole comes from the host through SampleEditView.
   */
  public static SampleListFragment newInstance() {
    return new SampleListFragment();
  }

  /**
   * Closes only the dialog. Delete mode and the current selection stay.
   */
  private void onDeleteCancelled(View v) {
    dismissConfirmDialog();
  }

  /**
   * Opens the viewer on its one bundled asset image, starting at index 0.
   */
  private void showHelp() {
    List<Uri> uris = new ArrayList<>();
    uris.add(Uri.parse("file:///android_asset/dpt_standard.jpg"));
    ImageViewerActivity.launch(getActivity(), uris, "帮助", 0);
  }

  // Samples never stored on the server are removed; stored ones are kept with their delete flag set
  private static void saveSamples(List<SampleDpt> addedEntity, List<SampleDpt> updatedEntity) {
    // runInTxAsync runs both calls in one transaction. The flagged rows no longer pass the list
    // query's delete-flag filter, so the observer drops them.
    MyApplication.sampleDptBox().remove(addedEntity);
    MyApplication.sampleDptBox().put(updatedEntity);
  }

  private void onSaveFinished(Void v, Throwable t) {
    // The transaction callback is not guaranteed to run on the main thread, so clearing the
    // selection is posted to the UI thread.
    getActivity().runOnUiThread(() -> clearSelection());
  }

  /**
   * The selection is emptied before the rebind, so no row keeps the selected colour.
   */
  private void clearSelection() {
    samples.clear();
    deleteMode = false;
    adapter.notifyDataSetChanged();
    getActivity().invalidateOptionsMenu();
  }

  /**
   * A row with neither a create time nor an update time is removed outright. Every other row is
   * flagged. Picking 3 rows of which 1 is new gives 1 removal and 2 flagged rows. The dialog
   * closes at once, without waiting for the transaction.
   */
  private void deleteSelected(View v) {
    List<SampleDpt> addedEntity = new ArrayList<>();
    List<SampleDpt> updatedEntity = new ArrayList<>();
    for (int index = 0; index < samples.size(); index = index + 1) {
      SampleDpt sample = samples.get(index);
      if (TextUtils.isEmpty(sample.getCreateTime()) && TextUtils.isEmpty(sample.getLastUpdateTime())) {
        addedEntity.add(sample);
      } else {
        //标记为删除
        sample.setIsDel(true);
        updatedEntity.add(sample);
      }
    }
    MyApplication.boxStore().runInTxAsync(() -> saveSamples(addedEntity, updatedEntity), (result, error) -> onSaveFinished(result, error));
    dismissConfirmDialog();
  }

  /**
   * Removes waiting, running and failed sync tasks with the same params, keeping finished ones,
   * then puts a new task. The put wakes the task query in initRecyclerView, which reloads taskInfo
   * and refreshes the menu.
   */
  private void startSyncTask(HashMap<String, Object> params) {
    ToastUtils.showIconToast(getActivity(), "正在发起同步任务，请稍候", R.drawable.ic_actionbar_sync_start);
    taskBox.query().equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_DPT_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
        .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
        .equal(TaskInfo_.params, new com.google.gson.Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
        .build()
        .remove();
    MyApplication.taskInfoBox().put(new TaskInfo(TaskInfo.TaskType.SYNC_DPT_LIST, params));
  }
}
