/*
 * Hosts an editable form for one DhzzC11DTO record, shown as a RecyclerView of section items that
 * all wrap that single detail object. onCreate picks the starting record from the intent's load
 * type: a fresh form seeded from the current location and an optional project, a cached draft, or
 * a passed-in record. initView then registers binders that share one DetailEditor callback, and
 * refreshItems builds the item list. Edits, results from child activities and image removals write
 * back into detail and call saveDraftToCache, which stores the JSON in SharedPreferences and, for
 * a logged-in account, in the CacheBox store. The editing and canEdit flags drive both the item
 * modes and which menu actions are visible, while submit and delete go through
 * DhzzC11EditPresenter.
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
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC11SectionABinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC11SectionBBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13Binder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzHeaderBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzLocationBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzTailerBinder;
import com.synotia.suishenxing.beans.dhzz.DhzzAddButton;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC11SectionB;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzCommon;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;
import com.synotia.suishenxing.beans.dhzz.DhzzSetting;
import com.synotia.suishenxing.beans.dhzz.DhzzTailer;
import com.synotia.suishenxing.mvp.presenter.DhzzC11EditPresenter;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import app.contract.DhzzC11EditContract;
import app.editor.DetailEditor;
import app.view.RxContract;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * As the contract view, it gets outcomes back through showRecord4 and showSaveSuccess; showRecord
 * is left empty.
 */
public class DhzzC11Activity extends BaseDhzzActivity implements DhzzC11EditContract.DhzzC11EditView {

    /**
     * Assigned in addPresenters rather than onCreate. submitForm and deleteForm both call it.
     */
    private DhzzC11EditPresenter presenter;
    /**
     * The single record that every section item wraps. Binders read and replace it through the
     * DetailEditor, and each draft save serializes it.
     */
    private DhzzC11DTO detail;
    private View spaceView;

    private SwipeToLoadLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    /**
     * Created when the field is initialised, so refreshItems' null check never fails on it.
     * initView registers one binder per item class before attaching it.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    public static final String MENU_STATE_KEY = "KEY_MENU_STATE";
    /**
     * Used as the SharedPreferences key, in the file "data", for the latest draft JSON, and also
     * as the intent extra name in openFromCache. openNew clears it, saveDraftToCache writes it and
     * removeCachedDraft deletes it.
     */
    public final static String FORM_TMP_KEY = DhzzC11Activity.class.getSimpleName() + ".KEY_FORM_TMP";
    private int pendingRequest;
    private SharedPreferences preferences;
    private Gson gson;
    /**
     * Built in onCreate before initView, because the section binders receive it in their
     * constructors.
     */
    private ImagePickHelper imagePickHelper;
    private DhzzC11SectionABinder sectionABinder;
    private DhzzLocationBinder locationBinder;
    private DhzzProjectDTO project;
    private LoadingDialog2 popupDialog;
    /**
     * Request code for the ImageViewerActivity started by previewImages. onActivityResult passes a
     * RESULT_OK for it to removeSelectedImages.
     */
    public static final int IMAGE_REQUEST_CODE = 8192;
    /**
     * editing puts the items into edit mode, and canEdit gates the edit, save, submit and delete
     * actions. Both come from intent extras in onCreate but are forced true for new and cached
     * forms.
     */
    protected boolean editing,canEdit;
    /**
     * fileList and imageField hold the list and field last given to removeImage or previewImages.
     * removeSelectedImages applies the viewer's result to them after that activity returns.
     */
    private List<FileUploadDto> fileList;
    private FormImageField imageField;

