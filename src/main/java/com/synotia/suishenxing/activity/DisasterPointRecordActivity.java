/*
 * Shows and edits one disaster-point record: the point's identity and location fields are
 * read-only, and the survey fields, site photos and investigator signatures can be edited. Callers
 * open it through openForResult for an existing record or openForNew for a new one. onCreate reads
 * the loadType extra to choose the data, menu state and edit flags, then binds the views and fills
 * the form. Each text listener and image handler writes straight into disasterRecord, so that
 * object always holds the current edits. The presenter reloads, uploads and deletes the record and
 * reports back through afterSave2Server, updateMenu and afterDel, which reset the menu and field
 * states.
 */
package com.synotia.suishenxing.activity;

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

import app.view.RxContract;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.DisasterPointInfo;
import com.synotia.suishenxing.beans.DisasterRecord;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.mvp.contract.DisasterRecordContract;
import com.synotia.suishenxing.mvp.presenter.DisasterRecordPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.NumberFormatUtils;
import com.synotia.suishenxing.util.UserUtils;
import com.synotia.suishenxing.util.time.TimeUtils;
import com.kw.forminput.ImageViewerActivity;
import option.PhotoPickCallback;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 灾害点记录表：拍照、签名
 */
public class DisasterPointRecordActivity extends BaseActivity implements DisasterRecordContract.RecordView
{
    // 图片显示
    private static final int        REQUEST_PHOTO      = 0x3000;

    // 签名功能
    private static final int        REQUEST_SIGN       = 0x3001;


    /**
     * Assigned only in addPresenters, not in onCreate; onResume, upload and delete all call it, so
     * they depend on that hook having run first.
     */
    private DisasterRecordPresenter presenter;
    /**
     * Source of the read-only fields at the top of the form and the object returned by
     * getFormData; onCreate replaces null with an empty instance, so it is non-null afterwards.
     */
    private DisasterPointInfo disasterPointInfo;
    /**
     * The record being edited; text listeners and image handlers write into it directly. onCreate
     * guarantees it is non-null, and fillForm replaces it whenever a new record is shown.
     */
    private DisasterRecord   disasterRecord;
    private Gson gson;
    private SharedPreferences preferences;
    // 图片选取
    private ImagePickHelper   imagePickHelper;
    /**
     * Labels for the photo-source dialog; onPickSourceChosen maps position 0 to the camera and
     * position 1 to the gallery, so the order matters. The double-brace form builds an anonymous
     * ArrayList subclass.
     */
    private static final List<String> pickOptions = new ArrayList<String>()
    {
        {
            add("");
            add("");
        }
    };

    /**
     * The fields from here through rightAngleYField show point data and are always disabled; the
     * fields after them follow the editing flag in updateFieldEnableState.
     */
    private FormInputField uniNOField;     // 唯一标识
    private FormInputField nameField;     // 名称
    private FormOptionField txt0TypeDisasterField;     // 灾害类型
    private FormInputField locationField;     // 所在行政区
    private FormInputField geoLocationField;
    private FormInputField longitudeField;     // 地理经度
    private FormInputField latitudeField;     // 地理纬度
    private FormInputField rightAngleXField;
    private FormInputField rightAngleYField;
    private FormInputField recordIdField;     // 记录表id
    private FormInputField situaField;     // 灾害点情况
    private FormInputField disasterTypeField;     // 灾害类型
    private FormInputField scaleField;     // 灾害规模
    private FormInputField reasonField;     // 灾害成因
    private FormInputField economicLossesField;     // 经济损失
    private FormInputField doomNumField;     // 死亡人数
    private FormInputField missNumField;     // 失踪人数
    private FormInputField hurtNumField;     // 伤员人数
    private FormInputField evacuationNumField;     // 已撤离受灾人数
    private FormInputField outOfDangerNumField;
    private FormInputField surPerField;     // 调查人员
    private FormInputField rideTimeField;
    private FormInputField personTimeField;
    /**
     * Its image list is copied into disasterRecord.mGetPhos after every add or removal.
     */
    private FormImageField getPhoField;     // 现场调查照片
    /**
     * Its image list is copied into disasterRecord.mSurPerSigns after every signature add or
     * removal.
     */
    private FormImageField surPerSignsField;     // 调查人员签字
    private FormOptionField filTimeField;     // 表填写日期
    private FormOptionField updateTimeField;     // 记录表更新日期

