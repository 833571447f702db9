/*
 * Writes a LayerStandard into the store. put reads each property and passes its property id, or 0
 * when a String is null, then spreads the ten values over three native collect calls because each
 * call has a fixed set of typed slots. Only the last call carries the object's id and returns the
 * id the store settled on. put copies that id back into the entity before saving the details
 * relation. Factory builds one cursor for a given transaction and native cursor handle.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for LayerStandard entities.
 */
public final class LayerStandardCursor extends Cursor<LayerStandard> {

    /**
     * Property ids are read once when the class loads, so each put skips the lookup.
     */
    private final static LayerStandard_.LayerStandardIdGetter ID_GETTER = LayerStandard_.__ID_GETTER;
    private final static int __ID_standardId = LayerStandard_.standardId.id;
    private final static int __ID_standardName = LayerStandard_.standardName.id;
    private final static int __ID_remarks = LayerStandard_.remarks.id;
    private final static int __ID_status = LayerStandard_.status.id;
    private final static int __ID_createUserId = LayerStandard_.createUserId.id;
    private final static int __ID_createUserName = LayerStandard_.createUserName.id;
    private final static int __ID_createTime = LayerStandard_.createTime.id;
    private final static int __ID_lastUpdateUserId = LayerStandard_.lastUpdateUserId.id;
    private final static int __ID_lastUpdateUserName = LayerStandard_.lastUpdateUserName.id;
    private final static int __ID_lastUpdateTime = LayerStandard_.lastUpdateTime.id;

    @Override
    public long getId(LayerStandard entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(LayerStandard entity) {
        String createUserId = entity.getCreateUserId();
        // A property id of 0 makes collect skip the slot, the same way unused slots below are
        // filled with 0 and null, so a null String is left out rather than stored.
        int __id4 = createUserId != null ? __ID_createUserId : 0;
        String remarks = entity.getRemarks();
        int __id7 = remarks != null ? __ID_remarks : 0;
        String standardId = entity.getStandardId();
        int __id1 = standardId != null ? __ID_standardId : 0;
        String standardName = entity.getStandardName();
        int __id3 = standardName != null ? __ID_standardName : 0;
        // First of the three calls; the four strings here fill every string slot of this call
        // form.
        collect400000(cursor, 0, 1,
                __id1, standardId, __id3, standardName,
                __id7, remarks, __id4, createUserId);

        String createTime = entity.getCreateTime();
        int __id6 = createTime != null ? __ID_createTime : 0;
        String lastUpdateTime = entity.getLastUpdateTime();
        int __id10 = lastUpdateTime != null ? __ID_lastUpdateTime : 0;
        String lastUpdateUserId = entity.getLastUpdateUserId();
        int __id8 = lastUpdateUserId != null ? __ID_lastUpdateUserId : 0;
        String lastUpdateUserName = entity.getLastUpdateUserName();
        int __id9 = lastUpdateUserName != null ? __ID_lastUpdateUserName : 0;
        String createUserName = entity.getCreateUserName();
        int __id5 = createUserName != null ? __ID_createUserName : 0;
        collect400000(cursor, 0, 0,
                __id5, createUserName,
                __id6, createTime,
                __id8, lastUpdateUserId,
                __id9, lastUpdateUserName);

        Long id = entity.id;
        // The existing id, or 0 for a new object, goes only into this final call. status, an int,
        // rides in the first long slot, since no int slot is used here.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 2,
                __id10, lastUpdateTime,
                0, null, 0, null, 0, null,
                __ID_status, entity.getStatus(),
                0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);

        // Written back so a second put of the same object updates it instead of inserting again.
        entity.id = __assignedId;
        entity.__boxStore = boxStoreForEntities;

        // Runs after the id is known, because links from the details to this template need that
        // id.
        checkApplyToManyToDb(entity.details, LayerStandardDetail.class);
        return __assignedId;
    }

    public LayerStandardCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, LayerStandard_.__INSTANCE, boxStoreForEntities);
    }

    @Internal
    static final class Factory implements CursorFactory<LayerStandard> {
        @Override
        public Cursor<LayerStandard> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new LayerStandardCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
