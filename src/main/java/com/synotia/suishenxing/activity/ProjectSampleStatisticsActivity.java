/*
 * Shows a project's sample counts per layer in a SmartTable with a totals row, above which sits a
 * lab-sample summary text. onCreate reads the ProjectInfo passed by start() and asks the presenter
 * for both the lab sample data and the sample statistics. showLabSampleStatistics writes the first
 * into labContent, and showProjectSampleStatistics stores the second and then builds the table
 * from it.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welbefen.lib.mvp.view.BaseActivity;
import app.contract.SampleStatisticsContract;
import app.view.RxContract;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.HoleDetailQuery;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.LabSampleLayerStatistics;
import com.synotia.suishenxing.beans.layer.ProjectSampleStatisticsResult;
import com.synotia.suishenxing.beans.layer.ProjectSampleStatisticsVo;
import com.synotia.suishenxing.mvp.presenter.SampleStatisticsPresenter;

import io.objectbox.reactive.DataSubscriptionList;

import java.util.List;

import table.paint.TextStyle;

public class ProjectSampleStatisticsActivity extends BaseActivity implements SampleStatisticsContract.View2 {
    Column<String> codeColumn, ageCauseColumn, soilNameColumn;
    Column<Integer> rockLayerQuantityColumn, soilLayerQuantityColumn, waterLayerQuantityColumn, sandLayerQuantityColumn, totalColumn;
    private SmartTable<ProjectSampleStatisticsVo> table;
    private TextView labContent;
    private SampleStatisticsPresenter presenter;
    private ProjectInfo projectInfo;
    private ProjectSampleStatisticsResult result;

    /**
     * Must run only after result is set, because the rows come from result.getStatisticsVos(). The
     * columns are recreated on every call.
     */
    private void initTable() {
        codeColumn = new Column<>("地层编号", "code");
        codeColumn.setAutoMerge(true);
        // Fixed columns stay in place during sideways scrolling, and auto-merge joins adjacent
        // equal cells vertically.
        codeColumn.setFixed(true);

        ageCauseColumn = new Column<>("时代成因", "ageCause");
        ageCauseColumn.setAutoMerge(true);
        soilNameColumn = new Column<>("岩土名称", "soilName");
        soilNameColumn.setAutoMerge(true);
        soilNameColumn.setFixed(true);

        rockLayerQuantityColumn = new Column<>("岩样(件)", "rockLayerQuantity");
        // Auto-count columns are summed into the count row that setShowCount enables below.
        rockLayerQuantityColumn.setAutoCount(true);
        soilLayerQuantityColumn = new Column<>("土样(件)", "soilLayerQuantity");
        soilLayerQuantityColumn.setAutoCount(true);
        waterLayerQuantityColumn = new Column<>("水样(件)", "waterLayerQuantity");
        waterLayerQuantityColumn.setAutoCount(true);
        sandLayerQuantityColumn = new Column<>("砂样(件)", "sandLayerQuantity");
        sandLayerQuantityColumn.setAutoCount(true);
        totalColumn = new Column<>("总计", "total");
        totalColumn.setAutoCount(true);

        TableData<ProjectSampleStatisticsVo> tableData = new TableData<>("", result.getStatisticsVos(),
                codeColumn
                , ageCauseColumn
                , soilNameColumn
                , rockLayerQuantityColumn
                , soilLayerQuantityColumn
                , waterLayerQuantityColumn
                , sandLayerQuantityColumn
                , totalColumn);
        tableData.setShowCount(true);
        TextStyle textStyle = new TextStyle(this, 12, ContextCompat.getColor(this, R.color.colorBlack));
        TextStyle titleStyle = new TextStyle(this, 12, ContextCompat.getColor(this, R.color.dark_text));
        table.getConfig().setColumnTitleStyle(textStyle);
        table.getConfig().setContentStyle(titleStyle);
        // The count row reuses the content text style.
        table.getConfig().setCountStyle(titleStyle);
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
        // Assigning inside add() gives onCreate a presenter reference to call afterwards.
        presenters.add(presenter = new SampleStatisticsPresenter(this));
    }

    public static void start(Context context, ProjectInfo projectInfo) {
        Intent starter = new Intent(context, ProjectSampleStatisticsActivity.class);
        starter.putExtra("KEY_CONTENT", projectInfo);
        context.startActivity(starter);
    }

    private DataSubscriptionList subscriptions = new DataSubscriptionList();
    private HoleDetailQuery query = new HoleDetailQuery();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_sample_statistics);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        table = (SmartTable<ProjectSampleStatisticsVo>) findViewById(R.id.table);
        labContent = findViewById(R.id.labContent);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("KEY_CONTENT")) {
                projectInfo = (ProjectInfo) getIntent().getSerializableExtra("KEY_CONTENT");
                // Two separate loads for the same project id. Each one reports back through its
                // own callback below.
                presenter.loadLabSample(projectInfo.getProjectId());
                presenter.loadSampleStatistics(projectInfo.getProjectId());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels anything held in the subscription list before the activity goes away.
        subscriptions.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void showLabSampleStatistics(LabSampleLayerStatistics labSampleLayerStatistics) {
        // Displays the bean's toString output exactly as returned.
        labContent.setText(labSampleLayerStatistics.toString());
    }

    @Override
    public void showProjectSampleStatistics(ProjectSampleStatisticsResult result) {
        // Stored before initTable, which reads its statistics list.
        this.result = result;
        initTable();
    }
}
