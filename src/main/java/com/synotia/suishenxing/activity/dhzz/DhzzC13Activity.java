/*
 * Hosts one DhzzC13DTO form as a vertical list that rebuildItems assembles from header, location,
 * section A, one row per household, an add button while editing, section B and tailer, each drawn
 * by a binder registered in initView. onCreate picks the form from the launch intent by
 * KEY_LOAD_TYPE (newTable, loadWeb or openForCache), and the static start methods build those
 * intents. Edits arrive through the DetailEditor callbacks and through results of other screens;
 * they change this.detail, are saved as a draft by saveCache and are redrawn by rebuildItems.
 * Submitting goes through DhzzC13EditPresenter, whose showSavedRecord returns the form to the
 * caller and drops the draft. The relation presenter looks up linked records and, when none exist,
 * lets the user pick one and set this form as its disasterBody. The editing and canEdit flags
 * decide both the row mode and which menu items show.
 */
package com.synotia.suishenxing.activity.dhzz;

import cn.hutool.core.util.StrUtil;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import app.contract.DhzzC13EditContract;
import app.contract.DhzzRelationContract;
import app.editor.DetailEditor;
import app.view.RxContract;

import com.app.utils.DateUtils;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.amap.api.maps.model.LatLng;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.DtoHeader;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.SortNoBean;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzAddButtonBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13HeaderBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13SectionABinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13SectionBBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzHouseholdBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzLocationBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzTailerBinder;
import com.synotia.suishenxing.beans.dhzz.DhzzAddButton;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC13SectionB;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzCommon;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdPO;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;
import com.synotia.suishenxing.beans.dhzz.DhzzSetting;
import com.synotia.suishenxing.beans.dhzz.DhzzTailer;
import com.synotia.suishenxing.mvp.presenter.DhzzC13EditPresenter;
import com.synotia.suishenxing.mvp.presenter.DhzzRelationEditPresenter;
import com.synotia.suishenxing.util.CoordinateUtils;
import cn.hutool.core.util.ReflectUtil;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class DhzzC13Activity extends BaseDhzzActivity implements DhzzC13EditContract.View2, DhzzRelationContract.View2 {
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";
    /**
     * Request code for ImageViewerActivity. onActivityResult sends RESULT_OK results with this
     * code to removeImages.
     */
    public static final int REQUEST_IMAGE_VIEWER = 8192;
    /**
     * Preferences key of the single local draft, prefixed with this class's simple name.
     * startFromCache reads it, saveCache writes it, and startNewWithProject and clearCache remove
     * it.
     */
    public static final String KEY_FORM_TMP = DhzzC13Activity.class.getSimpleName() + ".KEY_FORM_TMP";
    private DhzzC13EditPresenter editPresenter;
    private DhzzRelationEditPresenter relationPresenter;
    /**
     * The form being shown. rebuildItems wraps it into list items, and every edit, draft save and
     * submit works on this same object.
     */
    private DhzzC13DTO detail;
    private View layoutSpace;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private SwipeToLoadLayout swipeLayout;
    /**
     * Image list and field from the last openImageViewer or removeImage call. removeImages edits
     * these when the viewer returns, so they must be set before a REQUEST_IMAGE_VIEWER result
     * comes back.
     */
    private List<FileUploadDto> imageList;
    private FormImageField imageField;
    private int selectedIndex;
    /**
     * Project used by the relation chooser. It is set from the launch extras for new forms, or
     * resolved in showPage when it is still null.
     */
    private DhzzProjectDTO project;
    /**
     * When true, rows are built editable and the apply and save items show; when false, the edit
     * and delete items show instead.
     */
    protected boolean editing;
    /**
     * Gate for the edit, apply, delete and save actions. Without it those menu items stay hidden
     * and their clicks do nothing.
     */
    protected boolean canEdit;
    /**
     * The private "data" preferences, the same file that the static start methods use for
     * KEY_FORM_TMP.
     */
    private SharedPreferences preferences;
    private Gson gson;
    /**
     * Created in onCreate before initView, because the section and household binders receive it
     * there. It also sees every activity result before this class handles it.
     */
    private ImagePickHelper imagePickHelper;

    /**
     * Replaces the section A item in place after the list has been laid out.
     */
    private void refreshSectionA() {
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // A fresh wrapper over the same detail picks up the current editing flag. If the
                // list holds no SectionA item, index stays -1 and nothing changes.
                DhzzC13SectionA dhzzC13SectionA = new DhzzC13SectionA(DhzzC13Activity.this.detail);
                dhzzC13SectionA.setEditing(DhzzC13Activity.this.editing);
                List items = DhzzC13Activity.this.adapter.getItems();
                int index = -1;
                int position = 0;
                // Linear scan for the first SectionA item. In a list built by rebuildItems it sits
                // at position 2, after header and location.
                while (true) {
                    if (position >= items.size()) {
                        break;
                    } else if (items.get(position) instanceof DhzzC13SectionA) {
                        index = position;
                        break;
                    } else {
                        position++;
                    }
                }
                if (index != -1) {
                    items.set(index, dhzzC13SectionA);
                    DhzzC13Activity.this.adapter.notifyItemChanged(index);
                }
            }
        });
    }

    /**
     * Runs after the user confirms the dialog from DetailEditor.removeImages. The list object is
     * cleared and refilled rather than replaced, so the form that owns it sees the change, and the
     * field is then given the recomputed paths. If every entry matches path, the list ends empty.
     */
    private void removeImage(FormImageField formImageField, List<FileUploadDto> list, String path) {
        if (list == null || list.isEmpty()) {
            return;
        }
        this.imageField = formImageField;
        this.imageList = list;
        List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(list);
        ArrayList arrayList = new ArrayList();
        List remaining = new ArrayList();
        // Relies on getImagePaths returning one path per entry in the same order as list, so index
        // i refers to the same image in both. Every entry with that path is dropped,
        // duplicates included.
        for (int i = 0; i < imagePaths.size(); i++) {
            if (!imagePaths.get(i).equals(path)) {
                remaining.add(list.get(i));
            }
        }
        list.clear();
        list.addAll(remaining);
        formImageField.setImageData(MainRockMassEditorActivity.getImagePaths(list));
    }

    /**
     * Reached through DetailEditor.appendImages. It remembers the field and list for removeImages
     * and opens the viewer at the tapped image. It passes this.editing and REQUEST_IMAGE_VIEWER,
     * so the viewer's RESULT_OK result comes back to removeImages. Example: paths [p0, p1, p2]
     * with selectedPath p1 start the viewer at index 1.
     */
    private void openImageViewer(FormImageField formImageField, List<FileUploadDto> list, String selectedPath) {
        if (list == null || list.isEmpty()) {
            return;
        }
        this.imageField = formImageField;
        this.imageList = list;
        List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(list);
        ArrayList uris = new ArrayList();
        int selectedIndex = 0;
        // Local files are passed as file Uris and anything else is parsed as a URI. The start
        // index is the last path equal to selectedPath, and 0 if none matches.
        for (int index = 0; index < imagePaths.size(); index++) {
            String path = imagePaths.get(index);
            if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                uris.add(Uri.fromFile(new File(path)));
            } else {
                uris.add(Uri.parse(path));
            }
            if (path.equals(selectedPath)) {
                selectedIndex = index;
            }
        }
        ImageViewerActivity.launchForResult(this, uris, formImageField.getLabel(), selectedIndex, this.editing, true, REQUEST_IMAGE_VIEWER);
    }

    /**
     * Rebuilds all items from this.detail in a fixed order. Household DTOs go in unwrapped, so
     * DhzzHouseholdBinder edits the very objects in detail's list. Example: with 2 households
     * there are 8 items while editing (3 fixed, 2 households, the button, B and tailer) and 7 when
     * read-only. The method does nothing until showDetail has set detail.
     */
    private void rebuildItems() {
        if (this.adapter == null || this.detail == null) {
            return;
        }
        List<Object> newItems = new ArrayList<>();
        DhzzHeader dhzzHeader = new DhzzHeader(this.detail);
        dhzzHeader.setEditing(this.editing);
        newItems.add(dhzzHeader);
        DhzzLocaltion dhzzLocaltion = new DhzzLocaltion(this.detail);
        dhzzLocaltion.setEditing(this.editing);
        newItems.add(dhzzLocaltion);
        DhzzC13SectionA dhzzC13SectionA = new DhzzC13SectionA(this.detail);
        dhzzC13SectionA.setEditing(this.editing);
        newItems.add(dhzzC13SectionA);
        if (this.detail.getHouseholdList() != null) {
            for (int i = 0; i < this.detail.getHouseholdList().size(); i++) {
                newItems.add(this.detail.getHouseholdList().get(i));
            }
        }
        if (this.editing) {
            // The label must match the string that onSelected in initView checks exactly;
            // otherwise the button does nothing.
            newItems.add(new DhzzAddButton("添加户主信息(自动汇总统计，更新人口统计)", this.detail));
        }
        DhzzC13SectionB dhzzC13SectionB = new DhzzC13SectionB(this.detail);
        dhzzC13SectionB.setEditing(this.editing);
        newItems.add(dhzzC13SectionB);
        DtoHeader dhzzTailer = new DhzzTailer(this.detail);
        dhzzTailer.setEditing(this.editing);
        newItems.add(dhzzTailer);
        // When the adapter already holds items, its list is refilled in place so existing
        // references to it stay valid; otherwise the new list is set.
        List items = this.adapter.getItems();
        if (items == null || items.isEmpty()) {
            this.adapter.setItems(newItems);
        } else {
            items.clear();
            items.addAll(newItems);
        }
        // Every row is redrawn. invalidateOptionsMenu makes onPrepareOptionsMenu re-read editing
        // and canEdit.
        this.adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    private void showDetail(DhzzC13DTO dhzzC13DTO) {
        // A null form is ignored, and the previous form stays shown.
        if (dhzzC13DTO == null) {
            return;
        }
        this.detail = dhzzC13DTO;
        rebuildItems();
    }

    /**
     * Drops the local draft of the submitted form.
     */
    private boolean clearCache(DhzzC13DTO dhzzC13DTO) {
        // The preferences draft is always removed. The cache box entry matching the logged-in
        // user, the C13 type and this form's mapid is deleted too. Every path returns false; used
        // as a MessageQueue.IdleHandler in showSavedRecord, that return value removes the handler
        // after one run.
        this.preferences.edit().remove(KEY_FORM_TMP).commit();
        Account account = Account.loadDefault(this);
        if (!Account.isLogin(account)) {
            return false;
        }
        MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE).equal(CacheBox_.type, DhzzC13DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE).equal(CacheBox_.mapId, dhzzC13DTO.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
        return false;
    }

    /**
     * Keeps the edits as a draft and closes without submitting. This method sets no result of its
     * own.
     */
    private void onSaveConfirmed(View view) {
        this.editing = false;
        saveCache();
        finish();
        hideDialog();
    }

    private void onSaveCancelled(View view) {
        hideDialog();
    }

    private void onApplyConfirmed(View view) {
        // valid() yields a message string; a non-empty message blocks submission and is shown as a
        // toast. Only an empty one sends the form to the presenter, whose success comes back
        // through showSavedRecord. The dialog is hidden either way.
        String valid = this.detail.valid();
        if (!TextUtils.isEmpty(valid)) {
            showToast(valid);
        } else {
            this.editPresenter.saveRecord(this.detail);
            hideDialog();
        }
        hideDialog();
    }

    private void onApplyCancelled(View view) {
        hideDialog();
    }

    private void onDeleteConfirmed(View view) {
        // The presenter is given only the form's mapid.
        this.editPresenter.delete(this.detail.getMapid());
        hideDialog();
    }

    private void onDeleteCancelled(View view) {
        hideDialog();
    }

    /**
     * Opens the chooser for this.project with request code 61488, and onActivityResult binds this
     * form to the record that comes back. showPage sets project before it shows the dialog that
     * leads here. A CloneNotSupportedException cancels the navigation and shows a toast instead.
     */
    private void onRelationChoose(View view) {
        try {
            this.project.clone();
            DhzzChooserActivity.startForResult(this, this.project, 61488);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            showToast("发生异常，跳转失败");
        }
        hideDialog();
    }

    private void onRelationCancelled(View view) {
        hideDialog();
    }

    /**
     * Read-only launch: the form goes in KEY_FORM with loadWeb and KEY_CANEDIT false. onCreate
     * therefore leaves canEdit false, and the edit, apply, save and delete items stay hidden. No
     * result is requested, and a null form starts nothing.
     */
    public static void startForView(Activity activity, DhzzC13DTO dhzzC13DTO) {
        if (dhzzC13DTO == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC13Activity.class);
        intent.putExtra("KEY_FORM", dhzzC13DTO);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", false);
        activity.startActivity(intent);
    }

    /**
     * Reopens the draft stored under KEY_FORM_TMP. Missing or unparsable JSON leaves the extra
     * null, and onCreate then starts an empty DhzzC13DTO, still in edit mode.
     */
    public static void startFromCache(Activity activity, int requestCode) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("data", MODE_PRIVATE);
        DhzzC13DTO dhzzC13DTO = null;
        try {
            String json = sharedPreferences.getString(KEY_FORM_TMP, "");
            if (!TextUtils.isEmpty(json)) {
                dhzzC13DTO = new Gson().fromJson(json, new TypeToken<DhzzC13DTO>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, DhzzC13Activity.class);
        intent.putExtra("KEY_LOAD_TYPE", "openForCache");
        intent.putExtra(KEY_FORM_TMP, dhzzC13DTO);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showSavedRecord(DhzzC13DTO dhzzC13DTO) {
        new LoadingDialog.Builder(this).setTipText("请稍候").setText("成功上传到云").setBitmapResource(R.drawable.qq_refresh_success).setCancelable(false).create().showSuccessDelayed(1000L);
        this.editing = false;
        this.canEdit = true;
        showDetail(dhzzC13DTO);
        rebuildItems();
        invalidateOptionsMenu();
        Intent intent = new Intent();
        intent.putExtra("KEY_CONTENT", dhzzC13DTO);
        // RESULT_OK with the returned form, so the caller can replace its copy.
        setResult(RESULT_OK, intent);
        // The draft is cleared when the main message queue next goes idle, not during this
        // callback.
        Looper.myQueue().addIdleHandler(() -> clearCache(dhzzC13DTO));
    }

    /**
     * Same as startNewWithProject with no project, so the new form gets no project fields and
     * this.project starts null.
     */
    public static void startNew(Activity activity, int requestCode) {
        startNewWithProject(activity, requestCode, null);
    }

    /**
     * Clears any earlier draft, then passes a fresh form id, the current location from
     * LocationFormatter.current and the optional project as extras. onCreate turns these into a
     * new form in edit mode. The caller later gets RESULT_OK with KEY_CONTENT after a successful
     * submit.
     */
    public static void startNewWithProject(Activity activity, int requestCode, DhzzProjectDTO dhzzProjectDTO) {
        activity.getSharedPreferences("data", MODE_PRIVATE).edit().remove(KEY_FORM_TMP).commit();
        Intent intent = new Intent(activity, DhzzC13Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_LOAD_TYPE", "newTable");
        bundle.putString("KEY_FORM_ID", UuidUtils.randomEncodedUuid());
        bundle.putString("KEY_PROVINCE", LocationFormatter.current.getProvince());
        bundle.putString("KEY_CITY", LocationFormatter.current.getCity());
        bundle.putString("KEY_REGION", LocationFormatter.current.getRegion());
        bundle.putString("KEY_LNG", LocationFormatter.current.getLongitude());
        bundle.putString("KEY_LAT", LocationFormatter.current.getLatitude());
        bundle.putString("KEY_ADDRESS", LocationFormatter.current.getGeoLocation());
        bundle.putBoolean("KEY_CANEDIT", true);
        bundle.putSerializable("KEY_CONTENT", dhzzProjectDTO);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens an existing form editable but not yet in edit mode; the edit menu item switches it on.
     */
    public static void startForEdit(Activity activity, int requestCode, DhzzC13DTO dhzzC13DTO) {
        startForResult(activity, requestCode, dhzzC13DTO, false);
    }

    /**
     * Must run after setContentView and after imagePickHelper is created, because three binders
     * receive the helper. The DetailEditor built here is the single channel through which the
     * binders read the form, ask for draft saves, and report images, section changes and household
     * removal.
     */
    private void initView() {
        this.layoutSpace = findViewById(R.id.layoutSpace);
        // Swallows clicks on the spacer area.
        this.layoutSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.swipeLayout = findViewById(R.id.swipe_refresh);
        this.swipeLayout.setRefreshEnabled(false);
        this.recyclerView = findViewById(R.id.swipe_target);
        // Orientation 1 is LinearLayoutManager.VERTICAL, with no reversed layout.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        DetailEditor<DhzzC13DTO> detailEditor = new DetailEditor<DhzzC13DTO>() {
            @Override
            public boolean isEditing() {
                return DhzzC13Activity.this.editing;
            }

            @Override
            public void reset() {
                DhzzC13Activity.this.saveCache();
            }

            @Override
            public boolean isReady() {
                // Binders see readiness as canEdit, not as the editing flag.
                return DhzzC13Activity.this.canEdit;
            }

            @Override
            public void bindCustomField(int i, FileUploadDto fileUploadDto, FormCustomField formCustomField) {
            }

            @Override
            public DhzzC13DTO getDetail() {
                return DhzzC13Activity.this.detail;
            }

            @Override
            public void setDetail(DhzzC13DTO dhzzC13DTO) {
            }

            @Override
            public void appendImages(FormImageField formImageField, List<FileUploadDto> list, String path) {
                DhzzC13Activity.this.openImageViewer(formImageField, list, path);
            }

            @Override
            public void removeImages(final FormImageField formImageField, final List<FileUploadDto> list, final String path) {
                DhzzC13Activity.this.showDualDialog(true, "删除提示", "继续将移除照片，是否继续移除操作？", "继续", "撤销",
                        view -> onRemoveConfirmed(formImageField, list, path, view), view -> onRemoveCancelled(view));
            }

            private void onRemoveConfirmed(FormImageField formImageField, List list, String path, View view) {
                DhzzC13Activity.this.removeImage(formImageField, list, path);
                DhzzC13Activity.this.hideDialog();
            }

            private void onRemoveCancelled(View view) {
                DhzzC13Activity.this.hideDialog();
            }

            @Override
            public void openActivity(Class cls) {
                if (cls.equals(DhzzC13SectionA.class)) {
                    DhzzC13Activity.this.refreshSectionA();
                }
            }

            @Override
            public void onResult(Object data) {
                if (data instanceof DhzzHouseholdDTO) {
                    DhzzHouseholdDTO dhzzHouseholdDTO = (DhzzHouseholdDTO) data;
                    if (DhzzC13Activity.this.detail.getHouseholdList() != null && DhzzC13Activity.this.detail.getHouseholdList().remove(dhzzHouseholdDTO)) {
                        DhzzC13Activity.this.detail.calcPopulationWithHouseholdList();
                        reset();
                        DhzzC13Activity.this.rebuildItems();
                    }
                }
            }
        };
        this.adapter.register(DhzzHeader.class, new DhzzC13HeaderBinder(this, detailEditor));
        this.adapter.register(DhzzLocaltion.class, new DhzzLocationBinder(this, detailEditor));
        this.adapter.register(DhzzC13SectionA.class, new DhzzC13SectionABinder(this, this.imagePickHelper, detailEditor));
        this.adapter.register(DhzzC13SectionB.class, new DhzzC13SectionBBinder(this, this.imagePickHelper, detailEditor));
        this.adapter.register(DhzzAddButton.class, new DhzzAddButtonBinder(this, new DhzzAddButtonBinder.ButtonListener() {
            @Override
            public void onSelected(String label) {
                if (!label.equals("添加户主信息(自动汇总统计，更新人口统计)")) {
                    return;
                }
                DhzzHouseholdPO dhzzHouseholdDTO = new DhzzHouseholdDTO();
                dhzzHouseholdDTO.setMapid(UuidUtils.randomEncodedUuid());
                List householdList = DhzzC13Activity.this.detail.getHouseholdList();
                if (householdList == null) {
                    householdList = new ArrayList<>();
                    DhzzC13Activity.this.detail.setHouseholdList(householdList);
                }
                dhzzHouseholdDTO.setSortNo(SortNoBean.pickNextSortNo(householdList));
                householdList.add(dhzzHouseholdDTO);
                DhzzC13Activity.this.detail.calcPopulation();
                DhzzC13Activity.this.saveCache();
                DhzzC13Activity.this.rebuildItems();
            }
        }));
        this.adapter.register(DhzzHouseholdDTO.class, new DhzzHouseholdBinder(this, this.imagePickHelper, detailEditor));
        this.adapter.register(DhzzTailer.class, new DhzzTailerBinder(this, detailEditor));
        // All item types are registered before the adapter is attached and before showDetail fills
        // it.
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void showEmpty() {
        dismissDialog();
    }

    @Override
    public void dismissDialog() {
        setResult(1);
        finish();
    }

    @Override
    public void showRefresh(boolean show) {
    }

    @Override
    public void showLoadMore(boolean show) {
    }

    @Override
    public void showPage(Pager<DhzzRelationDTO> pager) {
        // An empty page means no related survey point was found. The project is then resolved from
        // the saved project list by this form's projectId. If no list is saved, or the list has no
        // match, a project holding only that id is built.
        if (pager == null || pager.data == null || pager.data.size() == 0) {
            if (this.project == null) {
                String json = this.preferences.getString(DhzzMainActivity.PROJECT_LIST_KEY, "");
                if (!TextUtils.isEmpty(json)) {
                    DhzzSetting dhzzSetting = (DhzzSetting) new Gson().fromJson(json, new TypeToken<DhzzSetting>() {
                    }.getType());
                    if (dhzzSetting != null && dhzzSetting.getProjects() != null) {
                        List projects = dhzzSetting.getProjects();
                        for (int i = 0; i < projects.size(); i++) {
                            // Projects are matched by their mapid against this form's projectId,
                            // and the first match wins.
                            if (((DhzzProjectDTO) projects.get(i)).getMapid().equals(this.detail.getProjectId())) {
                                this.project = (DhzzProjectDTO) projects.get(i);
                                break;
                            }
                        }
                    }
                }
                if (this.project == null) {
                    this.project = new DhzzProjectDTO();
                    this.project.setMapid(this.detail.getProjectId());
                }
            }
            // The choose button goes to onRelationChoose, which relies on the project resolved
            // above.
            showDualDialog(true, "提示", "查不到关联调查点信息,是否关联？", "选择", "关闭",
                    view -> onRelationChoose(view), view -> onRelationCancelled(view));
            return;
        }
        // When records are found, they are listed in DhzzListActivity under "source" and no dialog
        // is shown.
        DhzzListActivity.start(this, "source", pager.data);
    }

    @Override
    public void showItem(DhzzC13DTO dhzzC13DTO) {
    }

    @Override
    public void showItem(DhzzC8DTO dhzzC8DTO) {
        DhzzC8Activity.startEditForm(this, 61469, dhzzC8DTO);
        finish();
    }

    @Override
    public void showRecord(DhzzC12DTO dhzzC12DTO) {
        DhzzC12Activity.startEditDefault(this, 61469, dhzzC12DTO);
        finish();
    }

    @Override
    public void showItem(DhzzRelationDTO dhzzRelationDTO) {
        showToast("关联成功");
    }

    @Override
    public void onItemLoaded(DhzzC2DTO dhzzC2DTO) {
        DhzzC2Activity.startEditDefault(this, 61469, dhzzC2DTO);
        finish();
    }

    @Override
    public void showRecord(DhzzC7DTO dhzzC7DTO) {
        DhzzC7Activity.startFormDefault(this, 61469, dhzzC7DTO);
        finish();
    }

    @Override
    public void showDhzzDetail(DhzzC1DTO dhzzC1DTO) {
        DhzzC1Activity.startReadOnly(this, 61469, dhzzC1DTO);
        finish();
    }

    @Override
    public void showRecord(DhzzC6DTO dhzzC6DTO) {
        DhzzC6Activity.startEdit(this, 61469, dhzzC6DTO);
        finish();
    }

    @Override
    public void showRecord(DhzzC5DTO dhzzC5DTO) {
        DhzzC5Activity.startEdit(this, 61469, dhzzC5DTO);
        finish();
    }

    @Override
    public void showDhzzC4(DhzzC4DTO dhzzC4DTO) {
        DhzzC4Activity.startEditForm(this, 61469, dhzzC4DTO);
        finish();
    }

    @Override
    public void showRecord(DhzzC11DTO dhzzC11DTO) {
        DhzzC11Activity.openForEditDefault(this, 61469, dhzzC11DTO);
        finish();
    }

    @Override
    public void showRecord(DhzzC10DTO dhzzC10DTO) {
        DhzzC10Activity.startEditForResult(this, 61469, dhzzC10DTO);
        finish();
    }

    @Override
    public void showDhzzC3(DhzzC3DTO dhzzC3DTO) {
        DhzzC3Activity.startEdit(this, 61469, dhzzC3DTO);
        finish();
    }

    /**
     * Removes the images the viewer marked for deletion.
     */
    private void removeImages(Intent intent, int requestCode) {
        if (intent == null) {
            return;
        }
        List<String> removedIds = intent.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> list = this.imageList;
        ArrayList kept = new ArrayList();
        // Any code other than REQUEST_IMAGE_VIEWER leaves the images untouched.
        if (requestCode != REQUEST_IMAGE_VIEWER) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            FileUploadDto fileUploadDto = list.get(i);
            String url = TextUtils.isEmpty(fileUploadDto.getUrl()) ? fileUploadDto.getPath() : fileUploadDto.getUrl();
            if (URLUtil.isFileUrl(url) || new File(url).exists()) {
                url = Uri.fromFile(new File(url)).toString();
            }
            if (!removedIds.contains(url) && !removedIds.contains(url)) {
                kept.add(fileUploadDto);
            }
        }
        this.imageList.clear();
        this.imageList.addAll(kept);
        this.imageField.setImageData(MainRockMassEditorActivity.getImagePaths(kept));
        saveCache();
        rebuildItems();
    }

    /**
     * Shared launcher for existing forms with edit rights. editing decides whether the form opens
     * straight into edit mode. The caller gets RESULT_OK with KEY_CONTENT after a successful
     * submit, and a null form starts nothing.
     */
    public static void startForResult(Activity activity, int requestCode, DhzzC13DTO dhzzC13DTO, boolean editing) {
        if (dhzzC13DTO == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC13Activity.class);
        intent.putExtra("KEY_FORM", dhzzC13DTO);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", true);
        intent.putExtra("KEY_EDITING", editing);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Stores the form as a draft, locally and in the cache box of the logged-in user.
     */
    private void saveCache() {
        // The whole form is serialized and written with commit, a synchronous write, before the
        // cache box is touched. The draft is saved even when no user is logged in.
        String json = this.gson.toJson(this.detail);
        this.preferences.edit().putString(KEY_FORM_TMP, json).commit();
        Account account = Account.loadDefault(this);
        if (!Account.isLogin(account)) {
            return;
        }
        // The box for this type and mapid is updated, or created when absent. Its title marks it
        // as the most recent edit followed by autoNo, or by a placeholder when autoNo is empty.
        CacheBox cacheBox = MyApplication.cacheBoxBox().query().equal(CacheBox_.type, DhzzC13DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE).equal(CacheBox_.mapId, this.detail.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        String autoNo = StrUtil.emptyToDefault(this.detail.getAutoNo(), "[未填写]");
        if (cacheBox == null) {
            MyApplication.cacheBoxBox().put(new CacheBox(this.detail.getMapid(), DhzzC13DTO.class.getSimpleName(), "最近编辑:" + autoNo, json));
        } else {
            cacheBox.setTitle("最近编辑:" + autoNo);
            cacheBox.setData(json);
            MyApplication.cacheBoxBox().put(cacheBox);
        }
        // Every other C13 box loses that title prefix, so only this form keeps it. replaceFirst
        // leaves titles without the prefix unchanged, and all boxes are written back in one put.
        List<CacheBox> boxes = MyApplication.cacheBoxBox().query().equal(CacheBox_.type, DhzzC13DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
        for (CacheBox otherBox : boxes) {
            if (!otherBox.getMapId().equals(this.detail.getMapid())) {
                otherBox.setTitle(otherBox.getTitle().replaceFirst("最近编辑:", ""));
            }
        }
        MyApplication.cacheBoxBox().put(boxes);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
        super.addPresenters(list);
        super.addPresenters(list);
        list.add(this.editPresenter = new DhzzC13EditPresenter(this));
        list.add(this.relationPresenter = new DhzzRelationEditPresenter(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ImagePickHelper imagePickHelper = this.imagePickHelper;
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, intent);
        }
        // Only results with RESULT_OK are handled here. The image pick helper has already
        // seen every result, whatever its code.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_VIEWER) {
                removeImages(intent, REQUEST_IMAGE_VIEWER);
            } else if (requestCode == 61447) {
                if (intent.getExtras() != null && intent.getExtras().containsKey("KEY_CONTENT")) {
                    LocationInfo locationInfo = (LocationInfo) intent.getExtras().getSerializable("KEY_CONTENT");
                    if (locationInfo != null) {
                        this.detail.updateLocation(locationInfo);
                        saveCache();
                        showDetail(this.detail);
                    }
                }
            } else if (requestCode == 61488) {
                Serializable serializable = null;
                if (intent.getExtras() != null && intent.getExtras().containsKey("KEY_CONTENT")) {
                    serializable = intent.getSerializableExtra("KEY_CONTENT");
                }
                if (serializable != null) {
                    if (ReflectUtil.getFieldValue(serializable, "disasterBody") != null) {
                        showToast("无法关联已有承灾体的调查表");
                        return;
                    }
                    ReflectUtil.setFieldValue(serializable, "disasterBody", this.detail);
                    showToast("请确认承灾体信息后，提交表单，完成绑定");
                    if (serializable instanceof DhzzC4DTO) {
                        DhzzC4Activity.startFormForResult(this, 61462, (DhzzC4DTO) serializable, true);
                    } else if (serializable instanceof DhzzC5DTO) {
                        DhzzC5Activity.startEditForm(this, 61463, (DhzzC5DTO) serializable, true);
                    } else if (serializable instanceof DhzzC6DTO) {
                        DhzzC6Activity.startEdit(this, 61464, (DhzzC6DTO) serializable, true);
                    } else if (serializable instanceof DhzzC7DTO) {
                        DhzzC7Activity.startForm(this, 61465, (DhzzC7DTO) serializable, true);
                    } else if (serializable instanceof DhzzC8DTO) {
                        DhzzC8Activity.startEditForm(this, 61466, (DhzzC8DTO) serializable, true);
                    } else if (serializable instanceof DhzzC10DTO) {
                        DhzzC10Activity.startEdit(this, 61467, (DhzzC10DTO) serializable, true);
                    } else if (serializable instanceof DhzzC11DTO) {
                        DhzzC11Activity.openForEdit(this, 61468, (DhzzC11DTO) serializable, true);
                    } else if (serializable instanceof DhzzC12DTO) {
                        DhzzC12Activity.startEdit(this, 61469, (DhzzC12DTO) serializable, true);
                    }
                }
            } else {
                // Results from those screens: each case extracts the returned DTO and shows its
                // disasterBody only if that body has this form's mapid, which then replaces
                // this.detail. Any other code, a null DTO or a mismatch is ignored.
                switch (requestCode) {
                    case 61462:
                        DhzzC4DTO c4Dto = DhzzC4Activity.extractDto(intent);
                        if (c4Dto == null || c4Dto.getDisasterBody() == null || !c4Dto.getDisasterBody().getMapid().equals(this.detail.getMapid())) {
                            return;
                        }
                        showDetail(c4Dto.getDisasterBody());
                        return;
                    case 61463:
                        DhzzC5DTO c5Dto = DhzzC5Activity.getFormFromIntent(intent);
                        if (c5Dto == null || c5Dto.getDisasterBody() == null || !c5Dto.getDisasterBody().getMapid().equals(this.detail.getMapid())) {
                            return;
                        }
                        showDetail(c5Dto.getDisasterBody());
                        return;
                    case 61464:
                        DhzzC6DTO c6Dto = DhzzC6Activity.extractDto(intent);
                        if (c6Dto == null || c6Dto.getDisasterBody() == null || !c6Dto.getDisasterBody().getMapid().equals(this.detail.getMapid())) {
                            return;
                        }
                        showDetail(c6Dto.getDisasterBody());
                        return;
                    case 61465:
                        DhzzC7DTO c7Dto = DhzzC7Activity.readDtoExtra(intent);
                        if (c7Dto == null || c7Dto.getDisasterBody() == null || !c7Dto.getDisasterBody().getMapid().equals(this.detail.getMapid())) {
                            return;
                        }
                        showDetail(c7Dto.getDisasterBody());
                        return;
                    case 61466:
                        DhzzC8DTO c8Dto = DhzzC8Activity.readFormFromIntent(intent);
                        if (c8Dto == null || c8Dto.getDisasterBody() == null || !c8Dto.getDisasterBody().getMapid().equals(this.detail.getMapid())) {
                            return;
                        }
                        showDetail(c8Dto.getDisasterBody());
                        return;
                    case 61467:
                        DhzzC10DTO c10Dto = DhzzC10Activity.extractDto(intent);
                        if (c10Dto == null || c10Dto.getDisasterBody() == null || !c10Dto.getDisasterBody().getMapid().equals(this.detail.getMapid())) {
                            return;
                        }
                        showDetail(c10Dto.getDisasterBody());
                        return;
                    case 61468:
                        DhzzC11DTO c11Dto = DhzzC11Activity.readFormFromIntent(intent);
                        if (c11Dto == null || c11Dto.getDisasterBody() == null || !c11Dto.getDisasterBody().getMapid().equals(this.detail.getMapid())) {
                            return;
                        }
                        showDetail(c11Dto.getDisasterBody());
                        return;
                    case 61469:
                        DhzzC12DTO c12Dto = DhzzC12Activity.readDtoFromIntent(intent);
                        if (c12Dto == null || c12Dto.getDisasterBody() == null || !c12Dto.getDisasterBody().getMapid().equals(this.detail.getMapid())) {
                            return;
                        }
                        showDetail(c12Dto.getDisasterBody());
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        this.editing = getIntent().getBooleanExtra("KEY_EDITING", false);
        setContentView(R.layout.activity_list);
        this.preferences = getSharedPreferences("data", MODE_PRIVATE);
        this.gson = new Gson();
        this.imagePickHelper = new ImagePickHelper(this);
        DhzzC13DTO dhzzC13DTO = null;
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("KEY_LOAD_TYPE");
        if ("newTable".equals(stringExtra)) {
            dhzzC13DTO = new DhzzC13DTO();
            DhzzProjectDTO dhzzProjectDTO = (DhzzProjectDTO) intent.getSerializableExtra("KEY_CONTENT");
            this.project = dhzzProjectDTO;
            if (dhzzProjectDTO != null) {
                // Project fields are copied onto the form by matching names, with the project's
                // mapid mapped to projectId; null values and copy errors are skipped. Example: a
                // project with mapid P1 gives projectId P1, and the form's own mapid is set next
                // from KEY_FORM_ID.
                BeanUtil.copyProperties(dhzzProjectDTO, dhzzC13DTO, new CopyOptions().ignoreNullValue().ignoreError().setFieldMapping(new HashMap<String, String>() {
                    {
                        put("mapid", "projectId");
                    }
                }));
                showToast("已自动填入项目设置");
            }
            dhzzC13DTO.setMapid(intent.getStringExtra("KEY_FORM_ID"));
            dhzzC13DTO.setBizDate(DateUtils.today());
            dhzzC13DTO.setSurveyDate(DateUtils.today());
            // The latitude and longitude strings become a LatLng. The location fields are then
            // gathered in a DhzzCommon and copied onto the form with the same rules, so null
            // extras leave fields unchanged.
            LatLng latLng = CoordinateUtils.toLatLng(intent.getStringExtra("KEY_LAT"), intent.getStringExtra("KEY_LNG"));
            DhzzCommon dhzzCommon = new DhzzCommon();
            dhzzCommon.setLongitude(latLng.longitude);
            dhzzCommon.setLatitude(latLng.latitude);
            dhzzCommon.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
            dhzzCommon.setProvince(intent.getStringExtra("KEY_PROVINCE"));
            dhzzCommon.setCity(intent.getStringExtra("KEY_CITY"));
            dhzzCommon.setRegion(intent.getStringExtra("KEY_REGION"));
            dhzzCommon.setStreet(intent.getStringExtra("KEY_STREET"));
            BeanUtil.copyProperties(dhzzCommon, dhzzC13DTO, new CopyOptions().ignoreNullValue().ignoreError());
            Account account = Account.loadDefault(getBaseContext());
            // The logged-in user's nickname fills noteTaker only when the nickname is non-empty
            // and the project copy left noteTaker empty.
            if (Account.isLogin(account) && !TextUtils.isEmpty(account.getNickName()) && TextUtils.isEmpty(dhzzC13DTO.getNoteTaker())) {
                dhzzC13DTO.setNoteTaker(account.getNickName());
            }
            this.canEdit = true;
            this.editing = true;
        } else if ("loadWeb".equals(stringExtra)) {
            dhzzC13DTO = (DhzzC13DTO) getIntent().getSerializableExtra("KEY_FORM");
        } else if ("openForCache".equals(stringExtra)) {
            dhzzC13DTO = (DhzzC13DTO) getIntent().getSerializableExtra(KEY_FORM_TMP);
            this.canEdit = true;
            this.editing = true;
        }
        if (dhzzC13DTO == null) {
            dhzzC13DTO = new DhzzC13DTO();
        }
        initView();
        showDetail(dhzzC13DTO);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dhzz_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Apply, delete, edit and save do nothing without canEdit, but they still consume the
        // click.
        switch (menuItem.getItemId()) {
            case R.id.id_apply:
                if (this.canEdit) {
                    showDualDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消",
                            view -> onApplyConfirmed(view), view -> onApplyCancelled(view));
                }
                return true;
            case R.id.id_delete:
                if (this.canEdit) {
                    showDualDialog(true, "删除提示", "请谨慎进行数据删除，是否继续？", "删除", "取消",
                            view -> onDeleteConfirmed(view), view -> onDeleteCancelled(view));
                }
                return true;
            case R.id.id_edit:
                if (this.canEdit) {
                    // Entering edit mode rebuilds the rows, which also refreshes the menu so apply
                    // and save appear and edit and delete hide.
                    this.editing = true;
                    rebuildItems();
                }
                return true;
            case R.id.id_menu_mock:
                // Mock copies sample values over the form but keeps the listed identity, project,
                // people and timestamp fields; the item itself is hidden in onPrepareOptionsMenu.
                BeanUtil.copyProperties(DhzzC13DTO.mock(), this.detail, new CopyOptions().ignoreNullValue().ignoreError().setIgnoreProperties("mapid", "projectId", "projectName", "noteTaker", "auditName", "projectLeaderName", "bizDate", "createTime", "createUserId", "createUserName", "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime"));
                rebuildItems();
                return true;
            case R.id.id_relation_up:
                // The base class's query is aimed at this form and its mapid, then it is run and
                // refreshed.
                DhzzRelationQO query = this.queryPresenter.getQuery();
                DhzzC13PO dhzzC13PO = this.detail;
                query.setTarget(dhzzC13PO, dhzzC13PO.getMapid());
                this.queryPresenter.onQuery(query);
                this.queryPresenter.onRefresh();
                return true;
            case R.id.id_save:
                if (this.canEdit) {
                    showDualDialog(true, "提交提示", "数据不会提交，仅保存到草稿箱，是否继续？", "保存", "取消",
                            view -> onSaveConfirmed(view), view -> onSaveCancelled(view));
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mockItem = menu.findItem(R.id.id_menu_mock);
        if (mockItem != null) {
            mockItem.setVisible(false);
        }
        MenuItem applyItem = menu.findItem(R.id.id_apply);
        Account.loadDefault(this);
        if (applyItem != null) {
            applyItem.setVisible(this.canEdit && this.editing);
        }
        MenuItem saveItem = menu.findItem(R.id.id_save);
        if (saveItem != null) {
            saveItem.setVisible(this.canEdit && this.editing);
        }
        MenuItem relationItem = menu.findItem(R.id.id_relation_up);
        if (relationItem != null) {
            relationItem.setVisible(true);
        }
        MenuItem editItem = menu.findItem(R.id.id_edit);
        if (editItem != null) {
            editItem.setVisible(this.canEdit && !this.editing);
        }
        MenuItem deleteItem = menu.findItem(R.id.id_delete);
        if (deleteItem != null) {
            deleteItem.setVisible(this.canEdit && !this.editing);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
