/*
 * Writes SampleLayer entities into an ObjectBox store through the native cursor, a few properties
 * per call. put reads each getter and pairs every value with its property id, or with 0 when the
 * value is null so the store skips it. It then sends these pairs through a chain of collect calls:
 * the first call opens the put with flag 1, the middle ones add more properties, and the last one
 * carries the key and flag 2 to finish. Property ids come from SampleLayer_, and the errorResult
 * list is turned into a String by SampleErrorConverter before it is written.
 */
package com.synotia.suishenxing.beans.layer.experiment;

import io.objectbox.annotation.apihint.Internal;

import com.welbefen.lib.rx.BaseResult;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.objectbox.SampleErrorConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor for entity "SampleLayer".
 */
public final class SampleLayerCursor extends Cursor<SampleLayer> {
    /**
     * One converter per cursor instance; put calls it only when the errorResult list is non-null,
     * so a null list leaves that column unwritten instead of storing a converted null.
     */
    private final SampleErrorConverter errorConverter = new SampleErrorConverter();
    /**
     * The same getter SampleLayer_ hands out; it maps a null entity id to 0, which getId relies
     * on.
     */
    private static final SampleLayer_.SampleLayerIdGetter idGetter = SampleLayer_.__ID_GETTER;

    /**
     * Each index is the property's id, not its ordinal, read from SampleLayer_ when the class
     * loads; for example soilName has ordinal 10 but id 7, so soilNameIndex is 7. The collect
     * calls tell values apart by these ids, and an id of 0 makes them ignore the value next to it.
     */
    private final static int mapidIndex = SampleLayer_.mapidProperty.id;
    private final static int projectIdIndex = SampleLayer_.projectIdProperty.id;
    private final static int projectNameIndex = SampleLayer_.projectNameProperty.id;
    private final static int holeIdIndex = SampleLayer_.holeIdProperty.id;
    private final static int holeNoIndex = SampleLayer_.holeNoProperty.id;
    private final static int layerMapidIndex = SampleLayer_.layerMapidProperty.id;
    private final static int layerCodeIndex = SampleLayer_.layerCodeProperty.id;
    private final static int mainAquiferIndex = SampleLayer_.mainAquiferProperty.id;
    private final static int groundwaterTypeIndex = SampleLayer_.groundwaterTypeProperty.id;
    private final static int soilNameIndex = SampleLayer_.soilNameProperty.id;
    private final static int densityIndex = SampleLayer_.densityProperty.id;
    private final static int plasticityIndex = SampleLayer_.plasticityProperty.id;
    private final static int layerDepthTopIndex = SampleLayer_.layerDepthTopProperty.id;
    private final static int layerDepthIndex = SampleLayer_.layerDepthProperty.id;
    private final static int weatheringIndex = SampleLayer_.weatheringProperty.id;
    private final static int labTypeIndex = SampleLayer_.labTypeProperty.id;
    private final static int labTypeLabelIndex = SampleLayer_.labTypeLabelProperty.id;
    private final static int isSaveIndex = SampleLayer_.isSaveProperty.id;
    private final static int remarksIndex = SampleLayer_.remarksProperty.id;
    private final static int qrcodeIndex = SampleLayer_.qrcodeProperty.id;
    private final static int labContentIndex = SampleLayer_.labContentProperty.id;
    private final static int sortNoIndex = SampleLayer_.sortNoProperty.id;
    private final static int sampleNoIndex = SampleLayer_.sampleNoProperty.id;
    private final static int quickKeyIndex = SampleLayer_.quickKeyProperty.id;
    private final static int statusIndex = SampleLayer_.statusProperty.id;
    private final static int createUserIdIndex = SampleLayer_.createUserIdProperty.id;
    private final static int createUserNameIndex = SampleLayer_.createUserNameProperty.id;
    private final static int createTimeIndex = SampleLayer_.createTimeProperty.id;
    private final static int lastUpdateUserIdIndex = SampleLayer_.lastUpdateUserIdProperty.id;
    private final static int lastUpdateUserNameIndex = SampleLayer_.lastUpdateUserNameProperty.id;
    private final static int lastUpdateTimeIndex = SampleLayer_.lastUpdateTimeProperty.id;
    private final static int errorResultIndex = SampleLayer_.errorResultProperty.id;
    private final static int errorResultChangeIndex = SampleLayer_.errorResultChangeProperty.id;

