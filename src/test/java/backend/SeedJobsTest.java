/*
 * Checks what a new user gets from the seeded BackendServer. The layer dictionaries and templates
 * sync and feed the layer editor, the project check page fills for a fetched project, an A7
 * started by one user waits unclaimed in another user's to-do list, the survey unit search returns
 * its rows, and a wrong password is refused with a readable message. setUp gives each test its own
 * server and points the app's API service at it, and tearDown stops that server. Most tests log in
 * first through StandIn.login so their API calls carry an account. Two tests skip the login and
 * feed local data straight in.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kw.rxbus.RxBus;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.LoginActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.PlatformRelation;
import com.synotia.suishenxing.beans.ProjectCheckPoint;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectStatisticsStandard;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.beans.metro.HoleCheckA7SectionA;
import com.synotia.suishenxing.beans.metro.StartWorkApprovalQO;
import com.synotia.suishenxing.beans.wf.ApprovalState;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.fragment.ProjectCheckFragment;
import com.synotia.suishenxing.mvp.model.ApprovalModel3;
import com.synotia.suishenxing.mvp.model.LoginModel;
import com.synotia.suishenxing.mvp.model.ProjectStandardOptionModel;
import com.synotia.suishenxing.mvp.model.TaskSyncModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiServiceFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What a new user finds as seeded: the layer editor's project template with its picker and lab
 * dictionaries, the project's 项目配置 checks of its phase, an unclaimed A7 task in the
 * approval to-do list, the survey unit search, and a wrong password refused in words.
 */
@RunWith(RobolectricTestRunner.class)
public class SeedJobsTest {
    /**
     * A new instance is started for each test in setUp and stopped in tearDown, so one test's
     * requests never reach another test's server.
     */
    private BackendServer server;

