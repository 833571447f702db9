/*
 * Writes HoleLayerAge objects into the ObjectBox store through the native cursor handle inherited
 * from Cursor. Each property id from HoleLayerAge_ is cached once in a static field. put splits
 * the entity's eleven strings across three collect calls, which must stay in order: the first
 * carries PUT_FLAG_FIRST, the middle one no flag, and the last PUT_FLAG_COMPLETE, which returns
 * the record's id. The nested Factory lets HoleLayerAge_ hand out cursors of this type.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class HoleLayerAgeCursor extends Cursor<HoleLayerAge> {

    private final static HoleLayerAge_.HoleLayerAgeIdGetter ID_GETTER = HoleLayerAge_.__ID_GETTER;

    private final static int __ID_code = HoleLayerAge_.code.id;
    private final static int __ID_universe = HoleLayerAge_.universe.id;
    private final static int __ID_boundary = HoleLayerAge_.boundary.id;
    private final static int __ID_system = HoleLayerAge_.system.id;
    private final static int __ID_system2 = HoleLayerAge_.system2.id;
    private final static int __ID_groupName2 = HoleLayerAge_.groupName2.id;
    private final static int __ID_groupName = HoleLayerAge_.groupName.id;
    private final static int __ID_segment = HoleLayerAge_.segment.id;
    private final static int __ID_layer = HoleLayerAge_.layer.id;
    private final static int __ID_extra = HoleLayerAge_.extra.id;
    private final static int __ID_extra2 = HoleLayerAge_.extra2.id;
    private final static int __ID_displayStatus = HoleLayerAge_.displayStatus.id;
    private final static int __ID_status = HoleLayerAge_.status.id;

    @Override
    public long getId(HoleLayerAge entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(HoleLayerAge entity) {
        // A null string gets id 0 and goes in with no value, so nothing is written for it. code,
        // universe, boundary and system fill the four slots of the opening call.
        String code = entity.getCode();
        int __id1 = code != null ? __ID_code : 0;
        String universe = entity.getUniverse();
        int __id2 = universe != null ? __ID_universe : 0;
        String boundary = entity.getBoundary();
        int __id3 = boundary != null ? __ID_boundary : 0;
        String system = entity.getSystem();
        int __id4 = system != null ? __ID_system : 0;

        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, code, __id2, universe, __id3, boundary, __id4, system);

        String system2 = entity.getSystem2();
        int __id5 = system2 != null ? __ID_system2 : 0;
        String groupName2 = entity.getGroupName2();
        int __id6 = groupName2 != null ? __ID_groupName2 : 0;
        String groupName = entity.getGroupName();
        int __id7 = groupName != null ? __ID_groupName : 0;
        String segment = entity.getSegment();
        int __id8 = segment != null ? __ID_segment : 0;

        // Flag 0 marks this as a middle part of the same record, sent between the opening and
        // closing calls.
        collect400000(cursor, 0, 0,
                __id5, system2, __id6, groupName2, __id7, groupName, __id8, segment);

        Long mapid = entity.mapid;
        String layer = entity.getLayer();
        int __id9 = layer != null ? __ID_layer : 0;
        String extra = entity.getExtra();
        int __id10 = extra != null ? __ID_extra : 0;
        String extra2 = entity.getExtra2();
        int __id11 = extra2 != null ? __ID_extra2 : 0;
        Integer displayStatus = entity.getDisplayStatus();
        int __id12 = displayStatus != null ? __ID_displayStatus : 0;
        Integer status = entity.getStatus();
        int __id13 = status != null ? __ID_status : 0;

        // The closing call carries layer, extra and extra2, and the pair after extra2 is unused. A
        // null mapid becomes key 0, so a new object gets a store-assigned id, while a set mapid is
        // kept. The ternaries are typed int, so displayStatus and status are unboxed only when
        // their id is nonzero; a null value yields 0 instead of a NullPointerException.
        long __assignedId = collect313311(cursor, mapid != null ? mapid : 0, PUT_FLAG_COMPLETE,
                __id9, layer, __id10, extra, __id11, extra2, 0, null,
                __id12, __id12 != 0 ? displayStatus : 0, __id13, __id13 != 0 ? status : 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the assigned id back means a later put of the same object reuses that id instead
        // of asking for a new one.
        entity.mapid = __assignedId;
        return __assignedId;
    }

    public HoleLayerAgeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HoleLayerAge_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<HoleLayerAge> {
        @Override
        public Cursor<HoleLayerAge> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HoleLayerAgeCursor(tx, cursor, boxStore);
        }
    }
}
