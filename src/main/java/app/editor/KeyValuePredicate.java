/*
 * Tests a single KeyValue and answers whether it matches.
 */
package app.editor;

import com.synotia.suishenxing.beans.KeyValue;

public interface KeyValuePredicate {

    boolean matches(KeyValue input);
}
