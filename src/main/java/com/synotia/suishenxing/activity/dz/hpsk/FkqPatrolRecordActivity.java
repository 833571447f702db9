/*
 * Shows the attributes of a map feature in a grid and lets the user fill in, view, save to the
 * server or delete one patrol record tied to that feature. Callers enter through startNew, which
 * seeds a fresh record from the feature's properties, or through startWithRecord, which passes an
 * existing record. onCreate builds the record and menu state from the intent, initView wires every
 * form field so that edits write straight into that shared record, and showRecord copies the
 * record's values back into the fields. Photos and signatures are lists of FileUploadDto held on
 * the record. They are changed through the picker, viewer and handwriting screens, whose results
 * come back through onActivityResult. The presenter saves, deletes and reloads the record by mapid
 * and reports back through showRecordWithState and showSaveSuccess, while editing, canEdit and
 * menuState together decide which fields are enabled and which menu items are visible.
 */
package com.synotia.suishenxing.activity.dz.hpsk;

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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import androidx.annotation.Nullable;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.HandWriteActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.binders.KeyValueBinder;
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordDTO;
import com.synotia.suishenxing.mvp.presenter.FkqPatrolRecordEditPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.UserUtils;
import com.synotia.suishenxing.view.UniversalItemDecoration;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormImageField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.kw.forminput.view.MyRecyclerView;
import com.mapbox.geojson.Feature;

import app.contract.PatrolRecordEditContract;
import app.editor.KeyValuePredicate;
import app.view.RxContract;
import option.OptionSelectListener;
import option.PhotoPickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * @Description: 防控区巡查记录编辑界面
 */
public class FkqPatrolRecordActivity extends BaseActivity implements PatrolRecordEditContract.PatrolRecordEditView {

    /**
     * Intent extra whose value "newTable" or "loadWeb" chooses how onCreate builds the record; a
     * missing or other value leaves an empty record with the read-only default menu.
     */
    public static final String LOAD_TYPE_KEY = "loadType";
    /**
     * 当前显示界面的可用菜单
     */
    public static final String MENU_STATE_KEY = "KEY_MENU_STATE";
    /**
     * 是否允许编辑
     */
    public static final String CAN_EDIT_KEY = "KEY_CANEDIT";

    /**
     * 是否编辑
     */
    public static final String EDITING_KEY = "KEY_EDITING";

    /**
     * 请求打开图片，拍照
     */
    private static final int REQUEST_PHOTO = 3 * 0x1000;

    /**
     * 请求打开图片，签名
     */
    private static final int REQUEST_SIGNATURE = 3 * 0x1000 + 1;

    /**
     * The lookbehind requires 其他 or 其它 directly before an ASCII or full-width opening bracket; the
     * match includes the brackets and stops lazily at the first closing one, so in "其它(落石)" it
     * matches "(落石)".
     */
    private static final String OTHER_OPTION_PATTERN = "(?<=其[他它])[\\(（](.*?)[\\)）]";
    /**
     * 拍照时可用选择的照片来源
     */
    private static final List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {
        {
            // Passed to DialogUtils.bindImageField together with the photo field as the choices of
            // photo source.
            add("拍照");
            add("相册");
        }
    };
    /**
     * 快捷输入视图下拉选项
     */
    private static final List<String> INSPECT_OPTIONS = new ArrayList<String>() {{
        // Phrases offered by the quick-input dialog bound to inspectField; the chosen phrase
        // reaches applyDialogText, which hands it to the listener's setText.
        add("边坡存在工程活动、临时搭建、养殖种植等，");
        add("边坡无工程活动、临时搭建、养殖种植等，");
        add("且");
        add("但");
        add("坡面有裸露冲刷，坡体稳定性较差。");
        add("坡面植被茂盛，坡体稳定性较好。");
    }};

    /**
     * 快捷输入选项
     */
    private static final Map<String, List<String>> optionsByKey = new HashMap<>();


    //region view
    private MyRecyclerView recyclerView;
    /**
     * 防控区id
     */
    private FormInputField fkqIdField;
    /**
     * 防控区编号
     */
    private FormInputField fkqNoField;
    /**
     * 风险等级
     */
    private FormOptionField riskLevelField;
    /**
     * 威胁类型
     */
    private FormOptionField riskTypeField;
    /**
     * 面积
     */
    private FormInputField areaField;
    /**
     * 巡查记录id
     */
    private FormInputField recordIdField;
    /**
     * 巡查情况，支持快捷输入
     */
    private FormInputActionField inspectField;
    /**
     * 威胁房屋
     */
    private FormInputField riskHouseField;
    /**
     * 威胁人数
     */
    private FormInputField riskPeopleField;
    /**
     * 骑行时长
     */
    private FormInputField rideTimeField;
    /**
     * 步行时长
     */
    private FormInputField personTimeField;
    /**
     * 照片
     */
    private FormImageField photoField;


    /**
     * 发生时间，点选时间
     */
    private FormOptionField happenTime;


    /**
     * 参与人员名单
     */
    private FormInputField renyuanField;
    /**
     * 签名
     */
    private FormImageField surPerSignsField;
    /**
     * 提交时间，点选时间
     */
    private FormOptionField submitTime;
    //endregion

