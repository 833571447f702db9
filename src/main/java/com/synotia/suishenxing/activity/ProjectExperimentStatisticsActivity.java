/*
 * Shows a project's statistics in a zoomable SmartTable. start passes a ProjectInfo and a title,
 * and onCreate reads both. The title picks the branch: "锥探统计" selects clearLayer on load,
 * selectLayer on download and the getDptStatistics list; any other title selects renameLayer,
 * removeLayer and getSptStatistics. The showStatistics callback stores the chosen list and
 * rebuilds the table, and showImage opens a file URI. Other helpers fill dialog form fields: a
 * toggled hole-type choice and a time picker that rewrites the time part of a date-time text.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.HoleDetailQuery;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.ProjectExperimentStatistics;
import com.synotia.suishenxing.mvp.presenter.KeyValuePresenter;
import com.synotia.suishenxing.mvp.presenter.ProjectExperimentPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormOptionField;

import io.objectbox.reactive.DataSubscriptionList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.contract.DictionaryContract;
import app.contract.ProjectExperimentContract;
import table.paint.TextStyle;
import app.view.RxContract;

/**
 * 项目试验统计
 */
public class ProjectExperimentStatisticsActivity extends BaseActivity implements ProjectExperimentContract.ProjectExperimentView, DictionaryContract.DictionaryView {
    private ProjectInfo projectInfo;
    /**
     * Rows are ExperimentStatistics objects, and each Column names the row field it shows.
     */
    private SmartTable<ProjectExperimentStatistics.ExperimentStatistics> table;
    private List<ProjectExperimentStatistics.ExperimentStatistics> statisticsList;

    /**
     * These columns are created anew on every initTable call.
     */
    Column<String> actHitNumColumn;
    Column<String> editHitNumColumn;
    Column<String> holeNoColumn;
    Column<String> codeColumn;
    Column<String> labelColumn;
    Column<String> soilNameColumn;
    Column<String> ageCauseColumn;

    /**
     * showDictionary fills this dialog's holeType field and does nothing while the dialog is null
     * or not showing.
     */
    private CustomDialog dialog;

    /**
     * Cancelled in onDestroy before the base teardown.
     */
    private DataSubscriptionList subscription = new DataSubscriptionList();

    /**
     * 统计图表title
     */
    private String title;

    /**
     * 查询条件
     */
    private HoleDetailQuery holeDetailQuery = new HoleDetailQuery();

    private KeyValuePresenter reportPresenter;
    private ProjectExperimentPresenter statisticsPresenter;

    List<KeyValue> holeTypes = new ArrayList<>();

    /**
     * Both presenters are handed to the base and kept in fields. onCreate calls
     * statisticsPresenter right after super.onCreate, so the field must be set by then.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> delegates) {
        delegates.add(statisticsPresenter = new ProjectExperimentPresenter(this));
        delegates.add(reportPresenter = new KeyValuePresenter(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_experiment_statistics);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        table = findViewById(R.id.table);
        // Without a KEY_CONTENT extra, projectInfo and title stay null and no data is requested.
        if (getIntent() != null && getIntent().getExtras().containsKey("KEY_CONTENT")) {
            projectInfo = (ProjectInfo) getIntent().getSerializableExtra("KEY_CONTENT");
            title = getIntent().getStringExtra("KEY_TITLE");
            setTitle(title);
            // The title string picks the presenter call, matching the split in the download menu
            // item and in showStatistics.
            if ("锥探统计".equals(title)) {
                statisticsPresenter.clearLayer(projectInfo.getProjectId());
            } else {
                statisticsPresenter.renameLayer(projectInfo.getProjectId());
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
        subscription.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception, for example from a null projectInfo when the screen started without
        // KEY_CONTENT, is printed and the item is reported as unhandled.
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
                return true;
            }
            if (id == R.id.id_download_report) {
                if ("锥探统计".equals(title)) {
                    statisticsPresenter.selectLayer(projectInfo.getProjectId());
                } else {
                    statisticsPresenter.removeLayer(projectInfo.getProjectId());
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared menu_hole_view menu has a search item that this screen hides.
        menu.findItem(R.id.id_menu_search).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Builds the columns and binds the current statisticsList. Each showStatistics call runs it
     * again, replacing the previous data.
     */
    private void initTable() {
        holeNoColumn = new Column<>("钻孔编号", "holeNo");
        // Equal neighbouring cells are merged, and setMaxMergeCount(9) caps each merged block at 9
        // rows.
        holeNoColumn.setAutoMerge(true);
        holeNoColumn.setMaxMergeCount(9);


        codeColumn = new Column<>("地层编号", "code");
        // Fixed columns stay in place while the table scrolls sideways.
        codeColumn.setFixed(true);
        codeColumn.setAutoMerge(true);
        codeColumn.setMaxMergeCount(9);

        ageCauseColumn = new Column<>("时代成因", "ageCause");
        ageCauseColumn.setAutoMerge(true);
        ageCauseColumn.setMaxMergeCount(9);

        soilNameColumn = new Column<>("岩土名称", "soilName");
        soilNameColumn.setAutoMerge(true);
        soilNameColumn.setMaxMergeCount(9);

        labelColumn = new Column<>("项次", "label");
        labelColumn.setFixed(true);

        actHitNumColumn = new Column<>("击数", "actHitNum");
        editHitNumColumn = new Column<>("校正击数", "editHitNum");


        // Columns display in the order passed: code, age cause, soil name, label, hit count,
        // corrected hit count.
        TableData<ProjectExperimentStatistics.ExperimentStatistics> tableData = new TableData("", statisticsList, codeColumn, ageCauseColumn,
                soilNameColumn, labelColumn, actHitNumColumn, editHitNumColumn);

        TextStyle tex = new TextStyle(this, 12, androidx.core.content.ContextCompat.getColor(this, R.color.colorBlack));
        TextStyle topTex = new TextStyle(this, 12, androidx.core.content.ContextCompat.getColor(this, R.color.dark_text));

        table.getConfig().setColumnTitleStyle(tex);
        table.getConfig().setContentStyle(topTex);

        table.getConfig().setShowXSequence(false);
        table.getConfig().setShowYSequence(false);
        table.getConfig().setShowTableName(false);
        // A title size of 0, together with the hidden table name, removes the title band.
        table.getTableTitle().setSize(0);
        // Enables pinch zoom between 0.2x and 2x.
        table.setZoom(true, 2, 0.2f);

        table.setTableData(tableData);
    }

