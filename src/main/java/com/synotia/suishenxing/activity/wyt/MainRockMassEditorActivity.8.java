package com.synotia.suishenxing.activity.wyt;

import android.app.DatePickerDialog;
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

import app.contract.MainRockMassEditContract;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

import option.PhotoPickCallback;

// Rock-mass survey editor: the static option lists and the binding of the header form
public class MainRockMassEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {
    /**
     * Each value is the hex suffix of its name in decimal: 0x8800 = 34816, up to 0x880A = 34826.
     * Codes must stay distinct so results can be told apart.
     */
    private static final int REQUEST_CODE_8800 = 34816;
    private static final int REQUEST_CODE_8801 = 34817;
    private static final int REQUEST_CODE_8802 = 34818;
    private static final int REQUEST_CODE_8803 = 34819;
    private static final int REQUEST_CODE_8804 = 34820;
    private static final int REQUEST_CODE_8805 = 34821;
    private static final int REQUEST_CODE_8806 = 34822;
    private static final int REQUEST_CODE_8807 = 34823;
    private static final int REQUEST_CODE_8808 = 34824;
    private static final int REQUEST_CODE_8809 = 34825;
    private static final int REQUEST_CODE_880A = 34826;
    /**
     * Built with double-brace initialisation, so this is an anonymous ArrayList subclass and can
     * grow or shrink. The Arrays.asList lists below are fixed-size: set works on them, but add or
     * remove throws UnsupportedOperationException.
     */
    private static final List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {
        {
            add("\u62cd\u7167");
            add("\u76f8\u518c");
        }
    };
    /**
     * Option lists are static and shared by every instance of this activity. Changing an entry
     * changes it for all forms.
     */
    private static final List<String> LANDFORM_OPTIONS = Arrays.asList(new String[]{"\u4e2d\u4f4e\u5c71", "\u4e18\u9675",
            "\u53f0\u5730", "\u5265\u8680\u6b8b\u4e18", "\u4e09\u89d2\u6d32\u5e73\u539f", "\u5176\u4ed6"});
    private static final List<String> SURVEY_AREA_OPTIONS = Arrays.asList(new String[]{"\u91cd\u70b9\u8c03\u67e5\u533a",
            "\u6b21\u91cd\u70b9\u8c03\u67e5\u533a", "\u4e00\u822c\u8c03\u67e5\u533a"});
    private static final List<String> TREATMENT_OPTIONS = Arrays.asList(new String[]{"\u65e0", "\u5df2\u6cbb\u7406",
            "\u6b63\u5728\u6cbb\u7406", "\u5761\u811a", "\u5761\u9762", "\u5176\u4ed6"});
    private static final List<String> SLOPE_TYPE_OPTIONS = Arrays.asList(new String[]{"\u5ca9\u8d28", "\u571f\u8d28",
            "\u5ca9\u571f\u8d28", "\u5b64\u77f3"});
    private static final List<String> SLOPE_SHAPE_OPTIONS = Arrays.asList(new String[]{"\u51f8", "\u51f9", "\u76f4", "\u9636"});
    private static final List<String> VEGETATION_OPTIONS = Arrays.asList(new String[]{"\u88f8\u9732", "\u690d\u88ab\u7a00\u5c11",
            "\u690d\u88ab\u8f83\u7a00\u758f", "\u690d\u88ab\u8f83\u8302\u76db", "\u690d\u88ab\u8302\u76db"});
    private static final List<String> SOIL_NAME_OPTIONS = Arrays.asList(new String[]{"\u7802\u8d28\u7c98\u6027\u571f",
            "\u783e\u8d28\u7c98\u6027\u571f", "\u7c89\u8d28\u7c98\u571f", "\u586b\u571f"});
    private static final List<String> SOIL_COMPACTNESS_OPTIONS = Arrays.asList(new String[]{"\u575a\u786c", "\u786c\u5851", "\u53ef\u5851",
            "\u5bc6\u5b9e", "\u4e2d\u5bc6", "\u7a0d\u5bc6", "\u677e\u6563"});
    private static final List<String> ROCK_TYPE_OPTIONS = Arrays.asList(new String[]{"\u82b1\u5c97\u5ca9", "\u7802\u5ca9",
            "\u6ce5\u5ca9", "\u7070\u5ca9", "\u7247\u9ebb\u5ca9", "\u5176\u4ed6"});
    private static final List<String> WATER_SUPPLY_OPTIONS = Arrays.asList(new String[]{"\u964d\u96e8", "\u5730\u8868\u6c34",
            "\u4eba\u5de5", "\u5176\u4ed6"});
    private static final List<String> GROUNDWATER_OUTFLOW_OPTIONS = Arrays.asList(new String[]{"\u4e0a\u5347\u6cc9", "\u4e0b\u964d\u6cc9",
            "\u6ea2\u6c34\u70b9", "\u65e0"});
    private static final List<String> SCALE_OPTIONS = Arrays.asList(new String[]{"\u5927", "\u4e2d\u7b49", "\u5c0f"});
    private static final List<String> SURVEY_POINT_TYPE_OPTIONS = Arrays.asList(new String[]{"\u9690\u60a3\u70b9", "\u5b55\u707e\u70b9",
            "\u4e00\u822c\u8c03\u67e5\u70b9"});
    private static final List<String> YES_NO_OPTIONS = Arrays.asList(new String[]{"\u662f", "\u5426"});
    private static final List<String> STABILITY_OPTIONS = Arrays.asList(new String[]{"\u7a33\u5b9a", "\u8f83\u7a33\u5b9a",
            "\u4e0d\u7a33\u5b9a"});
    private static final List<String> RETAINING_WALL_OPTIONS = Arrays.asList(new String[]{"\u65e0\u6321\u571f\u5899",
            "\u6d46\u780c\u7816\u6321\u571f\u5899", "\u6d46\u780c\u5757\u77f3\u6321\u571f\u5899",
            "\u6df7\u51dd\u571f\u6321\u571f\u5899"});
    private static final List<String> HOUSE_STRUCTURE_OPTIONS = Arrays.asList(new String[]{"\u6728\u8d28\u7ed3\u6784",
            "\u7816\u6728\u7ed3\u6784", "\u7816\u6df7\u7ed3\u6784", "\u6846\u67b6\u7ed3\u6784",
            "\u94a2\u67b6\u7ed3\u6784"});
    /**
     * Same three entries as STABILITY_OPTIONS, but a separate list, so editing one of these lists
     * leaves the others as they are.
     */
    private static final List<String> HOUSE_STABILITY_OPTIONS = Arrays.asList(new String[]{"\u7a33\u5b9a", "\u8f83\u7a33\u5b9a",
            "\u4e0d\u7a33\u5b9a"});
    private static final List<String> WALL_STABILITY_OPTIONS = Arrays.asList(new String[]{"\u7a33\u5b9a", "\u8f83\u7a33\u5b9a",
            "\u4e0d\u7a33\u5b9a"});
    private MainRockMassDTO rockMassData;
    private View rootView;

