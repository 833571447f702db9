/*
 * Writes ProjectSamplePrefixSettingDto objects into an ObjectBox store through a native cursor.
 * put reads the entity's twelve non-id properties and turns each null into a property ID of 0. It
 * then sends them in three collect calls that make up one put: two batches of four strings, then a
 * final batch with three strings, the isDelete integer and the id. The final call returns the row
 * ID, which put writes back into entity.id. The nested Factory is handed to the store by the
 * entity info so the store can build this cursor inside a transaction.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity class ProjectSamplePrefixSettingDto.
 */

public final class ProjectSamplePrefixSettingDtoCursor extends Cursor<ProjectSamplePrefixSettingDto> {

    // Property IDs have to match types and order in ProjectSamplePrefixSettingDto_.__ALL_PROPERTIES
    private final static ProjectSamplePrefixSettingDto_.ProjectSamplePrefixSettingDtoIdGetter ID_GETTER =
        ProjectSamplePrefixSettingDto_.__ID_GETTER;
    /**
     * Each constant is read once, when the class loads, from the entity info's Property objects,
     * so put never looks anything up by name; changing a property ID there changes which slot each
     * value fills.
     */
    private final static int __ID_mapid = ProjectSamplePrefixSettingDto_.mapid.id;
    private final static int __ID_projectId = ProjectSamplePrefixSettingDto_.projectId.id;
    private final static int __ID_code = ProjectSamplePrefixSettingDto_.code.id;
    private final static int __ID_prefix = ProjectSamplePrefixSettingDto_.prefix.id;
    private final static int __ID_isDelete = ProjectSamplePrefixSettingDto_.isDelete.id;
    private final static int __ID_createTime = ProjectSamplePrefixSettingDto_.createTime.id;
    private final static int __ID_createUserId = ProjectSamplePrefixSettingDto_.createUserId.id;
    private final static int __ID_createUserName = ProjectSamplePrefixSettingDto_.createUserName.id;
    private final static int __ID_lastUpdateUserId = ProjectSamplePrefixSettingDto_.lastUpdateUserId.id;
    private final static int __ID_lastUpdateUserName = ProjectSamplePrefixSettingDto_.lastUpdateUserName.id;
    private final static int __ID_lastUpdateTime = ProjectSamplePrefixSettingDto_.lastUpdateTime.id;
    private final static int __ID_name = ProjectSamplePrefixSettingDto_.name.id;

    @Override
    public long getId(ProjectSamplePrefixSettingDto entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The row ID of the newly put object.
     */
    @Override
    public long put(ProjectSamplePrefixSettingDto entity) {
        String mapid = entity.getMapid();
        // A property ID of 0 tells the collector to skip the value, which is how a null string is
        // left unwritten rather than stored.
        int __id1 = mapid != null ? __ID_mapid : 0;
        String projectId = entity.getProjectId();
        int __id2 = projectId != null ? __ID_projectId : 0;
        String code = entity.getCode();
        int __id3 = code != null ? __ID_code : 0;
        String prefix = entity.getPrefix();
        int __id4 = prefix != null ? __ID_prefix : 0;

        // Flag 1 starts a new put on this cursor; the two calls after it add to the same object.
        collect400000(cursor, 0, 1,
                __id1, mapid, __id2, projectId, __id3, code, __id4, prefix);

        String createTime = entity.getCreateTime();
        int __id5 = createTime != null ? __ID_createTime : 0;
        String createUserId = entity.getCreateUserId();
        int __id6 = createUserId != null ? __ID_createUserId : 0;
        String createUserName = entity.getCreateUserName();
        int __id7 = createUserName != null ? __ID_createUserName : 0;
        String lastUpdateUserId = entity.getLastUpdateUserId();
        int __id8 = lastUpdateUserId != null ? __ID_lastUpdateUserId : 0;

        // Flag 0 continues the same put with the next four strings.
        collect400000(cursor, 0, 0,
                __id5, createTime, __id6, createUserId, __id7, createUserName, __id8, lastUpdateUserId);

        // A null id is passed as 0 below, which the store takes as a new object and gives a fresh
        // row ID.
        Long id = entity.id;
        String lastUpdateUserName = entity.getLastUpdateUserName();
        int __id9 = lastUpdateUserName != null ? __ID_lastUpdateUserName : 0;
        String lastUpdateTime = entity.getLastUpdateTime();
        int __id10 = lastUpdateTime != null ? __ID_lastUpdateTime : 0;
        String name = entity.getName();
        int __id11 = name != null ? __ID_name : 0;
        Integer isDelete = entity.getIsDelete();
        int __id12 = isDelete != null ? __ID_isDelete : 0;

        // Flag 2 completes the put; isDelete fills the first integer slot only when it is present,
        // and every other slot is 0 and so skipped.
        long __assignedId2 = collect313311(cursor, id != null ? id : 0, 2,
                __id9, lastUpdateUserName, __id10, lastUpdateTime, __id11, name,
                0, null,
                __id12, __id12 != 0 ? isDelete : 0,
                0, 0,
                0, 0,
                0, 0, 0, 0,
                0, 0,
                0, 0,
                0, 0);
        // Writing the assigned ID back means a second put of the same object updates that row
        // instead of inserting another.
        entity.id = __assignedId2;
        return __assignedId2;
    }


    public ProjectSamplePrefixSettingDtoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ProjectSamplePrefixSettingDto_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<ProjectSamplePrefixSettingDto> {
        @Override
        public Cursor<ProjectSamplePrefixSettingDto> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ProjectSamplePrefixSettingDtoCursor(tx, cursor, boxStore);
        }
    }
}
