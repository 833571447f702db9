// Stand-in for ObjectBox's BoxStoreBuilder on machines without ObjectBox's native library (Arm):
// collects the entity infos, the store's directory and the properties that the model flags unique, and
// builds the in-memory BoxStore of this folder.
package io.objectbox;

import android.content.Context;

import io.objectbox.model.Model;
import io.objectbox.model.ModelEntity;
import io.objectbox.model.ModelProperty;
import io.objectbox.model.PropertyFlags;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoxStoreBuilder {
    private static final String DEFAULT_NAME = "objectbox";

    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();
    private File baseDirectory;

    /** Entity name to the ids of its properties flagged unique in the model. */
    final Map<String, Set<Integer>> uniqueProperties = new HashMap<>();

    public BoxStoreBuilder(byte[] model) {
        Model parsed = Model.getRootAsModel(ByteBuffer.wrap(model));
        for (int e = 0; e < parsed.entitiesLength(); e++) {
            ModelEntity entity = parsed.entities(e);
            Set<Integer> ids = new HashSet<>();
            for (int p = 0; p < entity.propertiesLength(); p++) {
                ModelProperty property = entity.properties(p);
                if ((property.flags() & PropertyFlags.UNIQUE) != 0) {
                    ids.add((int) property.id().id());
                }
            }
            uniqueProperties.put(entity.name(), ids);
        }
    }

    /** As in ObjectBox: the store lives in filesDir/objectbox/objectbox. */
    public BoxStoreBuilder androidContext(Object context) {
        baseDirectory = new File(((Context) context).getFilesDir(), "objectbox");
        return this;
    }

    public BoxStoreBuilder androidReLinker(Object reLinker) {
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    File storeDirectory() {
        return baseDirectory != null ? new File(baseDirectory, DEFAULT_NAME) : new File(DEFAULT_NAME).getAbsoluteFile();
    }

    public BoxStore build() {
        return new BoxStore(this);
    }
}
