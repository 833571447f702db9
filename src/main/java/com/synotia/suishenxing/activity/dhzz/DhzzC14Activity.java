/*
 * Creates, shows and edits one DhzzC14DTO form as a vertical RecyclerView of typed rows, using a
 * MultiTypeAdapter with one binder per row class. Static launchers choose a load type (new table,
 * loaded form, or cached draft), and onCreate builds dto from it. Binders write edits back through
 * a single DetailEditor, which saves a draft after each change. Results from the chooser, the C13
 * screen, the image viewer and the location picker are merged into dto, after which refreshItems
 * rebuilds the rows. The editing and canEdit flags drive both row editability and which menu
 * actions are shown, and submission goes through the presenter.
 */
package com.synotia.suishenxing.activity.dhzz;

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

import com.app.utils.DateUtils;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.amap.api.maps.model.LatLng;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.DtoHeader;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC14SectionBBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzAddButtonBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13Binder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC14HeaderBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzLocationBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC14SectionABinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzEntryGridPointBinder2;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzTailerBinder;
import com.synotia.suishenxing.beans.dhzz.DhzzAddButton;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC14SectionB;
import com.synotia.suishenxing.beans.dhzz.DhzzCommon;
import com.synotia.suishenxing.beans.dhzz.DhzzEntryGridPointDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzEntryGridPointPO;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;
import com.synotia.suishenxing.beans.dhzz.DhzzSetting;
import com.synotia.suishenxing.beans.dhzz.DhzzTailer;
import com.synotia.suishenxing.mvp.presenter.DhzzEntryPresenter;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import app.contract.DhzzC14Contract;
import app.editor.DetailEditor;
import app.view.RxContract;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Implements the View2 callbacks through which the presenter hands back grid points, the saved
 * form, or an empty result.
 */
public class DhzzC14Activity extends BaseDhzzActivity implements DhzzC14Contract.View2 {

    /**
     * Request code for ImageViewerActivity; onActivityResult routes it to handleImageResult.
     */
    public static final int N = 8192;
    public static final String M = "KEY_MENU_STATE";
    /**
     * SharedPreferences key in the "data" file that holds the current draft as JSON, which
     * resolves to "DhzzC14Activity.KEY_FORM_TMP". saveDraft writes it, openFromCache reads it, and
     * startNewWithProject and saveCacheBox remove it.
     */
    public static final String O = DhzzC14Activity.class.getSimpleName() + ".KEY_FORM_TMP";


    /**
     * Assigned in addPresenters and used for saving, deleting and re-fetching grid points.
     */
    private DhzzEntryPresenter presenter;


    private SwipeToLoadLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View layoutSpaceView;


    /**
     * Created eagerly, so the adapter null check in refreshItems always passes. Its item list is
     * replaced once and then mutated in place.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();


    /**
     * Built in onCreate before initView, because several binders receive it in their constructors
     * and would otherwise hold null.
     */
    private ImagePickHelper imagePickHelper;

    /**
     * Remembers the field and the upload list last passed to previewImages or removeImage.
     * handleImageResult edits this same list when the viewer returns, so these fields must be set
     * before the viewer is launched.
     */
    private FormImageField imageField;
    private List<FileUploadDto> fileUploads;
    private int selectedIndex;
    /**
     * The form being edited. The editor, the binders and every result handler share it, and
     * onCreate guarantees it is non-null before the view is built.
     */
    private DhzzC14DTO dto;
    /**
     * Project used for the risk-slope chooser. It is seeded from the intent for a new table, or
     * resolved lazily on the first tap of the add button.
     */
    private DhzzProjectDTO project;
    /**
     * canEdit allows editing at all; editing is the current mode. Menu visibility and the rows'
     * editing flag are derived from the pair.
     */
    protected boolean editing;
    protected boolean canEdit;
    /**
     * The same "data" preferences file that the static launchers use for the draft key.
     */
    private SharedPreferences preferences;
    private Gson gson;


    /**
     * Kept as a field so onActivityResult can forward picker results to it.
     */
    private DhzzLocationBinder locationBinder;

    private DhzzC14SectionBBinder sectionBBinder;

