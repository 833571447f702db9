/*
 * Shows and edits a household owner's name and phone number as a HouseholdDTO form. onCreate reads
 * the DTO from the "KEY_FORM" extra or creates an empty one, binds the two fields, then fillForm
 * stores it and copies its values into them. From then on each text change writes straight into
 * that DTO, which getFormData hands to the inherited form code. refreshItems enables the fields
 * from the inherited editing flag.
 */
package com.synotia.suishenxing.activity.wyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.beans.wyt.HouseholdDTO;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormInputField;

/**户主信息
 */
public class WytHouseOwnerActivity extends BaseFormActivity<HouseholdDTO> {



    /**
     * Puts isDetail under "KEY_CANEDIT" and wriable under "KEY_EDITING"; a null household leaves
     * out "KEY_FORM", so the screen starts with an empty DTO.
     */
    public static void start(Activity context, HouseholdDTO household, boolean isDetail, boolean wriable, int requestCode) {
        Intent intent = new Intent(context, WytHouseOwnerActivity.class);
        if (household != null) {
            intent.putExtra("KEY_FORM", household);
        }
        intent.putExtra("KEY_CANEDIT", isDetail);
        intent.putExtra("KEY_EDITING", wriable);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * Set only in fillForm; the change listeners write into it, so they rely on onCreate having
     * passed fillForm a non-null object.
     */
    private HouseholdDTO household;
    private ImagePickHelper imagePicker;

    private FormInputField nameInput,phoneInput;

    private void initView() {
        nameInput = findViewById(R.id.name);
        phoneInput = (FormInputField)findViewById(R.id.phone);

        nameInput.setOnTextChangedListener((v,s)->{onNameChanged(v,s);});
        phoneInput.setOnTextChangedListener((v,s)->{onPhoneChanged(v,s);});

        refreshItems();
    }

    private void fillForm(HouseholdDTO household) {
        if (household == null) {
            return;
        }
        this.household = household;

        FormFieldBinder.setStringText(nameInput, household.getName());
        FormFieldBinder.setStringText(phoneInput, household.getPhone());
    }

    private void onNameChanged(View view, String txt) {
        try {
            household.setName(txt);
        } catch (Exception e) {
            household.setName(null);
        }
    }

    private void onPhoneChanged(View view, String txt) {
        try {
            household.setPhone(txt);
        } catch (Exception e) {
            household.setPhone(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wyt_houseowner);

        imagePicker = new ImagePickHelper(this);

        HouseholdDTO h = (HouseholdDTO) this.getIntent().getSerializableExtra("KEY_FORM");
        h = h == null ? new HouseholdDTO() : h;
        // initView must run first so the fields exist before fillForm writes into them.
        initView();
        fillForm(h);
    }

    @Override
    protected void refreshItems() {
        nameInput.setViewEnable(editing);
        phoneInput.setViewEnable(editing);
    }

    /**
     * Reads the DTO back from an Intent under the same "KEY_FORM" key, returning null for a null
     * Intent.
     */
    public static HouseholdDTO getHouseholdFromIntent(Intent i) {
        if (i != null) {
            return (HouseholdDTO) i.getSerializableExtra("KEY_FORM");
        }
        return null;
    }

    @Override
    protected HouseholdDTO getFormData() {
        return household;
    }
}
