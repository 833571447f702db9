/*
 * Writes ProjectWorkLoadInfo objects into an ObjectBox store. put sends the id and three strings
 * in one complete collect call and stores the returned row ID in the entity. It then attaches the
 * store to the entity and applies the list relation. The Factory lets ProjectWorkLoadInfo_ hand
 * out this cursor whenever a transaction needs one.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity class ProjectWorkLoadInfo.
 */

public final class ProjectWorkLoadInfoCursor extends Cursor<ProjectWorkLoadInfo> {

    // Property IDs have to match types and order in ProjectWorkLoadInfo_.__ALL_PROPERTIES
    private final static ProjectWorkLoadInfo_.ProjectWorkLoadInfoIdGetter ID_GETTER =
        ProjectWorkLoadInfo_.__ID_GETTER;
    private final static int __ID_projectNaming = ProjectWorkLoadInfo_.projectNaming.id;
    private final static int __ID_projectId = ProjectWorkLoadInfo_.projectId.id;
    private final static int __ID_reportDate = ProjectWorkLoadInfo_.reportDate.id;

    @Override
    public long getId(ProjectWorkLoadInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The row ID of the newly put object.
     */
    @Override
    public long put(ProjectWorkLoadInfo entity) {
        Long id = entity.id;
        String projectNaming = entity.getProjectNaming();
        int __id1 = projectNaming != null ? __ID_projectNaming : 0;
        String projectId = entity.getProjectId();
        int __id2 = projectId != null ? __ID_projectId : 0;
        String reportDate = entity.getReportDate();
        int __id3 = reportDate != null ? __ID_reportDate : 0;

        // Flag 3 marks this single call as both the first and the last of the put; a null id
        // becomes 0, so the store assigns a new row ID, and null strings get property ID 0 and are
        // skipped.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 3,
                __id1, projectNaming, __id2, projectId, __id3, reportDate,
                0, null, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0,
                0, 0);
        entity.id = __assignedId;
        // The row ID and the store must be set before the relation is applied, since the related
        // rows are linked to this object's row ID.
        attachEntity(entity);
        checkApplyToManyToDb(entity.getList(), HoleWorkLoadInfo.class);
        return __assignedId;
    }

    private void attachEntity(ProjectWorkLoadInfo entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    public ProjectWorkLoadInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ProjectWorkLoadInfo_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<ProjectWorkLoadInfo> {
        @Override
        public Cursor<ProjectWorkLoadInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ProjectWorkLoadInfoCursor(tx, cursor, boxStore);
        }
    }
}