    /**
     * Server-side permissions (edit, upload, delete); onPrepareOptionsMenu combines them with
     * canEdit and editing. afterSave2Server and updateMenu replace it.
     */
    private MenuEditState menuState;

    /**
     * Read from KEY_CANEDIT, defaulting to true; forced to true for a new record.
     */
    protected boolean canEdit;
    /**
     * Enables the record fields and switches the menu between the edit-mode and view-mode items.
     */
    protected boolean editing;

    protected boolean initialized = false;
    /**
     * Cleared when the caller passes a non-null menu state in loadWeb mode; while false, onResume
     * does not ask the presenter to reload the record.
     */
    private boolean autoLoad = true;

    /**
     * Opens an existing record. The extras are set only when both arguments are non-null;
     * otherwise there is no loadType, and onCreate falls through to empty objects and the default
     * read-only menu state.
     */
    public static void openForResult(Activity activity, int requestCode, DisasterPointInfo disasterPointInfo, DisasterRecord disasterRecord)
    {
        Intent intent = new Intent(activity, DisasterPointRecordActivity.class);
        if (disasterPointInfo != null && disasterRecord != null)
        {
            intent.putExtra("KEY_FORM", disasterPointInfo);
            intent.putExtra("KEY_CONTENT", disasterRecord);
            intent.putExtra(KEY_LOAD_TYPE, "loadWeb");
        }

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Always opens in newTable mode; the point info is optional and, when present, supplies the
     * new record's field number.
     */
    public static void openForNew(Activity activity, int requestCode, DisasterPointInfo disasterPointInfo)
    {
        Intent intent = new Intent(activity, DisasterPointRecordActivity.class);
        Calendar instance = Calendar.getInstance();
        intent.putExtra(KEY_LOAD_TYPE, "newTable");
        if (disasterPointInfo != null) {
            intent.putExtra("KEY_FORM", disasterPointInfo);
        }

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * onCreate recognises only the values "newTable" and "loadWeb".
     */
    public static final String KEY_LOAD_TYPE   = "loadType";


    /**
     * Optional Serializable MenuEditState; it is read only in loadWeb mode.
     */
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";

    /**
     * Neither open helper sets these two extras, so the defaults (canEdit true, editing false)
     * apply unless a caller adds them; newTable mode overrides both.
     */
    public static final String KEY_CANEDIT = "KEY_CANEDIT";
    public static final String KEY_EDITING = "KEY_EDITING";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        canEdit = getIntent().getBooleanExtra(KEY_CANEDIT, true);
        editing = getIntent().getBooleanExtra(KEY_EDITING, false);
        initialized = true;
        setContentView(R.layout.activity_disaster_point_record);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        gson = new Gson();
        imagePickHelper = new ImagePickHelper(this);

        String type=getIntent().getStringExtra(KEY_LOAD_TYPE);


        // A new record gets an id of user name, underscore and formatted current time before
        // anything is typed, so the id field is filled at once.
        if ("newTable".equals(type)) //新建记录
        {
            disasterPointInfo = (DisasterPointInfo) getIntent().getSerializableExtra("KEY_FORM");
            disasterRecord=new DisasterRecord();
            if (disasterPointInfo != null)
            {
                // Links the record to its point; onResume and the delete path identify the record
                // by this number together with the record id.
                disasterRecord.mFidldNO= disasterPointInfo.getFidldNO();
            }

            disasterRecord.mRecordId=""+getUserName()+"_"+ TimeUtils.formatTime("",new Date().getTime());
            onDataChanged();

            canEdit=true;
            editing=true;
            // New records start in edit mode with a fixed menu state, so the upload item can show
            // straight away.
            menuState =new MenuEditState(true,true,false,true,false,false,false);
        }
        else if ("loadWeb".equals(type))
        {
            disasterPointInfo = (DisasterPointInfo) getIntent().getSerializableExtra("KEY_FORM");
            disasterRecord= (DisasterRecord) getIntent().getSerializableExtra("KEY_CONTENT");
            // If the caller passes a non-null menu state, that state is used and automatic
            // reloading is turned off. If the key is present but the value is null, menuState
            // stays null and is replaced by the default below, and autoLoad stays true.
            if (getIntent() .getExtras(). containsKey(KEY_MENU_STATE))
            {
                menuState = (MenuEditState)  getIntent() .getSerializableExtra(KEY_MENU_STATE);
                if(menuState != null)
                {
                    autoLoad = false;
                }
            }
            else
            {
                menuState = new MenuEditState(false, false, false, true, false,false,false);
            }
        }

        // These fallbacks mean that bindViews, fillForm and the listeners never meet a null point
        // or record, even when no known loadType was given.
        if (disasterPointInfo == null)
        {
            disasterPointInfo = new DisasterPointInfo();
        }
        if (disasterRecord == null)
        {
            disasterRecord = new DisasterRecord();
        }

        if (menuState == null)
        {
            menuState = new MenuEditState(false, false, false, true, false,false,false);
        }

        // bindViews must run first because fillForm writes into the fields it looks up.
        bindViews();
        fillForm(disasterPointInfo,disasterRecord );
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters)
    {
        // DisasterRecordPresenter is given this view and added to the list, so its callbacks
        // arrive through the RecordView methods below.
        presenter = new DisasterRecordPresenter<>(this);
        presenters.add(presenter);
    }

    /**
     * Returns the point info, not the edited record; the save menu item puts this value into the
     * result under KEY_FORM.
     */
    protected Serializable getFormData()
    {
        return disasterPointInfo;
    }

    /**
     * Empty hook that runs after every change to disasterRecord, including the id set in onCreate.
     */
    protected void onDataChanged()
    {}

    @Override
    public void afterDel()
    {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including returns from the camera, the image viewer and the
        // signature screen. It reloads only when both the field number and the record id are
        // non-empty and autoLoad is set.
        if (!TextUtils.isEmpty(disasterRecord.getFidldNO()) && !TextUtils.isEmpty(disasterRecord.getRecordId()) && autoLoad)
        {
            presenter.loadRecord(disasterRecord. getFidldNO(), disasterRecord.mRecordId);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Point fields are always disabled; every record field, both image fields and both date fields
     * follow editing. It must run after bindViews and again whenever editing changes.
     */
    protected void updateFieldEnableState()
    {
        uniNOField.setViewEnable(false);
        nameField.setViewEnable(false);
        txt0TypeDisasterField.setViewEnable(false);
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

        getPhoField.setViewEnable(editing);
        surPerSignsField.setViewEnable(editing);
        filTimeField.setViewEnable (editing);
        updateTimeField.setViewEnable(editing);
    }

    /**
     * A null info returns without touching anything; record is dereferenced without a check, so
     * callers must pass a non-null record. Both objects become the current state.
     */
    private void fillForm(DisasterPointInfo info,DisasterRecord record)
    {
        if (info == null)
        {
            return;
        }

        disasterPointInfo = info;
        // 普通内容
        disasterRecord=record;
        uniNOField.setText(info.mUniNO);
        nameField.setText(info.mName);
        longitudeField.setText(info.mLongitude);
        latitudeField.setText(info.mLatitude);
        // The label tips show the absolute coordinate value, so a negative longitude of -103.5
        // gets the tip 103.5.
        setLabelTipValue(longitudeField, info.mLongitude);
        setLabelTipValue(latitudeField, info.mLatitude);
        geoLocationField.setText(info.mGeoLocation);
        // Province, city and region are joined with no separator; a null part turns into the text
        // "null" through Java string concatenation.
        locationField.setText( info.mProvince+ info.mCity + info.mRegion);

        rightAngleYField.setText ( info.mRightAngleY);
        rightAngleXField.setText(info.mRightAngleX );
        txt0TypeDisasterField.setText( info.mTxt0TypeDisaster);

        // Null or empty record values become an empty string, so no field shows "null".
        recordIdField.setText   ( TextUtils.isEmpty(record.mRecordId)? "": record.mRecordId);
        situaField.setText ( TextUtils.isEmpty(record.mSitua)? "": record.mSitua  );
        disasterTypeField.setText( TextUtils.isEmpty(record.mDisasterType)? "": record.mDisasterType);
        scaleField.setText( TextUtils.isEmpty(record.mScale)? "": record.mScale );
        reasonField.setText ( TextUtils.isEmpty(record.mReason)? "": record.mReason );
        economicLossesField.setText( TextUtils.isEmpty(record.mEconomicLosses)? "": record.mEconomicLosses);
        doomNumField.setText ( TextUtils.isEmpty(record.mDoomNum)? "": record.mDoomNum);
        missNumField.setText ( TextUtils.isEmpty(record.mMissNum)? "": record.mMissNum);
        hurtNumField.setText( TextUtils.isEmpty(record.mHurtNum)? "": record.mHurtNum);
        evacuationNumField.setText ( TextUtils.isEmpty(record.mEvacuationNum)? "": record.mEvacuationNum);
        outOfDangerNumField.setText( TextUtils.isEmpty(record.mOutOfDangerNum)? "": record.mOutOfDangerNum);
        surPerField.setText( TextUtils.isEmpty(record.mSurPer)? "": record.mSurPer);
        rideTimeField.setText ( TextUtils.isEmpty(record.mRideTime)? "": record.mRideTime);
        personTimeField.setText ( TextUtils.isEmpty(record.mPersonTime)? "": record.mPersonTime);
        // The record's image lists are handed straight to the image fields.
        getPhoField.setImageData(record.mGetPhos);

        surPerSignsField.setImageData(record.mSurPerSigns);
        filTimeField.setText( TextUtils.isEmpty(record.mFilTime)? "": record.mFilTime);
        updateTimeField.setText( TextUtils.isEmpty(record.mUpdateTime)? "": record.mUpdateTime);
    }

    private void setTextWithSecond(FormOptionField formOptionField, String text)
    {
        if (text.contains(""))
        {
            Pattern pattern = Pattern.compile("");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find())
            {
                formOptionField.setText(text.replaceAll("", ""));
                String group = matcher.group();
                formOptionField.setSecondText(group.substring(1, group.length() - 1));
            }
            else
            {
                formOptionField.setText(text);
                formOptionField.setSecondText("");
            }
        }
        else
        {
            formOptionField.setText(text);
            formOptionField.setSecondText("");
        }
    }

    private void bindViews()
    {
        // 基础信息
        uniNOField = findViewById(R.id.uniNO);
        nameField = findViewById(R.id.name);
        txt0TypeDisasterField = findViewById(R.id.txt0_TypeDisaster);
        locationField = findViewById(R.id.location);
        geoLocationField = findViewById(R.id.geoLocation);
        longitudeField = findViewById(R.id.longitude);
        latitudeField = findViewById(R.id.latitude);
        rightAngleXField = findViewById(R.id.rightAngleX);
        rightAngleYField = findViewById(R.id.rightAngleY);

        recordIdField = findViewById(R.id.recordId);
        // Each listener copies the new text into the matching record field and calls
        // onDataChanged; the date fields bound below get no listener.
        recordIdField.setOnTextChangedListener(this::updateRecordId);
        situaField = findViewById(R.id.situa);
        situaField.setOnTextChangedListener(this::updateSitua);
        disasterTypeField = findViewById(R.id.disasterType);
        disasterTypeField.setOnTextChangedListener(this::updateDisasterType);
        scaleField = findViewById(R.id.scale);
        scaleField.setOnTextChangedListener(this::updateScale);
        reasonField = findViewById(R.id.reason);
        reasonField.setOnTextChangedListener(this::updateReason);
        economicLossesField = findViewById(R.id.economicLosses);
        economicLossesField.setOnTextChangedListener(this::updateEconomicLosses);
        doomNumField = findViewById(R.id.doomNum);
        doomNumField.setOnTextChangedListener(this::updateDoomNum);
        missNumField = findViewById(R.id.missNum);
        missNumField.setOnTextChangedListener(this::updateMissNum);
        hurtNumField = findViewById(R.id.hurtNum);
        hurtNumField.setOnTextChangedListener(this::updateHurtNum);
        evacuationNumField = findViewById(R.id.evacuationNum);
        evacuationNumField.setOnTextChangedListener(this::updateEvacuationNum);
        outOfDangerNumField = findViewById(R.id.outOfDangerNum);
        outOfDangerNumField.setOnTextChangedListener(this::updateOutOfDangerNum);
        surPerField = findViewById(R.id.surPer);
        surPerField.setOnTextChangedListener(this::updateSurPer);
        rideTimeField = findViewById(R.id.rideTime);
        rideTimeField.setOnTextChangedListener(this::updateRideTime);
        personTimeField = findViewById(R.id.personTime);
        personTimeField.setOnTextChangedListener(this::updatePersonTime);
        getPhoField = findViewById(R.id.getPho);
        getPhoField.setOnAddImageClick(this::onAddPhotoClick);
        // Both callbacks pass a path string, so openImageViewer can find the tapped image in the
        // field's list; REQUEST_PHOTO sends the viewer's result to the photo branch.
        getPhoField.setOnImageClickListener(new PhotoPickCallback()
        {
            @Override
            public void onImageClick(String path)
            {
                openImageViewer(getPhoField.getImageData(), path, REQUEST_PHOTO);
            }

            @Override
            public void onImageFileClick(File file)
            {
                openImageViewer(getPhoField.getImageData(), file.getAbsolutePath(), REQUEST_PHOTO);
            }
        });
        filTimeField = findViewById(R.id.filTime);
        surPerSignsField = findViewById(R.id.surPerSigns);
        // Adding a signature opens the handwriting screen rather than the camera or gallery
        // dialog.
        surPerSignsField.setOnAddImageClick(this::onAddSignClick);
        surPerSignsField.setOnImageClickListener(new PhotoPickCallback()
        {
            @Override
            public void onImageClick(String path)
            {
                openImageViewer(surPerSignsField.getImageData(), path, REQUEST_SIGN);
            }

            @Override
            public void onImageFileClick(File file)
            {
                openImageViewer(surPerSignsField.getImageData(), file.getAbsolutePath(), REQUEST_SIGN);
            }
        });
        updateTimeField = findViewById(R.id.updateTime);
        updateFieldEnableState();
    }



    /**
     * Each update method below stores the new text in one record field and then calls
     * onDataChanged; they are wired in bindViews.
     */
    private void updateRecordId(String recordId)
    {
        disasterRecord.mRecordId=recordId;
        onDataChanged();
    }

    private void updateSitua(String situa)
    {
        disasterRecord.mSitua=situa;
        onDataChanged();
    }

    private void updateDisasterType(String disasterType)
    {
        disasterRecord.mDisasterType=disasterType;
        onDataChanged();
    }

    private void updateScale(String scale)
    {
        disasterRecord.mScale=scale;
        onDataChanged();
    }

    private void updateReason(String reason)
    {
        disasterRecord.mReason=reason;
        onDataChanged();
    }

    private void updateEconomicLosses(String economicLosses)
    {
        disasterRecord.mEconomicLosses=economicLosses;
        onDataChanged();
    }

    private void updateDoomNum(String doomNum)
    {
        disasterRecord.mDoomNum=doomNum;
        onDataChanged();
    }

    private void updateMissNum(String missNum)
    {
        disasterRecord.mMissNum=missNum;
        onDataChanged();
    }

    private void updateHurtNum(String hurtNum)
    {
        disasterRecord.mHurtNum=hurtNum;
        onDataChanged();
    }

    private void updateEvacuationNum(String evacuationNum)
    {
        disasterRecord.mEvacuationNum=evacuationNum;
        onDataChanged();
    }

    private void updateOutOfDangerNum(String outOfDangerNum)
    {
        disasterRecord.mOutOfDangerNum=outOfDangerNum;
        onDataChanged();
    }

    private void updateSurPer(String surPer)
    {
        disasterRecord.mSurPer=surPer;
        onDataChanged();
    }

    private void updateRideTime(String rideTime)
    {
        disasterRecord.mRideTime=rideTime;
        onDataChanged();
    }

    private void updatePersonTime(String personTime)
    {
        disasterRecord.mPersonTime=personTime;
        onDataChanged();
    }



    private void onAddPhotoClick(View view)
    {
        // Lets the user choose the camera or the gallery; the choice is handled in
        // onPickSourceChosen.
        showPickDialog();
    }

    private void onAddSignClick(View view)
    {
        // This request code must match the literal case in onActivityResult, which adds the
        // returned signature.
        HandWriteActivity.openForResult(this, 61442);
    }

    /**
     * @param orignalImgList 当前的图片列表
     * @param curImage       当前打开的图片
     * @param requestCode    打开相册返回的请求码
     */
    private void openImageViewer(List<String> orignalImgList, String curImage, int requestCode)
    {
        List<Uri> imageList = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < orignalImgList.size(); i++)
        {
            String imgPath = orignalImgList.get(i);
            if (URLUtil.isFileUrl(imgPath) || new File(imgPath).exists())
            {
                imageList.add(Uri.fromFile(new File(imgPath)));
            }
            else
            {
                imageList.add(Uri.parse(imgPath));
            }

            if (imgPath.equals(curImage))
            {
                index = i;
            }
        }

        // The viewer returns its result under the same request code, and onActivityResult sends
        // that code to handleImageResult for the matching field.
        switch (requestCode)
        {
            case REQUEST_PHOTO:
                ImageViewerActivity.open(this, imageList, EMPTY_STRING,
                                         index, getPhoField.isEditable(),
                                         true, requestCode);
                break;
            case REQUEST_SIGN:
                ImageViewerActivity.open(this, imageList, EMPTY_STRING,
                                         index, surPerSignsField.isEditable(),
                                         false, requestCode);
                break;
            default:
                break;
        }
    }

    private void showPickDialog()
    {
        // The chosen label is passed to onPickSourceChosen.
        DialogUtils.showOptionDialog(getSupportFragmentManager(), pickOptions, EMPTY_STRING, this::onPickSourceChosen);
    }

    private void onPickSourceChosen(String pickOption)
    {
        ImagePickHelper.PickLocation pickLocation = null;
        // The choice is matched by position in pickOptions; a label that matches neither entry
        // leaves pickLocation null, and nothing happens.
        if (pickOptions.get(0).equals(pickOption))
        {
            // 拍照
            pickLocation = ImagePickHelper.PickLocation.CAMERA;
        }
        else if (pickOptions.get(1).equals(pickOption))
        {
            // 图库
            pickLocation = ImagePickHelper.PickLocation.GALLERY;
        }

        if (pickLocation != null)
        {
            // 相机或图库
            imagePickHelper.pick(pickLocation, new ImagePickHelper.OnPickListener()
            {
                @Override
                public void onPicked(List<String> imagePaths)
                {
                    // Paths already in the field are skipped. Example: the field holds [a, b] and
                    // the user picks [b, c], so only [c] is added.
                    List<String> imageData = getPhoField.getImageData();
                    List<String> tempImages = new ArrayList<>();
                    if (!imageData.isEmpty())
                    {
                        for (int i = 0; i < imagePaths.size(); i++)
                        {
                            if (!imageData.contains(imagePaths.get(i)))
                            {
                                tempImages.add(imagePaths.get(i));
                            }
                        }
                    }
                    else
                    {
                        tempImages.addAll(imagePaths);
                    }
                    if (!tempImages.isEmpty())
                    {
                        // 只添加尚未存在的图片
                        getPhoField.addImageData(tempImages);
                        if (disasterRecord.mGetPhos== null)
                        {
                            disasterRecord.mGetPhos= new ArrayList<>();
                        }
                        // The record list is rebuilt from the field's full list, so it keeps the
                        // field's order and contents rather than only the new paths.
                        disasterRecord.mGetPhos.clear();
                        disasterRecord.mGetPhos.addAll(getPhoField.getImageData());
                        onDataChanged();
                    }
                }

                @Override
                public void onPickCancel()
                {
                }
            }, getPhoField.maxImageCount - getPhoField.getImageData().size()); // 剩余可添加的图片数
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The pick helper gets every result before the RESULT_OK check, so it also sees cancelled
        // camera or gallery returns.
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePickHelper != null)
        {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }

        // Cancelled viewer or signature screens leave the fields and the record unchanged.
        if (resultCode != RESULT_OK)
        {
            return;
        }

        switch (requestCode)
        {
            case REQUEST_PHOTO:
                handleImageResult(data, requestCode);
                break;
            case REQUEST_SIGN:
                handleImageResult(data, requestCode);
                break;
            case 61442:
                // 手写签字
                String imgPath = HandWriteActivity.getSignPath(data);
                // A signature path already in the field is not added twice. An empty field always
                // takes the new path.
                List<String> imageData = surPerSignsField.getImageData();
                List<String> tempImages = new ArrayList<>();
                if (!imageData.isEmpty())
                {
                    if (!imageData.contains(imgPath))
                    {
                        tempImages.add(imgPath);
                    }
                }
                else
                {
                    tempImages.add(imgPath);
                }
                if (!tempImages.isEmpty())
                {
                    // 只添加尚未存在的签名
                    surPerSignsField.addImageData(tempImages);
                    if (disasterRecord.mSurPerSigns== null)
                    {
                        disasterRecord.mSurPerSigns= new ArrayList<>();
                    }
                    // As with photos, the record list is replaced by the field's full list after
                    // the add.
                    disasterRecord.mSurPerSigns.clear();
                    disasterRecord.mSurPerSigns.addAll(surPerSignsField.getImageData());
                    onDataChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The viewer reports removed images under "extra_id_to_remove". The remaining images replace
     * both the field's list and the record's list for whichever request code came back, and a null
     * Intent leaves both untouched.
     */
    private void handleImageResult(Intent data, int requestCode)
    {
        if (data == null)
        {
            return;
        }

        List<String> removedImgs = data.getStringArrayListExtra("extra_id_to_remove");
        List<String> remainImgs = null;
        switch (requestCode)
        {
            case REQUEST_PHOTO:
                remainImgs = excludeItems(getPhoField.getImageData(), removedImgs);
                getPhoField.setImageData(remainImgs);
                if (disasterRecord.mGetPhos== null)
                {
                    disasterRecord.mGetPhos= new ArrayList<>();
                }
                disasterRecord.mGetPhos.clear();
                disasterRecord.mGetPhos.addAll(remainImgs);
                break;
            case REQUEST_SIGN:
                remainImgs = excludeItems(surPerSignsField.getImageData(), removedImgs);
                surPerSignsField.setImageData(remainImgs);
                if (disasterRecord.mSurPerSigns== null)
                {
                    disasterRecord.mSurPerSigns= new ArrayList<>();
                }
                disasterRecord.mSurPerSigns.clear();
                disasterRecord.mSurPerSigns.addAll(remainImgs);
                break;
            default:
                break;
        }
        onDataChanged();
    }

    private List<String> excludeItems(List<String> original, List<String> excludes)
    {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < original.size(); i++)
        {
            String img = original.get(i);
            String imgPath = (URLUtil.isFileUrl(img) || new File(img).exists()) ? Uri.fromFile(new File(img)).toString() : img;
            if (!excludes.contains(imgPath))
            {
                result.add(img);
            }
        }
        return result;
    }

    // 菜单部分代码
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        //通过getMenuInflater()方法得到MenuInflater对象，再调用它的inflat()方法就可以给当前活动创建菜单了，第一个参数:用于指定我们通过哪一个资源文件来创建菜单；第二个参数:用于指定我们的菜单项将添加到哪一个Menu对象当中。
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem edit = menu.findItem(R.id.id_edit);
        if (edit != null)
        {
            // Edit shows only when the server state and the caller both allow editing and the form
            // is not already in edit mode.
            edit.setVisible(menuState.canEdit && canEdit && !editing);
        }

        MenuItem preview = menu.findItem(R.id.id_apply);
        if (preview != null)
        {
            // The apply and download items are always hidden on this screen.
            preview.setVisible(false);
        }

        MenuItem save2Server = menu.findItem(R.id.id_save_to_server);
        if (save2Server != null)
        {
            // Upload is offered only while editing, and only when the server state allows both
            // editing and upload.
            save2Server.setVisible(menuState.canSave2Server && menuState.canEdit && canEdit && editing);
        }

        MenuItem delete = menu.findItem(R.id.id_delete);
        if (delete != null)
        {
            // Delete is offered only outside edit mode, and only when the server state allows both
            // editing and deletion.
            delete.setVisible(menuState.canDelete && menuState.canEdit  && canEdit && !editing);
        }

        MenuItem download = menu.findItem(R.id.id_download);
        if (download != null)
        {
            download.setVisible( false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Gson gson = new Gson();
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_edit:
                // Switching to edit mode enables the fields and rebuilds the menu so that edit
                // hides and upload can appear.
                editing = true;
                updateFieldEnableState();
                invalidateOptionsMenu();
                break;
            case R.id.id_save:
                // Save returns the point info (from getFormData) to the caller and closes the
                // screen; the edited record is not put into the result.
                editing = false;
                updateFieldEnableState();
                invalidateOptionsMenu();
                Intent intent = new Intent();
                intent.putExtra("KEY_FORM", getFormData());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.id_save_to_server:
                // 验证，并上传
                try
                {
                    // vaild returns an error message when the record is invalid; a non-empty
                    // message is shown as a toast and the upload is skipped.
                    String validateMsg = disasterRecord.vaild();
                    if (!TextUtils.isEmpty(validateMsg))
                    {
                        showToast(validateMsg);
                        return true;
                    }

                    presenter.save2Server(disasterRecord);
                } catch (Exception e)
                {
                    // Any exception from validation or starting the upload is printed and
                    // swallowed, so the menu action ends normally.
                    e.printStackTrace();
                }

                break;
            case R.id.id_delete:
                // Deletion runs only after the user confirms; both buttons close the dialog.
                showOkCancelAlertDialog(true, null, "是否继续删除？",
                                        "", "", this::onDeleteConfirm, this::onDeleteCancel);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onDeleteConfirm(View view)
    {
        if (disasterPointInfo.getFidldNO() != null)
        {
            // The record is identified by its own field number and record id, the same pair that
            // onResume uses to load it.
            presenter.deleteRecord(disasterRecord.getFidldNO(), disasterRecord.getRecordId());
        }
        else
        {
            showToast("");
        }
        // The dialog is dismissed on both branches.
        dismissOkCancelAlertDialog();
    }

    private void onDeleteCancel(View view)
    {
        dismissOkCancelAlertDialog();
    }

    @Override
    public String getUserName()
    {
        // Also supplies the user-name prefix of a new record's id in onCreate.
        return UserUtils.getUserName(this);
    }

    private static final String EMPTY_STRING                 = "";

    @Override
    public void showDetail(DisasterPointInfo disasterPointInfo,DisasterRecord disasterRecord)
    {

    }

    @Override
    public void afterSave2Server(DisasterRecord disasterRecord, MenuEditState menuState)
    {
        // Shows a non-cancelable success indicator that completes after 1000 ms.
        new LoadingDialog.Builder(this).setTipText("").setText
                ("成功上传到云").setBitmapResource(
                R.drawable.qq_refresh_success).setCancelable(false).create().showSuccessDelayed(1000L);
        // RESULT_OK is set now, so the caller learns of the upload even if the user leaves with
        // the back button.
        setResult(RESULT_OK);
        editing = false;
        canEdit = true;
        // The presenter's menu state replaces the current one, and editing ends before the menu
        // and fields are refreshed.
        this.menuState = menuState;
        updateFieldEnableState();
        // 刷新菜单
        invalidateOptionsMenu();
        // fillForm also replaces disasterRecord with the record the presenter returned, while the
        // current point info is kept.
        fillForm(this.disasterPointInfo, disasterRecord);
    }

    @Override
    public void updateMenu(MenuEditState menuState)
    {
        // A null state is replaced by a default MenuEditState, so onPrepareOptionsMenu never reads
        // a null menuState.
        if (menuState != null)
        {
            this.menuState = menuState;
        }
        else
        {
            this.menuState = new MenuEditState();
        }

        invalidateOptionsMenu();
        updateFieldEnableState();
    }

    private void setLabelTipValue(FormInputField inputField, String text)
    {
        // Null or unparseable text falls back to 0, because Double.parseDouble's
        // NullPointerException and NumberFormatException are both caught; the tip then shows the
        // formatted 0.
        double value = 0;
        try
        {
            value = Double.parseDouble(text);
        }
        catch (Exception ex)
        {}
        // The sign is dropped before formatting, so "-103.5" and "103.5" give the same tip.
        inputField.setLabelTip(NumberFormatUtils.format(Math.abs(value)));
    }
}
