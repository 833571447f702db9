// Stand-in for ObjectBox's Box on machines without ObjectBox's native library (Arm): the in-memory
// table of one entity type. put stores a copy of the entity's properties (converted columns in
// their database form, as ObjectBox stores them), assigns new ids from 1 up and writes the id back;
// it refuses, with UniqueViolationException, a value that another object already holds in a property
// the model flags unique (nulls aside). Reads return new copies. ToMany fields store their targets'
// ids, after putting the targets.
package io.objectbox;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.exception.UniqueViolationException;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToMany;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps rows only in memory, so unlike ObjectBox nothing reaches disk and the data ends with the
 * process. Each public call takes the store's lock instead of opening a transaction.
 */
public class Box<T> {
    /** The rows of one entity type: id to column values; outlives a store opened on the same directory. */
    static final class Table {
        final TreeMap<Long, Object[]> rows = new TreeMap<>();
        long lastId;
    }

    private final BoxStore store;
    private final EntityInfo<T> info;
    private final Table table;
    private final Property<T>[] properties;
    private final Field[] fields;
    private final PropertyConverter<Object, Object>[] converters;
    private final boolean[] unique;
    private final Field idField;
    private final List<Field> toManyFields = new ArrayList<>();
    private final Field boxStoreField;
    private final Constructor<T> constructor;
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    Box(BoxStore store, EntityInfo<T> info, Table table, Set<Integer> uniqueIds) {
        this.store = store;
        this.info = info;
        this.table = table;
        Class<T> type = info.getEntityClass();
        properties = info.getAllProperties();
        fields = new Field[properties.length];
        converters = new PropertyConverter[properties.length];
        unique = new boolean[properties.length];
        for (int i = 0; i < properties.length; i++) {
            fields[i] = field(type, properties[i].name);
            unique[i] = uniqueIds.contains(properties[i].id);
            if (properties[i].converterClass != null) {
                try {
                    Constructor<?> c = properties[i].converterClass.getDeclaredConstructor();
                    c.setAccessible(true);
                    converters[i] = (PropertyConverter<Object, Object>) c.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        idField = field(type, info.getIdProperty().name);
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == ToMany.class && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    toManyFields.add(f);
                }
            }
        }
        boxStoreField = field(type, "__boxStore");
        try {
            constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(type + " needs a no-argument constructor", e);
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public BoxStore getStore() {
        return store;
    }

    public long getId(T entity) {
        return info.getIdGetter().getId(entity);
    }

    public long put(T entity) {
        long id;
        synchronized (store) {
            id = write(entity);
        }
        changed();
        return id;
    }

    /**
     * ObjectBox puts a collection in one transaction. Here an entity that fails, for instance on a
     * unique clash, leaves the entities written before it stored.
     */
    public void put(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        synchronized (store) {
            for (T entity : entities) {
                write(entity);
            }
        }
        changed();
    }

    private long write(T entity) {
        long id = getId(entity);
        try {
            Object[] row = new Object[properties.length + toManyFields.size()];
            for (int i = 0; i < properties.length; i++) {
                Object value = properties[i].isId ? null : fields[i].get(entity);
                if (value != null && converters[i] != null) {
                    value = converters[i].convertToDatabaseValue(value);
                }
                row[i] = copy(value);
                if (unique[i] && value != null) {
                    checkUnique(id, i, row[i]);
                }
            }
            if (id == 0) {
                id = ++table.lastId;
            } else if (id > table.lastId) {
                table.lastId = id;
            }
            setId(entity, id);
            for (int i = 0; i < toManyFields.size(); i++) {
                ToMany<?> toMany = (ToMany<?>) toManyFields.get(i).get(entity);
                if (toMany != null && toMany.relationInfo() != null) {
                    row[properties.length + i] = putTargets(toMany);
                }
            }
            if (boxStoreField != null) {
                boxStoreField.set(entity, store);
            }
            table.rows.put(id, row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    /** Throws when a stored row other than the given id's holds the value in the unique column. */
    private void checkUnique(long id, int column, Object value) {
        for (Map.Entry<Long, Object[]> e : table.rows.entrySet()) {
            if (e.getKey() != id && Objects.deepEquals(e.getValue()[column], value)) {
                throw new UniqueViolationException(info.getEntityName() + "." + properties[column].name
                        + " already holds " + value + " (object " + e.getKey() + ")");
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private long[] putTargets(ToMany<?> toMany) {
        Box target = store.boxFor(toMany.relationInfo().targetInfo.getEntityClass());
        long[] ids = new long[toMany.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = target.write(toMany.get(i));
        }
        target.changed();
        return ids;
    }

    private void setId(T entity, long id) throws IllegalAccessException {
        Class<?> type = idField.getType();
        idField.set(entity, type == long.class || type == Long.class ? (Object) id : (Object) (int) id);
    }

    private static Object copy(Object value) {
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    /** Builds a new entity from the stored row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private T read(long id, Object[] row) {
        try {
            T entity = constructor.newInstance();
            setId(entity, id);
            for (int i = 0; i < properties.length; i++) {
                Object value = copy(row[i]);
                if (value != null && converters[i] != null) {
                    value = converters[i].convertToEntityProperty(value);
                }
                if (value != null && !properties[i].isId) {
                    fields[i].set(entity, value);
                }
            }
            if (boxStoreField != null) {
                boxStoreField.set(entity, store);
            }
            // Targets are loaded here all at once, whereas ObjectBox's ToMany resolves them lazily
            // on first access.
            for (int i = 0; i < toManyFields.size(); i++) {
                long[] ids = (long[]) row[properties.length + i];
                ToMany toMany = (ToMany) toManyFields.get(i).get(entity);
                if (ids != null && toMany != null && toMany.relationInfo() != null) {
                    Box target = store.boxFor(toMany.relationInfo().targetInfo.getEntityClass());
                    for (long targetId : ids) {
                        Object item = target.get(targetId);
                        if (item != null) {
                            toMany.add(item);
                        }
                    }
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public T get(long id) {
        synchronized (store) {
            Object[] row = table.rows.get(id);
            return row == null ? null : read(id, row);
        }
    }

    /** The stored entities among the given ids, in their order. */
    public List<T> get(long[] ids) {
        List<T> found = new ArrayList<>(ids.length);
        for (long id : ids) {
            T entity = get(id);
            if (entity != null) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<T> getAll() {
        return find(null, null);
    }

    public long count() {
        synchronized (store) {
            return table.rows.size();
        }
    }

    public boolean remove(long id) {
        boolean removed;
        synchronized (store) {
            removed = table.rows.remove(id) != null;
        }
        if (removed) {
            changed();
        }
        return removed;
    }

    public boolean remove(T entity) {
        return remove(getId(entity));
    }

    public void remove(Collection<T> entities) {
        synchronized (store) {
            for (T entity : entities) {
                table.rows.remove(getId(entity));
            }
        }
        changed();
    }

    public void removeByIds(Collection<Long> ids) {
        synchronized (store) {
            for (Long id : ids) {
                table.rows.remove(id);
            }
        }
        changed();
    }

    public void removeByKeys(Collection<Long> ids) {
        removeByIds(ids);
    }

    public void removeAll() {
        synchronized (store) {
            table.rows.clear();
        }
        changed();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** Decides on a stored row (database form of each column, the id in the id column); used by queries. */
    public interface RowFilter {
        boolean keep(Object[] row);
    }

    /** Index of the property's column in a stored row. */
    public int column(Property<?> property) {
        for (int i = 0; i < properties.length; i++) {
            if (properties[i] == property || properties[i].name.equals(property.name)) {
                return i;
            }
        }
        throw new IllegalArgumentException(property + " is not a property of " + info.getEntityName());
    }

    /** New copies of the entities whose rows the filter keeps, in id order unless an order is given. */
    public List<T> find(RowFilter filter, java.util.Comparator<Object[]> order) {
        int idColumn = column(info.getIdProperty());
        synchronized (store) {
            List<Object[]> kept = new ArrayList<>();
            for (Map.Entry<Long, Object[]> e : table.rows.entrySet()) {
                Object[] row = e.getValue().clone();
                row[idColumn] = e.getKey();
                if (filter == null || filter.keep(row)) {
                    kept.add(row);
                }
            }
            if (order != null) {
                kept.sort(order);
            }
            List<T> result = new ArrayList<>(kept.size());
            for (Object[] row : kept) {
                long id = (Long) row[idColumn];
                result.add(read(id, table.rows.get(id)));
            }
            return result;
        }
    }

    /** Runs the listener after each change of this box, until removed. */
    public void addChangeListener(Runnable listener) {
        // ObjectBox's Box has no such method. Its data observers subscribe through the store and
        // are called on a background thread.
        changeListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    private void changed() {
        // Listeners run on the thread that changed the box, after the store's lock is released.
        for (Runnable listener : changeListeners) {
            listener.run();
        }
    }
}
