/*
 * Edits one SampleWater record inside a paged host and loads it only once its page is visible.
 * onAttach requires the host to implement ProjectDataView and reads the record's position from the
 * arguments. onCreateView inflates the layout once, marks it ready and calls lazyLoad, and
 * setUserVisibleHint calls lazyLoad again; loadData then fetches the record from the host, binds
 * the views, shows the values and sets editability from the host's isEditing. Every text change,
 * dialog choice or picked time goes through saveField, which writes into the held record and
 * stores null when a number cannot be parsed. Date fields chain a date picker into a time picker,
 * and the record is updated only after a time is chosen.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import option.OnTextChangedListener;
import option.OptionSelectListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.rx.BaseResult;
import com.bumptech.glide.Glide;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter2;
import com.synotia.suishenxing.mvp.presenter.ProjectInfoPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import app.editor.ProjectDataView;
import app.view.RxContract;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class SampleWaterEditFragment extends BaseMvpFragment2 {

    private FormOptionField typeField;
    private FormInputField waterDepthFirstlyField,waterDepthStableField,temperatureField,remarksField;
    private FormOptionField propertyField,checkTimeField,stableTimeField;
    private TextView errorMsgView;
    private ImageView standardImageView;
    OnTextChangedListener textChangedListener;
    private ProjectDataView<SampleWater> listener;
    /**
     * The record returned by listener.getInfo(position); saveField writes edits into it and
     * showWater reads from it.
     */
    private SampleWater sampleWater;
    private HoleDetailPresenter2 samplePresenter;
    private ProjectInfoPresenter standardPresenter;
    private View rootView;

    /**
     * Set once onCreateView has a root view, so lazyLoad does nothing while the hint changes
     * before the views exist.
     */
    protected boolean pendingInit = false;
    /**
     * True after the first load; while it is true onCreateView does not start another load.
     */
    protected boolean initialized = false;
    /**
     * Loads whenever the page is visible and the view is ready, so each time it becomes visible
     * again the record is re-read and the listeners are bound again; hiding a loaded page only
     * calls onUnloaded.
     */
    private void lazyLoad(){
        if(!pendingInit){
            return;
        }
        if(getUserVisibleHint()){
            loadData();
            initialized = true;
        }else{
            if(initialized){
                onUnloaded();
            }
        }

    }
    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // Both presenters are created here and added to the list the base class manages.
        presenters.add(samplePresenter=new HoleDetailPresenter2(getActivity()));
        presenters.add(standardPresenter=new ProjectInfoPresenter(getActivity()));

    }

    /**
     * -1 means no position argument; sampleWater then stays null and showWater returns without
     * filling any field.
     */
    private int position=-1;
    /**
     * Order matters: the record must be fetched before showWater, and initView must assign the
     * field views before showWater and updateEditable use them.
     */
    protected void loadData() {

        LogUtils.debug("position="+position);
        if(position!=-1){
            this.sampleWater = listener.getInfo(position);
        }
        initView();
        showWater(sampleWater);
        updateEditable();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement ProjectDataView, because loading, the
        // property labels and editability all come from it.
        if (context instanceof ProjectDataView) {
            listener = (ProjectDataView) context;
        } else {
            throw new IllegalArgumentException("Parent must implements OnSampleSptDptEditListener");
        }
        this.getArguments();
        if (getArguments() != null) {
            // The position is read here rather than in onCreate, so it is known before
            // onCreateView or lazyLoad run.
            position = getArguments().getInt(KEY_CONTENT);
        }

    }

    protected void onUnloaded(){
        LogUtils.debug("position="+position);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }
    private static final String KEY_CONTENT="KEY_CONTENT";

    /**
     * 每次生成Fragment的时候都传入位置参数，复用的时候位置不会发生改变
     * @param position 数据位置
     * @return 新的Fragment
     */
    public static SampleWaterEditFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(KEY_CONTENT, position);
        SampleWaterEditFragment fragment = new SampleWaterEditFragment();
        fragment.setArguments(args);
        return fragment;
    }
   @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       LogUtils.debug("position="+position);
       // The root view is kept across view re-creation, so the field references set in initView
       // stay valid and the layout is inflated only once.
       if(rootView == null){
           rootView = inflater.inflate(R.layout.fragment_sample_water_editor, container, false);

       }
       // If the page is already visible when its view is created, this call to lazyLoad performs
       // the first load straight away.
       if(!initialized){
           pendingInit = true;
           lazyLoad();
       }
       return rootView;
   }




    /**
     * Looks up all fields in rootView and binds them: the text fields report changes to saveField
     * through the on...Changed methods, and the option fields open the type, property, check-date
     * and stable-date dialogs.
     */
    private void initView() {
        typeField=rootView.findViewById(R.id.type);
        waterDepthFirstlyField=rootView.findViewById(R.id.waterDepthFirstly);
        waterDepthStableField=rootView.findViewById(R.id.waterDepthStable);
        temperatureField=rootView.findViewById(R.id.temperature);
        propertyField=rootView.findViewById(R.id.property);
        checkTimeField=rootView.findViewById(R.id.checkTime);
        stableTimeField=rootView.findViewById(R.id.stableTime);
        remarksField=rootView.findViewById(R.id.remarks);
        errorMsgView=rootView.findViewById(R.id.errorMsg);
        standardImageView=rootView.findViewById(R.id.imgStandard);
        Glide.with(getActivity())
                .load("file:///android_asset/spt_standard.jpg")
                .into(standardImageView);
        typeField.setOnOptionClick(this::showTypeDialog);
        waterDepthFirstlyField.setOnTextChangedListener(this::onDepthFirstlyChanged);
        waterDepthStableField.setOnTextChangedListener(this::onDepthStableChanged);
        temperatureField.setOnTextChangedListener(this::onTemperatureChanged);
        remarksField.setOnTextChangedListener(this::onRemarksChanged);

        propertyField.setOnOptionClick(this::showPropertyDialog);
        checkTimeField.setOnOptionClick(this::pickCheckDate);
        stableTimeField.setOnOptionClick(this::pickStableDate);

    }

    /**
     * Starts the picker at the current field date, or at today when the field is empty;
     * Calendar.MONTH is zero-based, so +1 gives the 1-based month that the callback formats as it
     * is.
     */
    private void pickStableDate(View view) {
        String time=stableTimeField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            calendar.setTime(DateUtils.parseDate(time));
        }

        DialogUtils.showDatePickerDialog(getActivity(), (year, month, dayOfMonth) -> {

            // Builds a year-month-day string with the month and day zero-padded, e.g. month 3 and
            // day 5 become 03 and 05.
            String dateStr= String.format("%02d", year)
                    +"-"+String.format("%02d", month)
                    +"-"+ String.format("%02d", dayOfMonth);
            String value = stableTimeField.getText();
            // When the field already holds a full date and time, only the date part is swapped and
            // the time is kept; otherwise the time starts at 00:00:00.
            if(!TextUtils.isEmpty(value)&&value.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")){
                value = value.replaceFirst("[\\d]+-[\\d]+-[\\d]+",dateStr);
            }else{
                value=dateStr +" 00:00:00";
            }

            stableTimeField.setText(value);
            // Chains into the time picker, and only setTimeOfDay writes the value into the record.
            pickTime(stableTimeField);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

    }



    /**
     * Dispatches on the view id to the matching setter. The numeric fields parse the text, so
     * empty or non-numeric input, or null, stores null; errorMsg is used only for the error view,
     * and every other caller passes null.
     */
    private void saveField(View view, String value, List<BaseResult<List<QrcodeSearchResult>>> errorMsg) {
        switch (view.getId()) {
            case R.id.type:
                try {
                    sampleWater.setType(value);
                }catch (Exception e){
                    sampleWater.setType(null);
                    e.printStackTrace();
                }
                break;
            case R.id.waterDepthFirstly:
                try {
                    sampleWater.setWaterDepthFirstly(Double.parseDouble(value));
                }catch (Exception e){
                    sampleWater.setWaterDepthFirstly(null);
                    e.printStackTrace();
                }
                break;
           case R.id.waterDepthStable:
                try {
                    sampleWater.setWaterDepthStable(Double.parseDouble(value));
                }catch (Exception e){
                    sampleWater.setWaterDepthStable(null);
                    e.printStackTrace();
                }
                break;
            case R.id.temperature:
                try {
                    sampleWater.setTempleture(Double.parseDouble(value));
                }catch (Exception e){
                    sampleWater.setTempleture(null);
                    e.printStackTrace();
                }
                break;
            case R.id.remarks:
                try {
                    sampleWater.setRemarks(value);
                }catch (Exception e){
                    sampleWater.setRemarks(null);
                    e.printStackTrace();
                }
                break;
            case R.id.property:
                try {
                    // The property option key is stored as a Long, so a non-numeric key stores
                    // null.
                    sampleWater.setProperty(Long.parseLong(value));
                }catch (Exception e){
                    sampleWater.setProperty(null);
                    e.printStackTrace();
                }
                break;
            case R.id.stableTime:
                try {
                    sampleWater.setStableTime(value);
                }catch (Exception e){
                    sampleWater.setStableTime(null);
                    e.printStackTrace();
                }
                break;
            case R.id.checkTime:
                try {
                    sampleWater.setCheckTime(value);
                }catch (Exception e){
                    sampleWater.setCheckTime(null);
                    e.printStackTrace();
                }
                break;
            case R.id.errorMsg:
                sampleWater.setErrorResult(errorMsg);
                break;
        }
    }

    private void showTypeDialog(View v) {
        List<KeyValue> data = SampleWater.getWaterDepthTypes();
        // The key of the last chosen option is kept in the R.id.open tag and preselected when the
        // dialog opens again.
        String selected = typeField.getTag(R.id.open) == null ? null : (String) typeField.getTag(R.id.open);
        DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), data, selected, new DialogUtils.SingleSelectListener<KeyValue>() {
            @Override
            public void onSelect(KeyValue selectedValue) {
                typeField.setTag(R.id.open, selectedValue.key);
                typeField.setText(selectedValue.value);
                saveField(typeField,selectedValue.key, null);
                // Shows the record again because the new type changes which depth and time fields
                // are visible.
                showWater(sampleWater);
            }
        });
   }

    /**
     * Same date merge as the stable-time picker, applied to the check-time field and followed by
     * the time picker.
     */
    private void setCheckDate(int year, int month, int dayOfMonth) {
        String dateStr= String.format("%02d", year)
                +"-"+String.format("%02d", month)
                +"-"+ String.format("%02d", dayOfMonth);
        String value = checkTimeField.getText();
        if(!TextUtils.isEmpty(value)&&value.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")){
            value = value.replaceFirst("[\\d]+-[\\d]+-[\\d]+",dateStr);
        }else{
            value=dateStr +" 00:00:00";
        }

        checkTimeField.setText(value);
        pickTime(checkTimeField);
    }

    private void pickCheckDate(View view) {
        String time=checkTimeField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            calendar.setTime(DateUtils.parseDate(time));
        }

        DialogUtils.showDatePickerDialog(getActivity(), (year, month, dayOfMonth) -> {
            setCheckDate(year, month, dayOfMonth);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));


    }



    private void pickTime(FormOptionField timeView) {
        String time=timeView.getText();
        Calendar calendar = Calendar.getInstance();
        // Only a full date-and-time text seeds the time picker; anything else starts from the
        // current time.
        if (!TextUtils.isEmpty(time) && time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.parseMillis(time));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        DialogUtils.showTimePickerDialog(getActivity(), (hourOfDay, minuteOfHour) -> {
            setTimeOfDay(timeView, hourOfDay, minuteOfHour);
        }, hour, minute);


    }

    private void setTimeOfDay(FormOptionField timeView, int hourOfDay, int minuteOfHour) {
        // Seconds are always reset to zero, e.g. hour 9 and minute 5 give 09:05:00.
        String timeStr=String.format("%02d", hourOfDay)
                +":"+String.format("%02d", minuteOfHour)+":00";
        String time=timeView.getText();
        // Replaces the first time in the text, which is present because both date pickers always
        // add one before calling pickTime.
        time= time.replaceFirst("[\\d]+:[\\d]+:[\\d]+",timeStr);
        timeView.setText(time);

        // The field's own id, checkTime or stableTime, selects which record property saveField
        // writes.
        saveField(timeView,time,null);
    }

    /**
     * Null-safe: skips a missing target and shows null text as an empty string.
     */
    void setTextOrEmpty(OptionSelectListener target,String text) {
        if (target == null) {
            return;
        }
        target.setText(TextUtils.isEmpty(text) ? "" : text);
    }
    void setLongOrDefaultText(OptionSelectListener target,Long value,String defaultValue) {
        if (target == null) {
            return;
        }
        // A null value shows defaultValue; any other value is shown in plain decimal form.
        target.setText(value!=null ?value+"" : defaultValue);
    }
    void setTwoDecimalText(OptionSelectListener target,Double text) {
        // Formats to exactly two decimals with no grouping, e.g. 3.14159 gives 3.14 and 0.5 gives
        // 0.50; null shows an empty string.
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        if (target == null) {
            return;
        }
        try {
            target.setText(text == null ? "" : decimalFormat.format(text));
        }catch (Exception e){
            e.printStackTrace();
            target.setText("");
        }

    }
    void setThreeDecimalText(OptionSelectListener target,Double text) {
        // Same as setTwoDecimalText with three decimals, e.g. 0.5 gives 0.500.
        DecimalFormat decimalFormat = new DecimalFormat("######0.000");
        if (target == null) {
            return;
        }
        try {
            target.setText(text == null ? "" : decimalFormat.format(text));
        }catch (Exception e){
            e.printStackTrace();
            target.setText("");
        }

    }

    private void updateEditable() {
        // Each field's enabled state and editability follow the host's current isEditing.
        typeField.setViewEnable(listener.isEditing());
        typeField.setEditable(listener.isEditing());
        waterDepthFirstlyField.setViewEnable(listener.isEditing());
        waterDepthFirstlyField.setEditable(listener.isEditing());
        waterDepthStableField.setViewEnable(listener.isEditing());
        waterDepthStableField.setEditable(listener.isEditing());
        temperatureField.setViewEnable(listener.isEditing());
        temperatureField.setEditable(listener.isEditing());
        propertyField.setViewEnable(listener.isEditing());
        propertyField.setEditable(listener.isEditing());
        checkTimeField.setViewEnable(listener.isEditing());
        checkTimeField.setEditable(listener.isEditing());
        stableTimeField.setViewEnable(listener.isEditing());
        stableTimeField.setEditable(listener.isEditing());
        remarksField.setViewEnable(listener.isEditing());
        remarksField.setEditable(listener.isEditing());

    }





   /**
    * Every caller passes the sampleWater field, so the parameter and this.sampleWater are the same
    * object here.
    */
   private void showWater(SampleWater sampleWater) {
        if (sampleWater == null) {
            return;
        }
        List<KeyValue> waterDepthTypes = SampleWater.getWaterDepthTypes();
        String waterDepthTypeStr="";
        // The label is the value of the last entry whose key equals the type as a string; it stays
        // empty when none match, including a null type, which compares as "null".
        for (KeyValue keyValue : waterDepthTypes){
            if(keyValue==null){
                continue;
            }
            for (int k = 0; k < waterDepthTypes.size(); k++) {
                if (waterDepthTypes.get(k).key.equals(String.valueOf(this.sampleWater.getType() ))){
                    waterDepthTypeStr = waterDepthTypes.get(k).value;

                }
            }
        }
        // Type "0" or an empty type shows the first depth and check time, type "1" shows the
        // stable depth and stable time, and any other type leaves the visibility as it was.
        if("0".equals(sampleWater.getType())||TextUtils.isEmpty(sampleWater.getType())){
            waterDepthFirstlyField.setVisibility(View.VISIBLE);
            waterDepthStableField.setVisibility(View.GONE);
            checkTimeField.setVisibility(View.VISIBLE);
            stableTimeField.setVisibility(View.GONE);
        }else if("1".equals(sampleWater.getType())){
            waterDepthFirstlyField.setVisibility(View.GONE);
            waterDepthStableField.setVisibility(View.VISIBLE);
            checkTimeField.setVisibility(View.GONE);
            stableTimeField.setVisibility(View.VISIBLE);
        }
        // The property label is looked up in the host's attribute map by the property id as text;
        // a null id looks up the key "null".
        String property = listener.getAttributes().get(this.sampleWater.getProperty()+"");;

        setTextOrEmpty(typeField, waterDepthTypeStr);
        setTextOrEmpty(propertyField, property);
        setTwoDecimalText(waterDepthFirstlyField, this.sampleWater.getWaterDepthFirstly());
        setTwoDecimalText(waterDepthStableField, this.sampleWater.getWaterDepthStable());
        setTwoDecimalText(temperatureField, sampleWater.getTempleture());
        setTextOrEmpty(checkTimeField, sampleWater.getCheckTime());
        setTextOrEmpty(stableTimeField, sampleWater.getStableTime());
        setTextOrEmpty(remarksField, sampleWater.getRemarks());


        //展示错误信息
        if(sampleWater.getErrorResult()==null){
             errorMsgView.setText("");
             errorMsgView.setTag(R.id.open,null);
        }else{
            // The three-character "[E]" prefix is a placeholder that the ImageSpan below replaces
            // with the error icon, and the span covers exactly characters 0 to 3.
            SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder("[E]"+sampleWater.getErrorMsg());
            ImageSpan icon=new ImageSpan(getActivity(), R.drawable.ic_sample_status_error);
            spannableStringBuilder.setSpan(icon,0,3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            errorMsgView.setText(spannableStringBuilder);
            // Keeps the raw error results on the view under R.id.open, alongside the shown text.
            errorMsgView.setTag(R.id.open,sampleWater.getErrorResult());
        }




    }


    private void onDepthFirstlyChanged(View v, String text) {

        // The field view is passed rather than v, so saveField's id switch always selects the
        // matching record property.
        saveField(waterDepthFirstlyField,text,null);
    }



    private void onDepthStableChanged(View v, String text) {

        saveField(waterDepthStableField,text,null);
    }

    private void onTemperatureChanged(View v, String text) {

        saveField(temperatureField,text,null);
    }

    private void onRemarksChanged(View v, String text) {

        saveField(remarksField,text,null);
    }
    private void showPropertyDialog(View v) {
        // Property options come from the host, so the choices follow the host's own lists.
        List<KeyValue> data=listener.getKeyValues();
        String selected = propertyField.getTag(R.id.open) == null ? null : (String) propertyField.getTag(R.id.open);
        DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), data, selected, new DialogUtils.SingleSelectListener<KeyValue>() {
            @Override
            public void onSelect(KeyValue selectedValue) {
                propertyField.setTag(R.id.open, selectedValue.key);
                propertyField.setText(selectedValue.value);
                // Unlike showTypeDialog, this does not call showWater again, because the property
                // does not change which fields are visible.
                saveField(propertyField,selectedValue.key, null);
            }
        });

    }





}
