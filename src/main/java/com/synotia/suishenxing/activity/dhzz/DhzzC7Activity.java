/*
 * Shows one DhzzC7DTO survey record as a RecyclerView of section items and lets the user view,
 * edit, save as a draft, submit or delete it. Static launchers put a load type into the intent.
 * onCreate builds or reads the form from that type, initView registers a binder per item class,
 * and all binders share one DetailEditor callback that reads and replaces the form here.
 * refreshItems rebuilds the item list from the form after every change. Child screens for
 * occurrences, the disaster body, record import and location return through onActivityResult,
 * which merges the result into the form and then calls saveToCache, which writes a JSON draft to
 * shared preferences and, for a logged-in account, to an ObjectBox CacheBox.
 */
package com.synotia.suishenxing.activity.dhzz;

import android.app.Activity;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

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
import com.synotia.suishenxing.beans.DtoHeader;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzAddButtonBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13Binder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC7HeaderBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC7SectionBBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC7SectionBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC7SectionCBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzLocationBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzOccurrenceMiniBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzTailerBinder;
import com.synotia.suishenxing.beans.dhzz.DhzzAddButton;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC7SectionB;
import com.synotia.suishenxing.beans.dhzz.DhzzC7SectionC;
import com.synotia.suishenxing.beans.dhzz.DhzzCommon;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrenceDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrencePO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;
import com.synotia.suishenxing.beans.dhzz.DhzzSetting;
import com.synotia.suishenxing.beans.dhzz.DhzzTailer;
import com.synotia.suishenxing.mvp.presenter.DhzzC7EditPresenter;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import app.contract.DhzzC7EditContract;
import app.editor.DetailEditor;
import app.view.RxContract;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Implements the contract's View2 so the DhzzC7EditPresenter created in addPresenters can call
 * back into showSavedRecord and dismissDialog.
 */
public class DhzzC7Activity extends BaseDhzzActivity implements DhzzC7EditContract.View2 {
    public static final String MENU_STATE_KEY = "KEY_MENU_STATE";
    /**
     * Request code passed to ImageViewerActivity; onActivityResult hands results carrying it to
     * handleImageResult.
     */
    public static final int IMAGE_REQUEST_CODE = 8192;
    /**
     * Opened on the "data" file in onCreate; the JSON draft lives there under FORM_TMP_CACHE_KEY.
     */
    private SharedPreferences prefs;
    private Gson gson;
    private ImagePickHelper imagePickHelper;
    /**
     * The record being edited; binders reach it through the DetailEditor, and bindDto or setDetail
     * replace it.
     */
    private DhzzC7DTO form;
    /**
     * Created at field initialisation, so refreshItems can run before initView has registered any
     * binder.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private RecyclerView recyclerView;


    /**
     *     移除图片
     */
    private void removeImage(FormImageField view, List<FileUploadDto> fileList, String f) {
        // With no images there is nothing to remove, so the view is left untouched.
        if (fileList == null || fileList.isEmpty())
            return;
        // Stores the field and list in the shared members that handleImageResult later reads.
        imageField = view;
        this.fileList = fileList;
        // getImagePaths must return one path per entry in the same order, because index i
        // addresses both lists; every entry whose path equals f is dropped, so for paths [a, b, a]
        // and f = a only the b entry stays.
        List<String> strings = MainRockMassEditorActivity.getImagePaths(fileList);
        ArrayList<String> stringList = new ArrayList<>();
        ArrayList<FileUploadDto> mWorkImgList = new ArrayList<>();
        for (int i = 0; i < strings.size(); i++) {
            String path = strings.get(i);
            if (!(path.equals(f))) {
                mWorkImgList.add(fileList.get(i));
            }
        }
        // Changes the caller's list object in place instead of replacing it, so whoever holds that
        // list sees the removal.
        fileList.clear();
        fileList.addAll(mWorkImgList);
        //移除了就把它更新到组件中
        view.setImageData(MainRockMassEditorActivity.getImagePaths(fileList));
    }
    /**
     *  点击后预览图片
     */
    private void previewImages(FormImageField view, List<FileUploadDto> fileList, String f) {
        // An empty list leaves nothing to preview, and the shared field and list stay as they
        // were.
        if (fileList == null || fileList.isEmpty())
            return;
        // Remembered so handleImageResult can filter this same list once the viewer returns its
        // removals.
        imageField = view;
        this.fileList = fileList;

        List<String> strings = MainRockMassEditorActivity.getImagePaths(fileList);
        ArrayList<Uri> mWorkImgList = new ArrayList<>();
        int position = 0;
        // Builds one Uri per path, so viewer index i matches list index i: existing local files
        // and file URLs become file Uris, and anything else is parsed as given. position stays 0
        // when f matches nothing, and with duplicates the last match wins.
        for (int i = 0; i < strings.size(); i++) {
            String path = strings.get(i);
            if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                mWorkImgList.add(Uri.fromFile(new File(path)));
                if (path.equals(f)) {
                    position = i;
                }
            }else {
                mWorkImgList.add(Uri.parse(path));
                if (path.equals(f)) {
                    position = i;
                }
            }
        }

