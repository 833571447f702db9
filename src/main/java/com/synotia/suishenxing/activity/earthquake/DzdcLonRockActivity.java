/*
 * Edits one LonRockDTO record on an Android form: onCreate takes the DTO from the KEY_FORM intent
 * extra, or a fresh one, then initView finds and wires the fields and fillForm copies the DTO into
 * them. After that, each text or option callback writes straight back into that same DTO, which
 * getFormData returns. Changes to longitude, width or height recompute the volume text. The volume
 * in turn picks the size grade, and choosing a stability grade fills in its description. Two photo
 * fields keep FileUploadDto lists inside the DTO, and picking adds new paths to them. Tapping a
 * photo opens ImageViewerActivity, whose result removes the deleted images, with fileList and
 * currentImageField recording which list and field the open viewer belongs to.
 */
package com.synotia.suishenxing.activity.earthquake;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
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

public class DzdcLonRockActivity extends BaseFormActivity<LonRockDTO> {
    /**
     * The one record this screen edits; fillForm assigns it, the field callbacks write into it,
     * and getFormData hands back the same instance rather than a copy.
     */
    private LonRockDTO lonRockDto;

    // 字段声明
    private FormOptionField shapeField;
    private FormOptionField structureField;
    private FormOptionField weatheringField;
    private FormOptionField nameBaseField;
    private FormOptionField consBaseField;
    private FormOptionField depBaseField;
    private FormInputField outputField;
    private FormOptionField sourceField;
    private FormImageField lonRockPhotoField;
    private FormOptionField defectField;
    private FormImageField defectPhotoField;
    private FormOptionField typeField;
    private FormOptionField locationField;
    private FormInputField longitudeField;
    private FormInputField widthField;
    private FormInputField heightField;
    private FormInputField volumeField;
    private FormInputField distanceField;
    private FormOptionField rankScaleField;
    private FormInputField sphereOfInfluenceField;
    private FormOptionField mayUnstableField;
    private FormOptionField stabilityField;
    private FormInputField stabDescribeField;
    private FormOptionField futureTendencyField;
    // 当前正在查看的图片字段
    private FormImageField currentImageField;

