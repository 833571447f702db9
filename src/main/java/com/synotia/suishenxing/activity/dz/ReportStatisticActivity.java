/*
 * Lets a logged-in user pick a statistics type, a region and a date range, then sends the query to
 * one of four presenters and shows the result in a single RecyclerView. Types and regions offered
 * are limited by the account's permissions and can be prefilled through launchWithFilters extras.
 * Each result callback caches its data in a field; the list binders read those fields when items
 * are bound. The options menu reads them to decide whether the download item shows and what to
 * save. initView needs the layout set, so it runs after setContentView in onCreate.
 */
package com.synotia.suishenxing.activity.dz;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HiddenStatistics;
import com.synotia.suishenxing.beans.HiddenStatisticsList;
import com.synotia.suishenxing.beans.ReportStatistics;
import com.synotia.suishenxing.beans.ReportStatisticsList;
import com.synotia.suishenxing.beans.RiskStatistics;
import com.synotia.suishenxing.beans.RiskStatisticsList;
import com.synotia.suishenxing.beans.SurveyStatistics;
import com.synotia.suishenxing.beans.SurveyStatisticsList;
import com.synotia.suishenxing.beans.binders.HiddenStatisticsBinder;
import com.synotia.suishenxing.beans.binders.ReportStatisticsBinder;
import com.synotia.suishenxing.beans.binders.RegionStatisticsBinder;
import com.synotia.suishenxing.beans.binders.SurveyStatisticsBinder2;
import com.synotia.suishenxing.beans.binders.StatisticsDescBinder;
import com.synotia.suishenxing.conf.Constants;
import com.synotia.suishenxing.mvp.presenter.HiddenStatisticsPresenter;
import com.synotia.suishenxing.mvp.presenter.SurveyStatisticsPresenter;
import com.synotia.suishenxing.mvp.presenter.ReportStatisticsPresenter;
import com.synotia.suishenxing.mvp.presenter.RiskStatisticsPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormOptionField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

import me.drakeet.multitype.MultiTypeAdapter;

import app.editor.HiddenStatisticsSource;
import app.editor.RiskStatisticsSource;
import app.editor.TitleProvider;

import app.view.RxContract;

import app.contract.HiddenStatisticsContract;
import app.contract.ReportStatisticsListContract;
import app.contract.RiskStatisticsContract;
import app.contract.SurveyStatisticsContract;

/**
 * 统计数据查询
 */
