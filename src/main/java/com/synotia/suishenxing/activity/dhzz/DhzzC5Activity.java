/*
 * Shows an editable survey form (DhzzC5DTO) as a vertical RecyclerView of section items, which
 * refreshList rebuilds from the form. Child records (occurrences, cut/fill entries, damage entries
 * and one disaster-body record) are edited in separate activities, and their results come back
 * through onActivityResult. The static start methods put a load type into the Intent. onCreate
 * reads that type to build a new form, take a passed form or restore a draft, then initView
 * registers binders that all share one DetailEditor exposing the form and the two edit flags. Each
 * change is persisted by saveDraft, while the presenter performs the remote save or delete and
 * calls back showRecord3 or showDeleteSuccess.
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
import com.synotia.suishenxing.beans.SortNoBean;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzAddButtonBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13Binder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC5HeaderBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC5SectionABinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC5SectionBBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC5SectionCBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzCutFillMiniBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzDamageMiniBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzLocationBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzOccurrenceMiniBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzTailerBinder;
import com.synotia.suishenxing.beans.dhzz.DhzzAddButton;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC5SectionB;
import com.synotia.suishenxing.beans.dhzz.DhzzC5SectionC;
import com.synotia.suishenxing.beans.dhzz.DhzzCommon;
import com.synotia.suishenxing.beans.dhzz.DhzzCutFillDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzCutFillPO;
import com.synotia.suishenxing.beans.dhzz.DhzzDamageDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzDamagePO;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrenceDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrencePO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;
import com.synotia.suishenxing.beans.dhzz.DhzzSetting;
import com.synotia.suishenxing.beans.dhzz.DhzzTailer;
import com.synotia.suishenxing.mvp.presenter.DhzzC5Presenter2;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import app.contract.DhzzC5EditContract;
import app.editor.DetailEditor;
import app.view.RxContract;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Implements the view side of DhzzC5EditContract. The presenter created in addPresenters drives
 * the remote save and delete and reports back through the overridden show methods.
 */
public class DhzzC5Activity extends BaseDhzzActivity  implements DhzzC5EditContract.DhzzC5EditView {

    /**
     * One adapter serves the whole screen. refreshList replaces its items wholesale, and initView
     * maps each item class to exactly one binder.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private DhzzC5Presenter2 presenter;

    /**
     * The form being edited. Binders read and replace it through the DetailEditor. onCreate always
     * hands setForm a non-null value, and setForm ignores null.
     */
    private DhzzC5DTO form;



    private View spaceView;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;

    /**
     * The image list and field from the last preview or removal. handleImageResult applies the
     * image viewer's removals to these two, so a preview must set them before the viewer returns.
     */
    private List<FileUploadDto> uploadFiles;
    private FormImageField imageField;


    /**
     * Scratch index of the child record whose mapid matches a returned record. onActivityResult
     * resets it to -1 before each search, and -1 means no match.
     */
    private int editingIndex;

    public static final String MENU_STATE_KEY = "KEY_MENU_STATE";

    /**
     * The project passed by startNewForm. In the newTable branch of onCreate its non-null
     * properties seed the new form.
     */
    private DhzzProjectDTO  project;
    /**
     * Kept as fields because onActivityResult forwards every result to these two binders.
     */
    private DhzzC5SectionABinder sectionABinder;
    private DhzzLocationBinder localtionBinder;

    /**
     * The popup built by showRelationPopup. Its two choice handlers dismiss it after starting the
     * list activity.
     */
    private LoadingDialog2 actionPopup;


    /**
     * Request code for the image viewer. onActivityResult routes it to handleImageResult.
     */
    public static final int REQUEST_IMAGE_PICK = 8192;


    /** 是否处于编辑状态 */
    protected boolean editing;
    /**
     * Whether this form may be edited at all. Together with editing it picks both list content and
     * menu items: canEdit && editing shows save, apply and import, while canEdit && !editing shows
     * edit and delete.
     */
    protected boolean canEdit;

    /**
     * The "data" preferences file, which holds the draft JSON under FORM_TMP_KEY.
     */
    private SharedPreferences preferences;
    private Gson gson;

    /**
     * Created in onCreate before initView, so the section and mini binders receive a non-null
     * helper at construction.
     */
    private ImagePickHelper imagePickHelper;



    /**
     * Serves as both the preference key for the draft JSON and the Intent extra key for a restored
     * draft. It is built from the class simple name, so renaming the class changes the key and
     * earlier drafts are no longer found.
     */
    public static final String FORM_TMP_KEY = DhzzC5Activity.class.getSimpleName() + ".KEY_FORM_TMP";



