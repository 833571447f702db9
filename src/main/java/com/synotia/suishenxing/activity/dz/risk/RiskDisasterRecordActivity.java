/*
 * Shows and edits one disaster record for a risk point. onCreate picks a new or passed-in record
 * from the intent's load type, initView finds the fields and hooks each record field to a handler
 * that writes into record, and bindRecord fills the screen. Point fields stay read-only, record
 * fields accept input only while isEditing is true, and menuState, canEdit and isEditing together
 * decide in onPrepareOptionsMenu which of edit, upload and delete show. Photos and signatures are
 * FileUploadDto lists on record; the picker, the image viewer and the hand-write screen report
 * back through onActivityResult, with uploadList carrying the list handed to the viewer until its
 * result arrives.
 */
package com.synotia.suishenxing.activity.dz.risk;

import android.app.Activity;
import android.content.Context;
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
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.HandWriteActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.mvp.presenter.RiskEditPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.UserUtils;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.contract.RiskDisasterEditContract;
import option.PhotoPickCallback;
import app.view.RxContract;

public class RiskDisasterRecordActivity extends BaseActivity implements RiskDisasterEditContract.View2 {
    /**
     * Extra holding a MenuEditState; onCreate reads it only for the "loadWeb" load type, and a
     * non-null value there also turns autoLoad off.
     */
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";
    /**
     * Boolean extra read in onCreate with a default of true; the "newTable" load type then sets
     * canEdit to true regardless.
     */
    public static final String KEY_CANEDIT = "KEY_CANEDIT";
    /**
     * 是否编辑状态变量名称（bool）
     */
    public static final String KEY_EDITING = "KEY_EDITING";
    /**
     * String extra choosing how onCreate fills the screen: "newTable" comes from startForNew,
     * "loadWeb" from startWithContent, and any other value or none leaves empty DTOs and a default
     * menu state.
     */
    public static final String KEY_LOAD_TYPE = "loadType";
    /**
     * Matches a bracketed suffix, in half- or full-width brackets, only when it directly follows
     * the "other" word in either spelling; the lookbehind keeps that word out of the match, so
     * group() holds just the brackets and their content.
     */
    private static final String OTHER_SUFFIX_PATTERN = "(?<=其[他它])[\\(（](.*?)[\\)）]";
    /**
     * 是否可以编辑
     */
    protected boolean canEdit;
    /**
     * 是否编辑状态
     */
    protected boolean isEditing;
    protected boolean initialized = false;
    /**
     * Opened in onCreate on the private "data" preferences file.
     */
    private SharedPreferences prefs;
    private Gson gson;
    //region 读取控件变量
    private FormInputField customIdField;
    private FormInputField nameField;
    private FormOptionField typeField;
    private FormOptionField typeNameField;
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
    private FormImageField photoField;
    /**
     * Signature images, filled from record.getSurPerSigns() and extended by results from the
     * hand-write screen.
     */
    private FormImageField surPerSignsField;
    private FormOptionField submitTimeField;
    private FormOptionField happenTimeField;
    //endregion
    private ImagePickHelper imagePicker;
    /**
     * Set only in addPresenters; menu actions, deleteRecord and onResume all call it.
     */
    private RiskEditPresenter presenter;
    /**
     * The point the record belongs to; its values are shown read-only and it is what
     * getRecordForResult hands back on save.
     */
    private RiskPointDTO riskPoint;
    /**
     * Every change handler writes into this object, so it must be non-null before any field
     * reports an edit; onCreate's fallbacks guarantee a value.
     */
    private RiskDisasterRecordDTO record;
    // 是否在 onResume 时加载记录
    private boolean autoLoad = true;
    /**
     * Labels for the photo field's add choices, in the order given to DialogUtils.bindImageField.
     */
    private static final List<String> photoOptions = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
        }
    };
    /**
     * Category labels; the static block below walks them in this order to fill typeItemsMap.
     */
    private static final List<String> riskTypes = new ArrayList<String>() {
        {
            add("部位类");
            add("建设项目类");
            add("设施设备类");
            add("其它");
        }
    };
    /**
     * Built once when the class loads: each category gets its fixed list of sub-types, every list
     * ending with the "other" entry. Arrays.asList gives fixed-size lists, so they cannot grow or
     * shrink.
     */
    private static final Map<String, List<String>> typeItemsMap = new HashMap<>();

    static {
        // A key is added only for a label named in one of the branches; each of the four labels in
        // riskTypes matches one.
        for (String type : riskTypes) {
            if ("部位类".equals(type)) {
                typeItemsMap.put(type, Arrays.asList("余泥渣土(建筑垃圾)受纳场", "垃圾填埋场", "建房削坡", "修路削坡", "采石削坡", "取土削坡", "其它"));
            } else if ("建设项目类".equals(type)) {
                typeItemsMap.put(type, Arrays.asList("建筑工程", "地下空间", "基坑施工", "其它"));
            } else if ("设施设备类".equals(type)) {
                typeItemsMap.put(type, Arrays.asList("管线管廊", "旧挡土墙", "围墙", "基坑施工", "其它"));
            } else if ("其它".equals(type)) {
                typeItemsMap.put(type, Arrays.asList("其它"));
            }
        }
    }

    /**
     * 移除图片项
     */
    private void removeImageItem(FormImageField imageField, List<FileUploadDto> data, String imagePath) {
        // Null or empty input returns at once and leaves uploadList as it was. Otherwise data is
        // rebuilt in place, keeping every item whose path differs from imagePath, so duplicates of
        // that path all go. Items are paired by index with the path list built from data, which
        // assumes exactly one path per element. Rewriting in place rather than replacing the list
        // keeps anyone holding the same list in step.
        if (data == null || data.isEmpty()) {
            return;
        }
        // Remembered so that a later viewer result in onImagesRemoved works on this same list.
        uploadList = data;
        List<String> items = MainRockMassEditorActivity.getImagePaths(data);
        List<String> removeIds = new ArrayList<>();
        List<FileUploadDto> temp = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String s = items.get(i);
            if (!s.equals(imagePath)) {
                temp.add(data.get(i));
            }
        }
        data.clear();
        data.addAll(temp);
        // Redraws from the trimmed list so the field and data agree.
        imageField.setImageData(MainRockMassEditorActivity.getImagePaths(data));
    }

    /**
     * The list last handed to the image viewer or removed from; onImagesRemoved filters it when
     * the viewer returns, so openImageViewer must run before that result arrives.
     */
    private List<FileUploadDto> uploadList;
    private void openImageViewer(FormImageField imageField, List<FileUploadDto> data, String imagePath, int requestCode) {
        if (data != null && !data.isEmpty()) {
            int position = 0;
            uploadList = data;
            List<String> items = getImagePaths(data);
            List<Uri> uriList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                String uri = items.get(i);
                if (URLUtil.isFileUrl(uri) || new File(uri).exists()) {
                    Uri u = Uri.fromFile(new File(uri));
                    uriList.add(u);
                } else {
                    uriList.add(Uri.parse(uri));
                }
                if (uri.equals(imagePath)) {
                    position = i;
                }
            }
            // Only the two image request codes open the viewer; they differ in title and in the
            // flag after isEditing, and the code is what onActivityResult uses to tell photos from
            // signatures.
            if (requestCode == REQUEST_CODE_PHOTO) {
                ImageViewerActivity.launchForResult(this, uriList, "相片", position, isEditing, true, requestCode);
            } else if (requestCode == REQUEST_CODE_SIGNATURE) {
                ImageViewerActivity.launchForResult(this, uriList, "签名", position, isEditing, false, requestCode);
            }
        }
    }

    /**
     * Distinct values so onActivityResult can route each result; 0x3000 and 0x3001 are 12288 and
     * 12289, and 61442 is 0xF002.
     */
    private static final int REQUEST_CODE_PHOTO = 0x3000;
    private static final int REQUEST_CODE_SIGNATURE = 0x3001;
    private static final int REQUEST_CODE_HAND_WRITE = 61442;

    /**
     * 经纬度，m
     */
    private void setAmountLabel(FormInputField fieldGeologicalSize, String s) {
        // Text that does not parse as a double leaves 0, so the tip shows the zero value. Math.abs
        // drops the sign before CoordinateConverter formats degrees, minutes and seconds, so
        // -113.5 and 113.5 give the same tip.
        double area = 0;
        try {
            area = Double.parseDouble(s);
        } catch (Exception e) {

        }
        fieldGeologicalSize.setLabelTip(CoordinateConverter.formatDms(Math.abs(area)));
    }

    public static List<String> getImagePaths(List<FileUploadDto> photos) {
        // An item not yet uploaded (empty fileId, non-empty path) gives its local path; any other
        // item gives its url when that is non-empty and is skipped otherwise. The result can
        // therefore be shorter than photos. Null or empty input returns an empty list, never null.
        List<String> imagePaths = new ArrayList<>();
        if (photos != null && !photos.isEmpty()) {
            for (int i = 0; i < photos.size(); i++) {
                FileUploadDto dto = photos.get(i);
                if (TextUtils.isEmpty(dto.getFileId()) && !TextUtils.isEmpty(dto.getPath())) {
                    imagePaths.add(dto.getPath());
                } else if (!TextUtils.isEmpty(dto.getUrl())) {
                    imagePaths.add(dto.getUrl());
                }
            }
        }
        return imagePaths;
    }

    /**
     * 获取后面未添加的元素
     */
    private List<String> diffPaths(List<String> imagePaths2, List<String> imagePaths) {
        List<String> pathsNotIncluded = new ArrayList<>();
        for (int i = 0; i < imagePaths2.size(); i++) {
            String s = imagePaths2.get(i);
            String uri;
            if (URLUtil.isFileUrl(s) || new File(s).exists()) {
                Uri u = Uri.fromFile(new File(s));
                uri = u.toString();
            } else {
                uri = s;
            }

            if (!imagePaths.contains(uri)) {
                pathsNotIncluded.add(s);
            }
        }
        return pathsNotIncluded;
    }

    /**
     * A null point leaves the screen untouched. record is read without a check, so callers must
     * pass one. Both are stored before the fields are filled, so any change callback raised while
     * filling writes into record.
     */
    private void bindRecord(RiskPointDTO data, RiskDisasterRecordDTO record) {
        if (data == null) return;
        this.riskPoint = data;
        this.record = record;
        // 基础信息
        FormFieldBinder.setStringText(customIdField, data.getCustomId());
        FormFieldBinder.setStringText(this.nameField, data.getName());
        FormFieldBinder.setDoubleText(longitudeField, data.getLongitude());
        FormFieldBinder.setDoubleText(latitudeField, data.getLatitude());
        FormFieldBinder.setStringText(geoLocationField, data.getGeoLocation());
        // Joins province, city and region with no separator and treats null as empty, so a point
        // with only province and region set shows those two run together.
        FormFieldBinder.setStringText(locationField, (data.getProvince() == null ? "" : data.getProvince())
                + (data.getCity() == null ? "" : data.getCity()) + (data.getRegion() == null ? "" : data.getRegion()));
        FormFieldBinder.setDoubleText(rightAngleYField, data.getRightAngleY());
        FormFieldBinder.setDoubleText(rightAngleXField, data.getRightAngleX());
        FormFieldBinder.setOptionText(typeField, data.getType());
        FormFieldBinder.setOptionText(typeNameField, data.getTypeName());
        // 灾情记录信息
        FormFieldBinder.setStringText(recordIdField, record.getRecordId());
        FormFieldBinder.setStringText(situaField, record.getSitua());
        FormFieldBinder.setStringText(disasterTypeField, record.getDisasterType());
        FormFieldBinder.setStringText(scaleField, record.getScale());
        FormFieldBinder.setStringText(reasonField, record.getReason());
        FormFieldBinder.setDoubleText(economicLossesField, record.getEconomicLosses());
        FormFieldBinder.setIntegerText(doomNumField, record.getDoomNum());
        FormFieldBinder.setIntegerText(missNumField, record.getMissNum());
        FormFieldBinder.setIntegerText(hurtNumField, record.getHurtNum());
        FormFieldBinder.setIntegerText(evacuationNumField, record.getEvacuationNum());
        FormFieldBinder.setIntegerText(outOfDangerNumField, record.getOutOfDangerNum());
        FormFieldBinder.setStringText(surPerField, record.getSurPer());
        FormFieldBinder.setIntegerText(rideTimeField, record.getRideTime());
        FormFieldBinder.setIntegerText(personTimeField, record.getPersonTime());
        photoField.setImageData(getImagePaths(record.getPhotos()));
        surPerSignsField.setImageData(getImagePaths(record.getSurPerSigns()));
        FormFieldBinder.setOptionText(happenTimeField, record.getHappenTime());
        FormFieldBinder.setOptionText(submitTimeField, record.getSubmitTime());
    }

    /**
     * 设置其它选项(带括号format)
     */
    private void setOptionText(FormOptionField field, String value) {
        // Null or empty clears both texts. Only a value containing the "other" word spelled 其它 is
        // split: the bracketed suffix after it is removed from the main text and its inside goes
        // to the second text, so 其它(围墙) shows 其它 with 围墙 as second text. A value without a match
        // is shown whole with an empty second text.
        if (TextUtils.isEmpty(value)) {
            field.setText("");
            field.setSecondText("");
            return;
        }
        if (value.contains("其它")) {
            // 提取 只带尾部括号 的内容
            Pattern pattern = Pattern.compile(OTHER_SUFFIX_PATTERN);
            Matcher matcher = pattern.matcher(value);
            if (matcher.find()) {
                // 去除指定后缀
                value = value.replaceAll(OTHER_SUFFIX_PATTERN, "");
                field.setText(value);
                // 取括号
                String bracketValue = matcher.group();
                // group() holds both brackets but not the lookbehind, so dropping the first and
                // last character leaves only the content; a bracket is one character in either
                // width.
                bracketValue = bracketValue.substring(1, bracketValue.length() - 1);
                field.setSecondText(bracketValue);
            } else {
                field.setText(value);
                field.setSecondText("");
            }
        } else {
            field.setText(value);
            field.setSecondText("");
        }
    }
    //region 数据改变
    /**
     * 巡查记录编号
     */
    private void onRecordIdChanged(View view, String currentValue) {
        // Needs record to be set, as bindRecord does before filling fields; each handler writes
        // one property and then calls onDataChanged.
        record.setRecordId(currentValue);
        onDataChanged();
    }

    /**
     * 灾害情况描述
     */
    private void onSituaChanged(View view, String currentValue) {
        record.setSitua(currentValue);
        onDataChanged();
    }

    /**
     * 已撤离人数
     */
    private void onOutOfDangerNumChanged(View view, String currentValue) {
        try {
            // Any text that is not a whole int, including empty text or "1.5", stores null, so
            // clearing the field clears the value instead of keeping the old count.
            record.setOutOfDangerNum(Integer.parseInt(currentValue));
        } catch (Exception e) {
            record.setOutOfDangerNum(null);
        }
        onDataChanged();
    }

    /**
     * 巡查人员
     */
    private void onSurPerChanged(View view, String currentValue) {
        record.setSurPer(currentValue);
        onDataChanged();
    }

    /**
     * 路上花费时间
     */
    private void onRideTimeChanged(View view, String currentValue) {
        try {
            // Same rule as the counts: "30" stores 30, while "" or "abc" stores null.
            record.setRideTime(Integer.parseInt(currentValue));
        } catch (Exception e) {
            record.setRideTime(null);
        }
        onDataChanged();
    }

    /**
     * 现场花费时间
     */
    private void onPersonTimeChanged(View view, String currentValue) {
        try {
            record.setPersonTime(Integer.parseInt(currentValue));
        } catch (Exception e) {
            record.setPersonTime(null);
        }
        onDataChanged();
    }

    //endregion
    private String toThumbUrl(String imageUrl) {
        // Only http or https URLs on the one host checked below with no query string get the
        // thumbnail query; local paths and other URLs come back unchanged. Width and height are
        // both the pixel size of 34dp, so where that comes to 102px both numbers in the query are
        // 102. The signature field uses this as its thumb callback.
        if (URLUtil.isHttpsUrl(imageUrl) || URLUtil.isHttpUrl(imageUrl)) {
            int width = DensityUtils.dpToPx(this, 34.0F);
            int height = width;
            Uri uri = Uri.parse(imageUrl);
            String domain = uri.getHost();

            if ("files.example".equals(domain) && TextUtils.isEmpty(uri.getQuery())) {
                // 添加缩略图参数
                String query = String.format("?imageMogr2/thumbnail/!%dx%dr", width, height,width,height);
                imageUrl += query;
            }
        }
        return imageUrl;
    }

    /**
     * 日期选择回调
     */
    private void onDateSelected(int year, int month, int day) {
        // 拼接选中的日期为 "YYYY-MM-DD" 格式
        String selectedDate = String.format("%02d", year) + "-" +
                String.format("%02d", month) + "-" +
                String.format("%02d", day);

        // Each date part is zero-padded to two digits. When the field already holds a full date
        // and time, only the first date part is replaced so an earlier chosen time survives: a
        // field ending in 08:30:00 keeps 08:30:00 with the new date. Otherwise the time starts at
        // 00:00:00. The time picker then opens on the same field; record is written only once a
        // time is picked, in onTimePicked.
        String currentText = happenTimeField.getText();
        // 检查 FormOptionField 是否已有时间
        if (!TextUtils.isEmpty(currentText) && currentText.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            String replacedText = currentText.replaceFirst("[\\d]+-[\\d]+-[\\d]+", selectedDate);
            happenTimeField.setText(replacedText);
        } else {
            happenTimeField.setText(selectedDate + " " + "00:00:00");
        }
        showTimePicker(happenTimeField); // 显示时间选择器
    }

    /**
     * 日期选择
     */
    private void showDatePicker(View view) {
        // Text present seeds the calendar through DateUtils.parseDate; with no text the picker
        // opens on today. Only happenTimeField is read, whichever view was clicked.
        String currentText = happenTimeField.getText(); // 获取 FormOptionField 中的当前时间
        Calendar calendar = Calendar.getInstance();

        // 检查是否已有时间，如果有则解析并设置
        if (!TextUtils.isEmpty(currentText)) {
            calendar.setTime(DateUtils.parseDate(currentText));
        }

        // 获取当前日期（或已解析的日期）
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // Calendar 的月份是从 0 开始的
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // 显示日期选择器
        DialogUtils.showDatePickerDialog(this, this::onDateSelected, year, month, day);
    }

    /**
     * 灾害类型
     */
    private void onDisasterTypeChanged(View view, String currentValue) {
        record.setDisasterType(currentValue);
        onDataChanged();
    }

    /**
     * 规模
     */
    private void onScaleChanged(View view, String currentValue) {
        record.setScale(currentValue);
        onDataChanged();
    }

    /**
     * 灾情成因
     */
    private void onReasonChanged(View view, String currentValue) {
        record.setReason(currentValue);
        onDataChanged();
    }


    private void initView() {
        //region findViewById
        customIdField = findViewById(R.id.customId);
        // Must run before bindRecord, which writes into these fields. Point fields get no change
        // listener and refreshEditable keeps them read-only.
        nameField = findViewById(R.id.name);
        typeField = findViewById(R.id.type);
        typeNameField = findViewById(R.id.typeName);
        locationField = findViewById(R.id.location);
        geoLocationField = findViewById(R.id.geoLocation);
        longitudeField = findViewById(R.id.longitude);
        latitudeField = findViewById(R.id.latitude);
        rightAngleXField = findViewById(R.id.rightAngleX);
        rightAngleYField = findViewById(R.id.rightAngleY);
        recordIdField = findViewById(R.id.recordId);
        // Each record field reports edits through a handler that writes the matching property of
        // record.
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
        photoField = findViewById(R.id.getPho);
        DialogUtils.bindImageField(getSupportFragmentManager(), imagePicker,photoField, photoOptions, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> paths) {
                String[] pathArray = paths.toArray(new String[paths.size()]);
                // 获取新增的
                List<FileUploadDto> fileUploadPhotos = record.getPhotos();
                if (fileUploadPhotos == null) {
                    fileUploadPhotos = new ArrayList<>();
                    record.setPhotos(fileUploadPhotos);
                }
                if (!fileUploadPhotos.isEmpty()) {
                    for (int i = 0; i < fileUploadPhotos.size(); i++) {
                        FileUploadDto dto = fileUploadPhotos.get(i);
                        // Compares by getPath only, so an item known only by its url never matches
                        // a picked path.
                        paths.remove(dto.getPath());
                    }
                }
                List<FileUploadDto> fileUploadDtoList = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    String s = paths.get(i);
                    fileUploadDtoList.add(new FileUploadDto("photos", s));
                }
                if (!fileUploadDtoList.isEmpty()) {
                    fileUploadPhotos.addAll(fileUploadDtoList);
                    List<String> imagePaths = getImagePaths(fileUploadPhotos);
                    photoField.setImageData(imagePaths);
                    onDataChanged();
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String path) {
                // The viewer is given record's own photo list, so removals it reports are applied
                // to that list in onImagesRemoved.
                openImageViewer(photoField, record.getPhotos(), path, REQUEST_CODE_PHOTO);
            }

            @Override
            public boolean onImageDelete(String path) {
                removeImageItem(photoField, record.getPhotos(), path);
                return false;
            }

            @Override
            public void onImageFileClick(File path) {
                openImageViewer(photoField, record.getPhotos(), path.getAbsolutePath(), REQUEST_CODE_PHOTO);
            }
        });
        // Gets no click handler here; bindRecord is what fills it.
        submitTimeField = findViewById(R.id.filTime);
        surPerSignsField = findViewById(R.id.surPerSigns);
        // Signature thumbnails pass through toThumbUrl, and tapping add opens the hand-write
        // screen whose result arrives under REQUEST_CODE_HAND_WRITE.
        surPerSignsField.setOnThumbCallback(this::toThumbUrl);
        surPerSignsField.setOnAddImageClick(this::openHandWrite);
        surPerSignsField.setOnImageClickListener(new PhotoPickCallback() {
            @Override
            public void onImageClick(String path) {
                // Each signature callback first makes sure record has a list, so the viewer and
                // removal never get null and new signatures land in the same list.
                List<FileUploadDto> getPho = record.getSurPerSigns();
                if (getPho == null) {
                    getPho = new ArrayList<>();
                    record.setSurPerSigns(getPho);
                }
                openImageViewer(surPerSignsField, getPho, path, REQUEST_CODE_SIGNATURE);
            }

            @Override
            public boolean onImageDelete(String path) {
                List<FileUploadDto> getPho = record.getSurPerSigns();
                if (getPho == null) {
                    getPho = new ArrayList<>();
                    record.setSurPerSigns(getPho);
                }
                removeImageItem(surPerSignsField, getPho, path);
                return false;
            }

            @Override
            public void onImageFileClick(File path) {
                List<FileUploadDto> getPho = record.getSurPerSigns();
                if (getPho == null) {
                    getPho = new ArrayList<>();
                    record.setSurPerSigns(getPho);
                }
                openImageViewer(surPerSignsField, getPho, path.getAbsolutePath(), REQUEST_CODE_SIGNATURE);
            }
        });
        happenTimeField = findViewById(R.id.happenTime);
        // Only the happen time opens a picker: the date first, then the time from onDateSelected.
        happenTimeField.setOnOptionClick(this::showDatePicker);
        //endregion
        refreshEditable();
    }

    private void onEconomicLossesChanged(View view, String currentValue) {
        // Uses Double.parseDouble, so "1e3" stores 1000.0 and empty or bad text stores null.
        try {
            record.setEconomicLosses(Double.parseDouble(currentValue));
        } catch (Exception e) {
            record.setEconomicLosses(null);
        }
        onDataChanged();
    }

    private void onDoomNumChanged(View view, String currentValue) {
        try {
            // Same whole-int rule as the other counts; text that fails to parse stores null.
            record.setDoomNum(Integer.parseInt(currentValue));
        } catch (Exception e) {
            record.setDoomNum(null);
        }
        onDataChanged();
    }

    private void onMissNumChanged(View view, String currentValue) {
        try {
            record.setMissNum(Integer.parseInt(currentValue));
        } catch (Exception e) {
            record.setMissNum(null);
        }
        onDataChanged();
    }

    private void onHurtNumChanged(View view, String currentValue) {
        try {
            record.setHurtNum(Integer.parseInt(currentValue));
        } catch (Exception e) {
            record.setHurtNum(null);
        }
        onDataChanged();
    }

    private void onEvacuationNumChanged(View view, String currentValue) {
        try {
            record.setEvacuationNum(Integer.parseInt(currentValue));
        } catch (Exception e) {
            record.setEvacuationNum(null);
        }
        onDataChanged();
    }

    private void deleteRecord(View view) {
        // The check reads the point's fidldno, but the presenter gets the record's fidldno and
        // recordId; the dialog is hidden on both branches.
        if(riskPoint.getFidldno() != null){
            presenter.updateRecordField(record.getFidldno(),record.getRecordId());
        } else {
            showToast("无法删除");
        }
        hideDialog();
    }

    /**
     * 时间选择回调
     */
    private void onTimePicked(FormOptionField formOptionField, int hour, int minute) {
        // 获取时间。拼接选中的时间为 "HH:MM" 格式
        String selectedDate = String.format("%02d", hour) + ":" +
                String.format("%02d", minute);
        // Hour 9 and minute 5 give 09:05. For the happen time this becomes 09:05:00 and replaces
        // the first time part in the current text, which onDateSelected has already filled; text
        // with no time part is kept as is. Only this field writes record; any other field just
        // shows HH:MM.
        if (formOptionField.getId() == R.id.happenTime) {
            selectedDate = selectedDate + ":" + "00";
            String currentText = formOptionField.getText();
            selectedDate = currentText.replaceFirst("[\\d]+:[\\d]+:[\\d]+", selectedDate);
            record.setHappenTime(selectedDate);
        }
        formOptionField.setText(selectedDate);
    }


    public static void startForNew(Activity activity, int requestCode, RiskPointDTO form) {
        // Always uses the "newTable" load type; form is optional and, when given, supplies the
        // point and its fidldno. The requestCode comes back with the result set by save,
        // showRecord or dismissDialog.
        Intent intent = new Intent(activity, RiskDisasterRecordActivity.class);
        Calendar calendar = Calendar.getInstance();
        //region put
        intent.putExtra(KEY_LOAD_TYPE, "newTable");// 加载类型
        if (form != null) {
            intent.putExtra("KEY_FORM", form);
        }
        //endregion
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithContent(Activity activity, int requestCode, RiskPointDTO form, RiskDisasterRecordDTO recordDTO) {
        // Extras are put only when both arguments are non-null; otherwise no load type is set and
        // onCreate opens with empty DTOs and a default menu state.
        Intent intent = new Intent(activity, RiskDisasterRecordActivity.class);
        //region put
        if (form != null && recordDTO != null) {
            intent.putExtra("KEY_FORM", form);//前期数据
            intent.putExtra("KEY_CONTENT", recordDTO);//表单实体类
            intent.putExtra(KEY_LOAD_TYPE, "loadWeb");// 加载类型
        }
        //endregion
        activity.startActivityForResult(intent, requestCode);
    }

    private void showTimePicker(FormOptionField field) {
        // The current value seeds the picker only when the text is a full date and time; otherwise
        // the clock time is used. The chosen values go to onTimePicked for the same field.
        String currentText = field.getText(); // 获取 FormOptionField 中的当前时间
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentText) && currentText.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.parseMillis(currentText));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);// 获取当前小时（24小时制）
        int minute = calendar.get(Calendar.MINUTE);// 获取当前分钟
        DialogUtils.showTimePickerDialog(this, (hourOfDay, minute1) -> onTimePicked(field, hourOfDay, minute1), hour, minute);
    }

    private void onImagesRemoved(Intent data, int requestCode) {
        // Keeps each item of uploadList whose url, or its path when the url is empty, is absent
        // from the "extra_id_to_remove" list. uploadList is then rewritten in place and the
        // matching field redrawn from record, so this relies on uploadList being the list
        // openImageViewer got from record.
        if (data == null) return;
        List<String> removeIds = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> dbIds = uploadList;
        List<FileUploadDto> waitIds = new ArrayList<>();
        if (requestCode == REQUEST_CODE_PHOTO) {
            for (int i = 0; i < dbIds.size(); i++) {
                FileUploadDto uploadDto = dbIds.get(i);
                String path;
                if (TextUtils.isEmpty(uploadDto.getUrl())) {
                    path = uploadDto.getPath();
                } else {
                    path = uploadDto.getUrl();
                }
                // Same conversion as openImageViewer, so a local file compares equal to the Uri
                // string it was sent as.
                if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                    Uri u = Uri.fromFile(new File(path));
                    path = u.toString();
                }
                if (!removeIds.contains(path) && !removeIds.contains(path)) {
                    waitIds.add(uploadDto);
                }
            }
            uploadList.clear();
            uploadList.addAll(waitIds);
            onDataChanged();
            photoField.setImageData(getImagePaths(record.getPhotos()));
            // Re-applies editability after the redraw.
            refreshEditable();
        } else if (requestCode == REQUEST_CODE_SIGNATURE) {
            for (int i = 0; i < dbIds.size(); i++) {
                FileUploadDto uploadDto = dbIds.get(i);
                String path;
                if (TextUtils.isEmpty(uploadDto.getUrl())) {
                    path = uploadDto.getPath();
                } else {
                    path = uploadDto.getUrl();
                }
                if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                    Uri u = Uri.fromFile(new File(path));
                    path = u.toString();
                }
                if (!removeIds.contains(path) && !removeIds.contains(path)) {
                    waitIds.add(uploadDto);
                }
            }
            uploadList.clear();
            uploadList.addAll(waitIds);
            onDataChanged();
            surPerSignsField.setImageData(RiskDisasterRecordActivity.getImagePaths(record.getSurPerSigns()));
            refreshEditable();
        }
        onDataChanged();
    }

    protected void refreshEditable() {
        // Point fields are always read-only; every record field follows isEditing. Call it after
        // any change to isEditing so the inputs match the menu.
        customIdField.setViewEnable(false);// 地灾点编号
        nameField.setViewEnable(false);// 地灾点名称
        typeField.setViewEnable(false);// 地灾类别
        typeNameField.setViewEnable(false);// 类别名称
        locationField.setViewEnable(false);// 地理位置
        geoLocationField.setViewEnable(false);// 地图位置
        longitudeField.setViewEnable(false);// 经度
        latitudeField.setViewEnable(false);// 纬度
        rightAngleXField.setViewEnable(false);// 直角坐标x
        rightAngleYField.setViewEnable(false);// 直角坐标y
        recordIdField.setViewEnable(isEditing);// 巡查记录编号
        situaField.setViewEnable(isEditing);// 灾害情况描述
        disasterTypeField.setViewEnable(isEditing);// 灾害类型
        scaleField.setViewEnable(isEditing);// 规模
        reasonField.setViewEnable(isEditing);// 灾情成因
        economicLossesField.setViewEnable(isEditing);// 经济损失
        doomNumField.setViewEnable(isEditing);// 遇难人数
        missNumField.setViewEnable(isEditing);// 失踪人数
        hurtNumField.setViewEnable(isEditing);// 受伤人数
        evacuationNumField.setViewEnable(isEditing);// 转移人数
        outOfDangerNumField.setViewEnable(isEditing);// 已撤离人数
        surPerField.setViewEnable(isEditing);// 巡查人员
        rideTimeField.setViewEnable(isEditing);// 路上花费时间
        personTimeField.setViewEnable(isEditing);// 现场花费时间
        photoField.setViewEnable(isEditing);
        surPerSignsField.setViewEnable(isEditing);// 签名
        submitTimeField.setViewEnable(isEditing);// 上传时间
        happenTimeField.setViewEnable(isEditing);// 发生时间
    }

    @Override
    public void showRecord(RiskDisasterRecordDTO form, MenuEditState menuState) {
        // Contract callback with the saved record: a success tip shows, the result is set OK,
        // editing ends while canEdit becomes true, and the new menu state is stored before
        // invalidateOptionsMenu so onPrepareOptionsMenu reads it. bindRecord then rebinds the
        // current point with form, which also replaces record.
        new LoadingDialog.Builder(RiskDisasterRecordActivity.this)
                .setTipText("请稍候")
                .setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create()
                .showSuccessDelayed(1000L);
        setResult(Activity.RESULT_OK);
        this.isEditing = false;
        this.canEdit = true;
        this.menuState = menuState;
        refreshEditable();
        invalidateOptionsMenu();
        bindRecord(riskPoint, form);
    }

    @Override
    public void dismissDialog() {
        // Contract callback that closes the screen with RESULT_OK, so the caller sees success.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showMenuState(MenuEditState editState) {
        // A null state becomes a default MenuEditState, so onPrepareOptionsMenu always has one to
        // read.
        if (editState != null) {
            this.menuState = editState;
        } else {
            this.menuState = new MenuEditState();
        }
        invalidateOptionsMenu();
        refreshEditable();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> rxPersenterList) {
        // The only place presenter is set; it is assigned as it is registered.
        rxPersenterList.add(presenter = new RiskEditPresenter(this));
    }

    /**
     * Called after each write into record so a subclass can react; it has no body in this class.
     */
    protected void onDataChanged() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to imagePicker first so its own pick requests are handled; the cases
        // below act only on RESULT_OK.
        if (this.imagePicker != null) {
            this.imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PHOTO:
                    onImagesRemoved(data, REQUEST_CODE_PHOTO);
                    break;
                case REQUEST_CODE_SIGNATURE:
                    onImagesRemoved(data, REQUEST_CODE_SIGNATURE);
                    break;
                case REQUEST_CODE_HAND_WRITE:
                    String savePath = HandWriteActivity.getSignFromIntent(data);//此为签名保存图片的文件路径
                    //获取ImageField数据
                    List<String> imagePaths = surPerSignsField.getImageData();
                    List<String> addIds = new ArrayList<>();

                    if (!imagePaths.isEmpty()) {
                        // 获取imagePaths不包含的签名路径
                        if (!imagePaths.contains(savePath)) {
                            addIds.add(savePath);
                        }
                    } else {
                        addIds.add(savePath);
                    }

                    if (!addIds.isEmpty()) {
                        surPerSignsField.setNonEmptyImages(addIds);
                        if (record.getSurPerSigns() == null) {
                            record.setSurPerSigns(new ArrayList<>());
                        }
                        for (int i = 0; i < addIds.size(); i++) {
                            record.getSurPerSigns().add(new FileUploadDto("surPerSigns", addIds.get(i)));
                        }
                        onDataChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: flags come from extras, the load type then picks point, record and
        // menu state, nulls are replaced with empty objects and a default state, and only then
        // initView finds the fields and bindRecord fills them. record must be set here because
        // onResume reads it right after.
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        canEdit = getIntent().getBooleanExtra(KEY_CANEDIT, true);
        this.isEditing = getIntent().getBooleanExtra(KEY_EDITING, false);
        this.initialized = true;
        setContentView(R.layout.activity_disaster_record);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
        gson = new Gson();
        imagePicker = new ImagePickHelper(this);
        RiskPointDTO riskPoint = null;
        RiskDisasterRecordDTO riskRecord = null;
        String loadType = getIntent().getStringExtra(KEY_LOAD_TYPE);
        if ("newTable".equals(loadType)) {
            riskPoint = (RiskPointDTO) getIntent().getSerializableExtra("KEY_FORM");
            riskRecord = new RiskDisasterRecordDTO();
            // Takes the fidldno from the point in KEY_FORM when startForNew was given one.
            riskRecord.setFidldno(riskPoint != null ? riskPoint.getFidldno() : null);
            // The new id is "FZ_", the user id from currentRecordId, "_" and the current time as
            // yyyyMMddHHmmss.
            riskRecord.setRecordId("FZ_" + currentRecordId() + "_" + DateUtils.format("yyyyMMddHHmmss", new Date().getTime()));
            this.onDataChanged();
            this.canEdit = true;
            // A new record opens in edit mode whatever the extras said.
            this.isEditing = true;
            this.menuState = new MenuEditState(true, true, false, true,
                    false, false, false);
        }   else if ("loadWeb".equals(loadType)) {
            riskPoint = (RiskPointDTO) getIntent().getSerializableExtra("KEY_FORM");
            riskRecord = (RiskDisasterRecordDTO) getIntent().getSerializableExtra("KEY_CONTENT");
            // getExtras is non-null here because the load type was read from it. A non-null menu
            // state passed in also stops onResume from calling the presenter.
            if (getIntent().getExtras().containsKey(KEY_MENU_STATE)) {
                this.menuState = (MenuEditState) getIntent().getSerializableExtra(KEY_MENU_STATE);
                if (this.menuState != null) {
                    this.autoLoad = false;
                }
            } else {
                this.menuState = new MenuEditState(false, false, false, true,
                        false, false, false);
            }
        }
        // These fallbacks keep bindRecord, the handlers and onResume from meeting a null point or
        // record.
        if (riskPoint == null) {
            riskPoint = new RiskPointDTO();
        }
        if (riskRecord == null) {
            riskRecord = new RiskDisasterRecordDTO();
        }
        if (menuState == null) {
            menuState = new MenuEditState(false, false, false, true,
                    false, false, false);
        }

        initView();
        bindRecord(riskPoint, riskRecord);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Which items show is decided in onPrepareOptionsMenu, not here.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Gson gson = new Gson();
        // Edit turns on editing and refreshes fields and menu. Save ends editing and finishes with
        // RESULT_OK, putting getRecordForResult, here riskPoint rather than record, under
        // "KEY_FORM". Upload first asks record.valid() for a message and stops with a toast when
        // one comes back; otherwise the presenter saves record. Delete asks for confirmation
        // first. Every branch except home and a validation message falls through to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_edit:
                isEditing = true;
                refreshEditable();
                invalidateOptionsMenu();
                break;
            case R.id.id_save:
                // 更新编辑状态
                isEditing = false;
                refreshEditable(); // 刷新视图以更新编辑状态
                invalidateOptionsMenu(); // 重新创建菜单
                Intent data = new Intent();
                data.putExtra("KEY_FORM", getRecordForResult());
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.id_save_to_server:
                try {
                    String msg = this.record.valid();
                    if (!TextUtils.isEmpty(msg)) {
                        showToast(msg);
                        return true;
                    }
                    this.presenter.saveRecord(this.record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.id_delete:
                showDualDialog(true,null,"是否继续删除？", "删除", "取消",
                        this::deleteRecord, this::cancelDelete);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void cancelDelete(View view) {
        hideDialog();
    }

    /**
     * 在此方法中控制菜单项的可见性
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // 编辑菜单项仅在 canEdit 且当前不是编辑状态时才可见
        MenuItem miEdit = menu.findItem(R.id.id_edit);
        // menuState must be non-null, which onCreate and showMenuState ensure. Edit shows only
        // outside edit mode, upload only inside it and delete only outside it; each also needs
        // canEdit and the matching menuState flags, while apply and download stay hidden.
        if (miEdit != null) {
            miEdit.setVisible(
                    this.menuState.canEdit &&
                            this.canEdit && !this.isEditing);
        }
        MenuItem miApply = menu.findItem(R.id.id_apply);
        if (miApply != null) {
            miApply.setVisible(false);
        }
        MenuItem miSaveToServer = menu.findItem(R.id.id_save_to_server);
        if (miSaveToServer != null) {
            miSaveToServer.setVisible(
                    this.menuState.canSave2Server &&
                            this.menuState.canEdit && this.canEdit && this.isEditing);
        }
        MenuItem miDelete = menu.findItem(R.id.id_delete);
        if (miDelete != null) {
            miDelete.setVisible(
                    this.menuState.canDelete &&
                            this.menuState.canEdit && this.canEdit && !this.isEditing);
        }
        MenuItem miDownload = menu.findItem(R.id.id_download);
        if (miDownload != null) {
            miDownload.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, the first right after onCreate; when record has both fidldno and
        // recordId and autoLoad is still on, both go to the presenter.
        if(!TextUtils.isEmpty(record.getFidldno()) && !TextUtils.isEmpty(record.getRecordId())){
            if(autoLoad) {
                presenter.clearRecordField(record.getFidldno(), record.getRecordId());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void openHandWrite(View view) {
        // The hand-write result returns through onActivityResult under REQUEST_CODE_HAND_WRITE.
        HandWriteActivity.startForSign(RiskDisasterRecordActivity.this, REQUEST_CODE_HAND_WRITE);
    }

    /**
     * Decides which menu items may show; set in onCreate, showRecord and showMenuState and read in
     * onPrepareOptionsMenu.
     */
    private MenuEditState menuState;

    protected Serializable getRecordForResult() {
        // Protected so a subclass can hand back something else; here save returns riskPoint.
        return this.riskPoint;
    }

    @Override
    public void showRecord(RiskPointDTO form, RiskDisasterRecordDTO content) {

    }

    @Override
    public String currentRecordId() {
        // Supplies the user id that onCreate puts into new record ids.
        return UserUtils.getUserId(this);
    }
}
