/*
 * Shows one DhzzC2DTO form as a RecyclerView of four section items (header, location, section A,
 * tailer), each wrapping the same form object and carrying the current editing flag. onCreate
 * picks the form by the launch intent's load type: a new table filled from project and location
 * extras, a form passed in, or the cached draft. Binders read and write the form through a shared
 * DetailEditor, and each change is saved as a draft to SharedPreferences and, for a logged-in
 * account, to the CacheBox store. Submit and delete go through DhzzPresenter; onDetailLoaded then
 * switches to view mode, returns the form to the caller and clears the drafts once the main queue
 * is idle. Images are shown in ImageViewerActivity, and its result prunes the upload list the
 * viewer was opened for.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.app.utils.DateUtils;
import com.welbefen.app.utils.uuid.UuidUtils;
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
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC2HeaderBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC2SectionABinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzLocationBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzTailerBinder;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzCommon;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzTailer;
import com.synotia.suishenxing.mvp.presenter.DhzzPresenter;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import app.contract.DhzzC2Contract;
import app.editor.DetailEditor;
import app.view.RxContract;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Two flags drive the screen: canEdit is permission to change the form at all, editing is whether
 * fields are editable right now; the menu and every section item's mode are derived from them.
 */
public class DhzzC2Activity extends BaseDhzzActivity implements DhzzC2Contract.DhzzC2Callback {
    /**
     * Serves both as the SharedPreferences key under which the draft JSON is stored and as the
     * intent extra name that openFromCache uses to pass the parsed draft.
     */
    public static final String TMP_FORM_KEY = DhzzC2Activity.class.getSimpleName() + ".KEY_FORM_TMP";
    /**
     * Request code given to ImageViewerActivity and matched again in onActivityResult.
     */
    public static final int REQUEST_IMAGE_PICK = 0x2000;
    public static final String MENU_STATE_KEY = "KEY_MENU_STATE";


    /**
     * The single DTO that all section items wrap; replaced by setForm and by the editor's
     * setDetail, and serialized by saveDraft.
     */
    private DhzzC2DTO form;
    protected boolean editing;

    protected boolean canEdit;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private SwipeToLoadLayout swipeRefresh;
    private RecyclerView recyclerView;
    private View spaceLayout;

    private Gson gson;
    private DhzzProjectDTO projectDto;
    private SharedPreferences prefs;
    private DhzzPresenter presenter;
    private ImagePickHelper imagePicker;


    /**
     * imageField and uploadFiles remember which field and which list the image viewer was opened
     * for, because the viewer's result arrives later in onActivityResult without them.
     */
    private FormImageField imageField;
    private List<FileUploadDto> uploadFiles;
    private int pendingCode;

