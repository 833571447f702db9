/*
 * Lets a user view and edit one LonRockDTO through option, number, text and photo fields, writing
 * every change straight back into that single dto. onCreate takes the dto from the launching
 * intent, or makes an empty one. initView then looks up the fields and attaches their handlers,
 * and bindDto fills the fields from the dto. Changes to the three size fields recompute the volume
 * from the dto, and a volume change picks a scale label by threshold. Each of the two photo lists
 * grows when photos are picked and shrinks, in place, when a photo is deleted or the image viewer
 * returns removals. Callers launch the screen with start and read the edited dto back with
 * getDtoFromIntent, both under the KEY_FORM extra.
 */
package com.synotia.suishenxing.activity.wyt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import option.OptionSelectListener;
import option.PhotoPickCallback;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.wyt.LonRockDTO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.StringValidator;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WytLonRockActivity extends BaseFormActivity<LonRockDTO> {

    /**
     * The one dto every handler writes into. It is assigned only in bindDto, so it is still null
     * while initView runs.
     */
    private LonRockDTO rockDto;

    private FormOptionField shpField;

    private FormOptionField strField;

    private FormOptionField weaField;

    private FormOptionField nameBaseField;

    private FormOptionField consBaseField;

    private FormOptionField depBaseField;

    private FormInputField outField;

    private FormOptionField sourceField;

    private FormImageField lonRockPhotoField;

    private FormOptionField ruDefField;

    private FormImageField ruDefPhotoField;

    private FormOptionField tyField;

    private FormOptionField locField;

    private FormInputField lonField;

    private FormInputField widthField;

    private FormInputField heightField;

    private FormInputField volumeField;

    private FormInputField distanceField;

    private FormOptionField rankScaleField;

    private FormInputField sphereOfInfluenceField;

    private FormOptionField mayUnstableField;

    private FormOptionField stabField;

    private FormInputField stabDescribeField;

    /**
     * Uses the same option list as stabField, but selecting a value here only stores it and never
     * fills the description field.
     */
    private FormOptionField futureTenureField;

    @Override
    protected LonRockDTO getFormData() {
        // Returns the live instance rather than a copy, so it carries every edit made so far.
        return this.rockDto;
    }

    /**
     * Must run after setContentView and after imagePickHelper is created, because it finds views
     * by id and passes the helper to both image bindings. It ends with refreshItems so every field
     * starts enabled or disabled to match editing.
     */
    private void initView() {
        shpField = findViewById(R.id.shpLonRock);
        strField = findViewById(R.id.strLonRock);
        weaField = findViewById(R.id.weaLonRock);
        nameBaseField = findViewById(R.id.nameBaseLonRock);
        consBaseField = findViewById(R.id.consBaseLonRock);
        depBaseField = findViewById(R.id.depBaseLonRock);
        outField = findViewById(R.id.outLonRock);
        sourceField = findViewById(R.id.sourceLonRock);
        lonRockPhotoField = findViewById(R.id.lonRockPho);
        ruDefField = findViewById(R.id.ruDefLonRock);
        ruDefPhotoField = findViewById(R.id.ruDefLonRockPhoto);
        tyField = findViewById(R.id.tyLonRock);
        locField = findViewById(R.id.locLonRock);
        lonField = findViewById(R.id.lonLonRock);
        widthField = findViewById(R.id.widLonRock);
        heightField = findViewById(R.id.higLonRock);
        volumeField = findViewById(R.id.volLonRock);
        distanceField = findViewById(R.id.disLonRock);
        rankScaleField = findViewById(R.id.rankScaLonRock);
        sphereOfInfluenceField = findViewById(R.id.sphereOfInfluenceLonRock);
        mayUnstableField = findViewById(R.id.mayUnstable1);
        stabField = findViewById(R.id.stabLonRock);
        stabDescribeField = findViewById(R.id.stabDescribeLonRock);
        futureTenureField = findViewById(R.id.futTenLonRock);

        outField.setOnTextChangedListener(this::onOutChanged);
        lonField.setOnTextChangedListener(this::onLonChanged);
        widthField.setOnTextChangedListener(this::onWidthChanged);
        heightField.setOnTextChangedListener(this::onHeightChanged);
        volumeField.setOnTextChangedListener(this::onVolumeChanged);
        distanceField.setOnTextChangedListener(this::onDistanceChanged);
        sphereOfInfluenceField.setOnTextChangedListener(this::onSphereChanged);
        stabDescribeField.setOnTextChangedListener(this::onStabDescribeChanged);
        DialogUtils.bindOptionField(getSupportFragmentManager(), locField, boulderDeformationPartOptions, this::onLocSelected);
        DialogUtils.bindOptionField(getSupportFragmentManager(), mayUnstableField, boulderTriggerOptions, this::onMayUnstableSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), shpField, boulderShapeOptions, this::onShpSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), strField, boulderStructureOptions, this::onStrSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), weaField, boulderWeatheringOptions, this::onWeaSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), nameBaseField, baseWeatheringOptions, this::onNameBaseSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), consBaseField, baseSoilStateOptions, this::onConsBaseSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), depBaseField, burialDepthOptions, this::onDepBaseSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), sourceField, boulderOriginOptions, this::onSourceSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), ruDefField, baseConditionOptions, this::onRuDefSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), tyField, boulderFailureModeOptions, this::onTySelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), rankScaleField, rockfallScaleOptions, this::onRankScaSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), stabField, boulderStabilityOptions, this::onStabSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), futureTenureField, boulderStabilityOptions, this::onFutureTenureSelected);
        // Each image binding takes two callbacks. The pick callback appends new uploads to the
        // dto's list; the photo callback sends thumbnail clicks to the viewer and deletions to
        // removePhoto.
        DialogUtils.bindImageField(getSupportFragmentManager(), imagePickHelper, this.lonRockPhotoField, photoSourceOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onPathsPicked(List<String> paths) {
                paths.toArray(new String[paths.size()]);
                List<FileUploadDto> photoDtos = rockDto.getLonRockPhoto();
                if (photoDtos == null) {
                    photoDtos = new ArrayList<>();
                    rockDto.setLonRockPhoto(photoDtos);
                }
                if (!photoDtos.isEmpty()) {
                    for (int i = 0; i < photoDtos.size(); i++) {
                        // List.remove(Object) drops only the first equal entry for each existing
                        // upload, and it edits the list that was passed in.
                        paths.remove(photoDtos.get(i).getPath());
                    }
                }
                List<FileUploadDto> newPhotoDtos = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    newPhotoDtos.add(new FileUploadDto("lonRockPhoto", paths.get(i)));
                }
                // The field is redrawn only when something new was added, so a pick made entirely
                // of existing photos leaves the display as it was.
                if (!newPhotoDtos.isEmpty()) {
                    photoDtos.addAll(newPhotoDtos);
                    List<String> photoPaths = collectPhotoPaths(photoDtos);
                    lonRockPhotoField.setImageData(photoPaths);
                }
            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String path) {
                showPhotoViewer(lonRockPhotoField, rockDto.getLonRockPhoto(), path);
            }

            @Override
            public boolean onImageDelete(String file) {
                removePhoto(lonRockPhotoField, rockDto.getLonRockPhoto(), file);
                return false;
            }

            @Override
            public void onImageFileClick(File path) {
                showPhotoViewer(lonRockPhotoField, rockDto.getLonRockPhoto(), path.getAbsolutePath());
            }
        });

        DialogUtils.bindImageField(getSupportFragmentManager(), imagePickHelper, this.ruDefPhotoField, photoSourceOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onPathsPicked(List<String> paths) {
                paths.toArray(new String[paths.size()]);
                List<FileUploadDto> photoDtos = rockDto.getRuDefLonRockPhoto();
                if (photoDtos == null) {
                    photoDtos = new ArrayList<>();
                    rockDto.setRuDefLonRockPhoto(photoDtos);
                }
                if (!photoDtos.isEmpty()) {
                    for (int i = 0; i < photoDtos.size(); i++) {
                        paths.remove(photoDtos.get(i).getPath());
                    }
                }
                List<FileUploadDto> newPhotoDtos = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    newPhotoDtos.add(new FileUploadDto("ruDefLonRockPhoto", paths.get(i)));
                }
                if (!newPhotoDtos.isEmpty()) {
                    photoDtos.addAll(newPhotoDtos);
                    List<String> photoPaths = collectPhotoPaths(photoDtos);
                    ruDefPhotoField.setImageData(photoPaths);
                }
            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String path) {
                showPhotoViewer(ruDefPhotoField, rockDto.getRuDefLonRockPhoto(), path);
            }

            @Override
            public boolean onImageDelete(String file) {
                removePhoto(ruDefPhotoField, rockDto.getRuDefLonRockPhoto(), file);
                return false;
            }

            @Override
            public void onImageFileClick(File path) {
                showPhotoViewer(ruDefPhotoField, rockDto.getRuDefLonRockPhoto(), path.getAbsolutePath());
            }
        });
        refreshItems();
    }

    /**
     * Empty or non-numeric text makes parseDouble throw, and the handler then stores null, so
     * clearing the field clears the dto value instead of keeping the old number. For example,
     * "12.5" stores 12.5 and "12,5" stores null.
     */
    private void onOutChanged(View view, String text) {
        try {
            rockDto.setOutLonRock(Double.parseDouble(text));
        } catch (Exception e) {
            rockDto.setOutLonRock(null);
        }
    }

    /**
     * Each of the three size handlers stores its value before calling refreshVolume, because that
     * method computes from the dto; reversing the order would use the previous number.
     */
    private void onLonChanged(View view, String text) {
        try {
            rockDto.setLonLonRock(Double.parseDouble(text));
        } catch (Exception e) {
            rockDto.setLonLonRock(null);
        }
        refreshVolume();
    }

    private void onWidthChanged(View view, String text) {
        try {
            rockDto.setWidLonRock(Double.parseDouble(text));
        } catch (Exception e) {
            rockDto.setWidLonRock(null);
        }
        refreshVolume();
    }

    private void onHeightChanged(View view, String text) {
        try {
            rockDto.setHigLonRock(Double.parseDouble(text));
        } catch (Exception e) {
            rockDto.setHigLonRock(null);
        }
        refreshVolume();
    }

    /**
     * Stores the parsed volume, then derives the scale from the raw text, so text that fails to
     * parse still yields a label.
     */
    private void onVolumeChanged(View view, String text) {
        try {
            rockDto.setVolLonRock(Double.parseDouble(text));
        } catch (Exception e) {
            rockDto.setVolLonRock(null);
        }
        updateRankScale(text);
    }

    private void onDistanceChanged(View view, String text) {
        try {
            rockDto.setDisLonRock(Double.parseDouble(text));
        } catch (Exception e) {
            rockDto.setDisLonRock(null);
        }
    }

    private void onSphereChanged(View view, String text) {
        try {
            rockDto.setSphereOfInfluenceLonRock(Double.parseDouble(text));
        } catch (Exception e) {
            rockDto.setSphereOfInfluenceLonRock(null);
        }
    }

    private void onShpSelected(OptionSelectListener listener, String text) {
        rockDto.setShpLonRock(text);
    }

    private void onStrSelected(OptionSelectListener listener, String text) {
        rockDto.setStrLonRock(text);
    }
    private void onWeaSelected(OptionSelectListener listener, String text) {
        rockDto.setWeaLonRock(text);
    }
    private void onNameBaseSelected(OptionSelectListener listener, String text) {
        rockDto.setNameBaseLonRock(text);
    }
    private void onConsBaseSelected(OptionSelectListener listener, String text) {
        rockDto.setConsBaseLonRock(text);
    }
    private void onDepBaseSelected(OptionSelectListener listener, String text) {
        rockDto.setDepBaseLonRock(text);
    }
    private void onSourceSelected(OptionSelectListener listener, String text) {
        rockDto.setSourceLonRock(text);
    }
    private void onRuDefSelected(OptionSelectListener listener, String text) {
        rockDto.setRuDefLonRock(text);
    }
    private void onTySelected(OptionSelectListener listener, String text) {
        rockDto.setTyLonRock(text);
    }
    private void onRankScaSelected(OptionSelectListener listener, String text) {
        rockDto.setRankScaLonRock(text);
    }
    /**
     * An empty selection, or one not in the option list, only stores the value and leaves the
     * description untouched.
     */
    private void onStabSelected(OptionSelectListener listener, String text) {
        rockDto.setStabLonRock(text);
        // boulderStabilityCriteria is indexed in parallel with boulderStabilityOptions, so both lists must keep the
        // same order and length. The fill overwrites whatever description was already there and
        // runs only when editable.
        if (editing && (!TextUtils.isEmpty(text)) && boulderStabilityOptions.indexOf(text) != -1) {
            stabDescribeField.setText(boulderStabilityCriteria.get(boulderStabilityOptions.indexOf(text)));
        }
    }
    private void onFutureTenureSelected(OptionSelectListener listener, String text) {
        rockDto.setFutTenLonRock(text);
    }
    /**
     * Stores the raw text as is, including an empty string; no parsing is done.
     */
    private void onStabDescribeChanged(View view, String text) {
        rockDto.setStabDescribeLonRock(text);
    }
    private void onLocSelected(OptionSelectListener listener, String text) {
        rockDto.setLocLonRock(text);
    }
    private void onMayUnstableSelected(OptionSelectListener listener, String text) {
        rockDto.setMayUnstable1(text);
    }

    @Override
    protected void refreshItems() {
        shpField.setViewEnable(editing);
        strField.setViewEnable(editing);
        weaField.setViewEnable(editing);
        nameBaseField.setViewEnable(editing);
        consBaseField.setViewEnable(editing);
        depBaseField.setViewEnable(editing);
        outField.setViewEnable(editing);

        sourceField.setViewEnable(editing);
        lonRockPhotoField.setViewEnable(editing);

        ruDefField.setViewEnable(editing);
        ruDefPhotoField.setViewEnable(editing);

        tyField.setViewEnable(editing);
        locField.setViewEnable(editing);
        lonField.setViewEnable(editing);
        widthField.setViewEnable(editing);
        heightField.setViewEnable(editing);
        volumeField.setViewEnable(editing);
        distanceField.setViewEnable(editing);
        rankScaleField.setViewEnable(editing);
        sphereOfInfluenceField.setViewEnable(editing);
        mayUnstableField.setViewEnable(editing);

        stabField.setViewEnable(editing);
        stabDescribeField.setViewEnable(editing);
        futureTenureField.setViewEnable(editing);

    }


    /**
     * Does nothing when not editing, so viewing a record never overwrites its stored volume.
     * Otherwise it writes the dto's computed volume string into the volume field.
     */
    private void refreshVolume() {
        if (!editing) {
            return;
        }
        String vol = rockDto.calcVolLonRock();
        FormFieldBinder.setStringText(volumeField, vol);
    }

    /**
     * Also returns early when not editing, so binding a read-only record keeps its stored scale.
     */
    private void updateRankScale(String volume) {
        if (!editing) {
            return;
        }
        String rankScale;
        // Text that StringValidator does not accept as numeric falls back to the label used for
        // volumes under 100.
        if(!StringValidator.isNumeric(volume)){
            rankScale = "微型";
        }else {
            double vol = Double.parseDouble(volume);
            // Each lower bound is inclusive: 99.9 gets the first label, 100 and 499 the second,
            // 500 the third, and 5000 the fourth. For example, "1200" gives the third label.
            if (vol < 100) {
                rankScale = "微型";
            } else if (vol < 500) {
                rankScale = "小型";
            } else if (vol < 5000) {
                rankScale = "中型";
            } else {
                rankScale = "大型";
            }
        }

        // The field text is set on every call, but the dto is updated and the toast shown only
        // when the label changes, so edits that stay within one band make no toast.
        FormFieldBinder.setOptionText(rankScaleField, rankScale);
        if (!rankScale.equals(rockDto.getRankScaLonRock())) {
            showToast("已重新设置孤石规模");
            rockDto.setRankScaLonRock(rankScale);
        }
    }

    /**
     * Created in onCreate before initView, which passes it to both image bindings;
     * onActivityResult forwards results to it.
     */
    private ImagePickHelper imagePickHelper;
    /**
     * The image field the viewer was opened for. showPhotoViewer sets it, and onPhotosRemoved
     * reads it to redraw after the result.
     */
    private FormImageField photoField;
    /**
     * Request code for the viewer launch; onActivityResult matches on it to send the viewer's
     * result to onPhotosRemoved.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0x9900;

    /**
     * Records the list and the field first, because the viewer's result arrives later in
     * onActivityResult and must be applied to that same list. A null or empty list opens nothing.
     */
    private void showPhotoViewer(FormImageField imageField, List<FileUploadDto> filesList, String path) {
        if (filesList == null || filesList.isEmpty()) {
            return;
        }
        this.fileUploads = filesList;
        this.photoField = imageField;
        List<String> paths = collectPhotoPaths(filesList);
        //从路径生成Uri
        List<Uri> uris = new ArrayList<>();
        int checkth = 0;
        // A local file, given as a file URL or an existing path, becomes a file Uri; anything
        // else, such as a remote url, is parsed as is. The start index is the clicked path's
        // position: 0 when nothing matches, and the last match if a path repeats.
        for (int i = 0; i < paths.size(); i++) {
            String p = paths.get(i);
            if (URLUtil.isFileUrl(p) || new File(p).exists()) {
                uris.add(Uri.fromFile(new File(p)));
            } else {
                uris.add(Uri.parse(p));
            }
            if (p.equals(path)) {
                checkth = i;
            }
        }
        ImageViewerActivity.launchForResult(this, uris, photoField.getLabel(), checkth, this.editing, true, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * An entry with no fileId but a local path contributes that path; otherwise it contributes its
     * url if one is set; an entry with neither is skipped. The result can therefore be shorter
     * than the input: [{path /x.jpg}, {fileId 7, url u}, {fileId 8}] gives [/x.jpg, u]. A null or
     * empty list gives an empty list.
     */
    public static List<String> collectPhotoPaths(List<FileUploadDto> photoDtos) {
        List<String> photoPaths = new ArrayList<>();
        if ((photoDtos != null) && (!photoDtos.isEmpty())) {
            for (int i = 0; i < photoDtos.size(); i++) {
                FileUploadDto photoDto = photoDtos.get(i);
                if (TextUtils.isEmpty(photoDto.getFileId()) && (!TextUtils.isEmpty(photoDto.getPath())))
                    photoPaths.add(photoDto.getPath());
                else if (!TextUtils.isEmpty(photoDto.getUrl()))
                    photoPaths.add(photoDto.getUrl());
            }
        }
        return photoPaths;
    }

    /**
     * The upload list the last viewer or delete action worked on. It is the dto's own list, so
     * editing it in place updates the dto.
     */
    private List<FileUploadDto> fileUploads;

    /**
     * A null dto is ignored and the current state kept. rockDto is assigned before the fields are
     * filled, so any handler that fires during the fill writes into this dto instead of null.
     */
    private void bindDto(LonRockDTO dto) {
        if (dto == null) {
            return;
        }
        this.rockDto = dto;
        FormFieldBinder.setOptionText(this.shpField, dto.getShpLonRock());
        FormFieldBinder.setOptionText(this.strField, dto.getStrLonRock());
        FormFieldBinder.setOptionText(this.weaField, dto.getWeaLonRock());
        FormFieldBinder.setOptionText(this.nameBaseField, dto.getNameBaseLonRock());
        FormFieldBinder.setOptionText(this.consBaseField, dto.getConsBaseLonRock());
        FormFieldBinder.setOptionText(this.depBaseField, dto.getDepBaseLonRock());
        FormFieldBinder.setDoubleText(this.outField, dto.getOutLonRock());
        FormFieldBinder.setOptionText(this.sourceField, dto.getSourceLonRock());
        FormFieldBinder.setOptionText(this.ruDefField, dto.getRuDefLonRock());
        FormFieldBinder.setOptionText(this.tyField, dto.getTyLonRock());
        FormFieldBinder.setOptionText(this.locField, dto.getLocLonRock());
        FormFieldBinder.setDoubleText(this.lonField, dto.getLonLonRock());
        FormFieldBinder.setDoubleText(this.widthField, dto.getWidLonRock());
        FormFieldBinder.setDoubleText(this.heightField, dto.getHigLonRock());
        FormFieldBinder.setDoubleText(this.volumeField, dto.getVolLonRock());
        FormFieldBinder.setDoubleText(this.distanceField, dto.getDisLonRock());
        FormFieldBinder.setOptionText(this.rankScaleField, dto.getRankScaLonRock());
        FormFieldBinder.setDoubleText(this.sphereOfInfluenceField, dto.getSphereOfInfluenceLonRock());
        FormFieldBinder.setOptionText(this.mayUnstableField, dto.getMayUnstable1());
        FormFieldBinder.setOptionText(this.stabField, dto.getStabLonRock());
        FormFieldBinder.setStringText(this.stabDescribeField, dto.getStabDescribeLonRock());
        FormFieldBinder.setOptionText(this.futureTenureField, dto.getFutTenLonRock());
        // Photo fields are drawn through collectPhotoPaths: entries without a fileId show their
        // local path, the others their url.
        lonRockPhotoField.setImageData(collectPhotoPaths(dto.getLonRockPhoto()));
        ruDefPhotoField.setImageData(collectPhotoPaths(dto.getRuDefLonRockPhoto()));
    }

    /**
     * Relies on getImagePaths returning one path per upload in the same order, since the loop
     * pairs paths.get(i) with filesList.get(i). Every upload whose path equals the deleted one is
     * dropped. The list is cleared and refilled rather than replaced, so the dto keeps pointing at
     * the same list.
     */
    private void removePhoto(FormImageField imageField, List<FileUploadDto> filesList, String path) {
        if ((filesList == null) || filesList.isEmpty())
            return;
        this.fileUploads = filesList;
        List<String> paths = MainRockMassEditorActivity.getImagePaths(filesList);
        List<String> ids = new ArrayList<>();
        List<FileUploadDto> updatedFileUploads = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (!paths.get(i).equals(path)) {
                updatedFileUploads.add(filesList.get(i));
            }
        }
        filesList.clear();
        filesList.addAll(updatedFileUploads);
        List<String> availPaths = MainRockMassEditorActivity.getImagePaths(filesList);
        imageField.setImageData(availPaths);
    }

    private void onPhotosRemoved(Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        List<String> idsToRemove = data.getStringArrayListExtra("extra_id_to_remove");
        List<String> removePathOrId = idsToRemove;
        // Works on the list recorded by showPhotoViewer or removePhoto, so one of them must have
        // run before the viewer returned.
        List<FileUploadDto> fileUploads = this.fileUploads;
        boolean containsPath = false;
        List<FileUploadDto> updatedFileUploads = new ArrayList<>();

        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            for (int i = 0; i < fileUploads.size(); i++) {
                FileUploadDto fileUploadDto = fileUploads.get(i);
                String path = TextUtils.isEmpty(fileUploadDto.getUrl()) ? fileUploadDto.getPath() : fileUploadDto.getUrl();
                if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                    path = Uri.fromFile(new File(path)).toString();
                }
                containsPath = removePathOrId.contains(path);
                if (!containsPath)
                    containsPath = removePathOrId.contains(path);
                if (!containsPath)
                    updatedFileUploads.add(fileUploadDto);
            }
            // Refilled in place so the dto's list shows the removal; photoField is null-checked
            // because only showPhotoViewer sets it.
            fileUploads.clear();
            fileUploads.addAll(updatedFileUploads);
            List<String> availPaths = collectPhotoPaths(updatedFileUploads);
            if (photoField != null)
                photoField.setImageData(availPaths);
            refreshItems();
        }
    }

    /**
     * The dto is added as a Serializable extra only when it is non-null, and onCreate substitutes
     * an empty dto when it is missing. Both flags are always written. The screen is started for a
     * result so the caller can read the dto back with getDtoFromIntent.
     */
    public static void start(Activity context, LonRockDTO dto, boolean canEdit, boolean editing, int requestCode) {
        Intent intent = new Intent(context, WytLonRockActivity.class);
        if (dto != null) {
            intent.putExtra("KEY_FORM", dto);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", editing);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null for a null intent or a missing KEY_FORM extra; the cast expects the extra to
     * have been put as a LonRockDTO.
     */
    public static LonRockDTO getDtoFromIntent(Intent data) {
        LonRockDTO dto = null;
        if (data != null) {
            dto = (LonRockDTO) data.getSerializableExtra("KEY_FORM");
        }
        return dto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePickHelper != null)
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_PICK_IMAGE)) {
            onPhotosRemoved(data, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wyt_lon_rock);
        imagePickHelper = new ImagePickHelper(this);

        LonRockDTO dto = (LonRockDTO) getIntent().getSerializableExtra("KEY_FORM");
        if (dto == null) {
            dto = new LonRockDTO();
        }
        initView();
        bindDto(dto);
    }
}
