package com.synotia.suishenxing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.ProjectInfo;

/**
 * First tab of the investigation hub (工作任务). Its toolbar holds a switch between the project list
 * and the user's holes; both are child fragments that put their menus on this toolbar.
 */
public class TaskFragment extends Fragment {
    private SegmentTabLayout tabLayout;

    public static TaskFragment newInstance() {
        return new TaskFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        tabLayout = view.findViewById(R.id.segmentTabLayout);
        tabLayout.setTabData(TabFragmentFactory.TITLES);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The children read this fragment's toolbar in their onCreateView, so they are added only
        // once this view exists.
        showTab(tabLayout.getCurrentTab());
    }

    private void showTab(int position) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TabFragmentFactory.TITLES.length; i++) {
            Fragment child = manager.findFragmentByTag(TabFragmentFactory.TITLES[i]);
            if (i == position) {
                if (child == null) {
                    transaction.add(R.id.taskContainer, TabFragmentFactory.create(i), TabFragmentFactory.TITLES[i]);
                } else {
                    transaction.show(child);
                }
            } else if (child != null && !child.isHidden()) {
                transaction.hide(child);
            }
        }
        transaction.commit();
    }

    /**
     * Looks the project up in the project list child, which keeps every project it has loaded.
     */
    public ProjectInfo findProject(String projectId) {
        Fragment child = getChildFragmentManager().findFragmentByTag(TabFragmentFactory.TITLES[0]);
        if (child instanceof TabFragmentFactory.ProjectSearch.ProjectFinder) {
            return ((TabFragmentFactory.ProjectSearch.ProjectFinder) child).findProjectById(projectId);
        }
        return null;
    }
}
