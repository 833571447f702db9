/*
 * Edits a surface-collapse record held in a DzSurfaceCollapseDTO. onCreate takes the record from
 * the "KEY_FORM" intent extra, or starts a blank one, then looks up the field views, wires their
 * listeners and copies the record's values into them. Each text or option change is written
 * straight back into that same object through one apply method per field, so the object returned
 * by getFormData carries the latest edits. refreshItems enables or locks the fields according to
 * the inherited editing flag. The static start and getFormFromIntent helpers pass the record in
 * and read it back out under the same extra key.
 */
package com.synotia.suishenxing.activity.dz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.beans.dz.DzSurfaceCollapseDTO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import option.OptionSelectListener;

public class DzSurfaceCollapseActivity extends BaseFormActivity<DzSurfaceCollapseDTO> {

    /**
     * The record being edited. It is null until fillForm runs, and every apply callback writes
     * into it, so those callbacks must not fire before then.
     */
    private DzSurfaceCollapseDTO form;

    private FormInputField locCollapseInput;
    private FormInputField lengthInput;
    private FormInputField widthInput;
    private FormInputField diameterInput;
    private FormInputField scalePit1Input;
    private FormOptionField shpPit1Option;
    private FormInputField depthPit2Input;
    private FormInputField dirLongPit1Input;
    private FormInputField deepWater1Input;
    private FormInputField pitWallRockInput;
    private FormOptionField sinProfileOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surfacecollapse);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without the extra (start was called with a null dto) the screen begins with an empty
        // record, so fillForm is never handed null from here.
        DzSurfaceCollapseDTO dzSurfaceCollapseDTO = (DzSurfaceCollapseDTO) getIntent().getSerializableExtra("KEY_FORM");
        if (dzSurfaceCollapseDTO == null) {
            dzSurfaceCollapseDTO = new DzSurfaceCollapseDTO();
        }
        // Views must be found and listeners attached before fillForm, which reads the field
        // references that initView sets up.
        initView();
        fillForm(dzSurfaceCollapseDTO);
    }

    private void fillForm(DzSurfaceCollapseDTO pijiFxsdDTO) {
        if (pijiFxsdDTO == null) return;
        // The record is stored before any field is filled, so a change callback raised while
        // filling already has a target to write into.
        this.form = pijiFxsdDTO;
        FormFieldBinder.setStringText(locCollapseInput, pijiFxsdDTO.getLocCollapse());
        FormFieldBinder.setDoubleText(lengthInput, pijiFxsdDTO.getLength());
        FormFieldBinder.setDoubleText(widthInput, pijiFxsdDTO.getWidth());
        FormFieldBinder.setDoubleText(diameterInput, pijiFxsdDTO.getDiameter());
        FormFieldBinder.setStringText(scalePit1Input, pijiFxsdDTO.getScalePit1());
        FormFieldBinder.setDoubleText(depthPit2Input, pijiFxsdDTO.getDepthPit2());
        FormFieldBinder.setStringText(dirLongPit1Input, pijiFxsdDTO.getDirLongPit1());
        FormFieldBinder.setDoubleText(deepWater1Input, pijiFxsdDTO.getDeepWater1());
        FormFieldBinder.setStringText(pitWallRockInput, pijiFxsdDTO.getPitWallRock());

        FormFieldBinder.setOptionText(shpPit1Option, pijiFxsdDTO.getShpPit1());
        FormFieldBinder.setOptionText(sinProfileOption, pijiFxsdDTO.getSinProfile());
    }

    private void initView() {
        locCollapseInput = findViewById(R.id.locCollapse);
        lengthInput = findViewById(R.id.length);
        widthInput = findViewById(R.id.width);
        diameterInput = findViewById(R.id.diameter);
        scalePit1Input = findViewById(R.id.scalePit1);
        shpPit1Option = findViewById(R.id.shpPit1);
        depthPit2Input = findViewById(R.id.depthPit2);
        dirLongPit1Input = findViewById(R.id.dirLongPit1);
        deepWater1Input = findViewById(R.id.deepWater1);
        pitWallRockInput = findViewById(R.id.pitWallRock);
        sinProfileOption = findViewById(R.id.sinProfile);

        // Each listener maps one text field to its setter on form; the two option fields are wired
        // through the dialog binding below instead.
        locCollapseInput.setOnTextChangedListener(this::applyLocCollapse);
        lengthInput.setOnTextChangedListener(this::applyLength);
        widthInput.setOnTextChangedListener(this::applyWidth);
        diameterInput.setOnTextChangedListener(this::applyDiameter);
        scalePit1Input.setOnTextChangedListener(this::applyScalePit1);
        depthPit2Input.setOnTextChangedListener(this::applyDepthPit2);
        dirLongPit1Input.setOnTextChangedListener(this::applyDirLongPit1);
        deepWater1Input.setOnTextChangedListener(this::applyDeepWater1);
        pitWallRockInput.setOnTextChangedListener(this::applyPitWallRock);

        // Picking an entry in the option dialog hands the chosen text to applyShpPit1, and
        // likewise applySinProfile for the second field.
        DialogUtils.bindOptionFieldSimple(
                getSupportFragmentManager(), shpPit1Option, pitPlanShapeOptions, this::applyShpPit1
        );
        DialogUtils.bindOptionFieldSimple(
                getSupportFragmentManager(), sinProfileOption, pitProfileShapeOptions, this::applySinProfile
        );

        // Applies the initial editing state as soon as the views exist.
        refreshItems();
    }

    /**
     * Every input and option field must be listed here. A field left out stays editable when
     * editing is false.
     */
    @Override
    protected void refreshItems() {
        locCollapseInput.setViewEnable(editing);
        lengthInput.setViewEnable(editing);
        widthInput.setViewEnable(editing);
        diameterInput.setViewEnable(editing);
        scalePit1Input.setViewEnable(editing);
        depthPit2Input.setViewEnable(editing);
        dirLongPit1Input.setViewEnable(editing);
        deepWater1Input.setViewEnable(editing);
        pitWallRockInput.setViewEnable(editing);
        shpPit1Option.setViewEnable(editing);
        sinProfileOption.setViewEnable(editing);
    }

    @Override
    protected DzSurfaceCollapseDTO getFormData() {
        return form;
    }

    private void applyLocCollapse(View parent, String value) {
        form.setLocCollapse(value);
    }

    /**
     * Numeric fields parse the text as a double: "12.5" stores 12.5 and "1e3" stores 1000.0, while
     * an empty or non-numeric string throws and the field is stored as null rather than keeping
     * its previous number. Width, diameter, pit depth and water depth follow the same pattern.
     */
    private void applyLength(View parent, String value) {
        try {
            form.setLength(Double.parseDouble(value));
        } catch (Exception e) {
            form.setLength(null);
        }
    }

    private void applyWidth(View parent, String value) {
        try {
            form.setWidth(Double.parseDouble(value));
        } catch (Exception e) {
            form.setWidth(null);
        }
    }

    private void applyDiameter(View parent, String value) {
        try {
            form.setDiameter(Double.parseDouble(value));
        } catch (Exception e) {
            form.setDiameter(null);
        }
    }

    private void applyScalePit1(View parent, String value) {
        form.setScalePit1(value);
    }

    private void applyShpPit1(OptionSelectListener parent, String option) {
        form.setShpPit1(option);
    }

    private void applyDepthPit2(View parent, String value) {
        try {
            form.setDepthPit2(Double.parseDouble(value));
        } catch (Exception e) {
            form.setDepthPit2(null);
        }
    }

    private void applyDirLongPit1(View parent, String value) {
        form.setDirLongPit1(value);
    }

    private void applyDeepWater1(View parent, String value) {
        try {
            form.setDeepWater1(Double.parseDouble(value));
        } catch (Exception e) {
            form.setDeepWater1(null);

        }
    }

    private void applyPitWallRock(View parent, String value) {
        form.setPitWallRock(value);
    }

    private void applySinProfile(OptionSelectListener parent, String option) {
        form.setSinProfile(option);
    }


    /**
     * Opens the editor for a result. dto is sent only when non-null, canEdit goes under
     * "KEY_CANEDIT" and hasSave under "KEY_EDITING", and requestCode comes back in the caller's
     * onActivityResult.
     */
    public static void start(Activity activity, DzSurfaceCollapseDTO dto, boolean canEdit, boolean hasSave, int requestCode) {
        Intent intent = new Intent(activity, DzSurfaceCollapseActivity.class);
        if (dto != null) {
            intent.putExtra("KEY_FORM", dto);
        }
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", hasSave);
        activity
                .startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the record back from a result intent under the same "KEY_FORM" key used by start;
     * returns null when the intent is null or carries no record.
     */
    public static DzSurfaceCollapseDTO getFormFromIntent(Intent intent) {
        if (intent != null) {
            return (DzSurfaceCollapseDTO) intent.getSerializableExtra("KEY_FORM");
        }
        return null;
    }
}
