/*
 * Checks the layers, samples, SampleDpt and SampleSpt records of one borehole. It looks for
 * missing fields, bad depth order, breaks in layer continuity, overlaps, ranges that cross layers,
 * and records outside every layer, then stores the records that changed. runAllChecks loads the
 * four lists into shared fields through loadData and runs the checks in a fixed order. Each check
 * adds or removes ResultEnum-coded BaseResult entries on a record's error list and sets its change
 * flag. collectAndSaveChanges then writes the flagged records back to their ObjectBox boxes.
 * Completeness runs first because hasNoBlockingErrors makes every later check skip records that
 * carry a completeness code.
 */
package com.synotia.suishenxing.util;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.app.utils.Base64Utils;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo_;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.layer.ResultEnum;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt_;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer_;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt_;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.editor.QrcodeSearchState;

/**
 * 钻孔分层一致性检查工具。
 */
public class LayerConsistencyChecker {

    /**
     * Boxes come from MyApplication in the constructor. loadData queries them and
     * collectAndSaveChanges writes the flagged records back to them.
     */
    Box<HoleLayerInfo> holeLayerInfoBox = null;
    Box<SampleLayer> sampleLayerBox = null;
    Box<SampleSpt> sampleSptBox = null;
    Box<SampleDpt> sampleDptBox = null;

    private final boolean skipCheck = false;

    /**
     * These hold the current hole's records and are replaced by each loadData call. Every check
     * reads and mutates these same objects in place, and only the objects whose change flag ends
     * up set are written back.
     */
    private List<HoleLayerInfo> holeLayerInfos = null;
    private List<SampleLayer> sampleLayers = null;
    private List<SampleDpt> sampleDpts = null;
    private List<SampleSpt> sampleSpts = null;

    private String currentHoleId;
    /**
     * Only checkContinuity uses this, to look up the project's continuity setting. loadData turns
     * a null id into an empty string.
     */
    private String currentProjectId;
    /**
     * Holds the same value as currentHoleId and is written into the result entries that
     * checkContinuity produces.
     */
    private String holeIdCopy;
    private static LayerConsistencyChecker instance;

    /**
     * The instance is created on the first call and then reused, so later callers share one set of
     * boxes. The per-hole lists are still reloaded by each runAllChecks call.
     */
    public static LayerConsistencyChecker getInstance() {
        if (instance == null) {
            instance = new LayerConsistencyChecker();
        }
        return instance;
    }

    /**
     * The lists start as null. Every check iterates them, so loadData has to run before any check,
     * which runAllChecks ensures.
     */
    public LayerConsistencyChecker() {
        holeLayerInfos = null;
        sampleLayers = null;
        sampleDpts = null;
        sampleSpts = null;

        holeLayerInfoBox = MyApplication.holeLayerInfoBox();
        sampleLayerBox = MyApplication.sampleLayerBox();
        sampleSptBox = MyApplication.sampleSptBox();
        sampleDptBox = MyApplication.sampleDptBox();
    }

    /**
     * 检查取样、标贯、锥探记录是否恰好落在一个钻孔分层内。
     */
    private void checkNoMatch() {
        // Records that carry a completeness error are skipped. Otherwise findHoleLayer must find
        // exactly one hole layer holding the whole range. Example: with layers 0–2 and 2–5, sample
        // 1–3 fits neither, so one entry with the sample's own range 1–3 is stored under
        // INSITUSTESTS_NO_MATCH.
        for (SampleLayer sampleLayer : sampleLayers) {
            if (this.hasNoBlockingErrors(sampleLayer.getErrorResult())) {
                boolean isInHoleLayerList = findHoleLayer(sampleLayer.getHoleId(), sampleLayer.getLayerDepthTop(),
                        sampleLayer.getLayerDepth()) != null;
                // 出错的原位测试数据，列出其深度范围。
                List<QrcodeSearchResult> results = new LinkedList<>();
                // messages is never filled in this method, so the stored message is the enum's
                // message alone.
                List<String> messages = new LinkedList<>();
                // 校验失败
                if (!isInHoleLayerList) {
                    // 添加校验失败记录
                    QrcodeSearchResult sn = new QrcodeSearchResult();
                    sn.setHoleId(sampleLayer.getHoleId());
                    sn.setMapid(sampleLayer.getMapid());
                    sn.setLayerDepth(sampleLayer.getLayerDepth());
                    sn.setLayerDepthTop(sampleLayer.getLayerDepthTop());
                    results.add(sn);
                }
                // 统一处理校验结果
                applyLayerResult(sampleLayer, results, messages, ResultEnum.INSITUSTESTS_NO_MATCH);
            }
        }
        // SampleSpt records get the same check, with startDepth as top and endDepth as bottom.
        for (SampleSpt sPTLayer : sampleSpts) {
            if (this.hasNoBlockingErrors(sPTLayer.getErrorResult())) {
                boolean isInHoleLayerList = findHoleLayer(sPTLayer.getHoleId(), sPTLayer.getStartDepth(),
                        sPTLayer.getEndDepth()) != null;
                List<QrcodeSearchResult> results = new LinkedList<>();
                List<String> messages = new LinkedList<>();
                if (!isInHoleLayerList) {
                    QrcodeSearchResult sn = new QrcodeSearchResult();
                    sn.setHoleId(sPTLayer.getHoleId());
                    sn.setMapid(sPTLayer.getMapid());
                    sn.setLayerDepth(sPTLayer.getEndDepth());
                    sn.setLayerDepthTop(sPTLayer.getStartDepth());
                    results.add(sn);
                }
                applyLayerResult(sPTLayer, results, messages, ResultEnum.INSITUSTESTS_NO_MATCH);
            }

        }
        // SampleDpt records get the same check, with startDepth as top and endDepth as bottom.
        for (SampleDpt dPTLayer : sampleDpts) {
            if (this.hasNoBlockingErrors(dPTLayer.getErrorResult())) {
                boolean isInHoleLayerList = this.findHoleLayer(dPTLayer.getHoleId(), dPTLayer.getStartDepth(),
                        dPTLayer.getEndDepth()) != null;
                List<QrcodeSearchResult> results = new LinkedList<>();
                List<String> messages = new LinkedList<>();
                if (!isInHoleLayerList) {
                    QrcodeSearchResult sn = new QrcodeSearchResult();
                    sn.setHoleId(dPTLayer.getHoleId());
                    sn.setMapid(dPTLayer.getMapid());
                    sn.setLayerDepth(dPTLayer.getEndDepth());
                    sn.setLayerDepthTop(dPTLayer.getStartDepth());
                    results.add(sn);
                }
                applyLayerResult(dPTLayer, results, messages, ResultEnum.INSITUSTESTS_NO_MATCH);
            }

        }
    }


