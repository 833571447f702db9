package com.synotia.suishenxing.fragment;

/**
 * Refresh and paging load the approvals still in progress (flow status 0).
 */
public class ApprovalListFragment extends ApprovalToDoListFragment {


    public ApprovalListFragment() {
    }

    public static ApprovalListFragment newInstance() {
        return new ApprovalListFragment();
    }


    @Override
    public void refresh() {
        presenter.onRefreshInProgress();
    }

    @Override
    protected void loadMore() {
        presenter.onLoadMoreInProgress();
    }
}
