/*
 * Lists the members of one project, read from the local ObjectBox store, as a vertical list of
 * name, user type and phone rows. The project comes from the arguments in onCreate. onCreateView
 * builds the list and, when the project has an ID, subscribes a query on the member box. The
 * query's results are delivered on the main thread to onMembersLoaded, which replaces the adapter
 * items. The subscription list ties the query's lifetime to the view: cancelling it in
 * onDestroyView and onDestroy stops further deliveries.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.kw.forminput.utils.DensityUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.MemberInfo;
import com.synotia.suishenxing.beans.MemberInfo_;
import com.synotia.suishenxing.beans.ProjectInfo;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class ProjectMemberFragment extends Fragment {
    /**
     * Holds every query subscription so that onDestroyView and onDestroy can cancel them together.
     */
    private DataSubscriptionList subscription = new DataSubscriptionList();

    private RecyclerView memberList;
    /**
     * Package-private. Null when no arguments were passed, in which case no query runs and the
     * list stays empty.
     */
    ProjectInfo project;


    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private class MemberBinder extends ItemViewBinder<MemberInfo, MemberBinder.MemberViewHolder> {

        class MemberViewHolder extends RecyclerView.ViewHolder {

            public View rootView;
            private TextView nameView;
            private TextView dutyView;
            private TextView phoneView;

            public MemberViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }

            private void bindViews(View view) {
                nameView = view.findViewById(R.id.name);
                dutyView = view.findViewById(R.id.duty);
                phoneView = view.findViewById(R.id.phone);
            }
        }

        /**
         * These initializers run when the binder is constructed in onCreateView, while the
         * fragment is attached, which getResources and getActivity require.
         */
        private final int itemMargin = (int) getResources().getDimension(R.dimen.layout_Margin_10);

        private final int itemWidth = DensityUtils.dp2px(getActivity(), 72.0F);


        @NonNull
        @Override
        protected MemberViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_project_member, parent, false);
            return new MemberViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull MemberViewHolder holder, @NonNull MemberInfo item) {

            // Each field falls back to an empty string when its value is null or empty, so a
            // recycled row never keeps another member's text.
            bindText(holder.nameView, item.getUserName(), "");
            bindText(holder.dutyView, item.getUserTypeName(), "");
            bindText(holder.phoneView, item.getMobile(), "");
        }

        /**
         * Skips a missing view, so a layout without one of these ids does not crash binding.
         */
        void bindText(TextView textView, String content, String defaultValue) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(content) ? defaultValue : content);
            }
        }
    }

    public static ProjectMemberFragment newInstance(ProjectInfo project) {

        Bundle args = new Bundle();
        args.putSerializable("KEY_CONTENT", project);

        ProjectMemberFragment fragment = new ProjectMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the whole list with each result rather than merging, so the adapter always mirrors
     * the latest query result.
     */
    private void showMembers(List<MemberInfo> projectData) {
        adapter.setItems(projectData);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            project = (ProjectInfo) getArguments().getSerializable("KEY_CONTENT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_project_member, container, false);
        memberList = root.findViewById(R.id.recyclerView);
        // A vertical list with over-scroll effects turned off.
        memberList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        memberList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter.register(MemberInfo.class, new MemberBinder());
        memberList.setAdapter(adapter);

        if (project != null) {
            Box<MemberInfo> box = MyApplication.memberInfoBox();
            // Without a project ID, no query is built and the list stays empty.
            if (!TextUtils.isEmpty(project.getProjectId())) {
                // Matches members whose projectId equals the project's ID exactly, letter case
                // included.
                Query<MemberInfo> members = box.query()
                        .equal(MemberInfo_.projectId, project.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build();
                // ObjectBox calls the observer with the current results right after subscribing,
                // and again whenever the member box changes. Stored edits therefore refresh the
                // list while the subscription is active.
                members.subscribe(subscription)
                        .on(AndroidScheduler.mainThread())
                        .observer(this::onMembersLoaded);
            }

        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer is added again when the view is recreated in onCreateView.
        subscription.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whatever the list still holds when the fragment itself is destroyed.
        subscription.cancel();
    }

    /**
     * Runs on the main thread, as set by the subscription, so it can update the adapter directly.
     */
    private void onMembersLoaded(List<MemberInfo> memberInfos) {
        showMembers(memberInfos);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