    /**
     * Reads a form from a result Intent, such as the one showRecord3 sets. Returns null when there
     * are no extras or no KEY_CONTENT; otherwise returns the cast serializable extra.
     */
    public static DhzzC5DTO getFormFromIntent(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle == null || !bundle.containsKey("KEY_CONTENT")) {
            return null;
        }
        return (DhzzC5DTO) data.getSerializableExtra("KEY_CONTENT");
    }


    /**
     * Opens a form read-only. KEY_CANEDIT false hides every editing menu item, and startActivity
     * means no result returns to the caller. A null form is ignored.
     */
    public static void startLoadWeb(Activity activity, DhzzC5DTO form) {
        if (form == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC5Activity.class);
        intent.putExtra("KEY_FORM", form);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", false);
        activity.startActivity(intent);
    }

    /**
     * Opens an editable form in view mode. editing starts false, so the user taps edit before any
     * field can change.
     */
    public static void startEdit(Activity activity, int requestCode, DhzzC5DTO form) {
        startEditForm(activity, requestCode, form,false);
    }

    /**
     * With editing true the form opens straight into edit mode. startActivityForResult lets the
     * caller receive the saved record from showRecord3, or result code 1 after a delete. A null
     * form starts nothing.
     */
    public static void startEditForm(Activity activity, int requestCode, DhzzC5DTO form, boolean editing) {
        if (form == null) {
            return;
        }

        Intent intent = new Intent(activity, DhzzC5Activity.class);
        intent.putExtra("KEY_FORM", form);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", true);
        intent.putExtra("KEY_EDITING", editing);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Restores the draft JSON written by saveDraft and passes it under FORM_TMP_KEY with load type
     * openForCache. A missing, empty or unparsable draft leaves form null, in which case onCreate
     * opens an empty DhzzC5DTO in edit mode.
     */
    public static void startFromCache(Activity activity, int requestCode) {

        SharedPreferences preferences = activity.getSharedPreferences("data", MODE_PRIVATE);
        DhzzC5DTO form = null;

        try {
            String json = preferences.getString( FORM_TMP_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                Type type = new TypeToken<DhzzC5DTO>(){}.getType();
                form = gson.fromJson(json, type);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        Intent intent = new Intent(activity, DhzzC5Activity.class);
        intent.putExtra("KEY_LOAD_TYPE", "openForCache");
        intent.putExtra(FORM_TMP_KEY, form);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Starts a new form without project defaults.
     */
    public static void startNew(Activity activity, int requestCode) {
        startNewForm(activity, requestCode, null);
    }

    /**
     * Clears any previous draft so a later startFromCache cannot bring back an older form. It then
     * passes a fresh mapid, the current location from LocationFormatter.current and the optional
     * project, and the newTable branch in onCreate turns these into a form.
     */
    public static void startNewForm(Activity activity, int requestCode, DhzzProjectDTO project) {

        SharedPreferences preferences = activity.getSharedPreferences("data", MODE_PRIVATE);
        preferences.edit().remove(FORM_TMP_KEY).commit();

        Intent intent = new Intent(activity, DhzzC5Activity.class);

        Bundle bundle = new Bundle();
        bundle.putString("KEY_LOAD_TYPE", "newTable");
        // The new form's mapid is fixed here, so every draft and CacheBox record written for this
        // form shares this id.
        bundle.putString("KEY_FORM_ID", UuidUtils.randomEncodedUuid());

        bundle.putString("KEY_PROVINCE", LocationFormatter.current.getProvince());
        bundle.putString("KEY_CITY", LocationFormatter.current.getCity());
        bundle.putString("KEY_REGION", LocationFormatter.current.getRegion());
        bundle.putString("KEY_LNG", LocationFormatter.current.getLongitude());
        bundle.putString("KEY_LAT", LocationFormatter.current.getLatitude());
        bundle.putString("KEY_ADDRESS", LocationFormatter.current.getGeoLocation());

        bundle.putBoolean("KEY_CANEDIT", true);

        // A null project is stored as a null extra, and onCreate then skips the project copy.
        bundle.putSerializable(  "KEY_CONTENT", project);

        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Builds the screen: a space view that swallows taps, a swipe layout with refresh turned off,
     * a vertical RecyclerView, and one binder per item class, all sharing the editor below. It
     * must run after imagePickHelper is created, because several binders take the helper at
     * construction.
     */
    private void initView() {
        spaceView = findViewById(R.id.layoutSpace);
        // Setting a listener makes the view clickable, so taps on it are consumed and do nothing.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //consume click event
            }
        });

        swipeLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off for this form.
        swipeLayout.setRefreshEnabled(false);

        recyclerView = findViewById(R.id.swipe_target);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        final MultiTypeAdapter adapter = this.adapter;

        // The bridge that binders use to read state and report changes. Each method reads the
        // activity's fields at call time, so binders always see the current form and flags rather
        // than copies taken at construction.
        DetailEditor<DhzzC5DTO> editor = new DetailEditor<DhzzC5DTO>() {

            @Override
            public boolean isEditing() {
                return editing;
            }

            @Override
            public boolean isReady() {
                return canEdit;
            }

            @Override
            public DhzzC5DTO getDetail() {
                return form;
            }

            // Replacing the form saves a draft at once but does not rebuild the list. Callers that
            // need a redraw trigger it separately.
            @Override
            public void setDetail(DhzzC5DTO o) {
                form = o;
                saveDraft();
            }

            // Here reset only persists the current form as a draft. onResult calls refreshList
            // itself afterwards.
            @Override
            public void reset() {
                saveDraft();
            }

            // Routes a custom field by request code: 61475 opens TurnPointActivity with the
            // current flags, 61486 opens the map layer viewer, and any other code does nothing.
            // Their results reach onActivityResult, which forwards them to imagePickHelper and the
            // two stored binders.
            @Override
            public void bindCustomField(int r, FileUploadDto item, FormCustomField field) {

                if (r == 61475) {
                    TurnPointActivity.startWithUploadDto(DhzzC5Activity.this, canEdit, editing, r, item);
                } else if (r == 61486) {
                    MapLayerViewerActivity.launchForResult(DhzzC5Activity.this, r, item);
                }
            }

            @Override
            public void appendImages(FormImageField field, List<FileUploadDto> images, String imagePath) {
                showImagePreview(field, images, imagePath);
            }

            // Removal happens only after the user confirms in the dialog, and both buttons close
            // the dialog.
            @Override
            public void removeImages(final FormImageField field, final List<FileUploadDto> images, final String imagePath) {
                // 确认后移除照片
                showDualDialog(true, "删除提示",
                        "继续将移除照片，是否继续移除操作？", "继续","撤销",
                        (v)->{
                                removeImage(field, images, imagePath);
                                hideDialog();
                        }, (v)->{
                                hideDialog();
                        });
            }

            // Removes a child record that a binder reports. Because && binds tighter than ||, each
            // group tests type, a non-null list and list.remove(result) together, and remove
            // relies on the DTO's equals. The draft is saved and the list rebuilt only when an
            // element was actually removed. A DhzzC13DTO clears the disaster body whenever one is
            // set, without comparing it to result.
            @Override
            public void onResult(Object  result) {
                if (result instanceof DhzzOccurrenceDTO
                        && form.getOccurrenceList()!=null
                        && form.getOccurrenceList().remove(result)
                        ||
                        result instanceof DhzzCutFillDTO
                        && form.getCutFillList() !=null
                        && form.getCutFillList().remove(result)
                        ||
                        result instanceof DhzzDamageDTO
                                && form.getDamageList() !=null
                                && form.getDamageList().remove(result))
                {
                    reset();
                    refreshList();



                } else if (result instanceof DhzzC13DTO
                    && form.getDisasterBody()!=null ){
                    form.setDisasterBody(null);

                    reset();
                    refreshList();


                }
            }



            // Binders that call this get no effect on this screen.
            @Override
            public void openActivity(Class cls) {
            }
        };
        // Each item class that refreshList adds needs a binder registered here so the adapter can
        // bind it.
        adapter.register(DhzzHeader.class, new DhzzC5HeaderBinder(this, editor));

        // Kept in a field so onActivityResult can pass picked locations to it.
        localtionBinder = new DhzzLocationBinder(this, editor);
        adapter.register(DhzzLocaltion.class, localtionBinder);

        // Kept in a field so onActivityResult can forward results to it.
        sectionABinder = new DhzzC5SectionABinder(this, imagePickHelper, editor);
        adapter.register(  DhzzC5SectionA.class, sectionABinder);
        adapter.register(DhzzC5SectionB.class, new DhzzC5SectionBBinder(this, imagePickHelper, editor));
        adapter.register(DhzzC5SectionC.class, new DhzzC5SectionCBinder(this, imagePickHelper, editor));
        adapter.register(DhzzC13DTO.class, new DhzzC13Binder(this,editor));
        // Dispatches on the button label, so each case must match exactly a label passed to
        // DhzzAddButton in refreshList; an unmatched label does nothing. Each branch creates a
        // child DTO with a fresh mapid and opens its editor under a request code that
        // onActivityResult handles.
        adapter.register(DhzzAddButton.class, new DhzzAddButtonBinder(this, new DhzzAddButtonBinder.ButtonListener() {
            @Override
            public void onSelected(String name) {
                switch (name){
                    case "添加控制面结构":
                        DhzzOccurrenceDTO o = new DhzzOccurrenceDTO();
                        // A fresh mapid matches no existing entry, so when the editor returns
                        // RESULT_OK onActivityResult appends the record instead of replacing one.
                        o.setMapid(UuidUtils.randomEncodedUuid());
                        DhzzOccurrenceActivity.start(DhzzC5Activity.this, o,  canEdit, editing,   61472);
                        break;
                    case "添加切坡/填方基本特征":
                        DhzzCutFillDTO f = new DhzzCutFillDTO();
                        f.setMapid(UuidUtils.randomEncodedUuid());
                        DhzzCutFillActivity.start(DhzzC5Activity.this, f,  canEdit, editing,  61473);
                        break;
                    case "添加现今变形破坏迹象":
                        DhzzDamageDTO d = new DhzzDamageDTO();
                        d.setMapid(UuidUtils.randomEncodedUuid());
                        DhzzDamageActivity.start(DhzzC5Activity.this, d,  canEdit, editing,  61474);
                        break;
                    case  "添加承灾体调查":
                        // The disaster body is prefilled from the parent's number, name, auto
                        // number, location, dates and people. onSubmitClick copies the same fields
                        // again before saving, so later edits to the parent carry over.
                        DhzzC13DTO dto=new DhzzC13DTO();
                        dto.setMapid(UuidUtils.randomEncodedUuid());
                        dto.setNumber(form.getNumber());
                        dto.setName(form.getName());
                        dto.setAutoNo(form.getAutoNo());
                        dto.updateLocation(form);
                        dto.setSurveyDate(form.getBizDate());
                        dto.setBizDate(form.getBizDate());
                        dto.setNoteTaker(form.getNoteTaker());
                        dto.setAuditName(form.getAuditName());
                        dto.setProjectLeaderName(form.getProjectLeaderName());
                        DhzzC13MiniActivity.launch(DhzzC5Activity.this, dto, canEdit, editing,   61470);
                        break;
                }
            }
        }));
        // The mini binders show child records inline. Their removals come back through
        // editor.onResult.
        adapter.register(DhzzOccurrenceDTO.class, new DhzzOccurrenceMiniBinder(this, imagePickHelper, editor));
        adapter.register(DhzzCutFillDTO.class, new DhzzCutFillMiniBinder(this, imagePickHelper, editor));
        adapter.register(DhzzDamageDTO.class, new DhzzDamageMiniBinder(this, imagePickHelper, editor));


        adapter.register(DhzzTailer.class, new DhzzTailerBinder(this, editor));

        // Set after every register call so the first binding already finds all binders.
        recyclerView.setAdapter(adapter);


    }




    /**
     * Rebuilds the whole item list from form in a fixed order: header, location, section A,
     * occurrences, section B, cut/fill entries, damage entries, disaster body, section C, tailer.
     * Add buttons follow each child group only while editing, and the disaster-body button appears
     * only while editing with no body set. Example: while editing, two occurrences, no cut/fill,
     * one damage and no body give 13 items; outside edit mode the same form gives 8. The method
     * does nothing when form is null.
     */
    private void refreshList() {
        if (adapter == null) {
            return;
        }
        if (form == null) {
            return;
        }

        // A raw list because it holds wrappers, DTOs and buttons of unrelated types.
        List list = new ArrayList();

        DhzzHeader header = new DhzzHeader(form);
        // Each wrapper copies editing when it is built, so changing editing has no visible effect
        // until refreshList runs again.
        header.setEditing(editing);
        list.add(header);

        DhzzLocaltion localtion = new DhzzLocaltion(form);
        localtion.setEditing(editing);
        list.add(localtion);

        DhzzC5SectionA sectionA=new DhzzC5SectionA(form);
        sectionA.setEditing(editing);
        list.add(sectionA);

        if(form.getOccurrenceList()!=null){
            list.addAll(form.getOccurrenceList());
        }
        if(editing){
            list.add(new DhzzAddButton("添加控制面结构",form));
        }

        DhzzC5SectionB sectionB=new DhzzC5SectionB(form);
        sectionB.setEditing(editing);
        list.add(sectionB);

        if(form.getCutFillList()!=null){
            list.addAll(form.getCutFillList());
        }
        if(editing){
            list.add(new DhzzAddButton("添加切坡/填方基本特征",form));
        }

        if(form.getDamageList()!=null){
            list.addAll(form.getDamageList());
        }
        if(editing){
            list.add(new DhzzAddButton("添加现今变形破坏迹象",form));
        }


        // At most one disaster body exists, so its add button is offered only while none is set.
        if(form.getDisasterBody()!=null){
            list.add(form.getDisasterBody());
        }else if(editing){
            list.add(new DhzzAddButton("添加承灾体调查",form));
        }



        DhzzC5SectionC dhzzC5SectionC=new DhzzC5SectionC(form);
        dhzzC5SectionC.setEditing(editing);
        list.add(dhzzC5SectionC);

        DhzzTailer tailer = new DhzzTailer(form);
        tailer.setEditing(editing);
        list.add(tailer);

        // The old item count is taken before clearing so the removal notice covers all previous
        // rows. notifyDataSetChanged then rebinds every new item without per-item diffing.
        int fCount = adapter.getItemCount();
        adapter.getItems().clear();
        adapter.notifyItemRangeRemoved(0, fCount);
        adapter.setItems(list);
        adapter.notifyDataSetChanged();


        // Lets onPrepareOptionsMenu re-evaluate menu visibility against the current editing and
        // canEdit values.
        invalidateOptionsMenu();
    }

    /**
     * Ignores null, so form is never cleared through this method. Otherwise it replaces the form
     * and rebuilds the list.
     */
    private void setForm(DhzzC5DTO form) {
        if (form == null) {
            return;
        }
        this.form = form;

        refreshList();
    }


    /**
     * 删除草稿及当前用户对应的缓存记录
     * @return 始终为false，空闲回调只执行一次
     */
    private boolean cacheForm(DhzzC5DTO form) {
        preferences.edit().remove(FORM_TMP_KEY).commit();

        Account account = Account.loadDefault(this);
        // Without a logged-in account only the preference draft is removed.
        if (!Account.isLogin(account)) {
            return false;
        }

        // The cached record must match the current user id, this form's class name and its mapid,
        // all compared case-sensitively. Each match is removed.
        QueryBuilder<CacheBox> builder = MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(CacheBox_.type, DhzzC5DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(CacheBox_.mapId, form.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE);

        builder.build()
                .remove();

        return false;
    }

    /**
     * Drops every image whose path equals imagePath and keeps the rest in order. It pairs imgs[i]
     * with images[i], so it needs getImagePaths to return one path per image in the same order.
     * Example: paths [a, b, a] with imagePath a leave only the b entry. The list is edited in
     * place so anything holding it sees the change, the field is redrawn, and no draft is saved
     * here.
     */
    private void removeImage(FormImageField field, List<FileUploadDto> images, String imagePath) {
        if (images == null || images.isEmpty()) {
            return;
        }

        // Remembered so later image handling works on the same field and list.
        imageField = field;
        uploadFiles = images;

        List<String> imgs = MainRockMassEditorActivity.getImagePaths(images);
        List<FileUploadDto> newImages = new ArrayList<>();
        for (int i = 0; i < imgs.size(); i++) {
            String imgAtIndex = imgs.get(i);
            if (imgAtIndex.equals(imagePath)) {
                continue;
            }
            FileUploadDto dto = images.get(i);
            newImages.add(dto);
        }
        images.clear();
        images.addAll(newImages);
        field.setImageData( MainRockMassEditorActivity.getImagePaths(images));
    }

    /**
     * Converts each path to a Uri: a file URL or an existing local path becomes a file Uri, and
     * anything else is parsed as is. current ends as the index of the last path equal to
     * imagePath, or 0 when none matches. The viewer receives the editing flag, and its result
     * returns under REQUEST_IMAGE_PICK.
     */
    private void showImagePreview(FormImageField field, List<FileUploadDto> images, String imagePath) {
        if (images == null || images.isEmpty()) {
            return;
        }
        List<String> imgs = MainRockMassEditorActivity.getImagePaths(images);

        // Stored so handleImageResult knows which list and field the viewer's removals apply to.
        imageField = field;
        uploadFiles = images;

        List<Uri> list = new ArrayList<>();
        int current = 0;
        for (int i = 0; i < imgs.size(); i++) {
            String imgAtIndex = imgs.get(i);
            if (URLUtil.isFileUrl(imgAtIndex) || new File(imgAtIndex).exists()) {
                // This is a local file, so we use Uri.fromFile instead of Uri.parse
                list.add( Uri.fromFile( new File(imgAtIndex)));
            } else {
                list.add( Uri.parse(imgAtIndex));
            }
            if (imgAtIndex.equals(imagePath)) {
                current = i;
            }
        }

        ImageViewerActivity.launchForResult(this, list,field.getLabel(), current,
                editing, true, REQUEST_IMAGE_PICK);
    }

    /**
     * Deletes by mapid through the presenter. When the delete succeeds, the presenter calls
     * showDeleteSuccess.
     */
    private void onDeleteClick(View view) {
        presenter.delete(form.getMapid());
        hideDialog();
    }

    private void onDeleteCancelClick(View view) {
        hideDialog();
    }

    /**
     * Finishes with result code 1, the same code this activity treats as a deletion when its own
     * child editors return.
     */
    @Override
    public void showDeleteSuccess() {
        setResult(1);
        finish();
    }

    /**
     * form.valid() returns an error message, or an empty value when the form is complete. On a
     * message only a toast is shown. Otherwise the disaster body is resynced with the parent's
     * identity, location, dates and people before presenter.saveRecord, and success arrives in
     * showRecord3.
     */
    private void onSubmitClick(View view) {
        String message = form.valid();
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        } else {
            if(form.getDisasterBody()!=null){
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
            presenter.saveRecord(form);
            hideDialog();
        }
        hideDialog();
    }

    /**
     * The base class collects presenters through this method, and presenter is assigned here
     * rather than in onCreate.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> rxViews) {
        super.addPresenters(rxViews);
        rxViews.add(presenter = new DhzzC5Presenter2(this));
    }

    private void onSubmitCancelClick(View view) {
        hideDialog();
    }

    /**
     * Left empty; this screen reacts to showRecord3 instead.
     */
    @Override
    public void showRecord(DhzzC5DTO  record) {

    }

    /**
     * Handles a successful upload. It shows a success dialog, leaves edit mode while keeping edit
     * rights, displays the returned record, and sets RESULT_OK with that record under KEY_CONTENT
     * for getFormFromIntent.
     */
    @Override
    public void showRecord3(DhzzC5DTO  data) {

        new LoadingDialog.Builder(this)
                .setTipText(  "请稍候")
                .setText(  "成功上传到云")
                .setBitmapResource(com.synotia.suishenxing.R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create()
                .showSuccessDelayed(1000L);
        editing = false;
        canEdit = true;
        setForm(data);
        // setForm already rebuilds the list when data is non-null. If data is null, setForm
        // returns early and this call redraws the previous form with editing now false.
        refreshList();
        invalidateOptionsMenu();

        Intent intent = new Intent();
        intent.putExtra("KEY_CONTENT", data);
        setResult(Activity.RESULT_OK, intent);
        // Draft cleanup waits until the main thread is idle. cacheForm returns false, so the idle
        // handler is removed after one run.
        Looper.myQueue().addIdleHandler(() -> cacheForm(data));
    }


    /**
     * Leaves edit mode, persists the draft and closes. No result is set, so a caller that started
     * this screen for a result receives RESULT_CANCELED.
     */
    private void onSaveClick(View view) {
        editing = false;
        saveDraft();
        finish();
        hideDialog();
    }

    private void onSaveCancelClick(View view) {
        hideDialog();
    }


    /**
     * Writes form as JSON to the draft preference. For a logged-in user it then mirrors the draft
     * into ObjectBox: the record for this mapid is created or updated with a title carrying the
     * recent-edit prefix, and the prefix is stripped from every other record of this type.
     * Afterwards only records with this mapid keep the prefix.
     */
    private void saveDraft() {
        String json = gson.toJson(this.form);
        preferences.edit().putString(FORM_TMP_KEY, json).commit();

        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {

            // The lookup filters only by type and mapid, not by user.
            QueryBuilder<CacheBox> builder = MyApplication.cacheBoxBox().query().equal(CacheBox_.type, DhzzC5DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, this.form.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE);

            CacheBox cacheBox =   (builder.build()
                    .findFirst());

            // The title falls back to a placeholder when the auto number has no value.
            String name=TextFormatter.valueOrDefault(this.form.getAutoNo(),"[未填写]");
            if (cacheBox == null) {
                MyApplication.cacheBoxBox().put(new CacheBox(this.form.getMapid(), DhzzC5DTO.class.getSimpleName(), "最近编辑:"+name, json));
            } else {
                cacheBox.setTitle("最近编辑:"+name);
                cacheBox.setData(json);

                MyApplication.cacheBoxBox().put(cacheBox);
            }
            // This query also returns the record just written. Its mapid matches, so its prefix
            // stays, and put(list) writes it back unchanged.
            builder = MyApplication.cacheBoxBox().query().equal(CacheBox_.type, DhzzC5DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            List<CacheBox> list=builder.build()
                    .find();
            for ( CacheBox box:list) {
                // Each record of this type needs a non-null mapId for this comparison.
                if(!box.getMapId().equals(this.form.getMapid())) {
                    box.setTitle(box.getTitle().replaceFirst("最近编辑:", ""));
                }
            }
            MyApplication.cacheBoxBox().put(list);


        }


    }

    /**
     * Shows the relation popup at the top-right of the window, placed 50dp plus the status bar
     * height from the top. Both of its choices open DhzzC5ListActivity under request 61476. A
     * record picked there comes back through onActivityResult and is pasted into the current form.
     */
    private void showRelationPopup() {
        final int padding = DensityUtils.dpToPx(this, 10.0F);
        int xoff = 0 - padding;
        int yoff = (int) (DensityUtils.dpToPx(this, 50.0F) + getResources().getDimension(R.dimen.status_bar_height));
        actionPopup = (new LoadingDialog2.PopupBuilder(DhzzC5Activity.this))
                .setContentView(R.layout.popup_actionbar_tip_dhzz_import, new LoadingDialog2.PopupViewCallback() {
                    @Override
                    public void onViewCreated(final PopupWindow popup, LayoutInflater inflater, View root) {
                        root.findViewById(R.id.dhzz_history_point).setOnClickListener((view) -> onHistoryClick(view));
                        root.findViewById(R.id.dhzz_point).setOnClickListener((view) -> showProjectPicker(view));

                    }

                    /**
                     * 显示历史点
                     * @param view 点击的视图
                     */
                    private void onHistoryClick(View view) {
                        // History lookup uses the fixed mapid BaseProject as its project filter.
                        DhzzProjectDTO form=new DhzzProjectDTO();
                        form.setMapid("BaseProject");
                        DhzzC5ListActivity.startForResult(DhzzC5Activity.this, form, 61476);
                        actionPopup.dismiss();
                    }

                    /**
                     * 项目选择回调
                     * @param item 选择的项目
                     */
                    private void onProjectChosen(KeyValue item) {
                        // A chosen project's key becomes the filter mapid for the list activity.
                        DhzzProjectDTO form=new DhzzProjectDTO();
                        form.setMapid(item.key);
                        DhzzC5ListActivity.startForResult(DhzzC5Activity.this, form, 61476);
                        actionPopup.dismiss();

                    }

                    /**
                     * 显示项目选择对话框
                     * @param view 点击的视图
                     */
                    private void showProjectPicker(View view) {
                        // Reads the project list that DhzzMainActivity stored under
                        // PROJECT_LIST_KEY as DhzzSetting JSON, then offers each project's name
                        // keyed by its mapid. Empty JSON shows a toast. A parsed setting with no
                        // project list shows nothing.
                        SettingsStore settingsStore=new SettingsStore(DhzzC5Activity.this);
                            String json=  settingsStore.getString(DhzzMainActivity.PROJECT_LIST_KEY);

                            if(!TextUtils.isEmpty(json)) {
                                Gson gson = new Gson();
                                Type t = new TypeToken<DhzzSetting>(){}.getType();
                                DhzzSetting data = gson.fromJson(json, t);
                                if(data!=null&&data.getProjects()!=null){
                                    List<KeyValue> list = new ArrayList<>();
                                    for (int i = 0; i < data.getProjects().size(); i++) {
                                        list.add(new KeyValue(data.getProjects().get(i).getMapid(), data.getProjects().get(i).getProjectName()));
                                    }
                                    DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), list, null, (selectedItem) -> {
                                        onProjectChosen(selectedItem);
                                    });
                                }

                            }else{
                                showToast("无法获取项目信息");
                            }

                    }
                })
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.5f)
                .build();
        // The gravity combines TOP with RIGHT, so the offsets are applied relative to the window's
        // top-right corner.
        actionPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, xoff, yoff);
    }





    /**
     * Applies the viewer's removals. extra_id_to_remove holds Uri strings, and each image's url
     * (or its path when the url is empty) is turned into a file Uri for local files the same way
     * showImagePreview built them, so equal images produce equal strings. Kept images replace
     * uploadFiles in place, and the field and list are redrawn. A draft is saved for any non-null
     * data.
     */
    private void handleImageResult(Intent data, int requestCode) {
        if (data == null) {
            return;
        }

        List<String> list = data.getStringArrayListExtra("extra_id_to_remove");

        // uploadFiles must have been set by showImagePreview before the viewer returned.
        List<FileUploadDto> images = uploadFiles;
        List<FileUploadDto> newImages = new ArrayList<>();
        if (requestCode == REQUEST_IMAGE_PICK) {
            for (int i = 0; i < images.size(); i++) {
                FileUploadDto dto = images.get(i);
                String imgAtIndex = TextUtils.isEmpty(dto.getUrl())
                        ? dto.getPath()
                        : dto.getUrl();

                if (URLUtil.isFileUrl(imgAtIndex) || new File(imgAtIndex).exists()) {
                    // This is a local file, so we use Uri.fromFile instead of Uri.parse
                    imgAtIndex = Uri.fromFile(new File(imgAtIndex)).toString();
                }
                if (list.contains(imgAtIndex) || list.contains(imgAtIndex)) {
                    continue;
                }
                newImages.add(dto);
            }
            uploadFiles.clear();
            uploadFiles.addAll(newImages);
            imageField.setImageData( MainRockMassEditorActivity.getImagePaths(newImages));
            refreshList();
        }
        saveDraft();
    }

    /**
     * Every result is first forwarded to imagePickHelper and the two stored binders regardless of
     * request code. After that, RESULT_OK and result code 1 are routed by request code: RESULT_OK
     * adds or replaces a child record matched by mapid, and code 1 removes it. When a child editor
     * returns no record, the early return skips the rest of the method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(imagePickHelper!=null){
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if(sectionABinder!=null){
            sectionABinder.onActivityResult(requestCode, resultCode, data);
        }
        if(localtionBinder!=null){
            localtionBinder.onLocationPicked(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 61476:
                    // The picked record is passed to form.paste, then the draft is saved and the
                    // list redrawn. A null pick changes nothing.
                    DhzzC5DTO picked= DhzzC5ListActivity.getContent(data);
                    if(picked!=null){
                        form.paste(picked);
                        saveDraft();
                        refreshList();
                    }
                    break;
                case REQUEST_IMAGE_PICK:
                    handleImageResult(data, requestCode);
                    break;
                // Expects a LocationInfo under KEY_CONTENT and copies it into the form's location.
                // setForm is used only to trigger a rebuild, since the form object itself is
                // unchanged.
                case 61447:

                    if (data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle.containsKey("KEY_CONTENT")) {
                            LocationInfo location = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");

                            if (location != null) {
                                form.updateLocation(location);
                                saveDraft();
                                setForm(form);

                            }
                        }
                    }
                    break;
                // Upsert by mapid: a matching entry is replaced in place, otherwise the record is
                // appended. The list is then sorted by type under Chinese collation, ties broken
                // by sortNo, and renumbered 1..n. Example: if a new entry's type sorts before the
                // single existing one, the new entry becomes sortNo 1 and the existing one sortNo
                // 2.
                case 61472:
                    DhzzOccurrencePO po = DhzzOccurrenceActivity.readOccurrence(data);
                    if (po == null) {
                        return;
                    }
                    List list = form.getOccurrenceList();
                    editingIndex=-1;
                    // A missing list is created here, and setOccurrenceList below attaches it to
                    // the form.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        if (((DhzzOccurrenceDTO) list.get(i)).getMapid().equals(po.getMapid())) {
                            editingIndex = i;
                            break;
                        }
                    }
                    if (editingIndex == -1) {
                        list.add(po);
                    } else {
                        list.set(editingIndex, po);
                    }
                    Collections.sort(list, (o1, o2) -> compareOccurrence((DhzzOccurrenceDTO) o1, (DhzzOccurrenceDTO) o2));
                    for (int i = 0; i < list.size(); i++) {
                        ((DhzzOccurrenceDTO) list.get(i)).setSortNo(i+1);
                    }
                    form.setOccurrenceList(list);
                    saveDraft();
                    refreshList();
                    break;

                // New entries, and replacements without a sortNo, get a number from
                // SortNoBean.pickNextSortNo before the sort, and the tie-break among equal names
                // uses that number. Afterwards every entry is renumbered 1..n in sorted order.
                case 61473:
                    DhzzCutFillPO cutFill = DhzzCutFillActivity.dtoFromIntent(data);
                    if (cutFill == null) {
                        return;
                    }
                    List cutFillList = form.getCutFillList();
                    editingIndex=-1;
                    if (cutFillList == null) {
                        cutFillList = new ArrayList<>();
                    }
                    for (int i = 0; i < cutFillList.size(); i++) {
                        if (((DhzzCutFillDTO) cutFillList.get(i)).getMapid().equals(cutFill.getMapid())) {
                            editingIndex = i;
                            break;
                        }
                    }
                    if (editingIndex == -1) {
                        cutFill.setSortNo(SortNoBean.pickNextSortNo(cutFillList));
                        cutFillList.add(cutFill);
                    } else {
                        if (cutFill.getSortNo() == null) {
                            cutFill.setSortNo(SortNoBean.pickNextSortNo(cutFillList));
                        }
                        cutFillList.set(editingIndex, cutFill);
                    }
                    Collections.sort(cutFillList, (o1, o2) -> compareCutFill((DhzzCutFillDTO) o1, (DhzzCutFillDTO) o2));
                    for (int i = 0; i < cutFillList.size(); i++) {
                        ((DhzzCutFillDTO) cutFillList.get(i)).setSortNo(i+1);
                    }
                    form.setCutFillList(cutFillList);
                    saveDraft();
                    refreshList();
                    break;

                // Damage entries are ordered by sortNo alone and are not renumbered, so their
                // numbers keep any gaps left by earlier removals.
                case 61474:
                    DhzzDamagePO damage = DhzzDamageActivity.getFormFromIntent(data);
                    if (damage == null) {
                        return;
                    }
                    List damageList = form.getDamageList();
                    editingIndex=-1;
                    if (damageList == null) {
                        damageList = new ArrayList<>();
                    }
                    for (int i = 0; i < damageList.size(); i++) {
                        if (((DhzzDamageDTO) damageList.get(i)).getMapid().equals(damage.getMapid())) {
                            editingIndex = i;
                            break;
                        }
                    }
                    if (editingIndex == -1) {
                        damage.setSortNo(SortNoBean.pickNextSortNo(damageList));
                        damageList.add(damage);
                    } else {
                        if (damage.getSortNo() == null) {
                            damage.setSortNo(SortNoBean.pickNextSortNo(damageList));
                        }
                        damageList.set(editingIndex, damage);
                    }
                    Collections.sort(damageList, (o1, o2) -> compareDamage((DhzzDamageDTO) o1, (DhzzDamageDTO) o2));

                    form.setDamageList(damageList);
                    saveDraft();
                    refreshList();
                    break;
                // The single disaster body is replaced wholesale by the returned record.
                case 61470:
                    DhzzC13DTO disasterBody = DhzzC13MiniActivity.getFormFromIntent(data);
                    if (disasterBody == null) {
                        return;
                    }
                    form.setDisasterBody(disasterBody);
                    saveDraft();
                    refreshList();
                    break;

            }
        }else if (resultCode == 1) {
            switch (requestCode) {
                case 61472:
                    DhzzOccurrencePO po = DhzzOccurrenceActivity.readOccurrence(data);
                    if (po == null) {
                        return;
                    }
                    List<DhzzOccurrenceDTO> list = form.getOccurrenceList();
                    editingIndex=-1;
                    if (list == null) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getMapid().equals(po.getMapid())) {
                            editingIndex = i;
                            break;
                        }
                    }
                    if (editingIndex != -1) {
                        list.remove(editingIndex);

                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setSortNo(i+1);
                        }

                        form.setOccurrenceList(list);
                        saveDraft();
                        refreshList();
                    }
                    break;
                case 61474:
                    DhzzDamagePO damage = DhzzDamageActivity.getFormFromIntent(data);
                    if (damage == null) {
                        return;
                    }
                    List<DhzzDamageDTO> damageList = form.getDamageList();
                    editingIndex=-1;
                    if (damageList == null) {
                        return;
                    }
                    for (int i = 0; i < damageList.size(); i++) {
                        if (damageList.get(i).getMapid().equals(damage.getMapid())) {
                            editingIndex = i;
                            break;
                        }
                    }
                    if (editingIndex != -1) {
                        damageList.remove(editingIndex);

                        form.setDamageList(damageList);
                        saveDraft();
                        refreshList();
                    }
                    break;
                case 61473:
                    DhzzCutFillPO cutFill = DhzzCutFillActivity.dtoFromIntent(data);
                    if (cutFill == null) {
                        return;
                    }
                    List<DhzzCutFillDTO> cutFillList = form.getCutFillList();
                    editingIndex=-1;
                    if (cutFillList == null) {
                        return;
                    }
                    for (int i = 0; i < cutFillList.size(); i++) {
                        if (cutFillList.get(i).getMapid().equals(cutFill.getMapid())) {
                            editingIndex = i;
                            break;
                        }
                    }
                    if (editingIndex != -1) {
                        cutFillList.remove(editingIndex);

                        form.setCutFillList(cutFillList);
                        saveDraft();
                        refreshList();
                    }
                    break;

                // The disaster body is cleared without reading the returned data.
                case 61470:
                    form.setDisasterBody(null);
                    saveDraft();
                    refreshList();
                    break;

            }

        }
    }


    /**
     * Orders by type with a Chinese-locale Collator, treating a null type as "", and returns only
     * -1, 0 or 1 from that step. For equal types it compares sortNo, and a null sortNo sorts
     * before a non-null one.
     */
    private static int compareOccurrence(DhzzOccurrenceDTO o1, DhzzOccurrenceDTO o2) {
        int result = Collator.getInstance(Locale.CHINESE).compare(TextFormatter.valueOrDefault(o1.getType(), ""), TextFormatter.valueOrDefault(o2.getType(), ""));
        if (result > 0) {
            return 1;
        } else if (result < 0) {
            return -1;
        } else {
            if(o1.getSortNo()!=null&&o2.getSortNo()!=null){
                return o1.getSortNo().compareTo(o2.getSortNo());
            }else if(o1.getSortNo()!=null&&o2.getSortNo()==null){
                return 1;
            }else if(o1.getSortNo()==null&&o2.getSortNo()!=null){
                return -1;
            }

            return 0;
        }
    }

    /**
     * Same ordering rule as compareOccurrence, keyed on the cut/fill name instead of the type.
     */
    private static int compareCutFill(DhzzCutFillDTO o1, DhzzCutFillDTO o2) {
        int result = Collator.getInstance(Locale.CHINESE).compare(TextFormatter.valueOrDefault(o1.getCutFillName(), ""), TextFormatter.valueOrDefault(o2.getCutFillName(), ""));
        if (result > 0) {
            return 1;
        } else if (result < 0) {
            return -1;
        } else {
            if(o1.getSortNo()!=null&&o2.getSortNo()!=null){
                return o1.getSortNo().compareTo(o2.getSortNo());
            }else if(o1.getSortNo()!=null&&o2.getSortNo()==null){
                return 1;
            }else if(o1.getSortNo()==null&&o2.getSortNo()!=null){
                return -1;
            }

            return 0;
        }
    }
    /**
     * Orders by sortNo alone. A null sortNo sorts before a non-null one, and two nulls are equal.
     */
    private static int compareDamage(DhzzDamageDTO o1, DhzzDamageDTO o2) {
        if(o1.getSortNo()!=null&&o2.getSortNo()!=null){
            return o1.getSortNo().compareTo(o2.getSortNo());
        }else if(o1.getSortNo()!=null&&o2.getSortNo()==null){
            return 1;
        }else if(o1.getSortNo()==null&&o2.getSortNo()!=null){
            return -1;
        }

        return 0;
    }
    /**
     * Reads the load type set by the start methods. newTable builds a form from the project
     * defaults, the generated mapid, today's date, the passed location and the logged-in user's
     * nickname. loadWeb takes the passed form together with the Intent's flags. openForCache takes
     * the restored draft in edit mode. A missing or unknown type, or a null form, yields an empty
     * DhzzC5DTO.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 设置Toolbar左侧图标显示
        // canEdit defaults to true and editing to false when the Intent omits them.
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editing = getIntent().getBooleanExtra("KEY_EDITING", false);

        setContentView(R.layout.activity_list);

        preferences = getSharedPreferences("data", MODE_PRIVATE);
        gson = new Gson();

        // Created before initView, because the binders take this helper at construction.
        imagePickHelper = new ImagePickHelper(this);
        Intent intent = getIntent();

        DhzzC5DTO f = null;

        String loadType = intent.getStringExtra("KEY_LOAD_TYPE");
        if("newTable".equals(loadType)){
            f=new DhzzC5DTO();
            project = (DhzzProjectDTO) intent.getSerializableExtra("KEY_CONTENT");
            if(project!=null){
                // Copies the project's non-null properties into the form, mapping the project's
                // mapid onto the form's projectId so the form does not take the project's mapid;
                // the form's own mapid is set just after. ignoreError skips any property that
                // fails to copy.
                BeanUtil.copyProperties(project, f,
                        new CopyOptions().ignoreNullValue().ignoreError().setFieldMapping(new HashMap<String, String>(){
                            {
                                put("mapid", "projectId");
                            }
                        }));
                showToast("已自动填入项目设置");
            }


            f.setMapid(intent.getStringExtra("KEY_FORM_ID"));
            f.setBizDate(DateUtils.getToday());
            LatLng latLng = CoordinateUtils.toLatLng(intent.getStringExtra("KEY_LAT"),intent.getStringExtra("KEY_LNG"));
            DhzzCommon common = new DhzzCommon();
            common.setLongitude(latLng.longitude);
            common.setLatitude(latLng.latitude);
            common.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
            common.setProvince(intent.getStringExtra("KEY_PROVINCE"));//省
            common.setCity(intent.getStringExtra("KEY_CITY"));//市
            common.setRegion(intent.getStringExtra("KEY_REGION"));//区

            // When the Intent carries no KEY_STREET the street stays null, and ignoreNullValue
            // below leaves the form's street unchanged.
            common.setStreet(intent.getStringExtra("KEY_STREET"));//街道

            // ignoreNullValue stops empty location fields from overwriting values already copied
            // from the project.
            BeanUtil.copyProperties(common, f, new CopyOptions().ignoreNullValue().ignoreError());
            Account account = Account.loadDefault(getBaseContext());
            if (Account.isLogin(account)) {
                // The nickname becomes the note taker only when the project left that field empty.
                if(!TextUtils.isEmpty(account.getNickName())&&TextUtils.isEmpty(f.getNoteTaker())){
                    f.setNoteTaker(account.getNickName());
                }
            }
            // New forms always open editable and in edit mode, whatever the Intent flags say.
            canEdit = true;
            editing = true;
        }else if("loadWeb".equals(loadType)){
            f = (DhzzC5DTO) getIntent().getSerializableExtra("KEY_FORM");
        } else if ("openForCache".equals(loadType)) {
            f = (DhzzC5DTO) getIntent().getSerializableExtra(FORM_TMP_KEY);
            canEdit = true;
            editing = true;

        }

        if (f == null) {
            f = new DhzzC5DTO();
        }
        // Binders are registered before setForm adds items, so the first bind finds them all.
        initView();
        setForm(f);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载menu文件到布局
        getMenuInflater().inflate(R.menu.menu_dhzz_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Save, apply, edit and delete do nothing unless canEdit is true. The home, relation-query,
     * import and mock items skip that check.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.id_save:
                // 暂存
                if (canEdit) {
                    showDualDialog(true, "提交提示",
                            "数据不会提交，仅保存到草稿箱，是否继续？", "保存", "取消",
                            (view) -> onSaveClick(view), (view) -> onSaveCancelClick(view));
                }
                return true;
            case R.id.id_relation_up:

                    // Points the relation query at this form and its mapid, then re-runs the
                    // query.
                    DhzzRelationQO query=queryPresenter.getQuery();
                    query.setTarget(form, form.getMapid());
                    queryPresenter.onQuery(query);
                    queryPresenter.onRefresh();
                return true;
            case R.id.id_relation_import:
                // 关联
                showRelationPopup();
                return true;

            case R.id.id_apply:
                if (canEdit) {
                    showDualDialog(true, "提交提示",
                            "请谨慎进行数据提交，是否继续？", "提交", "取消",
                            (view) -> onSubmitClick(view), (view) -> onSubmitCancelClick(view));
                }

                return true;

            case R.id.id_edit:
                // 编辑
                if(canEdit) {
                   // Entering edit mode only needs a rebuild, and refreshList also refreshes the
                   // menu.
                   editing=true;
                   refreshList();

                }
                return true;

            case R.id.id_delete:
                if(canEdit) {
                    showDualDialog(true, "删除提示",
                            "请谨慎进行数据删除，是否继续？", "删除", "取消",
                            (view) -> onDeleteClick(view), (view) -> onDeleteCancelClick(view));
                }
                return true;

            case R.id.id_menu_mock:
                // Fills the form with mock values but keeps its identity, project, people, date
                // and audit fields. Nothing is saved as a draft here, and onPrepareOptionsMenu
                // always hides this item.
                DhzzC5DTO  mock= DhzzC5DTO.mock();
                BeanUtil.copyProperties(mock, form, new CopyOptions().ignoreNullValue().ignoreError().setIgnoreProperties("mapid", "projectId","projectName","noteTaker","auditName","projectLeaderName","bizDate","createTime","createUserId","createUserName","lastUpdateUserId","lastUpdateUserName","lastUpdateTime"));
                refreshList();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets each item's visibility from canEdit and editing. Apply, import and save show only while
     * editable and editing; edit and delete show only while editable and not editing; the relation
     * query always shows; the mock item never does.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mockItem = menu.findItem(R.id.id_menu_mock);
        if (mockItem != null) {
            mockItem.setVisible(false);
        }

        MenuItem menuItem = menu.findItem(R.id.id_apply);

        Account.loadDefault(this);
        if (menuItem != null) {
            menuItem.setVisible(canEdit&&editing);
        }

        MenuItem menuItem7 = menu.findItem(R.id.id_relation_import);
        if (menuItem7 != null) {
            menuItem7.setVisible(canEdit&&editing);
        }


        menuItem = menu.findItem(R.id.id_save);
        if (menuItem != null) {

            menuItem.setVisible(canEdit&&editing);
        }

        menuItem = menu.findItem(R.id.id_relation_up);
        if (menuItem != null) {

            menuItem.setVisible( true);
        }
        menuItem = menu.findItem(R.id.id_edit);
        if (menuItem != null) {

            menuItem.setVisible(canEdit&&!editing);
        }
        menuItem = menu.findItem(R.id.id_delete);
        if (menuItem != null) {

            menuItem.setVisible(canEdit&&!editing);
        }


        return super.onPrepareOptionsMenu(menu);
    }


}
