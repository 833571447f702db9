/*
 * Adds to the key-value match test a way to find a map Feature's index and to bind a Feature to an
 * int key.
 */
package app.editor;

import com.mapbox.geojson.Feature;

public interface FeatureMatcher extends KeyValuePredicate {

    int indexOf(Feature aFeature);

    void bindFeature(Feature aFeature, int aKey);
}
