package meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks an annotation type as a marker: it carries no values.
 */
@Target(ElementType.ANNOTATION_TYPE)
public @interface Marker {
}
