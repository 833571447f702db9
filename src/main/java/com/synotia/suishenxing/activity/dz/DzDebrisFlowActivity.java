/*
 * Shows a debris-flow survey form backed by one DzDebrisFlowDTO, and edits that object in place as
 * the user types or picks options. A caller opens it with start, which packs the DTO and the
 * canEdit and editing flags into the intent. onCreate reads the DTO back or makes an empty one,
 * binds the views and their listeners in initView, then copies the values into the views with
 * fillForm. From then on each field's handler writes its value straight into the shared formData
 * object, which getFormData hands to the base class, and readForm pulls a DTO out of a result
 * intent under the same "KEY_FORM" key.
 */
package com.synotia.suishenxing.activity.dz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.beans.dz.DzDebrisFlowDTO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import option.OptionSelectListener;

/**
 * Text fields and option fields are handled differently: option fields are bound to a selection
 * dialog in initView, while text fields get a change listener.
 */
public class DzDebrisFlowActivity
        extends BaseFormActivity<DzDebrisFlowDTO> {
    private FormInputField dbfLocAccumulField;
    private FormInputField dbfAcultioField;
    private FormInputField boulderSizeField;
    private FormInputField mriverNameField;
    private FormInputField dirFlowField;
    private FormInputField disDitchField;
    private FormOptionField supWayField;
    private FormOptionField supLocaField;
    private FormOptionField badGeoBodyField;
    private FormOptionField tyPowerField;
    private FormInputField dayMaxRainfField;
    private FormInputField houMaxRainfField;
    private FormInputField integrityField;
    private FormInputField fanLengthField;
    private FormInputField fanWidthField;
    private FormInputField angSpreadField;
    private FormInputField verSlopeField;
    private FormInputField hillSlopeField;
    private FormInputField vegetationField;
    private FormInputField botanyTypeField;
    private FormOptionField crossSectionField;
    private FormOptionField bloExtentField;
    private FormInputField matterAccumulField;
    /**
     * The DTO being edited; it is set only by fillForm, returned by getFormData and mutated by
     * every update handler, all of which assume it is already non-null.
     */
    private DzDebrisFlowDTO formData;

    /**
     * Copies each DTO property into its view through the FormFieldBinder setter that matches the
     * property's type (string, double, long or option), and adopts the DTO as formData. It must
     * run after initView, because it writes into the view fields that initView looks up.
     */
    private void fillForm(DzDebrisFlowDTO dzDebrisFlowDTO) {
        // A null DTO leaves the form empty and formData unset; onCreate never passes null, because
        // it substitutes a new DTO.
        if (dzDebrisFlowDTO == null) return;
        // Assigned before any view is filled, so if a change listener fires while the views are
        // being filled, it writes into this object rather than into a null reference.
        formData = dzDebrisFlowDTO;

        FormFieldBinder.setStringText(dbfLocAccumulField, dzDebrisFlowDTO.getDbfLocAccumul());
        FormFieldBinder.setDoubleText(dbfAcultioField, dzDebrisFlowDTO.getDbfAcultio());
        FormFieldBinder.setStringText(boulderSizeField, dzDebrisFlowDTO.getBoulderSize());
        FormFieldBinder.setStringText(mriverNameField, dzDebrisFlowDTO.getMriverName());
        FormFieldBinder.setStringText(dirFlowField, dzDebrisFlowDTO.getDirFlow());
        FormFieldBinder.setDoubleText(disDitchField, dzDebrisFlowDTO.getDisDitch());

        // Option fields receive the stored option text; the two rainfall values are longs, so they
        // go through setLongText.
        FormFieldBinder.setOptionText(supWayField,dzDebrisFlowDTO.getSupWay());
        FormFieldBinder.setOptionText(supLocaField,dzDebrisFlowDTO.getSupLoca());
        FormFieldBinder.setOptionText(badGeoBodyField,dzDebrisFlowDTO.getBadGeoBody());
        FormFieldBinder.setOptionText(tyPowerField,dzDebrisFlowDTO.getTyPower());
        FormFieldBinder.setLongText(dayMaxRainfField, dzDebrisFlowDTO.getDayMaxRainf());
        FormFieldBinder.setLongText(houMaxRainfField, dzDebrisFlowDTO.getHouMaxRainf());
        FormFieldBinder.setStringText(integrityField, dzDebrisFlowDTO.getIntegrity());
        FormFieldBinder.setDoubleText(fanLengthField, dzDebrisFlowDTO.getFanLength());
        FormFieldBinder.setDoubleText(fanWidthField, dzDebrisFlowDTO.getFanWidth());
        FormFieldBinder.setStringText(angSpreadField, dzDebrisFlowDTO.getAngSpread());
        FormFieldBinder.setStringText(verSlopeField, dzDebrisFlowDTO.getVerSlope());
        FormFieldBinder.setStringText(hillSlopeField, dzDebrisFlowDTO.getHillSlope());
        FormFieldBinder.setStringText(vegetationField, dzDebrisFlowDTO.getVegetation());
        FormFieldBinder.setStringText(botanyTypeField, dzDebrisFlowDTO.getBotanyType());
        FormFieldBinder.setOptionText(crossSectionField, dzDebrisFlowDTO.getCrossSection());
        FormFieldBinder.setOptionText(bloExtentField, dzDebrisFlowDTO.getBloExtent());
        FormFieldBinder.setStringText(matterAccumulField, dzDebrisFlowDTO.getMatterAccumul());
    }

    /**
     * Option handlers store the chosen string unchanged; the listener argument is not used.
     */
    private void updateSupWay(OptionSelectListener event, String string) {
        formData.setSupWay(string);
    }


    private void updateTyPower(OptionSelectListener event, String string) {
        formData.setTyPower(string);
    }

    /**
     * Numeric handlers parse the text and store null when it does not parse. For example, "12.5"
     * stores 12.5, while "", "abc" or a null string makes parseDouble throw; the exception is
     * caught and the value is cleared rather than keeping the last valid number.
     */
    private void updateDisDitch(View view, String string) {
        try {
            formData.setDisDitch(Double.parseDouble(string));
        } catch (Exception ex) {
            formData.setDisDitch(null);
        }
    }

    private void updateDirFlow(View view, String string) {
        formData.setDirFlow(string);
    }

    /**
     * Rainfall is stored as a long, so only whole numbers survive: "80" stores 80, but "80.5"
     * makes parseLong throw and the value becomes null.
     */
    private void updateDayMaxRainf(View view, String string) {
        try {
            formData.setDayMaxRainf(Long.parseLong(string));
        } catch (Exception ex) {
            formData.setDayMaxRainf(null);
        }
    }

    private void updateHouMaxRainf(View view, String string) {
        try {
            formData.setHouMaxRainf(Long.parseLong(string));
        } catch (Exception ex) {
            formData.setHouMaxRainf(null);
        }
    }

    /**
     * Plain text handlers copy the string as typed, including an empty string.
     */
    private void updateIntegrity(View view, String string) {
        formData.setIntegrity(string);
    }

    private void updateFanLength(View view, String string) {
        try {
            formData.setFanLength(Double.parseDouble(string));
        } catch (Exception ex) {
            formData.setFanLength(null);
        }
    }

    private void updateFanWidth(View view, String string) {
        try {
            formData.setFanWidth(Double.parseDouble(string));
        } catch (Exception ex) {
            formData.setFanWidth(null);
        }
    }

    private void updateAngSpread(View view, String string) {
        formData.setAngSpread(string);
    }

    private void updateVegetation(View view, String string) {
        formData.setVegetation(string);
    }

    private void updateBotanyType(View view, String string) {
        formData.setBotanyType(string);
    }

    private void updateMatterAccumul(View view,String string){
    formData.setMatterAccumul(string);
    }


    private void updateMriverName(View view, String string) {
        formData.setMriverName(string);
    }

    private void updateBadGeoBody(OptionSelectListener event, String string) {
        formData.setBadGeoBody(string);
    }

    private void updateSupLoca(OptionSelectListener event, String string) {
        formData.setSupLoca(string);
    }

    private void updateVerSlope(View view,String string){
    formData.setVerSlope(string);
    }

    private void updateHillSlope(View view,String string){
    formData.setHillSlope(string);
    }

    private void updateCrossSection(OptionSelectListener event, String string) {
        formData.setCrossSection(string);
    }

    private void updateBloExtent(OptionSelectListener event, String string) {
        formData.setBloExtent(string);
    }

    private void updateDbfLocAccumul(View view, String string) {
        formData.setDbfLocAccumul(string);
    }

    /**
     * Uses the same parse-or-null rule as the other double fields: "3" stores 3.0 and "3,5" clears
     * the value.
     */
    private void updateDbfAcultio(View view, String string) {
        try {
            formData.setDbfAcultio(Double.parseDouble(string));
        } catch (Exception ex) {
            formData.setDbfAcultio(null);
        }
    }

    private void updateBoulderSize(View view, String string) {
        formData.setBoulderSize(string);
    }

    /**
     * Launches the form for a result; the caller receives requestCode back when the form closes.
     * The DTO is put in only when it is non-null, so a null DTO makes onCreate fall back to an
     * empty one, while both flags are always put. onCreate and readForm read the DTO back as a
     * Serializable extra under "KEY_FORM".
     */
    public static void start(Activity activity, DzDebrisFlowDTO builds, boolean canEdit, boolean editing, int requestCode) {
        Intent intent = new Intent(activity, DzDebrisFlowActivity.class);
        if (builds != null) {
            intent.putExtra("KEY_FORM", builds);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", editing);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debrisflow);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This local variable shadows the formData field; the field itself is set only when
        // fillForm runs.
        DzDebrisFlowDTO formData = (DzDebrisFlowDTO) getIntent().getSerializableExtra("KEY_FORM");

        if (formData == null) {
            formData = new DzDebrisFlowDTO();
        }

        // initView must come first so that the view fields are non-null when fillForm writes to
        // them.
        initView();
        fillForm(formData);
    }

    private void initView() {
        dbfLocAccumulField = findViewById(R.id.dbfLocAccumul);
        dbfAcultioField = findViewById(R.id.dbfAcultio);
        boulderSizeField = findViewById(R.id.boulderSize);
        mriverNameField = findViewById(R.id.mriverName);
        dirFlowField = findViewById(R.id.dirFlow);
        disDitchField = findViewById(R.id.disDitch);

        supWayField = findViewById(R.id.supWay);
        supLocaField = findViewById(R.id.supLoca);
        badGeoBodyField = findViewById(R.id.badGeoBody);
        tyPowerField = findViewById(R.id.tyPower);
        dayMaxRainfField = findViewById(R.id.dayMaxRainf);
        houMaxRainfField = findViewById(R.id.houMaxRainf);
        integrityField = findViewById(R.id.integrity);
        fanLengthField = findViewById(R.id.fanLength);
        fanWidthField = findViewById(R.id.fanWidth);
        angSpreadField = findViewById(R.id.angSpread);
        verSlopeField = findViewById(R.id.verSlope);
        hillSlopeField = findViewById(R.id.hillSlope);
        vegetationField = findViewById(R.id.vegetation);
        botanyTypeField = findViewById(R.id.botanyType);
        crossSectionField = findViewById(R.id.crossSection);
        bloExtentField = findViewById(R.id.bloExtent);
        matterAccumulField = findViewById(R.id.matterAccumul);


        // Two option fields use bindOptionField and four use bindOptionFieldSimple, each with its
        // own option list; the chosen value is passed to the matching update handler.
        DialogUtils.bindOptionField(getSupportFragmentManager(),supWayField,sourceSupplyOptions,this::updateSupWay);
        DialogUtils.bindOptionField(getSupportFragmentManager(),tyPowerField,debrisWaterSourceOptions,this::updateTyPower);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(),badGeoBodyField,debrisSourceOptions,this::updateBadGeoBody);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(),supLocaField,riverReachOptions,this::updateSupLoca);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(),crossSectionField,valleyShapeOptions,this::updateCrossSection);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(),bloExtentField,severityOptions,this::updateBloExtent);

        // Every text input gets a change listener, so formData stays in sync as the user types;
        // the six option fields are covered by the dialog bindings above.
        dbfLocAccumulField.setOnTextChangedListener(this::updateDbfLocAccumul);
        dbfAcultioField.setOnTextChangedListener(this::updateDbfAcultio);
        boulderSizeField.setOnTextChangedListener(this::updateBoulderSize);
        mriverNameField.setOnTextChangedListener(this::updateMriverName);
        dirFlowField.setOnTextChangedListener(this::updateDirFlow);
        disDitchField.setOnTextChangedListener(this::updateDisDitch);

        dayMaxRainfField.setOnTextChangedListener(this::updateDayMaxRainf);
        houMaxRainfField.setOnTextChangedListener(this::updateHouMaxRainf);
        integrityField.setOnTextChangedListener(this::updateIntegrity);
        fanLengthField.setOnTextChangedListener(this::updateFanLength);
        fanWidthField.setOnTextChangedListener(this::updateFanWidth);
        angSpreadField.setOnTextChangedListener(this::updateAngSpread);
        verSlopeField.setOnTextChangedListener(this::updateVerSlope);
        hillSlopeField.setOnTextChangedListener(this::updateHillSlope);
        vegetationField.setOnTextChangedListener(this::updateVegetation);
        botanyTypeField.setOnTextChangedListener(this::updateBotanyType);
        matterAccumulField.setOnTextChangedListener(this::updateMatterAccumul);


    }

    /**
     * Gives the base class the same object that the handlers mutate, so it carries every edit made
     * so far.
     */
    @Override
    protected DzDebrisFlowDTO getFormData() {
        return formData;
    }

    /**
     * Enables or disables all 23 fields together, following the editing flag from the base class.
     */
    @Override
    protected void refreshItems(){
        dbfLocAccumulField.setViewEnable(editing);
        dbfAcultioField.setViewEnable(editing);
        boulderSizeField.setViewEnable(editing);
        mriverNameField.setViewEnable(editing);
        dirFlowField.setViewEnable(editing);
        disDitchField.setViewEnable(editing);
        supWayField.setViewEnable(editing);
        supLocaField.setViewEnable(editing);
        badGeoBodyField.setViewEnable(editing);
        tyPowerField.setViewEnable(editing);
        dayMaxRainfField.setViewEnable(editing);
        houMaxRainfField.setViewEnable(editing);
        integrityField.setViewEnable(editing);
        fanLengthField.setViewEnable(editing);
        fanWidthField.setViewEnable(editing);
        angSpreadField.setViewEnable(editing);
        verSlopeField.setViewEnable(editing);
        hillSlopeField.setViewEnable(editing);
        vegetationField.setViewEnable(editing);
        botanyTypeField.setViewEnable(editing);
        crossSectionField.setViewEnable(editing);
        bloExtentField.setViewEnable(editing);
        matterAccumulField.setViewEnable(editing);
    }

    /**
     * Returns the DTO stored under "KEY_FORM" in a result intent, or null when the intent is null
     * or has no such extra.
     */
    public static DzDebrisFlowDTO readForm(Intent data) {
        DzDebrisFlowDTO object = null;
        if (data != null) {
            object = (DzDebrisFlowDTO) data.getSerializableExtra("KEY_FORM");
        }
        return object;
    }
}
