/*
 * Stores HoleWorkLoadInfo objects through an ObjectBox cursor. put spreads one record over eight
 * collect calls. Two calls carry eight of the strings, one carries the ninth string with the five
 * integer counts and holeLevel, and five carry the other fourteen doubles, three at a time except
 * the last. The final call also passes the key and returns the id that put writes back to the
 * entity. Property ids are cached from HoleWorkLoadInfo_ when the class loads, and a nested
 * Factory creates cursors bound to a transaction.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for persisting HoleWorkLoadInfo objects.
 */
@SuppressWarnings("unused")
public final class HoleWorkLoadInfoCursor extends Cursor<HoleWorkLoadInfo> {

    // Cached property IDs.
    private static final HoleWorkLoadInfo_.HoleWorkLoadInfoIdGetter ID_GETTER = HoleWorkLoadInfo_.__ID_GETTER;
    /**
     * Read once from HoleWorkLoadInfo_ at class load; put sends each id next to its value so the
     * native side knows which property it is writing.
     */
    private static final int __ID_projectNaming = HoleWorkLoadInfo_.projectNaming.id;
    private static final int __ID_holeId = HoleWorkLoadInfo_.holeId.id;
    private static final int __ID_holeNo = HoleWorkLoadInfo_.holeNo.id;
    private static final int __ID_holeStatus = HoleWorkLoadInfo_.holeStatus.id;
    private static final int __ID_holeType = HoleWorkLoadInfo_.holeType.id;
    private static final int __ID_holeTypeLabel = HoleWorkLoadInfo_.holeTypeLabel.id;
    private static final int __ID_holeLevel = HoleWorkLoadInfo_.holeLevel.id;
    private static final int __ID_x = HoleWorkLoadInfo_.x.id;
    private static final int __ID_y = HoleWorkLoadInfo_.y.id;
    private static final int __ID_latitude = HoleWorkLoadInfo_.latitude.id;
    private static final int __ID_longitude = HoleWorkLoadInfo_.longitude.id;
    private static final int __ID_soilThickness = HoleWorkLoadInfo_.soilThickness.id;
    private static final int __ID_rockThickness = HoleWorkLoadInfo_.rockThickness.id;
    private static final int __ID_otherThickness = HoleWorkLoadInfo_.otherThickness.id;
    private static final int __ID_holeLayerErrorMsg = HoleWorkLoadInfo_.holeLayerErrorMsg.id;
    private static final int __ID_holeDepthDesign = HoleWorkLoadInfo_.holeDepthDesign.id;
    private static final int __ID_holeDepth = HoleWorkLoadInfo_.holeDepth.id;
    private static final int __ID_waterDepthFirstly = HoleWorkLoadInfo_.waterDepthFirstly.id;
    private static final int __ID_waterDepthStable = HoleWorkLoadInfo_.waterDepthStable.id;
    private static final int __ID_waterLayer = HoleWorkLoadInfo_.waterLayer.id;
    private static final int __ID_rockLayer = HoleWorkLoadInfo_.rockLayer.id;
    private static final int __ID_soilLayer = HoleWorkLoadInfo_.soilLayer.id;
    private static final int __ID_sandLayer = HoleWorkLoadInfo_.sandLayer.id;
    private static final int __ID_sptNum = HoleWorkLoadInfo_.sptNum.id;
    private static final int __ID_dpt10Num = HoleWorkLoadInfo_.dpt10Num.id;
    private static final int __ID_dpt635Num = HoleWorkLoadInfo_.dpt635Num.id;
    private static final int __ID_dpt120Num = HoleWorkLoadInfo_.dpt120Num.id;
    private static final int __ID_openDate = HoleWorkLoadInfo_.openDate.id;
    private static final int __ID_endDate = HoleWorkLoadInfo_.endDate.id;

