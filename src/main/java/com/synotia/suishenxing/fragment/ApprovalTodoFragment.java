/*
 * Narrows the shared approval list to the to-do queue by sending both refresh and load-more to the
 * presenter's to-do calls.
 */
package com.synotia.suishenxing.fragment;

public class ApprovalTodoFragment extends ApprovalToDoListFragment {

    public static ApprovalTodoFragment newInstance() {
        return new ApprovalTodoFragment();
    }

    @Override
    public void refresh() {
        presenter.onRefreshTodo();
    }

    @Override
    protected void loadMore() {
        presenter.onLoadMoreTodo();
    }
}
