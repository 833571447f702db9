/*
 * Shows one project's per-hole workload figures in a zoomable table with grouped headers and a
 * totals row, and lets the user narrow the rows through a search dialog. On create it reads the
 * ProjectInfo from the intent, fills the table at once from the rows stored in the local ObjectBox
 * store for that project name, then asks the workload presenter for fresh data, which replaces the
 * stored rows and rebuilds the table. The search dialog edits the shared HoleDetailQuery; OK
 * copies the dialog fields into it and queryHoles subscribes a reactive store query whose results
 * rebuild the table. Values chosen in option fields are kept as view tags under R.id.open, and the
 * OK handler reads them back from there. Two subscription lists hold the hole query and the
 * time-type dictionary query; each is cancelled before it is resubscribed and again in onDestroy.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailQuery;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.beans.layer.HoleWorkLoadInfo;
import com.synotia.suishenxing.beans.layer.HoleWorkLoadInfo_;
import com.synotia.suishenxing.mvp.presenter.KeyValuePresenter;
import com.synotia.suishenxing.mvp.presenter.ProjectWorkLoadPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryFilter;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.view.RxContract;
import app.contract.DictionaryContract;
import app.contract.ProjectWorkLoadContract;
import table.paint.TextStyle;

/**
 * Acts as the view for two presenters: View2 receives hole workload lists and the report file Uri,
 * and DictionaryView receives the hole-type options for the search dialog.
 */
public class ProjectWorkLoadInfoActivity extends BaseActivity implements ProjectWorkLoadContract.View2, DictionaryContract.DictionaryView {

    /**
     * Bound to HoleWorkLoadInfo rows; the second argument of each leaf Column names the row field
     * that column reads, so those strings must match the bean's property names.
     */
    private SmartTable<HoleWorkLoadInfo> holeTable;

    private ProjectWorkLoadPresenter workLoadPresenter;
    private KeyValuePresenter recordPresenter;

    private ProjectInfo projectInfo;
    /**
     * Replaced as a whole by each load, never edited in place; initTable wraps whatever list is
     * here in new table data.
     */
    private List<HoleWorkLoadInfo> holeList = new ArrayList<>();

    private CustomDialog searchDialog;
    /**
     * Holds the hole query subscription from queryHoles, so a new search can cancel the previous
     * one.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();
    /**
     * Holds the time-type dictionary subscription that each opening of the search dialog creates.
     */
    private DataSubscriptionList timeTypeSubscriptions = new DataSubscriptionList();
    /**
     * Filter state shared by the search dialog and queryHoles; it outlives the dialog, so
     * reopening the dialog shows the last search.
     */
    private HoleDetailQuery query = new HoleDetailQuery();
    /**
     * Time-type options filled by loadTimeTypes; read when the dialog is set up and when OK is
     * pressed to map a displayed label back to its key.
     */
    List<KeyValue> timeTypes = new ArrayList<>();

    Column<Integer> rockLayerColumn;
    Column<Integer> sandLayerColumn;
    Column sampleColumn;
    Column<Integer> sptNumColumn;
    Column<Double> dpt10NumColumn;
    Column<Double> dpt635NumColumn;
    Column<Double> dpt120NumColumn;
    Column penetrationColumn;
    Column thicknessColumn;
    Column depthColumn;
    Column<Double> firstWaterDepthColumn;
    Column<Double> stableWaterDepthColumn;
    Column waterDepthColumn;
    Column<Integer> waterLayerColumn;
    Column<Integer> soilLayerColumn;
    Column<Double> holeDepthDesignColumn;
    Column<Double> holeDepthColumn;
    Column<Double> otherThicknessColumn;
    Column<Double> rockThicknessColumn;
    Column<Double> soilThicknessColumn;
    Column<Double> yColumn;
    Column<Double> xColumn;
    Column<Double> holeLevelColumn;
    Column<String> holeTypeColumn;
    Column<String> holeStatusColumn;
    Column<String> holeNoColumn;
    Column<String> openDateColumn;
    Column<String> endDateColumn;

