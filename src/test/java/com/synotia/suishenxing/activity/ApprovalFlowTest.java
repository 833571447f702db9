/*
 * Runs the metro check forms and approval screens end to end against a BackendServer. The A7, A8,
 * B1 and B5 forms are filled and submitted, the resulting process opens in MetroApprovalActivity,
 * and the inbox, the survey approval screen and a disaster survey's approval documents are
 * checked. setUp starts the server, points the app at it, logs in as admin and builds a bare host
 * activity with a sample project. Screens are launched through their static start methods on that
 * host, and next() picks up the intent so Robolectric can build the screen from it. Asynchronous
 * results are awaited with waitFor or StandIn.Result.await, both of which drain the main looper
 * between checks. start() begins a process directly through ApprovalModel3 when a test needs one
 * without filling a form.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.metro.HoleCheckA7ListActivity;
import com.synotia.suishenxing.activity.metro.HoleCheckA8ListActivity;
import com.synotia.suishenxing.activity.metro.MetroApprovalActivity;
import com.synotia.suishenxing.activity.metro.ProjectCheckB1ListActivity;
import com.synotia.suishenxing.activity.metro.ProjectCheckB5ListActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.metro.HoleCheckA7SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA8SectionA;
import com.synotia.suishenxing.beans.metro.ProjectCheckB1SectionB;
import com.synotia.suishenxing.beans.metro.ProjectCheckB5SectionB;
import com.synotia.suishenxing.beans.metro.StartWorkApprovalQO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.fragment.MetroA7ApprovalFromInfoFragment;
import com.synotia.suishenxing.mvp.model.ApprovalModel2;
import com.synotia.suishenxing.mvp.model.ApprovalModel3;
import com.synotia.suishenxing.mvp.model.DisasterSurveyModel;
import com.synotia.suishenxing.mvp.model.GeoDataModel;
import com.google.gson.Gson;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;

import backend.BackendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowDialog;

/**
 * Metro checks and approvals against the stand-in server: A7 / B1 / B5 submit (a project check's
 * 处理过程 and 备注 reach its handling step), the approval
 * screen, the approval inbox and the survey approval screen: an A7's
 * attachments come back with its form, an approved survey's 下载报告 finds its documents, and an
 * A8 shows its hole's heavy DPT count as 动探数量.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalFlowTest {
    /**
     * A fresh server for each test, so the form serial numbers start again at M1 and no process
     * from another test is open.
     */
    private BackendServer server;
    /**
     * A bare activity used only as the launcher: the screens' start methods take it, and
     * next(host) retrieves what it started.
     */
    private AppCompatActivity host;
    /**
     * The sample project P001 that every form launch receives.
     */
    private ProjectInfo project;

    /**
     * Logging in here means every test runs as admin; surveyApprovalShowsTheLoadedProcess relies
     * on this for its applicant name 管理员.
     */
    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        project = new ProjectInfo();
        project.setProjectId("P001");
        project.setProjectName("示例勘察项目");
        project.setProjectNaming("示例项目");
        project.setAddress("贵阳市观山湖区");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Checks the condition up to 200 times, sleeping 25 ms and draining the main looper between
     * checks, about five seconds in all. If the condition never held, the final check fails the
     * test. Draining the looper lets posted UI work and model callbacks run while the test waits.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The next screen that the given activity started. */
    private static Intent next(android.app.Activity activity) {
        // Robolectric pops the intent, so each call returns the next started screen and a second
        // call does not repeat the first.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** An A7 process started through the app's own model, as the A7 screen submits it. */
    private String startProcess(String type) throws InterruptedException {
        // Only the type varies here: the business key is always P001, and no files are attached.
        return start(type, "P001", null).getProcessInstanceId();
    }

    /**
     * The same A7 section and title are sent whatever type is passed, B5 and 1 included, so only
     * the type, business key and files differ between callers.
     */
    private static ApprovalTable start(String type, String businessKey, List<FileUploadDto> files) throws InterruptedException {
        HoleCheckA7SectionA section = new HoleCheckA7SectionA();
        section.setTitle("示例项目-ZK1-勘察开工准备检查一览表");
        StartWorkApprovalQO qo = new StartWorkApprovalQO();
        qo.setTitle(section.getTitle());
        qo.setApprovalType(type);
        qo.setBusinessKey(businessKey);
        qo.setFiles(files);
        StandIn.Result<BaseResult<ApprovalTable>> started = new StandIn.Result<>();
        new ApprovalModel3(RuntimeEnvironment.getApplication()).requestStartWorkApproval(section, qo, started);
        // await fails the test if no answer comes; value.data is the started ApprovalTable, whose
        // process instance id the callers use.
        return started.await().value.data;
    }

    /**
     * The dialog is found by its fragment tag once it is shown, and its OK button is clicked; the
     * looper is then drained so the chosen value reaches the form before the next step.
     */
    private static void pressOk(AppCompatActivity activity, String tag) throws InterruptedException {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void holeCheckA7SubmitStartsTheFlowAndOpensIt() throws Exception {
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleId("H001");
        hole.setHoleNo("ZK1");
        hole.setRecorderId("10002");
        hole.setRecorderName("调查员");
        hole.setForemanName("王机长");
        // The form is built from the intent the host started, so it receives the project and hole
        // as extras.
        HoleCheckA7ListActivity.start(host, project, hole);
        HoleCheckA7ListActivity a7 = Robolectric.buildActivity(HoleCheckA7ListActivity.class, next(host)).setup().get();
        // the form number comes from the server's subway code
        waitFor(() -> "M1".equals(((FormInputActionField) a7.findViewById(R.id.no)).getText()));
        ((FormInputField) a7.findViewById(R.id.machineNo)).setText("J-01");

        // Submitting starts the process, and the form finishes only after that, which is why the
        // approval intent is read only once isFinishing holds.
        a7.findViewById(R.id.btnCreate).performClick();
        waitFor(a7::isFinishing);

        // The intent that opens the approval carries type A7 and the new process id under
        // EXTRA_ID.
        Intent approval = next(a7);
        assertEquals(MetroApprovalActivity.class.getName(), approval.getComponent().getClassName());
        assertEquals("A7", approval.getStringExtra(MetroApprovalActivity.APPROVAL_TYPE));
        assertNotNull(approval.getStringExtra(MetroApprovalActivity.EXTRA_ID));
    }

    @Test
    public void holeCheckA7ClearedDepthIsNotSubmitted() throws Exception {
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleNo("ZK1");
        hole.setRecorderName("调查员");
        hole.setForemanName("王机长");
        HoleCheckA7ListActivity.start(host, project, hole);
        HoleCheckA7ListActivity a7 = Robolectric.buildActivity(HoleCheckA7ListActivity.class, next(host)).setup().get();
        waitFor(() -> "M1".equals(((FormInputActionField) a7.findViewById(R.id.no)).getText()));
        ((FormInputField) a7.findViewById(R.id.machineNo)).setText("J-01");
        ((FormInputField) a7.findViewById(R.id.diggingDepth)).setText("2");
        ((FormInputField) a7.findViewById(R.id.diggingDepth)).setText("");
        // The depth was typed and then cleared before submitting; the check below proves the
        // cleared field goes back to null rather than keeping 2 or sending an empty value.
        a7.findViewById(R.id.btnCreate).performClick();
        waitFor(a7::isFinishing);

        // Opens the approval the form launched and reads its process variables back as an A7
        // section.
        MetroApprovalActivity screen = Robolectric.buildActivity(MetroApprovalActivity.class, next(a7)).setup().get();
        waitFor(() -> screen.getApprovalTable() != null);
        assertNull(screen.getApprovalTable().variablesToBean(HoleCheckA7SectionA.class).getDiggingDepth());
    }

    @Test
    public void eachFormAndItsRefreshGetANewSerialNumber() throws Exception {
        // An empty hole is enough, since only the form number is checked.
        HoleCheckA7ListActivity.start(host, project, new HoleDetailInfo());
        HoleCheckA7ListActivity a7 = Robolectric.buildActivity(HoleCheckA7ListActivity.class, next(host)).setup().get();
        // The number field shows M1 on open, M2 after its refresh button and M3 on the B5 form
        // opened next, so the sequence continues across form types.
        FormInputActionField no = a7.findViewById(R.id.no);
        waitFor(() -> "M1".equals(no.getText()));
        // 刷新 asks for a new serial number, and so does the next form
        no.findViewById(R.id.btnAction).performClick();
        waitFor(() -> "M2".equals(no.getText()));
        ProjectCheckB5ListActivity.start(host, project);
        ProjectCheckB5ListActivity b5 = Robolectric.buildActivity(ProjectCheckB5ListActivity.class, next(host)).setup().get();
        waitFor(() -> "M3".equals(((FormInputActionField) b5.findViewById(R.id.no)).getText()));
    }

    @Test
    public void holeCheckA8ShowsTheHolesHeavyDptCount() throws Exception {
        // ZK1's one DPT record (重型圆锥动力试验), synced as the sampling hub sends it
        SampleDpt dpt = new SampleDpt();
        // Syncing one DPT record for hole H001 before the form opens gives the count its field
        // should show.
        dpt.setMapid("DPT-1");
        dpt.setHoleId("H001");
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(Arrays.asList(dpt)));
        ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://geoapp.example/", SuishenxingApi.class)
                .syncHoleDpt("H001", body).blockingFirst();
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleId("H001");
        hole.setHoleNo("ZK1");
        HoleCheckA8ListActivity.start(host, project, hole);
        HoleCheckA8ListActivity a8 = Robolectric.buildActivity(HoleCheckA8ListActivity.class, next(host)).setup().get();
        // 动探数量 reads the workload's dpt635Num (重型)
        waitFor(() -> "1.0".equals(((FormInputField) a8.findViewById(R.id.dptNum)).getText()));
    }

    @Test
    public void holeCheckA8ClearedCountLeavesTheForm() throws Exception {
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleId("H001");
        HoleCheckA8ListActivity.start(host, project, hole);
        HoleCheckA8ListActivity a8 = Robolectric.buildActivity(HoleCheckA8ListActivity.class, next(host)).setup().get();
        // The value is typed and then cleared, and the form's private sectionA is read directly to
        // see that the count went back to null.
        FormInputField sanLayer = a8.findViewById(R.id.sanLayer);
        sanLayer.setText("3");
        sanLayer.setText("");

        HoleCheckA8SectionA section = ReflectionHelpers.getField(a8, "sectionA");
        assertNull(section.getSanLayer());
    }

    /** Fills a project check form's required fields and its 处理过程 and 备注, then 新建. */
    private static void fillAndCreateProjectCheck(AppCompatActivity form) throws InterruptedException {
        // Waiting for M1 first makes sure the form has finished loading its number before any
        // fields are typed.
        waitFor(() -> "M1".equals(((FormInputActionField) form.findViewById(R.id.no)).getText()));
        ((FormInputActionField) form.findViewById(R.id.climate)).setText("晴");
        ((FormInputActionField) form.findViewById(R.id.procedure)).setText("钻探");
        ((FormInputActionField) form.findViewById(R.id.surveySituation)).setText("正常");
        ((FormInputActionField) form.findViewById(R.id.situation)).setText("良好");
        // Start time and end time each open a date picker and then a time picker; pressing OK on
        // both with their defaults fills the field.
        for (int id : new int[]{R.id.startTime, R.id.endTime}) {
            form.findViewById(id).findViewById(R.id.input_field).performClick();
            pressOk(form, "DatePickerDialogFragment");
            pressOk(form, "TimePickerDialogFragment");
        }
        ((FormInputField) form.findViewById(R.id.handleProcess)).setText("已清理泥浆");
        ((FormInputField) form.findViewById(R.id.remarks)).setText("雨后复查");

        // Submit, then wait until the form closes; only then is the approval intent there for
        // next() to read.
        form.findViewById(R.id.btnCreate).performClick();
        waitFor(form::isFinishing);
    }

    @Test
    public void projectCheckB5SubmitStartsTheFlowAndOpensIt() throws Exception {
        ProjectCheckB5ListActivity.start(host, project);
        ProjectCheckB5ListActivity b5 = Robolectric.buildActivity(ProjectCheckB5ListActivity.class, next(host)).setup().get();
        fillAndCreateProjectCheck(b5);

        // Like A7, the B5 form opens MetroApprovalActivity with its own type.
        Intent approval = next(b5);
        assertEquals(MetroApprovalActivity.class.getName(), approval.getComponent().getClassName());
        assertEquals("B5", approval.getStringExtra(MetroApprovalActivity.APPROVAL_TYPE));
        // the 处理过程 and 备注 typed on the form reach the handling step
        MetroApprovalActivity screen = Robolectric.buildActivity(MetroApprovalActivity.class, approval).setup().get();
        // Read as a B5 handling section, the process variables carry the texts typed on the form.
        waitFor(() -> screen.getApprovalTable() != null);
        ProjectCheckB5SectionB handling = screen.getApprovalTable().variablesToBean(ProjectCheckB5SectionB.class);
        assertEquals("已清理泥浆", handling.getHandleProcess());
        assertEquals("雨后复查", handling.getRemarks());
    }

    @Test
    public void projectCheckB1TypedHandlingAndRemarksReachTheHandlingStep() throws Exception {
        // B1 is opened with launch instead of start, but filling it and following it to the
        // approval work the same as for B5.
        ProjectCheckB1ListActivity.launch(host, project);
        ProjectCheckB1ListActivity b1 = Robolectric.buildActivity(ProjectCheckB1ListActivity.class, next(host)).setup().get();
        fillAndCreateProjectCheck(b1);

        MetroApprovalActivity screen = Robolectric.buildActivity(MetroApprovalActivity.class, next(b1)).setup().get();
        waitFor(() -> screen.getApprovalTable() != null);
        ProjectCheckB1SectionB handling = screen.getApprovalTable().variablesToBean(ProjectCheckB1SectionB.class);
        assertEquals("已清理泥浆", handling.getHandleProcess());
        assertEquals("雨后复查", handling.getRemarks());
    }

    @Test
    public void b5SupervisorApprovingWithNoCommentStoresTheDefaultAcceptComment() throws Exception {
        // A B5 process is started directly, and its first task is submitted through the model with
        // an empty comment so that the supervisor step is the open one.
        String pi = startProcess("B5");
        ApprovalModel2 approvals = new ApprovalModel2(RuntimeEnvironment.getApplication());
        StandIn.Result<ApprovalTable> loaded = new StandIn.Result<>();
        approvals.fetchApprovalTable(pi, loaded);
        ApprovalTable table = loaded.await().value;
        // the handle step (处理部分) is done, the 监理员 step is open
        StandIn.Result<ApprovalTable> handled = new StandIn.Result<>();
        // Task index 0 is taken as the open task, submitted with true as the other submits here
        // are.
        approvals.submitApproval(table, table.getTasks().get(0).getTaskId(), new ApprovalComment(), true, handled);
        handled.await();
        MetroApprovalActivity.launch(host, 61441, pi, ApprovalType.B5);
        MetroApprovalActivity screen = Robolectric.buildActivity(MetroApprovalActivity.class, next(host)).setup().get();
        waitFor(() -> screen.getApprovalTable() != null);

        // 通过 with 验收意见 left empty, then 继续
        screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.btnApproved).performClick();
        // Confirms the dialog that follows 通过; after that the stored acceptComments variable reads
        // 同意 even though nothing was typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> "同意".equals(screen.getApprovalTable().getVariables().get("acceptComments")));
    }

    @Test
    public void metroApprovalLoadsTheProcessWithItsFormPage() throws Exception {
        String pi = startProcess("A7");
        MetroApprovalActivity.launch(host, 61441, pi, ApprovalType.A7);
        MetroApprovalActivity screen = Robolectric.buildActivity(MetroApprovalActivity.class, next(host)).setup().get();

        // The process id, a single open task and the A7 form page as the first fragment show the
        // screen loaded this process and matched it to its type.
        waitFor(() -> screen.getApprovalTable() != null);
        assertEquals(pi, screen.getApprovalTable().getProcessInstanceId());
        assertEquals(1, screen.getApprovalTable().getTasks().size());
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof MetroA7ApprovalFromInfoFragment);
    }

    @Test
    public void inboxListsTheOpenProcessAndOpensIt() throws Exception {
        String pi = startProcess("A7");
        ApprovalListActivity.start(host);
        ApprovalListActivity inbox = Robolectric.buildActivity(ApprovalListActivity.class, next(host)).setup().get();
        // the first tab, 待办项, lists the unclaimed task
        shadowOf(Looper.getMainLooper()).idle();
        // The tab fragment is found by its title tag, 待办项.
        View list = inbox.getSupportFragmentManager().findFragmentByTag("待办项").getView();
        RecyclerView recycler = list.findViewById(R.id.swipe_target);
        // Exactly one item is expected, since the process just started is the only open task on a
        // fresh server.
        waitFor(() -> recycler.getAdapter().getItemCount() == 1);

        // The recycler is measured and laid out by hand so that it creates a child view to click;
        // without a layout pass it has no children.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        recycler.getChildAt(0).performClick();
        Intent open = next(inbox);
        assertEquals(MetroApprovalActivity.class.getName(), open.getComponent().getClassName());
        // The opened screen receives the clicked item's process id.
        assertEquals(pi, open.getStringExtra(MetroApprovalActivity.EXTRA_ID));
    }

    @Test
    public void surveyApprovalShowsTheLoadedProcess() throws Exception {
        String pi = startProcess("1");
        ApprovalActivity.startForResult(host, 61441, pi);
        ApprovalActivity screen = Robolectric.buildActivity(ApprovalActivity.class, next(host)).setup().get();

        // The title field is filled from the started process, and the applicant shows as 管理员 for
        // the admin login made in setUp.
        waitFor(() -> "示例项目-ZK1-勘察开工准备检查一览表".equals(((FormInputField) screen.findViewById(R.id.title)).getText()));
        assertEquals("管理员", ((FormInputField) screen.findViewById(R.id.applicantName)).getText());
    }

    @Test
    public void a7AttachmentsComeBackWithItsForm() throws Exception {
        // A small file in the app's files directory is attached as uploadFiles to the start
        // request.
        File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "检查.pdf");
        Files.write(doc.toPath(), "检查".getBytes(StandardCharsets.UTF_8));
        String pi = start("A7", "P001", Arrays.asList(new FileUploadDto("uploadFiles", doc.getPath()))).getProcessInstanceId();
        MetroApprovalActivity.launch(host, 61441, pi, ApprovalType.A7);
        MetroApprovalActivity screen = Robolectric.buildActivity(MetroApprovalActivity.class, next(host)).setup().get();

        waitFor(() -> screen.getApprovalTable() != null);
        // the form page fills its 附件上传 from the section's files
        List<FileUploadDto> files = screen.getApprovalTable().variablesToBean(HoleCheckA7SectionA.class).getFiles();
        // One file comes back, and its url contains /files/, a server address rather than the
        // local path that was given.
        assertEquals(1, files.size());
        assertTrue(files.get(0).getUrl().contains("/files/"));
    }

    @Test
    public void approvedSurveyOffersItsApprovalDocuments() throws Exception {
        // The survey is saved first under field number S-43, which the approval below uses as its
        // business key and title.
        DzDisasterSurveyDTO survey = new DzDisasterSurveyDTO();
        survey.setFidldNo("S-43");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new DisasterSurveyModel(RuntimeEnvironment.getApplication()).submitSurvey(survey, saved);
        assertNull(saved.await().error);
        // 新建 with its 调查函, as the survey's approval screen creates it
        File letter = new File(RuntimeEnvironment.getApplication().getFilesDir(), "调查函.pdf");
        Files.write(letter.toPath(), "函".getBytes(StandardCharsets.UTF_8));
        // This approval table has not been started yet; commentApproval with the letter attached
        // creates the process and returns the loaded table.
        ApprovalTable created = new ApprovalTable();
        created.setApprovalType(ApprovalType.DI_ZAI_DIAO_CHA);
        created.setBusinessKey("S-43");
        created.setTitle("S-43");
        ApprovalComment withLetter = new ApprovalComment();
        withLetter.setFile(new FileUploadDto("file", letter.getPath()));
        ApprovalModel2 approvals = new ApprovalModel2(RuntimeEnvironment.getApplication());
        StandIn.Result<ApprovalTable> loaded = new StandIn.Result<>();
        approvals.commentApproval(created, withLetter, loaded);
        ApprovalTable table = loaded.await().value;
        // 主任审批, 副院审批, 院长审批
        for (int step = 0; step < 3; step++) {
            // Each pass submits the current first task and carries the returned table into the
            // next pass, three steps in all.
            StandIn.Result<ApprovalTable> approved = new StandIn.Result<>();
            approvals.submitApproval(table, table.getTasks().get(0).getTaskId(), new ApprovalComment(), true, approved);
            table = approved.await().value;
        }

        // 下载报告 reads the survey's approvalFiles, its 下载-调查函 the approvalAttachments
        StandIn.Result<DzDisasterSurveyDTO> reloaded = new StandIn.Result<>();
        // Reloading the survey after the last step shows two approval files and the letter as its
        // attachment.
        new GeoDataModel(RuntimeEnvironment.getApplication()).requestSurvey("S-43", reloaded);
        DzDisasterSurveyDTO approved = reloaded.await().value;
        assertEquals(2, approved.getApprovalFiles().size());
        assertEquals("调查函.pdf", approved.getApprovalAttachments().get(0).getFileName());
    }
}
