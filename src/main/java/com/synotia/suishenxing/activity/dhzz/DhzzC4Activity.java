/*
 * Hosts an editor for a single DhzzC4DTO form, shown as a RecyclerView list of section items that
 * rebuildItems regenerates from the form after every change. Static launchers start it in one of
 * three load modes passed as KEY_LOAD_TYPE: newTable, loadWeb or openForCache. onCreate builds or
 * reads the form for that mode, then initView registers the binders and loadData renders the form.
 * Binders report edits through one shared DetailEditor delegate, and child screens return through
 * onActivityResult, routed by request code. Most edits are written to a SharedPreferences draft
 * and, for a logged-in account, to an ObjectBox CacheBox row, while DhzzPresenter4 handles
 * submission and deletion.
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
import com.kw.forminput.utils.DensityUtils;
import com.app.utils.SettingsStore;
import com.welbefen.app.utils.uuid.UuidUtils;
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
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC4SectionCBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzOccurrenceMiniBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzAddButtonBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13Binder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzLocationBinder;
import com.synotia.suishenxing.beans.binders.dhzz.C4HeaderBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzTailerBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC4SectionBinder;
import com.synotia.suishenxing.beans.dhzz.DhzzAddButton;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC4SectionC;
import com.synotia.suishenxing.beans.dhzz.DhzzCommon;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrenceDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzOccurrencePO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzSetting;
import com.synotia.suishenxing.beans.dhzz.DhzzTailer;
import com.synotia.suishenxing.mvp.presenter.DhzzPresenter4;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.LoadingDialog;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import app.contract.DhzzC4EditContract;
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

import static io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE;

/**
 * Two flags govern the screen: canEdit says whether changes are allowed at all, and editing says
 * whether edit mode is on. Both feed each item's setEditing, the menu visibility and what the
 * delegate reports to binders.
 */
public class DhzzC4Activity extends BaseDhzzActivity implements DhzzC4EditContract.View2 {

    public static final String MENU_STATE_KEY = "KEY_MENU_STATE";
    /**
     * Key of the JSON draft in the "data" SharedPreferences file. openForCache also uses it as the
     * Intent extra name that carries a parsed draft into this activity.
     */
    public static final String FORM_TMP_KEY = DhzzC4Activity.class.getSimpleName() + ".KEY_FORM_TMP";
    /**
     * The one form being edited. Binders reach it through the delegate's getDetail, so they and
     * this activity change the same instance unless setDetail replaces it.
     */
    private DhzzC4DTO form;

    private View spaceView;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeRefreshLayout;
    /**
     * Created at field initialisation so initView can register binders on it. After the first
     * fill, rebuildItems reuses its item list object.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private DhzzPresenter4 presenter;

    /**
     * Set by showImages and removeImage so that, when the image viewer returns, onImagesRemoved
     * knows which list and which field to update. Only the most recently opened field is
     * remembered.
     */
    private List<FileUploadDto> fileList;
    private FormImageField imageField;
    /**
     * Scratch index used while matching a returned occurrence by mapid in onActivityResult; -1
     * means no match.
     */
    private int occurrenceIndex;
    /**
     * Passed to ImageViewerActivity and matched again in onActivityResult to route removals to
     * onImagesRemoved.
     */
    public static final int IMAGE_REQUEST_CODE = 8192;//查看大图返回码
    /**
     * Set only in newTable mode from the KEY_CONTENT extra; its properties pre-fill the new form.
     */
    private DhzzProjectDTO projectDto;
    /**
     * Kept as fields because onActivityResult forwards every result to these two binders.
     */
    private DhzzC4SectionBinder sectionABinder;
    private DhzzLocationBinder localtionBinder;

    /**
     * Held in a field so the popup's own click handlers can dismiss it after starting the list
     * screen.
     */
    private LoadingDialog2 tipPopup;

    protected boolean editing;
    protected boolean canEdit;
    private SharedPreferences prefs;
    private Gson gson;
    private ImagePickHelper imagePickHelper;

    /**
     * Deletes, in place, every entry of data whose image path equals removeId, then refreshes the
     * field. Index i of the path list selects entry i of data, so getImagePaths must return one
     * path per entry in the same order. Example: paths [a, b, a] with removeId a keep only the
     * middle entry. Null or empty data returns without touching the field or the remembered
     * fields.
     */
    private void removeImage(FormImageField field, List<FileUploadDto> data, String removeId) {
        if (data == null || data.isEmpty()) return;

        // Remembered so that a later onImagesRemoved works on this same list and field.
        this.imageField = field;
        this.fileList = data;

        List<String> dataPath = MainRockMassEditorActivity.getImagePaths(fileList);
        List<String> paths = new ArrayList<>();
        List<FileUploadDto> retainList = new ArrayList<>();
        for (int i = 0; i < dataPath.size(); i++) {
            if (!dataPath.get(i).equals(removeId)) {
                //需要保留的
                retainList.add(data.get(i));
            }
        }
        // Cleared and refilled rather than replaced, so every holder of this list object sees the
        // removal.
        data.clear();
        data.addAll(retainList);
        // fileList is the same object as data at this point, so the field receives the paths of
        // the retained entries only.
        field.setImageData(MainRockMassEditorActivity.getImagePaths(fileList));
    }


