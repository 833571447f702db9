/*
 * Shows the dhzz projects as a list of cards, keeps a JSON copy of them in SettingsStore, and lets
 * the user create, edit, delete or open a project. At start the cached copy stored under
 * PROJECT_LIST_KEY is shown at once, and then the presenter is asked to refresh; its results come
 * back through showList, showItem and showEmpty. Each list change made here is written back
 * through saveProjects, so the cache follows what the adapter shows. The create and edit dialogs
 * share the projectDialog field, which showItem dismisses. deleteMode controls both the toolbar
 * menu and what a tap on a card does.
 */
package com.synotia.suishenxing.activity.dhzz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.kw.forminput.utils.DensityUtils;
import com.app.utils.SettingsStore;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzSetting;
import com.synotia.suishenxing.fragment.DhzzWorkbenchFragment;
import com.synotia.suishenxing.mvp.presenter.ProjectPresenter;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.view.FormInputField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.view.RxContract;

import app.contract.DhzzProjectContract;

/**
 * The adapter's item list is the one in-memory project list; dialogs, menu actions and card taps
 * all read it and change it in place.
 */
public class DhzzMainActivity extends BaseActivity implements DhzzProjectContract.View2 {
    /**
     * Created in addPresenters. onCreate calls onRefresh on it directly, so it must already be set
     * by the time onCreate reaches that call.
     */
    private ProjectPresenter presenter;