    /**
     * 主界面头部视图
     */
    private class MainRockMassHeaderBinder extends ItemViewBinder<MainRockMassHeader, MainRockMassHeaderBinder.HeaderViewHolder> {

        /**
         * Runs on every bind, including when a recycled holder is reused. All listeners are set
         * again here so each field writes into the dto now bound, not one bound earlier.
         */
        @Override
        protected void onBindViewHolder(@NonNull HeaderViewHolder holder, @NonNull MainRockMassHeader dto) {
            // Fills the fields and sets their editable state before any listener below is
            // attached.
            holder.setData(dto.getDetail());
            holder.updateEditableState(dto);
            // Each text field copies its text straight into dto.getDetail() on every change, so
            // the detail always holds what is on screen.
            HeaderViewHolder.getFieldNo(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setFieldNo(text));
            HeaderViewHolder.getAutoNo(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setAutoNo(text));
            HeaderViewHolder.getName(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setName(text));
            HeaderViewHolder.getSurveyUnit(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setSurveyUnit(text));
            HeaderViewHolder.getNoteTaker(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setNoteTaker(text));
            HeaderViewHolder.getGeoLocation(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setGeoLocation(text));
            HeaderViewHolder.getLongitude(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setLongitude(text));
            HeaderViewHolder.getLatitude(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setLatitude(text));
            HeaderViewHolder.getProvince(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setProvince(text));
            HeaderViewHolder.getCity(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setCity(text));
            HeaderViewHolder.getRegion(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setRegion(text));
            // Street is the one text field that goes through updateStreet instead of a plain
            // setter on the detail.
            HeaderViewHolder.getStreet(holder).setOnTextChangedListener((view, text) -> updateStreet(dto, view, text));
            HeaderViewHolder.getVillage(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setVillage(text));
            HeaderViewHolder.getBlockId(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setBlockId(text));
            HeaderViewHolder.getLocThreatObj(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setLocThreatObj(text));
            HeaderViewHolder.getThreatHomeNum(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setThreatHomeNum(text));
            HeaderViewHolder.getRightAngleX(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setRightAngleX(text));
            HeaderViewHolder.getRightAngleY(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setRightAngleY(text));
            HeaderViewHolder.getRightAngleZ(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setRightAngleZ(text));
            HeaderViewHolder.getHeiSlopemax(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setHeiSlopemax(text));
            HeaderViewHolder.getHeiSlopemin(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setHeiSlopemin(text));
            HeaderViewHolder.getWidSlope(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setWidSlope(text));
            HeaderViewHolder.getDegSlopemax(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setDegSlopemax(text));
            HeaderViewHolder.getDegSlopemin(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setDegSlopemin(text));
            HeaderViewHolder.getCutSlope(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setCutSlope(text));
            HeaderViewHolder.getFillSlope(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setFillSlope(text));
            HeaderViewHolder.getDirSlope(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setDirSlope(text));
            HeaderViewHolder.getThicSoil(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setThicSoil(text));
            HeaderViewHolder.getTreLayer(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setTreLayer(text));
            HeaderViewHolder.getDipLayer(holder).setOnTextChangedListener((view, text) -> dto.getDetail().setDipLayer(text));
            // The option pickers store the text they receive on rockMassData, not on
            // dto.getDetail() as the text fields do.
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getChaBody(holder),
                    MainRockMassEditorActivity.getChaBodyOptions(), (item, text) -> rockMassData.setChaBody(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getTySlope(holder),
                    MainRockMassEditorActivity.getTySlopeOptions(), (item, text) -> rockMassData.setTySlope(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getSoilName(holder),
                    MainRockMassEditorActivity.getSoilNameOptions(), (item, text) -> rockMassData.setSoilName(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getCompactSoil(holder),
                    MainRockMassEditorActivity.getCompactSoilOptions(), (item, text) -> rockMassData.setCompactSoil(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getRocTy(holder),
                    MainRockMassEditorActivity.getRocTyOptions(), (item, text) -> rockMassData.setRocTy(text));
            DialogUtils.setupMultiOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getLandForm(holder),
                    MainRockMassEditorActivity.getLandFormOptions(), (item, text) -> rockMassData.setLandForm(text));
            DialogUtils.setupMultiOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getSurveyAreaClassification(holder),
                    MainRockMassEditorActivity.getSurveyAreaOptions(), (item, text) -> rockMassData.setSurveyAreaClassification(text));
            DialogUtils.setupMultiOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getFormBody(holder),
                    MainRockMassEditorActivity.getFormBodyOptions(), (item, text) -> rockMassData.setFormBody(text));
            DialogUtils.setupMultiOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getSlopeTree(holder),
                    MainRockMassEditorActivity.getSlopeTreeOptions(), (item, text) -> rockMassData.setSlopeTree(text));
            DialogUtils.setupMultiOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getTyStrSlope(holder),
                    MainRockMassEditorActivity.getTyStrSlopeOptions(), (item, text) -> rockMassData.setTyStrSlope(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getTyStrpRock(holder),
                    MainRockMassEditorActivity.getTyStrpRockOptions(), (item, text) -> rockMassData.setTyStrpRock(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getTySupGwater(holder),
                    MainRockMassEditorActivity.getTySupGwaterOptions(), (item, text) -> rockMassData.setTySupGwater(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getOutGwater(holder),
                    MainRockMassEditorActivity.getOutGwaterOptions(), (item, text) -> rockMassData.setOutGwater(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getThObject(holder),
                    MainRockMassEditorActivity.getThObjectOptions(), (item, text) -> rockMassData.setThObject(text));
            DialogUtils.setupMultiOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getIsInBlock(holder),
                    MainRockMassEditorActivity.getIsInBlockOptions(), (item, text) -> rockMassData.setIsInBlock(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getTypeSurvey(holder),
                    MainRockMassEditorActivity.getTypeSurveyOptions(), (item, text) -> rockMassData.setTypeSurvey(text));
            DialogUtils.setupMultiOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getStabBody(holder),
                    MainRockMassEditorActivity.getStabBodyOptions(), (item, text) -> rockMassData.setStabBody(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getSlopeFormingReason(holder),
                    MainRockMassEditorActivity.getSlopeFormingReasonOptions(), (item, text) -> rockMassData.setSlopeFormingReason(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getFenceSlopCase(holder),
                    MainRockMassEditorActivity.getFenceSlopCaseOptions(), (item, text) -> rockMassData.setFenceSlopCase(text));
            DialogUtils.setupMultiOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getBuildingMaterials(holder),
                    MainRockMassEditorActivity.getBuildingMaterialsOptions(), (item, text) -> rockMassData.setBuildingMaterials(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getCutDrainageFacilities(holder),
                    MainRockMassEditorActivity.getCutDrainageFacilitiesOptions(), (item, text) -> rockMassData.setCutDrainageFacilities(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getTopLandUse(holder),
                    MainRockMassEditorActivity.getTopLandUseOptions(), (item, text) -> rockMassData.setTopLandUse(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getBottomLandUse(holder),
                    MainRockMassEditorActivity.getBottomLandUseOptions(), (item, text) -> rockMassData.setBottomLandUse(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getSlopeDeformation(holder),
                    MainRockMassEditorActivity.getSlopeDeformationOptions(), (item, text) -> rockMassData.setSlopeDeformation(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getAgeLayer(holder),
                    MainRockMassEditorActivity.getAgeLayerOptions(), (item, text) -> rockMassData.setAgeLayer(text));
            DialogUtils.setupOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getThreatHomeStructure(holder),
                    MainRockMassEditorActivity.getThreatHomeStructureOptions(), (item, text) -> rockMassData.setThreatHomeStructure(text));
            // The action button branches on its current label text. Only these two labels do
            // anything, and any other label is ignored. A label set elsewhere must match these
            // literals exactly.
            HeaderViewHolder.getGeoLocation(holder).setOnActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FormInputActionField form = (FormInputActionField) view;
                    if ("\u9009\u62e9\u4f4d\u7f6e".equals(form.getActionLabel())) {
                        // Opens the picker with request code 61447 (0xF007), outside the
                        // 34816..34826 range above. It passes the current latitude and longitude
                        // text, which may be empty.
                        LocationPickerActivity.start(MainRockMassEditorActivity.this, 61447, HeaderViewHolder.getLatitude(holder).getText(), HeaderViewHolder.getLongitude(holder).getText());
                    } else if ("\u67e5\u770b\u4f4d\u7f6e".equals(form.getActionLabel())) {
                        // Viewing needs both coordinates. TextUtils.isEmpty counts null and "" as
                        // empty, so a field with either one shows the toast instead.
                        if (!TextUtils.isEmpty(HeaderViewHolder.getLatitude(holder).getText()) && !TextUtils.isEmpty(HeaderViewHolder.getLongitude(holder).getText())) {
                            // The coordinates are handed over as WGS84, latitude first, then
                            // longitude.
                            LocationActivity.startWgs84(MainRockMassEditorActivity.this, HeaderViewHolder.getLatitude(holder).getText(), HeaderViewHolder.getLongitude(holder).getText());
                        } else {
                            showToast("经纬度信息不完善，无法查看");
                        }
                    }
                }
            });
            DialogUtils.setupTypeOptionPicker(getSupportFragmentManager(), HeaderViewHolder.getSurveyPointType(holder),
                    MainRockMassEditorActivity.getSurveyPointTypeOptions(), (item, text) -> rockMassData.setSurveyPointType(text));
            // A new Calendar is made on each click, so the dialog always opens on the current
            // date, not on the last date picked.
            HeaderViewHolder.getSurveyTime(holder).setOnOptionClick(view -> {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(MainRockMassEditorActivity.this, (picker, year, month, dayOfMonth) -> {
                    // DatePickerDialog and Calendar both count months from 0, so month passes
                    // through unchanged. For example, month 2, day 5 is printed by "MM-dd" as
                    // 03-05.
                    calendar.set(year, month, dayOfMonth);
                    // Only the on-screen text is set here, as yyyy-MM-dd. Hours, minutes and
                    // seconds from the Calendar are dropped by the pattern.
                    HeaderViewHolder.getSurveyTime(holder).setText(
                            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime()));
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            });

            // Site-photo picker. Picked files are tagged with the key "surSitPhoto" and kept in
            // dto.getDetail().getSurSitPhoto().
            DialogUtils.setupImagePicker(
                    getSupportFragmentManager(),
                    getImagePicker(MainRockMassEditorActivity.this),
                    HeaderViewHolder.getSurSitPhoto(holder),
                    getPhotoSources(),
                    new ImagePickHelper.StringListCallback() {
                        @Override
                        public void onPathsPicked(List<String> newPaths) {
                            newPaths.toArray(new String[newPaths.size()]);

                            // The list may be null on a new record. A new list is created and
                            // stored back on the detail, so the entries added below stay with the
                            // record.
                            List<FileUploadDto> collection = dto.getDetail().getSurSitPhoto();

                            if (collection == null) {
                                collection = new ArrayList<>();
                                dto.getDetail().setSurSitPhoto(collection);
                            }

                            // 过滤重复
                            if (!collection.isEmpty()) {
                                // newPaths is changed in place. remove(Object) uses equals on the
                                // path and drops only the first match. For example, existing [a]
                                // and picked [a, b] leave [b]. A path picked twice in one batch is
                                // not merged.
                                for (int i = 0; i < collection.size(); i++) {
                                    newPaths.remove(collection.get(i).getPath());
                                }
                            }


                            // One upload entry per path that is left, in the order the paths were
                            // picked.
                            List<FileUploadDto> filteredList = new ArrayList<>();

                            for (int i = 0; i < newPaths.size(); i++) {
                                filteredList.add(new FileUploadDto("surSitPhoto", newPaths.get(i)));
                            }

                            // If every picked path was already present, nothing is added and the
                            // grid and table are not refreshed.
                            if (!filteredList.isEmpty()) {
                                collection.addAll(filteredList);
                                // The grid is reloaded from the whole collection, not only the new
                                // entries, so it shows old and new photos together.
                                List<String> imgList = getImagePaths(collection);
                                HeaderViewHolder.getSurSitPhoto(holder).setImageData(imgList);
                                refreshTable(MainRockMassEditorActivity.this);
                            }
                        }

                        // Cancelling leaves the collection and the grid unchanged.
                        @Override
                        public void onCancel() {
                        }
                    },
                    new PhotoPickCallback() {
                        @Override
                        public void onPhotoCaptured(File photo) {
                            // A captured photo goes through updateFieldImages with its absolute
                            // path and the same collection the picker uses.
                            updateFieldImages(MainRockMassEditorActivity.this, HeaderViewHolder.getSurSitPhoto(holder), dto.getDetail().getSurSitPhoto(), photo.getAbsolutePath());
                        }

                        @Override
                        public void onPhotoEdited(String data) {
                            updateFieldImages(MainRockMassEditorActivity.this, HeaderViewHolder.getSurSitPhoto(holder), dto.getDetail().getSurSitPhoto(), data);
                        }

                        @Override
                        public boolean onPhotoPreview(String url) {
                            showFieldImages(MainRockMassEditorActivity.this, HeaderViewHolder.getSurSitPhoto(holder), dto.getDetail().getSurSitPhoto(), url);
                            return false;
                        }
                    }
            );


            // Slope-photo picker. It follows the same steps as the site-photo picker, but uses the
            // key "slopePhoto" and dto.getDetail().getSlopePhoto().
            DialogUtils.setupImagePicker(
                    getSupportFragmentManager(),
                    getImagePicker(MainRockMassEditorActivity.this),
                    HeaderViewHolder.getSlopePhoto(holder),
                    getPhotoSources(),
                    new ImagePickHelper.StringListCallback() {
                        @Override
                        public void onPathsPicked(List<String> newPaths) {
                            newPaths.toArray(new String[newPaths.size()]);

                            List<FileUploadDto> collection = dto.getDetail().getSlopePhoto();

                            // Creates the list and stores it back when it is null, so added photos
                            // are not lost.
                            if (collection == null) {
                                collection = new ArrayList<>();
                                dto.getDetail().setSlopePhoto(collection);
                            }

                            // 过滤重复
                            if (!collection.isEmpty()) {
                                // Removes paths already in the collection, one match per existing
                                // entry. Duplicates inside the new batch stay.
                                for (int i = 0; i < collection.size(); i++) {
                                    newPaths.remove(collection.get(i).getPath());
                                }
                            }


                            List<FileUploadDto> filteredList = new ArrayList<>();

                            for (int i = 0; i < newPaths.size(); i++) {
                                filteredList.add(new FileUploadDto("slopePhoto", newPaths.get(i)));
                            }

                            // Refreshes only when at least one new path is left after filtering.
                            if (!filteredList.isEmpty()) {
                                collection.addAll(filteredList);
                                List<String> imgList = getImagePaths(collection);
                                HeaderViewHolder.getSlopePhoto(holder).setImageData(imgList);
                                refreshTable(MainRockMassEditorActivity.this);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    },
                    new PhotoPickCallback() {
                        @Override
                        public void onPhotoCaptured(File photo) {
                            updateFieldImages(MainRockMassEditorActivity.this, HeaderViewHolder.getSlopePhoto(holder), dto.getDetail().getSlopePhoto(), photo.getAbsolutePath());
                        }

                        @Override
                        public void onPhotoEdited(String data) {
                            updateFieldImages(MainRockMassEditorActivity.this, HeaderViewHolder.getSlopePhoto(holder), dto.getDetail().getSlopePhoto(), data);
                        }

                        @Override
                        public boolean onPhotoPreview(String url) {
                            showFieldImages(MainRockMassEditorActivity.this, HeaderViewHolder.getSlopePhoto(holder), dto.getDetail().getSlopePhoto(), url);
                            return false;
                        }
                    }
            );


            // Microcosmic-photo picker. It follows the same steps, with the key "microcosmicPhoto"
            // and dto.getDetail().getMicrocosmicPhoto().
            DialogUtils.setupImagePicker(
                    getSupportFragmentManager(),
                    getImagePicker(MainRockMassEditorActivity.this),
                    HeaderViewHolder.getMicrocosmicPhoto(holder),
                    getPhotoSources(),
                    new ImagePickHelper.StringListCallback() {
                        @Override
                        public void onPathsPicked(List<String> newPaths) {
                            newPaths.toArray(new String[newPaths.size()]);

                            List<FileUploadDto> collection = dto.getDetail().getMicrocosmicPhoto();

                            // Creates the list and stores it back when it is null, so added photos
                            // are not lost.
                            if (collection == null) {
                                collection = new ArrayList<>();
                                dto.getDetail().setMicrocosmicPhoto(collection);
                            }

                            // 过滤重复
                            if (!collection.isEmpty()) {
                                // Removes paths already in the collection, one match per existing
                                // entry. Duplicates inside the new batch stay.
                                for (int i = 0; i < collection.size(); i++) {
                                    newPaths.remove(collection.get(i).getPath());
                                }
                            }


                            List<FileUploadDto> filteredList = new ArrayList<>();

                            for (int i = 0; i < newPaths.size(); i++) {
                                filteredList.add(new FileUploadDto("microcosmicPhoto", newPaths.get(i)));
                            }

                            // Refreshes only when at least one new path is left after filtering.
                            if (!filteredList.isEmpty()) {
                                collection.addAll(filteredList);
                                List<String> imgList = getImagePaths(collection);
                                HeaderViewHolder.getMicrocosmicPhoto(holder).setImageData(imgList);
                                refreshTable(MainRockMassEditorActivity.this);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    },
                    new PhotoPickCallback() {
                        @Override
                        public void onPhotoCaptured(File photo) {
                            updateFieldImages(MainRockMassEditorActivity.this, HeaderViewHolder.getMicrocosmicPhoto(holder), dto.getDetail().getMicrocosmicPhoto(), photo.getAbsolutePath());
                        }

                        @Override
                        public void onPhotoEdited(String data) {
                            updateFieldImages(MainRockMassEditorActivity.this, HeaderViewHolder.getMicrocosmicPhoto(holder), dto.getDetail().getMicrocosmicPhoto(), data);
                        }

                        @Override
                        public boolean onPhotoPreview(String url) {
                            showFieldImages(MainRockMassEditorActivity.this, HeaderViewHolder.getMicrocosmicPhoto(holder), dto.getDetail().getMicrocosmicPhoto(), url);
                            return false;
                        }
                    }
            );

        }
    }
}
