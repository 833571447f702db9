/*
 * Android screen that queries report statistics for a date range, a region and a report kind,
 * lists the results and exports them to a file. Account permissions decide which kinds and regions
 * the pickers offer. The search button sends the query to the presenter for the selected kind.
 * That presenter answers through one of the showStatistics methods, which keeps the result in a
 * field, rebuilds the list (an optional description text first, then the records) and refreshes
 * the menu. The download item then hands the kept result back to the same presenter's export,
 * which reports the saved file through askForShow. The kept result fields are shared by the menu
 * handlers and by the lookups given to the risk and hidden binders.
 */
package com.synotia.suishenxing.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import app.view.RxContract;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.DailyReportForm;
import com.synotia.suishenxing.beans.DailyStatisticsList;
import com.synotia.suishenxing.beans.HiddenStatistics;
import com.synotia.suishenxing.beans.HiddenStatisticsList;
import com.synotia.suishenxing.beans.ReportStatistics;
import com.synotia.suishenxing.beans.ReportStatisticsList;
import com.synotia.suishenxing.beans.RiskStatistics;
import com.synotia.suishenxing.beans.RiskStatisticsList;
import com.synotia.suishenxing.beans.SurveyStatistics;
import com.synotia.suishenxing.beans.SurveyStatisticsList;
import com.synotia.suishenxing.beans.binder.CopyTextBinder;
import com.synotia.suishenxing.beans.binder.DailyReportFormBinder;
import com.synotia.suishenxing.beans.binder.HiddenStatisticBinder;
import com.synotia.suishenxing.beans.binder.ReportStatisticBinder;
import com.synotia.suishenxing.beans.binder.RiskStatisticBinder;
import com.synotia.suishenxing.beans.binder.SurveyStatisticBinder;
import com.synotia.suishenxing.callback.HiddenStatisticProvider;
import com.synotia.suishenxing.callback.RiskStatisticLookup;
import com.synotia.suishenxing.mvp.contract.DailyStatisticContract;
import com.synotia.suishenxing.mvp.contract.HiddenStatisticContract;
import com.synotia.suishenxing.mvp.contract.ReportStatisticContract;
import com.synotia.suishenxing.mvp.contract.RiskStatisticContract;
import com.synotia.suishenxing.mvp.contract.SurveyStatisticContract;
import com.synotia.suishenxing.mvp.presenter.DailyStatisticPresenter;
import com.synotia.suishenxing.mvp.presenter.HiddenStatisticPresenter;
import com.synotia.suishenxing.mvp.presenter.ReportStatisticPresenter;
import com.synotia.suishenxing.mvp.presenter.RiskStatisticPresenter;
import com.synotia.suishenxing.mvp.presenter.SurveyStatisticPresenter;
import com.synotia.suishenxing.conf.ReportConfig;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormOptionField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

import me.drakeet.multitype.MultiTypeAdapter;

public class ReportStatisticActivity extends BaseActivity implements ReportStatisticContract.ReportStatisticView, RiskStatisticContract.RiskStatisticView, SurveyStatisticContract.SurveyStatisticView, DailyStatisticContract.DailyStatisticView, HiddenStatisticContract.HiddenStatisticView {
    /**
     * Intent extra keys written by open and read once in initViews to preset the filters.
     */
    private static final String EXTRA_REGION = "KEY_REGION";
    private static final String EXTRA_START_DATE = "KEY_STARTDATE";
    private static final String EXTRA_END_DATE = "KEY_ENDDATE";
    private static final String EXTRA_PROJECT = "KEY_PROJECT";

    public static void open(Context context) {
        context.startActivity(new Intent(context, ReportStatisticActivity.class));
    }

    /**
     * Only non-empty arguments become extras, so a null or empty value leaves that filter to the
     * defaults chosen in initViews: today's date, the first permitted region or the first
     * permitted kind.
     */
    public static void open(Context context, String project, String region, String start_date, String end_date) {
        Intent intent = new Intent(context, ReportStatisticActivity.class);
        if (!TextUtils.isEmpty(project)) {
            intent.putExtra(EXTRA_PROJECT, project);
        }
        if (!TextUtils.isEmpty(region)) {
            intent.putExtra(EXTRA_REGION, region);
        }
        if (!TextUtils.isEmpty(start_date)) {
            intent.putExtra(EXTRA_START_DATE, start_date);
        }
        if (!TextUtils.isEmpty(end_date)) {
            intent.putExtra(EXTRA_END_DATE, end_date);
        }
        context.startActivity(intent);
    }


