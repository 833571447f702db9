/*
 * Adds key-to-index lookup, a read-only switch and a submitted flag to project data.
 */
package app.editor;

public interface ProjectFormView<T> extends ProjectDataView<T> {

    int findIndex(String key);

    void setReadOnly(boolean aReadOnly);

    boolean isSubmitted();
}
