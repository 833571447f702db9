/*
 * Shows the forms on one side of a list of relations as a mixed-type list and lets the user remove
 * relations from it. The relation list and a side flag arrive through the fragment arguments, and
 * the flag picks whether each row shows a relation's source or its target form. Each form type has
 * its own row binder and presenter. Outside delete mode a row tap goes to that type's presenter,
 * whose callbacks open the matching form screen. In delete mode the tap opens a confirm dialog; a
 * confirmed delete finds the relation by the row's mapid, sends it to the relation-edit presenter,
 * and the success callback removes it and rebuilds the rows.
 */
package com.synotia.suishenxing.fragment.dhzz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.dhzz.DhzzC10Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC11Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC12Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC13Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC1Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC2Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC3Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC4Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC5Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC6Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC7Activity;
import com.synotia.suishenxing.activity.dhzz.DhzzC8Activity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationDTO;
import com.synotia.suishenxing.mvp.presenter.DhzzC2Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC5Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC6Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC7Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC8Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC11Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC12Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC13Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzDetailPresenter;
import com.synotia.suishenxing.mvp.presenter.DhzzListPresenter;
import com.synotia.suishenxing.mvp.presenter.DhzzPresenter2;
import com.synotia.suishenxing.mvp.presenter.DhzzPresenter3;
import com.synotia.suishenxing.mvp.presenter.DhzzPresenter6;
import com.synotia.suishenxing.mvp.presenter.DhzzRelationEditPresenter;
import com.synotia.suishenxing.mvp.presenter.DhzzRelationListPresenter;
import com.tubb.smrv.SwipeMenuRecyclerView;

import io.objectbox.reactive.DataSubscriptionList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import app.contract.DhzzC2BaseContract;
import app.contract.DhzzC3Contract2;
import app.contract.DhzzC4Contract;
import app.contract.DhzzC5DetailContract;
import app.contract.DhzzC6DetailContract;
import app.contract.DhzzC7DetailContract;
import app.contract.DhzzC8Contract;
import app.contract.DhzzC10DetailContract;
import app.contract.DhzzC11DetailContract;
import app.contract.DhzzC12DetailContract;
import app.contract.DhzzC13Contract;
import app.contract.DhzzDetailContract;
import app.contract.DhzzRelationContract;
import app.contract.DhzzRelationListContract;
import app.editor.Validator;
import app.view.RxContract;

/**
 * 地灾-关联关系列表。
 */
