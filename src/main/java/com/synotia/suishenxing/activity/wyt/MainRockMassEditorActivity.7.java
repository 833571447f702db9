package com.synotia.suishenxing.activity.wyt;

import android.text.TextUtils;
import android.view.View;

import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassHeader;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormOptionField;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.contract.MainRockMassEditContract;
import picker.OptionView;

public class MainRockMassEditorActivity extends BaseActivity
        implements MainRockMassEditContract.View2 {

    private static final int REQUEST_CODE_HEADER = 34822;
    private static final int REQUEST_CODE_BODY = 34825;

    public static final String KEY_MENU_STATE = "KEY_MENU_STATE";

    private static final List<String> SURVEY_AREA_CLASS_OPTIONS = Arrays
            .asList(new String[]{"重点调查区", "次重点调查区", "一般调查区"});

    private static final List<String> ROCK_TYPE_OPTIONS = Arrays.asList(new String[]{
            "岩质", "土质", "岩土质", "孤石"
    });

    private static final List<String> RETAINING_WALL_OPTIONS = Arrays.asList(new String[]{
            "无挡土墙", "浆砌砖挡土墙", "浆砌块石挡土墙", "混凝土挡土墙"
    });

    private static final List<String> HOUSE_STRUCTURE_OPTIONS = Arrays.asList(new String[]{
            "木质结构", "砖木结构", "砖混结构", "框架结构", "钢架结构"
    });

    private static final List<String> STABILITY_STATUS_OPTIONS = Arrays.asList(new String[]{
            "稳定", "较稳定", "不稳定"
    });

    private static final List<String> STABILITY_TREND_OPTIONS = Arrays.asList(new String[]{
            "稳定", "较稳定", "不稳定"
    });

    private MainRockMassDTO rockMassData;

    protected boolean loading = false;

    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * Binds the header form. Every edit handler writes the new value straight into the shared rock
     * mass or the header detail, then calls refreshTable so the table reflects it at once.
     */
    private class MainRockMassHeaderBinder
            extends ItemViewBinder<MainRockMassHeader, MainRockMassHeaderBinder.HeaderViewHolder> {

        private void onSlopeDeformationSelected(OptionView optionView, String s) {
            MainRockMassEditorActivity.getRockMass(MainRockMassEditorActivity.this).setSlopeDeformation(s);
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onAgeLayerSelected(OptionView optionView, String s) {
            MainRockMassEditorActivity.getRockMass(MainRockMassEditorActivity.this).setAgeLayer(s);
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onThreatHomeStructureSelected(OptionView optionView, String s) {
            MainRockMassEditorActivity.getRockMass(MainRockMassEditorActivity.this).setThreatHomeStructure(s);
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onFieldNoChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setFidldno(s);
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        /**
         * Unlike the other option handlers, this one also writes the choice into the view itself
         * before updating the model.
         */
        private void onSurveyPointTypeSelected(OptionView optionView, String s) {
            optionView.setText(s);
            MainRockMassEditorActivity.getRockMass(MainRockMassEditorActivity.this).setSurveyPointType(s);
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onAutoNoChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setAutoNo(s);
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        /**
         * Builds the picked date as yyyy-MM-dd, e.g. 2023, 5, 7 gives "2023-05-07". The month
         * arrives 1-based because onSurveyTimeClick adds 1 before opening the picker. This step
         * writes only to the field; the model's survey time is set later, in onTimeSet.
         */
        private void onSurveyDateSet(HeaderViewHolder holder, int year, int month, int day) {
            String s = String.format("%02d", Integer.valueOf(year)) + "-" + String.format("%02d", Integer.valueOf(month))
                    + "-" + String.format("%02d", Integer.valueOf(day));
            String text = HeaderViewHolder.getSurveyTime(holder).getText();
            // 已有完整时间时只替换日期部分，否则时间默认为 00:00:00
            if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                // Only the first date group is replaced, so the existing hh:mm:ss survives a date
                // change.
                HeaderViewHolder.getSurveyTime(holder).setText(text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", s));
            } else {
                HeaderViewHolder.getSurveyTime(holder).setText(s + " 00:00:00");
            }
            // 选完日期后接着选择时间
            showTimeDialog(HeaderViewHolder.getSurveyTime(holder));
        }

        private void onRegionChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setRegion(s);
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        /**
         * Opens the date picker at the field's date, or today if the field is empty.
         * Calendar.MONTH is 0-based, hence the +1 on the month passed to the picker.
         */
        private void onSurveyTimeClick(HeaderViewHolder holder, View view) {
            String text = HeaderViewHolder.getSurveyTime(holder).getText();
            Calendar instance = Calendar.getInstance();
            if (!TextUtils.isEmpty(text)) {
                instance.setTime(DateUtils.toDate(text));
            }
            DialogUtils.showDatePicker(MainRockMassEditorActivity.this,
                    (year, month, day) -> onSurveyDateSet(holder, year, month, day),
                    instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                    instance.get(Calendar.DAY_OF_MONTH));
        }

        private void onStreetChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setStreet(s);
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        /**
         * Empty input clears the longitude, echoes the empty text back, and returns before
         * refreshTable runs. Text that is not a valid double stores null without rewriting the
         * field, so the typed text stays visible while the model holds no value.
         */
        private void onLongitudeChanged(MainRockMassHeader header, HeaderViewHolder holder, View view, String s) {
            if (TextUtils.isEmpty(s)) {
                header.getDetail().setLongitude(null);
                FormFieldBinder.setValue(HeaderViewHolder.getLongitude(holder), s);
                return;
            }
            try {
                header.getDetail().setLongitude(Double.parseDouble(s));
                FormFieldBinder.setValue(HeaderViewHolder.getLongitude(holder), s);
            } catch (Exception e) {
                header.getDetail().setLongitude(null);
            }
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onVillageChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setVillage(s);
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        /**
         * Same rules as onLongitudeChanged: empty input clears the value and skips refreshTable,
         * and unparsable text stores null.
         */
        private void onLatitudeChanged(MainRockMassHeader header, HeaderViewHolder holder, View view, String s) {
            if (TextUtils.isEmpty(s)) {
                header.getDetail().setLatitude(null);
                FormFieldBinder.setValue(HeaderViewHolder.getLatitude(holder), s);
                return;
            }
            try {
                header.getDetail().setLatitude(Double.parseDouble(s));
                FormFieldBinder.setValue(HeaderViewHolder.getLatitude(holder), s);
            } catch (Exception e) {
                header.getDetail().setLatitude(null);
            }
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onBlockIdChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setBlockId(s);
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onProvinceChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setProvince(s);
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onLocThreatObjChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setLocThreatObj(s);
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onCityChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setCity(s);
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        /**
         * Any text Integer.parseInt rejects stores null, including empty text, decimals such as
         * "3.5", and values beyond int range.
         */
        private void onThreatHomeNumChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setThreatHomeNum(Integer.parseInt(s));
            } catch (Exception e) {
                header.getDetail().setThreatHomeNum(null);
            }
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        /**
         * Formats the picked time with seconds forced to zero, e.g. 9, 5 gives "09:05:00", and
         * swaps it into the first H:M:S group of the field text. If the text has no such group,
         * replaceFirst leaves it unchanged. onSurveyDateSet always appends " 00:00:00" when no
         * full time is present, so that path always has a group to replace.
         */
        private void onTimeSet(FormOptionField field, int hour, int minute) {
            String s = String.format("%02d", Integer.valueOf(hour)) + ":" + String.format("%02d", Integer.valueOf(minute))
                    + ":00";
            String time = field.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", s);
            field.setText(time);
            // Only the surveyTime field is copied into the rock mass. Other fields that reuse this
            // dialog only get their text updated.
            if (field.getId() == com.synotia.suishenxing.R.id.surveyTime) {
                MainRockMassEditorActivity.getRockMass(MainRockMassEditorActivity.this).setSurveyTime(time);
            }
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        /**
         * Like the other numeric handlers below, any text Double.parseDouble rejects, including
         * empty text, stores null instead of keeping the previous value.
         */
        private void onRightAngleXChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setRightAngleX(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setRightAngleX(null);
            }
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onRightAngleYChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setRightAngleY(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setRightAngleY(null);
            }
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onRightAngleZChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setRightAngleZ(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setRightAngleZ(null);
            }
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        /**
         * Seeds the picker from the field only when it holds a full "date time" string. Otherwise
         * the current hour and minute are used, so a partial or date-only value never reaches
         * DateUtils.toMillis.
         */
        private void showTimeDialog(FormOptionField field) {
            String text = field.getText();
            Calendar instance = Calendar.getInstance();
            if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                instance.setTimeInMillis(DateUtils.toMillis(text));
            }
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            int minute = instance.get(Calendar.MINUTE);
            DialogUtils.showTimePicker(MainRockMassEditorActivity.this,
                    (h, m) -> onTimeSet(field, h, m), hour, minute);
        }

        private void onHeiSlopeMaxChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setHeiSlopemax(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setHeiSlopemax(null);
            }
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onNameChanged(MainRockMassHeader header, View view, String s) {
            header.getDetail().setName(s);
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onHeiSlopeMinChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setHeiSlopemin(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setHeiSlopemin(null);
            }
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onWidSlopeChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setWidSlope(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setWidSlope(null);
            }
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onDegSlopeMaxChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setDegSlopemax(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setDegSlopemax(null);
            }
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onDegSlopeMinChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setDegSlopemin(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setDegSlopemin(null);
            }
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }

        private void onDirSlopeChanged(MainRockMassHeader header, View view, String s) {
            try {
                header.getDetail().setDirSlope(Double.parseDouble(s));
            } catch (Exception e) {
                header.getDetail().setDirSlope(null);
            }
            MainRockMassEditorActivity.refreshTable(MainRockMassEditorActivity.this);
        }
    }
}