    /**
     * The order matters: loadProjectTypes adds entries by index 0 to 3 under one permission each,
     * and the labels must match the switch cases in the search handler and the menu handlers
     * exactly, or a selection is silently ignored.
     */
    private static final List<String> REPORT_TYPES = new ArrayList<String>() {{
        add("日报");
        add("应急调查");
        add("隐患点");
        add("风险点");
    }};
    /**
     * Permitted region codes and kind labels, rebuilt from the account on every onCreate; both are
     * non-null after initViews but may be empty.
     */
    private List<String> regions;
    private List<String> projectTypes;
    private FormOptionField projectField;
    private FormOptionField regionField;
    private Button searchButton;
    private RecyclerView recyclerView;
    private FormOptionField startDateField;
    private FormOptionField endDateField;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar home arrow enabled here is handled in onOptionsItemSelected, which
        // finishes the screen.
        super.onCreate(savedInstanceState);
        //加标题栏返回键
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_report_statistic);
        // Must run after setContentView, because initViews looks up views by id.
        initViews();
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        // The account is read once, so permission changes take effect only when the screen is
        // created again.
        Account account = Account.loadDefault(this);
        // Both lists are filled before any view work because the default region and kind chosen at
        // the end of this method read them.
        loadProjectTypes(account);
        loadRegions(account);
        //日期控件初始化 默认为当天时间
        startDateField = (FormOptionField) findViewById(R.id.options_date_start);
        endDateField = (FormOptionField) findViewById(R.id.options_date_end);
        //区域和项目类型控件初始化,这里默认选一个
        regionField = (FormOptionField) findViewById(R.id.options_region);
        projectField = (FormOptionField) findViewById(R.id.options_project);
        projectField.setOnOptionClick(this::showProjectPicker);
        regionField.setOnOptionClick(this::showRegionPicker);

        searchButton = (Button) findViewById(R.id.btnSearch);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter field is set by its initializer before onCreate runs, so registering binders
        // here is valid even though the field is declared further down. Each registered class,
        // including String, selects which binder renders a list item.
        adapter.register(RiskStatistics.class, new RiskStatisticBinder(this, new RiskStatisticLookup() {
            @Override
            public RiskStatistics getStatistics(String hazardNum) {
                // The lookup reads the hazard-number map in the third slot of the last risk
                // result, and returns null before any risk query or when the number has no entry.
                if (riskResult == null || !riskResult.component3().containsKey(hazardNum)) {
                    return null;
                }
                return riskResult.component3().get(hazardNum);
            }

            @Override
            public String getEndDate() {
                // The end date comes from the first list of the risk result, while the hidden
                // lookup below reads the second list of its result.
                if (riskResult != null && riskResult.component1() != null) {
                    return riskResult.component1().endDate;
                } else {
                    return null;
                }
            }
        }));
        adapter.register(DailyReportForm.class, new DailyReportFormBinder(this));
        adapter.register(ReportStatistics.class, new ReportStatisticBinder());
        adapter.register(SurveyStatistics.class, new SurveyStatisticBinder());
        adapter.register(HiddenStatistics.class, new HiddenStatisticBinder(new HiddenStatisticProvider() {
            @Override
            public HiddenStatistics getStatistics(String hiddenNum) {
                // Same rule as the risk lookup: null until a hidden query has answered or when the
                // number is absent from the third slot's map.
                if (hiddenResult == null || !hiddenResult.component3().containsKey(hiddenNum)) {
                    return null;
                }
                return hiddenResult.component3().get(hiddenNum);
            }

            @Override
            public String getEndDate() {
                if (hiddenResult != null && hiddenResult.component2() != null) {
                    return hiddenResult.component2().getEndDate();
                } else {
                    return null;
                }
            }
        }));
        // Description strings placed at the top of the list are rendered by this binder, which
        // calls copyToClipboard with the text.
        adapter.register(String.class, new CopyTextBinder(text -> copyToClipboard(text)));
        recyclerView.setAdapter(adapter);
        startDateField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date already in the field, or on today when the field is
                // empty.
                String value = startDateField.getText();
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(value)) {
                    calendar.setTime(DateUtils.parseDate(value));
                }
                DialogUtils.showDatePicker(ReportStatisticActivity.this, new DialogUtils.DatePickListener() {
                    @Override
                    public void onPick(int year, int month, int days) {
                        // Each part is zero-padded to two digits, so month 3 and day 5 become "03"
                        // and "05". The month arrives 1-based because the call below passes
                        // Calendar.MONTH + 1.
                        String value = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", days);
                        startDateField.setText(value);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            }
        });

        endDateField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = endDateField.getText();
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(value)) {
                    calendar.setTime(DateUtils.parseDate(value));
                }
                DialogUtils.showDatePicker(ReportStatisticActivity.this, new DialogUtils.DatePickListener() {
                    @Override
                    public void onPick(int year, int month, int days) {
                        String value = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", days);
                        endDateField.setText(value);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The appended times widen the chosen days to whole days, from midnight on the
                // start day to the last second of the end day. Validation runs on these combined
                // strings, so a blank date field is checked together with its appended time.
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

                // Only these labels start a query. Any other text, including an empty kind when
                // the account has no kind permissions, does nothing.
                switch (projectField.getText()) {
                    case "全部":
                        reportPresenter.queryStatistics(startDate, endDate, region);
                        break;
                    case "日报": {
                        dailyPresenter.queryStatistics(startDate, endDate, region);
                        break;
                    }
                    case "应急调查":
                        surveyPresenter.queryStatistics(startDate, endDate, region);
                        break;
                    case "隐患点":
                        hiddenPresenter.queryStatistics(startDate, endDate, region);

                        break;
                    case "风险点":
                        riskPresenter.queryStatistics(startDate, endDate, region);
                        break;
                    default:
                        break;
                }


            }
        });

        // Presets apply in this order: an extra from open fills an empty date field, and a field
        // still empty after that gets today's date.
        if (TextUtils.isEmpty(startDateField.getText()) || TextUtils.isEmpty(startDateField.getText())) {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_START_DATE)) {
                startDateField.setText(getIntent().getStringExtra(EXTRA_START_DATE));
            }
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_END_DATE)) {
                endDateField.setText(getIntent().getStringExtra(EXTRA_END_DATE));
            }
            String dateNow = DateUtils.getCurrentDate();
            startDateField.setText(TextUtils.isEmpty(startDateField.getText().toString()) ? dateNow : startDateField.getText().toString());
            endDateField.setText(TextUtils.isEmpty(endDateField.getText().toString()) ? dateNow : endDateField.getText().toString());
        }
        if (TextUtils.isEmpty(regionField.getText())) {
            // A region extra is used only if the account may see that region. Otherwise the first
            // permitted region is chosen, or the empty string when none is permitted.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_REGION) && regions.contains(getIntent().getStringExtra(EXTRA_REGION))) {
                regionField.setText(getIntent().getStringExtra(EXTRA_REGION));
            } else {
                regionField.setText(regions.isEmpty() ? "" : regions.get(0));
            }
        }
        if (TextUtils.isEmpty(projectField.getText())) {
            // Same rule as the region: the kind extra must be one of the permitted kinds, else the
            // first permitted kind is used.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_PROJECT) && projectTypes.contains(getIntent().getStringExtra(EXTRA_PROJECT))) {
                projectField.setText(getIntent().getStringExtra(EXTRA_PROJECT));
            } else {
                projectField.setText(projectTypes.isEmpty() ? "" : projectTypes.get(0));
            }
        }
        // Reached with an empty list either when no one is logged in (the loaders have already
        // shown this toast) or when the account lacks all the relevant permissions.
        if (projectTypes.isEmpty() || regions.isEmpty()) {
            showToast("暂无权限操作，请联系管理员");
        }
    }


    /**
     * 显示项目类型列表
     */
    private void showProjectPicker(View v) {
        final String selected = projectField.getText();
        // The picker is never shown with an empty list. The current text is passed so the picker
        // can mark the present choice.
        if (projectTypes.isEmpty()) {
            showToast("暂无权限操作，请联系管理员");
            return;
        }
        DialogUtils.showOptionPicker(this.getSupportFragmentManager(), projectTypes, selected, project -> setProject(project));
    }

    /**
     * 选择项目类型后调用，设置项目类型并刷新菜单
     * @param project
     */
    private void setProject(String project) {
        projectField.setText(project);
        // The menu is rebuilt because the download item's visibility depends on the selected kind.
        // For example, switching from 日报 with results to 应急调查 before querying hides the item.
        invalidateOptionsMenu();
    }

    /**
     * 显示区域列表
     * @param v
     */
    private void showRegionPicker(View v) {
        final String selected = regionField.getText();
        if (regions.isEmpty()) {
            showToast("暂无权限操作，请联系管理员");
            return;
        }
        // Unlike setProject, a region change does not refresh the menu; the kept results stay as
        // they were until the next query.
        DialogUtils.showOptionPicker(this.getSupportFragmentManager(), regions, selected, region -> setRegion(region));
    }

    /**
     * 选择区域后调用
     * @param region
     */
    private void setRegion(String region) {
        regionField.setText(region);
    }

    /**
     * 复制文本到剪贴板
     * @param copy_value
     */
    private void copyToClipboard(String copy_value) {
        // Copies the description text row's content through the platform clipboard service and
        // confirms with a toast.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(copy_value);
        showToast("复制成功了");
    }


    /**
     * 获取可选择的项目类型
     * @param account
     */
    private void loadProjectTypes(Account account) {
        // The list is recreated first, so a user who is not logged in ends with an empty list
        // rather than null, and each permission check adds at most one label, in REPORT_TYPES
        // order.
        projectTypes = new ArrayList<>();
        if (!Account.isLogin(account)) {
            showToast("暂无权限操作，请联系管理员");
            return;
        }
        if (account.checkPermit("report_statistics_project_daily", true)) {
            projectTypes.add(REPORT_TYPES.get(0));
        }
        if (account.checkPermit("report_statistics_project_survey", true)) {
            projectTypes.add(REPORT_TYPES.get(1));
        }
        if (account.checkPermit("report_statistics_project_hidden", true)) {
            projectTypes.add(REPORT_TYPES.get(2));
        }
        if (account.checkPermit("report_statistics_project_risk", true)) {
            projectTypes.add(REPORT_TYPES.get(3));
        }
    }

    /**
     * 获取用户可以查看的区域
     * @param account
     */
    private void loadRegions(Account account) {
        regions = new ArrayList<>();
        if (!Account.isLogin(account)) {
            showToast("暂无权限操作，请联系管理员");
            return;
        }
        List<String> userRegions = new ArrayList<>();
        if (Account.isLogin(account)) {
            // The region order follows ReportConfig.REGIONS, and the first region kept becomes the
            // default selection. Each code's permission key is looked up in REGION_PERMISSIONS.
            for (int i = 0, count = ReportConfig.REGIONS.size(); i < count; i++) {
                String cityCode = ReportConfig.REGIONS.get(i);
                if (account.checkPermit(ReportConfig.REGION_PERMISSIONS.get(cityCode), true)) {
                    userRegions.add(cityCode);
                }
            }
            // The permitted codes are gathered in a temporary list and then copied into regions,
            // replacing any earlier content.
            regions.clear();
            regions.addAll(userRegions);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the report menu. Which of its items show is decided each time in
        // onPrepareOptionsMenu.
        inflater.inflate(R.menu.menu_report, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        {
            // The filter item is always hidden on this screen.
            MenuItem item = menu.findItem(R.id.id_report_filter);
            if (item != null) {
                item.setVisible(false);
            }
        }
        {
            MenuItem item = menu.findItem(R.id.id_report_download);
            if (item != null) {
                // Download is shown only when the kept result for the current kind has at least
                // one record; it is always hidden for 风险点. This runs again after every
                // invalidateOptionsMenu call from the show methods and from setProject.
                switch (projectField.getText()) {
                    case "全部":
                        item.setVisible(reportStatistics != null && reportStatistics.getItems() != null && reportStatistics.getItems().size() > 0);
                        break;
                    case "隐患点":
                        item.setVisible(hiddenResult != null && hiddenResult.component1().getItems() != null && hiddenResult.component1().getItems().size() > 0);
                        break;
                    case "日报":
                        item.setVisible(dailyStatistics != null && dailyStatistics.getItems() != null && dailyStatistics.getItems().size() > 0);
                        break;
                    case "应急调查":
                        item.setVisible(surveyStatistics != null && surveyStatistics.getItems() != null && surveyStatistics.getItems().size() > 0);
                        break;
                    case "风险点":
                        item.setVisible(false);
                        break;
                    default:
                        break;
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            final int id = item.getItemId();

            if (id == android.R.id.home) {
                finish();
                return true;
            }
            if (id == R.id.id_report_download) {
                // Exports the kept result of the selected kind. With no query answered yet it only
                // shows a toast, yet still returns true as handled.
                switch (projectField.getText()) {
                    case "全部":
                        if (reportStatistics != null) {
                            reportPresenter.exportStatistics(reportStatistics);
                        } else {
                            showToast("请先查询");
                        }
                        break;
                    case "隐患点":
                        if (hiddenResult != null) {
                            hiddenPresenter.exportStatistics(hiddenResult);
                        } else {
                            showToast("请先查询");
                        }
                        break;
                    case "日报":
                        if (dailyStatistics != null) {
                            dailyPresenter.exportStatistics(dailyStatistics);
                        } else {
                            showToast("请先查询");
                        }
                        break;
                    case "应急调查":
                        if (surveyStatistics != null) {
                            surveyPresenter.exportStatistics(surveyStatistics);
                        } else {
                            showToast("请先查询");
                        }
                        break;
                    case "风险点":
                        showToast("暂未实现");
                        break;
                    default:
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
    protected void addPresenters(List<RxContract.RxView> presenterList) {
        // This is the only place the presenter fields are assigned, so the search and download
        // handlers rely on this hook having run. Each presenter gets this screen as its view and
        // is added to the list passed in by BaseActivity.
        reportPresenter = new ReportStatisticPresenter<>(this);
        riskPresenter = new RiskStatisticPresenter<>(this);
        hiddenPresenter = new HiddenStatisticPresenter<>(this);
        dailyPresenter = new DailyStatisticPresenter<>(this);
        surveyPresenter = new SurveyStatisticPresenter<>(this);
        presenterList.add(reportPresenter);
        presenterList.add(riskPresenter);
        presenterList.add(hiddenPresenter);
        presenterList.add(dailyPresenter);
        presenterList.add(surveyPresenter);
    }

    /**
     * One presenter per report kind. reportPresenter serves the 全部 label.
     */
    private ReportStatisticPresenter reportPresenter;
    private RiskStatisticPresenter riskPresenter;
    private HiddenStatisticPresenter hiddenPresenter;
    private DailyStatisticPresenter dailyPresenter;
    private SurveyStatisticPresenter surveyPresenter;

    @Override
    public void showStatistics(DailyStatisticsList list) {
        // The result is kept even when it is empty, so the menu check hides download and a later
        // export works with the latest answer.
        this.dailyStatistics = list;
        List items = new ArrayList<>();
        // An empty or missing record list clears the view and shows a toast. Otherwise a non-empty
        // description goes first as a copyable text row, followed by the records.
        if (list.getItems() == null || list.getItems().isEmpty()) {
            showToast("查无记录");
        } else {
            if (!TextUtils.isEmpty(list.getDesc())) {
                items.add(list.getDesc());
            }
            items.addAll(list.getItems());
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    @Override
    public void showStatistics(SurveyStatisticsList list) {
        // Same flow as the daily result: keep the result, rebuild the rows with the optional
        // description first, then refresh the menu.
        this.surveyStatistics = list;
        List items = new ArrayList<>();
        if (list.getItems() == null || list.getItems().isEmpty()) {
            showToast("查无记录");
        } else {
            if (!TextUtils.isEmpty(list.getDesc())) {
                items.add(list.getDesc());
            }
            items.addAll(list.getItems());
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    private DailyStatisticsList dailyStatistics;

    @Override
    public void showStatistics(ReportStatisticsList list) {
        // Same flow as the other lists. This kept result backs the download action for 全部.
        this.reportStatistics = list;
        List items = new ArrayList<>();
        if (list.getItems() == null || list.getItems().isEmpty()) {
            showToast("查无记录");
        } else {
            if (!TextUtils.isEmpty(list.getDesc())) {
                items.add(list.getDesc());
            }
            items.addAll(list.getItems());
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    private ReportStatisticsList reportStatistics;
    private SurveyStatisticsList surveyStatistics;

    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    @Override
    public void showStatistics(Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> result) {
        // The first list of the result supplies the rows, the second contributes only description
        // text, and the third map serves the binder's lookup.
        this.riskResult = result;
        RiskStatisticsList list = result.component1();
        List items = new ArrayList<>();
        StringBuilder desc_builder = new StringBuilder();
        if (list.items == null || list.items.isEmpty()) {
            showToast("查无记录");
        } else {
            // The text row is built only when the second list's description is non-empty. It is
            // that description, a newline, then the first list's description if present. For
            // example, "A" and "B" give "A\nB", while an empty second description gives no text
            // row even if the first has one.
            if ((list.items != null && !list.items.isEmpty()) || (result.component2().items != null && !result.component2().items.isEmpty())) {
                if (!TextUtils.isEmpty(result.component2().getDesc())) {
                    desc_builder.append(result.component2().getDesc() + "\n");
                    if (!TextUtils.isEmpty(list.getDesc())) {
                        desc_builder.append(list.getDesc());
                    }
                }
            }
            // The trim check keeps a whitespace-only description from becoming an empty text row.
            // The untrimmed text is what gets added.
            if (!TextUtils.isEmpty(desc_builder.toString().trim())) {
                items.add(desc_builder.toString());
            }
            items.addAll(list.items);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    private Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> riskResult;
    private Triple<HiddenStatisticsList, HiddenStatisticsList, Map<String, HiddenStatistics>> hiddenResult;

    @Override
    public void showHiddenStatistics(Triple<HiddenStatisticsList, HiddenStatisticsList, Map<String, HiddenStatistics>> result) {
        // Mirrors the risk method, but the description order is reversed and the second
        // description needs records of its own.
        this.hiddenResult = result;
        HiddenStatisticsList list = result.component1();
        List items = new ArrayList<>();
        StringBuilder desc_builder = new StringBuilder();
        if (list.items == null || list.items.isEmpty()) {
            showToast("查无记录");
        } else {
            // The first list's description leads. The second's is appended only if that list has
            // records and a non-empty description, so "B" alone becomes "B\n" and is still added,
            // since its trimmed form is not empty.
            if (!TextUtils.isEmpty(list.getDesc())) {
                desc_builder.append(list.getDesc() + "\n");
                if (result.component2().items != null && !result.component2().items.isEmpty() && !TextUtils.isEmpty(result.component2().getDesc())) {
                    desc_builder.append(result.component2().getDesc());
                }
            }
            if (!TextUtils.isEmpty(desc_builder.toString().trim())) {
                items.add(desc_builder.toString());
            }
            // Only the first list's records become rows. The second list adds only description
            // text.
            items.addAll(list.items);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    @Override
    public void askForShow(String path) {
        // Called with the path of the saved file. The dialog offers to open the file, and both
        // buttons dismiss it first.
        showOkCancelAlertDialog(false, "下载成功", "文件路径：" + path + ",\n是否打开？", 3, "打开", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissOkCancelAlertDialog();
                // A failure to open the file, for example when no app handles its type, is printed
                // and the dialog stays closed.
                try {
                    FileUtils.openFile(ReportStatisticActivity.this, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissOkCancelAlertDialog();
            }
        }, null);
    }

}
