/*
 * Holds an editing flag that can be both set and read.
 */
package app.editor;

public interface EditableState {

    void setEditing(boolean isEditing);

    boolean isEditing();
}