    @Override
    public void onDetailLoaded(final DhzzC2DTO response) {
        new LoadingDialog.Builder(DhzzC2Activity.this)
                .setTipText("请稍候")
                .setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create().showSuccessDelayed(200L);
        editing = false;
        canEdit = true;
        setForm(response);
        refreshItems();
        invalidateOptionsMenu();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_CONTENT", response);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        //清理草稿箱缓存
        Looper.myQueue().addIdleHandler(() -> {
            clearDraftCache(response);
            return false;
        });
    }


    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        super.addPresenters(presenters);
        presenters.add(presenter = new DhzzPresenter(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_PICK:
                    onImagesPicked(data, REQUEST_IMAGE_PICK);
                    break;
                // Unrecognised request codes fall through the switch untouched.
                case 61447:
                    //位置选择结果
                    if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                        LocationInfo location = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                        // The picked location is applied to the form and saved as a draft before
                        // setForm rebuilds the items, so the draft already holds the new position.
                        if (location != null) {
                            form.updateLocation(location);
                            saveDraft();
                            setForm(form);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void hideLoading() {
        setResult(1);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editing = getIntent().getBooleanExtra("KEY_EDITING", false);
        setContentView(R.layout.activity_list);
        prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
        gson = new Gson();
        imagePicker = new ImagePickHelper(this);
        DhzzC2DTO table = null;
        Intent intent = getIntent();
        String loadType = intent.getStringExtra("KEY_LOAD_TYPE");
        if ("newTable".equals(loadType)) {
            table = new DhzzC2DTO();
            projectDto = (DhzzProjectDTO) intent.getSerializableExtra("KEY_CONTENT");
            if (projectDto != null) {
                // Copies non-null project properties onto the new table; the field mapping sends
                // the project's mapid into the table's projectId, and property errors are skipped
                // instead of thrown.
                BeanUtil.copyProperties(projectDto
                        , table
                        , new CopyOptions()
                        .ignoreNullValue()
                        .ignoreError()
                        .ignoreNullValue()
                        .setFieldMapping(new HashMap<String, String>() {{
                            put("mapid", "projectId");
                        }}));
                showToast("已自动填入项目设置");
            }
            // Set after the project copy, so the generated form id from the intent, not a copied
            // value, becomes the table's mapid.
            table.setMapid(intent.getStringExtra("KEY_FORM_ID"));
            table.setBizDate(DateUtils.today());
            // Latitude and longitude arrive as strings from the launcher and are converted to a
            // LatLng before being stored on the common location block.
            LatLng loc = CoordinateUtils.toLatLng(intent.getStringExtra("KEY_LAT"), intent.getStringExtra("KEY_LNG"));
            DhzzCommon common = new DhzzCommon();
            common.setLongitude(loc.longitude);
            common.setLatitude(loc.latitude);
            common.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
            common.setProvince(intent.getStringExtra("KEY_PROVINCE"));
            common.setCity(intent.getStringExtra("KEY_CITY"));
            common.setRegion(intent.getStringExtra("KEY_REGION"));
            common.setStreet(intent.getStringExtra("KEY_STREET"));
            // Null location parts are ignored, so only the address pieces the launcher actually
            // supplied overwrite table fields.
            BeanUtil.copyProperties(common, table, new CopyOptions().ignoreNullValue().ignoreError());
            Account account = Account.loadDefault(getBaseContext());
            if (Account.isLogin(account)) {
                // The account nickname fills the note taker only when the account is logged in,
                // the nickname is non-empty and the note taker is still blank.
                if (!TextUtils.isEmpty(account.getNickName()) && TextUtils.isEmpty(table.getNoteTaker())) {
                    table.setNoteTaker(account.getNickName());
                }
            }
            canEdit = true;
            editing = true;
        } else if ("loadWeb".equals(loadType)) {
            // Keeps the flags from the intent: startLoadWeb opens read-only, startEdit opens
            // editable in the requested mode.
            table = (DhzzC2DTO) getIntent().getSerializableExtra("KEY_FORM");
        } else if ("openForCache".equals(loadType)) {
            table = (DhzzC2DTO) getIntent().getSerializableExtra(TMP_FORM_KEY);
            canEdit = true;
            editing = true;
        }
        // An unknown load type or a missing or unparsable cached draft falls back to an empty
        // form.
        if (table == null) {
            table = new DhzzC2DTO();
        }
        // Binders must be registered on the adapter before setForm pushes the section items into
        // it.
        initView();
        setForm(table);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dhzz_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_apply:
                //提交表单
                if (canEdit) {
                    showDualDialog(true
                            , "提交提示"
                            , "请谨慎进行数据提交，是否继续？"
                            , "提交"
                            , "取消"
                            , this::submitForm
                            , this::onSubmitCancel);
                }
                return true;
            case R.id.id_save:
                //仅保存到缓存
                if (canEdit) {
                    showDualDialog(true
                            , "提交提示"
                            , "数据不会提交，仅保存到草稿箱，是否继续？"
                            , "保存"
                            , "取消"
                            , this::saveDraftAndExit
                            , this::onSaveCancel);
                }
                return true;
            case R.id.id_delete:
                if (canEdit) {
                    showDualDialog(true
                            , "删除提示"
                            , "请谨慎进行数据删除，是否继续？"
                            , "删除"
                            , "取消"
                            , this::deleteForm
                            , this::onDeleteCancel);
                }
                return true;
            case R.id.id_edit:
                if (canEdit) {
                    // refreshItems also invalidates the menu, so apply and save replace edit and
                    // delete once editing starts.
                    editing = true;
                    refreshItems();
                }
                return true;
            case R.id.id_menu_mock:
                // Fills the form from DhzzC2DTO.mock() while keeping identity, project, people,
                // date and audit fields; nothing is saved as a draft here.
                BeanUtil.copyProperties(DhzzC2DTO.mock()
                        , form, new CopyOptions().ignoreNullValue().ignoreError().setIgnoreProperties("mapid"
                                , "projectId"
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
                                , "lastUpdateTime"));
                refreshItems();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.id_menu_mock);
        if (item != null) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.id_apply);
        Account.loadDefault(this);
        if (item != null) {
            item.setVisible(canEdit && editing);
        }
        item = menu.findItem(R.id.id_save);
        if (item != null) {
            item.setVisible(canEdit && editing);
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


    /**
     * Opens a form for viewing only, without waiting for a result; a null form opens nothing.
     */
    public static void startLoadWeb(Activity context, DhzzC2DTO Category) {
        if (Category == null) {
            return;
        }
        Intent intent = new Intent(context, DhzzC2Activity.class);
        intent.putExtra("KEY_FORM", Category);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", false); //历史记录只能查看
        context.startActivity(intent);
    }

    /**
     * Parses the stored draft JSON; an empty string or a parse error leaves the extra null, and
     * onCreate then starts an empty editable form.
     */
    public static void openFromCache(Activity context, int reqCode) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        DhzzC2DTO table = null;
        try {
            String json = prefs.getString(TMP_FORM_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                table = new Gson().fromJson(json, new TypeToken<DhzzC2DTO>() {
                }.getType());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Intent intent = new Intent(context, DhzzC2Activity.class);
        intent.putExtra("KEY_LOAD_TYPE", "openForCache");
        intent.putExtra(TMP_FORM_KEY, table);
        context.startActivityForResult(intent, reqCode);
    }


    /**
     * Starts a new form with no parent project, so onCreate skips the project copy.
     */
    public static void startNewDefault(Activity activity, int reqCode) {
        startNew(activity, reqCode, null);
    }

    /**
     * Removes any stored draft synchronously before launching, then passes a random form id and
     * the current location strings from LocationFormatter.current as extras.
     */
    public static void startNew(Activity activity, int reqCode, DhzzProjectDTO parent) {
        SharedPreferences prefs = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        prefs.edit().remove(TMP_FORM_KEY).commit();
        Intent intent = new Intent(activity, DhzzC2Activity.class);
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
        bundle.putSerializable("KEY_CONTENT", parent);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, reqCode);
    }

    public static void startEditDefault(Activity context, int reqCode, DhzzC2DTO Category) {
        startEdit(context, reqCode, Category, false);
    }

    /**
     * Opens a form with edit permission; Editing decides whether it starts in edit mode or view
     * mode, and a null form opens nothing.
     */
    public static void startEdit(Activity context, int reqCode, DhzzC2DTO Category, boolean Editing) {
        if (Category == null) {
            return;
        }
        Intent intent = new Intent(context, DhzzC2Activity.class);
        intent.putExtra("KEY_FORM", Category);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", true);
        intent.putExtra("KEY_EDITING", Editing);
        context.startActivityForResult(intent, reqCode);
    }

    /**
     * Sets up the list and the DetailEditor that every binder shares to reach the form and the two
     * flags.
     */
    private void initView() {
        //interceptor layout
        spaceLayout = findViewById(R.id.layoutSpace);
        // An empty click listener makes this layout consume taps so they do not reach the views
        // beneath it.
        spaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        swipeRefresh = findViewById(R.id.swipe_refresh);

        swipeRefresh.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        DetailEditor<DhzzC2DTO> editor = new DetailEditor<DhzzC2DTO>() {
            @Override
            public void onResult(Object data) {

            }

            @Override
            public void setDetail(DhzzC2DTO detail) {
                // Every edit written back by a binder replaces the form reference and saves a
                // draft at once.
                form = detail;
                saveDraft();
            }

            @Override
            public DhzzC2DTO getDetail() {
                return form;
            }

            @Override
            public boolean isEditing() {
                return editing;
            }

            @Override
            public boolean isReady() {
                // Binders treat the form as ready only while editing is permitted.
                return canEdit;
            }

            @Override
            public void removeImages(FormImageField formImageField, List<FileUploadDto> dto, String id) {
                // Removal asks for confirmation first; only the confirm button edits the image
                // list.
                showDualDialog(true
                        , "删除提示"
                        , "继续将移除照片，是否继续移除操作？"
                        , "继续"
                        , "撤销"
                        , (btn) -> {
                            refreshImageField(formImageField, dto, id);
                            hideDialog();
                        }
                        , (btn) -> {
                            hideDialog();
                        });
            }

            @Override
            public void reset() {
                saveDraft();
            }

            @Override
            public void openActivity(Class dto) {

            }

            @Override
            public void appendImages(FormImageField formImageField, List<FileUploadDto> dto, String id) {
                openImageViewer(formImageField, dto, id);
            }

            @Override
            public void bindCustomField(int index, FileUploadDto entity, FormCustomField field) {

            }


        };

        // Each item class built in refreshItems is mapped to its binder here; an item class
        // without a registered binder could not be shown.
        adapter.register(DhzzHeader.class, new DhzzC2HeaderBinder(this, imagePicker, editor));
        adapter.register(DhzzLocaltion.class, new DhzzLocationBinder(this, editor));
        adapter.register(DhzzC2SectionA.class, new DhzzC2SectionABinder(this, imagePicker, editor));
        adapter.register(DhzzTailer.class, new DhzzTailerBinder(this, editor));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Indexes dto by position in the path list, so the paths from getImagePaths must line up one
     * to one with the entries; every entry whose path equals id is dropped.
     */
    private void refreshImageField(FormImageField formImageField, List<FileUploadDto> dto, String id) {
        if (dto == null || dto.isEmpty()) {
            return;
        }
        this.imageField = formImageField;
        this.uploadFiles = dto;

        List<String> imagesP = MainRockMassEditorActivity.getImagePaths(dto);
        //处理移除的项目
        List<String> idList = new ArrayList<>();
        List<FileUploadDto> newDeletedImages = new ArrayList<>();
        for (int i = 0; i < imagesP.size(); i++) {
            if (!imagesP.get(i).equals(id)) {
                newDeletedImages.add(dto.get(i));
            }
        }
        // The list is changed in place rather than replaced, so every holder of that list sees the
        // reduced set.
        dto.clear();
        dto.addAll(newDeletedImages);
        formImageField.setImageData(MainRockMassEditorActivity.getImagePaths(dto));
    }


    /**
     * Builds the viewer's URI list: local files (file URLs or existing paths) become file URIs,
     * anything else is parsed as given, such as a remote URL.
     */
    private void openImageViewer(FormImageField formImageField, List<FileUploadDto> dto, String id) {
        if (dto == null || dto.isEmpty()) {
            return;
        }
        //显示幻灯片查看照片
        this.imageField = formImageField;
        this.uploadFiles = dto;

        List<String> imagesP = MainRockMassEditorActivity.getImagePaths(dto);
        List<Uri> images = new ArrayList<>();
        int initialPosition = 0;
        for (int i = 0; i < imagesP.size(); i++) {
            String path = imagesP.get(i);
            if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                images.add(Uri.fromFile(new File(path)));
            } else {
                images.add(Uri.parse(path));
            }
            // The start position is the last index whose path equals id, or 0 when none match; for
            // paths a, b, c and id b it is 1.
            if (path.equals(id)) {
                initialPosition = i;
            }
        }
        // The editing flag is passed so the viewer allows removing images only while the form is
        // being edited.
        ImageViewerActivity.launchForResult(this
                , images
                , formImageField.getLabel()
                , initialPosition
                , editing
                , true
                , REQUEST_IMAGE_PICK);
    }


    /**
     * Compares the ids the viewer reports as removed with each entry's url, or its path when the
     * url is empty, normalised the same way openImageViewer built its URIs; for an existing local
     * file this is its file URI, and a match drops the entry.
     */
    private void onImagesPicked(final Intent data, int pendingCode) {
        if (data == null) {
            return;
        }

        List<String> idList = data.getStringArrayListExtra("extra_id_to_remove");
        // Relies on uploadFiles and imageField having been set by openImageViewer before the
        // viewer was launched.
        List<FileUploadDto> dto = uploadFiles;
        switch (pendingCode) {
            case REQUEST_IMAGE_PICK:
                List<FileUploadDto> newDeletedImages = new ArrayList<>();
                for (int i = 0; i < dto.size(); i++) {
                    FileUploadDto entity = dto.get(i);
                    String id = null;
                    if (TextUtils.isEmpty(entity.getUrl())) {
                        id = entity.getPath();
                    } else {
                        id = entity.getUrl();
                    }
                    if (URLUtil.isFileUrl(id) || new File(id).exists()) {
                        id = Uri.fromFile(new File(id)).toString();
                    }
                    if (!idList.contains(id)) {
                        if (!idList.contains(id)) {
                            newDeletedImages.add(dto.get(i));
                        }
                    }

                }
                dto.clear();
                dto.addAll(newDeletedImages);
                // After pruning, the field gets the remaining paths, the items are rebuilt and the
                // draft below records the change.
                imageField.setImageData(MainRockMassEditorActivity.getImagePaths(dto));
                refreshItems();
                break;
        }
        saveDraft();
    }

    private void onSaveCancel(View v) {
        hideDialog();
    }

    private void onSubmitCancel(View v) {
        hideDialog();
    }

    private void onDeleteCancel(View v) {
        hideDialog();
    }


    /**
     * The draft is saved before finish, so reopening from the cache restores these edits.
     */
    private void saveDraftAndExit(View v) {
        //修改状态
        editing = false;
        saveDraft();
        finish();
        hideDialog();
    }

    private void submitForm(View v) {
        // valid() yields an error message, empty when the form passes; an error shows a toast and
        // nothing is sent to the presenter.
        String error = form.valid();
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        } else {
            presenter.showDetail(form);
            hideDialog();
        }
        hideDialog();
    }

    private void deleteForm(View v) {
        // Deletion is addressed by the form's mapid.
        presenter.delete(form.getMapid());
        hideDialog();
    }

    /**
     * Builds four wrappers around the same form, each with the current editing flag, in header,
     * location, section A, tailer order.
     */
    private void refreshItems() {
        if (adapter == null || form == null) {
            return;
        }
        List<Object> items = new ArrayList<>();
        DhzzHeader header = new DhzzHeader(form);
        header.setEditing(editing);
        items.add(header);
        DhzzLocaltion loc = new DhzzLocaltion(form);
        loc.setEditing(editing);
        items.add(loc);
        DhzzC2SectionA section = new DhzzC2SectionA(form);
        section.setEditing(editing);
        items.add(section);
        DhzzTailer tailer = new DhzzTailer(form);
        tailer.setEditing(editing);
        items.add(tailer);
        // When the adapter already holds items, its list is reused in place: positions are
        // overwritten, extra new items appended and surplus old ones removed from the end; with
        // four old and four new items that is four sets and no removal.
        List<?> oldItems = adapter.getItems();
        if (oldItems == null || oldItems.isEmpty()) {
            adapter.setItems(items);
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (i < oldItems.size()) {
                    ((List) oldItems).set(i, items.get(i));
                } else {
                    ((List) oldItems).add(items.get(i));
                }
            }
            while (items.size() < oldItems.size()) {
                ((List) oldItems).remove(oldItems.size() - 1);
            }
        }
        // A full data-set refresh is used because every item is replaced, and the menu is
        // invalidated so its items follow the editing flag.
        adapter.notifyDataSetChanged();
        //更新菜单状态
        invalidateOptionsMenu();
    }


    /**
     * A null form is ignored, leaving the current one shown.
     */
    private void setForm(DhzzC2DTO form) {
        if (form == null) {
            return;
        }
        this.form = form;
        refreshItems();
    }

    private boolean clearDraftCache(DhzzC2DTO form) {
        // Removes the local draft and, for a logged-in account, the CacheBox rows matching this
        // user, the DhzzC2DTO type and this form's mapid.
        prefs.edit().remove(TMP_FORM_KEY).commit();
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId()
                    , QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC2DTO.class.getSimpleName()
                            , QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, form.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
        }
        return false;
    }