public class RelationListFragment extends BaseMvpFragment2
        implements
        DhzzRelationListContract.View2,
        DhzzRelationContract.View2,
        DhzzDetailContract.DhzzView,
        DhzzC2BaseContract.BaseItemView,
        DhzzC3Contract2.View2,
        DhzzC4Contract.View2,
        DhzzC5DetailContract.DhzzC5DetailView,
        DhzzC6DetailContract.DhzzC6DetailView,
        DhzzC7DetailContract.View2,
        DhzzC8Contract.View2,
        DhzzC10DetailContract.DhzzC10DetailView,
        DhzzC11DetailContract.DhzzC11DetailView,
        DhzzC12DetailContract.View2,
        DhzzC13Contract.View2{

    private DhzzListPresenter dataLoader;
    private CustomDialog confirmDialog;
    private DataSubscriptionList observer = new DataSubscriptionList();
    private Account account;
    private int requestCount;

    /**
     * Receives the swipe-to-refresh and load-more requests through onRefresh, onLoadMore and
     * reloadData.
     */
    protected DhzzRelationListPresenter<RelationListFragment> commonPresenter;
    //关联关系删除的presenter
    protected DhzzRelationEditPresenter<RelationListFragment> relationPresenter;
    //C1详情的presenter
    protected DhzzDetailPresenter<RelationListFragment> c1Presenter;
    //C2详情的presenter
    protected DhzzC2Presenter<RelationListFragment> c2Presenter;
    //C3详情的presenter
    protected DhzzPresenter2<RelationListFragment> c3Presenter;
    //C4详情的presenter
    protected DhzzPresenter3<RelationListFragment> c4Presenter;
    //C5详情的presenter
    protected DhzzC5Presenter<RelationListFragment> c5Presenter;
    //C6详情的presenter
    protected DhzzC6Presenter<RelationListFragment> c6Presenter;
    //C7详情的presenter
    protected DhzzC7Presenter<RelationListFragment> c7Presenter;
    //C8详情的presenter
    protected DhzzC8Presenter<RelationListFragment> c8Presenter;
    //C10详情的presenter
    protected DhzzPresenter6<RelationListFragment> layoutSpaceViewPresenter;
    //C11详情的presenter
    protected DhzzC11Presenter<RelationListFragment> c11Presenter;
    //C12详情的presenter
    protected DhzzC12Presenter<RelationListFragment> c12Presenter;
    //C13详情的presenter
    protected DhzzC13Presenter<RelationListFragment> c13Presenter;

    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private View layoutSpaceView;
    private SwipeMenuRecyclerView recyclerView;
    private SwipeToLoadLayout refreshLayout;
    /**
     * Read by every row's tap handler to choose between asking for delete confirmation and handing
     * the id to the row's presenter, and by onPrepareOptionsMenu to pick the visible menu entries.
     */
    private boolean deleteMode = false;//是否处于删除模式
    private static final String KEY_CONTENT = "KEY_CONTENT";
    private static final String KEY_FROM = "KEY_FROM";
    /**
     * Only the exact string "source" selects the source side. Any other value, null included,
     * selects the target side, both for the rows shown and for the ids matched on delete.
     */
    private String fromSource;//来源于source还是target
    /**
     * Position in relations of the relation whose delete was last sent, or -1 after a failed
     * lookup; showEmpty removes this position. Rows are built from relations in the same order, so
     * it is also that row's position.
     */
    private int selectedIndex;
    /**
     * Backing list for the rows: onCreateView and showEmpty both build the adapter items from it
     * in order, so row i shows the chosen side of relations.get(i).
     */
    private List<DhzzRelationDTO> relations;

    /**
     * @param content 列表数据
     * @return fragment
     */
    public static RelationListFragment newInstance(String from, List<DhzzRelationDTO> content) {
        // A null content leaves KEY_CONTENT unset, so onAttach reads null and no rows are built. A
        // non-null list is cast to Serializable, so it must be an implementation such as
        // ArrayList, or the cast throws ClassCastException.
        RelationListFragment fragment = new RelationListFragment();
        Bundle args = new Bundle();
        if (content != null) {
            args.putSerializable(KEY_CONTENT, (Serializable) content);
        }
        // Stored as given, null included; a null or non-"source" value makes the fragment work on
        // the target side.
        args.putString(KEY_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showRefresh(boolean refreshing) {
        // Pushes the state only when it differs from the layout's current state, so repeated calls
        // with the same value leave the running animation alone.
        if (refreshLayout.isRefreshing() != refreshing) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void showLoadMore(boolean loadingMore) {
        // Same guard as showRefresh, applied to the load-more indicator.
        if (refreshLayout.isLoadingMore() != loadingMore) {
            refreshLayout.setLoadingMore(loadingMore);
        }
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> list) {
        // Creates the list presenter, the relation-edit presenter and one presenter per form type,
        // all bound to the host activity, and adds each to the supplied list. The fields must be
        // set here before initViews, because the row handlers call them.
        commonPresenter = new DhzzRelationListPresenter<>(getActivity());
        relationPresenter = new DhzzRelationEditPresenter<>(getActivity());
        c1Presenter = new DhzzDetailPresenter<>(getActivity());
        c2Presenter = new DhzzC2Presenter<>(getActivity());
        c3Presenter = new DhzzPresenter2<>(getActivity());
        c4Presenter = new DhzzPresenter3<>(getActivity());
        c5Presenter = new DhzzC5Presenter<>(getActivity());
        c6Presenter = new DhzzC6Presenter<>(getActivity());
        c7Presenter = new DhzzC7Presenter<>(getActivity());
        c8Presenter = new DhzzC8Presenter<>(getActivity());
        layoutSpaceViewPresenter = new DhzzPresenter6<>(getActivity());
        c11Presenter = new DhzzC11Presenter<>(getActivity());
        c12Presenter = new DhzzC12Presenter<>(getActivity());
        c13Presenter = new DhzzC13Presenter<>(getActivity());
        list.add(commonPresenter);
        list.add(relationPresenter);
        list.add(c1Presenter);
        list.add(c2Presenter);
        list.add(c3Presenter);
        list.add(c4Presenter);
        list.add(c5Presenter);
        list.add(c6Presenter);
        list.add(c7Presenter);
        list.add(c8Presenter);
        list.add(layoutSpaceViewPresenter);
        list.add(c11Presenter);
        list.add(c12Presenter);
        list.add(c13Presenter);
    }

    //初始化ui
    private void initViews(View contentView) {
        layoutSpaceView = contentView.findViewById(R.id.layoutSpace);
        layoutSpaceView.setOnClickListener((v)->onLayoutSpaceClick(v));

        refreshLayout = contentView.findViewById(R.id.swipe_refresh);
        // Both swipe actions route to commonPresenter, refresh through reloadData and load-more
        // through onLoadMore.
        refreshLayout.setOnRefreshListener(() -> onRefresh());
        //加载更多数据
        refreshLayout.setOnLoadMoreListener(() -> onLoadMore());

        recyclerView = contentView.findViewById(R.id.swipe_target);
        //添加滚动到底部的事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //最后一个可见的ITEM
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition() + 1;
                // Starts load-more only when it is enabled and not already running, so a burst of
                // scroll events at the bottom starts it once.
                if (lastVisibleItem == adapter.getItemCount() && refreshLayout.isLoadMoreEnabled() && !refreshLayout.isLoadingMore()) {
                    //设置正在加载更多
                    refreshLayout.setLoadingMore(true);
                }
            }
        });
        //禁用加载更多
        refreshLayout.setLoadMoreEnabled(false);

        // Must stay a LinearLayoutManager, since the scroll listener casts getLayoutManager to
        // that class.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        //c1项目item的列表样式
        adapter.register(DhzzC1DTO.class, new DhzzC1ListFragment.DhzzC1Binder(getActivity(), new Validator<DhzzC1DTO>() {
            @Override
            public void accept(DhzzC1DTO data) {
                // Every handler registered below has the same shape: a null row is ignored, delete
                // mode asks for confirmation with the row's mapid, and otherwise the mapid goes to
                // that type's presenter.
                if (data == null) {
                    return;
                }
                if (deleteMode) {
                    showDeleteConfirmDialog(data.getMapid());
                } else {
                    c1Presenter.loadDhzzDetail(data.getMapid());
                }
            }

            @Override
            public boolean test(DhzzC1DTO data) {
                return false;
            }
        }));
        //c2项目item的列表样式
        adapter.register(DhzzC2DTO.class, new DhzzC2ListFragment.DhzzC2ViewBinder(getActivity(), new Validator<DhzzC2DTO>() {
            @Override
            public void accept(DhzzC2DTO data) {
                if (data == null) {
                    return;
                }
                if (deleteMode) {
                    showDeleteConfirmDialog(data.getMapid());
                } else {
                    c2Presenter.onDeleteItem(data.getMapid());
                }
            }

            @Override
            public boolean test(DhzzC2DTO data) {
                return false;
            }
        }));
        //c3项目item的列表样式
        adapter.register(DhzzC3DTO.class, new DhzzC3ListFragment.DhzzC3ItemBinder(getActivity(), new Validator<DhzzC3DTO>() {
            @Override
            public void accept(DhzzC3DTO data) {
                if (data == null) {
                    return;
                }
                if (deleteMode) {
                    showDeleteConfirmDialog(data.getMapid());
                } else {
                    c3Presenter.loadDhzzC3(data.getMapid());
                }
            }

            @Override
            public boolean test(DhzzC3DTO data) {
                return false;
            }
        }));
        //c4项目item的列表样式
        adapter.register(DhzzC4DTO.class, new DhzzC4ListFragment.DhzzC4ItemBinder(getActivity(), new Validator<DhzzC4DTO>() {
            @Override
            public void accept(DhzzC4DTO data) {
                if (data == null) {
                    return;
                }
                if (deleteMode) {
                    showDeleteConfirmDialog(data.getMapid());
                } else {
                    c4Presenter.loadDhzzC4(data.getMapid());
                }
            }

            @Override
            public boolean test(DhzzC4DTO data) {
                return false;
            }
        }));
        //c5项目item的列表样式
        adapter.register(DhzzC5DTO.class, new DhzzC5ListFragment.DhzzC5ItemBinder(getActivity(), new Validator<DhzzC5DTO>() {
            @Override
            public void accept(DhzzC5DTO data) {
                if (data == null) {
                    return;
                }
                if (deleteMode) {
                    showDeleteConfirmDialog(data.getMapid());
                } else {
                    c5Presenter.loadRecord(data.getMapid());
                }
            }

            @Override
            public boolean test(DhzzC5DTO data) {
                return false;
            }
        }));
        //c6项目item的列表样式
        adapter.register(DhzzC6DTO.class, new DhzzC6ListFragment.DhzzC6ItemBinder(getActivity(), new Validator<DhzzC6DTO>() {
            @Override
            public void accept(DhzzC6DTO data) {
                if (data == null) {
                    return;
                }
                if (deleteMode) {
                    showDeleteConfirmDialog(data.getMapid());
                } else {
                    c6Presenter.loadRecord(data.getMapid());
                }
            }

            @Override
            public boolean test(DhzzC6DTO data) {
                return false;
            }
        }));
        //c7项目item的列表样式
        adapter.register(DhzzC7DTO.class, new DhzzC7ListFragment.DhzzC7ItemBinder(getActivity(), new Validator<DhzzC7DTO>() {
            @Override
            public void accept(DhzzC7DTO data) {
                if (data == null) {
                    return;
                }
                if (deleteMode) {
                    showDeleteConfirmDialog(data.getMapid());
                } else {
                    c7Presenter.loadRecord(data.getMapid());
                }
            }

            @Override
            public boolean test(DhzzC7DTO data) {
                return false;
            }
        }));
        //c8项目item的列表样式
        adapter.register(DhzzC8DTO.class, new DhzzC8ListFragment.DhzzC8ItemBinder(getActivity(), new Validator<DhzzC8DTO>() {
            @Override
            public void accept(DhzzC8DTO data) {
                if (data == null) {
                    return;
                }
                if (deleteMode) {
                    showDeleteConfirmDialog(data.getMapid());
                } else {
                    c8Presenter.onDelete(data.getMapid());
                }
            }

            @Override
            public boolean test(DhzzC8DTO data) {
                return false;
            }
        }));
        //c10项目item的列表样式
        adapter.register(DhzzC10DTO.class, new DhzzC10ListFragment.DhzzC10ItemBinder(getActivity(), new Validator<DhzzC10DTO>() {
            @Override
            public void accept(DhzzC10DTO data) {
                if (data == null) {
                    return;
                }
                if (deleteMode) {
                    showDeleteConfirmDialog(data.getMapid());
                } else {
                    layoutSpaceViewPresenter.loadRecord(data.getMapid());
                }
            }

            @Override
            public boolean test(DhzzC10DTO data) {
                return false;
            }
        }));
        //c11项目item的列表样式
        adapter.register(DhzzC11DTO.class, new DhzzC11ListFragment.DhzzC11Binder(getActivity(), new Validator<DhzzC11DTO>() {
            @Override
            public void accept(DhzzC11DTO data) {
                if (data == null) {
                    return;
                }
                if (deleteMode) {
                    showDeleteConfirmDialog(data.getMapid());
                } else {
                    c11Presenter.loadRecord(data.getMapid());
                }
            }

            @Override
            public boolean test(DhzzC11DTO data) {
                return false;
            }
        }));
        //c12项目item的列表样式
        adapter.register(DhzzC12DTO.class, new DhzzC12ListFragment.DtoItemViewBinder(getActivity(), new Validator<DhzzC12DTO>() {
            @Override
            public void accept(DhzzC12DTO data) {
                if (data == null) {
                    return;
                }
                if (deleteMode) {
                    showDeleteConfirmDialog(data.getMapid());
                } else {
                    c12Presenter.loadRecord(data.getMapid());
                }
            }

            @Override
            public boolean test(DhzzC12DTO data) {
                return false;
            }
        }));
        //c13项目item的列表样式
        adapter.register(DhzzC13DTO.class, new DhzzC13ListFragment.DhzzC13ItemBinder(getActivity(), new Validator<DhzzC13DTO>() {
            @Override
            public void accept(DhzzC13DTO data) {
                if (data == null) {
                    return;
                }
                if (deleteMode) {
                    showDeleteConfirmDialog(data.getMapid());
                } else {
                    c13Presenter.onDelete(data.getMapid());
                }
            }

            @Override
            public boolean test(DhzzC13DTO data) {
                return false;
            }
        }));
        // Set after every register call, so all binders exist before the first layout pass asks
        // for them.
        recyclerView.setAdapter(adapter);
    }

    private static void onLayoutSpaceClick(View view){
        //在页面的空白地方点击事件
    }

    private void onRefresh() {
        reloadData();
    }

    private void onLoadMore() {
        commonPresenter.onLoadMore();
    }

    //重新加载数据
    private void reloadData() {
        // Shared by swipe refresh and onActivityResult, so both reload through the same presenter
        // call.
        commonPresenter.onRefresh();
    }

    //显示删除确认弹窗
    private void showDeleteConfirmDialog(String mapId) {
        // The confirm button runs deleteRelation with the captured mapId, and the cancel button
        // only closes the dialog. The mapId is the form's id, not the relation's, which is why
        // deleteRelation has to look up the relation first.
        showDualDialog(true, "删除关联提示", "仅删除关联关系，不会删除原表单数据，是否继续？", "删除", "取消", (View v) -> {
            deleteRelation(mapId,v);
        }, (View v) -> {
            onDeleteCancel(v);
        });
    }

    //取消删除操作
    private void onDeleteCancel(View view) {
        dismissConfirmDialog();
    }

    //删除关联关系
    private void deleteRelation(String mapId, View view) {
        // Linear search for the first relation whose source id, or target id when fromSource is
        // not "source", equals mapId. For example, with fromSource "source" and source ids [a, b,
        // c], mapId b stops the loop at i = 1.
        int i;
        for (i = 0; i < relations.size(); i++) {
            DhzzRelationDTO relation = relations.get(i);
            if ("source".equals(fromSource) ? relations.get(i).getSourceObjectId().equals(mapId)
                    : relations.get(i).getTargetObjectId().equals(mapId)) {
                break;
            }
        }
        // The loop only runs off the end when nothing matched, so i equal to size means not found
        // and becomes -1.
        if (i == relations.size()) {
            i = -1;
        }
        if (i == -1) {
            showToast("操作失败");
            // Reset to -1 so that a later showEmpty removes nothing on the strength of a stale
            // index.
            selectedIndex = -1;
            return;
        }
        selectedIndex = i;
        // Sends the relation's own mapid, not the form's id that selected it.
        relationPresenter.delete(relations.get(i).getMapid());
    }

    @Override
    public void showEmpty() {
        // Treated as the success callback of the relation delete: it shows the toast, drops the
        // deleted relation and rebuilds the rows.
        showToast("删除成功");
        // With no valid index or no relation list, nothing is removed, but the dialog is still
        // closed below.
        if (selectedIndex != -1 && relations != null) {
            // For example, with 3 relations and selectedIndex 1, the middle relation is removed
            // and the rebuild below leaves 2 rows in the same order as the 2 remaining relations.
            relations.remove(selectedIndex);
            // Built the same way as in onCreateView, so row i stays aligned with relations.get(i)
            // after the removal.
            List<Object> targets = new ArrayList<>();
            for (int i = 0; i < relations.size(); i++) {
                DhzzRelationDTO relation = relations.get(i);
                if ("source".equals(fromSource)) {
                    targets.add(relation.getSource());
                } else {
                    targets.add(relation.getTarget());
                }
            }
            // setItems replaces the whole list, and notifyDataSetChanged redraws every row.
            adapter.setItems(targets);
            adapter.notifyDataSetChanged();
        }
        // Runs on both paths, so the confirm dialog closes even when nothing was removed.
        dismissConfirmDialog();
    }

    @Override
    public void showPage(Pager<DhzzRelationDTO> pager) {

    }

    @Override
    public void showDhzzDetail(DhzzC1DTO detail) {
        // The C1 record opens read-only, while the other form callbacks below open edit screens.
        // All of them pass request code 61469 except the C13 callback, which passes 61470.
        DhzzC1Activity.startReadOnly(getActivity(), 61469, detail);
    }

    @Override
    public void onItemLoaded(DhzzC2DTO detail) {
        // Each record callback forwards the loaded DTO to its own activity's start method; this
        // fragment keeps no copy of it.
        DhzzC2Activity.startEditDefault(getActivity(), 61469, detail);
    }

    @Override
    public void showDhzzC3(DhzzC3DTO detail) {
        DhzzC3Activity.startEdit(getActivity(), 61469, detail);
    }

    @Override
    public void showItem(DhzzC8DTO detail) {
        DhzzC8Activity.startEditForm(getActivity(), 61469, detail);
    }

    @Override
    public void showDhzzC4(DhzzC4DTO record) {
        DhzzC4Activity.startEditForm(getActivity(), 61469, record);
    }

    @Override
    public void showRecord(DhzzC5DTO record) {
        DhzzC5Activity.startEdit(getActivity(), 61469, record);
    }
    @Override
    public void showRecord(DhzzC6DTO record) {
        DhzzC6Activity.startEdit(getActivity(), 61469, record);
    }

    @Override
    public void showRecord(DhzzC7DTO record) {
        DhzzC7Activity.startFormDefault(getActivity(), 61469, record);
    }

    @Override
    public void showRecord(DhzzC10DTO record) {
        DhzzC10Activity.startEditForResult(getActivity(), 61469, record);
    }

    @Override
    public void showRecord(DhzzC11DTO record) {
        DhzzC11Activity.openForEditDefault(getActivity(), 61469, record);
    }

    @Override
    public void showRecord(DhzzC12DTO record) {
        DhzzC12Activity.startEditDefault(getActivity(), 61469, record);
    }

    @Override
    public void showItem(DhzzRelationDTO detail) {

    }

    @Override
    public void showItem(DhzzC13DTO detail) {
        // Uses request code 61470 rather than the 61469 passed by the other form callbacks.
        DhzzC13Activity.startForEdit(getActivity(),61470,detail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //返回结果时刷新列表数据
        if (resultCode == Activity.RESULT_OK && requestCode == 61459) {
            // RESULT_OK and RESULT_FIRST_USER for request code 61459 both reload the same way; any
            // other pair only reaches the superclass.
            reloadData();
        } else if (resultCode == Activity.RESULT_FIRST_USER && requestCode == 61459) {
            reloadData();
        }
        // Called after the reload check, so the superclass sees every result whether or not a
        // reload ran.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so relations and fromSource are set before the rows
        // are built. The unchecked cast relies on newInstance having stored a List of
        // DhzzRelationDTO.
        Bundle args = getArguments();
        if (args != null) {
            relations = (List<DhzzRelationDTO>) args.getSerializable(KEY_CONTENT);
            fromSource = args.getString(KEY_FROM);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called only because onCreateView turns on setHasOptionsMenu(true); the inflated menu
        // supplies the delete, cancel and confirm ids handled below.
        inflater.inflate(R.menu.menu_dhzz_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_list_loadmore_with_swipemenu, container, false);

        // Without this call the fragment gets no onCreateOptionsMenu or onOptionsItemSelected
        // calls.
        setHasOptionsMenu(true);
        // The cast requires the host to be an AppCompatActivity that has a support action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示左上角返回
        account = Account.loadDefault(getActivity());
        initViews(contentView);

        // With no relations in the arguments the adapter keeps its empty list, and nothing further
        // is rendered here.
        if (relations != null) {
            List<Object> targets = new ArrayList<>();
            for (int i = 0; i < relations.size(); i++) {
                DhzzRelationDTO relation = relations.get(i);
                if ("source".equals(fromSource)) {
                    targets.add(relation.getSource());
                } else {
                    targets.add(relation.getTarget());
                }
            }
            adapter.setItems(targets);
            adapter.notifyDataSetChanged();
        }
        return contentView;
    }

    //处理title的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            //关闭页面
            getActivity().finish();
            return true;
        } else if (id == R.id.id_menu_delete) {//进入删除模式
            // invalidateOptionsMenu leads to onPrepareOptionsMenu, which hides the delete entry
            // and shows cancel while deleteMode is true.
            deleteMode = true;
            showToast("请点击确认删除关联关系");
            getActivity().invalidateOptionsMenu();
            return true;
        } else if (id == R.id.id_menu_cancel) {//取消删除
            // Leaving delete mode clears the selected flag on every DhzzProjectDTO row; the form
            // rows have no such flag and are skipped.
            deleteMode = false;
            if (adapter.getItemCount() > 0) {
                List<?> projectDTOS = adapter.getItems();
                for (int i = 0; i < projectDTOS.size(); i++) {
                    if (!(projectDTOS.get(i) instanceof DhzzProjectDTO)) continue;
                    DhzzProjectDTO dhzzProjectDTO = (DhzzProjectDTO) projectDTOS.get(i);
                    dhzzProjectDTO.setSelected(false);
                }
                adapter.notifyDataSetChanged();
            }
            // Rebuilds the menu so the delete entry returns and cancel hides again now that
            // deleteMode is false.
            getActivity().invalidateOptionsMenu();
            return true;
        } else if (id == R.id.id_menu_confirm) {//执行删除
            if (adapter.getItemCount() > 0) {
                List<?> projectDTOS = adapter.getItems();
                for (int i = 0; i < projectDTOS.size(); i++) {
                    DhzzProjectDTO dhzzProjectDTO = (DhzzProjectDTO) projectDTOS.get(i);
                    if (dhzzProjectDTO.getSelected()) {
                        break;
                    }
                }
            }
            return true;
        }
        // Ids not handled here, such as entries added by the host activity, go to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The delete entry is visible only outside delete mode and cancel only in it. Confirm is
     * always hidden, as a tap on a row already asks to delete it. The null checks cover a menu
     * that lacks any of these ids.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.id_menu_delete);
        if (item != null) {
            item.setVisible(!deleteMode);
        }
        item = menu.findItem(R.id.id_menu_confirm);
        if (item != null) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.id_menu_cancel);
        if (item != null) {
            item.setVisible(deleteMode);
        }
        super.onPrepareOptionsMenu(menu);
    }
}
