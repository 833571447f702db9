/*
 * Tags types, fields, methods or constructors. Without @Retention it is kept in class files only.
 */
package meta.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
@meta.Marker
public @interface MarkerAnnotation {

}
