/*
 * Shows drill holes from the local ObjectBox store in a RecyclerView, grouped under their
 * projects, with a floating group title kept in step with scrolling. reloadHoles turns the filter
 * state in holeQuery into a live query. Each emitted list passes through queryProjectsForHoles and
 * groupHoles into pageData, which showGroups flattens into adapter items: a project header, then
 * that project's holes unless the group is collapsed. Row buttons in HoleMenuPresenterHolder
 * resolve the hole's project through the host's ProjectProvider and route clicks to
 * onHoleActionClicked. That method checks permissions, opens confirmation dialogs and hands
 * confirmed actions to HoleDetailPresenter5. The options menu adds a camera-gated scanner and a
 * filter dialog that writes holeQuery and reloads.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.app.utils.DateUtils;
import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.CaptureActivity;
import com.synotia.suishenxing.activity.DeviceListActivity;
import com.synotia.suishenxing.activity.HoleExperimentActivity;
import com.synotia.suishenxing.activity.HoleHistogramActivity;
import com.synotia.suishenxing.activity.HoleLayerListActivity;
import com.synotia.suishenxing.activity.HolePhotoGalleryActivity;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.metro.HoleCheckA14ListActivity;
import com.synotia.suishenxing.activity.metro.HoleCheckA7ListActivity;
import com.synotia.suishenxing.activity.metro.HoleCheckA8ListActivity;
import com.synotia.suishenxing.activity.metro.HoleCheckA9ListActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.HoleDetailQuery;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.PlatformStationDeviceVo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.ProjectQuery;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.events.DeviceEvent;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter5;
import com.synotia.suishenxing.mvp.presenter.KeyValuePresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.ImageLoader;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.kw.rxbus.RxBus;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.DictionaryContract;
import app.contract.HoleDetailFormContract;
import app.editor.HoleDetailView;
import app.view.RxContract;

import io.reactivex.functions.Consumer;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryFilter;
import io.objectbox.reactive.DataSubscription;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;
import io.objectbox.rx.RxQuery;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.sql.Timestamp;
import java.text.Collator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import org.reactivestreams.Publisher;

/**
 * Implements the presenter-facing views so results come back here. showDictionary fills the
 * hole-type chooser, showHoleDetail swaps one refreshed hole into the list, and
 * bindOptionFieldItems fills a picker field inside a swipe dialog.
 */
public class HoleActionsHelper extends BaseMvpFragment2 implements HoleDetailFormContract.View2, DictionaryContract.DictionaryView {

    private SwipeMenuRecyclerView recyclerView;
    /**
     * Holds a mixed list of ProjectInfo headers and HoleDetailInfo rows, with one binder per class
     * registered in onCreateView. showGroups replaces the items wholesale, and loadHoleGroups
     * clears them when a query returns nothing.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Floating group title drawn over the list. Its R.id.open tag holds the ProjectInfo it
     * currently shows; the click handler reads that tag to scroll back to the real header, and
     * refreshGroupTitle compares against it to skip rebinding the same project.
     */
    private LinearLayout titleLayout;
    private TextView groupNameView;
    private TextView projectStateView;
    private TextView projectStandardView;
    private ImageView groupArrowView;
    // 分组数据：分组列表 与 按工程ID索引的分组
    private Pair<List<Map<String, Object>>, Map<String, Map<String, Object>>> pageData;
    /**
     * Holds the ObjectBox subscription for the hole query. reloadHoles cancels the whole list
     * before it subscribes again.
     */
    private DataSubscriptionList queryObserver = new DataSubscriptionList();
    /**
     * Keeps the platform-station device subscription opened in onCreateView. Unlike queryObserver,
     * it is cancelled only in onDestroy, so filtering never restarts the device query.
     */
    private DataSubscriptionList secondaryObserver = new DataSubscriptionList();
    // The filter dialog's time-type query; replaced on each open.
    private DataSubscription timeTypeSubscription;
    /**
     * RxBus registration for DeviceEvent, kept so onDestroy can unregister it; without that the
     * consumer would keep calling notifyDataSetChanged on a destroyed adapter.
     */
    private Disposable deviceEventSubscription;
    /**
     * Used only by queryProjectsForHoles to load the projects that own the holes currently matched
     * by the filter.
     */
    private Box<ProjectInfo> projectBox = MyApplication.projectInfoBox();
    /**
     * Receives every confirmed hole action (close, finish, cancel finish, fail, give up, transfer,
     * claim, open, delete) from the private helpers near the end of the class.
     */
    private HoleDetailPresenter5 holePresenter;
    // 宿主 Activity 需要实现 ProjectProvider
    private HoleMenuPresenterHolder.ProjectProvider parentDelegate;
    private CustomDialog filterDialog;
    /**
     * Global Y, in pixels, of the top of the recycler view's visible rect, measured by
     * updateStickyOffset on each layout pass. The scroll listener compares the next header's top
     * against it to push the floating title up; it stays 0 until a layout reports a positive top.
     */
    private int stickyTop;
    /**
     * Devices grouped by relation id, rebuilt from scratch by cacheDevices every time the device
     * query emits.
     */
    private HashMap<String, List<PlatformStationDeviceVo>> devicesByRelation;
    Box<TaskInfo> taskBox = MyApplication.taskInfoBox();
    /**
     * Key/value options for the filter dialog's time-type field, filled from the "hole_time_type"
     * dictionary by loadTimeTypes. The OK handler also resolves the chosen label back to its key
     * through this list, so it must be filled before a selection can be applied.
     */
    List<KeyValue> statusOptions = new ArrayList<>();
    private final Box<HoleDetailInfo> holeDetailBox = MyApplication.holeDetailInfoBox();
    /**
     * Last confirmation dialog opened by onHoleActionClicked. Each close, cancel-finish, delete,
     * claim or open action overwrites it.
     */
    ConfirmDialogFragment<HoleDetailInfo> dialogFragment = null;
    private KeyValuePresenter projectPresenter;
    private ProjectQuery projectQuery = new ProjectQuery();
    /**
     * Filter state shared by the filter dialog and reloadHoles. It lives as long as the fragment,
     * so reopening the dialog pre-fills the fields with the filter last applied.
     */
    private HoleDetailQuery holeQuery = new HoleDetailQuery();
    /**
     * Collapse flags keyed by project id. groupHoles builds fresh group maps on every query
     * result, so this map is what carries a user's collapse choice across reloads; projects
     * missing from it start expanded.
     */
    private Map<String, Boolean> collapsedStates = new HashMap<>();

