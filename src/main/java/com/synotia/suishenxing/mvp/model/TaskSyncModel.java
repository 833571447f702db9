/*
 * Runs a queue of background sync tasks that move project, hole and sample data between a remote
 * JSON API and the local ObjectBox store. subscribeTasks reacts to TaskState signals on the RxBus
 * by loading pending TaskInfo rows, dropping invalid ones, marking each DOING, running it through
 * executeTask by type and saving it back as FINISH or FAILURE. Paged lists are fetched by reading
 * page 1, requesting the remaining pages in parallel, restoring page order and writing the result,
 * reusing local row ids matched on a server key so puts overwrite rows rather than duplicate them.
 * Per-hole record kinds (layers, samples, SPT, DPT, water, diameter, photos) are merged record by
 * record between the server and local copies, saved, uploaded unless the hole is finished, and
 * reloaded from the server. handleUpdateMessage separately turns a short prefixed message into a
 * project or hole detail lookup.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.welbefen.app.utils.OnDtApprovalListener;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ExceptionManager;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.HoleDetailQuery;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo_;
import com.synotia.suishenxing.beans.MemberInfo;
import com.synotia.suishenxing.beans.MemberInfo_;
import com.synotia.suishenxing.beans.PagingQO;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.ProjectQuery;
import com.synotia.suishenxing.beans.SyncResult;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.beans.layer.HoleLayerAge;
import com.synotia.suishenxing.beans.layer.HoleLayerAge_;
import com.synotia.suishenxing.beans.layer.HoleLayerCause;
import com.synotia.suishenxing.beans.layer.HoleLayerCause_;
import com.synotia.suishenxing.beans.layer.HoleLayerSoil;
import com.synotia.suishenxing.beans.layer.HoleLayerSoil_;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo_;
import com.synotia.suishenxing.beans.layer.LayerStandard;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail_;
import com.synotia.suishenxing.beans.layer.LayerStandard_;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard_;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto_;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter_;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt_;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer_;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt_;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater_;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.app.utils.Base64Utils;
import com.kw.rxbus.RxBus;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryFilter;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.editor.AuditFields;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import app.contract.ProjectContract;

/**
 * Shared state is limited to taskBox, which every mark, finish and error step writes, and prefs,
 * which only the mapping-setting rate limit reads and writes. Every other box is fetched from
 * MyApplication on each call, so methods do not hold stale box references between tasks.
 */
public class TaskSyncModel extends BaseModel implements ProjectContract.ProjectModel {
    /**
     * Store of queued TaskInfo rows: queryPendingTasks reads it, isTaskValid deletes from it, and
     * markTaskDoing, the finish* combiners and handleTaskError put each task back after changing
     * its state.
     */
    io.objectbox.Box<TaskInfo> taskBox;
    /**
     * Holds only PREF_LAST_UPDATE_TIME_MAPPING_SETTING, a millisecond timestamp written by
     * finishMappingSettingTask and read by isTaskValid, where a value of 0 counts as never
     * refreshed.
     */
    private final OnDtApprovalListener prefs;
    /**
     * Page size sent with every paged request. The pageCount in the first reply decides how many
     * further requests fetchRemaining* issues, so each extra page of up to 500 items costs one
     * more parallel request.
     */
    private static final Integer PAGE_SIZE = 500;

    public TaskSyncModel(Context context) {
        super(context);
        taskBox = MyApplication.taskInfoBox();
        prefs = new OnDtApprovalListener(getContext());
    }

    /**
     * Downloads a project's layer standards: page 1, then the other pages, flattened in page
     * order, each item resolved by mergeProjectLayerStandard (which may download its details), put
     * back in server order by its index, and finally written by saveProjectLayerStandards. The
     * first toList waits for every page; the second waits for every per-item result, because the
     * inner flatMap may emit them out of order.
     */
    private Flowable<List<ProjectLayerStandard>> loadProjectLayerStandards(final String projectId) {
        final io.objectbox.Box<ProjectLayerStandard> box = MyApplication.projectLayerStandardBox();
        return requestLayerStandardPage(projectId, 1) //标准列表
                .flatMap(pager->fetchRemainingLayerStandardPages(projectId, pager))
                .toList()
                .toFlowable()
                .flatMap(pages -> mergeProjectLayerStandardPages(box, pages))
                .toList()
                .toFlowable()
                .map(TaskSyncModel::sortProjectLayerStandards)
                .doOnNext(standards -> saveProjectLayerStandards(box, projectId, standards));
    }