    /**
     * 将错误信息写入记录：同一错误码的数据未变时不更新，数据改变时替换原有错误信息。
     * @param state 需要处理的记录
     * @return 是否更新了错误信息
     */
    private boolean upsertErrorResult(QrcodeSearchState state, ResultEnum resultEnum, String msg, List<QrcodeSearchResult> qrcodeSearchResults) {
        // isAdd turns false only when an entry with the same code and identical data already
        // exists. Every other path stores errResult and sets the change flag.
        boolean isAdd = true;
       // 构造报错信息。
       BaseResult<List<QrcodeSearchResult>> errResult = buildResult(resultEnum, msg, qrcodeSearchResults);
       // 取出记录中原有的错误信息。
       List<BaseResult<List<QrcodeSearchResult>>> errList = state.getErrorResult();

       // For a null or empty list the search is skipped, and errResult is stored in a new
       // one-element list further down.
       if(CollUtil.isNotEmpty(errList)) {
           // 该错误码可能已存在。
           boolean isFound = false;
           // An indexed loop is used because the match is removed by position. The break right
           // after the removal stops the loop before the shifted list is read again.
           for(int mi = 0; mi< errList.size(); mi++) {
               // 找出相同的。
               BaseResult<List<QrcodeSearchResult>> item = errList.get(mi);
               // Only the data lists are compared, as MD5 of their JSON. An entry whose message
               // changed but whose data did not is kept as stored, and false is returned. A
               // changed entry is removed and the new one is appended at the end.
               if(item.getCode().equals(resultEnum.getCode())) {
                   isFound = true;
                   // 进行重复判定。
                   if(Base64Utils.md5(JSONUtil.toJsonStr(item.getData())).equals(Base64Utils.md5(JSONUtil.toJsonStr(errResult.getData())))) {
                       // 当前记录没有任何改变，无需新增record。
                       isAdd = false;
                       return isAdd;
                   } else {
                       // 有改变，需要更新记录。先删除重复的记录，再添加最新数据
                       errList.remove(mi);
                       errList.add(errResult);
                       break;
                   }
               }
           }
           if(!isFound) {
               errList.add(errResult);
           }
       }
       if(isAdd) {
           // 添加错误信息
           if(CollUtil.isNotEmpty(errList)) {
               // The existing list was changed in place, and it is set back on the record here.
               state.setErrorResult(errList);
           } else {
               state.setErrorResult(CollUtil.newArrayList(errResult));
           }
           // 错误信息发生改变
           state.setErrorResultChange(true);
       }
       return isAdd;
    }

    /**
     * 收集错误信息已改变的记录的错误信息，并将这些记录写回数据库。
     */
    private List<BaseResult<?>> collectAndSaveChanges(List<? extends QrcodeSearchState> list, Box box) {
        // This works for all four record kinds through QrcodeSearchState. The raw Box accepts
        // whichever list is passed in.
        List<BaseResult<?>> updatedErrors = new ArrayList<>();
        if(CollUtil.isNotEmpty(list)) {
            List<QrcodeSearchState> changeList = new ArrayList<>();
            // An empty error list is turned into null, and a SampleLayer with status 1 or lower
            // gets status 1; higher statuses stay unchanged. Only records whose change flag is set
            // go into the put.
            for(QrcodeSearchState item: list) {
                // 如果错误信息为空，则取样记录的状态设为1（大于1时不修改），错误信息置为null。
                if(CollUtil.isEmpty(item.getErrorResult())){
                    if(item instanceof SampleLayer && ((SampleLayer)item).getStatus() <= 1) {
                        ((SampleLayer)item).setStatus(1);
                    }
                    item.setErrorResult(null);
                }
                //  检查isErrorResultChange，若true则加入待转储列表
                if(item.isErrorResultChange()) {
                    if(CollUtil.isNotEmpty(item.getErrorResult())){
                        // 将需要更新的错误信息存入updatedErrors。
                        updatedErrors.addAll(item.getErrorResult());
                    }
                    changeList.add(item);
                }
            }
            // All flagged records are written in one put call, which also runs when the list is
            // empty.
            box.put(changeList);
        }

        // The result holds every error entry of the saved records, not only the entries that
        // changed in this run.
        return updatedErrors;
    }


    /**
     * 对某条记录处理校验结果：若通过则删除特定错误信息，
     * 若不通过则将相应错误信息加入。
     * @param layer 与错误信息关联的记录（HoleLayerInfo、SampleLayer、SampleDpt、SampleSpt等）
     * @param list  错误结果列表
     * @param messages 出错记录的深度范围描述
     * @param errorCode 错误码
     */
    private void applyLayerResult(QrcodeSearchState layer, List<QrcodeSearchResult> list, List<String> messages,
            ResultEnum errorCode) {
        // 取样记录需要同时更新状态
        SampleLayer sl = null;
        // Status is changed only for a SampleLayer with status 1 or lower. A pass gives 0 if other
        // errors remain and 1 if none remain; a failure gives 0. Example: status 1 with
        // QRCODE_NO_BIND still present passes an overlap check and becomes 0.
        if(layer instanceof SampleLayer) {
            sl = (SampleLayer)layer;
        }
        if (CollUtil.isEmpty(list)) {
            // 验证通过，删除相关错误码
            this.removeErrorCode(layer, errorCode);
            if (sl!= null && sl.getStatus() <= 1) {
                // 根据是否还有其他错误更新状态。
                if(CollUtil.isNotEmpty(layer.getErrorResult())) {
                    sl.setStatus(0);
                } else {
                    sl.setStatus(1);
                }
                // The flag is set even when the status value did not change, so such a SampleLayer
                // is saved anyway.
                layer.setErrorResultChange(true);
            }
        } else {
            // 校验失败
            // 将status更新为0（大于1时不修改）
            if(sl!= null && sl.getStatus()<=1) {
                sl.setStatus(0);
                layer.setErrorResultChange(true);
            }
            // 更新错误码
            String errorMessage = StrUtil.join(",", messages);
            // The depth texts are joined with commas after the enum message. Example: ranges
            // 1.0–3.0 and 4.0–6.0 give "1.0-3.0,4.0-6.0".
            upsertErrorResult( layer, errorCode, errorMessage, list);
        }
    }

