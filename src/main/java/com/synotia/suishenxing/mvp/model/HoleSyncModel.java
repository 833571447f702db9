/*
 * Builds a sync summary for one hole. For each requested record type it pairs the local records
 * with the server's records, counts both, and attaches the state of the matching local sync task
 * if one exists. requestSync supplies the seven known types when none are given, buildSyncInfos
 * fans out over them, and syncByType picks the local query and the remote request for each type.
 * Task states are read from the ObjectBox task box.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.SyncInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;

import io.objectbox.query.QueryBuilder;
import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contract.SyncContract;

public class HoleSyncModel extends TaskSyncModel implements SyncContract.SyncModel {

    public HoleSyncModel(Context context) {
        super(context);
    }

    /**
     * flatMap merges each type's Flowable, and toList emits one list once every type has finished.
     * flatMap does not keep the input order when inner streams finish at different times, so the
     * list may not follow the order of syncTypes.
     */
    private Flowable<List<SyncInfo>> buildSyncInfos(List<String> syncTypes, ProjectInfo projectInfo, HoleDetailInfo holeInfo) {
        return Flowable.fromIterable(syncTypes).flatMap(syncType -> syncByType(holeInfo, syncType)).toList().toFlowable();
    }

    // Pairs the local and remote record lists of one sync type into a SyncInfo
    private Flowable<SyncInfo> syncByType(HoleDetailInfo holeInfo, String syncType) throws Exception {
        // zip emits one SyncInfo only after the local stream and the remote stream have each
        // produced an item. If either side completes empty, that type adds nothing to the list,
        // and an error on either side fails the whole sync.
        switch (syncType) {
            case "取样" -> {
                return Flowable.zip(queryLocalSampleLayers(holeInfo.getHoleId()), requestSampleLayers(holeInfo.getHoleId()),
                        (localData, remoteData) -> buildSampleSyncInfo(syncType, holeInfo, localData, remoteData));
            }
            case "孔径" -> {
                return Flowable.zip(queryLocalDiameters(holeInfo.getHoleId()), requestDiameters(holeInfo.getHoleId()),
                        (localData, remoteData) -> buildDiameterSyncInfo(syncType, holeInfo, localData, remoteData));
            }
            case "标贯" -> {
                return Flowable.zip(queryLocalSpts(holeInfo.getHoleId()), requestSpts(holeInfo.getHoleId()),
                        (localData, remoteData) -> buildSptSyncInfo(syncType, holeInfo, localData, remoteData));
            }
            case "水位" -> {
                return Flowable.zip(queryLocalWaters(holeInfo.getHoleId()), requestWaters(holeInfo.getHoleId()),
                        (localData, remoteData) -> buildWaterSyncInfo(syncType, holeInfo, localData, remoteData));
            }
            case "照片" -> {
                return Flowable.zip(queryLocalHolePhotos(holeInfo.getHoleId()), requestHolePhotos(holeInfo.getHoleId()),
                        (localData, remoteData) -> buildPhotoSyncInfo(syncType, holeInfo, localData, remoteData));
            }
            case "锥探" -> {
                return Flowable.zip(queryLocalDpts(holeInfo.getHoleId()), requestDpts(holeInfo.getHoleId()),
                        (localData, remoteData) -> buildDptSyncInfo(syncType, holeInfo, localData, remoteData));
            }
            case "岩性描述" -> {
                return Flowable.zip(queryLocalHoleLayers(holeInfo.getHoleId()), requestHoleLayers(holeInfo.getHoleId()),
                        (localData, remoteData) -> buildLayerSyncInfo(syncType, holeInfo, localData, remoteData));
            }
            // An unrecognised type name yields an empty Flowable, so that type is left out of the
            // result without raising an error.
            default -> {
                return Flowable.empty();
            }
        }
    }

    /**
     * Finds the local sync task for a hole by an exact, case-sensitive match on the type value and
     * on the JSON of its params. The stored params must serialize to exactly the same string as
     * this two-entry map, key order included, or no task is found. findFirst returns null when
     * nothing matches.
     */
    private TaskInfo queryTask(String holeId, TaskInfo.TaskType taskType) {
        Map<String, Object> params = new HashMap<>();
        params.put("holeId", holeId);
        params.put("isLocal", true);
        return MyApplication.taskInfoBox().query()
                .equal(TaskInfo_.type, taskType.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .equal(TaskInfo_.params, new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst();
    }

    private SyncInfo buildLayerSyncInfo(String syncTypeName, HoleDetailInfo holeDetailInfo, List localData, List remoteData) throws Exception {
        // The local and remote counts are list sizes, and the time comes from latestTimestamp over
        // the remote records. The status starts as the last constructor argument until a task
        // overrides it.
        SyncInfo info = new SyncInfo(syncTypeName, localData.size(), remoteData.size(), latestTimestamp(remoteData), "");
        TaskInfo taskInfo = queryTask(holeDetailInfo.getHoleId(), TaskInfo.TaskType.SYNC_HOLE_LAYER_LIST);
        // With no saved task the status keeps its initial value; with one, it takes the task's
        // state value.
        if (taskInfo != null) {
            info.setStatus(taskInfo.getState().getValue());
        }
        return info;
    }

    /**
     * Follows the same steps as buildLayerSyncInfo and differs only in task type. A change to how
     * status is chosen must be made in all seven builders.
     */
    private SyncInfo buildSampleSyncInfo(String syncTypeName, HoleDetailInfo holeDetailInfo, List localData, List remoteData) throws Exception {
        SyncInfo info = new SyncInfo(syncTypeName, localData.size(), remoteData.size(), latestTimestamp(remoteData), "");
        TaskInfo taskInfo = queryTask(holeDetailInfo.getHoleId(), TaskInfo.TaskType.SYNC_SAMPLE_LIST);
        if (taskInfo != null) {
            info.setStatus(taskInfo.getState().getValue());
        }
        return info;
    }

    private SyncInfo buildSptSyncInfo(String syncTypeName, HoleDetailInfo holeDetailInfo, List localData, List remoteData) throws Exception {
        SyncInfo info = new SyncInfo(syncTypeName, localData.size(), remoteData.size(), latestTimestamp(remoteData), "");
        TaskInfo taskInfo = queryTask(holeDetailInfo.getHoleId(), TaskInfo.TaskType.SYNC_SPT_LIST);
        if (taskInfo != null) {
            info.setStatus(taskInfo.getState().getValue());
        }
        return info;
    }

    private SyncInfo buildDptSyncInfo(String syncTypeName, HoleDetailInfo holeDetailInfo, List localData, List remoteData) throws Exception {
        SyncInfo info = new SyncInfo(syncTypeName, localData.size(), remoteData.size(), latestTimestamp(remoteData), "");
        TaskInfo taskInfo = queryTask(holeDetailInfo.getHoleId(), TaskInfo.TaskType.SYNC_DPT_LIST);
        if (taskInfo != null) {
            info.setStatus(taskInfo.getState().getValue());
        }
        return info;
    }

    private SyncInfo buildWaterSyncInfo(String syncTypeName, HoleDetailInfo holeDetailInfo, List localData, List remoteData) throws Exception {
        SyncInfo info = new SyncInfo(syncTypeName, localData.size(), remoteData.size(), latestTimestamp(remoteData), "");
        TaskInfo taskInfo = queryTask(holeDetailInfo.getHoleId(), TaskInfo.TaskType.SYNC_WATER_LIST);
        if (taskInfo != null) {
            info.setStatus(taskInfo.getState().getValue());
        }
        return info;
    }

    private SyncInfo buildDiameterSyncInfo(String syncTypeName, HoleDetailInfo holeDetailInfo, List localData, List remoteData) throws Exception {
        SyncInfo info = new SyncInfo(syncTypeName, localData.size(), remoteData.size(), latestTimestamp(remoteData), "");
        TaskInfo taskInfo = queryTask(holeDetailInfo.getHoleId(), TaskInfo.TaskType.SYNC_DIAMETER_LIST);
        if (taskInfo != null) {
            info.setStatus(taskInfo.getState().getValue());
        }
        return info;
    }

    private SyncInfo buildPhotoSyncInfo(String syncTypeName, HoleDetailInfo holeDetailInfo, List localData, List remoteData) throws Exception {
        SyncInfo info = new SyncInfo(syncTypeName, localData.size(), remoteData.size(), latestTimestamp(remoteData), "");
        TaskInfo taskInfo = queryTask(holeDetailInfo.getHoleId(), TaskInfo.TaskType.SYNC_PHOTO_LIST);
        if (taskInfo != null) {
            info.setStatus(taskInfo.getState().getValue());
        }
        return info;
    }

    @Override
    public DisposableSubscriber requestSync(List<String> syncTypes, ProjectInfo projectInfo, HoleDetailInfo holeDetailInfo, OnModelCallBack<List<SyncInfo>> callBack) {
        // A null syncTypes falls back to the seven types that syncByType handles. An empty list is
        // passed through and produces an empty result.
        return subscribeTo(buildSyncInfos(syncTypes != null ? syncTypes : Arrays.asList("岩性描述", "取样", "标贯", "锥探", "水位", "孔径", "照片"), projectInfo, holeDetailInfo), new CallbackSubscriber<List<SyncInfo>>(callBack));
    }
}
