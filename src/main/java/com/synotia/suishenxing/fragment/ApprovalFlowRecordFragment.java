/*
 * Shows the comment records of one approval table as a list of rows, each with executor, task end
 * time, comment and task name. The table is pulled from the host activity, which must implement
 * ApprovalSource, each time the fragment becomes visible to the user. The viewCreated and
 * dataLoaded flags make setUserVisibleHint and onCreateView share one path through refresh, so
 * loading waits until the list widgets exist. A null table hides the whole scroll view, and a
 * table without items hides only the item section.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.adapter.ListItemAdapter;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.view.MyListView;

import java.util.List;

import app.editor.ApprovalSource;
import app.editor.Refreshable;
import app.view.RxContract;

/**
 * 审批流程记录
 */
public class ApprovalFlowRecordFragment extends BaseMvpFragment2 implements Refreshable{

    /**
     * Argument key that newInstance writes the approval id under and onAttach reads back into
     * approvalId.
     */
    public static final String EXTRA_ID = "extra_id";
    private String approvalId;
    private ApprovalSource<ApprovalTable> listener;
    private ScrollView scrollView;

    /**
     * Visibility can be reported before onCreateView has run, so refresh uses these two flags to
     * wait for the widgets and to tell a first load from a later hide.
     */
    protected boolean viewCreated = false;// 指View是否已创建
    protected boolean dataLoaded = false;// 指数据是否加载

    @Override
    protected void bindPresenters(List<RxContract.RxView> rxViews) {

    }

    /**
     * Replaced on every load by whatever the host returns; it can become null, and
     * showApprovalTable then hides the scroll view and returns.
     */
    private ApprovalTable approvalTable = new ApprovalTable();
    private LinearLayout itemsLayout;
    private MyListView itemList;

    public static ApprovalFlowRecordFragment newInstance(String approvalId) {
        ApprovalFlowRecordFragment fragment = new ApprovalFlowRecordFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, approvalId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads only once the view exists: visible means the table is fetched and shown, and hidden
     * after a load only calls the empty onInvisibleHook.
     */
    @Override
    public void refresh() {
        if (!viewCreated) return;
        if (getUserVisibleHint()) {
            loadTable();
            dataLoaded = true;
        } else if (dataLoaded) {
            onInvisibleHook();
        }

    }
    /**
     * Public entry for the host to re-read its current table on demand; it does the same work as
     * loadTable and needs onCreateView to have run so itemList is set.
     */
    public void reloadTable() {
        itemList.setDivider(null);
        approvalTable = listener.getApprovalTable();
        showApprovalTable(approvalTable);
    }

    protected void loadTable() {
        itemList.setDivider(null);
        approvalTable= listener.getApprovalTable();
        showApprovalTable(approvalTable);
    }

    protected void onInvisibleHook() {
    }

    /**
     * The host must implement ApprovalSource or attaching fails with IllegalArgumentException; the
     * cast to ApprovalTable is unchecked.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ApprovalSource) {
            this.listener = (ApprovalSource<ApprovalTable>) context;
        } else {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }
        Bundle params = getArguments();
        if (params != null) {
            approvalId = params.getString(EXTRA_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_metro_approval_flow_record, container, false);
        setHasOptionsMenu(true);

        scrollView = view.findViewById(R.id.scrollview);
        itemsLayout = view.findViewById(R.id.layoutItemList);
        itemList = view.findViewById(R.id.itemList);


        // Once data has been loaded, a re-created view is not filled here and waits for the next
        // visibility change.
        if (!dataLoaded) {
            viewCreated = true;
            refresh();
        }
        return view;
    }


    /**
     * Accepts a null table and hides the scroll view in that case, so callers need not check.
     */
    public void showApprovalTable(ApprovalTable table) {
        if (table == null) {
            scrollView.setVisibility(View.GONE);
            return;
        }
        approvalTable = table;
        scrollView.setVisibility(View.VISIBLE);
        // The adapter is built once on the first call and reused, so later calls only swap the
        // items and notify.
        ListItemAdapter<ApprovalComment> adapter = (ListItemAdapter<ApprovalComment>) itemList.getAdapter();
        if (adapter == null) {
            adapter = new ListItemAdapter<ApprovalComment>(getActivity(), null, new ListItemAdapter.ItemCallback<ApprovalComment>() {
                @Override
                public void bindView(ListItemAdapter.ViewHolder holder, ApprovalComment comment, int position) {

                    TextView userNameView = holder.view.findViewById(R.id.userName);
                    TextView timeView = holder.view.findViewById(R.id.time);
                    TextView commentView = holder.view.findViewById(R.id.comment);
                    TextView taskNameView = holder.view.findViewById(R.id.taskName);
                    // Empty or null fields show as blank text so a recycled row never keeps a
                    // previous comment's value.
                    userNameView.setText(TextUtils.isEmpty(comment.getUserName()) ? "" : comment.getUserName()); //执行人
                    timeView.setText(TextUtils.isEmpty(comment.getTaskEndTime()) ? "" : comment.getTaskEndTime());
                    commentView.setText(TextUtils.isEmpty(comment.getComment()) ? "" : comment.getComment());
                    taskNameView.setText(TextUtils.isEmpty(comment.getTaskName()) ? "" : comment.getTaskName());
                }

                @Override
                public int getLayoutId() {
                    return R.layout.layout_approval_item3;
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, ApprovalComment comment, int position, long id) {

                }
            });
            itemList.setAdapter(adapter);
        }
        // A null or empty item list hides the item section and clears the adapter, so no stale
        // rows remain from an earlier table.
        if (approvalTable.getItems() != null && approvalTable.getItems().size() > 0) {
            itemsLayout.setVisibility(View.VISIBLE);
            adapter.setItems(approvalTable.getItems());
            adapter.notifyDataSetChanged();
        } else {
            itemsLayout.setVisibility(View.GONE);//表格
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every visibility change goes through refresh, which also covers the case where the hint
     * arrives before the view is created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }


}
