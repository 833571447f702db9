/*
 * Shows the locally stored projects in a swipe-menu list, lets the user filter them through a
 * search dialog, and sends each row's buttons to detail, statistics, location, approval and
 * lifecycle actions. loadProjects turns the shared ProjectQuery into an ObjectBox query. Its live
 * subscription calls setProjects on the main thread each time the result changes, which refreshes
 * the adapter and the projectMap read by findProjectById. The search dialog writes its form values
 * back into that query and reloads. ProjectItemBinder binds each ProjectInfo to a row, tags every
 * clickable view with its project, and checks the project's authorities before opening screens or
 * asking ProjectTaskPresenter to delete, start or finish a project.
 */
package com.synotia.suishenxing.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.app.utils.DateUtils;
import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.CaptureActivity;
import com.synotia.suishenxing.activity.DeviceListActivity;
import com.synotia.suishenxing.activity.HoleListActivity;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.ProjectExperimentStatisticsActivity;
import com.synotia.suishenxing.activity.ProjectLabContentStatisticsActivity;
import com.synotia.suishenxing.activity.ProjectLayerStatisticsActivity;
import com.synotia.suishenxing.activity.ProjectSampleStatisticsActivity;
import com.synotia.suishenxing.activity.ProjectStandardListActivity;
import com.synotia.suishenxing.activity.ProjectWorkLoadInfoActivity;
import com.synotia.suishenxing.activity.metro.ProjectCheckB1ListActivity;
import com.synotia.suishenxing.activity.metro.ProjectCheckB5ListActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.ProjectQuery;
import com.synotia.suishenxing.mvp.presenter.ProjectTaskPresenter;
import com.synotia.suishenxing.fragment.TabFragmentFactory.ProjectSearch;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.ImageLoader;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.AttachmentContract;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.view.RxContract;

/**
 * Serves ProjectFinder lookups from projectMap, so a lookup only sees projects that arrived
 * through the live query's results.
 */
public class ProjectListFragment extends BaseMvpFragment2 implements AttachmentContract.AttachmentTag, ProjectSearch.ProjectFinder {

    /**
     * Labels of the statistics chooser, listed in the order shown. onStatisticClick switches on
     * the chosen label, so each entry must match a case there character for character, or the
     * choice falls to the default branch and does nothing.
     */
    private static final List<String> statisticTitles = new ArrayList<String>() {{
        add("勘探点一览表");
        add("地层统计");
        add("取样统计");
        add("标贯统计");
        add("锥探统计");
        add("试验统计");
    }};
    private static final List<String> pendingList = new ArrayList<>();
    private SwipeMenuRecyclerView recyclerView;

    /**
     * One adapter is reused across every reload. ProjectInfo items are drawn by ProjectItemBinder,
     * which onCreateView registers before the adapter is attached.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Holds the live query subscription. It is cancelled before each new query and in onDestroy,
     * so at most one observer feeds setProjects at a time.
     */
    private DataSubscriptionList subscription = new DataSubscriptionList();
    /**
     * Index of the listed projects by projectId, written by setProjects and read by
     * findProjectById.
     */
    private Map<String, ProjectInfo> projectMap = new HashMap<>();

    /**
     * Set only in bindPresenters. The delete, start and finish handlers in ProjectItemBinder call
     * it.
     */
    private ProjectTaskPresenter presenter;
    /**
     * Search filters shared by loadProjects and the search dialog. The dialog prefills its fields
     * from this object, and its OK button overwrites it before reloading.
     */
    private ProjectQuery query = new ProjectQuery();
    /**
     * Latest search dialog. It is kept as a field because the OK handler reads the form fields
     * through it after the content callback has already returned.
     */
    private CustomDialog searchDialog;
    /**
     * Obtained while the fragment's fields initialize, so MyApplication must be able to supply the
     * box before this fragment is constructed.
     */
    private Box<ProjectInfo> projectBox = MyApplication.projectInfoBox();