    @Override
    public long getId(HoleWorkLoadInfo entity) {
        // A null entity id is reported as 0, the same rule the shared id getter applies.
        return ID_GETTER.getId(entity);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public long put(HoleWorkLoadInfo entity) {
        String projectNaming = entity.getProjectNaming();
        // A string that is null gets property id 0, which makes the collect call skip that value.
        int __id1 = projectNaming != null ? __ID_projectNaming : 0;
        String holeId = entity.getHoleId();
        int __id2 = holeId != null ? __ID_holeId : 0;
        String holeNo = entity.getHoleNo();
        int __id3 = holeNo != null ? __ID_holeNo : 0;
        String holeStatus = entity.getHoleStatus();
        int __id4 = holeStatus != null ? __ID_holeStatus : 0;

        // Flag 1 starts the record; every later call passes 0 until the final one passes 2, so the
        // calls must keep this order.
        collect400000(cursor, 0, 1, __id1, projectNaming, __id2, holeId, __id3, holeNo, __id4, holeStatus);

        String holeType = entity.getHoleType();
        int __id5 = holeType != null ? __ID_holeType : 0;
        String holeTypeLabel = entity.getHoleTypeLabel();
        int __id6 = holeTypeLabel != null ? __ID_holeTypeLabel : 0;
        String holeLayerErrorMsg = entity.getHoleLayerErrorMsg();
        int __id7 = holeLayerErrorMsg != null ? __ID_holeLayerErrorMsg : 0;
        String openDate = entity.getOpenDate();
        int __id8 = openDate != null ? __ID_openDate : 0;

        collect400000(cursor, 0, 0, __id5, holeType, __id6, holeTypeLabel, __id7, holeLayerErrorMsg, __id8, openDate);

        String endDate = entity.getEndDate();
        int __id9 = endDate != null ? __ID_endDate : 0;

        // Primitive getters are passed with their real ids and no null check, so each count and
        // holeLevel is always stored, 0 included; the 0/null and 0/0 pairs fill slots this call
        // does not use.
        collect313311(cursor, 0, 0, __id9, endDate, 0, null, 0, null, 0, null, __ID_waterLayer, entity.getWaterLayer(), __ID_rockLayer, entity.getRockLayer(), __ID_soilLayer, entity.getSoilLayer(), __ID_sandLayer, entity.getSandLayer(), __ID_sptNum, entity.getSptNum(), 0, 0, 0, 0, __ID_holeLevel, entity.getHoleLevel());

        // Each of these calls stores three doubles under their ids; the leading zero pairs leave
        // the other slots empty.
        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_x, entity.getX(), __ID_y, entity.getY(), __ID_latitude, entity.getLatitude());

        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_longitude, entity.getLongitude(), __ID_soilThickness, entity.getSoilThickness(), __ID_rockThickness, entity.getRockThickness());

        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_otherThickness, entity.getOtherThickness(), __ID_holeDepthDesign, entity.getHoleDepthDesign(), __ID_holeDepth, entity.getHoleDepth());

        collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_waterDepthFirstly, entity.getWaterDepthFirstly(), __ID_waterDepthStable, entity.getWaterDepthStable(), __ID_dpt10Num, entity.getDpt10Num());

        // A null id is sent as key 0, which asks the store for a new id; a non-null id writes the
        // record under that id.
        Long id = entity.id;
        // Flag 2 completes the record; only two doubles remain, so the third slot gets a zero
        // pair.
        long __assignedId = collect002033(cursor, id != null ? id : 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_dpt635Num, entity.getDpt635Num(), __ID_dpt120Num, entity.getDpt120Num(), 0, 0);
        // Writing the assigned id back means the next put of this object updates the same record.
        entity.id = __assignedId;
        return __assignedId;
    }

    public HoleWorkLoadInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Binds the native cursor handle to this transaction and to the HoleWorkLoadInfo_
        // metadata.
        super(tx, cursor, HoleWorkLoadInfo_.__INSTANCE, boxStore);
    }

    /**
     * Creates a new HoleWorkLoadInfoCursor for each transaction and native cursor handle it is
     * given.
     */
    @Internal
    static final class Factory implements CursorFactory<HoleWorkLoadInfo> {
        @Override
        public Cursor<HoleWorkLoadInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HoleWorkLoadInfoCursor(tx, cursor, boxStore);
        }
    }
}
