package com.synotia.suishenxing.activity.dz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.synotia.suishenxing.activity.TurnPointActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyHeader;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyPO;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2;
import com.synotia.suishenxing.mvp.presenter.DisasterSurveyPresenter2;
import com.synotia.suishenxing.mvp.presenter.HiddenPointPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import app.contract.ApprovalContract;
import app.contract.DisasterSurveyContract;
import app.contract.HiddenPointContract;
import app.editor.EditableState;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 地灾野外调查编辑页
 */
public class DisasterSurveyEditorActivity extends BaseActivity
        implements EditableState, DisasterSurveyContract.DisasterSurveyCallback, HiddenPointContract.HiddenPointCallback,
        ApprovalContract.ApprovalCallback {
    private List<FileUploadDto> uploadFiles;


    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private static final List<String> PICK_OPTIONS = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};
    private SharedPreferences preferences;
    /**
     * The class name is prefixed so this draft key stays distinct from plain keys such as KEY_FORM
     * when stored in shared preferences.
     */
    public static final String KEY_FORM_TMP = DisasterSurveyEditorActivity.class.getSimpleName() + "KEY_FORM_TMP";
    public static final String KEY_FORM = "KEY_FORM";
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";
    public static final String KEY_CANEDIT = "KEY_CANEDIT";
    private DzDisasterSurveyDTO disasterSurvey;
    private Gson gson;
    private ImagePickHelper imagePickHelper;
    private DisasterSurveyPresenter2 surveyPresenter;
    protected boolean editable;
    protected boolean canEdit;
    private MenuEditState menuState;
    protected boolean isLoaded = false;
    private HiddenPointPresenter filePresenter;
    private ApprovalPresenter2 cachePresenter;
    private View contentView;
    private boolean autoSave = true;

    /**
     * Binds the survey header card. Field edits are written straight into the header's detail
     * object, and a draft save follows.
     */
    private class HeaderViewBinder extends ItemViewBinder<DzDisasterSurveyHeader, HeaderViewBinder.HeaderViewHolder> {
        Context context;

        public HeaderViewBinder(Context context) {
            this.context = context;
        }

        @Override
        protected void onBindViewHolder(@NonNull DisasterSurveyEditorActivity.HeaderViewBinder.HeaderViewHolder viewHolder, @NonNull DzDisasterSurveyHeader header) {
            viewHolder.bindData(header);
            viewHolder.updateEditState(header);
            // Each bind attaches new listeners that capture the current header, so edits always go
            // to the header bound last to this holder.
            HeaderViewHolder.getFieldNoInput(viewHolder).setOnTextChangedListener((v, t) -> onFieldNoChanged(header, v, t));
            HeaderViewHolder.getArchiveNoInput(viewHolder).setOnTextChangedListener((v, t) -> onArchiveNoChanged(header, v, t));
            HeaderViewHolder.getUniNoInput(viewHolder).setOnTextChangedListener((v, t) -> onUniNoChanged(header, v, t));
            HeaderViewHolder.getNameInput(viewHolder).setOnTextChangedListener((v, t) -> onNameChanged(header, v, t));
            HeaderViewHolder.getProvinceInput(viewHolder).setOnTextChangedListener((v, t) -> onProvinceChanged(header, v, t));
            HeaderViewHolder.getCityInput(viewHolder).setOnTextChangedListener((v, t) -> onCityChanged(header, v, t));
            HeaderViewHolder.getRegionInput(viewHolder).setOnTextChangedListener((v, t) -> onRegionChanged(header, v, t));
            HeaderViewHolder.getStreetInput(viewHolder).setOnTextChangedListener((v, t) -> onStreetChanged(header, v, t));
            HeaderViewHolder.getGeoLocationInput(viewHolder).setOnTextChangedListener((v, t) -> onGeoLocationChanged(header, v, t));
            HeaderViewHolder.getLongitudeInput(viewHolder).setOnTextChangedListener((v, t) -> onLongitudeChanged(header, viewHolder, v, t));
            HeaderViewHolder.getLatitudeInput(viewHolder).setOnTextChangedListener((v, t) -> onLatitudeChanged(header, viewHolder, v, t));
            HeaderViewHolder.getHappenTimeInput(viewHolder).setOnOptionClick((v) -> showDatePicker(viewHolder, header, v));

            // The action label is set by isActionAllowed below, and this handler chooses picker or
            // viewer by comparing it. Both sets of strings must match exactly, or a tap does
            // nothing.
            HeaderViewHolder.getGeoLocationInput(viewHolder).setOnActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormInputActionField action = (FormInputActionField) v;
                    if ("选择位置".equals(action.getActionLabel())) {
                        LocationPickerActivity.start(
                                DisasterSurveyEditorActivity.this,
                                61447,
                                HeaderViewHolder.getLatitudeInput(viewHolder).getText(),
                                HeaderViewHolder.getLongitudeInput(viewHolder).getText()
                        );
                    } else if ("查看位置".equals(action.getActionLabel())) {
                        // 如果经伟度信息都存在，那么可以查看。
                        if (!TextUtils.isEmpty(HeaderViewHolder.getLatitudeInput(viewHolder).getText()) && !TextUtils.isEmpty(HeaderViewHolder.getLongitudeInput(viewHolder).getText())) {
                            LocationActivity.startWgs84(
                                    DisasterSurveyEditorActivity.this,
                                    HeaderViewHolder.getLatitudeInput(viewHolder).getText(),
                                    HeaderViewHolder.getLongitudeInput(viewHolder).getText()
                            );
                        } else {
                            DisasterSurveyEditorActivity.this.showToast("经纬度信息不完善，无法查看");
                        }
                    }
                }
            });

        }

        /**
         * Opens the date dialog at the date already in the field, or at today when the field is
         * empty.
         */
        private void showDatePicker(HeaderViewHolder viewHolder, @NonNull DzDisasterSurveyHeader header, View v) {
            String text = HeaderViewHolder.getHappenTimeInput(viewHolder).getText();
            Calendar instance = Calendar.getInstance();
            if (!TextUtils.isEmpty(text)) {
                instance.setTime(DateUtils.parseToDate(text));
            }
            DialogUtils.showDatePickerDialog(
                    DisasterSurveyEditorActivity.this,
                    (year, month, day) -> {
                        onDateSelected(viewHolder, header, year, month, day);
                    },
                    instance.get(Calendar.YEAR),
                    instance.get(Calendar.MONTH) + 1,
                    instance.get(Calendar.DAY_OF_MONTH)
            );
        }

        /**
         * Picking a date always leads on to the time picker. The detail's happen time is written
         * only once a time is chosen there.
         */
        private void onDateSelected(@NonNull HeaderViewHolder viewHolder, @NonNull DzDisasterSurveyHeader header, int year, int month, int day) {
            // Each part is padded to at least two digits. For example, 2023, 5, 7 gives
            // "2023-05-07".
            String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
            String time = HeaderViewHolder.getHappenTimeInput(viewHolder).getText();
            // A full date-time value keeps its time and only swaps the date. For example,
            // "2021-03-04 08:30:00" with 2022-01-09 gives "2022-01-09 08:30:00". Any other text is
            // replaced by the date at midnight.
            if (!TextUtils.isEmpty(time) && time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                time = time.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date);
                HeaderViewHolder.getHappenTimeInput(viewHolder).setText(time);
            } else {
                time = date + " " + "00:00:00";
                HeaderViewHolder.getHappenTimeInput(viewHolder).setText(time);
            }
            showTimePicker(header, HeaderViewHolder.getHappenTimeInput(viewHolder));
        }

        /**
         * The dialog starts from the field's time only when the text is a full date-time value.
         * Otherwise it starts from the current clock time.
         */
        private void showTimePicker(@NonNull DzDisasterSurveyHeader header, FormOptionField v) {
            String text = v.getText();
            // 需要显示当前时间
            Calendar instance = Calendar.getInstance();
            // 如果文本中包含日期信息，那么需要解析出来。
            if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                instance.setTimeInMillis(DateUtils.parseToMillis(text));
            }
            // 小时
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            int minute = instance.get(Calendar.MINUTE);
            DialogUtils.showTimePickerDialog(
                    DisasterSurveyEditorActivity.this,
                    (hourOfDay, minute1) -> onHappenTimeSelected(v, header, hourOfDay, minute1),
                    hour, minute
            );
        }

        /**
         * Static, so it only touches the field and header it is given. It replaces the first H:M:S
         * group in the text, and seconds always become 00. For example, 9 and 5 turn "2022-01-09
         * 00:00:00" into "2022-01-09 09:05:00".
         */
        private static void onHappenTimeSelected(@NonNull FormOptionField v, @NonNull DzDisasterSurveyHeader header, int hourOfDay, int minute1) {
            String hour = String.format("%02d", hourOfDay);
            String minute = String.format("%02d", minute1);
            String time  = hour + ":" + minute + ":00";
            String text = v.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
            v.setText(text);
            // Only the happenTime view writes back to the detail. Any other field just has its
            // text updated.
            if (v.getId() == R.id.happenTime) {
                header.getDetail().setHappenTime(text);
            }
        }


        private void onArchiveNoChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setArchiveNo(t);
            saveDraft();
        }

        private void onFieldNoChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setFidldNo(t);
            saveDraft();
        }

        private void onUniNoChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setUniNo(t);
            saveDraft();
        }

        private void onNameChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setName(t);
            saveDraft();
        }

        private void onProvinceChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setProvince(t);
            saveDraft();
        }

        private void onCityChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setCity(t);
            saveDraft();
        }

        private void onRegionChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setRegion(t);
            saveDraft();
        }

        private void onStreetChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setStreet(t);
            saveDraft();
        }

        private void onGeoLocationChanged(DzDisasterSurveyHeader header, View v, String t) {
            header.getDetail().setGeoLocation(t);
            saveDraft();
        }

        /**
         * Empty text clears the longitude and returns early, so no draft save happens on this
         * path. Text that parses, such as "113.25", is stored as a Double and echoed back to the
         * field. Text that does not parse, such as "abc", stores null, leaves the field text as
         * typed and still saves the draft.
         */
        private void onLongitudeChanged(DzDisasterSurveyHeader header, HeaderViewHolder viewHolder, View v, String t) {
            if (TextUtils.isEmpty(t)) {
                header.getDetail().setLongitude(null);
                FormFieldBinder.updateInputText(HeaderViewHolder.getLongitudeInput(viewHolder), t);
                return;
            } else {
                try {
                    Double longitude = Double.parseDouble(t);
                    header.getDetail().setLongitude(longitude);
                    FormFieldBinder.updateInputText(HeaderViewHolder.getLongitudeInput(viewHolder), t);
                } catch (Exception e) {
                    header.getDetail().setLongitude(null);
                }
            }
            saveDraft();
        }

        /**
         * Same rules as for longitude. Empty text clears the value and returns, text that parses
         * is stored and echoed, and a parse failure stores null and still saves the draft.
         */
        private void onLatitudeChanged(DzDisasterSurveyHeader header, HeaderViewHolder viewHolder, View v, String t) {
            if (TextUtils.isEmpty(t)) {
                header.getDetail().setLatitude(null);
                FormFieldBinder.updateInputText(HeaderViewHolder.getLatitudeInput(viewHolder), t);
                return;
            } else {
                try {
                    Double latitude = Double.parseDouble(t);
                    header.getDetail().setLatitude(latitude);
                    FormFieldBinder.updateInputText(HeaderViewHolder.getLatitudeInput(viewHolder), t);
                } catch (Exception e) {
                    header.getDetail().setLatitude(null);
                }
            }
            saveDraft();
        }

        @Override
        @NonNull
        protected HeaderViewBinder.HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
            View root = layoutInflater.inflate(R.layout.layout_disaster_survey_header, viewGroup, false);
            HeaderViewHolder holder = new HeaderViewHolder(root);
            return holder;
        }

        /**
         * Holds the header's form fields. The static getters below are the access path the binder
         * uses for them.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            private FormInputField fieldNoInput;
            private FormInputField archiveNoInput;
            private FormInputField uniNoInput;
            private FormInputField nameInput;
            private FormOptionField happenTimeInput;
            private FormInputField provinceInput;
            private FormInputField cityInput;
            private FormInputField regionInput;
            private FormInputField streetInput;
            private FormInputActionField geoLocationInput;
            private FormInputField longitudeInput;
            private FormInputField latitudeInput;
            private FormInputActionField disasterPointInput;
            public View itemView;

            public HeaderViewHolder(@NonNull View v) {
                super(v);
                this.itemView = v;
                bindViews(v);
            }

            private void bindViews(View v) {
                fieldNoInput = v.findViewById(R.id.fidldNO);
                archiveNoInput = v.findViewById(R.id.archiveNo);
                uniNoInput = v.findViewById(R.id.uniNO);
                nameInput = v.findViewById(R.id.name);
                happenTimeInput = v.findViewById(R.id.happenTime);
                provinceInput = v.findViewById(R.id.province);
                cityInput = v.findViewById(R.id.city);
                regionInput = v.findViewById(R.id.region);
                streetInput = v.findViewById(R.id.street);
                geoLocationInput = v.findViewById(R.id.geoLocation);
                longitudeInput = v.findViewById(R.id.longitude);
                latitudeInput = v.findViewById(R.id.latitude);
                disasterPointInput = v.findViewById(R.id.disasterPoint);

                // The location action depends on edit state and on the coordinates currently
                // entered, not on the detail object.
                geoLocationInput.setConfigCallback(new FormInputActionField.ConfigCallback() {
                    @Override
                    public boolean isActionShown(FormInputActionField field, boolean canEdit, boolean editable) {
                        // While editing, the action is always shown so a location can be picked
                        // even with empty coordinates.
                        if (canEdit && editable) {
                            return true;
                        }
                        // Read-only, the action shows only when both coordinates are non-empty and
                        // neither parses to zero.
                        return !TextUtils.isEmpty(HeaderViewHolder.getLongitudeInput(HeaderViewHolder.this).getText()) && !TextUtils.isEmpty(HeaderViewHolder.getLatitudeInput(HeaderViewHolder.this).getText()) &&
                                Double.parseDouble(HeaderViewHolder.getLongitudeInput(HeaderViewHolder.this).getText()) != 0 && Double.parseDouble(HeaderViewHolder.getLatitudeInput(HeaderViewHolder.this).getText()) != 0;
                    }

                    @Override
                    public boolean isActionAllowed(FormInputActionField field, boolean canEdit, boolean editable) {
                        // The label set here is what the click handler in onBindViewHolder
                        // compares against.
                        if (canEdit && editable) {
                            field.setActionLabel("选择位置");
                        } else {
                            field.setActionLabel("查看位置");
                        }
                        return true;
                    }
                });


                disasterPointInput.setActionImage(R.drawable.selector_menu_18);
                disasterPointInput.setActionLabel("查看拐点");
                // The turn-point action is always shown and allowed, whatever the edit state.
                disasterPointInput.setConfigCallback(new FormInputActionField.ConfigCallback() {
                    @Override
                    public boolean isActionShown(FormInputActionField field, boolean canEdit, boolean editable) {
                        return true;
                    }

                    @Override
                    public boolean isActionAllowed(FormInputActionField field, boolean canEdit, boolean editable) {
                        return true;
                    }
                });
                disasterPointInput.setOnActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FormInputActionField field = (FormInputActionField) v;
                        // The first flag passes editing only when both canEdit and editable hold.
                        // The second passes editable alone. The collection comes from the survey
                        // held by the activity, not from the header.
                        TurnPointActivity.startWithCollection(DisasterSurveyEditorActivity.this,
                                DisasterSurveyEditorActivity.this.canEdit && DisasterSurveyEditorActivity.this.editable,
                                DisasterSurveyEditorActivity.this.editable,
                                61458, DisasterSurveyEditorActivity.getDisasterSurvey(DisasterSurveyEditorActivity.this).getObjs());
                    }
                });

            }

            /**
             * Does nothing when the header or its detail is null, so the fields keep whatever text
             * they held before.
             */
            public void bindData(@NonNull DzDisasterSurveyHeader header) {
                // Coordinates go through setDoubleText because the detail holds them as Double,
                // which may be null.
                if (null == header || null == header.getDetail()) {
                    return;
                }
                DzDisasterSurveyPO detail = header.getDetail();
                FormFieldBinder.setInputText(fieldNoInput, detail.getFidldNo());
                FormFieldBinder.setInputText(archiveNoInput, detail.getArchiveNo());
                FormFieldBinder.setInputText(uniNoInput, detail.getUniNo());
                FormFieldBinder.setInputText(nameInput, detail.getName());
                FormFieldBinder.setOptionText(happenTimeInput, detail.getHappenTime());
                FormFieldBinder.setInputText(provinceInput, detail.getProvince());
                FormFieldBinder.setInputText(cityInput, detail.getCity());
                FormFieldBinder.setInputText(regionInput, detail.getRegion());
                FormFieldBinder.setInputText(streetInput, detail.getStreet());
                FormFieldBinder.setInputText(geoLocationInput, detail.getGeoLocation());
                FormFieldBinder.setDoubleText(longitudeInput, detail.getLongitude());
                FormFieldBinder.setDoubleText(latitudeInput, detail.getLatitude());
            }

            /**
             * Does nothing when the header or its detail is null. Every field except the archive
             * number follows the header's editing flag, and the archive number is never editable.
             */
            public void updateEditState(@NonNull DzDisasterSurveyHeader header) {
                if (null == header || null == header.getDetail()) {
                    return;
                }
                DzDisasterSurveyPO detail = header.getDetail();
                fieldNoInput.setViewEnable(header.isEditing());
                // 档案编号，不可编辑。
                archiveNoInput.setEditable(false);
                uniNoInput.setViewEnable(header.isEditing());
                nameInput.setViewEnable(header.isEditing());
                happenTimeInput.setViewEnable(header.isEditing());
                provinceInput.setViewEnable(header.isEditing());
                cityInput.setViewEnable(header.isEditing());
                regionInput.setViewEnable(header.isEditing());
                streetInput.setViewEnable(header.isEditing());
                longitudeInput.setViewEnable(header.isEditing());
                latitudeInput.setViewEnable(header.isEditing());
                geoLocationInput.setViewEnable(header.isEditing());
            }

            static FormInputField getArchiveNoInput(HeaderViewHolder holder) {
                return holder.archiveNoInput;
            }

            static FormInputField getCityInput(HeaderViewHolder holder) {
                return holder.cityInput;
            }

            static FormInputField getFieldNoInput(HeaderViewHolder holder) {
                return holder.fieldNoInput;
            }

            static FormInputActionField getGeoLocationInput(HeaderViewHolder holder) {
                return holder.geoLocationInput;
            }

            static FormOptionField getHappenTimeInput(HeaderViewHolder holder) {
                return holder.happenTimeInput;
            }

            static FormInputField getLatitudeInput(HeaderViewHolder holder) {
                return holder.latitudeInput;
            }

            static FormInputField getLongitudeInput(HeaderViewHolder holder) {
                return holder.longitudeInput;
            }

            static FormInputField getNameInput(HeaderViewHolder holder) {
                return holder.nameInput;
            }

            static FormInputField getProvinceInput(HeaderViewHolder holder) {
                return holder.provinceInput;
            }

            static FormInputField getRegionInput(HeaderViewHolder holder) {
                return holder.regionInput;
            }

            static FormInputField getStreetInput(HeaderViewHolder holder) {
                return holder.streetInput;
            }

            static FormInputField getUniNoInput(HeaderViewHolder holder) {
                return holder.uniNoInput;
            }
        }
    }




    /**
     * Supplies the survey DTO to code that holds only this interface.
     */
    public interface DetailProvider {
        public DzDisasterSurveyDTO getDetail();
    }
}
