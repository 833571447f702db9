/*
 * Drives the emergency models against one backend server that the whole class shares, started
 * before the first test and stopped after the last. The test points the app at that server and
 * logs in. It makes each request through a StandIn.Result and awaits it before reading value or
 * error, so each step sees what the previous one did on the server. The report is saved through
 * one model class and the branches and statistics are read through another, so the test checks
 * that both reach the same data.
 */
package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.emergency.EmergencyBranch;
import com.synotia.suishenxing.beans.emergency.EmergencyReport;
import com.synotia.suishenxing.beans.emergency.ReportStatisticsVO;
import com.synotia.suishenxing.beans.emergency.SheetResult;
import com.synotia.suishenxing.mvp.model.EmergencyModel;
import com.synotia.suishenxing.mvp.model.EmergencyModel2;
import com.welbefen.lib.rx.BaseResult;

import backend.BackendServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The branch list starts with the city-wide entry, and a report filed for a branch counts
 * in that branch's statistics only, its streets' cases in the 在册 total and its 是否有人员返回 是 in
 * the summary, which carries the branch's own 机构简介.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyReportTest {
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
    public void reportCountsForItsBranch() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        EmergencyModel model = new EmergencyModel(RuntimeEnvironment.getApplication());
        StandIn.Result<List<EmergencyBranch>> branches = new StandIn.Result<>();
        model.requestEmergencyBranchList(branches);
        branches.await();
        // The first branch must carry orgId 0, the city-wide entry; the second is taken as a real
        // branch, so the report goes to an id other than that.
        assertEquals(0, branches.value.get(0).getOrgId());
        int orgId = branches.value.get(1).getOrgId();

        // The report goes out as a plain map keyed by the server's field names, not as a bean.
        Map<String, Object> report = new HashMap<>();
        report.put("orgId", orgId);
        report.put("dangerousNum", 2);
        report.put("isPersonReflux", true);
        SheetResult street = new SheetResult();
        street.setNum(3);
        report.put("registerSheetList", Collections.singletonList(street));
        StandIn.Result<BaseResult<EmergencyReport>> saved = new StandIn.Result<>();
        new EmergencyModel2(RuntimeEnvironment.getApplication()).requestEmergencyReport(report, saved);
        saved.await();
        assertNull(saved.error);

        StandIn.Result<ReportStatisticsVO> branch = new StandIn.Result<>();
        model.requestReportStatistics(orgId, branch);
        branch.await();
        assertEquals(2, branch.value.getDangerousNum());
        assertEquals(3, branch.value.getRegisterNum());
        assertTrue(branch.value.getIsPersonReflux());
        assertTrue(branch.value.getIntroduction(), branch.value.getIntroduction().startsWith(branches.value.get(1).getName()));
        // orgId + 1 is a branch the report was not filed for; its zero count and false reflux show
        // the report counted for its own branch alone.
        StandIn.Result<ReportStatisticsVO> other = new StandIn.Result<>();
        model.requestReportStatistics(orgId + 1, other);
        other.await();
        assertEquals(0, other.value.getDangerousNum());
        assertFalse(other.value.getIsPersonReflux());
    }
}