    private void initView(){
        spaceView = this.findViewById(R.id.layoutSpace);
        // Setting a listener, even an empty one, makes the view clickable, so taps on it are
        // consumed.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //关闭下拉刷新
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setRefreshEnabled(false);
        //布局方式
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        //注册
        DetailEditor<DhzzC11DTO> editor = new DetailEditor<DhzzC11DTO>() {
            @Override
            public DhzzC11DTO getDetail() {
                return detail;
            }

            @Override
            public void setDetail(DhzzC11DTO detail) {
                // Replaces the record and persists the draft at once, but does not rebuild the
                // item list.
                DhzzC11Activity.this.detail = detail;
                saveDraftToCache();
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
            public void openActivity(Class clazz) {
                // Only the DhzzC11SectionB class triggers anything here, a deferred rebind of the
                // section B item. Any other class is ignored.
                if (clazz.equals(DhzzC11SectionB.class)) {
                    postUpdateSectionB();
                }
            }

            @Override
            public void reset() {
                // Persists the draft only; callers that need the list redrawn call refreshItems
                // themselves, as onResult does.
                saveDraftToCache();
            }

            /**
             * 监听自定义操作
             * @param customFunction
             * @param data
             * @param view
             */
            @Override
            public void bindCustomField(int customFunction, FileUploadDto data, FormCustomField view) {
                // Action code 61475 opens TurnPointActivity with the upload dto and the current
                // flags, and 61486 opens MapLayerViewerActivity for a result. Any other code does
                // nothing.
                if (customFunction == 61475) {
                    TurnPointActivity.startWithUploadDto(DhzzC11Activity.this, canEdit, editing, customFunction, data);
                } else if (customFunction == 61486) {
                    MapLayerViewerActivity.launchForResult(DhzzC11Activity.this, customFunction, data);
                }
            }

            @Override
            public void onResult(Object data) {
                // Only a DhzzC13DTO result is handled. If a disaster body is attached, it is
                // detached, the draft is saved and the list is rebuilt, so the add button shows
                // again while editing.
                if (data instanceof DhzzC13DTO) {
                    if (detail.getDisasterBody() != null) {
                        detail.setDisasterBody(null);
                        reset();
                        refreshItems();
                    }
                }
            }

            @Override
            public void removeImages(FormImageField field, List<FileUploadDto> imageList, String currentPath) {
                // Removal waits for confirmation. Confirming removes the image by path and closes
                // the dialog, and cancelling only closes it.
                showDualDialog(true, "删除提示", "继续将移除照片，是否继续移除操作？", "继续", "撤销"
                        , v -> {
                            removeImage(field, imageList, currentPath);
                            hideDialog();
                        }, v -> onDeleteCancelled(v));
            }
            @Override
            public void appendImages(FormImageField field, List<FileUploadDto> imageList, String currentPath) {
                // Despite the method name, this opens the image viewer for the field's list
                // through previewImages.
                previewImages(field, imageList, currentPath);
            }
        };
        // The section A and location binders are kept in fields so onActivityResult can forward
        // picked files and locations to them.
        sectionABinder = new DhzzC11SectionABinder(this, imagePickHelper, editor);
        locationBinder = new DhzzLocationBinder(this, editor);
        adapter.register(DhzzHeader.class, new DhzzHeaderBinder(this, editor));
        adapter.register(DhzzLocaltion.class, locationBinder);
        adapter.register(DhzzC11SectionA.class, sectionABinder);
        adapter.register(DhzzC11SectionB.class, new DhzzC11SectionBBinder(this, imagePickHelper, editor));
        adapter.register(DhzzC13DTO.class, new DhzzC13Binder(this, editor));
        //添加按钮
        adapter.register(DhzzAddButton.class, new DhzzAddButtonBinder(this, new DhzzAddButtonBinder.ButtonListener() {
            @Override
            public void onSelected(String tag) {
                // Only the one button tag is handled. A new DhzzC13DTO gets a fresh mapid and
                // copies identity, location, date and people fields from detail, and is then
                // opened with request code 61470, which onActivityResult handles.
                switch (tag) {
                    case "添加承灾体调查":
                        DhzzC13DTO dto = new DhzzC13DTO();
                        dto.setMapid(UuidUtils.randomEncodedUuid());
                        dto.setNumber(detail.getNumber());
                        dto.setName(detail.getName());
                        dto.setAutoNo(detail.getAutoNo());
                        dto.updateLocation(detail);
                        // The survey date and the business date of the new body are both set from
                        // the form's bizDate.
                        dto.setSurveyDate(detail.getBizDate());
                        dto.setBizDate(detail.getBizDate());
                        dto.setNoteTaker(detail.getNoteTaker());
                        dto.setAuditName(detail.getAuditName());
                        dto.setProjectLeaderName(detail.getProjectLeaderName());
                        DhzzC13MiniActivity.launch(DhzzC11Activity.this, dto, canEdit, editing, 61470);
                        break;
                }
            }
        }));

        adapter.register(DhzzTailer.class, new DhzzTailerBinder(this, editor));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Starts a blank form. It passes a new form id and the current location from
     * LocationFormatter.current, and passes project (which may be null) under KEY_CONTENT.
     */
    public static void openNew(Activity activity, int requestCode, DhzzProjectDTO project) {
        //移除本地的  form tmp缓存
        activity.getSharedPreferences("data", MODE_PRIVATE).edit().remove(FORM_TMP_KEY).commit();

        Intent intent = new Intent(activity, DhzzC11Activity.class);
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
        // The same KEY_CONTENT name carries the form back in the result intent, where
        // readFormFromIntent reads it as a DhzzC11DTO.
        bundle.putSerializable("KEY_CONTENT", project);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }


    public static void openNewDefault(Activity activity, int requestCode) {
        openNew(activity, requestCode, null);
    }

    /**
     * Parses the stored draft JSON. An empty value or a parse failure leaves dto null, so onCreate
     * falls back to an empty record, still in edit mode.
     */
    public static void openFromCache(Activity activity, int requestCode) {
        SharedPreferences preferences = activity.getSharedPreferences("data", MODE_PRIVATE);
        DhzzC11DTO dto = null;
        try {
            String cacheForm = preferences.getString(FORM_TMP_KEY, "");
            if (!TextUtils.isEmpty(cacheForm)) {
                dto = new Gson().fromJson(cacheForm, new TypeToken<DhzzC11DTO>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(activity, DhzzC11Activity.class);
        intent.putExtra("KEY_LOAD_TYPE", "openForCache");
        intent.putExtra(FORM_TMP_KEY, dto);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A null dto launches nothing. canEdit is always true here, and the editing flag comes from
     * the caller.
     */
    public static void openForEdit(Activity activity, int requestCode, DhzzC11DTO dto, boolean isEdting) {
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC11Activity.class);
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", true);
        intent.putExtra("KEY_EDITING", isEdting);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openForEditDefault(Activity activity, int requestCode, DhzzC11DTO dto) {
        openForEdit(activity, requestCode, dto, false);
    }

    /**
     * Started without a result. KEY_CANEDIT false hides the edit, save, submit and delete actions,
     * and the missing KEY_EDITING defaults to false.
     */
    public static void openReadOnly(Activity activity, DhzzC11DTO dto) {
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC11Activity.class);
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", false);
        activity.startActivity(intent);
    }

    /**
     * Reads the record that showRecord4 puts in the result intent. It returns null when the intent
     * has no extras or no KEY_CONTENT.
     */
    public static DhzzC11DTO readFormFromIntent(Intent intent) {
        if (intent.getExtras() != null && intent.getExtras().containsKey("KEY_CONTENT")) {
            return (DhzzC11DTO) intent.getSerializableExtra("KEY_CONTENT");
        }
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // These defaults apply when the extras are absent: editable but not in edit mode. The load
        // type branches below may override them.
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editing = getIntent().getBooleanExtra("KEY_EDITING", false);
        setContentView(R.layout.activity_list);
        preferences = getSharedPreferences("data", MODE_PRIVATE);
        gson = new Gson();
        imagePickHelper = new ImagePickHelper(this);
        Intent intent = getIntent();
        DhzzC11DTO item = null;
        String loadType = intent.getStringExtra("KEY_LOAD_TYPE");
        if ("newTable".equals(loadType)) {
            item = new DhzzC11DTO();
            project = (DhzzProjectDTO) intent.getSerializableExtra("KEY_CONTENT");
            if (null != project) {
                // Copies the project's matching properties into the new item, skipping null values
                // and copy errors. The project's mapid goes into projectId, so project "P1" yields
                // item.projectId "P1" and the form's own id is not taken from the project.
                CopyOptions options = new CopyOptions()
                        .ignoreNullValue()
                        .ignoreError()
                        .setFieldMapping(new HashMap<String, String>() {{
                            this.put("mapid", "projectId");
                        }});
                BeanUtil.copyProperties(project, item, options);
                showToast("已自动填入项目设置");
            }
            // The id generated by openNew; a cached or loaded form keeps its own.
            item.setMapid(intent.getStringExtra("KEY_FORM_ID"));
            item.setBizDate(DateUtils.getCurrentDate());
            LatLng latLng = CoordinateUtils.parseLatLng(intent.getStringExtra("KEY_LAT"), intent.getStringExtra("KEY_LNG"));
            DhzzCommon common = new DhzzCommon();
            common.setLongitude(latLng.longitude);
            common.setLatitude(latLng.latitude);
            common.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
            common.setProvince(intent.getStringExtra("KEY_PROVINCE"));
            common.setCity(intent.getStringExtra("KEY_CITY"));
            common.setRegion(intent.getStringExtra("KEY_REGION"));
            // openNew puts no KEY_STREET extra, so this is null on that path. The copy below
            // ignores null values, so the item's street is left unchanged.
            common.setStreet(intent.getStringExtra("KEY_STREET"));
            BeanUtil.copyProperties(common, item, new CopyOptions().ignoreNullValue().ignoreError());
            Account account = Account.loadDefault(getBaseContext());
            // The note taker defaults to the account nickname only when logged in, the nickname is
            // non-empty and no note taker was copied from the project.
            if (Account.isLogin(account) && !TextUtils.isEmpty(account.getNickName()) && TextUtils.isEmpty(item.getNoteTaker())) {
                item.setNoteTaker(account.getNickName());
            }
            // A new form always starts editable and in edit mode, whatever the extras say.
            canEdit = true;
            editing = true;
        } else if ("loadWeb".equals(loadType)) {
            // Unlike the other two branches, this keeps the flags read from the intent.
            item = (DhzzC11DTO) getIntent().getSerializableExtra("KEY_FORM");
        } else if ("openForCache".equals(loadType)) {
            item = (DhzzC11DTO) getIntent().getSerializableExtra(FORM_TMP_KEY);

            canEdit = true;
            editing = true;
        }
        // A missing or unknown load type, or a null extra, yields an empty record rather than a
        // failure.
        if (null == item) {
            item = new DhzzC11DTO();
        }
        // initView must run before loadDto, because refreshItems fills the adapter that initView
        // registers and attaches.
        initView();
        loadDto(item);


    }

    private void loadDto(DhzzC11DTO item) {
        // A null item is ignored and the current detail is kept.
        if (null == item) {
            return;
        }
        this.detail = item;
        refreshItems();
    }

    /**
     * Builds the item list from detail in a fixed order: header, location, section A, then either
     * the disaster body or (only while editing) the add button, then section B and the tailer. For
     * example, editing with no body gives 6 items including the button; not editing with no body
     * gives 5.
     */
    private void refreshItems() {
        if (null == adapter || null == detail) {
            return;
        }
        List<Object> items = new ArrayList<>();
        //小头
        DtoHeader header = new DhzzHeader(detail);
        header.setEditing(editing);
        items.add(header);
        DhzzLocaltion localtion = new DhzzLocaltion(detail);
        localtion.setEditing(editing);
        items.add(localtion);
        DhzzC11SectionA sectionA = new DhzzC11SectionA(detail);
        sectionA.setEditing(editing);
        items.add(sectionA);
        if (null != detail.getDisasterBody()) {
            items.add(detail.getDisasterBody());
        } else if (editing) {
            items.add(new DhzzAddButton("添加承灾体调查", detail));
        }
        DhzzC11SectionB b = new DhzzC11SectionB(detail);
        b.setEditing(editing);
        items.add(b);
        DtoHeader tailer = new DhzzTailer(detail);
        tailer.setEditing(editing);
        items.add(tailer);

        // After the first call, the adapter's list is updated in place: entries are overwritten by
        // index, extra ones are appended, and surplus ones are trimmed from the end. Going from 6
        // to 5 items overwrites indices 0 to 4 and then removes index 5.
        List oldList = adapter.getItems();
        if (null == oldList || oldList.isEmpty()) {
            adapter.setItems(items);
        } else {

            for (int i = 0; i < items.size(); i++) {
                if (i < oldList.size()) {
                    oldList.set(i, items.get(i));
                } else {
                    oldList.add(items.get(i));
                }
            }
            while (items.size() < oldList.size()) {
                oldList.remove(oldList.size() - 1);
            }
        }
        //刷新
        adapter.notifyDataSetChanged();
        // Menu visibility depends on editing, so the menu is recomputed after every rebuild.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dhzz_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void showRecord(DhzzC11DTO result) {

    }

    @Override
    public void showRecord4(DhzzC11DTO result) {
        // Runs after a successful upload. The screen leaves edit mode, shows the server's record
        // and returns it to the caller with RESULT_OK under KEY_CONTENT.
        new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create()
                .showSuccessDelayed(1100L);
        editing = false;
        canEdit = true;

        loadDto(result);
        refreshItems();
        invalidateOptionsMenu();
        Intent data = new Intent();
        data.putExtra("KEY_CONTENT", result);
        setResult(RESULT_OK, data);
        //移除缓存
        Looper.myQueue().addIdleHandler(() -> removeCachedDraft(result));


    }

    /**
     * Deletes the SharedPreferences draft and, when logged in, every CacheBox that matches this
     * user id, this record type and the record's mapid. Unlike the lookup in saveDraftToCache,
     * this query also filters on updateUser.
     */
    private boolean removeCachedDraft(DhzzC11DTO result) {
        //移除本地的  form tmp缓存
        preferences.edit().remove(FORM_TMP_KEY).commit();
        //从本地缓存中移除
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC11DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, result.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
        }
        return false;
    }

    @Override
    public void showSaveSuccess() {
        // Closes with result code 1 rather than RESULT_OK, so callers must test for that value.
        setResult(1);
        this.finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.id_edit:
                // Switches to edit mode only when canEdit is set. The rebuild redraws the items
                // and the menu.
                if (canEdit) {
                    //编辑
                    editing = true;
                    refreshItems();
                }
                return true;
            //保存
            case R.id.id_save:
                if (canEdit) {
                    // This path only stores the draft locally and closes the screen; nothing is
                    // sent to the server.
                    showDualDialog(true, "提交提示", "数据不会提交，仅保存到草稿箱，是否继续？", "保存", "取消"
                            , v -> saveDraftAndExit(v), v -> onSaveCancelled(v));
                }
                return true;
            //提交
            case R.id.id_apply:
                if (canEdit) {
                    showDualDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消", v -> submitForm(v), v -> onSubmitCancelled(v));
                }
                return true;
            case R.id.id_delete:
                if (canEdit) {
                    showDualDialog(true, "删除提示", "请谨慎进行数据删除，是否继续？", "删除", "取消", v -> deleteForm(v), v -> onDeleteCancelled(v));
                }
                return true;
            //添加调查关系
            case R.id.id_relation_import:
                showRelationPopup();
                return true;
            case R.id.id_relation_up:
                // The relation query gets this record and its mapid as the target, and is then run
                // and refreshed.
                DhzzRelationQO query = queryPresenter.getQuery();
                // The assignment compiles because DhzzC11DTO is a DhzzC11PO.
                DhzzC11PO po = detail;
                query.setTarget(po, po.getMapid());
                queryPresenter.onQuery(query);
                queryPresenter.onRefresh();
                return true;
            case R.id.id_menu_mock:
                // Fills the form with mock values but keeps the id, project, people, date and
                // audit properties. onPrepareOptionsMenu always hides this item.
                CopyOptions options = new CopyOptions()
                        .ignoreNullValue()
                        .ignoreError()
                        .setIgnoreProperties( "mapid",  "projectId",  "projectName", "noteTaker",  "auditName", "projectLeaderName",  "bizDate",  "createTime",  "createUserId",  "createUserName",   "lastUpdateUserId",  "lastUpdateUserName", "lastUpdateTime");
                DhzzC11DTO dto = DhzzC11DTO.mock();
                BeanUtil.copyProperties(dto, detail, options);
                refreshItems();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility rules: submit, import and save appear only when canEdit and editing are both
        // set. Edit and delete appear when canEdit is set and editing is not, relation-up is
        // always shown and mock is always hidden. A read-only screen therefore shows only
        // relation-up.
        MenuItem mock = menu.findItem(R.id.id_menu_mock);
        if (null != mock) {
            mock.setVisible(false);
        }
        MenuItem apply = menu.findItem(R.id.id_apply);
        Account account = Account.loadDefault(this);

        if (null != apply)
            apply.setVisible(canEdit && editing);

        if (null != (apply = menu.findItem(R.id.id_relation_import)))
            apply.setVisible(canEdit && editing);

        if (null != (apply = menu.findItem(R.id.id_save)))
            apply.setVisible(canEdit && editing);

        if (null != (apply = menu.findItem(R.id.id_relation_up)))
            apply.setVisible(true);
        //编辑按钮可见性
        if (null != (apply = menu.findItem(R.id.id_edit)))
            apply.setVisible(canEdit && !editing);
        //删除按钮可见性
        if (null != (apply = menu.findItem(R.id.id_delete)))
            apply.setVisible(canEdit && !editing);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void forwardToListPresenter(String dhzzId) {
        // Only the exact value "是" goes straight to the base behaviour. Any other value, including
        // null, first shows a warning, and the user can still continue through
        // ignoreRemoteSenseWarning.
        if ("是".equals(detail.getRemoteSensePoint())) {
            super.forwardToListPresenter(dhzzId);
        } else {
            showDualDialog(true, "提示",
                    "请注意，系统发现当前调查与遥感解译点存在关联，但当前表单内未将“遥感解译点”设置为“是”，建议进行更改。",
                    "忽略并查看", "关闭", v -> ignoreRemoteSenseWarning(dhzzId, v), v -> onCloseDialog(v));
        }
    }

    private void submitForm(View v) {
        // valid returns a message. A non-empty message is shown as a toast and nothing is
        // uploaded.
        String result = detail.valid();
        if (!TextUtils.isEmpty(result)) {
            showToast(result);
        } else {
            //承灾体调查
            if (null != detail.getDisasterBody()) {
                // Before upload, the attached disaster body is synced with the form's number,
                // name, auto number, location, dates and people, so both records agree.
                detail.getDisasterBody().setNumber(detail.getNumber());
                detail.getDisasterBody().setName(detail.getName());
                detail.getDisasterBody().setAutoNo(detail.getAutoNo());
                detail.getDisasterBody().updateLocation(detail);
                detail.getDisasterBody().setSurveyDate(detail.getBizDate());
                detail.getDisasterBody().setBizDate(detail.getBizDate());
                detail.getDisasterBody().setNoteTaker(detail.getNoteTaker());
                detail.getDisasterBody().setAuditName(detail.getAuditName());
                detail.getDisasterBody().setProjectLeaderName(detail.getProjectLeaderName());
            }
            //拿到数据:发送到服务端
            presenter.saveRecord(detail);
            hideDialog();
        }
        hideDialog();
    }

    private void deleteForm(View v) {
        // Deletes by the record's mapid; the outcome arrives through the presenter.
        presenter.delete(detail.getMapid());
        hideDialog();
    }

    private void showRelationPopup() {
        int x = 0;
        // The popup sits at the top right. y is the status bar height plus 50dp, and x is -10dp
        // converted to pixels.
        int y = (int) (getResources().getDimension(R.dimen.status_bar_height) + DensityUtils.dpToPx(this, 50));
        x -= DensityUtils.dpToPx(this, 10);
        popupDialog = new LoadingDialog2.PopupBuilder(this)
                .setContentView(R.layout.popup_actionbar_tip_dhzz_import, new LoadingDialog2.PopupViewCallback() {
                    @Override
                    public void onViewCreated(PopupWindow popupWindow, LayoutInflater layoutInflater, View view) {
                        // Both entries open DhzzC11ListActivity with request code 61476.
                        // onActivityResult pastes the picked form into detail.
                        view.findViewById(R.id.dhzz_history_point).setOnClickListener(v -> onHistoryClick(v));
                        view.findViewById(R.id.dhzz_point).setOnClickListener(v -> onPointClick(v));
                    }

                    private void onHistoryClick(View v) {
                        DhzzProjectDTO dto = new DhzzProjectDTO();
                        // History uses the fixed project id "BaseProject" rather than a chosen
                        // project.
                        dto.setMapid("BaseProject");
                        DhzzC11ListActivity.startForResult(DhzzC11Activity.this, dto, 61476);
                        popupDialog.dismiss();
                    }

                    private void onPointClick(View v) {
                        SettingsStore store = new SettingsStore(DhzzC11Activity.this);
                        String resultJson = store.getString(DhzzMainActivity.PROJECT_LIST_KEY);
                        // The project list JSON comes from SettingsStore. If it is empty a toast
                        // is shown. If the parsed setting or its projects are null, nothing
                        // happens.
                        if (!TextUtils.isEmpty(resultJson)) {
                            DhzzSetting setting = new Gson().fromJson(resultJson, new TypeToken<DhzzSetting>() {
                            }.getType());
                            if (null != setting && setting.getProjects() != null) {
                                List<KeyValue> list = new ArrayList<>();
                                for (int i = 0; i < setting.getProjects().size(); i++) {
                                    // Each project becomes a choice keyed by its mapid and
                                    // labelled with its project name.
                                    list.add(new KeyValue(setting.getProjects().get(i).getMapid(), setting.getProjects().get(i).getProjectName()));
                                }
                                DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), list, null, value -> onProjectSelected(value));
                            }
                        } else {
                            showToast("无法获取项目信息");
                        }
                    }

                    private void onProjectSelected(KeyValue value) {
                        DhzzProjectDTO dto = new DhzzProjectDTO();
                        dto.setMapid(value.key);
                        DhzzC11ListActivity.startForResult(DhzzC11Activity.this, dto, 61476);
                        popupDialog.dismiss();
                    }


                }).setOutsideTouchable(true).setBackgroundAlpha(0.5f).build();
                popupDialog.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, x, y);

    }

    private void saveDraftAndExit(View v) {
        editing = false;
        // The draft is written synchronously before the screen finishes, and then the dialog is
        // closed.
        saveDraftToCache();
        finish();
        hideDialog();
    }

    private void ignoreRemoteSenseWarning(String dhzzId, View v) {
        super.forwardToListPresenter(dhzzId);
        hideDialog();
    }

    private void onSaveCancelled(View v) {
        hideDialog();
    }

    private void onSubmitCancelled(View v) {
        hideDialog();
    }

    private void onDeleteCancelled(View v) {
        hideDialog();
    }

    private void onCloseDialog(View v) {
        hideDialog();
    }

    private void updateSectionB() {
        // Replaces only the section B entry, found by type, and notifies that one position. If no
        // such entry is in the list, nothing happens.
        DhzzC11SectionB bond = new DhzzC11SectionB(detail);
        bond.setEditing(editing);
        List items = adapter.getItems();
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof DhzzC11SectionB) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            items.set(index, bond);
            adapter.notifyItemChanged(index);
        }
    }