    /**
     * Takes no arguments; everything the fragment needs comes from the host activity and the
     * ObjectBox stores.
     */
    public static HoleActionsHelper newInstance() {
        return new HoleActionsHelper();
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        holePresenter = new HoleDetailPresenter5(getActivity());
        presenters.add(holePresenter);
        projectPresenter = new KeyValuePresenter(getActivity());
        presenters.add(projectPresenter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof HoleMenuPresenterHolder.ProjectProvider)) {
            throw new IllegalArgumentException("parent need to implements HoleDetailInfoItemBinder.ProjectInfoDelegate");
        }
        parentDelegate = (HoleMenuPresenterHolder.ProjectProvider) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_hole_list, container, false);
        // 设置fragment有菜单
        setHasOptionsMenu(true);
        // 获取toolbar并设置
        Toolbar toolbar = getParentFragment().getView().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleLayout = inflate.findViewById(R.id.title_layout);
        groupNameView = inflate.findViewById(R.id.groupName);
        projectStateView = inflate.findViewById(R.id.projectState);
        projectStandardView = inflate.findViewById(R.id.projectStandard);
        groupArrowView = inflate.findViewById(R.id.groupArrow);
        recyclerView = inflate.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Headers use ProjectHeaderBinder. Rows use the four-argument binder constructor, so
        // swipeHelper is null here and every saving-mode branch in the binder is skipped: clicks
        // go straight to onHoleActionClicked and long presses return false.
        adapter.register(ProjectInfo.class, new ProjectHeaderBinder());
        adapter.register(HoleDetailInfo.class, new HoleMenuPresenterHolder(getActivity(), getFragmentManager(), parentDelegate,(view, project, item)->{
            onHoleActionClicked(view, project, item);
        }));
        recyclerView.setAdapter(adapter);
        // 在fragment初始化时添加布局监听
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateStickyOffset());
        // Scrolls back to the group whose name the floating title shows. The header is found with
        // equals on ProjectInfo; if it is no longer in the adapter (pos stays -1) the click does
        // nothing.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectInfo finalProject = (ProjectInfo) v.getTag(R.id.open);
                if (finalProject == null) {
                    return;
                }
                int pos = -1;
                for (int i = 0; i < adapter.getItems().size(); ++i) {
                    Object data = adapter.getItems().get(i);
                    if (finalProject.equals(data)) {
                        pos = i;
                        break;
                    }
                }

                if (pos != -1) {
                    recyclerView.scrollToPosition(pos);
                    // Hiding the floating title after 300 ms gives the scroll time to bring the
                    // real header into view, so the group name does not vanish from the screen in
                    // between.
                    titleLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            titleLayout.setVisibility(View.GONE);
                        }
                    }, 300);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Captured once when the listener is created; setLayoutManager already ran above, so
            // the cast always sees the LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 45dp converted to pixels: the distance below stickyTop at which the next real header
            // begins pushing the floating title upward.
            int dp45 = DensityUtils.dp2px(getActivity(), 45);

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 更新分组标题
                if (adapter.getItems().isEmpty()) {
                    return;
                }
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Object data = adapter.getItems().get(position);
                // When the first item is at index 0 with its top at y 0, the real first header is
                // fully visible, so the floating copy is hidden rather than drawn on top of it.
                if (position == 0 && layoutManager.findViewByPosition(position).getY() == 0) {
                    titleLayout.setVisibility(View.GONE);
                    return;
                }
                Object next = position + 1 < adapter.getItems().size() ? adapter.getItems().get(position + 1) : null;
                // The group shown is that of the first visible item: a hole is mapped to its
                // project through pageData.second by project id, and a header stands for itself.
                // updateGroupFor posts the rebind, so it runs after this callback.
                if (data instanceof HoleDetailInfo) {
                    String projectId = ((HoleDetailInfo) data).getProjectId();
                    ProjectInfo project = (ProjectInfo) pageData.second.get(projectId).get(ProjectInfo.class.getSimpleName());
                    updateGroupFor(project);
                } else if (data instanceof ProjectInfo) {
                    updateGroupFor((ProjectInfo) data);
                }
                // If the next item is also a hole, its project is shown instead; within one group
                // this is the same project, so refreshGroupTitle skips the rebind.
                if (next instanceof HoleDetailInfo) {
                    String projectId = ((HoleDetailInfo) next).getProjectId();
                    ProjectInfo project = (ProjectInfo) pageData.second.get(projectId).get(ProjectInfo.class.getSimpleName());
                    updateGroupFor(project);
                } else if (next instanceof ProjectInfo) {
                    {
                        // 获取下一项的视图位置
                        View firstVisibleView = layoutManager.findViewByPosition(position + 1);
                        // Push-up effect. Example at 3x density (dp45 = 135) with stickyTop 200:
                        // next header top 300 lies within 200..335, so the title moves to 300 -
                        // 135 - 200 = -35, i.e. 35 px up. At a top of 200 or less, or above 335,
                        // it sits at 0.
                        Rect rectHeaderView = new Rect();
                        firstVisibleView.getGlobalVisibleRect(rectHeaderView);
                        if (rectHeaderView.top <= stickyTop + dp45) {
                            if (rectHeaderView.top <= stickyTop) {
                                // 标题正常显示
                                titleLayout.setY(0);
                            } else {
                                titleLayout.setY(rectHeaderView.top - dp45 - stickyTop);
                            }
                        } else {
                            // 标题低于预期，保持原位置
                            titleLayout.setY(0);
                        }
                    }
                }

            }
        });
        // Starts the hole query. The device query below runs independently and only feeds
        // devicesByRelation.
        reloadHoles();
        Query<PlatformStationDeviceVo> query = MyApplication.platformStationDeviceBox().query().build();
        // The device subscription delivers on the main thread into showDevices; errors are printed
        // and the subscription remains in secondaryObserver.
        query.subscribe(secondaryObserver)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .observer(ds -> showDevices(ds));
        // Redraws every row when some other part of the app posts a FINISH DeviceEvent. This
        // fragment itself only sends START, from onResume and after the filter dialog's OK.
        deviceEventSubscription = RxBus.getInstance().register(DeviceEvent.class, new Consumer<DeviceEvent>() {
            @Override
            public void accept(DeviceEvent deviceEvent) throws Exception {
                if (DeviceEvent.OPERATION.FINISH.equals(deviceEvent.getOperation())) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return inflate;
    }

    /**
     * Binds one hole row. The binder is static, so the context, fragment manager, project lookup
     * and click handler all come in through the constructor. The project is looked up again
     * through ProjectProvider on every bind and every click rather than stored with the row.
     */
    public static class HoleMenuPresenterHolder extends ItemViewBinder<HoleDetailInfo, HoleMenuPresenterHolder.HoleDetailHolder> {
        private final Context context;
        private final HoleMenuClickHandler actionListener;
        private final FragmentManager fragmentManager;
        private final HoleDetailView swipeHelper;
        private int margin;
        private int mapSize;
        private final ProjectProvider projectProvider;

        /**
         * Constructor without a swipe helper: saving mode never activates and all menu and status
         * clicks go straight to the handler.
         */
        public HoleMenuPresenterHolder(Context context, FragmentManager fragmentManager, ProjectProvider projectProvider, HoleMenuClickHandler listener) {
            this.context = context;
            this.fragmentManager = fragmentManager;
            this.projectProvider = projectProvider;
            actionListener = listener;
            swipeHelper = null;
            // Reused as the corner radius for the rounded map images.
            margin = (int) context.getResources().getDimension(R.dimen.layout_Margin_10);
            // 72dp in pixels, used both as the Glide override size and as the width and height
            // requested for the static map image.
            mapSize = DensityUtils.dp2px(context, 72);
        }


        /**
         * Variant with a HoleDetailView that enables saving mode: while it reports isSaving, taps
         * pass the hole to it instead of opening screens.
         */
        public HoleMenuPresenterHolder(Context context, FragmentManager fragmentManager, ProjectProvider projectProvider, HoleMenuClickHandler listener, HoleDetailView swipeHelper) {
            this.context = context;
            this.fragmentManager = fragmentManager;
            this.projectProvider = projectProvider;
            actionListener = listener;
            this.swipeHelper = swipeHelper;
            margin = (int) context.getResources().getDimension(R.dimen.layout_Margin_10);
            mapSize = DensityUtils.dp2px(context, 72);
        }

        @Override
        protected void onBindViewHolder(@NonNull final HoleDetailHolder holder, @NonNull final HoleDetailInfo item) {
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            holder.bind(context, project, item);
            holder.qrCodeImage.setTag(R.id.open, item);
            holder.qrCodeImage.setOnClickListener(v -> onDetailClick(holder, item, v));
            holder.imageLayout.setTag(R.id.open, item);
            holder.imageLayout.setOnClickListener(v -> onMapClick(holder, item, v));
            /* ---------- 菜单按钮 ---------- */
            holder.projectDetailButton.setTag(R.id.open, item);      // 进入工程详情页面
            holder.projectDetailButton.setOnClickListener(v -> onProjectDetailClick(item, holder, v));

            holder.detailButton.setTag(R.id.open, item);       // 进入钻孔详情页面
            holder.detailButton.setOnClickListener(v -> onHoleDetailClick(item, holder, v));

            holder.layerListButton.setTag(R.id.open, item);
            holder.layerListButton.setOnClickListener(v -> onLayerListClick(item, holder, v));

            holder.layerPictureButton.setTag(R.id.open, item);
            holder.layerPictureButton.setOnClickListener(v -> onLayerPictureClick(item, holder, v));

            holder.samplingButton.setTag(R.id.open, item);     // 取样与试验
            holder.samplingButton.setOnClickListener(v -> onSamplingClick(item, holder, v));

            holder.photosButton.setTag(R.id.open, item);       // 进入相册界面
            holder.photosButton.setOnClickListener(v -> onMenuPhotoClick(item, holder, v));

            /* ---------- 状态按钮 ---------- */
            holder.itemView.setTag(R.id.open, item);
            holder.closeButton.setTag(R.id.open, item);
            holder.finishButton.setTag(R.id.open, item);
            holder.cancelFinishButton.setTag(R.id.open, item);
            holder.failButton.setTag(R.id.open, item);
            holder.deviceButton.setTag(R.id.open, item);
            holder.transferButton.setTag(R.id.open, item);
            holder.giveupButton.setTag(R.id.open, item);
            holder.deleteButton.setTag(R.id.open, item);
            holder.processButton.setTag(R.id.open, item);
            holder.statusView.setTag(R.id.open, item);

            // Swiping to the button menu is blocked while the helper is saving, so the row cannot
            // be opened for status actions mid-save.
            if (swipeHelper != null && swipeHelper.isSaving()) {
                holder.swipeLayout.setSwipeEnable(false);
            } else {
                holder.swipeLayout.setSwipeEnable(true);
            }
            // In saving mode, rows that pass validateHoleDetail get the pressed card background as
            // a selection highlight; all others get the normal one.
            if (swipeHelper != null && swipeHelper.isSaving() && swipeHelper.validateHoleDetail(item)) {
                holder.cardLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
            } else {
                holder.cardLayout.setBackgroundResource(R.drawable.card_bg_left);
            }
            /* ---------- 事件监听 ---------- */
            /* 列表项整体长按/点击 */
            holder.itemView.setOnLongClickListener(v -> onLongPress(holder, item, v));
            holder.itemView.setOnClickListener(v -> onCardClick(item, holder, v));

            /* 状态按钮 */
            holder.closeButton.setOnClickListener(v -> onLocateClick(item, v));
            holder.finishButton.setOnClickListener(v -> onFinishClick(item, v));
            holder.cancelFinishButton.setOnClickListener(v -> onCancelFinishClick(item, v));
            holder.failButton.setOnClickListener(v -> onFailClick(item, v));
            holder.deviceButton.setOnClickListener(v -> onDeviceClick(item, v));
            holder.transferButton.setOnClickListener(v -> onTransferClick(item, v));
            holder.giveupButton.setOnClickListener(v -> onGiveUpClick(item, v));
            holder.deleteButton.setOnClickListener(v -> onDeleteClick(item, v));
            // The process button is handled within the binder by onMetroApprovalClick and never
            // reaches actionListener.
            holder.processButton.setOnClickListener(v -> onMetroApprovalClick(item, holder, v));
        }

        @NonNull
        @Override
        protected HoleDetailHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Inflated without attaching; the RecyclerView attaches the view itself.
            View layout = inflater.inflate(R.layout.recycle_item_holedetail, parent, false);
            return new HoleDetailHolder(layout);
        }

        /**
         * All null checks return silently: no handler, or no hole tag on the clicked view, means
         * nothing happens.
         */
        private void onLocateClick(HoleDetailInfo item, View v) {
            if (actionListener == null) return;
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;
            actionListener.onHoleAction(v, project, data);
        }

        /**
         * Checks the finish authority here, before forwarding, and onHoleActionClicked checks it
         * again. A null project passes null authorities, so the outcome then rests on
         * Account.checkPermit.
         */
        private void onFinishClick(HoleDetailInfo item, View v) {
            if (actionListener == null) return;
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;

            List<String> actions = project == null ? null : project.getAuthorities();
            if (!Account.checkPermit(actions, "oss_qlc_project_hole_finish", true)) {
                ToastUtils.showIconToastRes(context, R.string.access_failure, R.drawable.ic_warnning);
                return;
            }
            actionListener.onHoleAction(v, project, data);
        }

        /**
         * Same pattern as onFinishClick, with the finish-cancel authority.
         */
        private void onCancelFinishClick(HoleDetailInfo item, View v) {
            if (actionListener == null) return;
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;

            List<String> actions = project == null ? null : project.getAuthorities();
            if (!Account.checkPermit(actions, "oss_qlc_project_hole_finish_cancel", true)) {
                ToastUtils.showIconToastRes(context, R.string.access_failure, R.drawable.ic_warnning);
                return;
            }
            actionListener.onHoleAction(v, project, data);
        }

        /**
         * Fail, device, transfer, give-up and delete clicks forward unchecked; onHoleActionClicked
         * checks the matching authority for each button id.
         */
        private void onFailClick(HoleDetailInfo item, View v) {
            if (actionListener == null) return;
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;
            actionListener.onHoleAction(v, project, data);
        }

        private void onDeviceClick(HoleDetailInfo item, View v) {
            if (actionListener == null) return;
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;
            actionListener.onHoleAction(v, project, data);
        }

        private void onTransferClick(HoleDetailInfo item, View v) {
            if (actionListener == null) return;
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;
            actionListener.onHoleAction(v, project, data);
        }

        private void onGiveUpClick(HoleDetailInfo item, View v) {
            if (actionListener == null) return;
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;
            actionListener.onHoleAction(v, project, data);
        }

        private void onDeleteClick(HoleDetailInfo item, View v) {
            if (actionListener == null) return;
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;
            actionListener.onHoleAction(v, project, data);
        }

        /**
         * Shows the metro approval checklists available for the hole's project. An empty list
         * returns silently. When the finish button is enabled and the project's hole-finish flag
         * is true, the list is shown unchanged; otherwise, for users holding the a14 authority,
         * the entry at index 3 is removed first.
         */
        private void onMetroApprovalClick(HoleDetailInfo item, HoleDetailHolder holder, View v) {
            if (actionListener == null) return;
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;
            List<String> actions = Account.getMetroApprovalList(project);
            if (actions != null && actions.size() == 0) return;
            boolean isFinished = (project.getIsHoleFinish() != null && project.getIsHoleFinish()) ? true : false;
            if (holder.finishButton.isEnabled() && isFinished) {
            } else if (Account.checkPermit(project.getAuthorities(), "oss_fw_starter_metro_a14", true)) {
                actions.remove(3);
            }
            // The chosen label is matched exactly against the four labels below to start the
            // matching check-list activity; a label that matches none of them does nothing.
            DialogUtils.showSingleChoiceWithIcon(fragmentManager, actions, "", true, new DialogUtils.SingleSelectListener<String>() {
                @Override
                public void onSelect(String owner) {
                    switch (owner) {
                        case "A7-勘察开工准备检查一览表":
                            HoleCheckA7ListActivity.start(HoleMenuPresenterHolder.this.context, project, data);
                            break;
                        case "A8-勘察钻孔单孔报验表":
                            HoleCheckA8ListActivity.start(HoleMenuPresenterHolder.this.context, project, data);
                            break;
                        case "A9-勘察钻孔封孔验收表":
                            HoleCheckA9ListActivity.launch(HoleMenuPresenterHolder.this.context, project, data);
                            break;
                        case "A14-勘察钻孔终孔验收表":
                            HoleCheckA14ListActivity.start(HoleMenuPresenterHolder.this.context, project, data);
                            break;
                    }
                }
            }, true);
        }

        /**
         * Needs the project-detail authority. In saving mode the hole must have a positive depth
         * and is handed to the swipe helper; otherwise a ProjectDetailFragment dialog opens for
         * the hole's project id.
         */
        private void onProjectDetailClick(HoleDetailInfo item, HoleDetailHolder holder, View v) {
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;

            List<String> actions = project == null ? null : project.getAuthorities();
            if (!Account.checkPermit(actions, "oss_qlc_project_detail", true)) {
                ToastUtils.showIconToastRes(context, R.string.access_failure, R.drawable.ic_warnning);
                return;
            }

            if (swipeHelper != null && swipeHelper.isSaving()) {
                // Null or non-positive depth is rejected with the toast "hole depth must be
                // greater than 0". Example: depth 0.0 shows the toast and keeps the current
                // selection.
                if (data.getHoleDepth() == null || data.getHoleDepth() <= 0) {
                    ToastUtils.showToast(context, "孔的深度需要大于0");
                    return;
                }
                holder.swipeLayout.setSwipeEnable(false);
                swipeHelper.setHoleDetail(item);
            } else {
                holder.swipeLayout.setSwipeEnable(true);
                ProjectDetailFragment.newInstance(data.getProjectId()).show(fragmentManager, ProjectDetailFragment.class.getSimpleName());
            }
        }

        /**
         * Same flow as onProjectDetailClick, but checks the hole-detail authority and opens
         * HoleDetailFragment by hole id.
         */
        private void onHoleDetailClick(HoleDetailInfo item, HoleDetailHolder holder, View v) {
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;

            List<String> actions = project == null ? null : project.getAuthorities();
            if (!Account.checkPermit(actions, "oss_qlc_project_hole_detail", true)) {
                ToastUtils.showIconToastRes(context, R.string.access_failure, R.drawable.ic_warnning);
                return;
            }

            if (swipeHelper != null && swipeHelper.isSaving()) {
                if (data.getHoleDepth() == null || data.getHoleDepth() <= 0) {
                    ToastUtils.showToast(context, "孔的深度需要大于0");
                    return;
                }
                holder.swipeLayout.setSwipeEnable(false);
                swipeHelper.setHoleDetail(item);
            } else {
                holder.swipeLayout.setSwipeEnable(true);

                HoleDetailFragment.newInstance(data.getHoleId()).show(fragmentManager, HoleDetailFragment.class.getSimpleName());
            }
        }


        /**
         * No local permission check: outside saving mode the click is forwarded, and
         * onHoleActionClicked decides from the hole's status whether to claim, open or navigate.
         */
        private void onLayerListClick(HoleDetailInfo item, HoleDetailHolder holder, View v) {
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;
            if (actionListener == null) return;
            if (swipeHelper != null && swipeHelper.isSaving()) {
                if (data.getHoleDepth() == null || data.getHoleDepth() <= 0) {
                    ToastUtils.showToast(context, "孔的深度需要大于0");
                    return;
                }
                holder.swipeLayout.setSwipeEnable(false);
                swipeHelper.setHoleDetail(item);
            } else {
                holder.swipeLayout.setSwipeEnable(true);

                actionListener.onHoleAction(v, project, data);
            }
        }

        /**
         * Layer-picture counterpart of onLayerListClick, with the same saving-mode depth rule; the
         * histogram authority is checked after forwarding.
         */
        private void onLayerPictureClick(HoleDetailInfo item, HoleDetailHolder holder, View v) {
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;
            if (actionListener == null) return;
            if (swipeHelper != null && swipeHelper.isSaving()) {
                if (data.getHoleDepth() == null || data.getHoleDepth() <= 0) {
                    ToastUtils.showToast(context, "孔的深度需要大于0");
                    return;
                }
                holder.swipeLayout.setSwipeEnable(false);
                swipeHelper.setHoleDetail(item);

            } else {
                holder.swipeLayout.setSwipeEnable(true);

                actionListener.onHoleAction(v, project, data);
            }

        }

        /**
         * Sampling counterpart; the experiment authority is checked after forwarding.
         */
        private void onSamplingClick(HoleDetailInfo item, HoleDetailHolder holder, View v) {
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;
            if (actionListener == null) return;
            if (swipeHelper != null && swipeHelper.isSaving()) {
                if (data.getHoleDepth() == null || data.getHoleDepth() <= 0) {
                    ToastUtils.showToast(context, "孔的深度需要大于0");
                    return;
                }
                holder.swipeLayout.setSwipeEnable(false);
                swipeHelper.setHoleDetail(item);
            } else {

                holder.swipeLayout.setSwipeEnable(true);

                actionListener.onHoleAction(v, project, data);
            }

        }

        /**
         * Photos counterpart; the photo-list authority is checked after forwarding.
         */
        private void onMenuPhotoClick(HoleDetailInfo item, HoleDetailHolder holder, View v) {
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;
            if (actionListener == null) return;
            if (swipeHelper != null && swipeHelper.isSaving()) {
                if (data.getHoleDepth() == null || data.getHoleDepth() <= 0) {
                    ToastUtils.showToast(context, "孔的深度需要大于0");
                    return;
                }
                holder.swipeLayout.setSwipeEnable(false);
                swipeHelper.setHoleDetail(item);
            } else {

                holder.swipeLayout.setSwipeEnable(true);

                actionListener.onHoleAction(v, project, data);
            }


        }

        /**
         * Enters saving mode. Returns false, so the click can still fire, when there is no helper,
         * no hole tag, or saving is already on. Otherwise returns true, consuming the press even
         * when depth is missing. Example: depth null shows the toast and leaves saving mode off.
         */
        private boolean onLongPress(HoleDetailHolder holder, HoleDetailInfo item, View v) {
            if (swipeHelper == null) return false;
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null || swipeHelper.isSaving()) return false;
            if (data.getHoleDepth() == null || data.getHoleDepth() <= 0) {
                ToastUtils.showToast(context, "孔的深度需要大于0");
            } else {
                holder.swipeLayout.setSwipeEnable(false);
                swipeHelper.setSaving(true);
                swipeHelper.setHoleDetail(item);
            }
            return true;
        }

        /**
         * A tap on the whole card is forwarded with the item view, so onHoleActionClicked decides
         * by that view's id. In saving mode an invalid depth only shows the toast.
         */
        private void onCardClick(HoleDetailInfo item, HoleDetailHolder holder, View v) {
            if (actionListener == null) return;
            ProjectInfo project = projectProvider.findProjectById(item.getProjectId());
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;
            if (swipeHelper != null && swipeHelper.isSaving()) {
                if (data.getHoleDepth() == null || data.getHoleDepth() <= 0) {
                    ToastUtils.showToast(context, "孔的深度需要大于0");
                } else {
                    holder.swipeLayout.setSwipeEnable(false);
                    swipeHelper.setHoleDetail(item);
                }
            } else {
                holder.swipeLayout.setSwipeEnable(true);
                actionListener.onHoleAction(v, project, data);
            }


        }

        /**
         * Outside saving mode, shows a QR dialog whose content is "H:" followed by the hole id,
         * e.g. hole id 42 gives "H:42".
         */
        private void onDetailClick(HoleDetailHolder holder, HoleDetailInfo item, View v) {
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (data == null) return;
            if (swipeHelper != null && swipeHelper.isSaving()) {
                if (data.getHoleDepth() == null || data.getHoleDepth() <= 0) {
                    ToastUtils.showToast(context, "孔的深度需要大于0");
                } else {
                    holder.swipeLayout.setSwipeEnable(false);
                    swipeHelper.setHoleDetail(item);
                }
            } else {
                holder.swipeLayout.setSwipeEnable(true);
                QrCodeDialogFragment.newInstance("H:" + data.getHoleId()).show(fragmentManager, QrCodeDialogFragment.class.getSimpleName());
            }
        }

        /**
         * Outside saving mode, opens the hole's location through openLocation, which picks the
         * first complete coordinate pair.
         */
        private void onMapClick(HoleDetailHolder holder, HoleDetailInfo item, View v) {
            HoleDetailInfo data = (HoleDetailInfo) v.getTag(R.id.open);
            if (swipeHelper != null && swipeHelper.isSaving()) {
                if (data.getHoleDepth() == null || data.getHoleDepth() <= 0) {
                    ToastUtils.showToast(context, "孔的深度需要大于0");
                } else {
                    holder.swipeLayout.setSwipeEnable(false);
                    swipeHelper.setHoleDetail(item);
                }
            } else {
                holder.swipeLayout.setSwipeEnable(true);
                openLocation(context, data);
            }
        }

        /**
         * An empty or null value is shown as "0"; a null view is ignored.
         */
        void setTextOrZero(TextView textView, String value) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(value) ? "0" : value);
            }
        }

        /**
         * An empty or null value becomes ""; a null view is ignored.
         */
        void setTextOrEmpty(TextView textView, String value) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(value) ? "" : value);
            }
        }


        /**
         * A non-static inner class, so it can read the enclosing binder's margin and mapSize when
         * loading map images.
         */
        class HoleDetailHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public SwipeHorizontalMenuLayout swipeLayout;
            private TextView closeButton;
            private TextView finishButton;
            private TextView cancelFinishButton;
            private TextView failButton;
            private TextView deviceButton;
            private TextView transferButton;
            private TextView giveupButton;
            private TextView deleteButton;
            private TextView processButton;
            private FrameLayout imageLayout;
            private ImageView mapImageView;
            private FrameLayout navLayout;
            private TextView originView;
            private TextView holeNoView;
            private LinearLayout standardLayout;
            private TextView holeTypeView;
            private ImageView holeTypeIcon;
            private ImageView imageView1;
            private ImageView imageView2;
            private ImageView imageView3;
            private ImageView imageView4;
            private ImageView imageView5;
            private ImageView imageView6;
            private ImageView imageView7;
            private TextView holeXYView;
            private TextView holeLevelView;
            private TextView holeDepthDesignView;
            private TextView holeDepthView;
            private TextView diameterView;
            private TextView waterDepthView;
            private TextView waterDepthFirstView;
            private TextView waterDepthStableView;
            private TextView dateView;
            private TextView recorderView;
            private TextView statusView;
            private LinearLayout menuLayout;
            private TextView projectDetailButton;
            private TextView detailButton;
            private TextView layerListButton;
            private TextView layerPictureButton;
            private TextView samplingButton;
            private TextView photosButton;
            private ImageView qrCodeImage;
            private FrameLayout cameraLayout;
            private ImageView cameraIcon;
            ConstraintLayout cardLayout;

            public HoleDetailHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                findViews(itemView);
            }

            /**
             * Requests a static map centred on and marked at the given longitude and latitude, at
             * zoom 15 and mapSize on each side. Glide rounds the corners with margin as the radius
             * and shows the default map drawable while loading, on error and for a null model.
             */
            private void loadMapWithCoords(Context context, Double longitude, Double dimension) {
                navLayout.setVisibility(View.VISIBLE);
                String gdMapUrl = "http://restapi.amap.com/v3/staticmap?location=" +
                        longitude + "," + dimension + "&zoom=15&size=" +
                        mapSize + "*" + mapSize +
                        "&scale=1&markers=-1,https://static.example/qlc/loc.png,0:" +
                        longitude + "," + dimension +
                        "&key=YOUR_AMAP_KEY";
                Glide.with(context).load(gdMapUrl)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(margin)).override(mapSize, mapSize).placeholder(R.drawable.ic_map_default).fallback(R.drawable.ic_map_default).error(R.drawable.ic_map_default))
                        .thumbnail(ImageLoader.loadRoundedDrawable(holeTypeIcon.getContext(), R.drawable.ic_map_default, margin))
                        .into(mapImageView);

            }

            /**
             * Used when the hole has no coordinates: the navigation overlay is hidden and the
             * default drawable is drawn rounded at the same size, so rows keep the same height.
             */
            private void loadPlaceholderMap(Context context) {
                navLayout.setVisibility(View.GONE);
                Glide.with(context).load(R.drawable.ic_map_default)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(margin)).override(mapSize, mapSize))
                        .thumbnail(ImageLoader.loadRoundedDrawable(holeTypeIcon.getContext(), R.drawable.ic_map_default, margin))
                        .into(mapImageView);
            }

            /**
             * Fills one row. The map comes from item.getLatLng, and the status pill is styled from
             * getStatusStyle, whose first value is the label and second the colour. Button enable
             * and visibility states follow whether the signed-in user recorded this hole, then its
             * status code and the project's authorities; a null project passes null authorities.
             */
            public void bind(Context context, ProjectInfo parent, HoleDetailInfo item) {
                LatLng latLng = item.getLatLng(context);
                if (latLng == null) {
                    navLayout.setVisibility(View.GONE);
                    loadPlaceholderMap(context);
                } else {
                    navLayout.setVisibility(View.VISIBLE);
                    loadMapWithCoords(context, latLng.longitude, latLng.latitude);
                }
                setTextOrDefault(holeNoView, item.getHoleNo(), "暂无编号");
                setTextOrDefault(holeTypeView, item.getHoleTypeLabel(), "未知类型");
                Pair<String, Integer> state = item.getStatusStyle();
                if (TextUtils.isEmpty(state.first)) {
                    statusView.setVisibility(View.GONE);
                } else {
                    statusView.setVisibility(View.VISIBLE);
                    setTextOrDefault(statusView, state.first, "未知状态");
                    // The status view's background must be a GradientDrawable, or the cast throws;
                    // setColor recolours it to the status colour.
                    GradientDrawable statusBg = (GradientDrawable) statusView.getBackground();
                    statusBg.setColor(state.second);
                    Account account = Account.loadDefault(context);
                    boolean userLoggedIn = Account.isLogin(account);
                    // isRecorder is true only for a logged-in account whose user id equals the
                    // hole's recorder id.
                    boolean isRecorder = userLoggedIn && account.getUserId().equals(item.getRecorderId());
                    // For other users, every action is disabled except device list and delete,
                    // each gated by its authority; delete is also off for status "99". Finish
                    // shows disabled, except that status "5" with the cancel authority swaps in an
                    // enabled cancel-finish button.
                    if (!isRecorder) {
                        if ("0".equals(item.getStatus())) {
                            statusView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.dark_text));
                        } else {
                            statusView.setTextColor(Color.WHITE);
                        }
                        closeButton.setEnabled(false);
                        finishButton.setEnabled(false);
                        cancelFinishButton.setEnabled(false);
                        failButton.setEnabled(false);
                        deviceButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                        transferButton.setEnabled(false);
                        giveupButton.setEnabled(false);
                        deleteButton.setEnabled(!"99".equals(item.getStatus()) && Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_delete", true));
                        processButton.setEnabled(false);
                        finishButton.setEnabled(false);
                        finishButton.setVisibility(View.VISIBLE);
                        cancelFinishButton.setEnabled(false);
                        cancelFinishButton.setVisibility(View.INVISIBLE);
                        if (Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_finish_cancel", true)) {
                            if ("5".equals(item.getStatus())) {
                                finishButton.setVisibility(View.INVISIBLE);
                                finishButton.setEnabled(false);
                                cancelFinishButton.setVisibility(View.VISIBLE);
                                cancelFinishButton.setEnabled(true);
                            }
                        }
                    } else {
                        // Recorder matrix, each enabled button also needing its authority: "0"
                        // device and delete; "1" adds fail, transfer and give up; "2" and "3" all
                        // status buttons; "4" finish, cancel finish, device and delete; "5" cancel
                        // finish, device and delete; "6" device and delete; "99" device only.
                        if ("0".equals(item.getStatus())) {
                            statusView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.dark_text));
                            closeButton.setEnabled(false);
                            finishButton.setEnabled(false);
                            cancelFinishButton.setEnabled(false);
                            failButton.setEnabled(false);
                            deviceButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferButton.setEnabled(false);
                            giveupButton.setEnabled(false);
                            deleteButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            finishButton.setVisibility(View.VISIBLE);
                            cancelFinishButton.setVisibility(View.INVISIBLE);
                        } else if ("1".equals(item.getStatus())) {
                            statusView.setTextColor(Color.WHITE);
                            closeButton.setEnabled(false);
                            finishButton.setEnabled(false);
                            cancelFinishButton.setEnabled(false);
                            failButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_fail", true));
                            deviceButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_transfer", true));
                            giveupButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_give_up", true));
                            deleteButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            finishButton.setVisibility(View.VISIBLE);
                            cancelFinishButton.setVisibility(View.INVISIBLE);
                        } else if ("2".equals(item.getStatus())) {
                            statusView.setTextColor(Color.WHITE);
                            closeButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_close", true));
                            finishButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_finish", true));
                            cancelFinishButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_finish_cancel", true));
                            failButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_fail", true));
                            deviceButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_transfer", true));
                            giveupButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_give_up", true));
                            deleteButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            finishButton.setVisibility(View.VISIBLE);
                            cancelFinishButton.setVisibility(View.INVISIBLE);
                        } else if ("3".equals(item.getStatus())) {
                            statusView.setTextColor(Color.WHITE);
                            closeButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_close", true));
                            finishButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_finish", true));
                            cancelFinishButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_finish_cancel", true));
                            failButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_fail", true));
                            deviceButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_transfer", true));
                            giveupButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_give_up", true));
                            deleteButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            finishButton.setVisibility(View.VISIBLE);
                            cancelFinishButton.setVisibility(View.INVISIBLE);
                        } else if ("4".equals(item.getStatus())) {
                            statusView.setTextColor(Color.WHITE);
                            closeButton.setEnabled(false);
                            finishButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_finish", true));
                            cancelFinishButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_finish_cancel", true));
                            failButton.setEnabled(false);
                            deviceButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferButton.setEnabled(false);
                            giveupButton.setEnabled(false);
                            deleteButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            finishButton.setVisibility(View.VISIBLE);
                            cancelFinishButton.setVisibility(View.INVISIBLE);
                        } else if ("5".equals(item.getStatus())) {
                            statusView.setTextColor(Color.WHITE);
                            closeButton.setEnabled(false);
                            finishButton.setEnabled(false);
                            cancelFinishButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_finish_cancel", true));
                            failButton.setEnabled(false);
                            deviceButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferButton.setEnabled(false);
                            giveupButton.setEnabled(false);
                            deleteButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            // Finish was just disabled for status "5", so whether cancel finish
                            // replaces finish depends only on the cancel authority.
                            if (!finishButton.isEnabled() && Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_finish_cancel", true)) {
                                finishButton.setVisibility(View.INVISIBLE);
                                cancelFinishButton.setVisibility(View.VISIBLE);
                            } else {
                                finishButton.setVisibility(View.VISIBLE);
                                cancelFinishButton.setVisibility(View.INVISIBLE);
                            }
                        } else if ("6".equals(item.getStatus())) {
                            statusView.setTextColor(Color.WHITE);
                            closeButton.setEnabled(false);
                            finishButton.setEnabled(false);
                            cancelFinishButton.setEnabled(false);
                            failButton.setEnabled(false);
                            deviceButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferButton.setEnabled(false);
                            giveupButton.setEnabled(false);
                            deleteButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            finishButton.setVisibility(View.VISIBLE);
                            cancelFinishButton.setVisibility(View.INVISIBLE);

                        } else if ("99".equals(item.getStatus())) {
                            statusView.setTextColor(Color.WHITE);
                            closeButton.setEnabled(false);
                            finishButton.setEnabled(false);
                            cancelFinishButton.setEnabled(false);
                            failButton.setEnabled(false);
                            deviceButton.setEnabled(Account.checkPermit(parent == null ? null : parent.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferButton.setEnabled(false);
                            giveupButton.setEnabled(false);
                            deleteButton.setEnabled(false);
                            finishButton.setVisibility(View.VISIBLE);
                            cancelFinishButton.setVisibility(View.INVISIBLE);
                        }
                        // For recorders the process button is enabled only when the project yields
                        // a non-empty approval list; the non-recorder branch always disables it.
                        List<String> actions = Account.getMetroApprovalList(parent);
                        processButton.setEnabled(actions != null && actions.size() > 0);
                    }
                }
                // Each coordinate gets two decimals, e.g. x 123.456 and y 7 give "(123.46,7.00)".
                // If either value is null the placeholder "(0,0)" is shown.
                String xy = null;
                if (item.getHoleX() != null && item.getHoleY() != null) {
                    DecimalFormat df = new DecimalFormat("######0.00");
                    xy = "(" + df.format(item.getHoleX()) + "," + df.format(item.getHoleY()) + ")";
                }
                setTextOrDefault(holeXYView, xy, "(0,0)");
                setMeasureText(holeLevelView, item.getHoleLevel());
                setMeasureText(holeDepthDesignView, item.getHoleDepthDesign());
                setMeasureText(holeDepthView, item.getHoleDepth());
                setDoubleText(diameterView, item.getDiameter(), "mm");
                setMeasureText(waterDepthView, item.getWaterDepth());
                setMeasureText(waterDepthFirstView, item.getWaterDepthFirstly());
                setMeasureText(waterDepthStableView, item.getWaterDepthStable());
                // With neither date set, "暂无" (none) is shown. Otherwise the text is start " 至 "
                // end, where a missing start becomes "--" and a missing end becomes "今" (now); a
                // date that formats to empty counts as missing.
                if (TextUtils.isEmpty(item.getOpenDate()) && TextUtils.isEmpty(item.getEndDate())) {
                    dateView.setText("暂无");
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(TextUtils.isEmpty(DateUtils.formatDisplayDate(item.getOpenDate())) ? "--" : DateUtils.formatDisplayDate(item.getOpenDate()));
                    sb.append(" 至 ");
                    sb.append(TextUtils.isEmpty(DateUtils.formatDisplayDate(item.getEndDate())) ? "今" : DateUtils.formatDisplayDate(item.getEndDate()));
                    dateView.setText(sb.toString());
                }
                setTextOrDefault(recorderView, item.getRecorderName(), "暂无");
                // The origin marker is shown only for a non-null, non-zero isOrigin.
                originView.setVisibility(item.getIsOrigin() == null || item.getIsOrigin() == 0 ? View.GONE : View.VISIBLE);
                // An empty camera status hides the camera badge. "2" shows the on icon and enables
                // the badge; any other value shows the off icon, disabled.
                String cameraStatus = item.getCameraStatus();
                if (TextUtils.isEmpty(cameraStatus)) {
                    cameraLayout.setVisibility(View.GONE);
                } else {
                    boolean cameraOn = "2".equals(cameraStatus);
                    cameraLayout.setVisibility(View.VISIBLE);
                    cameraLayout.setEnabled(cameraOn);
                    cameraIcon.setImageResource(cameraOn ? R.drawable.ic_project_camera_on : R.drawable.ic_project_camera_off);
                }
            }

            /**
             * Values shown with a metres suffix.
             */
            void setMeasureText(TextView textView, Double value) {
                setDoubleText(textView, value, "m");
            }

            /**
             * Two decimals plus the unit, e.g. 12.5 with "m" gives "12.50m" and 89 with "mm" gives
             * "89.00mm"; null shows "--" without a unit.
             */
            void setDoubleText(TextView textView, Double value, String unit) {
                DecimalFormat df = new DecimalFormat("######0.00");
                if (textView != null) {
                    textView.setText(value == null ? "--" : df.format(value) + unit);
                }
            }

            /**
             * Null views are skipped, so rows whose layout lacks a field do not crash here.
             */
            void setTextOrDefault(TextView textView, String value, String placeholder) {
                if (textView != null) {
                    textView.setText(TextUtils.isEmpty(value) ? placeholder : value);
                }
            }

            /**
             * Binds fields to ids in recycle_item_holedetail. Only the text helpers check for
             * null, so views used directly, such as the buttons, status view and map views, must
             * exist in the layout.
             */
            void findViews(View itemView) {
                closeButton = itemView.findViewById(R.id.btnClose);
                swipeLayout = itemView.findViewById(R.id.sml);
                finishButton = itemView.findViewById(R.id.btnFinish);
                cancelFinishButton = itemView.findViewById(R.id.btnCancelFinish);
                failButton = itemView.findViewById(R.id.btnFail);
                deviceButton = itemView.findViewById(R.id.btnDevice);
                transferButton = itemView.findViewById(R.id.btnTransfer);
                giveupButton = itemView.findViewById(R.id.btnGiveup);
                deleteButton = itemView.findViewById(R.id.btnDelete);
                processButton = itemView.findViewById(R.id.btnProcess);
                imageLayout = itemView.findViewById(R.id.layoutImage);
                mapImageView = itemView.findViewById(R.id.projectMap);
                navLayout = itemView.findViewById(R.id.layoutNav);
                originView = itemView.findViewById(R.id.isOrigin);
                holeNoView = itemView.findViewById(R.id.holeNo);
                standardLayout = itemView.findViewById(R.id.layoutStandard);
                holeTypeView = itemView.findViewById(R.id.holeType);
                holeTypeIcon = itemView.findViewById(R.id.imageView);
                holeXYView = itemView.findViewById(R.id.holeXY);
                imageView4 = itemView.findViewById(R.id.imageView4);
                holeLevelView = itemView.findViewById(R.id.holeLevel);
                imageView1 = itemView.findViewById(R.id.imageView1);
                holeDepthDesignView = itemView.findViewById(R.id.holeDepthDesign);
                imageView5 = itemView.findViewById(R.id.imageView5);
                holeDepthView = itemView.findViewById(R.id.holeDepth);
                imageView6 = itemView.findViewById(R.id.imageView6);
                diameterView = itemView.findViewById(R.id.diameter);
                imageView7 = itemView.findViewById(R.id.imageView7);
                waterDepthView = itemView.findViewById(R.id.waterDepth);
                waterDepthFirstView = itemView.findViewById(R.id.waterDepthFirstly);
                waterDepthStableView = itemView.findViewById(R.id.waterDepthStable);
                imageView2 = itemView.findViewById(R.id.imageView2);
                imageView3 = itemView.findViewById(R.id.imageView3);
                dateView = itemView.findViewById(R.id.date);
                recorderView = itemView.findViewById(R.id.recorder);
                statusView = itemView.findViewById(R.id.status);
                menuLayout = itemView.findViewById(R.id.layoutMenu);
                projectDetailButton = itemView.findViewById(R.id.holedetail_memu_projectDetail);
                detailButton = itemView.findViewById(R.id.holedetail_memu_detail);
                layerListButton = itemView.findViewById(R.id.holedetail_memu_layerlist);
                layerPictureButton = itemView.findViewById(R.id.holedetail_memu_layerPicture);
                samplingButton = itemView.findViewById(R.id.holedetail_memu_sampling);
                photosButton = itemView.findViewById(R.id.holedetail_memu_photos);
                qrCodeImage = itemView.findViewById(R.id.qrcode);
                cameraLayout = itemView.findViewById(R.id.layoutCamera);
                cameraIcon = itemView.findViewById(R.id.imgCamera);
                cardLayout = itemView.findViewById(R.id.layoutCard);

            }

        }

        /**
         * One callback serves every row action; the receiver tells actions apart by the clicked
         * view's id.
         */
        public interface HoleMenuClickHandler {
            void onHoleAction(View view, ProjectInfo parent, HoleDetailInfo item);
        }

        /**
         * Resolves a hole's project by id. Callers allow for a null result by passing null
         * authorities to Account.checkPermit.
         */
        public interface ProjectProvider {
            ProjectInfo findProjectById(String projectId);
        }
    }

    /**
     * Only an explicit grant continues. The scanner is started from the activity with request code
     * 61451, so its result goes to the activity's onActivityResult, not to this fragment.
     */
    private void onScanPermission(Boolean granted) throws Exception {
        if (!Boolean.TRUE.equals(granted)) {
            return;
        }
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        getActivity().startActivityForResult(intent, 61451);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_investigation, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.id_menu_scan:
                // 创建一个RxPermissions对象
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                // 发起对CAMERA权限的请求
                rxPermissions.request("android.permission.CAMERA").subscribe(this::onScanPermission);
                return true;
            case R.id.id_menu_search:
                // onViewCreated pre-fills the fields from holeQuery and wires the pickers. Only
                // the OK button writes the fields back into holeQuery; cancel leaves the previous
                // filter in force.
                filterDialog = new CustomDialog.Builder(getActivity()).setContentView(R.layout.dialog_hole_detail_search, new CustomDialog.DialogContentCallback() {
                    @Override
                    public void onViewCreated(CustomDialog dialog) {
                        FormInputField holeNoView = dialog.findViewById(R.id.holeNo);
                        FormInputField recorderNameView = dialog.findViewById(R.id.recorderName);
                        FormOptionField holeTypeView = dialog.findViewById(R.id.holeType);
                        FormOptionField statusView = dialog.findViewById(R.id.status);
                        FormOptionField cameraStatusView = dialog.findViewById(R.id.cameraStatus);
                        FormOptionField timeTypeView = dialog.findViewById(R.id.timeType);
                        FormOptionField startTimeView = dialog.findViewById(R.id.startTime);
                        FormOptionField endTimeView = dialog.findViewById(R.id.endTime);
                        // Several stored hole numbers are shown joined by single spaces, e.g.
                        // ["A1","A2"] gives "A1 A2"; otherwise the single number or "" is shown.
                        List<String> holdNoslist = holeQuery.getHoldNos();
                        if (holdNoslist != null && !holeQuery.getHoldNos().isEmpty()) {
                            List<String> holeNos = holeQuery.getHoldNos();
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < holeNos.size(); i++) {
                                builder.append(holeNos.get(i));
                                if (i + 1 < holeNos.size()) {
                                    builder.append(" ");
                                }
                            }
                            holeNoView.setText(builder.toString());
                        } else {
                            String holeNo = TextUtils.isEmpty(holeQuery.getHoldNo()) ? "" : holeQuery.getHoldNo();
                            holeNoView.setText(holeNo);
                        }
                        String recorderName = TextUtils.isEmpty(holeQuery.getRecorderName()) ? "" : holeQuery.getRecorderName();
                        recorderNameView.setText(recorderName);

                        // The previous dialog's time-type subscription is cancelled first, so only
                        // one dictionary observer writes into statusOptions at a time.
                        if (timeTypeSubscription != null) {
                            timeTypeSubscription.cancel();
                        }
                        // Loads the "hole_time_type" dictionary ordered by cid and passes each
                        // delivery to loadTimeTypes on the main thread. The prefill further down
                        // reads statusOptions as currently filled; this result replaces its
                        // contents when it arrives.
                        timeTypeSubscription = MyApplication.dictionaryMappingBox().query().equal(DictionaryMapping_.type,
                                        "hole_time_type",
                                        QueryBuilder.StringOrder.CASE_SENSITIVE)
                                .order(DictionaryMapping_.cid).build().subscribe()
                                .on(AndroidScheduler.mainThread())
                                .onError(new ErrorObserver() {
                                    @Override
                                    public void onError(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                })
                                .observer((list) -> {
                                    loadTimeTypes(list);
                                });
                        // Maps stored status codes to labels through HoleDetailInfo.getStatusList,
                        // e.g. [1, 2] gives label text "L1 L2" and tag [1, 2]. Codes with no match
                        // are dropped; if none match, the field is cleared and its tag is not set.
                        List<Integer> statuslist = holeQuery.getStatusList();
                        if (statuslist != null && !statuslist.isEmpty()) {
                            StringBuilder builder = new StringBuilder();
                            List<KeyValue> keyValues = HoleDetailInfo.getStatusList();
                            List<Integer> keyValueslist = new ArrayList<>();
                            for (Integer i : statuslist) {
                                if (i != null) {
                                    for (int j = 0; j < keyValues.size(); j++) {
                                        if (keyValues.get(j).key.equals(String.valueOf(i))) {
                                            builder.append(keyValues.get(j).value + " ");
                                            keyValueslist.add(Integer.valueOf(keyValues.get(j).key));
                                        }
                                    }
                                }
                            }
                            if (builder.length() > 0) {
                                // Drops the trailing space left by the last appended label.
                                statusView.setText(builder.substring(0, builder.length() - 1));
                                statusView.setTag(R.id.open, keyValueslist);
                            } else {
                                statusView.setText("");
                            }
                        } else {
                            statusView.setText("");
                        }
                        // The status picker recovers its preselection from the field's text, so
                        // the text format set here must stay label-space-label.
                        statusView.setOnOptionClick((v) -> {
                            pickStatus(statusView, v);
                        });
                        // Hole type is loaded asynchronously: the click asks the presenter, and
                        // the chooser opens in showDictionary.
                        holeTypeView.setOnOptionClick((v) -> {
                            pickHoleType(v);
                        });
                        // Same label and tag mapping as the status prefill, but camera status keys
                        // stay strings.
                        List<String> cameraStatuslist = holeQuery.getCameraStatusList();
                        if (cameraStatuslist != null && !cameraStatuslist.isEmpty()) {
                            StringBuilder builder = new StringBuilder();
                            List<KeyValue> keyValues = HoleDetailInfo.getCameraStatusList();
                            List<String> keyValueslist = new ArrayList<>();
                            for (String i : cameraStatuslist) {
                                if (i != null) {
                                    for (int j = 0; j < keyValues.size(); j++) {
                                        if (keyValues.get(j).key.equals(i)) {
                                            builder.append(keyValues.get(j).value + " ");
                                            keyValueslist.add(String.valueOf(keyValues.get(j).key));
                                        }
                                    }
                                }
                            }
                            if (builder.length() > 0) {
                                cameraStatusView.setText(builder.substring(0, builder.length() - 1));
                                cameraStatusView.setTag(R.id.open, keyValueslist);
                            } else {
                                cameraStatusView.setText("");
                            }
                        } else {
                            cameraStatusView.setText("");
                        }
                        cameraStatusView.setOnOptionClick((v) -> {
                            pickCameraStatus(cameraStatusView, v);
                        });
                        // Start and end default to today 00:00:00 and today 23:59:59 unless a
                        // previous filter stored times; currentDate and today format the same
                        // instant.
                        Date date = new Date();
                        String currentDate = DateUtils.formatDate(date);
                        //设置时间
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        String today = DateUtils.formatDate(calendar.getTime());
                        if (TextUtils.isEmpty(holeQuery.getStartTime())) {
                            startTimeView.setText(today + " 00:00:00");
                        } else {
                            startTimeView.setText(holeQuery.getStartTime());
                        }
                        if (TextUtils.isEmpty(holeQuery.getEndTime())) {
                            endTimeView.setText(currentDate + " 23:59:59");
                        } else {
                            endTimeView.setText(holeQuery.getEndTime());
                        }
                        // Finds the label of the stored time-type key. "0" hides both time fields,
                        // "1" to "4" show them, and an unmatched or empty type leaves the layout's
                        // default visibility.
                        String type = "";
                        if (statusOptions != null) {
                            for (KeyValue key : statusOptions) {
                                if (key.key.equals(holeQuery.getTimeType())) {
                                    type = key.key;
                                    timeTypeView.setText(key.value);
                                }
                            }
                        }
                        switch (type) {
                            case "0": {
                                startTimeView.setVisibility(View.GONE);
                                endTimeView.setVisibility(View.GONE);
                                break;
                            }
                            case "1":
                            case "2":
                            case "3":
                            case "4": {
                                startTimeView.setVisibility(View.VISIBLE);
                                endTimeView.setVisibility(View.VISIBLE);
                                break;
                            }
                            default: {
                            }
                        }
                        // Single-choice picker over statusOptions. Choosing the option already
                        // tagged clears the field, but visibility still follows the chosen
                        // option's key.
                        timeTypeView.setOnOptionClick(new View.OnClickListener() {
                            // Example: field tagged "2" and option "2" picked, so the text and tag
                            // are cleared while both time fields stay visible because the key is
                            // "2".
                            private void applyTimeType(FormOptionField what, FormOptionField startTimeView, FormOptionField endTimeView, KeyValue option) {
                                if (option.key.equals((String) what.getTag(R.id.open))) {
                                    what.setText("");
                                    what.setTag(R.id.open, null);
                                } else {
                                    what.setText(option.value);
                                    what.setTag(R.id.open, option.key);
                                }
                                switch (option.key) {
                                    case "0": {
                                        startTimeView.setVisibility(View.GONE);
                                        endTimeView.setVisibility(View.GONE);
                                        break;
                                    }
                                    case "1":
                                    case "2":
                                    case "3":
                                    case "4": {
                                        startTimeView.setVisibility(View.VISIBLE);
                                        endTimeView.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                    default: {
                                    }
                                }
                            }

                            @Override
                            public void onClick(View v) {
                                DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), statusOptions, (String) timeTypeView.getTag(R.id.open),
                                        owner -> applyTimeType(timeTypeView, startTimeView, endTimeView, owner));
                            }
                        });
                        startTimeView.setOnOptionClick((v) -> {
                            pickStartDate(startTimeView, v);

                        });
                        endTimeView.setOnOptionClick((v) -> {
                            pickEndDate(endTimeView, v);
                        });
                    }

                    // Clears and refills the same list instance rather than assigning a new one,
                    // so code that already holds statusOptions sees the update; each code becomes
                    // the key and each name the value.
                    private void loadTimeTypes(List<DictionaryMapping> list) {
                        statusOptions.clear();
                        for (int i = 0; i < list.size(); i++) {
                            DictionaryMapping dm = list.get(i);
                            statusOptions.add(new KeyValue(dm.getCode(), dm.getName()));
                        }
                    }

                    // The current selection is rebuilt by splitting the field text on spaces and
                    // matching each piece to a status label; a label containing a space would not
                    // be found again.
                    private void pickStatus(FormOptionField statusView, View v) {
                        List<String> selKeys = new ArrayList<>();
                        String text = statusView.getText();
                        String[] split = text.split(" ");
                        List<KeyValue> keyValues = HoleDetailInfo.getStatusList();
                        for (String s : split) {
                            if (!TextUtils.isEmpty(s)) {
                                for (int i = 0; i < keyValues.size(); i++) {
                                    if (keyValues.get(i).value.equals(s)) {
                                        selKeys.add(keyValues.get(i).key);
                                    }
                                }
                            }
                        }
                        DialogUtils.showMultiChoiceDialog(getChildFragmentManager(), keyValues, selKeys,
                                objects -> applyStatusSelection(statusView, objects));
                    }

                    // Joins labels with single spaces and stores the keys as Integers in the tag,
                    // e.g. keys "1" and "3" give tag [1, 3]. An empty selection stores an empty
                    // list, which reloadHoles treats as no status filter.
                    private void applyStatusSelection(FormOptionField statusView, List<KeyValue> objects) {
                        StringBuilder builder = new StringBuilder();
                        int len = objects.size();
                        List<Integer> keyValueslist = new ArrayList<>();

                        for (int i = 0; i < len; i++) {
                            builder.append(objects.get(i).value);
                            keyValueslist.add(Integer.valueOf(objects.get(i).key));
                            if (i != len - 1) {
                                builder.append(' ');
                            }
                        }
                        statusView.setText(builder.toString());
                        statusView.setTag(R.id.open, keyValueslist);
                    }

                    // Same rebuild-from-text approach as pickStatus, against the camera status
                    // list.
                    private void pickCameraStatus(FormOptionField cameraStatusView, View v) {
                        List<String> selKeys = new ArrayList<>();
                        String text = cameraStatusView.getText();
                        String[] split = text.split(" ");
                        List<KeyValue> keyValues = HoleDetailInfo.getCameraStatusList();
                        for (String s : split) {
                            if (!TextUtils.isEmpty(s)) {
                                for (int i = 0; i < keyValues.size(); i++) {
                                    if (keyValues.get(i).value.equals(s)) {
                                        selKeys.add(keyValues.get(i).key);
                                    }
                                }
                            }
                        }
                        DialogUtils.showMultiChoiceDialog(getChildFragmentManager(), keyValues, selKeys,
                                objects -> applyCameraStatusSelection(cameraStatusView, objects));
                    }

                    // Like applyStatusSelection, but the keys are kept as strings to match the
                    // camera status property.
                    private void applyCameraStatusSelection(FormOptionField cameraStatusView, List<KeyValue> objects) {
                        StringBuilder builder = new StringBuilder();
                        int len = objects.size();
                        List<String> keyValueslist = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            builder.append(objects.get(i).value);
                            keyValueslist.add(objects.get(i).key);
                            if (i != len - 1) {
                                builder.append(' ');
                            }
                        }
                        cameraStatusView.setText(builder.toString());
                        cameraStatusView.setTag(R.id.open, keyValueslist);
                    }

                    // The dictionary answer comes back to showDictionary, which opens the chooser
                    // only if this dialog is still showing.
                    private void pickHoleType(View v) {
                        projectPresenter.loadDictionary();
                    }

                    // Formats the picked date with two-digit month and day, e.g. month 3 and day 7
                    // give "03" and "07". If the field already holds a full date-time, only the
                    // date part is replaced and the time is kept; otherwise the time becomes
                    // 00:00:00. The time picker then opens.
                    private void applyOpenDate(FormOptionField startTimeView, int year, int month, int date) {
                        String dataString = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", date);
                        String orgTimeString = startTimeView.getText();
                        if (!TextUtils.isEmpty(orgTimeString) && orgTimeString.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                            orgTimeString = orgTimeString.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dataString);
                            startTimeView.setText(orgTimeString);
                        } else {
                            String timeString = dataString + " 00:00:00";
                            startTimeView.setText(timeString);

                        }
                        HoleActionsHelper.this.pickTime(startTimeView);
                    }

                    // The current text seeds the picker through a "yyyy-MM-dd" parse. Calendar
                    // months count from 0, so one is added before passing; the picked month is
                    // written back unchanged by applyOpenDate.
                    private void pickStartDate(FormOptionField what, View v) {
                        Calendar cal = Calendar.getInstance();
                        String current = what.getText();
                        if (!TextUtils.isEmpty(current)) {
                            cal.setTime(DateUtils.parseDate("yyyy-MM-dd", current));
                        }
                        DialogUtils.showDatePickerDialog(getContext(), (year, month, dayOfMonth) -> applyOpenDate(what, year, month, dayOfMonth),
                                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
                    }

                    // Same rules as applyOpenDate, including the 00:00:00 fallback; the chained
                    // time picker then writes the end time with seconds 59.
                    private void applyEndDate(FormOptionField endTimeView, int year, int month, int date) {
                        String dataString = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", date);
                        String orgTimeString = endTimeView.getText();

                        if (!TextUtils.isEmpty(orgTimeString) && orgTimeString.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                            orgTimeString = orgTimeString.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dataString);
                            endTimeView.setText(orgTimeString);
                        } else {
                            String timeString = dataString + " 00:00:00";
                            endTimeView.setText(timeString);
                        }
                        HoleActionsHelper.this.pickTime(endTimeView);
                    }

                    // End-date counterpart of pickStartDate, seeded and offset the same way.
                    private void pickEndDate(FormOptionField what, View v) {
                        Calendar cal = Calendar.getInstance();
                        String current = what.getText();
                        if (!TextUtils.isEmpty(current)) {
                            cal.setTime(DateUtils.parseDate("yyyy-MM-dd", current));
                        }
                        DialogUtils.showDatePickerDialog(getContext(), (year, month, dayOfMonth) -> applyEndDate(what, year, month, dayOfMonth),
                                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
                    }
                }).setCancelable(true).setCanceledOnTouchOutside(false).setGravity(Gravity.CENTER).setClickIds(R.id.btnCancel, R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses the dialog. OK copies every field into holeQuery,
                        // reloads the list and broadcasts a START DeviceEvent.
                        switch (v.getId()) {
                            case R.id.btnCancel: {
                                filterDialog.dismiss();
                                break;
                            }
                            case R.id.btnOk: {
                                FormInputField holeNoView = filterDialog.findViewById(R.id.holeNo);
                                FormInputField recorderNameView = filterDialog.findViewById(R.id.recorderName);
                                FormOptionField holeTypeView = filterDialog.findViewById(R.id.holeType);
                                FormOptionField statusView = filterDialog.findViewById(R.id.status);
                                FormOptionField cameraStatusView = filterDialog.findViewById(R.id.cameraStatus);
                                FormOptionField timeTypeView = filterDialog.findViewById(R.id.timeType);
                                FormOptionField startTimeView = filterDialog.findViewById(R.id.startTime);
                                FormOptionField endTimeView = filterDialog.findViewById(R.id.endTime);
                                // Hole number text goes through
                                // HoleDetailQuery.initHoldNosWithString. More than one number is
                                // stored as a list, matched exactly in reloadHoles; exactly one is
                                // stored as a single value, matched as a substring; none clears
                                // both.
                                if (TextUtils.isEmpty(holeNoView.getText())) {
                                    holeQuery.setHoldNo(null);
                                    holeQuery.setHoldNos(null);
                                } else {
                                    List<String> holdNos = null;
                                    holdNos = HoleDetailQuery.initHoldNosWithString(holeNoView.getText());
                                    if (holdNos.size() > 1) {
                                        holeQuery.setHoldNo(null);
                                        holeQuery.setHoldNos(holdNos);
                                    } else if (holdNos.size() == 1) {
                                        holeQuery.setHoldNo(holdNos.get(0));
                                        holeQuery.setHoldNos(null);
                                    } else {
                                        holeQuery.setHoldNo(null);
                                        holeQuery.setHoldNos(null);
                                    }
                                }

                                // Stored as typed; reloadHoles ignores an empty name.
                                holeQuery.setRecorderName(recorderNameView.getText());
                                // The tag holds the key string written by selectOption; null
                                // removes the hole-type filter.
                                String holeType = (String) holeTypeView.getTag(R.id.open);
                                holeQuery.setHoldType(holeType);
                                // Status and camera tags were set by the prefill or the pickers; a
                                // field that never got a tag yields null, meaning no filter.
                                Object statuslist = statusView.getTag(R.id.open);
                                holeQuery.setStatusList(statuslist == null ? null : (List<Integer>) statuslist);
                                Object cameraStatus = cameraStatusView.getTag(R.id.open);
                                holeQuery.setCameraStatusList(cameraStatus == null ? null : (List<String>) cameraStatus);
                                // The time type is cleared, then recovered by matching the field's
                                // label text against statusOptions. Start and end are copied only
                                // for non-"0" types; for "0" reloadHoles adds no time filter.
                                holeQuery.setTimeType(null);
                                if (statusOptions != null) {
                                    for (KeyValue key : statusOptions) {
                                        if (key.value.equals(timeTypeView.getText())) {
                                            holeQuery.setTimeType(key.key);
                                            if (!"0".equals(key.key)) {
                                                holeQuery.setStartTime(startTimeView.getText());
                                                holeQuery.setEndTime(endTimeView.getText());
                                            }
                                        }
                                    }
                                }
                                // Restarts the hole query with the new holeQuery before the dialog
                                // closes.
                                reloadHoles();
                                RxBus.getInstance().send(new DeviceEvent(DeviceEvent.OPERATION.START));
                                filterDialog.dismiss();
                                break;
                            }
                        }
                    }
                }).build();
                filterDialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Conditions added to a QueryBuilder are combined with AND. Results are ordered by status,
     * then hole type. A single hole number is matched as a substring, a list exactly. Status codes
     * are turned into strings because the status property is a string. With a stored default user
     * id, only holes recorded by that user are kept.
     */
    private void reloadHoles() {
        QueryBuilder<HoleDetailInfo> holeBuilder = holeDetailBox.query().order(HoleDetailInfo_.status).order(HoleDetailInfo_.holeType);
        if (holeQuery != null) {
            if (!TextUtils.isEmpty(holeQuery.getHoldNo())) {
                holeBuilder.contains(HoleDetailInfo_.holeNo, holeQuery.getHoldNo(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (holeQuery.getHoldNos() != null && holeQuery.getHoldNos().size() > 0) {
                String[] holdNos = new String[holeQuery.getHoldNos().size()];
                holeQuery.getHoldNos().toArray(holdNos);
                holeBuilder.in(HoleDetailInfo_.holeNo, holdNos, QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(holeQuery.getRecorderName())) {
                holeBuilder.contains(HoleDetailInfo_.recorderName, holeQuery.getRecorderName(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(holeQuery.getHoldType())) {
                holeBuilder.equal(HoleDetailInfo_.holeType, holeQuery.getHoldType(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (holeQuery.getStatusList() != null && !holeQuery.getStatusList().isEmpty()) {
                String[] status = new String[holeQuery.getStatusList().size()];
                for (int i = 0; i < holeQuery.getStatusList().size(); i++) {
                    status[i] = String.valueOf(holeQuery.getStatusList().get(i));
                }
                holeBuilder.in(HoleDetailInfo_.status, status, QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(Account.getDefaultUserId(getActivity()))) {
                holeBuilder.equal(HoleDetailInfo_.recorderId, Account.getDefaultUserId(getActivity()), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (holeQuery.getCameraStatusList() != null && !holeQuery.getCameraStatusList().isEmpty()) {
                String[] cameraStatus = new String[holeQuery.getCameraStatusList().size()];
                for (int i = 0; i < holeQuery.getCameraStatusList().size(); i++) {
                    cameraStatus[i] = String.valueOf(holeQuery.getCameraStatusList().get(i));
                }
                holeBuilder.in(HoleDetailInfo_.cameraStatus, cameraStatus, QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (holeQuery.getTimeType() != null) {
                switch (holeQuery.getTimeType()) {
                    case "1": {
                        if (TextUtils.isEmpty(holeQuery.getStartTime()) || TextUtils.isEmpty(holeQuery.getEndTime())) {
                            break;
                        }
                        // Keeps holes whose create time lies within start and end, both inclusive.
                        // Example: start "D 00:00:00" and end "D 23:59:59" keep a hole created at
                        // noon on D; a create time that does not parse is dropped. The filter runs
                        // in Java for every candidate.
                        holeBuilder.filter(new QueryFilter<HoleDetailInfo>() {
                            @Override
                            public boolean keep(HoleDetailInfo info) {
                                Timestamp projectTimestamp = DateUtils.toTimestamp(info.getCreateTime());
                                Timestamp startTimestamp = DateUtils.toTimestamp(holeQuery.getStartTime());
                                Timestamp endTimestamp = DateUtils.toTimestamp(holeQuery.getEndTime());
                                if (projectTimestamp == null) {
                                    return false;
                                }
                                return (projectTimestamp.getTime() - startTimestamp.getTime() >= 0 && endTimestamp.getTime() - projectTimestamp.getTime() >= 0);
                            }
                        });
                        break;
                    }
                    // Same inclusive range test, applied to the last update time.
                    case "2": {
                        if (TextUtils.isEmpty(holeQuery.getStartTime()) || TextUtils.isEmpty(holeQuery.getEndTime())) {
                            break;
                        }
                        holeBuilder.filter(new QueryFilter<HoleDetailInfo>() {
                            @Override
                            public boolean keep(HoleDetailInfo info) {
                                Timestamp projectTimestamp = DateUtils.toTimestamp(info.getLastUpdateTime());
                                Timestamp startTimestamp = DateUtils.toTimestamp(holeQuery.getStartTime());
                                Timestamp endTimestamp = DateUtils.toTimestamp(holeQuery.getEndTime());
                                if (projectTimestamp == null) {
                                    return false;
                                }
                                return (projectTimestamp.getTime() - startTimestamp.getTime() >= 0 && endTimestamp.getTime() - projectTimestamp.getTime() >= 0);
                            }
                        });
                        break;
                    }
                    // Same inclusive range test, applied to the open date.
                    case "3": {
                        if (TextUtils.isEmpty(holeQuery.getStartTime()) || TextUtils.isEmpty(holeQuery.getEndTime())) {
                            break;
                        }
                        holeBuilder.filter(new QueryFilter<HoleDetailInfo>() {
                            @Override
                            public boolean keep(HoleDetailInfo info) {
                                Timestamp projectTimestamp = DateUtils.toTimestamp(info.getOpenDate());
                                Timestamp startTimestamp = DateUtils.toTimestamp(holeQuery.getStartTime());
                                Timestamp endTimestamp = DateUtils.toTimestamp(holeQuery.getEndTime());
                                if (projectTimestamp == null) {
                                    return false;
                                }
                                return (projectTimestamp.getTime() - startTimestamp.getTime() >= 0 && endTimestamp.getTime() - projectTimestamp.getTime() >= 0);
                            }
                        });
                        break;
                    }
                    // Same inclusive range test, applied to the end date.
                    case "4": {
                        if (TextUtils.isEmpty(holeQuery.getStartTime()) || TextUtils.isEmpty(holeQuery.getEndTime())) {
                            break;
                        }
                        holeBuilder.filter(new QueryFilter<HoleDetailInfo>() {
                            @Override
                            public boolean keep(HoleDetailInfo info) {
                                Timestamp projectTimestamp = DateUtils.toTimestamp(info.getEndDate());
                                Timestamp startTimestamp = DateUtils.toTimestamp(holeQuery.getStartTime());
                                Timestamp endTimestamp = DateUtils.toTimestamp(holeQuery.getEndTime());
                                if (projectTimestamp == null) {
                                    return false;
                                }
                                return (projectTimestamp.getTime() - startTimestamp.getTime() >= 0 && endTimestamp.getTime() - projectTimestamp.getTime() >= 0);
                            }
                        });
                        break;
                    }
                }
            }
        }
        // cancel() ends the previous hole query subscription in queryObserver before the new
        // hole query is added.
        queryObserver.cancel();
        // The query stays subscribed, so ObjectBox emits again whenever the HoleDetailInfo box
        // changes and the list refreshes without another call here.
        holeBuilder.build().subscribe(queryObserver)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .observer((ds) -> showHoleList(ds));
    }

    /**
     * Every emission of the hole query goes through grouping; see loadHoleGroups.
     */
    private void showHoleList(List<HoleDetailInfo> ds) {
        loadHoleGroups(ds);
    }

    /**
     * Every emission of the device query rebuilds the device map.
     */
    private void showDevices(List<PlatformStationDeviceVo> ds) {
        cacheDevices(ds);
    }

    /**
     * An empty or null result clears the list at once, while pageData keeps its last groups.
     * Otherwise the project lookup is chained through flatMap and results are delivered on the
     * main thread; any failure is wrapped in an ApiException with code "1000" and handed to
     * handleNetworkException.
     */
    private void loadHoleGroups(List<HoleDetailInfo> holes) {
        if (holes == null || holes.isEmpty()) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
            return;
        }
        Flowable.just(holes).flatMap((items) -> queryProjectsForHoles(items)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSubscriber<Pair<List<Map<String, Object>>, Map<String, Map<String, Object>>>>() {
            @Override
            public void onNext(Pair<List<Map<String, Object>>, Map<String, Map<String, Object>>> data) {
                showGroups(data);
            }

            @Override
            public void onError(Throwable throwable) {
                handleNetworkException(new ApiException("1000", throwable));
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 查询工程信息
     */
    private Publisher queryProjectsForHoles(List<HoleDetailInfo> holes) throws Exception {
        // Collects the project id of each hole; repeated ids are harmless inside the IN condition.
        // Projects come back ordered by state, then name, and that order becomes the group order
        // on screen.
        List<String> projectIds = new ArrayList<>();
        if (holes != null) {
            for (HoleDetailInfo item : holes) {
                projectIds.add(item.getProjectId());
            }
        }
        String[] ids = new String[projectIds.size()];
        projectIds.toArray(ids);
        Query<ProjectInfo> query = projectBox.query()
                .in(ProjectInfo_.projectId, ids, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(ProjectInfo_.projectState)
                .order(ProjectInfo_.projectName)
                .build();
        // toList collects the project query into one list, so zip emits exactly one pair: that
        // list with the original holes, passed to groupHoles.
        return Flowable.zip(RxQuery.flowableOneByOne(query).toList().toFlowable(), Flowable.just(holes), (projectInfos, holeList) -> groupHoles(projectInfos, holeList));

    }

    /**
     * Each group is a map holding the project under "ProjectInfo", the flag under "isCollapsed"
     * and its holes under "HoleDetailInfo". The same map objects are placed in the ordered list
     * and the id index. Example: h1(p1), h2(p2), h3(p1) give p1 [h1, h3] and p2 [h2]. Holes whose
     * project was not found are dropped.
     */
    private Pair groupHoles(List<ProjectInfo> projects, List<HoleDetailInfo> holes) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Map<String, Object>> groupMap = new HashMap<>();
        if (projects != null && holes != null) {
            for (ProjectInfo project : projects) {
                Map<String, Object> d = new HashMap<>();
                d.put(ProjectInfo.class.getSimpleName(), project);
                if (collapsedStates != null) {
                    if (collapsedStates.get(project.getProjectId()) != null) {
                        d.put("isCollapsed", collapsedStates.get(project.getProjectId()));
                    } else {
                        d.put("isCollapsed", false);
                    }
                } else {
                    d.put("isCollapsed", false);
                }
                list.add(d);
                groupMap.put(project.getProjectId(), d);
            }
            for (HoleDetailInfo hole : holes) {
                Map<String, Object> d = groupMap.get(hole.getProjectId());
                if (d != null) {
                    Object target = d.get(HoleDetailInfo.class.getSimpleName());
                    List<HoleDetailInfo> sublist;
                    if (target == null) {
                        sublist = new ArrayList<HoleDetailInfo>();
                        d.put(HoleDetailInfo.class.getSimpleName(), sublist);
                    } else {
                        sublist = (List<HoleDetailInfo>) target;
                    }
                    sublist.add(hole);
                }
            }
        }
        return new Pair(list, groupMap);
    }

    /**
     * Stores pageData for the scroll listener, header clicks and floating title, then flattens it.
     * Each group's holes are sorted in place by hole number with a Chinese collator, replacing the
     * status and type order within the group; a collapsed group contributes only its header.
     */
    private void showGroups(Pair<List<Map<String, Object>>, Map<String, Map<String, Object>>> data) {
        this.pageData = data;

        List<Object> displayList = new ArrayList<>();
        for (Map<String, Object> group : data.first) {
            ProjectInfo project = (ProjectInfo) group.get(ProjectInfo.class.getSimpleName());
            displayList.add(project);

            Boolean isCollapsed = (Boolean) group.get("isCollapsed");
            if (!Boolean.TRUE.equals(isCollapsed)) {
                Object target = group.get(HoleDetailInfo.class.getSimpleName());
                if (target != null) {
                    List<HoleDetailInfo> holes = (List<HoleDetailInfo>) target;
                    Collections.sort(holes, new Comparator<HoleDetailInfo>() {
                        @Override
                        public int compare(HoleDetailInfo o1, HoleDetailInfo o2) {
                            return Collator.getInstance(Locale.CHINESE).compare(o1.getHoleNo(), o2.getHoleNo());
                        }
                    });
                    displayList.addAll(holes);
                }
            }
        }
        adapter.setItems(displayList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggle selection: picking the option already tagged clears the text and the tag, otherwise
     * its label is shown and its key stored.
     */
    private static void selectOption(FormOptionField optionField, KeyValue which) {
        String oldValue = (String) optionField.getTag(R.id.open);
        if (which.key.equals(oldValue)) {
            optionField.setText("");
            optionField.setTag(R.id.open, null);
        } else {
            optionField.setText(which.value);
            optionField.setTag(R.id.open, which.key);
        }
    }

    /**
     * Example: 8:05 picked for the start field gives "08:05:00", and for the end field "08:05:59".
     * The first h:m:s group in the text is replaced; text without such a group is left as it was.
     */
    private static void setTimeOnField(FormOptionField optionField, int hour, int minute) {
        String timeString = String.format("%02d", hour) + ":" + String.format("%02d", minute);
        switch (optionField.getId()) {
            case R.id.startTime: {
                timeString = timeString + ":00";
                break;
            }
            case R.id.endTime: {
                timeString = timeString + ":59";
                break;
            }
            default: {
            }
        }
        String orgTimeString = optionField.getText();
        orgTimeString = orgTimeString.replaceFirst("[\\d]+:[\\d]+:[\\d]+", timeString);
        optionField.setText(orgTimeString);
    }

    /**
     * The picker starts at the field's time when the text is a full date-time, otherwise at the
     * current time.
     */
    private void pickTime(FormOptionField what) {
        String currentTime = what.getText();
        Calendar cal = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentTime) && currentTime.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            cal.setTimeInMillis(DateUtils.toMillis(currentTime));
        }
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(getContext(), (hourOfDay, minuteOfHour) -> setTimeOnField(what, hourOfDay, minuteOfHour), hour, minute);

    }

    @Override
    public void onResume() {
        super.onResume();
        RxBus.getInstance().send(new DeviceEvent(DeviceEvent.OPERATION.START));
    }

    @Override
    public void onDestroy() {
        RxBus.getInstance().unregister(deviceEventSubscription);
        queryObserver.cancel();
        secondaryObserver.cancel();
        if (timeTypeSubscription != null) {
            timeTypeSubscription.cancel();
        }
        super.onDestroy();
    }

    /**
     * Example: devices with relation ids r1, r2, r1 give {r1: [d1, d3], r2: [d2]}. The same map
     * instance is cleared and reused, and the whole list is redrawn afterwards.
     */
    private void cacheDevices(List<PlatformStationDeviceVo> devices) {
        if (this.devicesByRelation == null) {
            this.devicesByRelation = new HashMap<>();
        } else {
            this.devicesByRelation.clear();
        }
        for (int i = 0; i < devices.size(); ++i) {
            PlatformStationDeviceVo device = devices.get(i);
            List<PlatformStationDeviceVo> list;
            if (!this.devicesByRelation.containsKey(device.getRelationId())) {
                list = new ArrayList<>();
                this.devicesByRelation.put(device.getRelationId(), list);
            } else {
                list = this.devicesByRelation.get(device.getRelationId());
            }
            list.add(device);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void bindOptionFieldItems(SwipeConfirmDialog dialog, FormOptionField optionFiled, List<KeyValue> items) {
        KeyValue currentSelect = (KeyValue) optionFiled.getTag(R.id.open);
        String current = currentSelect != null ? currentSelect.key : null;
        DialogUtils.showSingleChoiceSimple(getFragmentManager(), items, current, new DialogUtils.SingleSelectListener<KeyValue>() {
            @Override
            public void onSelect(KeyValue owner) {
                optionFiled.setTag(R.id.open, owner);
                optionFiled.setText(owner.value);
            }
        });
    }

    @Override
    public void showDictionary(List<KeyValue> dictionary) {
        if (filterDialog != null && filterDialog.isShowing()) {
            FormOptionField holeTypeView = filterDialog.findViewById(R.id.holeType);
            if (!TextUtils.isEmpty(holeQuery.getHoldType())) {
                for (int i = 0; i < dictionary.size(); i++) {
                    if (dictionary.get(i).key.equals(holeQuery.getHoldType())) {
                        holeTypeView.setText(dictionary.get(i).value);
                        holeTypeView.setTag(R.id.open, dictionary.get(i).key);
                        break;
                    }
                }
            }
            DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), dictionary, (String) holeTypeView.getTag(R.id.open), new DialogUtils.SingleSelectListener<KeyValue>() {
                @Override
                public void onSelect(KeyValue owner) {
                    selectOption(holeTypeView, owner);
                }
            });
        }
    }

    @Override
    public void showHoleDetail(HoleDetailInfo item) {
        if (item == null) {
            return;
        }
        List items = adapter.getItems();
        int pos = -1;
        for (int i = 0; i < items.size(); i++) {
            Object data = items.get(i);
            // 列表中还包含分组标题（ProjectInfo），只比较钻孔项
            if (data instanceof HoleDetailInfo && ((HoleDetailInfo) data).getHoleId().equals(item.getHoleId())) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            items.set(pos, item);
            adapter.notifyItemChanged(pos);
        }
    }

    /**
     * Close confirmation is passed to showHoleCasePicker with the hole id.
     */
    private void closeHole(ConfirmDialogFragment taskPickerFragment, HoleDetailInfo data) {
        holePresenter.showHoleCasePicker(taskPickerFragment, data.getHoleId());
    }

    /**
     * Cancel-finish confirmation is passed to showHoleDepthPicker with the hole id.
     */
    private void cancelFinishHole(ConfirmDialogFragment taskPickerFragment, HoleDetailInfo data) {
        holePresenter.showHoleDepthPicker(taskPickerFragment, data.getHoleId());
    }

    /**
     * Claim confirmation is passed to showHoleCodePicker with the project id and hole id.
     */
    private void receiveHole(ConfirmDialogFragment taskPickerFragment, HoleDetailInfo data) {
        holePresenter.showHoleCodePicker(taskPickerFragment, data.getProjectId(), data.getHoleId());
    }

    /**
     * Delete confirmation is passed to showHoleOwnerPicker with the hole id.
     */
    private void deleteHole(ConfirmDialogFragment taskPickerFragment, HoleDetailInfo data) {
        holePresenter.showHoleOwnerPicker(taskPickerFragment, data.getHoleId());
    }

    /**
     * Open-hole confirmation is passed to showHoleStatusPicker with the hole id.
     */
    private void openHole(ConfirmDialogFragment taskPickerFragment, HoleDetailInfo data) {
        holePresenter.showHoleStatusPicker(taskPickerFragment, data.getHoleId());
    }

    /**
     * Chooses the first complete coordinate pair in this order: measured GCJ, measured WGS84,
     * design GCJ, design WGS84. In each branch the Y or latitude value is passed first. With none
     * complete, a toast says the coordinates are incomplete.
     */
    public static void openLocation(Context context, HoleDetailInfo data) {
        if (data == null) {
            return;
        }
        if (data.getGaodeX() != null && data.getGaodeY() != null) {
            LocationActivity.startGcj(context, data.getGaodeY() + "", data.getGaodeX() + "");
        } else if (data.getLongitude() != null && data.getLatitude() != null) {
            LocationActivity.startWgs84(context, data.getLatitude() + "", data.getLongitude() + "");
        } else if (data.getGaodeXDesign() != null && data.getGaodeYDesign() != null) {
            LocationActivity.startGcj(context, data.getGaodeYDesign() + "", data.getGaodeXDesign() + "");
        } else if (data.getLongitudeDesign() != null && data.getLatitudeDesign() != null) {
            LocationActivity.startWgs84(context, data.getLatitudeDesign() + "", data.getLongitudeDesign() + "");
        } else {
            Toast.makeText(context, "经纬度信息不完善，无法查看", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a positive top is accepted, so a measurement taken while the list is off screen or not
     * yet placed cannot reset stickyTop to 0.
     */
    private void updateStickyOffset() {
        {
            Rect rect = new Rect();
            recyclerView.getGlobalVisibleRect(rect);
            if (rect.top > 0) {
                stickyTop = rect.top;
            }
        }
    }

    /**
     * Posting defers the rebind until after the current scroll callback; several posts may queue
     * up during a fast fling.
     */
    private void updateGroupFor(ProjectInfo project) {
        titleLayout.post(() -> refreshGroupTitle(project));
    }

    /**
     * Rebinds when the title is hidden or tagged with a different project, compared with
     * ProjectInfo.equals, so scrolling within one group does not reset its position.
     */
    private void refreshGroupTitle(ProjectInfo project) {
        if (titleLayout.getVisibility() == View.GONE) {
            bindGroupTitle(project);
        } else {
            Object tag = titleLayout.getTag(R.id.open);
            if (tag == null || !project.equals((ProjectInfo) tag)) {
                bindGroupTitle(project);
            }
        }
    }

    /**
     * Mirrors ProjectHeaderHolder.bind on the floating views, then sets Y back to 0, stores the
     * project in the tag for the click-to-scroll handler and shows the title.
     */
    private void bindGroupTitle(ProjectInfo project) {
        if (groupNameView != null) {
            groupNameView.setText(TextUtils.isEmpty(project.getProjectName()) ? "未知组名" : project.getProjectName());
        }
        Map<String, Object> group = pageData.second.get(project.getProjectId());
        if (group != null) {
            Boolean isCollapsed = (Boolean) group.get("isCollapsed");
            if (Boolean.TRUE.equals(isCollapsed)) {
                groupArrowView.setImageResource(R.drawable.ic_hole_photo_group_arrow_normal);
            } else {
                groupArrowView.setImageResource(R.drawable.ic_hole_photo_group_arrow_selected);
            }
        }
        Pair<String, Integer> state = project.getProjectStateStyle();
        if (TextUtils.isEmpty(state.first)) {
            projectStateView.setVisibility(View.INVISIBLE);
        } else {
            projectStateView.setVisibility(View.VISIBLE);
            projectStateView.setText(state.first);
            ((GradientDrawable) projectStateView.getBackground()).setColor(state.second);
        }
        GradientDrawable measureStandardBg = (GradientDrawable) projectStandardView.getBackground();
        Pair<String, Integer> standard = project.getProjectStandardStyle();
        projectStandardView.setText(standard.first);
        ((GradientDrawable) projectStandardView.getBackground()).setColor(standard.second);
        titleLayout.setY(0);
        titleLayout.setTag(R.id.open, project);
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A non-static inner class, so headers read collapse state from the fragment's pageData.
     */
    private class ProjectHeaderBinder extends ItemViewBinder<ProjectInfo, ProjectHeaderBinder.ProjectHeaderHolder> {
        @Override
        protected void onBindViewHolder(@NonNull ProjectHeaderHolder holder, @NonNull final ProjectInfo item) {
            holder.bind(item);
            holder.itemView.setOnClickListener(v -> onHeaderClicked(item, v));
        }

        @NonNull
        @Override
        protected ProjectHeaderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View layout = inflater.inflate(R.layout.recycle_item_hole_list_header, parent, false);
            return new ProjectHeaderHolder(layout);
        }

        /**
         * Flips the flag both in the group map and in collapsedStates, so the choice survives the
         * next query emission, then rebuilds the flat list from pageData without querying again.
         */
        private void onHeaderClicked(ProjectInfo item, View v) {
            // 切换折叠状态
            Map<String, Object> group = pageData.second.get(item.getProjectId());
            if (group != null) {
                Boolean isCollapsed = (Boolean) group.get("isCollapsed");
                if (Boolean.TRUE.equals(isCollapsed)) {
                    group.put("isCollapsed", false);
                    collapsedStates.put(item.getProjectId(), false);
                } else {
                    group.put("isCollapsed", true);
                    collapsedStates.put(item.getProjectId(), true);
                }
                showGroups(pageData);
            }
        }

        class ProjectHeaderHolder extends RecyclerView.ViewHolder {
            public View itemView;
            private TextView titleView;
            private TextView groupNameView;
            private TextView projectStateView;
            private TextView projectStandardView;
            private ImageView groupArrowView;

            public ProjectHeaderHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                findViews(itemView);
            }

            /**
             * The arrow uses the normal drawable for a collapsed group and the selected drawable
             * for an expanded one; a group missing from pageData keeps whatever arrow the recycled
             * view showed.
             */
            public void bind(ProjectInfo item) {
                setTextOrDefault(groupNameView, item.getProjectName(), "未知组名");
                // 设置折叠状态指示器
                Map<String, Object> group = pageData.second.get(item.getProjectId());
                if (group != null) {
                    Boolean isCollapsed = (Boolean) group.get("isCollapsed");
                    if (Boolean.TRUE.equals(isCollapsed)) {
                        groupArrowView.setImageResource(R.drawable.ic_hole_photo_group_arrow_normal);
                    } else {
                        groupArrowView.setImageResource(R.drawable.ic_hole_photo_group_arrow_selected);
                    }
                }
                Pair<String, Integer> state = item.getProjectStateStyle();
                if (TextUtils.isEmpty(state.first)) {
                    projectStateView.setVisibility(View.INVISIBLE);
                } else {
                    projectStateView.setVisibility(View.VISIBLE);
                    projectStateView.setText(state.first);
                    GradientDrawable statusBg = (GradientDrawable) projectStateView.getBackground();
                    statusBg.setColor(state.second);
                }
                GradientDrawable measureStandardBg = (GradientDrawable) projectStandardView.getBackground();
                Pair<String, Integer> standard = item.getProjectStandardStyle();
                projectStandardView.setText(standard.first);
                GradientDrawable statusBg = (GradientDrawable) projectStandardView.getBackground();
                statusBg.setColor(standard.second);
            }

            /**
             * Binds only the header's name, state, standard and arrow views.
             */
            void findViews(View itemView) {
                groupNameView = itemView.findViewById(R.id.groupName);
                projectStateView = itemView.findViewById(R.id.projectState);
                projectStateView = itemView.findViewById(R.id.projectState);
                projectStandardView = itemView.findViewById(R.id.projectStandard);
                groupArrowView = itemView.findViewById(R.id.groupArrow);
            }

            void setTextOrDefault(TextView textView, String value, String placeholder) {
                if (textView != null) {
                    textView.setText(TextUtils.isEmpty(value) ? placeholder : value);
                }
            }
        }
    }

    /**
     * Dispatches row actions by the clicked view's id. Status buttons check the matching authority
     * and open a swipe-to-confirm dialog whose listener calls a presenter helper. Card and menu
     * taps claim or open the hole depending on its status, or navigate to its screens.
     */
    private void onHoleActionClicked(View view, ProjectInfo parent, HoleDetailInfo item) {
        SingleInputDialogFragment<HoleDetailInfo> inputDialog = null;
        switch (view.getId()) {
            case R.id.btnClose:
                List<String> actions0 = parent == null ? null : parent.getAuthorities();
                if (!Account.checkPermit(actions0, "oss_qlc_project_hole_close", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                // Close confirmation: a right swipe confirms, and closeHole passes the hole on to
                // the presenter.
                dialogFragment = ConfirmDialogFragment.newInstance("封孔提示", "请向右滑动继续确认", item);
                dialogFragment.setListener((which, data) -> {
                    closeHole(which, data);
                });

                dialogFragment.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                break;
            case R.id.btnFinish:
                List<String> actions1 = parent == null ? null : parent.getAuthorities();
                if (!Account.checkPermit(actions1, "oss_qlc_project_hole_finish", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                // Finish opens HoleFinishDialog. When the project's hole-finish flag is true,
                // confirming starts the A14 check list instead of the presenter call; the dialog
                // is dismissed in both cases.
                HoleFinishDialog holeFinishDialog = HoleFinishDialog.newInstance(parent, item);
                holeFinishDialog.show(getChildFragmentManager(), HoleFinishDialog.class.getSimpleName());
                holeFinishDialog.setListener((finishDialog, project, data) -> {
                    if (project.getIsHoleFinish() != null && project.getIsHoleFinish()) {
                        HoleCheckA14ListActivity.start(getContext(), parent, data);
                    } else {
                        holePresenter.showHoleTypePicker(finishDialog, data.getHoleId());
                    }
                    finishDialog.dismiss();
                });
                break;
            case R.id.btnCancelFinish:
                List<String> actions2 = parent == null ? null : parent.getAuthorities();
                if (!Account.checkPermit(actions2, "oss_qlc_project_hole_finish_cancel", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                dialogFragment = ConfirmDialogFragment.newInstance("撤销终孔提示", "请向右滑动继续确认", item);
                dialogFragment.setListener((which, data) -> {
                    cancelFinishHole(which, data);
                });
                dialogFragment.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                break;
            case R.id.btnFail:
                List<String> actions3 = parent == null ? null : parent.getAuthorities();
                if (!Account.checkPermit(actions3, "oss_qlc_project_hole_fail", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                // The reason typed in the dialog is passed to failHole along with the hole.
                inputDialog = SingleInputDialogFragment.newInstance("无法施工",
                        "请向右滑动继续确认",
                        "原因",
                        "请填写无法施工的原因",
                        item);
                inputDialog.setListener((which, data, input) -> {
                    failHole(which, data, input);
                });
                inputDialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                break;

            case R.id.btnDevice:
                List<String> actions4 = parent == null ? null : parent.getAuthorities();
                if (!Account.checkPermit(actions4, "oss_qlc_project_hole_device_list", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                // Opens the device list for this hole, passing the hole id, the constant 2 and the
                // project.
                DeviceListActivity.startWithProject(getActivity(), item.getHoleId(), 2, parent);
                break;
            case R.id.btnTransfer:
                List<String> actions5 = parent == null ? null : parent.getAuthorities();
                if (!Account.checkPermit(actions5, "oss_qlc_project_hole_transfer", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                // The transfer dialog needs a person and a reason. Confirming with no person
                // chosen shows a toast and refreshes the dialog; a picker tap asks the presenter
                // to load candidates for the hole's project.
                SwipeConfirmDialog cutInFragment = SwipeConfirmDialog.newInstance("移交任务",
                        "请向右滑动继续确认",
                        "人员姓名",
                        "请选择交接的人员",
                        "原因",
                        "请输入移交原因",
                        item);

                cutInFragment.setListener(new SwipeConfirmDialog.SwipeConfirmListener<HoleDetailInfo>() {
                    @Override
                    public void onConfirm(SwipeConfirmDialog dialog, FormOptionField targetField, FormInputField reasonField, HoleDetailInfo data) {
                        // The target field's tag holds the chosen KeyValue, whose key is the
                        // receiving user's id.
                        KeyValue owner = (KeyValue) targetField.getTag(R.id.open);
                        if (owner == null) {
                            showToast("请选择交接的人员");
                            dialog.refresh();
                            return;
                        }
                        String userId = owner.key;
                        String reason = reasonField.getText();
                        holePresenter.bindOptionFieldWithValue(dialog, data.getHoleId(), userId, reason);
                    }


                    @Override
                    public void onOptionClick(SwipeConfirmDialog dialog, FormOptionField targetField, FormInputField reasonField) {
                        holePresenter.bindOptionField(dialog, targetField, item.getProjectId());
                    }
                });
                cutInFragment.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                break;
            case R.id.btnGiveup:
                List<String> actions6 = parent == null ? null : parent.getAuthorities();
                if (!Account.checkPermit(actions6, "oss_qlc_project_hole_give_up", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                // The message warns that giving up deletes the hole's lithology, sampling and test
                // data; the typed reason goes to giveUpHole.
                inputDialog = SingleInputDialogFragment.newInstance("放弃编录",
                        "放弃编录会删除相关的岩性描述、取样与试验等数据，慎重操作，请向右滑动继续确认",
                        "原因",
                        "请输入原因",
                        item);
                inputDialog.setListener((which, data, input) -> {
                    giveUpHole(which, data, input);
                });
                inputDialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                break;
            case R.id.btnProcess:
                // Only an empty approval list is rejected here; the approval dialog itself is
                // opened by the row binder.
                List<String> metroApprovalList = Account.getMetroApprovalList(parent);
                if (metroApprovalList != null && metroApprovalList.size() == 0) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                break;
            case R.id.btnDelete:
                List<String> actions7 = parent == null ? null : parent.getAuthorities();
                if (!Account.checkPermit(actions7, "oss_qlc_project_hole_delete", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                // Delete confirmation with its own warning text; a swipe passes the hole to
                // deleteHole.
                dialogFragment = ConfirmDialogFragment.newInstance("删除提示", "钻孔将被删除，请向右滑动继续确认", item);
                dialogFragment.setListener((which, data) -> {
                    deleteHole(which, data);
                });
                dialogFragment.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                break;
            case R.id.sml:
            case R.id.holedetail_memu_layerlist:
            case R.id.holedetail_memu_layerPicture:
            case R.id.holedetail_memu_sampling:
            case R.id.holedetail_memu_photos:
                // Status "0" means the hole must be claimed first: with the get authority, a claim
                // confirmation naming the hole number opens, whichever menu item was tapped.
                if ("0".equals(item.getStatus())) {
                    List<String> actions9 = parent == null ? null : parent.getAuthorities();
                    if (!Account.checkPermit(actions9, "oss_qlc_project_hole_get", true)) {
                        ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                        return;
                    }
                    String userInfo = "钻孔:" + (TextUtils.isEmpty(item.getHoleNo()) ? "" : item.getHoleNo());
                    dialogFragment = ConfirmDialogFragment.newInstance("领取提示", userInfo + "\n" + "请向右滑动继续确认", item);
                    dialogFragment.setListener((which, data) -> {
                        receiveHole(which, data);
                    });

                    dialogFragment.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                } else {
                    // Status "1" asks to open the hole first, under the same get authority, before
                    // any screen can be reached.
                    if ("1".equals(item.getStatus())) {
                        List<String> actions10 = parent == null ? null : parent.getAuthorities();
                        if (!Account.checkPermit(actions10, "oss_qlc_project_hole_get", true)) {
                            ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                            return;
                        }
                        dialogFragment = ConfirmDialogFragment.newInstance("开孔提示", "请向右滑动继续确认", item);
                        dialogFragment.setListener((which, data) -> {
                            openHole(which, data);
                        });
                        dialogFragment.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                    } else {
                        // Other statuses navigate by menu item, each behind its own authority. The
                        // layer list also requires didHoleManagedBy for the signed-in account, and
                        // otherwise does nothing. A card tap has no case here, so it does nothing.
                        switch (view.getId()) {
                            case R.id.holedetail_memu_layerlist: {
                                if (Account.didHoleManagedBy(Account.loadDefault(getActivity()), item)) {
                                    List<String> actions11 = parent == null ? null : parent.getAuthorities();
                                    if (!Account.checkPermit(actions11, "oss_qlc_project_hole_layer_view", true)) {
                                        ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                                        return;
                                    }
                                    HoleLayerListActivity.startLocal(getActivity(), item.getProjectId(), item.getHoleId());
                                }
                                break;
                            }
                            case R.id.holedetail_memu_layerPicture: {
                                List<String> actions12 = parent == null ? null : parent.getAuthorities();
                                if (!Account.checkPermit(actions12, "oss_qlc_project_hole_histogram", true)) {
                                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                                    return;
                                }
                                HoleHistogramActivity.startQlcWeb(getActivity(), parent.getProjectId(), item.getHoleId());
                                break;
                            }
                            case R.id.holedetail_memu_photos: {
                                List<String> actions13 = parent == null ? null : parent.getAuthorities();
                                if (!Account.checkPermit(actions13, "oss_qlc_project_hole_photo_list", true)) {
                                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                                    return;
                                }
                                HolePhotoGalleryActivity.launchLocal(getActivity(), parent.getProjectId(), item.getHoleId());
                                break;
                            }
                            case R.id.holedetail_memu_sampling: {
                                List<String> actions14 = parent == null ? null : parent.getAuthorities();
                                if (!Account.checkPermit(actions14, "oss_qlc_project_hole_experiment", true)) {
                                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                                    return;
                                }
                                HoleExperimentActivity.startLocalEdit(getActivity(), parent.getProjectId(), item.getHoleId());
                                break;
                            }
                            default: {
                            }
                        }
                    }
                }

        }
    }

    /**
     * Fail reason is passed to showHoleRangePicker with the hole id.
     */
    private void failHole(SingleInputDialogFragment singleInputDialog, HoleDetailInfo data, String reason) {
        holePresenter.showHoleRangePicker(singleInputDialog, data.getHoleId(), reason);
    }

    /**
     * Give-up reason is passed to showHoleDatePicker with the hole id.
     */
    private void giveUpHole(SingleInputDialogFragment singleInputDialog, HoleDetailInfo data, String reason) {
        holePresenter.showHoleDatePicker(singleInputDialog, data.getHoleId(), reason);
    }


}
