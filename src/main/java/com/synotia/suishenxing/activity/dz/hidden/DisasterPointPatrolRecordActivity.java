/*
 * Shows and edits one patrol record for a hazard point. The point's own data (number, name,
 * coordinates, area) is always read-only, while the record fields, photos and handwritten
 * signatures accept input only while editing is on. onCreate picks new-record or existing-record
 * mode from the intent's load type, and initView wires each field's listener to write straight
 * back into recordDto. fillForm then copies both DTOs into the fields. Saving to the server and
 * deleting go through the HiddenRecordPresenter created in addPresenters, whose view callbacks
 * (showEdit, showState, showEmpty) update menuState, editing and the form. Menu visibility is
 * recomputed in onPrepareOptionsMenu from menuState, canEdit and editing, so the code that changes
 * those flags calls invalidateOptionsMenu.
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
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.HandWriteActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.mvp.presenter.HiddenRecordPresenter;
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
import option.PhotoPickCallback;
import app.contract.HiddenPatrolRecordContract;
import app.view.RxContract;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisasterPointPatrolRecordActivity extends BaseActivity implements HiddenPatrolRecordContract.View2 {
    /**
     * Intent extra naming the start mode: "newTable" creates a record and "loadWeb" opens an
     * existing one. Any other or missing value leaves both DTOs as empty new objects with the
     * default menu state.
     */
    public static final String LOAD_TYPE = "loadType";
    /**
     * Read in onCreate with a default of true; new-record mode overrides it to true regardless of
     * the extra.
     */
    public static final String KEY_CAN_EDIT = "KEY_CANEDIT";
    public static final String KEY_EDITING = "KEY_EDITING";
    /**
     * In loadWeb mode, a non-null MenuEditState under this key replaces the default state and
     * turns off the reload in onResume.
     */
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";

    /**
     * Drives which record fields are enabled in updateEditable and which menu items
     * onPrepareOptionsMenu shows.
     */
    protected boolean editing;
    protected boolean canEdit;
    protected boolean created = false;


    /**
     * The record being filled in; field listeners and image callbacks mutate it in place, and it
     * is what gets validated and sent to the presenter.
     */
    private HiddenPatrolRecordDTO recordDto;
    /**
     * The hazard point shown read-only; getResultData returns it as the activity result on local
     * save.
     */
    private HiddenPointDTO pointDto;
    private Gson gson;
    private SharedPreferences prefs;
    private MenuEditState menuState;
    private ImagePickHelper imagePickHelper;
    /**
     * When true, onResume asks the presenter to reload the record every time the screen resumes,
     * provided its number and id are both non-empty.
     */
    private boolean autoLoad = true;
    /**
     * Holds the list last handed to removeImage or openImageViewer, which is recordDto's own photo
     * or signature list. removeSelectedFiles edits this same object, so openImageViewer must have
     * run before the viewer's result arrives.
     */
    private List<FileUploadDto> fileList;

    private FormInputField uniNoField, nameField, locationField, geoLocationField, longitudeField, latitudeField, rightAngleXField, rightAngleYField, recordIdField, inspectField, problemField, measuresField, rideTimeField, personTimeField, renyuanField;
    private FormOptionField typeDisasterField, happenTimeField, submitTimeField;
    private FormImageField photoField, surPerSignsField;

    private HiddenRecordPresenter presenter;

    /**
     * 新建
     */
    public static void startNew(Activity activity, int requestCode, HiddenPointDTO dto) {
        // Starts a new record. The point is optional; without it, onCreate uses an empty point and
        // the record gets a null point number.
        Intent intent = new Intent(activity, DisasterPointPatrolRecordActivity.class);
        Calendar.getInstance();
        intent.putExtra(LOAD_TYPE, "newTable");
        if (dto != null) {
            intent.putExtra("KEY_FORM", dto);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 编辑
     */
    public static void startWithRecord(Activity activity, int requestCode, HiddenPointDTO dto, HiddenPatrolRecordDTO hiddenPatrolRecordDTO) {
        Intent intent = new Intent(activity, DisasterPointPatrolRecordActivity.class);
        // Both DTOs must be non-null. Otherwise no load type is set and onCreate falls back to
        // empty objects.
        if (dto != null && hiddenPatrolRecordDTO != null) {
            intent.putExtra("KEY_FORM", dto);
            intent.putExtra("KEY_CONTENT", hiddenPatrolRecordDTO);
            intent.putExtra(LOAD_TYPE, "loadWeb");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Flag extras are read before the mode switch so that new-record mode can override them, and
     * the DTO fallbacks run before the fields are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        canEdit = getIntent().getBooleanExtra(KEY_CAN_EDIT, true);
        editing = getIntent().getBooleanExtra(KEY_EDITING, false);
        created = true;
        setContentView(R.layout.activity_disaster_point_patrol_record);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.prefs = getSharedPreferences("data", MODE_PRIVATE);
        gson = new Gson();
        imagePickHelper = new ImagePickHelper(this);
        HiddenPointDTO formData = null;
        HiddenPatrolRecordDTO contentData = null;

        String loadType = getIntent().getStringExtra(LOAD_TYPE);
        boolean newTable = "newTable".equals(loadType);
        // New-record mode: the record inherits the point's number, gets a random encoded UUID as
        // its id, and is opened editable at once.
        if (newTable) {
            //新建
            formData = (HiddenPointDTO) getIntent().getSerializableExtra("KEY_FORM");
            contentData = new HiddenPatrolRecordDTO();
            contentData.setFidldno(formData != null ? formData.getFidldno() : null);
            contentData.setRecordId(UuidUtils.randomEncodedUuid());
            onDataChanged();
            canEdit = true;
            editing = true;
            menuState = new MenuEditState(true, true, false, true, false, false, false);
        } else if ("loadWeb".equals(loadType)) {
            //编辑
            formData = (HiddenPointDTO) getIntent().getSerializableExtra("KEY_FORM");
            contentData = (HiddenPatrolRecordDTO) getIntent().getSerializableExtra("KEY_CONTENT");
            Bundle extras = getIntent().getExtras();
            // getExtras is non-null here because the load type was just read from it.
            if (extras.containsKey(KEY_MENU_STATE)) {
                menuState = (MenuEditState) getIntent().getSerializableExtra(KEY_MENU_STATE);
                if (menuState != null) {
                    autoLoad = false;
                }
            } else {
                menuState = new MenuEditState(false, false, false, true, false, false, false);
            }
        }
        // These fallbacks keep fillForm from returning early on a null point and keep the
        // listeners from writing into a null recordDto.
        if (formData == null) {
            formData = new HiddenPointDTO();
        }
        if (contentData == null) {
            contentData = new HiddenPatrolRecordDTO();
        }
        if (menuState == null) {
            menuState = new MenuEditState(false, false, false, true, false, false, false);
        }

        // initView must come before fillForm, because fillForm writes into the views looked up
        // there. Its closing updateEditable already uses the editing flag set above.
        initView();

        fillForm(formData, contentData);
    }

    /**
     * Point fields are disabled in every mode; only record fields, both image fields and the two
     * time options follow editing.
     */
    protected void updateEditable() {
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
        inspectField.setViewEnable(editing);
        problemField.setViewEnable(editing);
        measuresField.setViewEnable(editing);

        rideTimeField.setViewEnable(editing);
        personTimeField.setViewEnable(editing);

        photoField.setViewEnable(editing);
        renyuanField.setViewEnable(editing);
        surPerSignsField.setViewEnable(editing);

        happenTimeField.setViewEnable(editing);
        submitTimeField.setViewEnable(editing);
    }

    /**
     * Labels for the photo-source chooser (take photo, album) passed to
     * DialogUtils.bindImageField.
     */
    private static final List<String> PICK_OPTIONS = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};

    /**
     * Request codes for the image viewer. openImageViewer picks the viewer title by them, and
     * onActivityResult routes the viewer's removals by them.
     */
    private static final int REQUEST_PHOTO = 0x3000;
    private static final int REQUEST_SIGN = 0x3001;
    /**
     * Matches a bracket pair, half- or full-width, that directly follows 其他 or 其它 via a
     * lookbehind. For "其它(abc)" the match is "(abc)"; the lazy group stops at the first closing
     * bracket.
     */
    private static final String OTHER_SUFFIX_PATTERN = "(?<=其[他它])[\\(（](.*?)[\\)）]";

    /**
     * Removes every entry whose path equals filePath, so duplicates all go. The list is cleared
     * and refilled rather than replaced, so recordDto, which holds the same list object, sees the
     * change. An empty or null list does nothing.
     */
    private void removeImage(FormImageField field, List<FileUploadDto> data, String filePath) {
        if (null == data || data.isEmpty()) {
            return;
        }
        this.fileList = data;
        List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(this.fileList);

        List<String> paths = new ArrayList<>();
        List<FileUploadDto> tmp = new ArrayList<>();
        // Index i of imagePaths is used to pick entry i of fileList, so this relies on
        // getImagePaths returning one path per entry in the same order.
        for (int index = 0; index < imagePaths.size(); index++) {
            if (!imagePaths.get(index).equals(filePath)) {
                tmp.add(fileList.get(index));
            }
        }
        fileList.clear();
        fileList.addAll(tmp);
        paths = MainRockMassEditorActivity.getImagePaths(this.fileList);
        field.setImageData(paths);
    }

    /**
     * Builds one URI per stored image and opens the viewer at the clicked image. If filePath
     * matches several entries, the last match wins; if none match, the viewer starts at 0. The
     * editing flag is passed through to the viewer.
     */
    private void openImageViewer(FormImageField photoField, List<FileUploadDto> data, String filePath, int requestCode) {
        if (null == data || data.isEmpty()) {
            return;
        }
        this.fileList = data;
        List<String> paths = MainRockMassEditorActivity.getImagePaths(this.fileList);

        int startIndex = 0;
        List<Uri> uriList = new ArrayList<>();
        for (int index = 0; index < paths.size(); index++) {
            String path = paths.get(index);
            boolean fileUrl = URLUtil.isFileUrl(path);
            final File orignalImageFile = new File(path);
            // File URLs and strings that are not existing local files are parsed as URIs, e.g.
            // http links. Existing local file paths are wrapped as a file URI.
            if (fileUrl || !orignalImageFile.exists()) {
                uriList.add(Uri.parse(path));
            } else {
                Uri uri = Uri.fromFile(new File(path));
                uriList.add(uri);
            }
            if (path.equals(filePath)) {
                startIndex = index;
            }
        }
        // Only the two viewer request codes open anything; any other code leaves the viewer
        // closed.
        switch (requestCode) {
            case REQUEST_PHOTO:
                ImageViewerActivity.launchForResult(this, uriList, "相片", startIndex, editing, true, requestCode);
                break;
            case REQUEST_SIGN:
                ImageViewerActivity.launchForResult(this, uriList, "签名", startIndex, editing, false, requestCode);
                break;
        }
    }

    /**
     * When the point has a number, passes the record's number and id to presenter.onSubmit;
     * otherwise it only shows a toast. The dialog is dismissed in both cases.
     */
    private void onDeleteClick(View v) {
        if (pointDto.getFidldno() != null) {
            presenter.onSubmit(recordDto.getFidldno(), recordDto.getRecordId());
        } else {
            showToast("无法删除");
        }
        dismissDialog();
    }

    private void onDeleteCancel(View v) {
        dismissDialog();
    }
    /**
     * 显示绝对值
     */
    private void showAbsValue(FormInputField view, String value) {
        // An unparsable or null value falls back to 0. The sign is dropped, so -120.5 and 120.5
        // give the same DMS tip.
        double d = 0;
        try {
            d = Double.parseDouble(value);
        } catch (Exception e) {
        }
        view.setLabelTip(CoordinateConverter.formatDms(Math.abs(d)));
    }

    /**
     * 去掉已包含在 existFileUri 中的路径 - 减法
     */
    private List<String> filterMissingPaths(List<String> source1, List<String> existFileUri) {
        List<String> tmp = new ArrayList<>();
        for (int i = 0; i < source1.size(); i++) {
            String srcPath = source1.get(i);
            boolean fileUrl = URLUtil.isFileUrl(srcPath);
            final File orignalImageFile = new File(srcPath);
            String path;
            if (fileUrl || orignalImageFile.exists()) {
                path = Uri.fromFile(new File(srcPath)).toString();
            } else {
                path = srcPath;
            }
            if (!existFileUri.contains(path)) {
                tmp.add(srcPath);
            }
        }
        return tmp;
    }


    /**
     * A null point leaves the form and both stored DTOs untouched. Otherwise both DTOs become the
     * current pointDto and recordDto before any field is written.
     */
    private void fillForm(HiddenPointDTO formData, HiddenPatrolRecordDTO contentData) {
        if (formData == null) {
            return;
        }
        pointDto = formData;
        recordDto = contentData;
        FormFieldBinder.setStringText(uniNoField, formData.getUnino());
        FormFieldBinder.setStringText(nameField, formData.getName());
        FormFieldBinder.setDoubleText(longitudeField, formData.getLongitude());
        FormFieldBinder.setDoubleText(latitudeField, formData.getLatitude());
        // The coordinates are turned into strings by concatenation for the degree-minute-second
        // label helper.
        FormFieldBinder.setLabelTipDms(longitudeField, "" + formData.getLongitude());
        FormFieldBinder.setLabelTipDms(latitudeField, "" + formData.getLatitude());
        FormFieldBinder.setStringText(geoLocationField, formData.getGeoLocation());
        // Province, city and region are joined with no separator, and a null part counts as empty;
        // province "A", null city and region "C" give "AC".
        FormFieldBinder.setStringText(locationField, (pointDto.getProvince() == null ? "" : pointDto.getProvince()) + (pointDto.getCity() == null ? "" : pointDto.getCity()) + (pointDto.getRegion() == null ? "" : pointDto.getRegion()));
        FormFieldBinder.setDoubleText(rightAngleYField, pointDto.getRightAngleY());
        FormFieldBinder.setDoubleText(rightAngleXField, pointDto.getRightAngleX());
        FormFieldBinder.setOptionText(typeDisasterField, formData.getTypeDisaster());

        FormFieldBinder.setStringText(recordIdField, recordDto.getRecordId());
        FormFieldBinder.setStringText(inspectField, recordDto.getInspect());
        FormFieldBinder.setStringText(problemField, recordDto.getProblem());
        FormFieldBinder.setStringText(measuresField, recordDto.getMeasures());

        FormFieldBinder.setIntegerText(rideTimeField, recordDto.getRideTime());
        FormFieldBinder.setIntegerText(personTimeField, recordDto.getPersonTime());

        FormFieldBinder.setStringText(renyuanField, recordDto.getRenyuan());

        photoField.setImageData(MainRockMassEditorActivity.getImagePaths(recordDto.getPhotos()));
        surPerSignsField.setImageData(MainRockMassEditorActivity.getImagePaths(recordDto.getSurPerSigns()));


        // The two time options are fed from the record's submit time and last-update time
        // respectively.
        FormFieldBinder.setOptionText(happenTimeField, recordDto.getSubmitTime());
        FormFieldBinder.setOptionText(submitTimeField, recordDto.getLastUpdateTime());

    }

    /**
     * Only values that contain 其它 are split. For "其它(abc)" the main text becomes "其它" after
     * replaceAll, and the bracket characters are stripped from the match, giving "abc" as the
     * second text. Empty or null input clears both texts.
     */
    private void setOptionText(FormOptionField view, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setText("");
            view.setSecondText("");
            return;
        }
        if (value.contains("其它")) {
            final Pattern 其它Pattern = Pattern.compile(OTHER_SUFFIX_PATTERN);
            Matcher matcher = 其它Pattern.matcher(value);
            if (matcher.find()) {
                view.setText(value.replaceAll(OTHER_SUFFIX_PATTERN, ""));
                String substring = matcher.group();
                view.setSecondText(substring.substring(1, substring.length() - 1));
            } else {
                view.setText(value);
                view.setSecondText("");
            }
        } else {
            view.setText(value);
            view.setSecondText("");
        }
    }

    private void onRecordIdChanged(View view, String value) {
        recordDto.setRecordId(value);
        onDataChanged();
    }

    private void onInspectChanged(View view, String value) {
        recordDto.setInspect(value);
        onDataChanged();
    }

    private void onProblemChanged(View view, String value) {
        recordDto.setProblem(value);
        onDataChanged();
    }

    private void onMeasuresChanged(View view, String value) {
        recordDto.setMeasures(value);
        onDataChanged();
    }

    /**
     * Empty or non-numeric text such as "12a" stores null rather than keeping the previous number;
     * the same rule applies to the person count below.
     */
    private void onRideTimeChanged(View view, String value) {
        try {
            recordDto.setRideTime(Integer.parseInt(value));
        } catch (Exception e) {
            recordDto.setRideTime(null);
        }
        onDataChanged();
    }

    private void onPersonTimeChanged(View view, String value) {
        try {
            recordDto.setPersonTime(Integer.parseInt(value));
        } catch (Exception e) {
            recordDto.setPersonTime(null);
        }
        onDataChanged();
    }

    private void onRenyuanChanged(View view, String value) {
        recordDto.setRenyuan(value);
        onDataChanged();
    }

    /**
     * Returns the point, not the record; the id_save menu item sends this back to the caller.
     */
    protected Serializable getResultData() {
        return pointDto;
    }

    /**
     * Empty hook, called after each change to the record so a subclass can react to it.
     */
    protected void onDataChanged() {
    }

    /**
     * Only http or https URLs for which ImageLoader.isTrustedUrl returns true get a thumbnail
     * query. The size is 34 dp in pixels, so on a density of 3 it is 102 and the result is
     * url?imageMogr2/thumbnail/!102x102r. Every other string is returned unchanged.
     */
    private String toThumbUrl(String org) {
        String thumbnailUrl;
        if (URLUtil.isHttpsUrl(org) || URLUtil.isHttpUrl(org)) {
            final int px = DensityUtils.dpToPx(this, 34.0F);
            if (ImageLoader.isTrustedUrl(org)) {
                thumbnailUrl = String.format("%s?imageMogr2/thumbnail/!%dx%dr", org, px, px, px, px);
                return thumbnailUrl;
            }
        }
        return org;
    }

    @Override
    public String getUserName() {
        return UserUtils.getCurrentUser(this);
    }

    /**
     * Looks up the views, binds record text listeners, then attaches the photo and signature image
     * callbacks, and finishes by applying the editable state.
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
        inspectField = findViewById(R.id.inspect);
        problemField = findViewById(R.id.problem);
        measuresField = findViewById(R.id.measures);

        rideTimeField = findViewById(R.id.rideTime);
        personTimeField = findViewById(R.id.personTime);
        photoField = findViewById(R.id.getPho);

        renyuanField = findViewById(R.id.renyuan);
        surPerSignsField = findViewById(R.id.surPerSigns);

        happenTimeField = findViewById(R.id.happenTime);
        submitTimeField = findViewById(R.id.submitTime);

        recordIdField.setOnTextChangedListener((view, value) -> onRecordIdChanged(view, value));
        inspectField.setOnTextChangedListener((view, value) -> onInspectChanged(view, value));
        problemField.setOnTextChangedListener((view, value) -> onProblemChanged(view, value));
        measuresField.setOnTextChangedListener((view, value) -> onMeasuresChanged(view, value));

        rideTimeField.setOnTextChangedListener((view, value) -> onRideTimeChanged(view, value));
        personTimeField.setOnTextChangedListener((view, value) -> onPersonTimeChanged(view, value));

        renyuanField.setOnTextChangedListener((view, value) -> onRenyuanChanged(view, value));
        // Only the signature field gets the thumbnail rewrite.
        surPerSignsField.setOnThumbCallback(uri -> toThumbUrl(uri));
        surPerSignsField.setOnAddImageClick(v -> onAddSignClick(v));


        //        接收照片
        DialogUtils.bindImageField(
                getSupportFragmentManager(),
                imagePickHelper,
                photoField,
                PICK_OPTIONS,
                new ImagePickHelper.StringListCallback() {
                    @Override
                    public void onPathsPicked(List<String> fileUris) {
                        String[] currImageData = fileUris.toArray(new String[fileUris.size()]);
                        List<FileUploadDto> photos = recordDto.getPhotos();
                        // The photo list is created lazily and stored on the record first, so the
                        // entries appended below land in recordDto.
                        if (photos == null) {
                            photos = new ArrayList<>();
                            recordDto.setPhotos(photos);
                        }
                        if (!photos.isEmpty()) {
                            for (int i = 0; i < photos.size(); i++) {
                                fileUris.remove(photos.get(i).getPath());
                            }
                        }
                        List<FileUploadDto> pictures = new ArrayList<>();
                        for (int i = 0; i < fileUris.size(); i++) {
                            pictures.add(new FileUploadDto("photos", fileUris.get(i)));
                        }
                        if (!pictures.isEmpty()) {
                            photos.addAll(pictures);
                            List<String> paths = MainRockMassEditorActivity.getImagePaths(photos);
                            photoField.setImageData(paths);
                            onDataChanged();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                },
                new PhotoPickCallback() {
                    @Override
                    public void onImageClick(String filePath) {
                        openImageViewer(photoField, recordDto.getPhotos(), filePath, REQUEST_PHOTO);
                    }

                    @Override
                    public boolean onImageDelete(String filePath) {
                        // Deletion goes through removeImage, which edits recordDto's photo list in
                        // place.
                        removeImage(photoField, recordDto.getPhotos(), filePath);
                        return false;
                    }

                    @Override
                    public void onImageFileClick(File imageFile) {
                        openImageViewer(photoField, recordDto.getPhotos(), imageFile.getAbsolutePath(), REQUEST_PHOTO);
                    }
                }
        );

        //        创建手写签名控件
        surPerSignsField.setOnImageClickListener(new PhotoPickCallback() {
            @Override
            public void onImageClick(String filePath) {
                List<FileUploadDto> data = recordDto.getSurPerSigns();
                if (data == null) {
                    data = new ArrayList<>();
                    recordDto.setSurPerSigns(data);
                }
                openImageViewer(surPerSignsField, data, filePath, REQUEST_SIGN);
            }

            @Override
            public boolean onImageDelete(String filePath) {
                // The toast shows the path being deleted before the entry is removed.
                showToast("删除图片:" + filePath);
                List<FileUploadDto> data = recordDto.getSurPerSigns();
                if (data == null) {
                    data = new ArrayList<>();
                    recordDto.setSurPerSigns(data);
                }
                removeImage(surPerSignsField, data, filePath);
                return false;
            }

            @Override
            public void onImageFileClick(File imageFile) {
                List<FileUploadDto> data = recordDto.getSurPerSigns();
                if (data == null) {
                    data = new ArrayList<>();
                    recordDto.setSurPerSigns(data);
                }
                openImageViewer(surPerSignsField, data, imageFile.getAbsolutePath(), REQUEST_SIGN);
            }
        });

        // Runs after all bindings, so the initial enabled state already matches editing.
        updateEditable();
    }

    private void onAddSignClick(View v) {
        // The request code used here is the one onActivityResult checks to read the new signature.
        HandWriteActivity.startForSign(DisasterPointPatrolRecordActivity.this, 61442);
    }

    private void removeSelectedFiles(Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        List<String> removeIds = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> imagePaths = fileList;
        List<FileUploadDto> tmp = new ArrayList<>();
        switch (requestCode) {
            case REQUEST_PHOTO:
                for (int i = 0; i < imagePaths.size(); i++) {

                    FileUploadDto dto = imagePaths.get(i);
                    String path;
                    if (TextUtils.isEmpty(dto.getUrl())) {
                        path = dto.getPath();
                    } else {
                        path = dto.getUrl();
                    }
                    boolean fileUrl = URLUtil.isFileUrl(path);
                    final File orignalImageFile = new File(path);
                    if (!fileUrl && orignalImageFile.exists()) {
                        path = Uri.fromFile(new File(path)).toString();
                    }
                    if (!removeIds.contains(path)) {
                        if (!removeIds.contains(path)) {
                            tmp.add(dto);
                        }
                    }
                }
                // fileList is refilled in place because it is the same object as recordDto's photo
                // list, so the refresh below reads the pruned list.
                fileList.clear();
                fileList.addAll(tmp);
                onDataChanged();
                photoField.setImageData(MainRockMassEditorActivity.getImagePaths(recordDto.getPhotos()));
                updateEditable();
                break;
            case REQUEST_SIGN:
                for (int i = 0; i < imagePaths.size(); i++) {
                    FileUploadDto dto = imagePaths.get(i);
                    String path;
                    if (TextUtils.isEmpty(dto.getUrl())) {
                        path = dto.getPath();
                    } else {
                        path = dto.getUrl();
                    }
                    boolean fileUrl = URLUtil.isFileUrl(path);
                    final File orignalImageFile = new File(path);
                    if (!fileUrl && orignalImageFile.exists()) {
                        path = Uri.fromFile(new File(path)).toString();
                    }
                    if (!removeIds.contains(path)) {
                        if (!removeIds.contains(path)) {
                            tmp.add(dto);
                        }
                    }
                }
                // Same in-place refill for signatures, so recordDto.getSurPerSigns reflects the
                // removals.
                fileList.clear();
                fileList.addAll(tmp);
                onDataChanged();
                surPerSignsField.setImageData(MainRockMassEditorActivity.getImagePaths(recordDto.getSurPerSigns()));
                updateEditable();
                break;
        }
        onDataChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case changes editing or saves. Only the failed-validation branch returns early;
        // every other case falls through to the superclass.
        Gson gson = new Gson();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_edit:
                editing = true;
                updateEditable();
                invalidateOptionsMenu();
                break;
            case R.id.id_save_to_server:
                try {
                    // valid returns an error message; a non-empty one blocks the upload and is
                    // shown as a toast.
                    String valid = recordDto.valid();
                    if (!TextUtils.isEmpty(valid)) {
                        showToast(valid);
                        return true;
                    }
                    // The upload goes through the presenter; any exception from validation or the
                    // call is only printed.
                    presenter.onRecord(recordDto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.id_save:
                // A local save leaves editing, returns the point under KEY_FORM with RESULT_OK,
                // and closes the screen.
                editing = false;
                updateEditable();
                invalidateOptionsMenu();
                Intent intent = new Intent();
                intent.putExtra("KEY_FORM", getResultData());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.id_delete:
                // Asks for confirmation; the two lambdas route to the delete and cancel handlers,
                // which each dismiss the dialog.
                showDualDialog(true, null, "是否继续删除？", "删除", "取消", v -> onDeleteClick(v), v -> onDeleteCancel(v));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemEdit = menu.findItem(R.id.id_edit);
        if (itemEdit != null) {
            itemEdit.setVisible(menuState.canEdit && canEdit && !editing);
        }
        MenuItem itemApply = menu.findItem(R.id.id_apply);
        if (itemApply != null) {
            itemApply.setVisible(false);
        }

        MenuItem itemSaveToServer = menu.findItem(R.id.id_save_to_server);
        if (itemSaveToServer != null) {
            itemSaveToServer.setVisible(menuState.canSave2Server && menuState.canEdit && canEdit && editing);
        }
        MenuItem itemDelete = menu.findItem(R.id.id_delete);
        if (itemDelete != null) {
            itemDelete.setVisible(menuState.canDelete && menuState.canEdit && canEdit && !editing);
        }
        MenuItem itemDownload = menu.findItem(R.id.id_download);
        if (itemDownload != null) {
            itemDownload.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void showRecord(HiddenPointDTO pointDto, HiddenPatrolRecordDTO recorDto) {

    }

    @Override
    public void showEmpty() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showEdit(HiddenPatrolRecordDTO savedData, MenuEditState stateInfo) {
        new LoadingDialog.Builder(this).setTipText("请稍候").setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success).setCancelable(false).create().showSuccessDelayed(1000L);

        setResult(RESULT_OK);
        editing = false;
        canEdit = true;
        menuState = stateInfo;
        updateEditable();
        invalidateOptionsMenu();
        fillForm(pointDto, savedData);
    }

    @Override
    public void showState(MenuEditState currState) {
        if (currState != null) {
            menuState = currState;
        } else {
            menuState = new MenuEditState();
        }
        invalidateOptionsMenu();
        updateEditable();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        HiddenRecordPresenter presenter = new HiddenRecordPresenter(this);
        presenters.add(presenter);
        this.presenter = presenter;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(recordDto.getFidldno()) && !TextUtils.isEmpty(recordDto.getRecordId())) {
            if (autoLoad) {
                presenter.onReview(recordDto.getFidldno(), recordDto.getRecordId());
            }
        }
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO:
                    removeSelectedFiles(data, REQUEST_PHOTO);
                    break;
                case REQUEST_SIGN:
                    removeSelectedFiles(data, REQUEST_SIGN);
                    break;
                case 61442:
                    // The new signature is added only if the field does not show it already. For
                    // example, with [s1] shown, s1 adds nothing and s2 is appended to both the
                    // field and recordDto as a "surPerSigns" entry.
                    String sign = HandWriteActivity.getSignFromIntent(data);
                    List<String> selectedSign = surPerSignsField.getImageData();
                    List<String> tmp = new ArrayList<>();
                    if (!selectedSign.isEmpty()) {
                        if (!selectedSign.contains(sign)) {
                            tmp.add(sign);
                        }
                    } else {
                        tmp.add(sign);
                    }
                    if (!tmp.isEmpty()) {
                        surPerSignsField.setNonEmptyImages(tmp);
                        List<FileUploadDto> surPerSigns = recordDto.getSurPerSigns();
                        if (surPerSigns == null) {
                            surPerSigns = new ArrayList<>();
                            recordDto.setSurPerSigns(surPerSigns);
                        }
                        for (int i = 0; i < tmp.size(); i++) {
                            surPerSigns.add(new FileUploadDto("surPerSigns", tmp.get(i)));
                        }
                        onDataChanged();
                    }
                    break;
            }
        }
    }
}