    private void postUpdateSectionB() {
        // The update is posted to the RecyclerView so the adapter change happens after the current
        // pass, instead of from inside a binder callback.
        recyclerView.post(() -> updateSectionB());
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        super.addPresenters(presenters);
        // Registered through the base class hook. presenter stays null until this runs.
        presenters.add(presenter = new DhzzC11EditPresenter(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes first to the image helper, the section A binder and the location
        // binder, whatever the code. The codes below are then handled here.
        if (null != imagePickHelper) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (null != sectionABinder) {
            sectionABinder.onFilePicked(requestCode, resultCode, data);
        }
        if (null != locationBinder) {
            locationBinder.onLocationPicked(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 61447: {
                    // A picked location updates the record's location, saves the draft and reloads
                    // the items. A missing extra or a null info changes nothing.
                    if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                        LocationInfo info = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                        if (null != info) {
                            detail.updateLocation(info);
                            saveDraftToCache();
                            loadDto(detail);
                        }
                    }
                }
                break;
                //添加承灾体的回传
                case 61470: {
                    // A null body ends the handling here, so the current body is kept.
                    DhzzC13DTO dto = DhzzC13MiniActivity.getFormFromIntent(data);
                    if (null == dto) {
                        return;
                    } else {
                        detail.setDisasterBody(dto);
                        //保存修改
                        saveDraftToCache();
                        refreshItems();
                    }
                }
                break;
                case 61476:
                    DhzzC11DTO dto = DhzzC11ListActivity.getDtoFromIntent(data);
                    if (null != dto) {
                        // The picked form is pasted into the current detail and saved to the draft.
                        this.detail.paste(dto);
                        saveDraftToCache();
                        refreshItems();
                    }
                    break;
                case IMAGE_REQUEST_CODE:
                    removeSelectedImages(data, IMAGE_REQUEST_CODE);
                    break;
            }
        } else if (resultCode == 1 && requestCode == 61470) {
            detail.setDisasterBody(null);
            saveDraftToCache();
            refreshItems();
        }
    }

    private void removeImage(FormImageField field, List<FileUploadDto> dtoList, String path) {
        // Assumes getImagePaths returns one path per dto in the same order, because index i is
        // used for both lists. Every entry whose path equals path is dropped, so paths [a, b, a]
        // with path a leave only b.
        if (null != dtoList && !dtoList.isEmpty()) {
            imageField = field;
            fileList = dtoList;
            List<String> images = MainRockMassEditorActivity.getImagePaths(dtoList);
            List<String> removeList = new ArrayList<>();
            List<FileUploadDto> dtos = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                //保留未选中的图片
                if (!images.get(i).equals(path)) {
                    dtos.add(dtoList.get(i));
                }
            }
            //从原数据中移除
            dtoList.clear();
            // Mutates the caller's list in place, so the record holding it sees the removal.
            dtoList.addAll(dtos);
            field.setImageData(MainRockMassEditorActivity.getImagePaths(dtoList));
        }
    }

