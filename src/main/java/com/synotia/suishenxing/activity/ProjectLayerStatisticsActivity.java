/*
 * Shows a project's per-layer statistics in a zoomable SmartTable and offers a hole filter dialog
 * and a report menu action. onCreate reads the ProjectInfo passed by start() and hands its project
 * id to the layer statistics presenter. onStatisticsLoaded receives the rows and initColumns
 * rebuilds the table from them, while onUriLoaded opens a Uri the presenter delivers. The filter
 * dialog is filled by bindFilterDialog from the shared HoleDetailQuery; its option fields keep
 * their chosen keys in the R.id.open view tag, and onDialogButtonClick copies those tags and texts
 * back into the query. Time-type options come from an ObjectBox dictionary subscription, and hole
 * types come from the KeyValuePresenter through showDictionary.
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
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.contract.DictionaryContract;
import app.contract.LayerStatisticsContract;
import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import app.view.RxContract;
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
import com.synotia.suishenxing.beans.layer.ProjectLayerStatistics;
import com.synotia.suishenxing.mvp.presenter.KeyValuePresenter;
import com.synotia.suishenxing.mvp.presenter.LayerStatisticsPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import table.paint.TextStyle;

public class ProjectLayerStatisticsActivity extends BaseActivity implements LayerStatisticsContract.LayerStatisticsCallback, DictionaryContract.DictionaryView {
    private ProjectInfo projectInfo;
    private SmartTable<ProjectLayerStatistics.LayerStatistics> table;
    private LayerStatisticsPresenter layerStatisticsPresenter;
    /**
     * Rows shown by the table. onStatisticsLoaded replaces the whole list before initColumns wraps
     * it in TableData.
     */
    private List<ProjectLayerStatistics.LayerStatistics> layerStatistics = new ArrayList<>();
    Column<String> codeColumn, ageCauseColumn, soilNameColumn, labelColumn, layerDepthColumn,
            layerDepthTopColumn, layerThickColumn, holeLayerTopLevelColumn, holeLayerBottomLevelColumn, holeNoColumn;

    /**
     * Holds the ObjectBox dictionary subscription made by bindFilterDialog. It is cancelled before
     * each new subscribe and again in onDestroy.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();
    /**
     * Filter state kept between dialog openings. bindFilterDialog reads it to prefill the fields,
     * and onDialogButtonClick writes the user's choices back into it.
     */
    private HoleDetailQuery query = new HoleDetailQuery();
    private CustomDialog dialog;
    /**
     * Time-type options for the filter dialog. loadTimeTypes refills this list whenever the
     * dictionary query delivers.
     */
    List<KeyValue> timeTypes = new ArrayList<>(); // 时间类型

    private KeyValuePresenter keyValuePresenter;
    /**
     * Builds fresh columns and table data on every call, so it runs each time statistics arrive.
     * It needs the table field that onCreate looks up.
     */
    private void initColumns() {
        holeNoColumn = new Column<>("钻孔编号", "holeNo");
        holeNoColumn.setAutoMerge(true);
        holeNoColumn.setMaxMergeCount(7);
        codeColumn = new Column<>("地层编号", "code");
        // A fixed column stays in place while the rest of the table scrolls sideways.
        codeColumn.setFixed(true);
        // Adjacent cells with equal values are merged vertically, at most seven rows per merged
        // block.
        codeColumn.setAutoMerge(true);
        codeColumn.setMaxMergeCount(7);
        ageCauseColumn = new Column<>("时代成因", "ageCause");
        ageCauseColumn.setAutoMerge(true);
        ageCauseColumn.setMaxMergeCount(7);
        soilNameColumn = new Column<>("岩土名称", "soilName");
        soilNameColumn.setAutoMerge(true);
        soilNameColumn.setMaxMergeCount(7);
        labelColumn = new Column<>("项次", "label");
        labelColumn.setFixed(true);
        layerDepthColumn = new Column<>("层底深度(m)", "layerDepth");
        layerDepthTopColumn = new Column<>("层顶深度(m)", "layerDepthTop");
        layerThickColumn = new Column<>("层厚(m)", "layerThick");
        holeLayerTopLevelColumn = new Column<>("层顶高层(m)", "holeLayerTopLevel");
        holeLayerBottomLevelColumn = new Column<>("层底高层(m)", "holeLayerBottomLevel");

        // The argument order here sets the display order of the columns, and layerStatistics is
        // the row source.
        TableData<ProjectLayerStatistics.LayerStatistics> tableData = new TableData<>("", layerStatistics,
                codeColumn
                , ageCauseColumn
                , soilNameColumn
                , labelColumn
                , layerThickColumn
                , holeLayerTopLevelColumn
                , holeLayerBottomLevelColumn
                , layerDepthTopColumn
                , layerDepthColumn
        );
        TextStyle textStyle = new TextStyle(this, 12, ContextCompat.getColor(this, R.color.colorBlack));
        TextStyle titleStyle = new TextStyle(this, 12, ContextCompat.getColor(this, R.color.dark_text));
        table.getConfig().setColumnTitleStyle(textStyle);
        table.getConfig().setContentStyle(titleStyle);
        // Hides the row and column sequence headers and the table name. Setting the title size to
        // 0 below removes the title strip.
        table.getConfig().setShowXSequence(false);
        table.getConfig().setShowYSequence(false);
        table.getConfig().setShowTableName(false);
        table.getTableTitle().setSize(0);
        // Enables pinch zoom between 0.2x and 2x.
        table.setZoom(true, 2, 0.2f);
        table.setTableData(tableData);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // Assigning the fields inside add() keeps references that onCreate and the menu handlers
        // use later.
        presenters.add(layerStatisticsPresenter = new LayerStatisticsPresenter(this));
        presenters.add(keyValuePresenter = new KeyValuePresenter(this));
    }

    @Override
    public void onUriLoaded(Uri uri) {
        FileUtils.openUri(this, uri);
    }

    @Override
    public void onStatisticsLoaded(List<ProjectLayerStatistics.LayerStatistics> layerStatistics) {
        // Replaces the list rather than appending to it, then rebuilds the whole table around the
        // new rows.
        this.layerStatistics = layerStatistics;
        initColumns();
    }

    /**
     * 加载时间类型字典
     */
    private void loadTimeTypes(List<DictionaryMapping> lst) {
        // Cleared first so repeated query deliveries do not pile up duplicates. Codes "1" and "2"
        // are skipped, so codes 0, 1, 2, 3 yield options 0 and 3.
        timeTypes.clear();
        for (int i = 0; i < lst.size(); ++i) {
            DictionaryMapping dictionary = lst.get(i);
            if (!"1".equals(dictionary.getCode()) && !"2".equals(dictionary.getCode())) {
                timeTypes.add(new KeyValue(dictionary.getCode(), dictionary.getName()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_layer_statistics);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        table = (SmartTable<ProjectLayerStatistics.LayerStatistics>) findViewById(R.id.table);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("KEY_CONTENT")) {
                projectInfo = (ProjectInfo) getIntent().getSerializableExtra("KEY_CONTENT");
                // layerStatisticsPresenter must already be assigned by addPresenters at this
                // point. The project id is passed to the presenter's onDeleteSuccess.
                layerStatisticsPresenter.onDeleteSuccess(projectInfo.getProjectId());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hole_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Stops the dictionary subscription so it no longer delivers to this activity once it is
        // destroyed.
        subscriptions.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception from the branches below is printed, and the item is then reported as
        // unhandled by returning false.
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
                return true;
            } else if (id == R.id.id_download_report) {
                // The report menu item passes the project id to the presenter's onDeleteFailure.
                layerStatisticsPresenter.onDeleteFailure(projectInfo.getProjectId());
                return true;
            } else if (id == R.id.id_menu_search) {
                // The dialog is kept in a field because onDialogButtonClick and showDictionary
                // look up its views after it is shown.
                dialog = new CustomDialog.Builder(this)
                        .setContentView(R.layout.dialog_project_workload_info_search, (dialogView) -> {
                            bindFilterDialog(dialogView);
                        })
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setGravity(Gravity.CENTER)
                        .setClickIds(R.id.btnCancel, R.id.btnOk)
                        .setOnClickListener((view) -> {
                            onDialogButtonClick(view);
                        })
                        .build();
                dialog.show();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the search item each time the menu is prepared.
        menu.findItem(R.id.id_menu_search).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Writes the chosen statuses back to the field. The labels are joined with single spaces to
     * form the text, and the keys are parsed to Integer and stored in the R.id.open tag. For
     * example, ("1","A") and ("3","B") give text "A B" and tag [1, 3]. A non-numeric key throws
     * NumberFormatException.
     */
    private static void applyStatusSelection(FormOptionField view, List<KeyValue> data) {
        StringBuilder titles = new StringBuilder();
        int rowCount = data.size();
        List<Integer> indexes = new ArrayList<>();
        for (int k = 0; k < rowCount; ++k) {
            titles.append(data.get(k).value);
            indexes.add(Integer.valueOf(data.get(k).key));
            if (k != rowCount - 1) {
                titles.append(' ');
            }
        }
        view.setText(titles.toString());
        view.setTag(R.id.open, indexes);
    }

    /**
     * 钻孔状态点击事件
     *
     * @param view    状态按钮
     * @param buttton 按钮参数
     */
    private void openStatusDialog(FormOptionField view, View buttton) {
        // Recovers the current selection from the field's text. Each space-separated token is
        // matched against the status labels to find its key, and empty tokens are skipped.
        List<String> checks = new ArrayList<>();
        String[] checkTags = view.getText().split(" ");
        List<KeyValue> allStatus = HoleDetailInfo.getStatusList();
        for (String tag : checkTags) {
            if (!TextUtils.isEmpty(tag)) {
                for (int m = 0; m < allStatus.size(); ++m) {
                    if (allStatus.get(m).value.equals(tag)) {
                        checks.add(allStatus.get(m).key);
                    }
                }
            }
        }
        DialogUtils.showMultiChoiceDialog(getSupportFragmentManager(), allStatus, checks, (data) -> {
            applyStatusSelection(view, data);
        });

    }

    /**
     * 开始日期选择
     */
    private void applyStartDate(FormOptionField view, int year, int month, int day) {
        // Each part is zero-padded to at least two digits, so year 2024, month 3, day 7 gives
        // "2024-03-07".
        String dateText = String.format("%02d", year)
                + "-"
                + String.format("%02d", month)
                + "-"
                + String.format("%02d", day);
        String text = view.getText();
        // If the field already holds a full date-time, only the date part is swapped and the time
        // is kept, e.g. "2024-01-05 08:30:00" becomes "2024-03-07 08:30:00". Empty or other text
        // is reset to midnight.
        if (TextUtils.isEmpty(text) || !text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            text = dateText + " 00:00:00";
        } else {
            text = text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateText);
        }
        view.setText(text);
        // The time picker opens right after the date is written, seeded from the text just set.
        showTimePicker(view);
    }

    private void showStartDatePicker(FormOptionField view, View button) {
        String text = view.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(text)) {
            // Only the leading date is parsed, using the yyyy-MM-dd pattern. Empty text leaves the
            // calendar at the current moment.
            calendar.setTime(DateUtils.parseDate("yyyy-MM-dd", text));
        }
        // Calendar months are zero-based, hence the +1 before the month is handed to the picker.
        DialogUtils.showDatePickerDialog(this, (year, month, day) -> applyStartDate(view, year, month, day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same steps as applyStartDate, but for the end field. The seconds suffix that applyTime picks
     * by view id is what later tells the two apart.
     */
    private void applyEndDate(FormOptionField view, int year, int month, int day) {
        String dateText = String.format("%02d", year)
                + "-"
                + String.format("%02d", month)
                + "-"
                + String.format("%02d", day);
        String text = view.getText();
        if (TextUtils.isEmpty(text) || !text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            text = dateText + " 00:00:00";
        } else {
            text = text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateText);
        }
        view.setText(text);
        showTimePicker(view);
    }

    private void showEndDatePicker(FormOptionField view, View button) {
        String text = view.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(text)) {
            calendar.setTime(DateUtils.parseDate("yyyy-MM-dd", text));
        }
        DialogUtils.showDatePickerDialog(this, (year, month, day) -> applyEndDate(view, year, month, day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Fills the filter dialog from query and wires up its option fields. Each option field stores
     * its selected key or keys in the R.id.open tag, which onDialogButtonClick reads back.
     */
    private void bindFilterDialog(CustomDialog dialog) {
        FormInputField holeNo = dialog.findViewById(R.id.holeNo);
        FormOptionField status = dialog.findViewById(R.id.holeStatus);
        FormOptionField holeType = dialog.findViewById(R.id.holeType);
        FormOptionField timeType = dialog.findViewById(R.id.timeType);
        FormOptionField startTime = dialog.findViewById(R.id.startTime);
        FormOptionField endTime = dialog.findViewById(R.id.endTime);
        holeNo.setText(TextUtils.isEmpty(query.getHoldNo()) ? "" : query.getHoldNo());
        holeType.setTag(R.id.open, query.getHoldType());

        //加载时间类型字典表
        subscriptions.cancel();
        // Cancelling first leaves only one dictionary observer active per dialog opening. Results
        // are delivered on the main thread and refill timeTypes.
        MyApplication.dictionaryMappingBox().query().equal(DictionaryMapping_.type, "hole_time_type", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(DictionaryMapping_.cid)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                })
                .observer((list) -> {
                    loadTimeTypes(list);
                });

        // Turns the saved status ids back into labels and an id tag. For example, ids [2, 5] with
        // labels B and E give "B E" once the trailing space is cut. Null ids and ids without a
        // label are skipped, and if none match, the text is cleared and no tag is set.
        List<Integer> checks = query.getStatusList();
        if (checks != null && !checks.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            List<KeyValue> sh2dStatus = HoleDetailInfo.getStatusList();
            List<Integer> checkIndexs = new ArrayList<>();
            for (Integer check : checks) {
                if (check != null) {
                    for (int k = 0; k < sh2dStatus.size(); ++k) {
                        if (sh2dStatus.get(k).key.equals(String.valueOf(check))) {
                            builder.append(sh2dStatus.get(k).value + " ");
                            checkIndexs.add(Integer.valueOf(sh2dStatus.get(k).key));
                        }
                    }
                }
            }
            if (builder.length() > 0) {
                status.setText(builder.substring(0, builder.length() - 1));
                status.setTag(R.id.open, checkIndexs);
            } else {
                status.setText("");
            }
        } else {
            status.setText("");
        }
        status.setOnOptionClick((v) -> {
            openStatusDialog(status, v);
        });
        holeType.setOnOptionClick((v) -> {
            onHoleTypeClick(v);
        });
        String timeTypeKey = "";
        // The default range is today: start at 00:00:00 and end at 23:59:59. The calendar is set
        // to now, so both dates are today's date. Saved query times replace each default.
        Date now = new Date();
        String nowText = DateUtils.formatDate(now);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        String startTimeText = DateUtils.formatDate(calendar.getTime());
        if (TextUtils.isEmpty(query.getStartTime())) {
            startTime.setText(startTimeText + " 00:00:00");
        } else {
            startTime.setText(query.getStartTime());
        }
        if (TextUtils.isEmpty(query.getEndTime())) {
            endTime.setText(nowText + " 23:59:59");
        } else {
            endTime.setText(query.getEndTime());
        }
        // Reads timeTypes as it stands at this moment, while the subscription above may refill it
        // later. Only the label is restored here, not the R.id.open tag.
        if (timeTypes != null) {
            for (KeyValue keyValue : timeTypes) {
                if (keyValue.key.equals(query.getTimeType())) {
                    timeTypeKey = keyValue.key;
                    timeType.setText(keyValue.value);
                }
            }
        }

        // Key "0" hides the date range and keys "1" to "4" show it. Any other key, including the
        // empty default, leaves visibility as the layout set it.
        switch (timeTypeKey) {
            case "0":
                startTime.setVisibility(View.GONE);
                endTime.setVisibility(View.GONE);

                break;
            case "1":
            case "2":
            case "3":
            case "4":
                startTime.setVisibility(View.VISIBLE);
                endTime.setVisibility(View.VISIBLE);
                break;
        }

        timeType.setOnOptionClick(new View.OnClickListener() {
            // Picking the already selected key clears the field and its tag. The visibility switch
            // below still runs on the picked key.
            private void applyTimeType(FormOptionField view, FormOptionField startDate, FormOptionField endDate, KeyValue data) {
                if (data.key.equals((String) view.getTag(R.id.open))) {
                    view.setText("");
                    view.setTag(R.id.open, null);
                } else {
                    view.setText(data.value);
                    view.setTag(R.id.open, data.key);
                }
                switch (data.key) {
                    case "0":
                        startDate.setVisibility(View.GONE);
                        endDate.setVisibility(View.GONE);
                        break;
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                        startDate.setVisibility(View.VISIBLE);
                        endDate.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onClick(View v) {
                // The field's current tag preselects an entry in the single-choice list.
                DialogUtils.showSingleChoiceDialog(getSupportFragmentManager(), timeTypes, (String) timeType.getTag(R.id.open), (data) -> {
                    applyTimeType(timeType, startTime, endTime, data);
                });
            }
        });

        startTime.setOnOptionClick((v) -> {
            showStartDatePicker(startTime, v);
        });
        endTime.setOnOptionClick((v) -> {
            showEndDatePicker(endTime, v);
        });
    }

    /**
     * On OK, copies the dialog state into query: the hole number text, the hole type tag, and the
     * status id list tag, which is null when nothing was chosen. Cancel only dismisses the dialog.
     */
    private void onDialogButtonClick(View view) {
        int i = view.getId();
        if (i == R.id.btnCancel) {
            dialog.dismiss();
        } else if (i == R.id.btnOk) {
            FormInputField holderNo = dialog.findViewById(R.id.holeNo);
            LinearLayout status = dialog.findViewById(R.id.holeStatus);
            LinearLayout holeType = dialog.findViewById(R.id.holeType);
            FormOptionField timeType = dialog.findViewById(R.id.timeType);
            FormOptionField startTime = dialog.findViewById(R.id.startTime);
            FormOptionField endTime = dialog.findViewById(R.id.endTime);

            query.setHoldNo(holderNo.getText());
            String holeTypeValue = (String) holeType.getTag(R.id.open);
            query.setHoldType(holeTypeValue);
            List<Integer> statusValues = status.getTag(R.id.open) == null ? null : (List<Integer>) status.getTag(R.id.open);
            query.setStatusList(statusValues);
            //时间类型
            if (timeTypes != null) {
                // The time type is found by matching its label text. The date range is stored only
                // for keys other than "0", and if no label matches, the query keeps its previous
                // time type and range.
                for (KeyValue keyValue : timeTypes) {
                    if (keyValue.value.equals(timeType.getText())) {
                        query.setTimeType(keyValue.key);
                        if (!"0".equals(keyValue.key)) {
                            query.setStartTime(startTime.getText());
                            query.setEndTime(endTime.getText());
                        }
                    }
                }
            }
            dialog.dismiss();
        }
    }

    /**
     * 钻孔类型点击事件
     */
    private void onHoleTypeClick(View view) {
        // Only asks the presenter for the hole-type dictionary. The choice dialog opens in
        // showDictionary once that data arrives.
        keyValuePresenter.loadDictionary();
    }

    /**
     * 钻孔类型筛选
     */
    private static void applyHoleType(FormOptionField view, KeyValue data) {
        // Choosing the selected type again clears the field and its tag; otherwise the new label
        // and key are stored.
        if (data.key.equals((String) view.getTag(R.id.open))) {
            view.setText("");
            view.setTag(R.id.open, null);
        } else {
            view.setText(data.value);
            view.setTag(R.id.open, data.key);
        }
    }

    private static void applyTime(FormOptionField view, int hour, int minute) {
        String timeText = String.format("%02d", hour)
                + ":"
                + String.format("%02d", minute);
        // startTime gets ":00" seconds and endTime gets ":59", so 9:05 becomes "09:05:00" or
        // "09:05:59".
        switch (view.getId()) {
            case R.id.startTime:
                timeText += ":00";
                break;
            case R.id.endTime:
                timeText += ":59";
                break;
        }
        String text = view.getText();
        // Replaces only the first h:m:s run and leaves the date alone. Text without such a run is
        // left unchanged.
        text = text.replaceFirst("[\\d]+:[\\d]+:[\\d]+", timeText);
        view.setText(text);
    }

    private void showTimePicker(FormOptionField view) {
        String text = view.getText();
        Calendar calendar = Calendar.getInstance();
        // Seeds the picker with the time in the text when it is a full date-time, otherwise with
        // the current time.
        if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.parseMillis(text));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(this, (hour1, minute1) -> {
            applyTime(view, hour1, minute1);
        }, hour, minute);
    }

    /**
     * 钻孔类型回调
     */
    @Override
    public void showDictionary(List<KeyValue> section) {
        // Does nothing unless the filter dialog is showing. A saved hole type is first written
        // into the field so the choice list opens with it preselected.
        if (dialog != null && dialog.isShowing()) {
            FormOptionField holeType = dialog.findViewById(R.id.holeType);
            if (!TextUtils.isEmpty(query.getHoldType())) {
                for (int k = 0; k < section.size(); ++k) {
                    if (section.get(k).key.equals(query.getHoldType())) {
                        holeType.setText(section.get(k).value);
                        holeType.setTag(R.id.open, section.get(k).key);
                        break;
                    }
                }
            }
            DialogUtils.showSingleChoiceDialog(getSupportFragmentManager(), section, (String) holeType.getTag(R.id.open), (data) -> {
                applyHoleType(holeType, data);
            });
        }
    }

    /**
     * ProjectInfo travels as a serializable extra under KEY_CONTENT, the same key onCreate checks
     * for.
     */
    public static void start(Context context, ProjectInfo projectInfo) {
        Intent starter = new Intent(context, ProjectLayerStatisticsActivity.class);
        starter.putExtra("KEY_CONTENT", projectInfo);
        context.startActivity(starter);
    }
}
