/*
 * Shows a disaster record attached to a hazard point and lets the user edit it. start and
 * startWithContent put the point, the record and a load type into the intent, and onCreate uses
 * them to build or restore the two DTOs. initView must run before bindRecord and
 * updateFieldsEnabled, because those write to the form fields it looks up. Text, date and image
 * listeners then write each edit straight into recordDto. Menu actions return the point to the
 * caller, send the record to the presenter, or ask it to delete, and the presenter answers through
 * showRecord, showMenuState and dismissDialog. The photo and signature viewers report removals
 * through onActivityResult, which edits the list held in uploadedFiles.
 */
package com.synotia.suishenxing.activity.dz.hidden;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.app.utils.CoordinateConverter;
import com.app.utils.DateUtils;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.HandWriteActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.mvp.presenter.HiddenDisasterRecordPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.UserUtils;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.contract.HiddenDisasterEditContract;
import app.view.RxContract;
import option.PhotoPickCallback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 隐患点记录表编辑
 */
public class HiddenDisasterRecordActivity extends BaseActivity implements HiddenDisasterEditContract.View2 {
    /**
     * Intent key for the load mode; onCreate acts only on "newTable" (set by start) and "loadWeb"
     * (set by startWithContent), and any other value leaves both DTOs empty.
     */
    public static final String LOAD_TYPE_EXTRA = "loadType";

    /**
     * Only read in the "loadWeb" branch of onCreate; a non-null state passed here also turns off
     * the refresh call in onResume.
     */
    public static final String MENU_STATE_EXTRA = "KEY_MENU_STATE";
    /**
     * Both flags are read in onCreate with defaults true and false, and the "newTable" branch then
     * forces both to true.
     */
    public static final String CAN_EDIT_EXTRA = "KEY_CANEDIT";

    public static final String EDITING_EXTRA = "KEY_EDITING";
    /**
     * Built in addPresenters and used for saving, deleting and the resume-time call in onResume.
     */
    private HiddenDisasterRecordPresenter presenter;
    /**
     * Together with canEdit and editing, decides which menu items onPrepareOptionsMenu shows; it
     * is replaced by showRecord and showMenuState.
     */
    private MenuEditState menuState;

    /**
     * canEdit gates the edit, upload and delete menu items, while editing alone decides which
     * fields updateFieldsEnabled enables.
     */
    protected boolean canEdit;
    protected boolean editing;
    protected boolean created = false;

    /**
     * When false, onResume skips presenter.clearRecordField; it is cleared only when the caller
     * supplied a menu state in "loadWeb" mode.
     */
    private boolean shouldRefresh = true;

    /**
     * The point is shown read-only and is what the Save action returns; the record is the object
     * every field listener writes into.
     */
    private HiddenPointDTO pointDto;
    private HiddenDisasterRecordDTO recordDto;

    private SharedPreferences preferences;
    private Gson gson;

    private FormInputField uniNoField;
    private FormInputField nameField;
    private FormOptionField typeDisasterField;
    private FormInputField locationField;
    private FormInputField geoLocationField;
    private FormInputField longitudeField;
    private FormInputField latitudeField;
    private FormInputField rightAngleXField;
    private FormInputField rightAngleYField;
    private FormInputField recordIdField;
    private FormInputField situaField;
    private FormInputField disasterTypeField;
    private FormInputField scaleField;
    private FormInputField reasonField;
    private FormInputField economicLossesField;
    private FormInputField doomNumField;
    private FormInputField missNumField;
    private FormInputField hurtNumField;
    private FormInputField evacuationNumField;
    private FormInputField outOfDangerNumField;
    private FormInputField surPerField;
    private FormInputField rideTimeField;
    private FormInputField personTimeField;
    private FormImageField photosField;
    private FormImageField surPerSignsField;
    private FormOptionField filTimeField;
    private FormOptionField happenTimeField;
    /**
     * Holds the exact list object last handed to openImageViewer or removeImage, which is
     * recordDto's photo or signature list, so removeSelectedImages changes the record by clearing
     * and refilling it in place.
     */
    private List<FileUploadDto> uploadedFiles;


    private ImagePickHelper imagePickHelper;

