/*
 * Builds a workbench of menu groups from the presenter's menu tree and opens the screen a tapped
 * menu points to. showMenus keeps only top-level menus that have children and wraps each one in a
 * WorkbenchGroup. Each group fills a full row of the outer five-column grid, and a nested
 * five-column grid inside it shows its children. Tapping a group header flips its collapsed state
 * and rebinds the outer list. Tapping a child menu sends its href either to a browser activity, to
 * an app screen chosen by scheme, host and path, or to a generic view intent. Login-related events
 * on RxBus make the presenter reload the menus.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DeviceUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.bean.LoginEvent;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.InvestigationActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC10ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC11ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC12ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC13ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC14ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC1ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC2ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC3ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC4ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC5ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC6ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC7ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC8ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzMainActivity;
import com.synotia.suishenxing.activity.dz.DisasterSurveyListActivity;
import com.synotia.suishenxing.activity.dz.EmergencyReportActivity;
import com.synotia.suishenxing.activity.dz.ReportDailyActivity;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointListActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDetailListActivity;
import com.synotia.suishenxing.activity.earthquake.MainEarthQuakeListActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassListActivity;
import com.synotia.suishenxing.beans.menu.Menu;
import com.synotia.suishenxing.beans.menu.WorkbenchGroup;
import com.synotia.suishenxing.mvp.presenter.MenuPresenter;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.MyRecyclerView;
import com.kw.rxbus.RxBus;
import com.kw.tbs.BrowserActivity;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.contract.MenuContract;

import app.view.RxContract;

public class WorkbenchFragment extends BaseMvpFragment2 implements MenuContract.MenuView {

    private RecyclerView recyclerView;
    /**
     * The outer list adapter; the group binder also calls notifyDataSetChanged on it when a group
     * is toggled, so every group is rebound.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private MenuPresenter presenter;

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        presenter = new MenuPresenter(getActivity());
        presenters.add(presenter);
    }

    /**
     * Top-level menus with a null or empty children list are skipped: for three menus where one
     * has no children, two groups are shown. The whole list is replaced and redrawn on each call.
     */
    @Override
    public void showMenus(List<Menu> children) {
        LogUtils.debug("list.size() ="+children.size());
        List<WorkbenchGroup> users = new ArrayList<>();
        for (int i=0;i<children.size();i++){
            Menu level1 = children.get(i);
            List<Menu> level2 = level1.children;
            if (level2 == null || level2.isEmpty()) continue;
            users.add(new WorkbenchGroup(level1,false));
        }
        adapter.setItems(users);
        adapter.notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so it can use the fragment's adapter and getActivity().
     */
    public class WorkbenchGroupViewBinder extends ItemViewBinder<WorkbenchGroup, WorkbenchGroupViewBinder.GroupViewHolder> {

        @Override
        protected void onBindViewHolder(@NonNull GroupViewHolder holder, @NonNull WorkbenchGroup group) {
            holder.bind(group);
            holder.groupLayout.setOnClickListener((v)->onGroupClick(group,v));
        }

        /**
         * Only the flag changes here; the full refresh that follows makes bind() redraw the arrow
         * and the child list visibility from it.
         */
        private void onGroupClick(WorkbenchGroup group,View view) {
            group.setCollapsed(!group.isCollapsed());
            adapter.notifyDataSetChanged();
        }

        @NonNull
        @Override
        protected GroupViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View holderView = inflater.inflate(R.layout.recycle_item_workbench_group, parent, false);
            return new GroupViewHolder(holderView);
        }



        class GroupViewHolder extends RecyclerView.ViewHolder {
            public View root;
            private View groupLayout;
            private TextView groupNameView;
            private ImageView arrowView;
            private MyRecyclerView childrenView;

            public GroupViewHolder(@NonNull View itemView) {
                super(itemView);
                root = itemView;
                bindViews(itemView);
            }

            /**
             * A collapsed group shows the normal arrow and hides its child grid; an expanded one
             * shows the selected arrow and the grid, which is refilled with group.getChildren() on
             * every bind.
             */
            public void bind(WorkbenchGroup group) {
                setGroupName(groupNameView, group.getTitle(), "未知组名");
                arrowView.setImageResource(group.isCollapsed() ?
                        R.drawable.ic_hole_photo_group_arrow_normal
                        : R.drawable.ic_hole_photo_group_arrow_selected
                );

                // bindViews creates this adapter when the holder is built, so in practice it is
                // present here.
                MultiTypeAdapter mAdapter = (MultiTypeAdapter) childrenView.getAdapter();
                if (mAdapter!=null){
                    mAdapter.setItems(group.getChildren());
                    mAdapter.notifyDataSetChanged();
                }
                childrenView.setVisibility(group.isCollapsed() ? View.GONE : View.VISIBLE);
            }

            void bindViews(View view) {
                groupLayout = view.findViewById(R.id.layoutGroup);
                groupNameView = view.findViewById(R.id.groupName);
                arrowView = view.findViewById(R.id.groupArrow);
                childrenView = view.findViewById(R.id.rvChildren);


                MultiTypeAdapter mAdapter = (MultiTypeAdapter) childrenView.getAdapter();
                // Five columns, orientation 1 (vertical), not reversed: seven children fill one
                // row of five and a second row of two.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5,1, false);

                childrenView.setLayoutManager(layoutManager);
                // The child adapter is created only when the RecyclerView has none, and each one
                // registers MenuItemViewBinder for Menu items.
                if (mAdapter ==null){
                    mAdapter = new MultiTypeAdapter();
                    mAdapter.register(Menu.class, new MenuItemViewBinder());
                    childrenView.setAdapter(mAdapter);
                }
            }

            /**
             * An empty or null title falls back to defVal; a missing TextView is ignored.
             */
            void setGroupName(TextView groupName, String groupNameStr, String defVal) {
                if (groupName != null)
                    groupName.setText(TextUtils.isEmpty(groupNameStr) ? defVal : groupNameStr);
            }
        }
    }

    private class MenuItemViewBinder extends ItemViewBinder<Menu, MenuItemViewBinder.MenuItemViewHolder> {

        @Override
        protected void onBindViewHolder(@NonNull MenuItemViewHolder holder, @NonNull Menu menu) {
            TextFormatter.setStringText(holder.nameView, menu.getTitle());
            // A non-empty icon is used in one of two ways: an http or https URL is loaded with
            // Glide, and any other value is looked up as the name of a drawable in the app's
            // package.
            if (!TextUtils.isEmpty(menu.icon)){
                if (URLUtil.isHttpsUrl(menu.icon) || URLUtil.isHttpUrl(menu.icon)){
                    com.bumptech.glide.Glide.with(getActivity())
                            .load(menu.icon)
                            .into(holder.icon);
                }else {
                    int id = getResources().getIdentifier(menu.icon, "drawable", DeviceUtils.getPackageName(getActivity()));
                    // getIdentifier returns 0 for an unknown name, and in that case the icon is
                    // cleared.
                    if (id >0) {
                        holder.icon.setImageResource(id);
                    } else {
                        holder.icon.setImageDrawable(null);
                    }
                }
            } else {
                // An empty icon clears the image, so a reused holder does not keep the previous
                // menu's icon.
                holder.icon.setImageDrawable(null);
            }
            // The listener is set again on each bind, so a reused row always opens the menu it
            // currently shows.
            holder.root.setOnClickListener((v)->onItemClick(menu,v));
        }

        /**
         * 打开菜单
         * @param menu
         */
        private void onItemClick(Menu menu,View view) {
            // A menu that has children of its own is refused with a toast, since only two levels
            // are shown; menus with a null or empty child list are opened.
            List<Menu> children = menu.children;
            if (children!=null&& children.size()>0) {
                showToast("目前APP仅支持2级菜单，请联系管理员");
                return;
            }
            openMenu(menu);
        }

        @NonNull
        @Override
        protected MenuItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View holderView = inflater.inflate(R.layout.recycle_item_workbench, parent, false);

            return new MenuItemViewHolder(holderView);
        }

        class MenuItemViewHolder extends RecyclerView.ViewHolder {
            public View root;
            private ImageView icon;
            private TextView nameView;

            public MenuItemViewHolder(@NonNull View itemView) {
                super(itemView);
                root = itemView;
                bindViews(itemView);
            }

            private void bindViews(View view) {
                icon = view.findViewById(R.id.icon);
                nameView = view.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * An empty href shows a toast and opens nothing. Any exception thrown while building the
     * extras or starting a screen is caught at the end and only printed.
     */
    private void openMenu(Menu menu){
        if (TextUtils.isEmpty(menu.href)){
            showToast("奋力开发中，请静候版本更新");
            return;
        }

        try {
            Bundle mData = null;
            // Only Serializable values are copied into the Bundle, and other values are dropped.
            // If getData() is null, mData stays null; an empty map still gives an empty, non-null
            // Bundle.
            if (menu.getData() !=null){
                mData = new Bundle();
                for (Map.Entry<String, Object> entry : menu.getData().entrySet()) {
                    if (entry.getValue() instanceof Serializable){
                        mData.putSerializable(entry.getKey(),(Serializable) entry.getValue());
                    }
                }
            }

            // For web links, the variant with extras is used only when a Bundle was built.
            if (URLUtil.isHttpsUrl(menu.href) || URLUtil.isHttpUrl(menu.href)){
                if (mData == null) {
                    BrowserActivity.startBrowserWithFileSupport(getActivity(), menu.getTitle(), menu.getHref());
                }else {
                    BrowserActivity.startBrowserWithFileSupportAndExtras(getActivity(), menu.getTitle(), menu.getHref(),mData);
                }
            }else {
                Uri uri = Uri.parse(menu.href);
                if ("geoapp".equals(uri.getScheme())) {
                    if ("ssx".equals(uri.getHost())) {
                        if ("/investigation".equals(uri.getPath())) {
                            InvestigationActivity.start(getActivity());
                        } else if ("/rockMassList".equals(uri.getPath())) {
                            MainRockMassListActivity.start(getActivity());
                        }else if ("/earthQuakeList".equals(uri.getPath())) {
                            MainEarthQuakeListActivity.start(getActivity());
                        }else if ("/disasterSurveyList".equals(uri.getPath())) {
                            DisasterSurveyListActivity.start(getActivity());
                        }else if ("/disasterPointList".equals(uri.getPath())) {
                            DisasterPointListActivity.start(getActivity());
                        }else if ("/riskDetailList".equals(uri.getPath())) {
                            RiskDetailListActivity.start(getActivity());
                        }else if ("/reportDaily".equals(uri.getPath())) {
                            ReportDailyActivity.launch(getActivity());
                        }
                        else if ("/emergencyReport".equals(uri.getPath())) {
                            EmergencyReportActivity.start(getActivity());
                        }
                    }
                    else if ("dhzz".equals(uri.getHost())) {
                        if ("/c1List".equals(uri.getPath())) {
                            DhzzC1ListActivity.launch(getActivity(),null);
                        } else if ("/c2List".equals(uri.getPath())) {
                            DhzzC2ListActivity.start(getActivity(),null);
                        } else if ("/c3List".equals(uri.getPath())) {
                            DhzzC3ListActivity.start(getActivity(),null);
                        }else if ("/c4List".equals(uri.getPath())) {
                            DhzzC4ListActivity.start(getActivity(),null);
                        }else if ("/c5List".equals(uri.getPath())) {
                            DhzzC5ListActivity.start(getActivity(),null);
                        }
                        else if ("/c6List".equals(uri.getPath())) {
                            DhzzC6ListActivity.start(getActivity(),null);
                        }
                        else if ("/c7List".equals(uri.getPath())) {
                            DhzzC7ListActivity.start(getActivity(),null);
                        }
                        else if ("/c8List".equals(uri.getPath())) {
                            DhzzC8ListActivity.start(getActivity(),null);
                        }
                        else if ("/c10List".equals(uri.getPath())) {
                            DhzzC10ListActivity.start(getActivity(),null);
                        }
                        else if ("/c11List".equals(uri.getPath())) {
                            DhzzC11ListActivity.start(getActivity(),null);
                        }
                        else if ("/c12List".equals(uri.getPath())) {
                            DhzzC12ListActivity.start(getActivity(),null);
                        }
                        else if ("/c13List".equals(uri.getPath())) {
                            DhzzC13ListActivity.start(getActivity(),null);
                        }
                        else if ("/c14List".equals(uri.getPath())) {
                            DhzzC14ListActivity.launch(getActivity(),null);
                        }
                        else if ("/main".equals(uri.getPath())) {
                            DhzzMainActivity.launch(getActivity());
                        }
                    }
                }else {
                    // Any other scheme goes out as an ACTION_VIEW intent; if no app can handle it,
                    // startActivity throws ActivityNotFoundException, which the catch below
                    // prints.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(menu.getHref());
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds the RxBus login-event subscription; it is replaced on each onViewCreated and
     * unregistered in onDestroy.
     */
    private io.reactivex.disposables.Disposable subscription;
    public static Fragment newInstance() {
        return new WorkbenchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_workbench, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Outer grid with the same five vertical columns; the span lookup below gives each
        // WorkbenchGroup all five spans, so every group takes a whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5,1, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                // Looks up the item at this position in the outer adapter to decide its span.
                Object item = adapter.getItems().get(position);
                if (item instanceof WorkbenchGroup)return 5;
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The binder is registered before the adapter is attached, so the first menu load can be
        // bound. reloadMenus needs presenter to have been set in bindPresenters already.
        adapter.register(WorkbenchGroup.class, new WorkbenchGroupViewBinder());
        recyclerView.setAdapter(adapter);
        presenter.reloadMenus();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Ends the login-event subscription together with the fragment.
        RxBus.getInstance().unregister(subscription);
        super.onDestroy();
    }

    @Override    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // add rxbus
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        subscription = RxBus.getInstance().toObservable(LoginEvent.class)
                .flatMap(new io.reactivex.functions.Function<LoginEvent,io.reactivex.Observable<LoginEvent>>() {
                    // NONE events pass through throttleFirst with 1000 MILLISECONDS, while every other event
                    // type is passed on with Observable.just unchanged.
                    @Override public io.reactivex.Observable<LoginEvent> apply(LoginEvent loginEvent) throws Exception {
                        if (loginEvent.eventType == LoginEvent.EventType.NONE){
                            io.reactivex.Observable<LoginEvent> observableDelay = io.reactivex.Observable.just(loginEvent).throttleFirst(1000, TimeUnit.MILLISECONDS);
                            return observableDelay;
                        }
                        return io.reactivex.Observable.just(loginEvent);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<LoginEvent>() {
                    @Override
                    public void accept(LoginEvent o) throws Exception {
                        Intent intent = new Intent();
                        // Only LOGIN, USER_CHANGE, LOGOUT and LOGIN_CANCEL reload the menus; NONE
                        // and any other event type are ignored.
                        switch (o.eventType) {
                            case LOGIN:
                            case USER_CHANGE:
                            case LOGOUT:
                            case LOGIN_CANCEL:
                                presenter.reloadMenus();
                                break;
                        }
                    }
                });
    }



    @Override public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override public void onDetach() {
        super.onDetach();
    }

    @Override public void onResume() {
        super.onResume();
    }
}