public class ReportStatisticActivity extends BaseActivity implements ReportStatisticsListContract.ReportStatisticsListView,
        RiskStatisticsContract.View2, HiddenStatisticsContract.View2, SurveyStatisticsContract.View2 {
    /**
     * Intent extra keys written by launchWithFilters and read back in initView to prefill the
     * filters; both sides must use these same constants.
     */
    private final static String STARTDATE_KEY="KEY_STARTDATE";
    private final static String ENDDATE_KEY="KEY_ENDDATE";
    private final static String PROJECT_KEY="KEY_PROJECT";
    private final static String REGION_KEY="KEY_REGION";
    /**
     * The four type labels. The same literal text is the case label in the search, download and
     * menu switches, so changing one here without those switches leaves that type matching no
     * case. Index order matches the permission checks in loadPermittedTypes.
     */
    private static final List<String> reportTypes = new ArrayList<String>() {
        {
            add("日报");
            add("应急调查");
            add("隐患点");
            add("风险点");
        }
    };
    /**
     * The first list is what gets shown, and its items decide whether download is visible; the
     * third maps ids to entries for the binder lookups. The second list only adds description text
     * to the header.
     */
    private Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> riskData;
    private Triple<HiddenStatisticsList, HiddenStatisticsList, Map<String, HiddenStatistics>> hiddenData;
    /**
     * Both stay null until their first result arrives; the download handler relies on that null to
     * ask the user to query first.
     */
    private ReportStatisticsList dailyReport;
    private SurveyStatisticsList surveyList;
    private RiskStatisticsPresenter riskPresenter;
    private HiddenStatisticsPresenter hiddenPresenter;
    private ReportStatisticsPresenter dailyPresenter;
    private SurveyStatisticsPresenter surveyPresenter;
    /**
     * Filled by loadRegions; feeds the region picker and decides whether a REGION_KEY extra is
     * accepted.
     */
    private List<String> regions;
    /**
     * 有权限访问的类型
     */
    private List<String> permittedTypes;
    private FormOptionField typeField;
    private FormOptionField regionField;
    private FormOptionField startDateField;
    private FormOptionField endDateField;
    private Button searchButton;
    private RecyclerView resultList;

    /**
     * One adapter serves all four types; each result callback replaces the whole item list, so
     * only the most recent result is on screen.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * 加载有权限访问的类型
     */
    private void loadPermittedTypes(Account account) {
        // The list is created before the login check, so later isEmpty calls never meet null even
        // when the user is not logged in.
        permittedTypes = new ArrayList<>();
        if (!Account.isLogin(account)) {
            showToast("暂无权限操作，请联系管理员");
            return;
        }
        // Labels are added in reportTypes order, so the default permittedTypes.get(0) in initView
        // is the first permitted type. For example, survey and risk permitted only gives [应急调查,
        // 风险点] and the default 应急调查.
        if (account.checkPermit("report_statistics_project_daily",true)){
                permittedTypes.add(reportTypes.get(0));
        }
        if (account.checkPermit("report_statistics_project_survey",true)) {
            permittedTypes.add(reportTypes.get(1));
        }
        if (account.checkPermit("report_statistics_project_hidden",true)) {
            permittedTypes.add(reportTypes.get(2));
        }
        if (account.checkPermit("report_statistics_project_risk",true)) {
            permittedTypes.add(reportTypes.get(3));
        }
    }

    /**
     * 加载有权限访问的区域
     */
    private void loadRegions(Account account) {
        // Created before the login check for the same reason as permittedTypes: an empty list, not
        // null, means no access.
        regions = new ArrayList<>();
        if (!Account.isLogin(account)) {
            showToast("暂无权限操作，请联系管理员");
            return;
        }
        List<String> temp = new ArrayList<>();
        if (Account.isLogin(account)) {
            // Walks Constants.districtNames in order and keeps a name only if the account holds
            // the permission code mapped to it in districtReportCodes. The kept order is therefore
            // districtNames order, which makes regions.get(0) the default region.
            int size=Constants.districtNames.size();
            for (int i=0;i<size;i++){
                String name = Constants.districtNames.get(i);
                if (account.checkPermit(Constants.districtReportCodes.get(name),true))
                    temp.add(name);
            }
            regions.clear();
            regions.addAll(temp);
        }
    }

    /**
     * 选择类型
     */
    private void applyType(String s) {
        // invalidateOptionsMenu re-runs onPrepareOptionsMenu, so the download item reflects the
        // cached data of the newly chosen type rather than the previous one.
        typeField.setText(s);
        invalidateOptionsMenu();
    }

    private void showRegionPicker(View view) {
        String initValue = regionField.getText();
        // An empty list means no district permission; a toast replaces an empty choice dialog.
        if (regions.isEmpty()){
            showToast("暂无权限操作，请联系管理员");
            return;
        }
        DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), regions, initValue, this::applyRegion);
    }

    private void copyToClipboard(String s) {
        // Called by StatisticsDescBinder with a header description; setText replaces the clipboard
        // content with that plain text.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(s);
        showToast("复制成功了");
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ReportStatisticActivity.class);
        context.startActivity(intent);
    }
    /**
     * Only non-empty arguments become extras, so initView falls back to its defaults for every
     * omitted filter. project must equal one of the permitted labels and region a permitted region
     * name, or initView ignores them.
     */
    public static void launchWithFilters(Context context,String project,String region,String startDate,String endDate) {
        Intent intent = new Intent(context, ReportStatisticActivity.class);
        if (!TextUtils.isEmpty(project)) {
            intent.putExtra(PROJECT_KEY,project);
        }
        if (!TextUtils.isEmpty(region)) {
            intent.putExtra(REGION_KEY,region);
        }
        if (!TextUtils.isEmpty(startDate)) {
            intent.putExtra(STARTDATE_KEY,startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            intent.putExtra(ENDDATE_KEY,endDate);
        }
        context.startActivity(intent);
    }

    private void initView() {
        // Permissions load before any listener or default is set, because the pickers and the
        // default selection at the end both read permittedTypes and regions.
        Account account = Account.loadDefault(this);
        loadPermittedTypes(account);
        loadRegions(account);
        startDateField = findViewById(R.id.options_date_start);
        endDateField = findViewById(R.id.options_date_end);
        regionField = findViewById(R.id.options_region);
        typeField = findViewById(R.id.options_project);
        typeField.setOnOptionClick(v -> {
            String initValue = typeField.getText();
            if (permittedTypes.isEmpty()){
                showToast("暂无权限操作，请联系管理员");
                return;
            }
            DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), permittedTypes, initValue, this::applyType);
        });
        regionField.setOnOptionClick(this::showRegionPicker);//点击显示区域选择

        searchButton = findViewById(R.id.btnSearch);
        resultList = findViewById(R.id.swipe_target);
        // MultiTypeAdapter picks a binder by the item's class, so each result type gets its own
        // binder and header descriptions are plain Strings with their own binder.
        resultList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The source reads riskData when an item is bound, not when it is registered, so later
        // results are seen without registering again; before any risk result it returns null.
        adapter.register(RiskStatistics.class, new RegionStatisticsBinder(this, new RiskStatisticsSource() {
            @Override
            public String getId() {
                if (null == riskData || null == riskData.getSecond()) {
                    return null;
                }
                return riskData.getFirst().getEndDate();
            }

            @Override
            public RiskStatistics loadRiskStatistics(String id) {
                // A missing id or no result yet both give null rather than an exception.
                if (null == riskData || !riskData.getThird().containsKey(id)) {
                    return null;
                }
                return riskData.getThird().get(id);
            }
        }));
        // The title is the update time of the cached daily result, read lazily; null before the
        // first daily result.
        adapter.register(ReportStatistics.class, new ReportStatisticsBinder(this, new TitleProvider() {
            @Override
            public String getTitle() {
                if (null != dailyReport) {
                    return dailyReport.getUpdateTime();
                }
                return null;
            }
        }));
        adapter.register(SurveyStatistics.class, new SurveyStatisticsBinder2(this, new TitleProvider() {
            @Override
            public String getTitle() {
                if (null != surveyList) {
                    return surveyList.getUpdateTime();
                }
                return null;
            }
        }));
        // Same lazy pattern as the risk source, reading hiddenData at bind time.
        adapter.register(HiddenStatistics.class, new HiddenStatisticsBinder(this, new HiddenStatisticsSource() {
            @Override
            public String getId() {
                if (null == hiddenData || null == hiddenData.getSecond()) {
                    return null;
                }
                return hiddenData.getSecond().getEndDate();
            }

            @Override
            public HiddenStatistics loadHiddenStatistics(String id) {
                if (null == hiddenData || !hiddenData.getThird().containsKey(id)) {
                    return null;
                }
                return hiddenData.getThird().get(id);
            }
        }));
        // Strings in the list are the header descriptions built by the result callbacks; the
        // binder passes tapped text to copyToClipboard.
        adapter.register(String.class, new StatisticsDescBinder(this::copyToClipboard));
        resultList.setAdapter(adapter);
        startDateField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = startDateField.getText();
                final Calendar cal = Calendar.getInstance();
                // The picker opens on the field's current date when it has one, otherwise on
                // today.
                if (!TextUtils.isEmpty(date))
                    cal.setTime(DateUtils.parseDate(date));
                // %02d pads month and day to two digits, so month 3 and day 5 become 03 and 05; a
                // four-digit year is unchanged.
                DialogUtils.DateSetListener dateSetListener = (year, month, day) -> {
                    String startDate = String.format("%02d", year) + "-"
                            + String.format("%02d", month) + "-"
                            + String.format("%02d", day);
                    startDateField.setText(startDate);
                };
                // Calendar.MONTH is zero-based, so the +1 hands the dialog a month in 1 to 12, and
                // the listener writes the month it receives straight into the text.
                DialogUtils.showDatePickerDialog(ReportStatisticActivity.this, dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            }
        });
        endDateField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = endDateField.getText();
                final Calendar cal = Calendar.getInstance();
                if (!TextUtils.isEmpty(date))
                    cal.setTime(DateUtils.parseDate(date));
                DialogUtils.DateSetListener dateSetListener = (year, month, day) -> {
                    String endDate = String.format("%02d", year) + "-"
                            + String.format("%02d", month) + "-"
                            + String.format("%02d", day);
                    endDateField.setText(endDate);
                };
                DialogUtils.showDatePickerDialog(ReportStatisticActivity.this, dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending start-of-day and end-of-day times makes the range cover both whole
                // days. An empty field yields just the time part, which then goes through
                // isValidDateTime before any query is sent.
                String startDate = startDateField.getText() + " 00:00:00";
                String endDate = endDateField.getText() + " 23:59:59";
                String region = regionField.getText();
                if (!DialogUtils.isValidDateTime(startDate) || !DialogUtils.isValidDateTime(endDate)) {
                    showToast("请选择日期");
                    return;
                }
                if (TextUtils.isEmpty(region)) {
                    showToast("请选择区域");
                    return;
                }
                // Dispatch is by label text; an empty type (no permitted types) matches no case
                // and nothing is queried. Results come back later through showStatisticsList,
                // showRiskStatistics or showHiddenStatistics.
                switch (typeField.getText()) {
                    case "风险点":
                        riskPresenter.onFilter(startDate, endDate, region);
                        break;
                    case "隐患点":
                        hiddenPresenter.onFilter(startDate, endDate, region);
                        break;
                    case "日报":
                        dailyPresenter.reviewStatistics(startDate, endDate, region);
                        break;
                    case "应急调查":
                        surveyPresenter.loadSurveyStatistics(startDate, endDate, region);
                        break;
                }
            }
        });
        // Prefill order: intent extras first, then today's date for any date field still empty.
        if (TextUtils.isEmpty(startDateField.getText()) || TextUtils.isEmpty(startDateField.getText())) {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(STARTDATE_KEY)) {
                startDateField.setText(getIntent().getStringExtra(STARTDATE_KEY));
            }
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ENDDATE_KEY)) {
                endDateField.setText(getIntent().getStringExtra(ENDDATE_KEY));
            }
            String currentDate = DateUtils.getCurrentDate();
            // For example, a launch with only a start date ends with the end date set to today.
            startDateField.setText(TextUtils.isEmpty(startDateField.getText().toString())?currentDate:startDateField.getText().toString());
            endDateField.setText(TextUtils.isEmpty(endDateField.getText().toString())?currentDate:endDateField.getText().toString());
        }
        if (TextUtils.isEmpty(regionField.getText())){
            // The region extra is used only if it is a permitted region; otherwise the first
            // permitted region, or empty text when there is none.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(REGION_KEY)&&regions.contains(getIntent().getStringExtra(REGION_KEY))){
                regionField.setText(getIntent().getStringExtra(REGION_KEY));
            } else {
                regionField.setText(regions.isEmpty()?"":regions.get(0));
            }
        }
        if (TextUtils.isEmpty(typeField.getText())){
            // Same rule for the type extra: used only if it is a permitted label, else the first
            // permitted type or empty text.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(PROJECT_KEY)&&permittedTypes.contains(getIntent().getStringExtra(PROJECT_KEY))){
                typeField.setText(getIntent().getStringExtra(PROJECT_KEY));
            } else {
                typeField.setText(permittedTypes.isEmpty()?"":permittedTypes.get(0));
            }
        }
        // With no login, loadPermittedTypes and loadRegions have each already shown this toast, so
        // it can appear three times.
        if (permittedTypes.isEmpty()||regions.isEmpty()){
            showToast("暂无权限操作，请联系管理员");
        }
    }

    @Override
    public void showStatisticsList(SurveyStatisticsList statisticsList) {
        surveyList = statisticsList;
        List result = new ArrayList();
        if (null == statisticsList.getItems() || statisticsList.getItems().isEmpty()) {
            showToast("查无记录");
        } else {
            if (!TextUtils.isEmpty(statisticsList.getDesc())) {
                result.add(statisticsList.getDesc());
            }
            result.addAll(statisticsList.getItems());
        }
        adapter.setItems(result);
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    @Override
    public void showStatisticsList(ReportStatisticsList statisticsList) {
        dailyReport = statisticsList;
        List result = new ArrayList();
        if (null == dailyReport.getItems() || dailyReport.getItems().isEmpty()) {
            showToast("查无记录");
        } else {
            if (!TextUtils.isEmpty(statisticsList.getDesc())) {
                result.add(statisticsList.getDesc());
            }
            result.addAll(statisticsList.getItems());
        }
        adapter.setItems(result);
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        riskPresenter = new RiskStatisticsPresenter<>(this);
        hiddenPresenter = new HiddenStatisticsPresenter<>(this);
        dailyPresenter = new ReportStatisticsPresenter<>(this);
        surveyPresenter = new SurveyStatisticsPresenter<>(this);
        presenters.add(riskPresenter);
        presenters.add(hiddenPresenter);
        presenters.add(dailyPresenter);
        presenters.add(surveyPresenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected and
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_report_statistic);
        // initView must follow setContentView because every findViewById in it needs the inflated
        // layout.
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The inflated menu holds the filter and download items that onPrepareOptionsMenu adjusts.
        menuInflater.inflate(R.menu.menu_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception while handling the item is printed and the method falls through to return
        // false.
        try {
            int i = item.getItemId();
            if (i == android.R.id.home) {
                finish();
                return true;
            }
            if (i == R.id.id_menu_download) {
                // Download hands back the cached result for whichever type is selected now. If the
                // type was switched without querying it, the result last cached for that type is
                // used, or the user is told to query first.
                switch (typeField.getText()) {
                    case "日报":
                        if (null != dailyReport) {
                            dailyPresenter.submitStatisticsList(dailyReport);
                        } else {
                            showToast("请先查询");
                        }
                        break;
                    case "风险点":
                        if (null != riskData) {
                            riskPresenter.onStatisticsLoaded(riskData);
                        } else {
                            showToast("请先查询");
                        }
                        break;
                    case "隐患点":
                        if (null != hiddenData) {
                            hiddenPresenter.onStatisticsLoaded(hiddenData);
                        } else {
                            showToast("请先查询");
                        }
                        break;
                    case "应急调查":
                        if (null != surveyList) {
                            surveyPresenter.saveSurveyStatistics(surveyList);
                        } else {
                            showToast("请先查询");
                        }
                        break;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The filter item is always hidden on this screen.
        MenuItem filterItem = menu.findItem(R.id.id_report_filter);
        if (null != filterItem) {
            filterItem.setVisible(false);
        }
        MenuItem downloadItem = menu.findItem(R.id.id_menu_download);
        if (null != downloadItem) {
            // Download shows only when the selected type's cached result has at least one item;
            // for risk and hidden the first list of the triple is checked. An empty type matches
            // no case and leaves the item as the menu resource defines it.
            switch (typeField.getText()) {
                case "日报":
                    downloadItem.setVisible(null != dailyReport && null != dailyReport.getItems() && dailyReport.getItems().size() > 0);
                    break;
                case "风险点":
                    downloadItem.setVisible(null != riskData && null != riskData.getFirst().getItems() && riskData.getFirst().getItems().size() > 0);
                    break;
                case "隐患点":
                    downloadItem.setVisible(null != hiddenData && null != hiddenData.getFirst().getItems() && hiddenData.getFirst().getItems().size() > 0);
                    break;
                case "应急调查":
                    downloadItem.setVisible(null != surveyList && null != surveyList.getItems() && surveyList.getItems().size() > 0);
                    break;
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void showRiskStatistics(Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> triple) {
        riskData = triple;
        RiskStatisticsList riskStatisticsList = riskData.getFirst();
        List result = new ArrayList();
        StringBuilder desc = new StringBuilder();
        if (null == riskStatisticsList.items || riskStatisticsList.items.isEmpty()) {
            showToast("查无记录");
        } else {
            if ((!riskStatisticsList.items.isEmpty() || (null != triple.getSecond().items && !triple.getSecond().items.isEmpty())) && !TextUtils.isEmpty(triple.getSecond().getDesc())) {
                desc.append(triple.getSecond().getDesc() + "\n");
                if (!TextUtils.isEmpty(riskStatisticsList.getDesc())) {
                    desc.append(riskStatisticsList.getDesc());
                }
            }
            // Trimming keeps a whitespace-only description out of the list.
            if (!TextUtils.isEmpty(desc.toString().trim())) {
                result.add(desc.toString());
            }
            result.addAll(riskStatisticsList.items);
        }
        adapter.setItems(result);
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }


    @Override
    public void showError(String path) {
        // This shows the saved file path and offers to open it. A failure to open shows a toast.
        showConfirmDialog(false, "下载成功", "文件路径：" + path + ",\n是否打开？", 3, "打开", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is hidden before the open attempt, so it closes whether or not the
                // file opens.
                hideDialog();
                try {
                    FileUtils.openFile(ReportStatisticActivity.this, path);
                } catch (Exception ee) {
                    ee.printStackTrace();
                    showToast("无法打开文件");
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        }, null);
    }


    @Override
    public void showHiddenStatistics(Triple<HiddenStatisticsList, HiddenStatisticsList, Map<String, HiddenStatistics>> triple) {
        // The header order is the reverse of the risk case: the first list's description, then the
        // second's. The second is appended only if that list has items. For example, first B and
        // second A with items give "B\nA"; an empty first description gives no header at all.
        hiddenData = triple;
        HiddenStatisticsList hiddenStatisticsList = triple.getFirst();
        List result = new ArrayList();
        StringBuilder desc = new StringBuilder();
        if (null == hiddenStatisticsList.items || hiddenStatisticsList.items.isEmpty()) {
            showToast("查无记录");
        } else {
            if (!TextUtils.isEmpty(hiddenStatisticsList.getDesc())) {
                desc.append(hiddenStatisticsList.getDesc() + "\n");
                if (!(null == triple.getSecond().items) && !(triple.getSecond().items.isEmpty()) && !TextUtils.isEmpty(triple.getSecond().getDesc())) {
                    desc.append(triple.getSecond().getDesc());
                }
            }
            if (!TextUtils.isEmpty(desc.toString().trim())) {
                result.add(desc.toString());
            }
            result.addAll(hiddenStatisticsList.items);
        }
        adapter.setItems(result);
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    /**
     * Unlike applyType there is no menu refresh, since download visibility depends on the type and
     * cached data, not the region.
     */
    private void applyRegion(String s) {
        this.regionField.setText(s);
    }
}