    /**
     * 跳转至试验统计页
     */
    public static void start(Context context, ProjectInfo projectInfo, String title) {
        Intent intent = new Intent(context, ProjectExperimentStatisticsActivity.class);
        intent.putExtra("KEY_CONTENT", projectInfo);
        intent.putExtra("KEY_TITLE", title);
        context.startActivity(intent);
    }

    @Override
    public void showImage(Uri uri) {
        FileUtils.openFile(ProjectExperimentStatisticsActivity.this, uri);
    }


    /**
     * Toggles the selection stored in tag R.id.open. With tag "A", picking "A" clears the text and
     * tag, while picking "B" shows B's value and stores "B". A null tag never equals a key, so the
     * first pick always sets.
     */
    private static void applyHoleType(FormOptionField holeType, KeyValue keyValue) {
        if (keyValue.key.equals((String) holeType.getTag(R.id.open))) {
            holeType.setText("");
            holeType.setTag(R.id.open, null);
        } else {
            holeType.setText(keyValue.value);
            holeType.setTag(R.id.open, keyValue.key);
        }
    }

    private void showTimePicker(FormOptionField formOptionField) {
        String date = formOptionField.getText();
        Calendar calendar = Calendar.getInstance();
        // Only text shaped like digits-digits-digits digits:digits:digits seeds the picker;
        // anything else starts it at the current time.
        if (!TextUtils.isEmpty(date) && date.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.parseTime(date));
        }
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(this, (hourOfDay1, minute1) -> applyTime(formOptionField, hourOfDay1, minute1), hourOfDay, minute);
    }

    private static void applyTime(FormOptionField formOptionField, int hourOfDay, int minute) {
        // Example: 9 h and 5 min give "09:05"; the startTime field then gets "09:05:00", endTime
        // gets "09:05:59", and any other field keeps "09:05".
        String time = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
        switch (formOptionField.getId()) {
            case R.id.startTime:
                time = time + ":00";
                break;
            case R.id.endTime:
                time = time + ":59";
                break;
        }
        // Only the first h:m:s group is replaced and the date part is kept. Text without such a
        // group is set back unchanged.
        String date = formOptionField.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
        formOptionField.setText(date);
    }

    @Override
    public void showDictionary(List<KeyValue> dictionary) {
        // Dictionary results that arrive while no dialog is showing are dropped.
        if (dialog == null || !dialog.isShowing()) return;

        FormOptionField holeType = dialog.findViewById(R.id.holeType);
        //编辑状态下已有值的话，弹框打开时要能显示原值
        if (!TextUtils.isEmpty(holeDetailQuery.getHoldType())) {
            for (int i = 0; i < dictionary.size(); i++) {
                if (dictionary.get(i).key.equals(holeDetailQuery.getHoldType())) {
                    holeType.setText(dictionary.get(i).value);
                    holeType.setTag(R.id.open, dictionary.get(i).key);
                    break;
                }
            }
        }
        // The current tag is passed as the preselected key, and the picked item goes through
        // applyHoleType.
        DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), dictionary, (String) holeType.getTag(R.id.open),
                keyValue -> applyHoleType(holeType, keyValue));
    }

    @Override
    public void showStatistics(ProjectExperimentStatistics projectExperimentStatistics) {
        // The title chooses the list, the same split used in onCreate and the menu.
        if ("锥探统计".equals(title)) {
            statisticsList = projectExperimentStatistics.getDptStatistics();
        } else {
            statisticsList = projectExperimentStatistics.getSptStatistics();
        }
        initTable();
    }
}
