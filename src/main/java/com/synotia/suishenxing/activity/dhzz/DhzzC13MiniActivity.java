/*
 * Edits a DhzzC13DTO form as a vertical list of typed rows: section A, one row per household, an
 * add button while editing, section B and a tailer, each drawn by a MultiTypeAdapter binder. The
 * form comes from the "KEY_FORM" extra, or is a new empty DTO, and refreshItems rebuilds the rows
 * from it after each change. The binders call back through one shared DetailEditor, which reads or
 * swaps the form, removes households, asks for a section A refresh, and routes image removal and
 * viewing. Viewing an image stores the field and its file list, so the viewer's result can later
 * prune that same list.
 */
package com.synotia.suishenxing.activity.dhzz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.SortNoBean;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzAddButtonBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13HeaderBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13SectionABinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13SectionBBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzHouseholdBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzLocationBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzTailerBinder;
import com.synotia.suishenxing.beans.dhzz.DhzzAddButton;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC13SectionB;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.dhzz.DhzzTailer;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import app.editor.DetailEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class DhzzC13MiniActivity extends BaseFormActivity<DhzzC13DTO> {
    /**
     * Passed to ImageViewerActivity and matched again in onActivityResult, which sends the
     * viewer's result to handleImageResult.
     */
    public static final int IMAGE_REQUEST_CODE = 8192;

    private RecyclerView recyclerView;
    /**
     * Created in the constructor, so it already exists when onCreate registers binders in
     * initView.
     */
    private MultiTypeAdapter adapter;

    private View spaceLayout;

    private SwipeToLoadLayout swipeRefresh;

    private ImagePickHelper imagePicker;
    /**
     * Set by removeImage and viewImage, and read by handleImageResult, so a viewer result applies
     * to the field that was opened last.
     */
    private FormImageField imageField;
    private List<FileUploadDto> imageFiles;

    /**
     * The form being edited. setForm and assignForm replace it, while binders and the mock menu
     * change it in place.
     */
    private DhzzC13DTO form;

    public DhzzC13MiniActivity() {
        adapter = new MultiTypeAdapter();
    }


    /**
     * A null form is ignored, so the rows keep showing the last non-null form. Every accepted form
     * triggers a full rebuild.
     */
    protected void setForm(DhzzC13DTO form) {
        if (form == null) return;
        this.form = form;
        refreshItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        imagePicker = new ImagePickHelper(this);
        // launch only adds this extra when it has a form. Without one, a blank DTO still lets the
        // empty sections render.
        DhzzC13DTO form = (DhzzC13DTO) getIntent().getSerializableExtra("KEY_FORM");
        if (form == null) {
            form = new DhzzC13DTO();
        }
        // initView runs first so every binder is registered and the adapter is attached before
        // setForm hands the adapter its first items.
        initView();
        setForm(form);
    }


    private void initView() {
        spaceLayout = findViewById(R.id.layoutSpace);
        // Setting a listener, even an empty one, makes the view clickable, so taps on it are
        // consumed rather than reaching views behind it.
        spaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        swipeRefresh = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is off. The layout only hosts the RecyclerView found as swipe_target.
        swipeRefresh.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // One editor is shared by every binder. It reads the base class's editing and canEdit
        // flags and exposes the form and the image actions of this activity.
        DetailEditor editor = new DetailEditor<DhzzC13DTO>() {
            @Override
            public boolean isEditing() {
                return editing;
            }

            @Override
            public boolean isReady() {
                return canEdit;
            }

            @Override
            public void setDetail(DhzzC13DTO detail) {
                // This only swaps the form reference. The rows change on the next refreshItems.
                assignForm(DhzzC13MiniActivity.this, detail);
            }

            @Override
            public DhzzC13DTO getDetail() {
                return DhzzC13MiniActivity.getForm(DhzzC13MiniActivity.this);
            }

            @Override
            public void openActivity(Class clazz) {
                // Only a request for the section A class has an effect; requests for any other
                // class are ignored.
                if (clazz.equals(DhzzC13SectionA.class)) {
                    requestSectionAUpdate(DhzzC13MiniActivity.this);
                }
            }

            @Override
            public void reset() {

            }

            @Override
            public void onResult(Object data) {
                // A household DTO passed here is treated as a removal. It is removed by equals,
                // the population is recalculated from the remaining households, and the rows are
                // rebuilt. If the household is not found, nothing changes.
                if (data instanceof DhzzHouseholdDTO) {
                    if (getForm(DhzzC13MiniActivity.this).getHouseholdList() != null) {
                        if (getForm(DhzzC13MiniActivity.this).getHouseholdList().remove(data)) {
                            getForm(DhzzC13MiniActivity.this).calcPopulationWithHouseholdList();
                            refreshItems();
                        }
                    }
                }
            }

            @Override
            public void removeImages(FormImageField field, List<FileUploadDto> currentFiles, String filePath) {
                // Removal waits for confirmation. The cancel button only closes the dialog.
                showDualDialog(true, "删除提示", "继续将移除照片，是否继续移除操作？", "继续", "撤销", v -> {
                    removeImageFromField(DhzzC13MiniActivity.this, field, currentFiles, filePath);
                    hideDialog();
                }, v -> hideDialog());
            }

            @Override
            public void bindCustomField(int position, FileUploadDto fileUploadDto, FormCustomField formCustomField) {

            }

            @Override
            public void appendImages(FormImageField field, List<FileUploadDto> currentFiles, String filePath) {
                // Despite its name, appendImages opens the viewer on the tapped image.
                viewImageFromField(DhzzC13MiniActivity.this, field, currentFiles, filePath);
            }
        };

        // Header and location binders are registered, but refreshItems itself only produces
        // section A, household, add-button, section B and tailer items.
        adapter.register(DhzzHeader.class, new DhzzC13HeaderBinder(this, editor));
        adapter.register(DhzzLocaltion.class, new DhzzLocationBinder(this, editor));
        adapter.register(DhzzC13SectionA.class, new DhzzC13SectionABinder(this, imagePicker, editor));
        adapter.register(DhzzC13SectionB.class, new DhzzC13SectionBBinder(this, imagePicker, editor));
        adapter.register(DhzzAddButton.class, new DhzzAddButtonBinder(this, new DhzzAddButtonBinder.ButtonListener() {
            @Override
            public void onSelected(String title) {
                // Dispatch is by button title, so this case string must match the title given to
                // DhzzAddButton in refreshItems.
                switch (title) {
                    case "添加户主信息(自动汇总统计，更新人口统计)": {
                        DhzzHouseholdDTO household = new DhzzHouseholdDTO();
                        // The new household gets a random mapid and the next sort number after the
                        // existing ones. The list is created lazily and attached to the form, so
                        // later reads see the same list.
                        household.setMapid(UuidUtils.randomEncodedUuid());
                        List<DhzzHouseholdDTO> list = getForm(DhzzC13MiniActivity.this).getHouseholdList();
                        if (list == null) {
                            list = new ArrayList<>();
                            getForm(DhzzC13MiniActivity.this).setHouseholdList(list);
                        }
                        household.setSortNo(SortNoBean.pickNextSortNo(list));
                        list.add(household);

                        // Population is recalculated after the add, and the rebuild shows the new
                        // row just above the add button.
                        getForm(DhzzC13MiniActivity.this).calcPopulation();

                        refreshItems();
                    }

                    default:
                        break;
                }
            }
        }));
        adapter.register(DhzzHouseholdDTO.class, new DhzzHouseholdBinder(this, imagePicker, editor));
        adapter.register(DhzzTailer.class, new DhzzTailerBinder(this, editor));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps every file whose path differs from filePath, so duplicates of that path all go. For
     * example, [a, b, c] with filePath b becomes [a, c]. The caller's list is changed in place, so
     * the form that owns it sees the change. paths.get(i) is paired with files.get(i), so
     * getImagePaths must return one path per file, in order.
     */
    private void removeImage(FormImageField imageField, List<FileUploadDto> currentFiles, String filePath) {
        if (null == currentFiles || currentFiles.isEmpty()) {
            return;
        }
        this.imageField = imageField;
        this.imageFiles = currentFiles;

        List<FileUploadDto> files = currentFiles;
        List<String> paths = MainRockMassEditorActivity.getImagePaths(files);
        List<String> resultPaths = new ArrayList<>();
        List<FileUploadDto> resultFiles = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (!path.equals(filePath)) {
                resultFiles.add(files.get(i));
            }
        }
        files.clear();
        files.addAll(resultFiles);
        imageField.setImageData(MainRockMassEditorActivity.getImagePaths(resultFiles));
    }

    /**
     * Builds one Uri per file and opens the viewer at the tapped image. The viewer may edit only
     * when editing is on.
     */
    private void viewImage(FormImageField imageField, List<FileUploadDto> currentFiles, String filePath) {
        if (null == currentFiles || currentFiles.isEmpty()) {
            return;
        }
        this.imageField = imageField;
        this.imageFiles = currentFiles;
        List<FileUploadDto> files = currentFiles;
        List<String> paths = MainRockMassEditorActivity.getImagePaths(files);
        List<Uri> uris = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            // Existing local files become file Uris. Anything else, a file URL or a remote URL, is
            // parsed as-is.
            if (!URLUtil.isFileUrl(path) && new File(path).exists()) {
                uris.add(Uri.fromFile(new File(path)));
            } else {
                uris.add(Uri.parse(path));
            }
            // The last match wins. If no path matches, the viewer opens at index 0. For example,
            // paths [a, b, c] with filePath c give index 2.
            if (path.equals(filePath)) index = i;
        }
        ImageViewerActivity.launchForResult(this, uris, imageField.getLabel(), index, editing, true, IMAGE_REQUEST_CODE);
    }

    /**
     * The form is optional. The showCzhfj argument is stored under "KEY_CANEDIT".
     */
    public static void launch(Activity context, DhzzC13DTO form, boolean showCzhfj, boolean editing, int requestCode) {
        Intent intent = new Intent(context, DhzzC13MiniActivity.class);
        if (null != form)
            intent.putExtra("KEY_FORM", form);
        intent.putExtra("KEY_CANEDIT", showCzhfj);
        intent.putExtra("KEY_EDITING", editing);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result first goes to the image picker, whatever its request code, so picked images
        // still arrive.
        if (null != imagePicker) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    handleImageResult(data, requestCode);
                    break;
                // Here the returned LocationInfo, under "KEY_CONTENT", is merged into the form,
                // and setForm rebuilds the rows.
                case 61447:
                    final Bundle extras1 = data.getExtras();
                    if (null != extras1 && extras1.containsKey("KEY_CONTENT")) {
                        LocationInfo locationInfo = (LocationInfo) extras1.getSerializable("KEY_CONTENT");
                        if (null != locationInfo) {
                            form.updateLocation(locationInfo);
                            setForm(form);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Uses the imageFiles and imageField saved by the last removeImage or viewImage call.
     */
    private void handleImageResult(Intent intent, int requestCode) {
        if (null == intent) {
            return;
        }

        // The viewer returns the strings of the images it removed. These are compared against
        // paths built the same way viewImage built its Uris.
        List<String> deleteImages = intent.getStringArrayListExtra("extra_id_to_remove");

        List<FileUploadDto> files = imageFiles;
        List<FileUploadDto> resultFiles = new ArrayList<>();

        if (requestCode == IMAGE_REQUEST_CODE) {
            for (int i = 0; i < files.size(); i++) {
                FileUploadDto p = files.get(i);
                String path = TextUtils.isEmpty(p.getUrl()) ? p.getPath() : p.getUrl();
                if (!URLUtil.isFileUrl(path) && new File(path).exists()) {
                    path = Uri.fromFile(new File(path)).toString();
                }
                if (!deleteImages.contains(path) && !deleteImages.contains(path)) {
                    resultFiles.add(p);
                }
            }

            // The shared list is updated in place so that the form's own list loses the removed
            // images too.
            imageFiles.clear();
            imageFiles.addAll(resultFiles);
            imageField.setImageData(MainRockMassEditorActivity.getImagePaths(resultFiles));
            refreshItems();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_menu_mock:
                // Copies non-null values from DhzzC13DTO.mock() into the current form. It skips
                // the listed id, project, person and time fields, so the record keeps its identity
                // and audit data, and copy errors are ignored.
                BeanUtil.copyProperties(DhzzC13DTO.mock(), form, new CopyOptions().ignoreNullValue().ignoreError().setIgnoreProperties("mapid", "projectId", "projectName", "noteTaker", "auditName", "projectLeaderName", "bizDate", "createTime", "createUserId", "createUserName", "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime"));
                setForm(form);
                refreshItems();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected DhzzC13DTO getFormData() {
        return form;
    }


    /**
     * Rows are built in a fixed order: section A, households, the add button when editing, section
     * B, then the tailer. Each wrapper is a new object that takes the current editing flag.
     */
    @Override
    protected void refreshItems() {
        if (null == adapter || null == form) {
            return;
        }
        List<Object> resultItems = new ArrayList<>();
        {
            DhzzC13SectionA sectionA = new DhzzC13SectionA(form);
            sectionA.setEditing(editing);
            resultItems.add(sectionA);
        }
        {
            if (form.getHouseholdList() != null) {
                for (DhzzHouseholdDTO dto : form.getHouseholdList()) {
                    resultItems.add(dto);
                }
            }
        }
        if (editing) {
            resultItems.add(new DhzzAddButton("添加户主信息(自动汇总统计，更新人口统计)", form));
        }
        {
            DhzzC13SectionB sectionB = new DhzzC13SectionB(form);
            sectionB.setEditing(editing);
            resultItems.add(sectionB);
        }

        {
            DhzzTailer tailor = new DhzzTailer(form);
            tailor.setEditing(editing);
            resultItems.add(tailor);
        }

        {
            // The adapter's existing list is reused. Rows are overwritten by index, new ones are
            // appended, and the extra tail is trimmed. For example, 6 old rows and 5 new rows give
            // five sets and one removal.
            List oldItems = adapter.getItems();
            if (null == oldItems || oldItems.isEmpty()) { //最初的时候走这里
                adapter.setItems(resultItems);
            } else {
                //根据前后的数据，按照顺序更新
                for (int i = 0; i < resultItems.size(); i++) {
                    if (i < oldItems.size())
                        oldItems.set(i, resultItems.get(i));
                    else
                        oldItems.add(resultItems.get(i));
                }
                while (resultItems.size() < oldItems.size()) {
                    oldItems.remove(oldItems.size() - 1); //移除后，也要界面更新
                }
            }
            // A full redraw follows because rows are replaced without per-position notices. The
            // options menu is rebuilt as well.
            adapter.notifyDataSetChanged();
            invalidateOptionsMenu();
        }


    }

    /**
     * Returns the form from a result intent, or null when there is no intent.
     */
    public static DhzzC13DTO getFormFromIntent(Intent data) {
        if (null != data) {
            return (DhzzC13DTO) data.getSerializableExtra("KEY_FORM");
        } else return null;
    }

    /**
     * Posting defers the swap until the current UI-thread work has finished. Only the first
     * section A row is replaced and redrawn. Without one, nothing happens.
     */
    private void updateSectionA() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                //更新第一项
                DhzzC13SectionA sectionA = new DhzzC13SectionA(getForm(DhzzC13MiniActivity.this));
                sectionA.setEditing(editing);

                List items = getAdapter(DhzzC13MiniActivity.this).getItems();
                int sectionATop = -1;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof DhzzC13SectionA) {
                        sectionATop = i;
                        break;
                    }
                }
                if (sectionATop != -1) {
                    items.set(sectionATop, sectionA);
                    getAdapter(DhzzC13MiniActivity.this).notifyItemChanged(sectionATop);
                }
            }
        });
    }


    /**
     * These static accessors give the anonymous editor and listeners access to this activity's
     * private state and methods.
     */
    static MultiTypeAdapter getAdapter(DhzzC13MiniActivity activity) {
        return activity.adapter;
    }

    static DhzzC13DTO getForm(DhzzC13MiniActivity activity) {
        return activity.form;
    }

    static void assignForm(DhzzC13MiniActivity activity, DhzzC13DTO form) {
        activity.form = form;
    }

    static void removeImageFromField(DhzzC13MiniActivity activity, FormImageField imageField, List<FileUploadDto> currentFiles, String filePath) {
        activity.removeImage(imageField, currentFiles, filePath);
    }

    static void viewImageFromField(DhzzC13MiniActivity activity, FormImageField imageField, List<FileUploadDto> currentFiles, String filePath) {
        activity.viewImage(imageField, currentFiles, filePath);
    }

    static void requestSectionAUpdate(DhzzC13MiniActivity activity) {
        activity.updateSectionA();
    }
}
