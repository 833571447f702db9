/*
 * Shows a screen with a three-tab segmented bar whose fragments share one container, added on
 * first use and then switched by show and hide, keyed by tab title as fragment tag. On create, a
 * logged-in account with the "main_menu_investigation" permit gets a task strip. The presenter
 * loads projects, and an ObjectBox query of unfinished TaskInfo rows keeps a count tip current.
 * ApiException events from RxBus are shown as errors, and when online four sync task types are
 * re-queued. onDestroy cancels the ObjectBox subscriptions and unregisters the bus.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.Nullable;

import com.app.utils.NetworkUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.http.ApiException;
import com.flyco.tablayout.SegmentTabLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.fragment.ApprovalListFragment;
import com.synotia.suishenxing.fragment.ApprovalTodoFragment;
import com.synotia.suishenxing.fragment.ApprovalToDoListFragment;
import com.synotia.suishenxing.mvp.presenter.TaskQueryPresenter;
import com.kw.rxbus.RxBus;

import io.reactivex.functions.Consumer;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.editor.ToolbarHolder;

import app.contract.ProjectContract;

import app.view.RxContract;

/**
 * 成果审批列表
 *
 */

public class ApprovalListActivity extends BaseActivity implements ToolbarHolder,ProjectContract.ProjectView {
    private Toolbar toolbar;
    /**
     * Serves both as the SegmentTabLayout labels and as FragmentManager tags, so index i must
     * match fragments.get(i).
     */
    private String[] tabTitles = {"待办项", "进行中", "历史"};
    private SegmentTabLayout tabLayout;
    /**
     * Filled once in initView; a fragment's list index equals its tab position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private LinearLayout taskInfoLayout;
    private TextView tipTextView;

    /**
     * Collects the ObjectBox data subscriptions so onDestroy can cancel them with one call.
     */
    private DataSubscriptionList subscriptionList = new DataSubscriptionList();
    io.objectbox.Box<TaskInfo> taskBox = MyApplication.taskInfoBox();
    /**
     * Set only in the logged-in, permitted branch of onCreate.
     */
    private Disposable busSubscription;
    private TaskQueryPresenter presenter;

    @Override
    protected void addPresenters(List<RxContract.RxView> views) {
        // The presenter field is set as a side effect of registering it with the base class;
        // onCreate later calls loadProjects on this field.
        views.add(presenter = new TaskQueryPresenter(this));
    }

