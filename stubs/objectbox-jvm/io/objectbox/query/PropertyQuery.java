// Stand-in for ObjectBox's PropertyQuery on machines without ObjectBox's native library (Arm): the
// values of one property over a Query's results, read from the results' fields.
package io.objectbox.query;

import io.objectbox.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PropertyQuery {
    private final Query<?> query;
    private final Property<?> property;
    private boolean distinct;

    PropertyQuery(Query<?> query, Property<?> property) {
        this.query = query;
        this.property = property;
    }

    public PropertyQuery distinct() {
        distinct = true;
        return this;
    }

    /** The non-null values in the query's order; with distinct, each value once (case-insensitive, as ObjectBox's default). */
    public String[] findStrings() {
        List<String> values = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        try {
            Field field = null;
            for (Object entity : query.find()) {
                if (field == null) {
                    field = field(entity.getClass());
                }
                Object value = field.get(entity);
                if (value != null && (!distinct || seen.add(value.toString().toLowerCase()))) {
                    values.add(value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values.toArray(new String[0]);
    }

    /** Number of results whose property is not null; with distinct, of distinct values. */
    public long count() {
        return distinct ? findStrings().length : countNonNull();
    }

    private long countNonNull() {
        long count = 0;
        try {
            Field field = null;
            for (Object entity : query.find()) {
                if (field == null) {
                    field = field(entity.getClass());
                }
                if (field.get(entity) != null) {
                    count++;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return count;
    }

    private Field field(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(property.name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException(property + " has no field in " + type);
    }
}
