package com.synotia.suishenxing.activity.earthquake;

import android.text.TextUtils;
import android.view.View;

import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassHeader;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormOptionField;
import app.contract.MainRockMassEditContract;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import option.OptionSelectListener;

/**
 * Editor screen for one record, holding the DTO being edited and the adapter for its form items.
 */
public class MainEarthQuakeEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {
    private static final int REQUEST_CODE_EDIT_BODY = 34822;
    private static final int REQUEST_CODE_SURVEY_TYPE = 34825;
    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";
    /**
     * These option lists are shown in the order given. Changing the order changes what users see
     * first.
     */
    private static final List<String> SURVEY_AREA_LEVELS = Arrays.asList(new String[]{"\u91cd\u70b9\u8c03\u67e5\u533a",
            "\u6b21\u91cd\u70b9\u8c03\u67e5\u533a", "\u4e00\u822c\u8c03\u67e5\u533a"});
    private static final List<String> SLOPE_MATERIAL_TYPES = Arrays.asList(new String[]{"\u5ca9\u8d28", "\u571f\u8d28",
            "\u5ca9\u571f\u8d28", "\u5b64\u77f3"});
    private static final List<String> RETAINING_WALL_TYPES = Arrays.asList(new String[]{"\u65e0\u6321\u571f\u5899",
            "\u6d46\u780c\u7816\u6321\u571f\u5899", "\u6d46\u780c\u5757\u77f3\u6321\u571f\u5899",
            "\u6df7\u51dd\u571f\u6321\u571f\u5899"});
    private static final List<String> HOUSE_STRUCTURE_TYPES = Arrays.asList(new String[]{"\u6728\u8d28\u7ed3\u6784",
            "\u7816\u6728\u7ed3\u6784", "\u7816\u6df7\u7ed3\u6784", "\u6846\u67b6\u7ed3\u6784",
            "\u94a2\u67b6\u7ed3\u6784"});
    private static final List<String> STABILITY_LEVELS = Arrays.asList(new String[]{"\u7a33\u5b9a", "\u8f83\u7a33\u5b9a",
            "\u4e0d\u7a33\u5b9a"});
    private static final List<String> OVERALL_STABILITY_LEVELS = Arrays.asList(new String[]{"\u7a33\u5b9a", "\u8f83\u7a33\u5b9a",
            "\u4e0d\u7a33\u5b9a"});
    private MainRockMassDTO rockMassDto;
    protected boolean menuState = false;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * Binds the header item and turns each field edit into a setter call followed by a form
     * refresh.
     */
    private class RockMassHeaderBinder extends ItemViewBinder<MainRockMassHeader, RockMassHeaderBinder.HeaderViewHolder> {

