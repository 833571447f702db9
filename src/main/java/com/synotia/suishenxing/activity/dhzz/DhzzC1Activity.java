/*
 * Shows and edits one DhzzC1DTO form as a RecyclerView of three sections: header, location and
 * section A. Each section is drawn by a binder that reads and writes the form through one shared
 * DetailEditor. The static start methods choose how onCreate builds the form: new from the project
 * settings and the current location, passed in from a loaded record, or restored from the JSON
 * draft kept in SharedPreferences. Editor callbacks write the form back through saveToCache, both
 * to that preference key and, for a logged-in account, to an ObjectBox CacheBox row. Submitting
 * goes through DhzzPresenter7. After a successful upload, a form whose review field is "核查" and
 * whose interpret point type is a hazard type starts a relation query, and the user may create or
 * choose a linked form that is then saved as a relation from C1.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import app.contract.DhzzC1Contract;
import app.contract.DhzzRelationContract;
import app.editor.DetailEditor;
import app.view.RxContract;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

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
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC1HeaderBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC1SectionABinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzLocationBinder;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC10PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8PO;
import com.synotia.suishenxing.beans.dhzz.DhzzCommon;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;
import com.synotia.suishenxing.beans.dhzz.DhzzSetting;
import com.synotia.suishenxing.mvp.presenter.DhzzPresenter7;
import com.synotia.suishenxing.mvp.presenter.DhzzRelationEditPresenter;
import com.synotia.suishenxing.util.CoordinateUtils;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class DhzzC1Activity extends BaseDhzzActivity implements DhzzC1Contract.View2, DhzzRelationContract.View2 {

    /**
     * SharedPreferences key (in the "data" file) that holds the JSON draft of the form being
     * edited. It is also used as the intent extra name that carries the restored draft in
     * startFromCache.
     */
    public static final String formTmpKey = DhzzC1Activity.class.getSimpleName() + ".KEY_FORM_TMP";
    public static final String menuStateKey = "KEY_MENU_STATE";
    /**
     * Request code used to open ImageViewerActivity from previewImage; onActivityResult sends a
     * RESULT_OK reply with this code to handleImageResult.
     */
    public static final int cacheRequestCode = 8192;

    private DhzzPresenter7 formPresenter;
    private DhzzRelationEditPresenter relationPresenter3;
    private DhzzC1DTO form;
    private ImagePickHelper imagePickHelper;
    private View spaceLayout;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    private DhzzProjectDTO project;
    /**
     * When true, the sections are built in editing mode and the apply and save menu items show;
     * when false, edit and delete show instead (both only if canEdit).
     */
    protected boolean editing;
    /**
     * Gates every write action: apply, save, delete and switching to edit mode. The DetailEditor
     * also reports it as isReady to the binders.
     */
    protected boolean canEdit;
    private SharedPreferences prefs;
    private Gson gson;
    /**
     * Interpret point types that allow creating or choosing a linked form. goToInterpretPoint and
     * chooseInterpretPoint map each entry, in this order, to request codes 0XF017..0XF01F and
     * 0XF026..0XF02C.
     */
    List<String> hazardTypes = Arrays.asList("斜坡结构", "滑坡", "崩塌", "泥石流", "地面塌陷", "地裂缝", "地面沉降");
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    // 记录图像编辑前的数据源,关闭图片业务后再删除
    private List<FileUploadDto> pendingImages;
    /**
     * Set together with pendingImages by previewImage and removeImage; handleImageResult refreshes
     * this field once the image viewer returns.
     */
    private FormImageField pendingImageField;


    /**
     * Opens a loaded record with KEY_CANEDIT false and no result expected, so onPrepareOptionsMenu
     * hides apply, save, edit and delete and leaves only the relation item. A null dto launches
     * nothing.
     */
    public static void startWithForm(Activity activity, DhzzC1DTO dto) {
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC1Activity.class);
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", false);
        activity.startActivity(intent);
    }

    /**
     * Restores the draft from preferences. If the key is empty or the JSON fails to parse, the
     * extra is null and onCreate falls back to an empty DhzzC1DTO. onCreate forces canEdit and
     * editing to true for this load type.
     */
    public static void startFromCache(Activity activity, int requestCode) {
        SharedPreferences prefs = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        DhzzC1DTO dto = null;
        try {
            String json = prefs.getString(formTmpKey, "");
            if (!TextUtils.isEmpty(json)) {
                dto = new Gson().fromJson(json, new TypeToken<DhzzC1DTO>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, DhzzC1Activity.class);
        intent.putExtra("KEY_LOAD_TYPE", "openForCache");
        intent.putExtra(formTmpKey, dto);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Removes the old draft before launching, so a new form never picks up another form's cached
     * JSON. The bundle carries a new encoded UUID as the form id plus the current location, which
     * onCreate copies into the form. A null project only skips the auto-fill step.
     */
    public static void startNew(Activity activity, int requestCode, DhzzProjectDTO project) {
        activity.getSharedPreferences("data", Context.MODE_PRIVATE).edit().remove(formTmpKey).commit();
        Intent intent = new Intent(activity, DhzzC1Activity.class);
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
        bundle.putSerializable("KEY_CONTENT", project);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Edit permission is always granted here; the boolean parameter goes to KEY_EDITING and only
     * decides whether the screen opens already in editing mode. A null dto launches nothing.
     */
    public static void startForEditing(Activity activity, int requestCode, DhzzC1DTO dto, boolean canEdit) {
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC1Activity.class);
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", true);
        intent.putExtra("KEY_EDITING", canEdit);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Must run after imagePickHelper is created in onCreate, because the section A binder receives
     * that helper when it is registered here.
     */
    private void initView() {
        spaceLayout = findViewById(R.id.layoutSpace);
        // An empty listener makes the view clickable, so taps on it are consumed instead of
        // reaching the views below.
        spaceLayout.setOnClickListener(v -> {
        });
        swipeLayout = findViewById(R.id.swipe_refresh);
        swipeLayout.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // One editor is shared by all three binders. It exposes the live editing and canEdit flags
        // and the current form. setDetail swaps in a new form object and saves it; reset only
        // saves the current one.
        DetailEditor<DhzzC1DTO> editor = new DetailEditor<DhzzC1DTO>() {
            @Override
            public boolean isEditing() {
                return editing;
            }

            @Override
            public boolean isReady() {
                return canEdit;
            }

            @Override
            public DhzzC1DTO getDetail() {
                return form;
            }

            @Override
            public void openActivity(Class activityClz) {

            }

            @Override
            public void setDetail(DhzzC1DTO detail) {
                form = detail;
                saveToCache();

            }

            @Override
            public void reset() {
                saveToCache();
            }

            @Override
            public void appendImages(FormImageField formImageField, List<FileUploadDto> locationImages, String imgUrl) {
                // Remembers the image list and field, then opens the viewer; the viewer's reply is
                // handled in handleImageResult.
                previewImage(formImageField, locationImages, imgUrl);
            }

            @Override
            public void removeImages(FormImageField formImageField, List<FileUploadDto> locationImages, String imgUrl) {
                // 确认是否要删除图片
                showDualDialog(true, "删除提示", "继续将移除照片，是否继续移除操作？", "继续", "撤销", v -> {
                    // Runs only after the user confirms. Cancelling just closes the dialog and
                    // leaves the list untouched.
                    removeImage(formImageField, locationImages, imgUrl);
                    hideDialog();
                }, v -> {
                    hideDialog();
                });
            }

            @Override
            public void bindCustomField(int requestCode, FileUploadDto dto, FormCustomField customField) {

            }

            @Override
            public void onResult(Object data) {

            }
        };

        // Each item type that rebuildAdapter adds has a binder registered here; the three types
        // line up with the three items it creates.
        adapter.register(DhzzHeader.class, new DhzzC1HeaderBinder(this, editor));
        adapter.register(DhzzLocaltion.class, new DhzzLocationBinder(this, editor));
        adapter.register(DhzzC1SectionA.class, new DhzzC1SectionABinder(this, imagePickHelper, editor));
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null form is ignored, so the current form and list stay as they were.
     */
    private void loadForm(DhzzC1DTO form) {
        if (form == null) {
            return;
        }
        this.form = form;
        rebuildAdapter();

    }

    /**
     * Builds exactly three items (header, location, section A), each wrapping the same form and
     * stamped with the current editing flag. These are written into the adapter's existing list in
     * place: positions are overwritten, missing ones appended and extra ones trimmed. For example,
     * a list of 4 old items becomes 3 by overwriting indices 0 to 2 and removing index 3.
     */
    private void rebuildAdapter() {
        if (adapter == null) {
            return;
        }
        if (form == null) {
            return;
        }

        List<Object> items = new ArrayList<>();
        DhzzHeader header = new DhzzHeader(form);
        header.setEditing(editing);

        items.add(header);
        DhzzLocaltion local = new DhzzLocaltion(form);
        local.setEditing(editing);
        items.add(local);
        DhzzC1SectionA secA = new DhzzC1SectionA(form);
        secA.setEditing(editing);
        items.add(secA);

        List arr = adapter.getItems();
        if (arr == null || arr.isEmpty()) {
            adapter.setItems(items);
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (i < arr.size()) {
                    arr.set(i, items.get(i));
                } else {
                    arr.add(items.get(i));
                }
            }

            while (items.size() < arr.size()) {
                arr.remove(arr.size() - 1);
            }
        }

        // Refreshes the whole list and re-runs onPrepareOptionsMenu, so menu visibility follows
        // any change to editing.
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }


    @Override
    protected void addPresenters(List<RxContract.RxView> rxViews) {
        // The base class registers its own presenters first; both of these are then appended to
        // the same list.
        super.addPresenters(rxViews);
        formPresenter = new DhzzPresenter7(this);
        relationPresenter3 = new DhzzRelationEditPresenter(this);
        rxViews.add(formPresenter);
        rxViews.add(relationPresenter3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the image pick helper first, whatever its code, before the
        // RESULT_OK dispatch below.
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == cacheRequestCode) {

                handleImageResult(data, cacheRequestCode);
            } else if (requestCode == 0xf007) {
                if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                    LocationInfo info = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                    if (info != null) {
                        form.updateLocation(info);
                        saveToCache();
                        loadForm(form);
                    }
                }
            } else if (requestCode == 0XF017) {
                // 斜坡结构
                DhzzC5PO c5 = DhzzC5Activity.getFormFromIntent(data);
                boolean added = (c5 != null);
                addRelation(added, "C5", added ? c5.getMapid() : null);
            } else if (requestCode == 0XF018) {
                // 滑坡
                DhzzC6PO c6 = DhzzC6Activity.extractDto(data);
                boolean added = c6 != null;
                addRelation(added, "C6", added ? c6.getMapid() : null);
            } else if (requestCode == 0XF019) {
                // 崩塌
                DhzzC7PO c7 = DhzzC7Activity.readDtoExtra(data);
                boolean added = (c7 != null);
                addRelation(added, "C7", added ? c7.getMapid() : null);
            } else if (requestCode == 0XF01A) {
                // 泥石流
                DhzzC8PO c8 = DhzzC8Activity.readFormFromIntent(data);
                boolean added = (c8 != null);
                addRelation(added, "C8", added ? c8.getMapid() : null);
            } else if (requestCode == 0XF01B) {
                // 地面塌陷
                DhzzC10PO c10 = DhzzC10Activity.extractDto(data);
                boolean added = c10 != null;
                addRelation(added, "C10", added ? c10.getMapid() : null);
            } else if (requestCode == 0XF01C) {
                // 地裂缝
                DhzzC11PO c11 = DhzzC11Activity.readFormFromIntent(data);
                boolean added = c11 != null;
                addRelation(added, "C11", added ? c11.getMapid() : null);
            } else if (requestCode == 0XF01F) {
                // 地面沉降
                DhzzC12PO c12 = DhzzC12Activity.readDtoFromIntent(data);
                boolean added = (c12 != null);
                addRelation(added, "C12", added ? c12.getMapid() : null);
            }
            //添加关联
            else if (requestCode == 0XF025 || requestCode == 0XF026 || requestCode == 0XF027 || requestCode == 0XF028 || requestCode == 0XF029 || requestCode == 0XF02A || requestCode == 0XF02B
                    || requestCode == 0XF02C
            ) {
                boolean added = false;
                Serializable serializable = null;
                if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                    serializable = data.getSerializableExtra("KEY_CONTENT");
                }
                if (serializable != null) {

                    if (serializable instanceof DhzzC5DTO) {
                        added = true;
                        DhzzC5DTO c5 = (DhzzC5DTO) serializable;
                        addRelation(added, "C5", c5.getMapid());

                    } else if (serializable instanceof DhzzC6DTO) {
                        added = true;
                        DhzzC6DTO c6 = (DhzzC6DTO) serializable;
                        addRelation(added, "C6", c6.getMapid());

                    } else if (serializable instanceof DhzzC7DTO) {
                        added = true;
                        DhzzC7DTO c7 = (DhzzC7DTO) serializable;
                        addRelation(added, "C7", c7.getMapid());
                    } else if (serializable instanceof DhzzC8DTO) {
                        added = true;
                        DhzzC8DTO c8 = (DhzzC8DTO) serializable;
                        addRelation(added, "C8", c8.getMapid());
                    } else if (serializable instanceof DhzzC10DTO) {
                        added = true;
                        DhzzC10DTO c10 = (DhzzC10DTO) serializable;
                        addRelation(added, "C10", c10.getMapid());
                    } else if (serializable instanceof DhzzC11DTO) {
                        added = true;
                        DhzzC11DTO c11 = (DhzzC11DTO) serializable;
                        addRelation(added, "C11", c11.getMapid());
                    } else if (serializable instanceof DhzzC12DTO) {
                        added = true;
                        DhzzC12DTO c12 = (DhzzC12DTO) serializable;
                        addRelation(added, "C12", c12.getMapid());
                    }
                }
            }
        }
    }


    /**
     * Deletes the preference draft and, for a logged-in account, the CacheBox rows matching this
     * user, the DhzzC1DTO type and the form's mapid. It always returns false, so when used as an
     * IdleHandler it runs once and is then removed from the queue.
     */
    private boolean clearCacheEntry(DhzzC1DTO form) {

        prefs.edit().remove(formTmpKey).commit();

        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            QueryBuilder<CacheBox> query = MyApplication.cacheBoxBox().query();
            query.equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC1DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, form.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            query.build().remove();
        }
        return false;
    }

    @Override
    public void showPage(Pager<DhzzRelationDTO> dhzzRelationDTOPager) {
        // 跳转到选择或者新增界面
        if (dhzzRelationDTOPager != null && dhzzRelationDTOPager.data != null && dhzzRelationDTOPager.data.size() != 0) {
            DhzzListActivity.start(this, "target", dhzzRelationDTOPager.data);
        } else {

            // 如果是核查的下漕一种类且
            if (("核查".equals(form.getReview())) && hazardTypes.contains(form.getInterpretPointType())) {
                // 如果缓存中没有当前设置的project
                if (project == null) {
                    // Looks up the saved project list by matching each project's mapid to the
                    // form's projectId; the first match wins.
                    String json = prefs.getString(DhzzMainActivity.PROJECT_LIST_KEY, "");
                    if (!TextUtils.isEmpty(json)) {
                        DhzzSetting setting = new Gson().fromJson(json, new TypeToken<DhzzSetting>() {
                        }.getType());
                        if (setting != null && setting.getProjects() != null) {
                            List<DhzzProjectDTO> projects = setting.getProjects();
                            for (int i = 0; i < projects.size(); i++) {
                                if (projects.get(i).getMapid().equals(form.getProjectId())) {
                                    project = projects.get(i);
                                    break;
                                }
                            }
                        }
                    }
                    // With no saved match, a bare project holding only the projectId is used, so
                    // the clone in the dialog handlers never works on a null project.
                    if (project == null) {
                        project = new DhzzProjectDTO();
                        project.setMapid(form.getProjectId());

                    }
                }
                showThreeButtonDialog(true, "提示",
                        "查不到关联调查点信息,是否新增？",
                        "新增", "选择", "取消",
                        v -> {
                            goToInterpretPoint(v);
                        }, v -> {
                            chooseInterpretPoint(v);
                        }, v -> {
                            cancelRelation(v);
                        });
            } else {
                showToast("查不到关联调查点信息");
            }


        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The defaults are editable but not editing. The newTable and openForCache branches below
        // override both to true, while loadWeb keeps what the caller passed.
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editing = getIntent().getBooleanExtra("KEY_EDITING", false);
        setContentView(R.layout.activity_list);

        prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
        gson = new Gson();
        imagePickHelper = new ImagePickHelper(this);
        Intent intent = getIntent();
        String type = intent.getStringExtra("KEY_LOAD_TYPE");
        DhzzC1DTO c1 = null;
        if ("newTable".equals(type)) {
            c1 = new DhzzC1DTO();
            project = (DhzzProjectDTO) intent.getSerializableExtra("KEY_CONTENT");
            if (project != null) {
                // Copies project settings into the new form, skipping null values and failed
                // properties. The project's mapid goes to projectId and organization goes to
                // interpretOrganization, so the form's own mapid is set separately on the next
                // lines.
                BeanUtil.copyProperties(project, c1, new CopyOptions().ignoreNullValue().ignoreError().setFieldMapping(new HashMap<String, String>() {
                    {
                        put("mapid", "projectId");
                        put("organization", "interpretOrganization");
                    }
                }));
                showToast("已自动填入项目设置");
            }
            c1.setMapid(intent.getStringExtra("KEY_FORM_ID"));

            // The lat and lng strings come from the launch bundle. Fields copied from DhzzCommon
            // skip nulls, so an absent KEY_STREET (startNew never puts it) leaves the form's
            // street unset.
            LatLng latLng = CoordinateUtils.toLatLng(intent.getStringExtra("KEY_LAT"), intent.getStringExtra("KEY_LNG"));
            DhzzCommon common = new DhzzCommon();
            common.setLongitude(latLng.longitude);
            common.setLatitude(latLng.latitude);
            common.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
            common.setProvince(intent.getStringExtra("KEY_PROVINCE"));
            common.setCity(intent.getStringExtra("KEY_CITY"));
            common.setRegion(intent.getStringExtra("KEY_REGION"));
            common.setStreet(intent.getStringExtra("KEY_STREET"));
            BeanUtil.copyProperties(common, c1, new CopyOptions().ignoreNullValue().ignoreError());
            Account.loadDefault(getBaseContext());
            canEdit = true;
            editing = true;
        } else if ("loadWeb".equals(type)) {
            c1 = (DhzzC1DTO) getIntent().getSerializableExtra("KEY_FORM");
        } else if ("openForCache".equals(type)) {
            c1 = (DhzzC1DTO) getIntent().getSerializableExtra(formTmpKey);
            canEdit = true;
            editing = true;
        }

        // Any load type that produced no form, including a failed cache restore, still shows an
        // empty form rather than failing.
        if (c1 == null) {
            c1 = new DhzzC1DTO();
        }
        // initView registers the binders before loadForm fills the list; the other order would
        // leave the items without binders.
        initView();
        loadForm(c1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_dhzz_apply, menu);
        // Only inflates the menu; which items show is decided in onPrepareOptionsMenu each time
        // the menu is invalidated.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_apply:
                // Apply, delete and save each ask for confirmation first and do nothing when
                // canEdit is false; the confirm button calls the matching private handler.
                if (canEdit) {
                    showDualDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消",
                            v -> {
                                submitForm(v);
                            }, v -> {
                                cancelSubmit(v);
                            });
                }
                return true;
            case R.id.id_delete:
                if (canEdit) {
                    showDualDialog(true, "删除提示", "请谨慎进行数据删除，是否继续？", "删除", "取消",
                            v -> {
                                deleteForm(v);
                            }, v -> {
                                cancelDelete(v);
                            });
                }
                return true;
            case R.id.id_edit:
                // Switching to edit mode rebuilds the items with editing set, which also refreshes
                // the menu so apply and save replace edit and delete.
                if (canEdit) {
                    editing = true;
                    rebuildAdapter();
                }
                return true;
            // 模拟数据
            case R.id.id_menu_mock:
                // Fills the current form with DhzzC1DTO.mock() values, skipping nulls and the
                // listed identity, project and audit fields, so the form keeps its mapid and
                // project link.
                BeanUtil.copyProperties(DhzzC1DTO.mock(), form, new CopyOptions().ignoreNullValue().ignoreError()
                        .setIgnoreProperties("mapid", "projectId", "projectName", "noteTaker", "auditName", "projectLeaderName", "bizDate", "createTime", "createUserId", "createUserName", "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime"));
                rebuildAdapter();
                return true;
            case R.id.id_relation_down:
                openRelationQuery();
                return true;
            case R.id.id_save:
                if (canEdit) {
                    showDualDialog(true, "提交提示", "数据不会提交，仅保存到草稿箱，是否继续？", "保存", "取消",
                            v -> {
                                saveDraft(v);
                            }, v -> {
                                cancelSave(v);
                            });
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Visibility rule: apply and save need canEdit && editing, edit and delete need canEdit &&
     * !editing, and the relation item always shows. For example, startReadOnly gives canEdit true
     * and editing false, so only edit, delete and relation are visible. The mock item is always
     * hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mockItem = menu.findItem(R.id.id_menu_mock);
        if (mockItem != null) {
            mockItem.setVisible(false);
        }
        MenuItem applyItem = menu.findItem(R.id.id_apply);
        Account.loadDefault(this);
        if (applyItem != null) {
            applyItem.setVisible(canEdit && editing);
        }
        MenuItem saveItem = menu.findItem(R.id.id_save);
        if (saveItem != null) {
            saveItem.setVisible(canEdit && editing);
        }
        MenuItem relationItem = menu.findItem(R.id.id_relation_down);
        if (relationItem != null) {
            relationItem.setVisible(true);
        }
        MenuItem editItem = menu.findItem(R.id.id_edit);
        if (editItem != null) {
            editItem.setVisible(canEdit && !editing);
        }
        MenuItem deleteItem = menu.findItem(R.id.id_delete);
        if (deleteItem != null) {
            deleteItem.setVisible(canEdit && !editing);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void cancelSave(View v) {
        hideDialog();
    }
    private void cancelSubmit(View v) {
        hideDialog();
    }
    private void cancelDelete(View v) {
        hideDialog();
    }
    private void cancelRelation(View v) {
        hideDialog();
    }
    /**
     * Saves the draft and closes the screen without submitting. editing is cleared first, though
     * the saved JSON comes only from the form object.
     */
    private void saveDraft(View v) {
        editing = false;
        saveToCache();

        finish();
        hideDialog();
    }
    /**
     * Always writes the JSON to preferences. For a logged-in account it also upserts the CacheBox
     * row found by type and mapid, titled "最近编辑:" followed by autoNo, or "[未填写]" when autoNo is
     * empty.
     */
    private void saveToCache() {
        String json = gson.toJson(form);
        prefs.edit().putString(formTmpKey, json).commit();
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            QueryBuilder<CacheBox> query = MyApplication.cacheBoxBox().query();
            query.equal(CacheBox_.type, DhzzC1DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, form.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            CacheBox boxItem = query.build().findFirst();
            String autoNo = TextFormatter.valueOrDefault(form.getAutoNo(), "[未填写]");
            if (boxItem == null) {
                CacheBox cacheBox = new CacheBox(form.getMapid(), DhzzC1DTO.class.getSimpleName(),
                        "最近编辑:" + autoNo, json);
                MyApplication.cacheBoxBox().put(cacheBox);
            } else {
                boxItem.setTitle("最近编辑:" + autoNo);
                boxItem.setData(json);
                MyApplication.cacheBoxBox().put(boxItem);
            }
            // Strips the "最近编辑:" prefix from every other C1 cache row, so only the form just saved
            // carries it. For example, rows titled "最近编辑:A" and "B": saving B's form leaves "A"
            // and "最近编辑:B".
            QueryBuilder<CacheBox> artQuery = MyApplication.cacheBoxBox().query();
            List<CacheBox> tmps = artQuery.equal(CacheBox_.type, DhzzC1DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().find();
            for (CacheBox cb : tmps) {
                if (!cb.getMapId().equals(form.getMapid())) {
                    cb.setTitle(cb.getTitle().replaceFirst("最近编辑:", ""));
                }
            }
            MyApplication.cacheBoxBox().put(tmps);
        }
    }
    /**
     * Keeps each image whose path differs from imgUrl, so duplicate entries with that path all go,
     * and refills the same list object in place so holders of that list see the change. It relies
     * on getImagePaths returning one path per item, in item order. An empty or null list does
     * nothing.
     */
    private void removeImage(FormImageField formImageField, List<FileUploadDto> items, String imgUrl) {
        if (items == null || items.isEmpty()) {

        } else {
            pendingImageField = formImageField;
            pendingImages = items;
            List<String> dir = MainRockMassEditorActivity.getImagePaths(pendingImages);
            List<FileUploadDto> news = new ArrayList<>();
            List<FileUploadDto> oldDatas = new ArrayList<>();
            for (int i = 0; i < dir.size(); i++) {
                // 保留在文件组中
                if (!dir.get(i).equals(imgUrl)) {
                    oldDatas.add(pendingImages.get(i));
                }
            }
            items.clear();
            items.addAll(oldDatas);
            formImageField.setImageData(MainRockMassEditorActivity.getImagePaths(items));
        }
    }
    /**
     * Builds viewer URIs: file URLs and paths to existing files become file URIs, and anything
     * else is parsed as is. The start index is the last position whose path equals imgUrl, or 0
     * when none does. The viewer opens in delete-capable mode only when the form is being edited.
     */
    private void previewImage(FormImageField formImageField, List<FileUploadDto> items, String imgUrl) {
        if (items == null || items.isEmpty()) {

        } else {
            pendingImageField = formImageField;
            pendingImages = items;
            List<String> paths = MainRockMassEditorActivity.getImagePaths(pendingImages);
            List<Uri> uris = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                Uri uri = null;
                if (URLUtil.isFileUrl(path)) {
                    uri = Uri.fromFile(new File(path));
                } else {
                    File file = new File(path);
                    if (file.exists()) {
                        uri = Uri.fromFile(file);
                    } else {
                        uri = Uri.parse(path);
                    }
                }
                uris.add(uri);
                if (path.equals(imgUrl)) {
                    index = i;
                }
            }
            ImageViewerActivity.launchForResult(this, uris, formImageField.getLabel(), index, editing, true, cacheRequestCode);
        }
    }
    /**
     * Needs pendingImages and pendingImageField to have been set by an earlier previewImage call.
     * Each pending item's URL, or its path if the URL is empty, is turned into a file URI string
     * when it is local, so it matches the URI form handed to the viewer; the ids the viewer
     * returns to remove are compared against that.
     */
    private void handleImageResult(Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        List<String> removeIds = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> items = pendingImages;
        List<FileUploadDto> news = new ArrayList<>();
        if (requestCode == cacheRequestCode) {
            for (int i = 0; i < items.size(); i++) {
                FileUploadDto it = items.get(i);

                String uri = TextUtils.isEmpty(it.getUrl()) ? it.getPath() : it.getUrl();
                if (URLUtil.isFileUrl(uri) || new File(uri).exists()) {
                    uri = Uri.fromFile(new File(uri)).toString();
                }
                if (removeIds.contains(uri) || removeIds.contains(uri)) {
                    continue;
                } else {
                    news.add(it);
                }
            }
            // The pending list is rewritten in place rather than replaced, so the list held by the
            // form reflects the removals before the redraw and the cache save.
            pendingImages.clear();
            pendingImages.addAll(news);
            pendingImageField.setImageData(MainRockMassEditorActivity.getImagePaths(news));
            rebuildAdapter();
        }
        saveToCache();
    }


    /**
     * valid() returns an error message or an empty string. Only an empty result sends the form to
     * the presenter, and the dialog is hidden in either case.
     */
    private void submitForm(View v) {
        // 验证表单
        String error = form.valid();
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        } else {
            // 上传数据
            formPresenter.onSave(form);
            hideDialog();
        }
        hideDialog();
    }

    /**
     * Deletion is requested by the form's mapid only; the screen itself stays open here.
     */
    private void deleteForm(View v) {
        formPresenter.delete(form.getMapid());
        hideDialog();
    }

    @Override
    public void showEmpty() {
        // Finishes with result code 1, which differs from RESULT_OK (-1), so the caller can tell
        // this outcome from a successful upload.
        setResult(1);
        finish();
    }

    /**
     * 按解译点类型跳转到对应表单，新增一个调查点
     */
    private void goToInterpretPoint(View v) {
        try {
            DhzzProjectDTO remoteSenseProject = (DhzzProjectDTO) project.clone();
            remoteSenseProject.setRemoteSensePoint("是");
            if ("斜坡结构".equals(form.getInterpretPointType())) {
                DhzzC5Activity.startNewForm(this, 0XF017, remoteSenseProject);
            } else if ("滑坡".equals(form.getInterpretPointType())) {
                DhzzC6Activity.startNewTable(this, 0XF018, remoteSenseProject);
            } else if ("崩塌".equals(form.getInterpretPointType())) {
                DhzzC7Activity.startNew(this, 0XF019, remoteSenseProject);
            } else if ("泥石流".equals(form.getInterpretPointType())) {
                DhzzC8Activity.startNewForm(this, 0XF01A, remoteSenseProject);
            } else if ("地面塌陷".equals(form.getInterpretPointType())) {
                DhzzC10Activity.startNew(this, 0XF01B, remoteSenseProject);
            } else if ("地裂缝".equals(form.getInterpretPointType())) {
                DhzzC11Activity.openNew(this, 0XF01C, remoteSenseProject);
            } else if ("地面沉降".equals(form.getInterpretPointType())) {
                DhzzC12Activity.startNew(this, 0XF01F, remoteSenseProject);
            }
            hideDialog();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            showToast("发生异常，跳转失败");
        }

    }

    /**
     * Same type mapping as goToInterpretPoint, but it opens the shared chooser with codes
     * 0XF026..0XF02C, whose reply arrives as a DTO under KEY_CONTENT. A type outside the list
     * launches nothing, and the dialog is hidden in every case.
     */
    private void chooseInterpretPoint(View v) {

        try {
            DhzzProjectDTO remoteSenseProject = (DhzzProjectDTO) project.clone();
            remoteSenseProject.setRemoteSensePoint("是");
            if ("斜坡结构".equals(form.getInterpretPointType())) {
                DhzzChooserActivity.startForResult(this, remoteSenseProject, 0XF026);
            } else if ("滑坡".equals(form.getInterpretPointType())) {
                DhzzChooserActivity.startForResult(this, remoteSenseProject, 0XF027);
            } else if ("崩塌".equals(form.getInterpretPointType())) {
                DhzzChooserActivity.startForResult(this, remoteSenseProject, 0XF028);
            } else if ("泥石流".equals(form.getInterpretPointType())) {
                DhzzChooserActivity.startForResult(this, remoteSenseProject, 0XF029);
            } else if ("地面塌陷".equals(form.getInterpretPointType())) {
                DhzzChooserActivity.startForResult(this, remoteSenseProject, 0XF02A);
            } else if ("地裂缝".equals(form.getInterpretPointType())) {
                DhzzChooserActivity.startForResult(this, remoteSenseProject, 0XF02B);
            } else if ("地面沉降".equals(form.getInterpretPointType())) {
                DhzzChooserActivity.startForResult(this, remoteSenseProject, 0XF02C);
            }

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            showToast("发生异常，跳转失败");
        }
        hideDialog();
    }

    /**
     * 新增关联
     */
    private void addRelation(boolean hasAdded, String type, String tableId) {
        if (hasAdded) {
            DhzzRelationDTO relationDTO = new DhzzRelationDTO();
            relationDTO.setSourceClass("C1");
            relationDTO.setSourceObjectId(form.getMapid());
            relationDTO.setTargetClass(type);
            relationDTO.setTargetObjectId(tableId);
            relationPresenter3.onSave(relationDTO);
        }
    }

    /**
     * Sets this form as the source on the query presenter's current query, then runs and refreshes
     * it.
     */
    private void openRelationQuery() {
        DhzzRelationQO qo = queryPresenter.getQuery();
        // 来源类型
        qo.setSource(form, form.getMapid());
        queryPresenter.onQuery(qo);
        queryPresenter.onRefresh();
    }


    @Override
    public void showItem(DhzzRelationDTO dhzzRelationDTO) {
        // Only reports success; the form and its list are left unchanged.
        showToast("关联成功");
    }

    /**
     * These callbacks open the matching form type for editing under request code 0XF01D, which has
     * no branch in onActivityResult, so their replies reach only the image pick helper.
     */
    @Override
    public void onItemLoaded(DhzzC2DTO item) {
        DhzzC2Activity.startEditDefault(this, 0XF01D, item);
    }

    @Override
    public void showDhzzC4(DhzzC4DTO item) {
        DhzzC4Activity.startEditForm(this, 0XF01D, item);
    }

    @Override
    public void showRecord(DhzzC5DTO item) {
        DhzzC5Activity.startEdit(this, 0XF01D, item);
    }

    @Override
    public void showRecord(DhzzC6DTO item) {
        DhzzC6Activity.startEdit(this, 0XF01D, item);
    }

    @Override
    public void showRecord(DhzzC7DTO item) {
        DhzzC7Activity.startFormDefault(this, 0XF01D, item);
    }

    @Override
    public void showItem(DhzzC8DTO item) {
        DhzzC8Activity.startEditForm(this, 0XF01D, item);
    }

    @Override
    public void showDhzzC3(DhzzC3DTO item) {
        DhzzC3Activity.startEdit(this, 0XF01D, item);
    }

    @Override
    public void showRecord(DhzzC10DTO item) {
        DhzzC10Activity.startEditForResult(this, 0XF01D, item);
    }

    @Override
    public void showRecord(DhzzC11DTO item) {
        DhzzC11Activity.openForEditDefault(this, 0XF01D, item);
    }

    @Override
    public void showRecord(DhzzC12DTO item) {
        DhzzC12Activity.startEditDefault(this, 0XF01D, item);
    }

    @Override
    public void showLoadMore(boolean isEnd) {

    }

    @Override
    public void showRefresh(boolean isReal) {

    }

    @Override
    public void showDhzzDetail(DhzzC1DTO c1DTO) {

    }

    /**
     * Upload success: shows a success dialog, leaves edit mode with edit rights kept, and shows
     * the returned record. It returns that record to the caller under KEY_CONTENT with RESULT_OK.
     */
    @Override
    public void showItem(DhzzC1DTO c1DTO) {
        new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false).create().showSuccessDelayed(100L);
        editing = false;
        canEdit = true;
        loadForm(c1DTO);
        rebuildAdapter();
        invalidateOptionsMenu();
        Intent intent = new Intent();
        intent.putExtra("KEY_CONTENT", c1DTO);
        setResult(Activity.RESULT_OK, intent);
        // Cache clearing waits until the main message queue is idle, after the redraw; its false
        // return makes this a one-shot handler.
        Looper.myQueue().addIdleHandler(() -> {
            return clearCacheEntry(c1DTO);
        });

        // Checks the form just loaded from the server reply, so a verification form of a hazard
        // type immediately looks for linked survey records.
        if (("核查".equals(form.getReview())) && hazardTypes.contains(form.getInterpretPointType())) {
            openRelationQuery();
        }
    }

    /**
     * Same as startNew without a project, so no project settings are auto-filled.
     */
    public static void startNewDefault(Activity activity, int requestCode) {
        startNew(activity, requestCode, null);
    }

    /**
     * Opens with canEdit true and editing false, so the user can still switch to edit mode or
     * delete from the menu.
     */
    public static void startReadOnly(Activity activity, int requestCode, DhzzC1DTO dto) {
        startForEditing(activity, requestCode, dto, false);
    }
}