    /**
     * Request code for ImageViewerActivity launches; onActivityResult uses it to tell viewer
     * results apart from the picks that ImagePickHelper handles.
     */
    private static final int REQUEST_CODE_IMAGE = 39168;
    /**
     * Points at one of the two photo lists inside lonRockDto, not a copy, so removals made in
     * place through it change the DTO itself; displayPhotos and removePhotos set it, and onCreate
     * sets it again after recreation.
     */
    private List<FileUploadDto> fileList;
    private ImagePickHelper imagePickHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wyt_lon_rock);
        // Created before initView, which hands it to both bindImageField calls.
        imagePickHelper = new ImagePickHelper(this);
        // A caller may leave KEY_FORM out (start skips it for a null DTO), in which case the form
        // opens on an empty record.
        LonRockDTO dto = (LonRockDTO) getIntent().getSerializableExtra("KEY_FORM");
        if (dto == null) {
            dto = new LonRockDTO();
        }
        // 初始化视图和监听器
        initView();
        // Runs after initView because it writes into the fields that initView looks up; the DTO it
        // fills from becomes lonRockDto.
        fillForm(dto);
        // Restores which photo list the open image viewer belongs to after recreation.
        if (savedInstanceState != null) {
            // Only true when the defect field was current at save time, so a null current field is
            // restored as the lon-rock photo field; the DTO here is read again from the intent
            // extra, and fileList is pointed at its matching list so a viewer result arriving next
            // has a list to edit.
            currentImageField = savedInstanceState.getBoolean("KEY_VIEW_DEFECT_PHOTO") ? defectPhotoField : lonRockPhotoField;
            fileList = currentImageField == defectPhotoField ? lonRockDto.getRuDefLonRockPhoto() : lonRockDto.getLonRockPhoto();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // False is stored both when no viewer was opened and when the lon-rock photo field was
        // current.
        outState.putBoolean("KEY_VIEW_DEFECT_PHOTO", currentImageField == defectPhotoField);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //交给ImagePickHelper处理选图/拍照的回调：
        if(imagePickHelper!=null) imagePickHelper.onActivityResult(requestCode, resultCode, data);
        // The helper sees every result first; only an OK result with the viewer's request code
        // reaches handlePhotoResult, so a cancelled viewer leaves the photo lists as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_IMAGE) {
            handlePhotoResult(data,requestCode);
        }
    }

    @Override
    protected void refreshItems() {
        // Enables or disables the fields from the inherited editing flag; called at the end of
        // initView and again after a viewer result changes a photo list.
        shapeField.setViewEnable(editing);
        structureField.setViewEnable(editing);
        weatheringField.setViewEnable(editing);
        nameBaseField.setViewEnable(editing);
        consBaseField.setViewEnable(editing);
        depBaseField.setViewEnable(editing);
        outputField.setViewEnable(editing);
        sourceField.setViewEnable(editing);
        lonRockPhotoField.setViewEnable(editing);
        defectField.setViewEnable(editing);
        defectPhotoField.setViewEnable(editing);
        typeField.setViewEnable(editing);
        locationField.setViewEnable(editing);
        longitudeField.setViewEnable(editing);
        widthField.setViewEnable(editing);
        heightField.setViewEnable(editing);
        volumeField.setViewEnable(editing);
        distanceField.setViewEnable(editing);
        rankScaleField.setViewEnable(editing);
        sphereOfInfluenceField.setViewEnable(editing);
        mayUnstableField.setViewEnable(editing);
        stabilityField.setViewEnable(editing);
        stabDescribeField.setViewEnable(editing);
        futureTendencyField.setViewEnable(editing);
    }

    // ========== 初始化视图与监听 ==========
    private void initView() {
        // Every lookup must be done before the listeners below are attached and before fillForm
        // writes values in.
        shapeField = findViewById(R.id.shpLonRock);
        structureField = findViewById(R.id.strLonRock);
        weatheringField = findViewById(R.id.weaLonRock);
        nameBaseField = findViewById(R.id.nameBaseLonRock);
        consBaseField = findViewById(R.id.consBaseLonRock);
        depBaseField = findViewById(R.id.depBaseLonRock);
        outputField = findViewById(R.id.outLonRock);
        sourceField = findViewById(R.id.sourceLonRock);
        lonRockPhotoField = findViewById(R.id.lonRockPho);
        defectField = findViewById(R.id.ruDefLonRock);
        defectPhotoField = findViewById(R.id.ruDefLonRockPhoto);
        typeField = findViewById(R.id.tyLonRock);
        locationField = findViewById(R.id.locLonRock);
        longitudeField = findViewById(R.id.lonLonRock);
        widthField = findViewById(R.id.widLonRock);
        heightField = findViewById(R.id.higLonRock);
        volumeField = findViewById(R.id.volLonRock);
        distanceField = findViewById(R.id.disLonRock);
        rankScaleField = findViewById(R.id.rankScaLonRock);
        sphereOfInfluenceField = findViewById(R.id.sphereOfInfluenceLonRock);
        mayUnstableField = findViewById(R.id.mayUnstable1);
        stabilityField = findViewById(R.id.stabLonRock);
        stabDescribeField = findViewById(R.id.stabDescribeLonRock);
        futureTendencyField = findViewById(R.id.futTenLonRock);

        // 数值字段绑定
        outputField.setOnTextChangedListener(this::onOutputChanged);
        // Each numeric field parses its text into the DTO; the longitude, width and height fields
        // also recompute the volume, and the volume field re-derives the size grade.
        longitudeField.setOnTextChangedListener(this::onLongitudeChanged);
        widthField.setOnTextChangedListener(this::onWidthChanged);
        heightField.setOnTextChangedListener(this::onHeightChanged);
        volumeField.setOnTextChangedListener(this::onVolumeChanged);
        distanceField.setOnTextChangedListener(this::onDistanceChanged);
        sphereOfInfluenceField.setOnTextChangedListener(this::onSphereChanged);
        stabDescribeField.setOnTextChangedListener(this::onStabDescribeChanged);

        // 选项字段绑定
        DialogUtils.bindOptionField(getSupportFragmentManager(), locationField, boulderDeformationPartOptions, this::onLocationSelected);
        // Each option callback below only copies the chosen text into the DTO, except stability,
        // which also fills the description.
        DialogUtils.bindOptionField(getSupportFragmentManager(), mayUnstableField, boulderTriggerOptions, this::onMayUnstableSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), shapeField, boulderShapeOptions, this::onShapeSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), structureField, boulderStructureOptions, this::onStructureSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), weatheringField, boulderWeatheringOptions, this::onWeatheringSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), nameBaseField, baseWeatheringOptions, this::onNameBaseSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), consBaseField, baseSoilStateOptions, this::onConsBaseSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), depBaseField, burialDepthOptions, this::onDepBaseSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), sourceField, boulderOriginOptions, this::onSourceSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), defectField, baseConditionOptions, this::onDefectSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), typeField, boulderFailureModeOptions, this::onTypeSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), rankScaleField, rockfallScaleOptions, this::onRankScaleSelected);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), stabilityField, boulderStabilityOptions, this::onStabilitySelected);

        // 未来趋势与稳定性共用同一组选项
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), futureTendencyField, boulderStabilityOptions, this::onFutureTendencySelected);

        // 图片字段
        DialogUtils.bindImageField(getSupportFragmentManager(), imagePickHelper, lonRockPhotoField, photoSourceOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> pathList) {
                // oldPaths is the same list the helper passed in, not a copy, so removing
                // already-known paths also changes the caller's list. Example: picked [a, b] with
                // a already stored yields one new entry for b. Only getPath is compared, so a
                // photo known only by URL is not matched, and List.remove drops just the first
                // occurrence of each known path.
                List<String> oldPaths = pathList;
                String[] photoArr = pathList.toArray(new String[pathList.size()]);
                List<FileUploadDto> photos = lonRockDto.getLonRockPhoto();
                // A missing list is created and stored in the DTO first, so the entries appended
                // below end up in the record.
                if (photos==null) {
                    photos = new ArrayList<>();
                    lonRockDto.setLonRockPhoto(photos);
                }
                if (photos.isEmpty() == false) {
                    for (int i = 0; i < photos.size(); i++) {
                        FileUploadDto dto = photos.get(i);
                        oldPaths.remove(dto.getPath());
                    }
                }
                List<FileUploadDto> newList = new ArrayList<>();
                int i;
                for (i = 0; i < oldPaths.size(); i++) {
                    String imgPath = oldPaths.get(i);
                    // The first constructor argument tags the entry with the photo list it belongs
                    // to; the defect callback uses its own tag.
                    FileUploadDto dto = new FileUploadDto("lonRockPhoto", imgPath);
                    newList.add(dto);
                }
                // When every picked path was already present, the field is left as it is.
                if (newList.isEmpty() == false) {
                    photos.addAll(newList);
                    List<String> temp = getPhotoPaths(photos);
                    lonRockPhotoField.setImageData(temp);
                }

            }

            @Override
            public void onCancel() {

            }
        }, new option.PhotoPickCallback() {
            @Override
            public void onImageClick(String path) {//点击图片回调
                displayPhotos(lonRockPhotoField, lonRockDto.getLonRockPhoto(), path);
            }

            @Override
            public boolean onImageDelete(String path) {//删除图片回调
                removePhotos(lonRockPhotoField, lonRockDto.getLonRockPhoto(), path);
                // removePhotos has already refreshed the field from the trimmed list before false
                // is returned.
                return false;
            }

            @Override
            public void onImageFileClick(File file) {//拍照回调
                // The absolute path is the image to preselect in the viewer; if it matches no
                // listed path the viewer opens at the first image.
                displayPhotos(lonRockPhotoField, lonRockDto.getLonRockPhoto(), file.getAbsolutePath());
            }
        });
        DialogUtils.bindImageField(getSupportFragmentManager(), imagePickHelper, defectPhotoField, photoSourceOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> pathList) {
                // Same steps as the lon-rock photo callback above, applied to the defect photo
                // list and tagged ruDefLonRockPhoto.
                List<String> oldPaths = pathList;
                String[] photoArr = pathList.toArray(new String[pathList.size()]);
                List<FileUploadDto> photos = lonRockDto.getRuDefLonRockPhoto();
                if (photos == null) {
                    photos = new ArrayList<>();
                    lonRockDto.setRuDefLonRockPhoto(photos);
                }
                if (photos.isEmpty() == false) {
                    for (int i = 0; i < photos.size(); i++) {
                        FileUploadDto dto = photos.get(i);
                        oldPaths.remove(dto.getPath());
                    }
                }
                List<FileUploadDto> newList = new ArrayList<>();
                int i;
                for (i = 0; i < oldPaths.size(); i++) {
                    String imgPath = oldPaths.get(i);
                    FileUploadDto dto = new FileUploadDto("ruDefLonRockPhoto", imgPath);
                    newList.add(dto);
                }
                if (newList.isEmpty() == false) {
                    photos.addAll(newList);
                    List<String> temp = getPhotoPaths(photos);
                    defectPhotoField.setImageData(temp);
                }

            }

            @Override
            public void onCancel() {

            }
        }, new option.PhotoPickCallback() {
            @Override
            public void onImageClick(String path) {//点击图片回调
                displayPhotos(defectPhotoField, lonRockDto.getRuDefLonRockPhoto(), path);
            }

            @Override
            public boolean onImageDelete(String path) {//删除图片回调
                removePhotos(defectPhotoField, lonRockDto.getRuDefLonRockPhoto(), path);
                return false;
            }

            @Override
            public void onImageFileClick(File file) {//拍照回调
                displayPhotos(defectPhotoField, lonRockDto.getRuDefLonRockPhoto(), file.getAbsolutePath());
            }
        });
        // Applies the current editing state once the fields exist; fillForm runs after this.
        refreshItems();
    }

    @Override
    protected LonRockDTO getFormData() {
        // Returns the live instance that the callbacks keep changing, so its content reflects the
        // form at the moment of the call.
        return lonRockDto;
    }

    // ========== 填充 ==========
    private void fillForm(LonRockDTO lonRockDto) {
        // A null argument leaves lonRockDto unassigned; onCreate never passes null.
        if (lonRockDto == null) return;
        // Assigned before any field is written, so that any field callback raised by the binders
        // below writes into this DTO.
        this.lonRockDto = lonRockDto;

        FormFieldBinder.setOptionText(shapeField, lonRockDto.getShpLonRock());
        FormFieldBinder.setOptionText(structureField, lonRockDto.getStrLonRock());
        FormFieldBinder.setOptionText(weatheringField, lonRockDto.getWeaLonRock());
        FormFieldBinder.setOptionText(nameBaseField, lonRockDto.getNameBaseLonRock());
        FormFieldBinder.setOptionText(consBaseField, lonRockDto.getConsBaseLonRock());
        FormFieldBinder.setOptionText(depBaseField, lonRockDto.getDepBaseLonRock());
        FormFieldBinder.setDoubleText(outputField, lonRockDto.getOutLonRock());
        FormFieldBinder.setOptionText(sourceField, lonRockDto.getSourceLonRock());
        FormFieldBinder.setOptionText(defectField, lonRockDto.getRuDefLonRock());
        FormFieldBinder.setOptionText(typeField, lonRockDto.getTyLonRock());
        FormFieldBinder.setOptionText(locationField, lonRockDto.getLocLonRock());
        FormFieldBinder.setDoubleText(longitudeField, lonRockDto.getLonLonRock());
        FormFieldBinder.setDoubleText(widthField, lonRockDto.getWidLonRock());
        FormFieldBinder.setDoubleText(heightField, lonRockDto.getHigLonRock());
        FormFieldBinder.setDoubleText(volumeField, lonRockDto.getVolLonRock());
        FormFieldBinder.setDoubleText(distanceField, lonRockDto.getDisLonRock());
        FormFieldBinder.setOptionText(rankScaleField, lonRockDto.getRankScaLonRock());
        FormFieldBinder.setDoubleText(sphereOfInfluenceField, lonRockDto.getSphereOfInfluenceLonRock());
        FormFieldBinder.setOptionText(mayUnstableField, lonRockDto.getMayUnstable1());
        FormFieldBinder.setOptionText(stabilityField, lonRockDto.getStabLonRock());
        FormFieldBinder.setStringText(stabDescribeField, lonRockDto.getStabDescribeLonRock());
        FormFieldBinder.setOptionText(futureTendencyField, lonRockDto.getFutTenLonRock());
        // Both photo fields show strings derived by getPhotoPaths, so entries with neither a
        // usable local path nor a URL are not shown.
        lonRockPhotoField.setImageData(getPhotoPaths(lonRockDto.getLonRockPhoto()));
        defectPhotoField.setImageData(getPhotoPaths(lonRockDto.getRuDefLonRockPhoto()));
    }


    // ========== 算法与回调处理 ==========

    private void onOutputChanged(android.view.View field, String raw) {
        // Any parse failure, including empty text, stores null instead of keeping the previous
        // value; Double.parseDouble trims surrounding whitespace and also accepts forms such as
        // 1e3 or NaN, which are stored as numbers. Example: 12.5 is stored as 12.5, an empty field
        // as null.
        try {
            double v = Double.parseDouble(raw);
            lonRockDto.setOutLonRock(v);
        } catch (Exception e) {
            lonRockDto.setOutLonRock(null);
        }
    }

    private void onLongitudeChanged(android.view.View field, String raw) {
        try {
            double v = Double.parseDouble(raw);
            lonRockDto.setLonLonRock(v);
        } catch (Exception e) {
            lonRockDto.setLonLonRock(null);
        }
        // Runs whether or not the parse succeeded, so clearing a dimension also recomputes the
        // volume text.
        refreshVolume();
    }

    private void onWidthChanged(android.view.View field, String raw) {
        try {
            double v = Double.parseDouble(raw);
            lonRockDto.setWidLonRock(v);
        } catch (Exception e) {
            lonRockDto.setWidLonRock(null);
        }
        refreshVolume();
    }

    private void onHeightChanged(android.view.View field, String raw) {
        try {
            double v = Double.parseDouble(raw);
            lonRockDto.setHigLonRock(v);
        } catch (Exception e) {
            lonRockDto.setHigLonRock(null);
        }
        refreshVolume();
    }

    private void refreshVolume() {
        // Outside edit mode the volume text is left as loaded, so opening a record for viewing
        // does not overwrite it.
        if (editing == false) return;
        String volText = lonRockDto.calcVolLonRock();
        // The computed text is written into the volume field only; the DTO's volume value is set
        // by onVolumeChanged from that field's text.
        FormFieldBinder.setStringText(volumeField, volText);
    }

    private void onVolumeChanged(android.view.View field, String raw) {
        try {
            double v = Double.parseDouble(raw);
            lonRockDto.setVolLonRock(v);
        } catch (Exception e) {
            lonRockDto.setVolLonRock(null);
        }
        // 根据体积设置孤石规模
        updateRankScale(raw);
    }

    private void updateRankScale(String volText) {
        // Only runs in edit mode, so viewing a record never changes its stored grade.
        if (editing==false)return;
        // Text that StringValidator.isNumeric rejects falls back to this smallest grade.
        String rank = "微型";
        if (StringValidator.isNumeric(volText)) {
            double v = Double.parseDouble(volText);
            // Upper bounds are exclusive: 99.9 gives 微型, 100 gives 小型, 499 gives 小型, 500 gives 中型,
            // 4999 gives 中型 and 5000 or more gives 大型; negative values fall in the first band.
            if (v < 100) rank = "微型";
            else if (v < 500) rank = "小型";
            else if (v < 5000) rank = "中型";
            else rank = "大型";
        }
        FormFieldBinder.setOptionText(rankScaleField, rank);
        // The field always shows the derived grade, but the DTO is changed and the toast shown
        // only when the grade differs from the stored one, so retyping a volume in the same band
        // stays silent. A grade picked by hand is replaced on the next volume change.
        if(rank.equals(lonRockDto.getRankScaLonRock())==false){
            showToast("已重新设置孤石规模");
            lonRockDto.setRankScaLonRock(rank);
        }
    }

    private void onDistanceChanged(android.view.View field, String raw) {
        try {
            double v = Double.parseDouble(raw);
            lonRockDto.setDisLonRock(v);
        } catch (Exception e) {
            lonRockDto.setDisLonRock(null);
        }
    }

    private void onSphereChanged(android.view.View field, String raw) {
        try {
            double v = Double.parseDouble(raw);
            lonRockDto.setSphereOfInfluenceLonRock(v);
        } catch (Exception e) {
            lonRockDto.setSphereOfInfluenceLonRock(null);
        }
    }

    // 简单选项回调设置 dto 字段
    private void onShapeSelected(option.OptionSelectListener field, String selected) {
        lonRockDto.setShpLonRock(selected);
    }

    private void onStructureSelected(option.OptionSelectListener field, String selected) {
        lonRockDto.setStrLonRock(selected);
    }

    private void onWeatheringSelected(option.OptionSelectListener field, String selected) {
        lonRockDto.setWeaLonRock(selected);
    }

    private void onNameBaseSelected(option.OptionSelectListener field, String selected) {
        lonRockDto.setNameBaseLonRock(selected);
    }

    private void onConsBaseSelected(option.OptionSelectListener field, String selected) {
        lonRockDto.setConsBaseLonRock(selected);
    }

    private void onDepBaseSelected(option.OptionSelectListener field, String selected) {
        lonRockDto.setDepBaseLonRock(selected);
    }

    private void onSourceSelected(option.OptionSelectListener field, String selected) {
        lonRockDto.setSourceLonRock(selected);
    }

    private void onDefectSelected(option.OptionSelectListener field, String selected) {
        lonRockDto.setRuDefLonRock(selected);
    }

    private void onTypeSelected(option.OptionSelectListener field, String selected) {
        lonRockDto.setTyLonRock(selected);
    }

    private void onRankScaleSelected(option.OptionSelectListener field, String selected) {
        lonRockDto.setRankScaLonRock(selected);
    }

    private void onStabilitySelected(option.OptionSelectListener field, String selected) {
        lonRockDto.setStabLonRock(selected);
        // The grade is stored before this check, so outside edit mode only the description
        // auto-fill is skipped; an empty selection also leaves the description alone.
        if (editing == false) return;
        if (TextUtils.isEmpty(selected)) return;
        // The position in boulderStabilityOptions picks the matching entry in boulderStabilityCriteria, so
        // both lists must keep the same order and length. An unknown value leaves the description
        // untouched.
        int index = boulderStabilityOptions.indexOf(selected);
        if (index != -1) {
            String desc = boulderStabilityCriteria.get(index);
            // Replaces any description typed before; the DTO's description is set only by
            // onStabDescribeChanged.
            stabDescribeField.setText(desc);
        }
    }

    private void onFutureTendencySelected(option.OptionSelectListener field, String selected) {
        lonRockDto.setFutTenLonRock(selected);
    }

    private void onStabDescribeChanged(android.view.View field, String raw) {
        // Stores the raw text as is, so a cleared field becomes an empty string, not null.
        lonRockDto.setStabDescribeLonRock(raw);
    }

    private void onLocationSelected(option.OptionSelectListener field, String selected) {
        lonRockDto.setLocLonRock(selected);
    }

    private void onMayUnstableSelected(option.OptionSelectListener field, String selected) {
        lonRockDto.setMayUnstable1(selected);
    }

    // 启动方法
    public static void start(Activity activity, LonRockDTO dto, boolean canEdit, boolean editing, int requestCode) {
        // A null DTO is simply not attached, which makes onCreate start from a new record.
        Intent intent = new Intent(activity, DzdcLonRockActivity.class);
        if (dto != null) {
            intent.putExtra("KEY_FORM", dto);
        }
        // Neither flag is read anywhere in this class.
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", editing);
        // The result returns to the caller under its own requestCode; getDtoFromIntent reads the
        // same KEY_FORM extra back.
        activity.startActivityForResult(intent, requestCode);
    }

    // 图片查看页返回后，从当前图片列表中移除被删除的图片
    private void handlePhotoResult(Intent data,int requestCode) {
        // Returns early when the viewer sent no data or when no list was recorded in fileList.
        if (data == null) return;
        // Strings the viewer reports as removed; they are compared with URI strings built the same
        // way displayPhotos built them.
        List<String> removedUris = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> list = this.fileList;
        if (list == null) return;
        List<FileUploadDto> newList = new ArrayList<>();
        if (requestCode == REQUEST_CODE_IMAGE) {
            for (int i = 0; i < list.size(); i++) {
                FileUploadDto item = list.get(i);
                // Picks the same source as getPhotoPaths: the local path when there is no file id
                // and the path is non-empty, or when the URL is empty; otherwise the URL.
                String path = (TextUtils.isEmpty(item.getFileId()) && TextUtils.isEmpty(item.getPath()) == false) || TextUtils.isEmpty(item.getUrl()) ? item.getPath() : item.getUrl();
                if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                    path = Uri.fromFile(new File(path)).toString();
                }
                // 检查是否需要从列表中移除
                boolean shouldRemove = removedUris.contains(path) || removedUris.contains(path);
                if (shouldRemove == false) {
                    newList.add(item);
                }
            }
            // Cleared and refilled in place because fileList is the DTO's own list; assigning
            // newList instead would leave the DTO unchanged.
            this.fileList.clear();
            fileList.addAll(newList);
            // currentImageField was set by displayPhotos or restored in onCreate.
            if (currentImageField != null) {
                List<String> temp = getPhotoPaths(newList);
                currentImageField.setImageData(temp);
            }
            refreshItems();
        }
    }
    /**
     * Maps each upload entry to one displayable string: the local path for entries without a file
     * id, otherwise the URL. Entries with neither are skipped, so the result can be shorter than
     * the input and its indices need not match it. Example: an entry with a file id and a URL
     * yields the URL. Null or empty input gives an empty list.
     */
    public static List<String> getPhotoPaths(List<FileUploadDto> list) {
        List<String> photoPaths = new ArrayList<>();
        if (list == null || list.isEmpty()) return photoPaths;
        for (int i = 0; i < list.size(); i++) {
            FileUploadDto item = list.get(i);
            if (TextUtils.isEmpty(item.getFileId()) && TextUtils.isEmpty(item.getPath()) == false) {
                photoPaths.add(item.getPath());
            } else if (TextUtils.isEmpty(item.getUrl()) == false) {
                photoPaths.add(item.getUrl());
            }
        }
        return photoPaths;
    }
    /**
     * 从 Intent 中获取 LonRockDTO 对象
     */
    public static LonRockDTO getDtoFromIntent(Intent data) {
        // Returns null when the intent is null or carries no KEY_FORM extra.
        if (data != null) {
            return (LonRockDTO) data.getSerializableExtra("KEY_FORM");
        }
        return null;
    }

    private void removePhotos(FormImageField imageField, List<FileUploadDto> photoList, String path) {
        // Nothing to remove from a missing or empty list.
        if (photoList == null || photoList.isEmpty()) return;
        // Keeps the DTO's list itself so the in-place update below changes the record.
        this.fileList = photoList;
        List<String> temp = MainRockMassEditorActivity.getImagePaths(this.fileList);
        List<String> newTemp = new ArrayList<>();
        List<FileUploadDto> newList = new ArrayList<>();
        // Relies on getImagePaths returning one string per entry in the same order, since index i
        // of temp selects entry i of fileList. Every entry whose string equals path is dropped,
        // not just the first.
        for (int i = 0; i < temp.size(); i++) {
            String item = temp.get(i);
            if (item.equals(path) == false) {
                FileUploadDto dto = this.fileList.get(i);
                newList.add(dto);
            }
        }
        this.fileList.clear();
        this.fileList.addAll(newList);
        // currentImageField is left unchanged here, unlike in displayPhotos.
        imageField.setImageData(MainRockMassEditorActivity.getImagePaths(this.fileList));
    }
    private void displayPhotos(FormImageField imageField, List<FileUploadDto> photoList, String path) {
        // An empty list opens no viewer.
        if (photoList == null || photoList.isEmpty()) return;
        this.fileList = photoList;
        // Recorded so that handlePhotoResult, and onSaveInstanceState across recreation, know
        // which list and field the viewer's result applies to.
        currentImageField = imageField;
        List<String> temp = getPhotoPaths(this.fileList);
        List<Uri> uris = new ArrayList<>();
        int selectIndex = 0;
        for (int i = 0; i < temp.size(); i++) {
            String item = temp.get(i);
            // Existing local files are passed as file URIs and everything else is parsed as given,
            // the same conversion handlePhotoResult applies when matching removals.
            if (URLUtil.isFileUrl(item) || new File(item).exists()) {
                uris.add(Uri.fromFile(new File(item)));
            } else {
                uris.add(Uri.parse(item));
            }
            // The last matching position wins; when nothing matches, the viewer starts at index 0.
            // One URI is added per string, so positions in temp and uris agree.
            if (item.equals(path)) selectIndex = i;
        }
        // The editing flag is passed on to the viewer, and REQUEST_CODE_IMAGE brings its result
        // back through onActivityResult.
        ImageViewerActivity.launchForResult(
                DzdcLonRockActivity.this,
                uris,
                imageField.getLabel(),
                selectIndex,
                editing,
                true,
                REQUEST_CODE_IMAGE
        );
    }
}
