/*
 * Tests whether a KeyValue matches a second value of type T.
 */
package app.editor;

import com.synotia.suishenxing.beans.KeyValue;

public interface KeyValueFilter<T> {

    boolean matches(KeyValue keyValue, T value);
}
