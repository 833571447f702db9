// Stand-in for ObjectBox's ToMany on machines without ObjectBox's native library (Arm): a plain list
// of the relation's targets. The in-memory Box puts the targets with their source and fills the
// list again when it reads the source back.
package io.objectbox.relation;

import java.util.ArrayList;

public class ToMany<TARGET> extends ArrayList<TARGET> {
    private final transient RelationInfo<?, TARGET> relationInfo;

    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.relationInfo = relationInfo;
    }

    public RelationInfo<?, TARGET> relationInfo() {
        return relationInfo;
    }
}
