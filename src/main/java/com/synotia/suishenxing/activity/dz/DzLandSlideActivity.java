/*
 * Shows and edits a landslide survey record held in a DzLandSlideDTO, with one form field per DTO
 * property. onCreate takes the DTO from the launching intent's "KEY_FORM" extra or creates an
 * empty one. initView then finds the fields, wires a change callback to each and sets their
 * enabled state, and fillForm copies the DTO values into the fields. After that, each text or
 * option change is parsed and written straight back into that same DTO object, which getFormData
 * returns. start and getDtoFromIntent are the static launch and result helpers for callers.
 */
package com.synotia.suishenxing.activity.dz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.beans.dz.DzLandSlideDTO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

public class DzLandSlideActivity extends BaseFormActivity<DzLandSlideDTO> {

    /**
     * The record being edited. The apply callbacks write into it, so fillForm must set it before
     * the user can change any field.
     */
    private DzLandSlideDTO formData;

    private FormInputField lengLansl;
    private FormInputField widthLansl;
    private FormInputField thickLansl;
    private FormInputField areaSlopelansl;
    private FormInputField voLandslide;
    /**
     * These two option fields are filled through picker dialogs rather than typed text; see the
     * bindOptionFieldSimple calls in initView.
     */
    private FormOptionField flatForm;
    private FormOptionField secForm;
    private FormInputField capEleLansl;
    private FormInputField toeElelansl;
    private FormInputField slipDirection;
    private FormInputField slidingDistance;
    private FormInputField depSurface;
    private FormInputField dipLansWall;
    private FormInputField treLansWall;
    private FormInputField heightLansWall;
    private FormInputField soilLansWall;
    private FormInputField soilLandslide;
    private FormInputField heiSlope;
    private FormInputField widSlope;
    private FormInputField degSlope;
    private FormInputField dirSlope;

    /**
     * Makes form the shared record and writes each property into its field. The binder call
     * depends on the property's type: Double, Long or String values, and option text for the two
     * shape pickers. A null form is ignored and leaves the previous record and field contents
     * unchanged.
     */
    private void fillForm(DzLandSlideDTO form) {
        if (form == null) {
            return;
        }
        // Assigned before any field is set, so a change callback fired while the values are being
        // written already has a record to write into.
        this.formData = form;

        FormFieldBinder.setDoubleText(lengLansl, form.getLengLansl());
        FormFieldBinder.setDoubleText(widthLansl, form.getWidthLansl());
        FormFieldBinder.setDoubleText(thickLansl, form.getThickLansl());
        FormFieldBinder.setDoubleText(areaSlopelansl, form.getAreaSlopelansl());
        FormFieldBinder.setDoubleText(voLandslide, form.getVoLandslide());
        FormFieldBinder.setOptionText(flatForm, form.getFlatForm());
        FormFieldBinder.setOptionText(secForm, form.getSecForm());
        FormFieldBinder.setDoubleText(capEleLansl, form.getCapEleLansl());
        FormFieldBinder.setDoubleText(toeElelansl, form.getToeElelansl());
        FormFieldBinder.setLongText(slipDirection, form.getSlipDirection());
        FormFieldBinder.setDoubleText(slidingDistance, form.getSlidingDistance());
        FormFieldBinder.setDoubleText(depSurface, form.getDepSurface());
        FormFieldBinder.setLongText(dipLansWall, form.getDipLansWall());
        FormFieldBinder.setLongText(treLansWall, form.getTreLansWall());
        FormFieldBinder.setDoubleText(heightLansWall, form.getHeightLansWall());
        FormFieldBinder.setStringText(soilLansWall, form.getSoilLansWall());
        FormFieldBinder.setStringText(soilLandslide, form.getSoilLandslide());
        FormFieldBinder.setDoubleText(heiSlope, form.getHeiSlope());
        FormFieldBinder.setDoubleText(widSlope, form.getWidSlope());
        FormFieldBinder.setLongText(degSlope, form.getDegSlope());
        FormFieldBinder.setLongText(dirSlope, form.getDirSlope());
    }

    /**
     * Returns the same object the apply callbacks mutate, so callers get the live edits without a
     * separate collect step. It is null only before fillForm has run.
     */
    @Override
    protected DzLandSlideDTO getFormData() {
        return formData;
    }

    /**
     * Parses the typed text as a Double and clears the property to null on any parse failure. For
     * example "12.5" stores 12.5 and "1e2" stores 100.0, while an empty or partly typed value such
     * as "-" stores null. An empty field is therefore saved as no value rather than zero.
     */
    private void applyLengLansl(View view, String value) {
        try { formData.setLengLansl(Double.parseDouble(value)); } catch (Exception e) { formData.setLengLansl(null); }
    }

    private void applyWidthLansl(View view, String value) {
        try { formData.setWidthLansl(Double.parseDouble(value)); } catch (Exception e) { formData.setWidthLansl(null); }
    }