    /**
     * 校验必填项是否完整。
     */
    private void checkCompleteness() {
        // 关键信息：holeLayerInfo的 layerDepth、layerDepthTop、code 不能为空。
        // 关键信息：sampleLayer的 layerDepth、layerDepthTop、labContent、labType 不能为空。
        // 关键信息：sampleDpt、sampleSpt的 深度及测试数据等必填项不能为空。
        for (HoleLayerInfo item : this.holeLayerInfos) {
            // If the code is missing, the record's whole error list is replaced by one
            // completeness entry, and any other codes it held are dropped.
            if (item.getLayerDepth() == null ||
                    item.getLayerDepthTop() == null || item.getCode() == null) {
                // 不能为空的项为空，报错。
                List<BaseResult<List<QrcodeSearchResult>>> errList;
                errList = item.getErrorResult();
                // The continue keeps a record that already has this completeness code from being
                // flagged again, so an unchanged incomplete record is not saved again.
                if (this.containsErrorCode(errList, ResultEnum.HOLE_LAYER_INFO_COMPLETE))
                    continue;
                item.setErrorResult(CollUtil.newArrayList(buildResult(ResultEnum.HOLE_LAYER_INFO_COMPLETE, "", null)));
                item.setErrorResultChange(true);
            } else {
                this.removeErrorCode(item, ResultEnum.HOLE_LAYER_INFO_COMPLETE);
            }
        }
        // A SampleLayer needs both depths plus a non-blank labContent and labType. Blank here
        // means null, empty or whitespace only.
        for (SampleLayer item : this.sampleLayers) {
            if (item.getLayerDepthTop() == null || item.getLayerDepth() == null ||
                    StrUtil.isBlank(item.getLabContent()) || StrUtil.isBlank(item.getLabType())) {
                List<BaseResult<List<QrcodeSearchResult>>> errList;
                errList = item.getErrorResult();
                // 出现空白，且尚未记录该错误时，才报错。
                if (this.containsErrorCode(errList, ResultEnum.SAMPLE_LAYER_COMPLETE))
                    continue;
                item.setErrorResult(CollUtil.newArrayList(buildResult(ResultEnum.SAMPLE_LAYER_COMPLETE,"",  null)));
                item.setErrorResultChange(true);
            } else {
                this.removeErrorCode(item, ResultEnum.SAMPLE_LAYER_COMPLETE);
            }
        }
        // layerCode and soilName are copied from the one hole layer that holds the test range, or
        // cleared when no layer or several layers hold it. The change flag is set when either
        // value differs, so the copy is saved.
        for (SampleDpt item : this.sampleDpts) {
            // 锥探、标贯记录取其深度所在钻孔分层的层号与岩土名称；不在任何分层内时为空，完整性错误保留。
            HoleLayerInfo holeLayer = this.findHoleLayer(item.getHoleId(), item.getStartDepth(), item.getEndDepth());
            if (ObjectUtil.notEqual(item.getLayerCode(), holeLayer == null ? null : holeLayer.getCode())
                    || ObjectUtil.notEqual(item.getSoilName(), holeLayer == null ? null : holeLayer.getSoilName())) {
                item.setErrorResultChange(true);
            }
            item.setLayerCode(holeLayer == null ? null : holeLayer.getCode());
            item.setSoilName(holeLayer == null ? null : holeLayer.getSoilName());
            // layerCode and soilName are both required, so a test that lies outside every layer
            // gets SAMPLE_DPT_COMPLETE. hasNoBlockingErrors then makes every later check skip it.
            // A null value counts as missing.
            if(ObjectUtil.isEmpty(item.getStartDepth()) || ObjectUtil.isEmpty(item.getEndDepth())
                    || ObjectUtil.isEmpty(item.getLayerCode()) || ObjectUtil.isEmpty(item.getActHitNum())
                    || ObjectUtil.isEmpty(item.getSoilName()) || ObjectUtil.isEmpty(item.getEditHitNum())) {
                List<BaseResult<List<QrcodeSearchResult>>> errList;
                errList = item.getErrorResult();
                if (this.containsErrorCode(errList, ResultEnum.SAMPLE_DPT_COMPLETE))
                    continue;
                item.setErrorResult(CollUtil.newArrayList(buildResult(ResultEnum.SAMPLE_DPT_COMPLETE, "", null)));
                item.setErrorResultChange(true);
            } else {
                this.removeErrorCode(item, ResultEnum.SAMPLE_DPT_COMPLETE);
            }
        }
        // A SampleSpt gets the same layer copy and completeness handling as a SampleDpt, under its
        // own code.
        for (SampleSpt item : this.sampleSpts) {
            HoleLayerInfo holeLayer = this.findHoleLayer(item.getHoleId(), item.getStartDepth(), item.getEndDepth());
            if (ObjectUtil.notEqual(item.getLayerCode(), holeLayer == null ? null : holeLayer.getCode())
                    || ObjectUtil.notEqual(item.getSoilName(), holeLayer == null ? null : holeLayer.getSoilName())) {
                item.setErrorResultChange(true);
            }
            item.setLayerCode(holeLayer == null ? null : holeLayer.getCode());
            item.setSoilName(holeLayer == null ? null : holeLayer.getSoilName());
            if(ObjectUtil.isEmpty(item.getStartDepth()) || ObjectUtil.isEmpty(item.getEndDepth())
                    || ObjectUtil.isEmpty(item.getLayerCode()) || ObjectUtil.isEmpty(item.getActHitNum())
                    || ObjectUtil.isEmpty(item.getSoilName()) || ObjectUtil.isEmpty(item.getEditHitNum())) {
                List<BaseResult<List<QrcodeSearchResult>>> errList;
                errList = item.getErrorResult();
                if (this.containsErrorCode(errList, ResultEnum.SAMPLE_SPT_COMPLETE))
                    continue;
                item.setErrorResult(CollUtil.newArrayList(buildResult(ResultEnum.SAMPLE_SPT_COMPLETE, "", null)));
                item.setErrorResultChange(true);
            } else {
            this.removeErrorCode(item, ResultEnum.SAMPLE_SPT_COMPLETE);
            }
        }
    }

    /**
     * 加载指定钻孔的数据。
     */
    private void loadData(String projectId, String holeId) {
        // Every query below matches the hole id case-sensitively.
        this.currentHoleId = holeId;
        // the editors pass no project id when the hole's project is not stored; none is then found, as before
        this.currentProjectId = StrUtil.nullToEmpty(projectId);

        // Hole layers are sorted by layerId because checkContinuity compares each layer with the
        // next one in list order. The queries also filter on status (layers: null or 0; samples:
        // null or not 99) and on isDel (false or null).
        this.holeIdCopy = this.currentHoleId;

        // 通过currentHoleId，查询该钻孔的分层信息。
        this.holeLayerInfos = this.holeLayerInfoBox.query().equal(HoleLayerInfo_.holeId,
                this.currentHoleId, QueryBuilder.StringOrder.CASE_SENSITIVE).isNull(HoleLayerInfo_.status)
                .or().equal(HoleLayerInfo_.status, 0).order(HoleLayerInfo_.layerId).build().find();

        this.sampleLayers = this.sampleLayerBox.query().equal(SampleLayer_.holeIdProperty,
                this.currentHoleId, QueryBuilder.StringOrder.CASE_SENSITIVE).isNull(SampleLayer_.statusProperty)
                .or().notEqual(SampleLayer_.statusProperty, 99).build().find();
        this.sampleDpts = this.sampleDptBox.query().equal(SampleDpt_.holeId,
                this.currentHoleId, QueryBuilder.StringOrder.CASE_SENSITIVE).equal(SampleDpt_.isDel, false)
                .or().isNull(SampleDpt_.isDel).build().find();
        this.sampleSpts = this.sampleSptBox.query().equal(SampleSpt_.holeId,
                this.currentHoleId, QueryBuilder.StringOrder.CASE_SENSITIVE).equal(SampleSpt_.isDel, false)
                .or().isNull(SampleSpt_.isDel).build().find();

    }

