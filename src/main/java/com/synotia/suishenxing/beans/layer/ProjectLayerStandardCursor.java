/*
 * Writes ProjectLayerStandard objects into the store through the ObjectBox cursor API. put reads
 * each nullable string property once and pairs it with its property id from ProjectLayerStandard_,
 * or with 0 when the value is null. It hands these over in three collect batches, and only the
 * last batch carries the object id and returns the id the store used. After writing that id back,
 * put binds the store to the object and then applies its details list. Factory lets
 * ProjectLayerStandard_ create this cursor for a given transaction.
 */
package com.synotia.suishenxing.beans.layer;

import io.objectbox.annotation.apihint.Internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "ProjectLayerStandard".
 */
public final class ProjectLayerStandardCursor extends Cursor<ProjectLayerStandard> {
	/**
	 * Shared id reader from ProjectLayerStandard_; a null id is read as 0, which marks an object
	 * not yet stored.
	 */
	private static final ProjectLayerStandard_.ProjectLayerStandardIdGetter ID_GETTER = ProjectLayerStandard_.__ID_GETTER;

	/**
	 * Property ids are cached once from ProjectLayerStandard_, so put does not look them up on
	 * every call.
	 */
	private final static int __ID_standardId = ProjectLayerStandard_.standardId.id;
	private final static int __ID_projectId = ProjectLayerStandard_.projectId.id;
	private final static int __ID_standardName = ProjectLayerStandard_.standardName.id;
	private final static int __ID_remarks = ProjectLayerStandard_.remarks.id;
	private final static int __ID_createUserId = ProjectLayerStandard_.createUserId.id;
	private final static int __ID_createUserName = ProjectLayerStandard_.createUserName.id;
	private final static int __ID_createTime = ProjectLayerStandard_.createTime.id;
	private final static int __ID_lastUpdateUserId = ProjectLayerStandard_.lastUpdateUserId.id;
	private final static int __ID_lastUpdateUserName = ProjectLayerStandard_.lastUpdateUserName.id;
	private final static int __ID_lastUpdateTime = ProjectLayerStandard_.lastUpdateTime.id;
	private final static int __ID_status = ProjectLayerStandard_.status.id;

	@Override
	public long getId(ProjectLayerStandard entity) {
		return ID_GETTER.getId(entity);
	}

	@Override
	public long put(ProjectLayerStandard entity) {
		String standardId = entity.getStandardId();
		// A 0 id tells the collect call that the slot holds no value, so a null string is left out
		// rather than written as a value.
		int __id7 = standardId != null ? __ID_standardId : 0;
		String projectId = entity.getProjectId();
		int __id8 = projectId != null ? __ID_projectId : 0;
		String standardName = entity.getStandardName();
		int __id9 = standardName != null ? __ID_standardName : 0;
		String remarks = entity.getRemarks();
		int __id10 = remarks != null ? __ID_remarks : 0;

		// This is the first of three batches; the key 0 here and in the second batch means no
		// object id is passed yet.
		collect400000(cursor, 0, 1, __id7, standardId, __id8, projectId, __id9, standardName, __id10, remarks);

		String createUserId = entity.getCreateUserId();
		int __id11 = createUserId != null ? __ID_createUserId : 0;
		String createUserName = entity.getCreateUserName();
		int __id12 = createUserName != null ? __ID_createUserName : 0;
		String createTime = entity.getCreateTime();
		int __id13 = createTime != null ? __ID_createTime : 0;
		String lastUpdateUserId = entity.getLastUpdateUserId();
		int __id14 = lastUpdateUserId != null ? __ID_lastUpdateUserId : 0;

		collect400000(cursor, 0, 0, __id11, createUserId, __id12, createUserName, __id13, createTime, __id14, lastUpdateUserId);

		String lastUpdateUserName = entity.getLastUpdateUserName();
		int __id15 = lastUpdateUserName != null ? __ID_lastUpdateUserName : 0;
		String lastUpdateTime = entity.getLastUpdateTime();
		int __id16 = lastUpdateTime != null ? __ID_lastUpdateTime : 0;

		// A null id means the entity is new and the store assigns one
		Long __assignedId1 = entity.id;
		// Only this call passes the object id and returns the id actually stored, so it comes
		// after the other batches. status is a primitive int and is passed with its id on every
		// put, while the unused slots are filled with 0 and null.
		long __assignedId = collect313311(cursor, __assignedId1 != null ? __assignedId1 : 0, 2,
				__id15, lastUpdateUserName, __id16, lastUpdateTime, 0, null, 0, null,
				__ID_status, entity.getStatus(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 );
		// Writing the id back means a later put of the same object updates it instead of adding a
		// new one.
		entity.id = __assignedId;

		attachEntity(entity);
		// This runs after the id is set, because the details links are stored against this
		// object's id.
		checkApplyToManyToDb(entity.details, LayerStandardDetail.class);
		return __assignedId;
	}

	@Internal
	static final class Factory implements CursorFactory<ProjectLayerStandard> {
		@Override
		public Cursor<ProjectLayerStandard> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
			return new ProjectLayerStandardCursor(tx, cursor, boxStoreForEntities);
		}
	}

	public ProjectLayerStandardCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, ProjectLayerStandard_.__INSTANCE, boxStore);
	}

		/**
		 * Gives the object its store so that its details relation can be resolved later.
		 */
		private void attachEntity(ProjectLayerStandard entity) {
		entity.__boxStore = boxStoreForEntities;
	}
}
