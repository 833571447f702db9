/*
 * Declares a single refresh action with no arguments and no result.
 */
package app.editor;

public interface Refreshable {

    void refresh();
}