    private void saveDraft() {
        // SharedPreferences holds one draft, overwritten on each save; commit writes it
        // synchronously.
        String json = gson.toJson(form);
        prefs.edit().putString(TMP_FORM_KEY, json).commit();
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            // The CacheBox row is looked up by type and mapid, then created or updated with the
            // JSON and a title made of a recent-edit prefix and the route number or a placeholder.
            CacheBox Category = MyApplication.cacheBoxBox().query().equal(CacheBox_.type, DhzzC2DTO.class.getSimpleName()
                    , QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, form.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().findFirst();

            String tName = TextFormatter.valueOrDefault(form.getRouteNo(), "[未填写]");
            if (Category == null) {
                MyApplication.cacheBoxBox().put(new CacheBox(form.getMapid()
                        , DhzzC2DTO.class.getSimpleName()
                        , "最近编辑:" + tName
                        , json));
            } else {
                Category.setTitle("最近编辑:" + tName);
                Category.setData(json);
                MyApplication.cacheBoxBox().put((Category));
            }
            // Strips the recent-edit prefix from the other rows of this type, so only the current
            // form's row keeps it; a row for another form titled with the prefix loses it on this
            // save.
            List<CacheBox> boxes = MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.type, DhzzC2DTO.class.getSimpleName()
                            , QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().find();
            for (CacheBox box : boxes) {
                if (!box.getMapId().equals(form.getMapid())) {
                    box.setTitle(box.getTitle().replaceFirst("最近编辑:", ""));
                }
            }
            MyApplication.cacheBoxBox().put(boxes);
        }
    }

    @Override
    public void onItemLoaded(DhzzC2DTO item) {

    }
}
