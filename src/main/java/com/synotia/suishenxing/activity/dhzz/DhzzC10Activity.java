/*
 * An Android screen for one survey form (DhzzC10DTO), drawn as a vertical RecyclerView of section
 * items through a MultiTypeAdapter, where the user can view, edit, draft, submit and delete the
 * form. onCreate reads KEY_LOAD_TYPE to choose a new, passed-in or cached form, initView registers
 * one binder per item class and gives them a shared DetailEditor callback, and
 * loadDto/refreshItems rebuild the item list from dto and the canEdit/editing flags. Edits
 * reported through the editor, and most child-screen results, are written by saveToCache to the
 * "data" SharedPreferences and, when logged in, to an ObjectBox CacheBox row. The presenter saves
 * or deletes the form and answers through showRecord2 and showSaveSuccess.
 */
package com.synotia.suishenxing.activity.dhzz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.app.utils.DateUtils;
import com.app.utils.SettingsStore;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.amap.api.maps.model.LatLng;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.TurnPointActivity;
import com.synotia.suishenxing.activity.setting.MapLayerViewerActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC10SectionABinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC10SectionBBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzAddButtonBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13Binder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC10HeaderBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzLocationBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzTailerBinder;
import com.synotia.suishenxing.beans.dhzz.DhzzAddButton;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC10SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC10SectionB;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzCommon;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;
import com.synotia.suishenxing.beans.dhzz.DhzzSetting;
import com.synotia.suishenxing.beans.dhzz.DhzzTailer;
import com.synotia.suishenxing.mvp.presenter.DhzzC10Presenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import app.contract.DhzzC10EditContract;
import app.editor.DetailEditor;
import app.view.RxContract;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class DhzzC10Activity extends BaseDhzzActivity
        implements DhzzC10EditContract.DhzzC10EditView {
    /**
     * Key in the "data" SharedPreferences under which the current form is kept as JSON;
     * startFromCache also uses it as the intent extra name for the parsed draft.
     */
    public static final String FORM_TMP_KEY =
            DhzzC10Activity.class.getSimpleName() + ".KEY_FORM_TMP";
    public static final String MENU_STATE_KEY = "KEY_MENU_STATE";
    /**
     * Request code for the image viewer opened by showImages; onActivityResult routes it to
     * handleImageResult.
     */
    public static final int IMAGE_REQUEST_CODE = 8192;
    /**
     * 是否允许编辑
     */
    protected boolean canEdit;
    /**
     * 是否处于编辑状态
     */
    protected boolean editing;
    /**
     * Created at construction so refreshItems can run its null check safely, but it only shows
     * items once initView has registered the binders and attached it.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;

    private LoadingDialog2 popupDialog;

    private ImagePickHelper imagePickHelper;
    private DhzzC10DTO dto;
    private DhzzC10Presenter presenter;
    private DhzzProjectDTO projectDto;

    private SharedPreferences prefs;

    private Gson gson;

    private View spaceView;

    /**
     * Kept as fields, unlike the other binders, because onActivityResult forwards results to these
     * two.
     */
    private DhzzC10SectionABinder sectionABinder;
    private DhzzLocationBinder localtionBinder;

    /**
     * The image field and file list of the last image action; handleImageResult edits these when
     * the viewer returns, so they must be set before IMAGE_REQUEST_CODE can come back.
     */
    private FormImageField imageField;

    private List<FileUploadDto> pendingFiles;

    private int selectedIndex;


    /**
     * Drops every entry whose image path equals id; the loop indexes list with the positions of
     * getImagePaths(list), so that call must return one path per entry in the same order.
     */
    private void removeImage(FormImageField field, List<FileUploadDto> list, String id) {
        if (list == null || list.isEmpty()) {
            return;
        }
        imageField = field;
        pendingFiles = list;
        List<String> img = MainRockMassEditorActivity.getImagePaths(list);
        List<String> paths = new ArrayList<>();
        List<FileUploadDto> n = new ArrayList<>();
        for (int i = 0; i < img.size(); i++) {
            if (!img.get(i).equals(id)) {
                n.add(list.get(i));
            }
        }
        // The list is cleared and refilled in place, not replaced, so any other holder of this
        // same list object sees the removal.
        list.clear();
        list.addAll(n);

        field.setImageData(MainRockMassEditorActivity.getImagePaths(n));
    }

    /**
     * Opens the full-screen viewer on all images of a field, starting at the tapped one.
     */
    private void showImages(FormImageField field, List<FileUploadDto> list, String id) {
        if (list == null || list.isEmpty()) {
            return;
        }
        imageField = field;
        pendingFiles = list;
        List<String> img = MainRockMassEditorActivity.getImagePaths(list);
        List<Uri> paths = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < img.size(); i++) {
            String s = img.get(i);
            if (URLUtil.isFileUrl(s) || new File(s).exists()) {
                paths.add(Uri.fromFile(new File(s)));
            } else {
                paths.add(Uri.parse(s));
            }
            // If id matches no entry the viewer opens at index 0; if it matches several, the last
            // match wins.
            if (s.equals(id)) {
                index = i;
            }
        }
        ImageViewerActivity.launchForResult(this, paths, field.getLabel(), index, editing, true
                , IMAGE_REQUEST_CODE);
    }

    /**
     * A null detail is ignored and the current form stays on screen.
     */
    private void loadDto(DhzzC10DTO detail) {
        if (detail == null) {
            return;
        }
        dto = detail;
        refreshItems();
    }

    /**
     * Builds the item sequence header, location, section A, disaster body or add button, section
     * B, tailer; each wrapper gets the current editing flag, so toggling editing needs a call here
     * to show.
     */
    private void refreshItems() {
        if (adapter == null || dto == null) {
            return;
        }
        List<Object> data = new ArrayList<>();

        DhzzHeader header = new DhzzHeader(dto);
        header.setEditing(editing);
        data.add(header);

        DhzzLocaltion locaPoi = new DhzzLocaltion(dto);
        locaPoi.setEditing(editing);
        data.add(locaPoi);

        DhzzC10SectionA sectionA = new DhzzC10SectionA(dto);
        sectionA.setEditing(editing);
        data.add(sectionA);
        // The add button only appears while editing, so a form without a disaster body shows 6
        // items when editing and 5 when not.
        if (dto.getDisasterBody() != null) {
            data.add(dto.getDisasterBody());
        } else {
            if (editing) {
                data.add(new DhzzAddButton("添加承灾体调查", dto));
            }
        }
        DhzzC10SectionB sectionB = new DhzzC10SectionB(dto);
        sectionB.setEditing(editing);
        data.add(sectionB);

        DhzzTailer tailer = new DhzzTailer(dto);
        tailer.setEditing(editing);
        data.add(tailer);

        // The adapter's own list is updated in place: positions are overwritten, extra items
        // appended and trailing ones dropped. Example: 6 old items and 5 new ones overwrite
        // positions 0 to 4, then the while loop removes the sixth.
        List items = adapter.getItems();
        if (items == null || items.isEmpty()) {
            adapter.setItems(data);
        } else {
            for (int i = 0; i < data.size(); i++) {
                if (i < items.size()) {
                    items.set(i, data.get(i));
                } else {
                    items.add(data.get(i));
                }
            }
            while (data.size() < items.size()) {
                items.remove(items.size() - 1);
            }
        }
        // A full refresh is used because the item type at a position can change, such as button to
        // disaster body.
        adapter.notifyDataSetChanged();
        // Menu item visibility depends on editing, so the menu is rebuilt with the list.
        invalidateOptionsMenu();
    }

    /**
     * Reads the form that showRecord2 puts in the result intent; data itself must not be null.
     */
    public static DhzzC10DTO extractDto(Intent data) {
        if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
            return (DhzzC10DTO) data.getSerializableExtra("KEY_CONTENT");
        }
        return null;
    }

    /**
     * Runs after a successful upload: clears the local draft, then deletes the CacheBox rows of
     * this user, form type and mapid; without a login only the preference draft is removed.
     */
    private boolean removeCacheBox(DhzzC10DTO dto) {
        // commit writes synchronously, so the draft is gone before the query runs.
        prefs.edit().remove(FORM_TMP_KEY).commit();

        Account account = Account.loadDefault(this);
        if (!Account.isLogin(account)) {
            return false;
        }
        MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(CacheBox_.type, DhzzC10DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(CacheBox_.mapId, dto.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();

        // showRecord2 uses this method as an idle handler, and a false return makes the queue drop
        // the handler after one run.
        return false;
    }

    private void initView() {
        spaceView = findViewById(R.id.layoutSpace);
        // An empty listener makes the view clickable, so taps on it are consumed instead of
        // passing through.
        spaceView.setOnClickListener(v -> {
        });
        swipeLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off; the layout only hosts the list.
        swipeLayout.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

        // One callback object shared by all section binders; they read dto, editing and canEdit
        // through it and report changes back, which this code caches and redraws.
        DetailEditor<DhzzC10DTO> detailEditor = new DetailEditor<DhzzC10DTO>() {
            @Override
            public void setDetail(DhzzC10DTO detail) {
                // The binder's new form replaces dto and is cached at once, but the list is not
                // rebuilt here.
                dto = detail;
                saveToCache();
            }

            @Override
            public void openActivity(Class clazz) {
                // Only the section B class triggers a redraw; any other class passed here does
                // nothing.
                if (clazz.equals(DhzzC10SectionB.class)) {
                    postRefreshSectionB();
                }
            }

            @Override
            public void bindCustomField(int requestCode, FileUploadDto uploadDto,
                                        FormCustomField entity) {
                // Custom fields launch a child screen by request code; codes other than these two
                // are ignored.
                if (requestCode == 61475) {
                    TurnPointActivity.startWithUploadDto(DhzzC10Activity.this, canEdit, editing,
                            requestCode, uploadDto);
                } else if (requestCode == 61486) {
                    MapLayerViewerActivity.launchForResult(DhzzC10Activity.this, requestCode, uploadDto);
                }
            }

            @Override
            public DhzzC10DTO getDetail() {
                return dto;
            }

            @Override
            public boolean isEditing() {
                return editing;
            }

            @Override
            public boolean isReady() {
                return canEdit;
            }

            @Override
            public void removeImages(FormImageField field, List<FileUploadDto> list, String id) {
                // Removal waits for the user to confirm; the second button only closes the dialog.
                showDualDialog(true,
                         "删除提示",
                         "继续将移除照片，是否继续移除操作？",
                        "继续",
                        "撤销",
                        view -> {
                            removeImage(field, list, id);
                            hideDialog();
                        },
                        view -> {
                            hideDialog();
                        }
                );
            }

            @Override
            public void reset() {
                saveToCache();
            }

            @Override
            public void appendImages(FormImageField field, List<FileUploadDto> list, String id) {
                showImages(field, list, id);
            }

            // A DhzzC13DTO result means the attached disaster body is dropped; the form is cached
            // and rebuilt so, while editing, the add button takes its place.
            @Override
            public void onResult(Object dto) {
                if (dto instanceof DhzzC13DTO) {
                    if (DhzzC10Activity.this.dto.getDisasterBody() != null) {
                        DhzzC10Activity.this.dto.setDisasterBody(null);
                        reset();
                        refreshItems();
                    }
                }
            }
        };

        // Each binder is registered for the item class refreshItems puts in the list; an item
        // class with no binder here would fail when bound.
        adapter.register(DhzzHeader.class, new DhzzC10HeaderBinder(this, detailEditor));

        localtionBinder = new DhzzLocationBinder(this, detailEditor);
        adapter.register(DhzzLocaltion.class, localtionBinder);

        // imagePickHelper must exist before this point, which onCreate ensures by creating it
        // before initView.
        sectionABinder = new DhzzC10SectionABinder(this, imagePickHelper, detailEditor);
        adapter.register(DhzzC10SectionA.class, sectionABinder);

        adapter.register(DhzzC10SectionB.class, new DhzzC10SectionBBinder(this,
                imagePickHelper, detailEditor));
        adapter.register(DhzzC13DTO.class, new DhzzC13Binder(this,detailEditor));
        adapter.register(DhzzAddButton.class, new DhzzAddButtonBinder(this,
                new DhzzAddButtonBinder.ButtonListener() {
                    @Override
                    public void onSelected(String name) {
                        switch (name) {
                            // The only button label handled; any other name does nothing.
                            case "添加承灾体调查":
                                DhzzC10DTO current = DhzzC10Activity.this.dto;
                                // The new sub-form gets its own random mapid and copies number,
                                // names, location, dates and people from the current form; its
                                // result comes back under request code 61470.
                                DhzzC13DTO dto = new DhzzC13DTO();
                                dto.setMapid(UuidUtils.randomEncodedUuid());
                                dto.setNumber(current.getNumber());
                                dto.setName(current.getName());
                                dto.setAutoNo(current.getAutoNo());
                                dto.updateLocation(current);
                                dto.setSurveyDate(current.getBizDate());
                                dto.setBizDate(current.getBizDate());
                                dto.setNoteTaker(current.getNoteTaker());
                                dto.setAuditName(current.getAuditName());
                                dto.setProjectLeaderName(current.getProjectLeaderName());

                                DhzzC13MiniActivity.launch(DhzzC10Activity.this,
                                        dto, canEdit, editing, 61470);
                                break;
                        }
                    }
                }));
        adapter.register(DhzzTailer.class, new DhzzTailerBinder(this,
                detailEditor));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens a form read-only (canEdit false) with no result expected; a null form opens nothing.
     */
    public static void startWeb(Activity activity, DhzzC10DTO dto) {
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC10Activity.class);
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", false);
        activity.startActivity(intent);
    }

    /**
     * Reopens the last draft; a missing or unparsable JSON string leaves cache null, and onCreate
     * then starts an empty form still in edit mode.
     */
    public static void startFromCache(Activity activity, int requestCode) {
        SharedPreferences prefs = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        DhzzC10DTO cache = null;

        try {
            String data = prefs.getString(FORM_TMP_KEY, "");

            if (!TextUtils.isEmpty(data)) {
                cache = new Gson()
                        .fromJson(data, new TypeToken<DhzzC10DTO>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(activity, DhzzC10Activity.class);
        intent.putExtra("KEY_LOAD_TYPE", "openForCache");
        intent.putExtra(FORM_TMP_KEY, cache);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startNew(Activity activity, int requestCode, DhzzProjectDTO projectDTO) {
        // The old draft is cleared first so it cannot be reopened in place of the new form.
        activity.getSharedPreferences("data", Context.MODE_PRIVATE)
                .edit().remove(FORM_TMP_KEY).commit();
        Intent intent = new Intent(activity, DhzzC10Activity.class);
        Bundle args = new Bundle();
        args.putString("KEY_LOAD_TYPE", "newTable");
        // A fresh id and the current location snapshot are passed as extras; onCreate copies them
        // into the new form.
        args.putString("KEY_FORM_ID", UuidUtils.randomEncodedUuid());
        args.putString("KEY_PROVINCE", LocationFormatter.current.getProvince());
        args.putString("KEY_CITY", LocationFormatter.current.getCity());
        args.putString("KEY_REGION", LocationFormatter.current.getRegion());
        args.putString("KEY_LNG", LocationFormatter.current.getLongitude());
        args.putString("KEY_LAT", LocationFormatter.current.getLatitude());
        args.putString("KEY_ADDRESS", LocationFormatter.current.getGeoLocation());
        args.putBoolean("KEY_CANEDIT", true);
        // projectDTO may be null, in which case no project values are prefilled.
        args.putSerializable("KEY_CONTENT", projectDTO);
        intent.putExtras(args);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens an existing form that may be edited; editing chooses whether it starts in edit mode or
     * view mode with the edit menu item shown.
     */
    public static void startEdit(Activity activity, int requestCode, DhzzC10DTO dto,
                                 boolean editing) {
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC10Activity.class);
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", true);
        intent.putExtra("KEY_EDITING", editing);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startNewForResult(Activity activity, int requestCode) {
        startNew(activity, requestCode, null);
    }

    public static void startEditForResult(Activity activity, int requestCode,
                                           DhzzC10DTO dto) {
        startEdit(activity, requestCode, dto, false);
    }

    /**
     * Writes the form as JSON to preferences, then, only when logged in, inserts or updates the
     * CacheBox row found by form type and mapid.
     */
    private void saveToCache() {
        String data = gson.toJson(dto);
        prefs.edit().putString(FORM_TMP_KEY, data).commit();

        Account account = Account.loadDefault(this);

        if (!Account.isLogin(account)) {
            return;
        }

        CacheBox box = MyApplication.cacheBoxBox().query()
                .equal(CacheBox_.type, DhzzC10DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(CacheBox_.mapId, dto.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();

        // Example: an autoNo of "A1" gives the title prefix plus "A1"; an empty autoNo gives the
        // prefix plus the placeholder string.
        String title = TextFormatter.valueOrDefault(dto.getAutoNo(), "[未填写]");

        if (box == null) {
            MyApplication.cacheBoxBox().put(new CacheBox(dto.getMapid(),
                            DhzzC10DTO.class.getSimpleName(),
                            "最近编辑:" + title,
                            data));
        } else {
            box.setTitle("最近编辑:" + title);
            box.setData(data);
            MyApplication.cacheBoxBox().put(box);
        }

        // Every other row of this type loses its first title prefix, so the current form is the
        // only one marked as most recently edited.
        List<CacheBox> mainCacheBoxes = MyApplication.cacheBoxBox().query()
                .equal(CacheBox_.type, DhzzC10DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find();

        for (CacheBox cacheBox : mainCacheBoxes) {
            if (!cacheBox.getMapId().equals(dto.getMapid())) {
                cacheBox.setTitle(cacheBox.getTitle().replaceFirst("最近编辑:", ""));
            }
        }
        // All rows of the type are written back, including the current one, whose title is left
        // unchanged by the loop.
        MyApplication.cacheBoxBox().put(mainCacheBoxes);
    }

    private void submitForm(View v) {
        // valid returns an error message, or an empty string when the form may be sent; on error
        // only a toast is shown.
        String error = dto.valid();
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        } else {
            // The attached disaster body is given the parent's number, names, location, dates and
            // people so both records agree before saving.
            if (dto.getDisasterBody() != null) {
                dto.getDisasterBody().setNumber(dto.getNumber());
                dto.getDisasterBody().setName(dto.getName());
                dto.getDisasterBody().setAutoNo(dto.getAutoNo());
                dto.getDisasterBody().updateLocation(dto);

                dto.getDisasterBody().setSurveyDate(dto.getBizDate());
                dto.getDisasterBody().setBizDate(dto.getBizDate());
                dto.getDisasterBody().setNoteTaker(dto.getNoteTaker());
                dto.getDisasterBody().setAuditName(dto.getAuditName());
                dto.getDisasterBody().setProjectLeaderName(dto.getProjectLeaderName());

            }
            // The presenter answers through the view callbacks showRecord2 or showSaveSuccess.
            presenter.saveRecord(dto);
            hideDialog();
        }
        hideDialog();
    }

    private void saveDraft(View v) {
        // Editing is switched off before caching, then the screen closes; the form stays only as a
        // draft.
        editing = false;
        saveToCache();
        finish();
        hideDialog();
    }

    private void deleteForm(View v) {
        // Deletion goes by mapid only; the presenter reports back through the view callbacks.
        presenter.delete(dto.getMapid());
        hideDialog();
    }

    private void showImportPopup() {
        // The popup is anchored to the top right of the window: 10dp pulled right past the edge
        // and 50dp plus the status bar height down. Example at 2x density: x is -20px and y is
        // 100px plus the status bar height.
        final int horizontalMargin = 0 - DensityUtils.dpToPx(this, 10.0F);
        final int verticalMargin =
                (int)(DensityUtils.dpToPx(this, 50.0F) +
                        getResources().getDimension(R.dimen.status_bar_height));
        popupDialog = new LoadingDialog2.PopupBuilder(this)
                .setContentView(R.layout.popup_actionbar_tip_dhzz_import,
                        (PopupWindow popupWindow, LayoutInflater inflater, View contentView) -> {
                            contentView.findViewById(R.id.dhzz_history_point)
                                    .setOnClickListener(view -> {
                                        // The fixed mapid "BaseProject" is passed as the project
                                        // filter; the chosen record returns under request code
                                        // 61476.
                                        DhzzProjectDTO dto = new DhzzProjectDTO();
                                        dto.setMapid("BaseProject");
                                        DhzzC10ListActivity.startForResult(DhzzC10Activity.this, dto,
                                                61476);
                                        popupDialog.dismiss();
                                    });
                            contentView.findViewById(R.id.dhzz_point).setOnClickListener(o -> {
                                SettingsStore settings = new SettingsStore(DhzzC10Activity.this);
                                // The project list is read as JSON from settings; each project
                                // becomes a key/value pair of mapid and project name for the
                                // single-choice dialog.
                                String data = settings.getString(DhzzMainActivity.PROJECT_LIST_KEY);
                                if (!TextUtils.isEmpty(data)) {
                                    DhzzSetting dhzzSetting = new Gson()
                                            .fromJson(data, new TypeToken<DhzzSetting>() {
                                            }.getType());
                                    // A stored setting without projects does nothing; only a
                                    // missing string shows the toast.
                                    if (dhzzSetting != null && dhzzSetting.getProjects() != null) {
                                        List<KeyValue> list = new ArrayList<>();
                                        for (int i = 0; i < dhzzSetting.getProjects().size(); i++) {
                                            list.add(new KeyValue(dhzzSetting.getProjects()
                                                    .get(i).getMapid(),
                                                    dhzzSetting.getProjects().get(i).getProjectName()));
                                        }

                                        DialogUtils
                                                .showSingleChoiceSimple(getSupportFragmentManager(),
                                                        list, null,
                                                        (KeyValue value) -> {
                                                    DhzzProjectDTO project = new DhzzProjectDTO();
                                                            project.setMapid(value.key);
                                                    DhzzC10ListActivity.startForResult(DhzzC10Activity.this,
                                                            project,
                                                            61476);
                                                    popupDialog.dismiss();
                                                });
                                    }
                                } else {
                                    showToast("无法获取项目信息");
                                }
                            });
                        })
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.5f)
                .build();
                popupDialog.showAtLocation(getWindow().getDecorView(),
                        Gravity.TOP | Gravity.RIGHT,
                        horizontalMargin,
                        verticalMargin);
    }

    /**
     * 移除在图片查看页中被删除的图片
     */
    private void handleImageResult(Intent data, int requestCode) {
        // A null intent leaves the list and the draft as they were.
        if (data == null) {
            return;
        }
        List<String> removed = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> list = pendingFiles;
        List<FileUploadDto> remaining = new ArrayList<>();
        if (requestCode == IMAGE_REQUEST_CODE) {
            for (int i = 0; i < list.size(); i++) {
                FileUploadDto file = list.get(i);
                String path;
                if (TextUtils.isEmpty(file.getUrl())) {
                    path = file.getPath();
                } else {
                    path = file.getUrl();
                }
                if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                    path = Uri.fromFile(new File(path)).toString();
                }
                if (!removed.contains(path) && !removed.contains(path)) {
                    remaining.add(file);
                }
            }
            // The remaining files are written back into the shared list in place, then the field
            // and the list items are redrawn.
            pendingFiles.clear();
            pendingFiles.addAll(remaining);
            imageField.setImageData(MainRockMassEditorActivity.getImagePaths(remaining));
            refreshItems();
        }
        // The draft is saved for every call that gets past the null check.
        saveToCache();
    }

    /**
     * Replaces only the first section B item with a fresh wrapper and redraws that one position;
     * if none is in the list, nothing happens.
     */
    private void updateSectionB() {
        DhzzC10SectionB sectionB = new DhzzC10SectionB(dto);
        sectionB.setEditing(editing);

        List items = adapter.getItems();
        int sectionK = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof DhzzC10SectionB) {
                sectionK = i;
                break;
            }
        }
        if (sectionK != -1) {
            items.set(sectionK, sectionB);
            adapter.notifyItemChanged(sectionK);
        }
    }

    private void postRefreshSectionB() {
        // The update is posted to the view's queue so the adapter change runs after the current
        // call, which may come from inside a binder.
        recyclerView.post(() -> updateSectionB());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every result is first passed to the image helper and the two kept binders, whatever its
        // code, so they can pick out their own requests.
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (sectionABinder != null) {
            sectionABinder.onActivityResult(requestCode, resultCode, data);
        }
        if (localtionBinder != null) {
            localtionBinder.onLocationPicked(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    handleImageResult(data, IMAGE_REQUEST_CODE);
                    break;
                // A location picked under 61447 updates the form's location fields, is cached and
                // the whole list is redrawn.
                case 61447:
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("KEY_CONTENT")) {
                            LocationInfo info = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                            if (info != null) {
                                dto.updateLocation(info);
                                saveToCache();
                                loadDto(dto);
                            }
                        }
                    }
                    break;
                case 61476:
                    // The record picked in the import list is merged into the current form through
                    // paste, and the draft is saved before the list is rebuilt.
                    DhzzC10DTO dto = DhzzC10ListActivity.getDtoFromIntent(data);
                    if (dto != null) {
                        this.dto.paste(dto);
                        saveToCache();
                        refreshItems();
                    }
                    break;
                case 61470:
                    // A missing sub-form ends the method early; otherwise it is attached as the
                    // disaster body.
                    DhzzC13DTO sub = DhzzC13MiniActivity.getFormFromIntent(data);
                    if (sub == null) {
                        return;
                    }
                    this.dto.setDisasterBody(sub);
                    saveToCache();
                    refreshItems();
                    break;
            }
        } else if (resultCode == 1) {
            if (requestCode == 61470) {
                this.dto.setDisasterBody(null);
                saveToCache();
                refreshItems();
            }
        }
    }

    /**
     * Proceeds to the base class behaviour even though the remote-sense field is not set.
     */
    private void ignoreRemoteSense(String name, View view) {
        super.forwardToListPresenter(name);
        hideDialog();
    }

    private void onCancelRemoteSense(View view) {
        hideDialog();
    }

    /**
     * When the form's remote-sense field equals the literal 是 the base behaviour runs at once;
     * otherwise a warning dialog lets the user go on through ignoreRemoteSense or close it.
     */
    @Override
    protected void forwardToListPresenter(String name) {
        if ("是".equals(dto.getRemoteSensePoint())) {
            super.forwardToListPresenter(name);
        } else {
            showDualDialog(true,
                      "提示",
                      "请注意，系统发现当前调查与遥感解译点存在关联，但当前表单内未将“遥感解译点”设置为“是”，建议进行更改。",
                     "忽略并查看",
                     "关闭",
                    view -> {
                        ignoreRemoteSense(name, view);
                    },
                    view -> {
                        onCancelRemoteSense(view);
                    }
            );
        }
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> mRxViews) {
        super.addPresenters(mRxViews);
        // The presenter field is assigned while registering, so presenter is only usable after the
        // base class has called this method.
        mRxViews.add(presenter = new DhzzC10Presenter(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Extras give the defaults: editable unless told otherwise, and in view mode; the new and
        // cache branches below force both on.
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editing = getIntent().getBooleanExtra("KEY_EDITING", false);
        setContentView(R.layout.activity_list);

        prefs = getSharedPreferences("data", MODE_PRIVATE);
        gson = new Gson();
        imagePickHelper = new ImagePickHelper(this);

        Intent intent = getIntent();

        String loadType = intent.getStringExtra("KEY_LOAD_TYPE");
        DhzzC10DTO detail = null;
        if ("newTable".equals(loadType)) {
            detail = new DhzzC10DTO();
            projectDto = (DhzzProjectDTO) intent.getSerializableExtra("KEY_CONTENT");
            if (projectDto != null) {
                // Project values are copied onto the new form, skipping nulls and copy errors,
                // with the project's mapid stored as projectId so it cannot become the form's own
                // mapid.
                BeanUtil.copyProperties(projectDto, detail,
                        new CopyOptions().ignoreNullValue().ignoreError()
                                .setFieldMapping(new HashMap<String, String>() {{
                                                put("mapid", "projectId");
                                             }}));
                showToast("已自动填入项目设置");
            }
            // The form id from startNew is set after the project copy, and today's date becomes
            // the business date.
            detail.setMapid(intent.getStringExtra("KEY_FORM_ID"));
            detail.setBizDate(DateUtils.getCurrentDate());
            LatLng latLng =
                    CoordinateUtils.toLatLng(intent.getStringExtra("KEY_LAT"),
                            intent.getStringExtra("KEY_LNG"));
            DhzzCommon poi = new DhzzCommon();
            poi.setLongitude(latLng.longitude);
            poi.setLatitude(latLng.latitude);
            poi.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
            poi.setProvince(intent.getStringExtra("KEY_PROVINCE"));
            poi.setCity(intent.getStringExtra("KEY_CITY"));
            poi.setRegion(intent.getStringExtra("KEY_REGION"));
            poi.setStreet(intent.getStringExtra("KEY_STREET"));

            // Location values reach the form through the DhzzCommon holder; null ones, such as a
            // street extra that was not sent, are skipped.
            BeanUtil.copyProperties(poi, detail,
                    new CopyOptions().ignoreNullValue().ignoreError());

            Account account = Account.loadDefault(getBaseContext());
            // The user's nickname fills noteTaker only when logged in and when the project copy
            // left it empty.
            if (Account.isLogin(account) && !TextUtils.isEmpty(account.getNickName())) {
                if (TextUtils.isEmpty(detail.getNoteTaker())) {
                    detail.setNoteTaker(account.getNickName());
                }
            }

            canEdit = true;
            editing = true;

        } else if ("loadWeb".equals(loadType)) {
            detail = (DhzzC10DTO) getIntent().getSerializableExtra("KEY_FORM");
        } else if ("openForCache".equals(loadType)) {
            detail = (DhzzC10DTO) getIntent().getSerializableExtra(FORM_TMP_KEY);
            canEdit = true;
            editing = true;
        }
        // An unknown load type or a missing form falls back to a blank one, so dto is never null
        // once loadDto runs.
        if (detail == null) {
            detail = new DhzzC10DTO();
        }
        // Binders must be registered before loadDto fills the adapter.
        initView();
        loadDto(detail);
    }

    @Override
    public void showRecord(DhzzC10DTO detail) {

    }

    @Override
    public void showRecord2(DhzzC10DTO detail) {
        // After a successful upload a success dialog is shown that is set to dismiss after one
        // second.
        new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create()
                .showSuccessDelayed(1000L);
        // The screen returns to view mode and shows the form the presenter returned.
        editing = false;
        canEdit = true;
        loadDto(detail);
        refreshItems();
        invalidateOptionsMenu();
        Intent intent = new Intent();
        intent.putExtra("KEY_CONTENT", detail);
        // The caller gets RESULT_OK with the saved form under KEY_CONTENT, which extractDto reads.
        setResult(RESULT_OK, intent);
        // Draft removal waits until the main thread is idle, after the redraw above.
        Looper.myQueue().addIdleHandler(() -> removeCacheBox(detail));
    }

    @Override
    public void showSaveSuccess() {
        // Result code 1, not RESULT_OK, tells the caller the form was saved; the screen then
        // closes.
        setResult(1);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dhzz_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The mock item is always hidden; apply, import and save show only while editing an
        // editable form, edit and delete only when not editing, and relation-up always.
        MenuItem itemMock = menu.findItem(R.id.id_menu_mock);
        if (itemMock != null) {
            itemMock.setVisible(false);
        }
        MenuItem itemApply = menu.findItem(R.id.id_apply);
        Account.loadDefault(this);
        if (itemApply != null) {
            itemApply.setVisible(canEdit && editing);
        }
        MenuItem itemImport = menu.findItem(R.id.id_relation_import);
        if (itemImport != null) {
            itemImport.setVisible(canEdit && editing);
        }
        MenuItem itemSave = menu.findItem(R.id.id_save);
        if (itemSave != null) {
            itemSave.setVisible(canEdit && editing);
        }
        MenuItem itemRelationUp = menu.findItem(R.id.id_relation_up);
        if (itemRelationUp != null) {
            itemRelationUp.setVisible(true);
        }
        MenuItem itemEdit = menu.findItem(R.id.id_edit);
        if (itemEdit != null) {
            itemEdit.setVisible(canEdit && !editing);
        }
        MenuItem itemDelete = menu.findItem(R.id.id_delete);
        if (itemDelete != null) {
            itemDelete.setVisible(canEdit && !editing);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Entering edit mode rebuilds the list, which also refreshes the menu.
            case R.id.id_edit:
                if (canEdit) {
                    editing = true;
                    refreshItems();
                }
                return true;
            case R.id.id_apply:
                if (canEdit) {
                    // Submit and draft saving both ask for confirmation; the cancel handlers only
                    // close the dialog.
                    showDualDialog(true,
                              "提交提示",
                              "请谨慎进行数据提交，是否继续？",
                              "提交",
                              "取消",
                              this::submitForm,
                              this::onCancelSubmit
                    );
                }
                return true;
            case R.id.id_save:
                if (canEdit) {
                    showDualDialog(true,
                              "提交提示",
                              "数据不会提交，仅保存到草稿箱，是否继续？",
                              "保存",
                              "取消",
                              this::saveDraft,
                              this::onCancelSave
                    );
                }
                return true;
            case R.id.id_relation_up:
                // Sets the current form as the query target, then runs and refreshes the base
                // class's relation query.
                DhzzRelationQO relation = queryPresenter.getQuery();
                relation.setTarget(dto, dto.getMapid());
                queryPresenter.onQuery(relation);
                queryPresenter.onRefresh();
                return true;
            case R.id.id_relation_import:
                showImportPopup();
                return true;
            case R.id.id_delete:
                if (canEdit) {
                    showDualDialog(true,
                            "删除提示",
                            "请谨慎进行数据删除，是否继续？",
                            "删除",
                            "取消",
                            this::deleteForm,
                            this::onCancelDelete
                    );
                }
                return true;
            case R.id.id_menu_mock:
                // Fills the form with mock values, skipping nulls and the id, project, people,
                // date and audit fields so the form keeps its identity.
                BeanUtil.copyProperties(
                        DhzzC10DTO.mock(),
                        dto,
                        new CopyOptions().ignoreNullValue().ignoreError().setIgnoreProperties(
                                "mapid",
                                "projectId",
                                "projectName",
                                "noteTaker",
                                "auditName",
                                "projectLeaderName",
                                "bizDate",
                                "createTime",
                                "createUserId",
                                "createUserName",
                                "lastUpdateUserId",
                                "lastUpdateUserName",
                                "lastUpdateTime")
                );
                refreshItems();
                return true;
            // Leaving by the home button closes the screen without saving; edits so far remain
            // only in the draft cache.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancelling leaves form and mode unchanged and only closes the dialog.
     */
    private void onCancelSave(View view) {
        hideDialog();
    }

    private void onCancelSubmit(View view) {
        hideDialog();
    }

    private void onCancelDelete(View view) {
        hideDialog();
    }
}