    private void previewImages(FormImageField field, List<FileUploadDto> dtoList, String path) {
        if (null != dtoList && !dtoList.isEmpty()) {
            imageField = field;
            fileList = dtoList;
            List<String> images = MainRockMassEditorActivity.getImagePaths(dtoList);
            List<Uri> imgs = new ArrayList<>();
            int selectedIndex = 0;
            // selectedIndex ends as the last position whose path matches, or 0 when none does.
            for (int i = 0; i < images.size(); i++) {
                String imgPath = images.get(i);
                // A file URL, or a string that is no existing local file, is passed to the viewer
                // as a parsed URI. An existing local file is wrapped with Uri.fromFile.
                if (URLUtil.isFileUrl(imgPath) || !new File(imgPath).exists()) {
                    imgs.add(Uri.parse(imgPath));
                } else {
                    imgs.add(Uri.fromFile(new File(imgPath)));
                }
                if (imgPath.equals(path)) {
                    selectedIndex = i;
                }
            }
            // The current editing flag is passed to the viewer together with IMAGE_REQUEST_CODE.
            ImageViewerActivity.launchForResult(DhzzC11Activity.this, imgs, field.getLabel(), selectedIndex, editing, true, IMAGE_REQUEST_CODE);
        }
    }

    //图片查看器返回后移除被删除的图片
    private void removeSelectedImages(Intent data, int requestCode) {
        if (null == data) {
            return;
        }
        List<String> paths = data.getStringArrayListExtra("extra_id_to_remove");
        //当前的fieldList
        List<FileUploadDto> currentDto = fileList;
        List<FileUploadDto> dtos = new ArrayList<>();
        // The check always passes from onActivityResult. The list updated is the one stored by the
        // last previewImages call.
        if (requestCode == IMAGE_REQUEST_CODE) {
            for (int i = 0; i < currentDto.size(); i++) {
                FileUploadDto dto = currentDto.get(i);
                // Each entry is identified by its url, or by its path when the url is empty.
                String currentPath = TextUtils.isEmpty(dto.getUrl()) ? dto.getPath() : dto.getUrl();
                if (!URLUtil.isFileUrl(currentPath) && new File(currentPath).exists()) {
                    currentPath = Uri.fromFile(new File(currentPath)).toString();
                }
                //未被删除则保留
                if (!paths.contains(currentPath) && !paths.contains(currentPath)) {
                    dtos.add(dto);
                }
            }
            fileList.clear();
            fileList.addAll(dtos);
            imageField.setImageData(MainRockMassEditorActivity.getImagePaths(dtos));
            //刷新
            refreshItems();
        }
        // The draft is saved even when no entry was removed.
        saveDraftToCache();
    }


