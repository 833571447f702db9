/*
 * Converts a value to a geogson geometry and converts a geometry back to a value.
 */
package geometry.codec;

import com.github.filosganga.geogson.model.Geometry;

public interface GeometryConverter<S, T extends Geometry<?>> {

    T toGeometry(S value);

    S fromGeometry(T geometry);
}