    /**
     * Receives the camera permission result; a null or false grant returns without doing anything.
     */
    private void openScanner(Boolean granted) throws Exception {
        if (!Boolean.TRUE.equals(granted)) return;
        // The scan screen is started from the hosting activity, so its result with request code
        // 61451 is delivered to the activity's onActivityResult, not to this fragment's.
        getActivity().startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 61451);
    }

    /**
     * Error sink for the project query. It only prints the stack trace, so the list keeps whatever
     * it showed last.
     */
    private static void logError(Throwable t) {
        t.printStackTrace();

    }

    /**
     * Observer of the live query. It runs on the main thread because of the AndroidScheduler
     * chosen in loadProjects, so touching the adapter here needs no thread switch.
     */
    private void onProjectsLoaded(List<ProjectInfo> projects) {
        setProjects(projects);
    }

    /**
     * Puts the new result into the adapter and redraws the whole list with notifyDataSetChanged.
     */
    private void setProjects(List<ProjectInfo> projects) {
        // A null or empty result shows an empty list and clears projectMap, so findProjectById
        // then returns null for every id.
        if (projects == null || projects.isEmpty()) {
            this.projectMap.clear();
            this.adapter.setItems(new ArrayList<>());
            adapter.notifyDataSetChanged();
            return;
        }
        this.adapter.setItems(projects);
        adapter.notifyDataSetChanged();
        //更新projectMap
        ProjectInfo project;
        // Entries are put by projectId on top of what the map already holds. When two projects
        // share an id, the later one in the list wins.
        for (int i = 0; i < projects.size(); i++) {
            project = projects.get(i);
            projectMap.put(project.getProjectId(), project);
        }
    }

    /**
     * Creates the fragment with no arguments; the list content comes from the query, not from a
     * bundle.
     */
    public static ProjectListFragment newInstance() {
        return new ProjectListFragment();
    }


    /**
     * Builds the query from the non-empty fields of query and subscribes to it. The conditions are
     * combined with AND. Name, naming and principal match as case-sensitive substrings, while
     * standard and phase must be equal to the stored value.
     */
    private void loadProjects() {
        // Drops the previous observer first. Without this, each search would add another
        // subscription, and results for older filters would keep replacing the list.
        subscription.cancel();
        QueryBuilder<ProjectInfo> builder = projectBox.query();
        if (query != null) {
            // TextUtils.isEmpty treats null and "" alike, so either one leaves this field
            // unfiltered.
            if (!TextUtils.isEmpty(query.getProjectName())) {
                builder.contains(ProjectInfo_.projectName, query.getProjectName(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(query.getProjectNaming())) {
                builder.contains(ProjectInfo_.projectNaming, query.getProjectNaming(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(query.getPrincipal())) {
                builder.contains(ProjectInfo_.principal, query.getPrincipal(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(query.getProjectStandard())) {
                builder.equal(ProjectInfo_.projectStandard, query.getProjectStandard(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(query.getProjectPhase())) {
                builder.equal(ProjectInfo_.projectPhase, query.getProjectPhase(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            // Each selected state is turned into a string and passed to in(), so a project passes
            // when its state equals any one of them. For example, two selected keys give a
            // two-element array, and either value matches. A null or empty list adds no condition.
            if (query.getProjectStateList() != null && !query.getProjectStateList().isEmpty()) {
                String[] strs = new String[query.getProjectStateList().size()];
                for (int i = 0; i < query.getProjectStateList().size(); i++) {
                    strs[i] = String.valueOf(query.getProjectStateList().get(i));
                }
                builder.in(ProjectInfo_.projectState, strs, QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            // Camera status uses the same any-of match as project state.
            if (query.getCameraStatusList() != null && !query.getCameraStatusList().isEmpty()) {
                String[] strs = new String[query.getCameraStatusList().size()];
                for (int i = 0; i < query.getCameraStatusList().size(); i++) {
                    strs[i] = String.valueOf(query.getCameraStatusList().get(i));
                }
                builder.in(ProjectInfo_.cameraStatus, strs, QueryBuilder.StringOrder.CASE_SENSITIVE);
            }

        }
        // Results are sorted by projectState, then by projectName within each state. By default an
        // ObjectBox data subscription publishes the current result right away and again after each
        // change to the box, delivered here on the main thread.
        builder.order(ProjectInfo_.projectState).order(ProjectInfo_.projectName).build()
                .subscribe(subscription).on(AndroidScheduler.mainThread())
                .onError(t -> logError(t))
                .observer(lst -> onProjectsLoaded(lst));
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // Creates the presenter, registers it in the base class's list and keeps a reference for
        // the row actions.
        presenters.add(presenter = new ProjectTaskPresenter(getActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates menu_investigation. onOptionsItemSelected handles the item ids id_menu_scan and
        // id_menu_search.
        inflater.inflate(R.menu.menu_investigation, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment_project_list layout must contain R.id.listView, which is looked up below.
        View view = inflater.inflate(R.layout.fragment_project_list, container, false);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar((Toolbar) getParentFragment().getView().findViewById(R.id.toolbar));
        ((AppCompatActivity) getActivity()).setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Needs a parent fragment whose view holds R.id.toolbar, and an AppCompatActivity host.
        // That toolbar becomes the activity's action bar, with an empty title and an up arrow.
        this.recyclerView = view.findViewById(R.id.listView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The binder is registered before the adapter is set and before any results arrive, since
        // the adapter has no binder for ProjectInfo until this call.
        this.adapter.register(ProjectInfo.class, new ProjectItemBinder());
        this.recyclerView.setAdapter(adapter);
        // Starts the live query; its first delivery fills the list.
        loadProjects();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the live query so no later result reaches this fragment's adapter after the
        // fragment is destroyed.
        subscription.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the system back button.
                getActivity().onBackPressed();
                return true;
            case R.id.id_menu_scan:
                // Camera permission is requested each time the scan item is chosen, and
                // openScanner ignores a denial.
                RxPermissions rxPermission = new RxPermissions(getActivity());
                rxPermission.request(Manifest.permission.CAMERA)
                        .subscribe(granted -> openScanner(granted));
                return true;

            case R.id.id_menu_search:
                // A new dialog is built on every search tap. Cancelled edits are therefore thrown
                // away, and the next dialog starts again from query.
                searchDialog = new CustomDialog.Builder(getActivity())
                        .setContentView(R.layout.dialog_project_search, new CustomDialog.DialogContentCallback() {
                            @Override
                            public void onViewCreated(CustomDialog dialog) {
                                FormInputField ffProjectName = dialog.findViewById(R.id.projectName);
                                FormInputField ffNaming = dialog.findViewById(R.id.projectNaming);
                                FormInputField ffPrincipal = dialog.findViewById(R.id.principal);
                                FormOptionField foProjectState = dialog.findViewById(R.id.projectState);
                                FormOptionField foProjectPhase = dialog.findViewById(R.id.projectPhase);
                                FormOptionField camera_status = dialog.findViewById(R.id.cameraStatus);
                                FormOptionField foProjectStandard = dialog.findViewById(R.id.projectStandard);

                                // Text fields are prefilled from query; null or empty values show
                                // as empty text.
                                ffProjectName.setText(TextUtils.isEmpty(query.getProjectName()) ? "" : query.getProjectName());
                                ffNaming.setText(TextUtils.isEmpty(query.getProjectNaming()) ? "" : query.getProjectNaming());
                                ffPrincipal.setText(TextUtils.isEmpty(query.getPrincipal()) ? "" : query.getPrincipal());

                                // Option fields keep the selected key in their R.id.open tag and
                                // show its label as text. The standard field is prefilled only
                                // when the saved key appears in the standard list; otherwise it
                                // stays blank with no tag.
                                final List<KeyValue> standards = ProjectInfo.getProjectStandardList();
                                if (!TextUtils.isEmpty(query.getProjectStandard())) {
                                    for (int i = 0; i < standards.size(); i++) {
                                        if (standards.get(i).key.equals(query.getProjectStandard())) {
                                            foProjectStandard.setText(standards.get(i).value);
                                            foProjectStandard.setTag(R.id.open, standards.get(i).key);
                                            break;
                                        }
                                    }
                                }
                                foProjectStandard.setOnOptionClick(v -> onStandardClick(standards, foProjectStandard, v));

                                // Phase is prefilled the same way as standard, from the phase
                                // list.
                                final List<KeyValue> phases = ProjectInfo.getProjectPhaseList();
                                if (!TextUtils.isEmpty(query.getProjectPhase())) {
                                    for (int i = 0; i < phases.size(); i++) {
                                        if (phases.get(i).key.equals(query.getProjectPhase())) {
                                            foProjectPhase.setText(phases.get(i).value);
                                            foProjectPhase.setTag(R.id.open, phases.get(i).key);
                                            break;
                                        }
                                    }
                                }
                                foProjectPhase.setOnOptionClick(v -> onPhaseClick(phases, foProjectPhase, v));

                                // Rebuilds the state field from the saved keys. Each key found in
                                // the state list appends its label plus a space and adds its key
                                // to selection. For two matched keys labelled A and B, the text is
                                // "A B" once the trailing space is cut, and the tag holds both
                                // keys.
                                List<String> projectStateList = query.getProjectStateList();
                                if (projectStateList != null && !projectStateList.isEmpty()) {
                                    StringBuilder sb = new StringBuilder();
                                    List<KeyValue> states = ProjectInfo.getProjectStateList();
                                    List<String> selection = new ArrayList<>();
                                    for (String state : projectStateList) {
                                        if (state != null) {
                                            for (int i = 0; i < states.size(); i++) {
                                                if (states.get(i).key.equals(state)) {
                                                    sb.append(states.get(i).value + " ");
                                                    selection.add(states.get(i).key);
                                                }
                                            }
                                        }
                                    }
                                    // When none of the saved keys is found, sb stays empty, so the
                                    // field is cleared and no tag is set.
                                    if (sb.length() > 0) {
                                        foProjectState.setText(sb.substring(0, sb.length() - 1));
                                        foProjectState.setTag(R.id.open, selection);
                                    } else {
                                        foProjectState.setText("");
                                    }
                                } else {
                                    foProjectState.setText("");
                                }
                                foProjectState.setOnOptionClick(v -> onProjectStateClick(foProjectState, v));


                                // Same rebuild as the state field, this time against the camera
                                // status list.
                                List<String> cameraStatusList = query.getCameraStatusList();
                                if (cameraStatusList != null && !cameraStatusList.isEmpty()) {
                                    StringBuilder sb = new StringBuilder();
                                    List<KeyValue> states = ProjectInfo.getCameraStatusList();
                                    List<String> selection = new ArrayList<>();
                                    for (String state : cameraStatusList) {
                                        if (state != null) {
                                            for (int i = 0; i < states.size(); i++) {
                                                if (states.get(i).key.equals(state)) {
                                                    sb.append(states.get(i).value + " ");
                                                    selection.add(states.get(i).key);
                                                }
                                            }
                                        }
                                    }
                                    if (sb.length() > 0) {
                                        camera_status.setText(sb.substring(0, sb.length() - 1));
                                        camera_status.setTag(R.id.open, selection);
                                    } else {
                                        camera_status.setText("");
                                    }
                                } else {
                                    camera_status.setText("");
                                }
                                camera_status.setOnOptionClick(v -> onCameraStatusClick(camera_status, v));
                            }

                            // Opens a single-choice list with the currently tagged key
                            // preselected; the picked item goes to toggleProjectStandard.
                            private void onStandardClick(List<KeyValue> datas, FormOptionField field, View v) {
                                DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), datas, (String) field.getTag(R.id.open), item -> {
                                    toggleProjectStandard(field, item);
                                });
                            }

                            // Same as onStandardClick, for the phase list.
                            private void onPhaseClick(List<KeyValue> datas, FormOptionField field, View v) {
                                DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), datas, (String) field.getTag(R.id.open), item -> {
                                    togglePhase(field, item);
                                });
                            }

                            // Recovers the current selection from the field text, not from the
                            // tag. The text is split on spaces, and each label found in the state
                            // list adds its key. Those keys preselect the multi-choice dialog, and
                            // its result replaces the field's text and tag through
                            // setStateSelection.
                            private void onProjectStateClick(FormOptionField field, View v) {
                                List<String> selection = new ArrayList<>();
                                String[] names = field.getText().split(" ");
                                List<KeyValue> states = ProjectInfo.getProjectStateList();
                                for (String name : names) {
                                    if (!TextUtils.isEmpty(name)) {
                                        for (int i = 0; i < states.size(); i++) {
                                            if (states.get(i).value.equals(name)) {
                                                selection.add(states.get(i).key);
                                            }
                                        }
                                    }
                                }
                                DialogUtils.showMultiChoiceDialog(getChildFragmentManager(), states, selection, list -> {
                                    setStateSelection(field, list);
                                });
                            }

                            // Same as onProjectStateClick, for the camera status list.
                            private void onCameraStatusClick(FormOptionField field, View v) {
                                List<String> selection = new ArrayList<>();
                                String[] names = field.getText().split(" ");
                                List<KeyValue> states = ProjectInfo.getCameraStatusList();
                                for (String name : names) {
                                    if (!TextUtils.isEmpty(name)) {
                                        for (int i = 0; i < states.size(); i++) {
                                            if (states.get(i).value.equals(name)) {
                                                selection.add(states.get(i).key);
                                            }
                                        }
                                    }
                                }
                                DialogUtils.showMultiChoiceDialog(getChildFragmentManager(), states, selection, list -> {
                                    setCameraSelection(field, list);
                                });
                            }

                            // Picking the standard that is already selected clears the text and
                            // the tag, so this filter can be removed. Any other pick sets its
                            // label and key.
                            private void toggleProjectStandard(FormOptionField field, KeyValue item) {
                                if (item.key.equals(field.getTag(R.id.open))) {
                                    field.setText("");
                                    field.setTag(R.id.open, null);
                                } else {
                                    field.setText(item.value);
                                    field.setTag(R.id.open, item.key);
                                }
                            }

                            // Same toggle as toggleProjectStandard, for the phase field.
                            private void togglePhase(FormOptionField field, KeyValue item) {
                                if (item.key.equals(field.getTag(R.id.open))) {
                                    field.setText("");
                                    field.setTag(R.id.open, null);
                                } else {
                                    field.setText(item.value);
                                    field.setTag(R.id.open, item.key);
                                }
                            }

                            // Joins the chosen labels with single spaces and stores their keys as
                            // the tag list. Labels A, B and C give "A B C". An empty choice gives
                            // empty text and an empty tag list, which loadProjects treats the same
                            // as no filter.
                            private void setStateSelection(FormOptionField field, List<KeyValue> list) {
                                StringBuilder sb = new StringBuilder();
                                int size = list.size();
                                List<String> selection = new ArrayList<>();
                                for (int i = 0; i < size; i++) {
                                    sb.append(list.get(i).value);
                                    selection.add(list.get(i).key);
                                    // A space is added only between labels, so the text never ends
                                    // with one. This keeps it in the form that onProjectStateClick
                                    // splits back into labels.
                                    if (i != size - 1) {
                                        sb.append(' ');
                                    }
                                }
                                field.setText(sb.toString());
                                field.setTag(R.id.open, selection);
                            }

                            // Same as setStateSelection, for the camera status field.
                            private void setCameraSelection(FormOptionField field, List<KeyValue> list) {
                                StringBuilder sb = new StringBuilder();
                                int size = list.size();
                                List<String> selection = new ArrayList<>();
                                for (int i = 0; i < size; i++) {
                                    sb.append(list.get(i).value);
                                    selection.add(list.get(i).key);
                                    if (i != size - 1) {
                                        sb.append(' ');
                                    }
                                }
                                field.setText(sb.toString());
                                field.setTag(R.id.open, selection);
                            }
                        })
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setGravity(Gravity.CENTER)
                        .setClickIds(R.id.btnCancel, R.id.btnOk)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // btnOk copies the form into query and reloads. btnCancel only
                                // dismisses, leaving query as it was.
                                switch (v.getId()) {
                                    case R.id.btnOk:
                                        FormInputField ffProjectName = searchDialog.findViewById(R.id.projectName);
                                        FormInputField ffNaming = searchDialog.findViewById(R.id.projectNaming);
                                        FormInputField ffPrincipal = searchDialog.findViewById(R.id.principal);
                                        FormOptionField foProjectState = searchDialog.findViewById(R.id.projectState);
                                        FormOptionField foProjectPhase = searchDialog.findViewById(R.id.projectPhase);
                                        FormOptionField camera_status = searchDialog.findViewById(R.id.cameraStatus);
                                        FormOptionField foProjectStandard = searchDialog.findViewById(R.id.projectStandard);

                                        // Text values are copied as they are. Clearing a field
                                        // removes that filter, because loadProjects skips empty
                                        // strings.
                                        query.setProjectName(ffProjectName.getText());
                                        query.setProjectNaming(ffNaming.getText());
                                        query.setPrincipal(ffPrincipal.getText());

                                        // The tag is null when nothing was chosen or a toggle
                                        // cleared the choice; a null standard or phase removes
                                        // that filter.
                                        String projectStandard = (String) foProjectStandard.getTag(R.id.open);
                                        query.setProjectStandard(projectStandard);
                                        String projectPhase = (String) foProjectPhase.getTag(R.id.open);
                                        query.setProjectPhase(projectPhase);
                                        // Tag lists come from the prefill or from
                                        // setStateSelection; a null tag clears the list filter.
                                        List<String> projectState = (List<String>) foProjectState.getTag(R.id.open);
                                        query.setProjectStateList(projectState == null ? null : projectState);

                                        // Same handling as the state list, for camera status.
                                        List<String> cameraState = (List<String>) camera_status.getTag(R.id.open);
                                        query.setCameraStatusList(cameraState != null ? cameraState : null);

                                        // Reloads before dismissing. loadProjects replaces the
                                        // live subscription with one for the new filters.
                                        loadProjects();
                                        searchDialog.dismiss();
                                        break;
                                    case R.id.btnCancel:
                                        searchDialog.dismiss();
                                        break;
                                }
                            }
                        })
                        .build();
                searchDialog.show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ProjectInfo findProjectById(String projectId) {
        return projectMap.get(projectId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds ProjectInfo rows and holds every row click handler. As an inner class, it uses the
     * fragment's activity, presenter and fragment managers directly.
     */
    private  class ProjectItemBinder extends ItemViewBinder<ProjectInfo, ProjectItemBinder.ProjectViewHolder> {

        /**
         * Computed once when the binder is built in onCreateView, while the fragment is attached.
         * The margin is also the corner radius of the map thumbnail.
         */
        private final int margin = (int) getResources().getDimension(R.dimen.layout_Margin_10);
        /**
         * 72 dp converted to pixels. It is used as the thumbnail's target size and as the size of
         * the requested static map.
         */
        private final int imageSize = DensityUtils.dp2px(getActivity(), 72.0F);

        @NonNull
        @Override
        protected ProjectViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_project, parent, false);
            return new ProjectViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ProjectViewHolder holder, @NonNull ProjectInfo item) {
            holder.bind(item);
            holder.qrCodeView.setTag(R.id.open, item);
            holder.qrCodeView.setOnClickListener(this::onQrClick);
            holder.imageLayout.setTag(R.id.open, item);
            holder.imageLayout.setOnClickListener(this::onLocationClick);
            holder.detailButton.setTag(R.id.open, item);
            holder.detailButton.setOnClickListener(this::onDetailClick);
            holder.holeListButton.setTag(R.id.open, item);
            holder.holeListButton.setOnClickListener(this::onHoleListClick);
            holder.standardListButton.setTag(R.id.open, item);
            holder.standardListButton.setOnClickListener(this::onStandardListClick);
            holder.statisticButton.setTag(R.id.open, item);
            holder.statisticButton.setOnClickListener(this::onStatisticClick);
            holder.openButton.setTag(R.id.open, item);
            holder.openButton.setOnClickListener(this::onOpenClick);
            holder.closeButton.setTag(R.id.open, item);
            holder.closeButton.setOnClickListener(this::onFinishClick);
            holder.deleteButton.setTag(R.id.open, item);
            holder.deleteButton.setOnClickListener(this::onDeleteClick);
            holder.deviceButton.setTag(R.id.open, item);
            holder.deviceButton.setOnClickListener(this::onDeviceListClick);
            holder.processButton.setTag(R.id.open, item);
            holder.processButton.setOnClickListener(this::onApprovalClick);
            holder.rootView.setTag(R.id.open, item);
            holder.rootView.setOnClickListener(this::onItemClick);
        }

        /**
         * Each handler starts by reading the tagged project and returns when it is null.
         */
        private void onDeleteClick(View v) {
            ProjectInfo project = (ProjectInfo) v.getTag(R.id.open);
            if (project == null) return;
            // Requires the delete authority. Without it, a warning toast is shown and no dialog
            // opens.
            if (!Account.checkPermit(project.getAuthorities(), "oss_qlc_project_delete", true)) {
                ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                return;
            }
            // The confirm dialog carries the project as its payload and hands it back to the
            // listener when the swipe is confirmed.
            ConfirmDialogFragment<ProjectInfo> dialog = ConfirmDialogFragment.newInstance("删除提示", "项目将被删除，请向右滑动继续确认", project);
            dialog.setListener((confirm, item) -> onDeleteConfirmed(confirm, item));
            dialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
        }

        /**
         * Passes the confirm dialog and the project id to the presenter.
         */
        private void onDeleteConfirmed(ConfirmDialogFragment fragment, ProjectInfo project) {
            presenter.onFileDeleted(fragment, project.getProjectId());
        }

        private void onOpenClick(View v) {
            ProjectInfo project = (ProjectInfo) v.getTag(R.id.open);
            if (project == null) return;
            // Requires the start authority, the same one onItemClick checks before opening this
            // flow.
            if (!Account.checkPermit(project.getAuthorities(), "oss_qlc_project_start", true)) {
                ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                return;
            }
            showStartDialog(project);
        }

        /**
         * Start flow shared by the open button and by a tap on a row in state 0. The date field
         * starts at DateUtils.today().
         */
        private void showStartDialog(ProjectInfo project) {
            SwipeConfirmFragment dialog = SwipeConfirmFragment.newInstanceWithText("开工提示", "项目开工之后才能被其他成员查看，请向右滑动继续确认",
                    "开工日期", "请选择开工日期",
                    DateUtils.today(), project);
            dialog.setListener(new SwipeConfirmFragment.SwipeConfirmListener<ProjectInfo>() {
                @Override
                public void onOptionClick(SwipeConfirmFragment fragment, FormOptionField option) {
                    String text = option.getText();
                    Calendar c = Calendar.getInstance();
                    if (!TextUtils.isEmpty(text)) {
                        c.setTime(DateUtils.parseDate("yyyy-MM-dd", text));
                    }
                    // Calendar months are zero-based, so one is added before the month goes to the
                    // picker; applyDate writes the month it receives unchanged.
                    DialogUtils.showDatePickerDialog(ProjectListFragment.this,
                            (year, month, dayOfMonth) -> applyDate(option, year, month, dayOfMonth),
                            c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                }

                // Writes the picked date as year-month-day with two-digit padding, so month 3 and
                // day 5 become 03 and 05.
                private void applyDate(FormOptionField option, int year, int month, int day) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(String.format("%02d", year)).append("-")
                            .append(String.format("%02d", month)).append("-")
                            .append(String.format("%02d", day));
                    option.setText(sb.toString());
                }

                @Override
                public void onConfirm(SwipeConfirmFragment fragment, FormOptionField option, ProjectInfo project) {
                    String startDate = option.getText();
                    // An empty date shows a toast, and resetState puts the dialog back so the
                    // swipe can be made again.
                    if (TextUtils.isEmpty(startDate)) {
                        showToast("请选择开工日期");
                        fragment.resetState();
                        return;
                    }
                    // The start date is sent with the time 00:00:00, the first second of that day.
                    presenter.onFileUploaded(fragment, project.getProjectId(), startDate + " 00:00:00");
                }
            });
            // Shown with ConfirmDialogFragment's class name as the fragment tag.
            dialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
        }

        private void onFinishClick(View v) {
            ProjectInfo project = (ProjectInfo) v.getTag(R.id.open);
            if (project == null) return;
            // Requires the finish authority. The flow mirrors showStartDialog, with the finish
            // date in place of the start date.
            if (!Account.checkPermit(project.getAuthorities(), "oss_qlc_project_finish", true)) {
                ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                return;
            }
            SwipeConfirmFragment dialog = SwipeConfirmFragment.newInstanceWithText(
                    "竣工提示", "项目将被设置为竣工状态，请向右滑动继续确认",
                    "竣工日期", "请选择竣工日期",
                    DateUtils.today(), project);
            dialog.setListener(new SwipeConfirmFragment.SwipeConfirmListener<ProjectInfo>() {
                @Override
                public void onOptionClick(SwipeConfirmFragment fragment, FormOptionField option) {
                    String text = option.getText();
                    Calendar c = Calendar.getInstance();
                    if (!TextUtils.isEmpty(text)) {
                        c.setTime(DateUtils.parseDate("yyyy-MM-dd", text));
                    }
                    DialogUtils.showDatePickerDialog(ProjectListFragment.this,
                            (year, month, dayOfMonth) -> applyDate(option, year, month, dayOfMonth),
                            c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                }

                // Same formatting as the start dialog's applyDate.
                private void applyDate(FormOptionField option, int year, int month, int day) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(String.format("%02d", year)).append("-")
                            .append(String.format("%02d", month)).append("-")
                            .append(String.format("%02d", day));
                    option.setText(sb.toString());
                }

                @Override
                public void onConfirm(SwipeConfirmFragment fragment, FormOptionField option, ProjectInfo project) {
                    String endDate = option.getText();
                    // An empty date behaves as in the start dialog: a toast, then resetState.
                    if (TextUtils.isEmpty(endDate)) {
                        showToast("请选择竣工日期");
                        fragment.resetState();
                        return;
                    }
                    // The finish date is sent with the time 23:59:59, the last second of that day.
                    presenter.onFileSelected(fragment, project.getProjectId(), endDate + " 23:59:59");
                }
            });
            dialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
        }

        /**
         * Requires the statistic list authority. The chooser lists statisticTitles and opens the
         * screen for the chosen label.
         */
        private void onStatisticClick(View v) {
            ProjectInfo project = (ProjectInfo) v.getTag(R.id.open);
            if (project == null) return;
            if (!Account.checkPermit(project.getAuthorities(), "oss_qlc_project_statistic_list", true)) {
                ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                return;
            }
            DialogUtils.showSingleChoiceWithIcon(getChildFragmentManager(), statisticTitles, "", true,
                    new DialogUtils.SingleSelectListener<String>() {
                        @Override
                        public void onSelect(String item) {
                            switch (item) {
                                case "地层统计":
                                    ProjectLayerStatisticsActivity.start(getContext(), project);
                                    break;
                                case "取样统计":
                                    ProjectSampleStatisticsActivity.start(getContext(), project);
                                    break;
                                // Both labels open the same screen; the chosen label is passed on
                                // as the third argument.
                                case "标贯统计":
                                case "锥探统计":
                                    ProjectExperimentStatisticsActivity.start(getContext(), project, item);
                                    break;
                                case "试验统计":
                                    ProjectLabContentStatisticsActivity.start(getContext(), project);
                                    break;
                                case "勘探点一览表":
                                    ProjectWorkLoadInfoActivity.start(getContext(), project);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, true);
        }

        /**
         * Requires the standard list authority before ProjectStandardListActivity opens for this
         * project.
         */
        private void onStandardListClick(View v) {
            ProjectInfo project = (ProjectInfo) v.getTag(R.id.open);
            if (project == null) return;
            if (!Account.checkPermit(project.getAuthorities(), "oss_qlc_project_standard_list", true)) {
                ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                return;
            }

            ProjectStandardListActivity.start(getActivity(), project);
        }

        /**
         * Requires the hole list authority before HoleListActivity opens for this project.
         */
        private void onHoleListClick(View v) {
            ProjectInfo project = (ProjectInfo) v.getTag(R.id.open);
            if (project == null) return;
            if (!Account.checkPermit(project.getAuthorities(), "oss_qlc_project_hole_list", true)) {
                ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                return;
            }
            HoleListActivity.launch(getActivity(), project);
        }

        /**
         * Requires the detail authority. The detail opens as a dialog fragment through
         * getFragmentManager, not through the child manager used by the other dialogs here.
         */
        private void onDetailClick(View v) {
            ProjectInfo project = (ProjectInfo) v.getTag(R.id.open);
            if (project == null) return;
            if (!Account.checkPermit(project.getAuthorities(), "oss_qlc_project_detail", true)) {
                ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                return;
            }
            ProjectDetailFragment.newInstance(project.getProjectId()).show(getFragmentManager(),
                    ProjectDetailFragment.class.getSimpleName());
        }

        /**
         * No authority check here. The QR content is "P:" followed by the project id.
         */
        private void onQrClick(View v) {
            ProjectInfo project = (ProjectInfo) v.getTag(R.id.open);
            if (project == null) return;
            QrCodeDialogFragment.newInstance("P:" + project.getProjectId())
                    .show(getChildFragmentManager(), QrCodeDialogFragment.class.getSimpleName());
        }

        /**
         * Requires the device list authority, the same one bind uses to enable deviceButton.
         */
        private void onDeviceListClick(View v) {
            ProjectInfo project = (ProjectInfo) v.getTag(R.id.open);
            if (project == null) return;
            if (!Account.checkPermit(project.getAuthorities(), "oss_qlc_project_device_list", true)) {
                ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                return;
            }
            DeviceListActivity.startWithProject(getActivity(), project.getProjectId(), 1, project);
        }

        private void onLocationClick(View v) {
            ProjectInfo project = (ProjectInfo) v.getTag(R.id.open);
            if (project == null) return;
            if (project.getLatitude() == null && project.getLatitude() == null && project.getGaodeX() == null && project.getGaodeY() == null) {
                Toast.makeText(getActivity(), "经纬度信息不完善，无法查看", Toast.LENGTH_SHORT).show();
                return;
            }
            // The gaodeX/gaodeY pair is preferred and passed to startGcj as Y first, then X.
            // Otherwise latitude and longitude go to startWgs84 as latitude first. When neither
            // pair is complete, a toast is shown.
            Double gcjx = project.getGaodeX();
            Double gcjy = project.getGaodeY();
            if (gcjx != null && gcjy != null) {
                LocationActivity.startGcj(getActivity(), gcjy.toString(), gcjx.toString());
                return;
            }
            if (project.getLongitude() != null && project.getLatitude() != null) {
                LocationActivity.startWgs84(getActivity(), "" + project.getLatitude(), "" + project.getLongitude());
            } else {
                Toast.makeText(getActivity(), "经纬度信息不完善，无法查看", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * A row tap acts only when projectState is 0, the state in which bind enables the open
         * button. It runs the same authority check and start flow as that button.
         */
        private void onItemClick(View v) {
            ProjectInfo project = (ProjectInfo) v.getTag(R.id.open);
            if (project == null) return;
            if ("0".equals(project.getProjectState())) {
                if (!Account.checkPermit(project.getAuthorities(), "oss_qlc_project_start", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                showStartDialog(project);
            }
        }

        /**
         * The items come from Account.getProjectMetroApprovalList. An empty list shows the warning
         * toast instead of a chooser. Labels are matched exactly, so any other label does nothing.
         */
        private void onApprovalClick(View v) {
            ProjectInfo project = (ProjectInfo) v.getTag(R.id.open);
            if (project == null) return;
            List<String> approvalList = Account.getProjectMetroApprovalList(project);
            if (approvalList != null && approvalList.size() == 0) {
                ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                return;
            }
            DialogUtils.showSingleChoiceWithIcon(getFragmentManager(), approvalList, "", true,
                    new DialogUtils.SingleSelectListener<String>() {
                        @Override
                        public void onSelect(String item) {
                            switch (item) {
                                case "B1-勘察检查记录表":
                                    ProjectCheckB1ListActivity.launch(getContext(), project);
                                    break;
                                case "B5-勘察旁站记录表":
                                    ProjectCheckB5ListActivity.start(getContext(), project);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, true);
        }

        /**
         * Holds the view references for one row. bind fills them, and ProjectItemBinder attaches
         * the click targets.
         */
        class ProjectViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            private ImageView mapView;
            private TextView standardView;
            private TextView nameView;
            private LinearLayout phaseLayout;
            private TextView phaseView;
            private ImageView firstIcon;
            private ImageView secondIcon;
            private ImageView thirdIcon;
            private ImageView fourthIcon;
            private TextView namingView;
            private TextView addressView;
            private TextView plannedDateView;
            private TextView dateView;
            private TextView stateView;
            private LinearLayout menuLayout;
            private TextView detailButton;
            private TextView statisticButton;
            private TextView holeListButton;
            private TextView standardListButton;
            private FrameLayout imageLayout;
            TextView openButton;
            TextView closeButton;
            TextView deleteButton;
            private FrameLayout navLayout;
            private ImageView qrCodeView;
            TextView processButton;
            TextView deviceButton;

            private FrameLayout cameraLayout;
            private ImageView cameraImage;

            /**
             * Keeps the item view as rootView so a tap on the whole row can be tagged and handled
             * like the buttons.
             */
            public ProjectViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }

            /**
             * Looks up every row view once per holder, so bind only sets values when a row is
             * reused.
             */
            void bindViews(View view) {
                openButton = view.findViewById(R.id.btnOpen);
                closeButton = view.findViewById(R.id.btnClose);
                deleteButton = view.findViewById(R.id.btnDelete);
                deviceButton = view.findViewById(R.id.btnDevice);
                processButton = view.findViewById(R.id.btnProcess);
                imageLayout = view.findViewById(R.id.layoutImage);
                mapView = view.findViewById(R.id.projectMap);
                navLayout = view.findViewById(R.id.layoutNav);
                standardView = view.findViewById(R.id.projectStandard);
                nameView = view.findViewById(R.id.projectName);
                phaseLayout = view.findViewById(R.id.layoutPhase);
                phaseView = view.findViewById(R.id.projectPhase);
                firstIcon = view.findViewById(R.id.imageView);
                secondIcon = view.findViewById(R.id.imageView1);
                thirdIcon = view.findViewById(R.id.imageView2);
                fourthIcon = view.findViewById(R.id.imageView3);
                namingView = view.findViewById(R.id.projectNaming);
                addressView = view.findViewById(R.id.projectAddress);
                plannedDateView = view.findViewById(R.id.datePlanned);
                dateView = view.findViewById(R.id.date);
                stateView = view.findViewById(R.id.projectState);
                menuLayout = view.findViewById(R.id.layoutMenu);
                detailButton = view.findViewById(R.id.project_memu_detail);
                holeListButton = view.findViewById(R.id.project_memu_holelist);
                standardListButton = view.findViewById(R.id.project_memu_standardlist);
                statisticButton = view.findViewById(R.id.project_memu_statistic);
                qrCodeView = view.findViewById(R.id.qrcode);
                cameraLayout = view.findViewById(R.id.layoutCamera);
                cameraImage = view.findViewById(R.id.imgCamera);
            }

            public void bind(ProjectInfo project) {
                // Without coordinates, the navigation area is hidden and the default map image is
                // shown. With coordinates, a static map centred on the point is loaded into
                // mapView.
                LatLng latLng = project.getLatLng(getActivity());
                if (latLng == null) {
                    navLayout.setVisibility(View.GONE);
                    Glide.with(getActivity())
                            .load(R.drawable.ic_map_default)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(margin)).override(imageSize, imageSize))
                            .into(mapView);
                } else {
                    navLayout.setVisibility(View.VISIBLE);
                    // 高德静态地图预览，以项目坐标为中心并加标记
                    String url = "http://restapi.amap.com/v3/staticmap?location=" + latLng.longitude + ',' + latLng.latitude +
                            "&zoom=15&size=" + imageSize + "*" + imageSize + "&scale=1&markers=-1,https://maps.example/loc.png,0:" +
                            latLng.longitude + ',' + latLng.latitude + "&key=YOUR_AMAP_KEY";
                    // The default map image covers loading, a null URL and load errors. The
                    // thumbnail shows the rounded default image while the map downloads.
                    Glide.with(getActivity()).load(url)
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(margin)).override(imageSize, imageSize)
                            .placeholder(R.drawable.ic_map_default)
                            .fallback(R.drawable.ic_map_default)
                                    .error(R.drawable.ic_map_default))
                            .thumbnail(ImageLoader.loadRoundedDrawable(firstIcon.getContext(), R.drawable.ic_map_default, margin))
                            .into(mapView);
                }

                // Missing names show a placeholder instead of an empty label.
                setTextOrDefault(nameView, project.getProjectName(), "暂无编号");
                GradientDrawable pd = (GradientDrawable) standardView.getBackground();
                // Label and colour of the standard badge. The colour is written into the view's
                // background, so that background must be a GradientDrawable or the cast throws
                // ClassCastException.
                Pair<String, Integer> standard = project.getProjectStandardStyle();
                standardView.setText(standard.first);
                GradientDrawable gd = (GradientDrawable) standardView.getBackground();
                gd.setColor(standard.second);
                // A missing phase label hides the phase area with INVISIBLE, so it still takes up
                // its space in the row.
                if (TextUtils.isEmpty(project.getProjectPhaseLable())) {
                    phaseLayout.setVisibility(View.INVISIBLE);
                } else {
                    phaseLayout.setVisibility(View.VISIBLE);
                    phaseView.setText(project.getProjectPhaseLable());
                }

                setTextOrDefault(namingView, project.getProjectNaming(), "暂无");
                setTextOrDefault(addressView, project.getAddress(), "暂无地址");
                // Planned range: a missing start shows "--" and a missing end shows "今"; when both
                // are missing, the no-plan text is shown. Each value is formatted before the
                // check, so a value that DateUtils cannot format counts as missing.
                if (TextUtils.isEmpty(project.getStartDatePlanned()) && TextUtils.isEmpty(project.getEndDatePlanned())) {
                    plannedDateView.setText("暂无计划");
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(TextUtils.isEmpty(DateUtils.formatDate(project.getStartDatePlanned())) ? "--"
                            : DateUtils.formatDate(project.getStartDatePlanned()))
                            .append(" 至 ")
                            .append(TextUtils.isEmpty(DateUtils.formatDate(project.getEndDatePlanned())) ? "今"
                                    : DateUtils.formatDate(project.getEndDatePlanned()));
                    plannedDateView.setText(sb.toString());
                }
                // The actual start and end range follows the same rules as the planned one, with
                // its own text when both are missing.
                if (TextUtils.isEmpty(project.getStartDate()) && TextUtils.isEmpty(project.getEndDate())) {
                    dateView.setText("暂未开始");
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(!TextUtils.isEmpty(DateUtils.formatDate(project.getStartDate()))
                            ? DateUtils.formatDate(project.getStartDate()) : "--")
                            .append(" 至 ")
                            .append(!TextUtils.isEmpty(DateUtils.formatDate(project.getEndDate()))
                                    ? DateUtils.formatDate(project.getEndDate()) : "今");
                    dateView.setText(sb.toString());
                }
                // The state badge is hidden when the style has no label. Otherwise the badge's
                // background GradientDrawable gets the state colour, like the standard badge.
                Pair<String, Integer> state = project.getProjectStateStyle();
                if (TextUtils.isEmpty(state.first)) {
                    stateView.setVisibility(View.INVISIBLE);
                } else {
                    stateView.setVisibility(View.VISIBLE);
                    stateView.setText(state.first);
                    gd = (GradientDrawable) stateView.getBackground();
                    gd.setColor(state.second);
                }
                // Button states by projectState: 0 allows open and delete, 1 allows close and
                // delete, 2 allows delete only, and 3 allows none of the three. In all four states
                // the device button follows the device list authority.
                if ("0".equals(project.getProjectState())) {
                    openButton.setEnabled(true);
                    closeButton.setEnabled(false);
                    deleteButton.setEnabled(true);
                    deviceButton.setEnabled(Account.checkPermit(project.getAuthorities(), "oss_qlc_project_device_list", true));
                } else if ("1".equals(project.getProjectState())) {
                    openButton.setEnabled(false);
                    closeButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    deviceButton.setEnabled(Account.checkPermit(project.getAuthorities(), "oss_qlc_project_device_list", true));
                } else if ("2".equals(project.getProjectState())) {
                    openButton.setEnabled(false);
                    closeButton.setEnabled(false);
                    deleteButton.setEnabled(true);
                    deviceButton.setEnabled(Account.checkPermit(project.getAuthorities(), "oss_qlc_project_device_list", true));
                } else if ("3".equals(project.getProjectState())) {
                    openButton.setEnabled(false);
                    closeButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                    deviceButton.setEnabled(Account.checkPermit(project.getAuthorities(), "oss_qlc_project_device_list", true));
                }
                // The approval button is enabled only when the approval list for this project has
                // at least one item.
                List<String> processList = Account.getProjectMetroApprovalList(project);
                processButton.setEnabled(processList != null && processList.size() > 0);
                // An empty camera status hides the camera badge. Status 2 shows the "on" icon with
                // the layout enabled; any other value shows the "off" icon with the layout
                // disabled.
                String cameraStatus = project.getCameraStatus();
                if (TextUtils.isEmpty(cameraStatus)) {
                    cameraLayout.setVisibility(View.GONE);
                } else {
                    boolean enabled = "2".equals(cameraStatus);
                    cameraLayout.setVisibility(View.VISIBLE);
                    cameraLayout.setEnabled(enabled);
                    cameraImage.setImageResource(enabled ? R.drawable.ic_project_camera_on : R.drawable.ic_project_camera_off);
                }
            }

            /**
             * Shows "0" for null or empty text; a null view is skipped.
             */
            void setTextOrZero(TextView textView, String text) {
                if(textView != null) {
                    textView.setText(TextUtils.isEmpty(text) ? "0" : text);
                }
            }

            /**
             * Shows dft for null or empty text; a null view is skipped.
             */
            void setTextOrDefault(TextView textView, String text, String dft) {
                if(textView != null) {
                    textView.setText(TextUtils.isEmpty(text) ? dft : text);
                }
            }
        }
    }

}