    /**
     * Matches a parenthesised suffix, in ASCII or full-width brackets, that directly follows 其他 or
     * 其它; for example it finds （滑坡） in 其它（滑坡）.
     */
    private static final String PAREN_SUFFIX_PATTERN = "(?<=其[他它])[\\(（](.*?)[\\)）]";
    /**
     * These two request codes serve both to launch ImageViewerActivity and to tell, in
     * onActivityResult, whose image list the viewer changed.
     */
    private static final int PHOTO_REQUEST_CODE = 0x3000;
    private static final int SIGN_REQUEST_CODE = 0x3001;
    /**
     * Labels for the two pick sources offered by the photo field: taking a picture or choosing
     * from the album.
     */
    private static final List<String> PHOTO_PICK_OPTIONS = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
        }
    };


    /**
     * Keeps each entry whose image path at the same index differs from path, so all duplicates of
     * path are dropped, then refills the caller's list in place so the record sees the change.
     * Null or empty lists are ignored, and uploadedFiles is pointed at the list first.
     */
    private void removeImage(FormImageField view, List<FileUploadDto> uploadedFiles, String path) {
        if (uploadedFiles != null && !uploadedFiles.isEmpty()) {
            this.uploadedFiles = uploadedFiles;
            List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(uploadedFiles);
            List<FileUploadDto> tmp = new ArrayList<>();
            for (int i = 0; i < imagePaths.size(); i++) {
                if (!imagePaths.get(i).equals(path)) {
                    tmp.add(uploadedFiles.get(i));
                }
            }
            uploadedFiles.clear();
            uploadedFiles.addAll(tmp);
            view.setImageData(MainRockMassEditorActivity.getImagePaths(uploadedFiles));
        }
    }

    /**
     * Turns every image path into a Uri the viewer can open. Local files, given as a file URL or
     * as an existing path, become file Uris, and anything else is parsed as is. The viewer opens
     * at the position of path, using the last match and 0 if none matches. PHOTO_REQUEST_CODE
     * opens it titled 相片 and SIGN_REQUEST_CODE titled 签名, each passing the editing flag. Any other
     * code, or an empty list, launches nothing.
     */
    private void openImageViewer(FormImageField clickedView, List<FileUploadDto> uploadedFiles, String path, int requestCode) {
        if (uploadedFiles != null && !uploadedFiles.isEmpty()) {

            this.uploadedFiles = uploadedFiles;
            List<String> imagePaths = collectImagePaths(uploadedFiles);
            List<Uri> uris = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < imagePaths.size(); i++) {
                String itemPath = imagePaths.get(i);
                if (URLUtil.isFileUrl(itemPath) || new File(itemPath).exists()) {
                    uris.add(Uri.fromFile(new File(itemPath)));
                } else {
                    uris.add((Uri.parse(itemPath)));
                }
                if (itemPath.equals(path)) {
                    index = i;
                }
            }

            switch (requestCode) {
                case PHOTO_REQUEST_CODE:
                    ImageViewerActivity.launchForResult(HiddenDisasterRecordActivity.this, uris, "相片", index, this.editing, true, requestCode);
                    break;
                case SIGN_REQUEST_CODE:
                    ImageViewerActivity.launchForResult(HiddenDisasterRecordActivity.this, uris, "签名", index, this.editing, false, requestCode);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Input that does not parse, such as "" or "abc", is treated as 0. The sign is dropped before
     * formatting, so -120.5 and 120.5 get the same DMS tip.
     */
    private void setFormattedLabel(FormInputField view, String value) {
        double degree = 0;
        try {
            degree = Double.parseDouble(value);
        } catch (Exception ignore) {
        }
        String disp2 = CoordinateConverter.formatDms(Math.abs(degree));
        view.setLabelTip(disp2);
    }

    /**
     * Picks one display string per upload entry. An entry without a fileId but with a local path
     * yields that path, and any other entry yields its url if one is set. Entries with neither are
     * skipped, so the result can be shorter than the input. For example, an entry with no fileId
     * and path /a.jpg gives /a.jpg. Null or empty input gives an empty list.
     */
    public static List<String> collectImagePaths(List<FileUploadDto> fileUploadDtoList) {
        List<String> result = new ArrayList<>();
        if (fileUploadDtoList != null && !fileUploadDtoList.isEmpty()) {
            for (int i = 0; i < fileUploadDtoList.size(); i++) {
                FileUploadDto uploadDto = fileUploadDtoList.get(i);
                if (TextUtils.isEmpty(uploadDto.getFileId()) && !TextUtils.isEmpty(uploadDto.getPath())) {
                    result.add(uploadDto.getPath());
                } else {
                    if (!TextUtils.isEmpty(uploadDto.getUrl())) {
                        result.add(uploadDto.getUrl());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Normalises each candidate that is a local file to its file Uri string before looking it up,
     * so existing is expected to hold Uri strings. It returns the untouched candidate strings that
     * were not found, in their original order.
     */
    private List<String> excludeExistingPaths(List<String> candidates, List<String> existing) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < candidates.size(); i++) {
            String s = candidates.get(i);
            String uri = s;
            if (URLUtil.isFileUrl(s) || new File(s).exists()) {
                uri = Uri.fromFile(new File(s)).toString();
            }
            boolean ext = existing.contains(uri);
            if (!ext) {
                result.add(s);
            }

        }
        return result;
    }

    /**
     * A null point leaves the form and both fields unchanged, while recordDto must be non-null
     * because it is dereferenced below. Both fields are assigned before any form text is set, so
     * any text-changed listener fired during binding writes into the new record.
     */
    private void bindRecord(HiddenPointDTO pointDto, HiddenDisasterRecordDTO recordDto) {
        if (pointDto == null) {
            return;
        }
        this.pointDto = pointDto;
        this.recordDto = recordDto;

        FormFieldBinder.setStringText(uniNoField, pointDto.getUnino());
        FormFieldBinder.setStringText(nameField, pointDto.getName());
        FormFieldBinder.setDoubleText(longitudeField, pointDto.getLongitude());
        FormFieldBinder.setDoubleText(latitudeField, pointDto.getLatitude());

        FormFieldBinder.setLabelTipDms(longitudeField, pointDto.getLongitude() + "");
        FormFieldBinder.setLabelTipDms(latitudeField, pointDto.getLatitude() + "");
        FormFieldBinder.setStringText(geoLocationField, pointDto.getGeoLocation());

        // Location is province, city and region joined with no separator, each null part treated
        // as empty; for example a null city gives province plus region.
        FormFieldBinder.setStringText(locationField, (pointDto.getProvince() == null ? "" : pointDto.getProvince()) + (pointDto.getCity() == null ? "" : pointDto.getCity()) + (pointDto.getRegion() == null ? "" : pointDto.getRegion()));

        FormFieldBinder.setDoubleText(rightAngleYField, pointDto.getRightAngleY());
        FormFieldBinder.setDoubleText(rightAngleXField, pointDto.getRightAngleX());

        FormFieldBinder.setOptionText(typeDisasterField, pointDto.getTypeDisaster());
        FormFieldBinder.setStringText(recordIdField, recordDto.getRecordId());
        FormFieldBinder.setStringText(situaField, recordDto.getSitua());
        FormFieldBinder.setStringText(disasterTypeField, recordDto.getDisasterType());
        FormFieldBinder.setStringText(scaleField, recordDto.getScale());
        FormFieldBinder.setStringText(reasonField, recordDto.getReason());
        FormFieldBinder.setDoubleText(economicLossesField, recordDto.getEconomicLosses());
        FormFieldBinder.setIntegerText(doomNumField, recordDto.getDoomNum());
        FormFieldBinder.setIntegerText(missNumField, recordDto.getMissNum());
        FormFieldBinder.setIntegerText(hurtNumField, recordDto.getHurtNum());
        FormFieldBinder.setIntegerText(evacuationNumField, recordDto.getEvacuationNum());
        FormFieldBinder.setIntegerText(outOfDangerNumField, recordDto.getOutOfDangerNum());
        FormFieldBinder.setStringText(surPerField, recordDto.getSurPer());
        FormFieldBinder.setIntegerText(rideTimeField, recordDto.getRideTime());
        FormFieldBinder.setIntegerText(personTimeField, recordDto.getPersonTime());
        // Both image fields are fed through collectImagePaths, so entries that have neither a path
        // nor a url are not shown.
        photosField.setImageData(collectImagePaths(recordDto.getPhotos()));
        surPerSignsField.setImageData(collectImagePaths(recordDto.getSurPerSigns()));
        FormFieldBinder.setOptionText(happenTimeField, recordDto.getHappenTime());
        FormFieldBinder.setOptionText(filTimeField, recordDto.getSubmitTime());
    }


    /**
     * Splits an "other" option into main text and detail. For 其它（滑坡） the main text becomes 其它 and
     * the second text 滑坡, the brackets being cut off by substring. Empty input clears both texts.
     * Values without 其它, or without a matching suffix, go whole into the main text with an empty
     * second text.
     */
    private void setOptionText(FormOptionField view, String value) {

        if (TextUtils.isEmpty(value)) {
            view.setText("");
            view.setSecondText("");
            return;
        }
        if (value.contains("其它")) {
            Pattern pattern = Pattern.compile(PAREN_SUFFIX_PATTERN);
            Matcher matcher = pattern.matcher(value);
            if (matcher.find()) {
                view.setText(value.replaceAll(PAREN_SUFFIX_PATTERN, ""));
                String tmpValue = matcher.group();
                view.setSecondText(tmpValue.substring(1, tmpValue.length() - 1));
            } else {
                view.setText(value);
                view.setSecondText("");
            }
        } else {
            view.setText(value);
            view.setSecondText("");
        }
    }

    /**
     * Plain text listeners copy the text as typed into the record and then call the onDataChanged
     * hook.
     */
    private void onRecordIdChanged(View view, String s) {
        recordDto.setRecordId(s);
        onDataChanged();
    }

    private void onSituaChanged(View view, String s) {
        recordDto.setSitua(s);
        onDataChanged();
    }

    /**
     * Count fields store null when the text does not parse: "" or "12a" become null, "12" becomes
     * 12, and "99999999999" overflows int, throws, and also becomes null.
     */
    private void onOutOfDangerNumChanged(View view, String s) {
        try {
            recordDto.setOutOfDangerNum(Integer.parseInt(s));
        } catch (Exception e) {
            recordDto.setOutOfDangerNum(null);
        }
        onDataChanged();
    }


    private void onSurPerChanged(View view, String s) {
        recordDto.setSurPer(s);
        onDataChanged();
    }

    private void onRideTimeChanged(View view, String s) {
        try {
            recordDto.setRideTime(Integer.parseInt(s));
        } catch (Exception e) {
            recordDto.setRideTime(null);
        }
        onDataChanged();
    }

    private void onPersonTimeChanged(View view, String s) {
        try {
            recordDto.setPersonTime(Integer.parseInt(s));
        } catch (Exception e) {
            recordDto.setPersonTime(null);
        }
        onDataChanged();
    }

    // Appends a thumbnail suffix to remote image urls the loader supports
    private String toThumbUrl(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            int dp34px = DensityUtils.dpToPx(this, 34.0F);
            if (ImageLoader.isTrustedUrl(url)) {
                url += String.format("?imageMogr2/thumbnail/!%dx%dr", dp34px, dp34px, dp34px, dp34px);
            }
        }
        return url;
    }

    /**
     * month is 1-based here because onHappenTimeClick passes Calendar.MONTH + 1; the %02d padding
     * turns month 5 and day 7 into 05 and 07.
     */
    private void onDateSelected(int year, int month, int day) {
        String dateText = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);

        String current = happenTimeField.getText();
        // Text that is empty or lacks a full date-time gets the new date with midnight; otherwise
        // only the date part is replaced and the chosen time is kept. The record's happenTime is
        // written later, in onTimeSelected, not here.
        if (TextUtils.isEmpty(current) || !current.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            happenTimeField.setText(dateText + " 00:00:00");
        } else {
            String adjusted = current.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateText);
            happenTimeField.setText(adjusted);
        }
        // Picking a date always chains into the time picker, seeded from the text just written.
        showTimePicker(happenTimeField);
    }

    /**
     * The date picker starts at today when the field is empty, otherwise at the date
     * DateUtils.parseDate reads from the current text.
     */
    private void onHappenTimeClick(View v) {
        String current = happenTimeField.getText();
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(current)) {
            c.setTime(DateUtils.parseDate(current));
        }
        DialogUtils.showDatePickerDialog(this, this::onDateSelected, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private void onDisasterTypeChanged(View view, String s) {
        recordDto.setDisasterType(s);
        onDataChanged();
    }

    private void onScaleChanged(View view, String s) {
        recordDto.setScale(s);
        onDataChanged();
    }

    private void onReasonChanged(View view, String s) {
        recordDto.setReason(s);
        onDataChanged();
    }

    /**
     * Looks up every form field and wires its listener, then applies the enabled state. It must
     * run after setContentView and after imagePickHelper is created, since both are used here.
     */
    private void initView() {
        uniNoField = findViewById(R.id.uniNO);
        nameField = findViewById(R.id.name);
        typeDisasterField = findViewById(R.id.txt0_TypeDisaster);
        locationField = findViewById(R.id.location);
        geoLocationField = findViewById(R.id.geoLocation);
        longitudeField = findViewById(R.id.longitude);
        latitudeField = findViewById(R.id.latitude);
        rightAngleXField = findViewById(R.id.rightAngleX);
        rightAngleYField = findViewById(R.id.rightAngleY);
        recordIdField = findViewById(R.id.recordId);
        // The text listeners write into this.recordDto, so they rely on bindRecord having assigned
        // it before any edit arrives.
        recordIdField.setOnTextChangedListener(this::onRecordIdChanged);
        situaField = findViewById(R.id.situa);
        situaField.setOnTextChangedListener(this::onSituaChanged);
        disasterTypeField = findViewById(R.id.disasterType);
        disasterTypeField.setOnTextChangedListener(this::onDisasterTypeChanged);
        scaleField = findViewById(R.id.scale);
        scaleField.setOnTextChangedListener(this::onScaleChanged);
        reasonField = findViewById(R.id.reason);
        reasonField.setOnTextChangedListener(this::onReasonChanged);
        economicLossesField = findViewById(R.id.economicLosses);
        economicLossesField.setOnTextChangedListener(this::onEconomicLossesChanged);
        doomNumField = findViewById(R.id.doomNum);
        doomNumField.setOnTextChangedListener(this::onDoomNumChanged);
        missNumField = findViewById(R.id.missNum);
        missNumField.setOnTextChangedListener(this::onMissNumChanged);
        hurtNumField = findViewById(R.id.hurtNum);
        hurtNumField.setOnTextChangedListener(this::onHurtNumChanged);
        evacuationNumField = findViewById(R.id.evacuationNum);
        evacuationNumField.setOnTextChangedListener(this::onEvacuationNumChanged);
        outOfDangerNumField = findViewById(R.id.outOfDangerNum);
        outOfDangerNumField.setOnTextChangedListener(this::onOutOfDangerNumChanged);
        surPerField = findViewById(R.id.surPer);
        surPerField.setOnTextChangedListener(this::onSurPerChanged);
        rideTimeField = findViewById(R.id.rideTime);
        rideTimeField.setOnTextChangedListener(this::onRideTimeChanged);
        personTimeField = findViewById(R.id.personTime);
        personTimeField.setOnTextChangedListener(this::onPersonTimeChanged);
        photosField = findViewById(R.id.getPho);

        // The photo field gets the two pick sources, a callback for newly picked paths and a
        // callback for tapping or deleting thumbnails.
        DialogUtils.bindImageField(getSupportFragmentManager(), imagePickHelper, photosField, PHOTO_PICK_OPTIONS, new ImagePickHelper.StringListCallback() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onPathsPicked(List<String> list) {
                list.toArray(new String[list.size()]);


                // A record with no photo list gets a new empty one, attached to it before new
                // entries are added.
                List<FileUploadDto> imageList = recordDto.getPhotos();
                if (imageList == null) {
                    imageList = new ArrayList<>();
                    recordDto.setPhotos(imageList);
                }
                // Picked paths already in the record are removed from the pick, one occurrence per
                // stored entry; with stored /a and picked /a and /b, only /b is added.
                if (!imageList.isEmpty()) {
                    for (int i = 0; i < imageList.size(); i++) {
                        FileUploadDto fileUploadDto = imageList.get(i);
                        String path = fileUploadDto.getPath();
                        list.remove(path);
                    }
                }
                //添加的图片集合
                List<FileUploadDto> fileUploadDtos = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // New entries carry only a local path under the "photos" field name, so
                    // collectImagePaths shows them by that path.
                    FileUploadDto fileUploadDto = new FileUploadDto("photos", list.get(i));
                    fileUploadDtos.add(fileUploadDto);
                }
                // The field is refreshed and onDataChanged is called only when at least one path
                // was actually new.
                if (!fileUploadDtos.isEmpty()) {
                    imageList.addAll(fileUploadDtos);
                    List<String> imagePaths = collectImagePaths(imageList);
                    photosField.setImageData(imagePaths);
                    onDataChanged();
                }

            }
        }, new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String info) {
                        // Tapping a thumbnail opens the photo viewer on the record's own list,
                        // which openImageViewer remembers in uploadedFiles for
                        // removeSelectedImages.
                        openImageViewer(photosField, recordDto.getPhotos(), info, PHOTO_REQUEST_CODE);
                    }

                    @Override
                    public boolean onImageDelete(String info) {
                        removeImage(photosField, recordDto.getPhotos(), info);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File file) {
                        openImageViewer(photosField, recordDto.getPhotos(), file.getAbsolutePath(), PHOTO_REQUEST_CODE);
                    }
                }
        );


        filTimeField = findViewById(R.id.filTime);
        surPerSignsField = findViewById(R.id.surPerSigns);
        // Signature thumbnails go through toThumbUrl, and the add button opens the handwriting
        // screen instead of a picker.
        surPerSignsField.setOnThumbCallback(this::toThumbUrl);
        surPerSignsField.setOnAddImageClick(this::startSignature);
        surPerSignsField.setOnImageClickListener(new PhotoPickCallback() {
                                                     @Override
                                                     public void onImageClick(String s) {

                                                         // Each signature callback first gives the record an
                                                         // empty signature list if it has none, so the viewer
                                                         // and removeImage always work on the record's own
                                                         // list.
                                                         List<FileUploadDto> imageList = recordDto.getSurPerSigns();
                                                         if (imageList == null) {
                                                             imageList = new ArrayList<>();
                                                             recordDto.setSurPerSigns(imageList);
                                                         }
                                                         openImageViewer(surPerSignsField, imageList, s, SIGN_REQUEST_CODE);
                                                     }

                                                     @Override
                                                     public boolean onImageDelete(String s) {
                                                         showToast("删除图片:" + s);
                                                         List<FileUploadDto> imageList = recordDto.getSurPerSigns();
                                                         if (imageList == null) {
                                                             imageList = new ArrayList<>();
                                                             recordDto.setSurPerSigns(imageList);
                                                         }
                                                         removeImage(surPerSignsField, imageList, s);
                                                         return false;
                                                     }

                                                     @Override
                                                     public void onImageFileClick(File file) {
                                                         List<FileUploadDto> imageList = recordDto.getSurPerSigns();
                                                         if (imageList == null) {
                                                             imageList = new ArrayList<>();
                                                             recordDto.setSurPerSigns(imageList);
                                                         }
                                                         openImageViewer(surPerSignsField, imageList, file.getAbsolutePath(), SIGN_REQUEST_CODE);
                                                     }
                                                 }
        );
        happenTimeField = findViewById(R.id.happenTime);
        happenTimeField.setOnOptionClick(this::onHappenTimeClick);
        // Called last, once every field it touches has been looked up.
        updateFieldsEnabled();
    }

    /**
     * Loss accepts any text Double.parseDouble parses, for example "1.5e3" gives 1500.0;
     * unparsable or empty text stores null.
     */
    private void onEconomicLossesChanged(View view, String s) {
        try {
            recordDto.setEconomicLosses(Double.parseDouble(s));
        } catch (Exception e) {
            recordDto.setEconomicLosses(null);
        }
        onDataChanged();
    }

    private void onDoomNumChanged(View view, String s) {
        try {
            recordDto.setDoomNum(Integer.parseInt(s));
        } catch (Exception e) {
            recordDto.setDoomNum(null);
        }
        onDataChanged();
    }

    private void onMissNumChanged(View view, String s) {
        try {
            recordDto.setMissNum(Integer.parseInt(s));
        } catch (Exception e) {
            recordDto.setMissNum(null);
        }
        onDataChanged();
    }

    private void onHurtNumChanged(View view, String s) {
        try {
            recordDto.setHurtNum(Integer.parseInt(s));
        } catch (Exception e) {
            recordDto.setHurtNum(null);
        }
        onDataChanged();
    }

    private void onEvacuationNumChanged(View view, String s) {
        try {
            recordDto.setEvacuationNum(Integer.parseInt(s));
        } catch (Exception e) {
            recordDto.setEvacuationNum(null);
        }
        onDataChanged();
    }

    /**
     * Goes ahead only when the point has a fidldno, but passes the record's fidldno and recordId
     * to the presenter. The confirmation dialog is hidden in both cases.
     */
    private void deleteRecord(View button) {
        if (pointDto.getFidldno() != null) {
            presenter.updateRecordField(recordDto.getFidldno(), recordDto.getRecordId());
        } else {
            showToast("无法删除");
        }
        hideDialog();
    }

    /**
     * The time is padded to HH:mm, so hour 9 and minute 5 give 09:05. For the happen-time field it
     * becomes 09:05:00 and replaces the first h:m:s group of the current text, which
     * onDateSelected guaranteed exists, and the full text is stored in the record. Any other field
     * gets only HH:mm and nothing is stored.
     */
    private void onTimeSelected(FormOptionField view, int hour, int minute) {
        String timeText = String.format("%02d", hour) + ":" + String.format("%02d", minute);
        if (view.getId() == R.id.happenTime) {
            timeText += ":00";
            timeText = view.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", timeText);
            recordDto.setHappenTime(timeText);
        }
        view.setText(timeText);
    }

    /**
     * Opens a new, blank record. The optional point goes under KEY_FORM, and the result arrives in
     * the caller's onActivityResult with requestCode.
     */
    public static void start(Activity activity, int requestCode, HiddenPointDTO dto) {
        Intent intent = new Intent(activity, HiddenDisasterRecordActivity.class);
        Calendar.getInstance();
        intent.putExtra(LOAD_TYPE_EXTRA, "newTable");
        if (dto != null) {
            intent.putExtra("KEY_FORM", dto);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens an existing record. When either DTO is null no extras are added at all, so onCreate
     * falls back to an empty, read-only form.
     */
    public static void startWithContent(Activity activity, int requestCode, HiddenPointDTO pointDto, HiddenDisasterRecordDTO recordDto) {
        Intent intent = new Intent(activity, HiddenDisasterRecordActivity.class);
        if (pointDto != null && recordDto != null) {
            intent.putExtra("KEY_FORM", pointDto);
            intent.putExtra("KEY_CONTENT", recordDto);
            intent.putExtra(LOAD_TYPE_EXTRA, "loadWeb");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Seeds the time picker from the field's text only when it holds a full date-time; otherwise
     * the picker starts at the current time.
     */
    private void showTimePicker(FormOptionField view) {
        String current = view.getText();
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(current) && current.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            c.setTimeInMillis(DateUtils.parseMillis(current));
        }
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(this, (h, m) -> onTimeSelected(view, h, m), hourOfDay, minute);
    }

    // Drops the files the image viewer reported as removed
    private void removeSelectedImages(Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        // The viewer returns the ids to drop as strings. Each entry's id is built below as its
        // url, or its path when it has no url, turned into a file Uri string for local files. This
        // matches the Uri form openImageViewer hands to the viewer.
        List<String> removedIds = data.getStringArrayListExtra("extra_id_to_remove");

        List<FileUploadDto> currentPhotos = uploadedFiles;
        List<FileUploadDto> keeps = new ArrayList<>();
        switch (requestCode) {
            case PHOTO_REQUEST_CODE:
                for (int i = 0; i < currentPhotos.size(); i++) {
                    FileUploadDto photo = currentPhotos.get(i);
                    String docId = TextUtils.isEmpty(photo.getUrl()) ? photo.getPath() : photo.getUrl();
                    docId = URLUtil.isFileUrl(docId) || new File(docId).exists()
                            ? Uri.fromFile(new File(docId)).toString() : docId;
                    boolean remove = removedIds.contains(docId);
                    if (!remove && !removedIds.contains(docId)) {
                        keeps.add(photo);
                    }
                }
                // uploadedFiles is the record's own photo list, so refilling it in place is what
                // makes the refreshed field below show the removal.
                uploadedFiles.clear();
                uploadedFiles.addAll(keeps);
                onDataChanged();
                photosField.setImageData(collectImagePaths(recordDto.getPhotos()));
                updateFieldsEnabled();
                break;
            case SIGN_REQUEST_CODE:
                for (int i = 0; i < currentPhotos.size(); i++) {
                    FileUploadDto photo = currentPhotos.get(i);
                    String docId = TextUtils.isEmpty(photo.getUrl()) ? photo.getPath() : photo.getUrl();
                    docId = URLUtil.isFileUrl(docId) || new File(docId).exists()
                            ? Uri.fromFile(new File(docId)).toString() : docId;
                    boolean remove = removedIds.contains(docId);
                    if (!remove && !removedIds.contains(docId)) {
                        keeps.add(photo);
                    }
                }
                // Same in-place update for the signature list, followed by a refresh of the
                // signature field.
                uploadedFiles.clear();
                uploadedFiles.addAll(keeps);
                onDataChanged();
                surPerSignsField.setImageData(collectImagePaths(recordDto.getSurPerSigns()));
                updateFieldsEnabled();
                break;
        }
        onDataChanged();
    }

    @Override
    public void showRecord(HiddenDisasterRecordDTO record, MenuEditState menuState) {
        new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create()
                .showSuccessDelayed(1000L);


        setResult(Activity.RESULT_OK);

        this.editing = false;
        this.canEdit = true;
        this.menuState = menuState;
        updateFieldsEnabled();
        invalidateOptionsMenu();
        bindRecord(pointDto, record);
    }


    @Override
    protected void addPresenters(List<RxContract.RxView> testViewList) {
        // The presenter is both stored for this screen's calls and registered with the base class
        // through the list it supplies.
        testViewList.add(presenter = new HiddenDisasterRecordPresenter(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the pick helper first, since camera and album picks return through
        // this activity; only RESULT_OK results are handled further here.
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SIGN_REQUEST_CODE:
                    removeSelectedImages(data, SIGN_REQUEST_CODE);
                    break;
                case PHOTO_REQUEST_CODE:
                    removeSelectedImages(data, PHOTO_REQUEST_CODE);
                    break;
                // 61442 is the code startSignature passes to the handwriting screen. The returned
                // file is added only if the signature field does not already show it, and is
                // stored as a "surPerSigns" entry holding its local path.
                case 61442:
                    String filePath = HandWriteActivity.getSignFromIntent(data);
                    List<String> signImages = surPerSignsField.getImageData();
                    List<String> newImages = new ArrayList<>();
                    if (!signImages.isEmpty()) {
                        if (!signImages.contains(filePath)) {
                            newImages.add(filePath);
                        }
                    } else {
                        newImages.add(filePath);
                    }
                    if (!newImages.isEmpty()) {
                        surPerSignsField.setNonEmptyImages(newImages);
                        if (recordDto.getSurPerSigns() == null) {
                            recordDto.setSurPerSigns(new ArrayList<>());
                        }
                        for (int i = 0; i < newImages.size(); i++) {
                            recordDto.getSurPerSigns().add(new FileUploadDto("surPerSigns", newImages.get(i)));
                        }
                        onDataChanged();
                    }
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Defaults apply when the caller sends no flags: editable rights on, edit mode off.
        canEdit = getIntent().getBooleanExtra(CAN_EDIT_EXTRA, true);
        editing = getIntent().getBooleanExtra(EDITING_EXTRA, false);
        created = true;
        // The layout must be set before initView looks up fields; preferences and gson are created
        // here as well.
        setContentView(R.layout.activity_disaster_point_record);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preferences = getSharedPreferences("data", MODE_PRIVATE);
        gson = new Gson();

        imagePickHelper = new ImagePickHelper(this);
        String loadType = getIntent().getStringExtra(LOAD_TYPE_EXTRA);
        HiddenPointDTO pointDto = null;
        HiddenDisasterRecordDTO recordDto = null;
        if ("newTable".equals(loadType)) {
            // A new record takes the point's fidldno, when a point was sent, and a fresh random
            // record id, and opens straight in edit mode.
            pointDto = (HiddenPointDTO) getIntent().getSerializableExtra("KEY_FORM");
            recordDto = new HiddenDisasterRecordDTO();
            // Takes the fidldno from the point in KEY_FORM when one was given.
            recordDto.setFidldno(pointDto != null ? pointDto.getFidldno() : null);
            recordDto.setRecordId(UuidUtils.randomEncodedUuid());
            onDataChanged();
            this.canEdit = true;
            this.editing = true;
            menuState = new MenuEditState(true, true, false, true, false, false, false);
        } else if ("loadWeb".equals(loadType)) {

            pointDto = (HiddenPointDTO) getIntent().getSerializableExtra("KEY_FORM");
            recordDto = (HiddenDisasterRecordDTO) getIntent().getSerializableExtra("KEY_CONTENT");
            //判断是否存在menu菜单
            if (getIntent().getExtras().containsKey(MENU_STATE_EXTRA)) {
                menuState = (MenuEditState) getIntent().getSerializableExtra(MENU_STATE_EXTRA);
                if (menuState != null) {
                    shouldRefresh = false;
                }
            } else {
                menuState = new MenuEditState(false, false, false, true, false, false, false);
            }

        }
        // Missing DTOs are replaced with empty ones, so bindRecord and the listeners never meet a
        // null point or record.
        if (pointDto == null) {
            pointDto = new HiddenPointDTO();
        }
        if (recordDto == null) {
            recordDto = new HiddenDisasterRecordDTO();
        }
        if (menuState == null) {
            menuState = new MenuEditState(false, false, false, true, false, false, false);
        }
        //初始化
        initView();
        // initView must come first because bindRecord writes into the fields it looks up.
        bindRecord(pointDto, recordDto);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each action switches on the menu id; actions that change edit mode also call
        // invalidateOptionsMenu so onPrepareOptionsMenu re-evaluates visibility.
        new Gson();
        switch (item.getItemId()) {
            case R.id.id_edit:
                editing = true;
                updateFieldsEnabled();
                invalidateOptionsMenu();
                break;
            case R.id.id_save_to_server:
                try {
                    // valid() returns a message to show when the record is not ready to send; an
                    // empty or null message means it may be saved.
                    String warning = recordDto.valid();
                    if (!TextUtils.isEmpty(warning)) {
                        showToast(warning);
                        return true;
                    }
                    presenter.saveRecord(recordDto);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case R.id.id_delete:
                showDualDialog(true, null, "是否继续删除？", "删除", "取消", this::deleteRecord, this::onDeleteCancelled);
                break;
            // Local save leaves edit mode and returns getResultDto, which here is the point rather
            // than the record, under KEY_FORM with RESULT_OK.
            case R.id.id_save:
                editing = false;
                updateFieldsEnabled();
                invalidateOptionsMenu();
                Intent intent = new Intent();
                intent.putExtra("KEY_FORM", getResultDto());
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Home returns true directly, so the base class does not handle the up action as well.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = null;
        // Edit is offered only outside edit mode; upload only inside it and only if the menu state
        // allows saving to server; delete only outside it when the menu state allows deleting.
        // Apply and download are always hidden, and the plain Save item keeps its visibility from
        // the menu resource.
        item = menu.findItem(R.id.id_edit);
        if (item != null) {
            item.setVisible(menuState.canEdit && canEdit && !editing);
        }

        item = menu.findItem(R.id.id_apply);
        if (item != null) {
            item.setVisible(false);
        }

        item = menu.findItem(R.id.id_save_to_server);
        if (item != null) {
            item.setVisible(menuState.canSave2Server && menuState.canEdit && canEdit && editing);
        }


        item = menu.findItem(R.id.id_delete);
        if (item != null) {
            item.setVisible(menuState.canDelete && menuState.canEdit && canEdit && !editing);
        }

        item = menu.findItem(R.id.id_download);
        if (item != null) {
            item.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public String currentRecordId() {
        // Answers the contract with the id UserUtils.getUserId returns for this context.
        return UserUtils.getUserId(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the viewer, picker and signature screens,
        // whenever the record has both ids and shouldRefresh is still true.
        if (!TextUtils.isEmpty(recordDto.getFidldno()) && !TextUtils.isEmpty(recordDto.getRecordId()) && shouldRefresh)
            presenter.clearRecordField(recordDto.getFidldno(), recordDto.getRecordId());
    }


    @Override
    public void showMenuState(MenuEditState menuState) {
        if (menuState != null) {
            this.menuState = menuState;
        } else {
            this.menuState = new MenuEditState();
        }
        invalidateOptionsMenu();
        updateFieldsEnabled();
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
     * The request code here must match the 61442 case in onActivityResult.
     */
    private void startSignature(View view) {
        HandWriteActivity.startForSign(HiddenDisasterRecordActivity.this, 61442);
    }

    /**
     * Fields taken from the point are always read-only; every record field follows the editing
     * flag. It needs initView to have run, since it dereferences each field.
     */
    protected void updateFieldsEnabled() {
        uniNoField.setViewEnable(false);
        nameField.setViewEnable(false);
        typeDisasterField.setViewEnable(false);
        locationField.setViewEnable(false);
        geoLocationField.setViewEnable(false);
        longitudeField.setViewEnable(false);
        latitudeField.setViewEnable(false);
        rightAngleXField.setViewEnable(false);
        rightAngleYField.setViewEnable(false);
        recordIdField.setViewEnable(editing);
        situaField.setViewEnable(editing);
        disasterTypeField.setViewEnable(editing);
        scaleField.setViewEnable(editing);
        reasonField.setViewEnable(editing);
        economicLossesField.setViewEnable(editing);
        doomNumField.setViewEnable(editing);
        missNumField.setViewEnable(editing);
        hurtNumField.setViewEnable(editing);
        evacuationNumField.setViewEnable(editing);
        outOfDangerNumField.setViewEnable(editing);
        surPerField.setViewEnable(editing);
        rideTimeField.setViewEnable(editing);
        personTimeField.setViewEnable(editing);
        photosField.setViewEnable(editing);
        surPerSignsField.setViewEnable(editing);
        filTimeField.setViewEnable(editing);
        happenTimeField.setViewEnable(editing);
    }

    private void onDeleteCancelled(View view) {
        hideDialog();
    }

    /**
     * Protected so a subclass can return a different object from the Save action.
     */
    protected Serializable getResultDto() {
        return pointDto;
    }


    /**
     * Empty here; it is called after every edit, as a hook a subclass can override.
     */
    protected void onDataChanged() {
    }

    @Override
    public void showPointDetail(HiddenPointDTO pointDto, HiddenDisasterRecordDTO recordDto) {

    }

    @Override
    public void dismissDialog() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