    private void applyThickLansl(View view, String value) {
        try { formData.setThickLansl(Double.parseDouble(value)); } catch (Exception e) { formData.setThickLansl(null); }
    }

    private void applyAreaSlopelansl(View view, String value) {
        try { formData.setAreaSlopelansl(Double.parseDouble(value)); } catch (Exception e) { formData.setAreaSlopelansl(null); }
    }

    private void applyVoLandslide(View view, String value) {
        try { formData.setVoLandslide(Double.parseDouble(value)); } catch (Exception e) { formData.setVoLandslide(null); }
    }

    private void applyCapEleLansl(View view, String value) {
        try { formData.setCapEleLansl(Double.parseDouble(value)); } catch (Exception e) { formData.setCapEleLansl(null); }
    }

    private void applyToeElelansl(View view, String value) {
        try { formData.setToeElelansl(Double.parseDouble(value)); } catch (Exception e) { formData.setToeElelansl(null); }
    }

    /**
     * Direction is parsed with Long.parseLong, which accepts only whole numbers without spaces.
     * "135" stores 135, while "135.5" or " 135" throws and stores null.
     */
    private void applySlipDirection(View view, String value) {
        try { formData.setSlipDirection(Long.parseLong(value)); } catch (Exception e) { formData.setSlipDirection(null); }
    }

    private void applySlidingDistance(View view, String value) {
        try { formData.setSlidingDistance(Double.parseDouble(value)); } catch (Exception e) { formData.setSlidingDistance(null); }
    }

    private void applyDepSurface(View view, String value) {
        try { formData.setDepSurface(Double.parseDouble(value)); } catch (Exception e) { formData.setDepSurface(null); }
    }

    private void applyDipLansWall(View view, String value) {
        try { formData.setDipLansWall(Long.parseLong(value)); } catch (Exception e) { formData.setDipLansWall(null); }
    }

    private void applyTreLansWall(View view, String value) {
        try { formData.setTreLansWall(Long.parseLong(value)); } catch (Exception e) { formData.setTreLansWall(null); }
    }

    private void applyHeightLansWall(View view, String value) {
        try { formData.setHeightLansWall(Double.parseDouble(value)); } catch (Exception e) { formData.setHeightLansWall(null); }
    }

    /**
     * Soil text is stored exactly as the field reports it, with no parsing, so an empty string is
     * kept as it is rather than turned into null.
     */
    private void applySoilLansWall(View view, String value) {
        formData.setSoilLansWall(value);
    }

    private void applySoilLandslide(View view, String value) {
        formData.setSoilLandslide(value);
    }

    private void applyHeiSlope(View view, String value) {
        try { formData.setHeiSlope(Double.parseDouble(value)); } catch (Exception e) { formData.setHeiSlope(null); }
    }

    private void applyWidSlope(View view, String value) {
        try { formData.setWidSlope(Double.parseDouble(value)); } catch (Exception e) { formData.setWidSlope(null); }
    }

    /**
     * This follows the same whole-number rule as the other Long fields: a decimal angle such as
     * "30.5" is stored as null, not rounded.
     */
    private void applyDegSlope(View view, String value) {
        try { formData.setDegSlope(Long.parseLong(value)); } catch (Exception e) { formData.setDegSlope(null); }
    }

    private void applyDirSlope(View view, String value) {
        try { formData.setDirSlope(Long.parseLong(value)); } catch (Exception e) { formData.setDirSlope(null); }
    }

    /**
     * Receives the item chosen in the picker bound to flatForm in initView and stores that string
     * directly on the record.
     */
    private void applyFlatForm(option.OptionSelectListener listener, String item) {
        formData.setFlatForm(item);
    }

    private void applySecForm(option.OptionSelectListener listener, String item) {
        formData.setSecForm(item);
    }

