package com.synotia.suishenxing.fragment;

/**
 * Routes both tab loads to the inherited approvalPresenter's pending and completed loads.
 */
public class ApprovalListFragment extends ApprovalToDoListFragment {


    public ApprovalListFragment() {
    }

    public static ApprovalListFragment newInstance() {
        return new ApprovalListFragment();
    }


    @Override
    protected void loadPending() {
        approvalPresenter.loadPending();
    }

    @Override
    protected void loadCompleted() {
        approvalPresenter.loadCompleted();
    }
}