    /**
     * Built by the Factory below for one transaction and native handle; SampleLayer_.instance
     * supplies the entity metadata.
     */
    public SampleLayerCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
        super(tx, cursorHandle, SampleLayer_.instance, boxStore);
    }

    @Override
    public long getId(SampleLayer entity) {
        // An entity whose id is still null reports 0 here.
        return idGetter.getId(entity);
    }

    /**
     * Converted properties are only written if they are not null.
     */
    @Override
    public long put(SampleLayer entity) {
        // Strings go four per collect400000 call, each value paired with its property id or with 0
        // when it is null. For example a null mapid gives __id1 = 0, while a set one gives __id1 =
        // 2, the id of mapidProperty.
        String mapid = entity.getMapid();
        int __id1 = mapid != null ? mapidIndex : 0;
        String projectId = entity.getProjectId();
        int __id2 = projectId != null ? projectIdIndex : 0;
        String projectName = entity.getProjectName();
        int __id3 = projectName != null ? projectNameIndex : 0;
        String holeId = entity.getHoleId();
        int __id4 = holeId != null ? holeIdIndex : 0;
        
        // Flag 1 marks the first call of this put. The key is 0 here because the id is passed only
        // in the closing call, so this call has to come before all the others.
        collect400000(cursor, 0, 1, __id1, mapid, __id2, projectId, __id3, projectName, __id4, holeId);
        
        String holeNo = entity.getHoleNo();
        int __id5 = holeNo != null ? holeNoIndex : 0;
        String layerMapid = entity.getLayerMapid();
        int __id6 = layerMapid != null ? layerMapidIndex : 0;
        String layerCode = entity.getLayerCode();
        int __id7 = layerCode != null ? layerCodeIndex : 0;
        String mainAquifer = entity.getMainAquifer();
        int __id8 = mainAquifer != null ? mainAquiferIndex : 0;
        
        // Flag 0 adds more properties to the put opened above without finishing it.
        collect400000(cursor, 0, 0, __id5, holeNo, __id6, layerMapid, __id7, layerCode, __id8, mainAquifer);
        
        String groundwaterType = entity.getGroundwaterType();
        int __id9 = groundwaterType != null ? groundwaterTypeIndex : 0;
        String soilName = entity.getSoilName();
        int __id10 = soilName != null ? soilNameIndex : 0;
        String density = entity.getDensity();
        int __id11 = density != null ? densityIndex : 0;
        String plasticity = entity.getPlasticity();
        int __id12 = plasticity != null ? plasticityIndex : 0;
        
        collect400000(cursor, 0, 0, __id9, groundwaterType, __id10, soilName, __id11, density, __id12, plasticity);
        
        String weathering = entity.getWeathering();
        int __id13 = weathering != null ? weatheringIndex : 0;
        String labType = entity.getLabType();
        int __id14 = labType != null ? labTypeIndex : 0;
        String labTypeLabel = entity.getLabTypeLabel();
        int __id15 = labTypeLabel != null ? labTypeLabelIndex : 0;
        String remarks = entity.getRemarks();
        int __id16 = remarks != null ? remarksIndex : 0;
        
        collect400000(cursor, 0, 0, __id13, weathering, __id14, labType, __id15, labTypeLabel, __id16, remarks);
        
        String qrcode = entity.getQrcode();
        int __id17 = qrcode != null ? qrcodeIndex : 0;
        String labContent = entity.getLabContent();
        int __id18 = labContent != null ? labContentIndex : 0;
        String sortNo = entity.getSortNo();
        int __id19 = sortNo != null ? sortNoIndex : 0;
        String sampleNo = entity.getSampleNo();
        int __id20 = sampleNo != null ? sampleNoIndex : 0;
        
        collect400000(cursor, 0, 0, __id17, qrcode, __id18, labContent, __id19, sortNo, __id20, sampleNo);
        
        String quickKey = entity.getQuickKey();
        int __id21 = quickKey != null ? quickKeyIndex : 0;
        String createUserId = entity.getCreateUserId();
        int __id22 = createUserId != null ? createUserIdIndex : 0;
        String createUserName = entity.getCreateUserName();
        int __id23 = createUserName != null ? createUserNameIndex : 0;
        String createTime = entity.getCreateTime();
        int __id24 = createTime != null ? createTimeIndex : 0;
        
        collect400000(cursor, 0, 0, __id21, quickKey, __id22, createUserId, __id23, createUserName, __id24, createTime);
        
        String lastUpdateUserId = entity.getLastUpdateUserId();
        int __id25 = lastUpdateUserId != null ? lastUpdateUserIdIndex : 0;
        String lastUpdateUserName = entity.getLastUpdateUserName();
        int __id26 = lastUpdateUserName != null ? lastUpdateUserNameIndex : 0;
        String lastUpdateTime = entity.getLastUpdateTime();
        int __id27 = lastUpdateTime != null ? lastUpdateTimeIndex : 0;
        // errorResult is the one converted property: a non-null list is serialised to a String and
        // sent in a string slot under errorResultIndex, while a null list sends id 0 and a null
        // value.
        List<BaseResult<List<QrcodeSearchResult>>> errorResult = entity.getErrorResult();
        int __id29 = errorResult != null ? errorResultIndex : 0;
        String errorResult_ = errorResult != null ? errorConverter.convertToDatabaseValue(errorResult) : null;
        
        collect400000(cursor, 0, 0, __id25, lastUpdateUserId, __id26, lastUpdateUserName, __id27, lastUpdateTime, __id29, errorResult_);
        
        // The nullable Boolean isSave and the primitives status and errorResultChange go into the
        // long slots of collect313311 as numbers, with booleans sent as 1 or 0.
        Boolean isSave = entity.getIsSave();
        int __id28 = isSave != null ? isSaveIndex : 0;
        Double layerDepthTop = entity.getLayerDepthTop();
        int __id13x = layerDepthTop != null ? layerDepthTopIndex : 0;
        // The four leading pairs are unused string and byte-array slots. status and
        // errorResultChange are sent under their ids on every put because primitives cannot be
        // null. The test __id28 != 0 is evaluated before isSave is unboxed, so a null isSave is
        // skipped instead of throwing. The last pair is the only double slot, used here for
        // layerDepthTop.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                statusIndex, entity.getStatus(),
                __id28, __id28 != 0 && isSave ? 1 : 0,
                errorResultChangeIndex, entity.isErrorResultChange() ? 1 : 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                __id13x, __id13x != 0 ? layerDepthTop : 0);
        // layerDepth needs a second collect313311 call because each call carries only one double.
        Long id = entity.id;
        Double layerDepth = entity.getLayerDepth();
        int __id14x = layerDepth != null ? layerDepthIndex : 0;
        // Flag 2 completes the put. The key is the entity's id, or 0 for a new entity, in which
        // case the store assigns one; the returned value is the key actually used.
        long __assignedPk = collect313311(cursor, id != null ? id : 0, 2,
                0, null, 0, null, 0, null, 0, null,
                0, 0,
                0, 0,
                0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                __id14x, __id14x != 0 ? layerDepth : 0);
        // Writing the key back means a later put of the same object updates this row instead of
        // inserting another.
        entity.id = __assignedPk;
        return __assignedPk;
    }

    /**
     * Referenced by SampleLayer_.__CURSOR_FACTORY; each call returns a new cursor bound to the
     * given transaction and handle.
     */
    @Internal
    static final class Factory implements CursorFactory<SampleLayer> {
        @Override
        public Cursor<SampleLayer> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new SampleLayerCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
