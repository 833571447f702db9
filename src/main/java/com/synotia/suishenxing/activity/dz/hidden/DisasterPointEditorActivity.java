/*
 * Android screen for creating, viewing, editing, ratifying and cancelling one hidden hazard point
 * record, which is held in a single HiddenPointDTO called formData. onCreate reads a load mode
 * from the intent, builds or receives the DTO, calls initView to wire every field, and then calls
 * bindData to copy the DTO into the fields. Each text or option listener writes its value back
 * into formData and calls saveDraft, which stores the whole DTO as JSON in shared preferences. The
 * editing and canEdit flags and menuState drive updateViewState and onPrepareOptionsMenu, which
 * decide which fields are enabled and which menu actions appear. Menu actions open dialogs that
 * pass data to the presenter, and the presenter's view callbacks rebind the result and leave
 * editing mode.
 */
package com.synotia.suishenxing.activity.dz.hidden;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import option.FileActionListener;
import option.PhotoPickCallback;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.mapbox.geojson.FeatureCollection;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.synotia.suishenxing.activity.TurnPointActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointPO;
import com.synotia.suishenxing.mvp.presenter.HiddenPointPresenter2;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormFileField;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.kw.tbs.BrowserActivity;

import app.contract.HiddenPointEditContract;

import app.editor.Enableable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.view.RxContract;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 隐患点的录入、查看、认定与核销
 */
public class DisasterPointEditorActivity extends BaseActivity implements HiddenPointEditContract.HiddenPointView {

    /**
     * Request code for the image viewer opened from the main photo field; its result goes through
     * handleRemovedFiles, which removes the photos the viewer reports as deleted.
     */
    private static final int REQUEST_PHOTOS = 8192;
    private static final int REQUEST_CODE_2 = 8193;
    private static final int REQUEST_CODE_3 = 8194;
    private static final int REQUEST_CODE_4 = 8195;
    private static final int REQUEST_CODE_5 = 8196;
    private static final int REQUEST_CODE_6 = 8197;
    private static final int REQUEST_CODE_7 = 8198;
    private static final int REQUEST_CODE_8 = 8199;
    private static final int REQUEST_CODE_9 = 8200;
    /**
     * Handled exactly like REQUEST_PHOTOS in onActivityResult and handleRemovedFiles; both filter
     * the shared attachedFiles list.
     */
    private static final int REQUEST_PHOTOS_REPLACE = 8201;


    /**
     * Request code used by previewImages when the viewer is opened from the cancellation photo
     * field on the main form.
     */
    private static final int REQUEST_CANCEL_PHOTOS = 8208;

    /**
     * Request code for the viewer opened from the photo field inside the cancel dialog;
     * handleRemovedFiles acts on it only while that dialog is showing.
     */
    private static final int REQUEST_DIALOG_CANCEL_PHOTOS = 8209;
    /**
     * Request code for the document picker in the cancel dialog; onActivityResult resolves the
     * returned Uri to a path and appends it to the dialog's file list.
     */
    private static final int REQUEST_DIALOG_CANCEL_FILES = 8210;

    /**
     * Intent key for a serialized HiddenPointDTO; onCreate reads it only in the "loadWeb" mode.
     */
    public static final String EXTRA_FORM = "KEY_FORM";
    /**
     * Intent key for a MenuEditState; in "loadWeb" mode a non-null value here also sets
     * refreshOnResume to false, so onResume does not reload the point.
     */
    public static final String EXTRA_MENU_STATE = "KEY_MENU_STATE";

    /**
     * Read in onCreate with defaults true and false; the "newTable", "openForCache" and
     * "openForTransfer" modes then force both flags to true.
     */
    public static final String EXTRA_CAN_EDIT = "KEY_CANEDIT";
    public static final String EXTRA_EDITING = "KEY_EDITING";

    /**
     * Selects how onCreate builds formData: "newTable", "loadWeb", "openForCache" or
     * "openForTransfer"; any other value, or none, falls back to an empty DTO with a view-only
     * menu state.
     */
    public static final String EXTRA_LOAD_TYPE = "loadType";
    /**
     * Used both as the shared-preferences key for the draft JSON written by saveDraft and as the
     * intent key for the DTO passed in the cache and transfer modes.
     */
    public static final String EXTRA_FORM_TMP = "DisasterPointEditorActivity.KEY_FORM_TMP";


    /**
     * Finds a detail in ASCII or full-width brackets that comes directly after the two characters
     * named in the lookbehind. The lookbehind text is not part of the match, so group() returns
     * only the brackets and their content. The lazy group stops at the first closing bracket, so
     * "(a)(b)" yields "(a)".
     */
    public static final String OTHER_DETAIL_PATTERN = "(?<=\u5176[\u4ed6\u5b83])[\\(\uff08](.*?)[\\)\uff09]";

    /**
     * Choices for the danger level dialog; the chosen text is stored in formData as it is, with no
     * detail suffix.
     */
    private static final List<String> LEVEL_DANGER_OPTIONS = new ArrayList<String>() {{
        add("大");
        add("中");
        add("小");
    }};

