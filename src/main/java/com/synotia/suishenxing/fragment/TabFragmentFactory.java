package com.synotia.suishenxing.fragment;

import androidx.fragment.app.Fragment;

/**
 * Makes the child fragments of the investigation hub's task tab (TaskFragment): the project list
 * and the current user's holes grouped by project, in the order of TITLES.
 */
public class TabFragmentFactory {
    public static final String[] TITLES = new String[]{"项目列表", "我的勘探孔"};

    public static Fragment create(int position) {
        return position == 0 ? ProjectListFragment.newInstance() : HoleActionsHelper.newInstance();
    }

    public interface ProjectSearch {
        /**
         * Resolves a projectId to a loaded project. The hub activity answers it for the hole rows
         * of HoleActionsHelper, which look up their project through their host.
         */
        interface ProjectFinder extends HoleActionsHelper.HoleMenuPresenterHolder.ProjectProvider {
        }
    }
}
