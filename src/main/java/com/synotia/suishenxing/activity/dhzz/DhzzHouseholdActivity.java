/*
 * Shows one household form as the only row of a vertical list and handles its photos: viewing,
 * removal after confirmation, and removal by the image viewer's result. start passes the form and
 * the canEdit and editing flags; onCreate creates the image picker, reads the form or makes an
 * empty one, builds the list and binds it. The editor made in initView is how the binder reads and
 * writes householdDto and reports photo actions. showImageViewer saves the field and upload list
 * that onActivityResult later trims, so those calls must happen in that order.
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

import cn.hutool.core.bean.copier.CopyOptions;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzHouseholdBinder;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.dhzz.DhzzHouseholdDTO;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import app.editor.DetailEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class DhzzHouseholdActivity extends BaseFormActivity<DhzzHouseholdDTO> {
    /**
     * Code for the image viewer; only OK results with this code are read as lists of photos to
     * remove.
     */
    public static final int REQUEST_CODE_IMAGE = 8192;

    /**
     * The single record shown, which is shared by the editor's setDetail and getDetail,
     * getFormData and refreshItems.
     */
    private DhzzHouseholdDTO householdDto;
    private ImagePickHelper imagePicker;
    /**
     * Set by showImageViewer and removeImage; removeImagesFromResult trims this list and resets
     * this field after the viewer closes.
     */
    private FormImageField imageField;
    private List<FileUploadDto> uploadFiles;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private View spaceView;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;


    /**
     * Each path becomes a file Uri when it is a plain path to an existing file, and is otherwise
     * parsed as it is. The start index is the last match of item, or 0 when none matches; for [a,
     * b, c] and item c it is 2. A null or empty list returns before any state is saved.
     */
    private void showImageViewer(FormImageField imageField, List<FileUploadDto> fileUploadDtos, String item) {
        if (fileUploadDtos == null || fileUploadDtos.isEmpty()) {
            return;
        }
        this.imageField = imageField;
        this.uploadFiles = fileUploadDtos;
        List<String> imgPathList = MainRockMassEditorActivity.getImagePaths(fileUploadDtos);
        List<Uri> uriList = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < imgPathList.size(); i++) {
            String path = imgPathList.get(i);
            if (!URLUtil.isFileUrl(path) && new File(path).exists()) {
                uriList.add(Uri.fromFile(new File(path)));
            } else {
                uriList.add(Uri.parse(path));
            }
            if (path.equals(item)) {
                position = i;
            }
        }
        ImageViewerActivity.launchForResult(this, uriList, imageField.getLabel(), position, editing, true, REQUEST_CODE_IMAGE);
    }

    /**
     * Omits the form when null, so onCreate falls back to a new DTO; the two flags always travel
     * as extras.
     */
    public static void start(Activity context, DhzzHouseholdDTO form, boolean canEdit, boolean editing, int requestCode) {
        Intent it = new Intent(context, DhzzHouseholdActivity.class);
        if (form != null) {
            it.putExtra("KEY_FORM", form);
        }
        it.putExtra("KEY_CANEDIT", canEdit);
        it.putExtra("KEY_EDITING", editing);
        context.startActivityForResult(it, requestCode);
    }


    /**
     * Compares each upload, url first and then path, with existing local files turned into file
     * Uri strings, against the strings the viewer returned, and keeps only the uploads that are
     * not listed. Relies on showImageViewer having set uploadFiles and imageField.
     */
    private void removeImagesFromResult(Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        // 获取返回的 removeImages
        List<String> removeImages = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> uploadFiles = this.uploadFiles;
        List<FileUploadDto> remainFiles = new ArrayList<>();
        if (requestCode == REQUEST_CODE_IMAGE) {
            for (int i = 0; i < uploadFiles.size(); i++) {
                FileUploadDto dto = uploadFiles.get(i);
                String path = TextUtils.isEmpty(dto.getUrl()) ? dto.getPath() : dto.getUrl();
                if (!URLUtil.isFileUrl(path) && new File(path).exists()) {
                    path = Uri.fromFile(new File(path)).toString();
                }
                if (removeImages.contains(path) || removeImages.contains(path)) {
                    // 当元素在removeImages列表中时，不将其添加到remainFiles中
                    continue;
                }
                remainFiles.add(dto);
            }
            // The list is refilled in place rather than replaced, so every holder of the same list
            // sees the trimmed contents.
            this.uploadFiles.clear();
            this.uploadFiles.addAll(remainFiles);
            this.imageField.setImageData(MainRockMassEditorActivity.getImagePaths(remainFiles));
            refreshItems();
        }
    }

    /**
     * Sets up the single-row list and a DetailEditor over householdDto, which the household binder
     * draws the form with.
     */
    private void initView() {
        spaceView = findViewById(R.id.layoutSpace);
        // Giving the spacer a click listener makes it absorb taps instead of passing them to views
        // below.
        spaceView.setOnClickListener(v -> {
        });
        swipeLayout = findViewById(R.id.swipe_refresh);
        swipeLayout.setRefreshEnabled(false);//不支持下滑刷新
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Flags come from canEdit and editing, the record is stored in householdDto, and the photo
        // hooks go to the dialog or the viewer; the other hooks do nothing.
        DetailEditor<DhzzHouseholdDTO> editor = new DetailEditor<DhzzHouseholdDTO>() {

            @Override
            public boolean isReady() {
                return canEdit;
            }

            @Override
            public boolean isEditing() {
                return editing;
            }

            @Override
            public void setDetail(DhzzHouseholdDTO dto) {
                DhzzHouseholdActivity.this.householdDto = dto;
            }

            @Override
            public void openActivity(Class target) {

            }

            @Override
            public void reset() {

            }

            @Override
            public void onResult(Object data) {

            }

            @Override
            public void bindCustomField(int requestCode, FileUploadDto uploadDto, FormCustomField itemView) {

            }

            @Override
            public void removeImages(FormImageField formField, List<FileUploadDto> uploadFiles, String path) {
                // The photo stays until the user confirms with "继续"; "撤销" just dismisses the
                // dialog.
                showDualDialog(true, "删除提示",
                        "继续将移除照片，是否继续移除操作？",
                        "继续", "撤销",
                        v -> confirmRemove(formField, uploadFiles, path, v),
                        v -> cancelRemove(v));
            }

            private void confirmRemove(FormImageField formField, List<FileUploadDto> uploadFiles, String path, View v) {
                removeImage(formField, uploadFiles, path);
                hideDialog();
            }

            private void cancelRemove(View view) {
                hideDialog();
            }

            @Override
            public void appendImages(FormImageField formField, List<FileUploadDto> uploadFiles, String path) {
                showImageViewer(formField, uploadFiles, path);
            }


            @Override
            public DhzzHouseholdDTO getDetail() {
                return DhzzHouseholdActivity.this.householdDto;
            }
        };
        // imagePicker must be created before initView runs, since the binder receives it here.
        adapter.register(DhzzHouseholdDTO.class, new DhzzHouseholdBinder(this, imagePicker, (DetailEditor) editor));
        recyclerView.setAdapter(adapter);

    }

    /**
     * 移除图片
     */
    private void removeImage(FormImageField formField, List<FileUploadDto> files, String removeImage) {
        // Removes every entry whose path equals removeImage, so [a, b, a] with a removed leaves
        // [b]. Paths and files are paired by index, which assumes getImagePaths keeps the order of
        // files. Only the field is redrawn; refreshItems is not called.
        if (files == null || files.isEmpty()) {
            return;
        }
        this.imageField = formField;
        this.uploadFiles = files;
        List<String> imgPathList = MainRockMassEditorActivity.getImagePaths(files);
        List<String> removeImages = new ArrayList<>();
        List<FileUploadDto> remainImgs = new ArrayList<>();
        for (int i = 0; i < imgPathList.size(); i++) {
            String path = imgPathList.get(i);
            if (!path.equals(removeImage)) {
                remainImgs.add(files.get(i));
            }
        }
        files.clear();
        files.addAll(remainImgs);
        formField.setImageData(MainRockMassEditorActivity.getImagePaths(files));
    }

    /**
     * Null input leaves the current record in place; otherwise it is stored and the list redrawn.
     */
    protected void bindForm(DhzzHouseholdDTO dto) {
        if (dto == null) {
            return;
        }
        householdDto = dto;
        refreshItems();
    }

    @Override
    protected DhzzHouseholdDTO getFormData() {
        // This is the same object the binder edits, so it includes unsaved edits.
        return householdDto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker sees every result; removal needs both RESULT_OK and the viewer's code.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_IMAGE) {
            removeImagesFromResult(data, REQUEST_CODE_IMAGE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        imagePicker = new ImagePickHelper(this);
        DhzzHouseholdDTO form = (DhzzHouseholdDTO) getIntent().getSerializableExtra("KEY_FORM");
        // Without a KEY_FORM extra an empty DTO is used, so refreshItems always has a row.
        if (form == null) {
            form = new DhzzHouseholdDTO();
        }
        // The binder must be registered before bindForm puts the first item into the adapter.
        initView();
        bindForm(form);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_menu_mock:
                // Overwrites the current record from the mock, skipping nulls and copy errors and
                // leaving the listed project, people, date and audit properties as they were.
                cn.hutool.core.bean.BeanUtil.copyProperties(DhzzHouseholdDTO.mock(), householdDto,
                        new CopyOptions().ignoreNullValue().ignoreError()
                                .setIgnoreProperties("mapid", "projectId", "projectName", "noteTaker", "auditName",
                                        "projectLeaderName", "bizDate",
                                        "createTime", "createUserId", "createUserName",
                                        "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime"));
                bindForm(householdDto);
                refreshItems();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void refreshItems() {
        // Holds exactly one item: index 0 is overwritten and any extra items are removed from the
        // end, so 2 items become 1; an empty list is simply replaced. Nothing happens while
        // householdDto is null.
        if (adapter != null && householdDto != null) {
            List<Object> data = new ArrayList<>();
            data.add(householdDto);
            List items = adapter.getItems();
            if (items != null && !items.isEmpty()) {
                // 更新数据
                for (int i = 0; i < data.size(); i++) {
                    if (i < items.size()) {
                        items.set(i, data.get(i));
                    } else {
                        items.add(data.get(i));
                    }
                }
                // 删除多余的数据
                while (data.size() < items.size()) {
                    items.remove(items.size() - 1);
                }
            } else {
                // 如果items为空，则直接设置新的items
                adapter.setItems(data);
            }
            adapter.notifyDataSetChanged();
            // Refreshes the options menu together with the list.
            invalidateOptionsMenu();
        }
    }

    public static DhzzHouseholdDTO getFormFromIntent(Intent data) {
        // Null is returned for a null intent or a missing KEY_FORM extra.
        if (data != null) {
            return (DhzzHouseholdDTO) data.getSerializableExtra("KEY_FORM");
        }
        return null;
    }
}