    /**
     * Choices for the hazard type dialog; the selection is written straight to formData in
     * initView, and no detail text is attached.
     */
    private static final List<String> TYPE_DISASTER_OPTIONS = new ArrayList<String>() {{
        add("崩塌");
        add("地面沉降");
        add("地裂缝");
        add("滑坡");
        add("泥石流");
        add("地面塌陷");
        add("不稳定斜坡");
        add("其他");
    }};
    /**
     * Choices for the scale dialog; calcScalDisaster can also overwrite this value when the
     * threatened-people or economic-loss input changes while editing.
     */
    private static final List<String> SCALE_DISASTER_OPTIONS = new ArrayList<String>() {{
        add("特大");
        add("大");
        add("中");
        add("小");
    }};
    private static final List<String> THREAT_LEVEL_OPTIONS = new ArrayList<String>() {{
        add("大");
        add("中等");
        add("小");
    }};
    /**
     * Searchable choices for natural factors; picking the entry containing "其它" lets the second
     * text of the field carry a detail, which is saved as "其它(detail)".
     */
    private static final List<String> NAT_FACTOR_OPTIONS = new ArrayList<String>() {{
        add("强降雨");
        add("斜坡陡峭");
        add("地下水位变化");
        add("地震");
        add("节理裂隙发育");
        add("岩溶区");
        add("其它");
    }};
    /**
     * Human-factor choices; handled like the natural factors, with the same "其它" detail rule.
     */
    private static final List<String> HUM_FACTOR_OPTIONS = new ArrayList<String>() {{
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
    /**
     * Threatened-object choices; they go through the same search dialog and "其它" detail handling
     * as the factor fields.
     */
    private static final List<String> TH_OBJECT_OPTIONS = new ArrayList<String>() {{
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
    /**
     * Emergency-measure choices; the "其它" entry takes a detail through the field's second text.
     */
    private static final List<String> EMG_MEA_OPTIONS = new ArrayList<String>() {{
        add("启动应急预案");
        add("设置警戒线");
        add("竖警示牌");
        add("撤离人员");
        add("清除坡脚崩塌物");
        add("填埋陷坑");
        add("其它");
    }};
    /**
     * Suggested-measure choices; handled by showEmgSugDialog and onEmgSugSelected with the same
     * detail rule.
     */
    private static final List<String> EMG_SUG_OPTIONS = new ArrayList<String>() {{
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
        add("其它");

    }};

    /**
     * Source choices offered by DialogUtils.bindImageField for the main photo field, the
     * cancellation photo field and the photo field in the cancel dialog.
     */
    private static final List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};

    /**
     * Cancellation type choices, used only by the option field inside the cancel dialog.
     */
    private static final List<String> CANCEL_TYPE_OPTIONS = new ArrayList<String>() {{
        add("自然消亡");
        add("工程治理");
        add("避让搬迁");
        add("其他");

    }};

    /**
     * The record being shown. Change handlers write into it and bindData replaces it, so lists
     * fetched from it earlier (for example photos) belong to the previous object once the
     * presenter returns new data.
     */
    private HiddenPointDTO formData;

    /**
     * canEdit is the permission to edit, and editing is whether the form is currently in edit
     * mode; the menu and updateViewState check both.
     */
    protected boolean canEdit;
    protected boolean editing;

    private HiddenPointPresenter2 presenter;
    /**
     * Kept in a field so that showPointDetail can dismiss the dialog and clear the reference once
     * the ratification succeeds.
     */
    private CustomDialog ratifyDialog;

    /**
     * Also read by previewImages, handleRemovedFiles and onActivityResult, which act on the
     * dialog's views only while it is showing; showEditResult dismisses it and sets it to null.
     */
    private CustomDialog cancelDialog;

    /**
     * Set by previewImages so that handleRemovedFiles knows which main-form image field to redraw
     * when the viewer returns.
     */
    private FormImageField currentImageField;

    /**
     * prefs and gson are created in onCreate before the first saveDraft call; saveDraft
     * dereferences both.
     */
    private SharedPreferences prefs;
    private Gson gson;
    /**
     * Created in onCreate before initView, because bindImageField receives it; onActivityResult
     * forwards every result to it before its own handling.
     */
    private ImagePickHelper imagePickHelper;

    protected boolean created = false;
    /**
     * btnLocationView opens the location picker and is shown only while editing;
     * btnLocationCheckView opens the map view and is shown only when not editing and both
     * coordinates have text.
     */
    private View btnLocationCheckView, btnLocationView;

    /**
     * System number field; updateViewState keeps it disabled, and the ratify and cancel dialogs
     * refuse to submit while it is empty.
     */
    private FormInputField fidldNoField;

    private FormInputField archiveNoField;
    private FormInputField uniNoField;
    private FormInputField nameField;
    private FormInputField provinceField;
    private FormInputField cityField;
    private FormInputField regionField;
    private FormInputField streetField;
    private FormInputField locationField;
    /**
     * geoLocationField holds the address text; a location picked on the map also copies this text
     * into the name.
     */
    private FormInputField geoLocationField;
    private FormInputField longitudeField;
    private FormInputField latitudeField;
    private FormInputActionField disasterPointField;
    private FormInputField rightAngleXField;
    private FormInputField rightAngleYField;


    private FormOptionField typeDisasterField;
    private FormOptionField scaleDisasterField;
    private FormInputField thHouseField;
    private FormInputField thBuildField;
    private FormInputField thNumField;
    private FormOptionField levDangerField;

    private FormOptionField natFactorField;
    private FormOptionField humFactorField;
    private FormInputField reachDevelField;
    private FormOptionField thObjectField;
    private FormInputField hidEcoLossField;
    private FormInputField basSituaField;
    private FormOptionField emgMeaField;
    private FormOptionField emgSugField;

    private FormOptionField submitTimeField;
    private FormOptionField ratifyTimeField;
    private FormOptionField cancelTimeField;

    private FormInputField cancelReasonField;
    private FormInputField cancelRemarksField;
    private FormImageField cancelPhotosField;
    private FormCustomField cancelFilesField;
    private FormOptionField cancelTypeField;
    private FormImageField photosField;
    private FormInputField competentUnitField;
    /**
     * Flags from the server or the launch mode that, together with canEdit and editing, control
     * which menu items onPrepareOptionsMenu shows.
     */
    private MenuEditState menuState;
    /**
     * The image list most recently passed to previewImages or removeUploadedImage. It is the same
     * object as the field's DTO list, so filtering it in place in handleRemovedFiles also changes
     * formData or the dialog's tag list.
     */
    private List<FileUploadDto> attachedFiles;
    private FormInputField surDepField;

    /**
     * When true, onResume asks the presenter to reload the point by its system number; "loadWeb"
     * mode with a menu state in the intent turns it off.
     */
    private boolean refreshOnResume = true;

    /**
     * Handles a delete tap in an image field. The i-th path from
     * MainRockMassEditorActivity.getImagePaths is paired with the i-th entry, entries whose path
     * equals the deleted one are dropped, and the field is redrawn. A null or empty list does
     * nothing. Example: paths [a, b, c] with b deleted keep the entries for a and c.
     */
    private void removeUploadedImage(FormImageField imageField, List<FileUploadDto> fileUploadDtos, String path) {
        if (null == fileUploadDtos || fileUploadDtos.isEmpty()) {
            return;
        }
        this.attachedFiles = fileUploadDtos;
        List<String> oldImages = MainRockMassEditorActivity.getImagePaths(attachedFiles);
        List<String> newImages = new ArrayList<>();
        List<FileUploadDto> newAttachFiles = new ArrayList<>();
        for (int i = 0; i < oldImages.size(); i++) {
            String temp = oldImages.get(i);
            if (!temp.equals(path)) {
                newAttachFiles.add(attachedFiles.get(i));
            }
        }
        // Refilling the same list object, instead of assigning a new one, keeps formData's photo
        // list or the dialog's tag list in step with the field.
        fileUploadDtos.clear();
        fileUploadDtos.addAll(newAttachFiles);
        imageField.setImageData(MainRockMassEditorActivity.getImagePaths(fileUploadDtos));
    }

    /**
     * Opens the image viewer at the tapped image. Each stored path or url becomes a file Uri when
     * it is a file url or an existing local file; anything else is parsed as a remote Uri. The
     * start index is the last position whose text equals the tapped path, or 0 if none does. A
     * null or empty list opens nothing.
     */
    private void previewImages(FormImageField imageField, List<FileUploadDto> fileUploadDtos, String path) {
        if (null == fileUploadDtos || fileUploadDtos.isEmpty()) {
            return;
        }
        this.currentImageField = imageField;
        this.attachedFiles = fileUploadDtos;
        List<String> oldImages = collectImagePaths(attachedFiles);
        List<Uri> currentImages = new ArrayList<>();
        int adjustIndex = 0;
        for (int i = 0; i < oldImages.size(); i++) {
            String temp = oldImages.get(i);
            if (URLUtil.isFileUrl(temp) || new File(temp).exists()) {
                currentImages.add(Uri.fromFile(new File(temp)));
            } else {
                currentImages.add(Uri.parse(temp));
            }
            if (temp.equals(path)) {
                adjustIndex = i;
            }
        }
        // The request code and title depend on which field was tapped. The main photo field lets
        // the viewer edit only while editing, and an id not listed here opens no viewer.
        switch (imageField.getId()) {
            case R.id.getPho: {
                ImageViewerActivity.launchForResult(this,
                        currentImages, "相片", adjustIndex, editing, true, REQUEST_PHOTOS);
                break;
            }
            case R.id.cancelPhotos:
                ImageViewerActivity.launchForResult(this,
                        currentImages, "核销相片材料", adjustIndex, editing, true, REQUEST_CANCEL_PHOTOS);
                break;
            case R.id.dialogCancelPhotos:
                // The dialog's field can be tapped only while the dialog is open, but this guard
                // also stops a launch after the dialog has been dismissed.
                if (cancelDialog == null || !cancelDialog.isShowing()) {
                    break;
                }
                // The viewer for dialog photos may delete only when the dialog's file field
                // reports itself editable.
                FormFileField dialogCancelFiles = cancelDialog.findViewById(R.id.dialogCancelFiles);
                ImageViewerActivity.launchForResult(this,
                        currentImages, "核销相片材料", adjustIndex, dialogCancelFiles.isEditable(), true, REQUEST_DIALOG_CANCEL_PHOTOS);
                break;
        }

    }

    /**
     * Sends the delete to the presenter only when the record has a system number, otherwise shows
     * a toast; in both cases the confirmation dialog is hidden afterwards.
     */
    private void deletePoint(View view) {
        if (null != formData && null != formData.getFidldno()) {
            presenter.delete(formData.getFidldno());
        } else {
            showToast("无法删除");
        }
        hideDialog();
    }

    /**
     * Picks one display string per upload entry. An entry with no fileId and a non-empty path
     * yields its local path; otherwise a non-empty url is used. Entries that have neither are
     * skipped, so the result can be shorter than the input. Example: [{path p1}, {fileId f, url
     * u}, {fileId f2}] gives [p1, u]. A null or empty list gives an empty list.
     */
    public static List<String> collectImagePaths(List<FileUploadDto> attachImages2) {
        List<String> oldImages = new ArrayList<>();
        if (null != attachImages2 && !attachImages2.isEmpty()) {
            for (int i = 0; i < attachImages2.size(); i++) {
                FileUploadDto temp = attachImages2.get(i);
                if (TextUtils.isEmpty(temp.getFileId()) && !TextUtils.isEmpty(temp.getPath())) {
                    oldImages.add(temp.getPath());
                } else if (!TextUtils.isEmpty(temp.getUrl())) {
                    oldImages.add(temp.getUrl());
                }
            }
        }
        return oldImages;
    }


    //用于缓存上次没有保存的数据
    public static void openFromCache(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data", MODE_PRIVATE);
        HiddenPointDTO dto = null;
        try {
            String jsonForm = prefs.getString(EXTRA_FORM_TMP, "");
            if (!TextUtils.isEmpty(jsonForm)) {
                dto = new Gson().fromJson(jsonForm, new TypeToken<HiddenPointDTO>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(context, DisasterPointEditorActivity.class);
        intent.putExtra(EXTRA_LOAD_TYPE, "openForCache");
        intent.putExtra(EXTRA_FORM_TMP, dto);
        context.startActivity(intent);
    }

    private List<String> filterNewPaths(List<String> imagesPath, List<String> attaches) {
        List<String> currentImages = new ArrayList<>();
        for (int i = 0; i < imagesPath.size(); i++) {
            String temp = imagesPath.get(i);
            if (!attaches.contains(URLUtil.isFileUrl(temp) || new File(temp).exists() ? Uri.fromFile(new File(temp)).toString() : temp)) {
                currentImages.add(temp);
            }
        }
        return currentImages;
    }

    /**
     * Opens an existing record without expecting a result. Because a fresh MenuEditState is always
     * included, onCreate turns off the reload on resume for this launch.
     */
    public static void startWithDto(Context context, HiddenPointDTO dataBean) {
        Intent intent = new Intent(context, DisasterPointEditorActivity.class);
        intent.putExtra(EXTRA_FORM, (Serializable) dataBean);
        intent.putExtra(EXTRA_LOAD_TYPE, "loadWeb");
        intent.putExtra(EXTRA_MENU_STATE, new MenuEditState());
        context.startActivity(intent);
    }

    /**
     * Opens a blank form for a result. A random encoded UUID becomes the system number, and the
     * province, city, region, coordinates and address are taken from LocationFormatter.current at
     * launch time.
     */
    public static void startNewTable(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, DisasterPointEditorActivity.class);
        Calendar c = Calendar.getInstance();
        intent.putExtra(EXTRA_LOAD_TYPE, "newTable");

        intent.putExtra("KEY_FORM_ID", UuidUtils.randomEncodedUuid());
        intent.putExtra("KEY_PROVINCE", LocationFormatter.current.getProvince());
        intent.putExtra("KEY_CITY", LocationFormatter.current.getCity());
        intent.putExtra("KEY_REGION", LocationFormatter.current.getRegion());
        intent.putExtra("KEY_LNG", LocationFormatter.current.getLongitude());
        intent.putExtra("KEY_LAT", LocationFormatter.current.getLatitude());
        intent.putExtra("KEY_ADDRESS", LocationFormatter.current.getGeoLocation());

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Copies a DTO into every field and makes it the new formData; a null argument changes
     * nothing. Option fields that may carry a "其它" detail go through setOptionValue so that the
     * detail is split out. The status then decides which ratification and cancellation fields are
     * visible.
     */
    private void bindData(HiddenPointDTO dataSrc) {
        if (null == dataSrc) {
            return;
        }
        formData = dataSrc;
        FormFieldBinder.setStringText(fidldNoField, dataSrc.getFidldno());
        FormFieldBinder.setStringText(archiveNoField, dataSrc.getArchiveNo());
        FormFieldBinder.setStringText(uniNoField, dataSrc.getUnino());
        FormFieldBinder.setStringText(nameField, dataSrc.getName());

        FormFieldBinder.setDoubleText(longitudeField, dataSrc.getLongitude());
        FormFieldBinder.setDoubleText(latitudeField, dataSrc.getLatitude());
        FormFieldBinder.setStringText(geoLocationField, dataSrc.getGeoLocation());

        FormFieldBinder.setStringText(provinceField, dataSrc.getProvince());
        FormFieldBinder.setStringText(cityField, dataSrc.getCity());
        FormFieldBinder.setStringText(regionField, dataSrc.getRegion());
        FormFieldBinder.setStringText(streetField, dataSrc.getStreet());
        // The read-only location text joins province, city and region, with missing parts left
        // out. Example: "A省", "B市" and null give "A省B市".
        FormFieldBinder.setStringText(locationField, (dataSrc.getProvince() == null ? "" : dataSrc.getProvince()) + (dataSrc.getCity() == null ? "" : dataSrc.getCity()) + (dataSrc.getRegion() == null ? "" : dataSrc.getRegion()));
        FormFieldBinder.setDoubleText(rightAngleYField, dataSrc.getRightAngleY());
        FormFieldBinder.setDoubleText(rightAngleXField, dataSrc.getRightAngleX());

        FormFieldBinder.setOptionText(typeDisasterField, dataSrc.getTypeDisaster());
        setOptionValue(scaleDisasterField, dataSrc.getScaleDisaster());
        FormFieldBinder.setLongText(thHouseField, dataSrc.getThHouse());
        FormFieldBinder.setLongText(thBuildField, dataSrc.getThBuild());
        FormFieldBinder.setLongText(thNumField, dataSrc.getThNum());
        FormFieldBinder.setOptionText(levDangerField, dataSrc.getLevDanger());

        FormFieldBinder.setOptionText(natFactorField, dataSrc.getNatFactor());
        // setOptionValue runs after setOptionText, so the field ends with the detail-free text and
        // its detail in the second text.
        setOptionValue(natFactorField, dataSrc.getNatFactor());
        setOptionValue(humFactorField, dataSrc.getHumfactor());
        FormFieldBinder.setStringText(reachDevelField, dataSrc.getReachDevel());
        setOptionValue(thObjectField, dataSrc.getThObject());
        FormFieldBinder.setDoubleText(hidEcoLossField, dataSrc.getHidEcoloss());
        FormFieldBinder.setStringText(basSituaField, dataSrc.getBasSitua());
        FormFieldBinder.setStringText(surDepField, dataSrc.getSurDep());
        FormFieldBinder.setStringText(competentUnitField, dataSrc.getCompetentUnit());

        setOptionValue(emgMeaField, dataSrc.getEmgMea());
        setOptionValue(emgSugField, dataSrc.getEmgSug());

        // Photos are shown as strings from collectImagePaths: local paths before upload and urls
        // afterwards.
        List<String> photos = collectImagePaths(dataSrc.getPhotos());
        photosField.setImageData(photos);

        List<String> photos2 = collectImagePaths(dataSrc.getCancelPhotos());
        cancelPhotosField.setImageData(photos2);
        cancelFilesField.setData(dataSrc.getCancelFiles());

        FormFieldBinder.setOptionText(submitTimeField, dataSrc.getSubmitTime());
        FormFieldBinder.setOptionText(ratifyTimeField, dataSrc.getRatifyTime());
        FormFieldBinder.setOptionText(cancelTimeField, dataSrc.getCancelTime());

        FormFieldBinder.setStringText(cancelReasonField, dataSrc.getCancelReason());
        FormFieldBinder.setStringText(cancelRemarksField, dataSrc.getCancelRemarks());
        FormFieldBinder.setOptionText(cancelTypeField, dataSrc.getCancelType());
        // A null status counts as 0. Status 1 shows only the ratification time; statuses 2 and 3
        // also show every cancellation field; any other value hides all of them.
        int status = null == dataSrc.getStatus() ? 0 : dataSrc.getStatus();
        switch (status) {
            case 1: {
                //仅显示认定时间，核销相关字段隐藏
                ratifyTimeField.setVisibility(View.VISIBLE);
                cancelTimeField.setVisibility(View.GONE);
                cancelReasonField.setVisibility(View.GONE);
                cancelRemarksField.setVisibility(View.GONE);
                cancelTypeField.setVisibility(View.GONE);
                cancelPhotosField.setVisibility(View.GONE);
                cancelFilesField.setVisibility(View.GONE);
                break;
            }
            case 2:
            case 3: {
                ratifyTimeField.setVisibility(View.VISIBLE);
                cancelTimeField.setVisibility(View.VISIBLE);
                cancelReasonField.setVisibility(View.VISIBLE);
                cancelRemarksField.setVisibility(View.VISIBLE);
                cancelTypeField.setVisibility(View.VISIBLE);
                cancelPhotosField.setVisibility(View.VISIBLE);
                cancelFilesField.setVisibility(View.VISIBLE);
                break;
            }
            default: {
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
    }

    /**
     * With a DTO, the record opens in "loadWeb" mode without a menu state, so it reloads on
     * resume. With null, no mode is set and onCreate opens an empty view-only form.
     */
    public static void startForResult(Activity activity, int requestCode, HiddenPointDTO formData) {
        Intent intent = new Intent(activity, DisasterPointEditorActivity.class);
        if (null != formData) {
            intent.putExtra(EXTRA_FORM, (Serializable) formData);
            intent.putExtra(EXTRA_LOAD_TYPE, "loadWeb");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Splits a stored value into main text and detail. An empty value clears both. A value
     * containing "其它" with a pattern match keeps the text with the bracketed part removed, and the
     * match minus its first and last characters becomes the second text: a match "(x)" gives the
     * detail "x". Without "其它" or without a match, the whole value is shown and the detail is
     * cleared.
     */
    private void setOptionValue(FormOptionField typeDisaster, String typeDisaster1) {
        if (TextUtils.isEmpty(typeDisaster1)) {
            typeDisaster.setText("");
            typeDisaster.setSecondText("");
        } else if (typeDisaster1.contains("其它")) {
            Pattern pattern = Pattern.compile(DisasterPointEditorActivity.OTHER_DETAIL_PATTERN);
            Matcher matcher = pattern.matcher(typeDisaster1);
            if (matcher.find()) {
                typeDisaster.setText(typeDisaster1.replaceAll(DisasterPointEditorActivity.OTHER_DETAIL_PATTERN, ""));
                String otherContent = matcher.group();
                typeDisaster.setSecondText(otherContent.substring(1, otherContent.length() - 1));
            } else {
                typeDisaster.setText(typeDisaster1);
                typeDisaster.setSecondText("");
            }
        } else {
            typeDisaster.setText(typeDisaster1);
            typeDisaster.setSecondText("");
        }
    }

    /**
     * Opens a new record built from a survey DTO. The saved draft is overwritten with an empty
     * string, the survey is converted into a HiddenPointDTO, and its scale is recalculated before
     * "openForTransfer" mode hands it to onCreate. A null survey opens an empty view-only form.
     */
    public static void startFromSurvey(Context context, DzDisasterSurveyDTO dtoList) {
        SharedPreferences prefs = context.getSharedPreferences("data", MODE_PRIVATE);
        Intent intent = new Intent(context, DisasterPointEditorActivity.class);

        if (null != dtoList) {
            Gson gson = new Gson();
            String jsonForm = gson.toJson(dtoList);
            prefs.edit().putString(EXTRA_FORM_TMP, "").apply();
            HiddenPointDTO hiddenPointDTO = new HiddenPointDTO(dtoList);
            hiddenPointDTO.calcScalDisaster();
            intent.putExtra(EXTRA_LOAD_TYPE, "openForTransfer");
            intent.putExtra(EXTRA_FORM_TMP, hiddenPointDTO);
        }
        context.startActivity(intent);
    }

    /**
     * Text handlers follow one pattern: the raw text is copied into formData and the draft is
     * persisted at once, so every keystroke rewrites the saved JSON.
     */
    private void onFidldNoChanged(View view, String content) {
        formData.setFidldno(content);
        saveDraft();
    }

    private void onArchiveNoChanged(View view, String content) {
        formData.setArchiveNo(content);
        saveDraft();
    }


    /**
     * Applies the viewer's removal list ("extra_id_to_remove"). Each entry is keyed by its url, or
     * by its path when there is no url, and a local key becomes a file Uri string so that it
     * matches what previewImages sent. Entries whose key is listed are dropped from attachedFiles
     * in place. A null Intent returns before the draft is saved.
     */
    private void handleRemovedFiles(Intent data, int requestType) {
        if (null == data) {
            return;
        }
        ArrayList<String> idToRemove = data.getStringArrayListExtra("extra_id_to_remove");
        // attachedFiles must still be the list passed to previewImages before the viewer opened;
        // currentImageField is redrawn from it.
        if (requestType == REQUEST_PHOTOS || requestType == REQUEST_PHOTOS_REPLACE) {
            List<FileUploadDto> attachImages2 = attachedFiles;
            List<FileUploadDto> newAttachFiles = new ArrayList<>();
            for (int i = 0; i < attachImages2.size(); i++) {
                FileUploadDto temp = attachImages2.get(i);
                String tempPath;
                if (TextUtils.isEmpty(temp.getUrl())) {
                    //返显，还未上传
                    tempPath = temp.getPath();
                } else {
                    //服务器已经上传的
                    tempPath = temp.getUrl();
                }
                if (URLUtil.isFileUrl(tempPath) || new File(tempPath).exists()) {
                    //本地
                    tempPath = Uri.fromFile(new File(tempPath)).toString();
                }
                if (!idToRemove.contains(tempPath) && !idToRemove.contains(tempPath)) {
                    newAttachFiles.add(temp);
                }
            }
            attachedFiles.clear();
            attachedFiles.addAll(newAttachFiles);
            currentImageField.setImageData(collectImagePaths(attachedFiles));
            updateViewState();
        } else if (requestType == REQUEST_DIALOG_CANCEL_PHOTOS) {
            if (cancelDialog == null || !cancelDialog.isShowing()) {
                return;
            }
            FormImageField dialogCancelPhotos = cancelDialog.findViewById(R.id.dialogCancelPhotos);
            List<FileUploadDto> attachImages2 = attachedFiles;
            List<FileUploadDto> newAttachFiles = new ArrayList<>();
            for (int i = 0; i < attachImages2.size(); i++) {
                FileUploadDto temp = attachImages2.get(i);
                String tempPath;
                if (TextUtils.isEmpty(temp.getUrl())) {
                    //返显，还未上传
                    tempPath = temp.getPath();
                } else {
                    //服务器已经上传的
                    tempPath = temp.getUrl();
                }
                if (URLUtil.isFileUrl(tempPath) || new File(tempPath).exists()) {
                    //本地
                    tempPath = Uri.fromFile(new File(tempPath)).toString();
                }
                if (!idToRemove.contains(tempPath) && !idToRemove.contains(tempPath)) {
                    newAttachFiles.add(temp);
                }
            }
            attachedFiles.clear();
            attachedFiles.addAll(newAttachFiles);
            dialogCancelPhotos.setImageData(collectImagePaths(attachedFiles));
            dialogCancelPhotos.setTag(R.id.open, attachedFiles);
        }
        // Both branches end by saving the draft; for dialog photos this rewrites formData as it
        // is, because the dialog list is kept only on the view tag.
        saveDraft();
    }


    /**
     * Text that does not parse as a double, including an empty field, stores null instead of
     * keeping the old value.
     */
    private void onLatitudeChanged(View view, String content) {
        try {
            formData.setLatitude(Double.parseDouble(content));
        } catch (Exception e) {
            formData.setLatitude(null);
        }
        FormFieldBinder.syncInputText(latitudeField, content);
        saveDraft();
    }

    /**
     * Same parse rule as the coordinates: text that does not parse stores null.
     */
    private void onRightAngleXChanged(View view, String content) {
        try {
            formData.setRightAngleX(Double.parseDouble(content));
        } catch (Exception e) {
            formData.setRightAngleX(null);
        }
        saveDraft();
    }

    private void onRightAngleYChanged(View view, String content) {
        try {
            formData.setRightAngleY(Double.parseDouble(content));
        } catch (Exception e) {
            formData.setRightAngleY(null);
        }
        saveDraft();
    }

    /**
     * Stores the chosen scale and shows it; called from the single-choice dialog opened by
     * showScaleDialog.
     */
    private void onScaleSelected(String option) {
        formData.setScaleDisaster(option);
        scaleDisasterField.setText(option);
        saveDraft();
    }

    /**
     * The current field text is passed as the preselected choice.
     */
    private void showScaleDialog(View v) {
        String typeDiaster = scaleDisasterField.getText();
        DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), SCALE_DISASTER_OPTIONS, typeDiaster,
                (option) -> onScaleSelected(option));
    }

    /**
     * Counts are parsed as longs; a decimal like "2.5" or an empty field stores null.
     */
    private void onThHouseChanged(View view, String content) {
        try {
            formData.setThHouse(Long.parseLong(content));
        } catch (Exception e) {
            formData.setThHouse(null);
        }
        saveDraft();
    }

    private void onThBuildChanged(View view, String content) {
        try {
            formData.setThBuild(Long.parseLong(content));
        } catch (Exception e) {
            formData.setThBuild(null);
        }
        saveDraft();
    }

    /**
     * While editing, a change in the count can change the derived scale; when calcScalDisaster
     * reports a change, the field shows the new scale and a toast tells the user.
     */
    private void onThNumChanged(View view, String content) {
        try {
            formData.setThNum(Long.parseLong(content));
        } catch (Exception e) {
            formData.setThNum(null);
        }
        if (editing && formData.calcScalDisaster()) {
            scaleDisasterField.setText(formData.getScaleDisaster());
            showToast("已重新计算险情级别");
        }
        saveDraft();
    }

    /**
     * For a "其它" choice that already has a detail in the second text, the stored value becomes
     * option plus "(detail)". Example: "其它" with detail "x" stores "其它(x)", while the field shows
     * only "其它".
     */
    private void onNatFactorSelected(String option) {
        if (option.contains("其它")) {
            if (!TextUtils.isEmpty(natFactorField.getSecondText())) {
                formData.setNatFactor(option + "(" + natFactorField.getSecondText() + ")");
            } else {
                formData.setNatFactor(option);
            }
        } else {
            formData.setNatFactor(option);
        }
        saveDraft();
        natFactorField.setText(option);
    }

    /**
     * The bracketed detail is stripped from the current text before it is used as the dialog's
     * preselected value, so it matches a plain option.
     */
    private void showNatFactorDialog(View v) {
        String typeDiaster = natFactorField.getText();
        Pattern pattern = Pattern.compile(DisasterPointEditorActivity.OTHER_DETAIL_PATTERN);
        Matcher matcher = pattern.matcher(typeDiaster);
        String result = matcher.find() ? typeDiaster.replaceAll(DisasterPointEditorActivity.OTHER_DETAIL_PATTERN, "") : typeDiaster;
        DialogUtils.showSearchChoice(getSupportFragmentManager(), NAT_FACTOR_OPTIONS, result,
                (option) -> onNatFactorSelected(option));

    }

    private void onUniNoChanged(View view, String content) {
        formData.setUnino(content);
        saveDraft();
    }

    /**
     * Rebuilds the stored value from the field's main text, which holds no detail, so a new detail
     * replaces the old one. Example: text "其它" and content "x" store "其它(x)". When the text has no
     * "其它", the detail is ignored and nothing is saved.
     */
    private void onNatFactorDetailChanged(View view, String content) {
        String nature = natFactorField.getText();
        if (nature.contains("其它")) {
            nature = nature.replace("其它", "其它(" + content + ")");
            formData.setNatFactor(nature);
            saveDraft();
        }
    }


    private void onHumFactorSelected(String option) {

        if (option.contains("其它")) {
            if (!TextUtils.isEmpty(humFactorField.getSecondText())) {
                formData.setHumfactor(option + "(" + humFactorField.getSecondText() + ")");
            } else {
                formData.setHumfactor(option);
            }
        } else {
            formData.setHumfactor(option);
        }
        saveDraft();
        humFactorField.setText(option);
    }

    private void showHumFactorDialog(View v) {
        String typeDiaster = humFactorField.getText();
        Pattern pattern = Pattern.compile(DisasterPointEditorActivity.OTHER_DETAIL_PATTERN);
        Matcher matcher = pattern.matcher(typeDiaster);
        String result = matcher.find() ? typeDiaster.replaceAll(DisasterPointEditorActivity.OTHER_DETAIL_PATTERN, "") : typeDiaster;
        DialogUtils.showSearchChoice(getSupportFragmentManager(), HUM_FACTOR_OPTIONS, result,
                (option) -> onHumFactorSelected(option));
    }

    private void onHumFactorDetailChanged(View view, String content) {
        String nature = humFactorField.getText();
        if (nature.contains("其它")) {
            nature = nature.replace("其它", "其它(" + content + ")");
            formData.setHumfactor(nature);
            saveDraft();
        }
    }

    /**
     * Config callback result: true exactly when the shown option contains "其它".
     */
    private static boolean isHumFactorOther(FormOptionField view) {
        return view.getText().contains("其它");
    }

    private void onReachDevelChanged(View view, String content) {
        formData.setReachDevel(content);
        saveDraft();
    }

    /**
     * Same storage rule as the natural factor: a "其它" choice keeps any existing detail in the form
     * "其它(detail)".
     */
    private void onThObjectSelected(String option) {
        if (option.contains("其它")) {
            if (!TextUtils.isEmpty(thObjectField.getSecondText())) {
                formData.setThObject(option + "(" + thObjectField.getSecondText() + ")");
            } else {
                formData.setThObject(option);
            }
        } else {
            formData.setThObject(option);
        }
        saveDraft();
        thObjectField.setText(option);
    }

    private void showThObjectDialog(View v) {
        String typeDiaster = thObjectField.getText();
        Pattern pattern = Pattern.compile(DisasterPointEditorActivity.OTHER_DETAIL_PATTERN);
        Matcher matcher = pattern.matcher(typeDiaster);
        String result = matcher.find() ? typeDiaster.replaceAll(DisasterPointEditorActivity.OTHER_DETAIL_PATTERN, "") : typeDiaster;
        DialogUtils.showSearchChoice(getSupportFragmentManager(), TH_OBJECT_OPTIONS, result,
                (option) -> onThObjectSelected(option));

    }

    /**
     * Replaces every "其它" in the field text, so a text containing it twice would get the detail
     * twice.
     */
    private void onThObjectDetailChanged(View view, String content) {
        String nature = thObjectField.getText();
        if (nature.contains("其它")) {
            nature = nature.replace("其它", "其它(" + content + ")");
            formData.setThObject(nature);
            saveDraft();
        }
    }

    private static boolean isThObjectOther(FormOptionField view) {
        return view.getText().contains("其它");
    }


    private void onNameChanged(View view, String content) {
        formData.setName(content);
        saveDraft();
    }

    /**
     * Economic loss is parsed as a double; as with the count, a change while editing can
     * recalculate the scale and show a toast.
     */
    private void onHidEcolossChanged(View view, String content) {
        try {
            formData.setHidEcoloss(Double.parseDouble(content));
        } catch (Exception e) {
            formData.setHidEcoloss(null);
        }
        if (editing && formData.calcScalDisaster()) {
            scaleDisasterField.setText(formData.getScaleDisaster());
            showToast("已重新计算险情级别");
        }
        saveDraft();
    }

    private void onBasSituaChanged(View view, String content) {
        formData.setBasSitua(content);
        saveDraft();
    }

    /**
     * Looks up every field and attaches its listener. It must run after setContentView and after
     * imagePickHelper is created, and before bindData, which dereferences these references. It
     * ends with updateViewState so the enabled states match the flags from onCreate.
     */
    private void initView() {

        fidldNoField = findViewById(R.id.fidldNO);
        fidldNoField.setOnTextChangedListener((v, content) -> onFidldNoChanged(v, content));

        archiveNoField = findViewById(R.id.archiveNo);
        archiveNoField.setOnTextChangedListener((v, content) -> onArchiveNoChanged(v, content));

        uniNoField = findViewById(R.id.uniNO);
        uniNoField.setOnTextChangedListener((v, content) -> onUniNoChanged(v, content));

        nameField = findViewById(R.id.name);
        nameField.setOnTextChangedListener((v, content) -> onNameChanged(v, content));

        provinceField = findViewById(R.id.province);
        provinceField.setOnTextChangedListener((v, content) -> onProvinceChanged(v, content));

        cityField = findViewById(R.id.city);
        cityField.setOnTextChangedListener((v, content) -> onCityChanged(v, content));

        regionField = findViewById(R.id.region);
        regionField.setOnTextChangedListener((v, content) -> onRegionChanged(v, content));

        streetField = findViewById(R.id.street);
        streetField.setOnTextChangedListener((v, content) -> onStreetChanged(v, content));

        locationField = findViewById(R.id.location);

        geoLocationField = findViewById(R.id.geoLocation);
        geoLocationField.setOnTextChangedListener((v, content) -> onGeoLocationChanged(v, content));

        longitudeField = findViewById(R.id.longitude);
        longitudeField.setOnTextChangedListener((v, content) -> onLongitudeChanged(v, content));

        latitudeField = findViewById(R.id.latitude);
        latitudeField.setOnTextChangedListener((v, content) -> onLatitudeChanged(v, content));

        // Both callbacks return true, so the turn-point action is always available, even in view
        // mode.
        disasterPointField = findViewById(R.id.disasterPoint);
        disasterPointField.setActionImage(R.drawable.selector_menu_18);
        disasterPointField.setActionLabel("查看拐点");
        disasterPointField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionAllowed(FormInputActionField v, boolean actionAllowed, boolean actionShown) {
                return true;
            }

            @Override
            public boolean isActionShown(FormInputActionField v, boolean actionAllowed, boolean actionShown) {
                return true;
            }
        });
        //拐点
        disasterPointField.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A record without turn points gets an empty FeatureCollection first, so the
                // turn-point screen always receives a non-null collection. The result comes back
                // under request code 61458.
                HiddenPointDTO formData2 = formData;
                if (formData2.getObjs() == null)
                    formData2.setObjs(FeatureCollection.fromFeatures(new ArrayList<>()));
                TurnPointActivity.startWithCollection(DisasterPointEditorActivity.this, canEdit && canEdit, editing,
                        61458, formData2.getObjs());
            }
        });

        rightAngleXField = findViewById(R.id.rightAngleX);
        rightAngleXField.setOnTextChangedListener((v, content) -> onRightAngleXChanged(v, content));

        rightAngleYField = findViewById(R.id.rightAngleY);
        rightAngleYField.setOnTextChangedListener((v, content) -> onRightAngleYChanged(v, content));


        typeDisasterField = findViewById(R.id.txt0_TypeDisaster);
        // The hazard type is written to formData and saved before the field text is updated; it
        // has no detail handling.
        typeDisasterField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeDiaster = typeDisasterField.getText();

                DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), TYPE_DISASTER_OPTIONS, typeDiaster,
                        (option) -> {
                            formData.setTypeDisaster(option);
                            saveDraft();
                            typeDisasterField.setText(option);
                        });
            }
        });

        scaleDisasterField = findViewById(R.id.scaleDisaster);
        scaleDisasterField.setOnOptionClick(v -> showScaleDialog(v));

        thHouseField = findViewById(R.id.thHouse);
        thHouseField.setOnTextChangedListener((v, content) -> onThHouseChanged(v, content));

        thBuildField = findViewById(R.id.thBuild);
        thBuildField.setOnTextChangedListener((v, content) -> onThBuildChanged(v, content));

        thNumField = findViewById(R.id.thNum);
        thNumField.setOnTextChangedListener((v, content) -> onThNumChanged(v, content));

        levDangerField = findViewById(R.id.levDanger);
        levDangerField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeDiaster = levDangerField.getText();

                DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), LEVEL_DANGER_OPTIONS, typeDiaster,
                        (option) -> {
                            formData.setLevDanger(option);
                            saveDraft();
                            levDangerField.setText(option);
                        });
            }
        });
        // Option fields with a detail wire three hooks: the click opens the search dialog, a
        // second-text change stores the detail, and the config callback reports whether the "其它"
        // option is shown.
        natFactorField = findViewById(R.id.natFactor);
        natFactorField.setOnOptionClick(v -> showNatFactorDialog(v));
        natFactorField.setOnSecondTextChangedListener((v, content) -> onNatFactorDetailChanged(v, content));
        natFactorField.setConfigCallback(view -> isNatFactorOther(view));

        humFactorField = findViewById(R.id.humFactor);
        humFactorField.setOnOptionClick(v -> showHumFactorDialog(v));
        humFactorField.setOnSecondTextChangedListener((v, content) -> onHumFactorDetailChanged(v, content));
        humFactorField.setConfigCallback(view -> isHumFactorOther(view));

        reachDevelField = findViewById(R.id.reachDevel);
        reachDevelField.setOnTextChangedListener((v, content) -> onReachDevelChanged(v, content));

        thObjectField = findViewById(R.id.thObject);
        thObjectField.setOnOptionClick(v -> showThObjectDialog(v));
        thObjectField.setOnSecondTextChangedListener((v, content) -> onThObjectDetailChanged(v, content));
        thObjectField.setConfigCallback(view -> isThObjectOther(view));


        hidEcoLossField = findViewById(R.id.hidEcoLoss);
        hidEcoLossField.setOnTextChangedListener((v, content) -> onHidEcolossChanged(v, content));

        basSituaField = findViewById(R.id.basSitua);
        basSituaField.setOnTextChangedListener((v, content) -> onBasSituaChanged(v, content));

        competentUnitField = findViewById(R.id.competentUnit);
        competentUnitField.setOnTextChangedListener((v, content) -> onCompetentUnitChanged(v, content));

        surDepField = findViewById(R.id.surDep);
        surDepField.setOnTextChangedListener((v, content) -> onSurDepChanged(v, content));

        emgMeaField = findViewById(R.id.emgMea);
        emgMeaField.setOnOptionClick(v -> showEmgMeaDialog(v));
        emgMeaField.setOnSecondTextChangedListener((v, content) -> onEmgMeaDetailChanged(v, content));
        emgMeaField.setConfigCallback(view -> isEmgMeaOther(view));

        emgSugField = findViewById(R.id.emgSug);
        emgSugField.setOnOptionClick(v -> showEmgSugDialog(v));
        emgSugField.setOnSecondTextChangedListener((v, content) -> onEmgSugDetailChanged(v, content));
        emgSugField.setConfigCallback(view -> isEmgSugOther(view));

        photosField = findViewById(R.id.getPho);

        // Main photo field. Picked paths are compared against existing entries; only new paths
        // become "photos" upload entries, which are appended to formData's list, shown, and saved.
        DialogUtils.bindImageField(
                getSupportFragmentManager(),
                imagePickHelper,
                photosField,
                PHOTO_SOURCE_OPTIONS,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> paths) {
                        String[] resultStrs = paths.toArray(new String[paths.size()]);
                        List<FileUploadDto> attachImages2 = formData.getPhotos();
                        // A record with no photo list gets a new list set on formData, so later
                        // additions land in the DTO.
                        if (null == attachImages2) {
                            attachImages2 = new ArrayList<>();
                            formData.setPhotos(attachImages2);
                        }
                        if (!attachImages2.isEmpty()) {
                            for (int i = 0; i < attachImages2.size(); i++) {
                                FileUploadDto temp = attachImages2.get(i);
                                // Removes already-attached paths from the caller's list in place.
                                // Example: existing [a] and picked [a, b] leave [b], so only b is
                                // added.
                                paths.remove(temp.getPath());
                            }
                        }
                        List<FileUploadDto> newAddedFiles = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            FileUploadDto fileUploadDto = new FileUploadDto("photos", paths.get(i));
                            newAddedFiles.add(fileUploadDto);
                        }
                        // When every picked path was already attached, the field is not redrawn
                        // and no draft is written.
                        if (!newAddedFiles.isEmpty()) {
                            attachImages2.addAll(newAddedFiles);
                            List<String> imagesPath = collectImagePaths(attachImages2);
                            photosField.setImageData(imagesPath);
                            saveDraft();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }, new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String uri) {
                        previewImages(photosField, formData.getPhotos(), uri);
                    }

                    @Override
                    public boolean onImageDelete(String uri) {
                        removeUploadedImage(photosField, formData.getPhotos(), uri);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File currentPreview) {
                        previewImages(photosField, formData.getPhotos(), currentPreview.getAbsolutePath());
                    }
                });

        submitTimeField = findViewById(R.id.submitTime);

        ratifyTimeField = findViewById(R.id.ratifyTime);

        cancelTimeField = findViewById(R.id.cancelTime);

        cancelReasonField = findViewById(R.id.cancelReason);
        cancelRemarksField = findViewById(R.id.cancelRemarks);
        cancelPhotosField = findViewById(R.id.cancelPhotos);

        // Cancellation photo field on the main form, wired like the photo field; new entries are
        // tagged "cancelPhotos" and stored in formData's cancellation list.
        DialogUtils.bindImageField(
                getSupportFragmentManager(),
                imagePickHelper,
                cancelPhotosField,
                PHOTO_SOURCE_OPTIONS,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> paths) {
                        String[] resultStrs = paths.toArray(new String[paths.size()]);
                        List<FileUploadDto> attachImages2 = formData.getCancelPhotos();
                        if (null == attachImages2) {
                            attachImages2 = new ArrayList<>();
                            formData.setCancelPhotos(attachImages2);
                        }
                        if (!attachImages2.isEmpty()) {
                            for (int i = 0; i < attachImages2.size(); i++) {
                                FileUploadDto temp = attachImages2.get(i);
                                paths.remove(temp.getPath());
                            }
                        }
                        List<FileUploadDto> newAddedFiles = new ArrayList<>();
                        for (int i = 0; i < paths.size(); i++) {
                            FileUploadDto fileUploadDto = new FileUploadDto("cancelPhotos", paths.get(i));
                            newAddedFiles.add(fileUploadDto);
                        }
                        if (!newAddedFiles.isEmpty()) {
                            attachImages2.addAll(newAddedFiles);
                            List<String> imagesPath = collectImagePaths(attachImages2);
                            cancelPhotosField.setImageData(imagesPath);
                            saveDraft();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }, new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String uri) {
                        previewImages(cancelPhotosField, formData.getCancelPhotos(), uri);
                    }

                    @Override
                    public boolean onImageDelete(String uri) {
                        removeUploadedImage(cancelPhotosField, formData.getCancelPhotos(), uri);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File currentPreview) {
                        previewImages(cancelPhotosField, formData.getCancelPhotos(), currentPreview.getAbsolutePath());
                    }
                });


        cancelFilesField = findViewById(R.id.cancelFiles);


        // Tapping a file opens its url in the in-app browser under its file name; remove does
        // nothing here and returns false.
        FileActionListener<FileUploadDto> actionCallback = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto file) {
                BrowserActivity.startBrowserWithFileSupportAndZoom(DisasterPointEditorActivity.this, file.getFileName(), file.getUrl(), true, false);
            }

            @Override
            public boolean onRemove(FileUploadDto file) {
                return false;
            }
        };
        // The binder asks the Enableable each time a row is bound, so the remove icon appears only
        // for rows bound while canEdit and editing are both true.
        cancelFilesField.getAdapter().register(FileUploadDto.class,
                new FileUploadItemBinder(DisasterPointEditorActivity.this, actionCallback, new Enableable() {
                    @Override
                    public boolean isEnabled() {
                        return canEdit;
                    }

                    @Override
                    public boolean isDirty() {
                        return editing;
                    }
                })
        );
        cancelFilesField.setOnClickListener(actionCallback);

        cancelTypeField = findViewById(R.id.cancelType);

        btnLocationView = findViewById(R.id.btnLocation);
        btnLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location picker starts from the coordinates currently typed; its result
                // comes back under request code 61447.
                LocationPickerActivity.start(DisasterPointEditorActivity.this, 61447,
                        latitudeField.getText(), longitudeField.getText());
            }
        });
        btnLocationCheckView = findViewById(R.id.btnLocationCheck);
        btnLocationCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map view needs both coordinates; if either is empty, only a toast is shown.
                if (!TextUtils.isEmpty(latitudeField.getText()) && !TextUtils.isEmpty(longitudeField.getText())) {
                    LocationActivity.startWgs84(DisasterPointEditorActivity.this, latitudeField.getText(), longitudeField.getText());
                } else {
                    showToast("经纬度信息不完善，无法查看");
                }
            }
        });

        updateViewState();
    }

    private static boolean isEmgMeaOther(FormOptionField view) {
        return view.getText().contains("其它");
    }

    private void onCompetentUnitChanged(View view, String content) {
        formData.setCompetentUnit(content);//主管单位
        saveDraft();
    }

    private void onSurDepChanged(View view, String content) {
        formData.setSurDep(content);
        saveDraft();
    }

    /**
     * Emergency measures use the same "其它(detail)" storage rule as the factor fields.
     */
    private void onEmgMeaSelected(String option) {
        if (option.contains("其它")) {
            if (!TextUtils.isEmpty(emgMeaField.getSecondText())) {
                formData.setEmgMea(option + "(" + emgMeaField.getSecondText() + ")");
            } else {
                formData.setEmgMea(option);
            }
        } else {
            formData.setEmgMea(option);
        }
        saveDraft();
        emgMeaField.setText(option);
    }

    private void showEmgMeaDialog(View v) {
        String typeDiaster = emgMeaField.getText();
        Pattern pattern = Pattern.compile(DisasterPointEditorActivity.OTHER_DETAIL_PATTERN);
        Matcher matcher = pattern.matcher(typeDiaster);
        String result = matcher.find() ? typeDiaster.replaceAll(DisasterPointEditorActivity.OTHER_DETAIL_PATTERN, "") : typeDiaster;
        DialogUtils.showSearchChoice(getSupportFragmentManager(), EMG_MEA_OPTIONS, result,
                (option) -> onEmgMeaSelected(option));
    }

    /**
     * Updates the stored measure only while the shown option contains "其它"; the detail replaces
     * any earlier one.
     */
    private void onEmgMeaDetailChanged(View view, String content) {
        String nature = emgMeaField.getText();
        if (nature.contains("其它")) {
            nature = nature.replace("其它", "其它(" + content + ")");
            formData.setEmgMea(nature);
            saveDraft();
        }
    }

    /**
     * Suggested measures use the same detail storage rule.
     */
    private void onEmgSugSelected(String option) {
        if (option.contains("其它")) {
            if (!TextUtils.isEmpty(emgSugField.getSecondText())) {
                formData.setEmgSug(option + "(" + emgSugField.getSecondText() + ")");
            } else {
                formData.setEmgSug(option);
            }
        } else {
            formData.setEmgSug(option);
        }
        saveDraft();
        emgSugField.setText(option);
    }

    private void onProvinceChanged(View view, String content) {
        formData.setProvince(content);
        saveDraft();
    }

    private void showEmgSugDialog(View v) {
        String typeDiaster = emgSugField.getText();
        Pattern pattern = Pattern.compile(DisasterPointEditorActivity.OTHER_DETAIL_PATTERN);
        Matcher matcher = pattern.matcher(typeDiaster);
        String result = matcher.find() ? typeDiaster.replaceAll(DisasterPointEditorActivity.OTHER_DETAIL_PATTERN, "") : typeDiaster;
        DialogUtils.showSearchChoice(getSupportFragmentManager(), EMG_SUG_OPTIONS, result,
                (option) -> onEmgSugSelected(option));
    }

    /**
     * Same detail rule as the other option fields: no "其它" means nothing is saved.
     */
    private void onEmgSugDetailChanged(View view, String content) {
        String nature = emgSugField.getText();
        if (nature.contains("其它")) {
            nature = nature.replace("其它", "其它(" + content + ")");
            formData.setEmgSug(nature);
            saveDraft();
        }
    }

    private static boolean isEmgSugOther(FormOptionField view) {
        return view.getText().contains("其它");
    }

    private void onCityChanged(View view, String content) {
        formData.setCity(content);
        saveDraft();
    }

    private void onRegionChanged(View view, String content) {
        formData.setRegion(content);
        saveDraft();
    }

    private void onStreetChanged(View view, String content) {
        formData.setStreet(content);
        saveDraft();
    }


    private void onGeoLocationChanged(View view, String content) {
        formData.setGeoLocation(content);//地理位置
        saveDraft();
    }


    /**
     * Text that does not parse as a double stores null for the longitude; the input is then synced
     * and the draft saved.
     */
    private void onLongitudeChanged(View view, String content) {
        try {
            formData.setLongitude(Double.parseDouble(content));
        } catch (Exception e) {
            formData.setLongitude(null);
        }
        FormFieldBinder.syncInputText(longitudeField, content);
        saveDraft();
    }

    /**
     * valid() returns an error message or an empty string; only an empty result sends formData to
     * the presenter. Exceptions are printed, and the confirmation dialog is hidden in every case
     * by the finally block.
     */
    private void saveToServer(View v) {
        try {
            String validResult = formData.valid();
            if (TextUtils.isEmpty(validResult)) {
                presenter.showPoint(formData);
            } else {
                showToast(validResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            hideDialog();
        }
    }


    /**
     * Presenter callback after a save: the caller is told the data changed, the screen leaves edit
     * mode with edit permission restored, the returned DTO becomes formData, and any open cancel
     * dialog is dismissed and cleared.
     */
    @Override
    public void showEditResult(HiddenPointDTO dto, MenuEditState state) {
        setResult(RESULT_OK);
        editing = false;
        canEdit = true;
        menuState = state;
        bindData(dto);
        updateViewState();
        invalidateOptionsMenu();
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
    }

    /**
     * Applies the editing flag to every field. The system number and archive number stay disabled,
     * and the ratification and cancellation fields are always read-only here because they are
     * changed only through the dialogs.
     */
    protected void updateViewState() {
        fidldNoField.setViewEnable(false);
        archiveNoField.setViewEnable(false);
        //基本信息
        uniNoField.setViewEnable(editing);
        nameField.setViewEnable(editing);
        provinceField.setViewEnable(editing);
        cityField.setViewEnable(editing);
        regionField.setViewEnable(editing);
        streetField.setViewEnable(editing);
        locationField.setViewEnable(editing);

        //编辑时分别显示省市区街道，查看时显示合并后的地址
        provinceField.setVisibility(editing ? View.VISIBLE : View.GONE);
        cityField.setVisibility(editing ? View.VISIBLE : View.GONE);
        regionField.setVisibility(editing ? View.VISIBLE : View.GONE);
        streetField.setVisibility(editing ? View.VISIBLE : View.GONE);
        locationField.setVisibility(editing ? View.GONE : View.VISIBLE);

        geoLocationField.setViewEnable(editing);
        longitudeField.setViewEnable(editing);
        latitudeField.setViewEnable(editing);
        rightAngleXField.setViewEnable(editing);
        rightAngleYField.setViewEnable(editing);

        typeDisasterField.setEditable(editing);
        typeDisasterField.setSecondText(editing ? "编辑" : "查看");
        scaleDisasterField.setViewEnable(editing);
        thHouseField.setViewEnable(editing);
        thBuildField.setViewEnable(editing);
        thNumField.setViewEnable(editing);
        levDangerField.setViewEnable(editing);
        natFactorField.setViewEnable(editing);
        humFactorField.setViewEnable(editing);
        reachDevelField.setViewEnable(editing);
        thObjectField.setViewEnable(editing);
        hidEcoLossField.setViewEnable(editing);
        basSituaField.setViewEnable(editing);
        surDepField.setViewEnable(editing);
        competentUnitField.setViewEnable(editing);
        emgMeaField.setViewEnable(editing);
        emgSugField.setViewEnable(editing);

        photosField.setEditable(editing);
        submitTimeField.setViewEnable(editing);
        ratifyTimeField.setEditable(false);
        cancelTimeField.setEditable(false);

        cancelReasonField.setEditable(false);
        cancelRemarksField.setEditable(false);
        cancelPhotosField.setEditable(false);
        cancelFilesField.setEditable(false);
        cancelTypeField.setEditable(false);

        btnLocationView.setVisibility(editing ? View.VISIBLE : View.GONE);
        // Example: in view mode with longitude "113.2" and latitude "23.1", the map button is
        // visible; in edit mode, or when either coordinate is blank, it is hidden.
        btnLocationCheckView.setVisibility((editing || (TextUtils.isEmpty(longitudeField.getText()) || TextUtils.isEmpty(latitudeField.getText()))) ? View.GONE : View.VISIBLE);
    }


    /**
     * Writes the whole formData as JSON under EXTRA_FORM_TMP with a synchronous commit;
     * openFromCache reads the same key. prefs, gson and formData must already be set.
     */
    protected void saveDraft() {
        String jsonForm = gson.toJson(formData);
        prefs.edit().putString(EXTRA_FORM_TMP, jsonForm).commit();
    }

    protected Serializable getSerializableForm() {
        return formData;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Presenter callback after ratification: the caller gets RESULT_OK, the new DTO is rebound
     * through onPointLoaded, the menu is rebuilt, and the ratify dialog is dismissed and cleared.
     */
    @Override
    public void showPointDetail(HiddenPointDTO dto) {
        setResult(RESULT_OK);
        onPointLoaded(dto);
        invalidateOptionsMenu();
        if (ratifyDialog != null && ratifyDialog.isShowing()) {
            ratifyDialog.dismiss();
            ratifyDialog = null;
        }
    }

    /**
     * Ends the screen with RESULT_OK whenever the presenter calls it.
     */
    @Override
    public void hideLoading() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Presenter callback after an upload: it shows a success dialog that closes after a delay,
     * leaves edit mode, takes the new menu state, rebinds the returned DTO, and rebuilds the menu.
     */
    @Override
    public void showMenuState(HiddenPointDTO formData, MenuEditState state) {
        LoadingDialog loadingDialog = new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create();
        loadingDialog.showSuccessDelayed(1000L);
        setResult(RESULT_OK);
        editing = false;
        canEdit = true;
        menuState = state;
        updateViewState();
        bindData(formData);
        invalidateOptionsMenu();
    }

    /**
     * A null state resets to a default MenuEditState. A state that cannot save to the server
     * removes edit permission, and only showEditResult or showMenuState set it back to true.
     */
    @Override
    public void onMenuEdit(MenuEditState state) {
        if (state != null) {
            menuState = state;
            if (!state.canSave2Server) {
                canEdit = false;
            }
        } else {
            menuState = new MenuEditState();
        }
        invalidateOptionsMenu();
        updateViewState();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> views) {
        // The presenter is created and stored while the base class collects presenters, so
        // presenter calls depend on this having run.
        views.add(presenter = new HiddenPointPresenter2(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the image helper first, so its camera and album requests are
        // handled even when they match none of the cases below.
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }

        // Only successful results are handled; a cancelled viewer leaves the photo lists
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DIALOG_CANCEL_FILES: {
                    if (cancelDialog == null || !cancelDialog.isShowing()) {
                        break;
                    }
                    FormFileField dialogCancelFiles = cancelDialog.findViewById(R.id.dialogCancelFiles);
                    List<String> fileList = dialogCancelFiles.getData();
                    // The picked document Uri is resolved to a file path; an empty result shows a
                    // toast and adds nothing.
                    String filePath = FileUtils2.resolvePath(this, data.getData());
                    LogUtils.debug("File Path: " + filePath);
                    if (TextUtils.isEmpty(filePath)) {
                        showToast("未知原因，选取文件失败");
                    } else {
                        List<String> newFileList = new ArrayList<>();
                        newFileList.add(filePath);
                        // The dialog's file entries live on the view tag R.id.open, not in
                        // formData. A path already present is not added again, and the field then
                        // shows the paths from collectImagePaths.
                        List<FileUploadDto> attachImages2 = (List<FileUploadDto>) dialogCancelFiles.getTag(R.id.open);
                        if (null == attachImages2) {
                            attachImages2 = new ArrayList<>();
                        }
                        if (!attachImages2.isEmpty()) {
                            for (int i = 0; i < attachImages2.size(); i++) {
                                FileUploadDto temp = attachImages2.get(i);
                                newFileList.remove(temp.getPath());
                            }
                        }
                        List<FileUploadDto> newAddedFiles = new ArrayList<>();
                        for (int i = 0; i < newFileList.size(); i++) {
                            FileUploadDto fileUploadDto = new FileUploadDto("cancelFiles", newFileList.get(i));
                            newAddedFiles.add(fileUploadDto);
                        }
                        if (!newAddedFiles.isEmpty()) {
                            attachImages2.addAll(newAddedFiles);
                            List<String> images = collectImagePaths(attachImages2);
                            dialogCancelFiles.setData(images);
                            dialogCancelFiles.setTag(R.id.open, attachImages2);
                        }
                    }
                    break;
                }

                // A picked location updates the coordinates and address in formData, copies the
                // address into the name, saves the draft, and rebinds every field.
                case 61447: {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("KEY_CONTENT")) {
                            LocationInfo currentLocation = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                            if (currentLocation != null) {
                                formData.updateLocation(currentLocation);
                                // HiddenPointDTO is used through its HiddenPointPO type to read
                                // the address and set the name.
                                HiddenPointPO item = formData;
                                item.setName(item.getGeoLocation());
                                saveDraft();
                                bindData(formData);
                            }
                        }
                    }
                    break;
                }

                case REQUEST_DIALOG_CANCEL_PHOTOS: {
                    handleRemovedFiles(data, REQUEST_DIALOG_CANCEL_PHOTOS);
                    break;
                }
                case REQUEST_PHOTOS:
                    handleRemovedFiles(data, REQUEST_PHOTOS);
                    break;
                case REQUEST_PHOTOS_REPLACE:
                    handleRemovedFiles(data, REQUEST_PHOTOS_REPLACE);
                    break;
                // The turn-point screen has written the points into formData's range in place.
                case 61458:
                    saveDraft();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags come from the intent first; the modes below may override them.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        canEdit = getIntent().getBooleanExtra(EXTRA_CAN_EDIT, true);
        editing = getIntent().getBooleanExtra(EXTRA_EDITING, false);
        created = true;
        setContentView(R.layout.activity_disaster_point_editor);
        prefs = getSharedPreferences("data", MODE_PRIVATE);
        gson = new Gson();
        imagePickHelper = new ImagePickHelper(this);
        Intent intent = getIntent();
        String action = intent.getStringExtra(EXTRA_LOAD_TYPE);
        HiddenPointDTO dataSrc = null;
        if ("newTable".equals(action)) {
            dataSrc = new HiddenPointDTO();
            dataSrc.setFidldno(intent.getStringExtra("KEY_FORM_ID"));
            // The coordinates arrive as strings and are converted through CoordinateUtils before
            // they are stored as doubles.
            LatLng latLng = CoordinateUtils.toLatLng(intent.getStringExtra("KEY_LAT"), intent.getStringExtra("KEY_LNG"));
            dataSrc.setFidldno(intent.getStringExtra("KEY_FORM_ID"));
            dataSrc.setLongitude(latLng.longitude);
            dataSrc.setLatitude(latLng.latitude);
            dataSrc.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
            dataSrc.setProvince(intent.getStringExtra("KEY_PROVINCE"));
            dataSrc.setCity(intent.getStringExtra("KEY_CITY"));
            dataSrc.setRegion(intent.getStringExtra("KEY_REGION"));
            dataSrc.setStreet(intent.getStringExtra("KEY_STREET"));
            dataSrc.setName(TextUtils.isEmpty(dataSrc.getGeoLocation()) ? "" : dataSrc.getGeoLocation());
            formData = dataSrc;
            // A new record is saved as a draft straight away, so openFromCache can restore it even
            // if nothing is typed.
            saveDraft();
            canEdit = true;
            editing = true;
            menuState = new MenuEditState(true, true, false, true, false, false, false);

        } else if ("loadWeb".equals(action)) {
            dataSrc = (HiddenPointDTO) getIntent().getSerializableExtra(EXTRA_FORM);
            // Only "loadWeb" checks for a menu state in the intent; without one, the default state
            // is used and the point reloads on resume.
            if (getIntent().getExtras().containsKey(EXTRA_MENU_STATE)) {
                menuState = (MenuEditState) getIntent().getSerializableExtra(EXTRA_MENU_STATE);
                if (menuState != null) {
                    refreshOnResume = false;
                }
            } else {
                menuState = new MenuEditState(false, false, false, true, false, false, false);
            }
        } else if ("openForCache".equals(action)) {
            dataSrc = (HiddenPointDTO) getIntent().getSerializableExtra(EXTRA_FORM_TMP);
            canEdit = true;
            editing = true;
            menuState = new MenuEditState(true, true, false, true, false, false, false);
        } else if ("openForTransfer".equals(action)) {
            dataSrc = (HiddenPointDTO) getIntent().getSerializableExtra(EXTRA_FORM_TMP);
            canEdit = true;
            editing = true;
            menuState = new MenuEditState(true, true, false, true, false, false, false);
        }
        // Any unknown mode, or a null DTO from the cache, falls back to an empty record, so
        // formData is never null after bindData.
        if (null == dataSrc) {
            dataSrc = new HiddenPointDTO();
        }
        if (null == menuState) {
            menuState = new MenuEditState(false, false, false, true, false, false, false);
        }
        // initView must come before bindData because binding writes into the field references that
        // initView looks up.
        initView();

        bindData(dataSrc);
        // The map-view button depends on the bound coordinates.
        updateViewState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The case bodies build dialogs whose buttons report back through the presenter; only the
        // home case returns early.
        Gson co = new Gson();
        switch (item.getItemId()) {
            // The cancel dialog keeps its photos and files on view tags, so nothing is written to
            // formData until the presenter returns. OK sends a new DTO that holds only the system
            // number and the cancellation data.
            case R.id.id_cancel: {
                cancelDialog = new CustomDialog.Builder(this).setContentView(R.layout.dialog_disaster_point_cancel, new CustomDialog.DialogContentCallback() {
                            @Override
                            public void onViewCreated(CustomDialog dialog) {
                                FormInputField fidldNOField = dialog.findViewById(R.id.fidldNO);
                                FormInputField uniNOField = dialog.findViewById(R.id.uniNO);
                                FormInputField cancelReasonField = dialog.findViewById(R.id.cancelReason);
                                FormInputField cancelRemarksField = dialog.findViewById(R.id.cancelRemarks);
                                FormImageField cancelPhotos = dialog.findViewById(R.id.dialogCancelPhotos);
                                FormFileField cancelFiles = dialog.findViewById(R.id.dialogCancelFiles);
                                FormOptionField dialogCancelTime = dialog.findViewById(R.id.cancelTime);
                                FormOptionField cancelTypeField = dialog.findViewById(R.id.cancelType);
                                fidldNOField.setText(formData.getFidldno());
                                uniNOField.setText(formData.getUnino());
                                cancelTypeField.setOnOptionClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), CANCEL_TYPE_OPTIONS, cancelTypeField.getText(), value -> cancelTypeField.setText(value));
                                    }
                                });
                                DialogUtils.bindImageField(
                                        getSupportFragmentManager(),
                                        imagePickHelper,
                                        cancelPhotos,
                                        PHOTO_SOURCE_OPTIONS,
                                        new ImagePickHelper.StringListCallback() {
                                            @Override
                                            public void onPathsPicked(List<String> paths) {
                                                String[] resultStrs = paths.toArray(new String[paths.size()]);
                                                // The dialog's photo list is read from the field tag
                                                // and created when missing; new "cancelPhotos"
                                                // entries are deduplicated by path and written back
                                                // to the tag.
                                                List<FileUploadDto> attachImages2 = (List<FileUploadDto>) cancelPhotos.getTag(R.id.open);
                                                if (null == attachImages2) {
                                                    attachImages2 = new ArrayList<>();
                                                }
                                                if (!attachImages2.isEmpty()) {
                                                    for (int i = 0; i < attachImages2.size(); i++) {
                                                        FileUploadDto temp = attachImages2.get(i);
                                                        paths.remove(temp.getPath());
                                                    }
                                                }
                                                List<FileUploadDto> newAddedFiles = new ArrayList<>();
                                                for (int i = 0; i < paths.size(); i++) {
                                                    FileUploadDto fileUploadDto = new FileUploadDto("cancelPhotos", paths.get(i));
                                                    newAddedFiles.add(fileUploadDto);
                                                }
                                                if (!newAddedFiles.isEmpty()) {
                                                    attachImages2.addAll(newAddedFiles);
                                                    List<String> imagesPath = collectImagePaths(attachImages2);
                                                    cancelPhotos.setImageData(imagesPath);
                                                    cancelPhotos.setTag(R.id.open, attachImages2);
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        }, new PhotoPickCallback() {
                                            @Override
                                            public void onImageClick(String uri) {
                                                List<FileUploadDto> photos = (List<FileUploadDto>) cancelPhotos.getTag(R.id.open);
                                                DisasterPointEditorActivity.this.previewImages(cancelPhotos, photos, uri);
                                            }

                                            @Override
                                            public boolean onImageDelete(String uri) {
                                                List<FileUploadDto> photos = (List<FileUploadDto>) cancelPhotos.getTag(R.id.open);
                                                removeUploadedImage(cancelPhotos, photos, uri);
                                                return false;
                                            }

                                            @Override
                                            public void onImageFileClick(File currentPreview) {
                                                List<FileUploadDto> photos = (List<FileUploadDto>) cancelPhotos.getTag(R.id.open);
                                                previewImages(cancelPhotos, photos, currentPreview.getAbsolutePath());
                                            }
                                        });

                                // Removing a document drops every tag entry with the same path;
                                // the field's displayed list is not redrawn here.
                                cancelFiles.setOnClickListener(new FileActionListener<String>() {
                                    public void onClick(String file) {
                                        showToast("打开文件:" + file);
                                        FileUtils.openFile(DisasterPointEditorActivity.this, file);
                                    }

                                    public boolean onRemove(String file) {
                                        showToast("删除文件:" + file);
                                        List<FileUploadDto> attachImages2 = (List<FileUploadDto>) cancelFiles.getTag(R.id.open);
                                        if (null != attachImages2) {
                                            Iterator<FileUploadDto> iter = attachImages2.iterator();
                                            while (iter.hasNext()) {
                                                FileUploadDto temp = iter.next();
                                                if (temp.getPath().equals(file)) {
                                                    iter.remove();
                                                }

                                            }
                                        }
                                        return false;
                                    }
                                });
                                cancelFiles.setOnAddClick(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // The picker is limited to the listed office, PDF and text
                                        // extensions; its result arrives under
                                        // REQUEST_DIALOG_CANCEL_FILES.
                                        FileUtils.pickFile(DisasterPointEditorActivity.this, REQUEST_DIALOG_CANCEL_FILES, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
                                    }
                                });
                                cancelFiles.setEnabled(true);
                                dialogCancelTime.setOnOptionClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The picker starts on the chosen date, or today when none
                                        // is chosen. Each part is zero-padded, so month 3 and day
                                        // 5 become "03" and "05".
                                        String time = dialogCancelTime.getText();
                                        Calendar calendar = Calendar.getInstance();
                                        if (!TextUtils.isEmpty(time)) {
                                            calendar.setTime(DateUtils.parse("yyyy-MM-dd", time));
                                        }
                                        DialogUtils.showDatePickerDialog(
                                                DisasterPointEditorActivity.this,
                                                (year, month, dayOfMonth) ->
                                                        dialogCancelTime.setText(
                                                                String.format("%02d", year) + "-" +
                                                                        String.format("%02d", month) + "-" +
                                                                        String.format("%02d", dayOfMonth)
                                                        ),
                                                calendar.get(Calendar.YEAR),
                                                calendar.get(Calendar.MONTH) + 1,
                                                calendar.get(Calendar.DAY_OF_MONTH)
                                        );

                                    }
                                });
                            }
                        }
                ).setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .setGravity(Gravity.CENTER)
                        .setClickIds(R.id.btnCancel, R.id.btnOk)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btnCancel:
                                        cancelDialog.dismiss();
                                        break;
                                    case R.id.btnOk:
                                        FormInputField fidldNOField = cancelDialog.findViewById(R.id.fidldNO);
                                        FormInputField cancelReasonField = cancelDialog.findViewById(R.id.cancelReason);
                                        FormInputField cancelRemarksField = cancelDialog.findViewById(R.id.cancelRemarks);
                                        FormImageField cancelPhotos = cancelDialog.findViewById(R.id.dialogCancelPhotos);
                                        FormFileField cancelFiles = cancelDialog.findViewById(R.id.dialogCancelFiles);
                                        FormOptionField dialogCancelTime = cancelDialog.findViewById(R.id.cancelTime);
                                        FormOptionField cancelTypeField = cancelDialog.findViewById(R.id.cancelType);
                                        StringBuilder messageBuilder = new StringBuilder();
                                        // This check reads the main form's system number, not the
                                        // dialog's copy, and stops at once with its own toast.
                                        if (TextUtils.isEmpty(fidldNoField.getText())) {
                                            messageBuilder.append("获取系统编号编号失败，请重试\n");
                                            showToast(messageBuilder.toString());
                                            return;
                                        }
                                        if (TextUtils.isEmpty(cancelTypeField.getText())) {
                                            messageBuilder.append("请选择核销类型\n");
                                        }
                                        // At least one document or one photo is required; the
                                        // other checks collect their messages so that a single
                                        // toast lists every missing item.
                                        if ((null == cancelFiles.getData() && null == cancelPhotos.getImageData()) || (cancelFiles.getData().isEmpty() && cancelPhotos.getImageData().isEmpty())) {
                                            messageBuilder.append("请提交相关材料(照片或者文档)\n");
                                        }
                                        if (TextUtils.isEmpty(dialogCancelTime.getText())) {
                                            messageBuilder.append("请选择核销时间\n");
                                        }

                                        if (!TextUtils.isEmpty(messageBuilder.toString())) {
                                            showToast(messageBuilder.toString());
                                            return;
                                        }
                                        HiddenPointDTO filedData = new HiddenPointDTO();
                                        filedData.setFidldno(fidldNOField.getText());
                                        filedData.setCancelType(cancelTypeField.getText());
                                        filedData.setCancelReason(cancelReasonField.getText());
                                        // The dialog stores only a date, so midnight is appended
                                        // to give the full timestamp sent to the presenter.
                                        filedData.setCancelTime(dialogCancelTime.getText() + " 00:00:00");
                                        filedData.setCancelRemarks(cancelRemarksField.getText());
                                        List<FileUploadDto> cancelFiles2 = (List<FileUploadDto>) cancelFiles.getTag(R.id.open);
                                        if (cancelFiles2 != null) {
                                            filedData.setCancelFiles(cancelFiles2);
                                        }
                                        List<FileUploadDto> cancelPhotos2 = (List<FileUploadDto>) cancelPhotos.getTag(R.id.open);
                                        if (cancelPhotos2 != null) {
                                            filedData.setCancelPhotos(cancelPhotos2);
                                        }
                                        presenter.savePoint(filedData);

                                        break;
                                }
                            }
                        }).build();
                cancelDialog.show();
                break;
            }
            case R.id.id_publish: {
                // The ratify dialog needs only a date; OK sends the system number and that date at
                // midnight to presenter.updateField, and showPointDetail closes the dialog on
                // success.
                ratifyDialog = new CustomDialog.Builder(this).setContentView(R.layout.dialog_disaster_point_ratify, new CustomDialog.DialogContentCallback() {
                            @Override
                            public void onViewCreated(CustomDialog dialog) {
                                FormInputField fidldNOField = dialog.findViewById(R.id.fidldNO);
                                FormInputField uniNOField = dialog.findViewById(R.id.uniNO);
                                FormOptionField ratifyTimeField = dialog.findViewById(R.id.ratifyTime);
                                fidldNOField.setText(formData.getFidldno());
                                uniNOField.setText(formData.getUnino());

                                ratifyTimeField.setOnOptionClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String time = ratifyTimeField.getText();
                                        Calendar calendar = Calendar.getInstance();
                                        if (!TextUtils.isEmpty(time)) {
                                            calendar.setTime(DateUtils.parse("yyyy-MM-dd", time));
                                        }
                                        DialogUtils.showDatePickerDialog(
                                                DisasterPointEditorActivity.this,
                                                (year, month, dayOfMonth) ->
                                                        ratifyTimeField.setText(
                                                                String.format("%02d", year) + "-" +
                                                                        String.format("%02d", month) + "-" +
                                                                        String.format("%02d", dayOfMonth)
                                                        ),
                                                calendar.get(Calendar.YEAR),
                                                calendar.get(Calendar.MONTH) + 1,
                                                calendar.get(Calendar.DAY_OF_MONTH)
                                        );

                                    }
                                });
                            }
                        }
                ).setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .setGravity(Gravity.CENTER)
                        .setClickIds(R.id.btnCancel, R.id.btnOk)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btnCancel:
                                        ratifyDialog.dismiss();
                                        break;
                                    case R.id.btnOk:
                                        FormInputField fidldNOField = ratifyDialog.findViewById(R.id.fidldNO);
                                        FormOptionField ratifyTimeField = ratifyDialog.findViewById(R.id.ratifyTime);
                                        StringBuilder messageBuilder = new StringBuilder();
                                        if (TextUtils.isEmpty(fidldNoField.getText())) {
                                            messageBuilder.append("获取系统编号编号失败，请重试\n");
                                            showToast(messageBuilder.toString());
                                            return;
                                        }
                                        if (TextUtils.isEmpty(ratifyTimeField.getText())) {
                                            messageBuilder.append("请选择认定时间\n");
                                        }
                                        if (!TextUtils.isEmpty(messageBuilder.toString())) {
                                            showToast(messageBuilder.toString());
                                            return;
                                        }
                                        presenter.updateField(fidldNOField.getText(), ratifyTimeField.getText() + " 00:00:00");
                                        break;
                                }
                            }
                        }).build();
                ratifyDialog.show();

                break;
            }
            case R.id.id_save_to_server: {
                // Saving asks for confirmation first; continuing runs saveToServer, and cancelling
                // just hides the dialog.
                showDualDialog(true, null, "仅仅保存数据，不会变更（认定/核销）状态，是否继续操作？", "继续", "取消",
                        view -> saveToServer(view),
                        view -> onSaveDialogCancel(view));
                break;

            }
            case R.id.id_edit:
                // Entering edit mode enables the fields and rebuilds the menu, so the save action
                // appears and the edit action disappears.
                editing = true;
                updateViewState();
                invalidateOptionsMenu();
                break;
            case R.id.id_delete:
                // Deletion also asks for confirmation; deletePoint needs a system number.
                showDualDialog(true, null, "继续操作将会删除当前隐患点，是否继续删除？\n若误删，请联系管理员", "继续", "取消",
                        view -> deletePoint(view),
                        view -> onDeleteDialogCancel(view));
                break;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onSaveDialogCancel(View view) {
        hideDialog();
    }

    private void onDeleteDialogCancel(View view) {
        hideDialog();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Edit appears only when both menuState and canEdit allow it and the form is not already
        // editing.
        MenuItem itemEdit = menu.findItem(R.id.id_edit);
        if (itemEdit != null) {
            itemEdit.setVisible(this.menuState.canEdit && canEdit && !editing);
        }
        MenuItem itemApply = menu.findItem(R.id.id_apply);
        if (itemApply != null) {
            //进入编辑模式后，不允许进行上报操作
            itemApply.setVisible(this.menuState.canApply && !editing);
        }

        MenuItem itemSave = menu.findItem(R.id.id_save_to_server);
        if (itemSave != null) {
            // Save to server appears only while editing, and only with both save and edit
            // permission.
            itemSave.setVisible(this.menuState.canSave2Server && this.menuState.canEdit && canEdit && editing);
        }
        MenuItem itemPublish = menu.findItem(R.id.id_publish);
        if (itemPublish != null) {
            // Ratify appears only for status 0 (null counts as 0) and only outside edit mode.
            itemPublish.setVisible((formData != null && (formData.getStatus() == null ? 0 : formData.getStatus()) == 0 && this.menuState.canPublish && canEdit && !editing));
            itemPublish.setTitle("认定");
        }

        MenuItem itemDelete = menu.findItem(R.id.id_delete);
        if (itemDelete != null) {
            itemDelete.setVisible(this.menuState.canDelete && this.menuState.canEdit && canEdit && !editing);
        }

        MenuItem itemCancel = menu.findItem(R.id.id_cancel);
        if (itemCancel != null) {
            // Cancel appears only for a ratified record (status 1) and only outside edit mode.
            itemCancel.setVisible((formData != null && (formData.getStatus() == null ? 0 : formData.getStatus()) == 1 && this.menuState.canCancel && canEdit && !editing));
            itemCancel.setTitle("核销");
        }

        // The plain save item is always hidden; unlike the other items, it is not checked for
        // null.
        menu.findItem(R.id.id_save).setVisible(false);
        MenuItem itemDownload = menu.findItem(R.id.id_download);
        if (itemDownload != null) {
            itemDownload.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reloads the point's menu state from the server on every resume while the record has an id
     * and refreshOnResume is on. onMenuEdit applies it; formData is left as it is.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(formData.getFidldno()) && refreshOnResume) {
            presenter.loadPoint(formData.getFidldno());
        }

    }

    @Override
    public void onPointLoaded(HiddenPointDTO dto) {
        bindData(dto);
    }

    /**
     * Binds upload entries as rows in the cancellation file list. Each row's title and action view
     * carry the entry under the R.id.open tag, so the shared click handlers can find it without
     * keeping the position.
     */
    public static class FileUploadItemBinder extends ItemViewBinder<FileUploadDto, FileUploadItemBinder.FileViewHolder> {

        private final Context context;
        private final FileActionListener listener;
        private final Enableable stateChecker;

        public FileUploadItemBinder(Context context, FileActionListener listener, Enableable stateChecker) {
            this.context = context;
            this.listener = listener;
            this.stateChecker = stateChecker;
        }


        /**
         * A tap on the title opens the file through the listener; rows without a tagged entry or
         * without a listener are ignored.
         */
        private void onTitleClicked(View v) {
            FileUploadDto file = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && file != null) {
                listener.onClick(file);
            }
        }

        /**
         * A tap on the action icon asks the listener to remove the entry; what happens then is up
         * to the listener.
         */
        private void onActionClicked(View v) {
            FileUploadDto file = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && file != null) {
                listener.onRemove(file);
            }
        }


        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item) {

            // Entries without a file name are shown under a fixed placeholder title.
            String displayName = item.getFileName();
            holder.titleView.setText(TextUtils.isEmpty(displayName) ? "未命名文件" : displayName);
            holder.titleView.setTag(R.id.open, item);
            holder.titleView.setOnClickListener(this::onTitleClicked);
            // The remove icon and the left-side background appear only when a checker is set and
            // it reports both enabled and dirty; otherwise the icon is hidden and the background
            // is cleared.
            if (stateChecker != null && stateChecker.isEnabled() && stateChecker.isDirty()) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.titleView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.actionView.setVisibility(View.GONE);
                holder.titleView.setBackground(null);
            }
            holder.actionView.setTag(R.id.open, item);
            holder.actionView.setOnClickListener(this::onActionClicked);

        }


        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Rows are inflated without attaching to the parent, as RecyclerView requires.
            View view = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(view);
        }


        /**
         * Holds the row's title text and action icon, looked up once by id when the holder is
         * created.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView titleView;
            public ImageView actionView;


            public FileViewHolder(@NonNull View view) {
                super(view);
                itemView = view;

                titleView = view.findViewById(R.id.tvTitle);
                actionView = view.findViewById(R.id.btnAction);

            }
        }

    }

    /**
     * Config callback for the natural factor field: true only when the shown option contains "其它".
     */
    private static boolean isNatFactorOther(FormOptionField view) {
        return view.getText().contains("其它");
    }
}
