package com.synotia.suishenxing.activity.earthquake;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassHeader;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormInputActionField;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.contract.MainRockMassEditContract;

import me.drakeet.multitype.ItemViewBinder;

import photo.PhotoPickCallback;

/**
 * Every picker and option handler below is attached per bound header, so values are written back
 * into the header's detail as the user edits.
 */
public class MainEarthQuakeEditorActivity extends BaseActivity implements MainRockMassEditContract.IView {

    /**
     * Request codes run consecutively from 0x8800 to 0x880A (34816 to 34826). Keep each one
     * distinct so results returned to this activity can be told apart.
     */
    private static final int REQUEST_CODE_1 = 0x8800;
    private static final int REQUEST_CODE_2 = 0x8801;
    private static final int REQUEST_CODE_3 = 0x8802;
    private static final int REQUEST_CODE_4 = 0x8803;
    private static final int REQUEST_CODE_5 = 0x8804;
    private static final int REQUEST_CODE_6 = 0x8805;
    private static final int REQUEST_CODE_7 = 0x8806;
    private static final int REQUEST_CODE_8 = 0x8807;
    private static final int REQUEST_CODE_9 = 0x8808;
    private static final int REQUEST_CODE_10 = 0x8809;
    private static final int REQUEST_CODE_11 = 0x880A;

