/*
 * Shows a project's basic information in ten TextViews, reading the record from the ObjectBox
 * store rather than only from the object it was given. The ProjectInfo passed through newInstance
 * mainly supplies a lookup key: its entity id when that is set, otherwise its projectId string.
 * onCreateView starts a reactive query on that key, and each result list is delivered on the main
 * thread to bindProjectInfo, which fills every view or falls back to placeholder text. If the
 * argument is missing or both keys are empty, no query runs and the views keep whatever the layout
 * supplies.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;

import java.util.List;

/**
 * 项目基本信息
 */
public class ProjectInfoFragment extends Fragment {
    private TextView projectNameView;
    private TextView projectNamingView;
    private TextView projectStandardView;
    private TextView addressView;
    private TextView projectPhaseView;
    private TextView projectStateView;
    private TextView startDatePlannedView;
    private TextView endDatePlannedView;
    private TextView startDateView;
    private TextView endDateView;
    private ProjectInfo projectInfo;
    /**
     * Holds every query subscription so one cancel call stops them all.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();

    /**
     * The info is stored as a Serializable under "KEY_CONTENT", so ProjectInfo has to be
     * Serializable for this to work.
     */
    public static ProjectInfoFragment newInstance(ProjectInfo info) {

        Bundle args = new Bundle();
        ProjectInfoFragment fragment = new ProjectInfoFragment();
        args.putSerializable("KEY_CONTENT", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Read here and again in onCreate from the same argument, so both reads give the same
            // object.
            projectInfo = (ProjectInfo) getArguments().getSerializable("KEY_CONTENT");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            projectInfo = (ProjectInfo) getArguments().getSerializable("KEY_CONTENT");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_info, container, false);
        projectNameView = view.findViewById(R.id.projectName);
        projectNamingView = view.findViewById(R.id.projectNaming);
        projectStandardView = view.findViewById(R.id.projectStandard);
        addressView = view.findViewById(R.id.projectAddress);
        projectPhaseView = view.findViewById(R.id.projectPhase);
        projectStateView = view.findViewById(R.id.projectState);
        startDatePlannedView = view.findViewById(R.id.startDatePlanned);
        endDatePlannedView = view.findViewById(R.id.endDatePlanned);
        startDateView = view.findViewById(R.id.startDate);
        endDateView = view.findViewById(R.id.endDate);
        if (projectInfo != null) {
            Box<ProjectInfo> store = MyApplication.projectInfoBox();
            // The entity id is preferred as the key; the projectId string is tried only when the
            // id is null.
            if (projectInfo.id != null) {
                // Results update views, so they are observed on the main thread; subscriptions is
                // passed in so onDestroyView can cancel them.
                store.query().equal(ProjectInfo_.id, projectInfo.id).build().subscribe(subscriptions).on(AndroidScheduler.mainThread()).observer(this::onProjectsLoaded);
            } else if ( !TextUtils.isEmpty(projectInfo.getProjectId())) {
                // Matches projectId with case-sensitive comparison, so keys that differ only in
                // letter case do not match.
                store.query().equal(ProjectInfo_.projectId, projectInfo.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().subscribe(subscriptions).on(AndroidScheduler.mainThread()).observer(this::onProjectsFound);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's subscriptions end with it; onCreateView subscribes again for a new view.
        subscriptions.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also cancels when the fragment itself ends, so no observer is left running after it.
        subscriptions.cancel();
    }

    /**
     * Only the first row is used; a null or empty result passes null, which shows the default text
     * in every view.
     */
    private void onProjectsLoaded(List<ProjectInfo> result) {
        bindProjectInfo(result != null && !result.isEmpty() ? result.get(0) : null);
    }

    private void onProjectsFound(List<ProjectInfo> result) {
        // Same handling as onProjectsLoaded, used for the projectId query.
        bindProjectInfo((result != null && !result.isEmpty()) ? result.get(0) : null);
    }

    void bindProjectInfo(ProjectInfo projectInfo) {
        // The field is replaced by the query result, so an empty result also clears the info held
        // from the arguments.
        this.projectInfo = projectInfo;
        // Missing project names show "暂无编号"; the other fields fall back to "暂无".
        setTextOrDefault(projectNameView, projectInfo == null ? null : projectInfo.getProjectName(), "暂无编号");
        setTextOrDefault(projectNamingView, projectInfo == null ? null : projectInfo.getProjectNaming(), "暂无");
        setTextOrDefault(projectStandardView, projectInfo == null ? null : projectInfo.getProjectStandardLable(), "暂无");
        setTextOrDefault(addressView, projectInfo == null ? null : projectInfo.getAddress(), "暂无");
        setTextOrDefault(projectPhaseView, projectInfo == null ? null : projectInfo.getProjectPhaseLable(), "暂无");

        // Only the first element of the state style value is shown as text.
        setTextOrDefault(projectStateView, projectInfo == null ? null : projectInfo.getProjectStateStyle().first, "暂无");
        // Dates go through DateUtils.formatDate; a null or empty result shows "暂无".
        setTextOrDefault(startDatePlannedView, projectInfo == null ? null : DateUtils.formatDate(projectInfo.getStartDatePlanned()), "暂无");
        setTextOrDefault(endDatePlannedView, projectInfo == null ? null : DateUtils.formatDate(projectInfo.getEndDatePlanned()), "暂无");
        setTextOrDefault(startDateView, projectInfo == null ? null : DateUtils.formatDate(projectInfo.getStartDate()), "暂无");
        setTextOrDefault(endDateView, projectInfo == null ? null : DateUtils.formatDate(projectInfo.getEndDate()), "暂无");
    }

    /**
     * A TextView missing from the layout arrives as null and is skipped; a null or empty value
     * shows the default, so "" becomes "暂无".
     */
    void setTextOrDefault(TextView textField, String tempVal, String defaultVal) {
        if (textField == null) {
            return;
        }
        String temp = TextUtils.isEmpty(tempVal) ? defaultVal : tempVal;
        textField.setText(temp);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