    /**
     * Looks up every field in the current layout, so it must run after setContentView. It
     * registers all callbacks before any values are filled in.
     */
    private void initView() {
        lengLansl = findViewById(R.id.lengLansl);
        widthLansl = findViewById(R.id.widthLansl);
        thickLansl = findViewById(R.id.thickLansl);
        areaSlopelansl = findViewById(R.id.areaSlopelansl);
        voLandslide = findViewById(R.id.voLandslide);
        flatForm = findViewById(R.id.flatForm);
        secForm = findViewById(R.id.secForm);
        capEleLansl = findViewById(R.id.capEleLansl);
        toeElelansl = findViewById(R.id.toeElelansl);
        slipDirection = findViewById(R.id.slipDirection);
        slidingDistance = findViewById(R.id.slidingDistance);
        depSurface = findViewById(R.id.depSurface);
        dipLansWall = findViewById(R.id.dipLansWall);
        treLansWall = findViewById(R.id.treLansWall);
        heightLansWall = findViewById(R.id.heightLansWall);
        soilLansWall = findViewById(R.id.soilLansWall);
        soilLandslide = findViewById(R.id.soilLandslide);
        heiSlope = findViewById(R.id.heiSlope);
        widSlope = findViewById(R.id.widSlope);
        degSlope = findViewById(R.id.degSlope);
        dirSlope = findViewById(R.id.dirSlope);

        // Each typed field gets a callback that writes its converted value into formData. The two
        // option fields are left out here because their values arrive through the picker dialogs
        // below.
        lengLansl.setOnTextChangedListener(this::applyLengLansl);
        widthLansl.setOnTextChangedListener(this::applyWidthLansl);
        thickLansl.setOnTextChangedListener(this::applyThickLansl);
        areaSlopelansl.setOnTextChangedListener(this::applyAreaSlopelansl);
        voLandslide.setOnTextChangedListener(this::applyVoLandslide);
        capEleLansl.setOnTextChangedListener(this::applyCapEleLansl);
        toeElelansl.setOnTextChangedListener(this::applyToeElelansl);
        slipDirection.setOnTextChangedListener(this::applySlipDirection);
        slidingDistance.setOnTextChangedListener(this::applySlidingDistance);
        depSurface.setOnTextChangedListener(this::applyDepSurface);
        dipLansWall.setOnTextChangedListener(this::applyDipLansWall);
        treLansWall.setOnTextChangedListener(this::applyTreLansWall);
        heightLansWall.setOnTextChangedListener(this::applyHeightLansWall);
        soilLansWall.setOnTextChangedListener(this::applySoilLansWall);
        soilLandslide.setOnTextChangedListener(this::applySoilLandslide);
        heiSlope.setOnTextChangedListener(this::applyHeiSlope);
        widSlope.setOnTextChangedListener(this::applyWidSlope);
        degSlope.setOnTextChangedListener(this::applyDegSlope);
        dirSlope.setOnTextChangedListener(this::applyDirSlope);

        // Binds each option field to a picker dialog over planShapeOptions or profileShapeOptions,
        // shown through the fragment manager. The chosen item goes to applyFlatForm or
        // applySecForm.
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), flatForm, planShapeOptions, this::applyFlatForm);
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), secForm, profileShapeOptions, this::applySecForm);

        // Sets the first enabled state only after all fields are assigned; calling it earlier
        // would dereference unassigned fields.
        refreshItems();
    }

    /**
     * Enables every field when the inherited editing flag is true and disables all of them
     * otherwise. The fields only reflect a later change of that flag when this is called again.
     */
    @Override
    protected void refreshItems() {
        lengLansl.setViewEnable(editing);
        widthLansl.setViewEnable(editing);
        thickLansl.setViewEnable(editing);
        areaSlopelansl.setViewEnable(editing);
        voLandslide.setViewEnable(editing);
        flatForm.setViewEnable(editing);
        secForm.setViewEnable(editing);
        capEleLansl.setViewEnable(editing);
        toeElelansl.setViewEnable(editing);
        slipDirection.setViewEnable(editing);
        slidingDistance.setViewEnable(editing);
        depSurface.setViewEnable(editing);
        dipLansWall.setViewEnable(editing);
        treLansWall.setViewEnable(editing);
        heightLansWall.setViewEnable(editing);
        soilLansWall.setViewEnable(editing);
        soilLandslide.setViewEnable(editing);
        heiSlope.setViewEnable(editing);
        widSlope.setViewEnable(editing);
        degSlope.setViewEnable(editing);
        dirSlope.setViewEnable(editing);
    }

    /**
     * Launches this screen for a result. The record goes under "KEY_FORM" and the two flags under
     * "KEY_CANEDIT" and "KEY_EDITING", and requestCode lets the caller match the reply.
     */
    public static void start(Activity activity, DzLandSlideDTO dzLandSlideDTO, boolean canEdit, boolean editing, int requestCode) {
        Intent intent = new Intent(activity, DzLandSlideActivity.class);
        // A null record is not sent at all, and onCreate then starts from a new empty DTO.
        if (dzLandSlideDTO != null) {
            intent.putExtra("KEY_FORM", dzLandSlideDTO);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", editing);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the record back from a result intent under the same "KEY_FORM" key. Returns null when
     * the intent is null or carries no record.
     */
    public static DzLandSlideDTO getDtoFromIntent(Intent data) {
        if (data != null) {
            return (DzLandSlideDTO) data.getSerializableExtra("KEY_FORM");
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its lookups search this view hierarchy.
        setContentView(R.layout.activity_landslide);

        Intent intent = getIntent();
        DzLandSlideDTO dzLandSlideDTO = (DzLandSlideDTO) intent.getSerializableExtra("KEY_FORM");
        // Falls back to an empty record, so formData is non-null once fillForm runs and the apply
        // callbacks have a target.
        if (dzLandSlideDTO == null) {
            dzLandSlideDTO = new DzLandSlideDTO();
        }
        // initView runs before fillForm, so the fields exist when values are written into them and
        // their callbacks are already registered.
        initView();
        fillForm(dzLandSlideDTO);
    }
}