    /**
     * Double-brace initialisation makes an anonymous ArrayList subclass. Unlike the Arrays.asList
     * lists below, this one can grow or shrink. The entry order is the order in which the photo
     * sources are offered.
     */
    private static final List<String> PHOTO_SOURCES = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
        }
    };
    /**
     * Arrays.asList gives a fixed-size list backed by the array: add or remove throws
     * UnsupportedOperationException, while set writes through. The same applies to every option
     * list below.
     */
    private static final List<String> LANDFORM_TYPES = Arrays.asList(new String[]{"中低山", "丘陵",
            "台地", "剥蚀残丘", "三角洲平原", "其他"});
    private static final List<String> SURVEY_ZONES = Arrays.asList(new String[]{"重点调查区",
            "次重点调查区", "一般调查区"});
    private static final List<String> TREATMENT_STATES = Arrays.asList(new String[]{"无", "已治理",
            "正在治理", "坡脚", "坡面", "其他"});
    private static final List<String> SLOPE_MATERIALS = Arrays.asList(new String[]{"岩质", "土质",
            "岩土质", "孤石"});
    private static final List<String> SLOPE_SHAPES = Arrays.asList(new String[]{"凸", "凹", "直", "阶"});
    private static final List<String> VEGETATION_DENSITIES = Arrays.asList(new String[]{"裸露", "植被稀少",
            "植被较稀疏", "植被较茂盛", "植被茂盛"});
    private static final List<String> SOIL_TYPES = Arrays.asList(new String[]{"砂质粘性土",
            "砾质粘性土", "粉质粘土", "填土"});
    private static final List<String> SOIL_CONSISTENCIES = Arrays.asList(new String[]{"坚硬", "硬塑", "可塑",
            "密实", "中密", "稍密", "松散"});
    private static final List<String> ROCK_LITHOLOGIES = Arrays.asList(new String[]{"花岗岩", "砂岩",
            "泥岩", "灰岩", "片麻岩", "其他"});
    private static final List<String> TRIGGER_FACTORS = Arrays.asList(new String[]{"降雨", "地表水",
            "人工", "其他"});
    private static final List<String> GROUNDWATER_OUTLETS = Arrays.asList(new String[]{"上升泉", "下降泉",
            "溢水点", "无"});
    private static final List<String> SIZE_GRADES = Arrays.asList(new String[]{"大", "中等", "小"});
    private static final List<String> POINT_TYPES = Arrays.asList(new String[]{"隐患点", "孕灾点",
            "一般调查点"});
    private static final List<String> YES_NO_OPTIONS = Arrays.asList(new String[]{"是", "否"});
    /**
     * STABILITY_LEVELS, STABILITY_GRADES and STABILITY_STATES hold the same three entries but are
     * separate lists, so editing one does not change the others.
     */
    private static final List<String> STABILITY_LEVELS = Arrays.asList(new String[]{"稳定", "较稳定",
            "不稳定"});
    private static final List<String> RETAINING_WALL_TYPES = Arrays.asList(new String[]{"无挡土墙",
            "浆砌砖挡土墙", "浆砌块石挡土墙",
            "混凝土挡土墙"});
    private static final List<String> STRUCTURE_TYPES = Arrays.asList(new String[]{"木质结构",
            "砖木结构", "砖混结构", "框架结构",
            "钢架结构"});
    private static final List<String> STABILITY_GRADES = Arrays.asList(new String[]{"稳定", "较稳定",
            "不稳定"});
    private static final List<String> STABILITY_STATES = Arrays.asList(new String[]{"稳定", "较稳定",
            "不稳定"});

    private MainRockMassDTO rockMassDto;

    /**
     * Binds the single header row of the editor to its MainRockMassDTO detail and wires every
     * field's change handler to write back into that header.
     */
    private class RockMassHeaderBinder extends ItemViewBinder<MainRockMassHeader,
            RockMassHeaderBinder.HeaderViewHolder> {

        @Override
        protected void onBindViewHolder(@NonNull HeaderViewHolder holder,
                                        @NonNull MainRockMassHeader header) {

            // Fill and set editability before installing handlers, so the values shown come from
            // this header's detail.
            MainRockMassDTO detail = header.getDetail();
            holder.bindData(detail);
            holder.applyEditable(header);

            // Handlers are set again on every bind, and each lambda captures the header currently
            // shown. A recycled holder therefore writes to the header it now displays, not to an
            // earlier one.
            HeaderViewHolder.getFieldNo(holder).setOnTextChangedListener((v, s) -> applyFieldNo(header, v, s));
            HeaderViewHolder.getAutoNo(holder).setOnTextChangedListener((v, s) -> applyAutoNo(header, v, s));
            HeaderViewHolder.getRockName(holder).setOnTextChangedListener((v, s) -> applyName(header, v, s));
            HeaderViewHolder.getSurveyUnit(holder).setOnTextChangedListener((v, s) -> applySurveyUnit(header, v, s));
            HeaderViewHolder.getNoteTaker(holder).setOnTextChangedListener((v, s) -> applyNoteTaker(header, v, s));
            HeaderViewHolder.getGeoLocation(holder).setOnTextChangedListener((v, s) -> applyGeoLocation(header, v, s));
            // Longitude and latitude handlers also receive the holder, unlike the other text
            // fields, so their apply methods can reach the rest of the row.
            HeaderViewHolder.getLongitude(holder).setOnTextChangedListener((v, s) -> applyLongitude(header, holder, v, s));
            HeaderViewHolder.getLatitude(holder).setOnTextChangedListener((v, s) -> applyLatitude(header, holder, v, s));
            HeaderViewHolder.getProvince(holder).setOnTextChangedListener((v, s) -> applyProvince(header, v, s));
            HeaderViewHolder.getCity(holder).setOnTextChangedListener((v, s) -> applyCity(header, v, s));
            HeaderViewHolder.getRegion(holder).setOnTextChangedListener((v, s) -> applyRegion(header, v, s));
            HeaderViewHolder.getStreet(holder).setOnTextChangedListener((v, s) -> applyStreet(header, v, s));
            HeaderViewHolder.getVillage(holder).setOnTextChangedListener((v, s) -> applyVillage(header, v, s));
            HeaderViewHolder.getBlockId(holder).setOnTextChangedListener((v, s) -> applyBlockId(header, v, s));
            HeaderViewHolder.getLocThreatObj(holder).setOnTextChangedListener((v, s) -> applyLocThreatObj(header, v, s));
            HeaderViewHolder.getThreatHomeNum(holder).setOnTextChangedListener((v, s) -> applyThreatHomeNum(header, v, s));
            HeaderViewHolder.getRightAngleX(holder).setOnTextChangedListener((v, s) -> applyRightAngleX(header, v, s));
            HeaderViewHolder.getRightAngleY(holder).setOnTextChangedListener((v, s) -> applyRightAngleY(header, v, s));
            HeaderViewHolder.getRightAngleZ(holder).setOnTextChangedListener((v, s) -> applyRightAngleZ(header, v, s));
            HeaderViewHolder.getHeiSlopemax(holder).setOnTextChangedListener((v, s) -> applyHeiSlopemax(header, v, s));
            HeaderViewHolder.getHeiSlopemin(holder).setOnTextChangedListener((v, s) -> applyHeiSlopemin(header, v, s));
            HeaderViewHolder.getWidSlope(holder).setOnTextChangedListener((v, s) -> applyWidSlope(header, v, s));
            HeaderViewHolder.getDegSlopemax(holder).setOnTextChangedListener((v, s) -> applyDegSlopemax(header, v, s));
            HeaderViewHolder.getDegSlopemin(holder).setOnTextChangedListener((v, s) -> applyDegSlopemin(header, v, s));
            HeaderViewHolder.getDirSlope(holder).setOnTextChangedListener((v, s) -> applyDirSlope(header, v, s));
            HeaderViewHolder.getThicSoil(holder).setOnTextChangedListener((v, s) -> applyThicSoil(header, v, s));
            HeaderViewHolder.getTreLayer(holder).setOnTextChangedListener((v, s) -> applyTreLayer(header, v, s));
            HeaderViewHolder.getDipLayer(holder).setOnTextChangedListener((v, s) -> applyDipLayer(header, v, s));
            HeaderViewHolder.getDisBuildTop(holder).setOnTextChangedListener((v, s) -> applyDisBuildTop(header, v, s));
            HeaderViewHolder.getDisBuildBottom(holder).setOnTextChangedListener((v, s) -> applyDisBuildBottom(header, v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getChaBody(holder), getTreatmentStates(), (v, s) -> applyChaBody(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getTySlope(holder), getLithologyTypes(), (v, s) -> applyTySlope(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getSoilName(holder), getSoilTypes(), (v, s) -> applySoilName(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getCompactSoil(holder), getHardnessGrades(), (v, s) -> applyCompactSoil(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getRocLayer(holder), getRockLithologies(), (v, s) -> applyRocLayer(v, s));
            DialogUtils.bindOptionList(getSupportFragmentManager(), HeaderViewHolder.getLandForm(holder), getLandformTypes(), (v, s) -> applyLandForm(v, s));
            DialogUtils.bindOptionList(getSupportFragmentManager(), HeaderViewHolder.getSurveyAreaClassification(holder), getSurveyZones(), (v, s) -> applySurveyAreaClassification(v, s));
            DialogUtils.bindOptionList(getSupportFragmentManager(), HeaderViewHolder.getFormBody(holder), getSlopeShapes(), (v, s) -> applyFormBody(v, s));
            DialogUtils.bindOptionList(getSupportFragmentManager(), HeaderViewHolder.getSlopeTree(holder), getVegetationDensities(), (v, s) -> applySlopeTree(v, s));
            DialogUtils.bindOptionList(getSupportFragmentManager(), HeaderViewHolder.getTyStrSlope(holder), getTyStrSlopeOptions(), (v, s) -> applyTyStrSlope(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getTyStrpRock(holder), getTyStrpRockOptions(), (v, s) -> applyTyStrpRock(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getTySupGwater(holder), getTriggerFactors(), (v, s) -> applyTySupGwater(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getOutGwater(holder), getOutGwaterOptions(), (v, s) -> applyOutGwater(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getThObject(holder), getThObjectOptions(), (v, s) -> applyThObject(v, s));
            DialogUtils.bindOptionList(getSupportFragmentManager(), HeaderViewHolder.getIsInBlock(holder), getYesNoOptions(), (v, s) -> applyIsInBlock(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getTypeSurvey(holder), getTypeSurveyOptions(), (v, s) -> applyTypeSurvey(v, s));
            DialogUtils.bindOptionList(getSupportFragmentManager(), HeaderViewHolder.getStabBody(holder), getSlopeStabilityLevels(), (v, s) -> applyStabBody(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getSlopeFormingReason(holder), getSlopeFormingReasonOptions(), (v, s) -> applySlopeFormingReason(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getFenceSlopCase(holder), getFenceSlopCaseOptions(), (v, s) -> applyFenceSlopCase(v, s));
            DialogUtils.bindOptionList(getSupportFragmentManager(), HeaderViewHolder.getBuildingMaterials(holder), getRetainingWallTypes(), (v, s) -> applyBuildingMaterials(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getCutDrainageFacilities(holder), getCutDrainageOptions(), (v, s) -> applyCutDrainageFacilities(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getTopLandUse(holder), getTopLandUseOptions(), (v, s) -> applyTopLandUse(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getBottomLandUse(holder), getBottomLandUseOptions(), (v, s) -> applyBottomLandUse(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getSlopeDeformation(holder), getSlopeDeformationOptions(), (v, s) -> applySlopeDeformation(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getAgeLayer(holder), getAgeLayerOptions(), (v, s) -> applyAgeLayer(v, s));
            DialogUtils.bindOptionDialog(getSupportFragmentManager(), HeaderViewHolder.getThreatHomeStructure(holder), getStructureTypes(), (v, s) -> applyThreatHomeStructure(v, s));
            // The same action button does two things; the branch is chosen by the exact label text
            // the field shows. Any other label does nothing.
            HeaderViewHolder.getGeoLocation(holder).setOnActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormInputActionField actionField = (FormInputActionField) v;
                    if ("选择位置".equals(actionField.getActionLabel())) {
                        // 61447 lies outside the REQUEST_CODE_1..REQUEST_CODE_11 range (34816 to
                        // 34826), so this result is not confused with theirs.
                        int requestCode = 61447;
                        // The picker is opened even when either coordinate is empty; only the view
                        // branch requires both.
                        String lat = HeaderViewHolder.getLatitude(holder).getText();
                        String lng = HeaderViewHolder.getLongitude(holder).getText();
                        LocationPickerActivity.start(MainEarthQuakeEditorActivity.this, requestCode, lat, lng);
                    } else if ("查看位置".equals(actionField.getActionLabel())) {
                        String lat = HeaderViewHolder.getLatitude(holder).getText();
                        String lng = HeaderViewHolder.getLongitude(holder).getText();
                        // Both latitude and longitude must be non-empty; otherwise a toast is
                        // shown and no screen opens.
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                            LocationActivity.startWgs84(MainEarthQuakeEditorActivity.this, lat, lng);
                        } else {
                            showToast("经纬度信息不完善，无法查看");
                        }
                    }
                }
            });
            DialogUtils.bindOptionSheet(getSupportFragmentManager(), HeaderViewHolder.getSurveyPointType(holder), getPointTypes(), (v, s) -> applySurveyPointType(v, s));
            // The survey time field has no text listener; its value comes only from the date
            // picker.
            HeaderViewHolder.getSurveyTime(holder).setOnOptionClick(v -> showDatePicker(holder, v));
            DialogUtils.bindImagePicker(getSupportFragmentManager(), getImagePickHelper(MainEarthQuakeEditorActivity.this), HeaderViewHolder.getSurSitPhoto2(holder), getPhotoSources(), new ImagePickHelper.StringListCallback() {
                @Override
                public void onPathsPicked(List<String> data) {
                    String[] paths = data.toArray(new String[data.size()]);
                    // Create the list lazily and store it on the detail, so the PhotoPickCallback
                    // below, which reads header.getDetail().getSurSitPhoto() at event time, sees
                    // the same list.
                    List<FileUploadDto> photos = header.getDetail().getSurSitPhoto();
                    if (photos == null) {
                        photos = new ArrayList<>();
                        header.getDetail().setSurSitPhoto(photos);
                    }
                    // skip paths that are already attached
                    if (!photos.isEmpty()) {
                        // data.remove takes an Object here, so it matches by string equality
                        // rather than by index. It removes only the first equal entry of data and
                        // modifies the caller's list, so data must be a mutable list. For example,
                        // with attached [a, b] and picked [b, c], data becomes [c].
                        for (int n = 0; n < photos.size(); n++) {
                            FileUploadDto proxy = photos.get(n);
                            data.remove(proxy.getPath());
                        }
                    }
                    List<FileUploadDto> tempList = new ArrayList<>();
                    for (int n = 0; n < data.size(); n++) {
                        // The first argument is the field name this photo belongs to; each picker
                        // in this binder uses its own name.
                        FileUploadDto proxy = new FileUploadDto("surSitPhoto", data.get(n));
                        tempList.add(proxy);
                    }

                    // If every picked path was already attached, nothing is added and the view is
                    // not refreshed.
                    if (!tempList.isEmpty()) {
                        photos.addAll(tempList);
                        // The view is given the full list of attached paths, not just the new
                        // ones, so it always mirrors the detail.
                        List<String> imagePaths = getImagePaths(photos);
                        HeaderViewHolder.getSurSitPhoto2(holder).setImageData(imagePaths);
                        refreshForm(MainEarthQuakeEditorActivity.this);
                    }
                }

                @Override
                public void onCancel() {
                }
            }, new PhotoPickCallback() {
                @Override
                public void onPicked(String name) {
                    // The list is read from the detail at event time; it stays null until
                    // something has been picked through onPathsPicked.
                    fillOtherImageField(MainEarthQuakeEditorActivity.this, HeaderViewHolder.getSurSitPhoto2(holder), header.getDetail().getSurSitPhoto(), name);
                }

                @Override
                public boolean onDeleted(String name) {
                    fillImageField(MainEarthQuakeEditorActivity.this, HeaderViewHolder.getSurSitPhoto2(holder), header.getDetail().getSurSitPhoto(), name);
                    // Always returns false after updating the field.
                    return false;
                }

                @Override
                public void onCaptured(File outputFile) {
                    // Captured photos are passed by absolute path.
                    fillOtherImageField(MainEarthQuakeEditorActivity.this, HeaderViewHolder.getSurSitPhoto2(holder), header.getDetail().getSurSitPhoto(), outputFile.getAbsolutePath());
                }
            });
            // Same merge as the site photo picker, applied to the detail's slope photo list under
            // the "slopePhoto" name.
            DialogUtils.bindImagePicker(getSupportFragmentManager(), getImagePickHelper(MainEarthQuakeEditorActivity.this), HeaderViewHolder.getSlopePhoto2(holder), getPhotoSources(), new ImagePickHelper.StringListCallback() {
                @Override
                public void onPathsPicked(List<String> data) {
                    String[] paths = data.toArray(new String[data.size()]);
                    // Lazily created and stored on the detail, so the callbacks below read the
                    // same list.
                    List<FileUploadDto> photos = header.getDetail().getSlopePhoto();
                    if (photos == null) {
                        photos = new ArrayList<>();
                        header.getDetail().setSlopePhoto(photos);
                    }
                    // skip paths that are already attached
                    if (!photos.isEmpty()) {
                        for (int n = 0; n < photos.size(); n++) {
                            FileUploadDto proxy = photos.get(n);
                            // Matches by string equality and removes only the first equal entry of
                            // the caller's list.
                            data.remove(proxy.getPath());
                        }
                    }
                    List<FileUploadDto> tempList = new ArrayList<>();
                    for (int n = 0; n < data.size(); n++) {
                        FileUploadDto proxy = new FileUploadDto("slopePhoto", data.get(n));
                        tempList.add(proxy);
                    }

                    // Nothing is added or refreshed when all picked paths were already attached.
                    if (!tempList.isEmpty()) {
                        photos.addAll(tempList);
                        List<String> imagePaths = getImagePaths(photos);
                        HeaderViewHolder.getSlopePhoto2(holder).setImageData(imagePaths);
                        refreshForm(MainEarthQuakeEditorActivity.this);
                    }
                }

                @Override
                public void onCancel() {
                }
            }, new PhotoPickCallback() {
                @Override
                public void onPicked(String name) {
                    fillOtherImageField(MainEarthQuakeEditorActivity.this, HeaderViewHolder.getSlopePhoto2(holder), header.getDetail().getSlopePhoto(), name);
                }

                @Override
                public boolean onDeleted(String name) {
                    fillImageField(MainEarthQuakeEditorActivity.this, HeaderViewHolder.getSlopePhoto2(holder), header.getDetail().getSlopePhoto(), name);
                    return false;
                }

                @Override
                public void onCaptured(File outputFile) {
                    fillOtherImageField(MainEarthQuakeEditorActivity.this, HeaderViewHolder.getSlopePhoto2(holder), header.getDetail().getSlopePhoto(), outputFile.getAbsolutePath());
                }
            });
            // Same merge again, for the detail's microcosmic photo list under the
            // "microcosmicPhoto" name.
            DialogUtils.bindImagePicker(getSupportFragmentManager(), getImagePickHelper(MainEarthQuakeEditorActivity.this), HeaderViewHolder.getMicrocosmicPhoto2(holder), getPhotoSources(), new ImagePickHelper.StringListCallback() {
                @Override
                public void onPathsPicked(List<String> data) {
                    String[] paths = data.toArray(new String[data.size()]);
                    // Stored on the detail when first created, so later events see this list
                    // rather than null.
                    List<FileUploadDto> photos = header.getDetail().getMicrocosmicPhoto();
                    if (photos == null) {
                        photos = new ArrayList<>();
                        header.getDetail().setMicrocosmicPhoto(photos);
                    }
                    // skip paths that are already attached
                    if (!photos.isEmpty()) {
                        for (int n = 0; n < photos.size(); n++) {
                            FileUploadDto proxy = photos.get(n);
                            // Paths already attached are dropped from data before new entries are
                            // built.
                            data.remove(proxy.getPath());
                        }
                    }
                    List<FileUploadDto> tempList = new ArrayList<>();
                    for (int n = 0; n < data.size(); n++) {
                        FileUploadDto proxy = new FileUploadDto("microcosmicPhoto", data.get(n));
                        tempList.add(proxy);
                    }

                    // The view is refreshed only when at least one new path was added.
                    if (!tempList.isEmpty()) {
                        photos.addAll(tempList);
                        List<String> imagePaths = getImagePaths(photos);
                        HeaderViewHolder.getMicrocosmicPhoto2(holder).setImageData(imagePaths);
                        refreshForm(MainEarthQuakeEditorActivity.this);
                    }
                }

                @Override
                public void onCancel() {
                }
            }, new PhotoPickCallback() {
                @Override
                public void onPicked(String name) {
                    fillOtherImageField(MainEarthQuakeEditorActivity.this, HeaderViewHolder.getMicrocosmicPhoto2(holder), header.getDetail().getMicrocosmicPhoto(), name);
                }

                @Override
                public boolean onDeleted(String name) {
                    fillImageField(MainEarthQuakeEditorActivity.this, HeaderViewHolder.getMicrocosmicPhoto2(holder), header.getDetail().getMicrocosmicPhoto(), name);
                    return false;
                }

                @Override
                public void onCaptured(File outputFile) {
                    fillOtherImageField(MainEarthQuakeEditorActivity.this, HeaderViewHolder.getMicrocosmicPhoto2(holder), header.getDetail().getMicrocosmicPhoto(), outputFile.getAbsolutePath());
                }
            });
        }
    }
}
