// Stand-in for ObjectBox's BoxStoreBuilder on machines without ObjectBox's native library (Arm):
// collects the entity infos and the store's directory, and builds the in-memory BoxStore of this folder.
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    private static final String DEFAULT_NAME = "objectbox";

    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();
    private File baseDirectory;

    public BoxStoreBuilder(byte[] model) {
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
