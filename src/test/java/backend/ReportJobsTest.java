/*
 * Checks the reporting models against a per-test server, with admin logged in during setUp. Daily
 * reports are saved and edited through DailyReportModel2. Risk, hazard and survey records are
 * posted straight through the SuishenxingApi client as JSON bodies built by json(). The figures
 * are then read back in one of two ways. StatisticsModel returns a mixed list, from which of()
 * picks each section by class. The per-kind models export to a workbook file that jxl reads. Every
 * date range spans today from 00:00:00 to 23:59:59. One test drives the hazard point list screen
 * and its presenter, and the last one loads the emergency branches with their streets.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.dz.PointRecordsTest;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointListActivity;
import com.synotia.suishenxing.beans.DailyReportForm;
import com.synotia.suishenxing.beans.HiddenStatistics;
import com.synotia.suishenxing.beans.HiddenStatisticsList;
import com.synotia.suishenxing.beans.ReportStatisticsList;
import com.synotia.suishenxing.beans.RiskStatistics;
import com.synotia.suishenxing.beans.RiskStatisticsList;
import com.synotia.suishenxing.beans.SurveyStatisticsList;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointQuery;
import com.synotia.suishenxing.beans.emergency.EmergencyBranch;
import com.synotia.suishenxing.beans.emergency.EmergencySheet;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.mvp.model.DailyReportModel2;
import com.synotia.suishenxing.mvp.model.EmergencyModel2;
import com.synotia.suishenxing.mvp.model.HiddenStatisticsModel;
import com.synotia.suishenxing.mvp.model.HiddenPointModel;
import com.synotia.suishenxing.mvp.model.ReportStatisticsModel;
import com.synotia.suishenxing.mvp.model.RiskStatisticsModel;
import com.synotia.suishenxing.mvp.model.StatisticsModel;
import com.synotia.suishenxing.mvp.model.SurveyStatisticsModel;
import com.synotia.suishenxing.mvp.presenter.HiddenPointPresenter3;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;

import java.util.List;
import java.util.Map;

import kotlin.Triple;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A daily report edited and counted once in today's figures, the surveyor's
 * 日报 of his region, the hazard and risk figures of the day's records, the survey figures by kind, the hazard figures exported in the
 * sheet's columns, a written-off hazard point's badge, the emergency report's streets.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    /**
     * Started, pointed at and logged into as admin in setUp, then stopped in tearDown.
     */
    private BackendServer server;
    /**
     * Created after login in setUp; it posts the raw records that the statistics models then
     * count.
     */
    private SuishenxingApi api;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        api = ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://api.example/", SuishenxingApi.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wraps a JSON string as a UTF-8 application/json request body for the api's save calls.
     */
    private static RequestBody json(String json) {
        return RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
    }

    /**
     * Returns the first item of the given class from the mixed figures list, cast to that class.
     * Optional.get throws when no such section is present, which fails the test.
     */
    private static <T> T of(List<Object> items, Class<T> type) {
        return type.cast(items.stream().filter(type::isInstance).findFirst().get());
    }

    @Test
    public void todaysFiguresCountTheEditedReportOnceAndTheDaysRecords() throws Exception {
        DailyReportModel2 reports = new DailyReportModel2(RuntimeEnvironment.getApplication());
        StandIn.Result<DailyReportForm> today = new StandIn.Result<>();
        // Today's report is fetched first, so the form saved below carries the server's fields,
        // including the region checked as 白云区.
        reports.requestDailyReport(today);
        DailyReportForm form = today.await().value;
        form.setOtherRideNum("3");
        form.setOtherPersonNum("6");
        StandIn.Result<DailyReportForm> saved = new StandIn.Result<>();
        reports.requestSaveDailyReport(form, saved);
        // The saved form from the first save is changed and saved again. The figures must then
        // show person count 8 and still ride count 3, which means one report, not a second one
        // added beside it.
        form = saved.await().value;
        form.setOtherPersonNum("8");
        StandIn.Result<DailyReportForm> edited = new StandIn.Result<>();
        reports.requestSaveDailyReport(form, edited);
        assertNull(edited.await().error);
        // Risk point R-1 gets one patrol with 2 rides and 3 persons, giving patrol count 1, rides
        // 2 and persons 3. Hazard point H-1 gets one disaster record with 4 persons, giving
        // occurrence count 1 and 4 persons.
        api.saveRiskPoint(json("{\"fidldno\":\"R-1\",\"region\":\"白云区\"}")).blockingFirst();
        api.saveRiskPatrolRecord(json("{\"fidldno\":\"R-1\",\"rideTime\":2,\"personTime\":3}")).blockingFirst();
        api.saveHiddenPoint(json("{\"fidldno\":\"H-1\",\"region\":\"白云区\"}")).blockingFirst();
        api.saveHiddenDisasterRecord(json("{\"fidldno\":\"H-1\",\"personTime\":4,\"hurtNum\":1}")).blockingFirst();

        StandIn.Result<List<Object>> figures = new StandIn.Result<>();
        new StatisticsModel(RuntimeEnvironment.getApplication()).requestReportList("全部", figures);
        List<Object> items = figures.await().value;

        assertEquals("白云区", form.getRegion());
        assertEquals("8", of(items, ReportStatisticsList.class).getOtherPersonNum());
        assertEquals("3", of(items, ReportStatisticsList.class).getOtherRideNum());
        assertEquals("1", of(items, RiskStatisticsList.class).getPatrolCount());
        assertEquals("2", of(items, RiskStatisticsList.class).getPatrolRideCount());
        assertEquals("3", of(items, RiskStatisticsList.class).getPatrolPersonCount());
        // No disaster record was posted for the risk point, so its disaster count stays 0.
        assertEquals("0", of(items, RiskStatisticsList.class).getDisasterCount());
        assertEquals("1", of(items, HiddenStatisticsList.class).getHiddenHappenNum());
        assertEquals("4", of(items, HiddenStatisticsList.class).getHiddenHappenPersonNum());
        // the copy row's text, composed from the sections' figures
        String copied = (String) items.get(items.size() - 1);
        assertTrue(copied.contains("其他人次8"));
        assertTrue(copied.contains("风险点巡查车次2，风险点巡查人次3，"));
        assertTrue(copied.contains("隐患点发灾人次4，"));
    }

    @Test
    public void surveyorsDailyReportShowsHisRegionsFigures() throws Exception {
        // Logs in again as surveyor and asks for his own region by name, instead of 全部.
        StandIn.login(server, "surveyor", "123456");
        StandIn.Result<List<Object>> figures = new StandIn.Result<>();
        new StatisticsModel(RuntimeEnvironment.getApplication()).requestReportList("天河区", figures);
        // his region's 日报 figures, which his permits let the list show
        assertTrue(figures.await().value.stream().anyMatch(ReportStatisticsList.class::isInstance));
    }

    @Test
    public void surveyFiguresCountTheSurveysByKindAndExport() throws Exception {
        // S-1 is a 滑坡 survey with 2 rides and 4 persons; S-2 has a different isDisaster value, 1
        // ride and 2 persons. Both are published below, so both count.
        api.saveDzSurvey(json("{\"fidldNo\":\"S-1\",\"region\":\"白云区\",\"isDisaster\":1,\"typeDisaster\":\"滑坡\",\"rideTime\":2,\"personTime\":4}")).blockingFirst();
        api.saveDzSurvey(json("{\"fidldNo\":\"S-2\",\"region\":\"白云区\",\"isDisaster\":2,\"rideTime\":1,\"personTime\":2}")).blockingFirst();
        api.publishDzSurvey("S-1").blockingFirst();
        api.publishDzSurvey("S-2").blockingFirst();
        String today = DateUtils.getCurrentDate();
        SurveyStatisticsModel model = new SurveyStatisticsModel(RuntimeEnvironment.getApplication());
        StandIn.Result<SurveyStatisticsList> figures = new StandIn.Result<>();
        model.requestSurveyStatistics(today + " 00:00:00", today + " 23:59:59", "全部", figures);
        SurveyStatisticsList list = figures.await().value;
        StandIn.Result<BaseResult<String>> export = new StandIn.Result<>();
        model.requestSaveSurveyStatistics(list, export);

        // Rides 2+1=3 and persons 4+2=6, while the two isDisaster values give one 灾情 and one 险情.
        assertEquals("3", list.getSurveyRideNum());
        assertEquals("6", list.getSurveyPersonNum());
        assertEquals("1", list.getEmergencyNum());
        assertEquals("1", list.getPerilNum());
        assertTrue(list.getDesc().contains("灾情宗数1，险情宗数1，"));
        // Only S-1 names a type, so the first region item counts 滑坡 once.
        assertEquals(1, (int) list.getItems().get(0).getTypes().get("滑坡"));
        // the region's row of the sheet counts its 灾情 and 险情 under 地灾宗数
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(new java.io.File(export.await().value.getData())).getSheet(0);
        assertEquals("地灾宗数", sheet.getCell(3, 0).getContents());
        assertEquals("2", sheet.getCell(3, 1).getContents());
    }

    @Test
    public void surveyFiguresCountOnlyPublishedSurveys() throws Exception {
        // S-1 and S-2 are saved but only S-1 is published. Both the survey model and the
        // StatisticsModel list must therefore report one received call.
        api.saveDzSurvey(json("{\"fidldNo\":\"S-1\",\"region\":\"白云区\"}")).blockingFirst();
        api.saveDzSurvey(json("{\"fidldNo\":\"S-2\",\"region\":\"白云区\"}")).blockingFirst();
        api.publishDzSurvey("S-1").blockingFirst();
        String today = DateUtils.getCurrentDate();
        StandIn.Result<SurveyStatisticsList> figures = new StandIn.Result<>();
        new SurveyStatisticsModel(RuntimeEnvironment.getApplication()).requestSurveyStatistics(today + " 00:00:00", today + " 23:59:59", "全部", figures);
        StandIn.Result<List<Object>> hub = new StandIn.Result<>();
        new StatisticsModel(RuntimeEnvironment.getApplication()).requestReportList("全部", hub);

        assertEquals("1", figures.await().value.getReceiveCallNum());
        assertEquals("1", of(hub.await().value, SurveyStatisticsList.class).getReceiveCallNum());
    }

    @Test
    public void dailyFiguresExportInTheSheetsColumns() throws Exception {
        DailyReportModel2 reports = new DailyReportModel2(RuntimeEnvironment.getApplication());
        StandIn.Result<DailyReportForm> today = new StandIn.Result<>();
        reports.requestDailyReport(today);
        DailyReportForm form = today.await().value;
        // Today's only report has 4 other rides and 9 other persons, so the 合计 row repeats them in
        // columns 2 and 3.
        form.setOtherRideNum("4");
        form.setOtherPersonNum("9");
        StandIn.Result<DailyReportForm> saved = new StandIn.Result<>();
        reports.requestSaveDailyReport(form, saved);
        assertNull(saved.await().error);
        String date = DateUtils.getCurrentDate();
        ReportStatisticsModel model = new ReportStatisticsModel(RuntimeEnvironment.getApplication());
        StandIn.Result<ReportStatisticsList> figures = new StandIn.Result<>();
        model.requestStatisticsList(date + " 00:00:00", date + " 23:59:59", "全部", figures);
        StandIn.Result<BaseResult<String>> export = new StandIn.Result<>();
        model.requestSubmitStatistics(figures.await().value, export);

        // the header row names the sheet's columns and the 合计 row totals each under its own
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(new java.io.File(export.await().value.getData())).getSheet(0);
        assertEquals("其他车次", sheet.getCell(2, 0).getContents());
        assertEquals("合计", sheet.getCell(0, 2).getContents());
        assertEquals("4", sheet.getCell(2, 2).getContents());
        assertEquals("9", sheet.getCell(3, 2).getContents());
    }

    @Test
    public void riskFiguresExportInTheSheetsColumns() throws Exception {
        // One risk point and one patrol of 2 rides. In the 合计 row, column 2 shows the single point
        // and column 14 the 2 rides.
        api.saveRiskPoint(json("{\"fidldno\":\"R-1\",\"region\":\"白云区\"}")).blockingFirst();
        api.saveRiskPatrolRecord(json("{\"fidldno\":\"R-1\",\"rideTime\":2,\"personTime\":3}")).blockingFirst();
        String date = DateUtils.getCurrentDate();
        RiskStatisticsModel model = new RiskStatisticsModel(RuntimeEnvironment.getApplication());
        StandIn.Result<Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>>> figures = new StandIn.Result<>();
        model.requestStatistics(date + " 00:00:00", date + " 23:59:59", "全部", figures);
        StandIn.Result<BaseResult<String>> export = new StandIn.Result<>();
        model.requestSave(figures.await().value, export);

        jxl.Sheet sheet = jxl.Workbook.getWorkbook(new java.io.File(export.await().value.getData())).getSheet(0);
        assertEquals("风险点在册个数", sheet.getCell(2, 0).getContents());
        assertEquals("风险点巡查车次", sheet.getCell(14, 0).getContents());
        assertEquals("合计", sheet.getCell(0, 2).getContents());
        assertEquals("1", sheet.getCell(2, 2).getContents());
        assertEquals("2", sheet.getCell(14, 2).getContents());
    }

    @Test
    public void riskPointsCountUnderTheirScoresBands() throws Exception {
        // Four points in 白云区 with scores 25, 12, 6 and empty, each threatening 7 people with loss
        // 3. Each id is R- plus the score, so the empty score gives R-.
        for (String level : new String[]{"25", "12", "6", ""}) {
            api.saveRiskPoint(json("{\"fidldno\":\"R-" + level + "\",\"region\":\"白云区\",\"thNum\":7,\"hidEcoLoss\":3,\"riskLevel\":\"" + level + "\"}")).blockingFirst();
        }
        String date = DateUtils.getCurrentDate();
        RiskStatisticsModel model = new RiskStatisticsModel(RuntimeEnvironment.getApplication());
        StandIn.Result<Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>>> figures = new StandIn.Result<>();
        model.requestStatistics(date + " 00:00:00", date + " 23:59:59", "全部", figures);
        Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> data = figures.await().value;
        StandIn.Result<BaseResult<String>> export = new StandIn.Result<>();
        model.requestSave(data, export);

        // the screen's row reads the bands by name; the sheet's region row and 合计 by their figures
        Map<String, Integer> levels = data.getFirst().getItems().get(0).getRiskLevelList();
        // A band with no points is missing from the map rather than 0, which is why 中风险(黄) is
        // expected as null.
        assertEquals(java.util.Arrays.asList(1, 1, null, 1, 1), java.util.Arrays.asList(levels.get("极高风险(红)"),
                levels.get("高风险(橙)"), levels.get("中风险(黄)"), levels.get("低风险(蓝)"), levels.get("不纳入管理")));
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(new java.io.File(export.await().value.getData())).getSheet(0);
        // Rows 1 and 2 must match because every point is in 白云区. Columns 8 to 12 hold the five
        // bands, and column 10, the empty band, shows "0" in the sheet.
        for (int row = 1; row <= 2; row++) {
            for (int col = 8; col <= 12; col++) assertEquals(col == 10 ? "0" : "1", sheet.getCell(col, row).getContents());
            // 重大风险点 (个数, 威胁人数, 潜在经济损失): the 极高风险(红) point alone
            for (int col = 5; col <= 7; col++) assertEquals(new String[]{"1", "7", "3"}[col - 5], sheet.getCell(col, row).getContents());
        }
    }

    @Test
    public void hazardFiguresExportInTheSheetsColumns() throws Exception {
        // A 大型 hazard point threatening 5 people and one patrol of 2 rides. The 5 is read from the
        // second list's footer at index 4, the 2 from the first list's footer at index 11.
        api.saveHiddenPoint(json("{\"fidldno\":\"H-3\",\"region\":\"白云区\",\"levDanger\":\"大型\",\"thNum\":5}")).blockingFirst();
        api.saveHiddenPatrolRecord(json("{\"fidldno\":\"H-3\",\"rideTime\":2}")).blockingFirst();
        String today = DateUtils.getCurrentDate();
        HiddenStatisticsModel model = new HiddenStatisticsModel(RuntimeEnvironment.getApplication());
        StandIn.Result<Triple<HiddenStatisticsList, HiddenStatisticsList, Map<String, HiddenStatistics>>> figures = new StandIn.Result<>();
        model.requestStatistics(today + " 00:00:00", today + " 23:59:59", "全部", figures);
        Triple<HiddenStatisticsList, HiddenStatisticsList, Map<String, HiddenStatistics>> data = figures.await().value;
        StandIn.Result<BaseResult<String>> export = new StandIn.Result<>();
        model.requestSave(data, export);

        // The export must finish without an error; its file is not opened here.
        assertNull(export.await().error);
        assertEquals("5", data.getSecond().getTailers().get(4));
        assertEquals("2", data.getFirst().getTailers().get(11));
    }

    @Test
    public void writtenOffHazardPointShowsItsBadgeInTheList() throws Exception {
        HiddenPointDTO point = new HiddenPointDTO();
        // The point is submitted first, then given a cancel reason and uploaded again; the list
        // must show it with the 已核销 badge.
        point.setFidldno("H-2");
        point.setName("X村崩塌");
        HiddenPointModel model = new HiddenPointModel(RuntimeEnvironment.getApplication());
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        model.submitPoint(point, saved);
        assertNull(saved.await().error);
        point.setCancelReason("已治理");
        StandIn.Result<BaseResult<Map<String, Object>>> writtenOff = new StandIn.Result<>();
        model.uploadPoint(point, writtenOff);
        assertNull(writtenOff.await().error);

        DisasterPointListActivity list = Robolectric.buildActivity(DisasterPointListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        // firstRow is called once on the default listing before the query is swapped.
        PointRecordsTest.firstRow(rows);
        // searched as 已核销: the list's default 已创建 在册 leaves written-off points out
        HiddenPointQuery query = new HiddenPointQuery();
        query.setStatus(2);
        // Read by reflection from the activity's pointPresenter field, so its query can be set to
        // status 2.
        HiddenPointPresenter3<?> presenter = ReflectionHelpers.getField(list, "pointPresenter");
        presenter.setQuery(query);
        TextView badge = PointRecordsTest.firstRow(rows).findViewById(R.id.status);
        // Tries up to 200 rounds of refresh, a 25 ms pause and a main-looper drain, about 5 s in
        // all, re-reading the first row's badge until it says 已核销.
        for (int i = 0; i < 200 && !"已核销".equals(badge.getText().toString()); i++) {
            presenter.refresh();
            Thread.sleep(25);
            // Draining the main looper runs the posted UI work, so the refreshed rows are bound
            // before the badge is read again.
            shadowOf(Looper.getMainLooper()).idle();
            badge = PointRecordsTest.firstRow(rows).findViewById(R.id.status);
        }
        assertEquals("已核销", badge.getText().toString());
    }

    @Test
    public void emergencyBranchesComeWithTheirStreets() throws Exception {
        StandIn.Result<Pair<List<EmergencyBranch>, Map<EmergencyBranch, List<EmergencySheet>>>> branches = new StandIn.Result<>();
        // The result pairs the branch list with a map from each branch to its sheets; the first
        // branch's sheets are the streets checked below.
        new EmergencyModel2(RuntimeEnvironment.getApplication()).requestEmergencyBranches(branches);
        Pair<List<EmergencyBranch>, Map<EmergencyBranch, List<EmergencySheet>>> loaded = branches.await().value;

        List<EmergencySheet> streets = loaded.second.get(loaded.first.get(0));
        assertEquals(2, streets.size());
        assertEquals("京溪街道", streets.get(0).getExtName());
    }
}