        // The result comes back under IMAGE_REQUEST_CODE and reaches handleImageResult through
        // onActivityResult.
        ImageViewerActivity.launchForResult(this, mWorkImgList, view.getLabel(), position, editing, true, IMAGE_REQUEST_CODE);
    }

    /**
     *   处理IMAGE_REQUEST_CODE返回的被移除图片的url 或者路径
     * @param data
     * @param requestCode
     */
    private void handleImageResult(Intent data, int requestCode) {

        // A cancelled viewer gives no data, so neither the list nor the draft changes.
        if (data == null) {
            return;
        }
        // The viewer returns the Uri strings it was shown, so each entry must be turned back into
        // the same form before it is compared.
        List<String> idList = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> fileDtos = fileList;

        List<FileUploadDto> fileUploadDtos=new ArrayList<>();

        if (requestCode == IMAGE_REQUEST_CODE) {
        for (int i = 0; i < fileDtos.size(); i++) {
            FileUploadDto fileDto = fileDtos.get(i);
            String url = !TextUtils.isEmpty(fileDto.getUrl()) ? fileDto.getUrl() : fileDto.getPath();
            if (URLUtil.isFileUrl(url) || new File(url).exists()) {
                url = Uri.fromFile(new File(url)).toString();
            }
            if (!idList.contains(url) && !idList.contains(url)) {
                fileUploadDtos.add(fileDto);
            }
        }
        // Refills the list remembered by the last previewImages call in place, then pushes the
        // remaining paths to that same image field.
        fileList.clear();
        fileList.addAll(fileUploadDtos);
        //移除了就把它更新到组件中
        imageField.setImageData(MainRockMassEditorActivity.getImagePaths(fileUploadDtos));
            //点击关闭后刷新页面
            refreshItems();
        }
        // Persists the changed image list as part of the draft.
        saveToCache();//保存缓存
    }
    private View spaceView;
    private SwipeToLoadLayout swipeRefreshLayout;
    private List<FileUploadDto> fileList;
    private FormImageField imageField;
    /**
     * Stays -1 when a returned occurrence's mapid matches no entry in the current list.
     */
    private int selectedIndex;//保存当前记录是添加还是修改使用
    /**
     * Set only on the newTable path in onCreate, from the project passed by startNew.
     */
    private DhzzProjectDTO projectDto;

    /**
     * Kept in fields so onActivityResult can pass picker and location results to these two
     * binders.
     */
    private DhzzC7SectionBinder sectionABinder;
    private DhzzLocationBinder locationBinder;
    /**
     * The import popup built in showImportPopup; its click handlers dismiss it once a choice opens
     * the list screen.
     */
    private LoadingDialog2 tipDialog;

    /**
     * editing decides whether items render as editable; canEdit decides whether editing, saving,
     * submitting or deleting is allowed at all; onPrepareOptionsMenu combines both.
     */
    protected boolean editing;
    protected boolean canEdit;

    @Override
    protected void forwardToListPresenter(String returnKey) {
        // Any value other than 是, null included, triggers the warning first; 忽略并查看 still forwards,
        // while 关闭 only hides the dialog.
        if (!"是".equals(form.getRemoteSensePoint())) {

            showDualDialog(true, "提示", "请注意，系统发现当前调查与遥感解译点存在关联，但当前表单内未将“遥感解译点”设置为“是”，建议进行更改。", "忽略并查看", "关闭", (v) -> {
                ignoreRemoteSenseWarning(returnKey, v);
            }, this::onWarningCancel);
        } else {
            super.forwardToListPresenter(returnKey);
        }
    }

    private void onWarningCancel(View view) {
        hideDialog();
    }

    /**
     * 忽略警告并继续查看
     * @param returnKey
     * @param v
     */
    private void ignoreRemoteSenseWarning(String returnKey, View v) {
        // Forwards first and then hides the warning dialog.
        super.forwardToListPresenter(returnKey);
        hideDialog();
    }

    private DhzzC7EditPresenter presenter;

    /**
     * Orders occurrences by type text with a Chinese Collator, treating a null type as empty, and
     * then by sortNo. A null sortNo sorts before any number: with equal types, sortNo 2 against
     * null returns 1.
     */
    private static int compareOccurrence(DhzzOccurrenceDTO dto1, DhzzOccurrenceDTO dto2) {
        Collator collator = Collator.getInstance(Locale.CHINESE);
        int type = collator.compare(TextFormatter.valueOrDefault(dto1.getType(), ""), TextFormatter.valueOrDefault(dto2.getType(), ""));
        if (type > 0) {
            return 1;
        } else if (type < 0) {
            return -1;
        }
        if (dto1.getSortNo() != null && dto2.getSortNo() != null) {
            return dto1.getSortNo().compareTo(dto2.getSortNo());
        } else if (dto1.getSortNo() != null && dto2.getSortNo() == null) {
            return 1;
        } else if (dto1.getSortNo() == null && dto2.getSortNo() != null) {
            return -1;
        }
        return 0;
    }

    /**
     * 点击保存草稿按钮
     *
     * @param v
     */
    private void saveDraft(View v) {
        // Writes the draft and closes the screen without passing the record to the presenter.
        this.editing = false;
        this.saveToCache();
        this.finish();
        hideDialog();
    }
    private void onSaveCancel(View view) {
        hideDialog();
    }

    /**
     * 点击提交按钮
     *
     * @param v
     */
    private void submitData(View v) {
        // valid returns an error message, and an empty result means the form may be saved.
        String error = form.valid();
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        } else {
            // Copies the header fields into the attached disaster body, the same set used when it
            // was created in onSelected, so the child matches the parent at save time.
            if (form.getDisasterBody() != null) {
                form.getDisasterBody().setNumber(form.getNumber());
                form.getDisasterBody().setName(form.getName());
                form.getDisasterBody().setAutoNo(form.getAutoNo());
                form.getDisasterBody().updateLocation(form);
                form.getDisasterBody().setSurveyDate(form.getBizDate());
                form.getDisasterBody().setBizDate(form.getBizDate());
                form.getDisasterBody().setNoteTaker(form.getNoteTaker());
                form.getDisasterBody().setAuditName(form.getAuditName());
                form.getDisasterBody().setProjectLeaderName(form.getProjectLeaderName());
            }
            // The presenter's saved result comes back through showSavedRecord.
            presenter.saveRecord(form);
            hideDialog();

        }
        // Runs on both the error and the save path, so the dialog is hidden either way.
        hideDialog();
    }

    private void onDeleteCancel(View view) {
        hideDialog();
    }

    /**
     * 删除点击确认事件
     *
     * @param v
     */
    private void deleteData(View v) {
        // Deletion is keyed only by the record's mapid.
        presenter.delete(form.getMapid());
        hideDialog();
    }

    private void onSubmitCancel(View view) {
        hideDialog();
    }


    private void bindDto(DhzzC7DTO form) {
        // A null record is ignored and the current form stays bound.
        if (form == null) {
            return;
        }
        this.form = form;
        refreshItems();
    }

    private void refreshItems() {
        // Returns without doing anything until both the adapter and a form exist.
        if (adapter == null||form==null) {
            return;
        }
        //组装列表项
        List<Object> newItems = new ArrayList<>();
        DtoHeader dtoHeader = new DhzzHeader<>(form);
        dtoHeader.setEditing(editing);
        newItems.add(dtoHeader);
        DhzzLocaltion dhzzLocaltion = new DhzzLocaltion<>(form);
        dhzzLocaltion.setEditing(editing);
        newItems.add(dhzzLocaltion);
        DhzzC7SectionA dhzzC7SectionA = new DhzzC7SectionA<>(form);
        dhzzC7SectionA.setEditing(editing);
        newItems.add(dhzzC7SectionA);

        // Occurrences are added as they are, so each one's binder is the DhzzOccurrenceDTO binder
        // registered in initView.
        if (form.getOccurrenceList() != null) {
            newItems.addAll(form.getOccurrenceList());
        }
        if (editing) {
            newItems.add(new DhzzAddButton("添加控制面结构", form));
        }
        DhzzC7SectionB dhzzC7SectionB = new DhzzC7SectionB<>(form);
        dhzzC7SectionB.setEditing(editing);
        newItems.add(dhzzC7SectionB);
        if (
                form.getDisasterBody() != null) {
            newItems.add(form.getDisasterBody());
        } else if (editing) {
            newItems.add(new DhzzAddButton("添加承灾体调查", form));
        }
        DhzzC7SectionC dhzzC7SectionC = new DhzzC7SectionC<>(form);
        dhzzC7SectionC.setEditing(editing);
        newItems.add(dhzzC7SectionC);
        DtoHeader dtoTailder= new DhzzTailer<>(form);
        dtoTailder.setEditing(editing);
        newItems.add(dtoTailder);

        // Reuses the adapter's existing list object: it overwrites by index, appends extras and
        // trims the surplus from the end, so code that reads adapter.getItems later, such as
        // refreshSectionC, sees the current items.
        List oldItems = adapter.getItems();
        if (oldItems == null || oldItems.isEmpty()) {
            adapter.setItems(newItems);
        } else {
            for (int i = 0; i < newItems.size(); i++) {
                if (i < oldItems.size()) {
                    oldItems.set(i, newItems.get(i));
                } else {
                    oldItems.add(newItems.get(i));
                }
            }
            while (newItems.size() < oldItems.size()) {
                oldItems.remove(oldItems.size() - 1);
            }
        }
        // Everything is redrawn because any item may have changed.
        adapter.notifyDataSetChanged();
        // Menu visibility depends on editing, which callers may just have changed.
        invalidateOptionsMenu();
    }

    @Override
    public void showRecord(DhzzC7DTO data) {
    }

    @Override
    public void showSavedRecord(DhzzC7DTO data) {
        // Shows the success dialog, leaves edit mode with editing allowed, and rebinds the record
        // the presenter returned.
        new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false).create().showSuccessDelayed(1000L);
        editing = false;
        canEdit = true;
        bindDto(data);
        refreshItems();
        invalidateOptionsMenu();
        // Hands the saved record back to the caller under KEY_CONTENT, which readDtoExtra reads.
        Intent intent = new Intent();
        intent.putExtra("KEY_CONTENT", data);
        setResult(RESULT_OK, intent);
        // Cache cleanup waits until the main looper is idle, so it does not run inside this
        // callback.
        Looper.myQueue().addIdleHandler(() -> {
            return removeCacheEntry(data);
        });

    }

    private boolean removeCacheEntry(DhzzC7DTO data) {
        // Clears the preference draft and, for a logged-in user, deletes the CacheBox rows
        // matching that user, this form type and the saved record's mapid.
        prefs.edit().remove(FORM_TMP_CACHE_KEY).commit();
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC7DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, data.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
        }
        // Returning false removes the idle handler after this one run.
        return false;
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        super.addPresenters(presenters);
        // The field is assigned while registering, so submitData and deleteData can use the
        // presenter.
        presenters.add(presenter = new DhzzC7EditPresenter(this));
    }

    @Override
    public void dismissDialog() {
        // Result code 1 is the same value this class's onActivityResult treats as "remove" when
        // its own child screens return it.
        setResult(1);
        finish();
    }


    /**
     * Key of the JSON draft in the "data" preferences, shared by the static launchers, saveToCache
     * and removeCacheEntry.
     */
    public final static String FORM_TMP_CACHE_KEY = DhzzC7Activity.class.getSimpleName() + ".KEY_FORM_TMP";

    public static void startNew(Activity activity, int c, DhzzProjectDTO project) {
        // Drops any earlier draft before a new record starts, so openFromCache cannot reopen stale
        // data.
        activity.getSharedPreferences("data", MODE_PRIVATE).edit().remove(FORM_TMP_CACHE_KEY).commit();
        Intent intent = new Intent(activity, DhzzC7Activity.class);
        Bundle args = new Bundle();
        args.putString("KEY_LOAD_TYPE", "newTable");
        // A fresh id becomes the new record's mapid in onCreate.
        args.putString("KEY_FORM_ID", UuidUtils.randomEncodedUuid());
        // Location values come from LocationFormatter.current at launch time; onCreate turns them
        // into the form's coordinates and address.
        args.putString("KEY_PROVINCE", LocationFormatter.current.getProvince());
        args.putString("KEY_CITY", LocationFormatter.current.getCity());
        args.putString("KEY_REGION", LocationFormatter.current.getRegion());
        args.putString("KEY_LNG", LocationFormatter.current.getLongitude());
        args.putString("KEY_LAT", LocationFormatter.current.getLatitude());
        args.putString("KEY_ADDRESS", LocationFormatter.current.getGeoLocation());
        args.putBoolean("KEY_CANEDIT", true);
        //传入项目信息
        args.putSerializable("KEY_CONTENT", project);
        intent.putExtras(args);
        activity.startActivityForResult(intent, c);
    }

    /**
     * With a null project, onCreate skips the project prefill.
     */
    public static void startNewDefault(Activity activity, int c) {
        startNew(activity, c, null);
    }

    public static void startForm(Activity activity, int c, DhzzC7DTO dto, boolean editable) {
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC7Activity.class);
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        // KEY_CANEDIT is passed as true here; editable only chooses whether the screen opens in
        // edit mode.
        intent.putExtra("KEY_CANEDIT", true);
        intent.putExtra("KEY_EDITING", editable);
        activity.startActivityForResult(intent, c);
    }

    public static void startFormDefault(Activity activity, int c, DhzzC7DTO dto) {
        startForm(activity, c, dto, false);
    }

    /**
     * Opens without edit rights and without waiting for a result.
     */
    public static void startReadOnly(Activity activity, DhzzC7DTO dto) {
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC7Activity.class);
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", false);
        activity.startActivity(intent);
    }

    public static DhzzC7DTO readDtoExtra(Intent data) {
        // Returns null when the result has no KEY_CONTENT extra.
        if (data.getExtras().containsKey("KEY_CONTENT")) {
            return (DhzzC7DTO) data.getSerializableExtra("KEY_CONTENT");
        }
        return null;
    }

    public static void openFromCache(Activity activity, int c) {
        SharedPreferences prefs = activity.getSharedPreferences("data", MODE_PRIVATE);
        DhzzC7DTO form = null;
        try {
            // A missing or empty draft leaves form null, and a parse failure is only printed; in
            // both cases onCreate falls back to an empty DTO.
            String formData = prefs.getString(FORM_TMP_CACHE_KEY, "");
            if (!TextUtils.isEmpty(formData)) {
                form = new Gson().fromJson(formData, new TypeToken<DhzzC7DTO>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(activity, DhzzC7Activity.class);
        intent.putExtra("KEY_LOAD_TYPE", "openForCache");
        // The parsed draft travels as an intent extra under the cache key, which onCreate reads on
        // the openForCache path.
        intent.putExtra(FORM_TMP_CACHE_KEY, form);
        activity.startActivityForResult(intent, c);
    }

    private void initView() {
        spaceView = findViewById(R.id.layoutSpace);
        // An empty listener makes this view consume taps.
        spaceView.setOnClickListener(view -> {
        });

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off; the layout only hosts the list.
        swipeRefreshLayout.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // One editor object is shared by every binder: they read the form, push a replaced form,
        // report removals and image actions, and ask for launches through it.
        DetailEditor<DhzzC7DTO> detailEditor = new DetailEditor<DhzzC7DTO>() {
            @Override
            public DhzzC7DTO getDetail() {
                return form;
            }

            @Override
            public void setDetail(DhzzC7DTO dto) {
                // Replaces and saves the form but does not rebuild the list; the binder that
                // called it already shows the change.
                form = dto;
                saveToCache();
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
            public void reset() {
                saveToCache();
            }

            @Override
            public void onResult(Object object) {
                // An occurrence is removed only when equals finds it in the list; a DhzzC13DTO
                // clears the disaster body. Both paths save and rebuild, and any other object is
                // ignored.
                if (object instanceof DhzzOccurrenceDTO && form.getOccurrenceList() != null
                        && form.getOccurrenceList().remove(object)) {
                    reset();
                    refreshItems();
                } else if (object instanceof DhzzC13DTO && form.getDisasterBody() != null) {
                    form.setDisasterBody(null);
                    reset();
                    refreshItems();
                }
            }

            @Override
            public void removeImages(FormImageField view, List<FileUploadDto> fileDtos, String imgUrl) {

                // Asks for confirmation first; only 继续 calls removeImage.
                showDualDialog(true,"删除提示","继续将移除照片，是否继续移除操作？","继续","撤销",  v -> onRemoveConfirmed(v,view, fileDtos, imgUrl), this::onRemoveCancelled);
            }

            //最后确认删除图片事项
            private void onRemoveConfirmed(View v, FormImageField view, List<FileUploadDto> fileDtos, String imgUrl) {
                removeImage(view, fileDtos, imgUrl);
                hideDialog();
            }

            //取消删除事项
            private void onRemoveCancelled(View view) {
                hideDialog();
            }

            @Override
            public void appendImages(FormImageField view, List<FileUploadDto> fileDtos, String imgUrl) {
                // Opens the image viewer on the chosen image rather than adding images.
                previewImages(view, fileDtos, imgUrl);

            }

            @Override
            public void openActivity(Class targetActivity) {
                // Only a request naming DhzzC7SectionC does anything: it schedules a rebuild of
                // that single item.
                if (targetActivity.equals(DhzzC7SectionC.class)) {
                    postRefreshSectionC();
                }
            }

            @Override
            public void bindCustomField(int viewId, FileUploadDto fileUploadDto, FormCustomField customField) {
                // Each of these two view ids opens its own screen and reuses the id as the request
                // code; any other id does nothing.
                if (viewId == 61475) {
                    TurnPointActivity.startWithUploadDto(DhzzC7Activity.this, canEdit, editing, viewId, fileUploadDto);
                } else if (viewId == 61486) {
                    MapLayerViewerActivity.launchForResult(DhzzC7Activity.this, viewId, fileUploadDto);
                }
            }
        };
        // Registers one binder for each class refreshItems can emit. imagePickHelper must already
        // exist, so onCreate creates it before initView.
        adapter.register(DhzzHeader.class, new DhzzC7HeaderBinder(this, detailEditor));
        adapter.register(DhzzLocaltion.class, locationBinder = new DhzzLocationBinder<>(this, detailEditor));
        adapter.register(DhzzC7SectionA.class, sectionABinder = new DhzzC7SectionBinder<>(this, imagePickHelper, detailEditor));
        adapter.register(DhzzC7SectionB.class, new DhzzC7SectionBBinder(this, imagePickHelper, detailEditor));
        adapter.register(DhzzC7SectionC.class, new DhzzC7SectionCBinder(this, imagePickHelper, detailEditor));
        adapter.register(DhzzC13DTO.class, new DhzzC13Binder(this, detailEditor));
        adapter.register(DhzzAddButton.class, new DhzzAddButtonBinder(this, new DhzzAddButtonBinder.ButtonListener() {
            @Override
            public void onSelected(String title) {
                // The new disaster body gets a fresh mapid and the form's header fields, and its
                // result returns under 61470.
                if (title.equals("添加承灾体调查")) {
                    DhzzC13DTO disasterBody = new DhzzC13DTO();
                    disasterBody.setMapid(UuidUtils.randomEncodedUuid());
                    disasterBody.setNumber(form.getNumber());
                    disasterBody.setName(form.getName());
                    disasterBody.setAutoNo(form.getAutoNo());
                    disasterBody.updateLocation(form);
                    disasterBody.setSurveyDate(form.getBizDate());
                    disasterBody.setBizDate(form.getBizDate());
                    disasterBody.setNoteTaker(form.getNoteTaker());
                    disasterBody.setAuditName(form.getAuditName());
                    disasterBody.setProjectLeaderName(form.getProjectLeaderName());
                    DhzzC13MiniActivity.launch(DhzzC7Activity.this, disasterBody, canEdit, editing, 61470);
                } else if (title.equals("添加控制面结构")) {
                    // A fresh mapid guarantees the 61472 handler finds no match and appends the
                    // occurrence instead of replacing one.
                    DhzzOccurrenceDTO occurrence = new DhzzOccurrenceDTO();
                    occurrence.setMapid(UuidUtils.randomEncodedUuid());
                    DhzzOccurrenceActivity.start(DhzzC7Activity.this, occurrence, canEdit, editing, 61472);
                }
            }
        }));
        adapter.register(DhzzOccurrenceDTO.class, new DhzzOccurrenceMiniBinder(this, imagePickHelper, detailEditor));
        adapter.register(DhzzTailer.class, new DhzzTailerBinder(this, detailEditor));
        recyclerView.setAdapter(adapter);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the picker helper and both binders first, whatever its code, before
        // this class's own handling.
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (sectionABinder != null) {
            sectionABinder.onActivityResult(requestCode, resultCode, data);
        }
        if (locationBinder != null) {
            locationBinder.onLocationPicked(requestCode, resultCode, data);
        }
        int code = resultCode;
        // RESULT_OK merges a child's output into the form, and result code 1 removes the matching
        // part.
        if (code == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    handleImageResult(data, IMAGE_REQUEST_CODE);
                    break;

                // 控制面结构编辑返回
                case 61472:

                    // The returned PO is cast to the DTO type stored in the list.
                    DhzzOccurrencePO occurrence = DhzzOccurrenceActivity.readOccurrence(data);
                    if (occurrence == null) {
                        return;
                    }
                    List<DhzzOccurrenceDTO> list = form.getOccurrenceList();
                    selectedIndex = -1;
                    // A form without occurrences gets a new list, which is set back onto the form
                    // below.
                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    // Matches on mapid, so every listed occurrence needs a non-null mapid.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getMapid().equals(occurrence.getMapid())) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    if (selectedIndex == -1) {
                        list.add((DhzzOccurrenceDTO) occurrence);
                    } else {
                        list.set(selectedIndex, (DhzzOccurrenceDTO) occurrence);
                    }
                    // After the insert or replace, the list is sorted and renumbered 1..n. For
                    // example, for two entries of the same type with sortNo 1 and 2 plus a new one
                    // with null sortNo, the new one sorts first and the result is 1, 2, 3.
                    Collections.sort(list, DhzzC7Activity::compareOccurrence);
                    for (int i = 0; i < list.size(); i++) {
                        DhzzOccurrenceDTO it = list.get(i);
                        it.setSortNo(i + 1);
                    }
                    form.setOccurrenceList(list);
                    saveToCache();
                    refreshItems();
                    break;
                // 承灾体调查编辑返回
                case 61470:

                    DhzzC13DTO disasterBody = DhzzC13MiniActivity.getFormFromIntent(data);
                    if (disasterBody == null) {
                        return;
                    }
                    // Replaces any disaster body already attached.
                    form.setDisasterBody(disasterBody);
                    saveToCache();
                    refreshItems();
                    break;

                // 从已有记录导入
                case 61476:
                    DhzzC7DTO dto = DhzzC7ListActivity.getContent(data);
                    if (dto != null) {
                        // paste merges the chosen existing record into the current form; a null
                        // result changes nothing.
                        form.paste(dto);
                        saveToCache();
                        refreshItems();
                    }
                    break;
                // 位置选择返回
                case 61447:
                    // The location arrives as a serialized LocationInfo under KEY_CONTENT; bindDto
                    // then rebuilds the list.
                    if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                        LocationInfo locationInfo = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                        if (locationInfo != null) {
                            form.updateLocation(locationInfo);
                            saveToCache();
                            bindDto(form);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (code == 1) {
            switch (requestCode) {
                case 61470:
                    // Result code 1 from the disaster body screen detaches the body.
                    form.setDisasterBody(null);
                    saveToCache();
                    refreshItems();
                    break;

                case 61472:
                    DhzzOccurrencePO occurrencePO = DhzzOccurrenceActivity.readOccurrence(data);
                    if (occurrencePO == null) {
                        return;
                    }
                    List<DhzzOccurrenceDTO> occurrenceList = form.getOccurrenceList();
                    selectedIndex = -1;
                    // With no list there is nothing to remove.
                    if (occurrenceList == null) {
                        return;
                    }
                    for (int i = 0; i < occurrenceList.size(); i++) {
                        if (occurrenceList.get(i).getMapid().equals(occurrencePO.getMapid())) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    // Removes the match and renumbers without re-sorting, so the order is kept:
                    // sortNo 1, 2, 3 with the second removed becomes 1, 2.
                    if (selectedIndex != -1) {
                        occurrenceList.remove(selectedIndex);
                        for (int i = 0; i < occurrenceList.size(); i++) {
                            DhzzOccurrenceDTO it = occurrenceList.get(i);
                            it.setSortNo(i + 1);
                        }
                        form.setOccurrenceList(occurrenceList);
                        saveToCache();
                        refreshItems();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Defaults are canEdit true and editing false; the newTable and openForCache paths force
        // both to true.
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editing = getIntent().getBooleanExtra("KEY_EDITING", false);
        setContentView(R.layout.activity_list);
        prefs = getSharedPreferences("data", MODE_PRIVATE);
        gson = new Gson();
        imagePickHelper = new ImagePickHelper(this);
        DhzzC7DTO dto = null;
        Intent intent = getIntent();
        String loadType = intent.getStringExtra("KEY_LOAD_TYPE");
        if ("newTable".equals(loadType)) {
            dto = new DhzzC7DTO();
            //项目信息
            projectDto = (DhzzProjectDTO) intent.getSerializableExtra("KEY_CONTENT");
            if (projectDto != null) {
                // Copies the project's non-null fields, with its mapid mapped to projectId so the
                // project id does not land in the record id.
                BeanUtil.copyProperties(projectDto, dto, new CopyOptions().ignoreNullValue().ignoreError().setFieldMapping(new HashMap<String, String>(){{
                            put("mapid","projectId");
                        }}));
                showToast("已自动填入项目设置");
            }
            // The record id comes from startNew and is set after the project copy.
            dto.setMapid(intent.getStringExtra("KEY_FORM_ID"));
            dto.setBizDate(DateUtils.currentDate());
            LatLng gcjCoord = CoordinateUtils.parseLatLng(intent.getStringExtra("KEY_LAT"), intent.getStringExtra("KEY_LNG"));

            DhzzCommon dhzzCommon = new DhzzCommon();
            dhzzCommon.setLongitude(gcjCoord.longitude);
            dhzzCommon.setLatitude(gcjCoord.latitude);
            dhzzCommon.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
            dhzzCommon.setProvince(intent.getStringExtra("KEY_PROVINCE"));
            dhzzCommon.setCity(intent.getStringExtra("KEY_CITY"));
            dhzzCommon.setRegion(intent.getStringExtra("KEY_REGION"));
            // startNew does not put KEY_STREET, so street is null here, and ignoreNullValue below
            // leaves the form's street as it is.
            dhzzCommon.setStreet(intent.getStringExtra("KEY_STREET"));
            BeanUtil.copyProperties(dhzzCommon, dto, new CopyOptions().ignoreNullValue().ignoreError());

            Account account = Account.loadDefault(getBaseContext());
            if (Account.isLogin(account) && !TextUtils.isEmpty(account.getNickName())) {
                // The nickname fills noteTaker only when the project copy left it empty.
                if (TextUtils.isEmpty(dto.getNoteTaker())) {
                    dto.setNoteTaker(account.getNickName());
                }
            }
            canEdit = true;
            editing = true;
        } else if ("loadWeb".equals(loadType)) {
            // Keeps whatever canEdit and editing the launcher passed.
            dto = (DhzzC7DTO) intent.getSerializableExtra("KEY_FORM");
            //载入缓存
        } else if ("openForCache".equals(loadType)) {
            dto = (DhzzC7DTO) intent.getSerializableExtra(FORM_TMP_CACHE_KEY);
            canEdit = true;
            editing = true;
        }
        // Ensures a non-null form for every later step, including unknown load types.
        if (dto == null) {
            dto = new DhzzC7DTO();
        }

        // Binders must be registered before bindDto builds items for them.
        initView();
        bindDto(dto);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dhzz_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Leaves without saving; saveToCache has already stored the edits made so far.
            this.finish();
            return true;
        } else if (itemId == R.id.id_apply) {
            // Submit, delete and save only ask for confirmation when the record may be edited.
            if (canEdit) {
                showDualDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消",  this::submitData, this::onSubmitCancel);
            }
            return true;
        } else if (itemId == R.id.id_delete) {
            if (canEdit) {
                showDualDialog(true, "删除提示", "请谨慎进行数据删除，是否继续？", "删除", "取消", this::deleteData, this::onDeleteCancel);
            }
            return true;
        } else if (itemId == R.id.id_edit) {
            if (canEdit) {
                // Enters edit mode; refreshItems redraws the items and invalidates the menu.
                editing = true;
                refreshItems();
            }
            return true;
        }else if(itemId == R.id.id_relation_up){
            // Uses the current form as the query target and refreshes the base class's query
            // presenter.
            DhzzRelationQO query = queryPresenter.getQuery();
            DhzzC7PO po = form;
            query.setTarget(po, po.getMapid());
            queryPresenter.onQuery(query);
            queryPresenter.onRefresh();
            return true;
        }else if(itemId == R.id.id_save){
            if (canEdit) {
                showDualDialog(true, "提交提示", "数据不会提交，仅保存到草稿箱，是否继续？", "保存", "取消", this::saveDraft, this::onSaveCancel);
            }
            return true;
        }else if (itemId == R.id.id_relation_import) {
            showImportPopup();
            return true;
        }else if (itemId == R.id.id_menu_mock) {
            //生成数据并填入表格
            BeanUtil.copyProperties(DhzzC7DTO.mock(), form, new CopyOptions().ignoreNullValue().ignoreError()
                    .setIgnoreProperties("mapid", "projectId", "projectName", "noteTaker", "auditName", "projectLeaderName", "bizDate", "createTime", "createUserId", "createUserName", "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime"));
            //刷新页面项目
            refreshItems();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void showImportPopup() {
        // Places the popup 10dp in from the right and 50dp plus the status bar height down from
        // the top; at density 2 that is xoff -20 and yoff 100 plus the status bar height.
        int xoff = -DensityUtils.dpToPx(this, 10);
        int yoff = (int) (DensityUtils.dpToPx(this, 50) + getResources().getDimension(R.dimen.status_bar_height));
        tipDialog = new LoadingDialog2.PopupBuilder(this).setContentView(R.layout.popup_actionbar_tip_dhzz_import, new LoadingDialog2.PopupViewCallback() {
            @Override
            public void onViewCreated(PopupWindow popupWindow, LayoutInflater inflater, View view) {
                view.findViewById(R.id.dhzz_history_point).setOnClickListener(v -> {
                    onProjectClick(v);
                });
                view.findViewById(R.id.dhzz_point).setOnClickListener(v -> {
                    onPointClick(v);
                });
            }

            private void onProjectClick(View v) {
                DhzzProjectDTO p = new DhzzProjectDTO();
                // A fixed id is passed as the project, and the chosen record returns under 61476.
                p.setMapid("BaseProject");
                DhzzC7ListActivity.startForResult(DhzzC7Activity.this, p, 61476);
                tipDialog.dismiss();
            }

            private void onProjectSelected(KeyValue p) {
                DhzzProjectDTO proj = new DhzzProjectDTO();
                // The chosen project's key becomes the project id for the list screen.
                proj.setMapid(p.key);
                DhzzC7ListActivity.startForResult(DhzzC7Activity.this, proj, 61476);
                tipDialog.dismiss();
            }

            private void onPointClick(View v) {
                SettingsStore store = new SettingsStore(DhzzC7Activity.this);
                // Reads the project list saved under DhzzMainActivity's key; an empty value shows
                // a toast, while missing projects after parsing do nothing.
                String json = store.getString(DhzzMainActivity.PROJECT_LIST_KEY);
                if (!TextUtils.isEmpty(json)) {
                    DhzzSetting setting = new Gson().fromJson(json, new TypeToken<DhzzSetting>() {
                    }.getType());
                    if (setting != null && setting.getProjects() != null) {
                        List<KeyValue> keyValues = new ArrayList<>();
                        for (int i = 0; i < setting.getProjects().size(); i++) {
                            keyValues.add(new KeyValue(setting.getProjects().get(i).getMapid(), setting.getProjects().get(i).getProjectName()));
                        }
                        // Offers each project by name; a pick opens the record list for that
                        // project.
                        DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), keyValues, null, p -> onProjectSelected(p));
                    }
                } else {
                    showToast("无法获取项目信息");
                }
            }
        }).setOutsideTouchable(true).setBackgroundAlpha(0.5f).build();
                tipDialog.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, xoff, yoff);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The mock item is hidden in every state.
        MenuItem item = menu.findItem(R.id.id_menu_mock);
        if (item != null) {
            item.setVisible(false);
        }
        // Edit mode shows apply, import and save; view mode shows edit and delete; each of these
        // needs canEdit, while the relation item is shown in every state.
        item = menu.findItem(R.id.id_apply);
        Account.loadDefault(this);
        if (item != null) {
            item.setVisible(canEdit && editing);
        }

        item = menu.findItem(R.id.id_relation_import);
        if (item != null) {
            item.setVisible(canEdit && editing);
        }

        item = menu.findItem(R.id.id_save);
        if (item != null) {
            item.setVisible(canEdit && editing);
        }

        item = menu.findItem(R.id.id_relation_up);
        if (item != null) {
            item.setVisible(true);
        }

        item = menu.findItem(R.id.id_edit);
        if (item != null) {
            item.setVisible(canEdit && !editing);
        }

        item = menu.findItem(R.id.id_delete);
        if (item != null) {
            item.setVisible(canEdit && !editing);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void postRefreshSectionC() {
        // Posting defers the rebuild to a later message on the list's thread instead of running it
        // inside the caller.
        recyclerView.post(DhzzC7Activity.this::refreshSectionC);
    }

    private void refreshSectionC() {
        // Replaces only the section C item and redraws that one position; the method returns if
        // the list holds no such item.
        DhzzC7SectionC dhzzC7SectionC = new DhzzC7SectionC<>(form);
        dhzzC7SectionC.setEditing(editing);
        List items = adapter.getItems();
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof DhzzC7SectionC) {
                position = i;
                break;
            }
        }
        if (position == -1) {

            return;
        }
        items.set(position, dhzzC7SectionC);
        adapter.notifyItemChanged(position);
    }

    private void saveToCache() {
        // Serializes the whole form; commit writes synchronously before the database step.
        String json = gson.toJson(form);
        prefs.edit().putString(FORM_TMP_CACHE_KEY, json).commit();
        Account account = Account.loadDefault(this);
        // For a logged-in account, the CacheBox with this type and mapid is updated, or created if
        // none exists, with the title 最近编辑: plus autoNo or a placeholder.
        if (Account.isLogin(account)) {
            CacheBox box = MyApplication.cacheBoxBox().query().equal(CacheBox_.type, DhzzC7DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, form.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
            String autoNo = TextFormatter.valueOrDefault(form.getAutoNo(),"[未填写]");
            String title = "最近编辑:" + autoNo;
            if (box == null) {
                box = new CacheBox(form.getMapid(), DhzzC7DTO.class.getSimpleName(), title, json);
            } else {
                box.setTitle(title);
                box.setData(json);
            }
            MyApplication.cacheBoxBox().put(box);
            // Strips the 最近编辑: prefix from every other box of this type, so only the current
            // record carries it; for example, another record's "最近编辑:A-1" becomes "A-1".
            List<CacheBox> cacheBoxList = MyApplication.cacheBoxBox().query().equal(CacheBox_.type, DhzzC7DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
            for (CacheBox cacheBox : cacheBoxList) {
                if (!cacheBox.getMapId().equals(form.getMapid())) {
                    cacheBox.setTitle(cacheBox.getTitle().replaceFirst("最近编辑:", ""));
                }
            }
            MyApplication.cacheBoxBox().put(cacheBoxList);
        }
    }
}
