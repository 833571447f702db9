/*
 * Hosts one survey form (a DhzzC6DTO) as a vertical list of section rows and lets the user view,
 * edit, save as a draft, submit or delete it. The static launchers put a load type and data into
 * the intent, and onCreate turns that into the form and the canEdit and editing flags. initView
 * registers one binder per row class, and every binder shares a DetailEditor that reads and
 * replaces the form. Changes from editor callbacks and from child screens in onActivityResult
 * change formDto, then call saveToCache to write the draft to SharedPreferences and to a CacheBox
 * row, then call rebuildItems. A successful submit arrives in showRecord5, which sets the result
 * and clears the drafts once the main thread is idle.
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

import cn.hutool.core.bean.copier.CopyOptions;

import com.app.utils.DateUtils;
import com.kw.forminput.utils.DensityUtils;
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
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC6SectionABinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC6SectionCBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzOccurrenceBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzAddButtonBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13Binder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzLocationBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC6HeaderBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzTailerBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC6SectionBBinder;
import com.synotia.suishenxing.beans.dhzz.DhzzAddButton;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC6SectionB;
import com.synotia.suishenxing.beans.dhzz.DhzzC6SectionC;
import com.synotia.suishenxing.beans.dhzz.DhzzCommon;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrenceDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrencePO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;
import com.synotia.suishenxing.beans.dhzz.DhzzSetting;
import com.synotia.suishenxing.beans.dhzz.DhzzTailer;
import com.synotia.suishenxing.mvp.presenter.DhzzC6Presenter2;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import app.contract.DhzzC6EditContract;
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

public class DhzzC6Activity extends BaseDhzzActivity
        implements DhzzC6EditContract.DhzzC6EditView {

    /**
     * Created in addPresenters and used for both saveRecord and delete; the outcome comes back
     * through the view callbacks such as showSaveSuccess and showRecord5.
     */
    private DhzzC6Presenter2 presenter;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private ImagePickHelper imagePickHelper;
    /**
     * The adapter is created once and kept; rebuildItems and refreshSectionC change its item list
     * in place rather than replacing the adapter.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * The one form this screen works on: the editor's getDetail returns it, setDetail replaces it,
     * and every row wrapper built in rebuildItems holds a reference to it.
     */
    private DhzzC6DTO formDto;
    /**
     * Points at the "data" preferences file, the same file the static launchers read from and
     * clear under FORM_TMP_KEY.
     */
    private SharedPreferences prefs;
    private Gson gson;
    private View spaceView;
    public static final String MENU_STATE_KEY = "KEY_MENU_STATE";
    /**
     * 1 << 13 is 8192; the image viewer is launched with this code, and onActivityResult sends the
     * result to handleImageResult.
     */
    public static final int IMAGE_REQUEST_CODE = 1 << 13;
    private DhzzC6SectionBBinder sectionBBinder;
    /**
     * Together with imageField, this records which image list and field the last preview or
     * removal acted on, so handleImageResult can apply the viewer's removals to the same list once
     * the viewer returns.
     */
    private List<FileUploadDto> imageList;
    private FormImageField imageField;
    /**
     * Scratch index used while matching a returned structure by mapid in onActivityResult; -1
     * means no match.
     */
    private int occurrenceIndex = 0;
    private DhzzProjectDTO projectDto;
    private LoadingDialog2 popupWindow;

    /**
     * Key for the JSON draft in preferences. startFromCache also uses it as the intent extra that
     * carries the restored form.
     */
    public static final String FORM_TMP_KEY = DhzzC6Activity.class.getSimpleName()
            + ".KEY_FORM_TMP";
    private DhzzLocationBinder localtionBinder;
    /**
     * editing decides whether rows render as editable and which menu items show. canEdit is the
     * permission to edit at all; save, submit and import show only when both are true.
     */
    protected boolean editing;
    protected boolean canEdit;

    /**
     * Removes every entry whose image path equals id. Index i is used for both the path list and
     * fileList, so getImagePaths must return one path per entry, in the same order. For example,
     * paths [a, b, c] with id b leave entries [a, c]. A null or empty list returns before the
     * context fields are touched.
     */
    private void removeImage(FormImageField imageField, List<FileUploadDto> fileList, String id) {
        if (fileList == null || fileList.isEmpty()) {
            return;
        }

        // 上下文对象
        this.imageField = imageField;
        this.imageList = fileList;

        // 1. 获取带标记的图片字符串列表
        List<String> list = MainRockMassEditorActivity.getImagePaths(fileList);
        List<String> ids = new ArrayList<>();
        List<FileUploadDto> newList = new ArrayList<>();
        // 2. 删除列表项
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).equals(id)) {
                newList.add(fileList.get(i));
            }
        }
        // The list is refilled instead of being replaced by newList, so the caller's list object
        // keeps its identity and now holds the reduced set.
        fileList.clear();
        fileList.addAll(newList);
        // 3. 重新设置回去
        imageField.setImageData(MainRockMassEditorActivity.getImagePaths(fileList));
    }

    /**
     * Turns each image path into a Uri for the viewer and opens it at the entry equal to id. If
     * nothing matches, the viewer opens at 0; if several entries match, it opens at the last one.
     * The editing flag is passed on, and the viewer's result comes back on IMAGE_REQUEST_CODE.
     */
    private void previewImages(FormImageField imageField, List<FileUploadDto> fileList, String id) {
        if (fileList == null || fileList.isEmpty()) {
            return;
        }

        // 上下文对象
        this.imageField = imageField;
        this.imageList = fileList;

        // 1. 获取带标记的图片字符串列表
        List<String> list = MainRockMassEditorActivity.getImagePaths(fileList);
        List<Uri> uriList = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            String imgPathOrUrl = list.get(i);
            if (!URLUtil.isFileUrl(imgPathOrUrl) && new File(imgPathOrUrl).exists()) {
                // 2.1 本地sd卡图片
                uriList.add(Uri.fromFile(new File(imgPathOrUrl)));
            } else {
                // 2.2 网络图片
                uriList.add(Uri.parse(imgPathOrUrl));
            }
            if (imgPathOrUrl.equals(id)) {
                position = i;
            }
        }
        // 3. 启动预览界面
        ImageViewerActivity.launchForResult(this, uriList, imageField.getLabel(), position,
                editing , true, IMAGE_REQUEST_CODE);
    }

    @Override
    protected void showRelation(String mapID) {
        // The relation view opens directly only when the form marks itself as a remote-sensing
        // point with "是" (yes). Otherwise a warning comes first, and "ignore and view" still opens
        // it.
        if ("是".equals(formDto.getRemoteSensePoint())) {
            super.showRelation(mapID);
        } else {
            showDualDialog(true, "提示",
                    "请注意，系统发现当前调查与遥感解译点存在关联，但当前表单内未将“遥感解译点”设置为“是”，建议进行更改。",
                    "忽略并查看", "关闭",
                    v -> onIgnoreRemoteSense(mapID, v),
                    this::onCloseClick);
        }
    }

    private void onIgnoreRemoteSense(String mapID, View v) {
        super.showRelation(mapID);
        hideDialog();
    }

    private void onCloseClick(View v) {
        hideDialog();
    }

    /**
     * 从Intent中读取表单
     */
    public static DhzzC6DTO extractDto(final Intent intent) {
        // Reads the form stored under KEY_CONTENT, which is the key showRecord5 uses for its
        // result intent. Returns null when the key is absent.
        if (intent.getExtras().containsKey("KEY_CONTENT")) {
            DhzzC6DTO result = (DhzzC6DTO) intent
                    .getSerializableExtra("KEY_CONTENT");
            return result;
        }
        return null;
    }

    /**
     * Rows are built in this fixed order: header, location, section A, each structure in the
     * occurrence list, an add-structure button (only while editing), section B, then the
     * disaster-body form or, while editing, a button to add it, then section C and the tail. For
     * example, editing with two structures and no disaster body gives 3 + 2 + 1 + 1 + 1 + 1 + 1 =
     * 10 rows; the same form in view mode gives 8.
     */
    private void rebuildItems() {

        // formDto is still null until setDtoAndRefresh first runs, so an early call builds
        // nothing.
        if (adapter == null || formDto == null) {
            return;
        }

        List items = new ArrayList();
        // 表头
        DhzzHeader header = new DhzzHeader<>(formDto);
        header.setEditing(editing);
        items.add(header);
        // 地址
        DhzzLocaltion tags = new DhzzLocaltion<>(formDto);
        tags.setEditing(editing);
        items.add(tags);

        // A部分
        DhzzC6SectionA a = new DhzzC6SectionA<>(formDto);
        a.setEditing(editing);
        items.add(a);

        // 控制面列表
        if (formDto.getOccurrenceList() != null) {
            items.addAll(formDto.getOccurrenceList());
        }

        if (editing) {
            // 编辑模式下，允许用户添加控制面结构
            items.add(new DhzzAddButton("添加控制面结构", formDto));
        }

        // B部分
        DhzzC6SectionB b = new DhzzC6SectionB<>(formDto);
        b.setEditing(editing);
        items.add(b);

        // 承灾体调查
        if (formDto.getDisasterBody() != null) {
            // 添加承灾体调查
            items.add(formDto.getDisasterBody());
        } else if (editing) {
            // 添加按钮
            items.add(new DhzzAddButton("添加承灾体调查", formDto));
        }

        // C部分
        DhzzC6SectionC c = new DhzzC6SectionC<>(formDto);
        c.setEditing(editing);
        items.add(c);

        // 表尾
        DhzzTailer t = new DhzzTailer<>(formDto);
        t.setEditing(editing);
        items.add(t);

        // The list the adapter already holds is reused: positions are overwritten by index, extra
        // rows are appended, and leftover rows are trimmed from the end. For example, going from
        // 10 old rows to 8 new ones overwrites 0 to 7 and removes the last two. The whole list is
        // then redrawn, and the menu is refreshed because editing may have changed.
        List oldItems = adapter.getItems();
        if (oldItems == null || oldItems.isEmpty()) {
            adapter.setItems(items);
        } else {
            // 有旧项目，则逐项更新
            for (int i = 0; i < items.size(); i++) {
                if (i < oldItems.size()) {
                    oldItems.set(i, items.get(i));
                } else {
                    oldItems.add(items.get(i));
                }
            }
            // 去掉溢出
            while (items.size() < oldItems.size()) {
                oldItems.remove(oldItems.size() - 1);
            }
        }

        adapter.notifyDataSetChanged();

        invalidateOptionsMenu();

    }

    /**
     * 从缓存还原
     */
    public static void startFromCache(Activity callerActivity, int requestCode) {
        final SharedPreferences prefs = callerActivity.getSharedPreferences("data", MODE_PRIVATE);
        DhzzC6DTO content = null;
        try {
            String json = prefs.getString(FORM_TMP_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                content = new Gson().fromJson(json,
                        new TypeToken<DhzzC6DTO>() {
                        }
                                .getType());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final Intent intent = new Intent(callerActivity, DhzzC6Activity.class);
        intent.putExtra("KEY_LOAD_TYPE", "openForCache");
        intent.putExtra(FORM_TMP_KEY, content);
        callerActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        spaceView = findViewById(R.id.layoutSpace);
        // This empty listener takes taps on the spacer view so they do nothing.
        spaceView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 拦截空白处点击
                    }
                });

        swipeLayout = findViewById(R.id.swipe_refresh);
        swipeLayout.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The bridge every binder calls: it exposes the form and the flags and sends edits, image
        // actions, launches and removals back to this activity.
        DetailEditor<DhzzC6DTO> editor = new DetailEditor<DhzzC6DTO>() {

            @Override
            public DhzzC6DTO getDetail() {
                return formDto;
            }

            @Override
            public boolean isEditing() {
                return editing;
            }

            @Override
            public boolean isReady() {
                // 是否有权编辑
                return canEdit;
            }

            @Override
            public void setDetail(DhzzC6DTO newDetail) {
                formDto = newDetail;
                saveToCache();
            }

            // Shows a confirm dialog before removing an image. "继续" (continue) removes it through
            // removeImage, and "撤销" (undo) only closes the dialog.
            @Override
            public void removeImages(FormImageField imageField, List<FileUploadDto> existImages,
                    String id) {
                // Removes the image only after the user confirms.
                showDualDialog(true, "删除提示", "继续将移除照片，是否继续移除操作？", "继续", "撤销",
                        v -> confirmRemoveImage(imageField, existImages, id, v),
                        v -> cancelRemoveImage(v));
            }

            private void cancelRemoveImage(View view) {
                hideDialog();
            }

            private void confirmRemoveImage(FormImageField imageField, List<FileUploadDto> existImages,
                    String id,
                    View view) {
                removeImage(imageField, existImages, id);
                hideDialog();
            }

            // Only writes the current form to the draft stores; onResult calls it before
            // rebuilding.
            @Override
            public void reset() {
                saveToCache();
            }

            @Override
            public void bindCustomField(int clickId, FileUploadDto customField, FormCustomField v) {
                if (clickId == 61475) {
                    TurnPointActivity.startWithUploadDto(DhzzC6Activity.this, canEdit, editing, clickId,
                            customField);
                } else if (clickId == 61486) {
                    MapLayerViewerActivity.launchForResult(DhzzC6Activity.this, clickId,
                            customField);
                }
            }

            @Override
            public void openActivity(Class actClass) {

                if (actClass.equals(DhzzC6SectionC.class)) {
                    scheduleSectionRefresh();
                }
            }

            @Override
            public void appendImages(FormImageField formImageField, List<FileUploadDto> list,
                    String id) {
                // 预览照片
                previewImages(formImageField, list, id);
            }

            // Called when a binder removes a child. A structure is removed from the list by
            // equals, and the disaster-body form is cleared. Each branch saves and rebuilds only
            // if something changed, so removing a structure that is not in the list does nothing.
            @Override
            public void onResult(Object customField) {
                if (customField instanceof DhzzOccurrenceDTO) {
                    // 移除掉一个结构面
                    if (formDto.getOccurrenceList() != null) {
                        if (formDto.getOccurrenceList().remove(customField)) {
                            reset();
                            rebuildItems();
                        }
                    }
                } else if (customField instanceof DhzzC13DTO) {
                    // 移除掉承灾体表单
                    if (formDto.getDisasterBody() != null) {
                        formDto.setDisasterBody(null);
                        reset();
                        rebuildItems();
                    }
                }
            }
        };

        // 分别注册
        adapter.register(DhzzHeader.class, new DhzzC6HeaderBinder(this, editor));
        localtionBinder = new DhzzLocationBinder<>(this, editor);
        adapter.register(DhzzLocaltion.class, localtionBinder);
        adapter.register(DhzzC6SectionA.class, new DhzzC6SectionABinder(this, imagePickHelper,
                        editor));
        sectionBBinder = new DhzzC6SectionBBinder<>(this, imagePickHelper, editor);
        adapter.register(DhzzC6SectionB.class, sectionBBinder);
        adapter.register(DhzzC6SectionC.class, new DhzzC6SectionCBinder(this, imagePickHelper,
                        editor));
        // 承灾体调查及添加按钮
        adapter.register(DhzzC13DTO.class, new DhzzC13Binder(this, editor));
        // Picks the action by the button title that rebuildItems gave the button. The request
        // codes 61472 and 61470 used here are the ones onActivityResult matches when the child
        // screen returns.
        adapter.register(DhzzAddButton.class, new DhzzAddButtonBinder(this,
                title -> {
                    switch (title) {
                        case "添加控制面结构":
                            // 打开控制面结构
                            DhzzOccurrenceDTO content = new DhzzOccurrenceDTO();
                            // A new random mapid means the returned structure matches no existing
                            // entry in onActivityResult, so it is appended.
                            content.setMapid(UuidUtils.randomEncodedUuid());
                            DhzzOccurrenceActivity.start(DhzzC6Activity.this, content, canEdit,
                                    editing, 61472);
                            break;
                        case "添加承灾体调查":
                            // 打开承灾体表单
                            DhzzC13DTO planA = new DhzzC13DTO();
                            planA.setMapid(UuidUtils.randomEncodedUuid());
                            planA.setNumber(formDto.getNumber());
                            planA.setName(formDto.getName());
                            planA.setAutoNo(formDto.getAutoNo());
                            planA.updateLocation(formDto);
                            planA.setSurveyDate(formDto.getBizDate());
                            planA.setBizDate(formDto.getBizDate());
                            planA.setNoteTaker(formDto.getNoteTaker());
                            planA.setAuditName(formDto.getAuditName());
                            planA.setProjectLeaderName(formDto.getProjectLeaderName());
                            DhzzC13MiniActivity.launch(DhzzC6Activity.this, planA, canEdit,
                                    editing, 61470);
                            break;
                        default:
                            break;
                    }
                }));
        adapter.register(DhzzOccurrenceDTO.class, new DhzzOccurrenceBinder(this, imagePickHelper
                ,
                editor));
        // 表尾
        adapter.register(DhzzTailer.class, new DhzzTailerBinder(this, editor));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 启动界面(新建表单)
     */
    public static void startNewTable(final Activity callerActivity, final int requestCode) {
        // Same as the overload below, with no project to copy fields from.
        startNewTable(callerActivity, requestCode, null);
    }

    /**
     * 启动界面 (新建表单)
     */
    public static void startNewTable(final Activity callerActivity, final int requestCode,
            final DhzzProjectDTO dto) {
        final SharedPreferences prefs = callerActivity.getSharedPreferences("data", MODE_PRIVATE);
        prefs.edit().remove(FORM_TMP_KEY).commit();

        final Intent intent = new Intent(callerActivity, DhzzC6Activity.class);
        Bundle bundle = new Bundle();

        // 表单基本信息隐藏域 [表单id号、省、市、区、经度、纬度、地址]
        bundle.putString("KEY_LOAD_TYPE", "newTable");
        bundle.putString("KEY_FORM_ID", UuidUtils.randomEncodedUuid());
        bundle.putString("KEY_PROVINCE", LocationFormatter.current.getProvince());
        bundle.putString("KEY_CITY", LocationFormatter.current.getCity());
        bundle.putString("KEY_REGION", LocationFormatter.current.getRegion());
        bundle.putString("KEY_LNG", LocationFormatter.current.getLongitude());
        bundle.putString("KEY_LAT", LocationFormatter.current.getLatitude());
        bundle.putString("KEY_ADDRESS", LocationFormatter.current.getGeoLocation());

        bundle.putBoolean("KEY_CANEDIT", true);// true-可编辑 false-查看状态
        // The project goes under KEY_CONTENT, and onCreate's new-table branch reads it back as a
        // DhzzProjectDTO.
        bundle.putSerializable("KEY_CONTENT", dto);// 项目表单信息

        intent.putExtras(bundle);
        callerActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动界面(查看模式)
     */
    public static void startView(final Activity callerActivity, final DhzzC6DTO dto) {
        // A null form starts nothing.
        if (dto == null) {
            return;
        }
        // Started without a request code, so no result returns; with KEY_CANEDIT false the menu
        // shows no edit or delete.
        final Intent intent = new Intent(callerActivity, DhzzC6Activity.class);
        intent.putExtra("KEY_FORM", dto);
        // 调用方式
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", false);// 不允许编辑
        callerActivity.startActivity(intent);
    }

    /**
     * 启动界面(编辑模式)
     */
    public static void startEdit(final Activity callerActivity, final int requestCode,
            final DhzzC6DTO dto) {
        // Opens the form editable but not yet in editing mode.
        startEdit(callerActivity, requestCode, dto, false);
    }

    /**
     * 启动界面(编辑模式)
     */
    public static void startEdit(final Activity callerActivity, final int requestCode,
            final DhzzC6DTO dto, boolean defaultEdit) {
        if (dto == null) {
            return;
        }
        final Intent intent = new Intent(callerActivity, DhzzC6Activity.class);
        intent.putExtra("KEY_FORM", dto);
        // 调用方式
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", true);// 允许编辑
        intent.putExtra("KEY_EDITING", defaultEdit);
        callerActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Intent intent = getIntent();
        // If the extras are missing, canEdit defaults to true and editing to false. The new-table
        // and cache branches below set both to true anyway.
        canEdit = intent.getBooleanExtra("KEY_CANEDIT", true);
        this.editing = intent.getBooleanExtra("KEY_EDITING", false);
        setContentView(R.layout.activity_list);
        this.prefs = getSharedPreferences("data", MODE_PRIVATE);
        this.gson = new Gson();
        this.imagePickHelper = new ImagePickHelper(this);
        DhzzC6DTO loadedContent = null;

        // 加载数据
        String loadFrom = intent.getStringExtra("KEY_LOAD_TYPE");
        // When a project is given, its fields are copied into the new form, skipping nulls and
        // errors. The project's mapid is mapped to projectId, so it does not become the form's own
        // id, which is set next from KEY_FORM_ID.
        if ("newTable".equals(loadFrom)) {
            loadedContent = new DhzzC6DTO();
            final DhzzProjectDTO project = (DhzzProjectDTO) intent
                    .getSerializableExtra("KEY_CONTENT");
            this.projectDto = project;
            if (project != null) {
                // 拷贝项目字段
                cn.hutool.core.bean.BeanUtil.copyProperties(project, loadedContent,
                        new CopyOptions()
                                .ignoreNullValue()
                                .ignoreError()
                                .setFieldMapping(new HashMap<String, String>() {

                                    {
                                        put("mapid", "projectId");
                                    }
                                }));
                showToast("已自动填入项目设置");
            }

            // 基本信息
            loadedContent.setMapid(intent.getStringExtra("KEY_FORM_ID"));
            loadedContent.setBizDate(DateUtils.today());
            LatLng latLng = CoordinateUtils.toLatLng(
                    intent.getStringExtra("KEY_LAT"),
                    intent.getStringExtra("KEY_LNG"));
            // 地址
            final DhzzCommon tmp = new DhzzCommon();
            tmp.setLongitude(latLng.longitude);
            tmp.setLatitude(latLng.latitude);
            tmp.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
            tmp.setProvince(intent.getStringExtra("KEY_PROVINCE"));
            tmp.setCity(intent.getStringExtra("KEY_CITY"));
            tmp.setRegion(intent.getStringExtra("KEY_REGION"));
            tmp.setStreet(intent.getStringExtra("KEY_STREET"));
            cn.hutool.core.bean.BeanUtil.copyProperties(tmp, loadedContent,
                    new CopyOptions().ignoreNullValue().ignoreError());
            // 默认设置编辑人
            Account acc = Account.loadDefault(getBaseContext());
            // The note taker is filled in only when a user is logged in, their nickname is not
            // empty, and the project did not already provide a note taker.
            if (Account.isLogin(acc)) {
                if (!TextUtils.isEmpty(acc.getNickName())) {
                    if (TextUtils.isEmpty(loadedContent.getNoteTaker())) {
                        loadedContent.setNoteTaker(acc.getNickName());
                    }
                }
            }
            canEdit = true;
            editing = true;

        } else if ("loadWeb".equals(loadFrom)) {
            // A form loaded this way keeps the canEdit and editing values read from the extras
            // above.
            loadedContent = (DhzzC6DTO) getIntent().getSerializableExtra("KEY_FORM");
        } else if ("openForCache".equals(loadFrom)) {
            // 从缓冲中加载
            loadedContent = (DhzzC6DTO) getIntent().getSerializableExtra(FORM_TMP_KEY);
            // 默认可编辑
            canEdit = true;
            editing = true;
        }
        // An unknown or missing load type, or a null form, falls back to an empty form.
        if (loadedContent == null) {
            // 空数据
            loadedContent = new DhzzC6DTO();
        }

        // The binders must be registered before the first rebuild fills the adapter.
        initView();
        // 设置数据类表
        setDtoAndRefresh(loadedContent);
    }

    private void showImportPopup() {
        // The popup is anchored to the top right of the window, shifted 10dp left and 50dp plus
        // the status bar height down, so it appears below the action bar.
        final int xOffset = -DensityUtils.dp2px(this, 10.0F);
        final int yOffset = (int) (DensityUtils.dp2px(this, 50.0F) + getResources().getDimension(R.dimen
                .status_bar_height));
        // 显示导入菜单
        popupWindow = new LoadingDialog2.PopupBuilder(this)
                .setContentView(R.layout.popup_actionbar_tip_dhzz_import, new LoadingDialog2.PopupViewCallback() {

                    @Override
                    public void onViewCreated(PopupWindow pw, LayoutInflater inflater, View contentView) {
                        // 设置事件
                        contentView.findViewById(R.id.dhzz_history_point)
                                .setOnClickListener(v -> onHistoryClick(v));
                        contentView.findViewById(R.id.dhzz_point)
                                .setOnClickListener(v -> onPointClick(v));
                    }

                    // Opens the survey list for a project with mapid "BaseProject" under request
                    // code 61476; the form picked there is merged in by onActivityResult.
                    private void onHistoryClick(View v) {
                        DhzzProjectDTO project = new DhzzProjectDTO();
                        project.setMapid("BaseProject");
                        DhzzC6ListActivity.startForResult(DhzzC6Activity.this, project, 61476);
                        popupWindow.dismiss();
                    }

                    // Reads the saved project settings JSON and offers each project as an
                    // id-to-name choice. The chosen id opens the survey list under 61476. With no
                    // saved settings, a toast shows; if the settings hold no project list, nothing
                    // happens and the popup stays open.
                    private void onPointClick(View v) {
                        String rawProjects = new SettingsStore(DhzzC6Activity.this).getString(
                                DhzzMainActivity.PROJECT_LIST_KEY);
                        if (!TextUtils.isEmpty(rawProjects)) {
                            DhzzSetting config = new Gson().fromJson(rawProjects,
                                    new TypeToken<DhzzSetting>() {
                                    }.getType());

                            // 弹出项目选择界面
                            if (config != null && config.getProjects() != null) {
                                // 选择表单
                                List<KeyValue> menuItems = new ArrayList<>();
                                for (int i = 0; i < config.getProjects().size(); i++) {
                                    menuItems.add(new KeyValue(
                                            config.getProjects().get(i).getMapid(),
                                            config.getProjects().get(i).getProjectName()));
                                }
                                DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(),
                                        menuItems, null, value -> {
                                            DhzzProjectDTO project = new DhzzProjectDTO();
                                            project.setMapid(value.key);
                                            DhzzC6ListActivity.startForResult(DhzzC6Activity.this,
                                                    project, 61476);
                                            popupWindow.dismiss();
                                        });
                            }
                        } else {
                            showToast("无法获取项目信息");
                        }
                    }
                })
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.5f)
                .build();
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT | Gravity.TOP,
                        xOffset,
                        yOffset);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dhzz_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Visibility follows the two flags. In view mode (canEdit false) only the relation item shows.
     * An editable form that is not being edited shows edit and delete, and one being edited shows
     * submit, import and save. The mock item is always hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mockMenu = menu.findItem(R.id.id_menu_mock);
        if (mockMenu != null) {
            mockMenu.setVisible(false);
        }
        MenuItem applyMenu = menu.findItem(R.id.id_apply);
        Account account = Account.loadDefault(this);

        if (applyMenu != null) {
            // 权限判断
            applyMenu.setVisible(canEdit && editing);
        }
        applyMenu = menu.findItem(R.id.id_relation_import);
        if (applyMenu != null) {
            applyMenu.setVisible(canEdit && editing);
        }
        applyMenu = menu.findItem(R.id.id_save);
        if (applyMenu != null) {
            applyMenu.setVisible(canEdit && editing);
        }
        applyMenu = menu.findItem(R.id.id_relation_up);
        if (applyMenu != null) {
            applyMenu.setVisible(true);
        }
        applyMenu = menu.findItem(R.id.id_edit);
        if (applyMenu != null) {
            applyMenu.setVisible(canEdit && !editing);
        }
        applyMenu = menu.findItem(R.id.id_delete);
        if (applyMenu != null) {
            applyMenu.setVisible(canEdit && !editing);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Every handled item returns true so the base class does not handle it too. Delete, save and
     * submit act only after their confirm dialogs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_edit:
                // Going into editing mode rebuilds the rows, and rebuildItems also refreshes the
                // menu, which swaps edit and delete for save and submit.
                if (canEdit) {
                    // 进入编辑模式
                    editing = true;
                    rebuildItems();
                }
                return true;
            case R.id.id_delete:
                if (canEdit) {
                    showDualDialog(true, "删除提示", "请谨慎进行数据删除，是否继续？", "删除", "取消",
                            v -> onDeleteClick(v),
                            v -> onCancelDeleteClick(v));
                }
                return true;
            case R.id.id_save:
                if (canEdit) {
                    showDualDialog(true, "提交提示", "数据不会提交，仅保存到草稿箱，是否继续？", "保存", "取消",
                            v -> onSaveClick(v),
                            v -> onCancelSaveClick(v));
                }
                return true;
            case R.id.id_apply:
                if (canEdit) {
                    showDualDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消",
                            v -> onSubmitClick(v),
                            v -> onCancelSubmitClick(v));
                }
                return true;
            case R.id.id_menu_mock:
                // 生成测试数据，保留以下字段不被覆盖
                cn.hutool.core.bean.BeanUtil.copyProperties(DhzzC6DTO.mock(), formDto,
                        new CopyOptions()
                                .ignoreNullValue()
                                .ignoreError()
                                .setIgnoreProperties("mapid", "projectId",
                                        "projectName",
                                        "noteTaker", "auditName", "projectLeaderName",
                                        "bizDate",
                                        "createTime",
                                        "createUserId",
                                        "createUserName", "lastUpdateUserId",
                                        "lastUpdateUserName",
                                        "lastUpdateTime"));
                rebuildItems();

                return true;

            case R.id.id_relation_up:
                // 查看关联
                DhzzRelationQO tmp = queryPresenter.getQuery();
                tmp.setTarget(formDto, formDto.getMapid());
                queryPresenter.onQuery(tmp);
                queryPresenter.onRefresh();
                return true;
            case R.id.id_relation_import:
                showImportPopup();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The form is kept only as a draft, in preferences and in a CacheBox row. No result is set
     * before the screen closes.
     */
    private void onSaveClick(View v) {
        // 保存到缓存
        this.editing = false;
        saveToCache();

        // 退出
        finish();
        hideDialog();
    }

    private void onCancelSaveClick(View v) {
        hideDialog();
    }

    /**
     * valid() returns an error message; any non-empty message stops the submit and is shown.
     * Otherwise, the disaster-body form first gets the form's number, name, location, dates and
     * names, so both carry the same identity when saved. The dialog closes on both paths.
     */
    private void onSubmitClick(View v) {
        // 1. 校验
        String remark = formDto.valid();
        if (!TextUtils.isEmpty(remark)) {
            showToast(remark);
        } else {
            // 2. 将信息补充或置换到承灾体中
            if (formDto.getDisasterBody() != null) {
                formDto.getDisasterBody().setNumber(formDto.getNumber());
                formDto.getDisasterBody().setName(formDto.getName());
                formDto.getDisasterBody().setAutoNo(formDto.getAutoNo());
                formDto.getDisasterBody().updateLocation(formDto);
                formDto.getDisasterBody().setSurveyDate(formDto.getBizDate());// 同步调查日期
                formDto.getDisasterBody().setBizDate(formDto.getBizDate());// 同步业务日期
                formDto.getDisasterBody().setNoteTaker(formDto.getNoteTaker());// 编录
                formDto.getDisasterBody().setAuditName(formDto.getAuditName());// 审核
                formDto.getDisasterBody().setProjectLeaderName(
                        formDto.getProjectLeaderName());// 项目负责人
            }
            // 3. 提交
            presenter.saveRecord(formDto);
            hideDialog();
        }
        hideDialog();
    }

    private void onCancelSubmitClick(View v) {
        hideDialog();
    }

    private void onDeleteClick(View v) {
        // Deletes by the form's mapid; the result arrives through the presenter's view callbacks.
        presenter.delete(formDto.getMapid());

        hideDialog();
    }

    private void onCancelDeleteClick(View v) {
        hideDialog();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> persenters) {
        super.addPresenters(persenters);
        presenter = new DhzzC6Presenter2(this);
        persenters.add(presenter);
    }

    @Override
    public void showSaveSuccess() {
        // Returns RESULT_FIRST_USER to the caller and closes.
        setResult(Activity.RESULT_FIRST_USER);
        finish();
    }

    @Override
    public void showRecord5(DhzzC6DTO dto) {
        // Shows a success dialog that cannot be cancelled, with the delay value 1000L passed to
        // it.
        new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create()
                .showSuccessDelayed(1000L);

        // After submitting, the form goes back to view mode but stays editable, so the menu offers
        // edit and delete again.
        this.editing = false;
        this.canEdit = true;

        setDtoAndRefresh(dto);
        rebuildItems();
        // 更改菜单 可编辑
        invalidateOptionsMenu();

        // 提交成功
        final Intent intent = new Intent();
        intent.putExtra("KEY_CONTENT", dto);
        setResult(Activity.RESULT_OK, intent);
        // Clearing the drafts waits until the main thread is idle, and clearCacheDraft returns
        // false, so the idle handler runs once and is removed.
        Looper.myQueue().addIdleHandler(() -> clearCacheDraft(dto));
    }

    @Override
    public void showRecord(DhzzC6DTO item) {
    }

    /**
     * The row replacement is posted to a later main-thread message, so it runs after the binder
     * callback that asked for it has returned.
     */
    private void scheduleSectionRefresh() {
        // 刷新C部分
        recyclerView.post(this::refreshSectionC);
    }

    /**
     * 清除草稿缓存，返回false使空闲回调只执行一次
     */
    private boolean clearCacheDraft(DhzzC6DTO dto) {
        prefs.edit()
                .remove(FORM_TMP_KEY)
                .commit();
        // 清除缓存
        final Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            final QueryBuilder<CacheBox> queryBuilder
                    = MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(),
                            QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC6DTO.class.getSimpleName(),
                            QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, dto.getMapid(),
                            QueryBuilder.StringOrder.CASE_SENSITIVE);

            queryBuilder.build().remove();
        }
        return false;
    }

    /**
     * Replaces the first section C row with a new wrapper and redraws only that position. If the
     * list has no section C row, nothing happens.
     */
    private void refreshSectionC() {
        // 仅重新加载C部分
        final DhzzC6SectionC newSectionC = new DhzzC6SectionC<>(formDto);
        newSectionC.setEditing(editing);
        // 替换C部分
        int position = -1;
        List items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof DhzzC6SectionC) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            items.set(position, newSectionC);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every result is first passed to the image helper, the section B binder and the location
        // binder, whatever the request code, and only then to the switch below.
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (sectionBBinder != null) {
            sectionBBinder.onActivityResult(requestCode, resultCode, data);
        }
        if (localtionBinder != null) {
            localtionBinder.onLocationPicked(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            final LocationInfo locationInfo;
            final DhzzC13DTO disasterContent;
            final DhzzOccurrencePO occurrencePO;

            switch (requestCode) {

                case IMAGE_REQUEST_CODE:
                    handleImageResult(data, IMAGE_REQUEST_CODE);
                    break;

                // A picked location updates the form, is saved, and the rows are rebuilt through
                // setDtoAndRefresh.
                case 61447:
                    // 设置区域

                    if (data.getExtras() != null && data.getExtras()
                            .containsKey("KEY_CONTENT")) {
                        locationInfo = (LocationInfo) data.getExtras()
                                .getSerializable("KEY_CONTENT");
                        if (locationInfo != null) {
                            formDto.updateLocation(locationInfo);
                            saveToCache();

                            // 更新界面数据
                            setDtoAndRefresh(formDto);
                        }
                    }
                    break;
                case 61470:
                    // 添加完成 承灾体
                    disasterContent = DhzzC13MiniActivity.getFormFromIntent(data);
                    // return leaves the whole method, not just this case.
                    if (disasterContent == null) {
                        return;
                    }
                    formDto.setDisasterBody(disasterContent);
                    // 保存数据到缓存
                    saveToCache();
                    // 更新界面
                    rebuildItems();
                    break;
                case 61476:
                    // 从调查表列表中返回了一个当前表单的相关信息
                    final DhzzC6DTO oldData = DhzzC6ListActivity.getContent(data);
                    if (oldData != null) {
                        // 更新主要数据
                        formDto.paste(oldData);
                        saveToCache();
                        // 更新界面数据
                        rebuildItems();
                    }
                    break;

                case 61472:
                    // A returned structure replaces the entry with the same mapid at its position,
                    // or is appended if none matches. The list is then sorted and renumbered from
                    // 1. A null list starts empty and is set on the form afterwards.
                    occurrencePO = DhzzOccurrenceActivity.readOccurrence(data);
                    if (occurrencePO == null) {
                        return;
                    }
                    List<DhzzOccurrenceDTO> occurrenceDTOS = formDto.getOccurrenceList();
                    occurrenceIndex = -1; // -1 表示未找到
                    if (occurrenceDTOS == null) {
                        occurrenceDTOS = new ArrayList<>();
                    }
                    for (int i = 0; i < occurrenceDTOS.size(); i++) {
                        if (occurrenceDTOS.get(i)
                                .getMapid()
                                .equals(occurrencePO
                                        .getMapid())) {
                            occurrenceIndex = i;
                            break;
                        }
                    }
                    if (occurrenceIndex == -1) {
                        // 无任何索引
                        ((List) occurrenceDTOS).add(occurrencePO);
                    } else {
                        // 静默更新
                        occurrenceDTOS.remove(occurrenceIndex);
                        ((List) occurrenceDTOS).add(occurrenceIndex, occurrencePO);
                    }
                    // 按照类型和编号排序
                    Collections.sort(occurrenceDTOS, (o1, o2) -> {
                        // 类型
                        int compare = Collator.getInstance(Locale.CHINESE)
                                .compare(
                                        TextFormatter.valueOrDefault(o1.getType(), ""),
                                        TextFormatter.valueOrDefault(o2.getType(), ""));
                        if (compare > 0) {
                            return 1;
                        } else if (compare < 0) {
                            return -1;
                        }
                        if (o1.getSortNo() != null && o2.getSortNo() != null) {
                            return o1.getSortNo().compareTo(o2.getSortNo());
                        } else if (o1.getSortNo() != null && o2.getSortNo() == null) {
                            // 只有 o1 有 sort
                            return 1;
                        } else if (o1.getSortNo() == null && o2.getSortNo() != null) {
                            // 只有 o2 有 sort
                            return -1;
                        }
                        return 0;
                    });
                    // 重新编号
                    for (int i = 0; i < occurrenceDTOS.size(); i++) {
                        occurrenceDTOS.get(i).setSortNo(i + 1);
                    }

                    formDto.setOccurrenceList(occurrenceDTOS);
                    // 添加完成 控制面结构
                    saveToCache();

                    // 更新界面数据
                    rebuildItems();
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_FIRST_USER) {
            final DhzzOccurrencePO occurrencePO2;
            List<DhzzOccurrenceDTO> occurrenceDTOS2;
            switch (requestCode) {
                // The disaster-body form is cleared without reading the returned data.
                case 61470:
                    // 删除承灾体调查表
                    formDto.setDisasterBody(null);
                    // 保存数据到缓存
                    saveToCache();
                    // 更新界面
                    rebuildItems();
                    break;
                case 61472:
                    // 删除掉一个
                    occurrencePO2 = DhzzOccurrenceActivity.readOccurrence(data);
                    if (occurrencePO2 == null) {
                        return;
                    }
                    // A null list or no mapid match leaves the form unchanged. After a removal,
                    // the rest are renumbered from 1 without sorting again, because their relative
                    // order is already sorted.
                    occurrenceDTOS2 = formDto.getOccurrenceList();
                    occurrenceIndex = -1; // -1 表示未找到
                    if (occurrenceDTOS2 == null) {
                        return;
                    }
                    for (int i = 0; i < occurrenceDTOS2.size(); i++) {
                        if (occurrenceDTOS2.get(i)
                                .getMapid()
                                .equals(occurrencePO2
                                        .getMapid())) {
                            occurrenceIndex = i;
                            break;
                        }
                    }
                    if (occurrenceIndex != -1) {
                        // 删除成功
                        occurrenceDTOS2.remove(occurrenceIndex);
                        // 重新编号
                        for (int i = 0; i < occurrenceDTOS2.size(); i++) {
                            occurrenceDTOS2.get(i).setSortNo(i + 1);
                        }

                        formDto.setOccurrenceList(occurrenceDTOS2);
                        // 删除完成 控制面结构
                        saveToCache();

                        // 更新界面数据
                        rebuildItems();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void handleImageResult(Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        List<String> toRemove = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> originImgs = imageList;
        List<FileUploadDto> targets = new ArrayList<>();
        String relPath = "";
        if (requestCode == IMAGE_REQUEST_CODE) {
            for (int i = 0; i < originImgs.size(); i++) {
                FileUploadDto uploadDto = originImgs.get(i);
                if (TextUtils.isEmpty(uploadDto.getUrl())) {
                    relPath = uploadDto.getPath();
                } else {
                    relPath = uploadDto.getUrl();
                }
                if (!URLUtil.isFileUrl(relPath) && new File(relPath).exists()) {
                    // 本地图片转为uri
                    relPath = Uri.fromFile(new File(relPath)).toString();
                }
                if (toRemove.contains(relPath)) {
                    continue;
                }
                if (toRemove.contains(relPath)) {
                } else {
                    targets.add(uploadDto);
                }
            }
            // 1. 清空原始数据
            imageList.clear();
            // 2. 加入新数据
            imageList.addAll(targets);
            imageField.setImageData(MainRockMassEditorActivity.getImagePaths(targets));
            // 3. 重新设置
            rebuildItems();
        }
        // The draft is saved whatever the request code.
        saveToCache();
    }

    /**
     * 缓存用户输入到本地
     */
    private void saveToCache() {
        String cacheData = gson.toJson(formDto);
        prefs.edit()
                .putString(FORM_TMP_KEY, cacheData)
                .commit();

        // 保存到缓存
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            // 保存到草稿缓存
            CacheBox cacheBox = MyApplication.cacheBoxBox()
                    .query()
                    .equal(CacheBox_.type, DhzzC6DTO.class.getSimpleName(),
                            QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, formDto.getMapid(),
                            QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .findFirst();
            String autoNo = TextFormatter.valueOrDefault(formDto.getAutoNo(),
                    "[未填写]");
            if (cacheBox == null) {
                cacheBox = new CacheBox(formDto.getMapid(), DhzzC6DTO.class.getSimpleName(),
                        "最近编辑:" + autoNo, cacheData);
            } else {
                cacheBox.setTitle("最近编辑:" + autoNo);
                cacheBox.setData(cacheData);
            }
            MyApplication.cacheBoxBox().put(cacheBox);
            // 其他草稿去掉"最近编辑"标记
            List<CacheBox> boxes = MyApplication.cacheBoxBox()
                    .query()
                    .equal(CacheBox_.type, DhzzC6DTO.class.getSimpleName(),
                            QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find();
            for (CacheBox item : boxes) {
                if (!item.getMapId().equals(formDto.getMapid())) {
                    item.setTitle(item.getTitle().replaceFirst("最近编辑:", ""));
                }
            }
            MyApplication.cacheBoxBox().put(boxes);
        }
    }

    /**
     * A null form is ignored and the current one kept. Otherwise, the form is replaced and every
     * row rebuilt from it.
     */
    private void setDtoAndRefresh(DhzzC6DTO dto) {
        if (dto == null) {
            return;
        }
        this.formDto = dto;
        rebuildItems();
    }
}
