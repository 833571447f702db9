package com.synotia.suishenxing.activity;

import com.amap.api.maps.AMap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The listener a screen set on its AMap, for a test to call as the map would on a drag or a tap:
 * the SDK reports those from its native GL view, which does not run on the JVM, and it keeps the
 * listeners out of its public API.
 */
final class MapListeners {

    static <T> T find(AMap map, Class<T> type) throws IllegalAccessException {
        IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<>();
        LinkedList<Object> queue = new LinkedList<>();
        queue.add(map);
        while (!queue.isEmpty()) {
            Object o = queue.poll();
            if (o == null || seen.put(o, true) != null) continue;
            if (type.isInstance(o)) return type.cast(o);
            if (o instanceof Collection) {
                queue.addAll((Collection<?>) o);
            } else if (o instanceof Map) {
                queue.addAll(((Map<?, ?>) o).values());
            } else if (o.getClass().getName().startsWith("com.amap")) {
                for (Class<?> c = o.getClass(); c.getName().startsWith("com.amap"); c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                        f.setAccessible(true);
                        queue.add(f.get(o));
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the map");
    }
}
