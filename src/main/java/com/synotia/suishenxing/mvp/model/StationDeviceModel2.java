/*
 * Downloads the camera device list page by page, keeps the local ObjectBox copy of it in step, and
 * derives camera status flags for stored holes and projects. requestStations joins the device list
 * with the deviceType dictionary to fill in labels and replaces the stored devices. It then runs
 * syncHoleStatuses and syncProjectStatus, which read the devices just stored. A device links to a
 * hole when relationType is 2 and to a project when it is 1, in both cases matched by relationId.
 * The status rule is the same throughout: "2" if any linked device has status 2, "1" if linked
 * devices exist but none has status 2, and null when no device links.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.PlatformStationDeviceVo;
import com.synotia.suishenxing.beans.PlatformStationDeviceVo_;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.StationDeviceMappingQO;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.conf.SuishenxingApi;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.contract.PlatformStationContract;

public class StationDeviceModel2 extends BaseModel implements PlatformStationContract.PlatformStationModel {
    /**
     * Number of devices asked for in each request; larger device counts are fetched over several
     * pages by fetchDeviceList.
     */
    private static final Integer pageSize = 500;

    public StationDeviceModel2(Context context) {
        super(context);
    }

    /**
     * Requests one page of devices of type IpCamera. Errors are not recovered here, so one failed
     * page fails the whole fetchDeviceList result.
     */
    private Flowable<Pager<PlatformStationDeviceVo>> fetchDevicePage(int pageIndex){
        StationDeviceMappingQO qo = new StationDeviceMappingQO();
        qo.setPageIndex(pageIndex);
        qo.setPageSize(pageSize);
        qo.setDeviceType("IpCamera");
        String json = new Gson().toJson(qo);
        RequestBody content = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", SuishenxingApi.class)
                .listStationDeviceMappings(content)
                .map(new ServerResultFunc<>());
    }

    /**
     * Sorts pages by ascending pageIndex, which puts merged pages back in request order.
     */
    private static int comparePageIndex(Pager a, Pager b) {
        return a.pageIndex - b.pageIndex;
    }

    /**
     * The first page tells how many pages exist. It is reused rather than fetched again, and pages
     * 2 to pageCount are requested together. merge emits pages in arrival order, so they are
     * sorted before their data is joined. For example, with pageCount 3 and pages arriving as 1,
     * 3, 2, the sort gives 1, 2, 3 and up to 1500 devices in server order. A pageCount of 0 or 1
     * keeps only the first page.
     */
    public Flowable<List<PlatformStationDeviceVo>> fetchDeviceList() {
        return fetchDevicePage(1)
                .flatMap((it) -> {
                    List<Flowable<Pager<PlatformStationDeviceVo>>> observables = new ArrayList<>();
                    observables.add(Flowable.just(it));
                    if (it.pageCount > 1) {
                        int count = it.pageCount;
                        for (int i = 2; i <= count; i++) {
                            observables.add(fetchDevicePage(i));
                        }
                    }
                    return Flowable.merge(observables);
                })
                .toList()
                .toFlowable()
                .flatMap(pagerList -> {
                    Collections.sort(pagerList,(a,b)->comparePageIndex(a,b));
                    List<PlatformStationDeviceVo> list = new ArrayList<>();
                    for (int i=0;i<pagerList.size();i++) {
                        list.addAll(pagerList.get(i).data);
                    }
                    return Flowable.just(list);
                });
    }

    /**
     * zip waits for both the dictionary call and the paged device fetch before applying labels.
     * The three doOnNext steps then run in order on the same list. Devices are stored first, so
     * both status syncs read the new device box, not the old one.
     */
    @Override
    public DisposableSubscriber requestStations(OnModelCallBack<List<PlatformStationDeviceVo>> callBack) {
        return subscribeTo(
                Flowable.zip(
                        ApiServiceFactory.INSTANCE.create(getContext(), "https://server.example/", SuishenxingApi.class)
                                .listBaseDataByType("deviceType")
                                .map(new ServerResultFunc<>())
                                .onErrorResumeNext(new ErrorToObservableFunction<>()),
                        fetchDeviceList(),
                        (List<DictionaryMapping> typeList, List<PlatformStationDeviceVo> deviceList) -> {
                            // Indexes dictionary entries by code; if codes repeat, the last entry
                            // wins. Devices with an empty type, or a code not in the dictionary,
                            // keep their current label.
                            Map<String, DictionaryMapping> map = new HashMap<>();
                            for (DictionaryMapping item : typeList) {
                                map.put(item.getCode(), item);
                            }
                            for (int i=0;i<deviceList.size();i++) {
                                PlatformStationDeviceVo item = deviceList.get(i);
                                if (!TextUtils.isEmpty(item.getDeviceType())) {
                                    DictionaryMapping mapping = map.get(item.getDeviceType());
                                    if (mapping != null) {
                                        item.setDeviceTypeLabel(mapping.getName());
                                    }
                                }
                            }
                            return deviceList;
                        }
                )
                .doOnNext((List<PlatformStationDeviceVo> list) -> {
                    // An empty server list removes every stored device, and the status syncs that
                    // follow then clear all hole and project statuses.
                    if (list.isEmpty()) {
                        MyApplication.platformStationDeviceBox().removeAll();
                        return;
                    }

                    // Looks up stored devices by mapid and copies their ids onto the incoming
                    // devices, so put overwrites those records instead of adding duplicates.
                    String[] mapIds = new String[list.size()];
                    for (int i=0;i<list.size();i++) {
                        mapIds[i] = list.get(i).getMapid();
                    }
                    Query<PlatformStationDeviceVo> query = MyApplication.platformStationDeviceBox().query().in(PlatformStationDeviceVo_.mapid, mapIds , QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .build();
                    List<PlatformStationDeviceVo> old = query.find();
                    long[] oldIds = new long[old.size()];
                    Map<String, Long> oldIdMap = new HashMap<>();
                    for (int i=0;i<old.size();i++) {
                        oldIds[i] = old.get(i).id;
                        oldIdMap.put(old.get(i).getMapid(), old.get(i).id);
                    }
                    for (int i=0;i<list.size();i++) {
                        if (oldIdMap.containsKey(list.get(i).getMapid())) {
                            list.get(i).id = oldIdMap.get(list.get(i).getMapid());
                        }
                    }
                    // Deletes every stored device whose mapid is not in the new list. This must
                    // run before put: devices that put stores for the first time are not in
                    // oldIds, so running it afterwards would delete them too.
                    MyApplication.platformStationDeviceBox().query().notIn(PlatformStationDeviceVo_.id, oldIds)
                            .build()
                            .remove();

                    MyApplication.platformStationDeviceBox().put(list);

                }).doOnNext((List<PlatformStationDeviceVo> list) -> {
                    StationDeviceModel2.syncHoleStatuses();
                }).doOnNext((List<PlatformStationDeviceVo> list) -> {
                    StationDeviceModel2.syncProjectStatus();
                })
                ,
                new CallbackSubscriber<>(callBack));
    }

    /**
     * Recomputes cameraStatus for all stored holes from the devices with relationType 2. Devices
     * are grouped by relationId, and each group sets the holes whose holeId matches. Any other
     * hole that still has a status is reset to null, so holes that lost their cameras are cleared.
     * If no such devices exist at all, every hole is cleared.
     */
    public static void syncHoleStatuses() {
        Query<PlatformStationDeviceVo> query = MyApplication.platformStationDeviceBox().query()
                .notNull(PlatformStationDeviceVo_.relationId)
                .equal(PlatformStationDeviceVo_.relationType, 2L)
                .build();
        List<PlatformStationDeviceVo> list = query.find();
        if (list == null || list.isEmpty()) {
            Query<HoleDetailInfo> query2 = MyApplication.holeDetailInfoBox().query().build();

            List<HoleDetailInfo> holeList = query2.find();
            for (int jj = 0;jj<holeList.size();jj++) {
                HoleDetailInfo item = holeList.get(jj);
                item.setCameraStatus(null);
            }
            MyApplication.holeDetailInfoBox().put(holeList);
            return;
        }

        // Groups usable devices by relationId, because one hole can have several cameras.
        Map<String, List<PlatformStationDeviceVo>> map = new HashMap<>();
        for (int i=0;i<list.size();i++) {
            PlatformStationDeviceVo item = list.get(i);
            String relationId = item.getRelationId();
            Integer relationType = item.getRelationType();
            // notNull still lets an empty relationId through, so empty ids are skipped here.
            if (TextUtils.isEmpty(relationId) || relationType == null) {
                continue;
            }

            List<PlatformStationDeviceVo> dvs;
            if (!map.containsKey(relationId)) {
                dvs = new ArrayList<>();
                map.put(item.getRelationId(), dvs);
            } else {
                dvs = map.get(item.getRelationId());
            }
            dvs.add(item);
        }

        Iterator<String> keys = map.keySet().iterator();
        List<Long> updateIds = new ArrayList();
        List<HoleDetailInfo> holeList = new ArrayList<>();
        while (keys.hasNext()) {
            String relationId = keys.next();
            List<PlatformStationDeviceVo> dvs = map.get(relationId);
            // Holes match on holeId, case-sensitively. A group with no matching hole is skipped,
            // and its devices change nothing.
            Query<HoleDetailInfo> query2 = MyApplication.holeDetailInfoBox().query().equal(HoleDetailInfo_.holeId, relationId, QueryBuilder.StringOrder.CASE_SENSITIVE).build();
            List<HoleDetailInfo> hds = query2.find();
            if (hds == null || hds.isEmpty()) {
                continue;
            }

            // tag stays null until a usable device is seen, and then records whether any status is
            // 2. String.valueOf turns a null status into "null", which never matches. For example,
            // statuses 1 and 2 give true and the holes get "2"; statuses 1 and 1 give false and
            // the holes get "1".
            Boolean tag = null;
            for (int ii=0;ii<dvs.size();ii++) {
                PlatformStationDeviceVo item = dvs.get(ii);
                String relationId2 = item.getRelationId();
                Integer relationType = item.getRelationType();
                if (TextUtils.isEmpty(relationId2) || relationType == null) {
                    continue;
                }
                if (tag == null) {
                    tag = false;
                }
                tag |= "2".equals(String.valueOf(item.getStatus()));
            }

            for (int jj=0;jj<hds.size();jj++) {
                HoleDetailInfo item = hds.get(jj);
                if (tag == null) {
                    item.setCameraStatus(null);
                } else {
                    item.setCameraStatus(tag?"2":"1");
                }
                // Recorded so that the clean-up query below skips the holes set in this pass.
                updateIds.add(item.id);
            }

            holeList.addAll(hds);
        }

        long[] updateIds2 = new long[updateIds.size()];
        for (int ii=0;ii<updateIds.size();ii++) {
            updateIds2[ii] = updateIds.get(ii);
        }
        // Holes outside updateIds that still carry a status have no linked device now, so they are
        // reset.
        Query<HoleDetailInfo> query2 = MyApplication.holeDetailInfoBox().query()
                .notIn(HoleDetailInfo_.id, updateIds2)
                .notNull(HoleDetailInfo_.cameraStatus)
                .build();

        List<HoleDetailInfo> holeList2 = query2.find();
        if (holeList2 != null && !holeList2.isEmpty()) {
            for (int jj = 0;jj<holeList2.size();jj++) {
                HoleDetailInfo item = holeList2.get(jj);
                item.setCameraStatus(null);
            }
            holeList.addAll(holeList2);
        }

        // Writes only when at least one hole changed.
        if (holeList.size() > 0) {
            MyApplication.holeDetailInfoBox().put(holeList);
        }
    }

    /**
     * Recomputes cameraStatus for the holes of one relationId only, using the same rule as
     * syncHoleStatuses. Unlike the full sync, it leaves other holes untouched.
     */
    public static void updateHoleStatusByRelation(String relationId) {
        Query<PlatformStationDeviceVo> query = MyApplication.platformStationDeviceBox().query()
                .equal(PlatformStationDeviceVo_.relationId, relationId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(PlatformStationDeviceVo_.relationType, 2L)
                .build();
        List<PlatformStationDeviceVo> list = query.find();
        Query<HoleDetailInfo> query2 = MyApplication.holeDetailInfoBox().query()
                .equal(HoleDetailInfo_.holeId, relationId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        List<HoleDetailInfo> hds = query2.find();
        if (list == null || list.isEmpty()) {
            // 没有设备，清空对应孔位的摄像头状态
            if (hds != null && hds.size() > 0) {
                for (int ii=0;ii<hds.size();ii++) {
                    HoleDetailInfo item = hds.get(ii);
                    item.setCameraStatus(null);
                }
                MyApplication.holeDetailInfoBox().put(hds);
            }
            return;
        }

        Boolean tag = null;
        for (int ii=0;ii<list.size();ii++) {
            PlatformStationDeviceVo item = list.get(ii);
            String relationId2 = item.getRelationId();
            Integer relationType = item.getRelationType();
            if (TextUtils.isEmpty(relationId2) || relationType == null) {
                continue;
            }
            if (tag == null) {
                tag = false;
            }
            tag |= "2".equals(String.valueOf(item.getStatus()));
        }

        if (hds != null && hds.size() > 0) {
            for (int ii=0;ii<hds.size();ii++) {
                HoleDetailInfo item = hds.get(ii);
                if (tag == null) {
                    item.setCameraStatus(null);
                } else {
                    item.setCameraStatus(tag?"2":"1");
                }
            }
            MyApplication.holeDetailInfoBox().put(hds);
        }
    }

    /**
     * Mirrors syncHoleStatuses for projects. Devices with relationType 1 are matched to
     * ProjectInfo by projectId, matched projects get "2" or "1", and any other project that has a
     * status is reset to null.
     */
    public static void syncProjectStatus() {
        Query<PlatformStationDeviceVo> query = MyApplication.platformStationDeviceBox().query()
                .notNull(PlatformStationDeviceVo_.relationId)
                .equal(PlatformStationDeviceVo_.relationType, 1L)
                .build();
        List<PlatformStationDeviceVo> list = query.find();
        if (list == null || list.isEmpty()) {
            Query<ProjectInfo> query2 = MyApplication.projectInfoBox().query().build();
            List<ProjectInfo> projectList = query2.find();
            for (int jj = 0;jj<projectList.size();jj++) {
                ProjectInfo item = projectList.get(jj);
                item.setCameraStatus(null);
            }
            MyApplication.projectInfoBox().put(projectList);
            return;
        }

        Map<String, List<PlatformStationDeviceVo>> map = new HashMap<>();
        for (int i=0;i<list.size();i++) {
            PlatformStationDeviceVo item = list.get(i);
            String relationId = item.getRelationId();
            Integer relationType = item.getRelationType();
            if (TextUtils.isEmpty(relationId) || relationType == null) {
                continue;
            }

            List<PlatformStationDeviceVo> dvs;
            if (!map.containsKey(relationId)) {
                dvs = new ArrayList<>();
                map.put(item.getRelationId(), dvs);
            } else {
                dvs = map.get(item.getRelationId());
            }
            dvs.add(item);
        }

        Iterator<String> keys = map.keySet().iterator();
        List<Long> updateIds = new ArrayList();
        List<ProjectInfo> projectList = new ArrayList<>();
        while (keys.hasNext()) {
            String relationId = keys.next();
            List<PlatformStationDeviceVo> dvs = map.get(relationId);
            // Projects match on projectId, case-sensitively. Groups with no matching project are
            // skipped.
            Query<ProjectInfo> query2 = MyApplication.projectInfoBox().query().equal(ProjectInfo_.projectId, relationId, QueryBuilder.StringOrder.CASE_SENSITIVE).build();
            List<ProjectInfo> hds = query2.find();
            if (hds == null || hds.isEmpty()) {
                continue;
            }

            Boolean tag = null;
            for (int ii=0;ii<dvs.size();ii++) {
                PlatformStationDeviceVo item = dvs.get(ii);
                String relationId2 = item.getRelationId();
                Integer relationType = item.getRelationType();
                if (TextUtils.isEmpty(relationId2) || relationType == null) {
                    continue;
                }
                if (tag == null) {
                    tag = false;
                }
                tag |= "2".equals(String.valueOf(item.getStatus()));
            }

            for (int jj=0;jj<hds.size();jj++) {
                ProjectInfo item = hds.get(jj);
                if (tag == null) {
                    item.setCameraStatus(null);
                } else {
                    item.setCameraStatus(tag?"2":"1");
                }
                updateIds.add(item.id);
            }

            projectList.addAll(hds);
        }

        long[] updateIds2 = new long[updateIds.size()];
        for (int ii=0;ii<updateIds.size();ii++) {
            updateIds2[ii] = updateIds.get(ii);
        }
        Query<ProjectInfo> query2 = MyApplication.projectInfoBox().query()
                .notIn(ProjectInfo_.id, updateIds2)
                .notNull(ProjectInfo_.cameraStatus)
                .build();

        List<ProjectInfo> projectList2 = query2.find();
        if (projectList2 != null && !projectList2.isEmpty()) {
            for (int jj = 0;jj<projectList2.size();jj++) {
                ProjectInfo item = projectList2.get(jj);
                item.setCameraStatus(null);
            }
            projectList.addAll(projectList2);
        }

        // Unlike the hole sync, put runs here even when projectList is empty.
        MyApplication.projectInfoBox().put(projectList);
    }

    /**
     * Single-project version of syncProjectStatus; projects with a different projectId are not
     * touched.
     */
    public static void updateProjectStatusByRelation(String relationId) {
        Query<PlatformStationDeviceVo> query = MyApplication.platformStationDeviceBox().query()
                .equal(PlatformStationDeviceVo_.relationId, relationId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(PlatformStationDeviceVo_.relationType, 1L)
                .build();
        List<PlatformStationDeviceVo> list = query.find();

        Query<ProjectInfo> query2 = MyApplication.projectInfoBox().query()
                .equal(ProjectInfo_.projectId, relationId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        List<ProjectInfo> projectList = query2.find();

        if (list == null || list.isEmpty()) {
            // 没有设备，清空对应项目的摄像头状态
            if (projectList != null && projectList.size() > 0) {
                for (int ii = 0; ii < projectList.size(); ii++) {
                    ProjectInfo item = projectList.get(ii);
                    item.setCameraStatus(null);
                }
                MyApplication.projectInfoBox().put(projectList);
            }
            return;
        }

        // A device that lacks relationId or relationType leaves tag unchanged. If every device
        // lacks them, tag stays null and the matching projects are cleared.
        Boolean tag = null;
        for (int ii=0;ii<list.size();ii++) {
            PlatformStationDeviceVo item = list.get(ii);
            String relationId2 = item.getRelationId();
            Integer relationType = item.getRelationType();
            if (TextUtils.isEmpty(relationId2) || relationType == null) {
                continue;
            }
            if (tag == null) {
                tag = false;
            }
            tag |= "2".equals(String.valueOf(item.getStatus()));
        }

        if (projectList != null && projectList.size() > 0) {
            for (int ii=0;ii<projectList.size();ii++) {
                ProjectInfo item = projectList.get(ii);
                if (tag == null) {
                    item.setCameraStatus(null);
                } else {
                    item.setCameraStatus(tag?"2":"1");
                }
            }
            MyApplication.projectInfoBox().put(projectList);
        }
    }
}