    //region data model
    private List<FileUploadDto> uploadFiles;
    /**
     * Assigned in addPresenters and used for saving, deleting and reloading the record by its
     * mapid.
     */
    private FkqPatrolRecordEditPresenter presenter;
    /**
     * 数据源
     */
    private Feature feature;
    /**
     * 巡查记录数据
     */
    private FkqPatrolRecordDTO record;
    /**
     * Read without a null check in onPrepareOptionsMenu, so onCreate and showEditState always put
     * a non-null value here before the menu is built.
     */
    private MenuEditState menuState;
    /**
     * 是否正在编辑
     */
    protected boolean editing;
    /**
     * 是否可以编辑
     */
    protected boolean canEdit;
    private SharedPreferences preferences;
    private Gson gson;
    /**
     * Must exist before initView runs, because bindImageField receives it; every activity result
     * is also forwarded to it.
     */
    private ImagePickHelper imagePickHelper;
    protected boolean initialized = false;

    /**
     * 加载矢量图形的属性对应的编辑界面，
     *
     * @param activity    打开该界面的父级界面
     * @param requestCode 请求代码，返回时与该代码匹配
     * @param feature     矢量数据
     */
    public static void startNew(Activity activity, int requestCode, Feature feature) {
        // Opens the screen in "newTable" mode, where onCreate creates a record with a fresh random
        // mapid and starts in editing mode.
        Intent intent = new Intent(activity, FkqPatrolRecordActivity.class);
        Calendar.getInstance();
        intent.putExtra(LOAD_TYPE_KEY, "newTable");
        // Without a feature the new record gets no fkq fields, and initView skips the attribute
        // grid.
        if (null != feature) {
            intent.putExtra("KEY_FORM", feature.toJson());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 加载矢量图形的属性对应的编辑界面，同时查看该矢量图形的巡查记录
     *
     * @param activity    打开该界面的父级界面
     * @param requestCode 请求代码，返回时与该代码匹配
     * @param feature     矢量数据
     * @param record      巡查记录数据
     */
    public static void startWithRecord(Activity activity, int requestCode, Feature feature, FkqPatrolRecordDTO record) {
        // Opens the screen in "loadWeb" mode to show an existing record next to its feature.
        Intent intent = new Intent(activity, FkqPatrolRecordActivity.class);
        // Both values must be non-null; otherwise no extras are set at all, and onCreate falls
        // back to an empty record with the read-only default menu.
        if (null != feature && null != record) {
            intent.putExtra("KEY_FORM", feature.toJson());
            // The record is read back with getSerializableExtra and cast, so it travels as a
            // Serializable.
            intent.putExtra("KEY_CONTENT", record);
            intent.putExtra(LOAD_TYPE_KEY, "loadWeb");
        }

        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Removes every entry whose display path equals path from sourceList, then refreshes the
     * field. The index-by-index pairing assumes that getImagePaths returns one path per entry, in
     * the same order.
     */
    private void removeImage(FormImageField field, List<FileUploadDto> sourceList, String path) {
        if (null == sourceList || sourceList.isEmpty()) return;
        // Remembers which list is being edited, so that handleImageResult later filters the same
        // list object.
        uploadFiles = sourceList;
        List<String> list = MainRockMassEditorActivity.getImagePaths(sourceList);
        List<String> idList = new ArrayList<>();
        List<FileUploadDto> dtoList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i);
            if (!url.equals(path)) {
                dtoList.add(sourceList.get(i));
            }
        }
        // Clearing and refilling keeps the same list object that the record holds, so the record
        // sees the removal without any setter call.
        sourceList.clear();
        sourceList.addAll(dtoList);
        field.setImageData(MainRockMassEditorActivity.getImagePaths(sourceList));
    }

    /**
     * Turns each image path into a Uri and opens the viewer at the tapped image. initIndex is the
     * last index whose path equals path, or 0 when none matches.
     */
    private void openImageViewer(FormImageField field, List<FileUploadDto> sourceList, String path, int requestCode) {
        if (null == sourceList || sourceList.isEmpty()) return;
        // The viewer's result is applied to uploadFiles in handleImageResult, so this must point
        // at the list being viewed.
        uploadFiles = sourceList;
        List<String> list = MainRockMassEditorActivity.getImagePaths(sourceList);
        List<Uri> uris = new ArrayList<>();
        int initIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i);
            // Local images, meaning file URLs or paths that exist on disk, become file Uris;
            // anything else, such as an http URL, is parsed as it is.
            if (URLUtil.isFileUrl(url) || (new File(url).exists())) {
                uris.add(Uri.fromFile(new File(url)));
            } else {
                uris.add(Uri.parse(url));
            }
            if (url.equals(path)) {
                initIndex = i;
            }
        }
        // Photos and signatures get different titles and a different last flag; the current
        // editing mode is passed in both cases.
        if (requestCode == REQUEST_PHOTO) {
            ImageViewerActivity.launchForResult(FkqPatrolRecordActivity.this, uris,
                    "相片", initIndex, this.editing, true, requestCode);
        } else if (requestCode == REQUEST_SIGNATURE) {
            ImageViewerActivity.launchForResult(FkqPatrolRecordActivity.this, uris,
                    "签名", initIndex, this.editing, false, requestCode);

        }
    }

    /**
     * Returns the original path strings whose normalised form is not in exclude. Local files are
     * compared as file Uri strings, the same form that openImageViewer hands to the viewer.
     */
    private List<String> excludeUrls(List<String> paths, List<String> exclude) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String url = paths.get(i);
            if (URLUtil.isFileUrl(url) || (new File(url).exists())) {
                url = Uri.fromFile(new File(url)).toString();
            }
            if (!exclude.contains(url)) {
                list.add(paths.get(i));
            }
        }
        return list;
    }


    /**
     * Makes the given record the current one before filling any field, so any field listener fired
     * by the fill writes into the new record and not the old one. A null record is ignored.
     */
    private void showRecord(FkqPatrolRecordDTO record) {
        if (null == record) return;
        this.record = record;
        FormFieldBinder.setStringText(fkqIdField, record.getFkqId());
        FormFieldBinder.setStringText(fkqNoField, record.getFkqNo());
        FormFieldBinder.setOptionText(riskLevelField, record.getRiskLevel());//风险等级
        FormFieldBinder.setOptionText(riskTypeField, record.getRiskType());//威胁类型
        FormFieldBinder.setDoubleText(areaField, record.getArea());
        FormFieldBinder.setStringText(recordIdField, record.getMapid());
        FormFieldBinder.setStringText(inspectField, record.getInspect());
        FormFieldBinder.setIntegerText(riskHouseField, record.getRiskHouse());
        FormFieldBinder.setIntegerText(riskPeopleField, record.getRiskPeople());
        FormFieldBinder.setIntegerText(rideTimeField, record.getRideTime());
        FormFieldBinder.setIntegerText(personTimeField, record.getPersonTime());
        FormFieldBinder.setStringText(renyuanField, record.getRenyuan());
        // The photo and signature fields show paths derived from the record's own lists, which the
        // image callbacks below later edit in place.
        photoField.setImageData(MainRockMassEditorActivity.getImagePaths(record.getPhotos()));
        surPerSignsField.setImageData(MainRockMassEditorActivity.getImagePaths(record.getSurPerSigns()));
        FormFieldBinder.setOptionText(happenTime, record.getSubmitTime());
        FormFieldBinder.setOptionText(submitTime, record.getLastUpdateTime());

    }

    /**
     * 显示带输入框的下拉选项内容
     */
    private void setOptionText(FormOptionField view, String text) {
        // Empty or null text clears both the main text and the secondary text.
        if (TextUtils.isEmpty(text)) {
            view.setText("");
            view.setSecondText("");
            return;
        } else {
            // Only text containing 其它 is split; text with 其他 goes to the else branch and is shown
            // whole.
            if (text.contains("其它")) {
                Pattern pattern = Pattern.compile(OTHER_OPTION_PATTERN);
                Matcher matcher = pattern.matcher(text);
                if (matcher.find()) {
                    // For "其它(落石)", replaceAll leaves "其它" as the main text, and the secondary
                    // text is "(落石)" with its first and last characters cut off, giving "落石".
                    String firstText = text.replaceAll(OTHER_OPTION_PATTERN, "");
                    view.setText(firstText);
                    String secondText = matcher.group();
                    view.setSecondText(secondText.substring(1, (secondText.length() - 1)));
                } else {
                    view.setText(text);
                    view.setSecondText("");
                }
            } else {
                view.setText(text);
                view.setSecondText("");
            }
        }
    }


    /**
     * 录入巡查记录编号
     */
    private void updateMapId(View view, String text) {
        // Text-change listener of recordIdField; it stores the raw text as the record's mapid,
        // which delete and onResume later rely on.
        this.record.setMapid(text);
        onDataChanged();
    }

    /**
     * 更新快捷输入
     */
    private void updateInspect(View view, String text) {
        this.record.setInspect(text);
        onDataChanged();
    }

    /**
     * Any parse failure stores null instead of keeping the old value: "" and "abc" become null,
     * "12" becomes 12, and "3000000000" overflows int and also becomes null.
     */
    private void updateRiskHouse(View view, String text) {
        try {
            this.record.setRiskHouse(Integer.parseInt(text));
        } catch (Exception e) {
            this.record.setRiskHouse(null);
        }
        onDataChanged();
    }

    /**
     * Same parse-or-null rule as updateRiskHouse.
     */
    private void updateRiskPeople(View view, String text) {
        try {
            this.record.setRiskPeople(Integer.parseInt(text));
        } catch (Exception e) {
            this.record.setRiskPeople(null);
        }
        onDataChanged();
    }

    /**
     * Same parse-or-null rule as updateRiskHouse.
     */
    private void updateRideTime(View view, String text) {
        try {
            this.record.setRideTime(Integer.parseInt(text));
        } catch (Exception e) {
            this.record.setRideTime(null);
        }
        onDataChanged();
    }

    /**
     * Same parse-or-null rule as updateRiskHouse.
     */
    private void updatePersonTime(View view, String text) {
        try {
            this.record.setPersonTime(Integer.parseInt(text));
        } catch (Exception e) {
            this.record.setPersonTime(null);
        }
        onDataChanged();
    }

    private void updateRenyuan(View view, String text) {
        this.record.setRenyuan(text);
        onDataChanged();
    }




    /**
     * Only http or https URLs on the one fixed host that have no query get a thumbnail suffix; all
     * other URLs and local paths pass through unchanged.
     */
    private String buildThumbnailUrl(String url) {
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            // The side is 34dp in pixels, so at density 2 both w and h are 68, giving
            // "?imageMogr2/thumbnail/!68x68r". Only the first two format arguments are used.
            int w = DensityUtils.dpToPx(this, 34.0F);
            int h = w;
            Uri uri = Uri.parse(url);
            String host = "images.example";
            if (host.equals(uri.getHost()) && TextUtils.isEmpty(uri.getQuery())) {
                url = url + String.format("?imageMogr2/thumbnail/!%dx%dr", w, h, w, h);
            }
        }
        return url;
    }

    /**
     * Negative action of the delete dialog; it only closes the dialog.
     */
    private void cancelDelete(View view) {
        dismissDialog();
    }

    /**
     * Deleting needs a mapid. Records from startNew always have one, while the empty fallback
     * record from onCreate does not, and gets the toast.
     */
    private void deleteRecord(View view) {
        if (!TextUtils.isEmpty(this.record.getMapid())) presenter.delete(record.getMapid());
        else showToast("无法删除");
        dismissDialog();
    }



    /**
     * 处理图片查看界面返回的待删除图片
     */
    private void handleImageResult(Intent data, int requestCode) {
        if (null == data) return;
        List<String> remove = data.getStringArrayListExtra("extra_id_to_remove");
        // dataList is the same object as uploadFiles, so the survivors are collected in a separate
        // list before uploadFiles is cleared.
        List<FileUploadDto> dataList = uploadFiles;
        List<FileUploadDto> list2Upload = new ArrayList<>();
        if (requestCode == REQUEST_PHOTO) {
            for (int i = 0; i < dataList.size(); i++) {
                FileUploadDto dto = dataList.get(i);
                String url = TextUtils.isEmpty(dto.getUrl()) ? dto.getPath() : dto.getUrl();
                if (URLUtil.isFileUrl(url) || (new File(url).exists())) {
                    url = Uri.fromFile(new File(url)).toString();
                }
                if (!remove.contains(url) && !remove.contains(url)) {
                    list2Upload.add(dto);
                }
            }
            // Refilling in place updates the record's own list, which openImageViewer stored here.
            uploadFiles.clear();
            uploadFiles.addAll(list2Upload);
            onDataChanged();
            // The field is redrawn from the record's list, which is the list just filtered.
            photoField.setImageData(MainRockMassEditorActivity.getImagePaths(record.getPhotos()));
            updateViewEnabled();
        } else if (requestCode == REQUEST_SIGNATURE) {
            for (int i = 0; i < dataList.size(); i++) {
                FileUploadDto dto = dataList.get(i);
                String url = TextUtils.isEmpty(dto.getUrl()) ? dto.getPath() : dto.getUrl();
                if (URLUtil.isFileUrl(url) || (new File(url).exists())) {
                    url = Uri.fromFile(new File(url)).toString();
                }
                if (!remove.contains(url) && !remove.contains(url)) {
                    list2Upload.add(dto);
                }
            }
            uploadFiles.clear();
            uploadFiles.addAll(list2Upload);
            onDataChanged();
            // Same in-place refresh as the photo branch, but drawn from the record's signature
            // list.
            surPerSignsField.setImageData(MainRockMassEditorActivity.getImagePaths(record.getSurPerSigns()));
            updateViewEnabled();

        }
        onDataChanged();
    }

    /**
     * Builds the feature attribute grid when a feature exists, then binds every form field and its
     * listener. It must run before showRecord and updateViewEnabled, which use these fields.
     */
    private void initView() {
        if (null != this.feature) {
            this.recyclerView = findViewById(R.id.listView);
            JsonObject properties = this.feature.properties();
            List<KeyValue> items = new ArrayList<>();
            // Only keys containing at least one CJK character are listed; for example, "mapid" is
            // skipped and "风险等级" is shown. Primitive values are shown as strings, JSON nulls as
            // empty text, and objects or arrays are skipped.
            for (Map.Entry<String, ?> entry : properties.entrySet()) {
                String key = entry.getKey().toString();
                Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
                Matcher matcher = pattern.matcher(key);
                if (matcher.find()){
                    JsonPrimitive value = null;
                    if (entry.getValue() instanceof JsonPrimitive) {
                        value = (JsonPrimitive) entry.getValue();
                        items.add(new KeyValue(key, value.getAsString()));
                    }else if(entry.getValue() instanceof JsonNull){
                        items.add(new KeyValue(key, ""));

                    }
                }
            }
            // Reusing an existing adapter means the binder, layout manager and decoration are set
            // up only once, so repeated calls do not stack decorations.
            MultiTypeAdapter adapter = recyclerView.getAdapter() == null ? null : (MultiTypeAdapter) recyclerView.getAdapter();
            if (null == adapter) {
                adapter = new MultiTypeAdapter();
                adapter.register(KeyValue.class, new KeyValueBinder(this, new KeyValuePredicate() {
                    @Override
                    public boolean matches(KeyValue item) {
                        return true;
                    }
                }));
                // Two columns are used only when the screen is wider than 500dp and at least 7.8
                // inches; otherwise there is one column.
                int widthPx = DensityUtils.getScreenWidth(this);
                int widthDp = DensityUtils.px2dp(this, widthPx);
                int span = 1;
                if (widthDp > 500) {
                    if (DensityUtils.getScreenInches(this) >= 7.8) {
                        span = 2;
                    }
                }
                GridLayoutManager manager = new GridLayoutManager(this, span);
                // span is reassigned above, so the anonymous decoration needs this final copy.
                final int finalSpan = span;

                recyclerView.addItemDecoration(new UniversalItemDecoration() {
                    /**
                     * 对每一个条目设置分割线
                     *
                     * @param position 条目下标
                     * @param count    条目总数
                     */
                    @Override
                    public Divider createDivider(final int position, final int count) {
                        ColorDivider divider = new ColorDivider();
                        // For example, with 5 items in 2 columns, (count - 1) / span is 2, so only item
                        // 4 falls in the last-row branch and loses its bottom line. Row 0 is
                        // tested first, so a grid with a single row keeps its bottom lines. The
                        // right line is dropped only in the last column.
                        int column = position % finalSpan;
                        // With one column, column is always 0, so the right line is always
                        // dropped.
                        int row = position / finalSpan;
                        if (row == 0) {
                            divider.top = 0;
                            divider.left = 0;
                            if (column == finalSpan - 1) {
                                divider.bottom = 1;
                                divider.right = 0;
                            } else {
                                divider.bottom = 1;
                                divider.right = 1;
                            }
                        } else if (row == ((count - 1) / finalSpan)) {
                            divider.top = 0;
                            divider.left = 0;
                            divider.bottom = 0;
                            if (column == (finalSpan - 1)) {
                                divider.right = 0;
                            } else {
                                divider.right = 1;

                            }
                        } else {
                            divider.top = 0;
                            divider.left = 0;
                            divider.bottom = 1;
                            if (column == (finalSpan - 1)) {
                                divider.right = 0;
                            } else {
                                divider.right = 1;

                            }
                        }
                        divider.color = ContextCompat.getColor(FkqPatrolRecordActivity.this, R.color.line_color);
                        return divider;
                    }
                });
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
            }
            // Replaces the whole item list on each call and redraws the grid.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

        fkqIdField = findViewById(R.id.fkqId);
        fkqNoField = findViewById(R.id.fkqNo);
        riskLevelField = findViewById(R.id.riskLevel);
        riskTypeField = findViewById(R.id.riskType);
        areaField = findViewById(R.id.area);
        recordIdField = findViewById(R.id.recordId);
        // From here on, each editable field pushes its text into the current record through its
        // own update method.
        recordIdField.setOnTextChangedListener(this::updateMapId);
        inspectField = findViewById(R.id.inspect);
        inspectField.setOnTextChangedListener(this::updateInspect);
        inspectField.setActionImage(R.drawable.selector_btn_action_quick_input);
        inspectField.setActionLabel("快捷");
        // The quick-input action is shown only while the field is enabled, which updateViewEnabled
        // ties to editing.
        inspectField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField view, boolean forViewMode, boolean editable) {
                return view.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField view, boolean forViewMode, boolean editable) {
                return false;
            }
        });
        // Hooks the quick-input dialog to inspectField with INSPECT_OPTIONS; the chosen phrase
        // goes through applyDialogText.
        DialogUtils.bindActionField(getSupportFragmentManager(), inspectField, INSPECT_OPTIONS, FkqPatrolRecordActivity::applyDialogText);
        riskHouseField = findViewById(R.id.riskHouse);
        riskHouseField.setOnTextChangedListener(this::updateRiskHouse);
        riskPeopleField = findViewById(R.id.riskPeople);
        riskPeopleField.setOnTextChangedListener(this::updateRiskPeople);
        rideTimeField = findViewById(R.id.rideTime);
        rideTimeField.setOnTextChangedListener(this::updateRideTime);
        personTimeField = findViewById(R.id.personTime);
        personTimeField.setOnTextChangedListener(this::updatePersonTime);
        photoField = findViewById(R.id.getPho);
        DialogUtils.bindImageField(getSupportFragmentManager(), imagePickHelper, photoField, PHOTO_SOURCE_OPTIONS, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> paths) {

                String[] recent = paths.toArray(new String[paths.size()]);

                // If the record has no photo list yet, one is created and attached, so the picker,
                // removeImage and the viewer result all work on the record's own list.
                List<FileUploadDto> uploadFiles = getRecord(FkqPatrolRecordActivity.this).getPhotos();
                if (null == uploadFiles) {
                    uploadFiles = new ArrayList<>();
                    getRecord(FkqPatrolRecordActivity.this).setPhotos(uploadFiles);
                }
                // Drops picked paths that are already in the list, compared by local path, so
                // picking a.jpg twice adds it once. List.remove removes only the first occurrence
                // of each path.
                if (!uploadFiles.isEmpty()) {
                    for (int i = 0; i < uploadFiles.size(); i++) {
                        paths.remove(uploadFiles.get(i).getPath());
                    }
                }
                List<FileUploadDto> dtoList = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    // New photo entries are tagged "photos"; signatures added in onActivityResult
                    // are tagged "surPerSigns".
                    FileUploadDto dto = new FileUploadDto("photos", paths.get(i));
                    dtoList.add(dto);
                }
                // The field is refreshed only when at least one new path survived the duplicate
                // filter.
                if (!dtoList.isEmpty()) {
                    uploadFiles.addAll(dtoList);
                    List<String> imgs = MainRockMassEditorActivity.getImagePaths(uploadFiles);

                    getPhotoField(FkqPatrolRecordActivity.this).setImageData(imgs);
                    onDataChanged();
                }
            }

            @Override
            public void onCancel() {

            }
        }, new PhotoPickCallback() {
            @Override
            public void onImageClick(String path) {
                // The viewer works on the record's photo list, and its result returns through
                // onActivityResult with REQUEST_PHOTO.
                openImageViewer(getPhotoField(FkqPatrolRecordActivity.this), getRecord(FkqPatrolRecordActivity.this).getPhotos(), path, REQUEST_PHOTO);

            }

            @Override
            public boolean onImageDelete(String path) {
                // Removes the image from the record's own photo list before answering the field.
                removeImage(getPhotoField(FkqPatrolRecordActivity.this), getRecord(FkqPatrolRecordActivity.this).getPhotos(), path);
                return false;
            }

            @Override
            public void onImageFileClick(File path) {
                openImageViewer(getPhotoField(FkqPatrolRecordActivity.this), getRecord(FkqPatrolRecordActivity.this).getPhotos(), path.getAbsolutePath(), REQUEST_PHOTO);

            }
        });
        happenTime = findViewById(R.id.happenTime);
        renyuanField =findViewById(R.id.renyuan);
        renyuanField.setOnTextChangedListener(this::updateRenyuan);
        surPerSignsField = findViewById(R.id.surPerSigns);
        // Signature thumbnails pass through buildThumbnailUrl.
        surPerSignsField.setOnThumbCallback(this::buildThumbnailUrl);
        // The add button opens the handwriting screen with request code 61442, handled in
        // onActivityResult.
        surPerSignsField.setOnAddImageClick(this::openSignature);
        surPerSignsField.setOnImageClickListener(new PhotoPickCallback() {


            @Override
            public void onImageClick(String path) {
                // Creates and attaches an empty signature list when it is missing, so that
                // openImageViewer and the later result handling refer to the record's list.
                List<FileUploadDto> dtoList = getRecord(FkqPatrolRecordActivity.this).getSurPerSigns();
                if (null == dtoList) {
                    dtoList = new ArrayList<>();
                    getRecord(FkqPatrolRecordActivity.this).setSurPerSigns(dtoList);
                }

                openImageViewer(getSurPerSignsField(FkqPatrolRecordActivity.this), dtoList, path, REQUEST_SIGNATURE);
            }

            @Override
            public boolean onImageDelete(String path) {
                showToast("删除图片:" + path);
                List<FileUploadDto> dtoList = getRecord(FkqPatrolRecordActivity.this).getSurPerSigns();
                if (null == dtoList) {
                    dtoList = new ArrayList<>();
                    getRecord(FkqPatrolRecordActivity.this).setSurPerSigns(dtoList);
                }
                // Removal works in place on the record's signature list, as it does for photos.
                removeImage(getSurPerSignsField(FkqPatrolRecordActivity.this), dtoList, path);

                return false;
            }

            @Override
            public void onImageFileClick(File path) {
                List<FileUploadDto> dtoList = getRecord(FkqPatrolRecordActivity.this).getSurPerSigns();
                if (null == dtoList) {
                    dtoList = new ArrayList<>();
                    getRecord(FkqPatrolRecordActivity.this).setSurPerSigns(dtoList);
                }

                openImageViewer(getSurPerSignsField(FkqPatrolRecordActivity.this), dtoList, path.getAbsolutePath(), REQUEST_SIGNATURE);
            }
        });
        submitTime = findViewById(R.id.submitTime);

        // Runs last, because it touches every field found above.
        updateViewEnabled();
    }

    /**
     * Static accessor used by the anonymous callbacks to reach the signature field.
     */
    static FormImageField getSurPerSignsField(FkqPatrolRecordActivity activity) {
        return activity.surPerSignsField;
    }

    /**
     * Returns the current record, which showRecord may replace, so callbacks always act on the
     * latest one.
     */
    static FkqPatrolRecordDTO getRecord(FkqPatrolRecordActivity activity) {
        return activity.record;
    }


    /**
     * Empty hook called after every record change; subclasses can override it.
     */
    protected void onDataChanged() {

    }


    /**
     * Fields taken from the feature are always read-only, and all other fields follow editing.
     * canEdit is not consulted here; it only affects the menu.
     */
    protected void updateViewEnabled() {
        //只读
        fkqIdField.setViewEnable(false);
        fkqNoField.setViewEnable(false);
        riskLevelField.setViewEnable(false);
        riskTypeField.setViewEnable(false);
        areaField.setViewEnable(false);


        //可编辑
        recordIdField.setViewEnable(editing);
        inspectField.setViewEnable(editing);
        riskHouseField.setViewEnable(editing);
        riskPeopleField.setViewEnable(editing);
        rideTimeField.setViewEnable(editing);
        personTimeField.setViewEnable(editing);
        photoField.setViewEnable(editing);
        renyuanField.setViewEnable(editing);
        surPerSignsField.setViewEnable(editing);


        //固定时间选项
        happenTime.setViewEnable(editing);
        submitTime.setViewEnable(editing);
    }

    /**
     * A successful save closes the screen with RESULT_OK and no data.
     */
    @Override
    public void showSaveSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A null state is replaced by a default MenuEditState, because onPrepareOptionsMenu
     * dereferences menuState.
     */
    @Override
    public void showEditState(MenuEditState state) {
        if (null != state) {
            this.menuState = state;
        } else {
            this.menuState = new MenuEditState();
        }
        invalidateOptionsMenu();
        updateViewEnabled();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // Creates the presenter with this screen as its view and registers it with the base
        // activity.
        presenters.add(presenter = new FkqPatrolRecordEditPresenter(this));
    }

    /**
     * Called after a server save: shows a success dialog, leaves editing mode, marks the result OK
     * but keeps the screen open, rebuilds the menu, and then displays the returned record.
     */
    @Override
    public void showRecordWithState(FkqPatrolRecordDTO data, MenuEditState state) {
        LoadingDialog dialog = new LoadingDialog.Builder(FkqPatrolRecordActivity.this)
                .setTipText("请稍候")
                .setText("成功上传到云")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create();
        dialog.showSuccessDelayed(1000L);
        setResult(RESULT_OK);
        this.editing = false;
        this.canEdit = true;
        this.menuState = state;
        updateViewEnabled();
        invalidateOptionsMenu();
        showRecord(data);
    }

    @Override

    public void showPatrolRecord(FkqPatrolRecordDTO record) {

    }

    /**
     * Every result is first forwarded to imagePickHelper, whatever its code, and only then is it
     * matched against this screen's own codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != imagePickHelper) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO) {
                handleImageResult(data, REQUEST_PHOTO);
            } else if (requestCode == REQUEST_SIGNATURE) {
                handleImageResult(data, REQUEST_SIGNATURE);
            } else if (requestCode == 61442) {
                String path = HandWriteActivity.getSignFromIntent(data);
                List<String> signatures = surPerSignsField.getImageData();
                List<String> list = new ArrayList<>();
                // The new signature is added only if the field does not already show that path, so
                // list holds at most one entry.
                if (!signatures.isEmpty()) {
                    if (!signatures.contains(path)) {
                        list.add(path);
                    }
                } else {
                    list.add(path);
                }
                if (!list.isEmpty()) {
                    surPerSignsField.setNonEmptyImages(list);
                    // The record gets a signature list if it has none, then one entry per new
                    // path.
                    if (null == record.getSurPerSigns()) {
                        record.setSurPerSigns(new ArrayList<>());
                    }
                    for (int i = 0; i < list.size(); i++) {
                        FileUploadDto dto = new FileUploadDto("surPerSigns", list.get(i));
                        record.getSurPerSigns().add(dto);
                    }
                    onDataChanged();
                }

            }
        }
    }


    /**
     * Static adapter that lets the quick-input dialog write the chosen text through the listener.
     */
    private static void applyDialogText(OptionSelectListener listener, String text) {
        listener.setText(text);
    }


    /**
     * The request code here must match the 61442 branch in onActivityResult.
     */
    private void openSignature(View view) {
        HandWriteActivity.startForSign(this, 61442);
    }

    /**
     * Reads the flags from the intent, inflates the layout, and creates the helpers. It then
     * builds the record for the chosen load type, fills in defaults, binds the views and shows the
     * record, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Defaults are canEdit true and editing false when the caller sets no extras.
        this.canEdit = getIntent().getBooleanExtra(CAN_EDIT_KEY, true);
        this.editing = getIntent().getBooleanExtra(EDITING_KEY, false);
        this.initialized = true;
        setContentView(R.layout.activity_fkq_patrol_record);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.preferences = getSharedPreferences("data", MODE_PRIVATE);
        this.gson = new Gson();
        this.imagePickHelper = new ImagePickHelper(this);
        String type = getIntent().getStringExtra(LOAD_TYPE_KEY);
        FkqPatrolRecordDTO data = null;
        // The new-record branch forces canEdit and editing to true, whatever the extras say.
        if ("newTable".equals(type)) {
            String featureJson = getIntent().getStringExtra("KEY_FORM");
            this.feature = null == featureJson ? null : Feature.fromJson(featureJson);
            FkqPatrolRecordDTO newRecord = new FkqPatrolRecordDTO();
            // A random mapid lets delete and onResume work on an unsaved record; onResume will
            // also ask the presenter for its detail, since fetchOnResume stays true.
            newRecord.setMapid(UuidUtils.randomEncodedUuid());
            if (null != this.feature) {
                newRecord.setFkqId(this.feature.getStringProperty("mapid"));
                newRecord.setFkqNo(this.feature.getStringProperty("防控区编号"));
                newRecord.setRiskLevel(this.feature.getStringProperty("风险等级"));
                newRecord.setRiskType(this.feature.getStringProperty("威胁类型"));
            }
            // New records start with a walking time of 2 and a riding time of 1.
            newRecord.setPersonTime(2);
            newRecord.setRideTime(1);
            // The area is copied only when the feature's area string is numeric; otherwise it
            // stays unset.
            if(null != this.feature && com.kw.forminput.utils.StringValidator.isNumeric(this.feature.getStringProperty("面积"))){
                newRecord.setArea(this.feature.getNumberProperty("面积").doubleValue());
            }
            onDataChanged();
            data = newRecord;
            canEdit = true;
            editing = true;
            this.menuState = new MenuEditState(true, true, false, true, false, false, false);
        } else if ("loadWeb".equals(type)) {
            // In this branch the feature JSON is parsed without a null check; startWithRecord
            // always puts it in alongside this load type.
            this.feature = Feature.fromJson(getIntent().getStringExtra("KEY_FORM"));
            data = (FkqPatrolRecordDTO) getIntent().getSerializableExtra("KEY_CONTENT");
            // A menu state supplied by the caller also turns off the reload in onResume, so the
            // passed record is shown as it is.
            if (getIntent().getExtras().containsKey(MENU_STATE_KEY)) {
                MenuEditState state = (MenuEditState) getIntent().getSerializableExtra(MENU_STATE_KEY);
                this.menuState = state;
                if (null != state) {
                    this.fetchOnResume = false;
                }
            } else {
                this.menuState = new MenuEditState(false, false, false, true, false, false, false);
            }
        }
        // Guarantees that record and menuState are non-null before the views and the menu use
        // them.
        if (null == data) data = new FkqPatrolRecordDTO();
        if (null == this.menuState) this.menuState = new MenuEditState(false, false, false, true, false, false, false);

        // Views must be bound before showRecord fills them.
        initView();
        showRecord(data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each item here only changes state or starts work; home returns at once, and every other case
     * falls through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Gson gson = new Gson();
        switch (item.getItemId()) {
            // A non-empty message from record.valid() is shown and stops the save; otherwise the
            // presenter saves, and the outcome arrives through showRecordWithState.
            case R.id.id_save_to_server: {
                try {
                    String msg = record.valid();
                    if (!TextUtils.isEmpty(msg)) {
                        showToast(msg);
                        return true;
                    } else {
                        presenter.savePatrolRecord(record);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Switches to editing, enables the editable fields, and rebuilds the menu so that edit
            // hides and save-to-server can appear.
            case R.id.id_edit: {
                this.editing = true;
                updateViewEnabled();
                invalidateOptionsMenu();
            }
            break;
            // Returns the record to the caller in "KEY_FORM" with RESULT_OK without contacting the
            // server.
            case R.id.id_save: {
                this.editing = false;
                updateViewEnabled();
                invalidateOptionsMenu();
                Intent intent = new Intent();
                intent.putExtra("KEY_FORM", record);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
            // Returns true right away, so the base class never sees the home press.
            case android.R.id.home: {
                finish();
            }
            return true;
            case R.id.id_delete: {
                // The dialog's delete button calls deleteRecord and its cancel button calls
                // cancelDelete.
                showDualDialog(true, null, "是否继续删除？", "删除", "取消",
                        FkqPatrolRecordActivity.this::deleteRecord,
                        FkqPatrolRecordActivity.this::cancelDelete);
            }
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Edit shows only when not editing, save-to-server only while editing, and delete only when
     * not editing; each also needs menuState.canEdit and canEdit. Apply and download are always
     * hidden, and id_save keeps its visibility from the menu resource.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.id_edit);
        if (null != item) {
            item.setVisible(this.menuState.canEdit && this.canEdit && !this.editing);
        }
        item = menu.findItem(R.id.id_apply);
        if (null != item) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.id_save_to_server);
        if (null != item) {
            item.setVisible(menuState.canSave2Server && this.menuState.canEdit && this.canEdit && this.editing);
        }
        item = menu.findItem(R.id.id_delete);
        if (null != item) {
            item.setVisible((menuState.canDelete && this.menuState.canEdit && this.canEdit && !this.editing));

        }
        item = menu.findItem(R.id.id_download);
        if (null != item) {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Cleared only when the caller passes a menu state; it controls the reload in onResume.
     */
    private boolean fetchOnResume = true;

    /**
     * Answers the view contract with the current user's id from UserUtils.
     */
    @Override
    public String getRecordId() {
        return UserUtils.getUserId(this);
    }




    /**
     * Static accessor used by the anonymous callbacks to reach the photo field.
     */
    static FormImageField getPhotoField(FkqPatrolRecordActivity activity) {
        return activity.photoField;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * On each resume, including returns from the picker, viewer or handwriting screens, the record
     * is reloaded by mapid when it has one and fetchOnResume is set. record is non-null here
     * because onCreate always shows one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(record.getMapid())) {
            if (fetchOnResume) {
                presenter.openRecordDetail(record.getMapid());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