    /**
     * Builds every column anew, groups leaf columns under parent headers for thickness, depth,
     * water level, samples and in-situ tests, and sets fresh table data, so each call fully
     * replaces what the table shows. Columns marked auto-count feed the totals row enabled by
     * setShowCount.
     */
    private void initTable() {
        holeNoColumn = new Column<>("孔号", "holeNo");
        // A fixed column stays in view while the rest of the table scrolls sideways, so the hole
        // number stays visible.
        holeNoColumn.setFixed(true);
        holeStatusColumn = new Column<String>("孔状态", "holeStatus");
        holeTypeColumn = new Column<>("孔类型", "holeTypeLabel");
        holeLevelColumn = new Column<Double>("地面高层(m)", "holeLevel");
        xColumn = new Column<Double>("X坐标", "x");
        yColumn = new Column<Double>("Y坐标", "y");
        soilThicknessColumn = new Column<Double>("土层厚(m)", "soilThickness");
        soilThicknessColumn.setAutoCount(true);
        rockThicknessColumn = new Column<Double>("岩层厚(m)", "rockThickness");
        rockThicknessColumn.setAutoCount(true);
        otherThicknessColumn = new Column<Double>("其他厚(m)", "otherThickness");
        otherThicknessColumn.setAutoCount(true);
        // A parent column takes child columns instead of a field name; it only draws a shared
        // header above them.
        thicknessColumn = new Column<String>("厚度", soilThicknessColumn, rockThicknessColumn, otherThicknessColumn);
        holeDepthColumn = new Column<Double>("实际孔深(m)", "holeDepth");
        holeDepthColumn.setAutoCount(true);
        holeDepthDesignColumn = new Column<Double>("设计孔深(m)", "holeDepthDesign");
        holeDepthDesignColumn.setAutoCount(true);
        depthColumn = new Column<>("孔深", holeDepthColumn, holeDepthDesignColumn);
        firstWaterDepthColumn = new Column<Double>("初见水位", "waterDepthFirstly");
        stableWaterDepthColumn = new Column<Double>("稳定水位", "waterDepthStable");
        waterDepthColumn = new Column<>("水位", firstWaterDepthColumn, stableWaterDepthColumn);
        waterLayerColumn = new Column<Integer>("水样", "waterLayer");
        waterLayerColumn.setAutoCount(true);
        soilLayerColumn = new Column<Integer>("土样", "soilLayer");
        soilLayerColumn.setAutoCount(true);
        rockLayerColumn = new Column<Integer>("岩样", "rockLayer");
        rockLayerColumn.setAutoCount(true);
        sandLayerColumn = new Column<Integer>("砂样", "sandLayer");
        sandLayerColumn.setAutoCount(true);
        sampleColumn = new Column<String>("取样", waterLayerColumn, soilLayerColumn, rockLayerColumn, sandLayerColumn);
        sptNumColumn = new Column<Integer>("N(次)", "sptNum");
        sptNumColumn.setAutoCount(true);
        dpt10NumColumn = new Column<Double>("N10(次)", "dpt10Num");
        dpt10NumColumn.setAutoCount(true);
        dpt635NumColumn = new Column<Double>("N63.5(m)", "dpt635Num");
        dpt635NumColumn.setAutoCount(true);
        dpt120NumColumn = new Column<Double>("N120(m)", "dpt120Num");
        dpt120NumColumn.setAutoCount(true);
        penetrationColumn = new Column<>("原位测试", sptNumColumn, dpt10NumColumn, dpt635NumColumn, dpt120NumColumn);
        openDateColumn = new Column<String>("钻探开孔时间", "openDate");
        endDateColumn = new Column<String>("钻探终孔时间", "endDate");
        // The table name is empty and is hidden further below, so only the column headers and rows
        // are drawn.
        TableData tableData = new TableData<>("", holeList, holeNoColumn, holeStatusColumn, holeTypeColumn, holeLevelColumn,
                xColumn, yColumn, thicknessColumn, depthColumn, waterDepthColumn, sampleColumn, penetrationColumn, openDateColumn, endDateColumn);
        tableData.setShowCount(true);
        // Headers and content share a size of 12 and differ only in colour; the totals row reuses
        // the content style.
        TextStyle headerStyle = new TextStyle(this, 12, ContextCompat.getColor(this, R.color.colorBlack));
        TextStyle contentStyle = new TextStyle(this, 12, ContextCompat.getColor(this, R.color.dark_text));
        holeTable.getConfig().setColumnTitleStyle(headerStyle);
        holeTable.getConfig().setContentStyle(contentStyle);
        holeTable.getConfig().setCountStyle(contentStyle);
        holeTable.getConfig().setShowXSequence(false);
        holeTable.getConfig().setShowYSequence(false);
        holeTable.getConfig().setShowTableName(false);
        holeTable.getTableTitle().setSize(0);
        // Turns on pinch zoom with 2 as the largest and 0.2 as the smallest scale.
        holeTable.setZoom(true, 2, .2f);
        holeTable.setTableData((tableData));
    }

