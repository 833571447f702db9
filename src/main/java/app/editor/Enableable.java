/*
 * Reports two flags: whether something is enabled and whether it is dirty.
 */
package app.editor;

public interface Enableable {

    boolean isEnabled();

    boolean isDirty();
}