    /**
     * 判断错误信息列表中，是否包含指定的错误码。
     */
    private boolean containsErrorCode(List<BaseResult<List<QrcodeSearchResult>>> results, ResultEnum resultEnum) {
        // Matching uses the code only; message and data are not looked at. A null list gives
        // false.
        if(results != null) {
            for(BaseResult<List<QrcodeSearchResult>> item: results) {
                if(item.getCode().equals(resultEnum.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 错误信息列表为空，或不包含完整性错误时返回true。
     * @param errResults 错误信息列表
     */
    private boolean hasNoBlockingErrors(List<BaseResult<List<QrcodeSearchResult>>> errResults) {
        // It returns false as soon as any entry carries one of the four completeness codes. All
        // other codes, such as overlap or crossing errors, do not block. Callers rely on this to
        // skip records whose depths may be null before they unbox them.
        if (CollUtil.isEmpty(errResults)) {
            return true;
        }
        for (BaseResult<List<QrcodeSearchResult>> result : errResults) {
            if (!result.getCode().equals(ResultEnum.HOLE_LAYER_INFO_COMPLETE.getCode())
                    && !result.getCode().equals(ResultEnum.SAMPLE_LAYER_COMPLETE.getCode())
                    && !result.getCode().equals(ResultEnum.SAMPLE_SPT_COMPLETE.getCode())
                    && !result.getCode().equals(ResultEnum.SAMPLE_DPT_COMPLETE.getCode())
            ) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * 深度校验
     * 在holeLayerInfos范围内，elements层顶深度严格小于层底深度。
     * 更新holeLayerInfos中的errorResult
     */
    private void checkDepthOrder() {
        // Layers with a completeness error are skipped, which also ensures both depths are
        // non-null when they are unboxed. Equal depths fail: top 3.0 with bottom 3.0 gets
        // HOLE_LAYER_INFO_DEPTH_CHECK.
        for (HoleLayerInfo item : this.holeLayerInfos) {
            if (!this.hasNoBlockingErrors(item.getErrorResult())) {
                continue;
            }
            if (item.getLayerDepthTop() >= item.getLayerDepth()) {
                // The entry is added only when it is absent, so an existing entry is not
                // rewritten.
                if(!this.containsErrorCode(item.getErrorResult(), ResultEnum.HOLE_LAYER_INFO_DEPTH_CHECK)) {
                    // 层顶深度 >= 层底深度，层顶深度错误。
                    this.upsertErrorResult(item, ResultEnum.HOLE_LAYER_INFO_DEPTH_CHECK, "", null);
                }
            } else {
                this.removeErrorCode(item, ResultEnum.HOLE_LAYER_INFO_DEPTH_CHECK);
            }
        }
    }

    /**
     * 两个区间均合法，且区间2包含在区间1内时返回true。
     */
    private boolean isRangeContained(double top1, double bottom1, double top2, double bottom2) {
        // Both bounds are inclusive. Layer 2–5 holds 2–5 and 2–2 but not 1.9–3.
        return top1 <= bottom1 && top2 <= bottom2 && top1 <= top2 && bottom2 <= bottom1;
    }

    /**
     * 深度范围恰好落在该钻孔的一个分层内时返回该分层，否则（含深度为空）返回null。
     */
    private HoleLayerInfo findHoleLayer(String holeId, Double top, Double bottom) {
        // No layers loaded means no record can match, so every checked record fails. Layers that
        // fail completeness (their depths may be null) are passed over, as in the other checks.
        if (top == null || bottom == null || CollUtil.isEmpty(this.holeLayerInfos)) {
            return null;
        }
        HoleLayerInfo found = null;
        for (HoleLayerInfo item : this.holeLayerInfos) {
            // Example: with layers 0–2 and 2–5, range 2–2 lies in both and gives null, while 2.5–4
            // returns layer 2–5. Layers with a completeness error are never chosen.
            if (holeId.equals(item.getHoleId()) && this.hasNoBlockingErrors(item.getErrorResult())
                    && item.getLayerDepthTop() <= top && item.getLayerDepth() >= bottom
                    && this.isRangeContained(item.getLayerDepthTop(), item.getLayerDepth(), top, bottom)) {
                // 落在多个分层内时不算匹配
                if (found != null) {
                    return null;
                }
                found = item;
            }
        }
        return found;
    }

    /**
     * 判断区间1与区间2是否交叉。
     */
    private boolean isRangeCrossing(double top1, double bottom1, double top2, double bottom2) {
        // Interval 1 is the hole layer and interval 2 is the record. The first clause holds when
        // the layer lies strictly inside the record, e.g. layer 2–5 with record 1–6. The second
        // holds when the record starts above the layer's top and ends inside it or below its
        // bottom, e.g. layer 2–5 with record 1–3. Layer 2–5 with record 4–6 gives false here; the
        // next layer, 5–8, matches it through the second clause.
        return top1 > top2 && bottom1 < bottom2 || top1 > top2 && top1 < bottom2 && bottom1 >= bottom2
                || top1 <= top2 && top1 > bottom2 && bottom1 < bottom2;
    }

    /**
     * 检查两个区间是否重叠（有交集部分）。
     * @return 两个区间有重叠，或完全相同时返回true。
     */
    private boolean isRangeOverlapping(double top1, double bottom1, double top2, double bottom2) {
        // The result is true when an endpoint of one range lies strictly inside the other, or when
        // both ranges are identical. Ranges that only touch do not overlap: 0–2 and 2–5 give
        // false, while 0–3 and 2–5 give true.
        return  top1 > top2 && top1 < bottom2 || top2 > top1 && top2 < bottom1
                || bottom1 > top2 && bottom1 < bottom2 || bottom2 > top1 && bottom2 < bottom1
                || top1 == top2 && bottom1 == bottom2;
    }

    /**
     * 钻孔分层连续性校验：每层层顶深度不大于层底深度，且上一层层底深度等于下一层层顶深度。
     */
    private void checkContinuity() {
        // Nothing is checked for a hole without layers.
        if (this.holeLayerInfos.size() > 0) {
            // The project's flag decides whether continuity is required. A project with the flag
            // null counts as false and is skipped. A missing project, including one looked up by
            // the empty id from loadData, is checked.
            ProjectInfo curProject = MyApplication.projectInfoBox()
                    .query().equal(ProjectInfo_.projectId, this.currentProjectId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().findFirst();
            // 找不到项目时也进行校验
            boolean isContinuous = curProject != null
                    ? ObjectUtil.defaultIfNull(curProject.getIsLayerContinuous(), Boolean.FALSE).booleanValue() : true;
            if (isContinuous) {
                // 参与校验的深度数据有 2 * length个。偶数索引为层顶深度，奇数索引为层底深度。
                int total = this.holeLayerInfos.size() * 2;
                Boolean[] isCorrect = new Boolean[total];
                Boolean[] results = new Boolean[total];
                List<QrcodeSearchResult> checkResults = new ArrayList<>();
                for(int ti= 0; ti<total; ti++) {
                    isCorrect[ti] = Boolean.TRUE;
                    checkResults.add(new QrcodeSearchResult());
                }
                int length = this.holeLayerInfos.size();
                boolean isError = false;
                // Example with layers 0–2, 2–5 and 6–8: the flags at indexes 0, 1 and 2 stay true.
                // Because 5 differs from 6, index 3 (the second layer's bottom) and index 4 (the
                // third layer's top) are cleared, while index 5 stays true.
                for (int ki = 0; ki < length; ki ++) {
                    HoleLayerInfo detailItem = this.holeLayerInfos.get(ki);
                    QrcodeSearchResult sn = checkResults.get(ki);
                    int  begin = ki * 2;
                    int begin1 = ki * 2 + 1;
                    // 记录原结果
                    results[begin] = sn.getIsDepthTopCorrect();
                    results[begin1] = sn.getIsDepthCorrect();
                    if (ki < length - 1) {
                        HoleLayerInfo nextItem = this.holeLayerInfos.get(ki + 1);
                        // 判断当前分层层顶深度不大于层底深度，且层底深度与下一分层层顶深度相等。
                        boolean isBottomTopEqual =  true;
                        boolean isTopOk;
                        if(detailItem.getLayerDepthTop()==null || detailItem.getLayerDepth() == null) {
                            isTopOk = false;
                        } else {
                            isTopOk = detailItem.getLayerDepthTop() <= detailItem.getLayerDepth() ;
                        }
                        isCorrect[begin] = isCorrect[begin] & isTopOk;
                        // isBottomTopEqual is still true at this point, so this line applies only
                        // isTopOk. The comparison with the next layer is applied to begin1 a few
                        // lines below.
                        isCorrect[begin1] = isCorrect[begin1] & isBottomTopEqual & isTopOk;
                        // 层底深度和下一分层层顶深度相同才有效
                        if(detailItem.getLayerDepth() == null) {
                            isBottomTopEqual = false;
                        } else {
                            // Double.equals needs exact equality, so a bottom of 2.0 does not join
                            // a next top of 2.0000001.
                            isBottomTopEqual = detailItem.getLayerDepth().equals(nextItem.getLayerDepthTop());
                        }
                        isCorrect[begin1] = isCorrect[begin1] & isBottomTopEqual;
                        // begin + 2 is the next layer's top flag. It stays in range because this
                        // branch runs only when a next layer exists.
                        isCorrect[begin + 2] = isCorrect[begin + 2] & isBottomTopEqual;
                    } else {
                        // 判断顶部底部长度结果是否正确。
                        boolean isTopOk;
                        // The last layer has no next layer, so only its own top-to-bottom order
                        // counts.
                        if(detailItem.getLayerDepthTop() == null || detailItem.getLayerDepth() == null) {
                            isTopOk = false;
                        } else {
                            isTopOk = detailItem.getLayerDepthTop() <= detailItem.getLayerDepth();
                        }
                        isCorrect[begin] = isCorrect[begin] & isTopOk;
                        isCorrect[begin1] = isCorrect[begin1] & isTopOk;
                    }
                }
                //比较results（原结果）与isCorrect(新结果)来判断是否发生改变。
                for(int ri = 0; ri < total; ri++) {
                    // isError is set when any new flag differs from the value read from the result
                    // entry before the entry was filled. Only then are the layers' continuity
                    // errors rewritten.
                    if(!isCorrect[ri].equals(results[ri])) {
                        isError = true;
                    }
                }
                // 完成校验后，归总至checkResults中，将来打包至errorResult
                for (int ci = 0; ci < length; ci++ ) {
                    QrcodeSearchResult sn = checkResults.get(ci);
                    int base = 2 * ci;
                    sn.setIsDepthTopCorrect(isCorrect[base]);
                    sn.setIsDepthCorrect(isCorrect[base + 1]);
                }
                // 最后统一一次性处理
                if(isError) {
                    // Each layer is flagged as changed and its old continuity entry removed. A
                    // layer with a false flag then gets a new entry holding both flags, its range
                    // and the hole id.
                    for(int li =0; li<this.holeLayerInfos.size(); li++) {
                        HoleLayerInfo detailItem = this.holeLayerInfos.get(li);
                        QrcodeSearchResult sn = checkResults.get(li);
                        detailItem.setErrorResultChange(true);
                        this.removeErrorCode(detailItem, ResultEnum.HOLE_LAYER_INFO_CONTINUOUS);
                        boolean isAdd = !sn.getIsDepthCorrect() || !sn.getIsDepthTopCorrect();
                        if(isAdd) {
                            sn.setHoleId(holeIdCopy);
                            sn.setMapid(detailItem.getMapId());
                            sn.setLayerDepth(detailItem.getLayerDepth());
                            sn.setLayerDepthTop(detailItem.getLayerDepthTop());
                            // The entry of this code was just removed, so upsertErrorResult
                            // appends the new one.
                            upsertErrorResult(detailItem, ResultEnum.HOLE_LAYER_INFO_CONTINUOUS, "", CollUtil.newArrayList(sn));
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查原位测试记录的[depthTop, depthBottom]区间是否与钻孔分层交叉。
     * @throws ApiException 传入钻孔分层信息时
     */
    private void checkHoleLayerCross(QrcodeSearchState currentLayer, Double currentDepth1, Double currentDepth2,
                                     ResultEnum errorCode) throws ApiException {

        // 只能和原位测试数据进行校验
        if (currentLayer instanceof HoleLayerInfo) {
            // Passing a HoleLayerInfo throws ApiException with code 9999. The callers in this
            // class pass only SampleLayer, SampleDpt or SampleSpt records.
            throw new ApiException("9999", "只能与原位测试数据进行跨层比较，不能岩性描述内重叠校验");
        }

        // A record with a completeness error is skipped, which also means its depths are non-null
        // when they are unboxed into isRangeCrossing.
        if (!this.hasNoBlockingErrors(currentLayer.getErrorResult())) {
            return;
        }

        List<QrcodeSearchResult> results = new LinkedList<>();
        List<String> messages = new LinkedList<>();

        for (HoleLayerInfo hl : this.holeLayerInfos) {
            if (this.hasNoBlockingErrors(hl.getErrorResult())) {

                // The layer goes in as interval 1 and the record as interval 2. Example: layer 2–5
                // with sample 1–3 crosses and adds the message "2.0-5.0".
                if (this.isRangeCrossing(hl.getLayerDepthTop(), hl.getLayerDepth(), currentDepth1, currentDepth2)) {
                    // 和校验对象交叉
                    QrcodeSearchResult sn = new QrcodeSearchResult();
                    sn.setHoleId(hl.getHoleId());
                    sn.setMapid(hl.getMapId());
                    sn.setLayerDepth(hl.getLayerDepth());
                    sn.setLayerDepthTop(hl.getLayerDepthTop());
                    results.add(sn);
                    messages.add(StrUtil.format("{}-{}", hl.getLayerDepthTop(), hl.getLayerDepth()));
                }
            }
        }
        // Unlike applyLayerResult, this path does not change a SampleLayer's status.
        if (CollUtil.isEmpty(messages)) {
            this.removeErrorCode(currentLayer, errorCode);
        } else {
            String message = StrUtil.join(",", messages);
            this.upsertErrorResult(currentLayer, errorCode, message, results);
        }
    }

    /**
     * 检查钻孔分层之间是否重叠，以及是否与取样、标贯、锥探记录交叉。
     */
    private void checkInfoOverlaps() {
        List<QrcodeSearchResult> results = new LinkedList<>();
        List<String> messages = new LinkedList<>();

        // Each layer without a completeness error is compared with the other layers and with the
        // three record lists. Each comparison has its own code, so a pass removes only that code.
        for(HoleLayerInfo checkInfo: this.holeLayerInfos) {
            if(!this.hasNoBlockingErrors(checkInfo.getErrorResult())) {
                continue;
            }
            boolean isOverlap = false;
            // 分层信息的连续性判断。
            {
                // The whole hole's continuity is checked again on each pass of this loop. The
                // flags it computes depend only on the loaded depths, not on checkInfo.
                this.checkContinuity();
            }
            // 分层信息重叠性判断。
            results = new LinkedList<>();
            messages = new LinkedList<>();
            // Other layers are told apart by mapId, so two layers that share a mapId are never
            // compared. An overlapping pair is reported on both layers, because each one takes its
            // turn as checkInfo.
            for (HoleLayerInfo currentLayer : this.holeLayerInfos) {
                // 判断时，除校验对象外，其它分层均加入比较。
                if (this.hasNoBlockingErrors(currentLayer.getErrorResult())
                        && !checkInfo.getMapId().equals(currentLayer.getMapId())) {
                    isOverlap = this.isRangeOverlapping(checkInfo.getLayerDepthTop(), checkInfo.getLayerDepth(),
                            currentLayer.getLayerDepthTop(), currentLayer.getLayerDepth());
                    if (isOverlap) {
                        // 和校验对象重叠
                        QrcodeSearchResult sn = new QrcodeSearchResult();
                        sn.setHoleId(currentLayer.getHoleId());
                        sn.setMapid(currentLayer.getMapId());
                        sn.setLayerDepth(currentLayer.getLayerDepth());
                        sn.setLayerDepthTop(currentLayer.getLayerDepthTop());

                        results.add(sn);
                        messages.add(StrUtil.format("{}-{}", currentLayer.getLayerDepthTop(), currentLayer.getLayerDepth()));
                    }
                }
            }
            if (CollUtil.isEmpty(messages)) {
                // 没有错误，删除此错误码。
                this.removeErrorCode(checkInfo, ResultEnum.HOLE_LAYER_INFO_OVERLAP);
            } else {
                // 	若校验出有问题的，更新results， 并更新messages
                String message = StrUtil.join(",", messages);
                this.upsertErrorResult(checkInfo, ResultEnum.HOLE_LAYER_INFO_OVERLAP, message, results);
            }
            // 取样范围不能跨越分层
            {
                results = new LinkedList<>();
                messages = new LinkedList<>();

                // Samples are tested with isRangeCrossing, layer first, so a sample lying wholly
                // inside the layer is not reported. Example: layer 2–5 with sample 3–4 gives
                // false.
                for (SampleLayer currentLayer : this.sampleLayers) {
                    if (this.hasNoBlockingErrors(currentLayer.getErrorResult())) {
                        isOverlap = this.isRangeCrossing(checkInfo.getLayerDepthTop(), checkInfo.getLayerDepth(),
                                currentLayer.getLayerDepthTop(), currentLayer.getLayerDepth());
                        if(isOverlap) {
                            // 和校验对象交叉
                            QrcodeSearchResult sn = new QrcodeSearchResult();
                            sn.setHoleId(currentLayer.getHoleId());
                            sn.setMapid(currentLayer.getMapid());
                            sn.setLayerDepth(currentLayer.getLayerDepth());
                            sn.setLayerDepthTop(currentLayer.getLayerDepthTop());
                            results.add(sn);
                            messages.add(StrUtil.format("{}-{}", currentLayer.getLayerDepthTop(), currentLayer.getLayerDepth()));
                        }
                    }
                }
                if (CollUtil.isEmpty(messages)) {
                    // 没有错误
                    this.removeErrorCode(checkInfo,ResultEnum.HOLE_LAYER_INFO_LAYER_CROSS);
                } else {
                    String message = StrUtil.join(",", messages);
                    this.upsertErrorResult(checkInfo,ResultEnum.HOLE_LAYER_INFO_LAYER_CROSS, message, results);
                }
            }
            // 检查是否与标贯表内的数据交叉。
            {
                results = new LinkedList<>();
                messages = new LinkedList<>();

                // SampleSpt records use startDepth and endDepth as top and bottom.
                for(SampleSpt currentLayer: this.sampleSpts) {
                    if (this.hasNoBlockingErrors(currentLayer.getErrorResult())) {
                        isOverlap = this.isRangeCrossing(checkInfo.getLayerDepthTop(), checkInfo.getLayerDepth(),
                                currentLayer.getStartDepth(), currentLayer.getEndDepth());
                        if(isOverlap) {
                            // 和校验对象交叉
                            QrcodeSearchResult sn = new QrcodeSearchResult();
                            sn.setHoleId(currentLayer.getHoleId());
                            sn.setMapid(currentLayer.getMapid());
                            sn.setLayerDepth(currentLayer.getEndDepth());
                            sn.setLayerDepthTop(currentLayer.getStartDepth());
                            results.add(sn);
                            messages.add(StrUtil.format("{}-{}", currentLayer.getStartDepth(), currentLayer.getEndDepth()));
                        }
                    }
                }

                if (CollUtil.isEmpty(messages)) {
                    // 没有错误
                    this.removeErrorCode(checkInfo,ResultEnum.HOLE_LAYER_INFO_SPT_CROSS);
                } else {
                    String message = StrUtil.join(",", messages);
                    this.upsertErrorResult(checkInfo, ResultEnum.HOLE_LAYER_INFO_SPT_CROSS, message, results);
                }
            }
            // 判断是否与锥探表交叉。
            {
                results = new LinkedList<>();
                messages = new LinkedList<>();

                // SampleDpt records use startDepth and endDepth as top and bottom.
                for(SampleDpt currentLayer: this.sampleDpts) {
                    if (this.hasNoBlockingErrors(currentLayer.getErrorResult())) {
                        isOverlap = this.isRangeCrossing(checkInfo.getLayerDepthTop(), checkInfo.getLayerDepth(),
                                currentLayer.getStartDepth(), currentLayer.getEndDepth());
                        if(isOverlap) {
                            // 和校验对象交叉
                            QrcodeSearchResult sn = new QrcodeSearchResult();
                            sn.setHoleId(currentLayer.getHoleId());
                            sn.setMapid(currentLayer.getMapid());
                            sn.setLayerDepth(currentLayer.getEndDepth());
                            sn.setLayerDepthTop(currentLayer.getStartDepth());
                            results.add(sn);
                            messages.add(StrUtil.format("{}-{}", currentLayer.getStartDepth(), currentLayer.getEndDepth()));
                        }
                    }
                }
                if (CollUtil.isEmpty(messages)) {
                    // 没有错误
                    this.removeErrorCode(checkInfo,ResultEnum.HOLE_LAYER_INFO_DPT_CROSS);
                } else {
                    String message = StrUtil.join(",", messages);
                    this.upsertErrorResult(checkInfo, ResultEnum.HOLE_LAYER_INFO_DPT_CROSS, message, results);
                }
            }
        }
    }

    /**
     * 移除在errorResult中的特定错误类型。
     * @param state  记录
     * @param code 错误码
     * @return 是否移除了该错误码。
     */
    private boolean removeErrorCode(QrcodeSearchState state, ResultEnum code) {
        // Only the first entry with the code is removed. The change flag is set only when an entry
        // was actually removed.
        if(CollUtil.isNotEmpty(state.getErrorResult())) {
            for (int ci = 0; ci < state.getErrorResult().size(); ci++) {
                if (state.getErrorResult().get(ci).getCode().equals(code.getCode())) {
                    state.getErrorResult().remove(ci);
                    state.setErrorResultChange(true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *  针对取样测试深度的校验。
     *
     */
    private void checkLayerCrosses() throws ApiException {
        // Each sample is checked against the hole layers, the other samples, the SampleDpt records
        // and the SampleSpt records, each under a sample-specific code. checkLayerOverlap also
        // runs the qrcode binding check for samples.
        for (SampleLayer n : this.sampleLayers) {
            this.checkHoleLayerCross(n, n.getLayerDepthTop(), n.getLayerDepth(),
                    ResultEnum.SAMPLE_LAYER_HOLE_LYER_INFO_CROSS);
            this.checkLayerOverlap(n, n.getMapid(), n.getLayerDepthTop(), n.getLayerDepth(),
                    ResultEnum.SAMPLE_LAYER_OVERLAP);
            this.checkDptOverlap(n, n.getMapid(), n.getLayerDepthTop(), n.getLayerDepth(),
                    ResultEnum.SAMPLE_LAYER_DPT_OVERLAP);
            this.checkSptOverlap(n, n.getMapid(), n.getLayerDepthTop(), n.getLayerDepth(),
                    ResultEnum.SAMPLE_LAYER_SPT_OVERLAP);
        }
    }

    /*
     * 针对锥探测试深度的校验。
     */
    private void checkDptCrosses() throws ApiException {
        // Each SampleDpt goes through the same four checks with SampleDpt-specific codes.
        for (SampleDpt n : this.sampleDpts) {
            this.checkHoleLayerCross(n, n.getStartDepth(), n.getEndDepth(), ResultEnum.SAMPLE_DPT_HOLE_LAYER_INFO_CROSS);
            this.checkLayerOverlap(n, n.getMapid(), n.getStartDepth(), n.getEndDepth(), ResultEnum.SAMPLE_DPT_LAYER_OVERLAP);
            this.checkDptOverlap(n, n.getMapid(), n.getStartDepth(), n.getEndDepth(), ResultEnum.SAMPLE_DPT_OVERLAP);
            this.checkSptOverlap(n, n.getMapid(), n.getStartDepth(), n.getEndDepth(), ResultEnum.SAMPLE_DPT_SPT_OVERLAP);
        }
    }

    /**
     * 针对标贯测试深度的校验。
     *
     */
    private void checkSptCrosses() throws ApiException {
        // Each SampleSpt goes through the same four checks with SampleSpt-specific codes.
        for (SampleSpt n : this.sampleSpts) {
            this.checkHoleLayerCross(n, n.getStartDepth(), n.getEndDepth(), ResultEnum.SAMPLE_SPT_HOLE_LAYER_INFO_CROSS);
            this.checkLayerOverlap(n, n.getMapid(), n.getStartDepth(), n.getEndDepth(), ResultEnum.SAMPLE_SPT_LAYER_OVERLAP);
            this.checkDptOverlap(n, n.getMapid(), n.getStartDepth(), n.getEndDepth(), ResultEnum.SAMPLE_SPT_DPT_OVERLAP);
            this.checkSptOverlap(n, n.getMapid(), n.getStartDepth(), n.getEndDepth(), ResultEnum.SAMPLE_SPT_OVERLAP);
        }
    }

    /**
     * 检查是否与其它标贯测试重叠。
     * @param sn 校验的记录
     * @param mapid 校验记录的mapid，用于跳过自身
     * @param error 错误码
     */
    private void checkSptOverlap(QrcodeSearchState sn, String mapid, Double top, Double bottom, ResultEnum error) {
        if (!this.hasNoBlockingErrors(sn.getErrorResult())) {
            return;
        }
        List<QrcodeSearchResult> results = new LinkedList<>();
        List<String> messages = new LinkedList<>();

        for (SampleSpt dptItem : this.sampleSpts) {
            // The mapid skip applies whatever type the checked record has, so it excludes the
            // record itself only when that record is a SampleSpt with that mapid.
            if (this.hasNoBlockingErrors(dptItem.getErrorResult())
                    && !mapid.equals(dptItem.getMapid())) {
                if (!this.isRangeOverlapping(dptItem.getStartDepth(), dptItem.getEndDepth(), top, bottom)) {
                    continue;
                }
                // 和校验对象重叠
                QrcodeSearchResult resultItem = new QrcodeSearchResult();
                resultItem.setHoleId(dptItem.getHoleId());
                resultItem.setMapid(dptItem.getMapid());
                resultItem.setLayerDepth(dptItem.getEndDepth());
                resultItem.setLayerDepthTop(dptItem.getStartDepth());
                results.add(resultItem);
                messages.add(StrUtil.format("{}-{}", dptItem.getStartDepth(), dptItem.getEndDepth()));

            }
        }
        this.applyLayerResult(sn, results, messages, error);
    }

    /**
     * 检查是否与其它取样记录重叠。
     * @param sn 校验的记录
     * @param mapid 校验记录的mapid，用于跳过自身
     * @param error 错误码
     */
    private void checkLayerOverlap(QrcodeSearchState sn, String mapid, Double top, Double bottom, ResultEnum error) {
        if (!this.hasNoBlockingErrors(sn.getErrorResult())) {
            return;
        }

        List<QrcodeSearchResult> results = new LinkedList<>();
        List<String> messages = new LinkedList<>();

        // 取样记录需要检查是否绑定二维码
        if(sn instanceof SampleLayer) {
            // Only a SampleLayer carries a qrcode. A blank qrcode adds QRCODE_NO_BIND if it is
            // absent, and a present one removes it. This code is not a completeness code, so it
            // never blocks other checks.
            if(StrUtil.isBlank(((SampleLayer)sn).getQrcode())) {
                // 提示qrcode未绑定.如无此错误，添加。
                if(!this.containsErrorCode(sn.getErrorResult(), ResultEnum.QRCODE_NO_BIND)) {
                    this.upsertErrorResult(sn, ResultEnum.QRCODE_NO_BIND, "", null);
                }
            } else {
                this.removeErrorCode(sn, ResultEnum.QRCODE_NO_BIND);

            }
        }

        for (SampleLayer item : this.sampleLayers) {
            if (!this.hasNoBlockingErrors(item.getErrorResult())) {
                continue;
            }
            if (mapid.equals(item.getMapid())) {
                continue;   // 跳过自身
            }
            // 和校验对象重叠
            if (this.isRangeOverlapping(item.getLayerDepthTop(), item.getLayerDepth(), top, bottom)) {
                QrcodeSearchResult sn_item = new QrcodeSearchResult();
                sn_item.setHoleId(item.getHoleId());
                sn_item.setMapid(item.getMapid());
                sn_item.setLayerDepth(item.getLayerDepth());
                sn_item.setLayerDepthTop(item.getLayerDepthTop());
                results.add(sn_item);
                messages.add(StrUtil.format("{}-{}", item.getLayerDepthTop(), item.getLayerDepth()));
            }
        }
        this.applyLayerResult(sn, results, messages, error);
    }

    /**
     * 检查是否与锥探记录重叠。
     * @param sn 校验的记录
     * @param mapid 校验记录的mapid，用于跳过自身
     * @param error 错误码
     */
    private void checkDptOverlap(QrcodeSearchState sn, String mapid, Double top, Double bottom, ResultEnum error) {
        if (!this.hasNoBlockingErrors(sn.getErrorResult())) {
            return;
        }

        List<QrcodeSearchResult> results = new LinkedList<>();
        List<String> messages = new LinkedList<>();

        for (SampleDpt dptItem : this.sampleDpts) {
            // As in the other overlap checks, records with a completeness error and the record
            // sharing the given mapid are left out of the comparison.
            if (this.hasNoBlockingErrors(dptItem.getErrorResult()) &&
                    !mapid.equals(dptItem.getMapid())) {
                // 和校验对象重叠
                if (this.isRangeOverlapping(dptItem.getStartDepth(), dptItem.getEndDepth(), top, bottom)) {
                    QrcodeSearchResult sn_item = new QrcodeSearchResult();
                    sn_item.setHoleId(dptItem.getHoleId());
                    sn_item.setMapid(dptItem.getMapid());
                    sn_item.setLayerDepth(dptItem.getEndDepth());
                    sn_item.setLayerDepthTop(dptItem.getStartDepth());
                    results.add(sn_item);
                    messages.add(StrUtil.format("{}-{}", dptItem.getStartDepth(), dptItem.getEndDepth()));
                }
            }
        }
        this.applyLayerResult(sn, results, messages, error);
    }

    /**
     * 统一构造验证结果的方法，
     * @param resultEnum 错误码
     * @param msg 附加在错误信息后的内容
     * @param results 错误的深度范围信息+id
     * @return 验证结果的一个实例。
     */
    private BaseResult<List<QrcodeSearchResult>> buildResult(ResultEnum resultEnum, String msg,
            List<QrcodeSearchResult> results) {
        // msg is added after the enum's message, so an empty msg leaves that message as it is. A
        // null results list becomes an empty list, so data from this method is never null.
        BaseResult<List<QrcodeSearchResult>> re = new BaseResult<>();
        // 错误码
        re.setCode(resultEnum.getCode());
        // 错误信息
        re.setMsg(resultEnum.getMessage() + msg);
        // 结果包括出错的记录的深度范围。
        re.setData(results == null ? new ArrayList<>() : results);
        return re;
    }
    /**
     * A blank holeId (null, empty or only spaces) throws ApiException 1005 before anything is
     * loaded. Completeness runs first so that the later checks can skip incomplete records.
     * Records are saved only after all checks finish, so an exception during any check leaves
     * every record unsaved.
     */
    public void runAllChecks(String projId , String holeId) throws ApiException{
        if(StrUtil.isBlank(holeId)) {
            throw  new ApiException("1005","钻孔ID不能为空");
        }
        this.loadData(projId, holeId);
        this.checkCompleteness();
        this.checkInfoOverlaps();
        this.checkDepthOrder();
        this.checkLayerCrosses();
        this.checkDptCrosses();
        this.checkSptCrosses();
        this.checkNoMatch();
        // 数据统一更新。
        List<BaseResult<?>> results = new ArrayList<>();
        LogUtils.debug("================================开始更新===========================================");
        LogUtils.debug("================================更新岩性描述===========================================");
        // Records are saved in the order layers, samples, SampleDpt, SampleSpt. The error entries
        // they return are gathered into results, and the debug lines mark each step.
        results.addAll(this.collectAndSaveChanges(this.holeLayerInfos, this.holeLayerInfoBox));
        LogUtils.debug("================================更新取样===========================================");
        results.addAll(this.collectAndSaveChanges(this.sampleLayers, this.sampleLayerBox));
        LogUtils.debug("================================更新锥探===========================================");
        results.addAll(this.collectAndSaveChanges(this.sampleDpts, this.sampleDptBox));
        LogUtils.debug("================================更新标贯===========================================");
        results.addAll(this.collectAndSaveChanges(this.sampleSpts, this.sampleSptBox));
        LogUtils.debug("================================更新结束===========================================");
    }
}