    /**
     * Opens the image viewer over every image in data, starting at the one whose path equals
     * currentId. If nothing matches, the viewer starts at index 0; if several paths match, the
     * last one wins. The current editing flag is passed along, and the result returns under
     * IMAGE_REQUEST_CODE.
     */
    private void showImages(FormImageField field, List<FileUploadDto> data, String currentId) {
        if (data == null || data.isEmpty()) return;
        this.imageField = field;
        this.fileList = data;

        List<String> dataPath = MainRockMassEditorActivity.getImagePaths(data);
        List<Uri> paths = new ArrayList<>();
        int current = 0;
        for (int i = 0; i < dataPath.size(); i++) {
            String path = dataPath.get(i);
            if (!URLUtil.isFileUrl(path) && !(new File(path)).exists()) {
                paths.add(Uri.parse(path));
            } else {
                paths.add(Uri.fromFile(new File(path)));
            }
            if (path.equals(currentId))
                current = i;
        }
        ImageViewerActivity.launchForResult(
                this
                , paths
                , field.getLabel()
                , current
                , editing
                , true
                , IMAGE_REQUEST_CODE
        );
    }

    /**
     * Reads a form back from a result Intent under KEY_CONTENT, the key showDhzzC4Saved uses;
     * returns null when the extra is absent. data itself must not be null.
     */
    public static DhzzC4DTO extractDto(Intent data) {
        if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
            return (DhzzC4DTO) data.getSerializableExtra("KEY_CONTENT");
        }
        return null;
    }

    /**
     * Rebuilds the display list from form in a fixed order: header, location, section A, each
     * occurrence, an add-occurrence button when editing, the disaster body or its add button when
     * editing, section C, then the tailer. Wrapper items are created fresh each time with the
     * current editing flag, so a change to editing only shows after this runs. Returns early when
     * there is no adapter or no form.
     */
    private void rebuildItems() {
        if (adapter == null || form == null) return;

        List<Object> items = new ArrayList<>();

        //表头信息
        DtoHeader header1 = new DhzzHeader(form);
        header1.setEditing(editing);
        items.add(header1);

        //基础定位
        DhzzLocaltion localtion1 = new DhzzLocaltion(form);
        localtion1.setEditing(editing);
        items.add(localtion1);

        DhzzC4SectionA sectionA = new DhzzC4SectionA(form);
        sectionA.setEditing(editing);
        items.add(sectionA);

        //控制面结构
        if (form.getOccurrenceList() != null) {
            items.addAll(form.getOccurrenceList());
        }
        //添加控制面结构
        if (editing) {
            // This label string is also the command key that the add-button listener in initView
            // switches on, so the two must match exactly.
            items.add(new DhzzAddButton("添加控制面结构", form));
        }

        //承灾体调查
        if (form.getDisasterBody() != null) {
            items.add(form.getDisasterBody());
        } else {
            if (editing)
                items.add(new DhzzAddButton("添加承灾体调查", form));
        }

        DhzzC4SectionC sectionC = new DhzzC4SectionC(form);
        sectionC.setEditing(editing);
        items.add(sectionC);

        //表尾信息
        DhzzTailer tailer = new DhzzTailer(form);
        tailer.setEditing(editing);
        items.add(tailer);


        // The adapter's existing list is overwritten slot by slot, extended, then trimmed from the
        // end, so it ends up equal to items while remaining the same list object. Example: 9 old
        // items and 8 new ones overwrite slots 0 to 7 and then drop the last old item.
        MultiTypeAdapter adapter = this.adapter;
        List oldItems = adapter.getItems();
        if (oldItems == null || oldItems.isEmpty()) {
            adapter.setItems(items);
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (i < oldItems.size()) {
                    oldItems.set(i, items.get(i));
                } else {
                    oldItems.add(items.get(i));
                }
            }
            while (items.size() < oldItems.size()) {
                oldItems.remove(oldItems.size() - 1);
            }
        }
        // notifyDataSetChanged redraws every row, since any slot may now hold an item of a
        // different type. invalidateOptionsMenu makes onPrepareOptionsMenu recompute visibility
        // for the current flags.
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    private void loadData(DhzzC4DTO form) {
        // A null form is ignored, so the form already on screen stays.
        if (form == null)
            return;
        this.form = form;
        rebuildItems();
    }

    /**
     * Deletes the SharedPreferences draft synchronously. When an account is logged in, it also
     * removes the CacheBox rows for this user, this form type and this form's mapid. Returning
     * false means that, when used as an IdleHandler, it is unregistered after one run.
     */
    private boolean removeCache(DhzzC4DTO form) {
        prefs.edit().remove(FORM_TMP_KEY).commit();
        Account account = Account.loadDefault(this);

        if (Account.isLogin(account)) {
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC4DTO.class.getSimpleName(), CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, form.getMapid(), CASE_SENSITIVE)
                    .build().remove();
        }
        return false;
    }

    /**
     * Orders occurrences by type using a Chinese Collator, treating a null type as the empty
     * string, and then by sortNo. A null sortNo sorts before any set one. Example: two entries of
     * the same type with sortNo 3 and null come out as null, then 3.
     */
    private static int compareOccurrence(DhzzOccurrenceDTO o1, DhzzOccurrenceDTO o2) {
        int i = Collator.getInstance(Locale.CHINESE).compare(TextFormatter.valueOrDefault(o1.getType(), ""), TextFormatter.valueOrDefault(o2.getType(), ""));
        if (i > 0) {
            return 1;
        } else if (i < 0) {
            return -1;
        }
        if (o1.getSortNo() != null && o2.getSortNo() != null) {
            return o1.getSortNo().compareTo(o2.getSortNo());
        } else if (o1.getSortNo() != null && o2.getSortNo() == null) {
            return 1;
        } else if (o1.getSortNo() == null && o2.getSortNo() != null) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Leaves edit mode, writes the draft and closes. The dialog is hidden after finish because
     * finish only schedules the close.
     */
    private void onSaveConfirmed(View view) {
        editing = false;
        saveToCache();
        finish();
        hideDialog();
    }

    private void onSaveCancelled(View view) {
        hideDialog();
    }

    /**
     * A non-empty message from valid() is shown as a toast and blocks submission. Only a form with
     * an empty message goes to the presenter.
     */
    private void submitForm(View view) {
        String msg = form.valid();
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        } else {
            // Header values and location are copied onto the disaster body just before sending, so
            // it matches the parent even if the header changed after the body was created.
            if (form.getDisasterBody() != null) {
                form.getDisasterBody().setNumber(this.form.getNumber());
                form.getDisasterBody().setName(this.form.getName());
                form.getDisasterBody().setAutoNo(this.form.getAutoNo());
                form.getDisasterBody().updateLocation(this.form);
                form.getDisasterBody().setSurveyDate(this.form.getBizDate());
                form.getDisasterBody().setBizDate(this.form.getBizDate());
                form.getDisasterBody().setNoteTaker(this.form.getNoteTaker());
                form.getDisasterBody().setAuditName(this.form.getAuditName());
                form.getDisasterBody().setProjectLeaderName(this.form.getProjectLeaderName());
            }
            presenter.saveDhzzC4(form);
            hideDialog();
        }
        hideDialog();
    }

    private void onSubmitCancelled(View view) {
        hideDialog();
    }

    private void deleteForm(View view) {
        // Deletion is keyed only by the form's mapid.
        presenter.delete(form.getMapid());
        hideDialog();
    }

    private void onDeleteCancelled(View view) {
        hideDialog();
    }


    /**
     * 新增
     *
     * @param activity
     * @param requestCode
     */
    public static void startNewForm(Activity activity, int requestCode) {
        // Same as a project launch with a null project, so no project fields are pre-filled.
        startNewFormWithProject(activity, requestCode, null);
    }

    /**
     * 编辑
     *
     * @param activity
     * @param requestCode
     * @param form
     */
    public static void startEditForm(Activity activity, int requestCode, DhzzC4DTO form) {
        // Opens an existing form with changes allowed but not yet in edit mode; the edit menu item
        // switches modes.
        startFormForResult(activity, requestCode, form, false);
    }

    /**
     * 预览
     *
     * @param activity
     * @param dto
     */
    public static void startViewer(Activity activity, DhzzC4DTO dto) {
        // Read-only launch: with KEY_CANEDIT false, onPrepareOptionsMenu hides save, submit,
        // import, edit and delete. It is not started for a result, and a null dto starts nothing.
        if (dto == null)
            return;

        Intent intent = new Intent(activity, DhzzC4Activity.class);
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", false);
        activity.startActivity(intent);
    }

    /**
     * 查看草稿箱
     *
     * @param activity
     * @param requestCode
     */
    public static void openFromCache(Activity activity, int requestCode) {
        // Reads the JSON draft from the "data" preferences and passes it as a serializable extra.
        // A missing or unparsable draft yields null, and onCreate then opens an empty form in edit
        // mode.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("data", Activity.MODE_PRIVATE);
        DhzzC4DTO dto = null;
        try {
            String json = sharedPreferences.getString(FORM_TMP_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                dto = new Gson().fromJson(json, new TypeToken<DhzzC4DTO>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(activity, DhzzC4Activity.class);
        intent.putExtra("KEY_LOAD_TYPE", "openForCache");
        intent.putExtra(FORM_TMP_KEY, dto);

        activity.startActivityForResult(intent, requestCode);
    }

    public static void startNewFormWithProject(Activity activity, int requestCode, DhzzProjectDTO project) {
        // Discards any existing draft first, so a new form never resumes the previous one. A
        // random encoded UUID becomes the new form's mapid. The current location from
        // LocationFormatter.current is passed as strings for onCreate to copy in. project may be
        // null.
        activity.getSharedPreferences("data", Activity.MODE_PRIVATE)
                .edit().remove(FORM_TMP_KEY).commit();
        Intent intent = new Intent(activity, DhzzC4Activity.class);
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

    public static void startFormForResult(Activity activity, int requestCode, DhzzC4DTO form, boolean editing) {
        // A null form starts nothing. The editing argument decides whether the screen opens
        // already in edit mode.
        if (form == null)
            return;

        Intent intent = new Intent(activity, DhzzC4Activity.class);
        intent.putExtra("KEY_FORM", form);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", true);
        intent.putExtra("KEY_EDITING", editing);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes the form as JSON to the draft preference synchronously. For a logged-in account it
     * then upserts a CacheBox row found by form type and mapid, titled with the recent-edit marker
     * followed by autoNo. Finally it strips the marker from every other row of this type, so the
     * marker moves to this form's row.
     */
    private void saveToCache() {
        String json = this.gson.toJson(form);
        prefs.edit().putString(FORM_TMP_KEY, json).commit();
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            CacheBox old = MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.type, DhzzC4DTO.class.getSimpleName(), CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, form.getMapid(), CASE_SENSITIVE)
                    .build().findFirst();
            // A placeholder stands in when autoNo has no value, so the title is never left without
            // a number.
            String autoNo = TextFormatter.valueOrDefault(form.getAutoNo(), "[未填写]");
            if (old == null) {
                CacheBox box = new CacheBox(
                        form.getMapid()
                        , DhzzC4DTO.class.getSimpleName()
                        , "最近编辑:" + autoNo
                        , json);
                MyApplication.cacheBoxBox().put(box);
            } else {
                old.setTitle("最近编辑:" + autoNo);
                old.setData(json);
                MyApplication.cacheBoxBox().put(old);
            }
            List<CacheBox> boxes = MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.type, DhzzC4DTO.class.getSimpleName(), CASE_SENSITIVE)
                    .build().find();
            for (CacheBox box : boxes) {
                if (!box.getMapId().equals(form.getMapid())) {
                    box.setTitle(box.getTitle()
                            .replaceFirst("最近编辑:", ""));
                }
            }
            // All rows of this type are written back in one batch, including those whose title did
            // not change.
            MyApplication.cacheBoxBox().put(boxes);
        }
    }

    @Override
    public void showDhzzC4(DhzzC4DTO form) {

    }

    @Override
    public void showDhzzC4Saved(DhzzC4DTO form) {
        new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setSecondaryText("成功上传到云")
                .setBitmapRes(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create().showEmptyDelayed(1000L);
        this.editing = false;
        this.canEdit = true;
        loadData(form);
        rebuildItems();
        invalidateOptionsMenu();
        Intent intent = new Intent();
        intent.putExtra("KEY_CONTENT", form);
        setResult(RESULT_OK, intent);
        // Cache cleanup waits until this thread's message queue is idle. removeCache returns
        // false, so the handler runs exactly once.
        Looper.myQueue().addIdleHandler(() -> removeCache(form));
    }

    @Override
    public void showDhzzC4Loaded() {
        // Finishes with the custom result code 1 instead of RESULT_OK, so callers can tell it
        // apart from a save.
        setResult(1);
        finish();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> views) {
        super.addPresenters(views);
        // The presenter field used by submitForm and deleteForm is null until this method has run.
        views.add(presenter = new DhzzPresenter4(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (sectionABinder != null) {
            sectionABinder.handleFilePickResult(requestCode, resultCode, data);
        }
        if (localtionBinder != null) {
            localtionBinder.onLocationPicked(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The image viewer returned: drop the images it marked for removal.
                    onImagesRemoved(data, IMAGE_REQUEST_CODE);

                    break;
                case 61447:

                    // A picked location updates the form's location fields, is saved to the draft
                    // and is re-rendered.
                    if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                        LocationInfo locationInfo = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                        if (locationInfo != null) {
                            form.updateLocation(locationInfo);
                            saveToCache();
                            loadData(form);
                        }
                    }
                    break;
                case 61472:
                    // An occurrence came back: it replaces the entry with the same mapid or is
                    // appended, then the list is sorted and sortNo is renumbered from 1. Example:
                    // entries of type B with sortNo 1 and type A with sortNo 1 sort to A, B and
                    // get sortNo 1 and 2.
                    DhzzOccurrencePO occurrence = DhzzOccurrenceActivity.readOccurrence(data);
                    if (occurrence == null) return;

                    List occurrenceList = form.getOccurrenceList();
                    occurrenceIndex = -1;
                    // A null list is replaced by a new one, which setOccurrenceList stores further
                    // down.
                    if (occurrenceList == null) {
                        occurrenceList = new ArrayList<>();
                    }
                    for (int i = 0; i < occurrenceList.size(); i++) {
                        if (((DhzzOccurrenceDTO) occurrenceList.get(i)).getMapid().equals(occurrence.getMapid())) {
                            occurrenceIndex = i;
                            break;
                        }
                    }
                    if (occurrenceIndex == -1) {
                        occurrenceList.add(occurrence);
                    } else {
                        occurrenceList.set(occurrenceIndex, occurrence);
                    }
                    Collections.sort(occurrenceList, (o1, o2) -> compareOccurrence((DhzzOccurrenceDTO) o1, (DhzzOccurrenceDTO) o2));

                    // After renumbering, sortNo matches display order, so it only breaks ties
                    // within one type on the next sort.
                    for (int i = 0; i < occurrenceList.size(); i++) {
                        ((DhzzOccurrenceDTO) occurrenceList.get(i)).setSortNo(i + 1);
                    }

                    form.setOccurrenceList(occurrenceList);
                    saveToCache();
                    rebuildItems();
                    break;
                case 61470:
                    // A returned disaster body replaces any existing one.
                    DhzzC13DTO controlcon = DhzzC13MiniActivity.getFormFromIntent(data);
                    if (controlcon == null) return;
                    form.setDisasterBody(controlcon);
                    saveToCache();
                    rebuildItems();
                    break;
                case 61476:
                    // A form chosen from the import list is merged into the current form by paste,
                    // then saved and re-rendered.
                    DhzzC4DTO dto = DhzzC4ListActivity.getContent(data);
                    if (dto != null) {
                        form.paste(dto);
                        saveToCache();
                        rebuildItems();
                    }
                    break;
            }
        } else if (resultCode == 1) {
            switch (requestCode) {
                case 61470:
                    form.setDisasterBody(null);
                    saveToCache();
                    rebuildItems();
                    break;
                case 61472:
                    DhzzOccurrencePO occurrence = DhzzOccurrenceActivity.readOccurrence(data);
                    if (occurrence == null) return;

                    List<DhzzOccurrenceDTO> occurrenceList = form.getOccurrenceList();
                    occurrenceIndex = -1;
                    if (occurrenceList == null) {
                        // Without a list there is nothing to remove, and the draft is left as it
                        // is.
                        return;
                    }
                    for (int i = 0; i < occurrenceList.size(); i++) {
                        if (occurrenceList.get(i).getMapid().equals(occurrence.getMapid())) {
                            occurrenceIndex = i;
                            break;
                        }
                    }
                    // An unmatched mapid changes nothing, and the draft is not rewritten.
                    if (occurrenceIndex != -1) {
                        occurrenceList.remove(occurrenceIndex);
                        for (int i = 0; i < occurrenceList.size(); i++) {
                            occurrenceList.get(i).setSortNo(i + 1);
                        }

                        form.setOccurrenceList(occurrenceList);
                        saveToCache();
                        rebuildItems();
                    }
                    break;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads canEdit (default true) and editing (default false) from the Intent, then builds
        // the starting form according to KEY_LOAD_TYPE. newTable and openForCache force both flags
        // on. A missing or unknown type, or a missing form, falls back to an empty form. initView
        // runs first, so the adapter already has its binders and delegate when loadData fills it.
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editing = getIntent().getBooleanExtra("KEY_EDITING", false);

        setContentView(R.layout.activity_list);

        prefs = getSharedPreferences("data", Activity.MODE_PRIVATE);
        gson = new Gson();
        imagePickHelper = new ImagePickHelper(this);

        Intent intent = getIntent();
        DhzzC4DTO tmpForm = null;
        String type = intent.getStringExtra("KEY_LOAD_TYPE");
        if ("newTable".equals(type)) {
            tmpForm = new DhzzC4DTO();
            projectDto = (DhzzProjectDTO) intent.getSerializableExtra("KEY_CONTENT");
            if (projectDto != null) {
                // Project values are copied into the form, skipping nulls and copy errors. The
                // project's mapid is mapped to the form's projectId, and the form's own mapid is
                // set just below from KEY_FORM_ID.
                BeanUtil.copyProperties(projectDto, tmpForm, new CopyOptions().ignoreNullValue().ignoreError().setFieldMapping(new HashMap<String, String>() {
                    {
                        put("mapid", "projectId");
                    }
                }));
                showToast("已自动填入项目设置");
            }
            tmpForm.setMapid(intent.getStringExtra("KEY_FORM_ID"));
            tmpForm.setBizDate(DateUtils.currentDate());
            // The coordinate strings from the Intent become a LatLng. Its longitude and latitude,
            // plus the address parts, are gathered in a DhzzCommon and copied onto the form,
            // skipping null values.
            LatLng baiduPoint = CoordinateUtils.toLatLng(intent.getStringExtra("KEY_LAT"), intent.getStringExtra("KEY_LNG"));
            DhzzCommon common = new DhzzCommon();
            common.setLongitude(baiduPoint.longitude);
            common.setLatitude(baiduPoint.latitude);
            common.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
            common.setProvince(intent.getStringExtra("KEY_PROVINCE"));
            common.setCity(intent.getStringExtra("KEY_CITY"));
            common.setRegion(intent.getStringExtra("KEY_REGION"));
            common.setStreet(intent.getStringExtra("KEY_STREET"));
            BeanUtil.copyProperties(common, tmpForm, new CopyOptions().ignoreNullValue().ignoreError());


            Account account = Account.loadDefault(this);

            // The note taker defaults to the logged-in account's nickname, but only when the
            // nickname is set and the project did not already supply a note taker.
            if (Account.isLogin(account) && !TextUtils.isEmpty(account.getNickName()) && TextUtils.isEmpty(tmpForm.getNoteTaker())) {
                //noteTaker
                tmpForm.setNoteTaker(account.getNickName());
            }
            canEdit = true;
            editing = true;

        } else if ("loadWeb".equals(type)) {
            tmpForm = (DhzzC4DTO) getIntent().getSerializableExtra("KEY_FORM");
        } else if ("openForCache".equals(type)) {
            tmpForm = (DhzzC4DTO) getIntent().getSerializableExtra(FORM_TMP_KEY);
            canEdit = true;
            editing = true;
        }
        if (tmpForm == null) {
            tmpForm = new DhzzC4DTO();
        }

        initView();
        loadData(tmpForm);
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
            case R.id.id_menu_mock:
                String[] strings = new String[]{"mapid", "projectId", "projectName", "noteTaker", "auditName", "projectLeaderName",
                        "bizDate", "createTime", "createUserId", "createUserName", "lastUpdateUserId",
                        "lastUpdateUserName", "lastUpdateTime"};
                // Fills the form from DhzzC4DTO.mock() but keeps the identity, project, people,
                // date and audit-trail properties listed above. onPrepareOptionsMenu always hides
                // this item.
                BeanUtil.copyProperties(DhzzC4DTO.mock(), form, new CopyOptions().ignoreNullValue().ignoreError().setIgnoreProperties(strings));
                rebuildItems();
                return true;
            case R.id.id_save:
                // Save only writes the local draft through onSaveConfirmed; it never reaches the
                // presenter.
                if (canEdit) {
                    showDualDialog(true, "提交提示", "数据不会提交，仅保存到草稿箱，是否继续？", "保存", "取消", this::onSaveConfirmed, this::onSaveCancelled);
                }
                return true;
            case R.id.id_apply:
                if (canEdit)
                    showDualDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消", this::submitForm, this::onSubmitCancelled);
                return true;
            case R.id.id_edit:
                // Switches to edit mode in place; rebuildItems also refreshes the menu.
                if (canEdit) {
                    editing = true;
                    rebuildItems();
                }
                return true;
            case R.id.id_delete:
                if (canEdit)
                    showDualDialog(true, "删除提示", "请谨慎进行数据删除，是否继续？", "删除", "取消", this::deleteForm, this::onDeleteCancelled);
                return true;
            case R.id.id_relation_import:
                showRelationImportPopup();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a popup near the top-right, offset by 10dp horizontally and by 50dp plus the status
     * bar height vertically. It offers two import sources. The history source uses the fixed
     * project id "BaseProject"; the other first asks the user to pick from the saved project list.
     * Both open DhzzC4ListActivity under request code 61476, whose result onActivityResult pastes
     * into the form.
     */
    private void showRelationImportPopup() {
        int xoff = 0 - DensityUtils.dp2px(this, 10.0F);
        int yoff = (int) (DensityUtils.dp2px(this, 50.0F) + getResources().getDimension(R.dimen.status_bar_height));
        tipPopup = new LoadingDialog2.PopupBuilder(this)
                .setContentView(R.layout.popup_actionbar_tip_dhzz_import, new LoadingDialog2.PopupViewCallback() {
                    @Override
                    public void onViewCreated(PopupWindow window, LayoutInflater inflater, View contentView) {
                        contentView.findViewById(R.id.dhzz_history_point)
                                .setOnClickListener(v -> onHistoryClick(v));
                        contentView.findViewById(R.id.dhzz_point)
                                .setOnClickListener(v -> onProjectsClick(v));
                    }

                    private void onHistoryClick(View view) {
                        DhzzProjectDTO project = new DhzzProjectDTO();
                        project.setMapid("BaseProject");
                        DhzzC4ListActivity.startForResult(
                                DhzzC4Activity.this
                                , project
                                , 61476
                        );
                        tipPopup.dismiss();
                    }

                    private void onProjectsClick(View view) {
                        // The project list comes from SettingsStore as JSON. An empty value shows
                        // a toast, and a list that parses to nothing opens no dialog.
                        String json = new SettingsStore(DhzzC4Activity.this).getString(DhzzMainActivity.PROJECT_LIST_KEY);
                        if (!TextUtils.isEmpty(json)) {
                            DhzzSetting projectSetting = new Gson().fromJson(json, new TypeToken<DhzzSetting>() {
                            }.getType());
                            if (projectSetting != null && projectSetting.getProjects() != null) {
                                List<KeyValue> values = new ArrayList<>();
                                for (int i = 0; i < projectSetting.getProjects().size(); i++) {
                                    // Each choice pairs a project's mapid, used as the key, with
                                    // its name.
                                    values.add(new KeyValue(projectSetting.getProjects().get(i).getMapid(), projectSetting.getProjects().get(i).getProjectName()));
                                }
                                DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), values, null
                                        , value -> onProjectSelected(value));
                            }
                        } else {
                            showToast("无法获取项目信息");
                        }
                    }

                    private void onProjectSelected(KeyValue keyValue) {
                        DhzzProjectDTO project = new DhzzProjectDTO();
                        project.setMapid(keyValue.key);
                        DhzzC4ListActivity.startForResult(
                                DhzzC4Activity.this
                                , project
                                , 61476
                        );
                        tipPopup.dismiss();
                    }
                })
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.5F)
                .build();tipPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, xoff, yoff);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mock = menu.findItem(R.id.id_menu_mock);
        if (mock != null)
            mock.setVisible(false);

        MenuItem item = menu.findItem(R.id.id_apply);
        Account.loadDefault(this);
        if (item != null)
            item.setVisible(canEdit && editing);
        item = menu.findItem(R.id.id_relation_import);
        if (item != null)
            item.setVisible(canEdit && editing);
        item = menu.findItem(R.id.id_save);
        if (item != null)
            item.setVisible(canEdit && editing);
        item = menu.findItem(R.id.id_edit);
        if (item != null)
            item.setVisible(canEdit && !editing);
        item = menu.findItem(R.id.id_delete);
        if (item != null)
            item.setVisible(canEdit && !editing);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Wires the list and the DetailEditor delegate shared by every binder. Through it, binders
     * read the form, replace it (each replacement is saved to the draft), ask to view or remove
     * images, open custom-field screens and report rows to delete.
     */
    private void initView() {
        spaceView = findViewById(R.id.layoutSpace);
        // Setting a click listener makes the space view clickable, so it consumes taps that would
        // otherwise reach views behind it.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off; the layout only serves as the list container.
        swipeRefreshLayout.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        DetailEditor<DhzzC4DTO> delegate = new DetailEditor<DhzzC4DTO>() {
            @Override
            public void setDetail(DhzzC4DTO dto) {
                // Replacing the form saves the draft but does not rebuild the items.
                form = dto;
                saveToCache();
            }


            @Override
            public void bindCustomField(int requestCode, FileUploadDto imageData, FormCustomField field) {
                // Request code 61475 opens TurnPointActivity with the image data and the current
                // flags, and 61486 opens MapLayerViewerActivity. Any other code does nothing.
                if (requestCode == 61475) {
                    TurnPointActivity.startWithUploadDto(
                            DhzzC4Activity.this
                            , canEdit
                            , editing
                            , requestCode
                            , imageData
                    );
                } else {
                    if (requestCode == 61486) {
                        MapLayerViewerActivity.launchForResult(DhzzC4Activity.this, requestCode, imageData);
                        return;
                    }
                }
            }

            @Override
            public void onResult(Object data) {
                // A row asks to be removed. An occurrence is removed only if the list contains it
                // by equals; the body is cleared only if one is set. reset then saves the draft
                // before the rebuild.
                if (data instanceof DhzzOccurrenceDTO) {
                    if (form.getOccurrenceList() != null && form.getOccurrenceList().remove(data)) {
                        this.reset();
                        rebuildItems();
                    }
                } else if (data instanceof DhzzC13DTO) {
                    if (form.getDisasterBody() != null) {
                        form.setDisasterBody(null);
                        this.reset();
                        rebuildItems();
                    }
                }
            }

            @Override
            public DhzzC4DTO getDetail() {
                return form;
            }

            @Override
            public void removeImages(FormImageField field, List<FileUploadDto> data, String removeId) {
                // Removal happens only after the user confirms in the dialog; cancelling leaves
                // the data untouched.
                showDualDialog(true, "删除提示", "继续将移除照片，是否继续移除操作？"
                        , "继续", "撤销"
                        , view -> {
                            removeImage(field, data, removeId);
                            hideDialog();
                        }
                        , view -> hideDialog());

            }

            @Override
            public void appendImages(FormImageField field, List<FileUploadDto> data, String currentId) {
                showImages(field, data, currentId);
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
            public void openActivity(Class aClass) {

            }
        };

        // The location and section A binders are kept in fields as they are registered, so
        // onActivityResult can forward results to them.
        adapter.register(DhzzHeader.class, new C4HeaderBinder(this, delegate));
        adapter.register(DhzzLocaltion.class, localtionBinder = new DhzzLocationBinder(this, delegate));
        adapter.register(DhzzC4SectionA.class, sectionABinder = new DhzzC4SectionBinder(this, imagePickHelper, delegate));
        adapter.register(DhzzC13DTO.class, new DhzzC13Binder(this, delegate));
        // The listener switches on the button label that rebuildItems set. A new occurrence gets a
        // random mapid, so when DhzzOccurrenceActivity returns it under 61472 it matches no entry
        // and is appended.
        adapter.register(DhzzAddButton.class, new DhzzAddButtonBinder(this, new DhzzAddButtonBinder.ButtonListener() {
            @Override
            public void onSelected(String value) {
                switch (value) {
                    case "添加控制面结构":
                        DhzzOccurrenceDTO occurrence = new DhzzOccurrenceDTO();
                        occurrence.setMapid(UuidUtils.randomEncodedUuid());
                        DhzzOccurrenceActivity.start(
                                DhzzC4Activity.this
                                , occurrence
                                , canEdit
                                , editing
                                , 61472);
                        break;
                    case "添加承灾体调查":
                        // The new body is pre-filled with the same header and location values that
                        // submitForm copies onto it before sending.
                        DhzzC13DTO body = new DhzzC13DTO();
                        body.setMapid(UuidUtils.randomEncodedUuid());
                        body.setNumber(form.getNumber());
                        body.setName(form.getName());
                        body.setAutoNo(form.getAutoNo());
                        body.updateLocation(form);
                        body.setSurveyDate(form.getBizDate());
                        body.setBizDate(form.getBizDate());
                        body.setNoteTaker(form.getNoteTaker());
                        body.setAuditName(form.getAuditName());
                        body.setProjectLeaderName(form.getProjectLeaderName());
                        DhzzC13MiniActivity.launch(
                                DhzzC4Activity.this
                                , body
                                , canEdit
                                , editing
                                , 61470);
                        break;
                }
            }
        }));
        adapter.register(DhzzOccurrenceDTO.class, new DhzzOccurrenceMiniBinder(this, imagePickHelper, delegate));
        adapter.register(DhzzC4SectionC.class, new DhzzC4SectionCBinder(this, imagePickHelper, delegate));
        adapter.register(DhzzTailer.class, new DhzzTailerBinder(this, delegate));
        recyclerView.setAdapter(adapter);
    }

    private void onImagesRemoved(Intent data, int requestCode) {
        if (data == null)
            return;

        List<String> removeList = data.getStringArrayListExtra("extra_id_to_remove");

        List<FileUploadDto> retainList = new ArrayList<>();
        List<FileUploadDto> oldFiles = this.fileList;
        if (requestCode == IMAGE_REQUEST_CODE) {
            for (int i = 0; i < oldFiles.size(); i++) {
                FileUploadDto old = oldFiles.get(i);
                String key = TextUtils.isEmpty(old.getUrl())
                        ? old.getPath() : old.getUrl();
                if (URLUtil.isFileUrl(key) || (new File(key)).exists()) {
                    key = Uri.fromFile(new File(key)).toString();
                }
                if (!removeList.contains(key) && !removeList.contains(key)) {
                    retainList.add(old);
                }
            }
            // Refilled in place, so every holder of this list object sees the removal.
            fileList.clear();
            fileList.addAll(retainList);
            imageField.setImageData(MainRockMassEditorActivity.getImagePaths(retainList));
            rebuildItems();
        }
        // The draft is rewritten after the list change.
        saveToCache();
    }
}
