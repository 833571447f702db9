/*
 * Runs a form screen that shows and edits one drilling hole record, holding it in a single
 * HoleDetailForm that the screen reads from and writes into directly. start turns a HoleDetailInfo
 * into that form through a Gson round trip and passes it as an extra. onCreate binds the views,
 * fills them from the form, asks holePresenter about the form's project, and subscribes to the
 * stored drilling-method dictionary. Text-change listeners copy each edit back into the form, and
 * picking an open or end time submits through holePresenter.onSubmit. Saving goes through a
 * confirmation dialog to holePresenter.onDetail, and showDetail then leaves edit mode. The flags
 * editing and canEdit, menuState and projectInfo together decide which inputs are enabled and
 * which menu items show.
 */
package com.synotia.suishenxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HoleDetailForm;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter;
import com.synotia.suishenxing.mvp.presenter.KeyValuePresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionActionField;
import com.kw.forminput.view.FormOptionField;

import app.contract.DictionaryContract;
import app.contract.HoleDetailContract2;
import app.view.RxContract;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import option.OptionSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HoleDetailInfoEditorActivity extends BaseActivity
        implements HoleDetailContract2.View2, DictionaryContract.DictionaryView {
    public static final String FORM_EXTRA = "KEY_FORM";
    public static final String MENU_STATE_EXTRA = "KEY_MENU_STATE";
    /**
     * Read in onCreate with a default of true, so a caller only needs to pass it to turn editing
     * off.
     */
    public static final String CAN_EDIT_EXTRA = "KEY_CANEDIT";
    /**
     * Read in onCreate with a default of false; start always puts true, so a screen opened through
     * start begins in edit mode.
     */
    public static final String EDITING_EXTRA = "KEY_EDITING";
    /**
     * Replaced as a whole only by fillForm and otherwise changed in place by the listeners and
     * pickers. It is null until fillForm receives a non-null form.
     */
    private HoleDetailForm form;
    private FormInputField holeIdField;
    private FormInputField holeNoField;
    private FormInputField holeXField;
    private FormInputField holeYField;
    //位置信息
    private FormInputField geoLocationField;
    private FormInputField longitudeField;
    private FormInputField latitudeField;
    //设计位置信息
    private FormInputField geoLocationDesignField;
    private FormInputField longitudeDesignField;
    private FormInputField latitudeDesignField;
    //钻孔类型
    private FormOptionField holeTypeField;
    //钻孔信息
    private FormInputField waterDepthField;
    private FormInputField waterDepthFirstlyField;
    private FormInputField waterDepthStableField;
    /**
     * The date-time value is set in two steps, a date picker and then a time picker. The clear
     * icon below it is shown only while there is text to clear.
     */
    private FormOptionField checkTimeField;
    private ImageView clearCheckTimeField;
    private FormOptionField stableTimeField;
    private ImageView clearStableTimeField;
    private FormInputField holeLevelField;
    private FormInputField holeDepthField;
    private FormInputField holeDepthDesignField;
    // 设备、施工信息
    private FormInputField diameterField;
    private FormInputField casingLengthField;
    private FormInputField foremanNameField;
    private FormInputField foremanMobileField;
    private FormOptionField drillingMethodField;
    private FormInputField constructionAreaField;
    private FormInputField isOriginField;
    private FormInputField recorderNameField;
    /**
     * The open and end date fields show their edit action only when the ConfigCallback in initView
     * allows it. Their picked values are submitted at once rather than waiting for the save menu.
     */
    private FormOptionActionField openDateField;
    private FormOptionActionField endDateField;
    private FormInputField remarksField;
    private LinearLayout btnLocation;
    private LinearLayout btnLocationCheck;
    private LinearLayout btnLocationDesign;
    private LinearLayout btnLocationDesignCheck;
    /**
     * Set from the launch intent and forced back to true by showDetail. It is combined with
     * menuState and editing for menu items and for the clear icons.
     */
    private boolean canEdit = true;
    /**
     * True while the inputs are enabled. The edit menu item sets it, and showDetail clears it
     * after a save.
     */
    private boolean editing = true;
    /**
     * Holds the flags canEdit and canSave2Server that onPrepareOptionsMenu reads. It keeps a
     * default instance until showInfo or showDetail supplies one.
     */
    private MenuEditState menuState = new MenuEditState();
    /**
     * Its loadDictionary call is answered through showDictionary, which offers the hole-type
     * choices.
     */
    private KeyValuePresenter recordPresenter;
    /**
     * Collects the ObjectBox query subscription opened in onCreate, so onDestroy can cancel it in
     * a single call.
     */
    DataSubscriptionList subscription = new DataSubscriptionList();
    /**
     * Stays null until showInfo or showDetail runs. While it is null, the showAction callbacks of
     * the open and end date fields return false.
     */
    private ProjectInfo projectInfo;
    /**
     * Drilling-method choices, with the dictionary code as key and the display name as value. They
     * are replaced in full on each query emission and start empty.
     */
    List<KeyValue> dictionaryItems = new ArrayList<>();
    private HoleDetailPresenter holePresenter;

    /**
     * Called by the time picker after a date has been chosen. It rewrites the time part of the
     * field text and then, for each field id, either validates and submits the value or just
     * stores it in the form.
     */
    private void applyTime(OptionSelectListener field, int hourOfDay, int minute) {
        // Each part is padded to two digits and the seconds are fixed at zero, so hour 9 and
        // minute 5 give "09:05:00".
        String v = String.format("%02d", hourOfDay)+":"+String.format("%02d", minute)+":00";
        String t = field.getText();
        // Only the first h:m:s group is replaced, so "<date> 14:20:00" becomes "<date> 09:05:00".
        // Text with no such group stays unchanged.
        String matchValue = "[\\d]+:[\\d]+:[\\d]+";
        String n =  t.replaceFirst(matchValue, v);
        field.setText(n);
        // The open and end dates are checked against each other and submitted at once through
        // holePresenter.onSubmit. Check and stable times are only stored in the form and are sent
        // later by the save menu.
        switch (field.getId()) {
            case R.id.openDate: {
                // The order check runs only when the other end is already set. Otherwise the value
                // is submitted without comparison.
                if (form.getEndDate() != null) {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date open = sf.parse(n);
                        Date end = sf.parse(form.getEndDate());
                        // The comparison is strict, so an open time equal to the end time is
                        // accepted.
                        if (open.getTime() > end.getTime()) {
                            showToast("开孔时间不能晚于终孔时间");
                            // A rejected value restores the field from the form's stored open
                            // date. The new time reaches the presenter only as an argument, so
                            // form.openDate is not written here.
                            field.setText(form.getOpenDate());
                        } else {
                            holePresenter.onSubmit(form, n, form.getEndDate());
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    holePresenter.onSubmit(form, n, form.getEndDate());
                }
            } break;
            case R.id.endDate: {
                if (form.getOpenDate() != null) {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date open = sf.parse(form.getOpenDate());
                        Date end = sf.parse(n);
                        if (open.getTime() > end.getTime()) {
                            showToast("开孔时间不能晚于终孔时间");
                            field.setText(form.getEndDate());
                        } else {
                            holePresenter.onSubmit(form, form.getOpenDate(), n);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    holePresenter.onSubmit(form, form.getOpenDate(), n);
                }
            } break;
            // Check and stable times go only into the form. This happens only when the time picker
            // reports back, so a date picked without a following time never reaches the form.
            case R.id.checkTime:
                form.setCheckTime(n);
                break;
            case R.id.stableTime:
                form.setStableTime(n);
                break;
        }
    }

    /**
     * Joins the chosen keys with single spaces, for example keys A and B give "A B". This is the
     * same format that showDrillingMethodPicker splits on to find the preselected items.
     */
    private void setDrillingMethods(List<KeyValue> keys) {
        StringBuilder sb = new StringBuilder();
        int size = keys.size();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            sb.append(keys.get(i).key);
            list.add(keys.get(i).value);
            if (i != size - 1) {
                sb.append(' ');
            }
        }
        // The field and the form get the same string. An empty selection stores "".
        drillingMethodField.setText(sb.toString());
        form.setDrillingMethod(sb.toString());
    }

    /**
     * Splits the field text on spaces and compares each token with the dictionary item keys. The
     * keys of matching items become the preselected choices. Empty tokens from repeated spaces are
     * skipped. If the dictionary has not loaded yet, the dialog opens with no items and nothing
     * selected.
     */
    private void showDrillingMethodPicker(View view) {
        List<String> keys = new ArrayList<>();
        String methods = drillingMethodField.getText();
        String[] arr = methods.split(" ");
        for (String a : arr) {
            if (!TextUtils.isEmpty(a)) {
                for (int i = 0; i < dictionaryItems.size(); i++) {
                    if (dictionaryItems.get(i).key.equals(a)) {
                        keys.add(dictionaryItems.get(i).key);
                    }
                }
            }
        }
        DialogUtils.showMultiChoiceDialog(getSupportFragmentManager(), dictionaryItems, keys, keyValues -> setDrillingMethods(keyValues));
    }

    /**
     * Opens the time picker, seeded with the field's current hour and minute when its text is a
     * full date-time. Otherwise the picker starts at the current clock time.
     */
    private void showDateTimePicker(OptionSelectListener field) {
        String text = field.getText();
        Calendar calendar = Calendar.getInstance();
        // The pattern check keeps DateUtils.parseMillis away from a date-only or blank text.
        if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.parseMillis(text));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(this, (hourOfDay, minuteOfHour) -> applyTime(field, hourOfDay, minuteOfHour), hour, minute);
    }

    /**
     * Receives the menu permissions and the project for the current record. It then redraws the
     * menu and the enabled state of the inputs.
     */
    @Override
    public void showInfo(MenuEditState menuState, ProjectInfo projectInfo) {
        // A null state is replaced by a default instance, so onPrepareOptionsMenu can read its
        // flags without a null check.
        if (menuState != null) {
            this.menuState = menuState;
        } else {
            this.menuState = new MenuEditState();
        }
        this.projectInfo = projectInfo;
        // invalidateOptionsMenu makes the framework call onPrepareOptionsMenu again, which applies
        // the new menuState.
        invalidateOptionsMenu();
        refreshEditState();
    }

    /**
     * Handles a finished save. It shows a success dialog, reports RESULT_OK to the caller, leaves
     * edit mode and redraws the screen from the returned form.
     */
    @Override
    public void showDetail(HoleDetailForm info, MenuEditState menuState, ProjectInfo projectInfo) {
        LoadingDialog dialog = new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setText("成功更新钻孔信息")
                .setBitmapResource(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create();
        // The loading dialog is built non-cancelable and is shown in its success state for 1000
        // ms.
        dialog.showSuccessDelayed(1000L);
        // RESULT_OK is set here, before the user leaves, so the result is already in place when
        // the screen finishes through finish or the back key.
        setResult(RESULT_OK);
        // refreshEditState runs before fillForm. The visibility of the map-check buttons is
        // therefore taken from the field texts as they were before the returned form is filled in.
        editing = false;
        canEdit = true;
        this.projectInfo = projectInfo;
        this.menuState = menuState;
        refreshEditState();
        fillForm(info);
        invalidateOptionsMenu();
    }

    /**
     * Receives the result of the two location pickers launched in initView. The request code
     * chosen there decides whether the actual or the design location is updated. Any result other
     * than RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matches the request code that btnLocation passes to
                // LocationPickerActivity.start. The returned LocationInfo under "KEY_CONTENT" goes
                // into the actual location.
                case 61447: {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("KEY_CONTENT")) {
                            LocationInfo info = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                            if (info != null) {
                                form.updateLocation(info);
                                fillForm(form);
                            }
                        }
                    }
                } break;
                // Matches the request code that btnLocationDesign uses. The returned location goes
                // into the design fields instead.
                case 61448: {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("KEY_CONTENT")) {
                            LocationInfo info = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                            if (info != null) {
                                form.updateLocationDesign(info);
                                fillForm(form);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Launches the editor for a result under the caller's requestCode. The launch always asks for
     * edit mode.
     */
    public static void start(FragmentActivity activity, HoleDetailInfo info, int requestCode) {
        Intent intent = new Intent(activity, HoleDetailInfoEditorActivity.class);
        if (info != null) {
            Gson gson = new Gson();
            // Serializing to JSON and parsing back as HoleDetailForm copies every field whose JSON
            // name matches between the two classes.
            HoleDetailForm form = gson.fromJson(gson.toJson(info), new TypeToken<HoleDetailForm>() {
            }.getType());
            // When info is null, no "KEY_CONTENT" extra is added, so onCreate does not call
            // fillForm or onSelect.
            intent.putExtra("KEY_CONTENT", form);
        }
        intent.putExtra(EDITING_EXTRA, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Each presenter is stored in its field inside the add call, so the same instance that goes
     * into the list is also the one this screen calls directly.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> presenterList) {
        presenterList.add(holePresenter = new HoleDetailPresenter(this));
        presenterList.add(recordPresenter = new KeyValuePresenter(this));
    }

    /**
     * The order matters here. The flags are read first, initView binds every view before fillForm
     * writes into them, and the dictionary query is subscribed last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_hole_detail_info_editor);

        // A missing CAN_EDIT_EXTRA means editing is allowed, and a missing EDITING_EXTRA means the
        // screen opens read-only.
        canEdit = getIntent().getBooleanExtra(CAN_EDIT_EXTRA, true);
        editing = getIntent().getBooleanExtra(EDITING_EXTRA, false);
        initView();
        // The extra under "KEY_CONTENT" is the HoleDetailForm that start puts there.
        if (getIntent() != null && getIntent().getExtras().containsKey("KEY_CONTENT")) {
            HoleDetailForm info = (HoleDetailForm) getIntent().getExtras()
                    .getSerializable("KEY_CONTENT");
            fillForm(info);
            // Asks the presenter for the project with this form's project id. showInfo is the
            // contract callback that receives menuState and projectInfo.
            holePresenter.onSelect(info.getProjectId());
        }
        // Queries the stored dictionary rows whose type is exactly "drilling_method", compared
        // case-sensitively and ordered by cid. The observer runs on the main thread, so
        // onDrillingMethodsLoaded can change dictionaryItems safely for the UI. Query errors are
        // only printed, which leaves the list empty.
        MyApplication.dictionaryMappingBox().query().equal(DictionaryMapping_.type, "drilling_method", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(DictionaryMapping_.cid)
                .build()
                .subscribe(subscription)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                    }
                })
                .observer(dictionaryMappings -> onDrillingMethodsLoaded(dictionaryMappings));
    }

    /**
     * Cancelling before super.onDestroy stops the ObjectBox observer from delivering further
     * results to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        subscription.cancel();
        super.onDestroy();
    }

    /**
     * Turns each DictionaryMapping into a KeyValue of its code and name, keeping the query's cid
     * order.
     */
    private void onDrillingMethodsLoaded(List<DictionaryMapping> list) {
        // ObjectBox queries emit again when the stored data changes. Clearing first makes each
        // emission replace the list instead of appending duplicates.
        dictionaryItems.clear();
        for (int i = 0; i < list.size(); i++) {
            DictionaryMapping dictionary = list.get(i);
            dictionaryItems.add(new KeyValue(dictionary.getCode(), dictionary.getName()));
        }
    }

    /**
     * Every item in menu_edit is inflated here. Which items are visible is decided in
     * onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles three items: home closes the screen, save asks for confirmation before saving, and
     * edit switches the inputs to edit mode. Apart from home, each path continues to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Gson gson = new Gson();
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_save_to_server:
                // The confirm and cancel callbacks are saveForm and cancelSave. Both end by
                // calling hideDialog.
                showConfirmDialog(true, null, "是否继续保存？", "继续", "取消",
                        (view) -> saveForm(view),
                        (view) -> cancelSave(view), null);
                break;
            // Enabling the inputs and redrawing the menu together hides the edit item and shows
            // the save item, following the rules in onPrepareOptionsMenu.
            case R.id.id_edit: {
                editing = true;
                refreshEditState();
                invalidateOptionsMenu();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the form and submits it only when form.valid returns no message. The result comes
     * back through showDetail.
     */
    private void saveForm(View view) {
        try {
            // A non-empty message means the form is invalid. The message is shown as a toast and
            // nothing is submitted.
            String feedback = form.valid();
            if (!TextUtils.isEmpty(feedback)) {
                showToast(feedback);
            } else {
                //真正提交数据到服务器
                holePresenter.onDetail(form);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // hideDialog is in the finally block, so it runs whether validation fails, the submit
            // starts or an exception is caught.
            hideDialog();
        }
    }

    private void cancelSave(View view) {
        hideDialog();
    }

    /**
     * Item visibility depends on three inputs: menuState, canEdit and editing.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem editItem = menu.findItem(R.id.id_edit);
        if (editItem != null) {
            // Because editing is required by save and excluded by edit, the two items are never
            // visible together. For example, with every permission true and editing false, only
            // edit shows.
            editItem.setVisible(menuState.canEdit && canEdit && !editing);
        }
        MenuItem applyItem = menu.findItem(R.id.id_apply);
        if (applyItem != null) {
            applyItem.setVisible(false);
        }
        MenuItem saveItem = menu.findItem(R.id.id_save_to_server);
        if (saveItem != null) {
            // Save also needs canSave2Server. A record that can be edited but has that flag false
            // shows neither item while editing.
            saveItem.setVisible(menuState.canSave2Server && menuState.canEdit && canEdit && editing);
        }

        MenuItem deleteItem = menu.findItem(R.id.id_delete);
        if (deleteItem != null) {
            deleteItem.setVisible(false);
        }
        // The apply, delete, save and download items are always hidden on this screen.
        menu.findItem(R.id.id_save).setVisible(false);
        MenuItem downloadItem = menu.findItem(R.id.id_download);
        if (downloadItem != null) {
            downloadItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Writes every form value into its view and makes the given form the one being edited. A null
     * form is ignored and leaves the current form and fields as they are.
     */
    private void fillForm(HoleDetailForm info) {
        if (info == null) {
            return;
        }
        // The form is assigned before any setText call. Any text-change callback triggered while
        // filling therefore writes into this form and never into a previous or null one.
        form = info;
        holeIdField.setText(info.getHoleId());
        holeNoField.setText(info.getHoleNo());
        // Null numbers show as an empty field. Any other number is turned into text by
        // concatenation, so 12.5 shows as "12.5".
        holeXField.setText(info.getHoleX() == null ? "" : ("" + info.getHoleX()));
        holeYField.setText(info.getHoleY() == null ? "" : ("" + info.getHoleY()));
        geoLocationField.setText(TextUtils.isEmpty(info.getGeoLocation()) ? "" : info.getGeoLocation());
        longitudeField.setText(info.getLongitude() == null ? "" : ("" + info.getLongitude()));
        latitudeField.setText(info.getLatitude() == null ? "" : ("" + info.getLatitude()));
        geoLocationDesignField.setText(TextUtils.isEmpty(info.getGeoLocationDesign()) ? "" : info.getGeoLocationDesign());
        longitudeDesignField.setText(info.getLongitudeDesign() == null ? "" : ("" + info.getLongitudeDesign()));
        latitudeDesignField.setText(info.getLatitudeDesign() == null ? "" : ("" + info.getLatitudeDesign()));
        holeTypeField.setText(info.getHoleTypeLabel());
        waterDepthField.setText(info.getWaterDepth() == null ? "" : ("" + info.getWaterDepth()));
        waterDepthFirstlyField.setText(info.getWaterDepthFirstly() == null ? "" : ("" + info.getWaterDepthFirstly()));
        waterDepthStableField.setText(info.getWaterDepthStable() == null ? "" : ("" + info.getWaterDepthStable()));
        holeLevelField.setText(info.getHoleLevel() == null ? "" : ("" + info.getHoleLevel()));
        holeDepthField.setText(info.getHoleDepth() == null ? "" : ("" + info.getHoleDepth()));
        holeDepthDesignField.setText(info.getHoleDepthDesign() == null ? "" : ("" + info.getHoleDepthDesign()));
        diameterField.setText(info.getDiameter() == null ? "" : ("" + info.getDiameter()));
        casingLengthField.setText(info.getCasingLength() == null ? "" : ("" + info.getCasingLength()));
        foremanNameField.setText(info.getForemanName() == null ? "" : ("" + info.getForemanName()));
        foremanMobileField.setText(info.getForemanMobile() == null ? "" : ("" + info.getForemanMobile()));
        drillingMethodField.setText(info.getDrillingMethod() == null ? "" : ("" + info.getDrillingMethod()));
        constructionAreaField.setText(info.getConstructionArea() == null ? "" : ("" + info.getConstructionArea()));
        // A null or zero value shows "否" (no) and any other value shows "是" (yes). The field is
        // always read-only, so it is never parsed back.
        isOriginField.setText(info.getIsOrigin() == null || info.getIsOrigin() == 0 ? "否" : "是");
        recorderNameField.setText(info.getRecorderName());
        checkTimeField.setText(info.getCheckTime());
        stableTimeField.setText(info.getStableTime());
        openDateField.setText(info.getOpenDate());
        endDateField.setText(info.getEndDate());
        remarksField.setText(info.getRemarks());
    }

    /**
     * Finds every view and connects its listener. Text listeners write into form, option clicks
     * open dictionaries or date pickers, and the location buttons start other screens. It must run
     * before fillForm or refreshEditState touch any of these fields.
     */
    private void initView() {
        holeIdField = findViewById(R.id.holeId);
        holeNoField = findViewById(R.id.holeNo);
        holeXField = findViewById(R.id.holeX);
        holeYField = findViewById(R.id.holeY);
        geoLocationField = findViewById(R.id.geoLocation);
        // 设计位置
        geoLocationDesignField = findViewById(R.id.geoLocationDesign);
        holeNoField.setOnTextChangedListener((v, t) -> onHoleNoChanged(v, t));
        holeXField.setOnTextChangedListener((v, t) -> onHoleXChanged(v, t));
        holeYField.setOnTextChangedListener((v, t) -> onHoleYChanged(v, t));
        geoLocationField.setOnTextChangedListener((v, t) -> onGeoLocationChanged(v, t));
        geoLocationDesignField.setOnTextChangedListener((v, t) -> onGeoLocationDesignChanged(v, t));
        btnLocation = findViewById(R.id.btnLocation);
        // Passes the current latitude and longitude text as the picker's starting point. The
        // request code ties the result to the actual-location branch of onActivityResult.
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationPickerActivity.start(
                        HoleDetailInfoEditorActivity.this,
                        61447,
                        latitudeField.getText(), longitudeField.getText(), false);
            }
        });
        btnLocationDesign = findViewById(R.id.btnLocationDesign);
        btnLocationDesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationPickerActivity.start(
                        HoleDetailInfoEditorActivity.this,
                        61448,
                        latitudeDesignField.getText(), longitudeDesignField.getText(), false);
            }
        });
        btnLocationCheck = findViewById(R.id.btnLocationCheck);
        // Both coordinate fields must have text. Otherwise a toast appears and the WGS84 map view
        // is not started.
        btnLocationCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(latitudeField.getText()) || TextUtils.isEmpty(longitudeField.getText())) {
                    showToast("经纬度信息不完善，无法查看");
                } else {
                    LocationActivity.startWgs84(HoleDetailInfoEditorActivity.this, latitudeField.getText(), longitudeField.getText());
                }
            }
        });
        btnLocationDesignCheck = findViewById(R.id.btnLocationDesignCheck);
        btnLocationDesignCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(latitudeDesignField.getText()) || TextUtils.isEmpty(longitudeDesignField.getText())) {
                    showToast("经纬度信息不完善，无法查看");
                } else {
                    LocationActivity.startWgs84(HoleDetailInfoEditorActivity.this, latitudeDesignField.getText(), longitudeDesignField.getText());
                }
            }
        });
        longitudeField = findViewById(R.id.longitude);
        latitudeField = findViewById(R.id.latitude);
        longitudeDesignField = findViewById(R.id.longitudeDesign);
        latitudeDesignField = findViewById(R.id.latitudeDesign);
        longitudeField.setOnTextChangedListener((v, t) -> onLongitudeChanged(v, t));
        latitudeField.setOnTextChangedListener((v, t) -> onLatitudeChanged(v, t));
        longitudeDesignField.setOnTextChangedListener((v, t) -> onLongitudeDesignChanged(v, t));
        latitudeDesignField.setOnTextChangedListener((v, t) -> onLatitudeDesignChanged(v, t));
        // 钻孔类型
        holeTypeField = findViewById(R.id.holeType);
        // Each click loads the hole-type dictionary again. The choices are shown in
        // showDictionary.
        holeTypeField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordPresenter.loadDictionary();
            }
        });
        // 钻孔信息
        waterDepthField = findViewById(R.id.waterDepth);
        waterDepthField.setOnTextChangedListener((v, t) -> showInfoHoleWaterDepth(v, t));
        waterDepthFirstlyField = findViewById(R.id.waterDepthFirstly);
        waterDepthFirstlyField.setOnTextChangedListener((v, t) -> onWaterDepthFirstlyChanged(v, t));
        waterDepthStableField = findViewById(R.id.waterDepthStable);
        waterDepthStableField.setOnTextChangedListener((v, t) -> onWaterDepthStableChanged(v, t));
        checkTimeField = findViewById(R.id.checkTime);
        checkTimeField.setOnOptionClick(v -> showCheckDatePicker(v));
        stableTimeField = findViewById(R.id.stableTime);
        stableTimeField.setOnOptionClick(v -> showStableDatePicker(v));
        holeLevelField = findViewById(R.id.holeLevel);
        holeLevelField.setOnTextChangedListener((v, t) -> onHoleLevelChanged(v, t));
        holeDepthField = findViewById(R.id.holeDepth);
        holeDepthField.setOnTextChangedListener((v, t) -> onHoleDepthChanged(v, t));
        holeDepthDesignField = findViewById(R.id.holeDepthDesign);
        holeDepthDesignField.setOnTextChangedListener((v, t) -> onHoleDepthDesignChanged(v, t));
        // 设备、施工信息
        diameterField = findViewById(R.id.diameter);
        diameterField.setOnTextChangedListener((v, t) -> onDiameterChanged(v, t));
        casingLengthField = findViewById(R.id.casing_length);
        casingLengthField.setOnTextChangedListener((v, t) -> onCasingLengthChanged(v, t));
        foremanNameField = findViewById(R.id.foreman_name);
        foremanNameField.setOnTextChangedListener((v, t) -> onForemanNameChanged(v, t));
        foremanMobileField = findViewById(R.id.foreman_mobile);
        foremanMobileField.setOnTextChangedListener((v, t) -> onForemanMobileChanged(v, t));
        drillingMethodField = findViewById(R.id.drilling_method);
        drillingMethodField.setOnOptionClick(v -> showDrillingMethodPicker(v));
        constructionAreaField = findViewById(R.id.construction_area);
        constructionAreaField.setOnTextChangedListener((v, t) -> onConstructionAreaChanged(v, t));
        remarksField = findViewById(R.id.remarks);
        remarksField.setOnTextChangedListener((v, t) -> onRemarksChanged(v, t));
        isOriginField = findViewById(R.id.isOrigin);
        recorderNameField = findViewById(R.id.recorderName);
        openDateField = findViewById(R.id.openDate);
        openDateField.setActionImage(R.drawable.selector_btn_action_edit_input);
        openDateField.setActionLabel("编辑");
        // The open-date field never shows extra input and never forces its action to stay visible.
        // Its action shows only under the conditions in showAction.
        openDateField.setConfigCallback(new FormOptionActionField.ConfigCallback() {
            @Override
            public boolean showExternInput(FormOptionActionField optionActionField) {
                return false;
            }

            @Override
            public boolean keepActionVisible(FormOptionActionField optionActionField, boolean timeVisible, boolean timeEnabled) {
                return false;
            }

            // The action needs the widget's actionHidden flag, a loaded projectInfo and the
            // "oss_qlc_project_hole_set_time" authority. It stays hidden until showInfo or
            // showDetail sets projectInfo.
            @Override
            public boolean showAction(FormOptionActionField optionActionField, boolean externInputVisible, boolean actionHidden) {
                return actionHidden
                        && projectInfo != null
                        && Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_set_time", true);
            }
        });
        openDateField.setOnActionClickListener(new View.OnClickListener() {

            // Takes the picked values as they arrive and pads each to two digits, so month 3 and
            // day 7 become "03" and "07".
            private void onDateSelected(int year, int month, int dayOfMonth) {
                String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
                String time = openDateField.getText();
                // Text that is not a full date-time is replaced by the date at "00:00:00". A full
                // value keeps its time and has only its date part swapped.
                if (TextUtils.isEmpty(time)
                        || !time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                    openDateField.setText(date + " 00:00:00");
                } else {
                    time = time.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date);
                    openDateField.setText(time);
                }
                // The time picker opens right after the date, so applyTime, not this method,
                // checks the order and submits.
                showDateTimePicker(openDateField);
            }

            @Override
            public void onClick(View view) {
                // The dialog is seeded from the current text, or from today when the field is
                // empty. Calendar.MONTH counts from zero, so one is added before it is passed.
                String date = openDateField.getText();
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(date)) {
                    calendar.setTime(DateUtils.parseDate(date));
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DialogUtils.showDatePickerDialog(HoleDetailInfoEditorActivity.this, (year1, month1, dayOfMonth) -> onDateSelected(year1, month1, dayOfMonth), year, month + 1, day);
            }
        });
        endDateField = findViewById(R.id.endDate);
        endDateField.setActionImage(R.drawable.selector_btn_action_edit_input);
        endDateField.setActionLabel("编辑");
        endDateField.setConfigCallback(new FormOptionActionField.ConfigCallback() {
            @Override
            public boolean showExternInput(FormOptionActionField optionActionField) {
                return false;
            }

            @Override
            public boolean keepActionVisible(FormOptionActionField optionActionField, boolean timeVisible, boolean timeEnabled) {
                return false;
            }

            @Override
            public boolean showAction(FormOptionActionField optionActionField, boolean externInputVisible, boolean actionHidden) {
                return actionHidden
                        && projectInfo != null
                        && Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_set_time", true);
            }
        });
        endDateField.setOnActionClickListener(new View.OnClickListener() {
            private void onDateSelected(int year, int month, int dayOfMonth) {
                String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
                String time = endDateField.getText();
                if (TextUtils.isEmpty(time)
                        || !time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                    endDateField.setText(date + " 00:00:00");
                } else {
                    time = time.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date);
                    endDateField.setText(time);
                }
                showDateTimePicker(endDateField);
            }

            @Override
            public void onClick(View view) {
                String date = endDateField.getText();
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(date)) {
                    calendar.setTime(DateUtils.parseDate(date));
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DialogUtils.showDatePickerDialog(HoleDetailInfoEditorActivity.this, (year1, month1, dayOfMonth) -> onDateSelected(year1, month1, dayOfMonth), year, month + 1, day);
            }
        });
        // The clear icons empty the check and stable times. refreshEditState shows them only while
        // editing with text present.
        clearCheckTimeField = findViewById(R.id.clear_checkTime);
        clearCheckTimeField.setOnClickListener(v -> clearCheckTime(v));
        clearStableTimeField = findViewById(R.id.clear_stableTime);
        clearStableTimeField.setOnClickListener(v -> clearStableTime(v));
    }

    /**
     * Opens the date step for the check time. The chosen date goes to applyCheckDate, which then
     * asks for a time.
     */
    private void showCheckDatePicker(View view) {
        String date = checkTimeField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            calendar.setTime(DateUtils.parseDate(date));
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DialogUtils.showDatePickerDialog(HoleDetailInfoEditorActivity.this, (year1, month1, dayOfMonth) -> applyCheckDate(year1, month1, dayOfMonth), year, month + 1, day);

    }

    private void showStableDatePicker(View view) {
        String date = stableTimeField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            calendar.setTime(DateUtils.parseDate(date));
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DialogUtils.showDatePickerDialog(HoleDetailInfoEditorActivity.this, (year1, month1, dayOfMonth) -> applyStableDate(year1, month1, dayOfMonth), year, month + 1, day);
    }

    /**
     * Uses the same date handling as the open-date flow and also reveals the clear icon. The form
     * changes only later, in applyTime.
     */
    private void applyCheckDate(int year, int month, int dayOfMonth) {
        String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
        String time = checkTimeField.getText();
        if (TextUtils.isEmpty(time)
                || !time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            checkTimeField.setText(date + " 00:00:00");
        } else {
            time = time.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date);
            checkTimeField.setText(time);
        }
        showDateTimePicker(checkTimeField);
        clearCheckTimeField.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the field and the form together, storing "" rather than null, and hides the icon
     * since there is nothing left to clear.
     */
    private void clearCheckTime(View v) {
        checkTimeField.setText("");
        form.setCheckTime("");
        clearCheckTimeField.setVisibility(View.GONE);
    }

    private void applyStableDate(int year, int month, int dayOfMonth) {
        String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
        String time = stableTimeField.getText();
        if (TextUtils.isEmpty(time)
                || !time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            stableTimeField.setText(date + " 00:00:00");
        } else {
            time = time.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date);
            stableTimeField.setText(time);
        }
        showDateTimePicker(stableTimeField);
        clearStableTimeField.setVisibility(View.VISIBLE);
    }

    private void clearStableTime(View v) {
        stableTimeField.setText("");
        form.setStableTime("");
        clearStableTimeField.setVisibility(View.GONE);
    }

    /**
     * The location picker buttons show only while editing. The map check buttons show only outside
     * editing and only when both coordinates are present. holeId (the key the save is sent under),
     * isOrigin and recorderName are always read-only.
     */
    protected void refreshEditState() {
        holeIdField.setViewEnable(false);
        holeNoField.setViewEnable(editing);
        holeXField.setViewEnable(editing);
        holeYField.setViewEnable(editing);
        geoLocationField.setViewEnable(editing);
        btnLocation.setVisibility(editing ? View.VISIBLE : View.GONE);
        btnLocationCheck.setVisibility(!editing && !TextUtils.isEmpty(longitudeField.getText())
                && !TextUtils.isEmpty(latitudeField.getText()) ? View.VISIBLE : View.GONE);
        longitudeField.setViewEnable(editing);
        latitudeField.setViewEnable(editing);
        geoLocationDesignField.setViewEnable(editing);
        btnLocationDesign.setVisibility(editing ? View.VISIBLE : View.GONE);
        btnLocationDesignCheck.setVisibility(!editing && !TextUtils.isEmpty(longitudeDesignField.getText())
                && !TextUtils.isEmpty(latitudeDesignField.getText()) ? View.VISIBLE : View.GONE);
        longitudeDesignField.setViewEnable(editing);
        latitudeDesignField.setViewEnable(editing);
        holeTypeField.setViewEnable(editing);
        waterDepthField.setViewEnable(editing);
        waterDepthFirstlyField.setViewEnable(editing);
        waterDepthStableField.setViewEnable(editing);
        checkTimeField.setViewEnable(editing);
        stableTimeField.setViewEnable(editing);
        holeLevelField.setViewEnable(editing);
        holeDepthField.setViewEnable(editing);
        holeDepthDesignField.setViewEnable(editing);
        diameterField.setViewEnable(editing);
        casingLengthField.setViewEnable(editing);
        foremanNameField.setViewEnable(editing);
        foremanMobileField.setViewEnable(editing);
        drillingMethodField.setViewEnable(editing);
        constructionAreaField.setViewEnable(editing);
        isOriginField.setViewEnable(false);
        recorderNameField.setViewEnable(false);
        openDateField.setViewEnable(editing);
        endDateField.setViewEnable(editing);
        remarksField.setViewEnable(editing);
        // Each clear icon needs canEdit, edit mode and a non-empty time. Read-only screens and
        // empty fields hide it.
        clearCheckTimeField.setVisibility(canEdit && editing && !TextUtils.isEmpty(checkTimeField.getText()) ? View.VISIBLE : View.GONE);
        clearStableTimeField.setVisibility(canEdit && editing && !TextUtils.isEmpty(stableTimeField.getText()) ? View.VISIBLE : View.GONE);
    }

    private void onHoleNoChanged(View view, String t) {
        form.setHoleNo(t);
    }

    /**
     * Numeric fields are parsed with Double.parseDouble. "12.5" stores 12.5, while "" or "abc"
     * throws and stores null, so the form never keeps an old number after the text becomes
     * invalid.
     */
    private void onHoleXChanged(View view, String t) {
        try {
            form.setHoleX(Double.parseDouble(t));
        } catch (Exception e) {
            e.printStackTrace();
            form.setHoleX(null);
        }
    }

    private void onHoleYChanged(View view, String t) {
        try {
            form.setHoleY(Double.parseDouble(t));
        } catch (Exception e) {
            e.printStackTrace();
            form.setHoleY(null);
        }
    }

    private void onGeoLocationChanged(View view, String text) {
        form.setGeoLocation(text);
    }

    private void onGeoLocationDesignChanged(View view, String text) {
        form.setGeoLocationDesign(text);
    }

    /**
     * This changes only the form. The map-check buttons read the field text and are re-evaluated
     * only when refreshEditState runs.
     */
    private void onLongitudeChanged(View view, String t) {
        try {
            form.setLongitude(Double.parseDouble(t));
        } catch (Exception e) {
            e.printStackTrace();
            form.setLongitude(null);
        }
    }

    private void onLatitudeChanged(View view, String t) {
        try {
            form.setLatitude(Double.parseDouble(t));
        } catch (Exception e) {
            e.printStackTrace();
            form.setLatitude(null);
        }
    }

    private void onLongitudeDesignChanged(View view, String t) {
        try {
            form.setLongitudeDesign(Double.parseDouble(t));
        } catch (Exception e) {
            e.printStackTrace();
            form.setLongitudeDesign(null);
        }
    }

    private void onLatitudeDesignChanged(View view, String t) {
        try {
            form.setLatitudeDesign(Double.parseDouble(t));
        } catch (Exception e) {
            e.printStackTrace();
            form.setLatitudeDesign(null);
        }
    }

    /**
     * Shows the hole-type choices with the form's current type preselected.
     */
    @Override
    public void showDictionary(List<KeyValue> list) {
        DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), list, form.getHoleType(),
                new DialogUtils.SingleSelectListener<KeyValue>() {
                    @Override
                    public void onSelect(KeyValue value) {
                        // The key is stored as the type and the display value as its label.
                        // fillForm shows the label, not the key.
                        form.setHoleType(value.key);
                        form.setHoleTypeLabel(value.value);
                        // The whole form is redrawn from the same instance so the hole-type field
                        // shows the new label.
                        fillForm(form);
                    }
                });
    }


    /**
     * Stores the water depth. Empty or non-numeric text becomes null, as in the other numeric
     * handlers.
     */
    private void showInfoHoleWaterDepth(View view, String t) {
        try {
            form.setWaterDepth(Double.parseDouble(t));
        } catch (Exception e) {
            e.printStackTrace();
            form.setWaterDepth(null);
        }
    }

    private void onWaterDepthFirstlyChanged(View view, String t) {
        try {
            form.setWaterDepthFirstly(Double.parseDouble(t));
        } catch (Exception e) {
            e.printStackTrace();
            form.setWaterDepthFirstly(null);
        }
    }

    private void onWaterDepthStableChanged(View view, String t) {
        try {
            form.setWaterDepthStable(Double.parseDouble(t));
        } catch (Exception e) {
            e.printStackTrace();
            form.setWaterDepthStable(null);
        }
    }

    private void onHoleLevelChanged(View view, String t) {
        try {
            form.setHoleLevel(Double.parseDouble(t));
        } catch (Exception e) {
            e.printStackTrace();
            form.setHoleLevel(null);
        }
    }

    private void onHoleDepthChanged(View view, String t) {
        try {
            form.setHoleDepth(Double.parseDouble(t));
        } catch (Exception e) {
            e.printStackTrace();
            form.setHoleDepth(null);
        }
    }

    private void onHoleDepthDesignChanged(View view, String t) {
        try {
            form.setHoleDepthDesign(Double.parseDouble(t));
        } catch (Exception e) {
            e.printStackTrace();
            form.setHoleDepthDesign(null);
        }
    }

    private void onDiameterChanged(View view, String t) {
        try {
            form.setDiameter(Double.parseDouble(t));
        } catch (Exception e) {
            e.printStackTrace();
            form.setDiameter(null);
        }
    }

    private void onCasingLengthChanged(View view, String t) {
        try {
            form.setCasingLength(Double.parseDouble(t));
        } catch (Exception e) {
            e.printStackTrace();
            form.setCasingLength(null);
        }
    }

    /**
     * Text fields are stored exactly as typed, including an empty string. Nothing here converts
     * them to null.
     */
    private void onForemanNameChanged(View view, String t) {
        form.setForemanName(t);
    }

    private void onForemanMobileChanged(View view, String t) {
        form.setForemanMobile(t);
    }

    private void onConstructionAreaChanged(View view, String t) {
        form.setConstructionArea(t);
    }

    /**
     * Remarks are copied as typed with no length or content check. form.valid in saveForm is the
     * only validation before submit.
     */
    private void onRemarksChanged(View view, String t) {
        form.setRemarks(t);
    }
}