    /**
     * Posts a LayerStandardQuery carrying only page index and size as a UTF-8 JSON body, with no
     * status filter, unlike requestGlobalLayerStandardPage, and maps the reply through
     * ServerResultFunc to a Pager.
     */
    private Flowable<Pager<ProjectLayerStandard>> requestLayerStandardPage(final String projectId, final int pageIndex) {
        PagingQO query = new LayerStandardQuery();
        query.setPageIndex(pageIndex);
        query.setPageSize(PAGE_SIZE);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(query));
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listProjectLayerStandards(projectId, body)
                .map(new ServerResultFunc<>());
    }

    /**
     * Takes the (index, LayerStandard) pairs from mergeLayerStandardPages in arrival order, sorts
     * them in place by index and unwraps the standards. For example pairs arriving as (2,c),
     * (0,a), (1,b) come back as a, b, c, the order the server listed them.
     */
    private static List<LayerStandard> sortLayerStandards(List o) throws Exception {
        Collections.sort(o, (Pair o1, Pair o2) -> compareLayerStandardIndex(o1, o2));
        List<LayerStandard> gbds = new ArrayList<>();
        for(int i=0; i<o.size(); i++)
            gbds.add((LayerStandard) ((Pair) o.get(i)).second);
        return gbds;
    }

    /**
     * The whole task params map, including projectId and status, is sent as the JSON body. A
     * successful reply replaces the project's stored members through saveMemberInfos before the
     * list reaches finishMembersTask.
     */
    private Flowable<List<MemberInfo>> requestProjectMembers(final String projectId, final Map<String, Object> query) {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(query));
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listProjectMembers(projectId, body)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .doOnNext(user -> saveMemberInfos(projectId, user));
    }

    /**
     * An empty server list goes to box.removeAll(), which takes no filter. A non-empty list gets ids
     * reused by standardId.
     */
    private static void saveLayerStandards(io.objectbox.Box<LayerStandard> box, List layerStandardList) throws Exception {
        if (layerStandardList.isEmpty()) {
            box.removeAll();
        } else {
            // Indexes the downloaded standards by standardId so stored rows found by the query
            // below can hand their ids to the matching downloaded objects.
            Map<String, LayerStandard> layerStandardMap = new HashMap<>();
            for (int i = 0; i < layerStandardList.size(); i++) {
                LayerStandard gbd = (LayerStandard) layerStandardList.get(i);
                layerStandardMap.put(gbd.getStandardId(), gbd);
            }
            Set<String> gbdIdSet = layerStandardMap.keySet();
            String[] uuidS = new String[gbdIdSet.size()];
            gbdIdSet.toArray(uuidS);
            // Loads stored rows whose standardId appears in the download and copies their ids
            // across, so the put below updates those rows instead of inserting duplicates.
            List<LayerStandard> exsitsStandardList = box.query().in(LayerStandard_.standardId, uuidS, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
            if (exsitsStandardList != null) {
                for (int i = 0; i < exsitsStandardList.size(); i++) {
                    LayerStandard gbd = layerStandardMap.get(exsitsStandardList.get(i).getStandardId());
                    if (gbd != null)
                        gbd.id = exsitsStandardList.get(i).id;
                }
            }

            // Rows still carrying id 0 are inserted here and receive new ids, so after this call
            // every downloaded standard has an id the notIn query can spare.
            box.put(layerStandardList);
            long[] ids = new long[layerStandardList.size()];
            for (int i = 0; i < layerStandardList.size(); i++) {
                LayerStandard gbd = (LayerStandard) layerStandardList.get(i);
                ids[i] = ((LayerStandard) layerStandardList.get(i)).id;
            }
            // ids are read after box.put, so they include any id set by that call, not only the ones
            // copied from existing rows.
            box.query().notIn(LayerStandard_.id, ids).build().remove();
        }
    }

    /**
     * Same rules as mergeSptRecords, for diameter records. Note that l_s is filled from o.second and
     * r_s from o.first, so spt0 comes from o.second. That side gives up its id to the other and wins ties
     * and equal digests.
     */
    private Publisher<List<SampleDiameter>> mergeDiameterRecords(final String holeId, Pair<List<SampleDiameter>, List<SampleDiameter>> o) throws Exception {
        // o.first is the server list and o.second the local list, as paired by
        // processDiameterTask. latestTimestamp gives the greatest create or update time string of
        // each list.
        String l = latestTimestamp(o.first);
        String r = latestTimestamp(o.second);
        // Equal latest times mean neither side has newer data, so the local list goes straight to
        // upload and reload without merging; two lists without any times also take this path.
        if (l.equals(r)) {
            return syncDiameters(holeId, o.second);
        } else {
            // Server has records and nothing usable is stored locally: the server list is saved as
            // is, and no upload follows on this path.
            if (!o.first.isEmpty() && o.second.isEmpty()) {
                return Flowable.just(o.first).map(sampleDiameterList -> persistDiameters(sampleDiameterList));
            }

            Map<String, SampleDiameter> l_s = new HashMap<>();
            Map<String, SampleDiameter> r_s = new HashMap<>();
            io.objectbox.Box<SampleDiameter> box = MyApplication.sampleDiameterBox();
            List<SampleDiameter> la = o.first;
            List<SampleDiameter> ra = o.second;
            Set<String> g = new HashSet<>();
            for (int i = 0; i < ra.size(); i++) {
                SampleDiameter spt = ra.get(i);
                l_s.put(spt.getMapid(), spt);
                g.add(spt.getMapid());
            }

            // Each server record takes the id of the local record with the same mapid, so box.put
            // overwrites that row rather than adding a second one.
            for (int i = 0; i < la.size(); i++) {
                SampleDiameter spt = la.get(i);
                r_s.put(spt.getMapid(), spt);
                g.add(spt.getMapid());
                /*先同步则更新id*/
                SampleDiameter li = l_s.get(spt.getMapid());
                if (li != null) {
                    spt.id = li.id;
                }
            }
            List<SampleDiameter> m = new ArrayList<>();
            Iterator<String> ii = g.iterator();
            Gson gson = new Gson();
            // Walks the union of mapids. A record present on only one side is kept; for one on
            // both sides the local copy is kept when the JSON digests match or its time is not
            // older, e.g. local "12:30" against server "12:15".
            while (ii.hasNext()) {
                String bg = ii.next();
                SampleDiameter spt0 = l_s.get(bg);
                SampleDiameter spt1 = r_s.get(bg);
                if (spt0 != null && spt1 != null) {
                    if (isSameContent(gson, spt0, spt1)) {
                        m.add(spt0);
                    } else {
                        if (compareUpdateTimes(spt0, spt1) >= 0) {
                            m.add(spt0);
                        } else {
                            m.add(spt1);
                        }
                    }

                } else {
                    if (spt0 != null && spt1 == null) {
                        m.add(spt0);
                    } else if (spt0 == null && spt1 != null) {
                        m.add(spt1);
                    }
                }
            }
            // The merged list is saved before syncDiameters, so the upload sends exactly what is
            // now stored locally.
            box.put(m);
            return syncDiameters(holeId, m);
        }
    }


    /**
     * Emits the already loaded first page plus one request for each page from 2 to pageCount,
     * merged so the requests run concurrently and pages arrive in any order. With pageCount 3,
     * pages 2 and 3 are requested; with 0 or 1 only the first page is emitted.
     */
    private Flowable<Pager<ProjectLayerStandard>> fetchRemainingLayerStandardPages(final String projectId, final Pager<ProjectLayerStandard> firstPage) throws Exception {
        List<Flowable<Pager<ProjectLayerStandard>>> pages = new ArrayList<>();
        pages.add(Flowable.just(firstPage));
        if (firstPage.pageCount > 1) {
            int pageCount = firstPage.pageCount;
            for (int index = 2; index <= pageCount; index++) {
                pages.add(requestLayerStandardPage(projectId, index));
            }
        }
        return Flowable.merge(pages);
    }

    /**
     * Upload-then-reload step for sample layers: the list is posted, rows the server reports as
     * deleted are removed, and the server's full list is downloaded and saved with reused ids.
     */
    private Flowable<List<SampleLayer>> syncSampleLayers(String holeId, List<SampleLayer> localLayers) {
        /*判断孔是否终孔*/
        HoleDetailInfo holeDetailInfo = MyApplication.holeDetailInfoBox().query()
                .equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        // A finished hole is not uploaded to: the given local list becomes the task result without
        // any request.
        if (holeDetailInfo.isFinish()) {
            com.welbefen.app.utils.log.LogUtils.debug("钻孔 " + holeId + " : " + holeDetailInfo.getHoleNo() + " 已经终孔，跳过取样列表上传过程。");
            return Flowable.just(localLayers);
        }


        // Each flatMap waits for the previous step, so the reload always reads the server state
        // after this upload.
        return Flowable.just(localLayers)
                .flatMap(layers -> uploadSampleLayers(holeId, layers))
                .flatMap(uploadResult -> reloadSampleLayers(holeId, uploadResult));
    }

    /**
     * zipWith combiner for a changed project standard: reconciles the stored details by layerId,
     * then replaces the standard's details with the downloaded list and passes the (index,
     * standard) pair on unchanged in position.
     */
    private Pair attachProjectLayerStandardDetails(Pair o, List standardDetails) throws Exception {
        attachLayerStandardDetails(standardDetails, ((ProjectLayerStandard) o.second).getStandardId());
        ((ProjectLayerStandard) o.second).details.clear();
        ((ProjectLayerStandard) o.second).details.addAll(standardDetails);
        return o;
    }

    /**
     * Upload step for hole photos: image files not yet uploaded are sent first, then the photo
     * records, and the server's reply is merged into the local photo rows.
     */
    private Flowable<List<HolePhotoInfo>> syncHolePhotos(String holeId, List<HolePhotoInfo> localPhotos) {
        /*判断孔是否终孔*/
        HoleDetailInfo holeDetailInfo = MyApplication.holeDetailInfoBox().query()
                .equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        // Photos of a finished hole are neither uploaded nor merged; the local list is returned as
        // the result.
        if (holeDetailInfo.isFinish()) {
            com.welbefen.app.utils.log.LogUtils.debug("钻孔 " + holeId + " : " + holeDetailInfo.getHoleNo() + " 已经终孔，跳过钻孔照片上传过程。");
            return Flowable.just(localPhotos);
        }

        // No local photos: no file upload and no record request are made.
        if (localPhotos.isEmpty()) {
            return Flowable.just(localPhotos);
        }

        // Only photos with no url and an existing file are uploaded. uploadHolePhotos still runs
        // with an empty path list, so records that already have urls reach the server.
        return Flowable.fromIterable(localPhotos)
                .filter(photo -> isLocalPhotoFile(photo))
                .map(photo -> getPhotoPath(photo))
                .toList()
                .toFlowable()
                .flatMap(paths -> uploadHolePhotos(holeId, paths));
    }

    /**
     * Resolves one (index, standard) pair against the row stored for the same projectId and
     * standardId, choosing between the stored row, the server object with fresh details, or the
     * pair unchanged.
     */
    private Flowable mergeProjectLayerStandard(io.objectbox.Box<ProjectLayerStandard> box, Pair<Integer, ProjectLayerStandard> o) throws Exception {
        ProjectLayerStandard projectStandard = o.second;
        ProjectLayerStandard exsits = box.query()
                .equal(ProjectLayerStandard_.projectId,
                        projectStandard.getProjectId(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE).equal(ProjectLayerStandard_.standardId, projectStandard.getStandardId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        // Any status other than 1 (compared as text) removes the stored details of this standard
        // and passes the server object on without a details download.
        if (!"1".equals(String.valueOf(projectStandard.getStatus()))) {
            MyApplication.layerStandardDetailBox().query()
                    .equal(LayerStandardDetail_.standardId, projectStandard.getStandardId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
            return Flowable.just(o);
        } else {
            // compareUpdateTimes is non-zero whenever the times differ or no row is stored, since
            // a missing row gives 1; then details are downloaded. Equal non-empty times reuse the
            // stored row with its id and details.
            if (compareUpdateTimes(projectStandard, exsits) != 0) {
                return Flowable.just(o).zipWith(fetchLayerStandardDetails(o.second.getStandardId()), this::attachProjectLayerStandardDetails);
            } else {
                return Flowable.just(new Pair(o.first, exsits));
            }
        }
    }

    /**
     * Same rules as mergeSptRecords, for DPT records. As in mergeDiameterRecords, l_s is filled
     * from o.second, so spt0 is the o.second record, which wins ties.
     */
    private Publisher<List<SampleDpt>> mergeDptRecords(final String holeId, Pair<List<SampleDpt>, List<SampleDpt>> o) throws Exception {
        // o.first is the server list and o.second the local list, as paired by processDptTask.
        String l = latestTimestamp(o.first);
        String r = latestTimestamp(o.second);
        // Same latest time on both sides: merge is skipped and the local list is uploaded and
        // reloaded.
        if (l.equals(r)) {
            return syncDpts(holeId, o.second);
        } else {
            if (!o.first.isEmpty() && o.second.isEmpty()) {
                // persistDptsAfterMerge only puts the server list; no upload follows on this path.
                return Flowable.just(o.first).map(sampleDptList -> persistDptsAfterMerge(sampleDptList));
            }

            Map<String, SampleDpt> l_s = new HashMap<>();
            Map<String, SampleDpt> r_s = new HashMap<>();
            io.objectbox.Box<SampleDpt> box = MyApplication.sampleDptBox();
            List<SampleDpt> la = o.first;
            List<SampleDpt> ra = o.second;
            Set<String> g = new HashSet<>();
            for (int i = 0; i < ra.size(); i++) {
                SampleDpt spt = ra.get(i);
                l_s.put(spt.getMapid(), spt);
                g.add(spt.getMapid());
            }

            // Server records take the local id of their mapid twin, so the later put updates rows
            // in place.
            for (int i = 0; i < la.size(); i++) {
                SampleDpt spt = la.get(i);
                r_s.put(spt.getMapid(), spt);
                g.add(spt.getMapid());
                /*先同步则更新id*/
                SampleDpt li = l_s.get(spt.getMapid());
                if (li != null) {
                    spt.id = li.id;
                }
            }
            List<SampleDpt> m = new ArrayList<>();
            Iterator<String> ii = g.iterator();
            Gson gson = new Gson();
            // For a mapid on both sides, matching digests or a local time not older keep the local
            // copy; only a strictly newer server time replaces it.
            while (ii.hasNext()) {
                String bg = ii.next();
                SampleDpt spt0 = l_s.get(bg);
                SampleDpt spt1 = r_s.get(bg);
                if (spt0 != null && spt1 != null) {
                    if (isSameContent(gson, spt0, spt1)) {
                        m.add(spt0);
                    } else {
                        if (compareUpdateTimes(spt0, spt1) >= 0) {
                            m.add(spt0);
                        } else {
                            m.add(spt1);
                        }
                    }

                } else {
                    if (spt0 != null && spt1 == null) {
                        m.add(spt0);
                    } else if (spt0 == null && spt1 != null) {
                        m.add(spt1);
                    }
                }
            }
            // Saved before syncDpts so the upload carries the merged state.
            box.put(m);
            return syncDpts(holeId, m);
        }
    }

    /**
     * Upload-then-reload step for diameter records; the merged or local list is posted,
     * server-deleted rows are removed, and the server list is saved with reused ids.
     */
    private Flowable<List<SampleDiameter>> syncDiameters(String holeId, List<SampleDiameter> localSpts) {
        /*判断孔是否终孔*/
        HoleDetailInfo holeDetailInfo = MyApplication.holeDetailInfoBox().query()
                .equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        // Finished hole: the given list is returned and nothing is sent.
        if (holeDetailInfo.isFinish()) {
            com.welbefen.app.utils.log.LogUtils.debug("钻孔 " + holeId + " : " + holeDetailInfo.getHoleNo() + " 已经终孔，跳过孔径表记录上传过程。");
            return Flowable.just(localSpts);
        }


        // The reload result, not the list passed in, becomes the task result.
        return Flowable.just(localSpts)
                .flatMap(diameters -> uploadDiameters(holeId, diameters))
                .flatMap(uploadResult -> reloadDiameters(holeId, uploadResult));
    }

    /**
     * Upload-then-reload step for hole layers, as syncSampleLayers does for samples; the reload
     * downloads every page of layers again.
     */
    private Flowable<List<HoleLayerInfo>> syncHoleLayers(String holeId, List<HoleLayerInfo> localLayers) {
        /*判断孔是否终孔*/
        HoleDetailInfo holeDetailInfo = MyApplication.holeDetailInfoBox().query()
                .equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        // Finished hole: the layers are returned without upload or reload.
        if (holeDetailInfo.isFinish()) {
            com.welbefen.app.utils.log.LogUtils.debug("钻孔 " + holeId + " : " + holeDetailInfo.getHoleNo() + " 已经终孔，跳过岩性描述上传过程。");
            return Flowable.just(localLayers);
        }

        return Flowable.just(localLayers)
                .flatMap(layers -> uploadHoleLayers(holeId, layers))
                .flatMap(uploadResult -> reloadHoleLayers(holeId, uploadResult));
    }

    /**
     * Upload-then-reload step for DPT records; server deletions reported in SyncResult are applied
     * before the fresh list is saved.
     */
    private Flowable<List<SampleDpt>> syncDpts(String holeId, List<SampleDpt> localDpts) {
        /*判断孔是否终孔*/
        HoleDetailInfo holeDetailInfo = MyApplication.holeDetailInfoBox().query()
                .equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        // Finished hole: the DPT list is returned without any request.
        if (holeDetailInfo.isFinish()) {
            com.welbefen.app.utils.log.LogUtils.debug("钻孔 " + holeId + " : " + holeDetailInfo.getHoleNo() + " 已经终孔，跳过锥探记录上传过程。");
            return Flowable.just(localDpts);
        }

        return Flowable.just(localDpts)
                .flatMap(dpts -> uploadDpts(holeId, dpts))
                .flatMap(uploadResult -> reloadDpts(holeId, uploadResult));
    }

    /**
     * Upload-then-reload step for SPT records, with the same finished-hole shortcut and deletion
     * handling as syncDpts.
     */
    private Flowable<List<SampleSpt>> syncSpts(String holeId, List<SampleSpt> localSpts) {
        /*判断孔是否终孔*/
        HoleDetailInfo holeDetailInfo = MyApplication.holeDetailInfoBox().query()
                .equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        // Finished hole: the SPT list is returned without any request.
        if (holeDetailInfo.isFinish()) {
            com.welbefen.app.utils.log.LogUtils.debug("钻孔 " + holeId + " : " + holeDetailInfo.getHoleNo() + " 已经终孔，跳过标贯记录上传过程。");
            return Flowable.just(localSpts);
        }

        return Flowable.just(localSpts)
                .flatMap(spts -> uploadSpts(holeId, spts))
                .flatMap(uploadResult -> reloadSpts(holeId, uploadResult));
    }

    /**
     * Upload-then-reload step for water records, following the same sequence as syncSpts.
     */
    private Flowable<List<SampleWater>> syncWaters(String holeId, List<SampleWater> localWaters) {
        /*判断孔是否终孔*/
        HoleDetailInfo holeDetailInfo = MyApplication.holeDetailInfoBox().query()
                .equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        // Finished hole: the water list is returned without any request.
        if (holeDetailInfo.isFinish()) {
            com.welbefen.app.utils.log.LogUtils.debug("钻孔 " + holeId + " : " + holeDetailInfo.getHoleNo() + " 已经终孔，跳过水位记录上传过程。");
            return Flowable.just(localWaters);
        }

        return Flowable.just(localWaters)
                .flatMap(waters -> uploadWaters(holeId, waters))
                .flatMap(uploadResult -> reloadWaters(holeId, uploadResult));
    }

    /**
     * Sorts the collected pages by pageIndex, flattens their data into one list in server order,
     * then pairs each standard with its position before the per-item merges.
     */
    private Flowable<Pair<Integer, ProjectLayerStandard>> mergeProjectLayerStandardPages(io.objectbox.Box<ProjectLayerStandard> box, List pages) throws Exception {
        Collections.sort(pages, (Pager first, Pager second) -> compareProjectLayerStandardPages(first, second));
        List standards = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            standards.addAll(((Pager) pages.get(i)).data);
        }
        // keep the original position so the list can be restored after the per-item requests
        List<Pair<Integer, ProjectLayerStandard>> indexed = new ArrayList<>();
        for (int i = 0; i < standards.size(); i++) {
            indexed.add(new Pair<>(Integer.valueOf(i), (ProjectLayerStandard) standards.get(i)));
        }
        // Each pair is resolved independently; results are emitted as their requests finish, which
        // is why sortProjectLayerStandards later restores order by the index.
        return Flowable.fromIterable(indexed).flatMap(pair -> mergeProjectLayerStandard(box, pair));
    }

    /**
     * Same ordering as sortLayerStandards: sorts the pairs by their Integer first element,
     * ascending, and unwraps the project standards.
     */
    private static List<ProjectLayerStandard> sortProjectLayerStandards(List pairs) throws Exception {
        Collections.sort(pairs, (Pair first, Pair second) -> compareProjectLayerStandardIndex(first, second));
        List<ProjectLayerStandard> standards = new ArrayList<>();
        for (int i = 0; i < pairs.size(); i++) {
            standards.add((ProjectLayerStandard) ((Pair) pairs.get(i)).second);
        }
        return standards;
    }

    /**
     * An empty server list targets only this project's rows. Contrast saveLayerStandards, where
     * box.removeAll() takes no filter.
     */
    private static void saveProjectLayerStandards(io.objectbox.Box<ProjectLayerStandard> box, String projectId, List standardList) throws Exception {
        if (standardList.isEmpty()) {
            box.query().equal(ProjectLayerStandard_.projectId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
            return;
        }
        // Stored ids are matched on standardId alone, not on projectId, when copied onto the
        // downloaded objects.
        Map<String, ProjectLayerStandard> standardMap = new HashMap<>();
        for (int i = 0; i < standardList.size(); i++) {
            ProjectLayerStandard standard = (ProjectLayerStandard) standardList.get(i);
            standardMap.put(standard.getStandardId(), standard);
        }
        Set<String> standardIdSet = standardMap.keySet();
        String[] standardIds = new String[standardIdSet.size()];
        standardIdSet.toArray(standardIds);
        List<ProjectLayerStandard> existsStandards = box.query()
                .in(ProjectLayerStandard_.standardId, standardIds, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
        if (existsStandards != null) {
            for (int i = 0; i < existsStandards.size(); i++) {
                ProjectLayerStandard standard = standardMap.get(existsStandards.get(i).getStandardId());
                if (standard != null) {
                    standard.id = existsStandards.get(i).id;
                }
            }
        }
        // After this put every downloaded standard has a non-zero id, which the cleanup query
        // below relies on.
        box.put(standardList);
        long[] ids = new long[standardList.size()];
        for (int i = 0; i < standardList.size(); i++) {
            ids[i] = ((ProjectLayerStandard) standardList.get(i)).id;
        }
        // Deletes this project's stored standards whose id is not among those just written, i.e.
        // standards the server no longer lists for the project.
        box.query().equal(ProjectLayerStandard_.projectId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .notIn(ProjectLayerStandard_.id, ids).build().remove();
    }

    /**
     * Merges server (pair.first) and local (pair.second) SPT records by mapid and returns the
     * upload-and-reload stream; the other record merges follow the same steps.
     */
    private Publisher<List<SampleSpt>> mergeSptRecords(final String holeId, Pair<List<SampleSpt>, List<SampleSpt>> pair) throws Exception {
        if (latestTimestamp(pair.first).equals(latestTimestamp(pair.second))) {
            return syncSpts(holeId, pair.second);
        }
        // Server list present and local list empty: saved as is, no upload.
        if (!pair.first.isEmpty() && pair.second.isEmpty()) {
            return Flowable.just(pair.first).map(spts -> persistSpts(spts));
        }
        Map<String, SampleSpt> localMap = new HashMap<>();
        Map<String, SampleSpt> remoteMap = new HashMap<>();
        io.objectbox.Box<SampleSpt> box = MyApplication.sampleSptBox();
        List<SampleSpt> remoteSpts = pair.first;
        List<SampleSpt> localSpts = pair.second;
        Set<String> keys = new HashSet<>();
        // Local records are indexed first so each server record can find its local twin while it
        // is being indexed.
        for (int i = 0; i < localSpts.size(); i++) {
            SampleSpt spt = localSpts.get(i);
            localMap.put(spt.getMapid(), spt);
            keys.add(spt.getMapid());
        }
        for (int i = 0; i < remoteSpts.size(); i++) {
            SampleSpt spt = remoteSpts.get(i);
            remoteMap.put(spt.getMapid(), spt);
            keys.add(spt.getMapid());
            // Copying the local id makes the merged put overwrite the existing row, whichever copy
            // wins below.
            SampleSpt local = localMap.get(spt.getMapid());
            if (local != null) {
                spt.id = local.id;
            }
        }
        List<SampleSpt> merged = new ArrayList<>();
        Iterator<String> iterator = keys.iterator();
        Gson gson = new Gson();
        while (iterator.hasNext()) {
            String key = iterator.next();
            SampleSpt local = localMap.get(key);
            SampleSpt remote = remoteMap.get(key);
            // With both copies present, matching digests or a local time not older keep the local
            // copy; equal times also keep local, so the server copy wins only when strictly newer.
            if (local != null && remote != null) {
                if (isSameContent(gson, local, remote)) {
                    merged.add(local);
                } else if (compareUpdateTimes(local, remote) >= 0) {
                    merged.add(local);
                } else {
                    merged.add(remote);
                }
            } else if (local != null && remote == null) {
                merged.add(local);
            } else if (local == null && remote != null) {
                merged.add(remote);
            }
        }
        // The merged list is stored before syncSpts uploads it.
        box.put(merged);
        return syncSpts(holeId, merged);
    }

    /**
     * Updates a stored project with the downloaded detail, keeping its row id; a project not yet
     * stored is not inserted here.
     */
    private static void saveProjectInfo(ProjectInfo info) throws Exception {
        io.objectbox.Box<ProjectInfo> box = MyApplication.projectInfoBox();
        ProjectInfo exists = box.query()
                .equal(ProjectInfo_.projectId, info.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        if (exists != null) {
            info.id = exists.id;
            box.put(info);
        }
    }

    /**
     * Replaces the project's members wholesale: every stored row with this projectId is deleted,
     * then the downloaded list is put.
     */
    private static void saveMemberInfos(String projectId, List members) throws Exception {
        new HashMap<>();
        io.objectbox.Box<MemberInfo> box = MyApplication.memberInfoBox();
        box.query().equal(MemberInfo_.projectId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
        box.put(members);
    }

    /**
     * Replaces the project's sample prefix settings the same way: delete by projectId, then put
     * the downloaded list.
     */
    private static void saveSamplePrefixSettings(String projectId, List settings) throws Exception {
        io.objectbox.Box<ProjectSamplePrefixSettingDto> box = MyApplication.projectSamplePrefixSettingBox();
        box.query().equal(ProjectSamplePrefixSettingDto_.projectId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
        box.put(settings);
    }

    /**
     * Fetches four reference lists in parallel: dictionary mappings, layer ages, causes and soils.
     * A failed request becomes an empty stream so it does not cancel the others; each successful
     * list is saved and tagged with its class's simple name.
     */
    private Flowable<List<Pair<String, List<Object>>>> loadMappingSettings() {
        ApiServiceFactory factory = ApiServiceFactory.INSTANCE;
        return Flowable.merge(factory.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                        .listLayerMappings()
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(Flowable.empty())
                        .doOnNext(mappings -> saveDictionaryMappings(mappings))
                        .map(mappings -> tagDictionaryMappings(mappings)),
                factory.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                        .listHoleLayerAges()
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(Flowable.empty())
                        .doOnNext(ages -> saveHoleLayerAges(ages))
                        .map(ages -> tagHoleLayerAges(ages)),
                factory.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                        .listHoleLayerCauses()
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(Flowable.empty())
                        .doOnNext(causes -> saveHoleLayerCauses(causes))
                        .map(causes -> tagHoleLayerCauses(causes)),
                factory.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                        .listHoleLayerSoils()
                        .map(new ServerResultFunc<>())
                        .onErrorResumeNext(Flowable.empty())
                        .doOnNext(soils -> saveHoleLayerSoils(soils))
                        .map(soils -> tagHoleLayerSoils(soils)))
                .switchIfEmpty(Flowable.error(new NullPointerException("更新岩性描述的相关参数失败")))
                .toList()
                .toFlowable();
    }

    /**
     * Synchronises the mapping table by mapid: writes the downloaded rows, then deletes stored
     * rows whose mapid is not in the download. An empty download leaves the table untouched.
     */
    private static void saveDictionaryMappings(List mappings) throws Exception {
        if (!mappings.isEmpty()) {
            io.objectbox.Box<DictionaryMapping> box = MyApplication.dictionaryMappingBox();
            box.query().build().find();
            long[] ids = new long[mappings.size()];
            for (int i = 0; i < mappings.size(); i++) {
                ids[i] = ((DictionaryMapping) mappings.get(i)).mapid;
            }
            box.put(mappings);
            // The delete runs after the put, so the rows just written, whose mapids are all in
            // ids, are spared.
            box.query().notIn(DictionaryMapping_.mapid, ids).build().remove();
        }
    }

    /**
     * Merges server (pair.first) and local (pair.second) water records with the same rules as
     * mergeSptRecords.
     */
    private Publisher<List<SampleWater>> mergeWaterRecords(final String holeId, Pair<List<SampleWater>, List<SampleWater>> pair) throws Exception {
        if (latestTimestamp(pair.first).equals(latestTimestamp(pair.second))) {
            return syncWaters(holeId, pair.second);
        }
        // Server list present and local list empty: saved as is, no upload.
        if (!pair.first.isEmpty() && pair.second.isEmpty()) {
            return Flowable.just(pair.first).map(waters -> persistWaters(waters));
        }
        Map<String, SampleWater> localMap = new HashMap<>();
        Map<String, SampleWater> remoteMap = new HashMap<>();
        io.objectbox.Box<SampleWater> box = MyApplication.sampleWaterBox();
        List<SampleWater> remoteWaters = pair.first;
        List<SampleWater> localWaters = pair.second;
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < localWaters.size(); i++) {
            SampleWater water = localWaters.get(i);
            localMap.put(water.getMapid(), water);
            keys.add(water.getMapid());
        }
        // Server records take the local id of their mapid twin before the comparison below.
        for (int i = 0; i < remoteWaters.size(); i++) {
            SampleWater water = remoteWaters.get(i);
            remoteMap.put(water.getMapid(), water);
            keys.add(water.getMapid());
            SampleWater local = localMap.get(water.getMapid());
            if (local != null) {
                water.id = local.id;
            }
        }
        List<SampleWater> merged = new ArrayList<>();
        Iterator<String> iterator = keys.iterator();
        Gson gson = new Gson();
        while (iterator.hasNext()) {
            String key = iterator.next();
            SampleWater local = localMap.get(key);
            SampleWater remote = remoteMap.get(key);
            // Local wins on equal digests or a time not older; the server copy wins only with a
            // strictly newer time.
            if (local != null && remote != null) {
                if (isSameContent(gson, local, remote)) {
                    merged.add(local);
                } else if (compareUpdateTimes(local, remote) >= 0) {
                    merged.add(local);
                } else {
                    merged.add(remote);
                }
            } else if (local != null && remote == null) {
                merged.add(local);
            } else if (local == null && remote != null) {
                merged.add(remote);
            }
        }
        // Stored before syncWaters so the upload carries the merged records.
        box.put(merged);
        return syncWaters(holeId, merged);
    }

    /**
     * Applies deletions reported by the layer upload: this hole's layers whose mapId is in
     * deletedIds are removed. A null result or an empty array removes nothing.
     */
    private static void deleteRemovedHoleLayers(String holeId, SyncResult result) throws Exception {
        if (result != null && result.getDeletedIds().length > 0) {
            QueryBuilder<HoleLayerInfo> builder = MyApplication.holeLayerInfoBox().query();
            QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
            builder.equal(HoleLayerInfo_.holeId, holeId, order).in(HoleLayerInfo_.mapId, result.getDeletedIds(), order).build().remove();
        }
    }

    /**
     * Reads the runnable tasks: tryCount below 5, combined with the WAITING or FAILURE state
     * through or(), newest taskTime first. handleTaskError raises tryCount on each failure, so a
     * task that fails five times is no longer picked up.
     */
    private Flowable<TaskInfo> queryPendingTasks(TaskInfo.TaskState state) throws Exception {
        QueryBuilder<TaskInfo> builder = taskBox.query().less(TaskInfo_.tryCount, 5L);
        Property<TaskInfo> stateProperty = TaskInfo_.state;
        QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
        return Flowable.fromIterable(builder.equal(stateProperty, TaskInfo.TaskState.WAITING.getValue(), order).or()
                .equal(stateProperty, TaskInfo.TaskState.FAILURE.getValue(), order)
                .orderDesc(TaskInfo_.taskTime).build().find());
    }

    /**
     * Same scheme as saveDictionaryMappings for layer ages: put the download, then delete rows
     * whose mapid is absent; an empty download changes nothing.
     */
    private static void saveHoleLayerAges(List ages) throws Exception {
        if (!ages.isEmpty()) {
            io.objectbox.Box<HoleLayerAge> box = MyApplication.holeLayerAgeBox();
            box.query().build().find();
            long[] ids = new long[ages.size()];
            for (int i = 0; i < ages.size(); i++) {
                ids[i] = ((HoleLayerAge) ages.get(i)).mapid;
            }
            box.put(ages);
            box.query().notIn(HoleLayerAge_.mapid, ids).build().remove();
        }
    }

    /**
     * Posts the whole layer list as JSON. The SyncResult passes through deleteRemovedHoleLayers
     * before the reload step, so deleted rows are gone before the server list is saved.
     */
    private Flowable<SyncResult> uploadHoleLayers(final String holeId, List layers) throws Exception {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(layers));
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .syncHoleLayerAdd(holeId, body)
                .map(new ServerResultFunc<>())
                .doOnNext(result -> deleteRemovedHoleLayers(holeId, result));
    }

    // drops tasks whose params lack the keys their type needs
    private boolean isTaskValid(TaskInfo info) throws Exception {
        // The cases match the switch in executeTask. UPDATE_PROJECT_DETAIL,
        // GET_PROJECT_SAMPLE_PREFIX_LIST and GET_PROJECT_LAYER_STANDARD_LIST need projectId,
        // UPDATE_HOLE_DETAIL and the SYNC_ types need holeId, GET_PROJECT_MEMBER_LIST needs
        // projectId and status, UPDATE_MAPPING_SETTING is rate limited, and every other type passes.
        switch (info.getType()) {
            case UPDATE_PROJECT_DETAIL:
            case GET_PROJECT_SAMPLE_PREFIX_LIST:
            case GET_PROJECT_LAYER_STANDARD_LIST:
                if (info.getParams() != null && info.getParams().containsKey("projectId")) {
                    return true;
                }
                // The task row is deleted, not just skipped, so it never comes back from
                // queryPendingTasks.
                taskBox.remove(info);
                return false;
            case UPDATE_HOLE_DETAIL:
            case SYNC_HOLE_LAYER_LIST:
            case SYNC_SAMPLE_LIST:
            case SYNC_SPT_LIST:
            case SYNC_DPT_LIST:
            case SYNC_WATER_LIST:
            case SYNC_DIAMETER_LIST:
            case SYNC_PHOTO_LIST:
                if (info.getParams() != null && info.getParams().containsKey("holeId")) {
                    return true;
                }
                taskBox.remove(info);
                return false;
            case GET_PROJECT_MEMBER_LIST:
                if (info.getParams() != null && info.getParams().containsKey("projectId")
                        && info.getParams().containsKey("status")) {
                    return true;
                }
                taskBox.remove(info);
                return false;
            case UPDATE_MAPPING_SETTING: {
                // the mapping settings are refreshed at most once a day
                long lastUpdateTime = prefs.getLong("PREF_LAST_UPDATE_TIME_MAPPING_SETTING");
                // 86400000 ms is 24 hours. For example a refresh 10 hours ago gives 36000000,
                // which is within the limit, so the task is removed; after 25 hours the task is
                // allowed to run.
                if (lastUpdateTime != 0L && System.currentTimeMillis() - lastUpdateTime <= 86400000) {
                    com.welbefen.app.utils.log.LogUtils.debug("尚未超时，停止更新MappingSetting的请求"
                            + info.id + " : " + info.getTaskTime());
                    taskBox.remove(info);
                    return false;
                }
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * Saves a hole's downloaded layers, taking ids from stored layers with the same mapId so those
     * rows are overwritten. Stored layers missing from the download are not deleted here.
     */
    private static List<HoleLayerInfo> saveHoleLayers(String holeId, List<HoleLayerInfo> layers) throws Exception {
        Map<String, HoleLayerInfo> localMap = new HashMap<>();
        io.objectbox.Box<HoleLayerInfo> box = MyApplication.holeLayerInfoBox();
        List<HoleLayerInfo> localLayers = box.query()
                .equal(HoleLayerInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
        for (int i = 0; i < localLayers.size(); i++) {
            HoleLayerInfo layer = localLayers.get(i);
            localMap.put(layer.getMapId(), layer);
        }
        for (int i = 0; i < layers.size(); i++) {
            HoleLayerInfo local = localMap.get(layers.get(i).getMapId());
            if (local != null) {
                layers.get(i).id = local.id;
            }
        }
        box.put(layers);
        return layers;
    }

    /**
     * Marks the task DOING and saves it before executeTask starts, then posts the task on the bus
     * so listeners see the state change.
     */
    private void markTaskDoing(TaskInfo info) throws Exception {
        com.welbefen.app.utils.log.LogUtils.debug("开始处理任务" + info.id + "-" + info.getType().getValue()
                + " : " + info.getTaskTime());
        info.setState(TaskInfo.TaskState.DOING);
        taskBox.put(info);
        RxBus.getInstance().send(info);
    }

    /**
     * Same scheme as saveHoleLayerAges, for layer causes.
     */
    private static void saveHoleLayerCauses(List causes) throws Exception {
        if (!causes.isEmpty()) {
            io.objectbox.Box<HoleLayerCause> box = MyApplication.holeLayerCauseBox();
            box.query().build().find();
            long[] ids = new long[causes.size()];
            for (int i = 0; i < causes.size(); i++) {
                ids[i] = ((HoleLayerCause) causes.get(i)).mapid;
            }
            box.put(causes);
            box.query().notIn(HoleLayerCause_.mapid, ids).build().remove();
        }
    }

    /**
     * The SyncResult only orders this step after the upload; the full paged layer list is
     * downloaded again and saved by mapId.
     */
    private Flowable<List<HoleLayerInfo>> reloadHoleLayers(final String holeId, SyncResult result) throws Exception {
        return requestHoleLayers(holeId).map(layers -> saveHoleLayers(holeId, layers));
    }

    /**
     * Combiner for UPDATE_PROJECT_DETAIL: calls notifyProjectChanged with the project id, stores
     * the project as the task result and saves the task as FINISH.
     */
    private TaskInfo finishProjectDownload(TaskInfo info, ProjectInfo project) throws Exception {
        DetailChangeNotifier.notifyProjectChanged(project.getProjectId());
        com.welbefen.app.utils.log.LogUtils.info("下载成功");
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(project);
        taskBox.put(info);
        return info;
    }

    /**
     * Applies deletions reported by the sample upload: this hole's sample layers whose mapid is in
     * deletedIds are removed; a null result or empty array removes nothing.
     */
    private static void deleteRemovedSampleLayers(String holeId, SyncResult result) throws Exception {
        if (result != null && result.getDeletedIds().length > 0) {
            QueryBuilder<SampleLayer> builder = MyApplication.sampleLayerBox().query();
            QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
            builder.equal(SampleLayer_.holeIdProperty, holeId, order).in(SampleLayer_.mapidProperty, result.getDeletedIds(), order).build().remove();
        }
    }

    /**
     * Combiner for UPDATE_HOLE_DETAIL: calls notifyHoleChanged with the hole id, stores the hole
     * as the result and saves the task as FINISH.
     */
    private TaskInfo finishHoleDownload(TaskInfo info, HoleDetailInfo hole) throws Exception {
        DetailChangeNotifier.notifyHoleChanged(hole.getHoleId());
        com.welbefen.app.utils.log.LogUtils.info("下载成功");
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(hole);
        taskBox.put(info);
        return info;
    }

    /**
     * Same scheme as saveHoleLayerAges, for layer soils.
     */
    private static void saveHoleLayerSoils(List soils) throws Exception {
        if (!soils.isEmpty()) {
            io.objectbox.Box<HoleLayerSoil> box = MyApplication.holeLayerSoilBox();
            box.query().build().find();
            long[] ids = new long[soils.size()];
            for (int i = 0; i < soils.size(); i++) {
                ids[i] = ((HoleLayerSoil) soils.get(i)).mapid;
            }
            box.put(soils);
            box.query().notIn(HoleLayerSoil_.mapid, ids).build().remove();
        }
    }

    /**
     * Posts the sample layer list as JSON; server deletions are applied locally before the reload
     * step sees the result.
     */
    private Flowable<SyncResult> uploadSampleLayers(final String holeId, List layers) throws Exception {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(layers));
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .syncHoleSampling(holeId, body)
                .map(new ServerResultFunc<>())
                .doOnNext(result -> deleteRemovedSampleLayers(holeId, result));
    }

    /**
     * The finish* combiners share one shape: set FINISH, attach the downloaded data as the result
     * and save the task. They run only when the data stream emitted a value, since zipWith needs
     * an item from both sides.
     */
    private TaskInfo finishMembersTask(TaskInfo info, List members) throws Exception {
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(members);
        taskBox.put(info);
        return info;
    }

    /**
     * Saves a hole's downloaded sample layers, taking ids from stored rows with the same mapid;
     * rows missing from the download are left in place.
     */
    private static List<SampleLayer> saveSampleLayers(String holeId, List<SampleLayer> layers) throws Exception {
        Map<String, SampleLayer> localMap = new HashMap<>();
        io.objectbox.Box<SampleLayer> box = MyApplication.sampleLayerBox();
        List<SampleLayer> localLayers = box.query()
                .equal(SampleLayer_.holeIdProperty, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
        for (int i = 0; i < localLayers.size(); i++) {
            SampleLayer layer = localLayers.get(i);
            localMap.put(layer.getMapid(), layer);
        }
        for (int i = 0; i < layers.size(); i++) {
            SampleLayer local = localMap.get(layers.get(i).getMapid());
            if (local != null) {
                layers.get(i).id = local.id;
            }
        }
        box.put(layers);
        return layers;
    }

    /**
     * Combiner for GET_PROJECT_SAMPLE_PREFIX_LIST; the settings were already stored by
     * loadSamplePrefixSettings.
     */
    private TaskInfo finishSamplePrefixTask(TaskInfo info, List settings) throws Exception {
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(settings);
        taskBox.put(info);
        return info;
    }

    /**
     * Same fan-out as fetchRemainingLayerStandardPages for the user's holes: the first page plus
     * parallel requests for pages 2 to pageCount.
     */
    private Flowable<Pager<HoleDetailInfo>> fetchRemainingHoleDetailPages(Pager<HoleDetailInfo> firstPage) throws Exception {
        List<Flowable<Pager<HoleDetailInfo>>> pages = new ArrayList<>();
        pages.add(Flowable.just(firstPage));
        if (firstPage.pageCount > 1) {
            int pageCount = firstPage.pageCount;
            for (int index = 2; index <= pageCount; index++) {
                pages.add(requestHoleDetailPage(index));
            }
        }
        return Flowable.merge(pages);
    }

    /**
     * The SyncResult only orders this step; the server's sample layer list is downloaded and saved
     * by mapid.
     */
    private Flowable<List<SampleLayer>> reloadSampleLayers(final String holeId, SyncResult result) throws Exception {
        return requestSampleLayers(holeId).map(layers -> saveSampleLayers(holeId, layers));
    }

    /**
     * Combiner for GET_USER_PROJECT_LIST; saveProjects has already run by the time this is called.
     */
    private TaskInfo finishProjectListTask(TaskInfo info, List projects) throws Exception {
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(projects);
        taskBox.put(info);
        return info;
    }

    /**
     * Uploads one file; on success every photo row with this path gets the file's task id and url.
     * A failed upload is turned into an empty stream, so that photo keeps an empty url and
     * qualifies again on a later sync.
     */
    private Flowable<BigFileInfo> uploadPhotoFile(String path) throws Exception {
        return BigFileInfo.uploadBigFile(getContext(), path).doOnNext(file -> updatePhotoFileInfo(file)).onErrorResumeNext(Flowable.empty());
    }

    /**
     * Combiner for GET_USER_HOLE_LIST; saveHoleDetails has already run by the time this is called.
     */
    private TaskInfo finishHoleListTask(TaskInfo info, List holes) throws Exception {
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(holes);
        taskBox.put(info);
        return info;
    }

    /**
     * Sorts pages by pageIndex and concatenates their data, so holes keep the server's order
     * across pages even though pages arrived in any order.
     */
    private static Flowable<List<HoleDetailInfo>> mergeHoleDetailPages(List pages) throws Exception {
        Collections.sort(pages, (Pager first, Pager second) -> compareHoleDetailPages(first, second));
        List<HoleDetailInfo> holes = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            holes.addAll(((Pager) pages.get(i)).data);
        }
        return Flowable.just(holes);
    }

    /**
     * Combiner for GET_LAYER_STANDARD_LIST.
     */
    private TaskInfo finishLayerStandardTask(TaskInfo info, List standards) throws Exception {
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(standards);
        taskBox.put(info);
        return info;
    }

    /**
     * Makes the current user's stored holes match the download: holes are inserted or updated by
     * holeId, and the user's holes no longer listed are deleted together with their records in the
     * other boxes.
     */
    private void saveHoleDetails(List<HoleDetailInfo> holes) throws Exception {
        io.objectbox.Box<HoleDetailInfo> holeBox = MyApplication.holeDetailInfoBox();
        io.objectbox.Box<HoleLayerInfo> layerBox = MyApplication.holeLayerInfoBox();
        io.objectbox.Box<SampleLayer> sampleLayerBox = MyApplication.sampleLayerBox();
        io.objectbox.Box<SampleSpt> sptBox = MyApplication.sampleSptBox();
        io.objectbox.Box<SampleDpt> dptBox = MyApplication.sampleDptBox();
        io.objectbox.Box<SampleWater> waterBox = MyApplication.sampleWaterBox();
        io.objectbox.Box<SampleDiameter> diameterBox = MyApplication.sampleDiameterBox();
        io.objectbox.Box<HolePhotoInfo> photoBox = MyApplication.holePhotoInfoBox();
        boolean empty = holes.isEmpty();
        if (empty) {
            // nothing on the server: drop the current user's holes and their records
            List<HoleDetailInfo> localHoles = holeBox.query()
                    .equal(HoleDetailInfo_.recorderId, Account.getDefaultUserId(getContext()),
                            QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
            // Child records are removed by holeId in each box: layers, sample layers, SPT, DPT,
            // water and diameter rows.
            if (!localHoles.isEmpty()) {
                holeBox.remove(localHoles);
                String[] holeIds = new String[localHoles.size()];
                for (int i = 0; i < localHoles.size(); i++) {
                    holeIds[i] = localHoles.get(i).getHoleId();
                }
                QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
                layerBox.query().in(HoleLayerInfo_.holeId, holeIds, order).build().remove();
                sampleLayerBox.query().in(SampleLayer_.holeIdProperty, holeIds, order).build().remove();
                sptBox.query().in(SampleSpt_.holeId, holeIds, order).build().remove();
                dptBox.query().in(SampleDpt_.holeId, holeIds, order).build().remove();
                waterBox.query().in(SampleWater_.holeId, holeIds, order).build().remove();
                diameterBox.query().in(SampleDiameter_.HOLE_ID, holeIds, order).build().remove();
            }
            return;
        }
        // Indexes downloaded holes by holeId so stored rows can hand over their ids.
        Map<String, HoleDetailInfo> holeMap = new HashMap<>();
        for (int i = 0; i < holes.size(); i++) {
            HoleDetailInfo hole = holes.get(i);
            holeMap.put(hole.getHoleId(), hole);
        }
        Set<String> holeIdSet = holeMap.keySet();
        String[] holeIds = new String[holeIdSet.size()];
        holeIdSet.toArray(holeIds);
        // Copying stored ids makes the put update existing hole rows instead of adding new ones.
        List<HoleDetailInfo> existsHoles = holeBox.query()
                .in(HoleDetailInfo_.holeId, holeIds, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
        if (existsHoles != null) {
            for (int i = 0; i < existsHoles.size(); i++) {
                HoleDetailInfo hole = holeMap.get(existsHoles.get(i).getHoleId());
                if (hole != null) {
                    hole.id = existsHoles.get(i).id;
                }
            }
        }
        holeBox.put(holes);
        // ids are read after holeBox.put, so newly written holes are counted among the ones the
        // server still has.
        long[] ids = new long[holes.size()];
        for (int i = 0; i < holes.size(); i++) {
            ids[i] = holes.get(i).id;
        }
        // the current user's holes that are no longer on the server are removed with their records
        List<HoleDetailInfo> removedHoles = holeBox.query().notIn(HoleDetailInfo_.id, ids)
                .equal(HoleDetailInfo_.recorderId, Account.getDefaultUserId(getContext()),
                        QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
        // Only holes of the current recorder are candidates, so holes stored for other recorder
        // ids are untouched.
        if (!removedHoles.isEmpty()) {
            holeBox.remove(removedHoles);
            String[] removedHoleIds = new String[removedHoles.size()];
            for (int i = 0; i < removedHoles.size(); i++) {
                removedHoleIds[i] = removedHoles.get(i).getHoleId();
            }
            QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
            layerBox.query().in(HoleLayerInfo_.holeId, removedHoleIds, order).build().remove();
            sampleLayerBox.query().in(SampleLayer_.holeIdProperty, removedHoleIds, order).build().remove();
            sptBox.query().in(SampleSpt_.holeId, removedHoleIds, order).build().remove();
            dptBox.query().in(SampleDpt_.holeId, removedHoleIds, order).build().remove();
            waterBox.query().in(SampleWater_.holeId, removedHoleIds, order).build().remove();
            diameterBox.query().in(SampleDiameter_.HOLE_ID, removedHoleIds, order).build().remove();
            photoBox.query().in(HolePhotoInfo_.holeId, removedHoleIds, order).build().remove();
        }
    }

    /**
     * Merges the photo list returned by the record upload (pair.first) with the local photos
     * (pair.second). Local photos without a url skip matching and go straight into the result.
     */
    private Publisher<List<HolePhotoInfo>> mergeUploadedPhotos(final String holeId, Pair pair) throws Exception {
        io.objectbox.Box<HolePhotoInfo> box = MyApplication.holePhotoInfoBox();
        Map<String, HolePhotoInfo> localMap = new HashMap<>();
        Map<String, HolePhotoInfo> remoteMap = new HashMap<>();
        List remotePhotos = (List) pair.first;
        List localPhotos = (List) pair.second;
        List<HolePhotoInfo> merged = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < localPhotos.size(); i++) {
            HolePhotoInfo photo = (HolePhotoInfo) localPhotos.get(i);
            if (TextUtils.isEmpty(photo.getUrl())) {
                merged.add(photo);
            } else {
                String key;
                // A local photo without a mapid is keyed by holeId, type and url, e.g. hole "h1",
                // type "2", url "u" gives "h1_2_u".
                if (TextUtils.isEmpty(photo.getMapid())) {
                    key = photo.getHoleId() + "_" + photo.getType() + "_" + photo.getUrl();
                } else {
                    key = photo.getMapid();
                }
                localMap.put(key, photo);
                keys.add(key);
            }
        }
        for (int i = 0; i < remotePhotos.size(); i++) {
            HolePhotoInfo photo = (HolePhotoInfo) remotePhotos.get(i);
            photo.setHoleId(holeId);
            String key;
            // A server photo uses its mapid as key only when a local photo was keyed by it;
            // otherwise it builds the composite key, which lets it match a local photo stored
            // before it had a mapid.
            if (localMap.containsKey(photo.getMapid())) {
                key = photo.getMapid();
            } else {
                key = photo.getHoleId() + "_" + photo.getType() + "_" + photo.getUrl();
            }
            remoteMap.put(key, photo);
            keys.add(key);
            HolePhotoInfo local = localMap.get(key);
            if (local != null) {
                photo.id = local.id;
                // The local file path is copied to the server photo when both carry the same
                // fileId, so the image need not be fetched again.
                if (!TextUtils.isEmpty(local.getPath()) && !TextUtils.isEmpty(local.getFileId())
                        && local.getFileId().equals(photo.getFileId())) {
                    photo.setPath(local.getPath());
                }
            }
        }
        Iterator<String> iterator = keys.iterator();
        Gson gson = new Gson();
        while (iterator.hasNext()) {
            String key = iterator.next();
            HolePhotoInfo local = localMap.get(key);
            HolePhotoInfo remote = remoteMap.get(key);
            if (local != null && remote != null) {
                if (isSameContent(gson, local, remote)) {
                    merged.add(local);
                } else if (compareUpdateTimes(local, remote) >= 0) {
                    merged.add(local);
                } else {
                    merged.add(remote);
                }
            } else if (local != null && remote == null) {
                merged.add(local);
            } else if (local == null && remote != null) {
                merged.add(remote);
            }
        }
        // The merged list is saved and returned as is; no further upload follows.
        box.put(merged);
        return Flowable.just(merged);
    }

    private TaskInfo finishProjectLayerStandardTask(TaskInfo info, List standards) throws Exception {
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(standards);
        taskBox.put(info);
        return info;
    }

    /**
     * Same fan-out for the user's projects: the first page plus parallel requests for pages 2 to
     * pageCount.
     */
    private Flowable<Pager<ProjectInfo>> fetchRemainingProjectPages(Pager<ProjectInfo> firstPage) throws Exception {
        List<Flowable<Pager<ProjectInfo>>> pages = new ArrayList<>();
        pages.add(Flowable.just(firstPage));
        if (firstPage.pageCount > 1) {
            int pageCount = firstPage.pageCount;
            for (int index = 2; index <= pageCount; index++) {
                pages.add(requestProjectPage(index));
            }
        }
        return Flowable.merge(pages);
    }

    /**
     * The photo list is read from the box after the file uploads, so it includes urls that
     * updatePhotoFileInfo just wrote. Only photos with a url are sent, ordered by type then sort.
     */
    private Flowable<List<HolePhotoInfo>> uploadHolePhotoRecords(final String holeId, List files) throws Exception {
        List<HolePhotoInfo> photos = MyApplication.holePhotoInfoBox().query()
                .equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .notNull(HolePhotoInfo_.url).order(HolePhotoInfo_.type).order(HolePhotoInfo_.sort).build().find();
        // No photo has a url yet: no request is made and the empty list is the result.
        if (photos.isEmpty()) {
            return Flowable.just(photos);
        }
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(photos));
        // zip pairs the server reply with the list that was sent, giving mergeUploadedPhotos its
        // (remote, local) input.
        return Flowable.zip(ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                        .syncHolePhotos(holeId, body)
                        .map(new ServerResultFunc<>()),
                Flowable.just(photos),
                (remote, local) -> pairUploadedPhotos(remote, local))
                .flatMap(pair -> mergeUploadedPhotos(holeId, pair));
    }

    /**
     * The timestamp is written only here, after a successful load, so a failed refresh leaves the
     * previous time and does not hold back the next task.
     */
    private TaskInfo finishMappingSettingTask(TaskInfo info, List settings) throws Exception {
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(settings);
        taskBox.put(info);
        prefs.setLong("PREF_LAST_UPDATE_TIME_MAPPING_SETTING", System.currentTimeMillis());
        return info;
    }

    /**
     * Uploads the files concurrently; toList waits for all of them, including failures turned
     * empty, before the photo records are posted.
     */
    private Flowable<List<HolePhotoInfo>> uploadHolePhotos(final String holeId, List<String> paths) throws Exception {
        return Flowable.fromIterable(paths)
                .flatMap(path -> uploadPhotoFile(path))
                .toList()
                .toFlowable()
                .flatMap(files -> uploadHolePhotoRecords(holeId, files));
    }

    /**
     * Combiner for SYNC_HOLE_LAYER_LIST; the result is the list from the reload or from the merge
     * shortcut.
     */
    private TaskInfo finishHoleLayerTask(TaskInfo info, List layers) throws Exception {
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(layers);
        taskBox.put(info);
        return info;
    }

    /**
     * Sorts pages by pageIndex and concatenates their data, keeping server order across pages.
     */
    private static Flowable<List<ProjectInfo>> mergeProjectPages(List pages) throws Exception {
        Collections.sort(pages, (Pager first, Pager second) -> compareProjectPages(first, second));
        List<ProjectInfo> projects = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            projects.addAll(((Pager) pages.get(i)).data);
        }
        return Flowable.just(projects);
    }

    /**
     * True for a photo not yet uploaded, meaning it has an empty url, whose path points to a file
     * that still exists.
     */
    private static boolean isLocalPhotoFile(HolePhotoInfo photo) throws Exception {
        return TextUtils.isEmpty(photo.getUrl()) && !TextUtils.isEmpty(photo.getPath())
                && new File(photo.getPath()).exists();
    }

    private TaskInfo finishSampleLayerTask(TaskInfo info, List layers) throws Exception {
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(layers);
        taskBox.put(info);
        return info;
    }

    /**
     * Makes the project table match the download and queues a layer-standard and a sample-prefix
     * task for each downloaded project.
     */
    private static void saveProjects(List<ProjectInfo> projects) throws Exception {
        io.objectbox.Box<ProjectInfo> box = MyApplication.projectInfoBox();
        // An empty project list goes to box.removeAll() with no filter, and no tasks are queued.
        if (projects.isEmpty()) {
            box.removeAll();
            return;
        }
        Map<String, ProjectInfo> projectMap = new HashMap<>();
        for (int i = 0; i < projects.size(); i++) {
            ProjectInfo project = projects.get(i);
            projectMap.put(project.getProjectId(), project);
        }
        Set<String> projectIdSet = projectMap.keySet();
        String[] projectIds = new String[projectIdSet.size()];
        projectIdSet.toArray(projectIds);
        // Stored projects with the same projectId hand their ids to the downloaded objects so the
        // put updates them.
        List<ProjectInfo> existsProjects = box.query()
                .in(ProjectInfo_.projectId, projectIds, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
        if (existsProjects != null) {
            for (int i = 0; i < existsProjects.size(); i++) {
                ProjectInfo project = projectMap.get(existsProjects.get(i).getProjectId());
                if (project != null) {
                    project.id = existsProjects.get(i).id;
                }
            }
        }
        box.put(projects);
        long[] ids = new long[projects.size()];
        List<TaskInfo> tasks = new ArrayList<>();
        String[] taskParams = new String[projects.size()];
        Gson gson = new Gson();
        // queue the per-project downloads, replacing any pending ones with the same params
        for (int i = 0; i < projects.size(); i++) {
            ProjectInfo project = projects.get(i);
            ids[i] = project.id;
            Map<String, Object> params = new HashMap<>();
            params.put("projectId", project.getProjectId());
            tasks.add(new TaskInfo(TaskInfo.TaskType.GET_PROJECT_LAYER_STANDARD_LIST, params));
            tasks.add(new TaskInfo(TaskInfo.TaskType.GET_PROJECT_SAMPLE_PREFIX_LIST, params));
            taskParams[i] = gson.toJson(params);
        }
        // Removes queued, running or failed tasks of the two per-project types whose stored params
        // equal a new params JSON text, e.g. {"projectId":"p1"}, so each project ends up with one
        // fresh pair of tasks.
        QueryBuilder<TaskInfo> builder = MyApplication.taskInfoBox().query();
        String[] types = {TaskInfo.TaskType.GET_PROJECT_LAYER_STANDARD_LIST.getValue(),
                TaskInfo.TaskType.GET_PROJECT_SAMPLE_PREFIX_LIST.getValue()};
        QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
        builder.in(TaskInfo_.type, types, order)
                .in(TaskInfo_.state,
                        new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(),
                                TaskInfo.TaskState.FAILURE.getValue()}, order)
                .in(TaskInfo_.params, taskParams, order).build().remove();
        // ids were read after the put, so this deletes exactly the stored projects the server no
        // longer lists.
        box.query().notIn(ProjectInfo_.id, ids).build().remove();
        // The new tasks are saved last, after the duplicates were removed, and start as whatever
        // state TaskInfo's constructor gives them.
        MyApplication.taskInfoBox().put(tasks);
    }

    private TaskInfo finishSptTask(TaskInfo info, List spts) throws Exception {
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(spts);
        taskBox.put(info);
        return info;
    }

    // a message looks like "P:<projectId>", "H:<holeId>" or "S:<id>"
    private static Flowable<Pair<TaskInfo.TaskType, String>> parseUpdateMessage(String message) throws Exception {
        // For example "P:42" gives UPDATE_PROJECT_DETAIL with "42", "Q:42" gives DEFAULT with
        // "42", and "42" or "P:" (no character after the colon) fail the pattern and give DEFAULT
        // with the whole message.
        if (message.matches("[A-Z]+:([\\w\\W].*)")) {
            Matcher matcher = Pattern.compile("[A-Z]+:([\\w\\W].*)").matcher(message);
            String id;
            // The same pattern just matched the same string, so group 1 holds the text after the
            // uppercase prefix and its colon.
            if (matcher.matches()) {
                id = matcher.group(1);
            } else {
                id = "";
            }
            if (message.startsWith("P:")) {
                return Flowable.just(new Pair<>(TaskInfo.TaskType.UPDATE_PROJECT_DETAIL, id));
            }
            if (message.startsWith("H:")) {
                return Flowable.just(new Pair<>(TaskInfo.TaskType.UPDATE_HOLE_DETAIL, id));
            }
            if (message.startsWith("S:")) {
                return Flowable.just(new Pair<>(TaskInfo.TaskType.UPDATE_SAMPLE_DETAIL, id));
            }
            return Flowable.just(new Pair<>(TaskInfo.TaskType.DEFAULT, id));
        }
        return Flowable.just(new Pair<>(TaskInfo.TaskType.DEFAULT, message));
    }

    /**
     * Copies an uploaded file's task id and url onto every photo row stored with that path; if no
     * row has the path, nothing changes.
     */
    private static void updatePhotoFileInfo(BigFileInfo file) throws Exception {
        io.objectbox.Box<HolePhotoInfo> box = MyApplication.holePhotoInfoBox();
        List<HolePhotoInfo> photos = box.query()
                .equal(HolePhotoInfo_.path, file.getPath(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
        if (photos.isEmpty()) {
            return;
        }
        for (HolePhotoInfo photo : photos) {
            photo.setFileId(file.getTaskId());
            photo.setUrl(file.getUrl());
        }
        box.put(photos);
    }

    /**
     * Combiner for SYNC_DPT_LIST.
     */
    private TaskInfo finishDptTask(TaskInfo info, List dpts) throws Exception {
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(dpts);
        taskBox.put(info);
        return info;
    }

    /**
     * Applies deletions reported by the diameter upload: this hole's diameter rows whose mapid is
     * in deletedIds are removed.
     */
    private static void deleteRemovedDiameters(String holeId, SyncResult result) throws Exception {
        if (result != null && result.getDeletedIds().length > 0) {
            QueryBuilder<SampleDiameter> builder = MyApplication.sampleDiameterBox().query();
            QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
            builder.equal(SampleDiameter_.HOLE_ID, holeId, order).in(SampleDiameter_.MAPID, result.getDeletedIds(), order).build().remove();
        }
    }

    private TaskInfo finishWaterTask(TaskInfo info, List waters) throws Exception {
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(waters);
        taskBox.put(info);
        return info;
    }

    /**
     * Posts the diameter list as JSON; server deletions are applied locally before the reload.
     */
    private Flowable<SyncResult> uploadDiameters(final String holeId, List diameters) throws Exception {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(diameters));
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .syncHoleDiameter(holeId, body)
                .map(new ServerResultFunc<>())
                .doOnNext(result -> deleteRemovedDiameters(holeId, result));
    }

    private TaskInfo finishDiameterTask(TaskInfo info, List diameters) throws Exception {
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(diameters);
        taskBox.put(info);
        return info;
    }

    /**
     * Saves a hole's downloaded diameters with ids reused by mapid; stored rows missing from the
     * download stay.
     */
    private static List<SampleDiameter> saveDiameters(String holeId, List<SampleDiameter> diameters) throws Exception {
        Map<String, SampleDiameter> localMap = new HashMap<>();
        io.objectbox.Box<SampleDiameter> box = MyApplication.sampleDiameterBox();
        List<SampleDiameter> localDiameters = box.query()
                .equal(SampleDiameter_.HOLE_ID, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
        for (int i = 0; i < localDiameters.size(); i++) {
            SampleDiameter diameter = localDiameters.get(i);
            localMap.put(diameter.getMapid(), diameter);
        }
        for (int i = 0; i < diameters.size(); i++) {
            SampleDiameter local = localMap.get(diameters.get(i).getMapid());
            if (local != null) {
                diameters.get(i).id = local.id;
            }
        }
        box.put(diameters);
        return diameters;
    }

    /**
     * Combiner for SYNC_PHOTO_LIST.
     */
    private TaskInfo finishHolePhotoTask(TaskInfo info, List photos) throws Exception {
        info.setState(TaskInfo.TaskState.FINISH);
        info.setResult(photos);
        taskBox.put(info);
        return info;
    }

    /**
     * The SyncResult only orders this step; the server's diameter list is downloaded and saved by
     * mapid.
     */
    private Flowable<List<SampleDiameter>> reloadDiameters(final String holeId, SyncResult result) throws Exception {
        return requestDiameters(holeId).map(diameters -> saveDiameters(holeId, diameters));
    }

    /**
     * Turns any error from a task's data stream into FAILURE: converts it with ExceptionManager,
     * posts the ApiException on the bus, logs its message, stamps the current time, adds one try
     * and saves. Emitting the task instead of the error keeps the subscribeTasks stream alive for
     * the next tasks.
     */
    private Flowable<TaskInfo> handleTaskError(TaskInfo info, Throwable error) throws Exception {
        ApiException exception = ExceptionManager.toApiException(error);
        RxBus.getInstance().send(exception);
        com.welbefen.app.utils.log.LogUtils.info(exception.getErrorMessage());
        info.setState(TaskInfo.TaskState.FAILURE);
        info.setTaskTime(DateUtils.getCurrentTime());
        info.setTryCount(info.getTryCount() + 1);
        taskBox.put(info);
        return Flowable.just(info);
    }

    private Flowable<Pair<TaskInfo.TaskType, Object>> loadUpdateDetail(Pair<TaskInfo.TaskType, String> pair) throws Exception {
        Flowable<Pair<TaskInfo.TaskType, Object>> detail = null;
        // Each branch emits at most one (type, detail) pair.
        switch (pair.first) {
            // A failed project lookup still emits a pair, with a null detail, so the caller learns
            // the request ended.
            case UPDATE_PROJECT_DETAIL:
                detail = Flowable.just(pair.first)
                        .zipWith(requestProjectDetail(pair.second), (type, project) -> pairProjectUpdate(type, project))
                        .onErrorReturnItem(new Pair<>(pair.first, null));
                break;
            // A failed hole lookup likewise emits the type with a null detail.
            case UPDATE_HOLE_DETAIL:
                detail = Flowable.just(pair.first)
                        .zipWith(requestHoleDetail(pair.second), (type, hole) -> pairHoleUpdate(type, hole))
                        .onErrorReturnItem(new Pair<>(pair.first, null));
                break;
            case UPDATE_SAMPLE_DETAIL:
                // No request is built for sample updates, so detail stays null and the Flowable.empty()
                // return below is used.
                break;
            // concat subscribes to the hole lookup only after the project lookup completes without
            // an item, and firstElement stops at the first hit; if both fail, the stream completes
            // with no item.
            default:
                // unknown prefix: try the id as a project first, then as a hole
                detail = Flowable.concat(Flowable.just(pair.first)
                                .zipWith(requestProjectDetail(pair.second), (type, project) -> pairDefaultProjectUpdate(type, project))
                                .onErrorResumeNext(Flowable.empty()),
                        Flowable.just(pair.first)
                                .zipWith(requestHoleDetail(pair.second), (type, hole) -> pairDefaultHoleUpdate(type, hole))
                                .onErrorResumeNext(Flowable.empty()))
                        .firstElement()
                        .toFlowable()
                        .onErrorReturnItem(new Pair<>(pair.first, null));
                break;
        }
        // No stream was built for this type, so the caller receives completion without any item.
        return detail == null ? Flowable.empty() : detail;
    }

    private static void deleteRemovedDpts(String holeId, SyncResult result) throws Exception {
        if (result != null && result.getDeletedIds().length > 0) {
            QueryBuilder<SampleDpt> builder = MyApplication.sampleDptBox().query();
            QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
            builder.equal(SampleDpt_.holeId, holeId, order).in(SampleDpt_.mapid, result.getDeletedIds(), order).build().remove();
        }
    }

    /**
     * Runs one task by type. zipWith pairs the single task item with the first item of the data
     * stream, so the finish combiner runs once and only on success.
     */
    private Flowable<TaskInfo> executeTask(TaskInfo info) throws Exception {
        Flowable<TaskInfo> task;
        switch (info.getType()) {
            // The params lookups below assume isTaskValid already checked for the required keys.
            case UPDATE_PROJECT_DETAIL:
                task = Flowable.just(info)
                        .zipWith(requestProjectDetail(info.getParams().get("projectId").toString()),
                                (taskInfo, project) -> finishProjectDownload(taskInfo, project));
                break;
            case UPDATE_HOLE_DETAIL:
                task = Flowable.just(info)
                        .zipWith(requestHoleDetail(info.getParams().get("holeId").toString()),
                                (taskInfo, hole) -> finishHoleDownload(taskInfo, hole));
                break;
            case GET_PROJECT_MEMBER_LIST:
                task = Flowable.just(info)
                        .zipWith(requestProjectMembers(info.getParams().get("projectId").toString(), info.getParams()),
                                (taskInfo, members) -> finishMembersTask(taskInfo, members));
                break;
            case GET_PROJECT_SAMPLE_PREFIX_LIST:
                task = Flowable.just(info)
                        .zipWith(loadSamplePrefixSettings(info.getParams().get("projectId").toString()),
                                (taskInfo, settings) -> finishSamplePrefixTask(taskInfo, settings));
                break;
            // Project list download; saving it also queues the per-project tasks through
            // saveProjects.
            case GET_USER_PROJECT_LIST:
                task = Flowable.just(info).zipWith(loadProjects(), (taskInfo, projects) -> finishProjectListTask(taskInfo, projects));
                break;
            case GET_USER_HOLE_LIST:
                task = Flowable.just(info).zipWith(loadHoleDetails(), (taskInfo, holes) -> finishHoleListTask(taskInfo, holes));
                break;
            case GET_LAYER_STANDARD_LIST:
                task = Flowable.just(info).zipWith(loadLayerStandards(), (taskInfo, standards) -> finishLayerStandardTask(taskInfo, standards));
                break;
            case GET_PROJECT_LAYER_STANDARD_LIST:
                task = Flowable.just(info)
                        .zipWith(loadProjectLayerStandards(info.getParams().get("projectId").toString()),
                                (taskInfo, standards) -> finishProjectLayerStandardTask(taskInfo, standards));
                break;
            // Rate limiting was applied in isTaskValid; only the load and the timestamp write
            // happen here.
            case UPDATE_MAPPING_SETTING:
                task = Flowable.just(info).zipWith(loadMappingSettings(), (taskInfo, settings) -> finishMappingSettingTask(taskInfo, settings));
                break;
            case SYNC_HOLE_LAYER_LIST:
                task = Flowable.just(info).zipWith(processHoleLayerTask(info), (taskInfo, layers) -> finishHoleLayerTask(taskInfo, layers));
                break;
            case SYNC_SAMPLE_LIST:
                task = Flowable.just(info).zipWith(processSampleLayerTask(info), (taskInfo, layers) -> finishSampleLayerTask(taskInfo, layers));
                break;
            case SYNC_SPT_LIST:
                task = Flowable.just(info).zipWith(processSptTask(info), (taskInfo, spts) -> finishSptTask(taskInfo, spts));
                break;
            case SYNC_DPT_LIST:
                task = Flowable.just(info).zipWith(processDptTask(info), (taskInfo, dpts) -> finishDptTask(taskInfo, dpts));
                break;
            case SYNC_WATER_LIST:
                task = Flowable.just(info).zipWith(processWaterTask(info), (taskInfo, waters) -> finishWaterTask(taskInfo, waters));
                break;
            case SYNC_DIAMETER_LIST:
                task = Flowable.just(info).zipWith(processDiameterTask(info), (taskInfo, diameters) -> finishDiameterTask(taskInfo, diameters));
                break;
            case SYNC_PHOTO_LIST:
                task = Flowable.just(info).zipWith(processHolePhotoTask(info), (taskInfo, photos) -> finishHolePhotoTask(taskInfo, photos));
                break;
            default:
                task = null;
                break;
        }
        // Types without a case here, such as DEFAULT and UPDATE_SAMPLE_DETAIL, come back as they are
        // and skip handleTaskError's bookkeeping.
        if (task != null) {
            // Any error from the request or the combiner ends in handleTaskError, which emits the
            // task in FAILURE.
            return task.onErrorResumeNext((Throwable error) -> handleTaskError(info, error));
        }
        return Flowable.just(info);
    }

    private Flowable<SyncResult> uploadDpts(final String holeId, List dpts) throws Exception {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(dpts));
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .syncHoleDpt(holeId, body)
                .map(new ServerResultFunc<>())
                .doOnNext(result -> deleteRemovedDpts(holeId, result));
    }

    /**
     * Posts the finished or failed task on the bus and logs its final state.
     */
    private static void onTaskDone(TaskInfo info) throws Exception {
        RxBus.getInstance().send(info);
        com.welbefen.app.utils.log.LogUtils.debug("完成处理任务 " + info.id + ":" + info.getState().getValue());
    }

    /**
     * Saves a hole's downloaded DPT records with ids reused by mapid; stored rows missing from the
     * download stay.
     */
    private static List<SampleDpt> saveDpts(String holeId, List<SampleDpt> dpts) throws Exception {
        Map<String, SampleDpt> localMap = new HashMap<>();
        io.objectbox.Box<SampleDpt> box = MyApplication.sampleDptBox();
        List<SampleDpt> localDpts = box.query()
                .equal(SampleDpt_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
        for (int i = 0; i < localDpts.size(); i++) {
            SampleDpt dpt = localDpts.get(i);
            localMap.put(dpt.getMapid(), dpt);
        }
        for (int i = 0; i < dpts.size(); i++) {
            SampleDpt local = localMap.get(dpts.get(i).getMapid());
            if (local != null) {
                dpts.get(i).id = local.id;
            }
        }
        box.put(dpts);
        return dpts;
    }

    /**
     * The SyncResult only orders this step; the server's DPT list is downloaded and saved by
     * mapid.
     */
    private Flowable<List<SampleDpt>> reloadDpts(final String holeId, SyncResult result) throws Exception {
        return requestDpts(holeId).map(dpts -> saveDpts(holeId, dpts));
    }

    /**
     * Inserts or updates a hole by holeId; unlike saveProjectInfo, an unknown hole is inserted.
     */
    private static void saveHoleDetail(HoleDetailInfo info) throws Exception {
        io.objectbox.Box<HoleDetailInfo> box = MyApplication.holeDetailInfoBox();
        HoleDetailInfo exists = box.query()
                .equal(HoleDetailInfo_.holeId, info.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        if (exists != null) {
            info.id = exists.id;
            box.put(info);
        } else {
            box.put(info);
        }
    }

    /**
     * Merges server (pair.first) and local (pair.second) hole layers by mapId with the same rules
     * as mergeSptRecords.
     */
    private Publisher<List<HoleLayerInfo>> mergeHoleLayerRecords(final String holeId, Pair<List<HoleLayerInfo>, List<HoleLayerInfo>> pair) throws Exception {
        if (latestTimestamp(pair.first).equals(latestTimestamp(pair.second))) {
            return syncHoleLayers(holeId, pair.second);
        }
        // Server list present and local list empty: saved as is, no upload.
        if (!pair.first.isEmpty() && pair.second.isEmpty()) {
            return Flowable.just(pair.first).map(layers -> persistHoleLayers(layers));
        }
        Map<String, HoleLayerInfo> localMap = new HashMap<>();
        Map<String, HoleLayerInfo> remoteMap = new HashMap<>();
        io.objectbox.Box<HoleLayerInfo> box = MyApplication.holeLayerInfoBox();
        List<HoleLayerInfo> remoteLayers = pair.first;
        List<HoleLayerInfo> localLayers = pair.second;
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < localLayers.size(); i++) {
            HoleLayerInfo layer = localLayers.get(i);
            localMap.put(layer.getMapId(), layer);
            keys.add(layer.getMapId());
        }
        // Server layers take the local id of their mapId twin so the merged put updates existing
        // rows.
        for (int i = 0; i < remoteLayers.size(); i++) {
            HoleLayerInfo layer = remoteLayers.get(i);
            remoteMap.put(layer.getMapId(), layer);
            keys.add(layer.getMapId());
            HoleLayerInfo local = localMap.get(layer.getMapId());
            if (local != null) {
                layer.id = local.id;
            }
        }
        List<HoleLayerInfo> merged = new ArrayList<>();
        Iterator<String> iterator = keys.iterator();
        Gson gson = new Gson();
        while (iterator.hasNext()) {
            String key = iterator.next();
            HoleLayerInfo local = localMap.get(key);
            HoleLayerInfo remote = remoteMap.get(key);
            // Local wins on equal digests or a time not older; the server layer wins only with a
            // strictly newer time.
            if (local != null && remote != null) {
                if (isSameContent(gson, local, remote)) {
                    merged.add(local);
                } else if (compareUpdateTimes(local, remote) >= 0) {
                    merged.add(local);
                } else {
                    merged.add(remote);
                }
            } else if (local != null && remote == null) {
                merged.add(local);
            } else if (local == null && remote != null) {
                merged.add(remote);
            }
        }
        // Stored before syncHoleLayers so the upload carries the merged layers.
        box.put(merged);
        return syncHoleLayers(holeId, merged);
    }

    /**
     * Applies deletions reported by the SPT upload: this hole's SPT rows whose mapid is in
     * deletedIds are removed.
     */
    private static void deleteRemovedSpts(String holeId, SyncResult result) throws Exception {
        if (result != null && result.getDeletedIds().length > 0) {
            QueryBuilder<SampleSpt> builder = MyApplication.sampleSptBox().query();
            QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
            builder.equal(SampleSpt_.holeId, holeId, order).in(SampleSpt_.mapid, result.getDeletedIds(), order).build().remove();
        }
    }

    // positive when the first record is newer or neither has a time
    private int compareUpdateTimes(AuditFields first, AuditFields second) {
        // Each side uses lastUpdateTime when set, otherwise createTime; a null record counts as
        // having no time at all.
        String secondTime = "";
        String firstTime;
        if (first == null) {
            firstTime = "";
        } else if (TextUtils.isEmpty(first.getLastUpdateTime())) {
            firstTime = first.getCreateTime();
        } else {
            firstTime = first.getLastUpdateTime();
        }
        if (second != null) {
            if (TextUtils.isEmpty(second.getLastUpdateTime())) {
                secondTime = second.getCreateTime();
            } else {
                secondTime = second.getLastUpdateTime();
            }
        }
        // No time on either side counts as the first being newer, so merges keep the local copy
        // and standard merges download details.
        if (TextUtils.isEmpty(firstTime) && TextUtils.isEmpty(secondTime)) {
            return 1;
        }
        if (!TextUtils.isEmpty(firstTime) && TextUtils.isEmpty(secondTime)) {
            return 1;
        }
        if (TextUtils.isEmpty(firstTime) && !TextUtils.isEmpty(secondTime)) {
            return -1;
        }
        // Both times set: plain string order, which follows time order only while both use one
        // fixed-width format; e.g. "12:30" against "12:15" is positive.
        return firstTime.compareTo(secondTime);
    }

    /**
     * Same fan-out for a hole's layers: the first page plus parallel requests for pages 2 to
     * pageCount.
     */
    private Flowable<Pager<HoleLayerInfo>> fetchRemainingHoleLayerPages(final String holeId, final Pager<HoleLayerInfo> firstPage) throws Exception {
        List<Flowable<Pager<HoleLayerInfo>>> pages = new ArrayList<>();
        pages.add(Flowable.just(firstPage));
        if (firstPage.pageCount > 1) {
            int pageCount = firstPage.pageCount;
            for (int index = 2; index <= pageCount; index++) {
                pages.add(requestHoleLayerPage(holeId, index));
            }
        }
        return Flowable.merge(pages);
    }

    /**
     * Posts the SPT list as JSON; server deletions are applied locally before the reload.
     */
    private Flowable<SyncResult> uploadSpts(final String holeId, List spts) throws Exception {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(spts));
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .syncHoleSpt(holeId, body)
                .map(new ServerResultFunc<>())
                .doOnNext(result -> deleteRemovedSpts(holeId, result));
    }

    /**
     * Every successful lookup is saved through saveHoleDetail before the hole reaches the caller.
     */
    private Flowable<HoleDetailInfo> requestHoleDetail(String holeId) {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .getHoleDetail(holeId)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .doOnNext(hole -> saveHoleDetail(hole));
    }

    /**
     * Saves a hole's downloaded SPT records with ids reused by mapid; stored rows missing from the
     * download stay.
     */
    private static List<SampleSpt> saveSpts(String holeId, List<SampleSpt> spts) throws Exception {
        Map<String, SampleSpt> localMap = new HashMap<>();
        io.objectbox.Box<SampleSpt> box = MyApplication.sampleSptBox();
        List<SampleSpt> localSpts = box.query()
                .equal(SampleSpt_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
        for (int i = 0; i < localSpts.size(); i++) {
            SampleSpt spt = localSpts.get(i);
            localMap.put(spt.getMapid(), spt);
        }
        for (int i = 0; i < spts.size(); i++) {
            SampleSpt local = localMap.get(spts.get(i).getMapid());
            if (local != null) {
                spts.get(i).id = local.id;
            }
        }
        box.put(spts);
        return spts;
    }

    /**
     * Sorts layer pages by pageIndex and concatenates them, keeping the server's layer order
     * across pages.
     */
    private static Flowable<List<HoleLayerInfo>> mergeHoleLayerPages(List pages) throws Exception {
        Collections.sort(pages, (Pager first, Pager second) -> compareHoleLayerPages(first, second));
        List<HoleLayerInfo> layers = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            layers.addAll(((Pager) pages.get(i)).data);
        }
        return Flowable.just(layers);
    }

    /**
     * The SyncResult only orders this step; the server's SPT list is downloaded and saved by
     * mapid.
     */
    private Flowable<List<SampleSpt>> reloadSpts(final String holeId, SyncResult result) throws Exception {
        return requestSpts(holeId).map(spts -> saveSpts(holeId, spts));
    }

    /**
     * Merges server (pair.first) and local (pair.second) sample layers by mapid with the same
     * rules as mergeSptRecords.
     */
    private Publisher<List<SampleLayer>> mergeSampleLayerRecords(final String holeId, Pair<List<SampleLayer>, List<SampleLayer>> pair) throws Exception {
        if (latestTimestamp(pair.first).equals(latestTimestamp(pair.second))) {
            return syncSampleLayers(holeId, pair.second);
        }
        // Server list present and local list empty: saved as is, no upload.
        if (!pair.first.isEmpty() && pair.second.isEmpty()) {
            return Flowable.just(pair.first).map(layers -> persistSampleLayers(layers));
        }
        Map<String, SampleLayer> localMap = new HashMap<>();
        Map<String, SampleLayer> remoteMap = new HashMap<>();
        io.objectbox.Box<SampleLayer> box = MyApplication.sampleLayerBox();
        List<SampleLayer> remoteLayers = pair.first;
        List<SampleLayer> localLayers = pair.second;
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < localLayers.size(); i++) {
            SampleLayer layer = localLayers.get(i);
            localMap.put(layer.getMapid(), layer);
            keys.add(layer.getMapid());
        }
        // Server sample layers take the local id of their mapid twin before comparison.
        for (int i = 0; i < remoteLayers.size(); i++) {
            SampleLayer layer = remoteLayers.get(i);
            remoteMap.put(layer.getMapid(), layer);
            keys.add(layer.getMapid());
            SampleLayer local = localMap.get(layer.getMapid());
            if (local != null) {
                layer.id = local.id;
            }
        }
        List<SampleLayer> merged = new ArrayList<>();
        Iterator<String> iterator = keys.iterator();
        Gson gson = new Gson();
        while (iterator.hasNext()) {
            String key = iterator.next();
            SampleLayer local = localMap.get(key);
            SampleLayer remote = remoteMap.get(key);
            // Local wins on equal digests or a time not older; otherwise the server layer is kept.
            if (local != null && remote != null) {
                if (isSameContent(gson, local, remote)) {
                    merged.add(local);
                } else if (compareUpdateTimes(local, remote) >= 0) {
                    merged.add(local);
                } else {
                    merged.add(remote);
                }
            } else if (local != null && remote == null) {
                merged.add(local);
            } else if (local == null && remote != null) {
                merged.add(remote);
            }
        }
        // Stored before syncSampleLayers so the upload carries the merged list.
        box.put(merged);
        return syncSampleLayers(holeId, merged);
    }

    /**
     * Applies deletions reported by the water upload: this hole's water rows whose mapid is in
     * deletedIds are removed.
     */
    private static void deleteRemovedWaters(String holeId, SyncResult result) throws Exception {
        if (result != null && result.getDeletedIds().length > 0) {
            QueryBuilder<SampleWater> builder = MyApplication.sampleWaterBox().query();
            QueryBuilder.StringOrder order = QueryBuilder.StringOrder.CASE_SENSITIVE;
            builder.equal(SampleWater_.holeId, holeId, order).in(SampleWater_.mapid, result.getDeletedIds(), order).build().remove();
        }
    }

    /**
     * Same fan-out for one standard's details: the first page plus parallel requests for pages 2
     * to pageCount.
     */
    private Flowable<Pager<LayerStandardDetail>> fetchRemainingLayerStandardDetailPages(final String standardId, final Pager<LayerStandardDetail> firstPage) throws Exception {
        List<Flowable<Pager<LayerStandardDetail>>> pages = new ArrayList<>();
        pages.add(Flowable.just(firstPage));
        if (firstPage.pageCount > 1) {
            int pageCount = firstPage.pageCount;
            for (int index = 2; index <= pageCount; index++) {
                pages.add(requestLayerStandardDetailPage(standardId, index));
            }
        }
        return Flowable.merge(pages);
    }

    /**
     * Posts the water list as JSON; server deletions are applied locally before the reload.
     */
    private Flowable<SyncResult> uploadWaters(final String holeId, List waters) throws Exception {
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(waters));
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .syncHoleWaterInfo(holeId, body)
                .map(new ServerResultFunc<>())
                .doOnNext(result -> deleteRemovedWaters(holeId, result));
    }

    /**
     * Saves a hole's downloaded water records with ids reused by mapid; stored rows missing from
     * the download stay.
     */
    private static List<SampleWater> saveWaters(String holeId, List<SampleWater> waters) throws Exception {
        Map<String, SampleWater> localMap = new HashMap<>();
        io.objectbox.Box<SampleWater> box = MyApplication.sampleWaterBox();
        List<SampleWater> localWaters = box.query()
                .equal(SampleWater_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
        for (int i = 0; i < localWaters.size(); i++) {
            SampleWater water = localWaters.get(i);
            localMap.put(water.getMapid(), water);
        }
        for (int i = 0; i < waters.size(); i++) {
            SampleWater local = localMap.get(waters.get(i).getMapid());
            if (local != null) {
                waters.get(i).id = local.id;
            }
        }
        box.put(waters);
        return waters;
    }

    /**
     * Sorts detail pages by pageIndex and concatenates them into one list in server order.
     */
    private static Flowable<List<LayerStandardDetail>> mergeLayerStandardDetailPages(List pages) throws Exception {
        Collections.sort(pages, (Pager first, Pager second) -> compareLayerStandardDetailPages(first, second));
        List<LayerStandardDetail> details = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            details.addAll(((Pager) pages.get(i)).data);
        }
        return Flowable.just(details);
    }

    /**
     * The SyncResult only orders this step; the server's water list is downloaded and saved by
     * mapid.
     */
    private Flowable<List<SampleWater>> reloadWaters(final String holeId, SyncResult result) throws Exception {
        return requestWaters(holeId).map(waters -> saveWaters(holeId, waters));
    }

    /**
     * Same fan-out for the global standards: the first page plus parallel requests for pages 2 to
     * pageCount.
     */
    private Flowable<Pager<LayerStandard>> fetchRemainingGlobalLayerStandardPages(final Pager<LayerStandard> firstPage) throws Exception {
        List<Flowable<Pager<LayerStandard>>> pages = new ArrayList<>();
        pages.add(Flowable.just(firstPage));
        if (firstPage.pageCount > 1) {
            int pageCount = firstPage.pageCount;
            for (int index = 2; index <= pageCount; index++) {
                pages.add(requestGlobalLayerStandardPage(index));
            }
        }
        return Flowable.merge(pages);
    }

    // reuses local ids for the downloaded details and deletes local details missing from them
    private void attachLayerStandardDetails(List<LayerStandardDetail> details, String standardId) {
        // Keyed by layerId: a stored detail with a downloaded twin gives it its id, and one
        // without is collected for deletion.
        Map<String, LayerStandardDetail> detailMap = new HashMap<>();
        for (int i = 0; i < details.size(); i++) {
            LayerStandardDetail detail = details.get(i);
            detailMap.put(detail.getLayerId(), detail);
        }
        List<LayerStandardDetail> localDetails = MyApplication.layerStandardDetailBox().query()
                .equal(LayerStandardDetail_.standardId, standardId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
        List<String> removedLayerIds = new ArrayList<>();
        for (int i = 0; i < localDetails.size(); i++) {
            LayerStandardDetail detail = localDetails.get(i);
            if (detailMap.containsKey(detail.getLayerId())) {
                detailMap.get(detail.getLayerId()).id = detail.id;
            } else {
                removedLayerIds.add(detail.getLayerId());
            }
        }
        String[] layerIds = new String[removedLayerIds.size()];
        removedLayerIds.toArray(layerIds);
        // Only this standard's details with the collected layerIds are removed, so details of
        // other standards sharing a layerId stay.
        MyApplication.layerStandardDetailBox().query()
                .equal(LayerStandardDetail_.standardId, standardId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(LayerStandardDetail_.layerId, layerIds, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
    }

    /**
     * Page index and size are passed as call arguments rather than in a JSON body.
     */
    private Flowable<Pager<LayerStandardDetail>> requestLayerStandardDetailPage(String standardId, int pageIndex) {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listLayerStandardDetails(standardId, pageIndex, PAGE_SIZE)
                .map(new ServerResultFunc<>());
    }

    /**
     * Downloads every page of one standard's details and returns them as one list in page order.
     */
    private Flowable<List<LayerStandardDetail>> fetchLayerStandardDetails(final String standardId) {
        return requestLayerStandardDetailPage(standardId, 1)
                .flatMap(pager -> fetchRemainingLayerStandardDetailPages(standardId, pager))
                .toList()
                .toFlowable()
                .flatMap(pages -> mergeLayerStandardDetailPages(pages));
    }

    /**
     * zipWith combiner for a changed global standard: reconciles stored details, then replaces the
     * standard's details with the download.
     */
    private Pair attachStandardDetails(Pair pair, List details) throws Exception {
        attachLayerStandardDetails(details, ((LayerStandard) pair.second).getStandardId());
        ((LayerStandard) pair.second).details.clear();
        ((LayerStandard) pair.second).details.addAll(details);
        return pair;
    }

    /**
     * Unlike requestLayerStandardPage, status 1 is sent with the page query.
     */
    private Flowable<Pager<LayerStandard>> requestGlobalLayerStandardPage(int pageIndex) {
        LayerStandardQuery query = new LayerStandardQuery();
        query.setPageIndex(pageIndex);
        query.setPageSize(PAGE_SIZE);
        query.setStatus(1);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(query));
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listLayerStandards(body)
                .map(new ServerResultFunc<>());
    }

    /**
     * Global counterpart of mergeProjectLayerStandard without the status check: the stored row is
     * looked up by standardId alone, and details are downloaded whenever compareUpdateTimes is not
     * 0.
     */
    private Flowable mergeLayerStandard(io.objectbox.Box<LayerStandard> box, Pair<Integer, LayerStandard> pair) throws Exception {
        LayerStandard standard = pair.second;
        LayerStandard exsits = box.query()
                .equal(LayerStandard_.standardId, standard.getStandardId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        if (compareUpdateTimes(standard, exsits) != 0) {
            return Flowable.just(pair).zipWith(fetchLayerStandardDetails(standard.getStandardId()),
                    (first, details) -> attachStandardDetails(first, details));
        }
        // Equal times: the stored row replaces the server object, so its id and details carry
        // through to saveLayerStandards.
        return Flowable.just(new Pair<>(pair.first, exsits));
    }

    /**
     * Merges server (pair.first) and local (pair.second) photos, then hands the result to
     * syncHolePhotos for upload.
     */
    private Publisher<List<HolePhotoInfo>> mergeHolePhotoRecords(final String holeId, Pair<List<HolePhotoInfo>, List<HolePhotoInfo>> pair) throws Exception {
        if (latestTimestamp(pair.first).equals(latestTimestamp(pair.second))) {
            return syncHolePhotos(holeId, pair.second);
        }
        // Server has photos and nothing is stored: each gets this hole's id and the list is saved,
        // with no upload.
        if (!pair.first.isEmpty() && pair.second.isEmpty()) {
            return Flowable.fromIterable(pair.first)
                    .doOnNext(photo -> bindPhotoToHole(holeId, photo))
                    .toList()
                    .toFlowable()
                    .map(photos -> persistHolePhotos(photos));
        }
        Map<String, HolePhotoInfo> localMap = new HashMap<>();
        Map<String, HolePhotoInfo> remoteMap = new HashMap<>();
        List<HolePhotoInfo> remotePhotos = pair.first;
        List<HolePhotoInfo> localPhotos = pair.second;
        List<HolePhotoInfo> merged = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        // Local photos without a url are not matched at all; they are added to the result directly
        // and later picked up for file upload.
        for (int i = 0; i < localPhotos.size(); i++) {
            HolePhotoInfo photo = localPhotos.get(i);
            if (TextUtils.isEmpty(photo.getUrl())) {
                merged.add(photo);
            } else {
                String key;
                if (TextUtils.isEmpty(photo.getMapid())) {
                    key = photo.getHoleId() + "_" + photo.getType() + "_" + photo.getUrl();
                } else {
                    key = photo.getMapid();
                }
                localMap.put(key, photo);
                keys.add(key);
            }
        }
        // Server photos are tagged with this hole's id and keyed as in mergeUploadedPhotos: by
        // mapid when a local photo used it, otherwise by the composite key.
        for (int i = 0; i < remotePhotos.size(); i++) {
            HolePhotoInfo photo = remotePhotos.get(i);
            photo.setHoleId(holeId);
            String key;
            if (localMap.containsKey(photo.getMapid())) {
                key = photo.getMapid();
            } else {
                key = photo.getHoleId() + "_" + photo.getType() + "_" + photo.getUrl();
            }
            remoteMap.put(key, photo);
            keys.add(key);
            HolePhotoInfo local = localMap.get(key);
            if (local != null) {
                photo.id = local.id;
                // Unlike mergeUploadedPhotos, the local path is carried over only if the file
                // still exists on disk.
                if (!TextUtils.isEmpty(local.getPath()) && !TextUtils.isEmpty(local.getFileId())
                        && local.getFileId().equals(photo.getFileId()) && FileUtils.exists(local.getPath())) {
                    photo.setPath(local.getPath());
                }
            }
        }
        Iterator<String> iterator = keys.iterator();
        Gson gson = new Gson();
        while (iterator.hasNext()) {
            String key = iterator.next();
            HolePhotoInfo local = localMap.get(key);
            HolePhotoInfo remote = remoteMap.get(key);
            if (local != null && remote != null) {
                if (isSameContent(gson, local, remote)) {
                    merged.add(local);
                } else if (compareUpdateTimes(local, remote) >= 0) {
                    merged.add(local);
                } else {
                    merged.add(remote);
                }
            } else if (local != null && remote == null) {
                merged.add(local);
            } else if (local == null && remote != null) {
                merged.add(remote);
            }
        }
        // forget paths whose files are gone
        for (int i = 0; i < merged.size(); i++) {
            HolePhotoInfo photo = merged.get(i);
            if (!TextUtils.isEmpty(photo.getPath()) && !FileUtils.exists(photo.getPath())) {
                photo.setPath(null);
            }
        }
        // Saved before syncHolePhotos, which reads the same list to find files still to upload.
        MyApplication.holePhotoInfoBox().put(merged);
        return syncHolePhotos(holeId, merged);
    }

    /**
     * Downloads the global layer standards the same way loadProjectLayerStandards does for one
     * project, then writes them with saveLayerStandards.
     */
    private Flowable<List<LayerStandard>> loadLayerStandards() {
        final io.objectbox.Box<LayerStandard> box = MyApplication.layerStandardBox();
        return requestGlobalLayerStandardPage(1)
                .flatMap(pager -> fetchRemainingGlobalLayerStandardPages(pager))
                .toList()
                .toFlowable()
                .flatMap(pages -> mergeLayerStandardPages(box, pages))
                .toList()
                .toFlowable()
                .map(standards -> sortLayerStandards(standards))
                .doOnNext(standards -> saveLayerStandards(box, standards));
    }

    /**
     * Sorts pages by pageIndex, flattens them in server order and pairs each standard with its
     * position for the concurrent per-item merges.
     */
    private Flowable<Pair<Integer, LayerStandard>> mergeLayerStandardPages(io.objectbox.Box<LayerStandard> box, List pages) throws Exception {
        Collections.sort(pages, (Pager first, Pager second) -> compareLayerStandardPages(first, second));
        List standards = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            standards.addAll(((Pager) pages.get(i)).data);
        }
        // keep the original position so the list can be restored after the per-item requests
        List<Pair<Integer, LayerStandard>> indexed = new ArrayList<>();
        for (int i = 0; i < standards.size(); i++) {
            indexed.add(new Pair<>(Integer.valueOf(i), (LayerStandard) standards.get(i)));
        }
        return Flowable.fromIterable(indexed).flatMap(pair -> mergeLayerStandard(box, pair));
    }

    /**
     * Entry for SYNC_DPT_LIST: either replaces the hole's DPT rows with the server list or merges
     * both sides and syncs.
     */
    Flowable<List<SampleDpt>> processDptTask(TaskInfo info) {
        String holeId = info.getParams().get("holeId").toString();
        // isLocal == false: replace the local records with the server's
        if (info.getParams() != null && info.getParams().containsKey("isLocal")
                && !((Boolean) info.getParams().get("isLocal")).booleanValue() && !TextUtils.isEmpty(holeId)) {
            MyApplication.sampleDptBox().query().equal(SampleDpt_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
            return requestDpts(holeId).map(dpts -> saveDownloadedDpts(dpts));
        }
        // zip pairs the server list with the local list as (remote, local), the order
        // mergeDptRecords expects.
        return Flowable.zip(requestDpts(holeId), queryLocalDpts(holeId), (remote, local) -> pairDpts(remote, local))
                .flatMap(pair -> mergeDptRecords(holeId, pair));
    }

    /**
     * Entry for SYNC_SPT_LIST, with the same two paths as processDptTask.
     */
    Flowable<List<SampleSpt>> processSptTask(TaskInfo info) {
        String holeId = info.getParams().get("holeId").toString();
        // isLocal == false: replace the local records with the server's
        if (info.getParams() != null && info.getParams().containsKey("isLocal")
                && !((Boolean) info.getParams().get("isLocal")).booleanValue() && !TextUtils.isEmpty(holeId)) {
            MyApplication.sampleSptBox().query().equal(SampleSpt_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
            return requestSpts(holeId).map(spts -> saveDownloadedSpts(spts));
        }
        // Pairs server and local SPT lists as (remote, local) for mergeSptRecords.
        return Flowable.zip(requestSpts(holeId), queryLocalSpts(holeId), (remote, local) -> pairSpts(remote, local))
                .flatMap(pair -> mergeSptRecords(holeId, pair));
    }

    /**
     * Entry for SYNC_WATER_LIST, with the same two paths as processDptTask.
     */
    Flowable<List<SampleWater>> processWaterTask(TaskInfo info) {
        String holeId = info.getParams().get("holeId").toString();
        // isLocal == false: replace the local records with the server's
        if (info.getParams() != null && info.getParams().containsKey("isLocal")
                && !((Boolean) info.getParams().get("isLocal")).booleanValue() && !TextUtils.isEmpty(holeId)) {
            MyApplication.sampleWaterBox().query().equal(SampleWater_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
            return requestWaters(holeId).map(waters -> saveDownloadedWaters(waters));
        }
        // Pairs server and local water lists as (remote, local) for mergeWaterRecords.
        return Flowable.zip(requestWaters(holeId), queryLocalWaters(holeId), (remote, local) -> pairWaters(remote, local))
                .flatMap(pair -> mergeWaterRecords(holeId, pair));
    }

    /**
     * Task loop: each TaskState posted on the bus triggers a read of pending tasks on the io
     * scheduler, and throttleFirst drops further signals within 250 ms of one that passed. Each
     * valid task is marked DOING, executed and reported; flatMap lets several tasks run at once.
     * Per-task stream errors are absorbed by handleTaskError, so an error reaching doOnError was
     * thrown outside those streams and ends the loop.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber subscribeTasks(OnModelCallBack<TaskInfo> back) {
        return subscribeTo(RxBus.getInstance().toObservable(TaskInfo.TaskState.class)
                .toFlowable(BackpressureStrategy.BUFFER)
                .throttleFirst(250L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(state -> queryPendingTasks(state))
                .filter(info -> isTaskValid(info))
                .doOnNext(info -> markTaskDoing(info))
                .flatMap(info -> executeTask(info))
                .doOnNext(info -> onTaskDone(info))
                .doOnError(error -> printError(error)), new CallbackSubscriber<>(back));
    }

    /**
     * No paging parameters are sent; the reply is taken as the hole's complete diameter list.
     */
    Flowable<List<SampleDiameter>> requestDiameters(String holeId) {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listHoleDiameters(holeId)
                .map(new ServerResultFunc<>());
    }

    Flowable<List<SampleDiameter>> queryLocalDiameters(String holeId) {
        // The query runs once, when processDiameterTask builds the zip, because Flowable.just
        // takes an already computed list.
        return Flowable.just(MyApplication.sampleDiameterBox().query()
                .equal(SampleDiameter_.HOLE_ID, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .filter(new QueryFilter<SampleDiameter>() {
                    // keeps saved records and ones with depth and diameter filled in
                    @Override
                    public boolean keep(SampleDiameter diameter) {
                        // Keeps records that were saved before, meaning they have a create or
                        // update time, and new ones that have both depth and diameter. Other
                        // drafts are left out of the merge and the upload.
                        return !TextUtils.isEmpty(diameter.getCreateTime()) || !TextUtils.isEmpty(diameter.getLastUpdateTime())
                                || diameter.getDepth() != null && diameter.getDiameter() != null;
                    }
                }).order(SampleDiameter_.SORT_NO, 8).build().find());
    }

    /**
     * Downloads all the user's holes page by page and, through saveHoleDetails, makes the current
     * user's stored holes match them.
     */
    @Override
    public Flowable<List<HoleDetailInfo>> loadHoleDetails() {
        return requestHoleDetailPage(1)
                .flatMap(pager -> fetchRemainingHoleDetailPages(pager))
                .toList()
                .toFlowable()
                .flatMap(pages -> mergeHoleDetailPages(pages))
                .doOnNext(holes -> saveHoleDetails(holes));
    }

    /**
     * No paging parameters are sent; the reply is taken as the hole's complete DPT list.
     */
    Flowable<List<SampleDpt>> requestDpts(String holeId) {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listHoleDpt(holeId)
                .map(new ServerResultFunc<>());
    }

    /**
     * Parses the message and emits at most one (type, detail) pair: UPDATE_SAMPLE_DETAIL emits
     * nothing, and a failed lookup of a project or hole type emits the type with a null detail.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber handleUpdateMessage(String message, OnModelCallBack<Pair<TaskInfo.TaskType, Object>> back) {
        return subscribeTo(Flowable.just(message)
                .flatMap(text -> parseUpdateMessage(text))
                .flatMap(pair -> loadUpdateDetail(pair)), new CallbackSubscriber<>(back));
    }

    Flowable<List<SampleDpt>> queryLocalDpts(String holeId) {
        // Read eagerly like queryLocalDiameters, ordered by sortNo.
        return Flowable.just(MyApplication.sampleDptBox().query()
                .equal(SampleDpt_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .filter(new QueryFilter<SampleDpt>() {
                    // keeps saved records and ones with all required fields filled in
                    @Override
                    public boolean keep(SampleDpt dpt) {
                        // A new DPT record takes part only with sortNo, actHitNum, poleLength and
                        // both depths set. Missing any one of them leaves it out.
                        return !TextUtils.isEmpty(dpt.getCreateTime()) || !TextUtils.isEmpty(dpt.getLastUpdateTime())
                                || dpt.getSortNo() != null && dpt.getActHitNum() != null && dpt.getPoleLength() != null
                                && dpt.getStartDepth() != null && dpt.getEndDepth() != null;
                    }
                }).order(SampleDpt_.sortNo).build().find());
    }

    /**
     * No paging parameters are sent; the reply is taken as the hole's complete sample layer list.
     */
    Flowable<List<SampleLayer>> requestSampleLayers(String holeId) {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listHoleSampleLayers(holeId)
                .map(new ServerResultFunc<>());
    }

    /**
     * Only sample layers with sample number, lab type, both depths and layer code set take part;
     * the list is ordered by top depth, then sortNo, and read when the zip is built.
     */
    Flowable<List<SampleLayer>> queryLocalSampleLayers(String holeId) {
        QueryBuilder<SampleLayer> builder = MyApplication.sampleLayerBox().query()
                .equal(SampleLayer_.holeIdProperty, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .notNull(SampleLayer_.sampleNoProperty)
                .notNull(SampleLayer_.labTypeProperty);
        Property<SampleLayer> startDepth = SampleLayer_.layerDepthTopProperty;
        return Flowable.just(builder.notNull(startDepth).notNull(SampleLayer_.layerDepthProperty).notNull(SampleLayer_.layerCodeProperty)
                .order(startDepth).order(SampleLayer_.sortNoProperty).build().find());
    }

    /**
     * Downloads the sample prefix settings of a project and, on success, replaces the stored ones
     * for that project before emitting them.
     */
    public Flowable<List<ProjectSamplePrefixSettingDto>> loadSamplePrefixSettings(final String projectId) {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listSamplePrefixSettings(projectId)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .doOnNext(settings -> saveSamplePrefixSettings(projectId, settings));
    }

    /**
     * Posts a HoleDetailQuery with page index and size as a JSON body and maps the reply to a
     * Pager of holes.
     */
    @Override
    public Flowable<Pager<HoleDetailInfo>> requestHoleDetailPage(int pageIndex) {
        PagingQO query = new HoleDetailQuery();
        query.setPageIndex(pageIndex);
        query.setPageSize(PAGE_SIZE);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(query));
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listUserHoles(body)
                .map(new ServerResultFunc<>());
    }

    /**
     * No paging parameters are sent; the reply is taken as the hole's complete SPT list.
     */
    Flowable<List<SampleSpt>> requestSpts(String holeId) {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listHoleSpt(holeId)
                .map(new ServerResultFunc<>());
    }

    Flowable<List<SampleSpt>> queryLocalSpts(String holeId) {
        // Read eagerly when the zip is built, ordered by sortNo.
        return Flowable.just(MyApplication.sampleSptBox().query()
                .equal(SampleSpt_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .filter(new QueryFilter<SampleSpt>() {
                    // keeps saved records and ones with all required fields filled in
                    @Override
                    public boolean keep(SampleSpt spt) {
                        // Same rule as queryLocalDpts: a new SPT record needs sortNo, actHitNum,
                        // poleLength and both depths.
                        return !TextUtils.isEmpty(spt.getCreateTime()) || !TextUtils.isEmpty(spt.getLastUpdateTime())
                                || spt.getSortNo() != null && spt.getActHitNum() != null && spt.getPoleLength() != null
                                && spt.getStartDepth() != null && spt.getEndDepth() != null;
                    }
                }).order(SampleSpt_.sortNo).build().find());
    }

    /**
     * No paging parameters are sent; the reply is taken as the hole's complete water list.
     */
    Flowable<List<SampleWater>> requestWaters(String holeId) {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listHoleWaterInfo(holeId)
                .map(new ServerResultFunc<>());
    }

    Flowable<List<SampleWater>> queryLocalWaters(String holeId) {
        return Flowable.just(MyApplication.sampleWaterBox().query()
                .equal(SampleWater_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .filter(new QueryFilter<SampleWater>() {
                    // unsaved records need the level that matches their type ("0" or "1")
                    @Override
                    public boolean keep(SampleWater water) {
                        boolean empty = TextUtils.isEmpty(water.getCreateTime());
                        boolean keep = true;
                        // Rows with a create or update time are always kept; only never-saved rows
                        // are checked below.
                        if (empty && TextUtils.isEmpty(water.getLastUpdateTime())) {
                            // For a new record without a type, false is returned at once.
                            if (water.getType() == null) {
                                return false;
                            }
                            // For example, type "0" with waterDepthFirstly set is kept, and type "1"
                            // with only waterDepthFirstly set is dropped. Any other type is always
                            // dropped while the record has no times.
                            if ((!"0".equals(water.getType()) || water.getWaterDepthFirstly() == null)
                                    && (!"1".equals(water.getType()) || water.getWaterDepthStable() == null)) {
                                keep = false;
                            }
                        }
                        return keep;
                    }
                }).order(SampleWater_.sortNo).build().find());
    }

    /**
     * Subscribes to a single project detail download, which also updates the stored project if it
     * exists.
     */
    @Override
    public io.reactivex.subscribers.DisposableSubscriber loadProjectDetail(String projectId, OnModelCallBack<ProjectInfo> back) {
        return subscribeTo(requestProjectDetail(projectId), new CallbackSubscriber<>(back));
    }

    /**
     * Posts a ProjectQuery with page index and size as a JSON body and maps the reply to a Pager
     * of projects.
     */
    @Override
    public Flowable<Pager<ProjectInfo>> requestProjectPage(int pageIndex) {
        PagingQO query = new ProjectQuery();
        query.setPageIndex(pageIndex);
        query.setPageSize(PAGE_SIZE);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(query));
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listUserProjects(body)
                .map(new ServerResultFunc<>());
    }

    /**
     * Downloads every page of a hole's layers and returns them as one list in page order.
     */
    Flowable<List<HoleLayerInfo>> requestHoleLayers(final String holeId) {
        return requestHoleLayerPage(holeId, 1)
                .flatMap(pager -> fetchRemainingHoleLayerPages(holeId, pager))
                .toList()
                .toFlowable()
                .flatMap(pages -> mergeHoleLayerPages(pages));
    }

    /**
     * Uses a plain PagingQO, so only page index and size are in the JSON body; the hole id goes as
     * a call argument.
     */
    Flowable<Pager<HoleLayerInfo>> requestHoleLayerPage(String holeId, int pageIndex) {
        PagingQO query = new PagingQO();
        query.setPageIndex(pageIndex);
        query.setPageSize(PAGE_SIZE);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(query));
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listHoleLayers(holeId, body)
                .map(new ServerResultFunc<>());
    }

    /**
     * No completeness filter, unlike the sample record queries: every stored layer of the hole
     * takes part, ordered by layerId.
     */
    Flowable<List<HoleLayerInfo>> queryLocalHoleLayers(String holeId) {
        return Flowable.just(MyApplication.holeLayerInfoBox().query()
                .equal(HoleLayerInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(HoleLayerInfo_.layerId).build().find());
    }

    /**
     * No paging parameters are sent; the reply is taken as the hole's complete photo list.
     */
    Flowable<List<HolePhotoInfo>> requestHolePhotos(String holeId) {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .listHolePhotos(holeId)
                .map(new ServerResultFunc<>());
    }

    /**
     * Every stored photo of the hole, ordered by type then sort, including ones not yet uploaded.
     */
    Flowable<List<HolePhotoInfo>> queryLocalHolePhotos(String holeId) {
        return Flowable.just(MyApplication.holePhotoInfoBox().query()
                .equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(HolePhotoInfo_.type).order(HolePhotoInfo_.sort).build().find());
    }

    /**
     * Downloads all the user's projects page by page and, through saveProjects, syncs the project
     * table and queues per-project tasks.
     */
    @Override
    public Flowable<List<ProjectInfo>> loadProjects() {
        return requestProjectPage(1)
                .flatMap(pager -> fetchRemainingProjectPages(pager))
                .toList()
                .toFlowable()
                .flatMap(pages -> mergeProjectPages(pages))
                .doOnNext(projects -> saveProjects(projects));
    }

    /**
     * Returns the greatest create or update time string across all records. For example create
     * times "09:00" and "10:00" with one update "11:30" give "11:30".
     */
    String latestTimestamp(List<? extends AuditFields> records) {
        List<String> times = new ArrayList<>();
        for (AuditFields record : records) {
            if (!TextUtils.isEmpty(record.getCreateTime())) {
                times.add(record.getCreateTime());
            }
            if (!TextUtils.isEmpty(record.getLastUpdateTime())) {
                times.add(record.getLastUpdateTime());
            }
        }
        String latest;
        // An empty list or records without any time yield the empty string, so two such lists
        // compare equal.
        if (times.size() > 0) {
            // compareDescending reverses the order, so element 0 is the greatest string.
            Collections.sort(times, (first, second) -> compareDescending(first, second));
            latest = times.get(0);
        } else {
            latest = "";
        }
        return latest;
    }

    /**
     * Entry for SYNC_HOLE_LAYER_LIST: either replaces the hole's layers with the server list or
     * merges both sides and syncs.
     */
    Flowable<List<HoleLayerInfo>> processHoleLayerTask(TaskInfo info) {
        String holeId = info.getParams().get("holeId").toString();
        // isLocal == false: replace the local records with the server's
        if (info.getParams() != null && info.getParams().containsKey("isLocal")
                && !((Boolean) info.getParams().get("isLocal")).booleanValue() && !TextUtils.isEmpty(holeId)) {
            MyApplication.holeLayerInfoBox().query().equal(HoleLayerInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
            // All local layers were just deleted, so the download is put without id matching.
            return requestHoleLayers(holeId).map(layers -> saveDownloadedHoleLayers(layers));
        }
        // Pairs server and local layers as (remote, local) for mergeHoleLayerRecords.
        return Flowable.zip(requestHoleLayers(holeId), queryLocalHoleLayers(holeId), (remote, local) -> pairHoleLayers(remote, local))
                .flatMap(pair -> mergeHoleLayerRecords(holeId, pair));
    }

    /**
     * Entry for SYNC_SAMPLE_LIST, with the same two paths as processHoleLayerTask.
     */
    Flowable<List<SampleLayer>> processSampleLayerTask(TaskInfo info) {
        String holeId = info.getParams().get("holeId").toString();
        // isLocal == false: replace the local records with the server's
        if (info.getParams() != null && info.getParams().containsKey("isLocal")
                && !((Boolean) info.getParams().get("isLocal")).booleanValue() && !TextUtils.isEmpty(holeId)) {
            MyApplication.sampleLayerBox().query().equal(SampleLayer_.holeIdProperty, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
            return requestSampleLayers(holeId).map(layers -> saveDownloadedSampleLayers(layers));
        }
        // Pairs server and local sample layers as (remote, local) for mergeSampleLayerRecords.
        return Flowable.zip(requestSampleLayers(holeId), queryLocalSampleLayers(holeId), (remote, local) -> pairSampleLayers(remote, local))
                .flatMap(pair -> mergeSampleLayerRecords(holeId, pair));
    }

    /**
     * Downloads one project's detail; saveProjectInfo updates the stored row only if that project
     * is already stored.
     */
    @Override
    public Flowable<ProjectInfo> requestProjectDetail(String projectId) {
        return ApiServiceFactory.INSTANCE.create(getContext(), "https://geoapp.example/", SuishenxingApi.class)
                .getProjectDetail(projectId)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>())
                .doOnNext(project -> saveProjectInfo(project));
    }

    /**
     * Entry for SYNC_PHOTO_LIST: either replaces the hole's photos with the server list or merges
     * both sides and syncs.
     */
    Flowable<List<HolePhotoInfo>> processHolePhotoTask(TaskInfo info) {
        String holeId = info.getParams().get("holeId").toString();
        // isLocal == false: replace the local records with the server's
        if (info.getParams() != null && info.getParams().containsKey("isLocal")
                && !((Boolean) info.getParams().get("isLocal")).booleanValue() && !TextUtils.isEmpty(holeId)) {
            MyApplication.holePhotoInfoBox().query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
            // Downloaded photos are tagged with this hole's id one by one before the whole list is
            // saved.
            return requestHolePhotos(holeId)
                    .flatMap(photos -> iteratePhotos(photos))
                    .doOnNext(photo -> bindDownloadedPhotoToHole(holeId, photo))
                    .toList()
                    .toFlowable()
                    .map(photos -> saveDownloadedHolePhotos(photos));
        }
        // Pairs server and local photos as (remote, local) for mergeHolePhotoRecords.
        return Flowable.zip(requestHolePhotos(holeId), queryLocalHolePhotos(holeId), (remote, local) -> pairHolePhotos(remote, local))
                .flatMap(pair -> mergeHolePhotoRecords(holeId, pair));
    }

    /**
     * Entry for SYNC_DIAMETER_LIST, with the same two paths as processDptTask.
     */
    Flowable<List<SampleDiameter>> processDiameterTask(TaskInfo info) {
        String holeId = info.getParams().get("holeId").toString();
        // isLocal == false: replace the local records with the server's
        if (info.getParams() != null && info.getParams().containsKey("isLocal")
                && !((Boolean) info.getParams().get("isLocal")).booleanValue() && !TextUtils.isEmpty(holeId)) {
            MyApplication.sampleDiameterBox().query().equal(SampleDiameter_.HOLE_ID, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
            return requestDiameters(holeId).map(diameters -> saveDownloadedDiameters(diameters));
        }
        // Pairs server and local diameters as (remote, local) for mergeDiameterRecords.
        return Flowable.zip(requestDiameters(holeId), queryLocalDiameters(holeId), (remote, local) -> pairDiameters(remote, local))
                .flatMap(pair -> mergeDiameterRecords(holeId, pair));
    }

    /**
     * Ascending by the Integer index in first; e.g. indexes 2 and 0 give 2, so index 0 sorts
     * first.
     */
    private static int compareLayerStandardIndex(Pair first, Pair second) {
        return ((Integer) first.first).intValue() - ((Integer) second.first).intValue();
    }

    /**
     * The (remote, local) order here is what mergeDiameterRecords reads as first and second.
     */
    private static Pair pairDiameters(List remote, List local) throws Exception {
        return new Pair<>(remote, local);
    }

    /**
     * Saves the server diameters when no local rows took part in the merge.
     */
    private static List<SampleDiameter> persistDiameters(List<SampleDiameter> diameters) throws Exception {
        MyApplication.sampleDiameterBox().put(diameters);
        return diameters;
    }

    /**
     * Saves the downloaded DPT list after the local rows were cleared.
     */
    private static List<SampleDpt> saveDownloadedDpts(List<SampleDpt> dpts) throws Exception {
        MyApplication.sampleDptBox().put(dpts);
        return dpts;
    }

    /**
     * Ascending by pageIndex, so page 1 comes before page 2 after sorting.
     */
    private static int compareProjectLayerStandardPages(Pager first, Pager second) {
        return first.pageIndex.intValue() - second.pageIndex.intValue();
    }

    private static Pair pairDpts(List remote, List local) throws Exception {
        return new Pair<>(remote, local);
    }

    /**
     * Saves the server DPT list when the local list was empty.
     */
    private static List<SampleDpt> persistDptsAfterMerge(List<SampleDpt> dpts) throws Exception {
        MyApplication.sampleDptBox().put(dpts);
        return dpts;
    }

    private static List<SampleSpt> saveDownloadedSpts(List<SampleSpt> spts) throws Exception {
        MyApplication.sampleSptBox().put(spts);
        return spts;
    }

    /**
     * Ascending by the Integer index, restoring server order after the concurrent merges.
     */
    private static int compareProjectLayerStandardIndex(Pair first, Pair second) {
        return ((Integer) first.first).intValue() - ((Integer) second.first).intValue();
    }

    private static Pair pairSpts(List remote, List local) throws Exception {
        return new Pair<>(remote, local);
    }

    /**
     * Saves the server SPT list when the local list was empty.
     */
    private static List<SampleSpt> persistSpts(List<SampleSpt> spts) throws Exception {
        MyApplication.sampleSptBox().put(spts);
        return spts;
    }

    /**
     * Saves the downloaded water list after the local rows were cleared.
     */
    private static List<SampleWater> saveDownloadedWaters(List<SampleWater> waters) throws Exception {
        MyApplication.sampleWaterBox().put(waters);
        return waters;
    }

    private static Pair pairWaters(List remote, List local) throws Exception {
        return new Pair<>(remote, local);
    }

    /**
     * Saves the server water list when the local list was empty.
     */
    private static List<SampleWater> persistWaters(List<SampleWater> waters) throws Exception {
        MyApplication.sampleWaterBox().put(waters);
        return waters;
    }

    // compares the two records by the digest of their JSON form
    private boolean isSameContent(Gson gson, Object first, Object second) {
        // Any difference in a serialized field, even only in a time, changes the digest, and the
        // caller then falls back to compareUpdateTimes.
        return Base64Utils.md5(gson.toJson(first)).equals(Base64Utils.md5(gson.toJson(second)));
    }

    /**
     * The simple class name tells the receiver which of the four reference lists a pair holds,
     * since merge gives no fixed order.
     */
    private static Pair<String, List<Object>> tagDictionaryMappings(List mappings) throws Exception {
        return new Pair<String, List<Object>>(DictionaryMapping.class.getSimpleName(), mappings);
    }

    private static Pair<String, List<Object>> tagHoleLayerAges(List ages) throws Exception {
        return new Pair<String, List<Object>>(HoleLayerAge.class.getSimpleName(), ages);
    }

    private static Pair<String, List<Object>> tagHoleLayerCauses(List causes) throws Exception {
        return new Pair<String, List<Object>>(HoleLayerCause.class.getSimpleName(), causes);
    }

    private static Pair<String, List<Object>> tagHoleLayerSoils(List soils) throws Exception {
        return new Pair<String, List<Object>>(HoleLayerSoil.class.getSimpleName(), soils);
    }

    /**
     * Ascending by pageIndex for the hole pages.
     */
    private static int compareHoleDetailPages(Pager first, Pager second) {
        return first.pageIndex.intValue() - second.pageIndex.intValue();
    }

    /**
     * The (remote, local) order here is what mergeUploadedPhotos reads as first and second.
     */
    private static Pair pairUploadedPhotos(List remote, List local) throws Exception {
        return new Pair<>(remote, local);
    }

    private static int compareProjectPages(Pager first, Pager second) {
        return first.pageIndex.intValue() - second.pageIndex.intValue();
    }

    private static String getPhotoPath(HolePhotoInfo photo) throws Exception {
        return photo.getPath();
    }

    /**
     * Keeps the parsed UPDATE_PROJECT_DETAIL type with the downloaded project.
     */
    private static Pair<TaskInfo.TaskType, Object> pairProjectUpdate(TaskInfo.TaskType type, ProjectInfo project) throws Exception {
        return new Pair<>(type, project);
    }

    private static Pair<TaskInfo.TaskType, Object> pairHoleUpdate(TaskInfo.TaskType type, HoleDetailInfo hole) throws Exception {
        return new Pair<>(type, hole);
    }

    /**
     * Replaces DEFAULT with UPDATE_PROJECT_DETAIL so the receiver learns the id matched a project.
     */
    private static Pair<TaskInfo.TaskType, Object> pairDefaultProjectUpdate(TaskInfo.TaskType type, ProjectInfo project) throws Exception {
        return new Pair<>(TaskInfo.TaskType.UPDATE_PROJECT_DETAIL, project);
    }

    /**
     * Replaces DEFAULT with UPDATE_HOLE_DETAIL so the receiver learns the id matched a hole.
     */
    private static Pair<TaskInfo.TaskType, Object> pairDefaultHoleUpdate(TaskInfo.TaskType type, HoleDetailInfo hole) throws Exception {
        return new Pair<>(TaskInfo.TaskType.UPDATE_HOLE_DETAIL, hole);
    }

    /**
     * Saves the downloaded layers after the local rows were cleared.
     */
    private static List<HoleLayerInfo> saveDownloadedHoleLayers(List<HoleLayerInfo> layers) throws Exception {
        MyApplication.holeLayerInfoBox().put(layers);
        return layers;
    }

    private static Pair pairHoleLayers(List remote, List local) throws Exception {
        return new Pair<>(remote, local);
    }

    private static void printError(Throwable error) throws Exception {
        error.printStackTrace();
    }

    /**
     * Saves the server layers when the local list was empty.
     */
    private static List<HoleLayerInfo> persistHoleLayers(List<HoleLayerInfo> layers) throws Exception {
        MyApplication.holeLayerInfoBox().put(layers);
        return layers;
    }

    /**
     * Saves the downloaded sample layers after the local rows were cleared.
     */
    private static List<SampleLayer> saveDownloadedSampleLayers(List<SampleLayer> layers) throws Exception {
        MyApplication.sampleLayerBox().put(layers);
        return layers;
    }

    private static int compareHoleLayerPages(Pager first, Pager second) {
        return first.pageIndex.intValue() - second.pageIndex.intValue();
    }

    private static Pair pairSampleLayers(List remote, List local) throws Exception {
        return new Pair<>(remote, local);
    }

    /**
     * Saves the server sample layers when the local list was empty.
     */
    private static List<SampleLayer> persistSampleLayers(List<SampleLayer> layers) throws Exception {
        MyApplication.sampleLayerBox().put(layers);
        return layers;
    }

    /**
     * Reversed compareTo, so sorting puts the greatest string first; e.g. "11:30" comes before
     * "10:00".
     */
    private static int compareDescending(String first, String second) {
        return second.compareTo(first);
    }

    private static Publisher<HolePhotoInfo> iteratePhotos(List<HolePhotoInfo> photos) throws Exception {
        return Flowable.fromIterable(photos);
    }

    /**
     * Ascending by pageIndex for the detail pages.
     */
    private static int compareLayerStandardDetailPages(Pager first, Pager second) {
        return first.pageIndex.intValue() - second.pageIndex.intValue();
    }

    private static void bindDownloadedPhotoToHole(String holeId, HolePhotoInfo photo) throws Exception {
        photo.setHoleId(holeId);
    }

    /**
     * Saves downloaded photos after the local rows were cleared.
     */
    private static List<HolePhotoInfo> saveDownloadedHolePhotos(List<HolePhotoInfo> photos) throws Exception {
        MyApplication.holePhotoInfoBox().put(photos);
        return photos;
    }

    private static Pair pairHolePhotos(List remote, List local) throws Exception {
        return new Pair<>(remote, local);
    }

    /**
     * Ascending by pageIndex for the global standard pages.
     */
    private static int compareLayerStandardPages(Pager first, Pager second) {
        return first.pageIndex.intValue() - second.pageIndex.intValue();
    }

    private static void bindPhotoToHole(String holeId, HolePhotoInfo photo) throws Exception {
        photo.setHoleId(holeId);
    }

    /**
     * Saves the server photos, already tagged with the hole id, when no local photos were stored.
     */
    private static List<HolePhotoInfo> persistHolePhotos(List<HolePhotoInfo> photos) throws Exception {
        MyApplication.holePhotoInfoBox().put(photos);
        return photos;
    }

    /**
     * Saves the downloaded diameters after the local rows were cleared.
     */
    private static List<SampleDiameter> saveDownloadedDiameters(List<SampleDiameter> diameters) throws Exception {
        MyApplication.sampleDiameterBox().put(diameters);
        return diameters;
    }
}