        /**
         * Option-field handlers write to the DTO from getRockMassDto. Text-field handlers write to
         * data.getDetail(). Each handler then calls refreshForm.
         */
        private void applyTopLandUse(OptionSelectListener ItemViewHolder, String value) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setTopLandUse(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyBottomLandUse(OptionSelectListener ItemViewHolder, String value) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setBottomLandUse(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applySlopeDeformation(OptionSelectListener ItemViewHolder, String value) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setSlopeDeformation(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyAgeLayer(OptionSelectListener ItemViewHolder, String value) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setAgeLayer(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyThreatHomeStructure(OptionSelectListener ItemViewHolder, String value) {
            getRockMassDto(MainEarthQuakeEditorActivity.this).setThreatHomeStructure(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyFieldNo(MainRockMassHeader data, View view, String value) {
            data.getDetail().setFidldno(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applySurveyPointType(OptionSelectListener ItemViewHolder, String value) {
            // Unlike the other option handlers, this one also sets the shown text on the field
            // itself.
            ItemViewHolder.setText(value);
            getRockMassDto(MainEarthQuakeEditorActivity.this).setSurveyPointType(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyAutoNo(MainRockMassHeader data, View view, String value) {
            data.getDetail().setAutoNo(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        // Replaces the date part of the survey time, then asks for the time of day
        private void applyDate(HeaderViewHolder holder, int year, int month, int day) {
            // Each part is zero-padded to at least two digits, so 2023, 5, 7 gives "2023-05-07". A
            // four-digit year is left unchanged.
            String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
            String time = HeaderViewHolder.getSurveyTime(holder).getText();
            // If the field is empty or isn't a full "date time" value, the time of day starts at
            // 00:00:00. This keeps the later time replacement working on a value with a time part.
            if (TextUtils.isEmpty(time) || !time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                HeaderViewHolder.getSurveyTime(holder).setText(date + " 00:00:00");
            } else {
                // Only the first digits-dash-digits-dash-digits group is swapped, so a time of day
                // the user already picked is kept.
                HeaderViewHolder.getSurveyTime(holder).setText(time.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date));
            }
            // The picked date is only shown in the field here. The survey time on the DTO is
            // written only in applyTime, so the new date reaches the DTO once a time is chosen.
            showTimePicker(HeaderViewHolder.getSurveyTime(holder));
        }

        private void applyRegion(MainRockMassHeader data, View view, String value) {
            data.getDetail().setRegion(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void showDatePicker(HeaderViewHolder holder, View v) {
            String dateStr = HeaderViewHolder.getSurveyTime(holder).getText();
            Calendar calendar = Calendar.getInstance();
            // With an empty field the picker opens on today's date.
            if (!TextUtils.isEmpty(dateStr)) {
                calendar.setTime(DateUtils.parseDate(dateStr));
            }
            // Calendar.MONTH is zero-based, so 1 is added before the month is handed to the
            // dialog.
            DialogUtils.showDatePickerDialog(MainEarthQuakeEditorActivity.this, (year, month, dayOfMonth) -> applyDate(holder, year, month, dayOfMonth),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DATE)
            );
        }

        private void applyStreet(MainRockMassHeader data, View view, String value) {
            data.getDetail().setStreet(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyLongitude(MainRockMassHeader data, HeaderViewHolder ItemViewHolder, View view, String value) {
            // Empty input clears the stored longitude and returns early, so refreshForm is not
            // called on this path.
            if (TextUtils.isEmpty(value)) {
                data.getDetail().setLongitude(null);
                FormFieldBinder.bindValue(HeaderViewHolder.getLongitude(ItemViewHolder), value);
                return;
            }
            try {
                data.getDetail().setLongitude(Double.parseDouble(value));
                FormFieldBinder.bindValue(HeaderViewHolder.getLongitude(ItemViewHolder), value);
            } catch (Exception e) {
                data.getDetail().setLongitude(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyVillage(MainRockMassHeader data, View view, String value) {
            data.getDetail().setVillage(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyLatitude(MainRockMassHeader data, HeaderViewHolder ItemViewHolder, View view, String value) {
            // Empty input clears the stored latitude and returns early without calling
            // refreshForm.
            if (TextUtils.isEmpty(value)) {
                data.getDetail().setLatitude(null);
                FormFieldBinder.bindValue(HeaderViewHolder.getLatitude(ItemViewHolder), value);
                return;
            }
            try {
                data.getDetail().setLatitude(Double.parseDouble(value));
                FormFieldBinder.bindValue(HeaderViewHolder.getLatitude(ItemViewHolder), value);
            } catch (Exception e) {
                data.getDetail().setLatitude(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyBlockId(MainRockMassHeader data, View view, String value) {
            data.getDetail().setBlockId(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyProvince(MainRockMassHeader data, View view, String value) {
            data.getDetail().setProvince(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyLocThreatObj(MainRockMassHeader data, View view, String value) {
            data.getDetail().setLocThreatObj(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyCity(MainRockMassHeader data, View view, String value) {
            data.getDetail().setCity(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyThreatHomeNum(MainRockMassHeader data, View view, String value) {
            // Integer.parseInt throws on empty text, decimals or values outside the int range. All
            // of these are stored as null.
            try {
                data.getDetail().setThreatHomeNum(Integer.parseInt(value));
            } catch (Exception e) {
                data.getDetail().setThreatHomeNum(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyTime(FormOptionField view, int hour, int minute) {
            // Seconds are always 00. For example, hour 9 and minute 5 give "09:05:00".
            String time = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":00";
            // This replaces the first h:m:s group in the field text. If the text has no such
            // group, it stays as it was.
            String value = view.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
            view.setText(value);
            // Only the survey time field writes to the DTO. Any other field passed here just gets
            // its text updated.
            if (view.getId() == com.synotia.suishenxing.R.id.surveyTime) {
                getRockMassDto(MainEarthQuakeEditorActivity.this).setSurveyTime(value);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        /**
         * Empty or non-numeric text is stored as null. Double.parseDouble also accepts forms such
         * as "1e3" and "NaN".
         */
        private void applyRightAngleX(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setRightAngleX(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setRightAngleX(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyRightAngleY(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setRightAngleY(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setRightAngleY(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyRightAngleZ(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setRightAngleZ(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setRightAngleZ(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void showTimePicker(FormOptionField surveyTime) {
            String time = surveyTime.getText();
            Calendar calendar = Calendar.getInstance();
            // Only a full "date time" text is parsed. Anything else makes the picker open on the
            // current time of day.
            if (!TextUtils.isEmpty(time) && time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                long mill = DateUtils.toMillis(time);
                calendar.setTimeInMillis(mill);
            }
            int hour = calendar.get(Calendar.HOUR_OF_DAY);

            int minute = calendar.get(Calendar.MINUTE);
            DialogUtils.showTimePickerDialog(MainEarthQuakeEditorActivity.this, (hourOfDay, minute1) -> applyTime(surveyTime, hourOfDay, minute1),
                    hour, minute);
        }

        private void applyHeiSlopemax(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setHeiSlopemax(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setHeiSlopemax(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyName(MainRockMassHeader data, View view, String value) {
            data.getDetail().setName(value);
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyHeiSlopemin(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setHeiSlopemin(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setHeiSlopemin(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyWidSlope(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setWidSlope(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setWidSlope(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyDegSlopemax(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setDegSlopemax(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setDegSlopemax(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyDegSlopemin(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setDegSlopemin(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setDegSlopemin(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }

        private void applyDirSlope(MainRockMassHeader data, View view, String value) {
            try {
                data.getDetail().setDirSlope(Double.parseDouble(value));
            } catch (Exception e) {
                data.getDetail().setDirSlope(null);
            }
            refreshForm(MainEarthQuakeEditorActivity.this);
        }


    }
}
