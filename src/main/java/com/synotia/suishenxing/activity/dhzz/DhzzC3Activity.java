/*
 * Shows one DhzzC3DTO record as a vertical list of four sections (header, location, body, tailer)
 * and lets the user create, edit, save as a draft, submit or delete it. The static start methods
 * put a KEY_LOAD_TYPE extra on the intent. onCreate uses it to build or restore the dto and to set
 * the canEdit and editing flags. Every binder shares one EditClickHandler, which reads and writes
 * the activity's dto and flags and saves each change through saveToCache to shared preferences
 * and, for a logged-in account, to an ObjectBox CacheBox draft. Submit and delete go through
 * DhzzC3EditPresenter, whose onItemLoaded and hideLoading callbacks set the result, and
 * onItemLoaded also clears the cached draft.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.amap.api.maps.model.LatLng;
import com.app.utils.DateUtils;
import com.kw.forminput.utils.DensityUtils;
import com.app.utils.SettingsStore;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.DtoHeader;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC3BodyBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzLocationBinder;
import com.synotia.suishenxing.beans.binders.dhzz.C3HeaderBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzTailerBinder;
import com.synotia.suishenxing.beans.dhzz.DhzzBody;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzCommon;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzSetting;
import com.synotia.suishenxing.beans.dhzz.DhzzTailer;
import com.synotia.suishenxing.mvp.presenter.DhzzC3EditPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import app.contract.DhzzC3Contract;
import app.editor.DetailEditor;
import app.view.RxContract;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class DhzzC3Activity extends BaseDhzzActivity implements DhzzC3Contract.DhzzC3Callback {
    /**
     * Request code 8192 for the image viewer launched by previewFieldImages; onActivityResult and
     * handleImagesResult match on it to apply removals to the pending image list.
     */
    public static final int REQUEST_CODE_IMAGE = 1024 * 8;
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";

    /**
     * Key under the "data" preferences that holds the current draft as Gson JSON, for example
     * "DhzzC3Activity.KEY_FORM_TMP"; startFromCache also uses it as the intent extra name for the
     * parsed draft.
     */
    public static final String FORM_TMP_KEY = DhzzC3Activity.class.getSimpleName() + ".KEY_FORM_TMP";

    private DhzzC3EditPresenter presenter;
    /**
     * 控件
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    private View spaceView;

    /**
     * 编辑
     */
    private FormImageField pendingField;
    /**
     * Image field and its backing file list from the last preview or removal; handleImagesResult
     * edits these in place, so previewFieldImages must set them before the viewer is launched.
     */
    private List<FileUploadDto> pendingFiles;

    /**
     * 父章节的关联信息
     */
    private DhzzProjectDTO projectDto;
    /**
     * 数据
     */
    private DhzzC3DTO dto;

    /**
     * Kept in a field so the popup's own click callbacks can dismiss it after starting the list
     * activity.
     */
    private LoadingDialog2 popup;

    /**
     * canEdit allows editing at all, while editing means the form is currently in edit mode; the
     * menu's visibility and each section's editing flag are worked out from the pair.
     */
    protected boolean editing;
    protected boolean canEdit;

    private boolean firstLoad = true;

    private ImagePickHelper imagePickHelper;
    //其它
    private SharedPreferences prefs;
    private Gson gson;

    @Override
    public void showDhzzC3(DhzzC3DTO t) {
    }


    /**
     * Presenter callback after a successful upload: shows a one-second success dialog, switches to
     * read-only, re-renders, and returns RESULT_OK with the uploaded record under KEY_CONTENT.
     */
    @Override
    public void onItemLoaded(DhzzC3DTO item) {
        new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create()
                .showSuccessDelayed(1 * 1000L);
        // Flags change before showDto so the rebuilt section wrappers pick up read-only mode;
        // invalidateOptionsMenu then swaps in the edit and delete items.
        editing = false;
        canEdit = true;

        showDto(item);
        refreshItems();
        invalidateOptionsMenu();
        Intent intent = new Intent();
        intent.putExtra("KEY_CONTENT", item);
        setResult(Activity.RESULT_OK, intent);
        // Cache removal is deferred to the next idle moment of the main looper, after the queued
        // UI work; returning false removes the handler, so it runs once.
        Looper.myQueue().addIdleHandler(() -> {
            clearCache(item);
            return false;
        });
    }

    @Override
    public void hideLoading() {
        // Result code 1 equals Activity.RESULT_FIRST_USER, so callers can tell this exit apart
        // from the RESULT_OK that onItemLoaded sets.
        setResult(1);
        finish();
    }

    /**
     * Removes every entry whose path equals url. This relies on getImagePaths returning one path
     * per file in the same order, because path i is paired with files.get(i). Example: paths [a,
     * b, a] with url a keeps only the file behind b.
     */
    private void removeFieldImage(FormImageField field, List<FileUploadDto> files, String url) {
        if (files == null || files.isEmpty()) {
            return;
        }
        pendingField = field;
        pendingFiles = files;
        List<String> list = MainRockMassEditorActivity.getImagePaths(files);
        List<String> imgs = new ArrayList<>();
        List<FileUploadDto> temp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String p = list.get(i);
            if (!p.equals(url)) {
                temp.add(files.get(i));
            }
        }
        // The list is cleared and refilled rather than replaced, so the dto that owns this list
        // sees the removal.
        files.clear();
        files.addAll(temp);
        field.setImageData(MainRockMassEditorActivity.getImagePaths(files));
    }

    /**
     * Builds the viewer's Uri list and opens it at the tapped image; if no path matches url the
     * viewer starts at index 0, and on duplicates the last match wins.
     */
    private void previewFieldImages(FormImageField field, List<FileUploadDto> files, String url) {
        if (files == null || files.isEmpty()) {
            return;
        }
        pendingField = field;
        pendingFiles = files;
        int indexToShow = 0;
        List<String> paths = MainRockMassEditorActivity.getImagePaths(files);
        List<Uri> imgs = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String p = paths.get(i);
            if (URLUtil.isFileUrl(p) || new File(p).exists()) {
                imgs.add(Uri.fromFile(new File(p)));
            } else {
                imgs.add(Uri.parse(p));
            }
            if (p.equals(url)) {
                indexToShow = i;
            }
        }
        // The editing flag is passed so the viewer offers removal only while the form is in edit
        // mode.
        ImageViewerActivity.launchForResult(this, imgs, field.getLabel(), indexToShow, editing,
                true, REQUEST_CODE_IMAGE);
    }

    /**
     * Bridge handed to all four binders; it holds the activity explicitly and delegates to its
     * dto, flags and cache, so every section works on the same record.
     */
    private static class EditClickHandler implements DetailEditor<DhzzC3DTO> {
        private DhzzC3Activity activity;

        public EditClickHandler(DhzzC3Activity activity) {
            this.activity = activity;
        }

        @Override
        public void removeImages(FormImageField imageField, List<FileUploadDto> files, String activeUrl) {
            // Asks for confirmation first; only the confirm button removes the image, and both
            // buttons close the dialog.
            activity.showDualDialog(true, "删除提示", "继续将移除照片，是否继续移除操作？",
                    "继续", "撤销", (unused) -> {
                        activity.removeFieldImage(imageField, files, activeUrl);
                        activity.hideDialog();
                    },
                    (unused) -> {
                        activity.hideDialog();
                    });
        }

        @Override
        public void appendImages(FormImageField field, List<FileUploadDto> files, String url) {
            activity.previewFieldImages(field, files, url);
        }

        @Override
        public void bindCustomField(int type, FileUploadDto file, FormCustomField companyField) {

        }

        /**
         * Binders push each edited dto here, and it is written to the draft cache straight away,
         * so an edit is not lost if the screen closes.
         */
        @Override
        public void setDetail(DhzzC3DTO detail) {
            activity.dto = detail;
            activity.saveToCache();
        }

        @Override
        public void onResult(Object data) {

        }

        @Override
        public DhzzC3DTO getDetail() {
            return activity.dto;
        }

        /**
         * Binders use isReady for whether editing is allowed and isEditing for whether edit mode
         * is active.
         */
        @Override
        public boolean isReady() {
            return activity.canEdit;
        }

        @Override
        public boolean isEditing() {
            return activity.editing;
        }

        @Override
        public void reset() {
            // A reset only re-saves the current dto to the cache; it does not reload or clear
            // fields.
            activity.saveToCache();
        }

        @Override
        public void openActivity(Class cls) {

        }
    }

    public static void startNewForResult(Activity activity, int requestCode) {
        // Same as startNew without a parent project, so nothing is copied into the new record.
        startNew(activity, requestCode, null);
    }

    public static void startNew(Activity activity, int requestCode, DhzzProjectDTO dto) {
        SharedPreferences prefs = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        // commit writes synchronously, so the old draft key is gone before the new screen can save
        // under it.
        prefs.edit().remove(FORM_TMP_KEY).commit();
        Intent intent = new Intent(activity, DhzzC3Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_LOAD_TYPE", "newTable");
        // The new record gets a random id, and the extras carry the location snapshot from
        // LocationFormatter.current at launch time; onCreate copies these into the dto.
        bundle.putString("KEY_FORM_ID", UuidUtils.randomEncodedUuid());
        bundle.putString("KEY_PROVINCE", LocationFormatter.current.getProvince());
        bundle.putString("KEY_CITY", LocationFormatter.current.getCity());
        bundle.putString("KEY_REGION", LocationFormatter.current.getRegion());
        bundle.putString("KEY_LNG", LocationFormatter.current.getLongitude());
        bundle.putString("KEY_LAT", LocationFormatter.current.getLatitude());
        bundle.putString("KEY_ADDRESS", LocationFormatter.current.getGeoLocation());
        bundle.putBoolean("KEY_CANEDIT", true);
        bundle.putSerializable("KEY_CONTENT", dto);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startEdit(Activity activity, int requestCode, DhzzC3DTO dto) {
        startEdit(activity, requestCode, dto, false);
    }

    public static void startEdit(Activity activity, int requestCode, DhzzC3DTO dto, boolean editing) {
        // A null record launches nothing; the same holds in startView.
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC3Activity.class);
        // Opens an existing record as "loadWeb"; canEdit is always true here, and editing picks
        // whether the form starts in edit or view mode.
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", true);
        intent.putExtra("KEY_EDITING", editing);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromCache(Activity activity, int requestCode) {
        SharedPreferences prefs = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        DhzzC3DTO dto = null;
        try {
            // A missing key gives "" and leaves dto null; a Gson failure is printed and also
            // leaves dto null, so onCreate then opens an empty record in edit mode.
            String json = prefs.getString(FORM_TMP_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                dto = new Gson().fromJson(json, new TypeToken<DhzzC3DTO>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, DhzzC3Activity.class);
        intent.putExtra("KEY_LOAD_TYPE", "openForCache");
        intent.putExtra(FORM_TMP_KEY, dto);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Read-only view: canEdit is false and it is not started for a result, so no menu action is
     * shown and no result is returned.
     */
    public static void startView(Activity activity, DhzzC3DTO dto) {
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC3Activity.class);
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", false);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Defaults are editable but not in edit mode; the "newTable" and "openForCache" branches
        // below force both flags to true, while "loadWeb" keeps the extras.
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editing = getIntent().getBooleanExtra("KEY_EDITING", false);
        setContentView(R.layout.activity_list);

        prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
        gson = new Gson();
        imagePickHelper = new ImagePickHelper(this);
        DhzzC3DTO dto = null;
        Intent intent = getIntent();
        String type = intent.getStringExtra("KEY_LOAD_TYPE");
        // Branches on the load type set by the start methods; a missing or unknown type leaves dto
        // null, and it is replaced by an empty record below.
        if (("newTable").equals(type)) {
            //新增开启，检查 关联内容
            dto = new DhzzC3DTO();
            //校验关联
            DhzzProjectDTO content = (DhzzProjectDTO) intent.getSerializableExtra("KEY_CONTENT");
            projectDto = content;
            if (content != null) {
                // Copies the parent project's fields into the new record, skipping nulls and copy
                // errors; the field mapping sends the project's mapid into projectId, and the
                // record's own mapid is set after the copy from KEY_FORM_ID.
                CopyOptions copyOptions = new CopyOptions()
                        .ignoreNullValue()
                        .ignoreError()
                        .setFieldMapping(new HashMap<String, String>() {{
                            put("mapid", "projectId");
                        }});
                BeanUtil.copyProperties(content, dto, copyOptions);
                showToast("已自动填入项目设置");
            }

            //设置记录ID
            dto.setMapid(intent.getStringExtra("KEY_FORM_ID"));
            //设置记录时间
            dto.setBizDate(DateUtils.now());
            //设置位置信息
            String strLat = intent.getStringExtra("KEY_LAT");
            String strLon = intent.getStringExtra("KEY_LNG");
            // Builds a LatLng from the string latitude and longitude extras, and its numeric
            // values are stored on the record.
            LatLng gcLatLng = CoordinateUtils.toLatLng(strLat, strLon);

            DhzzCommon common = new DhzzCommon();
            common.setLongitude(gcLatLng.longitude);
            common.setLatitude(gcLatLng.latitude);
            common.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
            common.setProvince(intent.getStringExtra("KEY_PROVINCE"));
            common.setCity(intent.getStringExtra("KEY_CITY"));
            common.setRegion(intent.getStringExtra("KEY_REGION"));
            common.setStreet(intent.getStringExtra("KEY_STREET"));
            // Location values go through a DhzzCommon bean so nulls are skipped and do not
            // overwrite values already copied from the project.
            CopyOptions cop = new CopyOptions()
                    .ignoreNullValue()
                    .ignoreError();
            BeanUtil.copyProperties(common, dto, cop);
            //默认设置记录人
            Account account = Account.loadDefault(getBaseContext());
            // The note taker defaults to the account's nickname only when the account is logged
            // in, the nickname is not empty and the record has none yet, for example one copied
            // from the project.
            if (Account.isLogin(account) && !TextUtils.isEmpty(account.getNickName()) && TextUtils.isEmpty(dto.getNoteTaker())) {
                dto.setNoteTaker(account.getNickName());
            }
            // New records always open editable and in edit mode, so the save, submit and import
            // menu items are visible.
            canEdit = true;
            editing = true;
        } else if (("loadWeb").equals(type)) {
            //从网络或缓存加载
            dto = (DhzzC3DTO) getIntent().getSerializableExtra("KEY_FORM");
        } else if (("openForCache").equals(type)) {

            // A restored draft always reopens in edit mode, whatever flags were on the intent.
            dto = (DhzzC3DTO) getIntent().getSerializableExtra(FORM_TMP_KEY);
            //如果没有提交，默认可编辑
            canEdit = true;
            editing = true;
        }
        // An empty record keeps the screen usable when no data arrived, so refreshItems never has
        // a null dto.
        if (null == dto) {
            dto = new DhzzC3DTO();
        }
        //初始化界面
        initView();
        showDto(dto);
    }

    private void initView() {
        spaceView = findViewById(R.id.layoutSpace);
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallow clicks on the space view
            }
        });
        swipeLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is off; the swipe layout only hosts the RecyclerView.
        swipeLayout.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // One handler is shared by all four binders so they read and write the same dto and flags.
        EditClickHandler listener = new EditClickHandler(this);
        adapter.register(DhzzHeader.class, new C3HeaderBinder(this, listener));
        adapter.register(DhzzLocaltion.class, new DhzzLocationBinder(this, listener));
        adapter.register(DhzzBody.class, new DhzzC3BodyBinder(this, imagePickHelper, listener));
        adapter.register(DhzzTailer.class, new DhzzTailerBinder(this, listener));
        recyclerView.setAdapter(adapter);
    }

    private void showDto(DhzzC3DTO detail) {
        // A null record is ignored and the current dto stays on screen.
        if (detail == null) {
            return;
        }
        dto = detail;
        refreshItems();
    }

    /**
     * Wraps the same dto in four section objects that carry the current editing flag, so changing
     * editing needs only this call to redraw every section.
     */
    private void refreshItems() {
        if (null == adapter || null == dto) {
            return;
        }
        List<Object> newItems = new ArrayList<>();
        DhzzHeader dhzzHeader = new DhzzHeader(dto);
        dhzzHeader.setEditing(editing);
        newItems.add(dhzzHeader);
        DhzzLocaltion dhzzLocaltion = new DhzzLocaltion(dto);
        dhzzLocaltion.setEditing(editing);
        newItems.add(dhzzLocaltion);

        DhzzBody dhzzBody = new DhzzBody(dto);
        dhzzBody.setEditing(editing);
        newItems.add(dhzzBody);
        DtoHeader tailer = new DhzzTailer(dto);
        tailer.setEditing(editing);
        newItems.add(tailer);

        // The adapter's list is reused in place: items are overwritten by index, extras are
        // appended and the tail is trimmed. With four old and four new items, all four are simply
        // replaced; only the first call uses setItems.
        List items = adapter.getItems();
        if (null == items || items.isEmpty()) {
            adapter.setItems(newItems);
        } else {
            for (int i = 0; i < newItems.size(); i++) {
                if (i < items.size()) {
                    items.set(i, newItems.get(i));
                } else {
                    items.add(newItems.get(i));
                }
            }
            while (newItems.size() < items.size()) {
                items.remove(items.size() - 1);
            }
        }
        // A full notify is used because every wrapper is new, and the menu is invalidated so its
        // items follow the editing flag.
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        super.addPresenters(presenters);
        // The assignment inside add also stores the presenter in the field, which the submit and
        // delete handlers use.
        presenters.add(presenter = new DhzzC3EditPresenter(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePickHelper != null) {
            // The image pick helper sees every result, including cancelled ones, before the
            // RESULT_OK check below.
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // A LocationInfo returned under KEY_CONTENT updates the record's location, which is
            // then cached and redrawn.
            case 0xF007:
                if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                    LocationInfo info = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                    if (null != info) {
                        dto.updateLocation(info);
                        saveToCache();
                        showDto(dto);
                    }
                }
                break;
            case REQUEST_CODE_IMAGE:
                handleImagesResult(data, REQUEST_CODE_IMAGE);
                break;
            // Result of the list activity started from the import popup; the chosen record is
            // pasted into the current dto and the sections are redrawn.
            case 0xF024:
                // 从别的表格引入
                DhzzC3DTO relationContent = DhzzC3ListActivity.getContent(data);
                if (relationContent != null) {
                    dto.paste(relationContent);
                    refreshItems();
                }
                break;
        }
    }

    /**
     * Applies removals made in the image viewer to pendingFiles, which previewFieldImages must
     * have set. Each file's url, or its path when the url is empty, is turned into a file Uri
     * string when local, so it matches the strings the viewer returns.
     */
    private void handleImagesResult(Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        ArrayList<String> toRemoveIds = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> results = pendingFiles;
        switch (requestCode) {
            case REQUEST_CODE_IMAGE:
                List<FileUploadDto> temp = new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    FileUploadDto result = results.get(i);
                    String url = TextUtils.isEmpty(result.getUrl()) ? result.getPath() : result.getUrl();
                    if (URLUtil.isFileUrl(url) || new File(url).exists()) {
                        url = Uri.fromFile(new File(url)).toString();
                    }
                    if (!toRemoveIds.contains(url)) {
                        if (!toRemoveIds.contains(url)) {
                            temp.add(result);
                        }
                    }
                }
                // Updated in place so the dto's list changes too; the field and sections are then
                // redrawn from the kept files.
                pendingFiles.clear();
                pendingFiles.addAll(temp);
                pendingField.setImageData(MainRockMassEditorActivity.getImagePaths(temp));
                refreshItems();
                break;
        }
        // 信息更新
        saveToCache();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dhzz_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The mock item is always hidden; apply, import and save show only when canEdit and
        // editing are both true, and edit and delete only when canEdit is true and editing is
        // false. With startView, canEdit is false, so all of these are hidden.
        MenuItem mock = menu.findItem(R.id.id_menu_mock);
        if (mock != null) {
            mock.setVisible(false);
        }
        MenuItem apply = menu.findItem(R.id.id_apply);
        Account account = Account.loadDefault(this);
        if (apply != null) {
            apply.setVisible(canEdit && editing);
        }
        MenuItem relation = menu.findItem(R.id.id_relation_import);
        //如果当前可编辑，按规则显示菜单
        if (relation != null) {
            relation.setVisible(canEdit && editing);
        }
        MenuItem save = menu.findItem(R.id.id_save);
        //如果当前可编辑，按规则显示菜单
        if (save != null) {
            save.setVisible(canEdit && editing);
        }
        MenuItem edit = menu.findItem(R.id.id_edit);
        //如果当前可编辑，按规则显示菜单
        if (edit != null) {
            edit.setVisible(canEdit && !editing);
        }
        MenuItem erase = menu.findItem(R.id.id_delete);
        if (erase != null) {
            erase.setVisible(canEdit && (!editing));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_menu_mock: {
                // Fills the form with DhzzC3DTO.mock() data but skips the listed id, project,
                // people, date and audit fields, so the record keeps its identity and authorship.
                CopyOptions cop = new CopyOptions()
                        .ignoreNullValue()
                        .ignoreError()
                        .setIgnoreProperties(
                                "mapid", "projectId"
                                , "projectName"
                                , "noteTaker"
                                , "auditName"
                                , "projectLeaderName"
                                , "bizDate"
                                , "createTime"
                                , "createUserId"
                                , "createUserName"
                                , "lastUpdateUserId"
                                , "lastUpdateUserName"
                                , "lastUpdateTime");
                BeanUtil.copyProperties(DhzzC3DTO.mock(), dto, cop);
                refreshItems();
                break;
            }
            case android.R.id.home: {
                // Back-navigation finishes without saving; the last binder edit is already cached
                // through setDetail.
                finish();
                return true;
            }
            case R.id.id_delete:
                if (canEdit) {
                    showDualDialog(true, "删除提示", "请谨慎进行数据删除，是否继续？", "删除", "取消",
                            this::onDeleteClick, this::onDeleteCancel);
                }
                break;
            case R.id.id_edit:
                if (canEdit) {
                    // Switching into edit mode only needs refreshItems, which also refreshes the
                    // menu.
                    editing = true;
                    refreshItems();
                }
                break;
            case R.id.id_save:
                if (canEdit) {
                    // Save keeps the record as a local draft only; the confirm handler leaves edit
                    // mode, caches and closes the screen.
                    showDualDialog(true, "提交提示", "数据不会提交，仅保存到草稿箱，是否继续？", "保存", "取消",
                            this::onSaveClick, this::onSaveCancel);
                }
                break;
            case R.id.id_relation_import:
                showRelationImportPopup();
                break;
            case R.id.id_apply: {
                if (canEdit) {
                    showDualDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消",
                            this::onApplyClick, this::onApplyCancel);
                }
                // Returns at once, which gives the same result as the shared return true below.
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    private void onSaveCancel(View view) {
        hideDialog();
    }

    private void onSaveClick(View view) {
        // editing is cleared before saving; finish does not stop this method, so hideDialog still
        // runs.
        editing = false;
        saveToCache();
        DhzzC3Activity.this.finish();
        hideDialog();
    }


    private void onApplyCancel(View unused) {
        hideDialog();
    }

    private void onApplyClick(View unused) {
        // valid returns a message when the record fails validation, and that message is shown
        // instead of submitting; on success the presenter uploads and reports back through
        // onItemLoaded.
        String msg = dto.valid();
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        } else {
            presenter.onItemUpdated(dto);
            hideDialog();
        }
        hideDialog();
    }

    private void onDeleteCancel(View unused) {
        hideDialog();
    }

    private void onDeleteClick(View unused) {
        // Deletion is by the record's mapid.
        presenter.delete(dto.getMapid());
        hideDialog();
    }

    /**
     * Writes the dto as JSON to preferences synchronously and, for a logged-in account, upserts
     * the CacheBox found by type (the class's simple name) and mapId, titled with the recent-edit
     * prefix plus autoNo or a placeholder.
     */
    private void saveToCache() {
        String json = gson.toJson(dto);
        prefs.edit().putString(FORM_TMP_KEY, json).commit();
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            CacheBox box = MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.type, DhzzC3DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, dto.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .findFirst();
            String autoNo = TextFormatter.valueOrDefault(dto.getAutoNo(), "[未填写]");
            if (box == null) {
                box = new CacheBox(dto.getMapid(), DhzzC3DTO.class.getSimpleName(),
                        "最近编辑:" + autoNo,
                        json);
            } else {
                box.setTitle("最近编辑:" + autoNo);
                box.setData(json);
            }
            MyApplication.cacheBoxBox().put(box);
            List<CacheBox> boxes = MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.type, DhzzC3DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find();
            // Strips the prefix from every other box of this type so only the current record
            // carries it. Example: box A titled prefix+"001" and box B being saved: A becomes
            // "001" and B gets the prefix.
            for (CacheBox b : boxes) {
                if (!b.getMapId().equals(dto.getMapid())) {
                    b.setTitle(b.getTitle().replaceFirst("最近编辑:", ""));
                }
            }
            // All boxes of the type are written back in one batch, the current box included
            // unchanged.
            MyApplication.cacheBoxBox().put(boxes);
        }
    }

    /**
     * Removes the preference draft and, when logged in, the CacheBox rows matching this account's
     * user id, the type and the record's mapId; the returned false is not used by the idle
     * handler.
     */
    private boolean clearCache(DhzzC3DTO detail) {
        prefs.edit().remove(FORM_TMP_KEY).commit();
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC3DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, detail.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .remove();
        }
        return false;
    }


    private void showRelationImportPopup() {
        View view = getWindow().getDecorView();
        int xOff = 0;
        xOff -= DensityUtils.dp2px(this, 10.0F);
        // The popup is anchored top-right on the decor view, moved 10dp left and down by 50dp plus
        // the status bar height, both converted to pixels, so it sits under the action bar.
        int yOff = (int) (DensityUtils.dp2px(this, 50.0F) + getResources().getDimension(R.dimen.status_bar_height));
        int gravity = Gravity.TOP | Gravity.RIGHT;
        popup = new LoadingDialog2.PopupBuilder(this)
                .setContentView(R.layout.popup_actionbar_tip_dhzz_import, new LoadingDialog2.PopupViewCallback() {
                    @Override
                    public void onViewCreated(PopupWindow popupWindow, LayoutInflater inflater, View popupView) {
                        // The two options are importing from the history list or picking a
                        // configured project first.
                        popupView.findViewById(R.id.dhzz_history_point).setOnClickListener(v -> onPointClickHistory(v));
                        popupView.findViewById(R.id.dhzz_point).setOnClickListener(v -> onPointClick(v));
                    }

                    private void onPointClickHistory(View v) {
                        DhzzProjectDTO dto = new DhzzProjectDTO();
                        // "BaseProject" is passed as the project mapid for the history list; the
                        // list's result comes back to onActivityResult under the shared request
                        // code.
                        dto.setMapid("BaseProject");
                        DhzzC3ListActivity.startForResult(DhzzC3Activity.this, dto, 0xF024);
                        popup.dismiss();
                    }

                    private void onProjectSelected(KeyValue item) {
                        DhzzProjectDTO dto = new DhzzProjectDTO();
                        // The chosen KeyValue's key is the project's mapid, as built in
                        // onPointClick.
                        dto.setMapid(item.key);
                        DhzzC3ListActivity.startForResult(DhzzC3Activity.this, dto, 0xF024);
                        popup.dismiss();
                    }

                    private void onPointClick(View v) {
                        SettingsStore store = new SettingsStore(DhzzC3Activity.this);
                        // The project list is read as JSON from SettingsStore under
                        // DhzzMainActivity.PROJECT_LIST_KEY; if it parses but has no projects,
                        // nothing is shown and no toast appears.
                        String json = store.getString(DhzzMainActivity.PROJECT_LIST_KEY);
                        if (!TextUtils.isEmpty(json)) {
                            DhzzSetting setting = new Gson().fromJson(json, new TypeToken<DhzzSetting>() {
                            }.getType());
                            if (null != setting && null != setting.getProjects()) {
                                List<KeyValue> list = new ArrayList<>();
                                for (int i = 0; i < setting.getProjects().size(); i++) {
                                    // Each project becomes a choice keyed by its mapid and
                                    // labelled with its projectName.
                                    list.add(new KeyValue(setting.getProjects().get(i).getMapid(), setting.getProjects().get(i).getProjectName()));
                                }
                                DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), list, null, this::onProjectSelected);
                            }
                        } else {
                            showToast("无法获取项目信息");
                        }
                    }
                }) //menu布局
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.5f)
                .build();
        // The popup is shown only after build, and the popup field is assigned by then, so the
        // dismiss calls in its callbacks can use it.
        popup.showAtLocation(view, gravity, xOff, yOff);
    }


}