    private void initView() {
        taskInfoLayout = findViewById(R.id.layoutTaskInfo);
        tipTextView = findViewById(R.id.tipTaskInfo);
        tabLayout = findViewById(R.id.segmentTabLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ViewOutlineProvider exists only from API 21, hence the version check; the corner
            // radius comes from the layout_Margin_10 dimension.
            tabLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), getResources().getDimension
                            (R.dimen.layout_Margin_10));
                }
            });
        }

        toolbar = findViewById(R.id.toolbar);

        tabLayout.setTabData(tabTitles);
        // 待办项 reads the to-do list (wf/toDoList), 进行中 the processes the user took part in that
        // still run (flow status 0)
        fragments.add(ApprovalToDoListFragment.newInstance());
        fragments.add(ApprovalListFragment.newInstance());
        fragments.add(ApprovalTodoFragment.newInstance());

        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // Looking up by tag rather than the list lets a fragment already in the manager be
                // shown instead of added twice. For example, the first pick of tab 1 adds
                // fragments.get(1) under tag "进行中", and a later pick of tab 1 only shows it.
                Fragment fragment = fm.findFragmentByTag(tabTitles[position]);
                if (fragment == null) {
                    transaction.add(R.id.container, fragments.get(position), tabTitles[position]);
                } else {
                    transaction.show(fragment);
                }
                // hide every other visible tab fragment
                for (int i = 0; i < tabTitles.length; i++) {
                    if (position != i) {
                        fragment = fm.findFragmentByTag(tabTitles[i]);
                        if (fragment != null && !fragment.isHidden()) {
                            transaction.hide(fragment);
                        }
                    }
                }
                // Allows the switch to commit even after state has been saved, at the cost of that
                // change possibly not being restored.
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        tabLayout.setCurrentTab(0);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fs = fm.getFragments();
        // The first tab is added only when the manager holds no fragments, so fragments restored
        // after recreation are not duplicated. commitNow attaches it synchronously, before
        // onCreate goes on.
        if (fs.isEmpty()) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.container, fragments.get(0), tabTitles[0]);
            transaction.commitNowAllowingStateLoss();
        }


    }

    /**
     * Deletes every row of this type whose state is WAITING, DOING or FAILURE, then stores a new
     * TaskInfo(type); rows of this type in any other state are kept.
     */
    private void queueTask(TaskInfo.TaskType type){
        // drop pending tasks of this type before queueing a fresh one
        MyApplication.taskInfoBox().query().equal(TaskInfo_.type,
                type.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(),
                                TaskInfo.TaskState.DOING.getValue(),
                                TaskInfo.TaskState.FAILURE.getValue()},
                        QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();
        MyApplication.taskInfoBox().put(new TaskInfo(type));
    }

    /**
     * Launches this screen from any Context with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ApprovalListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        // The result also goes to the fragment of the selected tab, looked up in the fragment
        // manager by the tab's tag.
        Fragment current = fm.findFragmentByTag(tabTitles[tabLayout.getCurrentTab()]);
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_list);
        initView();
        // All task setup depends on a logged-in default account with the permit; otherwise no
        // query, bus registration or queueing happens.
        Account account = Account.loadDefault(this);
        if(Account.isLogin(account)){
            if(account.checkPermit("main_menu_investigation",true)){
                // Shown before the first query result arrives; the observer then decides
                // visibility.
                taskInfoLayout.setVisibility(View.VISIBLE);
                presenter.loadProjects();
                // The observer runs on the main thread with the first result and again whenever
                // the TaskInfo box changes. For example, two WAITING rows with tryCount 2 and one
                // FAILURE row with tryCount 5 give a list of size 2, and the tip is formatted with
                // "2". Rows with tryCount 5 or more never count.
                taskBox.query().less(TaskInfo_.tryCount,5)
                        .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.FAILURE.getValue(),TaskInfo.TaskState.DOING.getValue()},
                                QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build()
                        .subscribe(subscriptionList)
                        .on(AndroidScheduler.mainThread())
                        .observer(new io.objectbox.reactive.DataObserver<List<TaskInfo>>() {
                            @Override
                            public void onData(List<TaskInfo> data) {
                                // Posted on every delivery, including an empty list.
                                RxBus.getInstance().send(TaskInfo.TaskState.WAITING);
                                if (data != null && !data.isEmpty()) {
                                    taskInfoLayout.setVisibility(View.VISIBLE);
                                    String tip = getString(R.string.tip_task_num, "" + data.size());
                                    tipTextView.setText(tip);
                                } else{
                                    // INVISIBLE keeps the strip's space in the layout, so the
                                    // content below does not shift.
                                    taskInfoLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        });

                // The returned Disposable is kept so onDestroy can unregister this consumer.
                busSubscription = RxBus.getInstance().register(ApiException.class, new Consumer<ApiException>() {
                    @Override
                    public void accept(ApiException ex) throws Exception {
                        showApiError(ex);
                    }
                });

                // Offline, only a toast is shown and nothing is queued. Online, each call replaces
                // any pending row of the same type.
                if(NetworkUtils.isConnected(this)){
                    queueTask(TaskInfo.TaskType.GET_USER_PROJECT_LIST);
                    queueTask(TaskInfo.TaskType.GET_USER_HOLE_LIST);
                    queueTask(TaskInfo.TaskType.GET_LAYER_STANDARD_LIST);
                    queueTask(TaskInfo.TaskType.UPDATE_MAPPING_SETTING);
                }else{
                    showToast("当前无法上网，请检查网络！");
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Subscriptions and the bus consumer are released before super.onDestroy, so no callback
        // reaches views during teardown.
        subscriptionList.cancel();
        MyApplication.release();
        RxBus.getInstance().unregister(busSubscription);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            // Only the toolbar's home button is handled, by finishing; every other item returns
            // false.
            if(id == android.R.id.home){
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void showTaskResult(Pair<TaskInfo.TaskType, Object> result) {

    }

    @Override
    public Toolbar getToolbar() {
        // Holds the view found in initView and stays null until onCreate has run.
        return toolbar;
    }

}