    /**
     * Builds a filtered copy that keeps every entry whose image path differs from path, so all
     * duplicates of that path go. For example, paths [a, b, a] with path a leave only b. It then
     * refills the passed list in place, so every holder of that list reference sees the removal.
     * Index i of paths is used to index list, so getImagePaths must return one path per entry, in
     * order.
     */
    private void removeImage(FormImageField imageField,
                             List<FileUploadDto> list, String path) {
        if (list != null && !list.isEmpty()) {
            this.imageField = imageField;
            this.fileUploads = list;
            List<String> paths = MainRockMassEditorActivity.getImagePaths(list);
            List<String> selectUris = new ArrayList<>();
            List<FileUploadDto> filtered = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                String item = paths.get(i);
                if (!item.equals(path)) {
                    filtered.add(list.get(i));
                }
            }
            list.clear();
            list.addAll(filtered);
            imageField.setImageData(MainRockMassEditorActivity.getImagePaths(list));
        }

    }

    /**
     * Turns each path into a Uri: file URLs and paths of existing files become file Uris, and
     * anything else is parsed as-is. position ends at the last index that equals path, because the
     * loop does not break, and stays 0 when nothing matches. The viewer is opened with request
     * code N and the current editing flag.
     */
    private void previewImages(FormImageField imageField,
                               List<FileUploadDto> list, String path) {
        if (list != null && !list.isEmpty()) {
            this.imageField = imageField;
            this.fileUploads = list;
            List<String> paths = MainRockMassEditorActivity.getImagePaths(list);
            int position = 0;
            List<Uri> selectUris = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                String item = paths.get(i);
                if (URLUtil.isFileUrl(item) || new File(item).exists()) {
                    selectUris.add(Uri.fromFile(new File(item)));
                } else {
                    selectUris.add(Uri.parse(item));
                }
                if (item.equals(path)) {
                    position = i;
                }
            }
            ImageViewerActivity.launchForResult(DhzzC14Activity.this, selectUris, imageField.getLabel(), position, editing, true, N);
        }
    }


    /**
     * Returns the serialized form stored under KEY_CONTENT, or null when that key is absent.
     */
    public static DhzzC14DTO getDtoFromIntent(Intent intent) {
        if (intent.getExtras().containsKey("KEY_CONTENT")) {
            return (DhzzC14DTO) intent.getSerializableExtra("KEY_CONTENT");
        }
        return null;
    }


    public static void startNew(Activity activity, int requestCode) {
        startNewWithProject(activity, requestCode, null);
    }

    /**
     * Removes the stored draft first with a synchronous commit, then opens an editable new form.
     * The form gets a freshly generated id and a snapshot of the current location from
     * LocationFormatter. The project travels under KEY_CONTENT and may be null. KEY_STREET is not
     * put here, so onCreate reads it as null.
     */
    public static void startNewWithProject(Activity activity, int requestCode, DhzzProjectDTO dto) {
        SharedPreferences preferences = activity.getSharedPreferences("data", MODE_PRIVATE);
        preferences.edit().remove(O).commit();
        Intent intent = new Intent(activity, DhzzC14Activity.class);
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
        bundle.putSerializable("KEY_CONTENT", dto);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Opens a read-only view without asking for a result. KEY_EDITING is absent, so onCreate
     * defaults it to false. A null dto opens nothing.
     */
    public static void start(Activity activity, DhzzC14DTO dto) {
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC14Activity.class);
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", false);
        activity.startActivity(intent);
    }


    public static void startEdit(Activity activity, int requestCode, DhzzC14DTO dto) {
        startEditWithMode(activity, requestCode, dto, false);
    }

    /**
     * Opens the form for a result with canEdit set to true. The editable flag decides whether the
     * screen starts already in editing mode.
     */
    public static void startEditWithMode(Activity activity, int requestCode, DhzzC14DTO dto, boolean editable) {
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(activity, DhzzC14Activity.class);
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", true);
        intent.putExtra("KEY_EDITING", editable);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Parses the draft JSON from preferences. When the JSON is empty or fails to parse, dto stays
     * null, and onCreate then falls back to a blank form that is still editable.
     */
    public static void openFromCache(Activity activity, int requestCode) {
        SharedPreferences preferences = activity.getSharedPreferences("data", MODE_PRIVATE);
        DhzzC14DTO dto = null;
        try {
            String json = preferences.getString(O, "");
            if (!TextUtils.isEmpty(json)) {
                dto = new Gson().fromJson(json, new TypeToken<DhzzC14DTO>() {
                }.getType());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Intent intent = new Intent(activity, DhzzC14Activity.class);
        intent.putExtra("KEY_LOAD_TYPE", "openForCache");
        intent.putExtra(O, dto);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void showItem(DhzzC14DTO dto) {

    }


    /**
     * Wires the list. It must run after imagePickHelper is created, since the binders capture it
     * here.
     */
    private void initView() {
        layoutSpaceView = findViewById(R.id.layoutSpace);
        // Setting a click listener makes the view clickable, so it consumes taps even though the
        // handler does nothing.
        layoutSpaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off; grid points are re-fetched only through the menu.
        swipeRefreshLayout.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The only channel binders use to read and change dto. Both setDetail and reset end by
        // saving a draft.
        DetailEditor<DhzzC14DTO> editor = new DetailEditor<DhzzC14DTO>() {
            @Override
            public DhzzC14DTO getDetail() {
                return dto;
            }

            @Override
            public void setDetail(DhzzC14DTO detail) {
                // After dto is replaced, its name is rebuilt by joining the
                // province-through-village parts. The header row is refreshed only when that name
                // actually changed.
                dto = detail;
                String address = TextFormatter.joinArgs("",
                        "", "", dto.getProvince(), dto.getCity(), dto.getRegion(),
                        dto.getStreet(), dto.getVillage());
                if (!address.equals(dto.getName())) {
                    dto.setName(address);
                    // Posted rather than called directly, because RecyclerView rejects adapter
                    // change notifications while it is computing a layout or scrolling.
                    refreshHeaderLater();
                }
                saveDraft();
            }

            @Override
            public void reset() {
                String address = TextFormatter.joinArgs("",
                        "", "", dto.getProvince(), dto.getCity(), dto.getRegion(),
                        dto.getStreet(), dto.getVillage());
                if (!address.equals(dto.getName())) {
                    dto.setName(address);
                    refreshHeaderLater();
                }
                saveDraft();
            }

            @Override
            public boolean isReady() {
                // Binders treat the form as ready only when canEdit is set.
                return canEdit;
            }

            @Override
            public boolean isEditing() {
                return editing;
            }

            @Override
            public void onResult(Object item) {
                if (item instanceof DhzzEntryGridPointDTO && dto.getGridPointList() != null) {
                    //删风险点
                    if (dto.getGridPointList().remove(item)) {
                        reset();
                        refreshItems();
                    }
                } else if (item instanceof DhzzC13DTO && dto.getDisasterBody() != null) {
                    //删工点c13
                    dto.setDisasterBody(null);
                    reset();
                    refreshItems();
                }
            }

            @Override
            public void openActivity(Class clazz) {

            }

            @Override
            public void bindCustomField(int position, FileUploadDto item, FormCustomField field) {

            }

            @Override
            public void removeImages(FormImageField image, List<FileUploadDto> list, String value) {
                // Asks for confirmation before removeImage edits the list; cancelling only closes
                // the dialog.
                showDualDialog(true,
                        "删除提示",
                        "继续将移除照片，是否继续移除操作？", "继续", "撤销", v -> {
                            removeImage(image, list, value);
                            hideDialog();
                        }, v -> {
                            hideDialog();
                        });
            }

            @Override
            public void appendImages(FormImageField image, List<FileUploadDto> list, String value) {
                // Tapping an image opens the viewer through previewImages, which records the field
                // and list that handleImageResult later edits.
                previewImages(image, list, value);
            }
        };
        // Every item class that refreshItems puts into the list must be registered here, because
        // MultiTypeAdapter cannot bind an unregistered class.
        adapter.register(DhzzHeader.class, new DhzzC14HeaderBinder(this, editor));
        locationBinder = new DhzzLocationBinder<DhzzC14DTO>(this, editor);
        adapter.register(DhzzLocaltion.class, locationBinder);
        adapter.register(DhzzC14SectionA.class, new DhzzC14SectionABinder(this, imagePickHelper, editor));
        sectionBBinder = new DhzzC14SectionBBinder<>(this, imagePickHelper, editor);
        adapter.register(DhzzC14SectionB.class, sectionBBinder);
        // The open listener reads the grid point stored in the tapped view's R.id.open tag. Its
        // sourceClass picks the forward method, which is given sourceObjectId; a source class not
        // listed here does nothing.
        adapter.register(DhzzEntryGridPointDTO.class, new DhzzEntryGridPointBinder2(this, imagePickHelper, editor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag(R.id.open);
                if (tag != null) {
                    DhzzEntryGridPointPO po = (DhzzEntryGridPointDTO) tag;
                    if ("C5".equals(po.getSourceClass())) {
                        forwardToAttachmentPresenter(po.getSourceObjectId());
                    } else if ("C6".equals(po.getSourceClass())) {
                        forwardToRemarkPresenter(po.getSourceObjectId());
                    } else if ("C7".equals(po.getSourceClass())) {
                        forwardToPhotoPresenter(po.getSourceObjectId());
                    } else if ("C8".equals(po.getSourceClass())) {
                        forwardToSignPresenter(po.getSourceObjectId());
                    } else if ("C10".equals(po.getSourceClass())) {
                        forwardToRelationPresenter(po.getSourceObjectId());
                    } else if ("C11".equals(po.getSourceClass())) {
                        forwardToReviewPresenter(po.getSourceObjectId());
                    } else if ("C12".equals(po.getSourceClass())) {
                        forwardToScorePresenter(po.getSourceObjectId());
                    }
                }
            }
        }));

        adapter.register(DhzzC13DTO.class, new DhzzC13Binder(this, editor));

        adapter.register(DhzzAddButton.class, new DhzzAddButtonBinder(this, new DhzzAddButtonBinder.ButtonListener() {
            @Override
            public void onSelected(String text) {
                // Dispatches on the button label text, so these labels must match the ones
                // refreshItems creates exactly.
                switch (text) {
                    case "添加风险斜坡":
                        //点添加按钮
                        DhzzProjectDTO forward = project;
                        if (forward == null) {
                            String setting = preferences.getString(DhzzMainActivity.PROJECT_LIST_KEY, "");
                            if (!TextUtils.isEmpty(setting)) {
                                DhzzSetting setting1 = new Gson().fromJson(setting,
                                        new TypeToken<DhzzSetting>() {
                                        }.getType());
                                if (setting1 != null && setting1.getProjects() != null) {
                                    List<DhzzProjectDTO> projectDTOS = setting1.getProjects();
                                    for (int i = 0; i < projectDTOS.size(); i++) {
                                        if (projectDTOS.get(i).getMapid()
                                                .equals(dto.getProjectId())) {
                                            project = projectDTOS.get(i);
                                            break;
                                        }
                                    }
                                }
                            }
                            if (project == null) {
                                project = new DhzzProjectDTO();
                                project.setMapid(dto.getProjectId());
                            }
                        }
                        // dto's location is copied onto the project on every tap, so the chooser
                        // sees the current address.
                        project.setProvince(dto.getProvince());
                        project.setCity(dto.getCity());
                        project.setRegion(dto.getRegion());
                        project.setStreet(dto.getStreet());
                        project.setVillage(dto.getVillage());
                        // Passes the points already chosen as a map from sourceObjectId to
                        // sourceClass, skipping points with either field empty. For example, x
                        // with C5 and y with C7 give {x: C5, y: C7}.
                        Map<String, String> content = new HashMap<>();
                        if (dto.getGridPointList() != null) {
                            for (int i = 0; i < dto.getGridPointList().size(); i++) {
                                if (!TextUtils.isEmpty(dto.getGridPointList().get(i).getSourceClass()) &&
                                        !TextUtils.isEmpty(dto.getGridPointList().get(i).getSourceObjectId())) {
                                    content.put(dto.getGridPointList().get(i).getSourceObjectId(),
                                            dto.getGridPointList().get(i).getSourceClass());
                                }
                            }
                        }
                        // The chooser answers with request code 61476, which onActivityResult
                        // handles.
                        DhzzChooserActivity.startForResultWithContent(DhzzC14Activity.this,
                                project, 61476, content);
                        break;
                    case "添加承灾体调查":
                        // Seeds a new C13 with a fresh id and copies dto's number, name, location,
                        // dates and people. The screen answers with request code 61470.
                        DhzzC13DTO dhzzC13DTO = new DhzzC13DTO();
                        dhzzC13DTO.setMapid(UuidUtils.randomEncodedUuid());
                        dhzzC13DTO.setNumber(dto.getNumber());
                        dhzzC13DTO.setName(dto.getName());
                        dhzzC13DTO.updateLocation(dto);
                        dhzzC13DTO.setSurveyDate(dto.getBizDate());
                        dhzzC13DTO.setBizDate(dto.getBizDate());

                        dhzzC13DTO.setNoteTaker(dto.getNoteTaker());
                        dhzzC13DTO.setAuditName(dto.getAuditName());
                        dhzzC13DTO.setProjectLeaderName(dto.getProjectLeaderName());

                        DhzzC13MiniActivity.launch(DhzzC14Activity.this,
                                dhzzC13DTO,
                                canEdit,
                                editing,
                                61470);
                        break;
                }

            }
        }));
        adapter.register(DhzzTailer.class, new DhzzTailerBinder(this, editor));
        recyclerView.setAdapter(adapter);
    }

    private void refreshHeaderLater() {

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshHeader();
            }
        });
    }

    /**
     * Replaces only the first DhzzHeader item and notifies that single position. It does nothing
     * when the list has no header yet. It writes into the adapter's own list, which refreshItems
     * keeps mutable.
     */
    private void refreshHeader() {
        DtoHeader data = new DhzzHeader<DhzzC14DTO>(dto);
        data.setEditing(editing);
        List<Object> list = (List<Object>) adapter.getItems();
        int headerIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof DhzzHeader) {
                headerIndex = i;
                break;
            }
        }
        if (headerIndex != -1) {
            list.set(headerIndex, data);
            adapter.notifyItemChanged(headerIndex);
        }

    }

    /**
     * Row order is header, location, each grid point, then the add-slope button (editing only),
     * section A, section B, and either the disaster body or the add-C13 button (editing only), and
     * finally the tailer. For example, editing with two points and no body gives 9 rows; viewing
     * the same form gives 7.
     */
    private void refreshItems() {
        if (adapter == null || dto == null) {
            return;
        }
        List list = new ArrayList();
        DtoHeader header = new DhzzHeader<DhzzC14DTO>(dto);
        header.setEditing(editing);
        list.add(header);
        DhzzLocaltion location = new DhzzLocaltion<DhzzC14DTO>(dto);
        location.setEditing(editing);
        list.add(location);

        if (dto.getGridPointList() != null) {
            // The dto's own grid point objects are added, not copies, so a binder's edits to a row
            // land directly in dto.
            list.addAll(dto.getGridPointList());
        }
        if (editing) {
            list.add(new DhzzAddButton("添加风险斜坡", dto));
        }
        //是否可以编辑由外面的editing来控制
        DhzzC14SectionA sectionA = new DhzzC14SectionA<DhzzC14DTO>(dto);
        sectionA.setEditing(editing);
        list.add(sectionA);
        DhzzC14SectionB sectionB = new DhzzC14SectionB<DhzzC14DTO>(dto);
        sectionB.setEditing(editing);
        list.add(sectionB);
        if (dto.getDisasterBody() != null) {
            list.add(dto.getDisasterBody());
        } else if (editing) {
            list.add(new DhzzAddButton("添加承灾体调查", dto));
        }

        DtoHeader tailer = new DhzzTailer<DhzzC14DTO>(dto);
        tailer.setEditing(editing);
        list.add(tailer);
        // On the first call the new list is installed with setItems. After that, the existing list
        // object is overwritten slot by slot, grown, or trimmed from the end to the new length, so
        // refreshHeader keeps writing into the same list.
        List currents = adapter.getItems();
        if (currents != null && !currents.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (i < currents.size()) {
                    currents.set(i, list.get(i));
                } else {
                    currents.add(list.get(i));
                }
            }
            while (list.size() < currents.size()) {
                currents.remove(currents.size() - 1);
            }
        } else {
            adapter.setItems(list);
        }
        adapter.notifyDataSetChanged();
        // Rebuilding the menu here keeps its visibility in step with any change to editing.
        invalidateOptionsMenu();

    }


    /**
     * Ignores null so the current form stays on screen; otherwise it replaces dto and rebuilds the
     * rows.
     */
    private void setDto(DhzzC14DTO dto) {
        if (dto == null) {
            return;
        }
        this.dto = dto;
        refreshItems();
    }


    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
        super.addPresenters(list);
        presenter = new DhzzEntryPresenter(this);
        list.add(presenter);
    }


    @Override
    public void showGridPoints(List<DhzzEntryGridPointDTO> list) {
        if (dto.getGridPointList() == null) {
            dto.setGridPointList(list);
            dto.update();
            saveDraft();
            refreshItems();
            return;
        }
        //按mapid替换已有的斜坡，其余的追加到末尾
        Map<String, DhzzEntryGridPointDTO> objectMap = new HashMap<>();
        for (DhzzEntryGridPointDTO item : list) {
            objectMap.put(item.getMapid(), item);
        }
        for (int i = 0; i < dto.getGridPointList().size(); i++) {
            DhzzEntryGridPointDTO item = objectMap.get(dto.getGridPointList().get(i).getMapid());
            if (item != null) {
                dto.getGridPointList().set(i, item);
                // Removes the matched point from the caller's list so it is not appended a second
                // time. If two incoming points share a mapid, the later one wins the replacement
                // and the earlier one is still appended.
                list.remove(item);
            }
        }
        dto.getGridPointList().addAll(list);
        dto.update();
        saveDraft();
        refreshItems();
    }

    @Override
    public void showEmpty() {
        setResult(1);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The image helper and the location binder receive every result, whatever its code, before
        // the switch below runs.
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (locationBinder != null) {
            locationBinder.onLocationPicked(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case N: {
                    handleImageResult(data, N);
                }
                break;
                case 61447:
                    //选择坐标
                    if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                        LocationInfo info = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                        if (info != null) {
                            // The location is applied to dto and saved, then setDto rebuilds the
                            // rows.
                            dto.updateLocation(info);
                            saveDraft();
                            setDto(dto);
                        }
                    }
                    break;
                case 61476: {
                    //选择风险斜坡
                    Map<String, String> map = DhzzChooserActivity.getContentFrom(data);
                    if (map != null) {
                        List<DhzzEntryGridPointDTO> list = dto.getGridPointList();
                        // New entries carry only a fresh mapid and the two source fields.
                        // Selections missing from the map are not removed, because this path only
                        // adds.
                        if (list == null) {
                            list = new ArrayList<>();
                            //新增
                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                DhzzEntryGridPointDTO item = new DhzzEntryGridPointDTO();
                                item.setMapid(UuidUtils.randomEncodedUuid());
                                item.setSourceObjectId(entry.getKey());
                                item.setSourceClass(entry.getValue());
                                list.add(item);
                            }
                            dto.setGridPointList(list);
                        } else {
                            //之前存在的做排除
                            Map<String, DhzzEntryGridPointDTO> objectMap = new HashMap<>();
                            for (DhzzEntryGridPointDTO item : list) {
                                objectMap.put(item.getSourceObjectId(), item);
                            }
                            //是否有新增
                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                //避免重复添加，有的不添加
                                if (objectMap.get(entry.getKey()) == null) {
                                    DhzzEntryGridPointDTO item = new DhzzEntryGridPointDTO();
                                    item.setMapid(UuidUtils.randomEncodedUuid());
                                    item.setSourceObjectId(entry.getKey());
                                    item.setSourceClass(entry.getValue());
                                    list.add(item);
                                }
                            }
                        }
                        dto.update();
                        saveDraft();
                        refreshItems();
                        // After saving, the presenter is asked for grid point content for the
                        // whole list; showGridPoints merges lists by mapid, which each new entry
                        // already has.
                        presenter.onGridPoints(dto.getGridPointList());
                    }
                    break;
                }
                case 61463:
                case 61464:
                case 61465:
                case 61466:
                case 61467:
                case 61468:
                case 61469:
                    // Re-fetching grid points after one of these screens returns happens only in
                    // editing mode; otherwise a toast tells the user to refresh by hand.
                    if (editing) {

                        presenter.onGridPoints(dto.getGridPointList());

                    } else {
                        showToast("非编辑状态不允许刷新内容，请手动刷新");
                    }
                    break;
                case 61470: {
                    DhzzC13DTO body = DhzzC13MiniActivity.getFormFromIntent(data);
                    // A missing form leaves the disaster body unchanged.
                    if (body == null) {
                        return;
                    }
                    dto.setDisasterBody(body);
                    saveDraft();
                    refreshItems();
                    break;
                }
                default:
                    break;
            }
        } else if (resultCode == 1 && requestCode == 61470) {
            //移除承灾体调查
            dto.setDisasterBody(null);
            saveDraft();
            refreshItems();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editing = getIntent().getBooleanExtra("KEY_EDITING", false);
        setContentView(R.layout.activity_list);
        preferences = getSharedPreferences("data", MODE_PRIVATE);
        gson = new Gson();
        imagePickHelper = new ImagePickHelper(this);
        Intent intent = getIntent();
        String loadType = intent.getStringExtra("KEY_LOAD_TYPE");
        DhzzC14DTO dto = null;
        if ("newTable".equals(loadType)) {
            dto = new DhzzC14DTO();
            project = (DhzzProjectDTO) intent.getSerializableExtra("KEY_CONTENT");
            if (project != null) {
                // Copies the project's fields onto dto, mapping mapid to projectId.
                // ignoreNullValue keeps the project's null fields from overwriting dto.
                CopyOptions copyOptions = new CopyOptions().ignoreNullValue().ignoreError().setFieldMapping(
                        new HashMap<String, String>() {
                            {
                                put("mapid", "projectId");
                            }
                        }
                );
                BeanUtil.copyProperties(project,
                        dto,
                        copyOptions);
                showToast("已自动填入项目设置");
            }
            dto.setMapid(intent.getStringExtra("KEY_FORM_ID"));
            //默认设置检查日期
            dto.setBizDate(DateUtils.now());
            LatLng latLng = CoordinateUtils.toLatLng(intent.getStringExtra("KEY_LAT"),
                    intent.getStringExtra("KEY_LNG"));
            DhzzCommon common = new DhzzCommon();
            common.setLongitude(latLng.longitude);
            common.setLatitude(latLng.latitude);
            common.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
            common.setProvince(intent.getStringExtra("KEY_PROVINCE"));
            common.setCity(intent.getStringExtra("KEY_CITY"));
            common.setRegion(intent.getStringExtra("KEY_REGION"));
            common.setStreet(intent.getStringExtra("KEY_STREET"));
            // The location goes through DhzzCommon and the same null-ignoring copy. The missing
            // KEY_STREET extra is therefore null and leaves street untouched.
            BeanUtil.copyProperties(common, dto, new CopyOptions()
                    .ignoreNullValue()
                    .ignoreError());
            Account loginAccount = Account.loadDefault(this.getBaseContext());
            if (Account.isLogin(loginAccount)) {
                if (!TextUtils.isEmpty(loginAccount.getNickName())) {
                    // The login nickname becomes the note taker only when nothing was filled in
                    // earlier, for instance by the project copy.
                    if (TextUtils.isEmpty(dto.getNoteTaker())) {
                        dto.setNoteTaker(loginAccount.getNickName());
                    }
                }
            }
            canEdit = true;
            editing = true;
        } else if ("loadWeb".equals(loadType)) {
            dto = (DhzzC14DTO) getIntent().getSerializableExtra("KEY_FORM");
        } else if ("openForCache".equals(loadType)) {
            dto = (DhzzC14DTO) getIntent().getSerializableExtra(O);
            canEdit = true;
            editing = true;
        }
        if (dto == null) {
            dto = new DhzzC14DTO();
        }
        // initView must come before setDto, because refreshItems needs the binders registered and
        // the adapter attached.
        initView();
        setDto(dto);
    }


    @Override
    public void showItem2(DhzzC14DTO data) {
        new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false).create().showSuccessDelayed(1000L);
        editing = false;
        canEdit = true;
        setDto(data);
        refreshItems();
        invalidateOptionsMenu();
        Intent intent = new Intent();
        intent.putExtra("KEY_CONTENT", data);
        setResult(Activity.RESULT_OK, intent);
        // Cleanup of the draft waits until the main queue is idle. saveCacheBox returns false, so
        // the idle handler is dropped after it runs once.
        Looper.myQueue().addIdleHandler(() -> saveCacheBox(data));
    }

    private void deleteRecord(View v) {
        presenter.delete(dto.getMapid());
        hideDialog();
    }

    private void submit(View v) {
        // An empty validation message means the form is valid.
        String error = dto.valid();
        //直接填充承灾体调查的一些字段信息
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        } else {
            // Before saving, the disaster body is overwritten with the main form's number,
            // location, dates and people, so the two stay consistent.
            if (dto.getDisasterBody() != null) {
                dto.getDisasterBody().setNumber(dto.getNumber());
                dto.getDisasterBody().updateLocation(dto);
                dto.getDisasterBody().setSurveyDate(dto.getBizDate());
                dto.getDisasterBody().setBizDate(dto.getBizDate());

                dto.getDisasterBody().setNoteTaker(dto.getNoteTaker());
                dto.getDisasterBody().setAuditName(dto.getAuditName());
                dto.getDisasterBody().setProjectLeaderName(dto.getProjectLeaderName());
            }
            presenter.onSave(dto);
            hideDialog();
        }
        hideDialog();
    }

    /**
     * Saves the draft and leaves without submitting anything to the presenter.
     */
    private void saveDraftAndExit(View v) {
        editing = false;
        saveDraft();
        finish();
        hideDialog();
    }

    private void refreshGridPoints(View v) {
        presenter.onGridPoints(dto.getGridPointList());
        hideDialog();
    }

    /**
     * Every call writes dto's JSON to preferences with a synchronous commit. When a user is logged
     * in, it also creates or updates the CacheBox row matched by type and mapId, titling it with
     * the form number or a placeholder.
     */
    private void saveDraft() {
        String json = gson.toJson(dto);
        preferences.edit().putString(O, json).commit();

        Account loginAccount = Account.loadDefault(this);
        //保存到草稿箱
        if (Account.isLogin(loginAccount)) {
            //需要判断本地的记录是否存在，存在则修改，不存在则新增
            CacheBox filter = MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.type, DhzzC14DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, dto.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().findFirst();
            String number = TextFormatter.valueOrDefault(dto.getNumber(), "[未填写]");
            if (filter == null) {
                MyApplication.cacheBoxBox().put(
                        new CacheBox(dto.getMapid(),
                                DhzzC14DTO.class.getSimpleName(),
                                "最近编辑:" + number, json));
            } else {
                filter.setTitle("最近编辑:" + number);
                filter.setData(json);
                MyApplication.cacheBoxBox().put(filter);
            }
            //需要把其他记录的前缀去掉
            List<CacheBox> list = MyApplication.cacheBoxBox().query().equal(CacheBox_.type,
                            DhzzC14DTO.class.getSimpleName(),
                            QueryBuilder.StringOrder.CASE_SENSITIVE
                    )
                    .build().find();
            for (int i = 0; i < list.size(); i++) {
                CacheBox item = list.get(i);
                if (!item.getMapId().equals(dto.getMapid())) {
                    item.setTitle(item.getTitle().replaceFirst("最近编辑:", ""));
                }
            }
            MyApplication.cacheBoxBox().put(list);
        }
    }

    /**
     * Removes the draft from preferences and the logged-in user's CacheBox row for this form. It
     * returns false so that, as an idle handler, it runs only once.
     */
    private boolean saveCacheBox(DhzzC14DTO data) {
        preferences.edit().remove(O).commit();
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            //移除草稿箱中的本条记录
            MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC14DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, data.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
        }
        return false;
    }


    private void handleImageResult(Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        List<String> toRemove = data.getStringArrayListExtra("extra_id_to_remove");

        // rest is the same list as fileUploads, so newSet is built completely before the list is
        // cleared.
        List<FileUploadDto> rest = this.fileUploads;
        List<FileUploadDto> newSet = new ArrayList<>();

        if (requestCode == N) {
            for (int i = 0; i < rest.size(); i++) {
                FileUploadDto fileUploadDto = rest.get(i);
                String path = TextUtils.isEmpty(fileUploadDto.getUrl()) ? fileUploadDto.getPath() :
                        fileUploadDto.getUrl();
                boolean isLocal = URLUtil.isFileUrl(path) || new File(path).exists();
                if (isLocal) {
                    path = Uri.fromFile(new File(path)).toString();
                }
                if (!toRemove.contains(path) && !toRemove.contains(path)) {

                    newSet.add(fileUploadDto);
                }
            }
            fileUploads.clear();
            fileUploads.addAll(newSet);
            imageField.setImageData(MainRockMassEditorActivity.getImagePaths(newSet));
            refreshItems();
        }
        saveDraft();
    }

    /**
     * Each cancel handler only dismisses the dialog and leaves dto untouched.
     */
    private void onCancelSubmit(View v) {
        hideDialog();
    }

    private void onCancelDelete(View v) {
        hideDialog();
    }

    private void onCancelSave(View v) {
        hideDialog();
    }

    private void onCancelRefresh(View v) {
        hideDialog();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dhzz_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mock = menu.findItem(R.id.id_menu_mock);
        if (mock != null) {
            mock.setVisible(false);
        }
        MenuItem apply = menu.findItem(R.id.id_apply);
        Account.loadDefault(this);
        if (apply != null) {
            apply.setVisible(canEdit && editing);
        }
        MenuItem importMenu = menu.findItem(R.id.id_relation_import);
        if (importMenu != null) {
            importMenu.setVisible(false);
        }
        MenuItem save = menu.findItem(R.id.id_save);
        if (save != null) {
            save.setVisible(canEdit && editing);
        }
        MenuItem up = menu.findItem(R.id.id_relation_up);
        if (up != null) {
            up.setVisible(false);
        }
        MenuItem itemEdit = menu.findItem(R.id.id_edit);
        if (itemEdit != null) {
            itemEdit.setVisible(canEdit && !editing);
        }
        MenuItem itemDelete = menu.findItem(R.id.id_delete);
        if (itemDelete != null) {
            itemDelete.setVisible(canEdit && !editing);
        }
        MenuItem itemRefresh = menu.findItem(R.id.id_menu_refresh);
        if (itemRefresh != null) {
            itemRefresh.setVisible(canEdit && editing);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaves without saving; only edits already passed through the editor are in the
                // draft.
                finish();
                return true;
            case R.id.id_relation_up: {
                // Makes the current form the query target, then queries and refreshes.
                DhzzRelationQO qo = queryPresenter.getQuery();
                DhzzC14PO po = dto;
                qo.setTarget(po, po.getMapid());
                queryPresenter.onQuery(qo);
                queryPresenter.onRefresh();
                return true;
            }
            case R.id.id_edit:
                //点编辑
                if (canEdit) {
                    // refreshItems also invalidates the menu, which swaps edit and delete for
                    // apply, save and refresh.
                    editing = true;
                    refreshItems();
                }
                return true;
            case R.id.id_menu_mock:
                // Copies mock data into dto but keeps the listed identity, project, people, date
                // and audit fields.
                CopyOptions copyOptions = new CopyOptions()
                        .ignoreNullValue()
                        .ignoreError()
                        .setIgnoreProperties("mapid", "projectId", "projectName",
                                "noteTaker", "auditName", "projectLeaderName",
                                "bizDate", "createTime", "createUserId", "createUserName",
                                "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime");
                BeanUtil.copyProperties(DhzzC14DTO.mock(),
                        dto,
                        copyOptions);
                refreshItems();
                return true;
            case R.id.id_delete:
                if (canEdit) {
                    showDualDialog(true,
                            "删除提示",
                            "请谨慎进行数据删除，是否继续？", "删除", "取消", v -> deleteRecord(v), this::onCancelDelete);
                }
                return true;
            case R.id.id_apply:
                if (canEdit) {
                    showDualDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？",
                            "提交", "取消", v -> submit(v), this::onCancelSubmit);
                }
                return true;
            case R.id.id_save:
                if (canEdit) {
                    showDualDialog(true, "提交提示",
                            "数据不会提交，仅保存到草稿箱，是否继续？", "保存", "取消", v -> saveDraftAndExit(v), this::onCancelSave);
                }
                return true;
            case R.id.id_menu_refresh:
                if (canEdit) {
                    // An empty or missing list shows a toast instead of the confirmation dialog.
                    if (dto.getGridPointList() == null || dto.getGridPointList().isEmpty()) {
                        showToast("列表为空，不需要刷新");
                    } else {
                        showDualDialog(true, "提交提示",
                                "会重新拉取斜坡列表内容，是否继续？", "继续", "取消", v -> refreshGridPoints(v), this::onCancelRefresh);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