    /**
     * Saves detail as JSON under FORM_TMP_KEY. When logged in, it also upserts the CacheBox with
     * this type and mapid, titled with the prefix plus the auto number or a placeholder.
     */
    private void saveDraftToCache() {
        //保存草稿本地
        String format = gson.toJson(detail);
        preferences.edit().putString(FORM_TMP_KEY, format).commit();
        //更新到本地缓存中
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            CacheBox targetCache = MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.type, DhzzC11DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, detail.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().findFirst();
            String title = TextFormatter.valueOrDefault(detail.getAutoNo(), "[未填写]");
            if (null == targetCache) {
                MyApplication.cacheBoxBox().put(new CacheBox(detail.getMapid(), DhzzC11DTO.class.getSimpleName(), "最近编辑:" + title, format));
            } else {
                targetCache.setTitle("最近编辑:" + title);
                targetCache.setData(format);
                MyApplication.cacheBoxBox().put(targetCache);
            }
            //废弃其他最近编辑
            List<CacheBox> otherList = MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.type, DhzzC11DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().find();
            for (CacheBox box : otherList) {
                if (!box.getMapId().equals(detail.getMapid())) {
                    box.setTitle(box.getTitle().replaceFirst("最近编辑:", ""));
                }
            }
            // All boxes of the type are written back, including the current one, whose title is
            // unchanged.
            MyApplication.cacheBoxBox().put(otherList);
        }

    }


}
