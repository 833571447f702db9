/*
 * Stores HolePhotoInfo objects through an ObjectBox cursor. put reads each property through the
 * entity's getters and passes the values to the native cursor in four collect calls that together
 * build one record, then writes the resulting id back into the entity. Property ids come from the
 * HolePhotoInfo_ metadata class and are cached in static fields when the class loads. Before
 * storage, a MapStringConverter owned by the cursor turns the remarks map into a string. The
 * nested Factory lets the store create a cursor bound to a given transaction.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.MapStringConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

/**
 * Cursor for persisting HolePhotoInfo objects.
 */
@SuppressWarnings("unused")
public final class HolePhotoInfoCursor extends Cursor<HolePhotoInfo> {

    // Cached property IDs.
    private static final HolePhotoInfo_.HolePhotoInfoIdGetter ID_GETTER = HolePhotoInfo_.__ID_GETTER;
    /**
     * Model ids of each property, read once from HolePhotoInfo_; put passes each id next to its
     * value so the native side knows which property it is writing.
     */
    private static final int __ID_holeId = HolePhotoInfo_.holeId.id;
    private static final int __ID_mapid = HolePhotoInfo_.mapid.id;
    private static final int __ID_type = HolePhotoInfo_.type.id;
    private static final int __ID_fileName = HolePhotoInfo_.fileName.id;
    private static final int __ID_sort = HolePhotoInfo_.sort.id;
    private static final int __ID_url = HolePhotoInfo_.url.id;
    private static final int __ID_path = HolePhotoInfo_.path.id;
    private static final int __ID_fileId = HolePhotoInfo_.fileId.id;
    private static final int __ID_remarks = HolePhotoInfo_.remarks.id;
    private static final int __ID_createUserId = HolePhotoInfo_.createUserId.id;
    private static final int __ID_createUserName = HolePhotoInfo_.createUserName.id;
    private static final int __ID_createTime = HolePhotoInfo_.createTime.id;
    private static final int __ID_lastUpdateUserId = HolePhotoInfo_.lastUpdateUserId.id;
    private static final int __ID_lastUpdateUserName = HolePhotoInfo_.lastUpdateUserName.id;
    private static final int __ID_lastUpdateTime = HolePhotoInfo_.lastUpdateTime.id;

    @Override
    public long getId(HolePhotoInfo entity) {
        // Uses the shared id getter from HolePhotoInfo_, which reports a null id as 0.
        return ID_GETTER.getId(entity);
    }

    /**
     * Each cursor instance has its own converter, and only put uses it, to turn the remarks map
     * into its stored string form.
     */
    private final MapStringConverter remarksConverter = new MapStringConverter();

    public HolePhotoInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Binds the native cursor handle to this transaction and to the HolePhotoInfo_ entity
        // metadata.
        super(tx, cursor, HolePhotoInfo_.__INSTANCE, boxStore);
    }

    @Override
    public long put(HolePhotoInfo entity) {
        String holeId = entity.getHoleId();
        // A property id of 0 marks a null value, so the collect call skips that slot instead of
        // storing it; for example, a null holeId sends 0 and the string is ignored.
        int __id1 = holeId != null ? __ID_holeId : 0;
        String mapid = entity.getMapid();
        int __id2 = mapid != null ? __ID_mapid : 0;
        String type = entity.getType();
        int __id3 = type != null ? __ID_type : 0;
        String fileName = entity.getFileName();
        int __id4 = fileName != null ? __ID_fileName : 0;

        // Flag 1 opens a put that spans several calls; the middle calls pass 0 and the last passes
        // 2 together with the key, so these calls must stay in this order.
        collect400000(cursor, 0, 1, __id1, holeId, __id2, mapid, __id3, type, __id4, fileName);

        String url = entity.getUrl();
        int __id5 = url != null ? __ID_url : 0;
        String path = entity.getPath();
        int __id6 = path != null ? __ID_path : 0;
        String fileId = entity.getFileId();
        int __id7 = fileId != null ? __ID_fileId : 0;
        Map<String, Object> remarks = entity.getRemarks();
        int __id8 = remarks != null ? __ID_remarks : 0;
        // Conversion runs only when remarks is non-null, so the converter is never given a null
        // map, and a null remarks stays out of the record.
        String remarks__str = __id8 != 0 ? remarksConverter.convertToDatabaseValue(remarks) : null;

        collect400000(cursor, 0, 0, __id5, url, __id6, path, __id7, fileId, __id8, remarks__str);

        String createUserId = entity.getCreateUserId();
        int __id9 = createUserId != null ? __ID_createUserId : 0;
        String createUserName = entity.getCreateUserName();
        int __id10 = createUserName != null ? __ID_createUserName : 0;
        String createTime = entity.getCreateTime();
        int __id11 = createTime != null ? __ID_createTime : 0;
        String lastUpdateUserId = entity.getLastUpdateUserId();
        int __id12 = lastUpdateUserId != null ? __ID_lastUpdateUserId : 0;

        collect400000(cursor, 0, 0, __id9, createUserId, __id10, createUserName, __id11, createTime, __id12, lastUpdateUserId);

        // A null id becomes key 0, which asks the store to assign a new id.
        long id = entity.id != null ? entity.id : 0;
        String lastUpdateUserName = entity.getLastUpdateUserName();
        int __id13 = lastUpdateUserName != null ? __ID_lastUpdateUserName : 0;
        String lastUpdateTime = entity.getLastUpdateTime();
        int __id14 = lastUpdateTime != null ? __ID_lastUpdateTime : 0;
        Integer sort = entity.getSort();
        int __id15 = sort != null ? __ID_sort : 0;

        // Flag 2 completes the record under key id and returns the id the store used; sort, the
        // only number here, is sent only when non-null, and the trailing zero pairs fill slots
        // this call does not use.
        long insertId = collect313311(cursor, id, 2, __id13, lastUpdateUserName, __id14, lastUpdateTime, 0, null, 0, null, __id15, __id15 != 0 ? sort : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back means a later put of the same object targets that record instead of
        // inserting another.
        entity.id = insertId;
        return insertId;
    }

    /**
     * HolePhotoInfo_ holds one instance of this factory, and each createCursor call returns a new
     * HolePhotoInfoCursor.
     */
    @Internal
    static final class Factory implements CursorFactory<HolePhotoInfo> {
        @Override
        public Cursor<HolePhotoInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HolePhotoInfoCursor(tx, cursor, boxStore);
        }
    }
}