    /**
     * The order matters here: the server must already be running so that pointAppAt can write its
     * port into the stored server setting before it rebuilds the API service.
     */
    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.pointAppAt(server);
    }

    /**
     * Stops this test's server; every test starts its own from the seed file, so nothing changed
     * here carries over to the next test.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void layerEditorFindsTheProjectTemplateAndItsPickers() throws Exception {
        // Logs in first because the sync tasks below call the API as the stored account.
        StandIn.login(server, "admin", "123456");
        // Two sync tasks are queued: one refreshes the dictionary mappings, the other fetches the
        // layer standard templates and carries project id P001.
        TaskInfo dictionaries = new TaskInfo(TaskInfo.TaskType.UPDATE_MAPPING_SETTING);
        TaskInfo templates = new TaskInfo(TaskInfo.TaskType.GET_PROJECT_LAYER_STANDARD_LIST, Collections.singletonMap("projectId", "P001"));
        // The tasks go into the task box before subscribeTasks is called, and their states are
        // read back from the same box by id below.
        MyApplication.taskInfoBox().put(dictionaries);
        MyApplication.taskInfoBox().put(templates);
        new TaskSyncModel(RuntimeEnvironment.getApplication()).subscribeTasks(new StandIn.Result<>());
        // On each check the condition sends TaskState.WAITING on the RxBus before reading both
        // tasks back; it holds only once both stored tasks are FINISH.
        HoleJobsTest.waitFor(() -> {
            RxBus.getInstance().send(TaskInfo.TaskState.WAITING);
            return MyApplication.taskInfoBox().get(dictionaries.id).getState() == TaskInfo.TaskState.FINISH
                    && MyApplication.taskInfoBox().get(templates.id).getState() == TaskInfo.TaskState.FINISH;
        });

        // fetchLayerStatistics answers through the callback; await runs the main looper until it
        // arrives, and value is the editor's option map.
        StandIn.Result<Map<String, Object>> options = new StandIn.Result<>();
        new ProjectStandardOptionModel(RuntimeEnvironment.getApplication()).fetchLayerStatistics("P001", options);
        Map<String, Object> editor = options.await().value;

        // The template sits under PROJECT_STANDARD_KEY, and S1 is the standard id the seeded
        // server gives for P001.
        assertEquals("S1", ((ProjectLayerStandard) editor.get(ProjectStandardOptionModel.PROJECT_STANDARD_KEY)).getStandardId());
        // The pickers are keyed by view id: the synced dictionaries give 3 colour options and 2
        // joint development options.
        Map<Integer, List<KeyValue>> pickers = (Map<Integer, List<KeyValue>>) editor.get(ProjectStandardOptionModel.OPTION_LIST_DEFAULT_KEY);
        assertEquals(3, pickers.get(R.id.color).size());
        assertEquals(2, pickers.get(R.id.jointDevelopment).size());
        // Counts the mappings of type testType in the local box, which shows the dictionary task
        // wrote the server's rows there.
        assertEquals(4, MyApplication.dictionaryMappingBox().getAll().stream().filter(m -> "testType".equals(m.getType())).count());
    }

    @Test
    public void projectConfigPageListsTheSeedProjectsChecks() throws Exception {
        StandIn.login(server, "admin", "123456");
        // The project is fetched with a blocking API call instead of a model callback, so the
        // fragment is built from the server's own ProjectInfo for P001.
        ProjectInfo project = ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://app.example/", SuishenxingApi.class)
                .getProjectDetail("P001").blockingFirst().data;
        // A bare AppCompatActivity hosts the fragment; commitNow attaches it synchronously, so its
        // view exists by the time the list is looked up.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProjectCheckFragment page = ProjectCheckFragment.newInstance(project);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        RecyclerView checks = page.getView().findViewById(R.id.recyclerView);
        // Passes once the check list has any row at all; it does not assert which checks appear.
        HoleJobsTest.waitFor(() -> checks.getAdapter().getItemCount() > 0);
    }

    /** 详细勘察 asks for sampled holes of at least 1/3: 3 of 10 falls short. */
    @Test
    public void sampledHolesShortOfAThirdFailTheCheck() {
        ProjectInfo project = new ProjectInfo();
        project.setProjectId("P001");
        // The phase code decides which rule set the check rows are judged against.
        project.setProjectPhase("1");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProjectCheckFragment page = ProjectCheckFragment.newInstance(project);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The statistics are built by hand: 3 sampled out of 10 holes is 0.3, below one third
        // (0.333…). samplePercent is set to that ratio directly rather than derived by the bean.
        ProjectStatisticsStandard bean = new ProjectStatisticsStandard();
        bean.setHoleSum(10);
        bean.setSampleSum(3);
        bean.setTestSum(2);
        bean.setSamplePercent(0.3);
        bean.setSampleTestPercent(0.5);

        // The bean is handed to the fragment directly, so the check rows reflect exactly these
        // numbers.
        page.showStatistics(bean);

        RecyclerView checks = page.getView().findViewById(R.id.recyclerView);
        // Row index 1 is the sampled-holes check; the adapter's items are ProjectCheckPoint rows,
        // and title2 carries the check's verdict text.
        ProjectCheckPoint sampled = (ProjectCheckPoint) ((MultiTypeAdapter) checks.getAdapter()).getItems().get(1);
        // The verdict text is also the assertion message, so a failure shows the whole sentence.
        assertTrue(sampled.getTitle2(), sampled.getTitle2().endsWith("不满足规范。"));
    }

    @Test
    public void unclaimedA7TaskIsOnTheToDoListToClaim() throws Exception {
        // The approval is started as admin, and the to-do list is read later as a different user.
        StandIn.login(server, "admin", "123456");
        StartWorkApprovalQO qo = new StartWorkApprovalQO();
        qo.setTitle("示例项目-ZK1-勘察开工准备检查一览表");
        qo.setApprovalType("A7");
        qo.setBusinessKey("P001");
        StandIn.Result<BaseResult<ApprovalTable>> started = new StandIn.Result<>();
        // An empty A7 section is enough, since only the way the started task shows in the list is
        // checked.
        new ApprovalModel3(RuntimeEnvironment.getApplication()).requestStartWorkApproval(new HoleCheckA7SectionA(), qo, started);
        started.await();

        // Logging in as surveyor replaces the stored account, so the to-do request below is made
        // as that user.
        StandIn.login(server, "surveyor", "123456");
        // The raw API is called with page 1, up to 20 items and flowStatus 0.
        Pager<ApprovalTable> todo = ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://app.example/", SuishenxingApi.class)
                .listTodoApprovals(RequestBody.create(MediaType.get("application/json; charset=utf-8"), "{\"pageIndex\":1,\"pageSize\":20,\"flowStatus\":0}"))
                .blockingFirst().data;

        // Takes the first to-do item, assuming the A7 just started is first in surveyor's list.
        ApprovalTable task = todo.data.get(0);
        // SIGN marks a task nobody has claimed yet; its label is 待签收, and the type label is the A7
        // form's title.
        assertEquals(ApprovalState.SIGN, task.getState());
        assertEquals("待签收", task.getStateLabel());
        assertEquals("勘察开工准备检查一览表", task.getApprovalTypeLabel());
    }

    @Test
    public void surveyUnitSearchFindsTheUnitWithTheOnesAboveIt() throws Exception {
        // Logs in so that the search request carries an account.
        StandIn.login(server, "admin", "123456");
        // Searches units on the disaster_survey platform for 一队.
        List<PlatformRelation> found = ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://server.example/", SuishenxingApi.class)
                .listPlatformRelations("disaster_survey", "一队").blockingFirst().data;

        // Two rows come back: the unit above the match comes first, then the matched unit with its
        // two-part path.
        assertEquals(2, found.size());
        assertEquals("地质调查院", found.get(0).getOrgName());
        assertEquals("1|2", found.get(1).getPath());
    }

    @Test
    public void wrongPasswordIsRefusedInWords() throws Exception {
        // Logs in by hand rather than through StandIn.login, because that helper asserts there is
        // no error.
        LoginModel model = new LoginModel(RuntimeEnvironment.getApplication());
        StandIn.Result<Pair<String, String>> captcha = new StandIn.Result<>();
        model.requestCredentials(captcha);
        // first of the pair is the session key; both the server's captchaCode lookup and
        // requestLogin take it.
        String session = captcha.await().value.first;
        StandIn.Result<com.synotia.suishenxing.beans.Account> login = new StandIn.Result<>();
        // The captcha is right and only the password is wrong, so the credentials are the one
        // reason left for refusal.
        model.requestLogin(session, "admin", "654321", server.captchaCode(session), login);

        // The error is passed to a real LoginActivity's showApiError, which shows it as a toast;
        // the test checks the wording, not a code.
        Robolectric.buildActivity(LoginActivity.class).setup().get().showApiError(login.await().error);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickersLeaveOutOtherTypesRowsWithoutStatus() {
        // Two mappings are put straight into the local box with no server involved: a colour row
        // with status 0 and a holeType row with no status.
        DictionaryMapping color = new DictionaryMapping();
        color.setType("color");
        color.setCode("灰色");
        color.setName("灰色");
        color.setStatus(0);
        MyApplication.dictionaryMappingBox().put(color);
        // a mapping the server sends without a status
        DictionaryMapping holeType = new DictionaryMapping();
        holeType.setType("holeType");
        holeType.setCode("取土孔");
        holeType.setName("取土孔");
        MyApplication.dictionaryMappingBox().put(holeType);

        // fetchAllLayerCounts builds the pickers from the box; blockingFirst takes its first
        // emission.
        Map<Integer, List<KeyValue>> pickers = new ProjectStandardOptionModel(RuntimeEnvironment.getApplication()).fetchAllLayerCounts().blockingFirst();

        // The colour picker holds only the colour row; the holeType row, of another type and with
        // no status, does not show up in it.
        assertEquals(1, pickers.get(R.id.color).size());
        assertEquals("灰色", pickers.get(R.id.color).get(0).key);
    }
}