    /**
     * Toggles the option: picking the key already stored in the tag clears both the text and the
     * tag; any other pick shows its label and stores its key. With tag "2", picking key "2" clears
     * the field, and picking key "5" shows that label and stores "5". An empty tag never equals a
     * key, so the first pick always selects.
     */
    private static void applyOptionSelection(FormOptionField et, KeyValue kv) {
        if (kv.key.equals((String) et.getTag(R.id.open))) {
            et.setText("");
            et.setTag(R.id.open, null);
        } else {
            et.setText(kv.value);
            et.setTag(R.id.open, kv.key);
        }
    }

    /**
     * Does not open a picker itself; it asks the dictionary presenter to load hole types, and the
     * picker opens when showDictionary is called back.
     */
    private void onHoleTypeClick(View v) {
        recordPresenter.loadDictionary();
    }

    /**
     * Joins the chosen labels with single spaces for display and stores their keys, parsed to
     * Integer, as the tag list that OK copies into the query. For pairs ("1","A") and ("3","C")
     * the text becomes "A C" and the tag becomes [1, 3]. Keys must be numeric text, or
     * Integer.valueOf throws. An empty choice gives empty text and an empty tag list.
     */
    private static void fillStatusField(FormOptionField et, List<KeyValue> list) {
        StringBuilder content = new StringBuilder();
        final int count = list.size();
        List<Integer> status = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            content.append(list.get(i).value);
            status.add(Integer.valueOf(list.get(i).key));
            if (i != count - 1)
                content.append(' ');
        }
        et.setText(content.toString());
        et.setTag(R.id.open, status);
    }

    /**
     * Rebuilds the preselected keys from the displayed labels rather than from the tag, by
     * splitting the text on spaces and matching each word against the status option labels.
     */
    private void onStatusFieldClick(FormOptionField et, View v) {
        List<String> selected = new ArrayList<>();
        String[] content = et.getText().split(" ");
        List<KeyValue> statusList = HoleDetailInfo.getStatusList();
        for (String item : content) {
            // Splitting an empty text yields one empty string, which is skipped here, so nothing
            // is preselected.
            if (TextUtils.isEmpty(item))
                continue;
            for (int i = 0; i < statusList.size(); i++) {
                if (statusList.get(i).value.equals(item)) {
                    selected.add(statusList.get(i).key);
                }
            }
        }

        DialogUtils.showMultiChoiceDialog(getSupportFragmentManager(), statusList, selected, (list) -> {
            fillStatusField(et, list);
        });
    }

    /**
     * Formats the picked date as zero-padded year-month-day. If the field already holds a full
     * date and time, only the date part is replaced and the time is kept; otherwise midnight is
     * appended. Picking month 3 and day 7 writes "-03-07" into the text. A time picker then opens,
     * so choosing a date always leads to choosing a time.
     */
    private void applyStartDate(FormOptionField et, int year, int month, int day) {
        StringBuilder date = new StringBuilder();
        date.append(String.format("%02d", year)).append("-")
                .append(String.format("%02d", month)).append("-")
                .append(String.format("%02d", day));
        String time = et.getText();
        if (!TextUtils.isEmpty(time) && time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            time = time.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date.toString());
        } else {
            time = date.append(" 00:00:00").toString();
        }
        et.setText(time);
        showTimePicker(et);
    }

    /**
     * Seeds the date picker from the date at the front of the field text, or from today when the
     * field is empty. Calendar months start at zero, hence the +1; the callback's month is written
     * into the text as received.
     */
    private void onStartDateClick(FormOptionField et, View v) {
        String timeText = et.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(timeText)) {
            calendar.setTime(DateUtils.parse("yyyy-MM-dd", timeText));
        }
        DialogUtils.showDatePickerDialog(this,
                (year, monthOfYear, dayOfMonth) -> applyStartDate(et, year, monthOfYear, dayOfMonth),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Merges the picked date into the field exactly as applyStartDate does; the two differ only
     * later, in applyTime, which sets the seconds from the field id.
     */
    private void applyEndDate(FormOptionField et, int year, int month, int day) {
        StringBuilder date = new StringBuilder();
        date.append(String.format("%02d", year)).append("-")
                .append(String.format("%02d", month)).append("-")
                .append(String.format("%02d", day));
        String time = et.getText();
        if (!TextUtils.isEmpty(time) && time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            time = time.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date.toString());
        } else {
            time = date.append(" 00:00:00").toString();
        }
        et.setText(time);
        showTimePicker(et);
    }

    /**
     * Seeds the end-date picker the same way as the start field, from the field's text or from
     * today.
     */
    private void onEndDateClick(FormOptionField et, View v) {
        String timeText = et.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(timeText)) {
            calendar.setTime(DateUtils.parse("yyyy-MM-dd", timeText));
        }
        DialogUtils.showDatePickerDialog(this,
                (year, monthOfYear, dayOfMonth) -> applyEndDate(et, year, monthOfYear, dayOfMonth),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * Runs from the dialog's content-view callback, each time a new search dialog is built. It
     * copies the stored query into the fields, subscribes to the time-type dictionary, and wires
     * the click handlers that keep the field tags up to date.
     */
    private void initSearchDialog(final CustomDialog customDialog) {
        final FormInputField holeNo = customDialog.findViewById(R.id.holeNo);
        final FormOptionField holeStatus = customDialog.findViewById(R.id.holeStatus);
        final FormOptionField holeType = customDialog.findViewById(R.id.holeType);
        final FormOptionField timeType = customDialog.findViewById(R.id.timeType);
        final FormOptionField startTime = customDialog.findViewById(R.id.startTime);
        final FormOptionField endTime = customDialog.findViewById(R.id.endTime);
        holeNo.setText(TextUtils.isEmpty(query.getHoldNo()) ? "" : query.getHoldNo());
        // Only the tag is restored here; the hole-type label is filled in showDictionary once the
        // user opens the type picker while the dialog is showing.
        holeType.setTag(R.id.open, query.getHoldType());

        // Dropping the earlier time-type subscription keeps a single observer writing timeTypes,
        // however often the dialog is opened.
        timeTypeSubscriptions.cancel();
        // Selects dictionary entries whose type is "hole_time_type", ordered by cid. The observer
        // receives the current result on the main thread and is called again whenever those
        // entries change.
        QueryBuilder<DictionaryMapping> builder = MyApplication.dictionaryMappingBox().query().equal(DictionaryMapping_.type, "hole_time_type", QueryBuilder.StringOrder.CASE_SENSITIVE);
        builder.order(DictionaryMapping_.cid)
                .build()
                .subscribe(timeTypeSubscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                })
                .observer(this::loadTimeTypes);

        // Turns the stored integer statuses back into space-separated labels and a matching tag
        // list; null entries and keys with no matching option are dropped. Stored [1, 3] with
        // labels A and C gives "A C " and the substring call trims the trailing space.
        List<Integer> statusList = query.getStatusList();
        if (statusList != null && !statusList.isEmpty()) {
            StringBuilder statusText = new StringBuilder();
            List<KeyValue> statusOptions = HoleDetailInfo.getStatusList();
            List<Integer> tag = new ArrayList<>();
            for (Integer item : statusList) {
                if (item == null) continue;
                for (int i = 0; i < statusOptions.size(); i++) {
                    if (statusOptions.get(i).key.equals(String.valueOf(item))) {
                        statusText.append(statusOptions.get(i).value + " ");
                        tag.add(Integer.valueOf(statusOptions.get(i).key));
                    }
                }
            }
            if (statusText.length() > 0) {
                holeStatus.setText(statusText.substring(0, statusText.length() - 1));
                holeStatus.setTag(R.id.open, tag);
            } else {
                holeStatus.setText("");
            }
        } else
            holeStatus.setText("");

        holeStatus.setOnOptionClick(v -> onStatusFieldClick(holeStatus, v));
        holeType.setOnOptionClick(this::onHoleTypeClick);

        // Both defaults use today: the start field gets midnight and the end field gets 23:59:59,
        // so an unset range covers the current day.
        Date date = new Date();
        String nowDate = DateUtils.formatDate(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Date startDate = calendar.getTime();
        String startDateStr = DateUtils.formatDate(startDate);
        if (TextUtils.isEmpty(query.getStartTime()))
            startTime.setText(startDateStr + " 00:00:00");
        else
            startTime.setText(query.getStartTime());
        if (TextUtils.isEmpty(query.getEndTime()))
            endTime.setText(nowDate + " 23:59:59");
        else
            endTime.setText(query.getEndTime());
        // The observer subscribed above delivers on the main thread and may not have run yet, so
        // this reads the options from the previous delivery; on the first opening the list can be
        // empty and the time-type label stays blank.
        String timeTypeStr = "";
        if (timeTypes != null) {
            for (KeyValue kv : timeTypes) {
                if (kv.key.equals(query.getTimeType())) {
                    timeTypeStr = kv.key;
                    timeType.setText(kv.value);
                }
            }
        }
        // Keys "1" to "4" show the start and end fields, "0" hides them, and any other key or no
        // match leaves them as the layout defines.
        switch (timeTypeStr) {
            case "1":
            case "2":
            case "3":
            case "4":
                startTime.setVisibility(View.VISIBLE);
                endTime.setVisibility(View.VISIBLE);
                break;
            case "0":
                startTime.setVisibility(View.GONE);
                endTime.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        timeType.setOnOptionClick(new View.OnClickListener() {
            // Toggles like applyOptionSelection, but also writes the chosen key into the query at
            // once. The range fields are shown or hidden by the picked key even when that pick
            // clears the field.
            private void applyValue(FormOptionField et, FormOptionField startTime, FormOptionField endTime,
                                    KeyValue kv) {
                if (kv.key.equals((String) et.getTag(R.id.open))) {
                    et.setText("");
                    et.setTag(R.id.open, null);
                } else {
                    et.setText(kv.value);
                    et.setTag(R.id.open, kv.key);

                    query.setTimeType(kv.key);
                }

                switch (kv.key) {
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                        startTime.setVisibility(View.VISIBLE);
                        endTime.setVisibility(View.VISIBLE);
                        break;
                    case "0":
                        startTime.setVisibility(View.GONE);
                        endTime.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onClick(View v) {
                // The key stored in the tag is passed as the current choice so the list opens with
                // it marked.
                DialogUtils.showSingleChoiceSimple(
                        getSupportFragmentManager(),
                        timeTypes, (String) timeType.getTag(R.id.open),
                        (kv) -> applyValue(timeType, startTime, endTime, kv));
            }
        });
        startTime.setOnOptionClick(v -> onStartDateClick(startTime, v));
        endTime.setOnOptionClick(v -> onEndDateClick(endTime, v));

    }

    /**
     * Rebuilds the options from scratch on each delivery and skips codes "1" and "2", so they are
     * never offered; queryHoles adds a date filter only for codes "3" and "4".
     */
    private void loadTimeTypes(List<DictionaryMapping> data) {
        timeTypes.clear();
        for (int i = 0; i < data.size(); i++) {
            DictionaryMapping md = data.get(i);
            if ("1".equals(md.getCode()) || "2".equals(md.getCode()))
                continue;
            timeTypes.add(new KeyValue(md.getCode(), md.getName()));
        }
    }

    /**
     * Formats the picked time as zero-padded hours and minutes, adds ":59" for the end field and
     * ":00" for the start field, and replaces the first hours:minutes:seconds group in the text,
     * keeping the date. Picking 9 and 5 for the end field gives "09:05:59". The field already
     * holds a full date and time here, because the date step always writes one before calling
     * showTimePicker.
     */
    private static void applyTime(FormOptionField et, int hours, int minute) {
        StringBuilder time = new StringBuilder();
        time.append(String.format("%02d", hours)).append(":")
                .append(String.format("%02d", minute));
        int id = et.getId();
        if (id == R.id.endTime) {
            time.append(":59");
        } else if (id == R.id.startTime) {
            time.append(":00");
        }
        et.setText(et.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", time.toString()));
    }

    /**
     * OK copies the dialog into the query, runs the search and closes the dialog; Cancel only
     * closes it and leaves the query as it was.
     */
    private void onSearchDialogClick(View v) {
        int id = v.getId();
        if (id == R.id.btnOk) {
            final FormInputField holeNo = searchDialog.findViewById(R.id.holeNo);
            final FormOptionField holeStatus = searchDialog.findViewById(R.id.holeStatus);
            final FormOptionField holeType = searchDialog.findViewById(R.id.holeType);
            final FormOptionField timeType = searchDialog.findViewById(R.id.timeType);
            final FormOptionField startTime = searchDialog.findViewById(R.id.startTime);
            final FormOptionField endTime = searchDialog.findViewById(R.id.endTime);
            query.setHoldNo(holeNo.getText());
            // The option handlers store a String key on the hole-type field and a List<Integer> on
            // the status field.
            Object tag = holeType.getTag(R.id.open);
            query.setHoldType((String) tag);
            Object tag2 = holeStatus.getTag(R.id.open);
            query.setStatusList(tag2 == null ? null : (List<Integer>) tag2);
            // The time type is found by matching the displayed label against the options. With no
            // match, the query keeps its previous time type. For key "0" the range is not copied,
            // so the old start and end strings stay in the query and return as defaults when the
            // dialog is next opened.
            if (timeTypes != null) {
                for (KeyValue kv : timeTypes) {
                    if (kv.value.equals(timeType.getText())) {
                        query.setTimeType(kv.key);
                        if (!"0".equals(kv.key)) {
                            query.setStartTime(startTime.getText());
                            query.setEndTime(endTime.getText());
                        }
                    }
                }
            }
            queryHoles();
            searchDialog.dismiss();
        } else if (id == R.id.btnCancel) {
            searchDialog.dismiss();
        }
    }

    /**
     * Passes the project as an extra under "KEY_CONTENT"; onCreate reads it back with
     * getSerializableExtra.
     */
    public static void start(
            Context context, ProjectInfo projectInfo) {
        Intent intent = new Intent(context, ProjectWorkLoadInfoActivity.class);
        intent.putExtra("KEY_CONTENT", projectInfo);
        context.startActivity(intent);
    }

    /**
     * Seeds the time picker with the hour and minute already in the field when it holds a full
     * date and time, and otherwise with the current time.
     */
    private void showTimePicker(FormOptionField et) {
        String currentText = et.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentText) && currentText.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.toMillis(currentText));
        }
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(this,
                (hourOfDay, minuteOfHour) -> applyTime(et, hourOfDay, minuteOfHour), hours, minute);
    }

    /**
     * Shows the filtered query result without writing anything back to the store.
     */
    private void onHoleListLoaded(List<HoleWorkLoadInfo> holeWorkLoadInfos) {
        holeList = holeWorkLoadInfos;
        initTable();
    }

    /**
     * Combines the filters with AND: hole number as a case-sensitive substring, hole type as an
     * exact match, statuses as a set of labels, and for time types "3" and "4" a date range; every
     * query is also limited to the current project's name. The observer replaces the table on each
     * delivery, including later store changes.
     */
    private void queryHoles() {
        QueryBuilder<HoleWorkLoadInfo> builder = MyApplication.holeWorkLoadInfoBox().query();
        if (query != null) {
            if (!TextUtils.isEmpty(query.getHoldNo())) {
                builder.contains(HoleWorkLoadInfo_.holeNo, query.getHoldNo(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(query.getHoldType())) {
                builder.equal(HoleWorkLoadInfo_.holeType, query.getHoldType(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (query.getStatusList() != null && !query.getStatusList().isEmpty()) {
                // Rows store the status label, so each integer key is turned into its label;
                // position i holds the label for the i-th selected status. Keys [1, 3] become the
                // labels of options 1 and 3.
                String[] statusList = new String[query.getStatusList().size()];
                List<KeyValue> statusList1 = HoleDetailInfo.getStatusList();
                for (int i = 0; i < query.getStatusList().size(); i++) {
                    Integer item = query.getStatusList().get(i);
                    if (item == null) continue;
                    for (int j = 0; j < statusList1.size(); j++) {
                        if (statusList1.get(j).key.equals(String.valueOf(item))) {
                            statusList[i] = statusList1.get(j).value;
                        }
                    }
                }
                builder.in(HoleWorkLoadInfo_.holeStatus, statusList, QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            // "3" tests the open date and "4" tests the end date. A row is kept when start <= date
            // <= end, both ends included; a row whose date gives a null timestamp is dropped.
            // Other time types add no date filter.
            if (query.getTimeType() != null) {
                switch (query.getTimeType()) {
                    case "3":// 开孔时间
                        if (!TextUtils.isEmpty(query.getStartTime()) && !TextUtils.isEmpty(query.getEndTime())) {
                            // A QueryFilter runs in Java on each object that already passed the
                            // store conditions, so this date test does not narrow the stored query
                            // itself.
                            builder.filter(new QueryFilter<HoleWorkLoadInfo>() {
                                @Override
                                public boolean keep(HoleWorkLoadInfo holeWorkLoadInfo) {
                                    Timestamp holeDateTime = DateUtils.toTimestamp(holeWorkLoadInfo.getOpenDate());
                                    Timestamp expStart = DateUtils.toTimestamp(query.getStartTime());
                                    Timestamp expEnd = DateUtils.toTimestamp(query.getEndTime());
                                    if (holeDateTime == null) return false;
                                    return holeDateTime.getTime() - expStart.getTime() >= 0 &&
                                            expEnd.getTime() - holeDateTime.getTime() >= 0;
                                }
                            });
                        }
                        break;
                    case "4":
                        if (!TextUtils.isEmpty(query.getStartTime()) && !TextUtils.isEmpty(query.getEndTime())) {
                            builder.filter(new QueryFilter<HoleWorkLoadInfo>() {
                                @Override
                                public boolean keep(HoleWorkLoadInfo holeWorkLoadInfo) {
                                    Timestamp holeDateTime = DateUtils.toTimestamp(holeWorkLoadInfo.getEndDate());
                                    Timestamp expStart = DateUtils.toTimestamp(query.getStartTime());
                                    Timestamp expEnd = DateUtils.toTimestamp(query.getEndTime());
                                    if (holeDateTime == null) return false;
                                    return holeDateTime.getTime() - expStart.getTime() >= 0 &&
                                            expEnd.getTime() - holeDateTime.getTime() >= 0;
                                }
                            });
                        }
                        break;
                }

            }

        }
        // Cancelling here drops the earlier hole query subscriptions. After this, only the new
        // hole query feeds the table.
        subscriptions.cancel();
        // The project condition is added last but is combined with AND like the others, so it
        // applies to every search.
        builder.equal(HoleWorkLoadInfo_.projectNaming, projectInfo.getProjectNaming(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                })
                .observer((list) -> onHoleListLoaded(list));
    }

    /**
     * Acts only while the search dialog is showing. It restores the label for the stored hole
     * type, then opens a single-choice list marked with the current tag, and picks toggle through
     * applyOptionSelection.
     */
    @Override
    public void showDictionary(List<KeyValue> records) {
        if (searchDialog != null && searchDialog.isShowing()) {
            final FormOptionField field = searchDialog.findViewById(R.id.holeType);
            if (!TextUtils.isEmpty(query.getHoldType())) {
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i).key.equals(query.getHoldType())) {
                        field.setText(records.get(i).value);
                        field.setTag(R.id.open, records.get(i).key);
                        break;
                    }
                }

            }
            DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), records, (String) field.getTag(R.id.open), (kv) -> {
                applyOptionSelection(field, kv);
            });
        }
    }

    /**
     * onCreate calls workLoadPresenter, so this must have run before onCreate reaches
     * loadProjectWorkLoad.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        workLoadPresenter = new ProjectWorkLoadPresenter(this);
        presenters.add(workLoadPresenter);

        recordPresenter = new KeyValuePresenter(this);
        presenters.add(recordPresenter);
    }

    /**
     * Makes the store mirror the latest list: every stored row for this project name is removed
     * before the new rows are put, then the table is rebuilt. If a search subscription is active,
     * the box change makes it deliver again, and its filtered list can then replace this one.
     */
    @Override
    public void showHoleWorkLoads(List<HoleWorkLoadInfo> holeWorkLoadInfos) {
        holeList = holeWorkLoadInfos;
        Box<HoleWorkLoadInfo> holeWorkLoadBox = MyApplication.holeWorkLoadInfoBox();
        holeWorkLoadBox.query().equal(HoleWorkLoadInfo_.projectNaming, projectInfo.getProjectNaming(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();
        holeWorkLoadBox.put(holeList);
        initTable();
    }

    /**
     * Receives the report file requested from the download menu item and opens it through
     * FileUtils.
     */
    @Override
    public void showWorkLoadImage(Uri path) {
        FileUtils.openFile(this, path);
    }

    /**
     * Shows the stored rows first so the table is not empty while the presenter fetches fresh
     * data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_project_workload_info);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        holeTable = findViewById(R.id.table);

        // find returns an empty list when nothing is stored, so the table is built even before any
        // data exists.
        if (getIntent() != null && getIntent().getExtras().containsKey("KEY_CONTENT")) {
            projectInfo = (ProjectInfo) getIntent().getSerializableExtra("KEY_CONTENT");
            List<HoleWorkLoadInfo> cachedList = MyApplication.holeWorkLoadInfoBox().query()
                    .equal(HoleWorkLoadInfo_.projectNaming, projectInfo.getProjectNaming(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().find();
            if (cachedList != null) {
                holeList = cachedList;
                initTable();
            }
            workLoadPresenter.loadProjectWorkLoad(projectInfo.getProjectId());
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Home goes back, the download item asks for the hole workload report, and search builds a new
     * dialog each time, with initSearchDialog run from the content-view callback. Any exception is
     * printed and the item reports itself unhandled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == android.R.id.home) {
                onBackPressed();
                return true;
            } else if (itemId == R.id.id_download_report) {
                // 生成工作量报告
                workLoadPresenter.loadHoleWorkLoad(projectInfo.getProjectId());
                return true;
            } else if (itemId == R.id.id_menu_search) {
                // 显示搜索对话框
                searchDialog = new CustomDialog.Builder(this)
                        .setContentView(R.layout.dialog_project_workload_info_search, (dialog) -> {
                            initSearchDialog(dialog);
                        })
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setGravity(Gravity.CENTER)
                        .setClickIds(R.id.btnCancel, R.id.btnOk)
                        .setOnClickListener(this::onSearchDialogClick)
                        .build();
                searchDialog.show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu declares the download and search items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_hole_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancelling both subscriptions stops the store observers from delivering into this activity
     * after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        subscriptions.cancel();
        timeTypeSubscriptions.cancel();
        super.onDestroy();
    }


}
