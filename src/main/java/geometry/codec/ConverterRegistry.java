/*
 * Converts between values and geogson geometries by handing each call to a registered converter,
 * found by the runtime class of the value or geometry. Each converter is filed twice, by input
 * type and by geometry type, both read from its generic superclass. The exact runtime class must
 * have been registered, since a subclass does not match its parent's entry.
 */
package geometry.codec;

import com.github.filosganga.geogson.model.Geometry;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConverterRegistry<T, S extends Geometry<?>> implements GeometryConverter<T, S> {

    private final Map<Type, GeometryConverter<T, S>> byGeometryType = new ConcurrentHashMap<>();
    private final Map<Type, GeometryConverter<T, S>> byInputType = new ConcurrentHashMap<>();

    public ConverterRegistry() {
        this(new ArrayList<>());
    }

    // Indexes the converter by the type arguments of its generic superclass.
    public void register(GeometryConverter<? extends T, ? extends S> converter) {
        // The converter's class must directly extend a parameterized type, or the cast fails. For
        // a converter extending Base<Road, LineString>, index 0 gives Road and index 1 gives
        // LineString. A later converter with the same type replaces the earlier one.
        Type thisType = converter.getClass().getGenericSuperclass();
        Type inputType = ((ParameterizedType) thisType).getActualTypeArguments()[0];
        Type geometryType = ((ParameterizedType) thisType).getActualTypeArguments()[1];
        byGeometryType.put(geometryType, (GeometryConverter<T, S>)converter);
        byInputType.put(inputType, (GeometryConverter<T, S>) converter);
    }

    public ConverterRegistry(Iterable<GeometryConverter<? extends T, ? extends S>> converters) {
        for (GeometryConverter converter : converters) {
            register(converter);
        }
    }

    @Override
    public S toGeometry(T t) {
        return byInputType.get(t.getClass()).toGeometry(t);
    }

    @Override
    public T fromGeometry(S geometry) {
        return byGeometryType.get(geometry.getClass()).fromGeometry(geometry);
    }

}