    private SwipeToLoadLayout swipeLayout;

    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * When true, the menu shows confirm and cancel instead of add and delete, and tapping a card
     * toggles its selection instead of opening the workbench.
     */
    private boolean deleteMode = false;
    /**
     * Holds whichever create or edit dialog was built last. The button handlers and showItem
     * dismiss through this field, so each new dialog replaces the reference to the previous one.
     */
    private CustomDialog projectDialog;
    private SettingsStore storage;
    private Toolbar toolbar;
    private View spaceView;
    private RecyclerView recyclerView;
    /**
     * Storage key for the cached list, here "DhzzMainActivity.PROJECT_LIST"; the stored value is a
     * DhzzSetting written with toJson.
     */
    public static final String PROJECT_LIST_KEY = DhzzMainActivity.class.getSimpleName()+".PROJECT_LIST";
    /**
     * Starts this screen with no extras, so its data comes only from storage and the presenter.
     */
    public static void launch(Context context){
        context.startActivity(new Intent(context, DhzzMainActivity.class));
    }
    private void initView(){
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setTitle("");
        spaceView = findViewById(R.id.layoutSpace);
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        spaceView = findViewById(R.id.layoutSpace);
        spaceView.setOnClickListener(v -> {

        });
        swipeLayout = findViewById(R.id.swipe_refresh);
        swipeLayout.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        // Asks for load-more once the last item is visible. For example, with 10 items it fires
        // when position 9 is the last one visible. The cast works because the GridLayoutManager
        // set below extends LinearLayoutManager.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem + 1 == adapter.getItemCount()) {
                    // The isLoadingMore check stops repeated triggers while a load is already
                    // running. Load-more is switched off just below, so this branch only runs once
                    // something turns it back on.
                    if (swipeLayout.isLoadMoreEnabled() &&!swipeLayout.isLoadingMore()) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }
        });
        swipeLayout.setLoadMoreEnabled(false);
        // Screens under 8 inches get one column and larger ones get two. For example, a 6.5-inch
        // phone gets 1 column and a 10-inch tablet gets 2.
        recyclerView.setLayoutManager(new GridLayoutManager(this, DensityUtils.getScreenInches(this) < 8.0 ? 1 : 2));
        // DhzzProjectDTO is the only item type registered, which is why adapter.getItems() is cast
        // to List<DhzzProjectDTO> throughout.
        adapter.register(DhzzProjectDTO.class, new ProjectViewBinder(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhzz_main);
        storage = new SettingsStore(this);
        initView();
        // Shows the last cached list before any presenter result arrives, so the screen is not
        // empty while the refresh runs.
        String projectLast = storage.getString(PROJECT_LIST_KEY);
        if(!TextUtils.isEmpty(projectLast)){
            Gson gson = new Gson();
            DhzzSetting dhzzSetting = gson.fromJson(projectLast, new com.google.gson.reflect.TypeToken<DhzzSetting>() {
            }.getType());
            if(dhzzSetting!=null&&dhzzSetting.getProjects()!=null){
                List<DhzzProjectDTO> list = new ArrayList<>();
                // Copies the items into a fresh ArrayList. showItem and the edit dialog cast
                // getItems() and change that list in place, so it has to accept additions.
                list.addAll(dhzzSetting.getProjects());
                adapter.setItems(list);
            }

        }
        // Fetches the current list. Its result goes through showList, which merges it with the
        // cache restored above.
        presenter.onRefresh();

    }

    /**
     * Replaces the whole stored value with the given list as JSON; item plays no part in what is
     * written. It returns true after writing, so the callers' checks on the result pass.
     */
    private boolean saveProjects(List<DhzzProjectDTO> projects,DhzzProjectDTO item){
        DhzzSetting dhzz = new DhzzSetting();
        dhzz.setProjects(projects);
        storage.setString(PROJECT_LIST_KEY,dhzz.toJson());
        return true;
    }
    /**
     * Builds and shows an empty project form. A project only reaches the list after the presenter
     * answers through showItem, which also dismisses this dialog.
     */
    private void showCreateDialog() {
        projectDialog = new CustomDialog.Builder(this)
                .setContentView(R.layout.dialog_dhzz_project_creator, new CustomDialog.DialogContentCallback() {
                    @Override
                    public void onViewCreated(CustomDialog dialog) {
                        FormInputField projectName = dialog.findViewById(R.id.projectName);
                        FormInputField interpretName = dialog.findViewById(R.id.interpretName);
                        FormInputField organization = dialog.findViewById(R.id.organization);
                        FormInputField verifyName = dialog.findViewById(R.id.verifyName);
                        FormInputField projectLeaderName = dialog.findViewById(R.id.projectLeaderName);
                        FormInputField province = dialog.findViewById(R.id.province);
                        FormInputField city = dialog.findViewById(R.id.city);
                        FormInputField region = dialog.findViewById(R.id.region);
                        FormInputField street = dialog.findViewById(R.id.street);
                        FormInputField village = dialog.findViewById(R.id.village);
                        FormInputField team = dialog.findViewById(R.id.team);
                        Account account = Account.loadDefault(DhzzMainActivity.this);
                        // When logged in, organization uses the org name and falls back to the
                        // department when the org name is empty, and the reviewer field gets the
                        // account nickname.
                        if (Account.isLogin(account)) {
                            organization.setText(TextUtils.isEmpty(account.getOrgName())? account.getDepartment():account.getOrgName());
                        }
                        if (Account.isLogin(account)){
                            verifyName.setText(account.getNickName());
                        }
                        // Pre-fills the address fields from the current location, leaving village
                        // and team for the user.
                        province.setText(LocationFormatter.current.getProvince());
                        city.setText(LocationFormatter.current.getCity());
                        region.setText(LocationFormatter.current.getRegion());
                        street.setText(LocationFormatter.current.getStreet());
                    }
                }).setCancelable(true).setCanceledOnTouchOutside(false).setGravity(Gravity.CENTER)
                .setClickIds(R.id.btnCancel, R.id.btnOk)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int i = view.getId();
                        if (i == R.id.btnCancel) {
                            projectDialog.dismiss();
                        } else if (i == R.id.btnOk) {
                            FormInputField projectName = projectDialog.findViewById(R.id.projectName);
                            FormInputField interpretName = projectDialog.findViewById(R.id.interpretName);
                            FormInputField organization = projectDialog.findViewById(R.id.organization);
                            FormInputField verifyName = projectDialog.findViewById(R.id.verifyName);
                            FormInputField projectLeaderName = projectDialog.findViewById(R.id.projectLeaderName);
                            FormInputField province = projectDialog.findViewById(R.id.province);
                            FormInputField city = projectDialog.findViewById(R.id.city);
                            FormInputField region = projectDialog.findViewById(R.id.region);
                            FormInputField street = projectDialog.findViewById(R.id.street);
                            FormInputField village = projectDialog.findViewById(R.id.village);
                            FormInputField team = projectDialog.findViewById(R.id.team);
                            DhzzProjectDTO projectDTO = new DhzzProjectDTO();

                            // An empty name shows a toast and returns before anything is built, so
                            // the dialog stays open for correction.
                            if (TextUtils.isEmpty(projectName.getText())) {
                                showToast("项目名称不能为空");
                                return;
                            }
                            // The random local mapid is the key used to match stored projects in
                            // showList, to keep selection exclusive, and to delete a project.
                            projectDTO.setMapid(UuidUtils.randomEncodedUuid());//本地id
                            projectDTO.setProjectName(projectName.getText());
                            projectDTO.setInterpretName(interpretName.getText());
                            projectDTO.setOrganization(organization.getText());
                            projectDTO.setVerifyName(verifyName.getText());
                            projectDTO.setProjectLeaderName(projectLeaderName.getText());
                            projectDTO.setProvince(province.getText());
                            projectDTO.setCity(city.getText());
                            projectDTO.setRegion(region.getText());
                            projectDTO.setStreet(street.getText());
                            projectDTO.setVillage(village.getText());
                            projectDTO.setTeam(team.getText());
                            // The dialog is not dismissed here; it stays open until showItem
                            // stores the new project and closes it.
                            presenter.onEdit(projectDTO);
                        }

                    }
                }).build();
        projectDialog.show();
    }

    /**
     * Edits the given item in place. It is the same object the adapter holds, so the list already
     * carries the new values before it is saved.
     */
    private void showEditDialog(DhzzProjectDTO item) {
        projectDialog = new CustomDialog.Builder(this)
                .setContentView(R.layout.dialog_dhzz_project_creator, new CustomDialog.DialogContentCallback() {
                    @Override
                    public void onViewCreated(CustomDialog dialog) {
                        FormInputField projectName = dialog.findViewById(R.id.projectName);
                        FormInputField interpretName = dialog.findViewById(R.id.interpretName);
                        FormInputField organization = dialog.findViewById(R.id.organization);
                        FormInputField verifyName = dialog.findViewById(R.id.verifyName);
                        FormInputField projectLeaderName = dialog.findViewById(R.id.projectLeaderName);
                        FormInputField province = dialog.findViewById(R.id.province);
                        FormInputField city = dialog.findViewById(R.id.city);
                        FormInputField region = dialog.findViewById(R.id.region);
                        FormInputField street = dialog.findViewById(R.id.street);
                        FormInputField village = dialog.findViewById(R.id.village);
                        FormInputField team = dialog.findViewById(R.id.team);
                        // Pre-fills each field from the item, including the address fields,
                        // instead of using the current location.
                        projectName.setText(item.getProjectName());
                        interpretName.setText(item.getInterpretName());
                        organization.setText(item.getOrganization());
                        verifyName.setText(item.getVerifyName());
                        projectLeaderName.setText(item.getProjectLeaderName());
                        province.setText(item.getProvince());
                        city.setText(item.getCity());
                        region.setText(item.getRegion());
                        street.setText(item.getStreet());
                        village.setText(item.getVillage());
                        team.setText(item.getTeam());
                    }
                }).setCancelable(true).setCanceledOnTouchOutside(false).setGravity(Gravity.CENTER)
                .setClickIds(R.id.btnCancel, R.id.btnOk)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int i = view.getId();
                        if (i == R.id.btnCancel) {
                            projectDialog.dismiss();
                        } else if (i == R.id.btnOk) {
                            FormInputField projectName = projectDialog.findViewById(R.id.projectName);
                            FormInputField interpretName = projectDialog.findViewById(R.id.interpretName);
                            FormInputField organization = projectDialog.findViewById(R.id.organization);
                            FormInputField verifyName = projectDialog.findViewById(R.id.verifyName);
                            FormInputField projectLeaderName = projectDialog.findViewById(R.id.projectLeaderName);
                            FormInputField province = projectDialog.findViewById(R.id.province);
                            FormInputField city = projectDialog.findViewById(R.id.city);
                            FormInputField region = projectDialog.findViewById(R.id.region);
                            FormInputField street = projectDialog.findViewById(R.id.street);
                            FormInputField village = projectDialog.findViewById(R.id.village);
                            FormInputField team = projectDialog.findViewById(R.id.team);
                            // An empty name returns before any field is changed, so the item keeps
                            // its previous values.
                            if (TextUtils.isEmpty(projectName.getText())) {
                                showToast("项目名称不能为空");
                                return;
                            }

                            // These setters write into the object held in the adapter's list, so
                            // the saved list below already includes the edit.
                            item.setProjectName(projectName.getText());
                            item.setInterpretName(interpretName.getText());
                            item.setOrganization(organization.getText());
                            item.setVerifyName(verifyName.getText());
                            item.setProjectLeaderName(projectLeaderName.getText());
                            item.setProvince(province.getText());
                            item.setCity(city.getText());
                            item.setRegion(region.getText());
                            item.setStreet(street.getText());
                            item.setVillage(village.getText());
                            item.setTeam(team.getText());
                            List<DhzzProjectDTO> list = (List<DhzzProjectDTO>) adapter.getItems();
                            // A null or empty list, or an item not found in it, shows a failure
                            // toast and keeps the dialog open.
                            if (list == null || list.isEmpty()) {
                                showToast("保存失败");
                                return;
                            }
                            int index = list.indexOf(item);
                            if(index==-1){
                                showToast("保存失败");
                                return;
                            }
                            // Saves the whole list, then redraws only the edited row at index, for
                            // example only row 3 when the third card was edited.
                            if (saveProjects(list, item)) {
                                adapter.setItems(list);
                                adapter.notifyItemRangeChanged(index, 1);
                                projectDialog.dismiss();
                            }
                            showToast("保存成功");


                        }

                    }
                }).build();
        projectDialog.show();
    }

    @Override
    public void showList(List<DhzzProjectDTO> list) {
        String projectLast = storage.getString(PROJECT_LIST_KEY);
        if(!TextUtils.isEmpty(projectLast)){
            Gson gson = new Gson();
            DhzzSetting dhzzSetting = gson.fromJson(projectLast, new com.google.gson.reflect.TypeToken<DhzzSetting>() {
            }.getType());
            if(dhzzSetting!=null&&dhzzSetting.getProjects()!=null){
                List<DhzzProjectDTO> temp = new ArrayList<>();
                // Keyed by mapid. If two cached projects share a mapid, the later one replaces the
                // earlier one in the map.
                Map<String,DhzzProjectDTO> projectMap = new HashMap<>();
                for(int i=0;i<dhzzSetting.getProjects().size();i++){
                    projectMap.put(dhzzSetting.getProjects().get(i).getMapid(), dhzzSetting.getProjects().get(i));
                }
                for(int i=0;i<list.size();i++){
                    DhzzProjectDTO projectDTO = projectMap.get(list.get(i).getMapid());
                   if(projectDTO!=null){
                        // Copies the cached values onto the incoming item but skips mapid and
                        // projectName, so those two come from the presenter. For example, cached
                        // {mapid 1, name "A", team "T"} and incoming {mapid 1, name "B"} give
                        // {mapid 1, name "B", team "T"}.
                        cn.hutool.core.bean.BeanUtil.copyProperties(projectDTO,list.get(i),"mapid", "projectName");
                    }

                    // Incoming items with no cached match are added as they came, so new projects
                    // still appear.
                    temp.add(list.get(i));
                }
                adapter.setItems(temp);
                adapter.notifyDataSetChanged();
                // Overwrites the cache with the merged list, so the next launch starts from this
                // result.
                saveProjects(temp,null);
            }

        }
        else{
            // With no cache, the presenter's list is shown and stored as is. It is copied into a
            // new ArrayList so later in-place changes have a list that can grow.
            List<DhzzProjectDTO> temp = new ArrayList<>();
            temp.addAll(list);
            adapter.setItems(temp);
            adapter.notifyDataSetChanged();
            saveProjects(temp,null);
        }

    }

    @Override
    public void showRefresh(boolean show) {
        if (swipeLayout.isRefreshing() != show) {
            swipeLayout.setRefreshing(show);
        }
    }

    @Override
    public void showLoadMore(boolean show) {
        if (swipeLayout.isLoadingMore() != show) {
            swipeLayout.setLoadingMore(show);
        }
    }

    @Override
    public void showEmpty() {
        presenter.onRefresh();
        deleteMode = false;
        invalidateOptionsMenu();
    }

    @Override
    public void showItem(DhzzProjectDTO item) {
        List<DhzzProjectDTO> list = (List<DhzzProjectDTO>) adapter.getItems();
        if (list == null || list.isEmpty()) {
            list = new ArrayList<>();
            list.add(item);
        } else {
            list.add(item);
        }
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        if (saveProjects(list, item)) {
            projectDialog.dismiss();
        }

    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenter = new ProjectPresenter(this);
        presenters.add(presenter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dhzz_project_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.id_menu_add) {
            showCreateDialog();
            return true;
        } else if (itemId == R.id.id_menu_delete) {
            deleteMode = true;
            showToast("请选择后，点击确认删除");
            invalidateOptionsMenu();
            return true;
        } else if (itemId == R.id.id_menu_cancel) {
            // Cancel leaves delete mode and clears every selection, so no card keeps the pressed
            // background.
            deleteMode = false;
            if (adapter.getItemCount() > 0) {
                List<DhzzProjectDTO> list = (List<DhzzProjectDTO>) adapter.getItems();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(false);
                }
                adapter.notifyDataSetChanged();
            }
            invalidateOptionsMenu();
            return true;
        } else if (itemId == R.id.id_menu_confirm) {
            // Asks the presenter to delete only the first selected project, found by mapid.
            // Tapping a card clears every other selection, so at most one is selected anyway.
            if (adapter.getItemCount() > 0) {
                List<DhzzProjectDTO> list = (List<DhzzProjectDTO>) adapter.getItems();
                for (int i = 0; i < list.size(); i++) {

                    if (list.get(i).getSelected()) {
                        presenter.delete(list.get(i).getMapid());
                        break;
                    }
                }

            }
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem addItem = menu.findItem(R.id.id_menu_add);
        if (addItem != null) {
            addItem.setVisible(!deleteMode);
        }
        MenuItem deleteItem = menu.findItem(R.id.id_menu_delete);
        if (deleteItem != null) {
            deleteItem.setVisible(!deleteMode);
        }
        MenuItem confirmItem = menu.findItem(R.id.id_menu_confirm);
        if (confirmItem != null) {
            confirmItem.setVisible(deleteMode);
        }
        MenuItem cancelItem = menu.findItem(R.id.id_menu_cancel);
        if (cancelItem != null) {
            cancelItem.setVisible(deleteMode);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Binds each project to a card showing its name, a settings icon that opens the edit dialog,
     * and a background that reflects whether it is selected.
     */
    class ProjectViewBinder extends ItemViewBinder<DhzzProjectDTO, ProjectViewBinder.ProjectViewHolder> {
        Context context;

        public ProjectViewBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected DhzzMainActivity.ProjectViewBinder.ProjectViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_dhzz_project, parent, false);
            return new DhzzMainActivity.ProjectViewBinder.ProjectViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull DhzzMainActivity.ProjectViewBinder.ProjectViewHolder holder, @NonNull DhzzProjectDTO item) {
            // Sets the background first, so a reused view never keeps a previous item's selected
            // look.
            holder.updateSelection(item);
            setTextOrEmpty(holder.nameText, item.getProjectName());
            // The listeners capture this item and are set again on every bind, so a reused view
            // acts on its current project.
            holder.settingImage.setOnClickListener(v -> onSettingClick(item, v));
            holder.itemView.setOnClickListener(v -> {
                onItemClick(item, v);
            });
        }

        void setTextOrEmpty(TextView textView, String text) {
            if (textView != null) {
                // A null or empty name shows as an empty string, which also clears text left from
                // a reused view.
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        private void onSettingClick(DhzzProjectDTO item, View v) {
            DhzzMainActivity.this.showEditDialog(item);
        }

        private void onItemClick(DhzzProjectDTO item, View v) {

            // In delete mode a tap toggles this card and clears the selection of every other card
            // with a different mapid. For example, tapping B while A is selected leaves only B
            // selected, and tapping B again leaves none.
            if (deleteMode == true) {
                item.setSelected(!item.getSelected());
                List<DhzzProjectDTO> list = (List<DhzzProjectDTO>) adapter.getItems();
                for (int i = 0; i < list.size(); i++) {

                    if (!list.get(i).getMapid().equals(item.getMapid())) {
                        list.get(i).setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();

                return;
            }
            // Outside delete mode, a tap opens the workbench for this project as a dialog fragment
            // tagged with its class name.
            DhzzWorkbenchFragment.newInstance(item).show(getSupportFragmentManager(), DhzzWorkbenchFragment.class.getSimpleName());
        }

        class ProjectViewHolder extends RecyclerView.ViewHolder {
            /**
             * Holds the same root view that the base ViewHolder receives, and the item click
             * listener is set on it.
             */
            public View itemView;
            private TextView nameText;

            private ImageView mapImage;
            private ImageView settingImage;
            private FrameLayout imageLayout;
            private ConstraintLayout contentLayout;

            public ProjectViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);
            }

            void bindViews(View view) {
                imageLayout = view.findViewById(R.id.layoutImage);
                contentLayout = view.findViewById(R.id.layoutContent);
                mapImage = view.findViewById(R.id.projectMap);
                nameText = view.findViewById(R.id.projectName);
                settingImage = view.findViewById(R.id.projectSetting);
            }

            /**
             * Chooses the pressed card background when the item is selected and the plain one when
             * it is not.
             */
            public void updateSelection(DhzzProjectDTO item) {
                if (item.getSelected()) {
                    contentLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
                } else {
                    contentLayout.setBackgroundResource(R.drawable.card_bg_left);
                }
            }
        }
    }


}
