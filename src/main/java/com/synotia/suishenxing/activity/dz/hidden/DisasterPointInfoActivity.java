/*
 * Shows and edits one hidden hazard-point record in a form of input, option, image and file
 * fields. onCreate picks a record by the "loadType" extra: a new record built from location
 * extras, a record passed in, or a cached draft. bindDto then copies that record into the views
 * and chooses which cancellation fields show from its status. Photo picks, deletions, viewer
 * results and location picks write into the shared hiddenPointDto. After these edits saveDraft
 * writes the record as JSON to SharedPreferences, and updateEditable switches every field between
 * view and edit mode from the editing flag.
 */
package com.synotia.suishenxing.activity.dz.hidden;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointPO;
import com.synotia.suishenxing.mvp.presenter.HiddenPointPresenter;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormFileField;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import option.PhotoPickCallback;
import app.contract.HiddenPointContract;
import app.view.RxContract;

public class DisasterPointInfoActivity extends BaseActivity implements HiddenPointContract.HiddenPointCallback {
    public static final String KEY_FORM = "KEY_FORM";
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";
    public static final String KEY_CANEDIT = "KEY_CANEDIT";
    public static final String KEY_EDITING = "KEY_EDITING";
    public static final String LOAD_TYPE = "loadType";
    /**
     * Used twice: as the SharedPreferences key that saveDraft writes the JSON draft under, and as
     * the intent extra that the "openForCache" branch of onCreate reads a record from.
     */
    public static final String KEY_FORM_TMP = "DisasterPointInfoActivity.KEY_FORM_TMP";
    /**
     * The lookbehind needs 其他 or 其它 right before an ASCII or full-width bracket pair, and the lazy
     * group stops at the first closing bracket. For "强降雨,其它(雨水)" the match is "(雨水)", without the
     * 其它.
     */
    public static final String OTHER_DETAIL_PATTERN = "(?<=其[他它])[\\(（](.*?)[\\)）]";
    /**
     * Both are read from the intent first, then forced to true by the "newTable" and
     * "openForCache" branches. editing alone drives updateEditable and the viewer's edit flag.
     */
    protected boolean canEdit;
    protected boolean editing;
    protected boolean ready = false;
    /**
     * Request code for the photo viewer launched from the photos field. onActivityResult sends its
     * result to handleFileResult.
     */
    private static final int REQUEST_CODE_PHOTOS = 8192;
    private static final int REQUEST_CODE_8193 = 8193;
    private static final int REQUEST_CODE_8194 = 8194;
    private static final int REQUEST_CODE_8195 = 8195;
    private static final int REQUEST_CODE_8196 = 8196;
    private static final int REQUEST_CODE_8197 = 8197;
    private static final int REQUEST_CODE_8198 = 8198;
    private static final int REQUEST_CODE_8199 = 8199;
    private static final int REQUEST_CODE_8200 = 8200;
    private static final int REQUEST_CODE_8201 = 8201;
    /**
     * Request code for the viewer launched from the cancellation-photos field in previewImages.
     */
    private static final int REQUEST_CODE_CANCEL_PHOTOS = 8208;
    private static final int REQUEST_CODE_8209 = 8209;
    private static final int REQUEST_CODE_8210 = 8210;
    private final static List<String> SCALE_LEVELS = new ArrayList<String>() {{
        add("大");
        add("中");
        add("小");
    }};
    private final static List<String> DISASTER_TYPES = new ArrayList<String>() {{
        add("崩塌");
        add("地面沉降");
        add("地裂缝");
        add("滑坡");
        add("泥石流");
        add("地面塌陷");
        add("不稳定斜坡");
        add("其他");
    }};
    private final static List<String> FULL_SCALE_LEVELS = new ArrayList<String>() {{
        add("特大");
        add("大");
        add("中");
        add("小");
    }};
    private final static List<String> DANGER_LEVELS = new ArrayList<String>() {{
        add("大");
        add("中等");
        add("小");
    }};
    private final static List<String> NATURAL_FACTORS = new ArrayList<String>() {{
        add("强降雨");
        add("斜坡陡峭");
        add("地下水位变化");
        add("地震");
        add("节理裂隙发育");
        add("岩溶区");
        add("其它");
    }};
    private final static List<String> HUMAN_FACTORS = new ArrayList<String>() {{
        add("建房削坡");
        add("修路削坡");
        add("削坡过陡");
        add("剖后加载");
        add("剖面土体裸露");
        add("坡脚开挖");
        add("植被破坏");
        add("抽排地下水");
        add("地面加载");
        add("其它");
    }};
    private final static List<String> THREATENED_OBJECTS = new ArrayList<String>() {{
        add("民房");
        add("学校");
        add("村寨");
        add("引灌渠道");
        add("公路");
        add("航远");
        add("铁路");
        add("输电线路");
        add("电站");
        add("工厂");
        add("矿山");
        add("通讯设施");
        add("森林");
        add("水库");
        add("农田");
        add("国防设施");
        add("其它");
    }};
    private final static List<String> EMERGENCY_MEASURES = new ArrayList<String>() {{
        add("启动应急预案");
        add("设置警戒线");
        add("竖警示牌");
        add("撤离人员");
        add("清除坡脚崩塌物");
        add("填埋陷坑");
        add("其它");
    }};
    private final static List<String> EMERGENCY_SUGGESTIONS = new ArrayList<String>() {{
        add("划危险区");
        add("搬迁避让");
        add("竖警示牌");
        add("巡查、监测");
        add("工程治理");
        add("编制预案");
        add("坡顶截水");
        add("疏通排水沟");
        add("反压坡脚");
        add("填埋裂缝");
        add("剖面防护");
        add("清除坡脚崩塌物");
        add("回埋陷坑");
        add("撤离人员");
        add("设置警戒线");
        add("其他");
    }};
    /**
     * Source choices handed to DialogUtils.bindImageField for the photos field.
     */
    private final static List<String> PHOTO_SOURCES = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};
    private final static List<String> CANCEL_TYPES = new ArrayList<String>() {{
        add("自然消亡");
        add("工程治理");
        add("避让搬迁");
        add("其他");
    }};

    private FormInputField fieldNoField;
    private FormInputField archiveNoField;
    private FormInputField unifiedNoField;
    private FormInputField nameField;
    private FormInputField locationField;
    private FormInputField geoLocationField;
    private FormInputField longitudeField;
    private FormInputField latitudeField;
    private FormInputField rightAngleXField;
    private FormInputField rightAngleYField;
    private FormOptionField disasterTypeField;
    private FormOptionField disasterScaleField;
    private FormInputField thHouseField;
    private FormInputField thBuildField;
    private FormInputField thNumField;
    private FormOptionField dangerLevelField;
    private FormOptionField naturalFactorField;
    private FormOptionField humanFactorField;
    private FormInputField reachDevelopmentField;
    private FormOptionField threatenedObjectField;
    private FormInputField hidEcoLossField;
    private FormInputField basicSituationField;
    private FormInputField competentUnitField;
    private FormInputField surveyDepartmentField;
    private FormOptionField emergencyMeasureField;
    private FormOptionField emergencySuggestionField;
    private FormImageField photosField;
    private FormOptionField submitTimeField;
    private FormOptionField ratifyTimeField;
    private FormOptionField cancelTimeField;
    private FormInputField cancelReasonField;
    private FormInputField cancelRemarksField;
    private FormImageField cancelPhotosField;
    private FormFileField cancelFilesField;
    private FormOptionField cancelTypeField;
    private View locationButton;
    private View locationCheckButton;
    private HiddenPointDTO hiddenPointDto;
    private SharedPreferences preferences;
    private Gson gson;
    private HiddenPointPresenter presenter;
    private MenuEditState menuState;
    /**
     * Set to true only when a "loadWeb" intent carries a null KEY_MENU_STATE extra.
     */
    private boolean defaultMenuState = true;
    private ImagePickHelper imagePickHelper;
    /**
     * The list most recently given to previewImages or removePhoto. handleFileResult filters this
     * same list object when the viewer returns, so a viewer result is only handled after one of
     * those calls has set it.
     */
    private List<FileUploadDto> fileList;

    /**
     * Collects the display path of each FileUploadDto: the local path while the
     * file has no id and a path is set, otherwise its url.
     *
     * @param files the List<FileUploadDto> to collect paths from.
     * @return a List<String> containing the collected paths.
     */
    public static List<String> extractPaths(List<FileUploadDto> files) {
        // A null or empty input gives an empty list, never null, so callers can pass it straight
        // to the fields.
        List<String> paths = new ArrayList<>();
        if (files == null || files.isEmpty()) {
            return paths;
        }

        for (int i = 0; i < files.size(); i++) {
            FileUploadDto upload = files.get(i);
            if (TextUtils.isEmpty(upload.getFileId()) && !TextUtils.isEmpty(upload.getPath())) {
                paths.add(upload.getPath());
            } else if (!TextUtils.isEmpty(upload.getUrl())) {
                paths.add(upload.getUrl());
            }
        }

        return paths;
    }

    private void removePhoto(final FormImageField imageField, List<FileUploadDto> srcList, String uri) {
        if (srcList == null || srcList.isEmpty()) {
            return;
        }
        // Remembered so a later viewer result can filter the same list.
        this.fileList = srcList;
        // 删除要删除的元素
        List<String> paths = MainRockMassEditorActivity.getImagePaths(this.fileList);
        List<String> removePaths = new ArrayList<>();
        List<FileUploadDto> subList = new ArrayList<>();
        // Keeps entry i only when the path at index i differs from uri. This relies on the path
        // list lining up index by index with srcList, so every entry whose path equals uri is
        // dropped, duplicates included.
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (!path.equals(uri)) {
                subList.add(srcList.get(i));
            }
        }
        // Clears and refills srcList in place rather than replacing it, so the DTO that owns the
        // list sees the removal without a setter call.
        srcList.clear();
        srcList.addAll(subList);
        imageField.setImageData(MainRockMassEditorActivity.getImagePaths(this.fileList));
    }

    private void previewImages(final FormImageField imageField, List<FileUploadDto> srcList, String uri) {
        if (srcList == null || srcList.isEmpty()) {
            return;
        }
        this.fileList = srcList;
        // Builds one Uri per path from extractPaths, in the same order, so the start index below
        // points at the tapped image.
        List<String> paths = extractPaths(srcList);
        List<Uri> uris = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < paths.size(); i++) {
            String it = paths.get(i);
            if (URLUtil.isFileUrl(it) || new File(it).exists()) {
                uris.add(Uri.fromFile(new File(it)));
            } else {
                uris.add(Uri.parse(it));
            }
            // The start index is the last position whose path equals uri, and stays 0 when nothing
            // matches.
            if (it.equals(uri)) {
                index = i;
            }
        }
        int id = imageField.getId();
        // The field's view id chooses the title and request code. A field with any other id opens
        // no viewer.
        if (id == R.id.getPho) {
            ImageViewerActivity.launchForResult(this, uris, "相片", index, this.editing, true, REQUEST_CODE_PHOTOS);
        } else if (id == R.id.cancelPhotos) {
            ImageViewerActivity.launchForResult(this, uris, "核销相片材料", index, this.editing, true, REQUEST_CODE_CANCEL_PHOTOS);
        }
    }

    private List<String> excludeExistingFiles(List<String> toAdd, List<String> existFiles) {
        List<String> filesToAdd = new ArrayList<>();
        for (int i = 0; i < toAdd.size(); i++) {
            String path = toAdd.get(i);
            String key = path;
            if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                key = Uri.fromFile(new File(path)).toString();
            }
            if (!existFiles.contains(key)) {
                filesToAdd.add(path);
            }
        }
        return filesToAdd;
    }

    private void bindDto(HiddenPointDTO dto) {
        if (dto == null) {
            return;
        }
        // Stores the record first, so the photo callbacks and saveDraft work on the object now
        // shown.
        this.hiddenPointDto = dto;
        FormFieldBinder.setStringText(fieldNoField, dto.getFidldno());
        FormFieldBinder.setStringText(archiveNoField, dto.getArchiveNo());
        FormFieldBinder.setStringText(unifiedNoField, dto.getUnino());
        FormFieldBinder.setStringText(nameField, dto.getName());
        FormFieldBinder.setDoubleText(longitudeField, dto.getLongitude());
        FormFieldBinder.setDoubleText(latitudeField, dto.getLatitude());
        FormFieldBinder.setStringText(geoLocationField, dto.getGeoLocation());
        // Joins province, city and region with null parts as empty strings. Province "A", city
        // null and region "C" give "AC".
        FormFieldBinder.setStringText(locationField, (dto.getProvince() == null ? "" : dto.getProvince()) + (dto.getCity() == null ? "" : dto.getCity()) + (dto.getRegion() == null ? "" : dto.getRegion()));
        FormFieldBinder.setDoubleText(rightAngleYField, dto.getRightAngleY());
        FormFieldBinder.setDoubleText(rightAngleXField, dto.getRightAngleX());
        FormFieldBinder.setOptionText(disasterTypeField, dto.getTypeDisaster());
        setOptionText(disasterScaleField, dto.getScaleDisaster());
        FormFieldBinder.setLongText(thHouseField, dto.getThHouse());
        FormFieldBinder.setLongText(thBuildField, dto.getThBuild());
        FormFieldBinder.setLongText(thNumField, dto.getThNum());
        FormFieldBinder.setOptionText(dangerLevelField, dto.getLevDanger());
        FormFieldBinder.setOptionText(naturalFactorField, dto.getNatFactor());
        setOptionText(naturalFactorField, dto.getNatFactor());
        setOptionText(humanFactorField, dto.getHumfactor());
        FormFieldBinder.setStringText(reachDevelopmentField, dto.getReachDevel());
        setOptionText(threatenedObjectField, dto.getThObject());
        FormFieldBinder.setDoubleText(hidEcoLossField, dto.getHidEcoloss());
        FormFieldBinder.setStringText(basicSituationField, dto.getBasSitua());
        FormFieldBinder.setStringText(surveyDepartmentField, dto.getSurDep());
        FormFieldBinder.setStringText(competentUnitField, dto.getCompetentUnit());
        setOptionText(emergencyMeasureField, dto.getEmgMea());
        setOptionText(emergencySuggestionField, dto.getEmgSug());
        photosField.setImageData(extractPaths(dto.getPhotos()));
        cancelPhotosField.setImageData(extractPaths(dto.getCancelPhotos()));
        cancelFilesField.setData(extractPaths(dto.getCancelFiles()));
        FormFieldBinder.setOptionText(submitTimeField, dto.getSubmitTime());
        FormFieldBinder.setOptionText(ratifyTimeField, dto.getRatifyTime());
        FormFieldBinder.setOptionText(cancelTimeField, dto.getCancelTime());
        FormFieldBinder.setStringText(cancelReasonField, dto.getCancelReason());
        FormFieldBinder.setStringText(cancelRemarksField, dto.getCancelRemarks());
        FormFieldBinder.setOptionText(cancelTypeField, dto.getCancelType());
        // A null status counts as 0. Status 1 shows only the ratify time. Statuses 2 and 3 show
        // the ratify time and every cancellation field. 0 and any other value hide them all.
        switch (dto.getStatus() == null ? 0 : dto.getStatus()) {
            case 1:
                ratifyTimeField.setVisibility(View.VISIBLE);

                cancelTimeField.setVisibility(View.GONE);
                cancelReasonField.setVisibility(View.GONE);
                cancelRemarksField.setVisibility(View.GONE);
                cancelTypeField.setVisibility(View.GONE);
                cancelPhotosField.setVisibility(View.GONE);
                cancelFilesField.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                ratifyTimeField.setVisibility(View.VISIBLE);
                cancelTimeField.setVisibility(View.VISIBLE);
                cancelReasonField.setVisibility(View.VISIBLE);
                cancelRemarksField.setVisibility(View.VISIBLE);
                cancelTypeField.setVisibility(View.VISIBLE);
                cancelPhotosField.setVisibility(View.VISIBLE);
                cancelFilesField.setVisibility(View.VISIBLE);
                break;
            case 0:
            default:
                ratifyTimeField.setVisibility(View.GONE);

                cancelTimeField.setVisibility(View.GONE);
                cancelReasonField.setVisibility(View.GONE);
                cancelRemarksField.setVisibility(View.GONE);
                cancelTypeField.setVisibility(View.GONE);
                cancelPhotosField.setVisibility(View.GONE);
                cancelFilesField.setVisibility(View.GONE);
                break;
        }
    }

    private void setOptionText(FormOptionField optionField, String text) {
        // Empty or null text clears both the main and the second text of the field.
        if (TextUtils.isEmpty(text)) {
            optionField.setText("");
            optionField.setSecondText("");
            return;
        }
        // Only text containing 其它 is split. Text with 其他, or with no bracket after 其它, goes into
        // the main text unchanged.
        if (text.contains("其它")) {
            //其它原因使用提取内容方式
            Pattern pattern = Pattern.compile(OTHER_DETAIL_PATTERN);
            Matcher matcher = pattern.matcher(text);
            // Example: "地震,其它(冻融)" puts "地震,其它" in the main text. The match "(冻融)" loses its first
            // and last characters, the brackets, so "冻融" becomes the second text.
            if (matcher.find()) {
                optionField.setText(text.replaceAll(OTHER_DETAIL_PATTERN, ""));
                String group = matcher.group();
                optionField.setSecondText(group.substring(1, group.length() - 1));
            } else {
                optionField.setText(text);
                optionField.setSecondText("");
            }
        } else {
            optionField.setText(text);
            optionField.setSecondText("");
        }

    }

    public static void start(Context context, HiddenPointDTO caseBean) {
        Intent intent = new Intent(context, DisasterPointInfoActivity.class);
        // Opens the passed record through the "loadWeb" branch of onCreate, with a freshly built
        // MenuEditState as the menu state.
        intent.putExtra(KEY_FORM, caseBean);
        intent.putExtra(DisasterPointInfoActivity.LOAD_TYPE, "loadWeb");
        intent.putExtra(DisasterPointInfoActivity.KEY_MENU_STATE, new MenuEditState());
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode,
                                      HiddenPointDTO hiddenPointDTO) {
        Intent intent = new Intent(activity, DisasterPointInfoActivity.class);
        // With a null record no extras are set, so onCreate matches no load type and shows an
        // empty new record with the default menu state.
        if (hiddenPointDTO != null) {
            intent.putExtra(KEY_FORM, hiddenPointDTO);
            intent.putExtra(LOAD_TYPE, "loadWeb");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private void handleFileResult(Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        // 要移除的路径
        ArrayList<String> removedPaths = data.getStringArrayListExtra("extra_id_to_remove");
        // Works on the list that the last previewImages or removePhoto call stored.
        List<FileUploadDto> files = fileList;
        List<FileUploadDto> list = new ArrayList<>();
        switch (requestCode) {
            case REQUEST_CODE_8201:
            case REQUEST_CODE_PHOTOS: {
                for (int i = 0; i < files.size(); i++) {
                    FileUploadDto it = files.get(i);
                    String path = TextUtils.isEmpty(it.getUrl()) ? it.getPath() : it.getUrl();
                    if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                        path = Uri.fromFile(new File(path)).toString();
                    }
                    if (!removedPaths.contains(path) && !removedPaths.contains(path)) {
                        list.add(it);
                    }
                }
                // Refilled in place, so the DTO's photo list keeps the same object and only the
                // kept entries.
                files.clear();
                files.addAll(list);
                saveDraft();
                updateEditable();
                break;
            }

        }
        saveDraft();
    }

    private void initView() {
        fieldNoField = findViewById(R.id.fidldNO);
        archiveNoField = findViewById(R.id.archiveNo);
        unifiedNoField = findViewById(R.id.uniNO);
        nameField = findViewById(R.id.name);
        locationField = findViewById(R.id.location);
        geoLocationField = findViewById(R.id.geoLocation);
        longitudeField = findViewById(R.id.longitude);
        latitudeField = findViewById(R.id.latitude);
        rightAngleXField = findViewById(R.id.rightAngleX);
        rightAngleYField = findViewById(R.id.rightAngleY);
        disasterTypeField = findViewById(R.id.txt0_TypeDisaster);
        disasterScaleField = findViewById(R.id.scaleDisaster);
        thHouseField = findViewById(R.id.thHouse);
        thBuildField = findViewById(R.id.thBuild);
        thNumField = findViewById(R.id.thNum);
        dangerLevelField = findViewById(R.id.levDanger);
        naturalFactorField = findViewById(R.id.natFactor);
        // The config callback reports whether the chosen text holds 其它, the same marker
        // setOptionText splits on.
        naturalFactorField.setConfigCallback(field -> isOtherNatural(field));
        humanFactorField = findViewById(R.id.humFactor);
        humanFactorField.setConfigCallback(field -> isOtherHuman(field));
        reachDevelopmentField = findViewById(R.id.reachDevel);
        threatenedObjectField = findViewById(R.id.thObject);
        threatenedObjectField.setConfigCallback(field -> isOtherObject(field));
        hidEcoLossField = findViewById(R.id.hidEcoLoss);
        basicSituationField = findViewById(R.id.basSitua);
        competentUnitField = findViewById(R.id.competentUnit);
        surveyDepartmentField = findViewById(R.id.surDep);
        emergencyMeasureField = findViewById(R.id.emgMea);
        emergencySuggestionField = findViewById(R.id.emgSug);
        photosField = findViewById(R.id.getPho);
        // imagePickHelper must already exist, which is why onCreate creates it before calling
        // initView.
        DialogUtils.bindImageField(getSupportFragmentManager(), imagePickHelper, photosField, PHOTO_SOURCES, new ImagePickHelper.StringListCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onPathsPicked(List<String> paths) {
                paths.toArray(new String[paths.size()]);
                List<FileUploadDto> list = hiddenPointDto.getPhotos();
                if (list == null) {
                    list = new ArrayList<>();
                    hiddenPointDto.setPhotos(list);
                }
                // Drops picked paths that an existing entry already holds as its local path, so
                // picking the same file twice adds it once. Entries known only by url are not
                // matched.
                if (!list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        FileUploadDto it = list.get(i);
                        paths.remove(it.getPath());
                    }
                }
                List<FileUploadDto> newList = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    String it = paths.get(i);
                    // Each new picture becomes an upload entry tagged "photos", carrying the local
                    // path and no id, so extractPaths shows it by that path.
                    newList.add(new FileUploadDto("photos", it));
                }
                // The field is refreshed and the draft saved only when at least one new path is
                // left.
                if (!newList.isEmpty()) {
                    list.addAll(newList);
                    List<String> strings = extractPaths(list);
                    photosField.setImageData(strings);
                    saveDraft();
                }
            }

        }, new PhotoPickCallback() {
            @Override
            public boolean onImageDelete(String uri) {
                // Hands the live photo list of the record to removePhoto, which edits that list in
                // place.
                removePhoto(photosField, hiddenPointDto.getPhotos(), uri);
                return false;
            }

            @Override
            public void onImageClick(String uri) {
                previewImages(photosField, hiddenPointDto.getPhotos(), uri);
            }

            @Override
            public void onImageFileClick(File uri) {
                previewImages(photosField, hiddenPointDto.getPhotos(), uri.getAbsolutePath());
            }
        });
        submitTimeField = findViewById(R.id.submitTime);
        ratifyTimeField = findViewById(R.id.ratifyTime);
        cancelTimeField = findViewById(R.id.cancelTime);
        cancelReasonField = findViewById(R.id.cancelReason);
        cancelRemarksField = findViewById(R.id.cancelRemarks);
        cancelPhotosField = findViewById(R.id.cancelPhotos);
        cancelFilesField = findViewById(R.id.cancelFiles);
        cancelTypeField = findViewById(R.id.cancelType);
        // 定位点位
        locationButton = findViewById(R.id.btnLocation);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 61447 is the request code that onActivityResult checks for the picked location.
                // The current text of the latitude and longitude fields goes along as the starting
                // point.
                LocationPickerActivity.start(DisasterPointInfoActivity.this, 61447,
                        latitudeField.getText(),
                        longitudeField.getText());
            }
        });
        // 查看点位
        locationCheckButton = findViewById(R.id.btnLocationCheck);
        locationCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both latitude and longitude text must be non-empty before the map is opened;
                // otherwise only a toast is shown.
                if (TextUtils.isEmpty(latitudeField.getText()) || TextUtils.isEmpty(longitudeField.getText())) {
                    showToast("经纬度信息不完善，无法查看");
                    return;
                }
                LocationActivity.startWgs84(DisasterPointInfoActivity.this, latitudeField.getText(), longitudeField.getText());
            }
        });
        updateEditable();
    }

    /**
     * The three checks are the same test, one per option field: does the chosen text contain 其它.
     */
    private static boolean isOtherNatural(FormOptionField optionField) {
        return optionField.getText().contains("其它");
    }

    private static boolean isOtherHuman(FormOptionField optionField) {
        return optionField.getText().contains("其它");
    }

    private static boolean isOtherObject(FormOptionField optionField) {
        return optionField.getText().contains("其它");
    }

    protected void updateEditable() {
        // The two number fields stay read-only in both modes.
        fieldNoField.setViewEnable(false);
        archiveNoField.setViewEnable(false);
        unifiedNoField.setViewEnable(editing);
        nameField.setViewEnable(editing);
        locationField.setViewEnable(editing);
        geoLocationField.setViewEnable(editing);
        longitudeField.setViewEnable(editing);
        latitudeField.setViewEnable(editing);
        rightAngleXField.setViewEnable(editing);
        rightAngleYField.setViewEnable(editing);
        // The disaster-type field shows "编辑" or "查看" as its second text to mark edit or view mode.
        disasterTypeField.setEditable(editing);
        disasterTypeField.setSecondText(editing ? "编辑" : "查看");
        disasterScaleField.setViewEnable(editing);
        thHouseField.setViewEnable(editing);
        thBuildField.setViewEnable(editing);
        thNumField.setViewEnable(editing);
        dangerLevelField.setViewEnable(editing);
        naturalFactorField.setViewEnable(editing);
        humanFactorField.setViewEnable(editing);
        reachDevelopmentField.setViewEnable(editing);
        threatenedObjectField.setViewEnable(editing);
        hidEcoLossField.setViewEnable(editing);
        basicSituationField.setViewEnable(editing);
        surveyDepartmentField.setViewEnable(editing);
        competentUnitField.setViewEnable(editing);
        emergencyMeasureField.setViewEnable(editing);
        emergencySuggestionField.setViewEnable(editing);
        photosField.setEditable(editing);
        submitTimeField.setViewEnable(editing);
        // Ratify time and every cancellation field stay non-editable even while editing.
        ratifyTimeField.setEditable(false);
        cancelTimeField.setEditable(false);
        cancelReasonField.setEditable(false);
        cancelRemarksField.setEditable(false);
        cancelPhotosField.setEditable(false);
        cancelFilesField.setEditable(false);
        cancelTypeField.setEditable(false);
        // The location picker button shows only in edit mode; the view-location button always
        // shows.
        locationButton.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    protected void saveDraft() {
        String json = gson.toJson(this.hiddenPointDto);
        // commit() writes synchronously, so the draft is stored before the method returns, and
        // each call overwrites the previous draft.
        preferences.edit().putString(KEY_FORM_TMP, json).commit();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
        // Keeps the presenter in a field and registers it with the base class. Its loaded record
        // comes back through onPointLoaded.
        list.add(presenter = new HiddenPointPresenter(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pick helper sees every result, whatever its code and result, before the switch below
        // handles the RESULT_OK cases.
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Result of the location picker started by locationButton. It is ignored unless
                // the extras carry a "KEY_CONTENT" entry.
                case 61447: {
                    if (data.getExtras() == null || !data.getExtras().containsKey("KEY_CONTENT")) {
                        break;
                    }
                    LocationInfo serializable = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                    if (serializable != null) {
                        hiddenPointDto.updateLocation(serializable);
                        HiddenPointPO po = hiddenPointDto;
                        // The record name is replaced by the new geo location, so a location pick
                        // overwrites any name typed earlier.
                        po.setName(po.getGeoLocation());
                        saveDraft();
                        // Saves first, then rebinds every field from the updated record.
                        bindDto(hiddenPointDto);
                    }
                    break;
                }
                case REQUEST_CODE_8201:
                    handleFileResult(data, REQUEST_CODE_8201);
                    break;
                case REQUEST_CODE_PHOTOS:
                    handleFileResult(data, REQUEST_CODE_PHOTOS);
                    break;
                case REQUEST_CODE_8209:
                    handleFileResult(data, REQUEST_CODE_8209);
                    break;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // editing must be set before initView, since initView ends with updateEditable, which
        // reads it.
        canEdit = getIntent().getBooleanExtra(KEY_CANEDIT, true);
        editing = getIntent().getBooleanExtra(KEY_EDITING, false);
        this.ready = true;
        setContentView(R.layout.activity_disaster_point);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The preferences and Gson are created before the load branches, because the "newTable"
        // branch calls saveDraft right away.
        preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        gson = new Gson();
        imagePickHelper = new ImagePickHelper(this);
        Intent intent = getIntent();
        String loadType = intent.getStringExtra(LOAD_TYPE);
        HiddenPointDTO caseBean = null;
        // A new record takes its field number, coordinates and address parts from intent extras.
        // The name falls back to the address, or "" when there is none.
        if ("newTable".equals(loadType)) {
            caseBean = new HiddenPointDTO();
            caseBean.setFidldno(getIntent().getStringExtra("KEY_FORM_ID"));
            LatLng lnglat = CoordinateUtils.parseLatLng(getIntent().getStringExtra("KEY_LAT"), getIntent().getStringExtra("KEY_LNG"));
            caseBean.setFidldno(getIntent().getStringExtra("KEY_FORM_ID"));
            caseBean.setLongitude(lnglat.longitude);
            caseBean.setLatitude(lnglat.latitude);
            caseBean.setGeoLocation(getIntent().getStringExtra("KEY_ADDRESS"));
            caseBean.setProvince(getIntent().getStringExtra("KEY_PROVINCE"));
            caseBean.setCity(getIntent().getStringExtra("KEY_CITY"));
            caseBean.setRegion(getIntent().getStringExtra("KEY_REGION"));
            caseBean.setStreet(getIntent().getStringExtra("KEY_STREET"));
            caseBean.setName(TextUtils.isEmpty(caseBean.getGeoLocation()) ? "" : caseBean.getGeoLocation());
            this.hiddenPointDto = caseBean;
            // A new record is stored as a draft at once, even before the user edits anything.
            saveDraft();
            this.canEdit = true;
            this.editing = true;
            // A new or cached record always opens in edit mode with its own fixed menu state.
            this.menuState = new MenuEditState(true, true, false, true, false, false, false);
        } else if ("loadWeb".equals(loadType)) {
            caseBean = (HiddenPointDTO) getIntent().getSerializableExtra(KEY_FORM);
            // A menu state extra that is present but null leaves menuState null, and the check
            // after the branches fills in the default.
            if (getIntent().getExtras().containsKey(KEY_MENU_STATE)) {
                this.menuState = (MenuEditState) getIntent().getSerializableExtra(KEY_MENU_STATE);
                defaultMenuState = this.menuState == null;
            } else {
                this.menuState = new MenuEditState(false, false, false, true, false, false, false);
            }
        } else if ("openForCache".equals(loadType)) {
            caseBean = (HiddenPointDTO) getIntent().getSerializableExtra(KEY_FORM_TMP);
            this.canEdit = true;
            this.editing = true;
            this.menuState = new MenuEditState(true, true, false, true, false, false, false);
        }
        // Any unmatched load type or missing record falls back to an empty record, so bindDto
        // always gets a record.
        if (caseBean == null) {
            caseBean = new HiddenPointDTO();
        }
        if (this.menuState == null) {
            this.menuState = new MenuEditState(false, false, false, true, false, false, false);
        }
        // Views are looked up before bindDto writes to them; reversing these calls would leave the
        // fields unset.
        initView();
        bindDto(caseBean);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        new Gson();
        switch (menuItem.getItemId()) {
            // The up arrow finishes with RESULT_CANCELED, so a caller using startForResult gets no
            // data back.
            case android.R.id.home: {
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPointLoaded(HiddenPointDTO pointDto) {
        bindDto(pointDto);
    }

    /**
     * Returns the live record the form edits, the same object bindDto stored and the callbacks
     * change.
     */
    protected Serializable getSerializableDto() {
        return hiddenPointDto;
    }
}
