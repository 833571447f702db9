/*
 * Opens a dialog for entering a coordinate as degrees, minutes and seconds on behalf of the
 * clicked FormInputActionField. When the dialog view is created, the field's current decimal text
 * is formatted with CoordinateConverter.formatAbsDms and split into up to three parts that prefill
 * the inputs. On OK the three inputs are joined back into a degree-minute-second string, parsed to
 * a decimal with CoordinateConverter.parseDms and written into the same field. The binder supplies
 * only the Context for the dialog builder, and the dialog is kept in a field so the button
 * listener can close it.
 */
package com.synotia.suishenxing.activity.dz.station;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.app.utils.CoordinateConverter;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.synotia.suishenxing.R;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputActionField;

class LatLngInputDialogOpener implements View.OnClickListener{
  /**
   * Reassigned on every click and read by the button listener, so it always points at the most
   * recently opened dialog.
   */
  private CustomDialog dialog;

    @Override
  public void onClick(View v) {
    //输入经纬度值
    FormInputActionField latitudeField = (FormInputActionField)v;
    dialog = new CustomDialog.Builder(binder.context)
            .setContentView(R.layout.dialog_latlng_input, new CustomDialog.DialogContentCallback() {
              @Override
              public void onViewCreated(CustomDialog dialog) {
                String value = latitudeField.getText();
                EditText input1 = ((EditText) dialog.findViewById((R.id.input1)));
                EditText input2 = ((EditText) dialog.findViewById(R.id.input2));
                EditText input3 = ((EditText) dialog.findViewById(R.id.input3));
                try {
                  if (!TextUtils.isEmpty(value)) {
                    String absDms = CoordinateConverter.formatAbsDms(Double.parseDouble(value));
                    // The character class matches °, ', " or |, so text such as 30°15'20.5" splits
                    // into 30, 15 and 20.5, with the trailing empty part dropped by split.
                    String[] dms = absDms.split("[°|'|\"]");
                    // Fills only as many inputs as there are parts, so a result with fewer than
                    // three parts leaves the remaining inputs empty.
                    for (int i = 0; i < dms.length; i++) {
                      if (i == 0) {
                        input1.setText(dms[0]);
                      } else if (i == 1) {
                        input2.setText(dms[1]);
                      } else if (i == 2) {
                        input3.setText(dms[2]);
                      }
                    }
                  }

                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }).setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setGravity(Gravity.CENTER)
            .setClickIds(R.id.btnCancel, R.id.btnOk)
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                switch (v.getId()) {
                  case R.id.btnOk:
                    EditText input1 = ((EditText) dialog.findViewById(R.id.input1));
                    EditText input2 = ((EditText) dialog.findViewById(R.id.input2));
                    EditText input3 = ((EditText) dialog.findViewById(R.id.input3));
                    // Each part uses "0" as its fallback, so entering 30, nothing and 20 produces
                    // 30°0'20" before parsing.
                    String sb = TextFormatter.valueOrDefault(input1.getText(), "0") + "°" +
                            TextFormatter.valueOrDefault(input2.getText(), "0") + "'" +
                            TextFormatter.valueOrDefault(input3.getText(), "0") + "\"";
                    // Appending "" turns the parsed value into the text written back into the
                    // field.
                    latitudeField.setText(CoordinateConverter.parseDms(sb) + "");
                    dialog.dismiss();
                    break;
                  case R.id.btnCancel:
                    dialog.dismiss();
                    break;
                }
              }
            }).build();
    dialog.show();
  }
  final StationPointInfoEditorActivity.StationInfoHeaderBinder binder;
  LatLngInputDialogOpener(StationPointInfoEditorActivity.StationInfoHeaderBinder binder){
      this.binder=binder;
  }
}
