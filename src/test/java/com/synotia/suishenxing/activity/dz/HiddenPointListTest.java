/*
 * Each test points the app at a server shared by the class and logs in. It then saves hidden
 * points through HiddenPointModel and reads them back through HiddenPointModel2, awaiting every
 * StandIn.Result before the next call. The server also holds seeded point H001 and keeps points
 * saved by earlier tests. Each test therefore saves its own point number, and most assert on
 * membership, an exact single match or a sorted list. The last test needs no server: it builds the
 * info screen from the intent the host activity recorded for it.
 */
package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.kw.forminput.view.FormFileField;
import com.kw.forminput.view.FormImageField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointInfoActivity;
import com.synotia.suishenxing.beans.DisasterPointContact;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.MenuEditState;
import com.welbefen.lib.rx.Pager;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointQuery;
import com.synotia.suishenxing.mvp.model.HiddenPointModel;
import com.synotia.suishenxing.mvp.model.HiddenPointModel2;
import com.welbefen.lib.rx.BaseResult;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A hidden point saved by the editor's model shows in the list, and its contacts
 * load by its number; a point written off keeps its photos, and a search by several statuses keeps
 * the points in one of them, one by its 系统编号 finds that point only and one by 认定时间 the points
 * ratified then; a ratified point, reopened, may still be written off; the info screen shows a written-off
 * point's 核销 photos and files each in its own field.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenPointListTest {
    /**
     * Static so one server serves every test; points saved by one test stay visible to the others.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void savedPointIsListedWithItsContacts() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        HiddenPointDTO point = new HiddenPointDTO();
        point.setFidldno("H-1");
        point.setName("X村崩塌");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new HiddenPointModel(RuntimeEnvironment.getApplication()).submitPoint(point, saved);
        saved.await();
        assertNull(saved.error);

        HiddenPointModel2 list = new HiddenPointModel2(RuntimeEnvironment.getApplication());
        StandIn.Result<Pager<HiddenPointDTO>> page = new StandIn.Result<>();
        // An empty HiddenPointQuery sets no filter; the test expects the just-saved H-1 in the
        // first row of the page that comes back.
        list.queryPoints(new HiddenPointQuery(), page);
        page.await();
        assertEquals("H-1", page.value.data.get(0).getFidldno());
        StandIn.Result<DisasterPointContact> contact = new StandIn.Result<>();
        // Contacts are looked up by the point's number, the value set with setFidldno, and the
        // contact echoes it through getFidldNo.
        list.fetchContact("H-1", contact);
        contact.await();
        assertEquals("H-1", contact.value.getFidldNo());
    }

    @Test
    public void writtenOffPointKeepsItsPhotosAndLeavesTheSearch() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        HiddenPointDTO point = new HiddenPointDTO();
        point.setFidldno("H-2");
        point.setName("Y村滑坡");
        FileUploadDto photo = new FileUploadDto();
        photo.setFileId("F1");
        // The photo's fileId is what the test later checks survives the write-off.
        photo.setUrl("http://127.0.0.1/files/F1.jpg");
        point.setPhotos(new ArrayList<>(Collections.singletonList(photo)));
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new HiddenPointModel(RuntimeEnvironment.getApplication()).submitPoint(point, saved);
        assertNull(saved.await().error);
        // 核销 as the editor sends it: the id and the cancel fields; the point is written off (已核销, status 2)
        HiddenPointDTO cancel = new HiddenPointDTO();
        // This DTO carries no photos, so an F1 photo in the answer can only come from the point
        // saved before.
        cancel.setFidldno("H-2");
        cancel.setCancelReason("已治理");
        StandIn.Result<BaseResult<Map<String, Object>>> cancelled = new StandIn.Result<>();
        new HiddenPointModel(RuntimeEnvironment.getApplication()).uploadPoint(cancel, cancelled);
        // The answer's data map holds the written point under the key "form".
        HiddenPointDTO written = (HiddenPointDTO) cancelled.await().value.getData().get("form");
        assertEquals("F1", written.getPhotos().get(0).getFileId());

        // the list's default search: 已创建 在册
        HiddenPointQuery query = new HiddenPointQuery();
        query.setStatusList(Arrays.asList(0, 1));
        StandIn.Result<Pager<HiddenPointDTO>> page = new StandIn.Result<>();
        new HiddenPointModel2(RuntimeEnvironment.getApplication()).queryPoints(query, page);
        List<String> found = page.await().value.data.stream().map(HiddenPointDTO::getFidldno).collect(Collectors.toList());
        // H001 comes from the server's seed data and shows that the filter still returns points in
        // status 0 or 1. H-2 missing shows that the write-off moved it out of both statuses.
        assertTrue(found.contains("H001"));
        assertFalse(found.contains("H-2"));
    }

    @Test
    public void searchBySystemNumberFindsThatPointOnly() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        HiddenPointDTO point = new HiddenPointDTO();
        point.setFidldno("H-4");
        point.setName("W村崩塌");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        // H-4 is saved first so the search has another point it must leave out.
        new HiddenPointModel(RuntimeEnvironment.getApplication()).submitPoint(point, saved);
        assertNull(saved.await().error);
        // the search dialog's 系统编号 goes out as uuid
        HiddenPointQuery query = new HiddenPointQuery();
        query.setUuid("H001");
        StandIn.Result<Pager<HiddenPointDTO>> page = new StandIn.Result<>();
        new HiddenPointModel2(RuntimeEnvironment.getApplication()).queryPoints(query, page);
        List<String> found = page.await().value.data.stream().map(HiddenPointDTO::getFidldno).collect(Collectors.toList());
        // Comparing with a one-element list checks both that H001 is found and that nothing else,
        // H-4 included, is.
        assertEquals(Collections.singletonList("H001"), found);
    }

    @Test
    public void searchByRatifyTimeFindsThePointsRatifiedThen() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        HiddenPointModel model = new HiddenPointModel(RuntimeEnvironment.getApplication());
        HiddenPointDTO point = new HiddenPointDTO();
        point.setFidldno("H-5");
        point.setName("V村滑坡");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        model.submitPoint(point, saved);
        assertNull(saved.await().error);
        StandIn.Result<BaseResult<HiddenPointDTO>> ratified = new StandIn.Result<>();
        // The detail call with a time is what ratifies H-5 in this test. The time passed falls
        // inside the range searched below, while the record's creation time need not.
        model.queryPointDetail("H-5", "2026-03-05 00:00:00", ratified);
        assertNull(ratified.await().error);
        // the search dialog's 认定时间 (timeType 3) with a range that holds the ratification, not the record's creation;
        // the seed's H001 was ratified then too
        HiddenPointQuery query = new HiddenPointQuery();
        query.setTimeType(3);
        query.setStartTime("2026-03-01 00:00:00");
        query.setEndTime("2026-03-31 23:59:59");
        StandIn.Result<Pager<HiddenPointDTO>> page = new StandIn.Result<>();
        new HiddenPointModel2(RuntimeEnvironment.getApplication()).queryPoints(query, page);
        // Sorted so the assertion does not depend on the order in which the server returns rows.
        List<String> found = page.await().value.data.stream().map(HiddenPointDTO::getFidldno).sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("H-5", "H001"), found);
    }

    @Test
    public void ratifiedPointReopenedCanBeWrittenOff() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        HiddenPointModel model = new HiddenPointModel(RuntimeEnvironment.getApplication());
        HiddenPointDTO point = new HiddenPointDTO();
        point.setFidldno("H-3");
        point.setName("Z村崩塌");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        model.submitPoint(point, saved);
        assertNull(saved.await().error);
        StandIn.Result<BaseResult<HiddenPointDTO>> ratified = new StandIn.Result<>();
        // The detail call ratifies H-3; status 1 in its answer confirms it before the menu state
        // is asked for.
        model.queryPointDetail("H-3", "2026-12-10 00:00:00", ratified);
        assertEquals(Integer.valueOf(1), ratified.await().value.data.getStatus());
        // the editor reopened: its 核销 needs canCancel, and canSave2Server (without it the screen clears canEdit)
        StandIn.Result<MenuEditState> state = new StandIn.Result<>();
        // Asks the server which menu actions the reopened editor gets for H-3.
        model.fetchMenuState("H-3", state);
        assertTrue(state.await().value.canCancel);
        assertTrue(state.value.canSave2Server);
        // A ratified point is no longer freely editable, yet write-off and saving to the server
        // stay allowed.
        assertFalse(state.value.canEdit);
    }

    /**
     * The url doubles as the file id, so each upload is told apart by its url alone.
     */
    private static FileUploadDto upload(String url) {
        FileUploadDto file = new FileUploadDto();
        file.setFileId(url);
        file.setUrl(url);
        return file;
    }

    @Test
    public void infoScreenShowsWriteOffPhotosAndFilesApart() {
        HiddenPointDTO point = new HiddenPointDTO();
        // Status 2 marks the point written off, the case in which the info screen must show the 核销
        // photos and files.
        point.setStatus(2);
        point.setCancelPhotos(new ArrayList<>(Collections.singletonList(upload("http://127.0.0.1/files/P1.jpg"))));
        point.setCancelFiles(new ArrayList<>(Collections.singletonList(upload("http://127.0.0.1/files/F1.pdf"))));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records an intent on the host. The info activity is then built from that
        // recorded intent, so it receives the same extras the app passes.
        DisasterPointInfoActivity.start(host, point);
        Activity info = Robolectric.buildActivity(DisasterPointInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Photos and files are compared field by field, so a file shown in the photo field, or the
        // reverse, fails.
        assertEquals(Collections.singletonList("http://127.0.0.1/files/P1.jpg"), ((FormImageField) info.findViewById(R.id.cancelPhotos)).getImageData());
        assertEquals(Collections.singletonList("http://127.0.0.1/files/F1.pdf"), ((FormFileField) info.findViewById(R.id.cancelFiles)).getData());
    }
}
